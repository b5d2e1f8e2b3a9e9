/*
 * Lists an artist's media inside the video player as a pager of tiles. The constructor inflates
 * the layout and binds a VideoGroup9Adapter to the m_SocialInfos list. It then shows a spinner and
 * requests the artist's media for the tile's heading and asset type. The response callback refills
 * that same list and notifies the adapter. Like toggles send a like or unlike request and
 * immediately flip the matching item's flag locally. releaseView cancels everything queued under
 * this view's tag.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.VideoGroup9Adapter;
import com.prirerel.android.control.WrapContentHeightViewPager;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoUserSocialView extends SectView {

    VideoPlayerActivity m_Activity;
    TileInfo m_TileInfo;

    WrapContentHeightViewPager m_SocialView;
    /**
     * The adapter is handed the m_SocialInfos list object itself, so refilling that list and
     * calling notifyDataSetChanged is what updates the pager. It also receives this view.
     */
    VideoGroup9Adapter m_SocialAdapter;

    /**
     * Shared between the adapter and the response callback, and cleared and refilled on each
     * successful parse.
     */
    ArrayList<MediaInfo> m_SocialInfos = new ArrayList<>();

    /**
     * Null until initControls runs, so setSocialData can only be called after it.
     */
    ProgressBar m_pbProgress = null;

    private static final String VIDEO_SOCIAL_TAG = "VideoUserSocialView";

    public VideoUserSocialView(VideoPlayerActivity activity, TileInfo tileInfo) {
        super(activity);
        m_Activity = activity;
        m_TileInfo = tileInfo;

        // inflate must run before initControls, because the pager and spinner are looked up in the
        // inflated layout.
        inflate(m_Activity, R.layout.view_video_user_social, this);
        initControls(activity);
        setEventListener();
        setSocialData();
    }

    @Override
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(VIDEO_SOCIAL_TAG);
        Picasso.get().cancelTag(VIDEO_SOCIAL_TAG);
    }

    private void initControls(Context context) {
        m_SocialView = findViewById(R.id.vpSocial);
        m_SocialAdapter = new VideoGroup9Adapter(m_Activity, m_SocialInfos, this, false, VIDEO_SOCIAL_TAG);
        m_SocialView.setAdapter(m_SocialAdapter);

        m_pbProgress = findViewById(R.id.pbProgress);
    }

    private void setEventListener() {

    }

    @Override
    public void updateLike(MediaInfo mediaInfo) {
        // The new state is the negation of the flag on the passed item. For example, a false
        // likeFlag sets the first list item with the same mediaId to true. If no item matches,
        // nothing changes and the adapter is not notified.
        boolean like = !mediaInfo.likeFlag;
        for (MediaInfo info : m_SocialInfos) {
            if (info.mediaId.equals(mediaInfo.mediaId)) {
                info.likeFlag = like;
                m_SocialAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    @Override
    public void likeMedia(MediaInfo mediaInfo) {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        // The request is chosen from the current flag: a liked item sends unlike and an unliked
        // one sends like. The local flag is then flipped right away, without waiting for the
        // server.
        if (mediaInfo.likeFlag) {
            unlikeMedia(loginUser.userId, loginUser.accessToken, mediaInfo.mediaId, VIDEO_SOCIAL_TAG);
        } else {
            likeMedia(loginUser.userId, loginUser.accessToken, mediaInfo.mediaId, VIDEO_SOCIAL_TAG);
        }
        updateLike(mediaInfo);
    }

    private void loadVideoInfo() {
        PeopleInfo user = m_Activity.getLoginUser();
        // The tile's artist_id, heading and asset_type select the media, and the request is queued
        // under VIDEO_SOCIAL_TAG so releaseView can cancel it.
        BonAPI.getArtist441(user.userId, user.accessToken, m_TileInfo.artist_id, m_TileInfo.heading, m_TileInfo.asset_type, "true", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                m_pbProgress.setVisibility(View.GONE);
                Log.i(VIDEO_SOCIAL_TAG, result);
                try {
                    // If the body isn't a JSON array, the exception is thrown before clear(), so
                    // the previously shown items remain.
                    JSONArray responseArray = new JSONArray(result);
                    m_SocialInfos.clear();
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject arr = responseArray.getJSONObject(i);
                        // Each array element must wrap its fields in a "media" object. A missing
                        // one throws and ends the loop, keeping only the items already added.
                        JSONObject media = arr.getJSONObject("media");
                        MediaInfo mediaItem = new MediaInfo();
                        mediaItem.mediaId = media.has("mediaId") ? media.getString("mediaId") : "";
                        mediaItem.fileName = media.has("fileName") ? media.getString("fileName") : "";
                        mediaItem.fileType = media.has("fileType") ? media.getString("fileType") : "";
                        mediaItem.uploader = media.has("uploader") ? media.getString("uploader") : "";
                        mediaItem.tags = media.has("tags") ? media.getString("tags") : "";
                        mediaItem.path = media.has("path") ? media.getString("path") : "";
                        mediaItem.isAd = media.has("isAd") ? media.getString("isAd").equals("Y") : false;
                        mediaItem.skipFlag = media.has("skipFlag") ? media.getString("skipFlag").equals("Y") : false;
                        mediaItem.privilege = media.has("privilege") ? media.getString("privilege") : "";
                        mediaItem.location = media.has("location") ? media.getString("location") : "";
                        // Numeric fields are parsed only when present and non-empty. A malformed
                        // value such as "abc" is logged and leaves that field at its default, and
                        // the item is still added.
                        if (media.has("latitude") && !media.getString("latitude").isEmpty()) {
                            try {
                                mediaItem.latitude = Float.parseFloat(media.getString("latitude"));
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        }
                        if (media.has("longitude") && !media.getString("longitude").isEmpty()) {
                            try {
                                mediaItem.longitude = Float.parseFloat(media.getString("longitude"));
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        }
                        if (media.has("mediaLength") && !media.getString("mediaLength").isEmpty()) {
                            try {
                                mediaItem.mediaLength = Long.parseLong(media.getString("mediaLength"));
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        }
                        if (media.has("rank") && !media.getString("rank").isEmpty()) {
                            try {
                                mediaItem.rank = Integer.parseInt(media.getString("rank"));
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        }
                        mediaItem.artist = media.has("artist") ? Utils.makeAvaiableString(media.getString("artist"), true) : "";
                        mediaItem.thumbnail = media.has("thumbnail") ? Utils.makeAvaiableUrl(media.getString("thumbnail")) : "";
                        mediaItem.description = media.has("description") ? Utils.makeAvaiableString(media.getString("description"), true) : "";
                        mediaItem.artistId = media.has("artistId") ? media.getString("artistId") : "";
                        mediaItem.albumId = media.has("albumId") ? media.getString("albumId") : "";
                        mediaItem.title = media.has("title") ? Utils.makeAvaiableString(media.getString("title"), true) : "";
                        mediaItem.songTitle = media.has("songTitle") ? Utils.makeAvaiableString(media.getString("songTitle"), true) : "";
                        mediaItem.edlFilePath = media.has("edlFilePath") ? media.getString("edlFilePath") : "";
                        // isSkit is true only for the string "true", whereas most other flags here
                        // require "Y". likeFlag is read as a JSON boolean and throws if it can't
                        // be read as one.
                        mediaItem.isSkit = media.has("isSkit") ? media.getString("isSkit").equals("true") : false;
                        mediaItem.mediaDate = media.has("mediaDate") ? media.getString("mediaDate") : "";
                        mediaItem.stationList = media.has("stationList") ? media.getString("stationList") : "";
                        mediaItem.isFeatured = media.has("isFeatured") ? media.getString("isFeatured").equals("Y") : false;
                        mediaItem.projectName = media.has("projectName") ? media.getString("projectName") : "";
                        mediaItem.postType = media.has("postType") ? media.getString("postType") : "";
                        mediaItem.userId = media.has("userId") ? media.getString("userId") : "";
                        mediaItem.firstName = media.has("firstName") ? Utils.convertEmojiFrom(media.getString("firstName")) : "";
                        mediaItem.lastName = media.has("lastName") ? Utils.convertEmojiFrom(media.getString("lastName")) : "";
                        mediaItem.email = media.has("email") ? media.getString("email") : "";
                        mediaItem.profilePicture = media.has("profilePicture") ? Utils.makeAvaiableUrl(media.getString("profilePicture")) : "";
                        mediaItem.userType = media.has("userType") ? media.getString("userType") : "";
                        mediaItem.likeFlag = media.has("likeFlag") ? media.getBoolean("likeFlag") : false;
                        mediaItem.isScheduled = media.has("isScheduled") ? media.getString("isScheduled").equals("Y") : false;
                        m_SocialInfos.add(mediaItem);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // The adapter is notified outside the try, so it refreshes even when parsing stops
                // partway, showing the items parsed up to that point.
                m_SocialAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object result) {
                // On failure the spinner is hidden and the list is left as it was.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(VIDEO_SOCIAL_TAG, result.toString());
            }
        }, VIDEO_SOCIAL_TAG);
    }

    private void setSocialData() {
        // The spinner is shown before the request starts, and either callback hides it.
        m_pbProgress.setVisibility(View.VISIBLE);
        loadVideoInfo();
    }
}
