/*
 * Shows a list of MediaInfo items as rows with a thumbnail, an uploader photo, a name, a title, a
 * follow button and an add-to-queue button. The MainActivity decides the follow state and carries
 * out the follow, unfollow and message actions. The adapter shares the SectView's videoQueue: the
 * queue button adds to it, and tapping a video either plays the tapped item followed by the queue
 * and then empties the queue, or plays every video in the list starting at the tapped one. Tapping
 * a non-video item opens GalleryActivity with only the non-video entries. The list to show is
 * passed through the DataResult singleton, while the intent carries only the login user and a
 * start index under "play_pos".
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
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.SectView;

import java.util.ArrayList;

public class RecyclerVideoAdapter extends RecyclerView.Adapter<RecyclerVideoAdapter.ViewHolder>{
    /**
     * The constructor stores the caller's list itself, not a copy, so outside changes appear here
     * only after a notify call.
     */
    private ArrayList<MediaInfo> videoInfoList;
    MainActivity activity;
    /**
     * Passed unchanged to every Utils.setNetworkImage call below.
     */
    String tag;
    /**
     * Owns videoQueue, which this adapter reads when binding, adds to from the queue button and
     * empties after starting playback.
     */
    private SectView sectView;
    private static final String VIDEO = "video";
    public RecyclerVideoAdapter(MainActivity activity , ArrayList<MediaInfo> myDataset, SectView sectView, String tag)
    {
        this.activity = activity;
        this.sectView = sectView;
        videoInfoList = myDataset;
        this.tag = tag;
    }
    @Override
    public RecyclerVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        RecyclerVideoAdapter.ViewHolder vh = new RecyclerVideoAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerVideoAdapter.ViewHolder holder, final int position)
    {
        // RecyclerView will not reuse this holder for another position, so every position gets its
        // own inflated view.
        holder.setIsRecyclable(false);
        final MediaInfo videoInfo = videoInfoList.get(position);
        holder.ivVideo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // A null or empty thumbnail shows the item_video drawable directly; the same drawable is
        // also the placeholder for the network load.
        if(videoInfo.thumbnail != null && !videoInfo.thumbnail.isEmpty()) {
            Utils.setNetworkImage(holder.ivVideo, videoInfo.thumbnail,R.drawable.item_video,Utils.SHAPE_CROP, tag);
        }
        else
            holder.ivVideo.setImageResource(R.drawable.item_video);

        if(videoInfo.profilePicture != null && !videoInfo.profilePicture.isEmpty())
            Utils.setNetworkImage(holder.ivPhoto, videoInfo.profilePicture,R.drawable.user_icon,Utils.SHAPE_CIRCLE, tag);
        else
            holder.ivPhoto.setImageResource(R.drawable.user_icon);

        // The artist name wins over the uploader. The literal string "null" counts as missing, the
        // same as null or empty, and the name is blank when both are missing.
        if(videoInfo.artist != null && !videoInfo.artist.equals("null") && !videoInfo.artist.isEmpty())
            holder.tvName.setText(videoInfo.artist);
        else if(videoInfo.uploader != null && !videoInfo.uploader.equals("null") && !videoInfo.uploader.isEmpty())
            holder.tvName.setText(videoInfo.uploader);
        else
            holder.tvName.setText("");
        
        holder.tvTitle.setText(videoInfo.title);

        // There are three label cases: followed with a usable artistId gives "unfollow", followed
        // without one gives "message", and not followed gives "follow". The click handler below
        // branches the same way, so the label and the action match.
        if(activity.containInFollowing(videoInfo))
        {
            if(videoInfo.artistId != null && !videoInfo.artistId.equals("null") && !videoInfo.artistId.isEmpty())
                holder.tvbFollow.setText(activity.getString(R.string.unfollow));
            else
                holder.tvbFollow.setText(activity.getString(R.string.message));
        }

        else
            holder.tvbFollow.setText(activity.getString(R.string.follow));

        // The button is hidden on the user's own items, found by comparing the uploader with the
        // login user's userId.
        if(videoInfo.uploader != null && videoInfo.uploader.equals(activity.getLoginUser().userId))
            holder.tvbFollow.setVisibility(View.GONE);
        else
            holder.tvbFollow.setVisibility(View.VISIBLE);

        // The follow state is checked again when the click happens rather than reusing the result
        // from binding. The action therefore follows the current state even if the label has not
        // been redrawn yet.
        holder.tvbFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity.containInFollowing(videoInfo))
                {
                    if(videoInfo.artistId != null && !videoInfo.artistId.equals("null") && !videoInfo.artistId.isEmpty())
                        activity.deleteFollowing(videoInfo);
                    else
                        activity.onProfileMessage(videoInfo.uploader);
                }
                else
                    activity.addFollowing(videoInfo);
            }
        });
        holder.ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = 0;
                ArrayList<MediaInfo> tempInfoList = new ArrayList<>();
                // fileType must be non-null here; any value other than "video" takes the gallery
                // branch.
                if(videoInfo.fileType.equals(VIDEO))
                {
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    intent.putExtra("user_info", activity.getLoginUser());

                    // When the queue has entries, the tapped item comes first and the queue
                    // follows in order, starting at index 0. For example, tapping A with queue [B,
                    // C] plays [A, B, C].
                    if(sectView.videoQueue.size() > 0)
                    {
                        tempInfoList.add(videoInfo);
                        for(MediaInfo tempMediaInfo : sectView.videoQueue)
                            tempInfoList.add(tempMediaInfo);
                        DataResult.getInstance().setMediaData(tempInfoList);
                        intent.putExtra("play_pos",0);
                    }
                    else
                    {
                        //inserting pos
                        for(MediaInfo tempMediaInfo : videoInfoList)
                        {
                            // Without a queue, only the video entries are kept, so the start index
                            // is counted among videos alone. For example, with [image X, video A,
                            // video B], tapping B gives [A, B] and play_pos 1.
                            if(tempMediaInfo.fileType.equals(VIDEO))
                                tempInfoList.add(tempMediaInfo);
                        }
                        pos = tempInfoList.indexOf(videoInfo);
                        // indexOf returns -1 when MediaInfo.equals finds no match; playback then
                        // starts at the first entry.
                        if(pos < 0)
                            pos = 0;
                        DataResult.getInstance().setMediaData(tempInfoList);
                        intent.putExtra("play_pos",pos);

                    }


                    // The queue is emptied after its entries were copied into tempInfoList, so the
                    // list handed to the player keeps them and the queue serves one playback only.
                    sectView.videoQueue.clear();
                    activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
                }
                else
                {
                    // Non-video items open the gallery with the non-video entries only. For
                    // example, with [image X, video A, image Y], tapping Y gives [X, Y] and
                    // play_pos 1.
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    //inserting pos
                    for(MediaInfo tempMediaInfo : videoInfoList)
                    {
                        if(!tempMediaInfo.fileType.equals(VIDEO))
                            tempInfoList.add(tempMediaInfo);
                    }
                    pos = tempInfoList.indexOf(videoInfo);
                    if(pos < 0)
                        pos = 0;
                    DataResult.getInstance().setMediaData(tempInfoList);
                    intent.putExtra("user_info", activity.getLoginUser());
                    intent.putExtra("play_pos",pos);
                    activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);

                }
            }
        });

        // The queue button is shown only for videos not yet in the queue; contains relies on
        // MediaInfo.equals.
        if(videoInfo.fileType.equals(VIDEO) &&
                (sectView.videoQueue.size() <= 0 || !sectView.videoQueue.contains(videoInfo)))
            holder.ivAddQueue.setVisibility(View.VISIBLE);
        else
            holder.ivAddQueue.setVisibility(View.GONE);

        holder.ivAddQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    sectView.videoQueue.add(videoInfo);
                    // Redraws every row so this item's queue button disappears once it is queued;
                    // the hidden button is what stops the same item being added twice.
                    notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per list item.
        return videoInfoList.size();
    }
    // Provide a reference to the views for each dataitem
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a dataitem in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivVideo, ivPhoto, ivAddQueue;
        public TextView tvName, tvTitle, tvbFollow;
        /**
         * Child views are looked up once per holder from item_video; an id missing from the layout
         * leaves its field null.
         */
        public ViewHolder(View v) {
            super(v);
            ivVideo = v.findViewById(R.id.ivVideo);
            ivPhoto = v.findViewById(R.id.ivPhoto);
            tvbFollow = v.findViewById(R.id.tvbFollow);
            tvName = v.findViewById(R.id.tvName);
            tvTitle = v.findViewById(R.id.tvTitle);
            ivAddQueue = v.findViewById(R.id.ivAddQueue);

        }
    }

}
