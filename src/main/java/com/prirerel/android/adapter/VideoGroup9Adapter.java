/*
 * Splits a flat list of media items into ViewPager pages of nine tiles each, and binds each tile
 * to a thumbnail, title, artist and a description that starts hidden. The first tap on a thumbnail
 * shows the description. A later tap opens the video player or the gallery, passing a playlist
 * through DataResult and a start index in the intent. One bubble popup is built in the constructor
 * and shared by every tile. Each tile's "more" button writes the tapped item's list index into
 * clickPopupPos before showing the popup, and the popup's row listeners read that index when
 * clicked. The host view's videoQueue is shared state: the popup adds to it, and launching the
 * player consumes it and then clears it.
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
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.util.DataResult;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.SectView;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;

import java.util.ArrayList;

/**
 * Page p covers list indices 9p through 9p+8. getCount, instantiateItem and setMediaData all rely
 * on this fixed group size of nine.
 */
public class VideoGroup9Adapter extends PagerAdapter {

    /**
     * The host activity supplies the logged-in user, the following checks, reporting and
     * messaging, and it starts the player and gallery activities.
     */
    private BaseActivity activity;

    /**
     * Backing list for every page. Tiles and popup listeners index into it with absolute
     * positions, not positions within a page.
     */
    private ArrayList<MediaInfo> videoGroupInfoList;
    private LayoutInflater inflater;
    /**
     * Owns the videoQueue that the popup fills and the launch code drains, and handles likes from
     * the heart icon.
     */
    private SectView sectView;

    /**
     * Created once by initPopup and reused for every tile. showPopup toggles its rows per item
     * before each display.
     */
    PopupWindow popupWindow;
    BubbleLayout bubbleLayout;
    /**
     * Absolute list index of the item whose "more" button was tapped last. Every popup row
     * listener resolves its item from this value at click time.
     */
    int clickPopupPos = 0;

    /**
     * When false, setMediaData hides both the heart and the "more" icon on every tile, so the
     * popup can never open.
     */
    boolean bShowOption = false;
    /**
     * Passed through unchanged to Utils.setNetworkImage for each thumbnail load.
     */
    String tag;

    /**
     * initPopup runs here, so the shared popup and its listeners exist before any tile can show
     * its "more" button.
     */
    public VideoGroup9Adapter(BaseActivity activity, ArrayList<MediaInfo> videoGroupInfoList, SectView sectView, boolean bShowOption, String tag) {
        this.activity = activity;
        this.sectView = sectView;
        this.videoGroupInfoList = videoGroupInfoList;
        this.inflater = LayoutInflater.from(activity);
        this.bShowOption = bShowOption;
        this.tag = tag;

        initPopup();
    }

    /**
     * POSITION_NONE tells ViewPager that every existing page is stale. After notifyDataSetChanged,
     * all pages are destroyed and rebuilt from the current list, including slot visibility and
     * like icons.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Inflates the bubble layout once and attaches one listener to each of the four rows. Because
     * the listeners look up clickPopupPos only when clicked, the same listeners serve whichever
     * tile opened the popup.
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
            public void onClick(View view) {
                MediaInfo info = videoGroupInfoList.get(clickPopupPos);
                // No duplicate check happens here. showPopup hides this row when the item is
                // already queued or is not a video.
                sectView.videoQueue.add(info);
                popupWindow.dismiss();
            }
        });

        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaInfo info = videoGroupInfoList.get(clickPopupPos);
                activity.reportMedia(sectView, info);
                popupWindow.dismiss();
            }
        });

        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaInfo info = videoGroupInfoList.get(clickPopupPos);
                // Three outcomes, matching the label chosen in showPopup. If the artist is
                // followed and artistId is usable (not null, not the text "null", not empty), the
                // artist is unfollowed. If the artist is followed but has no usable artistId, a
                // message to the uploader is opened instead. Otherwise the artist is followed.
                if(activity.containInFollowing(info)) {
                    if(info.artistId != null && !info.artistId.equals("null") && !info.artistId.isEmpty())
                        activity.deleteFollowing(info);
                    else
                        activity.onProfileMessage(info.uploader);
                }
                else
                    activity.addFollowing(info);
                popupWindow.dismiss();
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaInfo info = videoGroupInfoList.get(clickPopupPos);
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Returns true only when the logged-in user uploaded the item and the item is either not a
     * video or already in the queue. In that case showPopup would hide every row, so the caller
     * hides the "more" icon. Example: the user's own video that is not yet queued gives false, and
     * the popup shows only the add-to-queue row.
     */
    private boolean checkPopupEmpty(MediaInfo info) {
        boolean bRet = false;
        if(!info.fileType.equals("video") || (sectView.videoQueue.size() > 0 && sectView.videoQueue.contains(info)))
            bRet = true;

        // A null uploader, or an uploader other than the logged-in user, always returns false,
        // because the follow and report rows stay visible for such items.
        if(info.uploader != null && info.uploader.equals(activity.getLoginUser().userId))
            return bRet;
        return false;
    }

