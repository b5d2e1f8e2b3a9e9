/*
 * Shows a media list as swipeable pages of nine tiles, and adds a bubble popup menu with actions
 * for each tile. Each page inflates a nine-slot layout and fills its slots from the list through
 * setMediaData; slots past the end of the list are hidden. Tapping a tile opens the gallery at
 * that item. Tapping a tile's more icon first records the item's absolute list index in
 * clickPopupPos, then calls showPopup. showPopup reshapes a single popup that initPopup builds
 * once, and every popup handler reads the item back through that index. The adapter holds the
 * caller's list by reference, and all tiles share the popup, its index and sectView.
 */
package com.prirerel.android.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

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

public class MediaGroup9Adapter extends PagerAdapter {

    private BaseActivity activity;
    private ArrayList<MediaInfo> videoGroupInfoList;
    private LayoutInflater inflater;

    private SectView sectView;
    /**
     * One popup window serves every tile on every page; showPopup reconfigures its rows before
     * each display.
     */
    PopupWindow popupWindow;
    /**
     * When false, setMediaData hides the love, flag and more icons, so the popup can never be
     * opened from this adapter.
     */
    boolean bShowOption = false;
    /**
     * Switches the report row to a dispute row, both its label and its action, and changes the
     * visibility rules in checkPopupEmpty and showPopup.
     */
    boolean bOwner = false;
    /**
     * Absolute index into videoGroupInfoList, not a slot index within a page; for example, the
     * fourth tile on page 2 is 2 * 9 + 3 = 21. Written by the more-icon click, then read by
     * showPopup and by all popup handlers.
     */
    int clickPopupPos = 0;
    BubbleLayout bubbleLayout;
    /**
     * Passed with every image request to Utils.setNetworkImage.
     */
    String tag;

    /**
     * The list is stored by reference, so later changes by the caller show up after
     * notifyDataSetChanged.
     */
    public MediaGroup9Adapter(BaseActivity activity, ArrayList<MediaInfo> videoList, SectView sectView, boolean bShowOption, boolean bOwner, String tag) {
        this.activity = activity;
        this.sectView = sectView;
        this.videoGroupInfoList = videoList;
        this.inflater = LayoutInflater.from(activity);
        this.bShowOption = bShowOption;
        this.bOwner = bOwner;
        this.tag = tag;
        // Runs last because it reads activity and bOwner, which must already be assigned; the
        // report or dispute label is fixed at this point.
        initPopup();
    }

