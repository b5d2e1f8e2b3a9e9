/*
 * Feeds a list widget with post rows built from a shared list of MediaInfo, and groups consecutive
 * posts under one date label. Each getView call either reuses or inflates a row and caches the
 * row's child views in a ViewHolder. It then fills the text and thumbnail and wires the clicks:
 * edit and delete go to the ProfilePostsView, and a row tap opens the gallery at that position.
 * The list is stored, not copied, so changes the owner makes show through the same object.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.GalleryActivity;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.ProfilePostsView;

import java.util.ArrayList;

public class PostAdapter extends BaseAdapter {

    /**
     * Shared with the caller; getCount, getItem and the gallery hand-off all read this same list.
     */
    private ArrayList<MediaInfo> mediaInfoList;
    private BaseActivity activity;
    private ProfilePostsView sectView;
    /**
     * Passed along with each thumbnail request to Utils.setNetworkImage.
     */
    String tag;

    public PostAdapter(BaseActivity a, ArrayList<MediaInfo> data, ProfilePostsView sectView, String tag) {
        activity = a;
        this.sectView = sectView;
        mediaInfoList = data;
        this.tag = tag;
    }

    public int getCount() {
        return mediaInfoList.size();
    }

    public MediaInfo getItem(int position) {
        return mediaInfoList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so rows carry no ids that tell them apart.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only a fresh row inflates the layout and looks up its views; a reused row takes the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.item_post, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvPostDate = (TextView) vi.findViewById(R.id.tvPostDate);
            viewHolder.tvTitle = (TextView) vi.findViewById(R.id.tvTitle);
            viewHolder.tvDescription = (TextView) vi.findViewById(R.id.tvDescription);
            viewHolder.ivThumbnail = (ImageView)vi.findViewById(R.id.ivThumbnail);
            viewHolder.ivDeletePost = (ImageView)vi.findViewById(R.id.ivDeletePost);
            viewHolder.ivEditPost = (ImageView)vi.findViewById(R.id.ivEditPost);

            vi.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) vi.getTag();

        final MediaInfo mediaInfo = mediaInfoList.get(position);
        // A date label shows only on the first of a run of posts with the same mediaDate string.
        // For rows dated A, A, B, labels show on rows 0 and 2, and position 0 always shows one.
        if( position > 0 && mediaInfo.mediaDate.equals(mediaInfoList.get(position - 1).mediaDate))
            viewHolder.tvPostDate.setVisibility(View.GONE);
        else
            viewHolder.tvPostDate.setVisibility(View.VISIBLE);

        // Keeps the text before the first comma and puts each space on a new line, so "AB CD, EF"
        // becomes "AB\nCD". mediaDate must contain a comma, because indexOf returning -1 makes
        // substring throw.
        String mediaDate = mediaInfo.mediaDate.substring(0, mediaInfo.mediaDate.indexOf(","));
        mediaDate = mediaDate.replaceAll(" ", "\n");
        viewHolder.tvPostDate.setText(mediaDate);

        viewHolder.tvTitle.setText(mediaInfo.title);
        viewHolder.tvDescription.setText(mediaInfo.description);

        // Rows without a thumbnail URL collapse the image view instead of showing the default
        // drawable.
        if (mediaInfo.thumbnail != null && !mediaInfo.thumbnail.isEmpty()){
            viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
            Utils.setNetworkImage(viewHolder.ivThumbnail, mediaInfo.thumbnail, R.drawable.default_thumbnail, Utils.SHAPE_FIT, this.tag);
        }
        else{
            viewHolder.ivThumbnail.setVisibility(View.GONE);
        }

        // Edit and delete appear only inside MainActivity and only while no other user is set.
        // Listeners are set again on every bind because a reused row would otherwise act on the
        // post it showed before.
        if( activity.getOtherUser() != null ||  !(activity instanceof MainActivity)){
            viewHolder.ivDeletePost.setVisibility(View.GONE);
            viewHolder.ivEditPost.setVisibility(View.GONE);
        }
        else {
            viewHolder.ivDeletePost.setVisibility(View.VISIBLE);
            viewHolder.ivEditPost.setVisibility(View.VISIBLE);

            viewHolder.ivDeletePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   sectView.deleteMedia(mediaInfo.mediaId);
                }
            });

            viewHolder.ivEditPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    sectView.editUserMedia(mediaInfo);
                }
            });
        }

        // Inside GalleryActivity a tap reloads that gallery in place at this position; anywhere
        // else it starts GalleryActivity for a result.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( activity instanceof GalleryActivity){
                    ((GalleryActivity)activity).reloadGallery(mediaInfoList, activity.getLoginUser(), position);
                    return;
                }
                Intent intent = new Intent(activity, GalleryActivity.class);
                // The list travels through the DataResult singleton rather than the Intent, so it
                // must be stored before the activity starts; only the user and the start position
                // go in extras.
                DataResult.getInstance().setMediaData(mediaInfoList);
                intent.putExtra("user_info", activity.getLoginUser());
                intent.putExtra("play_pos", position);

                activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
            }
        });

        return vi;
    }

    private static class ViewHolder {
        public TextView tvPostDate;
        public TextView  tvTitle;
        public TextView  tvDescription;
        public ImageView ivThumbnail;
        public ImageView ivDeletePost;
        public ImageView ivEditPost;
    }
}
