/*
 * Shows a flat list of media items as list rows of nine cells each, and lets the user open an item
 * or act on it through a shared popup menu. getView maps each row to list indices position*9 to
 * position*9+8 and hands each filled cell to setMediaData, which binds text, thumbnail and click
 * handlers. Tapping a cell hands a filtered item list to the DataResult singleton and starts the
 * video player or the gallery with a start index. The "more" button records the tapped index in
 * clickPopupPos and then calls showPopup, and the popup's handlers, created once in initPopup,
 * read that same index. The SectView's videoQueue is shared state: the popup adds to it and a
 * video tap drains it.
 */
package com.prirerel.android.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.GalleryActivity;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.SectView;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;

import java.util.ArrayList;

/**
 * BaseAdapter whose rows are groups of nine items rather than single items, so getCount, getItem
 * and getView all work in row units.
 */
public class ListVideoGroup9Adapter extends BaseAdapter {

    /**
     * One popup and one bubble layout serve every cell; showPopup reconfigures their rows before
     * each display instead of building a new popup.
     */
    PopupWindow popupWindow;
    BubbleLayout bubbleLayout;

    /**
     * List index (not row position) of the item whose "more" button was last tapped. The popup
     * click handlers look the item up by this value, so it must be set before showPopup runs.
     */
    int clickPopupPos = 0;
    /**
     * When false, setMediaData hides the like and "more" buttons on every cell, so the popup can
     * never be opened.
     */
    boolean bShowOption = false;
    private MainActivity activity;
    private ArrayList<MediaInfo> videoGroupInfoList;
    private LayoutInflater inflater;
    private SectView sectView;
    /**
     * Passed unchanged as the last argument of every Utils.setNetworkImage call made for
     * thumbnails.
     */
    String tag;


    /**
     * The list is stored by reference, not copied, so later changes to the caller's list are seen
     * at the next bind and at click time. The popup is built here, once per adapter.
     */
    public ListVideoGroup9Adapter(MainActivity activity, ArrayList<MediaInfo> list, SectView sectView, boolean isVisible, String tag) {
        this.activity = activity;
        this.sectView = sectView;
        videoGroupInfoList = list;
        inflater = LayoutInflater.from(activity);
        bShowOption = isVisible;
        this.tag = tag;
        initPopup();
    }

