/*
 * Shows the people who follow a profile in a grid, fetching them from the server as soon as the
 * view is built. The constructor copies the activity's other user into m_OtherUser, inflates the
 * layout, binds the grid to an adapter over m_peopleInfos, shows the progress bar and starts a
 * load. loadInfoList picks the artist endpoint when that user is an artist and the user endpoint
 * otherwise. Either callback rebuilds m_peopleInfos from the JSON reply and then notifies the
 * adapter, which reads the same list. Both requests and the adapter get FOLLOWERS_TAG, so
 * releaseView can cancel by that one tag.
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

public class ProfileFollowersView extends SectView {

    /**
     * Tag given to both requests and to the adapter; releaseView cancels by it, so a change here
     * must reach every use.
     */
    public final static String FOLLOWERS_TAG = "ProfileFollowersView";

    BaseActivity m_Activity;

    GridView    m_gvFollower;
    GridPeopleAdapter m_peopleAdapter;
    /**
     * Backing list shared with m_peopleAdapter by reference; the callbacks clear and refill it in
     * place and then call notifyDataSetChanged, so it must not be replaced by a new list.
     */
    ArrayList<PeopleInfo> m_peopleInfos = new ArrayList<>();

    /**
     * Stays null until initControls runs; the constructor and every callback use it, so
     * initControls must come before any load.
     */
    ProgressBar m_pbProgress = null;

    public ProfileFollowersView(BaseActivity activity) {
        super(activity);
        m_Activity = activity;
        // When the activity has no other user, m_OtherUser is left as the superclass set it, and a
        // null value sends loadInfoList to the user endpoint with an empty target id.
        PeopleInfo tempInfo = m_Activity.getOtherUser();
        if (tempInfo != null) {
            m_OtherUser = new PeopleInfo(tempInfo);
        }
        // Inflating must come first, because initControls looks up the grid and progress bar by id
        // in this layout.
        inflate(activity, R.layout.view_profile_followers, this);
        initControls();
        setEventListener();
        // Only the constructor shows the bar; both callbacks of both requests hide it.
        m_pbProgress.setVisibility(View.VISIBLE);

        loadInfoList();
    }

    @Override
    public void releaseView() {
        // Cancels pending network requests and Picasso loads carrying this view's tag.
        AppController.getInstance().cancelPendingRequests(FOLLOWERS_TAG);
        Picasso.get().cancelTag(FOLLOWERS_TAG);
    }

    /**
     * An artist profile (m_OtherUser non-null and isArtist true) goes to getArtistFollowers;
     * anything else, including no other user, goes to getUserFollowers.
     */
    private void loadInfoList() {
        if (m_OtherUser != null && m_OtherUser.isArtist()) {
            getArtistFollowers();
        } else {
            getUserFollowers();
        }
    }

    /**
     * Requests the followers of the artist in m_OtherUser, sending the login user's id and access
     * token. Reached only through loadInfoList, which has already checked that m_OtherUser is
     * non-null.
     */
    private void getArtistFollowers() {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        String targetArtistId = m_OtherUser.artistId;
        // The trailing FOLLOWERS_TAG marks this request so releaseView can cancel it.
        BonAPI.getArtistFollowers(loginUser.userId, loginUser.accessToken, targetArtistId,"1", "50", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The bar is hidden before parsing, so it disappears even when parsing fails.
                m_pbProgress.setVisibility(View.GONE);
                Log.i(FOLLOWERS_TAG, result);

                try {
                    // The reply must be an object whose "status" holds a string "responseStatus";
                    // a non-JSON body or a missing key throws JSONException, which jumps to the
                    // catch below.
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    String responseStatus = statusObj.getString("responseStatus");
                    // Only the exact string "200" counts as success; any other status leaves
                    // m_peopleInfos untouched and logs the server's message.
                    if (responseStatus.equals("200")) {
                        // Here "responseObj" is itself the array of followers, unlike the user
                        // endpoint, where it wraps a "followers" array.
                        JSONArray followers_json = jsonObject.getJSONArray("responseObj");
                        // Cleared only once the array is found, so a malformed reply keeps the
                        // previous grid; an exception inside the loop leaves only the entries
                        // parsed before it.
                        m_peopleInfos.clear();
                        for(int i = 0; i < followers_json.length(); i++) {
                            JSONObject artist_json = followers_json.getJSONObject(i);
                            PeopleInfo artistInfo = new PeopleInfo();
                            // Every text field falls back to "" when its key is absent; names pass
                            // through Utils.convertEmojiFrom and the picture through
                            // Utils.makeAvaiableUrl before being stored.
                            artistInfo.firstName = artist_json.has("firstName") ? Utils.convertEmojiFrom(artist_json.getString("firstName")) : "";
                            artistInfo.lastName = artist_json.has("lastName") ? Utils.convertEmojiFrom(artist_json.getString("lastName")) : "";
                            artistInfo.userId = artist_json.has("userId") ? artist_json.getString("userId") : "";
                            artistInfo.email = artist_json.has("email") ? artist_json.getString("email") : "";
                            artistInfo.phone = artist_json.has("phone") ? artist_json.getString("phone") : "";
                            artistInfo.profilePicture = artist_json.has("profilePicture") ? Utils.makeAvaiableUrl(artist_json.getString("profilePicture")) : "";
                            artistInfo.userType = artist_json.has("userType") ? artist_json.getString("userType") : "";
                            artistInfo.location = artist_json.has("location") ? artist_json.getString("location") : "";
                            artistInfo.userId = artist_json.has("userId") ? artist_json.getString("userId") : "";
                            // A notification flag is true only for the exact string "Y"; "N", "y"
                            // or a missing key all give false.
                            artistInfo.sendCommentNotification = artist_json.has("sendCommentNotification") ? artist_json.getString("sendCommentNotification").equals("Y") : false;
                            artistInfo.sendFollowNotification = artist_json.has("sendFollowNotification") ? artist_json.getString("sendFollowNotification").equals("Y") : false;
                            artistInfo.sendLikeNotification = artist_json.has("sendLikeNotification") ? artist_json.getString("sendLikeNotification").equals("Y") : false;
                            artistInfo.sendMessageNotification = artist_json.has("sendMessageNotification") ? artist_json.getString("sendMessageNotification").equals("Y") : false;
                            // getBoolean accepts a JSON boolean or the text "true"/"false" in any
                            // case; any other value throws and ends parsing of the remaining
                            // entries.
                            artistInfo.bFollowing = artist_json.has("following") ? artist_json.getBoolean("following") : false;
                            artistInfo.bio = artist_json.has("bio") ? artist_json.getString("bio") : "";

                            artistInfo.category = artist_json.has("category") ? artist_json.getString("category") : "";
                            artistInfo.artistUserId = artist_json.has("artistUserId") ? artist_json.getString("artistUserId") : "";
                            artistInfo.businessEmail = artist_json.has("businessEmail") ? artist_json.getString("businessEmail") : "";
                            artistInfo.businessName = artist_json.has("businessName") ? artist_json.getString("businessName") : "";
                            artistInfo.businessAddress = artist_json.has("businessAddress") ? artist_json.getString("businessAddress") : "";
                            artistInfo.businessPhone = artist_json.has("businessPhone") ? artist_json.getString("businessPhone") : "";
                            artistInfo.businessBio = artist_json.has("businessBio") ? artist_json.getString("businessBio") : "";
                            artistInfo.businessWebsite = artist_json.has("businessWebsite") ? artist_json.getString("businessWebsite") : "";
                            artistInfo.businessFacebook = artist_json.has("businessFacebook") ? artist_json.getString("businessFacebook") : "";
                            artistInfo.businessTwitter = artist_json.has("businessTwitter") ? artist_json.getString("businessTwitter") : "";
                            artistInfo.businessInstagram = artist_json.has("businessInstagram") ? artist_json.getString("businessInstagram") : "";
                            artistInfo.businessYoutube = artist_json.has("businessYoutube") ? artist_json.getString("businessYoutube") : "";
                            m_peopleInfos.add(artistInfo);
                        }
                    } else {
                        // getString throws if "message" is missing; the catch below absorbs it.
                        String message = statusObj.getString("message");
                        Log.e(FOLLOWERS_TAG, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after success, a non-200 status or a parse failure alike, so the grid
                // redraws from whatever the list holds at that point.
                m_peopleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // A network error leaves the list and the adapter untouched; only the bar is
                // hidden and the error logged.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(FOLLOWERS_TAG, error.toString());
            }
        }, FOLLOWERS_TAG);
    }

    /**
     * Requests the followers of a regular user. With no other user the target id stays "", and the
     * request is sent with that empty id.
     */
    private void getUserFollowers() {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        String targetUserId = "";
        if (m_OtherUser != null) {
            targetUserId = m_OtherUser.userId;
        }
        BonAPI.getFollowerUserList(loginUser.userId, loginUser.accessToken, targetUserId,"1", "100", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                m_pbProgress.setVisibility(View.GONE);
                Log.i(FOLLOWERS_TAG, result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    String responseStatus = statusObj.getString("responseStatus");
                    if (responseStatus.equals("200")) {
                        // This endpoint nests the array under responseObj.followers; a reply
                        // shaped like the artist one would throw here and keep the old list.
                        JSONObject responseObj = jsonObject.getJSONObject("responseObj");
                        JSONArray followers_json = responseObj.getJSONArray("followers");
                        m_peopleInfos.clear();
                        for(int i = 0; i < followers_json.length(); i++) {
                            JSONObject follower_json = followers_json.getJSONObject(i);
                            PeopleInfo follower = new PeopleInfo();
                            // Same mapping as the artist branch: missing keys become "" or false,
                            // and only "Y" sets a notification flag.
                            follower.firstName = follower_json.has("firstName") ? Utils.convertEmojiFrom(follower_json.getString("firstName")) : "";
                            follower.lastName = follower_json.has("lastName") ? Utils.convertEmojiFrom(follower_json.getString("lastName")) : "";
                            follower.userId = follower_json.has("userId") ? follower_json.getString("userId") : "";
                            follower.email = follower_json.has("email") ? follower_json.getString("email") : "";
                            follower.phone = follower_json.has("phone") ? follower_json.getString("phone") : "";
                            follower.profilePicture = follower_json.has("profilePicture") ? Utils.makeAvaiableUrl(follower_json.getString("profilePicture")) : "";
                            follower.userType = follower_json.has("userType") ? follower_json.getString("userType") : "";
                            follower.location = follower_json.has("location") ? follower_json.getString("location") : "";
                            follower.userId = follower_json.has("userId") ? follower_json.getString("userId") : "";
                            follower.sendCommentNotification = follower_json.has("sendCommentNotification") ? follower_json.getString("sendCommentNotification").equals("Y") : false;
                            follower.sendFollowNotification = follower_json.has("sendFollowNotification") ? follower_json.getString("sendFollowNotification").equals("Y") : false;
                            follower.sendLikeNotification = follower_json.has("sendLikeNotification") ? follower_json.getString("sendLikeNotification").equals("Y") : false;
                            follower.sendMessageNotification = follower_json.has("sendMessageNotification") ? follower_json.getString("sendMessageNotification").equals("Y") : false;
                            follower.bFollowing = follower_json.has("following") ? follower_json.getBoolean("following") : false;
                            follower.bio = follower_json.has("bio") ? follower_json.getString("bio") : "";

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

                            m_peopleInfos.add(follower);
                        }
                    } else {
                        String message = statusObj.getString("message");
                        Log.e(FOLLOWERS_TAG, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Notifies on every outcome of the success callback, including a non-200 status or
                // a parse failure.
                m_peopleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object error) {
                // Leaves the previous list shown and only hides the bar.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(FOLLOWERS_TAG, error.toString());
            }
        }, FOLLOWERS_TAG);
    }

    /**
     * Reload hook from the superclass: reruns the endpoint choice with the current m_OtherUser and
     * replaces the list on success; unlike the constructor, it does not show the progress bar.
     */
    @Override
    public void loadFollowingInfos() {
        loadInfoList();
    }

    private void initControls() {
        m_gvFollower = (GridView) findViewById(R.id.gvFollower);
        // The adapter gets the same list object and FOLLOWERS_TAG, so the callbacks' in-place
        // changes show up after notifyDataSetChanged.
        m_peopleAdapter = new GridPeopleAdapter(m_Activity, m_peopleInfos, false, FOLLOWERS_TAG);
        m_gvFollower.setAdapter(m_peopleAdapter);

        // Every later use of the bar depends on R.id.pbProgress being found in the inflated
        // layout.
        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
    }

    /**
     * Empty, but the constructor still calls it between initControls and the first load.
     */
    private void setEventListener() {


    }
}
