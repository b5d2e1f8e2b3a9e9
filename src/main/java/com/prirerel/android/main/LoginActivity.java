/*
 * Runs the login screen. It checks that the user name and password fields are filled, sends them
 * through BonAPI.loginUser tagged with LOGIN_TAG, and turns a successful JSON reply into a
 * PeopleInfo. After that it saves the credentials to shared preferences and opens MainActivityCLCK
 * with the profile. While a request is in flight the progress panel replaces the sign-in panel,
 * and every failure path brings the sign-in panel back.
 */
package com.prirerel.android.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all four of its clickable views; the view fields are filled
 * once by initControls during onCreate.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    EditText m_edtUser = null;
    EditText m_edtPassword = null;

    TextView m_tvUserErr = null;
    TextView m_tvPasswordErr = null;

    /**
     * These two panels are swapped during a login request: m_llProgress is shown while waiting and
     * m_rlSignin holds the sign-in controls.
     */
    LinearLayout m_llProgress = null;
    RelativeLayout m_rlSignin = null;

    /**
     * One tag is used for the network request, the Picasso tag and log lines, so onDestroy can
     * cancel all of them together.
     */
    public static final String LOGIN_TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must run after setContentView; before the layout is inflated, findViewById returns null
        // and the fields would stay null.
        initControls();

        setEventListener();
    }

    private void initControls() {
        m_edtUser = (EditText)findViewById(R.id.edtUser);
        m_edtPassword = (EditText)findViewById(R.id.edtPassword);

        m_tvUserErr = (TextView)findViewById(R.id.tvUserError);
        m_tvPasswordErr = (TextView)findViewById(R.id.tvPasswordError);

        m_llProgress = (LinearLayout) findViewById(R.id.llProgress);
        m_rlSignin = (RelativeLayout) findViewById(R.id.rlSignin);
    }

    private void setEventListener(){
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
        findViewById(R.id.tvSignUp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view id not listed here falls through the switch and does nothing.
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnLogin:
                onLogin();
                break;
            case R.id.tvForgotPassword:
                onForgotPasssword();
                break;
            case R.id.tvSignUp:
                onSignUp();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests queued under LOGIN_TAG so a login reply is not processed for a screen
        // that has been destroyed.
        AppController.getInstance().cancelPendingRequests(LOGIN_TAG);
        Picasso.get().cancelTag(LOGIN_TAG);
    }

    private void onForgotPasssword(){
        Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    private void onSignUp(){
        // Finishes this screen before opening sign-up, so Back from sign-up does not return here.
        // The forgot-password path keeps this screen on the back stack.
        finish();
        Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
        startActivity(intent);
    }

    private void onLogin(){
        // Both fields are checked separately so both error messages can appear together, and each
        // message is cleared once its field is filled. Only zero length counts as empty, so a
        // value of spaces passes.
        if(m_edtUser.getText().toString().isEmpty()){
            m_tvUserErr.setText(getString(R.string.user_empty));
        } else {
            m_tvUserErr.setText("");
        }
        if(m_edtPassword.getText().toString().isEmpty()){
            m_tvPasswordErr.setText(getString(R.string.password_empty));
        } else {
            m_tvPasswordErr.setText("");
        }

        // The request is sent only when both fields are non-empty; otherwise the error texts set
        // above are all the user sees.
        if(!m_edtUser.getText().toString().isEmpty() && !m_edtPassword.getText().toString().isEmpty()){
            loginProcess();
        }
    }

    private void loginProcess() {
        m_llProgress.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the sign-in panel's space in the layout while the
        // progress panel shows.
        m_rlSignin.setVisibility(View.INVISIBLE);

        // Copied into final locals so the callback can use them, and so the stored credentials
        // match what was sent, even if the fields change meanwhile.
        final String userName = m_edtUser.getText().toString();
        final String password = m_edtPassword.getText().toString();
        BonAPI.loginUser(userName, password, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // The progress panel is hidden on every reply. The sign-in panel comes back only
                // on failure paths, because success leaves this activity.
                m_llProgress.setVisibility(View.GONE);
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    JSONObject status = jsonobject
                            .getJSONObject("status");
                    String strStatus = status.getString("responseStatus");

                    // The status code is compared as a string, so the reply must carry "200" as a
                    // string or number that getString renders as "200".
                    if(strStatus.equals("200")){
                        JSONObject responseObj = jsonobject.getJSONObject("responseObj");

                        PeopleInfo userInfo = new PeopleInfo();

                        // Each key is checked with has() first because getString throws
                        // JSONException on a missing key; an absent key gives "". Names go through
                        // convertEmojiFrom and the picture URL through makeAvaiableUrl before
                        // storing.
                        userInfo.firstName = responseObj.has("firstName") ? Utils.convertEmojiFrom(responseObj.getString("firstName")) : "";
                        userInfo.lastName = responseObj.has("lastName") ? Utils.convertEmojiFrom(responseObj.getString("lastName")) : "";
                        userInfo.email = responseObj.has("email") ? responseObj.getString("email") : "";
                        userInfo.phone = responseObj.has("phone") ? responseObj.getString("phone") : "";
                        userInfo.accessToken = responseObj.has("accessToken") ? responseObj.getString("accessToken") : "";
                        userInfo.profilePicture = responseObj.has("profilePicture") ? Utils.makeAvaiableUrl(responseObj.getString("profilePicture")) : "";
                        userInfo.userType = responseObj.has("userType") ? responseObj.getString("userType") : "";
                        userInfo.location = responseObj.has("location") ? responseObj.getString("location") : "";
                        userInfo.userId = responseObj.has("userId") ? responseObj.getString("userId") : "";
                        // A notification flag is true only for the exact value "Y"; for example
                        // "y", "N" or a missing key all give false.
                        userInfo.sendCommentNotification = responseObj.has("sendCommentNotification") ? responseObj.getString("sendCommentNotification").equals("Y") : false;
                        userInfo.sendFollowNotification = responseObj.has("sendFollowNotification") ? responseObj.getString("sendFollowNotification").equals("Y") : false;
                        userInfo.sendLikeNotification = responseObj.has("sendLikeNotification") ? responseObj.getString("sendLikeNotification").equals("Y") : false;
                        userInfo.sendMessageNotification = responseObj.has("sendMessageNotification") ? responseObj.getString("sendMessageNotification").equals("Y") : false;
                        // Read as a boolean: org.json accepts a JSON boolean or the strings
                        // "true"/"false" here, and throws on anything else.
                        userInfo.bFollowing = responseObj.has("following") ? responseObj.getBoolean("following") : false;
                        userInfo.bio = responseObj.has("bio") ? responseObj.getString("bio") : "";
                        userInfo.artistUserId = responseObj.has("artistUserId") ? responseObj.getString("artistUserId") : "";

                        // The businessUser object is optional; when it is absent, the business
                        // fields keep whatever PeopleInfo starts them with.
                        JSONObject businessUserObj = responseObj.has("businessUser") ? responseObj.getJSONObject("businessUser") : null;
                        if (businessUserObj != null) {
                            userInfo.category = businessUserObj.has("category") ? businessUserObj.getString("category") : "";
                            userInfo.businessEmail = businessUserObj.has("businessEmail") ? businessUserObj.getString("businessEmail") : "";
                            userInfo.businessName = businessUserObj.has("businessName") ? businessUserObj.getString("businessName") : "";
                            userInfo.businessAddress = businessUserObj.has("businessAddress") ? businessUserObj.getString("businessAddress") : "";
                            userInfo.businessPhone = businessUserObj.has("businessPhone") ? businessUserObj.getString("businessPhone") : "";
                            userInfo.businessBio = businessUserObj.has("businessBio") ? businessUserObj.getString("businessBio") : "";
                            userInfo.businessWebsite = businessUserObj.has("businessWebsite") ? businessUserObj.getString("businessWebsite") : "";
                            userInfo.businessFacebook = businessUserObj.has("businessFacebook") ? businessUserObj.getString("businessFacebook") : "";
                            userInfo.businessTwitter = businessUserObj.has("businessTwitter") ? businessUserObj.getString("businessTwitter") : "";
                            userInfo.businessInstagram = businessUserObj.has("businessInstagram") ? businessUserObj.getString("businessInstagram") : "";
                            userInfo.businessYoutube = businessUserObj.has("businessYoutube") ? businessUserObj.getString("businessYoutube") : "";
                            userInfo.businessProfilePicture = businessUserObj.has("businessProfilePicture") ? businessUserObj.getString("businessProfilePicture") : "";
                        }

                        // Runs only after a "200" reply. The saved password is the SHA-256 of user
                        // name and password joined by a colon; for example user "ann" with
                        // password "pw" hashes "ann:pw".
                        Utils.setSharePreferenceValue(LoginActivity.this, "login_user", userName);
                        Utils.setSharePreferenceValue(LoginActivity.this, "password", Utils.convertToSha256(userName + ":" + password));

                        Intent intent = new Intent(LoginActivity.this, MainActivityCLCK.class);
                        // putExtra accepts this object only because PeopleInfo implements
                        // Serializable or Parcelable.
                        intent.putExtra("user_info", userInfo);
                        startActivity(intent);
                        // Finishing after the start means Back from the main screen does not
                        // return to login.
                        finish();

                    } else {
                        // The exact message "Invalid User Id." is shown under the user field. Any
                        // other message is replaced by a fixed password error. A missing "message"
                        // key throws and goes to the catch below.
                        m_rlSignin.setVisibility(View.VISIBLE);
                        String errMsg = status.getString("message");
                        if(errMsg.equals("Invalid User Id.")){
                            m_tvUserErr.setText(errMsg);
                        } else {
                            m_tvPasswordErr.setText("Incorrect password.");
                        }
                    }
                } catch (JSONException e) {
                    // Reached on a malformed reply or a missing status or responseObj key. The
                    // sign-in panel returns, but no error text is shown.
                    m_rlSignin.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                // A request failure restores both panels and only logs the result; the user sees
                // no message.
                m_llProgress.setVisibility(View.GONE);
                m_rlSignin.setVisibility(View.VISIBLE);
                Log.e(LOGIN_TAG, result.toString());
            }
        }, LOGIN_TAG);
    }
}