    /**
     * Inflates the popup content and wires its four rows. Each handler resolves the target item
     * from clickPopupPos at tap time, acts on it, then dismisses the popup.
     */
    private void initPopup() {

        bubbleLayout = (BubbleLayout) LayoutInflater.from(activity).inflate(R.layout.popup_more, null);
        popupWindow = BubblePopupHelper.create(activity, bubbleLayout);

        LinearLayout llAddQueue = (LinearLayout) bubbleLayout.findViewById(R.id.llAddQueue);
        LinearLayout llReport = (LinearLayout) bubbleLayout.findViewById(R.id.llReport);
        LinearLayout llFollow = (LinearLayout) bubbleLayout.findViewById(R.id.llFollow);
        LinearLayout llShare = (LinearLayout) bubbleLayout.findViewById(R.id.llShare);
        llAddQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the item to the section's queue. showPopup hides this row when the item
                // is not a video or is already queued, so duplicates are not added through the
                // popup.
                MediaInfo mediaInfo = videoGroupInfoList.get(clickPopupPos);
                sectView.videoQueue.add(mediaInfo);
                popupWindow.dismiss();
            }
        });
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaInfo = videoGroupInfoList.get(clickPopupPos);
                // Reporting is delegated to the activity together with the section view the item
                // belongs to.
                activity.reportMedia(sectView, mediaInfo);
                popupWindow.dismiss();
            }
        });
        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaInfo = videoGroupInfoList.get(clickPopupPos);
                // Same three-way test that showPopup uses to label tvFollow, so the action always
                // matches the text shown. A followed item with a usable artistId (not null, not
                // the literal "null", not empty) is unfollowed. A followed item without one opens
                // a message to the uploader. Otherwise the item is followed.
                if (activity.containInFollowing(mediaInfo)) {
                    if (mediaInfo.artistId != null && !mediaInfo.artistId.equals("null") && !mediaInfo.artistId.isEmpty())
                        activity.deleteFollowing(mediaInfo);
                    else
                        activity.onProfileMessage(mediaInfo.uploader);
                } else
                    activity.addFollowing(mediaInfo);
                popupWindow.dismiss();
            }
        });
        // showPopup always hides the share row, so this handler runs only if that visibility is
        // changed.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaInfo = videoGroupInfoList.get(clickPopupPos);
                popupWindow.dismiss();
            }
        });
    }


    // True when the popup would show no entries (own upload that can't be queued)
    private boolean checkPopupEmpty(MediaInfo mediaInfo) {
        boolean bFlag = false;
        // bFlag is true exactly when showPopup would hide the add-to-queue row: the item is not a
        // video, or it is already in the queue.
        bFlag = !mediaInfo.fileType.equals("video") || (sectView.videoQueue.size() > 0 && sectView.videoQueue.contains(mediaInfo));
        // Only the viewer's own uploads lose the follow and report rows. For them the popup is
        // empty when the queue row is also hidden, so the result is bFlag. For anyone else's item
        // the report and follow rows remain, so the result is false.
        if (mediaInfo.uploader != null && mediaInfo.uploader.equals(activity.getLoginUser().userId)) {
            if (!bFlag)
                return false;
            else
                return true;
        } else
            return false;
    }

    /**
     * Shows or hides each popup row for the item at clickPopupPos, computes the resulting popup
     * height and places the bubble above the tapped "more" button, right-aligned with it.
     */
    private void showPopup(View anchorView) {
        MediaInfo mediaInfo = videoGroupInfoList.get(clickPopupPos);

        // The popup width is the popup_width dimension plus xsmall_padding on both sides. Each row
        // is counted as item_img_size plus twice xsmall_padding.
        int popupWidth = (int) activity.getResources().getDimensionPixelSize(R.dimen.popup_width) + activity.getResources().getDimensionPixelSize(R.dimen.xsmall_padding) * 2;
        int margin = (int) activity.getResources().getDimensionPixelSize(R.dimen.xsmall_padding) * 2;
        int item_height = (int) activity.getResources().getDimensionPixelSize(R.dimen.item_img_size) + margin;
        // Starts from three rows; the checks below add or remove rows. Worked case for another
        // user's video that is not queued: 3 + 1 (queue) - 1 (share) = 3 rows, namely queue,
        // report and follow. For the viewer's own queued video: 3 - 2 - 1 = 0, the case where
        // checkPopupEmpty already hid the button.
        int popupHeight = item_height * 4 - item_height;
        // Effectively "video and not already in the queue". The size checks only short-circuit the
        // contains call for an empty queue.
        if (mediaInfo.fileType.equals("video") && (sectView.videoQueue.size() <= 0 || (sectView.videoQueue.size() > 0 && !sectView.videoQueue.contains(mediaInfo)))) {
            bubbleLayout.findViewById(R.id.llAddQueue).setVisibility(View.VISIBLE);
            bubbleLayout.findViewById(R.id.llAddQueueSeparator).setVisibility(View.VISIBLE);
            popupHeight += item_height;
        } else {
            bubbleLayout.findViewById(R.id.llAddQueue).setVisibility(View.GONE);
            bubbleLayout.findViewById(R.id.llAddQueueSeparator).setVisibility(View.GONE);
        }

        // For the viewer's own uploads, both the follow and report rows are removed, hence two row
        // heights are subtracted.
        if (mediaInfo.uploader != null && mediaInfo.uploader.equals(activity.getLoginUser().userId)) {
            bubbleLayout.findViewById(R.id.llFollow).setVisibility(View.GONE);
            bubbleLayout.findViewById(R.id.llFollowSeparator).setVisibility(View.GONE);
            bubbleLayout.findViewById(R.id.llReport).setVisibility(View.GONE);
            popupHeight -= item_height * 2;
        } else {
            bubbleLayout.findViewById(R.id.llFollow).setVisibility(View.VISIBLE);
            bubbleLayout.findViewById(R.id.llFollowSeparator).setVisibility(View.VISIBLE);
            bubbleLayout.findViewById(R.id.llReport).setVisibility(View.VISIBLE);
        }

        // The share row and its separator are hidden on every display, and its height is removed
        // unconditionally.
        bubbleLayout.findViewById(R.id.llShare).setVisibility(View.GONE);
        bubbleLayout.findViewById(R.id.llShareSeparator).setVisibility(View.GONE);
        popupHeight -= item_height;


        // The label must be set here on each show because the single popup is reused across items
        // with different follow states.
        TextView tvFollow = (TextView) bubbleLayout.findViewById(R.id.tvFollow);
        if (activity.containInFollowing(mediaInfo)) {
            if (mediaInfo.artistId != null && !mediaInfo.artistId.equals("null") && !mediaInfo.artistId.isEmpty())
                tvFollow.setText(activity.getString(R.string.unfollow));
            else
                tvFollow.setText(activity.getString(R.string.message));
        } else
            tvFollow.setText(activity.getString(R.string.follow));

        // getLocationInWindow gives the anchor's top-left corner in window coordinates. With
        // NO_GRAVITY these become the popup's offsets: x aligns the popup's right edge with the
        // anchor's right edge, and y moves it up by the anchor height plus the computed popup
        // height.
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth() - popupWidth, location[1] - anchorView.getHeight() - popupHeight);
    }


    /**
     * Ceiling of size / 9. For example, 20 items give 2 + 1 = 3 rows, the last holding indices 18
     * and 19. An empty list gives 0 rows.
     */
    @Override
    public int getCount() {
        return videoGroupInfoList.size() / 9 + (videoGroupInfoList.size() % 9 > 0 ? 1 : 0);
    }

    /**
     * A row stands for up to nine items, so no single item or id is returned; cells are bound by
     * list index in getView instead.
     */
    @Override
    public MediaInfo getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds or recycles one row and binds its nine cells to list indices position*9 through
     * position*9+8.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Lookups of all 63 child views happen only when a row is first inflated. Recycled rows
        // reuse the ViewHolder stored in the tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_group_video_9, null);

            ViewHolder holder = new ViewHolder();
            holder.rlGroup1 = (RelativeLayout) rowView.findViewById(R.id.rlGroup1);
            holder.ivThumbnail1 = (ImageView) rowView.findViewById(R.id.ivThumbnail1);
            holder.tvTitle1 = (TextView) rowView.findViewById(R.id.tvTitle1);
            holder.tvAuthor1 = (TextView) rowView.findViewById(R.id.tvAuthor1);
            holder.ivLove1 = (ImageView) rowView.findViewById(R.id.ivLove1);
            holder.ivMore1 = (ImageView) rowView.findViewById(R.id.ivMore1);
            holder.tvDescription1 = (TextView) rowView.findViewById(R.id.tvDescription1);

            holder.rlGroup2 = (RelativeLayout) rowView.findViewById(R.id.rlGroup2);
            holder.ivThumbnail2 = (ImageView) rowView.findViewById(R.id.ivThumbnail2);
            holder.tvTitle2 = (TextView) rowView.findViewById(R.id.tvTitle2);
            holder.tvAuthor2 = (TextView) rowView.findViewById(R.id.tvAuthor2);
            holder.ivLove2 = (ImageView) rowView.findViewById(R.id.ivLove2);
            holder.ivMore2 = (ImageView) rowView.findViewById(R.id.ivMore2);
            holder.tvDescription2 = (TextView) rowView.findViewById(R.id.tvDescription2);

            holder.rlGroup3 = (RelativeLayout) rowView.findViewById(R.id.rlGroup3);
            holder.ivThumbnail3 = (ImageView) rowView.findViewById(R.id.ivThumbnail3);
            holder.tvTitle3 = (TextView) rowView.findViewById(R.id.tvTitle3);
            holder.tvAuthor3 = (TextView) rowView.findViewById(R.id.tvAuthor3);
            holder.ivLove3 = (ImageView) rowView.findViewById(R.id.ivLove3);
            holder.ivMore3 = (ImageView) rowView.findViewById(R.id.ivMore3);
            holder.tvDescription3 = (TextView) rowView.findViewById(R.id.tvDescription3);

            holder.rlGroup4 = (RelativeLayout) rowView.findViewById(R.id.rlGroup4);
            holder.ivThumbnail4 = (ImageView) rowView.findViewById(R.id.ivThumbnail4);
            holder.tvTitle4 = (TextView) rowView.findViewById(R.id.tvTitle4);
            holder.tvAuthor4 = (TextView) rowView.findViewById(R.id.tvAuthor4);
            holder.ivLove4 = (ImageView) rowView.findViewById(R.id.ivLove4);
            holder.ivMore4 = (ImageView) rowView.findViewById(R.id.ivMore4);
            holder.tvDescription4 = (TextView) rowView.findViewById(R.id.tvDescription4);

            holder.rlGroup5 = (RelativeLayout) rowView.findViewById(R.id.rlGroup5);
            holder.ivThumbnail5 = (ImageView) rowView.findViewById(R.id.ivThumbnail5);
            holder.tvTitle5 = (TextView) rowView.findViewById(R.id.tvTitle5);
            holder.tvAuthor5 = (TextView) rowView.findViewById(R.id.tvAuthor5);
            holder.ivLove5 = (ImageView) rowView.findViewById(R.id.ivLove5);
            holder.ivMore5 = (ImageView) rowView.findViewById(R.id.ivMore5);
            holder.tvDescription5 = (TextView) rowView.findViewById(R.id.tvDescription5);

            holder.rlGroup6 = (RelativeLayout) rowView.findViewById(R.id.rlGroup6);
            holder.ivThumbnail6 = (ImageView) rowView.findViewById(R.id.ivThumbnail6);
            holder.tvTitle6 = (TextView) rowView.findViewById(R.id.tvTitle6);
            holder.tvAuthor6 = (TextView) rowView.findViewById(R.id.tvAuthor6);
            holder.ivLove6 = (ImageView) rowView.findViewById(R.id.ivLove6);
            holder.ivMore6 = (ImageView) rowView.findViewById(R.id.ivMore6);
            holder.tvDescription6 = (TextView) rowView.findViewById(R.id.tvDescription6);

            holder.rlGroup7 = (RelativeLayout) rowView.findViewById(R.id.rlGroup7);
            holder.ivThumbnail7 = (ImageView) rowView.findViewById(R.id.ivThumbnail7);
            holder.tvTitle7 = (TextView) rowView.findViewById(R.id.tvTitle7);
            holder.tvAuthor7 = (TextView) rowView.findViewById(R.id.tvAuthor7);
            holder.ivLove7 = (ImageView) rowView.findViewById(R.id.ivLove7);
            holder.ivMore7 = (ImageView) rowView.findViewById(R.id.ivMore7);
            holder.tvDescription7 = (TextView) rowView.findViewById(R.id.tvDescription7);

            holder.rlGroup8 = (RelativeLayout) rowView.findViewById(R.id.rlGroup8);
            holder.ivThumbnail8 = (ImageView) rowView.findViewById(R.id.ivThumbnail8);
            holder.tvTitle8 = (TextView) rowView.findViewById(R.id.tvTitle8);
            holder.tvAuthor8 = (TextView) rowView.findViewById(R.id.tvAuthor8);
            holder.ivLove8 = (ImageView) rowView.findViewById(R.id.ivLove8);
            holder.ivMore8 = (ImageView) rowView.findViewById(R.id.ivMore8);
            holder.tvDescription8 = (TextView) rowView.findViewById(R.id.tvDescription8);

            holder.rlGroup9 = (RelativeLayout) rowView.findViewById(R.id.rlGroup9);
            holder.ivThumbnail9 = (ImageView) rowView.findViewById(R.id.ivThumbnail9);
            holder.tvTitle9 = (TextView) rowView.findViewById(R.id.tvTitle9);
            holder.tvAuthor9 = (TextView) rowView.findViewById(R.id.tvAuthor9);
            holder.ivLove9 = (ImageView) rowView.findViewById(R.id.ivLove9);
            holder.ivMore9 = (ImageView) rowView.findViewById(R.id.ivMore9);
            holder.tvDescription9 = (TextView) rowView.findViewById(R.id.tvDescription9);
            rowView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) rowView.getTag();

        // Each cell k (0-based) shows item position*9+k if that index exists, otherwise the cell
        // is set GONE. The GONE branch matters for recycled rows: without it, the short last row
        // (e.g. row 2 of 20 items, cells 3 to 9) would keep showing the previous row's items.
        if (position * 9 < videoGroupInfoList.size()) {
            holder.rlGroup1.setVisibility(View.VISIBLE);
            final int mediaIndex = position * 9;
            setMediaData(holder.rlGroup1, holder.tvTitle1, holder.tvAuthor1, holder.ivThumbnail1, holder.ivLove1, holder.ivMore1, holder.tvDescription1, mediaIndex);
        } else
            holder.rlGroup1.setVisibility(View.GONE);

        if (position * 9 + 1 < videoGroupInfoList.size()) {
            holder.rlGroup2.setVisibility(View.VISIBLE);
            final int mediaIndex = position * 9 + 1;
            setMediaData(holder.rlGroup2, holder.tvTitle2, holder.tvAuthor2, holder.ivThumbnail2, holder.ivLove2, holder.ivMore2, holder.tvDescription2, mediaIndex);
        } else
            holder.rlGroup2.setVisibility(View.GONE);

        if (position * 9 + 2 < videoGroupInfoList.size()) {
            holder.rlGroup3.setVisibility(View.VISIBLE);
            final int mediaIndex = position * 9 + 2;
            setMediaData(holder.rlGroup3, holder.tvTitle3, holder.tvAuthor3, holder.ivThumbnail3, holder.ivLove3, holder.ivMore3, holder.tvDescription3, mediaIndex);
        } else
            holder.rlGroup3.setVisibility(View.GONE);

        if (position * 9 + 3 < videoGroupInfoList.size()) {
            holder.rlGroup4.setVisibility(View.VISIBLE);
            final int mediaIndex = position * 9 + 3;
            setMediaData(holder.rlGroup4, holder.tvTitle4, holder.tvAuthor4, holder.ivThumbnail4, holder.ivLove4, holder.ivMore4, holder.tvDescription4, mediaIndex);
        } else
            holder.rlGroup4.setVisibility(View.GONE);

        if (position * 9 + 4 < videoGroupInfoList.size()) {
            holder.rlGroup5.setVisibility(View.VISIBLE);
            final int mediaIndex = position * 9 + 4;
            setMediaData(holder.rlGroup5, holder.tvTitle5, holder.tvAuthor5, holder.ivThumbnail5, holder.ivLove5, holder.ivMore5, holder.tvDescription5, mediaIndex);
        } else
            holder.rlGroup5.setVisibility(View.GONE);


        if (position * 9 + 5 < videoGroupInfoList.size()) {
            holder.rlGroup6.setVisibility(View.VISIBLE);
            final int mediaIndex = position * 9 + 5;
            setMediaData(holder.rlGroup6, holder.tvTitle6, holder.tvAuthor6, holder.ivThumbnail6, holder.ivLove6, holder.ivMore6, holder.tvDescription6, mediaIndex);
        } else
            holder.rlGroup6.setVisibility(View.GONE);

        if (position * 9 + 6 < videoGroupInfoList.size()) {
            holder.rlGroup7.setVisibility(View.VISIBLE);
            final int mediaIndex = position * 9 + 6;
            setMediaData(holder.rlGroup7, holder.tvTitle7, holder.tvAuthor7, holder.ivThumbnail7, holder.ivLove7, holder.ivMore7, holder.tvDescription7, mediaIndex);
        } else
            holder.rlGroup7.setVisibility(View.GONE);

        if (position * 9 + 7 < videoGroupInfoList.size()) {
            holder.rlGroup8.setVisibility(View.VISIBLE);
            final int mediaIndex = position * 9 + 7;
            setMediaData(holder.rlGroup8, holder.tvTitle8, holder.tvAuthor8, holder.ivThumbnail8, holder.ivLove8, holder.ivMore8, holder.tvDescription8, mediaIndex);
        } else
            holder.rlGroup8.setVisibility(View.GONE);

        if (position * 9 + 8 < videoGroupInfoList.size()) {
            holder.rlGroup9.setVisibility(View.VISIBLE);
            final int mediaIndex = position * 9 + 8;
            setMediaData(holder.rlGroup9, holder.tvTitle9, holder.tvAuthor9, holder.ivThumbnail9, holder.ivLove9, holder.ivMore9, holder.tvDescription9, mediaIndex);
        } else
            holder.rlGroup9.setVisibility(View.GONE);
        return rowView;
    }


    /**
     * Binds one cell to the item at mediaIndex and replaces its click handlers. Handlers are set
     * on every bind, so a recycled cell never keeps acting on the item it showed before.
     */
    private void setMediaData(final RelativeLayout rlLayout, final TextView tvTitle, final TextView tvAuthor, final ImageView ivThumbnail, final ImageView ivLove, final ImageView ivMore, final TextView tvDescription, int mediaIndex) {
        // Final copy of the index, captured by the "more" handler to set clickPopupPos.
        final int position = mediaIndex;
        final MediaInfo mediaInfo = videoGroupInfoList.get(mediaIndex);
        // Text posts show their description in place of a thumbnail. Both visibilities are set in
        // each branch because recycled cells may have held the other kind.
        if (mediaInfo.fileType.equals("text-post")) {
            tvDescription.setVisibility(View.VISIBLE);
            ivThumbnail.setVisibility(View.GONE);
            tvDescription.setText(mediaInfo.description);
        } else {
            tvDescription.setVisibility(View.GONE);
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A missing or empty thumbnail URL uses the item_video drawable directly. Otherwise
            // the same drawable is passed to Utils.setNetworkImage along with the URL.
            if (mediaInfo.thumbnail != null && !mediaInfo.thumbnail.isEmpty()) {
                Utils.setNetworkImage(ivThumbnail, mediaInfo.thumbnail, R.drawable.item_video, Utils.SHAPE_CROP, tag);
            } else
                ivThumbnail.setImageResource(R.drawable.item_video);
        }
        tvTitle.setText(mediaInfo.title);
        tvAuthor.setText(mediaInfo.uploader);

        // Play lists are built at tap time from the current list and queue. They are handed to the
        // next screen through DataResult, while the intent carries only the logged-in user and the
        // start index under "play_pos".
        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaInfo.fileType.equals("video")) {
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    intent.putExtra("user_info", activity.getLoginUser());
                    int mediaIndex = 0;
                    // With a non-empty queue, the tapped video plays first, followed by the queued
                    // items in queue order, so the start index stays 0.
                    if (sectView.videoQueue.size() > 0) {
                        ArrayList<MediaInfo> currentInfoList = new ArrayList<>();
                        currentInfoList.add(mediaInfo);
                        for (MediaInfo value : sectView.videoQueue)
                            currentInfoList.add(value);
                        DataResult.getInstance().setMediaData(currentInfoList);
                        intent.putExtra("play_pos", mediaIndex);
                    } else {
                        // With an empty queue, only videos from this adapter's list are played,
                        // starting at the tapped item's index within that filtered list. For
                        // example, tapping the third item when the first is a text post gives
                        // index 1. If indexOf finds no match, playback starts at 0.
                        ArrayList<MediaInfo> currentInfoList = new ArrayList<>();
                        for (MediaInfo value : videoGroupInfoList)
                            if (value.fileType.equals("video"))
                                currentInfoList.add(value);
                        mediaIndex = currentInfoList.indexOf(mediaInfo);
                        if (mediaIndex < 0)
                            mediaIndex = 0;
                        DataResult.getInstance().setMediaData(currentInfoList);
                        intent.putExtra("play_pos", mediaIndex);
                    }
                    // The queue is emptied as soon as it is handed off, in both branches, so it is
                    // consumed by one launch.
                    sectView.videoQueue.clear();
                    activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
                } else {
                    // Every item that is not a video, text posts included, goes to the gallery,
                    // opened at the tapped item's position within that filtered list (0 if not
                    // found). The same request code as the player is used.
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    ArrayList<MediaInfo> currentInfoList = new ArrayList<>();
                    for (MediaInfo value : videoGroupInfoList)
                        if (!value.fileType.equals("video"))
                            currentInfoList.add(value);

                    int mediaIndex = currentInfoList.indexOf(mediaInfo);
                    if (mediaIndex < 0)
                        mediaIndex = 0;
                    DataResult.getInstance().setMediaData(currentInfoList);
                    intent.putExtra("user_info", activity.getLoginUser());
                    intent.putExtra("play_pos", mediaIndex);
                    activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
                }
            }
        });

        // Like and "more" buttons appear only when options are enabled. The "more" button is also
        // hidden when the popup for this item would have no rows.
        if (bShowOption) {
            ivLove.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
            if (checkPopupEmpty(mediaInfo))
                ivMore.setVisibility(View.GONE);
            else
                ivMore.setVisibility(View.VISIBLE);

            // The heart icon reflects likeFlag at bind time. A tap delegates to sectView.likeMedia
            // and does not change the icon here.
            if (mediaInfo.likeFlag)
                ivLove.setImageResource(R.drawable.love);
            else
                ivLove.setImageResource(R.drawable.love_blank);
            ivLove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sectView.likeMedia(mediaInfo);
                }
            });
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list index is stored before showPopup runs, because both showPopup and
                    // the popup's handlers read the item through clickPopupPos.
                    clickPopupPos = position;
                    showPopup(v);
                }
            });
        } else {
            ivLove.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the seven views of each of the nine cells; the suffix digit k matches the cell bound
     * to list index position*9+k-1.
     */
    private static class ViewHolder {
        private RelativeLayout rlGroup1;
        private ImageView ivThumbnail1;
        private TextView tvTitle1;
        private TextView tvAuthor1;
        private ImageView ivLove1;
        private ImageView ivMore1;
        private TextView tvDescription1;

        private RelativeLayout rlGroup2;
        private ImageView ivThumbnail2;
        private TextView tvTitle2;
        private TextView tvAuthor2;
        private ImageView ivLove2;
        private ImageView ivMore2;
        private TextView tvDescription2;

        private RelativeLayout rlGroup3;
        private ImageView ivThumbnail3;
        private TextView tvTitle3;
        private TextView tvAuthor3;
        private ImageView ivLove3;
        private ImageView ivMore3;
        private TextView tvDescription3;

        private RelativeLayout rlGroup4;
        private ImageView ivThumbnail4;
        private TextView tvTitle4;
        private TextView tvAuthor4;
        private ImageView ivLove4;
        private ImageView ivMore4;
        private TextView tvDescription4;

        private RelativeLayout rlGroup5;
        private ImageView ivThumbnail5;
        private TextView tvTitle5;
        private TextView tvAuthor5;
        private ImageView ivLove5;
        private ImageView ivMore5;
        private TextView tvDescription5;

        private RelativeLayout rlGroup6;
        private ImageView ivThumbnail6;
        private TextView tvTitle6;
        private TextView tvAuthor6;
        private ImageView ivLove6;
        private ImageView ivMore6;
        private TextView tvDescription6;

        private RelativeLayout rlGroup7;
        private ImageView ivThumbnail7;
        private TextView tvTitle7;
        private TextView tvAuthor7;
        private ImageView ivLove7;
        private ImageView ivMore7;
        private TextView tvDescription7;

        private RelativeLayout rlGroup8;
        private ImageView ivThumbnail8;
        private TextView tvTitle8;
        private TextView tvAuthor8;
        private ImageView ivLove8;
        private ImageView ivMore8;
        private TextView tvDescription8;

        private RelativeLayout rlGroup9;
        private ImageView ivThumbnail9;
        private TextView tvTitle9;
        private TextView tvAuthor9;
        private ImageView ivLove9;
        private ImageView ivMore9;
        private TextView tvDescription9;

    }
}
