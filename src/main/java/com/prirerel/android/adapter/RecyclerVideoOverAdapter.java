/*
 * Shows MediaInfo items as item_video_over rows: a text description for "text-post" entries, a
 * thumbnail for all others, plus a title and an artist. The ViewHolder passes clicks and long
 * clicks on the row to an ItemClickListener that the adapter sets when binding, together with the
 * row's current layout position. A short tap either reloads the open GalleryActivity with the
 * whole list, or puts the whole list in DataResult and starts GalleryActivity at the tapped index.
 * Long taps are consumed and nothing else happens.
 */
package com.prirerel.android.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.GalleryActivity;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

public class RecyclerVideoOverAdapter extends RecyclerView.Adapter<RecyclerVideoOverAdapter.ViewHolder>{
    /**
     * The caller's list is stored directly; it is the same list that is later handed to the
     * gallery.
     */
    ArrayList<MediaInfo> mediaInfoList;
    BaseActivity activity;
    String tag;
    public RecyclerVideoOverAdapter(BaseActivity activity , ArrayList<MediaInfo> items, String tag)
    {
        this.activity = activity;
        mediaInfoList = items;

        this.tag = tag;
    }
    @Override
    public RecyclerVideoOverAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_over, parent, false);
        RecyclerVideoOverAdapter.ViewHolder vh = new RecyclerVideoOverAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerVideoOverAdapter.ViewHolder viewHolder, final int position)
    {
        // The holder is never reused for another position, so each row keeps the views it was
        // bound with.
        viewHolder.setIsRecyclable(false);
        MediaInfo mediaInfo = mediaInfoList.get(position);

        // A "text-post" shows only its description; every other type shows only the thumbnail.
        // Both views get their visibility set in each case.
        if(mediaInfo.fileType.equals("text-post"))
        {
            viewHolder.tvDescription.setVisibility(View.VISIBLE);
            viewHolder.ivThumbnail.setVisibility(View.GONE);
            viewHolder.tvDescription.setText(mediaInfo.description);
        }
        else
        {
            viewHolder.tvDescription.setVisibility(View.GONE);
            viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
            viewHolder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if(mediaInfo.thumbnail != null && !mediaInfo.thumbnail.isEmpty())
                Utils.setNetworkImage(viewHolder.ivThumbnail, mediaInfo.thumbnail,R.drawable.item_video,Utils.SHAPE_CROP, tag);
            else
                viewHolder.ivThumbnail.setImageResource(R.drawable.item_video);
        }


        viewHolder.tvTitle.setText(mediaInfo.title);

        // artist must be non-null here. The author text is set only when artist is non-empty and
        // not the string "null".
        if(!mediaInfo.artist.isEmpty() && !mediaInfo.artist.equals("null"))
            viewHolder.tvAuthor.setText(mediaInfo.artist);

        // The position argument is the holder's layout position at the moment of the click, not
        // the bind-time position. The full, unfiltered list is passed on, so that index points at
        // the same item in the gallery.
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                if(!isLongClick)
                {
                    // When the host is already a GalleryActivity, its content is reloaded in place
                    // instead of a new gallery being started on top of it.
                    if(activity instanceof GalleryActivity)
                    {
                        ((GalleryActivity) activity).reloadGallery(mediaInfoList, activity.getLoginUser(), position);
                    }
                    else
                    {
                        Intent intent = new Intent(activity, GalleryActivity.class);
                        // The list travels through the DataResult singleton; the intent carries
                        // only the user and the start index.
                        DataResult.getInstance().setMediaData(mediaInfoList);

                        intent.putExtra("user_info", activity.getLoginUser());
                        intent.putExtra("play_pos",position);


                        activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
                    }
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return mediaInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView ivThumbnail;
        public TextView tvDescription, tvTitle, tvAuthor;
        private ItemClickListener clickListener;
        public ViewHolder(View v) {
            super(v);
            ivThumbnail = v.findViewById(R.id.ivThumbnail);
            tvDescription = v.findViewById(R.id.tvDescription);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvAuthor = v.findViewById(R.id.tvAuthor);

            // The whole row view is the click target, so a tap anywhere in the row reaches this
            // holder.
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v, getLayoutPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onClick(v, getLayoutPosition(), true);
            // Returning true consumes the long press, so no ordinary click fires after it.
            return true;
        }


    }


}
