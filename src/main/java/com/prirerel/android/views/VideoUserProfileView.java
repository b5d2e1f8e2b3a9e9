/*
 * Shows an artist's profile inside the video player. The constructor inflates the layout, binds
 * the views, makes this view the listener for the four social buttons, shows a spinner and
 * requests the artist named by the tile. When the reply arrives, the callback fills a PeopleInfo
 * and writes nickname, nationality, age and bon2Url into the text views. It then picks a link for
 * each social button by searching all of the artist's stored links, and reveals a button only when
 * a link was found. Requests and image loads share one tag, so releaseView can cancel them when
 * the view is discarded.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.VideoPlayerActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.model.TileInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own social buttons, so onClick tells them apart by view id.
 */
public class VideoUserProfileView extends SectView implements View.OnClickListener {
    /**
     * Supplies the logged-in user for the request and the context used to open links.
     */
    VideoPlayerActivity m_Activity;
    TextView m_tvNickname;
    TextView m_tvNationality;
    TextView m_tvAge;
    TextView m_tvBon2Url;

    ImageView m_btnFacebook;
    ImageView m_btnTwitter;
    ImageView m_btnInstagram;
    ImageView m_btnPinterest;

    /**
     * Filled in place by the profile response; getFindUrl reads its link fields, so it must be
     * populated before any link is resolved.
     */
    PeopleInfo m_ArtistInfo = new PeopleInfo();
    TileInfo m_TileInfo;

    /**
     * Each link is chosen by getFindUrl after a successful response and stays null until then;
     * onClick opens whichever one matches the clicked button.
     */
    String m_fbUrl;
    String m_twUrl;
    String m_instagramUrl;
    String m_pinterestUrl;

    ProgressBar m_pbProgress = null;

    /**
     * The same string serves as log tag, network request tag and Picasso tag, which is what lets
     * releaseView cancel this view's work without touching other views.
     */
    private static final String USER_PROFILE_TAG = "VideoUserProfileView";

    /**
     * The order matters: initControls must run before setEventListener and before the spinner is
     * shown, because every view field is null until findViewById fills it.
     */
    public VideoUserProfileView(VideoPlayerActivity activity, TileInfo tileInfo) {
        super(activity);
        m_Activity = activity;
        m_TileInfo = tileInfo;

        inflate(m_Activity, R.layout.view_video_user_profile, this);
        initControls();
        setEventListener();

        m_pbProgress.setVisibility(View.VISIBLE);
        setProfileInfo();
    }
    @Override  public void releaseView() {
        // Cancels the artist-details request started in getArtistDetails, because it was queued
        // under USER_PROFILE_TAG.
        AppController.getInstance().cancelPendingRequests(USER_PROFILE_TAG);
        Picasso.get().cancelTag(USER_PROFILE_TAG);
    }

    private void initControls() {
        m_tvNickname = findViewById(R.id.tvNickname);
        m_tvNationality = findViewById(R.id.tvNationality);
        m_tvAge = findViewById(R.id.tvAge);
        m_tvBon2Url = findViewById(R.id.tvBon2Url);
        m_btnFacebook = findViewById(R.id.btnFacebook);
        m_btnTwitter = findViewById(R.id.btnTwitter);
        m_btnInstagram = findViewById(R.id.btnInstagram);
        m_btnPinterest = findViewById(R.id.btnPinterest);
        m_pbProgress = findViewById(R.id.pbProgress);
    }

    private void setEventListener() {
        m_btnFacebook.setOnClickListener(this);
        m_btnTwitter.setOnClickListener(this);
        m_btnInstagram.setOnClickListener(this);
        m_btnPinterest.setOnClickListener(this);
    }

    private void setProfileInfo() {
        getArtistDetails();
    }

