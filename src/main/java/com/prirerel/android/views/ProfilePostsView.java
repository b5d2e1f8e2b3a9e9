/*
 * Shows a scrollable list of media posts fetched for the logged-in user, passing another user's id
 * when one is set, and lets the list's adapter call back to edit, delete or like a post. The
 * constructor binds the ListView and adapter to the shared m_PostInfos list, shows the progress
 * bar and starts one request. The success callback rebuilds m_PostInfos from the JSON response and
 * refreshes the adapter. Like and delete actions change the local list directly alongside their
 * server calls, and releaseView cancels any network or image work still tagged with POST_TAG.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.PostAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePostsView extends SectView {

    /**
     * Used both as the log tag and as the cancellation tag for Volley requests and Picasso loads,
     * which lets releaseView stop everything this view started.
     */
    public static final String POST_TAG = "ProfilePostsView";

    ListView m_lvPost;
    PostAdapter m_PostAdapter;
    /**
     * Handed to the adapter; the code changes this list in place and then calls
     * notifyDataSetChanged, so it should be mutated rather than reassigned.
     */
    ArrayList<MediaInfo> m_PostInfos = new ArrayList<>();
    ProgressBar m_pbProgress = null;

    BaseActivity m_Activity;

    public ProfilePostsView(BaseActivity activity) {
        super(activity);
        m_Activity = activity;

        inflate(activity, R.layout.view_profile_posts, this);
        // Must run before the next two lines, because m_pbProgress is null and m_PostAdapter unset
        // until initControls assigns them, and the load callback uses both.
        initControls(activity);
        setEventListener();
        m_pbProgress.setVisibility(VISIBLE);
        loadInfoList();
    }

    @Override
    public void releaseView() {
        // Cancels work still in flight so its callbacks stop touching this view after it is
        // released.
        AppController.getInstance().cancelPendingRequests(POST_TAG);
        Picasso.get().cancelTag(POST_TAG);
    }

    private void loadInfoList() {
        PeopleInfo pInfo = m_Activity.getLoginUser();
        PeopleInfo otherInfo = m_Activity.getOtherUser();
        // An empty string is sent when no other user is set.
        String otherUserId = otherInfo!=null?otherInfo.userId:"";
        BonAPI.getUserMedia(pInfo.userId, pInfo.accessToken, "1", "100", "", "Y", otherUserId, new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                // Hidden before parsing so the spinner goes away even when the response is
                // unusable.
                m_pbProgress.setVisibility(GONE);
                Log.i(POST_TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject jStatus = jObj.getJSONObject("status");
                    // The status is compared as the string "200"; any other value only logs the
                    // server message and leaves the current list as it was.
                    if(jStatus.getString("responseStatus").equals("200")) {   // success
                        JSONArray jItems = jObj.getJSONArray("responseObj");

                        // Cleared only on a successful status, so a failed reload keeps the posts
                        // already shown.
                        m_PostInfos.clear();
                        for(int i = 0; i < jItems.length(); i++) {
                            JSONObject jItem = jItems.getJSONObject(i);

                            // Both objects are required: a missing "media" or "user" throws
                            // JSONException, which ends the loop and leaves only the items added
                            // so far.
                            JSONObject jMedia = jItem.getJSONObject("media");
                            JSONObject jUser = jItem.getJSONObject("user");

                            MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.mediaId = jMedia.has("mediaId") ? jMedia.getString("mediaId") : "";
                            mediaInfo.fileName = jMedia.has("fileName") ? jMedia.getString("fileName") : "";
                            mediaInfo.fileType = jMedia.has("fileType") ? jMedia.getString("fileType") : "";
                            mediaInfo.uploader = jMedia.has("uploader") ? jMedia.getString("uploader") : "";
                            mediaInfo.tags = jMedia.has("tags") ? jMedia.getString("tags") : "";
                            mediaInfo.path = jMedia.has("path") ? jMedia.getString("path") : "";
                            // Flags count as true only for the exact string "Y"; an absent key or
                            // any other value gives false.
                            mediaInfo.isAd = jMedia.has("isAd") ? jMedia.getString("isAd").equals("Y") : false;
                            mediaInfo.skipFlag = jMedia.has("skipFlag") ? jMedia.getString("skipFlag").equals("Y") : false;
                            mediaInfo.privilege = jMedia.has("privilege") ? jMedia.getString("privilege") : "";
                            // Numeric fields are parsed only when present and non-empty; a bad
                            // value such as "abc" is caught and logged, leaving the field at its
                            // default while the rest of the item still loads.
                            if (jMedia.has("latitude") && !jMedia.getString("latitude").isEmpty()) {
                                try {
                                    mediaInfo.latitude = Float.parseFloat(jMedia.getString("latitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (jMedia.has("longitude") && !jMedia.getString("longitude").isEmpty()) {
                                try {
                                    mediaInfo.longitude = Float.parseFloat(jMedia.getString("longitude"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (jMedia.has("mediaLength") && !jMedia.getString("mediaLength").isEmpty()) {
                                try {
                                    mediaInfo.mediaLength = Long.parseLong(jMedia.getString("mediaLength"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (jMedia.has("rank") && !jMedia.getString("rank").isEmpty()) {
                                try {
                                    mediaInfo.rank = Integer.parseInt(jMedia.getString("rank"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Display text and URLs pass through the Utils helpers, while plain
                            // identifiers are copied as received.
                            mediaInfo.artist = jMedia.has("artist") ? Utils.makeAvaiableString(jMedia.getString("artist"), true) : "";
                            mediaInfo.thumbnail = jMedia.has("thumbnail") ? Utils.makeAvaiableUrl(jMedia.getString("thumbnail")) : "";
                            mediaInfo.description = jMedia.has("description") ? Utils.makeAvaiableString(jMedia.getString("description"), true) : "";
                            mediaInfo.title = jMedia.has("title") ? Utils.makeAvaiableString(jMedia.getString("title"), true) : "";
                            mediaInfo.songTitle = jMedia.has("songTitle") ? Utils.makeAvaiableString(jMedia.getString("songTitle"), true) : "";
                            mediaInfo.edlFilePath = jMedia.has("edlFilePath") ? jMedia.getString("edlFilePath") : "";
                            // Unlike the other flags, isSkit is true only for the string "true".
                            mediaInfo.isSkit = jMedia.has("isSkit") ? jMedia.getString("isSkit").equals("true") : false;
                            mediaInfo.mediaDate = jMedia.has("mediaDate") ? jMedia.getString("mediaDate") : "";
                            mediaInfo.isFeatured = jMedia.has("isFeatured") ? jMedia.getString("isFeatured").equals("Y") : false;
                            mediaInfo.projectName = jMedia.has("projectName") ? jMedia.getString("projectName") : "";
                            // Read with getBoolean, which accepts a JSON boolean or the string
                            // "true" or "false"; any other value throws and stops parsing the
                            // remaining items.
                            mediaInfo.likeFlag = jMedia.has("likeFlag") ? jMedia.getBoolean("likeFlag") : false;
                            mediaInfo.isScheduled = jMedia.has("isScheduled") ? jMedia.getString("isScheduled").equals("Y") : false;

                            mediaInfo.email = jUser.has("email") ? jUser.getString("email") : "";
                            mediaInfo.profilePicture = jUser.has("profilePicture") ? Utils.makeAvaiableUrl(jUser.getString("profilePicture")) : "";
                            mediaInfo.userType = jUser.has("userType") ? jUser.getString("userType") : "";
                            mediaInfo.userId = jUser.has("userId") ? jUser.getString("userId") : "";

                            m_PostInfos.add(mediaInfo);
                        }
                    }
                    else {
                        Log.e(POST_TAG, jStatus.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after every parse outcome, so a list cut short by an exception is still
                // displayed.
                m_PostAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // A network error only hides the spinner and logs; the list is not cleared.
                m_pbProgress.setVisibility(GONE);
                Log.e(POST_TAG, error.toString());
            }
        }, POST_TAG);
    }

    private void initControls(Context context) {
        m_lvPost = (ListView)findViewById(R.id.lvPost);
        m_PostAdapter = new PostAdapter(m_Activity, m_PostInfos, this, POST_TAG);
        m_lvPost.setAdapter(m_PostAdapter);
        m_pbProgress = (ProgressBar)findViewById(R.id.pbProgress);
    }

    private void setEventListener() {

    }

    @Override
    public void updateLike(MediaInfo mediaInfo) {
        // The new state is the opposite of the passed item's flag, for example false becomes true,
        // and it is written onto the first list entry with the same mediaId.
        boolean bLike = !mediaInfo.likeFlag;
        for(MediaInfo info: m_PostInfos) {
            if(info.mediaId.equals(mediaInfo.mediaId)) {
                info.likeFlag = bLike;
                m_PostAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void likeMedia(MediaInfo mediaInfo) {
        PeopleInfo pInfo = m_Activity.getLoginUser();
        // The request is chosen from the current flag, so a liked post is unliked, and updateLike
        // then reads that same flag, which has not yet changed, to flip the local state.
        if (mediaInfo.likeFlag) {
            unlikeMedia(pInfo.userId, pInfo.accessToken, mediaInfo.mediaId, POST_TAG);
        }
        else {
            likeMedia(pInfo.userId, pInfo.accessToken, mediaInfo.mediaId, POST_TAG);
        }
        updateLike(mediaInfo);
    }

    private void deletePost(String mediaId) {
        // Only the first match is removed; the break is needed because continuing a for-each after
        // remove would throw ConcurrentModificationException.
        for(MediaInfo info: m_PostInfos) {
            if(info.mediaId.equals(mediaId)) {
                m_PostInfos.remove(info);
                break;
            }
        }
        m_PostAdapter.notifyDataSetChanged();
    }

    public void editUserMedia(MediaInfo mediaInfo) {
        // Editing is forwarded only when the host is a MainActivity; under any other activity
        // nothing happens.
        if(m_Activity instanceof MainActivity) {
            ((MainActivity)m_Activity).showCreatePostView(mediaInfo);
        }
    }

    public void deleteMedia(String mediaId) {
        // The post is removed locally before the request is sent; if the server rejects the delete
        // or the request fails, the error is only logged and the post is not put back.
        deletePost(mediaId);

        PeopleInfo pInfo = m_Activity.getLoginUser();
        BonAPI.deleteMedia(pInfo.userId, pInfo.accessToken, mediaId, new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject jStatus = jObj.getJSONObject("status");
                    if (jStatus.getString("responseStatus").equals("200")) {   // success
                        jObj.getBoolean("responseObj");
                    }
                    else {
                        Log.e(POST_TAG, jStatus.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                Log.e(POST_TAG, error.toString());
            }
        }, POST_TAG);
    }
}
