/*
 * Shows MediaInfo items two to a row in item_video_over_couple: row n holds items 2n and 2n+1. The
 * second slot is hidden on the last row when the item count is odd. setVideoInfo fills each slot
 * and gives it its own click listener. A tap on a slot either reloads the open GalleryActivity or
 * starts one with the full list in DataResult and that item's list index as "play_pos". The
 * ViewHolder also passes whole-row clicks to an ItemClickListener, which the bind sets to a
 * handler that does nothing.
 */
package com.prirerel.android.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class RecyclerVideoOverCoupleAdapter extends RecyclerView.Adapter<RecyclerVideoOverCoupleAdapter.ViewHolder>{
    /**
     * The list is held by reference; rows index into it in pairs, so their count depends on its
     * size.
     */
    ArrayList<MediaInfo> mediaInfoList;
    BaseActivity activity;
    String tag;
    public RecyclerVideoOverCoupleAdapter(BaseActivity activity , ArrayList<MediaInfo> items, String tag)
    {
        this.activity = activity;
        mediaInfoList = items;

        this.tag = tag;
    }
    @Override
    public RecyclerVideoOverCoupleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_over_couple, parent, false);
        RecyclerVideoOverCoupleAdapter.ViewHolder vh = new RecyclerVideoOverCoupleAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerVideoOverCoupleAdapter.ViewHolder viewHolder, final int position)
    {
        // The holder is never reused for another position, so each row keeps its own slot views
        // and listeners.
        viewHolder.setIsRecyclable(false);
        // each row shows two consecutive items
        int pos = position * 2;
        //video1
        if(pos < mediaInfoList.size())
        {
            viewHolder.rlVideo1.setVisibility(View.VISIBLE);
            // The first slot shows the item at 2 × position. For example, row 2 shows item 4 here.
            setVideoInfo(viewHolder.rlVideo1,viewHolder.ivThumbnail1, viewHolder.tvTitle1, viewHolder.tvAuthor1, viewHolder.tvDescription1,pos);

        }
        else
            viewHolder.rlVideo1.setVisibility(View.GONE);

        // Moves to the second item of the pair, index 2 × position + 1.
        pos++;
        //video2
        if(pos < mediaInfoList.size())
        {
            viewHolder.rlVideo2.setVisibility(View.VISIBLE);
            setVideoInfo(viewHolder.rlVideo2,viewHolder.ivThumbnail2, viewHolder.tvTitle2, viewHolder.tvAuthor2, viewHolder.tvDescription2, pos);
        }
        else
            viewHolder.rlVideo2.setVisibility(View.GONE);
        // Row-level clicks reach this empty handler through the holder; slot taps are handled by
        // the listeners that setVideoInfo sets.
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
            }
        });
    }

    /**
     * Fills one slot from the item at list index position, which is not the row index. The click
     * listener keeps that index, so tapping the second slot of row 1 opens the gallery at item 3.
     */
    private void setVideoInfo(RelativeLayout view, ImageView ivThumbnail, TextView tvTitle,
                              TextView tvAuthor, TextView tvDescription, int position)
    {
        MediaInfo mediaInfo = mediaInfoList.get(position);

        // As in the single-column adapter, a "text-post" shows its description, and every other
        // type shows a thumbnail with a drawable fallback.
        if(mediaInfo.fileType.equals("text-post"))
        {
            tvDescription.setVisibility(View.VISIBLE);
            ivThumbnail.setVisibility(View.GONE);
            tvDescription.setText(mediaInfo.description);
        }
        else
        {
            tvDescription.setVisibility(View.GONE);
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if(mediaInfo.thumbnail != null && !mediaInfo.thumbnail.isEmpty())
                Utils.setNetworkImage(ivThumbnail, mediaInfo.thumbnail,R.drawable.item_video,Utils.SHAPE_CROP, tag);
            else
                ivThumbnail.setImageResource(R.drawable.item_video);
        }


        tvTitle.setText(mediaInfo.title);
        // artist must be non-null. The author is set only when artist is non-empty and not the
        // string "null".
        if(!mediaInfo.artist.isEmpty() && !mediaInfo.artist.equals("null"))
            tvAuthor.setText(mediaInfo.artist);

        // The listener sits on the slot container. The full, unfiltered list goes to the gallery,
        // so the item's list index is also its index there.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the host is already a GalleryActivity, it is reloaded in place rather than
                // a new one being started.
                if(activity instanceof GalleryActivity)
                    ((GalleryActivity) activity).reloadGallery(mediaInfoList, activity.getLoginUser(), position);
                else {
                    Intent intent = new Intent(activity,GalleryActivity.class);
                    // The list travels through DataResult; the intent carries only the user and
                    // the start index.
                    DataResult.getInstance().setMediaData(mediaInfoList);

                    intent.putExtra("user_info",activity.getLoginUser());
                    intent.putExtra("play_pos",position);
                    activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);

                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // Integer division rounds up, so an odd last item still gets a row: 5 items give 3 rows, 4
        // give 2, and 0 give 0.
        return (mediaInfoList.size() + 1) / 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView ivThumbnail1;
        public TextView tvDescription1, tvTitle1, tvAuthor1;
        public RelativeLayout rlVideo1;
        public ImageView ivThumbnail2;
        public TextView tvDescription2, tvTitle2, tvAuthor2;
        public RelativeLayout rlVideo2;
        private ItemClickListener clickListener;
        public ViewHolder(View v) {
            super(v);
            // The first slot's views; rlVideo1 is the container that is hidden or clicked as a
            // unit.
            ivThumbnail1 = v.findViewById(R.id.ivThumbnail1);
            tvDescription1 = v.findViewById(R.id.tvDescription1);
            tvTitle1 = v.findViewById(R.id.tvTitle1);
            tvAuthor1 = v.findViewById(R.id.tvAuthor1);
            rlVideo1 = v.findViewById(R.id.rlVideo1);

            // The second slot's views, hidden together through rlVideo2 when there is no partner
            // item.
            ivThumbnail2 = v.findViewById(R.id.ivThumbnail2);
            tvDescription2 = v.findViewById(R.id.tvDescription2);
            tvTitle2 = v.findViewById(R.id.tvTitle2);
            tvAuthor2 = v.findViewById(R.id.tvAuthor2);
            rlVideo2 = v.findViewById(R.id.rlVideo2);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the row index here, not an item index; the matching item is at
            // twice that value, or one more.
            clickListener.onClick(v, getLayoutPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onClick(v, getLayoutPosition(), true);
            // Returning true consumes the long press, so no ordinary click follows.
            return true;
        }


    }


}