    private void getArtistDetails() {
        // The request is authenticated with the logged-in user's id and token, and the artist is
        // taken from the tile this view was built with.
        PeopleInfo loginUser = m_Activity.getLoginUser();
        BonAPI.getArtistDetails(loginUser.userId, loginUser.accessToken, m_TileInfo.artist_id, "", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The spinner is hidden before parsing starts, so it disappears even when the
                // reply is rejected or fails to parse.
                m_pbProgress.setVisibility(View.GONE);
                Log.i(USER_PROFILE_TAG, result);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    String responseStatus = status.getString("responseStatus");
                    // The status code is compared as a string, so a reply whose responseStatus is
                    // "200" fills the profile, and any other value only logs the server's message.
                    if (responseStatus.equals("200")) {
                        JSONObject obj = object.getJSONObject("responseObj");
                        // Each field falls back to "" when its key is absent; a key that is
                        // present but of the wrong type throws JSONException, which skips every
                        // later assignment and leaves the text views unchanged.
                        m_ArtistInfo.firstName = obj.has("firstName") ? Utils.convertEmojiFrom(obj.getString("firstName")) : "";
                        m_ArtistInfo.lastName = obj.has("lastName") ? Utils.convertEmojiFrom(obj.getString("lastName")) : "";
                        m_ArtistInfo.userId = obj.has("userId") ? obj.getString("userId") : "";
                        m_ArtistInfo.email = obj.has("email") ? obj.getString("email") : "";
                        m_ArtistInfo.phone = obj.has("phone") ? obj.getString("phone") : "";
                        m_ArtistInfo.profilePicture = obj.has("profilePicture") ? Utils.makeAvaiableUrl(obj.getString("profilePicture")) : "";
                        m_ArtistInfo.userType = obj.has("userType") ? obj.getString("userType") : "";
                        m_ArtistInfo.location = obj.has("location") ? obj.getString("location") : "";
                        m_ArtistInfo.userId = obj.has("userId") ? obj.getString("userId") : "";
                        // Notification flags are true only for the exact string "Y"; for example
                        // "y" or "true" yields false.
                        m_ArtistInfo.sendCommentNotification = obj.has("sendCommentNotification") ? obj.getString("sendCommentNotification").equals("Y") : false;
                        m_ArtistInfo.sendFollowNotification = obj.has("sendFollowNotification") ? obj.getString("sendFollowNotification").equals("Y") : false;
                        m_ArtistInfo.sendLikeNotification = obj.has("sendLikeNotification") ? obj.getString("sendLikeNotification").equals("Y") : false;
                        m_ArtistInfo.sendMessageNotification = obj.has("sendMessageNotification") ? obj.getString("sendMessageNotification").equals("Y") : false;
                        m_ArtistInfo.bio = obj.has("bio") ? obj.getString("bio") : "";
                        m_ArtistInfo.category = obj.has("category") ? obj.getString("category") : "";

                        m_ArtistInfo.artistUserId = obj.has("artistUserId") ? obj.getString("artistUserId") : "";
                        m_ArtistInfo.businessEmail = obj.has("businessEmail") ? obj.getString("businessEmail") : "";
                        m_ArtistInfo.businessName = obj.has("businessName") ? obj.getString("businessName") : "";
                        m_ArtistInfo.businessAddress = obj.has("businessAddress") ? obj.getString("businessAddress") : "";
                        m_ArtistInfo.businessPhone = obj.has("businessPhone") ? obj.getString("businessPhone") : "";
                        m_ArtistInfo.businessBio = obj.has("businessBio") ? obj.getString("businessBio") : "";
                        m_ArtistInfo.businessWebsite = obj.has("businessWebsite") ? obj.getString("businessWebsite") : "";
                        m_ArtistInfo.businessFacebook = obj.has("businessFacebook") ? obj.getString("businessFacebook") : "";
                        m_ArtistInfo.businessTwitter = obj.has("businessTwitter") ? obj.getString("businessTwitter") : "";
                        m_ArtistInfo.businessInstagram = obj.has("businessInstagram") ? obj.getString("businessInstagram") : "";
                        m_ArtistInfo.businessYoutube = obj.has("businessYoutube") ? obj.getString("businessYoutube") : "";

                        m_ArtistInfo.description = obj.has("description") ? Utils.makeAvaiableString(obj.getString("description"), true) : "";
                        m_ArtistInfo.artistDescription = obj.has("artistDescription") ? Utils.makeAvaiableString(obj.getString("artistDescription"), true) : "";
                        m_ArtistInfo.nickName = obj.has("nickName") ? obj.getString("nickName") : "";
                        m_ArtistInfo.artistId = obj.has("artistId") ? obj.getString("artistId") : "";
                        m_ArtistInfo.nationality = obj.has("nationality") ? obj.getString("nationality") : "";
                        m_ArtistInfo.age = obj.has("age") ? obj.getString("age") : "";
                        m_ArtistInfo.fbUrl = obj.has("fbUrl") ? obj.getString("fbUrl") : "";
                        m_ArtistInfo.instagramUrl = obj.has("instagramUrl") ? obj.getString("instagramUrl") : "";
                        m_ArtistInfo.pintrestUrl = obj.has("pintrestUrl") ? obj.getString("pintrestUrl") : "";
                        m_ArtistInfo.twitterUrl = obj.has("twitterUrl") ? obj.getString("twitterUrl") : "";
                        m_ArtistInfo.youtubeUrl = obj.has("youtubeUrl") ? obj.getString("youtubeUrl") : "";
                        m_ArtistInfo.bon2Url = obj.has("bon2Url") ? obj.getString("bon2Url") : "";

                        // getInt throws if the counts can't be read as numbers, and that aborts
                        // the rest of the update through the catch below.
                        m_ArtistInfo.followingCount = obj.has("followingCount") ? obj.getInt("followingCount") : 0;
                        m_ArtistInfo.followerCount = obj.has("followerCount") ? obj.getInt("followerCount") : 0;
                        m_ArtistInfo.bIsArtist = obj.has("is_artist") ? obj.getBoolean("is_artist") : false;

                        m_tvNickname.setText(m_ArtistInfo.nickName);
                        m_tvNationality.setText(m_ArtistInfo.nationality);
                        m_tvAge.setText(m_ArtistInfo.age);
                        m_tvBon2Url.setText(m_ArtistInfo.bon2Url);

                        // The facebook key includes the domain, while the others are bare words,
                        // so "instagram" matches any link that contains it anywhere.
                        m_fbUrl = getFindUrl("facebook.com");
                        m_instagramUrl = getFindUrl("instagram");
                        m_pinterestUrl = getFindUrl("pinterest");
                        m_twUrl = getFindUrl("twitter");

                        // Buttons are only ever made visible here, and never hidden again by this
                        // class, so a button stays hidden when no stored link contains its
                        // keyword.
                        if (!m_fbUrl.isEmpty())
                            m_btnFacebook.setVisibility(View.VISIBLE);

                        if (!m_instagramUrl.isEmpty())
                            m_btnInstagram.setVisibility(View.VISIBLE);

                        if (!m_pinterestUrl.isEmpty())
                            m_btnPinterest.setVisibility(View.VISIBLE);

                        if (!m_twUrl.isEmpty())
                            m_btnTwitter.setVisibility(View.VISIBLE);

                    } else {
                        // getString throws if the status has no message, and the catch below then
                        // prints the stack trace instead.
                        Log.e(USER_PROFILE_TAG, status.getString("message"));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                // The spinner is cleared on failure as well, so it never stays up after a request
                // ends.
                m_pbProgress.setVisibility(View.GONE);
                Log.e(USER_PROFILE_TAG, result.toString());
            }
        }, USER_PROFILE_TAG);
    }

    // Returns the first of the artist's social links that contains the given text, or "" if none does.
    private String getFindUrl(String url) {
        if (!m_ArtistInfo.fbUrl.isEmpty() && m_ArtistInfo.fbUrl.contains(url))
            return m_ArtistInfo.fbUrl;
        if (!m_ArtistInfo.instagramUrl.isEmpty() && m_ArtistInfo.instagramUrl.contains(url))
            return m_ArtistInfo.instagramUrl;
        if (!m_ArtistInfo.pintrestUrl.isEmpty() && m_ArtistInfo.pintrestUrl.contains(url))
            return m_ArtistInfo.pintrestUrl;
        if (!m_ArtistInfo.twitterUrl.isEmpty() && m_ArtistInfo.twitterUrl.contains(url))
            return m_ArtistInfo.twitterUrl;
        if (!m_ArtistInfo.youtubeUrl.isEmpty() && m_ArtistInfo.youtubeUrl.contains(url))
            return m_ArtistInfo.youtubeUrl;
        return "";
    }
    @Override
    public void onClick(View v) {
        // Ids other than the four buttons fall through the switch without doing anything.
        switch (v.getId()) {
            case R.id.btnFacebook:
                Utils.openWebPage(m_Activity, m_fbUrl);
                break;
            case R.id.btnInstagram:
                Utils.openWebPage(m_Activity, m_instagramUrl);
                break;
            case R.id.btnPinterest:
                Utils.openWebPage(m_Activity, m_pinterestUrl);
                break;
            case R.id.btnTwitter:
                Utils.openWebPage(m_Activity, m_twUrl);
                break;
        }
    }
}
