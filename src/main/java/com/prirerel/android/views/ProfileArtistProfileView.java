/*
 * Shows another user's artist profile inside a section view. Construction inflates the layout,
 * binds the text fields and four social buttons, and routes button clicks to this class. It then
 * shows the progress bar and requests the artist's details with the logged-in user's credentials.
 * A successful response fills m_ArtistInfo and the text fields. Each social button gets a link
 * picked out of the parsed URLs by substring and is made visible when one is found. releaseView
 * cancels outstanding network requests and Picasso loads through the shared tag.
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
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileArtistProfileView extends SectView implements View.OnClickListener {

    /**
     * Tag attached to the details request and used by releaseView to cancel both network requests
     * and Picasso loads for this view.
     */
    private final static String ARTIST_PROFILE_TAG = "ArtistProfileView";
    /**
     * Holds the parsed artist details; getFindUrl reads its URL fields after onSuccess has
     * assigned them.
     */
    PeopleInfo m_ArtistInfo = new PeopleInfo();
    TextView m_tvNickname, m_tvNationality, m_tvAge, m_tvBon2Url;
    ImageView m_btnFacebook, m_btnTwitter, m_btnInstagram, m_btnPinterest;
    BaseActivity m_Activity;
    ProgressBar m_pbProgress = null;

    /**
     * Links picked for the four social buttons; they stay unassigned until a successful response
     * is parsed.
     */
    String m_fbUrl, m_twUrl, m_instagramUrl, m_pinterestUrl;

    public ProfileArtistProfileView(BaseActivity activity) {
        super(activity);
        m_Activity = activity;
        // Attaches the layout to this view, so it must run before initControls, whose findViewById
        // calls search the inflated children.
        inflate(activity, R.layout.view_profileartist_profile, this);
        initControls();
        // Runs after initControls because it registers listeners on the buttons that initControls
        // looked up.
        setEventListener();

        // Shown before the request starts; both onSuccess and onError hide it again.
        m_pbProgress.setVisibility(View.VISIBLE);
        setProfileInfo();
    }

    @Override
    public void releaseView() {
        // Uses the same tag the request was sent with, so leaving the view drops any response
        // still pending.
        AppController.getInstance().cancelPendingRequests(ARTIST_PROFILE_TAG);
        Picasso.get().cancelTag(ARTIST_PROFILE_TAG);
    }

    private void initControls() {
        m_tvNickname = (TextView) findViewById(R.id.tvNickname);
        m_tvNationality = (TextView) findViewById(R.id.tvNationality);
        m_tvAge = (TextView) findViewById(R.id.tvAge);
        m_tvBon2Url = (TextView) findViewById(R.id.tvBon2Url);

        m_btnFacebook = (ImageView) findViewById(R.id.btnFacebook);
        m_btnTwitter = (ImageView) findViewById(R.id.btnTwitter);
        m_btnInstagram = (ImageView) findViewById(R.id.btnInstagram);
        m_btnPinterest = (ImageView) findViewById(R.id.btnPinterest);

        m_pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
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
        // The caller is identified by the logged-in user's id and token, while the profile to load
        // comes from the other user's artistId.
        final PeopleInfo loginPeople = m_Activity.getLoginUser();
        PeopleInfo tmpUser = m_Activity.getOtherUser();
        final String userId = loginPeople.userId;
        String accessToken = loginPeople.accessToken;
        String targetId = tmpUser.artistId;

        // The final tag argument ties this request to ARTIST_PROFILE_TAG so releaseView can cancel
        // it.
        BonAPI.getArtistDetails(userId, accessToken, targetId, "", new VolleyCallback() {
            @Override
            public void onSuccess(String responseObj) {
                // Hidden first, so the spinner disappears whether the status is 200, an error, or
                // the JSON fails to parse.
                m_pbProgress.setVisibility(View.GONE);
                Log.i(ARTIST_PROFILE_TAG, responseObj);
                try {
                    JSONObject jsonObject = new JSONObject(responseObj);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String strResponseStatus = status.getString("responseStatus");
                    // The status is compared as the string "200"; any other value takes the else
                    // branch and leaves the fields and UI untouched.
                    if (strResponseStatus.equals("200")) {
                        JSONObject result = jsonObject.getJSONObject("responseObj");

                        // Each missing key falls back to an empty string, so later isEmpty and
                        // contains checks never see null for these fields.
                        m_ArtistInfo.firstName = result.has("firstName") ? Utils.convertEmojiFrom(result.getString("firstName")) : "";
                        m_ArtistInfo.lastName = result.has("lastName") ? Utils.convertEmojiFrom(result.getString("lastName")) : "";
                        m_ArtistInfo.userId = result.has("userId") ? result.getString("userId") : "";
                        m_ArtistInfo.email = result.has("email") ? result.getString("email") : "";
                        m_ArtistInfo.phone = result.has("phone") ? result.getString("phone") : "";
                        m_ArtistInfo.profilePicture = result.has("profilePicture") ? Utils.makeAvaiableUrl(result.getString("profilePicture")) : "";
                        m_ArtistInfo.userType = result.has("userType") ? result.getString("userType") : "";
                        m_ArtistInfo.location = result.has("location") ? result.getString("location") : "";
                        m_ArtistInfo.userId = result.has("userId") ? result.getString("userId") : "";

                        // A notification flag is true only when the value is exactly "Y"; a
                        // missing key or any other value such as "N" gives false.
                        m_ArtistInfo.sendCommentNotification = result.has("sendCommentNotification") ? result.getString("sendCommentNotification").equals("Y") : false;
                        m_ArtistInfo.sendFollowNotification = result.has("sendFollowNotification") ? result.getString("sendFollowNotification").equals("Y") : false;
                        m_ArtistInfo.sendLikeNotification = result.has("sendLikeNotification") ? result.getString("sendLikeNotification").equals("Y") : false;
                        m_ArtistInfo.sendMessageNotification = result.has("sendMessageNotification") ? result.getString("sendMessageNotification").equals("Y") : false;
                        m_ArtistInfo.bio = result.has("bio") ? result.getString("bio") : "";
                        m_ArtistInfo.category = result.has("category") ? result.getString("category") : "";

                        m_ArtistInfo.artistUserId = result.has("artistUserId") ? result.getString("artistUserId") : "";
                        m_ArtistInfo.businessEmail = result.has("businessEmail") ? result.getString("businessEmail") : "";
                        m_ArtistInfo.businessName = result.has("businessName") ? result.getString("businessName") : "";
                        m_ArtistInfo.businessAddress = result.has("businessAddress") ? result.getString("businessAddress") : "";

                        m_ArtistInfo.businessPhone = result.has("businessPhone") ? result.getString("businessPhone") : "";
                        m_ArtistInfo.businessBio = result.has("businessBio") ? result.getString("businessBio") : "";
                        m_ArtistInfo.businessWebsite = result.has("businessWebsite") ? result.getString("businessWebsite") : "";
                        m_ArtistInfo.businessFacebook = result.has("businessFacebook") ? result.getString("businessFacebook") : "";
                        m_ArtistInfo.businessTwitter = result.has("businessTwitter") ? result.getString("businessTwitter") : "";
                        m_ArtistInfo.businessInstagram = result.has("businessInstagram") ? result.getString("businessInstagram") : "";
                        m_ArtistInfo.businessYoutube = result.has("businessYoutube") ? result.getString("businessYoutube") : "";

                        // The descriptions are passed through Utils.makeAvaiableString with true,
                        // while the other text fields keep the raw string.
                        m_ArtistInfo.description = result.has("description") ?  Utils.makeAvaiableString(result.getString("description"), true) : "";
                        m_ArtistInfo.artistDescription = result.has("artistDescription") ?  Utils.makeAvaiableString(result.getString("artistDescription"), true) : "";
                        m_ArtistInfo.nickName = result.has("nickName") ? result.getString("nickName") : "";
                        m_ArtistInfo.artistId = result.has("artistId") ? result.getString("artistId") : "";
                        m_ArtistInfo.nationality = result.has("nationality") ? result.getString("nationality") : "";
                        m_ArtistInfo.age = result.has("age") ? result.getString("age") : "";
                        m_ArtistInfo.fbUrl = result.has("fbUrl") ? result.getString("fbUrl") : "";
                        m_ArtistInfo.instagramUrl = result.has("instagramUrl") ? result.getString("instagramUrl") : "";
                        m_ArtistInfo.pintrestUrl = result.has("pintrestUrl") ? result.getString("pintrestUrl") : "";
                        m_ArtistInfo.twitterUrl = result.has("twitterUrl") ? result.getString("twitterUrl") : "";
                        m_ArtistInfo.youtubeUrl = result.has("youtubeUrl") ? result.getString("youtubeUrl") : "";
                        m_ArtistInfo.bon2Url = result.has("bon2Url") ? result.getString("bon2Url") : "";

                        // Missing counts default to 0. A non-numeric value makes getInt throw,
                        // which skips the rest of this block, including the text and button
                        // updates.
                        m_ArtistInfo.followingCount = result.has("followingCount") ? result.getInt("followingCount") : 0;
                        m_ArtistInfo.followerCount = result.has("followerCount") ? result.getInt("followerCount") : 0;
                        // Read from the snake_case key "is_artist" as a JSON boolean, unlike the
                        // "Y" string flags above.
                        m_ArtistInfo.bIsArtist = result.has("is_artist") ? result.getBoolean("is_artist") : false;
                        // Filled from the activity's containInFollowing check on the parsed info
                        // rather than from the response.
                        m_ArtistInfo.bFollowing = m_Activity.containInFollowing(m_ArtistInfo);

                        m_tvNickname.setText(m_ArtistInfo.nickName);
                        m_tvNationality.setText(m_ArtistInfo.nationality);
                        m_tvAge.setText(m_ArtistInfo.age);
                        m_tvBon2Url.setText(m_ArtistInfo.bon2Url);

                        m_fbUrl = getFindUrl("facebook.com");
                        m_instagramUrl = getFindUrl("instagram");
                        m_pinterestUrl = getFindUrl("pinterest");
                        m_twUrl = getFindUrl("twitter");

                        // A button is made visible only when a matching link was found; buttons
                        // with no match keep their layout visibility.
                        if (!m_fbUrl.isEmpty()) m_btnFacebook.setVisibility(View.VISIBLE);
                        if (!m_instagramUrl.isEmpty()) m_btnInstagram.setVisibility(View.VISIBLE);
                        if (!m_pinterestUrl.isEmpty()) m_btnPinterest.setVisibility(View.VISIBLE);
                        if (!m_twUrl.isEmpty()) m_btnTwitter.setVisibility(View.VISIBLE);

                    } else {
                        // On a non-200 status only the server's message is logged; m_ArtistInfo
                        // and the UI keep their prior contents.
                        String errMsg = status.getString("message");
                        Log.e(ARTIST_PROFILE_TAG, errMsg);
                    }

                } catch (JSONException ex) {
                    // Parse errors are only printed. Fields assigned before the failing key stay
                    // set, and the UI is left as it was.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                m_pbProgress.setVisibility(View.GONE);
                Log.e(ARTIST_PROFILE_TAG, error.toString());
            }
        }, ARTIST_PROFILE_TAG);
    }

    // Returns the first of the artist's social links that contains the given fragment, or "" if none does.
    private String getFindUrl(String url) {
        // The fields are checked in a fixed order: fb, instagram, pintrest, twitter, youtube. The
        // first non-empty one containing the fragment wins, so a twitter link stored in fbUrl
        // would still be returned for "twitter".
        if (!m_ArtistInfo.fbUrl.isEmpty() && m_ArtistInfo.fbUrl.contains(url)) return m_ArtistInfo.fbUrl;
        if (!m_ArtistInfo.instagramUrl.isEmpty() && m_ArtistInfo.instagramUrl.contains(url)) return m_ArtistInfo.instagramUrl;
        if (!m_ArtistInfo.pintrestUrl.isEmpty() && m_ArtistInfo.pintrestUrl.contains(url)) return m_ArtistInfo.pintrestUrl;
        if (!m_ArtistInfo.twitterUrl.isEmpty() && m_ArtistInfo.twitterUrl.contains(url)) return m_ArtistInfo.twitterUrl;
        if (!m_ArtistInfo.youtubeUrl.isEmpty() && m_ArtistInfo.youtubeUrl.contains(url)) return m_ArtistInfo.youtubeUrl;

        return "";
    }

    @Override
    public void onClick(View view) {
        // Only the four social button ids open a page, each with the link picked for it in
        // onSuccess; any other id is ignored.
        switch (view.getId()) {
            case R.id.btnFacebook:
                Utils.openWebPage(m_Activity, m_fbUrl);
                break;
            case R.id.btnTwitter:
                Utils.openWebPage(m_Activity, m_twUrl);
                break;
            case R.id.btnInstagram:
                Utils.openWebPage(m_Activity, m_instagramUrl);
                break;
            case R.id.btnPinterest:
                Utils.openWebPage(m_Activity, m_pinterestUrl);
                break;
            default:
                break;
        }
    }
}
