/*
 * Binds a list of media items to cards, one per item. An item whose fileType is "text-post" hides
 * its image; any other item shows its thumbnail from the network or a bundled video placeholder.
 * Taps and long presses on a card go through ViewHolder to the listener installed at bind time,
 * flagged false and true.
 */
package com.prirerel.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

public class RecyclerProductDetailAdapter extends RecyclerView.Adapter<RecyclerProductDetailAdapter.ViewHolder> {

    ArrayList<MediaInfo> mediaInfoList;
    BaseActivity activity;

    String tag;


    /**
     * Keeps the caller's list by reference; getItemCount and each bind read it directly.
     */
    public RecyclerProductDetailAdapter(BaseActivity activity, ArrayList<MediaInfo> mediaInfoList, String tagName) {
        this.activity = activity;
        this.mediaInfoList = mediaInfoList;
        this.tag = tagName;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_posting_over, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Holders are kept out of the recycle pool, so each bound holder stays with its position.
        holder.setIsRecyclable(false);

        final MediaInfo mediaInfo = mediaInfoList.get(position);

        // Exact, case-sensitive match on a non-null fileType: only "text-post" hides the image,
        // any other value shows it.
        if (mediaInfo.fileType.equals("text-post")) {
            holder.ivThumbnail.setVisibility(View.GONE);
        } else {
            holder.ivThumbnail.setVisibility(View.VISIBLE);
            // CENTER_INSIDE scales the image uniformly so it fits inside the view without being
            // enlarged.
            holder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A null or empty thumbnail falls back to the bundled item_video drawable.
            if (mediaInfo.thumbnail != null && !mediaInfo.thumbnail.isEmpty()) {
                Utils.setNetworkImage(holder.ivThumbnail, mediaInfo.thumbnail, R.drawable.item_video, Utils.SHAPE_CROP, tag);
            } else {
                holder.ivThumbnail.setImageResource(R.drawable.item_video);
            }
        }



        // The listener body is empty, so card taps and long presses reach it and stop there.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

            }
        });


    }

    @Override
    public int getItemCount() {

        return mediaInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        public ImageView ivThumbnail;
        public TextView tvDescription;
        public TextView tvTitle, tvAuthor;

        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);

            ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);


        }

        public void setClickListener(ItemClickListener itemClickListener) {

            this.clickListener = itemClickListener;

        }

        @Override
        public void onClick(View v) {

            // Passes the card's layout position with false; onLongClick passes true to the same
            // listener.
            clickListener.onClick(v, getLayoutPosition(), false);

        }

        @Override
        public boolean onLongClick(View v) {

            clickListener.onClick(v, getLayoutPosition(), true);

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;

        }

    }
}
