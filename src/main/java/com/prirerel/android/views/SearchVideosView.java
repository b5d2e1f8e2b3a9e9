/*
 * Shows video search results in a grid. The constructor inflates the layout, builds the adapter
 * around m_videoInfos, shows the progress bar and calls loadInfoList. That method clears the list
 * for an empty query, or asks BonAPI for "videos" results and parses at most SEARCH_COUNT of them
 * into MediaInfo objects. The like and flag handlers edit the same list, and each change is
 * followed by notifyDataSetChanged. releaseView cancels the network and image requests tagged with
 * SEARCH_VIDEOS_TAG.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GridVideoAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVideosView extends SearchSectView {

    /**
     * Tag for both the Volley requests and the Picasso image loads started here, so releaseView
     * can cancel both. It is also the log tag and is passed to the adapter.
     */
    public static final String SEARCH_VIDEOS_TAG = "SearchVideosView";

    GridView m_gvVideo;
    GridVideoAdapter m_VideoAdapter;
    /**
     * Handed to the adapter in initControls and only changed in place (clear, add, remove), never
     * reassigned.
     */
    ArrayList<MediaInfo> m_videoInfos = new ArrayList<>();

    /**
     * Stays null until initControls runs, so the constructor must call initControls before it
     * shows the bar or loads data.
     */
    ProgressBar m_pbProgress = null;

    MainActivity m_Activity;

    public SearchVideosView(MainActivity activity, String search) {
        super(activity, search);

        m_Activity = activity;

        // Must run before initControls, because findViewById only finds children once the layout
        // is inflated.
        inflate(activity, R.layout.view_search_videos, this);

        initControls();
        setEventListener();

        // load data
        m_pbProgress.setVisibility(View.VISIBLE);

        // Runs last, since loadInfoList needs m_VideoAdapter and m_pbProgress to be set already.
        loadInfoList();
    }

    @Override
    public void releaseView() {
        // Cancelled Volley requests do not deliver their callbacks, so a released view stops
        // getting list updates.
        AppController.getInstance().cancelPendingRequests(SEARCH_VIDEOS_TAG);
        Picasso.get().cancelTag(SEARCH_VIDEOS_TAG);
    }

    @Override
    public void loadFollowingInfos() {
        // Only redraws the grid from the current list; no further request is made.
        m_VideoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadInfoList() {
        // An empty query sends no request. Instead it empties the grid and hides the progress bar
        // that the constructor showed.
        if(m_strSearch.isEmpty()) {
            m_videoInfos.clear();
            m_VideoAdapter.notifyDataSetChanged();

            m_pbProgress.setVisibility(View.GONE);

            return;
        }

        BonAPI.searchWithType(m_strSearch, "videos", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The list is cleared before parsing. If an element fails, the entries parsed
                // before it stay and are still shown by the notify call below.
                m_pbProgress.setVisibility(View.GONE);
                m_videoInfos.clear();
                Log.i(SEARCH_VIDEOS_TAG, result);
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    int nLength = jsonArray.length();
                    // Caps the items read. For example, 30 results with a cap of 10 parse only
                    // indexes 0 to 9.
                    nLength = Math.min(nLength, SEARCH_COUNT);

                    for (int i = 0; i < nLength; i++) {
                        // Each element needs a "media" object. Otherwise getJSONObject throws
                        // JSONException, which ends the loop.
                        JSONObject allVideoJSON = jsonArray.getJSONObject(i).getJSONObject("media");

                        MediaInfo mediaInfo = new MediaInfo();

                        // Missing string keys default to "", never null, so code such as
                        // updateLike can call mediaId.equals without a null check.
                        mediaInfo.mediaId = allVideoJSON.has("mediaId") ? allVideoJSON.getString("mediaId") : "";
                        mediaInfo.fileName = allVideoJSON.has("fileName") ? allVideoJSON.getString("fileName") : "";
                        mediaInfo.fileType = allVideoJSON.has("fileType") ? allVideoJSON.getString("fileType") : "";
                        mediaInfo.musicPrefId = allVideoJSON.has("musicPrefId") ? allVideoJSON.getString("musicPrefId") : "";
                        mediaInfo.uploader = allVideoJSON.has("uploader") ? allVideoJSON.getString("uploader") : "";
                        mediaInfo.tags = allVideoJSON.has("tags") ? allVideoJSON.getString("tags") : "";
                        mediaInfo.path = allVideoJSON.has("path") ? allVideoJSON.getString("path") : "";
                        // These flags come as strings. Only "yes" gives true, and absence or any
                        // other value gives false. isSkit below checks for "true" instead.
                        mediaInfo.isAd = allVideoJSON.has("isAd") ? allVideoJSON.getString("isAd").equals("yes") : false;
                        mediaInfo.skipFlag = allVideoJSON.has("skipFlag") ? allVideoJSON.getString("skipFlag").equals("yes") : false;
                        mediaInfo.location = allVideoJSON.has("location") ? allVideoJSON.getString("location") : "";
                        mediaInfo.privilege = allVideoJSON.has("privilege") ? allVideoJSON.getString("privilege") : "";
                        // Numeric fields arrive as strings, and blank ones are skipped. "12.5"
                        // becomes 12.5f, while "abc" is caught and logged and latitude keeps its
                        // default.
                        if(allVideoJSON.has("latitude") && !allVideoJSON.getString("latitude").isEmpty()) {
                            try {
                                mediaInfo.latitude = Float.parseFloat(allVideoJSON.getString("latitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if(allVideoJSON.has("longitude") && !allVideoJSON.getString("longitude").isEmpty()) {
                            try {
                                mediaInfo.longitude = Float.parseFloat(allVideoJSON.getString("longitude"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if(allVideoJSON.has("mediaLength") && !allVideoJSON.getString("mediaLength").isEmpty()) {
                            try {
                                mediaInfo.mediaLength = Long.parseLong(allVideoJSON.getString("mediaLength"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if(allVideoJSON.has("rank") && !allVideoJSON.getString("rank").isEmpty()) {
                            try {
                                mediaInfo.rank = Integer.parseInt(allVideoJSON.getString("rank"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        mediaInfo.artist = allVideoJSON.has("artist") ? Utils.makeAvaiableString(allVideoJSON.getString("artist"), true) : "";
                        // Spaces become %20 so the value works as a URL path, e.g. "a b.jpg"
                        // becomes "a%20b.jpg".
                        mediaInfo.thumbnail = allVideoJSON.has("thumbnail") ? allVideoJSON.getString("thumbnail").replaceAll(" ", "%20") : "";
                        mediaInfo.description = allVideoJSON.has("description") ? Utils.makeAvaiableString(allVideoJSON.getString("description"), true) : "";
                        mediaInfo.artistId = allVideoJSON.has("artistId") ? allVideoJSON.getString("artistId") : "";
                        mediaInfo.albumId = allVideoJSON.has("albumId") ? allVideoJSON.getString("albumId") : "";
                        mediaInfo.title = allVideoJSON.has("title") ? Utils.makeAvaiableString(allVideoJSON.getString("title"), true) : "";
                        mediaInfo.songTitle = allVideoJSON.has("songTitle") ? Utils.makeAvaiableString(allVideoJSON.getString("songTitle"), true) : "";
                        mediaInfo.edlFilePath = allVideoJSON.has("edlFilePath") ? allVideoJSON.getString("edlFilePath") : "";
                        mediaInfo.isSkit = allVideoJSON.has("isSkit") ? allVideoJSON.getString("isSkit").equals("true") : false;
                        mediaInfo.mediaDate = allVideoJSON.has("mediaDate") ? allVideoJSON.getString("mediaDate") : "";
                        mediaInfo.stationList = allVideoJSON.has("stationList") ? allVideoJSON.getString("stationList") : "";
                        mediaInfo.isFeatured = allVideoJSON.has("isFeatured") ? allVideoJSON.getString("isFeatured").equals("yes") : false;
                        mediaInfo.projectName = allVideoJSON.has("projectName") ? allVideoJSON.getString("projectName") : "";
                        mediaInfo.postType = allVideoJSON.has("postType") ? allVideoJSON.getString("postType") : "";

                        mediaInfo.userId = allVideoJSON.has("userId") ? allVideoJSON.getString("userId") : "";
                        mediaInfo.firstName = allVideoJSON.has("firstName") ? Utils.convertEmojiFrom(allVideoJSON.getString("firstName")) : "";
                        mediaInfo.lastName = allVideoJSON.has("lastName") ? Utils.convertEmojiFrom(allVideoJSON.getString("lastName")) : "";
                        mediaInfo.email = allVideoJSON.has("email") ? allVideoJSON.getString("email") : "";
                        mediaInfo.profilePicture = allVideoJSON.has("profilePicture") ? allVideoJSON.getString("profilePicture") : "";
                        // Unlike the other flags, this one is read with getBoolean. That accepts a
                        // JSON boolean or the strings "true"/"false", and any other value throws
                        // and ends the parse.
                        mediaInfo.likeFlag = allVideoJSON.has("likeFlag") ? allVideoJSON.getBoolean("likeFlag") : false;
                        mediaInfo.userType = allVideoJSON.has("userType") ? allVideoJSON.getString("userType") : "";
                        mediaInfo.isScheduled = allVideoJSON.has("isScheduled") ? allVideoJSON.getString("isScheduled").equals("yes") : false;

                        m_videoInfos.add(mediaInfo);
                    }
                } catch (JSONException e) {
                    // Only logs. Items added before the bad element remain in the list.
                    e.printStackTrace();
                }
                // Runs after both a full and a partial parse, so the grid always matches the list.
                m_VideoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // The list is left untouched on error, so earlier results stay visible.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(SEARCH_VIDEOS_TAG, error.toString());
            }
        }, SEARCH_VIDEOS_TAG);
    }

    private void initControls() {
        m_gvVideo = findViewById(R.id.gvVideo);
        m_VideoAdapter = new GridVideoAdapter(m_Activity, m_videoInfos, this, SEARCH_VIDEOS_TAG);
        m_gvVideo.setAdapter(m_VideoAdapter);

        m_pbProgress = findViewById(R.id.pbProgress);
    }

    /**
     * Has no body, so its call in the constructor does nothing.
     */
    private void setEventListener() {
    }

    @Override
    public void updateLike(MediaInfo mediaInfo) {
        // The new value is the inverse of the passed object's flag, written to the first list
        // entry with the same mediaId. Passing likeFlag true sets that entry to false. Nothing
        // changes if no id matches.
        boolean likeFlag = !mediaInfo.likeFlag;

        for(MediaInfo info : m_videoInfos) {
            if(info.mediaId.equals(mediaInfo.mediaId)) {
                info.likeFlag = likeFlag;

                // update grid view

                m_VideoAdapter.notifyDataSetChanged();

                break;
            }
        }
    }

    @Override
    public void likeMedia(MediaInfo mediaInfo) {
        PeopleInfo userInfo = m_Activity.getLoginUser();
        // Sends unlike when the item is currently liked and like otherwise, using the logged-in
        // user's id and token.
        if(mediaInfo.likeFlag) {
            unlikeMedia(userInfo.userId, userInfo.accessToken, mediaInfo.mediaId, SEARCH_VIDEOS_TAG);
        } else {
            likeMedia(userInfo.userId, userInfo.accessToken, mediaInfo.mediaId, SEARCH_VIDEOS_TAG);
        }

        // Flips the local state at once, without waiting for the request. It must come after the
        // branch: updateLike may flip this same object, and the branch would then send the
        // opposite request.
        updateLike(mediaInfo);
    }

    @Override
    public void flagMedia(MediaInfo mediaInfo) {
        for(MediaInfo info : m_videoInfos) {
            if(info.mediaId.equals(mediaInfo.mediaId)) {

                // Removing during the for-each only works because break follows at once. Going on
                // iterating would throw ConcurrentModificationException.
                m_videoInfos.remove(info);

                // update grid view

                m_VideoAdapter.notifyDataSetChanged();

                break;
            }
        }
    }
}
