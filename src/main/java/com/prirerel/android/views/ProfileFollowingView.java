/*
 * Shows, in one grid, the users and then the artists that a profile follows. The constructor
 * copies the activity's other user, inflates the layout, binds the adapter to m_peopleInfos and
 * calls loadInfoList, which shows the progress bar and starts a two-step chain.
 * getFollowingUserList replaces the list with followed users and, only on a "200" status, calls
 * getArtistList with the same target id; that call appends followed artists after the users. The
 * adapter is notified after each step, so users can appear before artists arrive. Both requests
 * carry FOLLOWING_TAG for releaseView to cancel.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.prirerel.android.R;
import com.prirerel.android.adapter.GridPeopleAdapter;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFollowingView extends SectView {

    /**
     * Tag given to both requests and to the adapter; releaseView cancels by it.
     */
    private final static String FOLLOWING_TAG = "FollowingView";

    BaseActivity m_Activity;

    GridView    m_gvFollowing;
    GridPeopleAdapter m_peopleAdapter;

    /**
     * Shared with m_peopleAdapter by reference; users are written first and artists appended, so
     * replacing this object would leave the grid showing a stale list.
     */
    ArrayList<PeopleInfo> m_peopleInfos = new ArrayList<>();
    ProgressBar m_pbProgress = null;

    public ProfileFollowingView(BaseActivity activity) {
        super(activity);
        m_Activity = activity;

        // When this is null, m_OtherUser is left as the superclass set it; if that is null, the
        // target id stays "" in getFollowingUserList.
        PeopleInfo tempInfo = m_Activity.getOtherUser();
        if (tempInfo != null) {
            m_OtherUser = new PeopleInfo(tempInfo);
        }

        // Must come before initControls, which finds the grid and the bar by id in this layout.
        inflate(activity, R.layout.view_profile_following, this);
        initControls();
        setEventListener();
        // loadInfoList uses m_pbProgress, so it must follow initControls.
        loadInfoList();
    }

    @Override
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(FOLLOWING_TAG);
        Picasso.get().cancelTag(FOLLOWING_TAG);
    }

    private void loadInfoList() {
        // Shown on every load, including reloads through loadFollowingInfos; it is hidden only by
        // getArtistList's callbacks or by an error from the first request.
        m_pbProgress.setVisibility(View.VISIBLE);
        getFollowingUserList();
    }

    private void getFollowingUserList() {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        String targetId = "";
        if (m_OtherUser != null) {
            targetId = m_OtherUser.userId;
        }
        // targetId is reassigned above, so it is not effectively final; this copy lets the
        // anonymous callback pass it on to getArtistList.
        final String finalTargetId = targetId;
        BonAPI.getFollowingUserList(loginUser.userId, loginUser.accessToken, targetId,"1", "100", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // A successful first response does not hide the bar; that waits for the artist
                // step.
                Log.i(FOLLOWING_TAG, result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    String responseStatus = statusObj.getString("responseStatus");
                    // Only the exact string "200" continues; otherwise the message is logged, the
                    // list is left as it was and no artist request is made.
                    if (responseStatus.equals("200")) {
                        JSONObject responseObj = jsonObject.getJSONObject("responseObj");
                        // Despite the variable name, these are followed users, read from
                        // responseObj.followers.
                        JSONArray followers_json = responseObj.getJSONArray("followers");
                        // Clearing here, before artists are appended, keeps a reload from
                        // duplicating entries; getArtistList itself never clears.
                        m_peopleInfos.clear();
                        for(int i = 0; i < followers_json.length(); i++) {
                            JSONObject follower_json = followers_json.getJSONObject(i);
                            PeopleInfo follower = new PeopleInfo();
                            // Missing keys become ""; names pass through Utils.convertEmojiFrom
                            // and the picture through Utils.makeAvaiableUrl.
                            follower.firstName = follower_json.has("firstName") ? Utils.convertEmojiFrom(follower_json.getString("firstName")) : "";
                            follower.lastName = follower_json.has("lastName") ? Utils.convertEmojiFrom(follower_json.getString("lastName")) : "";
                            follower.bio = follower_json.has("bio") ? follower_json.getString("bio") : "";
                            follower.userId = follower_json.has("userId") ? follower_json.getString("userId") : "";
                            follower.phone = follower_json.has("phone") ? follower_json.getString("phone") : "";
                            follower.email = follower_json.has("email") ? follower_json.getString("email") : "";
                            follower.userType = follower_json.has("userType") ? follower_json.getString("userType") : "";
                            follower.location = follower_json.has("location") ? follower_json.getString("location") : "";

                            follower.category = follower_json.has("category") ? follower_json.getString("category") : "";
                            follower.artistUserId = follower_json.has("artistUserId") ? follower_json.getString("artistUserId") : "";
                            follower.businessEmail = follower_json.has("businessEmail") ? follower_json.getString("businessEmail") : "";
                            follower.businessName = follower_json.has("businessName") ? follower_json.getString("businessName") : "";
                            follower.businessAddress = follower_json.has("businessAddress") ? follower_json.getString("businessAddress") : "";
                            follower.businessPhone = follower_json.has("businessPhone") ? follower_json.getString("businessPhone") : "";
                            follower.businessBio = follower_json.has("businessBio") ? follower_json.getString("businessBio") : "";
                            follower.businessWebsite = follower_json.has("businessWebsite") ? follower_json.getString("businessWebsite") : "";
                            follower.businessFacebook = follower_json.has("businessFacebook") ? follower_json.getString("businessFacebook") : "";
                            follower.businessTwitter = follower_json.has("businessTwitter") ? follower_json.getString("businessTwitter") : "";
                            follower.businessInstagram = follower_json.has("businessInstagram") ? follower_json.getString("businessInstagram") : "";
                            follower.businessYoutube = follower_json.has("businessYoutube") ? follower_json.getString("businessYoutube") : "";

                            // True only for the exact string "Y"; any other value or a missing key
                            // gives false.
                            follower.sendCommentNotification = follower_json.has("sendCommentNotification") ? follower_json.getString("sendCommentNotification").equals("Y") : false;
                            follower.sendFollowNotification = follower_json.has("sendFollowNotification") ? follower_json.getString("sendFollowNotification").equals("Y") : false;
                            follower.sendLikeNotification = follower_json.has("sendLikeNotification") ? follower_json.getString("sendLikeNotification").equals("Y") : false;
                            follower.sendMessageNotification = follower_json.has("sendMessageNotification") ? follower_json.getString("sendMessageNotification").equals("Y") : false;
                            // getBoolean accepts a JSON boolean or "true"/"false" text; any other
                            // value throws, which skips the remaining users and the artist
                            // request.
                            follower.bFollowing = follower_json.has("following") ? follower_json.getBoolean("following") : false;

                            follower.profilePicture = follower_json.has("profilePicture") ? Utils.makeAvaiableUrl(follower_json.getString("profilePicture")) : "";
                            m_peopleInfos.add(follower);
                        }
                        // Followed artists are appended after the followed users
                        getArtistList(finalTargetId);
                    } else {
                        // A missing "message" throws, and the catch below absorbs it.
                        String message = statusObj.getString("message");
                        Log.e(FOLLOWING_TAG, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs right after the artist request is queued, so the grid first shows users
                // only; getArtistList's callback notifies again after appending.
                m_peopleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // An error here ends the chain: no artist request is sent and the list keeps its
                // previous contents.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(FOLLOWING_TAG, error.toString());
            }
        }, FOLLOWING_TAG);
    }

    /**
     * Appends the artists that targetId follows to m_peopleInfos without clearing it, relying on
     * getFollowingUserList having just filled the list with users. Called only from that method's
     * success path.
     */
    private void getArtistList(final String targetId) {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        BonAPI.getFollowingArtistList(loginUser.userId, loginUser.accessToken, targetId,"1", "50", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Hides the bar that loadInfoList showed; this ends the chain.
                m_pbProgress.setVisibility(View.GONE);
                Log.i(FOLLOWING_TAG + " Artist ", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    String responseStatus = statusObj.getString("responseStatus");
                    if (responseStatus.equals("200")) {
                        JSONObject responseObj = jsonObject.getJSONObject("responseObj");
                        // This reply also nests its array under responseObj.followers.
                        JSONArray followers_json = responseObj.getJSONArray("followers");
                        for(int i = 0; i < followers_json.length(); i++) {
                            JSONObject artist_json = followers_json.getJSONObject(i);
                            PeopleInfo artistInfo = new PeopleInfo();
                            // Artists are read with a different field set from users (artistId,
                            // nickName, description and profile links instead of userId and
                            // business details); fields not read here keep the values PeopleInfo's
                            // no-argument constructor gave them.
                            artistInfo.artistId = artist_json.has("artistId") ? artist_json.getString("artistId") : "";
                            artistInfo.firstName = artist_json.has("firstName") ? Utils.convertEmojiFrom(artist_json.getString("firstName")) : "";
                            artistInfo.lastName = artist_json.has("lastName") ? Utils.convertEmojiFrom(artist_json.getString("lastName")) : "";
                            artistInfo.nickName = artist_json.has("nickName") ? artist_json.getString("nickName") : "";
                            artistInfo.profilePicture = artist_json.has("profilePicture") ? Utils.makeAvaiableUrl(artist_json.getString("profilePicture")) : "";
                            // The description passes through Utils.makeAvaiableString with true;
                            // the other text fields are stored as received, with "" for missing
                            // keys.
                            artistInfo.artistDescription = artist_json.has("artistDescription") ? Utils.makeAvaiableString(artist_json.getString("artistDescription"), true) : "";
                            artistInfo.tags = artist_json.has("tags") ? artist_json.getString("tags") : "";
                            artistInfo.nationality = artist_json.has("nationality") ? artist_json.getString("nationality") : "";
                            artistInfo.age = artist_json.has("age") ? artist_json.getString("age") : "";
                            artistInfo.genre = artist_json.has("genre") ? artist_json.getString("genre") : "";
                            artistInfo.fbUrl = artist_json.has("fbUrl") ? artist_json.getString("fbUrl") : "";
                            artistInfo.instagramUrl = artist_json.has("instagramUrl") ? artist_json.getString("instagramUrl") : "";
                            artistInfo.pintrestUrl = artist_json.has("pintrestUrl") ? artist_json.getString("pintrestUrl") : "";
                            artistInfo.youtubeUrl = artist_json.has("youtubeUrl") ? artist_json.getString("youtubeUrl") : "";
                            artistInfo.bon2Url = artist_json.has("bon2Url") ? artist_json.getString("bon2Url") : "";
                            artistInfo.uploader = artist_json.has("uploader") ? artist_json.getString("uploader") : "";

                            // A non-boolean value other than "true"/"false" text throws here,
                            // leaving only the artists appended before it.
                            artistInfo.bFollowing = artist_json.has("following") ? artist_json.getBoolean("following") : false;
                            m_peopleInfos.add(artistInfo);
                        }
                    } else {
                        String message = statusObj.getString("message");
                        Log.e(FOLLOWING_TAG, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Notifies even after a failure, so the grid shows the users plus whatever artists
                // were appended.
                m_peopleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // On error the users from the first step stay in the list; only the bar is hidden.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(FOLLOWING_TAG, error.toString());
            }
        }, FOLLOWING_TAG);
    }

    /**
     * Reload hook: reruns the whole chain, which clears the list and refills it with users and
     * then artists.
     */
    @Override
    public void loadFollowingInfos() {
        loadInfoList();
    }

    private void initControls() {
        m_gvFollowing = (GridView) findViewById(R.id.gvFollowing);
        // The adapter reads the same list object and gets FOLLOWING_TAG.
        m_peopleAdapter = new GridPeopleAdapter(m_Activity, m_peopleInfos, false, FOLLOWING_TAG);
        m_gvFollowing.setAdapter(m_peopleAdapter);

        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
    }

    /**
     * Empty, but the constructor still calls it before the first load.
     */
    private void setEventListener() {


    }
}
