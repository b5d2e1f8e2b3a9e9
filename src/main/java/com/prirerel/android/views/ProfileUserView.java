/*
 * Shows another user's profile, taken from the hosting BaseActivity's "other user", inside a
 * tabbed section view. The constructor inflates the layout, binds controls, registers listeners
 * and fills in what is known locally. It then requests the user's details from the server. The
 * success callback fills in the name, counts, bio and picture, trims the tab strip and opens the
 * starting tab. Selecting a tab swaps the single child SectView held in flProfileArea. Like and
 * wishlist calls are forwarded to that child. releaseView tears everything down and clears the
 * activity's other user.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUserView extends SectView
        implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Starting-tab requests passed to the constructor. They are applied only after the
     * user-details response arrives. GO_DEFAULT, and GO_MESSAGE on one's own profile, both open
     * the first tab.
     */
    public static final int GO_DEFAULT = 0;
    public static final int GO_MESSAGE = 1;
    public static final int GO_FOLLOWING = 2;
    public static final int GO_FOLLOWER = 3;

    /**
     * Tag shared by the details request and the Picasso image load, so releaseView can cancel both
     * by this one tag.
     */
    private static final String PROFILEUSER_TAG = "ProfileUserView";

    ImageView m_ivProfile;
    TextView m_tvName;
    TextView m_tvUserId;
    TextView m_tvDescription;
    TextView m_tvFollow, m_tvUnfollow;
    Button m_btnFollow;

    TabLayout m_tlProfile;
    /**
     * The child page currently attached to flProfileArea, or null when none is shown; each new
     * page replaces the previous one.
     */
    SectView m_sectProfileView;

    int m_goTab = GO_DEFAULT;

    /**
     * True when the displayed user is the logged-in user. That case hides the follow button and
     * drops tab 1, which shifts every later tab position down by one.
     */
    boolean m_bBlockUser = false;

    BaseActivity m_Activity;

    /**
     * Order matters: the layout must be inflated before initControls looks up views, and
     * setProfileInfo needs the listeners and controls in place because it edits the tab strip and
     * starts the network request.
     */
    public ProfileUserView(BaseActivity activity, int go) {
        super(activity);
        m_Activity = activity;
        m_goTab = go;

        inflate(activity, R.layout.view_profileuser, this);

        initControls();
        setEventListener();
        setProfileInfo();
    }

    /**
     * Pending requests and image loads are cancelled first, so a late response does not rebuild
     * tabs or attach a child page to a released view. The other user is then cleared on the
     * activity.
     */
    @Override
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(PROFILEUSER_TAG);
        Picasso.get().cancelTag(PROFILEUSER_TAG);
        removeSectPage();

        m_Activity.setOtherUser(null);
    }

    private void initControls() {
        m_ivProfile = (ImageView) findViewById(R.id.ivProfile);
        m_tvName = (TextView) findViewById(R.id.tvName);
        m_tvUserId = (TextView) findViewById(R.id.tvUserId);
        m_tvDescription = (TextView) findViewById(R.id.tvDescription);
        m_tvFollow = (TextView) findViewById(R.id.tvFollow);

        m_tvUnfollow = (TextView) findViewById(R.id.tvUnfollow);
        m_btnFollow = (Button) findViewById(R.id.btnFollow);

        m_tlProfile = (TabLayout) findViewById(R.id.tlProfile);
    }

    // set event listener
    private void setEventListener() {
        // Registering this view as tab listener means every TabLayout selection, including the
        // programmatic select() calls made after the details load, goes through changeSectPage.
        m_tlProfile.addOnTabSelectedListener(this);
        m_btnFollow.setOnClickListener(this);
        m_tvUnfollow.setOnClickListener(this);
    }

    /**
     * Forwarded to the current child page; nothing happens before any page is attached.
     */
    @Override
    public void loadWishlist() {
        if (m_sectProfileView != null)
            m_sectProfileView.loadWishlist();
    }

    /**
     * Requires the activity's other user to be non-null; its userId may be null. The follow label
     * comes from the activity's local following list, before any server data.
     */
    private void setProfileInfo() {
        PeopleInfo user = m_Activity.getOtherUser();

        m_tvUserId.setText(user.userId);

        if (m_Activity.containInFollowing(user))
            m_btnFollow.setText(m_Activity.getString(R.string.unfollow));
        else
            m_btnFollow.setText(m_Activity.getString(R.string.follow));

        // A null userId yields false, so an unidentified user is never treated as the logged-in
        // user.
        m_bBlockUser = user.userId != null ? user.userId.equals(m_Activity.getLoginUser().userId) : false;

        // The follow button is hidden both for an unknown user id and for one's own profile.
        if (user.userId == null) {
            m_btnFollow.setVisibility(GONE);
        }
        else if (m_bBlockUser) {
            m_btnFollow.setVisibility(GONE);
        }
        else {
            m_btnFollow.setVisibility(VISIBLE);
        }

        // Removes position 1, which in changeSectPage's full layout maps to ProfileMessagesView;
        // that is why the own-profile switch there has no messages case.
        if (m_bBlockUser)
            m_tlProfile.removeTabAt(1);

        // The details request is made from setProfileInfo, so one request is sent per constructed
        // view.
        getUserDetails();
    }

    /**
     * Sends the login user's id and access token with the other user's id, under PROFILEUSER_TAG.
     * Only a response whose status.responseStatus is the string "200" updates the screen.
     */
    private void getUserDetails() {
        PeopleInfo loginUser = m_Activity.getLoginUser();
        PeopleInfo otherUser = m_Activity.getOtherUser();

        BonAPI.getRequestUserDetails(loginUser.userId, loginUser.accessToken, otherUser.userId, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(PROFILEUSER_TAG, result);
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject resStatus = response.getJSONObject("status");

                    if (resStatus.getString("responseStatus").equals("200")) {
                        JSONObject resData = response.getJSONObject("responseObj");
                        PeopleInfo peopleInfo = new PeopleInfo();

                        // Each optional field falls back to an empty string, false or 0 when
                        // absent, so the later isEmpty and equals checks never see null from these
                        // fields.
                        peopleInfo.firstName = resData.has("firstName") ? Utils.convertEmojiFrom(resData.getString("firstName")) : "";
                        peopleInfo.lastName = resData.has("lastName") ? Utils.convertEmojiFrom(resData.getString("lastName")) : "";
                        peopleInfo.userId = resData.has("userId") ? resData.getString("userId") : "";
                        peopleInfo.email = resData.has("email") ? resData.getString("email") : "";
                        peopleInfo.phone = resData.has("phone") ? resData.getString("phone") : "";
                        peopleInfo.profilePicture = resData.has("profilePicture") ? Utils.makeAvaiableUrl(resData.getString("profilePicture")) : "";
                        peopleInfo.userType = resData.has("userType") ? resData.getString("userType") : "";
                        peopleInfo.location = resData.has("location") ? resData.getString("location") : "";
                        peopleInfo.userId = resData.has("userId") ? resData.getString("userId") : "";
                        // Notification flags are stored as strings and count as true only when
                        // exactly "Y".
                        peopleInfo.sendCommentNotification = resData.has("sendCommentNotification") ? resData.getString("sendCommentNotification").equals("Y") : false;
                        peopleInfo.sendFollowNotification = resData.has("sendFollowNotification") ? resData.getString("sendFollowNotification").equals("Y") : false;
                        peopleInfo.sendLikeNotification = resData.has("sendLikeNotification") ? resData.getString("sendLikeNotification").equals("Y") : false;
                        peopleInfo.sendMessageNotification = resData.has("sendMessageNotification") ? resData.getString("sendMessageNotification").equals("Y") : false;
                        peopleInfo.bio = resData.has("bio") ? resData.getString("bio") : "";
                        peopleInfo.category = resData.has("category") ? resData.getString("category") : "";

                        peopleInfo.artistUserId = resData.has("artistUserId") ? resData.getString("artistUserId") : "";
                        peopleInfo.businessEmail = resData.has("businessEmail") ? resData.getString("businessEmail") : "";
                        peopleInfo.businessName = resData.has("businessName") ? resData.getString("businessName") : "";
                        peopleInfo.businessAddress = resData.has("businessAddress") ? resData.getString("businessAddress") : "";
                        peopleInfo.businessPhone = resData.has("businessPhone") ? resData.getString("businessPhone") : "";
                        peopleInfo.businessBio = resData.has("businessBio") ? resData.getString("businessBio") : "";
                        peopleInfo.businessWebsite = resData.has("businessWebsite") ? resData.getString("businessWebsite") : "";
                        peopleInfo.businessFacebook = resData.has("businessFacebook") ? resData.getString("businessFacebook") : "";
                        peopleInfo.businessTwitter = resData.has("businessTwitter") ? resData.getString("businessTwitter") : "";
                        peopleInfo.businessInstagram = resData.has("businessInstagram") ? resData.getString("businessInstagram") : "";
                        peopleInfo.businessYoutube = resData.has("businessYoutube") ? resData.getString("businessYoutube") : "";
                        peopleInfo.description = resData.has("description") ? Utils.makeAvaiableString(resData.getString("description"), true) : "";
                        peopleInfo.artistDescription = resData.has("artistDescription") ? Utils.makeAvaiableString(resData.getString("artistDescription"), true) : "";
                        peopleInfo.nickName = resData.has("nickName") ? resData.getString("nickName") : "";
                        peopleInfo.artistId = resData.has("artistId") ? resData.getString("artistId") : "";
                        peopleInfo.followingCount = resData.has("followingCount") ? resData.getInt("followingCount") : 0;
                        peopleInfo.followerCount = resData.has("followerCount") ? resData.getInt("followerCount") : 0;
                        peopleInfo.bIsArtist = resData.has("is_artist") ? resData.getBoolean("is_artist") : false;

                        // Follow state is recomputed against the activity's following list using
                        // the freshly parsed user. The parsed PeopleInfo is local and is not
                        // stored back on the activity.
                        peopleInfo.bFollowing = m_Activity.containInFollowing(peopleInfo);
                        if (peopleInfo.bFollowing)
                            m_btnFollow.setText(m_Activity.getString(R.string.unfollow));
                        else
                            m_btnFollow.setText(m_Activity.getString(R.string.follow));

                        // Example: followingCount 12 and followerCount 3 give "12 <following>, 3
                        // <followers>", with the words taken from string resources.
                        String strFollow = String.format("%d %s, %d %s", peopleInfo.followingCount, m_Activity.getString(R.string.following), peopleInfo.followerCount, m_Activity.getString(R.string.followers));
                        m_tvFollow.setText(strFollow);

                        // The description scroll area is shown only when a bio is present;
                        // otherwise it is removed from layout.
                        if (!peopleInfo.bio.isEmpty()) {
                            findViewById(R.id.svDescription).setVisibility(VISIBLE);
                            m_tvDescription.setText(peopleInfo.bio);
                        }
                        else
                            findViewById(R.id.svDescription).setVisibility(GONE);

                        // Any userType other than "business", including a missing one, drops the
                        // last tab, the store-front page. On one's own profile it sits at 4 rather
                        // than 5 because tab 1 was already removed.
                        if (!peopleInfo.userType.equals("business")) {
                            if (m_bBlockUser)
                                m_tlProfile.removeTabAt(4);
                            else
                                m_tlProfile.removeTabAt(5);
                        }

                        // The name falls back from nickName, to first plus last name, to first
                        // name alone, to userId. The literal text "null" counts as missing. If
                        // every field is empty, the layout's existing text stays.
                        if (peopleInfo.nickName != null && !peopleInfo.nickName.isEmpty())
                            m_tvName.setText(peopleInfo.nickName);
                        else if (!peopleInfo.firstName.isEmpty() && !peopleInfo.firstName.equals("null")) {
                            if (!peopleInfo.lastName.isEmpty() && !peopleInfo.lastName.equals("null"))
                                m_tvName.setText(peopleInfo.firstName + " " + peopleInfo.lastName);
                            else
                                m_tvName.setText(peopleInfo.firstName);
                        } else if (peopleInfo.userId != null && !peopleInfo.userId.isEmpty()) {
                            m_tvName.setText(peopleInfo.userId);
                        }

                        // Without a picture URL the default user icon is shown. With one, the
                        // network image uses that icon as its placeholder and is tagged for
                        // cancellation.
                        if (peopleInfo.profilePicture != null && !peopleInfo.profilePicture.isEmpty())
                            Utils.setNetworkImage(m_ivProfile, peopleInfo.profilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, PROFILEUSER_TAG);
                        else
                            m_ivProfile.setImageResource(R.drawable.user_icon);
                    } else {
                        Log.e(PROFILEUSER_TAG, resStatus.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after the try block even when parsing fails or the status is not
                // "200", so a starting page still opens. Example: GO_FOLLOWING on one's own
                // profile selects 2 - 1 = 1, which the own-profile switch maps to
                // ProfileFollowingView.
                int tabOffset = m_bBlockUser ? 1 : 0;
                if (m_goTab == GO_MESSAGE && !m_bBlockUser) {
                    m_tlProfile.getTabAt(1).select();
                } else if (m_goTab == GO_FOLLOWING) {
                    m_tlProfile.getTabAt(2 - tabOffset).select();
                } else if (m_goTab == GO_FOLLOWER) {
                    m_tlProfile.getTabAt(3 - tabOffset).select();
                } else {
                    // The first tab is usually already selected, and TabLayout reports
                    // re-selecting it through onTabReselected, which does nothing here. So page 0
                    // is attached directly.
                    changeSectPage(0);
                }
            }

            @Override
            public void onError(Object error) {
                // On a request error no child page is attached, and the tabs and follow label keep
                // the state set by setProfileInfo.
                Log.e(PROFILEUSER_TAG, error.toString());
            }
        }, PROFILEUSER_TAG);
    }

    private void removeSectPage() {
        ViewGroup flProfileArea = findViewById(R.id.flProfileArea);
        if (m_sectProfileView != null) {
            m_sectProfileView.releaseView();
            flProfileArea.removeView(m_sectProfileView);
            m_sectProfileView = null;
        }
    }

    /**
     * The old child is released before being detached so it can stop its own work; clearing the
     * field keeps it from being reused. An index outside the cases below leaves the field null.
     */
    private void changeSectPage(int index) {
        ViewGroup flProfileArea = findViewById(R.id.flProfileArea);
        if (m_sectProfileView != null) {
            m_sectProfileView.releaseView();
            flProfileArea.removeView(m_sectProfileView);
            m_sectProfileView = null;
        }

        // Own-profile positions are the full layout shifted down by one after the messages tab at
        // 1 was removed, so 1 to 4 here match 2 to 5 in the other branch.
        if (m_bBlockUser) {
            switch (index) {
                case 0:
                    m_sectProfileView = new ProfilePostsView(m_Activity);
                    break;
                case 1:
                    m_sectProfileView = new ProfileFollowingView(m_Activity);
                    break;
                case 2:
                    m_sectProfileView = new ProfileFollowersView(m_Activity);
                    break;
                case 3:
                    m_sectProfileView = new ProfileOverviewView(m_Activity);
                    break;
                case 4:
                    m_sectProfileView = new ProfileStoreFrontView(m_Activity);
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    m_sectProfileView = new ProfilePostsView(m_Activity);
                    break;
                case 1:
                    m_sectProfileView = new ProfileMessagesView(m_Activity);
                    break;
                case 2:
                    m_sectProfileView = new ProfileFollowingView(m_Activity);
                    break;
                case 3:
                    m_sectProfileView = new ProfileFollowersView(m_Activity);
                    break;
                case 4:
                    m_sectProfileView = new ProfileOverviewView(m_Activity);
                    break;
                case 5:
                    m_sectProfileView = new ProfileStoreFrontView(m_Activity);
                    break;
            }
        }

        // Attaches whichever page was chosen as the sole child of flProfileArea.
        flProfileArea.addView(m_sectProfileView);
    }

    /**
     * Like updates reach only the currently shown child page.
     */
    @Override
    public void updateLike(MediaInfo mediaInfo) {
        if (m_sectProfileView != null)
            m_sectProfileView.updateLike(mediaInfo);
    }

    @Override
    public void likeMedia(MediaInfo mediaInfo) {
        if (m_sectProfileView != null)
            m_sectProfileView.likeMedia(mediaInfo);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions are read after any removals, so changeSectPage must use the mapping for
        // the same m_bBlockUser state.
        int index = tab.getPosition();

        changeSectPage(index);
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}
    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    /**
     * Refreshes only the follow label from the activity's following list. It returns early once
     * releaseView has cleared the other user.
     */
    @Override
    public void loadFollowingInfos() {
        PeopleInfo user = m_Activity.getOtherUser();
        if (user == null)
            return;

        if (m_Activity.containInFollowing(user))
            m_btnFollow.setText(m_Activity.getString(R.string.unfollow));
        else
            m_btnFollow.setText(m_Activity.getString(R.string.follow));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnFollow) {
            onFollow();
        }
    }

    /**
     * Toggles following through the activity and flips the label at once, without waiting for any
     * result from the activity's add or delete call.
     */
    private void onFollow() {
        PeopleInfo user = m_Activity.getOtherUser();

        if (m_Activity.containInFollowing(user)){
            m_Activity.deleteFollowing(user);
            m_btnFollow.setText(m_Activity.getString(R.string.follow));
        }
        else {
            m_Activity.addFollowing(user);
            m_btnFollow.setText(m_Activity.getString(R.string.unfollow));
        }

    }
}
