/*
 * Shows a genre's media items in a RecyclerView, binding each item's thumbnail, title, description
 * and a video badge. A tap on a video builds a playlist, stores it in the DataResult singleton and
 * starts the video player for a result. The playlist starts with the tapped item followed by the
 * SectView's queued videos if any are queued. Otherwise it holds the genre's videos, starting at
 * the tapped one. The queue is cleared on every video launch, so it is used once.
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
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.GenreDetailResponse;
import com.prirerel.android.model.ItemClickListener;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.views.SectView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GenreItemAdapter extends RecyclerView.Adapter<GenreItemAdapter.ViewHolder> {

    private ArrayList<GenreDetailResponse> genreDetailResponses;
    private MainActivityCLCK activity;
    private SectView sectView;

    public GenreItemAdapter(ArrayList<GenreDetailResponse> genreDetailResponses, MainActivityCLCK activity, SectView sectView) {
        this.genreDetailResponses = genreDetailResponses;
        this.activity = activity;
        this.sectView = sectView;
    }

    /**
     * The holder sends both taps and long presses to one ItemClickListener, with a flag to tell
     * them apart. The adapter must set that listener on each bind before the user can tap.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        ImageView thumb;
        ImageView genreVideoTile;
        public TextView title;
        public TextView description;
        // implement the setClickListener() method to get notified when our ViewHolder is clicked
        private ItemClickListener clickListener;
        public ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.genreItemThumb);
            title = (TextView) itemView.findViewById(R.id.genreItemTitle);
            description = (TextView) itemView.findViewById(R.id.genreItemDesc);
            genreVideoTile = (ImageView) itemView.findViewById(R.id.genreVideoTile);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        /**
         * Each bind replaces the listener, so a recycled holder acts for the item it currently
         * shows.
         */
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
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }


    @Override
    public GenreItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre_detail, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's adapter position is read instead of the position argument, and the listener
        // below uses the captured mediaInfo, not the position it is passed.
        final int index = holder.getAdapterPosition();
        final MediaInfo mediaInfo = genreDetailResponses.get(index).getMedia();
        // Picasso shows the default thumbnail until the image loads, and also when it fails to
        // load.
        Picasso.get().load(mediaInfo.thumbnail).placeholder(R.drawable.default_thumbnail).into(holder.thumb);
        holder.title.setText(mediaInfo.title);
        holder.description.setText(mediaInfo.description);
        // The badge is shown or hidden on every bind, because a recycled holder may still show the
        // previous item's state.
        if (mediaInfo.fileType.equalsIgnoreCase("video")){
            holder.genreVideoTile.setVisibility(View.VISIBLE);
        }else {
            holder.genreVideoTile.setVisibility(View.GONE);
        }

        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Long presses arrive here too but start nothing.
                if (!isLongClick) {
                    ArrayList<MediaInfo> mediaInfoArrayList = new ArrayList<>();
                    if (mediaInfo.fileType.equals("video")) {
                        Intent intent = new Intent(activity, VideoPlayerActivity.class);
                        intent.putExtra("user_info", activity.getLoginUser());
                        int pos = 0;
                        // a queued playlist plays after the tapped item; otherwise play the genre's videos
                        if (sectView.videoQueue.size() > 0) {
                            mediaInfoArrayList.add(mediaInfo);
                            for (MediaInfo item : sectView.videoQueue) {
                                mediaInfoArrayList.add(item);
                            }
                            DataResult.getInstance().setMediaData(mediaInfoArrayList);
                            pos = 0;
                            intent.putExtra("play_pos", pos);
                        } else {
                            // Without a queue, only video items are kept, in genre order: from
                            // [V1, image, V2], tapping V2 gives [V1, V2] and a play position of 1.
                            for (GenreDetailResponse response : genreDetailResponses) {
                                MediaInfo info = response.getMedia();
                                if (info.fileType.equals("video")) {
                                    mediaInfoArrayList.add(info);
                                }
                            }

                            pos = mediaInfoArrayList.indexOf(mediaInfo);
                            // If indexOf finds no match, playback starts from the first video.
                            if (pos < 0)
                                pos = 0;

                            // The list travels through the DataResult singleton, and the intent
                            // carries only the start index.
                            DataResult.getInstance().setMediaData(mediaInfoArrayList);
                            intent.putExtra("play_pos", pos);
                        }
                        // Clearing after building the list stops the same queue from being
                        // prepended to a later launch.
                        sectView.videoQueue.clear();
                        activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return genreDetailResponses.size();
    }

    /**
     * The list reference is swapped and the whole view is redrawn, since no finer change
     * notification is sent.
     */
    public void onLoadItems(ArrayList<GenreDetailResponse> mediaInfoArrayList ){
        this.genreDetailResponses = mediaInfoArrayList;
        notifyDataSetChanged();
    }
}
