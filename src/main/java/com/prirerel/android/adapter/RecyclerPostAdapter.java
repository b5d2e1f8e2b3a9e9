/*
 * Binds MediaInfo posts into item_post_over rows with a thumbnail, uploader photo, title, author,
 * a description that stays hidden until tapped, a like icon and a "more" button. One BubbleLayout
 * popup is built in the constructor and shared by every row. Tapping a row's more button stores
 * that row's position in clickPopupPos, and showPopup then shows only the entries that apply and
 * places the bubble above the button. Each popup entry reads clickPopupPos to find its media item,
 * acts through the activity or the SectView, and dismisses the popup. Tapping a thumbnail either
 * reveals the description or opens the posts in GalleryActivity.
 */
package com.prirerel.android.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirerel.android.R;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.GalleryActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.SectView;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;

import java.util.ArrayList;

/**
 * Recycler item data adapter for Gallery post
 */

public class RecyclerPostAdapter extends RecyclerView.Adapter<RecyclerPostAdapter.ViewHolder> {
    ArrayList<MediaInfo> mediaInfoList;
    /**
     * Holds the video queue that the add-to-queue entry appends to and that decides whether that
     * entry is shown; likes are also sent here.
     */
    private SectView sectView;
    String tag;
    /**
     * A single popup shared by all rows; showPopup sets its entries' visibility for the chosen
     * item before each showing.
     */
    PopupWindow popupWindow;
    BubbleLayout bubbleLayout;
    BaseActivity activity;
    /**
     * Position of the row whose more button was tapped last. It is written before showPopup runs
     * and read by every popup entry handler, so those handlers act on that row's item.
     */
    int clickPopupPos = 0;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivThumbnail;
        public ImageView ivPhoto;
        public TextView tvTitle;
        public TextView tvAuthor;
        public TextView tvDescription;
        public ImageView ivLove;
        public ImageView ivMore;

