/*
 * Builds a place profile screen whose constructor inflates the layout, finds the controls,
 * attaches the tab and button listeners, fills the name and photo from the given PlaceInfo and
 * shows the first tab's section. Remaining data arrives through a chain of three requests: the
 * details call fills the description and then starts the posts call, which stores the post count
 * and then starts the follower-count call, which writes both numbers into one label. The requests
 * and the photo load share one tag, so releaseView can cancel them together. The nested section
 * view is released whenever it is replaced or the screen itself is released.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.PlaceInfo;
import com.prirerel.android.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePlaceView extends SectView implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Shared by log output, all three network requests and the photo load, so releaseView can
     * cancel every pending piece of work with one call per library.
     */
    private static final String PROFILE_PLACE_TAG = "ProfilePlaceView";

    ImageView m_ivPhoto;
    Button m_btnLocation;
    TextView m_tvName;
    TextView m_tvDescription;
    TextView m_tvFollow;
    ImageView m_ivPost;
    TabLayout m_tlProfile;
    /**
     * Section currently shown inside flProfileArea, or null when none is shown; this view releases
     * and removes it before replacing it.
     */
    SectView m_sectProfileView;

    BaseActivity m_Activity;
    PlaceInfo m_placeInfo;
    /**
     * Written by getArtistOverview and read by getArtistFollowerCount, so it must be set before
     * the follower label is built; it stays 0 if the posts response cannot be parsed.
     */
    int m_PostCount = 0;

    /**
     * The order matters: the layout must be inflated before initControls can find its children,
     * and the controls must exist before listeners are attached and setPlaceInfo writes into them.
     */
    public ProfilePlaceView(BaseActivity activity, PlaceInfo info) {
        super(activity);
        m_Activity = activity;
        m_placeInfo = info;

        inflate(activity, R.layout.view_profileplace, this);
        initControls(activity);
        setEventListener();

        setPlaceInfo();

        // Opens the section for tab 0 at start-up; later tab changes arrive through onTabSelected.
        changeSectPage(0);
    }

    /**
     * Stops pending requests and image loads started under this view's tag, then releases and
     * removes the nested section so its own work is stopped too.
     */
    @Override
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(PROFILE_PLACE_TAG);
        Picasso.get().cancelTag(PROFILE_PLACE_TAG);
        removeSectPage();
    }

    private void initControls(Context context) {
        m_tlProfile = (TabLayout)findViewById(R.id.tlProfile);

        m_ivPhoto = (ImageView)findViewById(R.id.ivPhoto);
        m_btnLocation = (Button)findViewById(R.id.btnLocation);
        m_tvName = (TextView)findViewById(R.id.tvName);
        m_tvDescription = (TextView)findViewById(R.id.tvDescription);
        m_tvFollow = (TextView)findViewById(R.id.tvFollow);
        m_ivPost = (ImageView)findViewById(R.id.ivPost);
    }

    private void setEventListener() {
        m_tlProfile.addOnTabSelectedListener(this);
        m_btnLocation.setOnClickListener(this);
    }

    /**
     * Does nothing when no section is shown; otherwise the section is released before being
     * detached, and the field is cleared so it is not released twice.
     */
    private void removeSectPage() {
        ViewGroup gvContent = findViewById(R.id.flProfileArea);
        if(m_sectProfileView != null) {
            m_sectProfileView.releaseView();
            gvContent.removeView(m_sectProfileView);
            m_sectProfileView = null;
        }
    }

    /**
     * Always releases the old section first; only index 0 builds a new one. For example, selecting
     * tab 1 removes the overview, leaves m_sectProfileView null and adds nothing, so the area
     * stays empty.
     */
    private void changeSectPage(int nTabIndex) {
        ViewGroup gvContent = findViewById(R.id.flProfileArea);
        if(m_sectProfileView != null) {
            m_sectProfileView.releaseView();
            gvContent.removeView(m_sectProfileView);
            m_sectProfileView = null;
        }

        if(nTabIndex == 0) {
            m_sectProfileView = new ProfilePlaceOverviewView(m_Activity, m_placeInfo);
        }

        // Guards the indexes that build no section, so no null view is added.
        if(m_sectProfileView != null) {
            gvContent.addView(m_sectProfileView);
        }
    }

    /**
     * Rebuilds the section for the newly chosen tab; reselecting the current tab does nothing,
     * because onTabReselected is empty.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        changeSectPage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Shows the name and photo at once from the PlaceInfo passed in, then fetches details for the
     * description. The name joins first and last name with one space, so an empty last name leaves
     * a trailing space. The photo is requested only for a non-empty URL; otherwise the image from
     * the layout stays.
     */
    private void setPlaceInfo() {
        m_tvName.setText(m_placeInfo.firstName + " " + m_placeInfo.lastName);

        if(m_placeInfo.profilePicture != null && !m_placeInfo.profilePicture.isEmpty()) {
            Utils.setNetworkImage(m_ivPhoto, m_placeInfo.profilePicture, R.drawable.default_thumbnail, Utils.SHAPE_ROUNDED, PROFILE_PLACE_TAG);
        }

        // The logged-in user supplies the credentials, while the place's userId picks the profile
        // to fetch.
        PeopleInfo pInfo = m_Activity.getLoginUser();
        BonAPI.getArtistDetails(pInfo.userId, pInfo.accessToken, m_placeInfo.userId, "location", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(PROFILE_PLACE_TAG, response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject jStatus = jObj.getJSONObject("status");
                    // The status is compared as the string "200", so a numeric or differently
                    // written code takes the error branch and only logs the message.
                    if(jStatus.getString("responseStatus").equals("200")) {   // success
                        JSONObject jItem = jObj.getJSONObject("responseObj");

                        // This local object hides the outer pInfo. Every field falls back to "", 0
                        // or false when its key is missing, and each notification flag is true
                        // only for the exact string "Y", so "y" gives false. A key that is present
                        // but has the wrong type throws JSONException and skips the rest of the
                        // parsing.
                        PeopleInfo pInfo = new PeopleInfo();
                        pInfo.firstName = jItem.has("firstName")?Utils.convertEmojiFrom(jItem.getString("firstName")):"";
                        pInfo.lastName = jItem.has("lastName")?Utils.convertEmojiFrom(jItem.getString("lastName")):"";
                        pInfo.userId = jItem.has("userId")?jItem.getString("userId"):"";
                        pInfo.email = jItem.has("email")?jItem.getString("email"):"";
                        pInfo.phone = jItem.has("phone")?jItem.getString("phone"):"";
                        pInfo.profilePicture = jItem.has("profilePicture")?Utils.makeAvaiableUrl(jItem.getString("profilePicture")):"";
                        pInfo.userType = jItem.has("userType")?jItem.getString("userType"):"";
                        pInfo.location = jItem.has("location")?jItem.getString("location"):"";

                        pInfo.userId = jItem.has("userId")?jItem.getString("userId"):"";
                        pInfo.sendCommentNotification = jItem.has("sendCommentNotification")?jItem.getString("sendCommentNotification").equals("Y"):false;
                        pInfo.sendFollowNotification = jItem.has("sendFollowNotification")?jItem.getString("sendFollowNotification").equals("Y"):false;
                        pInfo.sendLikeNotification = jItem.has("sendLikeNotification")?jItem.getString("sendLikeNotification").equals("Y"):false;
                        pInfo.sendMessageNotification = jItem.has("sendMessageNotification")?jItem.getString("sendMessageNotification").equals("Y"):false;
                        pInfo.bio = jItem.has("bio")?jItem.getString("bio"):"";
                        pInfo.category = jItem.has("category")?jItem.getString("category"):"";
                        pInfo.artistUserId = jItem.has("artistUserId")?jItem.getString("artistUserId"):"";
                        pInfo.businessEmail = jItem.has("businessEmail")?jItem.getString("businessEmail"):"";
                        pInfo.businessName = jItem.has("businessName")?jItem.getString("businessName"):"";
                        pInfo.businessAddress = jItem.has("businessAddress")? jItem.getString("businessAddress"):"";
                        pInfo.businessPhone = jItem.has("businessPhone")?jItem.getString("businessPhone"):"";
                        pInfo.businessBio = jItem.has("businessBio")?jItem.getString("businessBio"):"";
                        pInfo.businessWebsite = jItem.has("businessWebsite")?jItem.getString("businessWebsite"):"";
                        pInfo.businessFacebook = jItem.has("businessFacebook")?jItem.getString("businessFacebook"):"";
                        pInfo.businessTwitter = jItem.has("businessTwitter")?jItem.getString("businessTwitter"):"";
                        pInfo.businessInstagram = jItem.has("businessInstagram")?jItem.getString("businessInstagram"):"";
                        pInfo.businessYoutube = jItem.has("businessYoutube")?jItem.getString("businessYoutube"):"";
                        pInfo.description = jItem.has("description")?Utils.makeAvaiableString(jItem.getString("description"), true):"";
                        pInfo.artistDescription = jItem.has("artistDescription")?Utils.makeAvaiableString(jItem.getString("artistDescription"), true):"";
                        pInfo.nickName = jItem.has("nickName")?jItem.getString("nickName"):"";
                        pInfo.artistId = jItem.has("artistId")?jItem.getString("artistId"):"";
                        pInfo.nationality = jItem.has("nationality")?jItem.getString("nationality"):"";
                        pInfo.age = jItem.has("age")?jItem.getString("age"):"";
                        pInfo.fbUrl = jItem.has("fbUrl")?jItem.getString("fbUrl"):"";
                        pInfo.instagramUrl = jItem.has("instagramUrl")?jItem.getString("instagramUrl"):"";
                        pInfo.pintrestUrl = jItem.has("pintrestUrl")?jItem.getString("pintrestUrl"):"";
                        pInfo.twitterUrl = jItem.has("twitterUrl")?jItem.getString("twitterUrl"):"";
                        pInfo.youtubeUrl = jItem.has("youtubeUrl")?jItem.getString("youtubeUrl"):"";
                        pInfo.bon2Url = jItem.has("bon2Url")?jItem.getString("bon2Url"):"";
                        pInfo.followingCount = jItem.has("followingCount")?jItem.getInt("followingCount"):0;
                        pInfo.followerCount = jItem.has("followerCount")?jItem.getInt("followerCount"):0;
                        pInfo.bIsArtist = jItem.has("is_artist")?jItem.getBoolean("is_artist"):false;

                        // The description box is shown only when artistDescription is non-empty;
                        // otherwise it is hidden, so an empty box never takes space.
                        if(!pInfo.artistDescription.isEmpty()) {
                            findViewById(R.id.svDescription).setVisibility(VISIBLE);
                            m_tvDescription.setText(pInfo.artistDescription);
                        } else {
                            findViewById(R.id.svDescription).setVisibility(GONE);
                        }
                    } else {
                        Log.e(PROFILE_PLACE_TAG, jStatus.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The posts request runs after a success, after a non-200 status and after a parse
                // failure alike. Only onError ends the chain, leaving the follow label unset.
                getArtistOverview();
            }

            @Override
            public void onError(Object error) {
                Log.e(PROFILE_PLACE_TAG, error.toString());
            }
        }, PROFILE_PLACE_TAG);
    }

    /**
     * Depends on m_PostCount already holding the post count, so this is called only at the end of
     * getArtistOverview.
     */
    private void getArtistFollowerCount() {
        PeopleInfo pInfo = m_Activity.getLoginUser();
        BonAPI.getArtistFollowerCount(pInfo.userId, pInfo.accessToken, m_placeInfo.userId, new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(PROFILE_PLACE_TAG, response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject jStatus = jObj.getJSONObject("status");
                    if(jStatus.getString("responseStatus").equals("200")) {   // success
                        // Here responseObj is a bare integer, unlike the details call, where it is
                        // an object.
                        int nFollowCount = jObj.getInt("responseObj");
                        // Builds the label from the string resources. For example, 12 posts and
                        // 340 followers give "12 " plus the posts text, then ", 340 " plus the
                        // followers text. %d is formatted in the device's default locale.
                        String title = String.format("%d %s, %d %s",
                                m_PostCount, m_Activity.getString(R.string.posts),
                                nFollowCount, m_Activity.getString(R.string.followers));
                        m_tvFollow.setText(title);
                    } else {
                        Log.e(PROFILE_PLACE_TAG, jStatus.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                Log.e(PROFILE_PLACE_TAG, error.toString());
            }
        }, PROFILE_PLACE_TAG);
    }

    /**
     * Requests the place's posts using its userId and nickName plus the fixed arguments "people"
     * and "true". The response is read as a top-level JSON array, and its length is taken as the
     * post count.
     */
    private void getArtistOverview() {
        PeopleInfo pInfo = m_Activity.getLoginUser();

        BonAPI.getArtist441(pInfo.userId, pInfo.accessToken, m_placeInfo.userId, m_placeInfo.nickName,  "people", "true", new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(PROFILE_PLACE_TAG, response);

                try {
                    JSONArray jArr = new JSONArray(response);
                    // If the response is not an array, the exception leaves m_PostCount unchanged,
                    // but the follower request below still runs and shows that value.
                    m_PostCount = jArr.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                getArtistFollowerCount();
            }

            @Override
            public void onError(Object error) {
                Log.e(PROFILE_PLACE_TAG, error.toString());
            }
        }, PROFILE_PLACE_TAG);
    }

    /**
     * Receives clicks from the location button, the only view given this listener in
     * setEventListener.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }
}
