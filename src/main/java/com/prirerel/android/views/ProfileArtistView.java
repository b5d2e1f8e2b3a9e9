/*
 * Shows another user's artist profile: a header with picture, name, description, a
 * posts-and-followers line and a follow toggle, above a frame whose content is swapped by the
 * selected tab. The constructor binds the controls, registers listeners, fills the header from the
 * activity's other user, fetching full details first when its name, picture and both descriptions
 * are all null, and then opens tab 0. Counts load as a chain: the overview request sets the post
 * count, and only then the follower count request writes the combined line. Every request and
 * image load carries the class tag so that releaseView can cancel them together. Like events are
 * passed on to whichever tab view is current.
 */
package com.prirerel.android.views;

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
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileArtistView extends SectView implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    /**
     * Used as the log tag, the Volley request tag and the Picasso tag, so one value in releaseView
     * cancels both network requests and image loads started here.
     */
    private static final String PROFILEARTIST_TAG = "ProfileArtistView";
    BaseActivity m_Activity;
    /**
     * Current tab content inside flProfileArea; changeSectPage and removeSectPage release and
     * detach it before clearing or replacing it.
     */
    SectView m_sectProfileView;

    /**
     * Written by the overview callback and read by the follower count callback; stays at its last
     * value, 0 at first, if the overview response cannot be parsed as an array.
     */
    int m_PostCount = 0;

    ImageView m_ivProfile;
    TextView m_tvName;
    ImageView m_ivPost;
    TextView m_tvFollow;
    Button m_btnFollow;
    TextView m_tvDescription;
    TabLayout m_tlProfile;

    /**
     * Order matters: the controls must be bound before listeners are attached and the header is
     * filled. setProfileInfo dereferences the activity's other user without a null check, so it
     * must be set before this view is built.
     */
    public ProfileArtistView(BaseActivity activity ) {
        super( activity );
        m_Activity = activity;
        inflate(activity, R.layout.view_profileartist, this);

        loadInfoList();
        initControls();
        setEventListener();

        setProfileInfo();

        changeSectPage(0);
    }
    /**
     * Volley and Picasso cancellation by tag stops queued responses and images for this view from
     * being delivered after teardown; the tab child is released too, and clearing the other user
     * makes loadFollowingInfos a no-op afterwards.
     */
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(PROFILEARTIST_TAG);
        Picasso.get().cancelTag(PROFILEARTIST_TAG);
        removeSectPage();
        m_Activity.setOtherUser(null);
    }

    private void loadInfoList() {

    }

    private void initControls() {
        m_ivProfile = findViewById( R.id.ivProfile );
        m_tvName = findViewById( R.id.tvName );
        m_ivPost = findViewById( R.id.ivPost );
        m_tvFollow = findViewById( R.id.tvFollow );
        m_btnFollow = findViewById( R.id.btnFollow );
        m_tvDescription = findViewById( R.id.tvDescription );
        m_tlProfile = findViewById( R.id.tlProfile );
    }

    private void setEventListener() {
        m_tlProfile.addOnTabSelectedListener( this );
        m_btnFollow.setOnClickListener( this );
        m_ivPost.setOnClickListener( this );
    }

    /**
     * The overview request runs in both branches, using the ids of the record held at this moment,
     * even while a details request may be about to replace it.
     */
    private void setProfileInfo() {
        PeopleInfo peopleInfo = m_Activity.getOtherUser();
        // Only an id is known yet: fetch the full profile before showing it
        if( peopleInfo.firstName == null && peopleInfo.profilePicture == null &&
                peopleInfo.description == null && peopleInfo.artistDescription == null) {
            getArtistDetails(peopleInfo);
        }else {
            setArtistInfo( peopleInfo );
        }

        getArtistOverview();
    }

    /**
     * Display name precedence is nickname, then "first last", then first name alone, then userId,
     * else empty. First and last names equal to the literal text "null" count as missing. Example:
     * nickName "", firstName "Ana", lastName "null" gives "Ana".
     */
    private void setArtistInfo(PeopleInfo peopleInfo) {
        String name = "";
        if( peopleInfo.nickName != null && !peopleInfo.nickName.isEmpty() )
            name = peopleInfo.nickName;
        else if( peopleInfo.firstName != null && !peopleInfo.firstName.isEmpty() && !peopleInfo.firstName.equals("null") ) {
            if( peopleInfo.lastName != null && !peopleInfo.lastName.isEmpty() && !peopleInfo.lastName.equals("null"))
                name = peopleInfo.firstName + " " + peopleInfo.lastName;
            else
                name = peopleInfo.firstName;
        }else if( peopleInfo.userId != null && !peopleInfo.userId.isEmpty() )
            name = peopleInfo.userId;
        // A non-empty picture is loaded as a circle, with user_icon as the fallback; otherwise the
        // icon is shown directly.
        if( peopleInfo.profilePicture != null && !peopleInfo.profilePicture.isEmpty())
            Utils.setNetworkImage( m_ivProfile, peopleInfo.profilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE,  PROFILEARTIST_TAG);
        else
            m_ivProfile.setImageResource(R.drawable.user_icon);

        m_tvName.setText( name );

        // description wins over artistDescription; the scroll container is hidden only when both
        // are null or empty.
        if( peopleInfo.description != null && !peopleInfo.description.isEmpty()) {
            findViewById( R.id.svDescription ).setVisibility( VISIBLE );
            m_tvDescription.setText( peopleInfo.description );
        }else if( peopleInfo.artistDescription != null && !peopleInfo.artistDescription.isEmpty()) {
            findViewById( R.id.svDescription ).setVisibility( VISIBLE );
            m_tvDescription.setText( peopleInfo.artistDescription );
        } else {
            findViewById( R.id.svDescription ).setVisibility( GONE );
        }

        // The button label mirrors the activity's following list, so it reads "unfollow" when this
        // user is already followed.
        if( m_Activity.containInFollowing(peopleInfo)){
            m_btnFollow.setText( m_Activity.getString( R.string.unfollow ) );
        }else{
            m_btnFollow.setText( m_Activity.getString( R.string.follow ) );
        }
    }

    private void getArtistFollowerCount() {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        PeopleInfo otherUser = m_Activity.getOtherUser();
        // The artist id falls back to userId when artistId is null or empty; getArtistOverview and
        // getArtistDetails apply the same rule.
        String artistId = otherUser.artistId == null || otherUser.artistId.isEmpty() ? otherUser.userId : otherUser.artistId;
        BonAPI.getArtistFollowerCount(loginUser.userId, loginUser.accessToken, artistId, new VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                Log.i( PROFILEARTIST_TAG, result );
                try {
                    JSONObject response = new JSONObject( result );
                    JSONObject status = response.getJSONObject( "status" );
                    // responseStatus is compared as the string "200"; any other value only logs
                    // the server message and leaves the follow line unchanged.
                    if( status.getString( "responseStatus" ).equals( "200" ) ) {
                        int nFollowerCount = response.getInt( "responseObj" );
                        // Example: 12 posts and 340 followers give "12 <posts>, 340 <followers>",
                        // using the localized labels. m_PostCount must already hold the overview
                        // result, which the call chain from getArtistOverview ensures.
                        String str = String.format("%d %s, %d %s", m_PostCount, m_Activity.getString(R.string.posts), nFollowerCount, m_Activity.getString(R.string.followers));
                        m_tvFollow.setText( str );

                    }else{
                        Log.e( PROFILEARTIST_TAG, status.getString( "message" ) );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                Log.e( PROFILEARTIST_TAG, result.toString() );

            }
        }, PROFILEARTIST_TAG);
    }

    private void getArtistOverview() {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        PeopleInfo otherUser = m_Activity.getOtherUser();
        String artistId = otherUser.artistId == null || otherUser.artistId.isEmpty() ? otherUser.userId : otherUser.artistId;

        // The nickname and the fixed arguments "people" and "true" are passed through as given.
        // The response is read as a JSON array, one element per post.
        BonAPI.getArtist441(loginUser.userId, loginUser.accessToken, artistId, otherUser.nickName, "people", "true", new VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                Log.i(PROFILEARTIST_TAG, result);
                JSONArray response;

                try {
                    response = new JSONArray( result );
                    // On a parse failure the exception is only printed, and the follower count
                    // below is still requested with the old m_PostCount.
                    m_PostCount = response.length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The follower line shows the post count, so it is loaded once that is known
                getArtistFollowerCount();

            }
            // On an error the follower count is never requested, so the follow line keeps its
            // layout text.
            public void onError(Object result) {
                Log.e(PROFILEARTIST_TAG, result.toString());
            }

        }, PROFILEARTIST_TAG );
    }

    /**
     * Called only when the held record lacks a name, picture and descriptions. On success it
     * builds a fresh PeopleInfo, replaces the activity's other user with it and renders it. The
     * fourth argument is sent as an empty string.
     */
    private void getArtistDetails( PeopleInfo peopleInfo ){
        String artistId;
        if( peopleInfo.artistId != null && !peopleInfo.artistId.isEmpty() )
            artistId = peopleInfo.artistId;
        else
            artistId = peopleInfo.userId;
        PeopleInfo loginPeople = m_Activity.getLoginUser();

        BonAPI.getArtistDetails(loginPeople.userId, loginPeople.accessToken,
                artistId, "", new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(PROFILEARTIST_TAG, result);

                        try {
                            JSONObject response = new JSONObject(result);
                            JSONObject status = response.getJSONObject("status");
                            if(status.getString("responseStatus").equals("200")){
                                // Every field below defaults when its key is absent: strings to
                                // "", flags to false, counts to 0. A key that is present but of
                                // the wrong type throws JSONException, which skips the whole
                                // update.
                                JSONObject artistProfile = response.getJSONObject("responseObj");

                                PeopleInfo otherUser = new PeopleInfo();
                                // Names pass through Utils.convertEmojiFrom and the picture
                                // through Utils.makeAvaiableUrl before storage; the other strings
                                // are stored as received.
                                otherUser.firstName = artistProfile.has( "firstName" ) ? Utils.convertEmojiFrom( artistProfile.getString("firstName") ) : "";
                                otherUser.lastName = artistProfile.has( "lastName" ) ? Utils.convertEmojiFrom( artistProfile.getString("lastName") ) : "";
                                otherUser.userId = artistProfile.has( "userId" ) ? artistProfile.getString("userId") : "";
                                otherUser.email = artistProfile.has( "email" ) ? artistProfile.getString("email") : "";
                                otherUser.phone = artistProfile.has( "phone" ) ? artistProfile.getString("phone") : "";
                                otherUser.profilePicture = artistProfile.has( "profilePicture" ) ? Utils.makeAvaiableUrl(artistProfile.getString("profilePicture")) : "";
                                otherUser.userType = artistProfile.has( "userType" ) ? artistProfile.getString("userType") : "";
                                otherUser.location = artistProfile.has( "location" ) ? artistProfile.getString("location") : "";
                                otherUser.userId = artistProfile.has( "userId" ) ? artistProfile.getString("userId") : "";

                                // Each notification flag is true only for the exact string "Y";
                                // any other value, including "y", gives false.
                                otherUser.sendCommentNotification = artistProfile.has( "sendCommentNotification" ) ? artistProfile.getString("sendCommentNotification").equals("Y") : false;
                                otherUser.sendFollowNotification = artistProfile.has( "sendFollowNotification" ) ? artistProfile.getString("sendFollowNotification").equals("Y") : false;
                                otherUser.sendLikeNotification = artistProfile.has( "sendLikeNotification" ) ? artistProfile.getString("sendLikeNotification").equals("Y") : false;
                                otherUser.sendMessageNotification = artistProfile.has( "sendMessageNotification" ) ? artistProfile.getString("sendMessageNotification").equals("Y") : false;

                                otherUser.bio = artistProfile.has( "bio" ) ? artistProfile.getString("bio") : "";
                                otherUser.category = artistProfile.has( "category" ) ? artistProfile.getString("category") : "";
                                otherUser.artistUserId = artistProfile.has( "artistUserId" ) ? artistProfile.getString("artistUserId") : "";

                                otherUser.businessEmail = artistProfile.has( "businessEmail" ) ? artistProfile.getString("businessEmail") : "";
                                otherUser.businessName = artistProfile.has( "businessName" ) ? artistProfile.getString("businessName") : "";
                                otherUser.businessAddress = artistProfile.has( "businessAddress" ) ? artistProfile.getString("businessAddress") : "";
                                otherUser.businessPhone = artistProfile.has( "businessPhone" ) ? artistProfile.getString("businessPhone") : "";
                                otherUser.businessBio = artistProfile.has( "businessBio" ) ? artistProfile.getString("businessBio") : "";
                                otherUser.businessWebsite = artistProfile.has( "businessWebsite" ) ? artistProfile.getString("businessWebsite") : "";
                                otherUser.businessFacebook = artistProfile.has( "businessFacebook" ) ? artistProfile.getString("businessFacebook") : "";
                                otherUser.businessTwitter = artistProfile.has( "businessTwitter" ) ? artistProfile.getString("businessTwitter") : "";
                                otherUser.businessInstagram = artistProfile.has( "businessInstagram" ) ? artistProfile.getString("businessInstagram") : "";
                                otherUser.businessYoutube = artistProfile.has( "businessYoutube" ) ? artistProfile.getString("businessYoutube") : "";

                                // Both descriptions go through Utils.makeAvaiableString with true
                                // before setArtistInfo tests them for emptiness.
                                otherUser.description = artistProfile.has( "description" ) ? Utils.makeAvaiableString(artistProfile.getString("description"), true) : "";
                                otherUser.artistDescription = artistProfile.has( "artistDescription" ) ? Utils.makeAvaiableString( artistProfile.getString("artistDescription"), true) : "";

                                otherUser.nickName = artistProfile.has( "nickName" ) ? artistProfile.getString("nickName") : "";

                                otherUser.artistId = artistProfile.has( "artistId" ) ? artistProfile.getString("artistId") : "";
                                otherUser.nationality = artistProfile.has( "nationality" ) ? artistProfile.getString("nationality") : "";
                                otherUser.age = artistProfile.has( "age" ) ? artistProfile.getString("age") : "";
                                otherUser.fbUrl = artistProfile.has( "fbUrl" ) ? artistProfile.getString("fbUrl") : "";
                                otherUser.instagramUrl = artistProfile.has( "instagramUrl" ) ? artistProfile.getString("instagramUrl") : "";
                                otherUser.pintrestUrl = artistProfile.has( "pintrestUrl" ) ? artistProfile.getString("pintrestUrl") : "";
                                otherUser.twitterUrl = artistProfile.has( "twitterUrl" ) ? artistProfile.getString("twitterUrl") : "";
                                otherUser.youtubeUrl = artistProfile.has( "youtubeUrl" ) ? artistProfile.getString("youtubeUrl") : "";
                                otherUser.bon2Url = artistProfile.has( "bon2Url" ) ? artistProfile.getString("bon2Url") : "";
                                otherUser.followingCount = artistProfile.has( "followingCount" ) ? artistProfile.getInt("followingCount") : 0;
                                otherUser.followerCount = artistProfile.has( "followerCount" ) ? artistProfile.getInt("followerCount") : 0;
                                // org.json's getBoolean accepts a JSON boolean or the strings
                                // "true" and "false" in any case, and throws for anything else.
                                otherUser.bIsArtist = artistProfile.has( "is_artist" ) ? artistProfile.getBoolean("is_artist") : false;

                                // The new record is stored before rendering, so onFollow,
                                // loadFollowingInfos and a follower count callback that arrives
                                // later all read the complete data.
                                m_Activity.setOtherUser( otherUser );
                                setArtistInfo(otherUser);

                            } else {
                                Log.e(PROFILEARTIST_TAG, status.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object result) {
                        Log.e(PROFILEARTIST_TAG, result.toString());
                    }
                }, PROFILEARTIST_TAG);
    }

    /**
     * The child is released before it is detached, so its own cleanup runs while it is still
     * attached.
     */
    private void removeSectPage() {
        ViewGroup viewGroup = findViewById(R.id.flProfileArea);

        if (m_sectProfileView != null) {
            m_sectProfileView.releaseView();
            viewGroup.removeView(m_sectProfileView);
            m_sectProfileView = null;
        }
    }

    /**
     * id is a tab position: 0 opens the overview, 1 the profile details and 2 the followers list.
     * The previous child is always released and removed first, so only one tab view lives in the
     * frame at a time.
     */
    private void changeSectPage(int id ) {

        ViewGroup viewGroup = findViewById(R.id.flProfileArea);

        if (m_sectProfileView != null) {
            m_sectProfileView.releaseView();
            viewGroup.removeView(m_sectProfileView);
            m_sectProfileView = null;
        }

        switch ( id ) {

            case 0:
                m_sectProfileView = new ProfileArtistOverviewView( m_Activity );
                break;

            case 1:
                m_sectProfileView = new ProfileArtistProfileView( m_Activity );
                break;
            case 2:
                m_sectProfileView = new ProfileFollowersView( m_Activity );
                break;
        }

        viewGroup.addView(m_sectProfileView);
    }

    /**
     * Forwarded to the current tab only; the event is dropped when no tab view is attached.
     */
    @Override
    public void updateLike(MediaInfo mediaInfo) {
        if (m_sectProfileView != null) {
            m_sectProfileView.updateLike(mediaInfo);
        }
    }

    @Override
    public void likeMedia(MediaInfo mediaInfo) {
        if (m_sectProfileView != null) {
            m_sectProfileView.likeMedia(mediaInfo);
        }
    }



    // TabLayout.OnTabSelectedListener
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position is used directly as the page id, so the tab order in the layout must
        // match the cases in changeSectPage.
        int nTag = tab.getPosition();
        changeSectPage( nTag );
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
    /**
     * Reselecting a tab does not rebuild its page, so its current state is kept.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    // View.OnClickListener
    @Override
    public void onClick(View view) {
        // Only the follow button has a case; clicks on other views that use this listener do
        // nothing.
        int id = view.getId();
        switch ( id ){
            case R.id.btnFollow:
                onFollow();
        }
    }

    /**
     * Toggles on the activity's following list and updates the label at once, without waiting on
     * any result from the add or delete call.
     */
    private void onFollow(){
        PeopleInfo peopleInfo = m_Activity.getOtherUser();
        if( m_Activity.containInFollowing(peopleInfo ) ){
            m_Activity.deleteFollowing(peopleInfo);
            m_btnFollow.setText( m_Activity.getString( R.string.follow ) );
        }else {
            m_Activity.addFollowing( peopleInfo );
            m_btnFollow.setText( m_Activity.getString( R.string.unfollow ) );
        }
    }

    /**
     * Re-syncs the label with the activity's following list; it returns early when the other user
     * is null, as it is after releaseView.
     */
    public void loadFollowingInfos() {
        PeopleInfo peopleInfo = m_Activity.getOtherUser();
        if( peopleInfo == null)
            return;
        if( m_Activity.containInFollowing( peopleInfo ) )
            m_btnFollow.setText( m_Activity.getString( R.string.unfollow ) );
        else
            m_btnFollow.setText( m_Activity.getString( R.string.follow ) );
    }
}
