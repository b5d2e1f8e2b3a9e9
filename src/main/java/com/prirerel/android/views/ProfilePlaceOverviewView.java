/*
 * Shows a place profile's media as pages in a ViewPager, filled by two network requests that run
 * one after the other. The constructor inflates the layout, hands the shared m_OverviewInfos list
 * to a VideoGroup9Adapter, shows the progress bar and starts loadOverview. When that succeeds, it
 * rebuilds the list from the parsed items and then calls getPostsUserTaggedIn, which appends more
 * items to the same list. The progress bar is hidden when the second request completes or when
 * either request fails, and both requests carry PLACE_OVERVIEW_TAG so that releaseView can cancel
 * them together.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.VideoGroup9Adapter;
import com.prirerel.android.control.WrapContentHeightViewPager;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.PlaceInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePlaceOverviewView extends SectView{
    /**
     * One tag is shared by both Volley requests, the adapter, the log lines and Picasso, so
     * releaseView can cancel everything queued for this view with one call per library.
     */
    private static final String PLACE_OVERVIEW_TAG = "PlaceOverviewView";

    BaseActivity m_Activity;
    WrapContentHeightViewPager m_Overview;
    VideoGroup9Adapter m_OverviewAdapter;
    /**
     * The list is created once and never reassigned. It is the same object handed to the adapter;
     * the callbacks change it in place and then call notifyDataSetChanged instead of replacing it.
     */
    ArrayList<MediaInfo> m_OverviewInfos = new ArrayList<>();
    PlaceInfo m_PlaceInfo;
    /**
     * Stays null until initControls runs; setProductVideosData and all callbacks dereference it.
     */
    ProgressBar m_pbProgress = null;

    public ProfilePlaceOverviewView(BaseActivity activity, PlaceInfo placeInfo) {
        super(activity);
        m_Activity = activity;
        m_PlaceInfo = placeInfo;
        // The layout must be inflated first, because initControls looks up its children by id.
        inflate(activity, R.layout.view_profileplace_overview, this);
        // initControls must come before setProductVideosData, because that method shows
        // m_pbProgress, which is null until initControls assigns it.
        initControls(activity);
        setEventListener();
        setProductVideosData();
    }

    @Override
    public void releaseView() {
        // Cancels the requests that loadOverview and getPostsUserTaggedIn queued under this view's
        // tag.
        AppController.getInstance().cancelPendingRequests(PLACE_OVERVIEW_TAG);
        // Cancels Picasso loads tagged with PLACE_OVERVIEW_TAG, the same tag passed to the adapter
        // in initControls.
        Picasso.get().cancelTag(PLACE_OVERVIEW_TAG);
    }

    private void initControls(Context context) {
        m_Overview = (WrapContentHeightViewPager)findViewById(R.id.vpOverview);
        // Takes the shared list and the view's tag. The false flag is passed through as is.
        m_OverviewAdapter = new VideoGroup9Adapter(m_Activity, m_OverviewInfos, this, false, PLACE_OVERVIEW_TAG);
        m_Overview.setAdapter(m_OverviewAdapter);

        m_pbProgress = (ProgressBar)findViewById(R.id.pbProgress);
    }

    private void loadOverview() {
        // The logged-in user's userId and accessToken go with the request. The place is identified
        // by its own userId and nickName, followed by the literals "people" and "true".
        PeopleInfo peopleInfo = m_Activity.getLoginUser();
        BonAPI.getArtist441(peopleInfo.userId
                , peopleInfo.accessToken
                , m_PlaceInfo.userId
                , m_PlaceInfo.nickName
                , "people"
                , "true"
                , new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(PLACE_OVERVIEW_TAG, result);

                        try {
                            // The response must be a bare JSON array. If it is not, a
                            // JSONException is thrown before the clear below, so the list keeps
                            // its old contents.
                            JSONArray jarrResp = new JSONArray(result);
                            // Clears only after the parse succeeds, so a repeated load replaces
                            // items rather than duplicating them. Only this first request resets
                            // the list; the second one only appends.
                            m_OverviewInfos.clear();
                            for (int i = 0; i < jarrResp.length(); i++) {
                                JSONObject item = jarrResp.getJSONObject(i);
                                // getJSONObject throws if an item has no "media" object. The catch
                                // below then ends the loop, so the items added before it stay in
                                // the list and the rest are dropped.
                                JSONObject mediaObj = item.getJSONObject("media");
                                MediaInfo mediaInfo = new MediaInfo();
                                // Every string field follows the same pattern: if the key is
                                // missing, an empty string is stored rather than null.
                                mediaInfo.mediaId = mediaObj.has("mediaId") ? mediaObj.getString("mediaId") : "";
                                mediaInfo.fileName = mediaObj.has("fileName") ? mediaObj.getString("fileName") : "";
                                mediaInfo.fileType = mediaObj.has("fileType") ? mediaObj.getString("fileType") : "";
                                mediaInfo.uploader = mediaObj.has("uploader") ? mediaObj.getString("uploader") : "";
                                mediaInfo.tags = mediaObj.has("tags") ? mediaObj.getString("tags") : "";
                                mediaInfo.path = mediaObj.has("path") ? mediaObj.getString("path") : "";
                                // Flags are true only for the exact string "Y". For example, "y"
                                // or "Yes" give false. isSkit below compares against "true"
                                // instead.
                                mediaInfo.isAd = mediaObj.has("isAd") ? mediaObj.getString("isAd").equals("Y") : false;
                                mediaInfo.skipFlag = mediaObj.has("skipFlag") ? mediaObj.getString("skipFlag").equals("Y") : false;
                                mediaInfo.privilege = mediaObj.has("privilege") ? mediaObj.getString("privilege") : "";
                                mediaInfo.location = mediaObj.has("location") ? mediaObj.getString("location") : "";
                                // latitude
                                if (mediaObj.has("latitude") && !mediaObj.getString("latitude").isEmpty())
                                    try {
                                        mediaInfo.latitude = Float.parseFloat(mediaObj.getString("latitude"));
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                // longitude
                                if (mediaObj.has("longitude") && !mediaObj.getString("longitude").isEmpty())
                                    try {
                                        mediaInfo.longitude = Float.parseFloat(mediaObj.getString("longitude"));
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                if (mediaObj.has("mediaLength") && !mediaObj.getString("mediaLength").isEmpty())
                                    try {
                                        mediaInfo.mediaLength = Long.parseLong(mediaObj.getString("mediaLength"));
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                if (mediaObj.has("rank") && !mediaObj.getString("rank").isEmpty())
                                    try {
                                        mediaInfo.rank = Integer.parseInt(mediaObj.getString("rank"));
                                    } catch (NumberFormatException ex) {
                                        ex.printStackTrace();
                                    }
                                // Display text passes through Utils.makeAvaiableString with true,
                                // and image addresses pass through Utils.makeAvaiableUrl, before
                                // being stored.
                                mediaInfo.artist = mediaObj.has("artist") ? Utils.makeAvaiableString(mediaObj.getString("artist"), true) : "";
                                mediaInfo.thumbnail = mediaObj.has("thumbnail") ? Utils.makeAvaiableUrl(mediaObj.getString("thumbnail")) : "";
                                mediaInfo.description = mediaObj.has("description") ? Utils.makeAvaiableString(mediaObj.getString("description"), true) : "";
                                mediaInfo.artistId = mediaObj.has("artistId") ? mediaObj.getString("artistId") : "";
                                mediaInfo.albumId = mediaObj.has("albumId") ? mediaObj.getString("albumId") : "";
                                mediaInfo.title = mediaObj.has("title") ? Utils.makeAvaiableString(mediaObj.getString("title"), true) : "";
                                mediaInfo.songTitle = mediaObj.has("songTitle") ? Utils.makeAvaiableString(mediaObj.getString("songTitle"), true) : "";
                                mediaInfo.edlFilePath = mediaObj.has("edlFilePath") ? mediaObj.getString("edlFilePath") : "";
                                mediaInfo.isSkit = mediaObj.has("isSkit") ? mediaObj.getString("isSkit").equals("true") : false;
                                mediaInfo.mediaDate = mediaObj.has("mediaDate") ? mediaObj.getString("mediaDate") : "";
                                mediaInfo.stationList = mediaObj.has("stationList") ? mediaObj.getString("stationList") : "";
                                mediaInfo.isFeatured = mediaObj.has("isFeatured") ? mediaObj.getString("isFeatured").equals("Y") : false;
                                mediaInfo.projectName = mediaObj.has("projectName") ? mediaObj.getString("projectName") : "";
                                mediaInfo.postType = mediaObj.has("postType") ? mediaObj.getString("postType") : "";

                                mediaInfo.userId = mediaObj.has("userId") ? mediaObj.getString("userId") : "";
                                // Name fields go through Utils.convertEmojiFrom, unlike the other
                                // text fields.
                                mediaInfo.firstName = mediaObj.has("firstName") ? Utils.convertEmojiFrom(mediaObj.getString("firstName")) : "";
                                mediaInfo.lastName = mediaObj.has("lastName") ? Utils.convertEmojiFrom(mediaObj.getString("lastName")) : "";
                                mediaInfo.email = mediaObj.has("email") ? mediaObj.getString("email") : "";
                                mediaInfo.profilePicture = mediaObj.has("profilePicture") ? Utils.makeAvaiableUrl(mediaObj.getString("profilePicture")) : "";
                                mediaInfo.userType = mediaObj.has("userType") ? mediaObj.getString("userType") : "";

                                // getBoolean accepts a JSON boolean or the strings "true"/"false".
                                // Any other value throws JSONException, which stops parsing of
                                // this item and all later ones.
                                mediaInfo.likeFlag = mediaObj.has("likeFlag") ? mediaObj.getBoolean("likeFlag") : false;
                                mediaInfo.isScheduled = mediaObj.has("isScheduled") ? mediaObj.getString("isScheduled").equals("Y") : false;

                                m_OverviewInfos.add(mediaInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even after a JSONException, so whatever was parsed is still shown.
                        // The second request is then started whatever the parse outcome, but not
                        // from onError.
                        m_OverviewAdapter.notifyDataSetChanged();
                        getPostsUserTaggedIn();
                    }

                    @Override
                    public void onError(Object error) {
                        // On failure the chain stops here: the spinner is hidden and
                        // getPostsUserTaggedIn is never requested.
                        m_pbProgress.setVisibility(GONE);
                        Log.e(PLACE_OVERVIEW_TAG, error.toString());
                    }
                }, PLACE_OVERVIEW_TAG);
    }

    private void getPostsUserTaggedIn() {

        PeopleInfo loginUser = m_Activity.getLoginUser();
        // Sends the viewer's credentials, the place's userId and the literal strings "1" and
        // "100".
        BonAPI.getPostsUserTaggedIn(loginUser.userId, loginUser.accessToken, m_PlaceInfo.userId, "1", "100", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Hides the spinner before parsing, because this is the last step of the chain
                // whatever the outcome.
                m_pbProgress.setVisibility(GONE);
                Log.i(PLACE_OVERVIEW_TAG, result);
                try {
                    JSONObject respObj = new JSONObject(result);

                    // Unlike the first response, this one is wrapped in an object. Items are read
                    // only when status.responseStatus is the string "200"; otherwise the status
                    // message is logged and nothing is appended.
                    JSONObject statusObj = respObj.getJSONObject("status");
                    if (statusObj.getString("responseStatus").equals("200")) {
                        JSONArray responseObj = respObj.getJSONArray("responseObj");

                        // Items are appended after the overview items with no clearing or
                        // de-duplication. A mediaId returned by both requests therefore appears
                        // twice, and calling this again without loadOverview would append the
                        // whole set again.
                        for (int i = 0; i < responseObj.length(); i++) {
                            JSONObject item = responseObj.getJSONObject(i);
                            JSONObject mediaObj = item.getJSONObject("media");
                            // Both "media" and "user" are required; a missing one throws and ends
                            // the loop like a bad item in loadOverview.
                            JSONObject userObj = item.getJSONObject("user");

                            // This parser reads fewer fields than loadOverview. Location,
                            // artistId, albumId, stationList, postType and the name fields keep
                            // their MediaInfo defaults.
                            MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.mediaId = mediaObj.has("mediaId") ? mediaObj.getString("mediaId") : "";
                            mediaInfo.fileName = mediaObj.has("fileName") ? mediaObj.getString("fileName") : "";
                            mediaInfo.fileType = mediaObj.has("fileType") ? mediaObj.getString("fileType") : "";
                            mediaInfo.uploader = mediaObj.has("uploader") ? mediaObj.getString("uploader") : "";
                            mediaInfo.tags = mediaObj.has("tags") ? mediaObj.getString("tags") : "";
                            mediaInfo.path = mediaObj.has("path") ? mediaObj.getString("path") : "";
                            mediaInfo.isAd = mediaObj.has("isAd") ? mediaObj.getString("isAd").equals("Y") : false;
                            mediaInfo.skipFlag = mediaObj.has("skipFlag") ? mediaObj.getString("skipFlag").equals("Y") : false;
                            mediaInfo.privilege = mediaObj.has("privilege") ? mediaObj.getString("privilege") : "";
                            // latitude
                            if (mediaObj.has("latitude") && !mediaObj.getString("latitude").isEmpty())
                                try {
                                    mediaInfo.latitude = Float.parseFloat(mediaObj.getString("latitude"));
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            // longitude
                            if (mediaObj.has("longitude") && !mediaObj.getString("longitude").isEmpty())
                                try {
                                    mediaInfo.longitude = Float.parseFloat(mediaObj.getString("longitude"));
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            if (mediaObj.has("mediaLength") && !mediaObj.getString("mediaLength").isEmpty())
                                try {
                                    mediaInfo.mediaLength = Long.parseLong(mediaObj.getString("mediaLength"));
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            if (mediaObj.has("rank") && !mediaObj.getString("rank").isEmpty())
                                try {
                                    mediaInfo.rank = Integer.parseInt(mediaObj.getString("rank"));
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            mediaInfo.artist = mediaObj.has("artist") ? Utils.makeAvaiableString(mediaObj.getString("artist"), true) : "";
                            mediaInfo.thumbnail = mediaObj.has("thumbnail") ? Utils.makeAvaiableUrl(mediaObj.getString("thumbnail")) : "";
                            mediaInfo.description = mediaObj.has("description") ? Utils.makeAvaiableString(mediaObj.getString("description"), true) : "";
                            mediaInfo.title = mediaObj.has("title") ? Utils.makeAvaiableString(mediaObj.getString("title"), true) : "";
                            mediaInfo.songTitle = mediaObj.has("songTitle") ? Utils.makeAvaiableString(mediaObj.getString("songTitle"), true) : "";
                            mediaInfo.edlFilePath = mediaObj.has("edlFilePath") ? mediaObj.getString("edlFilePath") : "";
                            mediaInfo.isSkit = mediaObj.has("isSkit") ? mediaObj.getString("isSkit").equals("true") : false;
                            mediaInfo.mediaDate = mediaObj.has("mediaDate") ? mediaObj.getString("mediaDate") : "";
                            mediaInfo.isFeatured = mediaObj.has("isFeatured") ? mediaObj.getString("isFeatured").equals("Y") : false;
                            mediaInfo.projectName = mediaObj.has("projectName") ? mediaObj.getString("projectName") : "";

                            mediaInfo.likeFlag = mediaObj.has("likeFlag") ? mediaObj.getBoolean("likeFlag") : false;
                            mediaInfo.isScheduled = mediaObj.has("isScheduled") ? mediaObj.getString("isScheduled").equals("Y") : false;

                            // Owner fields are taken from the separate "user" object here, whereas
                            // loadOverview reads them from "media".
                            mediaInfo.email = userObj.has("email") ? userObj.getString("email") : "";
                            mediaInfo.profilePicture = userObj.has("profilePicture") ? Utils.makeAvaiableUrl(userObj.getString("profilePicture")) : "";
                            mediaInfo.userType = userObj.has("userType") ? userObj.getString("userType") : "";
                            mediaInfo.userId = userObj.has("userId") ? userObj.getString("userId") : "";

                            // flag is set only by this parser and uses the same exact-"Y" rule.
                            mediaInfo.flag = mediaObj.has("flag") ? mediaObj.getString("flag").equals("Y") : false;
                            m_OverviewInfos.add(mediaInfo);
                        }
                    } else
                        Log.e(PLACE_OVERVIEW_TAG, statusObj.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Also runs when the status was not "200" or parsing failed partway, so the
                // adapter always refreshes after this response.
                m_OverviewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                m_pbProgress.setVisibility(GONE);
                Log.e(PLACE_OVERVIEW_TAG, error.toString());
            }
        }, PLACE_OVERVIEW_TAG);
    }

    /**
     * The spinner is shown before the request starts, and loadOverview leaves it visible until the
     * chain finishes or fails.
     */
    private void setProductVideosData() {
        m_pbProgress.setVisibility(VISIBLE);
        loadOverview();
    }

    /**
     * Called by the constructor after initControls; it registers no listeners.
     */
    private void setEventListener() {

    }

}
