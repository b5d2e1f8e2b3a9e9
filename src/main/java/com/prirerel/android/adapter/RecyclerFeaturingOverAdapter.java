/*
 * Fills a RecyclerView with media posts from a shared MediaInfo list; the only content bound on
 * each card is its thumbnail. Text posts hide the image. Other posts show the network thumbnail,
 * or a video placeholder when no URL is set. Holder creation, binding and click routing follow the
 * usual RecyclerView pattern, with taps and long taps funneled into one ItemClickListener that is
 * set on each bind.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

public class RecyclerFeaturingOverAdapter extends RecyclerView.Adapter<RecyclerFeaturingOverAdapter.ViewHolder> {
    ArrayList<MediaInfo> mediaInfoList;
    Context m_Context;
    String tag;

    public RecyclerFeaturingOverAdapter(Context context, ArrayList<MediaInfo>mediaInfoList, String tag) {
        this.m_Context = context;
        this.mediaInfoList = mediaInfoList;
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_posting_over, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each holder is kept out of recycling, so a new holder is made for later positions
        // instead of reusing this one.
        holder.setIsRecyclable(false);

        final MediaInfo mediaInfo = mediaInfoList.get(position);

        // fileType must be non-null. "text-post" is matched exactly and case-sensitively, so any
        // other value, including one cased differently, is treated as media.
        if( mediaInfo.fileType.equals("text-post")){
            holder.ivThumbnail.setVisibility(View.GONE);
        }
        else {
            holder.ivThumbnail.setVisibility(View.VISIBLE);
            // The scale type is set before the image request on every bind of a media post;
            // CENTER_INSIDE keeps the whole image inside the view.
            holder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (mediaInfo.thumbnail != null && !mediaInfo.thumbnail.isEmpty()) {
                Utils.setNetworkImage(holder.ivThumbnail, mediaInfo.thumbnail, R.drawable.item_video, Utils.SHAPE_CROP, tag);
            } else {
                holder.ivThumbnail.setImageResource(R.drawable.item_video);
            }
        }

        // This listener is empty, so card clicks do nothing, but one must still be set because the
        // holder forwards every click to it.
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

    /**
     * Sends both short and long clicks on the card to clickListener along with getLayoutPosition,
     * the position as currently laid out.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener{
        public ImageView ivThumbnail;
        public TextView tvDescription, tvTitle, tvAuthor;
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
        public void onClick(View view) {
            clickListener.onClick(view, getLayoutPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getLayoutPosition(), true);
            // Returning true consumes the long press, so no short click is delivered after it.
            return true;
        }
    }
}
