/*
 * A settings screen for the logged-in user. The constructor inflates the layout, finds the
 * controls, sets this view as their single click listener, and fills the fields from the
 * activity's login user. Each notification switch flips the matching flag on that shared user
 * object, shows the new value on the switch, and then sends all four flags to the server. The
 * business, edit-profile and logout buttons pass navigation back to the activity. Network requests
 * and Picasso loads share one tag, so releaseView can cancel them together.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.LoginActivity;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.PeopleInfo;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditView extends SectView implements View.OnClickListener {

    /**
     * Used as the tag for Volley requests, for Picasso cancellation and for log lines; releaseView
     * cancels by this value.
     */
    final static public String PROFILE_EDIT_TAG = "ProfileEditView";
    MainActivity m_Activity;

    TextView m_tvName;
    TextView m_tvEmail;

    Switch m_swComments;
    Switch m_swLikes;
    Switch m_swFollow;
    Switch m_swMessages;

    Button m_btnLinkArtist;
    Button m_btnLinkBussiness;
    Button m_btnEditProfile;
    Button m_btnLogout;

    /**
     * True when the login user has a non-empty business email. It is set once in initControls, so
     * linking a business later does not change the button's action while this view exists.
     */
    boolean m_bIsEdiatableBusiness;

    public ProfileEditView( MainActivity activity ) {

        super(activity);

        m_Activity = activity;

        // The layout must be inflated before initControls, because findViewById needs the children
        // in place. initControls must also run before setEventListener and setProfileData, since
        // both use the fields it assigns.
        inflate(activity, R.layout.view_profile_edit, this);

        initControls(activity);
        setEventListener();

        setProfileData();
    }

    /**
     * Call this when the view is discarded; it cancels any pending requests and Picasso loads
     * tagged PROFILE_EDIT_TAG.
     */
    public void releaseView() {
        AppController.getInstance().cancelPendingRequests(PROFILE_EDIT_TAG);
        Picasso.get().cancelTag(PROFILE_EDIT_TAG);
    }


    private void setProfileData() {

        PeopleInfo peopleInfo = m_Activity.getLoginUser();

        // The name stays empty when firstName is null or empty, even if lastName is set; for
        // example, "Ana" and "Lee" give "Ana Lee".
        String name = "";
        if (peopleInfo.firstName != null && !peopleInfo.firstName.isEmpty())
            name = peopleInfo.firstName + " " + peopleInfo.lastName;

        m_tvName.setText( name );
        m_tvEmail.setText( peopleInfo.email );
        m_swComments.setChecked( peopleInfo.sendCommentNotification );
        m_swLikes.setChecked( peopleInfo.sendLikeNotification );
        m_swFollow.setChecked( peopleInfo.sendFollowNotification );
        m_swMessages.setChecked( peopleInfo.sendMessageNotification );
    }

    private void initControls( Context context ) {

        m_tvName = findViewById(R.id.tvName);
        m_tvEmail = findViewById(R.id.tvEmail);

        m_swComments = findViewById(R.id.swComments);
        m_swLikes = findViewById(R.id.swLikes);
        m_swFollow = findViewById(R.id.swFollow);
        m_swMessages = findViewById(R.id.swMessages);

        m_btnLinkArtist = findViewById(R.id.btnLinkArtist);
        m_btnLinkBussiness = findViewById(R.id.btnLinkBussiness);

        // A linked business account turns the link button into an edit button
        m_bIsEdiatableBusiness = false;
        PeopleInfo peopleInfo = m_Activity.getLoginUser();
        if (peopleInfo.businessEmail != null && !peopleInfo.businessEmail.isEmpty()) {
            m_btnLinkBussiness.setText(R.string.edit_bussiness);
            m_bIsEdiatableBusiness = true;
        }
        m_btnEditProfile = findViewById(R.id.btnEditProfile);
        m_btnLogout = findViewById(R.id.btnLogout);
    }


    private void setEventListener() {

        m_swComments.setOnClickListener(this);
        m_swLikes.setOnClickListener(this);
        m_swFollow.setOnClickListener(this);
        m_swMessages.setOnClickListener(this);

        m_btnLinkArtist.setOnClickListener(this);
        m_btnLinkBussiness.setOnClickListener(this);

        m_btnEditProfile.setOnClickListener(this);
        m_btnLogout.setOnClickListener(this);
    }

    private void onComment() {
        PeopleInfo peopleInfo = m_Activity.getLoginUser();
        // The flag is flipped on the shared user object rather than read from the switch.
        // setChecked then forces the switch to match the flag, so the two agree after each click.
        peopleInfo.sendCommentNotification = !peopleInfo.sendCommentNotification;
        m_swComments.setChecked( peopleInfo.sendCommentNotification );

        updateNotificationPref();
    }

    private void onLike() {
        PeopleInfo peopleInfo = m_Activity.getLoginUser();
        peopleInfo.sendLikeNotification = !peopleInfo.sendLikeNotification;
        m_swLikes.setChecked( peopleInfo.sendLikeNotification );
        updateNotificationPref();
    }

    private void onFollow() {

        PeopleInfo peopleInfo = m_Activity.getLoginUser();
        peopleInfo.sendFollowNotification = !peopleInfo.sendFollowNotification;
        m_swFollow.setChecked( peopleInfo.sendFollowNotification );
        updateNotificationPref();
    }

    private void onMessage() {
        PeopleInfo peopleInfo = m_Activity.getLoginUser();
        peopleInfo.sendMessageNotification = !peopleInfo.sendMessageNotification;
        m_swMessages.setChecked( peopleInfo.sendMessageNotification );
        updateNotificationPref();
    }

    /**
     * All four flags are sent as "Y" or "N" on every change, so the server receives the full state
     * and not just the flag that changed. The local flag has already been flipped before this
     * call; on failure the error is only logged and the flag is not reverted.
     */
    private void updateNotificationPref() {
        PeopleInfo peopleInfo = m_Activity.getLoginUser();

        String sendCommentNotif = peopleInfo.sendCommentNotification ? "Y" : "N";
        String sendFollowNotif = peopleInfo.sendFollowNotification ? "Y" : "N";
        String sendLikeNotif = peopleInfo.sendLikeNotification ? "Y" : "N";
        String sendMessageNotif = peopleInfo.sendMessageNotification ? "Y" : "N";

        BonAPI.updateNotificationPref(peopleInfo.userId, peopleInfo.accessToken, sendCommentNotif, sendFollowNotif, sendLikeNotif, sendMessageNotif, new VolleyCallback(){
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject status = response.getJSONObject("status");
                    // The status code is compared as a string. On any other code the server's
                    // message is logged, and malformed JSON is printed through the caught
                    // JSONException.
                    if(status.getString("responseStatus").equals("200")){
                        response.getBoolean("responseObj");
                    } else {
                        Log.e(PROFILE_EDIT_TAG, status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onError(Object result) {
                Log.e(PROFILE_EDIT_TAG, result.toString());
            }

        }, PROFILE_EDIT_TAG );
    }

    /**
     * Dispatches by view id. The switches go to their toggle handlers, and the business button's
     * action depends on m_bIsEdiatableBusiness. Ids without a case, such as btnLinkArtist, do
     * nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.swComments:
                onComment();
                break;
            case R.id.swLikes:
                onLike();
                break;
            case R.id.swFollow:
                onFollow();
                break;
            case R.id.swMessages:
                onMessage();
                break;
            case R.id.btnLinkBussiness:
                // With a linked business the button opens the edit screen; otherwise it opens
                // signup.
                if( m_bIsEdiatableBusiness )
                    onEditBusiness();
                else
                    onSignupBusiness();
                break;
            case R.id.btnEditProfile:
                onEditProfile();
                break;
            case R.id.btnLogout:
                onLogout();
                break;
        }
    }

    private void onEditBusiness() {

        m_Activity.showEditBusinessView();

    }

    private void onSignupBusiness() {
        m_Activity.showSignupBusinessView( 0 );
    }

    private void onEditProfile() {
        m_Activity.showEditProfileView();
    }


    private void onLogout() {



        // LoginActivity is started first, and then the main activity is finished so that it leaves
        // the back stack.
        final Intent i = new Intent(m_Activity, LoginActivity.class);
        m_Activity.startActivity( i );
        m_Activity.finish();
    }
}