    /**
     * Sets row visibility for the item at clickPopupPos and computes the popup height from the
     * visible rows, so the popup can be placed above the tapped view before it has been measured.
     */
    private void showPopup(View view) {
        MediaInfo info = videoGroupInfoList.get(clickPopupPos);

        // Width is the popup_width dimension plus xsmall_padding on both sides. The row height is
        // built the same way from item_img_size.
        int popupWidth = activity.getResources().getDimensionPixelSize(R.dimen.popup_width) + activity.getResources().getDimensionPixelSize(R.dimen.xsmall_padding) * 2;
        int popupItemHeight = activity.getResources().getDimensionPixelSize(R.dimen.item_img_size) + activity.getResources().getDimensionPixelSize(R.dimen.xsmall_padding) * 2;
        // Starts from four rows (add to queue, report, follow, share) and subtracts one row height
        // for each row that gets hidden below.
        int popupHeight = popupItemHeight * 4;

        // Uses the same queue test as checkPopupEmpty, negated. The row appears only for a video
        // that is not already queued.
        if(info.fileType.equals("video") && (sectView.videoQueue.size() <= 0 || !sectView.videoQueue.contains(info))) {
            bubbleLayout.findViewById(R.id.llAddQueue).setVisibility(View.VISIBLE);
            bubbleLayout.findViewById(R.id.llAddQueueSeparator).setVisibility(View.VISIBLE);
        }
        else {
            bubbleLayout.findViewById(R.id.llAddQueue).setVisibility(View.GONE);
            bubbleLayout.findViewById(R.id.llAddQueueSeparator).setVisibility(View.GONE);

            popupHeight -= popupItemHeight;
        }

        if(info.uploader != null && info.uploader.equals(activity.getLoginUser().userId)) {
            bubbleLayout.findViewById(R.id.llFollow).setVisibility(View.GONE);
            bubbleLayout.findViewById(R.id.llFollowSeparator).setVisibility(View.GONE);
            bubbleLayout.findViewById(R.id.llReport).setVisibility(View.GONE);

            // Own uploads lose both the follow and report rows, so two row heights are removed.
            popupHeight -= 2 * popupItemHeight;
        }else {
            bubbleLayout.findViewById(R.id.llFollow).setVisibility(View.VISIBLE);
            bubbleLayout.findViewById(R.id.llFollowSeparator).setVisibility(View.VISIBLE);
            bubbleLayout.findViewById(R.id.llReport).setVisibility(View.VISIBLE);
        }

        // Share 없애기
        bubbleLayout.findViewById(R.id.llShareSeparator).setVisibility(View.GONE);
        bubbleLayout.findViewById(R.id.llShare).setVisibility(View.GONE);

        // The share row is hidden for every item, so one row height is always removed. Example:
        // the user's own unqueued video ends at 4 - 2 - 1 = 1 row height.
        popupHeight -= popupItemHeight;

        TextView tvFollow = (TextView) bubbleLayout.findViewById(R.id.tvFollow);

        // The label uses the same artistId test as the follow row's listener, so the text always
        // names the action a click will take.
        if(activity.containInFollowing(info)){
            if(info.artistId != null && !info.artistId.equals("null") && !info.artistId.isEmpty())
                tvFollow.setText(activity.getString(R.string.unfollow));
            else
                tvFollow.setText(activity.getString(R.string.message));
        }else
            tvFollow.setText(activity.getString(R.string.follow));

        // The popup's right edge lines up with the view's right edge, and its top sits popupHeight
        // plus one view height above the view's top. Example: a view at (600, 1000), 48 by 48,
        // with a 300 by 200 popup, opens at (348, 752).
        int[] location = new int[2];
        view.getLocationInWindow(location);

        popupWindow.showAtLocation(view , Gravity.NO_GRAVITY,
                (location[0] + view.getWidth() - popupWidth),
                location[1] - view.getHeight() - popupHeight);
    }


