/*
 * Shows the logged-in user's profile header (name, user id, avatar, bio and following/follower
 * counts) and hosts one sub-page at a time in the flProfileArea container, chosen by the tab
 * strip. The constructor inflates the layout, binds the controls, registers this view as the tab
 * listener, fills the header and then opens sub-page 0. Selecting a tab calls changeSectPage,
 * which releases and removes the current sub-page before building the one for that position.
 * Media, wishlist and following calls from outside are passed to the current sub-page, and
 * releaseView cancels this view's tagged requests and drops the sub-page.
 */
package com.prirerel.android.views;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileView extends SectView implements TabLayout.OnTabSelectedListener {
    /**
     * The tag is shared by log output, the Volley request queue and Picasso loads, so releaseView
     * can cancel this view's network and image work together.
     */
    private final static String PROFILE_TAG = "ProfileView";

    ImageView m_ivProfile;
    TextView m_tvName;
    TextView m_tvUser;
    TextView m_tvDescription;
    TextView m_tvFollow;
    Button m_btnFollow;

    TabLayout m_tlProfile;
    /**
     * This is the sub-page attached to flProfileArea. It is null after removeSectPage runs.
     */
    SectView m_sectProfileView;

    MainActivity m_Activity = null;

	public ProfileView(MainActivity activity) { super(activity);
        m_Activity = activity;

        int layoutId = R.layout.view_profile;
		// Inflating with this view as the root attaches the layout's children here, so the
		// findViewById calls below can reach them.
		inflate(activity, layoutId, this);

        // load data list
        loadInfoList();

        // init controls
        initControls();

        // set event listener
        setEventListener();

        // This must run after initControls because it writes into the bound views.
        setProfileInfo();

        // Builds the posts page for position 0 so the content area is filled before any tab event
        // arrives.
        changeSectPage(0);
	}

    public void releaseView() {
        // Cancels the follow-count request started in setProfileInfo. The next line stops avatar
        // loads with the same tag, so late results don't target a released view.
        AppController.getInstance().cancelPendingRequests(PROFILE_TAG);
        Picasso.get().cancelTag(PROFILE_TAG);
        removeSectPage();
    }

	private void loadInfoList() {

	}

	private void initControls() {
        m_ivProfile = (ImageView) findViewById(R.id.ivProfile);
        m_tvName = (TextView) findViewById(R.id.tvName);
        m_tvUser = (TextView) findViewById(R.id.tvUser);
        m_tvDescription = (TextView) findViewById(R.id.tvDescription);
        m_tvFollow = (TextView) findViewById(R.id.tvFollow);
        m_btnFollow = (Button) findViewById(R.id.btnFollow);
        m_tlProfile = (TabLayout) findViewById(R.id.tlProfile);
    }

    private void setEventListener() {
        m_tlProfile.addOnTabSelectedListener(this);
    }

    public void loadFollowingInfos() {
        if(m_sectProfileView != null){
            m_sectProfileView.loadFollowingInfos();
        }
    }

    /**
     * The name is picked in this order: nickname, then first name (with the last name when that is
     * non-empty and not the literal "null"), then artistId, then the no_name string. Example: an
     * empty nickname, firstName "Ana" and lastName "null" show "Ana".
     */
    public void setProfileInfo(){
        PeopleInfo ptrUserInfo = m_Activity.getLoginUser();
        if(ptrUserInfo.nickName != null && !ptrUserInfo.nickName.isEmpty()){
            m_tvName.setText(ptrUserInfo.nickName);
        }else if(!ptrUserInfo.firstName.isEmpty() && !ptrUserInfo.firstName.equals("null")){
            if(!ptrUserInfo.lastName.isEmpty() && !ptrUserInfo.lastName.equals("null"))
                m_tvName.setText(ptrUserInfo.firstName + " " + ptrUserInfo.lastName);
            else
                m_tvName.setText(ptrUserInfo.firstName);
        } else if(ptrUserInfo.artistId != null && !ptrUserInfo.artistId.isEmpty()){
            m_tvName.setText(ptrUserInfo.artistId);
        }else{
            m_tvName.setText(m_Activity.getString(R.string.no_name));
        }

        if(ptrUserInfo.userId != null && !ptrUserInfo.userId.isEmpty()) {
            String strUserId = ptrUserInfo.userId;
            m_tvUser.setText(strUserId);
        }

        if(ptrUserInfo.profilePicture != null && !ptrUserInfo.profilePicture.isEmpty()){
            // Loads the avatar as a circle with user_icon as the placeholder, tagged so
            // releaseView can cancel it.
            Utils.setNetworkImage(m_ivProfile, ptrUserInfo.profilePicture,
                    R.drawable.user_icon, Utils.SHAPE_CIRCLE, PROFILE_TAG);
        }else{
            m_ivProfile.setImageResource(R.drawable.user_icon);
        }

        // The description container is hidden when the bio is empty, so no blank area is left.
        if(!ptrUserInfo.bio.isEmpty()) {
            findViewById(R.id.svDescription).setVisibility(VISIBLE);
            m_tvDescription.setText(ptrUserInfo.bio);
        }else{
            findViewById(R.id.svDescription).setVisibility(GONE);
        }

        // The counts arrive asynchronously through the callback. Until it succeeds, m_tvFollow
        // keeps its previous text.
        BonAPI.getFollowingFollowerCount(ptrUserInfo.userId, ptrUserInfo.accessToken, "",
                new VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                Log.i(PROFILE_TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusObject = jsonObject.getJSONObject("status");
                    String status = statusObject.getString("responseStatus");
                    // Only the status string "200" counts as success. Any other status logs the
                    // server's message and leaves the follow text unchanged.
                    if (status.equals("200")) {
                        JSONObject dataObject = jsonObject.getJSONObject("responseObj");
                        int nFollowingCount = 0;
                        // A missing key counts as 0. Example: following 3 with no followers key
                        // formats as 3, the following string, 0 and the followers string.
                        if(dataObject.has("following"))
                            nFollowingCount = dataObject.getInt("following");
                        int nFollowerCount = 0;
                        if(dataObject.has("followers"))
                            nFollowerCount = dataObject.getInt("followers");
                        String strFollow = String.format("%d %s, %d %s", nFollowingCount,
                                m_Activity.getString(R.string.following), nFollowerCount,
                                m_Activity.getString(R.string.followers));
                        m_tvFollow.setText(strFollow);
                    } else {
                        Log.e(PROFILE_TAG, statusObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                Log.e(PROFILE_TAG, error.toString());
            }
        }, PROFILE_TAG);
    }

    /**
     * Does the same teardown as changeSectPage but builds no page, so later forwarded calls are
     * skipped by their null checks.
     */
    private void removeSectPage(){
        ViewGroup flProfileArea = (ViewGroup) findViewById(R.id.flProfileArea);
        if(m_sectProfileView != null){
            m_sectProfileView.releaseView();
            flProfileArea.removeView(m_sectProfileView);
            m_sectProfileView = null;
        }
    }

    /**
     * The old page is released and removed before the new one is created, so the container holds
     * one sub-page at a time. Each position from 0 to 7 maps to one page class in the switch
     * below.
     */
    private void changeSectPage(int position){
        ViewGroup flProfileArea = (ViewGroup) findViewById(R.id.flProfileArea);
        if(m_sectProfileView != null){
            m_sectProfileView.releaseView();
            flProfileArea.removeView(m_sectProfileView);
            m_sectProfileView = null;
        }

        switch (position) {
            case 0:
                m_sectProfileView = new ProfilePostsView(m_Activity);
                break;
            case 1:
                m_sectProfileView = new ProfileMessagesView(m_Activity);
                break;
            case 2:
                m_sectProfileView = new ProfileWishlistView(m_Activity);
                break;
            case 3:
                m_sectProfileView = new ProfileStationsView(m_Activity);
                break;
            case 4:
                m_sectProfileView = new ProfileFollowingView(m_Activity);
                break;
            case 5:
                m_sectProfileView = new ProfileFollowersView(m_Activity);
                break;
            case 6:
                m_sectProfileView = new ProfileEditView(m_Activity);
                break;
            case 7:
                m_sectProfileView = new ProfileOverviewView(m_Activity);
                break;
        }

        flProfileArea.addView(m_sectProfileView);
    }

    /**
     * Each forwarding method below skips the call when no sub-page is attached.
     */
    @Override
    public void updateLike(MediaInfo mediaInfo) {
        if(m_sectProfileView != null){
            m_sectProfileView.updateLike(mediaInfo);
        }
    }

    @Override
    public void likeMedia(MediaInfo mediaInfo) {
        if(m_sectProfileView != null){
            m_sectProfileView.likeMedia(mediaInfo);
        }
    }

    @Override
    public void flagMedia(MediaInfo mediaInfo) {
        if(m_sectProfileView != null){
            m_sectProfileView.flagMedia(mediaInfo);
        }
    }

    @Override
    public void unFlagMedia(MediaInfo mediaInfo) {
        if(m_sectProfileView != null){
            m_sectProfileView.unFlagMedia(mediaInfo);
        }
    }

    @Override
    public void loadWishlist() {
        if(m_sectProfileView != null){
            m_sectProfileView.loadWishlist();
        }
    }

@Override
public void onTabSelected(TabLayout.Tab tab) {
    // The tab's zero-based position is passed straight through as the sub-page index.
    changeSectPage(tab.getPosition());
}

@Override
public void onTabUnselected(TabLayout.Tab tab) {

}

/**
 * Reselecting the current tab keeps the existing page instead of rebuilding it.
 */
@Override
public void onTabReselected(TabLayout.Tab tab) {

}
}
