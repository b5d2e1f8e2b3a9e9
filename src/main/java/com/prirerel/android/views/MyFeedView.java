/*
 * Shows the logged-in user's feed of media from followed users in a list, parsed from one network
 * request. Construction binds the list view to an adapter over a shared MediaInfo list, shows a
 * progress bar and sends a feed request tagged with MYFEED_TAG using the login user's id and
 * token. The success callback hides the progress bar, rebuilds the list from the JSON response and
 * refreshes the adapter. Like and flag actions edit the same list in place before refreshing, and
 * releaseView cancels outstanding Volley and Picasso work under the tag.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.ListVideoGroup9Adapter;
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

public class MyFeedView extends SectView{

    /**
     * Tag shared by the feed request, the adapter and releaseView, so cancelling by it reaches all
     * work started for this view.
     */
    public static final String MYFEED_TAG = "MyFeedView";
    MainActivity m_Activity;

    /**
     * The same list instance is handed to the adapter in initControls, so every change here
     * followed by notifyDataSetChanged is what the list view shows.
     */
    ArrayList<MediaInfo> m_MyFeedInfos = new ArrayList<>();

    ListView m_MyFeedView;
    ListVideoGroup9Adapter m_MyFeedAdapter;
    ProgressBar m_pbProgress = null;
    /**
     * Counts finished requests for checkProgressComplete and is reset to 0 each time loading
     * starts.
     */
    int m_nProgressCompletCount = 0;

    public MyFeedView(MainActivity context) {
        super(context);
        m_Activity = context;

        inflate(context, R.layout.view_my_feed, this);

        // Controls are bound before loading because loadInfoList touches m_pbProgress and the
        // callback refreshes m_MyFeedAdapter; swapping the order would hit null fields.
        initControls();
        setEventListener();

        loadInfoList();
    }


    @Override
    public void releaseView() {
        // Cancelling by tag keeps pending feed responses and image loads from reaching this view
        // after release.
        AppController.getInstance().cancelPendingRequests(MYFEED_TAG);
        Picasso.get().cancelTag(MYFEED_TAG);
    }


    private void loadInfoList() {
        m_pbProgress.setVisibility(View.VISIBLE);
        m_nProgressCompletCount = 0;

        // Load the feed of followed users
        loadFollowingFeedList();
    }

    private void loadFollowingFeedList() {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        BonAPI.getUserFollowingFeedList(loginUser.userId, loginUser.accessToken, "", "1", "100", new VolleyCallback() {

            @Override
            public void onSuccess(String response) {
                checkProgressComplete();
                Log.i(MYFEED_TAG, response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject status = jsonObject.getJSONObject("status");
                    if (status.getString("responseStatus").equals("200")) {

                        JSONArray responseObj = jsonObject.getJSONArray("responseObj");
                        // Cleared only on a 200 status, so a reload replaces entries, while any
                        // other status leaves the previous entries in place.
                        m_MyFeedInfos.clear();

                        for (int i = 0; i < responseObj.length(); i++) {
                            JSONObject jObject = responseObj.getJSONObject(i);
                            // getJSONObject throws if "media" or "user" is absent; the catch below
                            // then ends the loop, keeping only the items parsed so far.
                            JSONObject info = jObject.getJSONObject("media");
                            JSONObject user = jObject.getJSONObject("user");

                            MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.mediaId = info.has("mediaId") ? info.getString("mediaId") : "";
                            mediaInfo.fileName = info.has("fileName") ? info.getString("fileName") : "";
                            mediaInfo.fileType = info.has("fileType") ? info.getString("fileType") : "";
                            mediaInfo.uploader = info.has("uploader") ? info.getString("uploader") : "";
                            mediaInfo.tags = info.has("tags") ? info.getString("tags") : "";
                            mediaInfo.path = info.has("path") ? info.getString("path") : "";
                            // Only the exact string "Y" gives true; "N", any other value or a
                            // missing key gives false.
                            mediaInfo.isAd = info.has("isAd") ? info.getString("isAd").equals("Y") : false;
                            mediaInfo.skipFlag = info.has("skipFlag") ? info.getString("skipFlag").equals("Y") : false;
                            mediaInfo.privilege = info.has("privilege") ? info.getString("privilege") : "";

                            // A missing or empty value leaves the field at its default; an
                            // unparsable one such as "abc" is logged and likewise left unchanged,
                            // while "12.5" becomes 12.5f.
                            if (info.has("latitude") && !info.getString("latitude").isEmpty()) {
                                try {
                                    mediaInfo.latitude = Float.parseFloat(info.getString("latitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (info.has("longitude") && !info.getString("longitude").isEmpty()) {
                                try {
                                    mediaInfo.longitude = Float.parseFloat(info.getString("longitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (info.has("mediaLength") && !info.getString("mediaLength").isEmpty()) {
                                try {
                                    mediaInfo.mediaLength = Long.parseLong(info.getString("mediaLength"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (info.has("rank") && !info.getString("rank").isEmpty()) {
                                try {
                                    mediaInfo.rank = Integer.parseInt(info.getString("rank"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            mediaInfo.artist = info.has("artist") ? Utils.makeAvaiableString(info.getString("artist"), true) : "";
                            mediaInfo.thumbnail = info.has("thumbnail") ? Utils.makeAvaiableUrl(info.getString("thumbnail")) : "";
                            mediaInfo.description = info.has("description") ? Utils.makeAvaiableString(info.getString("description"), true) : "";
                            mediaInfo.artistId = info.has("artistId") ? info.getString("artistId") : "";
                            mediaInfo.title = info.has("title") ? Utils.makeAvaiableString(info.getString("title"), true) : "";
                            mediaInfo.songTitle = info.has("songTitle") ? Utils.makeAvaiableString(info.getString("songTitle"), true) : "";

                            mediaInfo.edlFilePath = info.has("edlFilePath") ? info.getString("edlFilePath") : "";
                            // Unlike the "Y" flags around it, this one is true only for the string
                            // "true".
                            mediaInfo.isSkit = info.has("isSkit") ? info.getString("isSkit").equals("true") : false;
                            mediaInfo.mediaDate = info.has("mediaDate") ? info.getString("mediaDate") : "";
                            mediaInfo.isFeatured = info.has("isFeatured") ? info.getString("isFeatured").equals("Y") : false;
                            mediaInfo.projectName = info.has("projectName") ? info.getString("projectName") : "";
                            // Read as a JSON boolean rather than a "Y" string, so a non-boolean
                            // value throws and ends parsing.
                            mediaInfo.likeFlag = info.has("likeFlag") ? info.getBoolean("likeFlag") : false;
                            mediaInfo.isScheduled = info.has("isScheduled") ? info.getString("isScheduled").equals("Y") : false;
                            mediaInfo.email = user.has("email") ? user.getString("email") : "";
                            mediaInfo.firstName = user.has("firstName") ? user.getString("firstName") : "";
                            mediaInfo.lastName = user.has("lastName") ? user.getString("lastName") : "";
                            mediaInfo.profilePicture = user.has("profilePicture") ? Utils.makeAvaiableUrl(user.getString("profilePicture")) : "";
                            mediaInfo.userType = user.has("userType") ? user.getString("userType") : "";
                            mediaInfo.userId = user.has("userId") ? user.getString("userId") : "";

                            m_MyFeedInfos.add(mediaInfo);
                        }
                    } else {
                        Log.e(MYFEED_TAG, status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a parse failure, so the list shows whatever entries were added
                // before it.
                m_MyFeedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // The error path hides the progress bar directly without counting toward
                // m_nProgressCompletCount.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(MYFEED_TAG, error.toString());
            }
        }, MYFEED_TAG);
    }

    private void setEventListener() {
    }

    private void initControls() {

        m_MyFeedView = findViewById(R.id.lvVideos);
        m_MyFeedAdapter = new ListVideoGroup9Adapter(m_Activity, m_MyFeedInfos, this, true, MYFEED_TAG);
        m_MyFeedView.setAdapter(m_MyFeedAdapter);

        m_pbProgress = findViewById(R.id.pbProgress);
    }


    /**
     * Check if all progresses are completed
     */
    private void checkProgressComplete() {
        m_nProgressCompletCount++;
        // One feed request is issued per load, so the first completion is enough to hide the
        // progress bar.
        if (m_nProgressCompletCount >= 1) {
            m_pbProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateLike(MediaInfo mediaInfo) {
        // The new value comes from the passed object's flag, not the list entry's, and is written
        // to the first entry with the same mediaId; if none matches, nothing changes.
        boolean like = !mediaInfo.likeFlag;
        for (MediaInfo info : m_MyFeedInfos) {
            if (info.mediaId.equals(mediaInfo.mediaId)) {
                info.likeFlag = like;
                m_MyFeedAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void likeMedia(MediaInfo mediaInfo) {
        PeopleInfo loginUser = m_Activity.getLoginUser();

        // The request sent depends on the current flag: true sends the unlike request and false
        // the like request, each under MYFEED_TAG.
        if (mediaInfo.likeFlag) {
            // Dislike
            unlikeMedia(loginUser.userId, loginUser.accessToken, mediaInfo.mediaId, MYFEED_TAG);
        } else {
            // Like
            likeMedia(loginUser.userId, loginUser.accessToken, mediaInfo.mediaId, MYFEED_TAG);
        }

        // The local flag is flipped right away without waiting for the request's result.
        updateLike(mediaInfo);
    }

    @Override
    public void flagMedia(MediaInfo mediaInfo) {
        for (MediaInfo info : m_MyFeedInfos) {
            if (info.mediaId.equals(mediaInfo.mediaId)) {
                // The loop breaks straight after removal, so the iterator is never advanced over
                // the changed list.
                m_MyFeedInfos.remove(info);
                m_MyFeedAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