        public ViewHolder(View itemView) {
            super(itemView);

            ivThumbnail = (ImageView)itemView.findViewById(R.id.ivThumbnail);
            ivPhoto = (ImageView)itemView.findViewById(R.id.ivPhoto);
            tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
            tvAuthor = (TextView)itemView.findViewById(R.id.tvAuthor);
            ivLove = (ImageView)itemView.findViewById(R.id.ivLove);
            ivMore = (ImageView)itemView.findViewById(R.id.ivMore);
            tvDescription = (TextView)itemView.findViewById(R.id.tvDescription);
        }
    }

    // Constructor
    public RecyclerPostAdapter(BaseActivity activity, ArrayList<MediaInfo> infoList, SectView view, String tag) {
        super();
        this.activity = activity;
        sectView = view;
        mediaInfoList = infoList;
        this.tag = tag;

        // Builds the shared popup once, before any row can call showPopup.
        initPopup();
    }

    private void initPopup() {
        // Initialize Bubble popup
        bubbleLayout = (BubbleLayout) LayoutInflater.from(activity).inflate(R.layout.popup_more, null);
        popupWindow = BubblePopupHelper.create(activity, bubbleLayout);

        LinearLayout llAddQueue = (LinearLayout)bubbleLayout.findViewById(R.id.llAddQueue);
        LinearLayout llReport = (LinearLayout)bubbleLayout.findViewById(R.id.llReport);
        LinearLayout llFollow = (LinearLayout)bubbleLayout.findViewById(R.id.llFollow);
        LinearLayout llShare = (LinearLayout)bubbleLayout.findViewById(R.id.llShare);

        // AddQueue
        llAddQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaInfo = mediaInfoList.get(clickPopupPos);
                // showPopup only offers this entry for a video that is not already in the queue.
                sectView.videoQueue.add(mediaInfo);

                popupWindow.dismiss();
            }
        });

        // Report
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaInfo = mediaInfoList.get(clickPopupPos);
                // Reporting is handed to the activity together with the SectView that shows the
                // item.
                activity.reportMedia(sectView, mediaInfo);

                popupWindow.dismiss();
            }
        });

        // Follow
        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaInfo = mediaInfoList.get(clickPopupPos);
                // Uses the same three-way choice as the label set in showPopup: followed media
                // with no usable artistId opens a message to the uploader, followed media with an
                // artistId unfollows, and unfollowed media follows.
                if(activity.containInFollowing(mediaInfo)) {
                    if (mediaInfo.artistId == null || mediaInfo.artistId.equals("null") || mediaInfo.artistId.isEmpty()) {
                        activity.onProfileMessage(mediaInfo.uploader);
                    } else {
                        activity.deleteFollowing(mediaInfo);
                    }
                } else {
                    activity.addFollowing(mediaInfo);
                }

                popupWindow.dismiss();
            }
        });

        // Share
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaInfo = mediaInfoList.get(clickPopupPos);

                popupWindow.dismiss();
            }
        });
    }

    /**
     * Returns true exactly when showPopup would hide every entry, which lets the row hide its more
     * button. That happens when the item is not a video waiting to be queued and the login user
     * uploaded it. For example, the user's own photo gives true, while the user's own unqueued
     * video gives false because add-to-queue remains.
     */
    private boolean checkPopupEmpty(MediaInfo mediaInfo) {
        // Add-to-queue is offered for videos that are not queued yet
        boolean flag = true;
        if (mediaInfo.fileType.equals("video") && !(sectView.videoQueue.size() > 0 && sectView.videoQueue.contains(mediaInfo))) {
            flag = false;
        }

        // Check logged in user is uploader of current media
        if(mediaInfo.uploader == null || !mediaInfo.uploader.equals(activity.getLoginUser().userId)) {
            flag = false;
        }

        return flag;
    }

    private void showPopup(View anchorView) {
        MediaInfo mediaInfo = mediaInfoList.get(clickPopupPos);
        // Popup width is the item width plus padding on both sides. h is the height of one entry
        // row, and height starts at four rows before hidden rows are subtracted.
        int width = activity.getResources().getDimensionPixelSize(R.dimen.popup_width) + activity.getResources().getDimensionPixelSize(R.dimen.xsmall_padding) * 2;
        int h = activity.getResources().getDimensionPixelSize(R.dimen.item_img_size) + activity.getResources().getDimensionPixelSize(R.dimen.xsmall_padding) * 2;
        int height = h * 4;

        // Check popup item contents
        if (mediaInfo.fileType.equals("video") && !(sectView.videoQueue.size() > 0 && sectView.videoQueue.contains(mediaInfo))) {
            bubbleLayout.findViewById(R.id.llAddQueue).setVisibility(View.VISIBLE);
            bubbleLayout.findViewById(R.id.llAddQueueSeparator).setVisibility(View.VISIBLE);
        } else {
            bubbleLayout.findViewById(R.id.llAddQueue).setVisibility(View.GONE);
            bubbleLayout.findViewById(R.id.llAddQueueSeparator).setVisibility(View.GONE);
            height -= h;
        }

        // Own uploads hide both follow and report, so two rows are removed.
        if(mediaInfo.uploader != null && mediaInfo.uploader.equals(activity.getLoginUser().userId)) {
            bubbleLayout.findViewById(R.id.llFollow).setVisibility(View.GONE);
            bubbleLayout.findViewById(R.id.llFollowSeparator).setVisibility(View.GONE);
            bubbleLayout.findViewById(R.id.llReport).setVisibility(View.GONE);
            height -= h * 2;
        } else {
            bubbleLayout.findViewById(R.id.llFollow).setVisibility(View.VISIBLE);
            bubbleLayout.findViewById(R.id.llFollowSeparator).setVisibility(View.VISIBLE);
            bubbleLayout.findViewById(R.id.llReport).setVisibility(View.VISIBLE);
        }

        // Share is hidden for every item, so one row is always subtracted. For example, someone
        // else's unqueued video keeps add-to-queue, follow and report, giving height = 4h - h =
        // 3h.
        bubbleLayout.findViewById(R.id.llShareSeparator).setVisibility(View.GONE);
        bubbleLayout.findViewById(R.id.llShare).setVisibility(View.GONE);
        height -= h;

        // Check current artist is followed by login user or not
        TextView tvFollow = (TextView)bubbleLayout.findViewById(R.id.tvFollow);
        // The label follows the same branches as the follow entry's click handler.
        if (activity.containInFollowing(mediaInfo)) {
            if (mediaInfo.artistId == null || mediaInfo.artistId.equals("null") || mediaInfo.artistId.isEmpty()) {
                tvFollow.setText(activity.getString(R.string.message));
            } else {
                tvFollow.setText(activity.getString(R.string.unfollow));
            }
        } else {
            tvFollow.setText(activity.getString(R.string.follow));
        }

        // Window coordinates of the more button, used to place the bubble.
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        // Lines the bubble's right edge up with the anchor's right edge, and places its top by
        // subtracting one anchor height plus the computed popup height from the anchor's top.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth() - width, location[1] - anchorView.getHeight() - height);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewPost = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_post_over, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(viewPost);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Keeps this holder out of the reuse pool, so its captured item and position stay tied to
        // one row.
        viewHolder.setIsRecyclable(false);
        final MediaInfo mediaInfo = mediaInfoList.get(position);

        viewHolder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Falls back to item_video when there is no thumbnail URL; the scale type is set first so
        // the placeholder is centered without cropping.
        if(mediaInfo.thumbnail != null && !mediaInfo.thumbnail.isEmpty()) {
           Utils.setNetworkImage(viewHolder.ivThumbnail, mediaInfo.thumbnail, R.drawable.item_video, Utils.SHAPE_CROP, tag);
        } else {
            viewHolder.ivThumbnail.setImageResource(R.drawable.item_video);
        }

        if (mediaInfo.profilePicture != null && !mediaInfo.profilePicture.isEmpty()) {
            Utils.setNetworkImage(viewHolder.ivPhoto, mediaInfo.profilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, tag);
        } else {
            viewHolder.ivPhoto.setImageResource(R.drawable.user_icon);
        }

        viewHolder.tvTitle.setText(mediaInfo.title);
        viewHolder.tvAuthor.setText(mediaInfo.uploader);

        // Stacks uploader, title and description on separate lines; the first tap on the thumbnail
        // reveals this text.
        String description = mediaInfo.uploader + "\n" +
                mediaInfo.title + "\n" + mediaInfo.description;
        viewHolder.tvDescription.setText(description);

        viewHolder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the description is hidden, a tap only reveals it, and later taps open the
                // media. Inside GalleryActivity the current gallery is reloaded in place at this
                // position. Elsewhere the list is passed through the DataResult singleton, while
                // the login user and position travel as intent extras.
                if(viewHolder.tvDescription.getVisibility() == View.GONE) {
                    viewHolder.tvDescription.setVisibility(View.VISIBLE);
                } else {
                    // Show media contents to ui
                    if(activity instanceof GalleryActivity) {
                        // Update gallery data
                        ((GalleryActivity)activity).reloadGallery(mediaInfoList, activity.getLoginUser(), position);
                    } else {
                        Intent intent = new Intent(activity, GalleryActivity.class);
                        DataResult.getInstance().setMediaData(mediaInfoList);
                        intent.putExtra("user_info", activity.getLoginUser());
                        intent.putExtra("play_pos", position);
                        // The gallery's result returns to this activity under VIDEO_REQUEST_CODE.
                        activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
                    }
                }
            }
        });

        // The heart reflects likeFlag as it stood at bind time.
        if(mediaInfo.likeFlag) {
            viewHolder.ivLove.setImageResource(R.drawable.love);
        } else {
            viewHolder.ivLove.setImageResource(R.drawable.love_blank);
        }

        viewHolder.ivLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Liking is handed to SectView; this handler does not change the icon itself.
                sectView.likeMedia(mediaInfo);
            }
        });

        // Hides the more button when checkPopupEmpty reports that the popup would have no visible
        // entries.
        if (checkPopupEmpty(mediaInfo)) {
            viewHolder.ivMore.setVisibility(View.GONE);
        } else {
            viewHolder.ivMore.setVisibility(View.VISIBLE);
        }

        viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position must be stored before showPopup runs, because showPopup and the
                // entry handlers read it to choose the item.
                clickPopupPos = position;
                showPopup(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaInfoList.size();
    }
}