    /**
     * Inflates the bubble layout once, wraps it in the popup window and attaches a click handler
     * to each action row.
     */
    private void initPopup() {
        bubbleLayout = (BubbleLayout) LayoutInflater.from(activity).inflate(R.layout.popup_more, null);
        popupWindow = BubblePopupHelper.create(activity, bubbleLayout);
        LinearLayout llAddQueue = (LinearLayout) bubbleLayout.findViewById(R.id.llAddQueue);
        LinearLayout llReport = (LinearLayout) bubbleLayout.findViewById(R.id.llReport);
        LinearLayout llFollow = (LinearLayout) bubbleLayout.findViewById(R.id.llFollow);
        LinearLayout llShare = (LinearLayout) bubbleLayout.findViewById(R.id.llShare);

        TextView tvReport = (TextView) bubbleLayout.findViewById(R.id.tvReport);
        // Owners see a dispute label in place of report, matching the branch in the report handler
        // below.
        if (bOwner == true) {
            tvReport.setText(activity.getString(R.string.dispute));
        } else {
            tvReport.setText(activity.getString(R.string.report));
        }

        llAddQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the item to the shared sectView queue; showPopup hides this row for
                // non-video items and for items the queue already contains.
                MediaInfo mediaInfo = videoGroupInfoList.get(clickPopupPos);
                sectView.videoQueue.add(mediaInfo);
                popupWindow.dismiss();
            }
        });

        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaInfo = videoGroupInfoList.get(clickPopupPos);
                // Owners dispute the item and everyone else reports it; the same sectView is
                // passed along either way.
                if (bOwner == true) {
                    activity.disputeMedia(sectView, mediaInfo);
                } else {
                    activity.reportMedia(sectView, mediaInfo);
                }
                popupWindow.dismiss();
            }
        });

        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaInfo = videoGroupInfoList.get(clickPopupPos);
                // Three outcomes that match the label showPopup puts on tvFollow: followed with no
                // artist id opens a message to the uploader, followed with an artist id unfollows,
                // and not followed follows. A null id, an empty id and the literal text "null" all
                // count as no artist id.
                if (activity.containInFollowing(mediaInfo)) {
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

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaInfo = videoGroupInfoList.get(clickPopupPos);
                popupWindow.dismiss();
            }

        });
    }

    /**
     * Decides whether the more icon is hidden for an item. The check starts from the add-queue
     * rule: true for non-video or already-queued items. An owner viewing a flagged item, or a
     * non-owner viewing an item uploaded by someone else, forces false. Example: a non-owner, a
     * queued video and the login user's own upload give true, so the icon is hidden.
     */
    private boolean checkPopupEmpty(MediaInfo mediaInfo) {
        boolean  bEmpty = true;
        // Same test that showPopup uses to hide the add-queue row.
        if (!mediaInfo.fileType.equals("video") || (sectView.videoQueue.size() > 0 && sectView.videoQueue.contains(mediaInfo))) {
            bEmpty = true;
        } else {
            bEmpty = false;
        }

        if (bOwner == true) {
            if (mediaInfo.flag == true) {
                bEmpty = false;
            }
        } else {
            if (mediaInfo.uploader == null || !mediaInfo.uploader.equals(activity.getLoginUser().userId)) {
                bEmpty = false;
            }
        }
        return bEmpty;
    }

    /**
     * Shows or hides each row for the chosen item and sets the follow label. It then places the
     * popup above the anchor, with its right edge lined up with the anchor's right edge.
     */
    private void showPopup(View anchor) {
        MediaInfo mediaInfo = videoGroupInfoList.get(clickPopupPos);
        // Width and the height of one row each include padding on both sides.
        int popupWidth = activity.getResources().getDimensionPixelSize(R.dimen.popup_width) + activity.getResources().getDimensionPixelSize(R.dimen.xsmall_padding) * 2;
        int popupOneHeight = activity.getResources().getDimensionPixelSize(R.dimen.item_img_size) + activity.getResources().getDimensionPixelSize(R.dimen.xsmall_padding) * 2;
        // The starting height holds four rows (queue, follow, report, share); one row height is
        // subtracted for each row hidden below. Example: rows of 40px plus 2 * 4px padding give
        // 48px each, so the start is 192px; with share and queue hidden the height ends at 96px.
        int popupHeight = popupOneHeight * 4;

        // Add queue.
        if (!mediaInfo.fileType.equals("video") || (sectView.videoQueue.size() > 0 && sectView.videoQueue.contains(mediaInfo))) {
            bubbleLayout.findViewById(R.id.llAddQueue).setVisibility(View.GONE);
            bubbleLayout.findViewById(R.id.llAddQueueSeparator).setVisibility(View.GONE);
            popupHeight -= popupOneHeight;
        } else {
            bubbleLayout.findViewById(R.id.llAddQueue).setVisibility(View.VISIBLE);
            bubbleLayout.findViewById(R.id.llAddQueueSeparator).setVisibility(View.VISIBLE);
        }

        // Follow.
        if (mediaInfo.uploader == null || !mediaInfo.uploader.equals(activity.getLoginUser().userId)) {
            bubbleLayout.findViewById(R.id.llFollow).setVisibility(View.VISIBLE);
            bubbleLayout.findViewById(R.id.llFollowSeparator).setVisibility(View.VISIBLE);
        } else {
            bubbleLayout.findViewById(R.id.llFollow).setVisibility(View.GONE);
            bubbleLayout.findViewById(R.id.llFollowSeparator).setVisibility(View.GONE);
            popupHeight -= popupOneHeight;
        }

        // Report dispute.
        if (bOwner == true) {
            if (mediaInfo.flag == true) {
                bubbleLayout.findViewById(R.id.llReport).setVisibility(View.VISIBLE);
            } else {
                bubbleLayout.findViewById(R.id.llReport).setVisibility(View.GONE);
                popupHeight -= popupOneHeight;
            }
        } else {
            if ((mediaInfo.uploader != null && mediaInfo.uploader.equals(activity.getLoginUser().userId)) ||
                    mediaInfo.flag == true) {
                bubbleLayout.findViewById(R.id.llReport).setVisibility(View.GONE);
                popupHeight -= popupOneHeight;
            } else {
                bubbleLayout.findViewById(R.id.llReport).setVisibility(View.VISIBLE);
            }
        }

        // Share.
        bubbleLayout.findViewById(R.id.llShareSeparator).setVisibility(View.GONE);
        bubbleLayout.findViewById(R.id.llShare).setVisibility(View.GONE);
        popupHeight -= popupOneHeight;

        // With the report row gone, a lone remaining queue row or lone follow row would end in a
        // trailing separator, so that row's separator is hidden too.
        if (bubbleLayout.findViewById(R.id.llReport).getVisibility() == View.GONE) {
            if (bubbleLayout.findViewById(R.id.llAddQueue).getVisibility() == View.VISIBLE &&
                    bubbleLayout.findViewById(R.id.llFollow).getVisibility() == View.GONE) {
                bubbleLayout.findViewById(R.id.llAddQueueSeparator).setVisibility(View.GONE);
            } else if (bubbleLayout.findViewById(R.id.llFollow).getVisibility() == View.VISIBLE &&
                    bubbleLayout.findViewById(R.id.llAddQueue).getVisibility() == View.GONE) {
                bubbleLayout.findViewById(R.id.llFollowSeparator).setVisibility(View.GONE);
            }
        }

        // Text follow, message.
        TextView tvFollow = (TextView) bubbleLayout.findViewById(R.id.tvFollow);
        // Uses the same three-way test as the follow handler, so the label always names the action
        // a tap will take.
        if (activity.containInFollowing(mediaInfo)) {
            if (mediaInfo.artistId == null || mediaInfo.artistId.equals("null") || mediaInfo.artistId.isEmpty()) {
                tvFollow.setText(activity.getString(R.string.message));
            } else {
                tvFollow.setText(activity.getString(R.string.unfollow));
            }
        } else {
            tvFollow.setText(activity.getString(R.string.follow));
        }

        // getLocationInWindow gives the anchor's top-left corner in window coordinates. Example:
        // an anchor at (600, 900) that is 48 by 48, with a popup 200 wide and 96 high, gives x =
        // 600 + 48 - 200 = 448 and y = 900 - 48 - 96 = 756, so the popup's bottom sits one anchor
        // height above the anchor.
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - popupWidth, location[1] - anchor.getHeight() - popupHeight);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView done in instantiateItem; the key object is the page view itself.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Ceiling of size / 9. Example: 20 items give 2 + 1 = 3 pages, 18 give 2, and an empty
        // list gives 0.
        return videoGroupInfoList.size() / 9 + (videoGroupInfoList.size() % 9 > 0 ? 1 : 0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Not attached here, because the page is added to the container explicitly further down.
        View itemLayout = inflater.inflate(R.layout.item_group_media_9, container, false);

        RelativeLayout rlGroup1 = (RelativeLayout) itemLayout.findViewById(R.id.rlGroup1);
        ImageView ivThumbnail1 = (ImageView) itemLayout.findViewById(R.id.ivThumbnail1);
        TextView tvTitle1 = (TextView) itemLayout.findViewById(R.id.tvTitle1);
        TextView tvAuthor1 = (TextView) itemLayout.findViewById(R.id.tvAuthor1);
        ImageView ivPhoto1 = (ImageView) itemLayout.findViewById(R.id.ivPhoto1);
        ImageView ivLove1 = (ImageView) itemLayout.findViewById(R.id.ivLove1);
        ImageView ivFlag1 = (ImageView) itemLayout.findViewById(R.id.ivFlag1);
        ImageView ivMore1 = (ImageView) itemLayout.findViewById(R.id.ivMore1);
        TextView tvDescription1 = (TextView) itemLayout.findViewById(R.id.tvDescription1);

        RelativeLayout rlGroup2 = (RelativeLayout) itemLayout.findViewById(R.id.rlGroup2);
        ImageView ivThumbnail2 = (ImageView) itemLayout.findViewById(R.id.ivThumbnail2);
        TextView tvTitle2 = (TextView) itemLayout.findViewById(R.id.tvTitle2);
        TextView tvAuthor2 = (TextView) itemLayout.findViewById(R.id.tvAuthor2);
        ImageView ivPhoto2 = (ImageView) itemLayout.findViewById(R.id.ivPhoto2);
        ImageView ivLove2 = (ImageView) itemLayout.findViewById(R.id.ivLove2);
        ImageView ivFlag2 = (ImageView) itemLayout.findViewById(R.id.ivFlag2);
        ImageView ivMore2 = (ImageView) itemLayout.findViewById(R.id.ivMore2);
        TextView tvDescription2 = (TextView) itemLayout.findViewById(R.id.tvDescription2);

        RelativeLayout rlGroup3 = (RelativeLayout) itemLayout.findViewById(R.id.rlGroup3);
        ImageView ivThumbnail3 = (ImageView) itemLayout.findViewById(R.id.ivThumbnail3);
        TextView tvTitle3 = (TextView) itemLayout.findViewById(R.id.tvTitle3);
        TextView tvAuthor3 = (TextView) itemLayout.findViewById(R.id.tvAuthor3);
        ImageView ivPhoto3 = (ImageView) itemLayout.findViewById(R.id.ivPhoto3);
        ImageView ivLove3 = (ImageView) itemLayout.findViewById(R.id.ivLove3);
        ImageView ivFlag3 = (ImageView) itemLayout.findViewById(R.id.ivFlag3);
        ImageView ivMore3 = (ImageView) itemLayout.findViewById(R.id.ivMore3);
        TextView tvDescription3 = (TextView) itemLayout.findViewById(R.id.tvDescription3);

        RelativeLayout rlGroup4 = (RelativeLayout) itemLayout.findViewById(R.id.rlGroup4);
        ImageView ivThumbnail4 = (ImageView) itemLayout.findViewById(R.id.ivThumbnail4);
        TextView tvTitle4 = (TextView) itemLayout.findViewById(R.id.tvTitle4);
        TextView tvAuthor4 = (TextView) itemLayout.findViewById(R.id.tvAuthor4);
        ImageView ivPhoto4 = (ImageView) itemLayout.findViewById(R.id.ivPhoto4);
        ImageView ivLove4 = (ImageView) itemLayout.findViewById(R.id.ivLove4);
        ImageView ivFlag4 = (ImageView) itemLayout.findViewById(R.id.ivFlag4);
        ImageView ivMore4 = (ImageView) itemLayout.findViewById(R.id.ivMore4);
        TextView tvDescription4 = (TextView) itemLayout.findViewById(R.id.tvDescription4);

        RelativeLayout rlGroup5 = (RelativeLayout) itemLayout.findViewById(R.id.rlGroup5);
        ImageView ivThumbnail5 = (ImageView) itemLayout.findViewById(R.id.ivThumbnail5);
        TextView tvTitle5 = (TextView) itemLayout.findViewById(R.id.tvTitle5);
        TextView tvAuthor5 = (TextView) itemLayout.findViewById(R.id.tvAuthor5);
        ImageView ivPhoto5 = (ImageView) itemLayout.findViewById(R.id.ivPhoto5);
        ImageView ivLove5 = (ImageView) itemLayout.findViewById(R.id.ivLove5);
        ImageView ivFlag5 = (ImageView) itemLayout.findViewById(R.id.ivFlag5);
        ImageView ivMore5 = (ImageView) itemLayout.findViewById(R.id.ivMore5);
        TextView tvDescription5 = (TextView) itemLayout.findViewById(R.id.tvDescription5);

        RelativeLayout rlGroup6 = (RelativeLayout) itemLayout.findViewById(R.id.rlGroup6);
        ImageView ivThumbnail6 = (ImageView) itemLayout.findViewById(R.id.ivThumbnail6);
        TextView tvTitle6 = (TextView) itemLayout.findViewById(R.id.tvTitle6);
        TextView tvAuthor6 = (TextView) itemLayout.findViewById(R.id.tvAuthor6);
        ImageView ivPhoto6 = (ImageView) itemLayout.findViewById(R.id.ivPhoto6);
        ImageView ivLove6 = (ImageView) itemLayout.findViewById(R.id.ivLove6);
        ImageView ivFlag6 = (ImageView) itemLayout.findViewById(R.id.ivFlag6);
        ImageView ivMore6 = (ImageView) itemLayout.findViewById(R.id.ivMore6);
        TextView tvDescription6 = (TextView) itemLayout.findViewById(R.id.tvDescription6);

        RelativeLayout rlGroup7 = (RelativeLayout) itemLayout.findViewById(R.id.rlGroup7);
        ImageView ivThumbnail7 = (ImageView) itemLayout.findViewById(R.id.ivThumbnail7);
        TextView tvTitle7 = (TextView) itemLayout.findViewById(R.id.tvTitle7);
        TextView tvAuthor7 = (TextView) itemLayout.findViewById(R.id.tvAuthor7);
        ImageView ivPhoto7 = (ImageView) itemLayout.findViewById(R.id.ivPhoto7);
        ImageView ivLove7 = (ImageView) itemLayout.findViewById(R.id.ivLove7);
        ImageView ivFlag7 = (ImageView) itemLayout.findViewById(R.id.ivFlag7);
        ImageView ivMore7 = (ImageView) itemLayout.findViewById(R.id.ivMore7);
        TextView tvDescription7 = (TextView) itemLayout.findViewById(R.id.tvDescription7);

        RelativeLayout rlGroup8 = (RelativeLayout) itemLayout.findViewById(R.id.rlGroup8);
        ImageView ivThumbnail8 = (ImageView) itemLayout.findViewById(R.id.ivThumbnail8);
        TextView tvTitle8 = (TextView) itemLayout.findViewById(R.id.tvTitle8);
        TextView tvAuthor8 = (TextView) itemLayout.findViewById(R.id.tvAuthor8);
        ImageView ivPhoto8 = (ImageView) itemLayout.findViewById(R.id.ivPhoto8);
        ImageView ivLove8 = (ImageView) itemLayout.findViewById(R.id.ivLove8);
        ImageView ivFlag8 = (ImageView) itemLayout.findViewById(R.id.ivFlag8);
        ImageView ivMore8 = (ImageView) itemLayout.findViewById(R.id.ivMore8);
        TextView tvDescription8 = (TextView) itemLayout.findViewById(R.id.tvDescription8);

        RelativeLayout rlGroup9 = (RelativeLayout) itemLayout.findViewById(R.id.rlGroup9);
        ImageView ivThumbnail9 = (ImageView) itemLayout.findViewById(R.id.ivThumbnail9);
        TextView tvTitle9 = (TextView) itemLayout.findViewById(R.id.tvTitle9);
        TextView tvAuthor9 = (TextView) itemLayout.findViewById(R.id.tvAuthor9);
        ImageView ivPhoto9 = (ImageView) itemLayout.findViewById(R.id.ivPhoto9);
        ImageView ivLove9 = (ImageView) itemLayout.findViewById(R.id.ivLove9);
        ImageView ivFlag9 = (ImageView) itemLayout.findViewById(R.id.ivFlag9);
        ImageView ivMore9 = (ImageView) itemLayout.findViewById(R.id.ivMore9);
        TextView tvDescription9 = (TextView) itemLayout.findViewById(R.id.tvDescription9);

        // Page p covers list indices p * 9 through p * 9 + 8. Each slot is filled only when its
        // index is inside the list. Example: page 2 of a 20-item list shows slots 1 and 2 (indices
        // 18 and 19) and hides the other seven.
        final int firstPos = position * 9;
        if (firstPos < videoGroupInfoList.size()) {
            rlGroup1.setVisibility(View.VISIBLE);
            setMediaData(rlGroup1, tvTitle1, tvAuthor1, ivPhoto1, ivThumbnail1, ivLove1, ivFlag1, ivMore1, tvDescription1, firstPos);
        } else {
            rlGroup1.setVisibility(View.GONE);
        }

        int secondPos = firstPos + 1;
        if (secondPos < videoGroupInfoList.size()) {
            rlGroup2.setVisibility(View.VISIBLE);
            setMediaData(rlGroup2, tvTitle2, tvAuthor2, ivPhoto2, ivThumbnail2, ivLove2, ivFlag2, ivMore2, tvDescription2, secondPos);
        } else {
            rlGroup2.setVisibility(View.GONE);
        }

        int thirdPos = firstPos + 2;
        if (thirdPos < videoGroupInfoList.size()) {
            rlGroup3.setVisibility(View.VISIBLE);
            setMediaData(rlGroup3, tvTitle3, tvAuthor3, ivPhoto3, ivThumbnail3, ivLove3, ivFlag3, ivMore3, tvDescription3, thirdPos);
        } else {
            rlGroup3.setVisibility(View.GONE);
        }

        int fourthPos = firstPos + 3;
        if (fourthPos < videoGroupInfoList.size()) {
            rlGroup4.setVisibility(View.VISIBLE);
            setMediaData(rlGroup4, tvTitle4, tvAuthor4, ivPhoto4, ivThumbnail4, ivLove4, ivFlag4, ivMore4, tvDescription4, fourthPos);
        } else {
            rlGroup4.setVisibility(View.GONE);
        }

        int fifthPos = firstPos + 4;
        if (fifthPos < videoGroupInfoList.size()) {
            rlGroup5.setVisibility(View.VISIBLE);
            setMediaData(rlGroup5, tvTitle5, tvAuthor5, ivPhoto5, ivThumbnail5, ivLove5, ivFlag5, ivMore5, tvDescription5, fifthPos);
        } else {
            rlGroup5.setVisibility(View.GONE);
        }

        int sixthPos = firstPos + 5;
        if (sixthPos < videoGroupInfoList.size()) {
            rlGroup6.setVisibility(View.VISIBLE);
            setMediaData(rlGroup6, tvTitle6, tvAuthor6, ivPhoto6, ivThumbnail6, ivLove6, ivFlag6, ivMore6, tvDescription6, sixthPos);
        } else {
            rlGroup6.setVisibility(View.GONE);
        }

        int seventhPos = firstPos + 6;
        if (seventhPos < videoGroupInfoList.size()) {
            rlGroup7.setVisibility(View.VISIBLE);
            setMediaData(rlGroup7, tvTitle7, tvAuthor7, ivPhoto7, ivThumbnail7, ivLove7, ivFlag7, ivMore7, tvDescription7, seventhPos);
        } else {
            rlGroup7.setVisibility(View.GONE);
        }

        int eightPos = firstPos + 7;
        if (eightPos < videoGroupInfoList.size()) {
            rlGroup8.setVisibility(View.VISIBLE);
            setMediaData(rlGroup8, tvTitle8, tvAuthor8, ivPhoto8, ivThumbnail8, ivLove8, ivFlag8, ivMore8, tvDescription8, eightPos);
        } else {
            rlGroup8.setVisibility(View.GONE);
        }

        int ninePos = firstPos + 8;
        if (ninePos < videoGroupInfoList.size()) {
            rlGroup9.setVisibility(View.VISIBLE);
            setMediaData(rlGroup9, tvTitle9, tvAuthor9, ivPhoto9, ivThumbnail9, ivLove9, ivFlag9, ivMore9, tvDescription9, ninePos);
        } else {
            rlGroup9.setVisibility(View.GONE);
        }

        // The page view is added to the pager and also returned as the key object that
        // isViewFromObject compares against.
        container.addView(itemLayout, 0);

        return itemLayout;
    }

    /**
     * Binds one list item, at absolute index position, to one tile's views and attaches the tile's
     * click handlers.
     */
    private void setMediaData(RelativeLayout rlItem, TextView tvTitle, TextView tvAuthor, ImageView ivPhoto, ImageView ivThumbnail, ImageView ivLove, ImageView ivFlag, ImageView ivMore, TextView tvDescription, final int position) {
        final MediaInfo mediaInfo = videoGroupInfoList.get(position);
        // Text posts show their description in place of a thumbnail. All other types show a
        // thumbnail, with item_video used when the item has no thumbnail URL.
        if (mediaInfo.fileType.equals("text-post")) {
            tvDescription.setVisibility(View.VISIBLE);
            ivThumbnail.setVisibility(View.GONE);

            tvDescription.setText(mediaInfo.description);
        } else {
            tvDescription.setVisibility(View.GONE);
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (mediaInfo.thumbnail != null && !mediaInfo.thumbnail.isEmpty()) {
                Utils.setNetworkImage(ivThumbnail, mediaInfo.thumbnail, R.drawable.item_video, Utils.SHAPE_CROP, tag);
            } else {
                ivThumbnail.setImageResource(R.drawable.item_video);
            }
        }

        // A missing or empty profile picture falls back to the user_icon drawable, with no network
        // request made.
        if (mediaInfo.profilePicture != null && !mediaInfo.profilePicture.isEmpty()) {
            Utils.setNetworkImage(ivPhoto, mediaInfo.profilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, tag);
        } else {
            ivPhoto.setImageResource(R.drawable.user_icon);
        }

        tvTitle.setText(mediaInfo.title);
        tvAuthor.setText(mediaInfo.uploader);

        // Outside the gallery, the whole list is handed over through the DataResult singleton, not
        // as an intent extra, along with the login user and the absolute index. The gallery can
        // therefore start at the tapped item and page through the full list. Inside the gallery,
        // it reloads in place.
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof GalleryActivity) {
                    ((GalleryActivity) activity).reloadGallery(videoGroupInfoList, activity.getLoginUser(),  position);
                } else {
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    DataResult.getInstance().setMediaData(videoGroupInfoList);
                    intent.putExtra("user_info", activity.getLoginUser());
                    intent.putExtra("play_pos", position);
                    activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
                }
            }
        });

        // Icons are made visible first; the checks below then hide the ones that do not apply to
        // this item.
        if (bShowOption == true) {
            ivLove.setVisibility(View.VISIBLE);
            ivFlag.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);

            // Overrides the visibility set just above: the icon stays only when checkPopupEmpty
            // reports at least one relevant row.
            if (checkPopupEmpty(mediaInfo)) {
                 ivMore.setVisibility(View.GONE);
            } else {
                ivMore.setVisibility(View.VISIBLE);
            }

            if (mediaInfo.flag) {
                ivFlag.setVisibility(View.VISIBLE);
            } else {
                ivFlag.setVisibility(View.GONE);
            }

            // The heart image shows the item's like state as it was when this tile was bound.
            if (mediaInfo.likeFlag) {
                ivLove.setImageResource(R.drawable.love);
            } else {
                ivLove.setImageResource(R.drawable.love_blank);
            }

            // The like action is delegated to sectView with the bound item.
            ivLove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sectView.likeMedia(mediaInfo);
                }
            });


            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Must be set before showPopup, because showPopup and the popup handlers look
                    // the item up through this field and not through a parameter.
                    clickPopupPos = position;
                    showPopup(view);
                }
            });
        } else {
            ivLove.setVisibility(View.GONE);
            ivFlag.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key object, so plain equality identifies it.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone on notifyDataSetChanged, so the pager rebuilds all pages from
        // the current list. This matters because adding or removing one item shifts the contents
        // of every later page.
        return POSITION_NONE;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, which pairs with the empty restoreState above.
        return null;
    }
}