    /**
     * The object passed in is the page view that instantiateItem returned, so it can be removed
     * directly.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    /**
     * Ceiling division by nine. Example: 0 items give 0 pages, 9 items give 1 page and 10 items
     * give 2 pages.
     */
    @Override
    public int getCount() {
        return videoGroupInfoList.size() / 9 + ((videoGroupInfoList.size() % 9 > 0) ? 1 : 0);
    }

    /**
     * Inflates a fresh nine-tile page for every call. Each slot is bound to its item or hidden,
     * depending on whether its index falls inside the list.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly at the end
        // of this method.
        final View view = inflater.inflate(R.layout.item_group_video_9, container, false);

        RelativeLayout rlGroup1 = (RelativeLayout)view.findViewById(R.id.rlGroup1);
        ImageView ivThumbnail1 = (ImageView) view.findViewById(R.id.ivThumbnail1);
        TextView tvTitle1 = (TextView) view.findViewById(R.id.tvTitle1);
        TextView tvAuthor1 = (TextView) view.findViewById(R.id.tvAuthor1);
        ImageView ivLove1 = (ImageView) view.findViewById(R.id.ivLove1);
        ImageView ivMore1 = (ImageView) view.findViewById(R.id.ivMore1);
        TextView tvDescription1 = (TextView) view.findViewById(R.id.tvDescription1);

        RelativeLayout rlGroup2 = (RelativeLayout)view.findViewById(R.id.rlGroup2);
        ImageView ivThumbnail2 = (ImageView) view.findViewById(R.id.ivThumbnail2);
        TextView tvTitle2 = (TextView) view.findViewById(R.id.tvTitle2);
        TextView tvAuthor2 = (TextView) view.findViewById(R.id.tvAuthor2);
        ImageView ivLove2 = (ImageView) view.findViewById(R.id.ivLove2);
        ImageView ivMore2 = (ImageView) view.findViewById(R.id.ivMore2);
        TextView tvDescription2 = (TextView) view.findViewById(R.id.tvDescription2);

        RelativeLayout rlGroup3 = (RelativeLayout)view.findViewById(R.id.rlGroup3);
        ImageView ivThumbnail3 = (ImageView) view.findViewById(R.id.ivThumbnail3);
        TextView tvTitle3 = (TextView) view.findViewById(R.id.tvTitle3);
        TextView tvAuthor3 = (TextView) view.findViewById(R.id.tvAuthor3);
        ImageView ivLove3 = (ImageView) view.findViewById(R.id.ivLove3);
        ImageView ivMore3 = (ImageView) view.findViewById(R.id.ivMore3);
        TextView tvDescription3 = (TextView) view.findViewById(R.id.tvDescription3);

        RelativeLayout rlGroup4 = (RelativeLayout)view.findViewById(R.id.rlGroup4);
        ImageView ivThumbnail4 = (ImageView) view.findViewById(R.id.ivThumbnail4);
        TextView tvTitle4 = (TextView) view.findViewById(R.id.tvTitle4);
        TextView tvAuthor4 = (TextView) view.findViewById(R.id.tvAuthor4);
        ImageView ivLove4 = (ImageView) view.findViewById(R.id.ivLove4);
        ImageView ivMore4 = (ImageView) view.findViewById(R.id.ivMore4);
        TextView tvDescription4 = (TextView) view.findViewById(R.id.tvDescription4);


        RelativeLayout rlGroup5 = (RelativeLayout)view.findViewById(R.id.rlGroup5);
        ImageView ivThumbnail5 = (ImageView) view.findViewById(R.id.ivThumbnail5);
        TextView tvTitle5 = (TextView) view.findViewById(R.id.tvTitle5);
        TextView tvAuthor5 = (TextView) view.findViewById(R.id.tvAuthor5);
        ImageView ivLove5 = (ImageView) view.findViewById(R.id.ivLove5);
        ImageView ivMore5 = (ImageView) view.findViewById(R.id.ivMore5);
        TextView tvDescription5 = (TextView) view.findViewById(R.id.tvDescription5);


        RelativeLayout rlGroup6 = (RelativeLayout)view.findViewById(R.id.rlGroup6);
        ImageView ivThumbnail6 = (ImageView) view.findViewById(R.id.ivThumbnail6);
        TextView tvTitle6 = (TextView) view.findViewById(R.id.tvTitle6);
        TextView tvAuthor6 = (TextView) view.findViewById(R.id.tvAuthor6);
        ImageView ivLove6 = (ImageView) view.findViewById(R.id.ivLove6);
        ImageView ivMore6 = (ImageView) view.findViewById(R.id.ivMore6);
        TextView tvDescription6 = (TextView) view.findViewById(R.id.tvDescription6);


        RelativeLayout rlGroup7 = (RelativeLayout)view.findViewById(R.id.rlGroup7);
        ImageView ivThumbnail7 = (ImageView) view.findViewById(R.id.ivThumbnail7);
        TextView tvTitle7 = (TextView) view.findViewById(R.id.tvTitle7);
        TextView tvAuthor7 = (TextView) view.findViewById(R.id.tvAuthor7);
        ImageView ivLove7 = (ImageView) view.findViewById(R.id.ivLove7);
        ImageView ivMore7 = (ImageView) view.findViewById(R.id.ivMore7);
        TextView tvDescription7 = (TextView) view.findViewById(R.id.tvDescription7);


        RelativeLayout rlGroup8 = (RelativeLayout)view.findViewById(R.id.rlGroup8);
        ImageView ivThumbnail8 = (ImageView) view.findViewById(R.id.ivThumbnail8);
        TextView tvTitle8 = (TextView) view.findViewById(R.id.tvTitle8);
        TextView tvAuthor8 = (TextView) view.findViewById(R.id.tvAuthor8);
        ImageView ivLove8 = (ImageView) view.findViewById(R.id.ivLove8);
        ImageView ivMore8 = (ImageView) view.findViewById(R.id.ivMore8);
        TextView tvDescription8 = (TextView) view.findViewById(R.id.tvDescription8);

        RelativeLayout rlGroup9 = (RelativeLayout)view.findViewById(R.id.rlGroup9);
        ImageView ivThumbnail9 = (ImageView) view.findViewById(R.id.ivThumbnail9);
        TextView tvTitle9 = (TextView) view.findViewById(R.id.tvTitle9);
        TextView tvAuthor9 = (TextView) view.findViewById(R.id.tvAuthor9);
        ImageView ivLove9 = (ImageView) view.findViewById(R.id.ivLove9);
        ImageView ivMore9 = (ImageView) view.findViewById(R.id.ivMore9);
        TextView tvDescription9 = (TextView) view.findViewById(R.id.tvDescription9);

        // Slot k (0 to 8) is shown only when 9·position + k < size. Example: with 10 items, page 1
        // shows slot 1 (index 9) and hides the other eight.
        if(position * 9 < videoGroupInfoList.size()) {
            rlGroup1.setVisibility(View.VISIBLE);
            setMediaData(tvTitle1, tvAuthor1, ivThumbnail1, ivLove1, ivMore1, tvDescription1, position * 9);
        }
        else
            rlGroup1.setVisibility(View.GONE);

        if(position * 9 + 1 < videoGroupInfoList.size()) {
            rlGroup2.setVisibility(View.VISIBLE);
            setMediaData(tvTitle2, tvAuthor2, ivThumbnail2, ivLove2, ivMore2, tvDescription2, position * 9 + 1);
        }
        else
            rlGroup2.setVisibility(View.GONE);

        if(position * 9 + 2 < videoGroupInfoList.size()) {
            rlGroup3.setVisibility(View.VISIBLE);
            setMediaData(tvTitle3, tvAuthor3, ivThumbnail3, ivLove3, ivMore3, tvDescription3, position * 9 + 2);
        }
        else
            rlGroup3.setVisibility(View.GONE);

        if(position * 9 + 3 < videoGroupInfoList.size()) {
            rlGroup4.setVisibility(View.VISIBLE);
            setMediaData(tvTitle4, tvAuthor4, ivThumbnail4, ivLove4, ivMore4, tvDescription4, position * 9 + 3);
        }
        else
            rlGroup4.setVisibility(View.GONE);

        if(position * 9 + 4 < videoGroupInfoList.size()) {
            rlGroup5.setVisibility(View.VISIBLE);
            setMediaData(tvTitle5, tvAuthor5, ivThumbnail5, ivLove5, ivMore5, tvDescription5, position * 9 + 4);
        }
        else
            rlGroup5.setVisibility(View.GONE);

        if(position * 9 + 5 < videoGroupInfoList.size()) {
            rlGroup6.setVisibility(View.VISIBLE);
            setMediaData(tvTitle6, tvAuthor6, ivThumbnail6, ivLove6, ivMore6, tvDescription6, position * 9 + 5);
        }
        else
            rlGroup6.setVisibility(View.GONE);

        if(position * 9 + 6 < videoGroupInfoList.size()) {
            rlGroup7.setVisibility(View.VISIBLE);
            setMediaData(tvTitle7, tvAuthor7, ivThumbnail7, ivLove7, ivMore7, tvDescription7, position * 9 + 6);
        }
        else
            rlGroup7.setVisibility(View.GONE);

        if(position * 9 + 7 < videoGroupInfoList.size()) {
            rlGroup8.setVisibility(View.VISIBLE);
            setMediaData(tvTitle8, tvAuthor8, ivThumbnail8, ivLove8, ivMore8, tvDescription8, position * 9 + 7);
        }
        else
            rlGroup8.setVisibility(View.GONE);

        if(position * 9 + 8 < videoGroupInfoList.size()) {
            rlGroup9.setVisibility(View.VISIBLE);
            setMediaData(tvTitle9, tvAuthor9, ivThumbnail9, ivLove9, ivMore9, tvDescription9, position * 9 + 8);
        }
        else
            rlGroup9.setVisibility(View.GONE);

        // The page view itself is returned as the page key, which is why isViewFromObject can
        // compare it to the view directly.
        container.addView(view, 0);
        return view;
    }

    /**
     * position is the absolute list index. Each call rebinds every listener on the tile, and the
     * listeners capture this position and mediaInfo.
     */
    private void setMediaData(TextView tvTitle, TextView tvAuthor, ImageView ivThumbnail, ImageView ivLove, ImageView ivMore, TextView tvDescription, final int position) {
        final MediaInfo mediaInfo = videoGroupInfoList.get(position);

        // Shows the bundled item_video drawable when the thumbnail URL is null or empty. Otherwise
        // that drawable serves as the placeholder while the network image loads.
        ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if(mediaInfo.thumbnail != null && !mediaInfo.thumbnail.isEmpty())
            Utils.setNetworkImage(ivThumbnail, mediaInfo.thumbnail, R.drawable.item_video, Utils.SHAPE_CROP, tag);
        else
            ivThumbnail.setImageResource(R.drawable.item_video);

        tvTitle.setText(mediaInfo.title);
        tvAuthor.setText(mediaInfo.artist);

        tvDescription.setText(mediaInfo.artist + "\n" + mediaInfo.title + "\n" +mediaInfo.description);

        ivThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description's starting visibility comes from the layout. When it is gone,
                // the first tap only reveals it, and the next tap opens the media.
                if(tvDescription.getVisibility() == View.GONE)
                    tvDescription.setVisibility(View.VISIBLE);
                else {
                    // Inside the player, the current screen reloads with the whole list and the
                    // absolute index, with no filtering by type and no use of the queue.
                    if(activity instanceof VideoPlayerActivity) {
                        ((VideoPlayerActivity) activity).reloadVideo(videoGroupInfoList, activity.getLoginUser(), position);
                    }else {
                        ArrayList<MediaInfo> tmpList = new ArrayList<>();
                        if (mediaInfo.fileType.equals("video")) {
                            Intent intent = new Intent(activity, VideoPlayerActivity.class);
                            intent.putExtra("user_info", activity.getLoginUser());
                            int play_pos = 0;
                            // When the queue has items, the playlist is the tapped item followed
                            // by the queue, and playback starts at 0. Otherwise the playlist is
                            // the list's videos only, and the start index is the tapped item's
                            // index in that filtered list. Example: [image, videoA, videoB] with
                            // videoB tapped gives [videoA, videoB] and play_pos 1.
                            if (sectView.videoQueue.size() > 0) {
                                tmpList.add(mediaInfo);
                                for (MediaInfo info : sectView.videoQueue)
                                    tmpList.add(info);
                                DataResult.getInstance().setMediaData(tmpList);

                                play_pos = 0;
                            } else {
                                for (MediaInfo info : videoGroupInfoList) {
                                    if (info.fileType.equals("video"))
                                        tmpList.add(info);
                                }

                                play_pos = tmpList.indexOf(mediaInfo);
                                // indexOf returns -1 when the item is not found, and the start
                                // index then falls back to the first entry.
                                if (play_pos < 0)
                                    play_pos = 0;
                                DataResult.getInstance().setMediaData(tmpList);
                            }

                            intent.putExtra("play_pos", play_pos);
                            // The queue is cleared in both branches once it has been copied, so
                            // queued items are used for only one launch.
                            sectView.videoQueue.clear();

                            // The result comes back to the host activity under VIDEO_REQUEST_CODE.
                            activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
                        } else {
                            // Items that are not videos open the gallery with only the non-video
                            // items from the list. The start index is found the same way as for
                            // videos, with the same fallback to 0.
                            Intent intent = new Intent(activity, GalleryActivity.class);
                            for (MediaInfo info : videoGroupInfoList) {
                                if (!info.fileType.equals("video"))
                                    tmpList.add(info);
                            }
                            int play_pos = tmpList.indexOf(mediaInfo);
                            if (play_pos < 0)
                                play_pos = 0;

                            DataResult.getInstance().setMediaData(tmpList);
                            intent.putExtra("user_info", activity.getLoginUser());
                            intent.putExtra("play_pos", play_pos);
                            activity.startActivityForResult(intent, BaseActivity.VIDEO_REQUEST_CODE);
                        }
                    }
                }
            }
        });

        // The heart icon shows the liked state from likeFlag. The "more" icon is hidden when
        // checkPopupEmpty reports that the popup would have no visible rows.
        if(bShowOption) {
            ivLove.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);

            if (checkPopupEmpty(mediaInfo))
                ivMore.setVisibility(View.GONE);
            else
                ivMore.setVisibility(View.VISIBLE);

            if (mediaInfo.likeFlag) {
                ivLove.setImageResource(R.drawable.love);
            } else {
                ivLove.setImageResource(R.drawable.love_blank);
            }

            ivLove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The like toggle is handled by sectView. The icon changes only when this tile
                    // is bound again.
                    sectView.likeMedia(mediaInfo);
                }
            });

            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Must be set before showPopup, because both showPopup and the popup's row
                    // listeners read the item from this field.
                    clickPopupPos = position;
                    showPopup(view);
                }
            });
        }else {
            ivLove.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
        }
    }

    /**
     * Page keys are the page views themselves, as returned by instantiateItem.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }


    /**
     * No state is saved or restored. Pages are always rebuilt from the list, so a page's revealed
     * description is lost when it is recreated.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }


    @Override
    public Parcelable saveState() {
        return null;
    }
}
