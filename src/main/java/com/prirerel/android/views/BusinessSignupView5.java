/*
 * Runs the last business-signup step, which needs a password and a Facebook login whose email
 * matches the business user's email before the profile is sent to the server. A successful
 * Facebook login stores the access token and starts an asynchronous Graph "me" request.
 * getFacebookData then compares the returned email, sets m_bIsVerified and fills the business
 * user. Pressing create account checks the password and the flag. If the user is unverified, a
 * dialog is shown and the view switches back. If verified, every business field is sent through
 * BonAPI.updateBusinessAccount, and a "200" status copies those fields onto the login user. The
 * hosting activity must hand login results to getCallbackManager() for the registered Facebook
 * callback to run.
 */
package com.prirerel.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerel.android.R;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessSignupView5 extends SectView implements View.OnClickListener {
    MainActivity m_Activity;
    /**
     * Starts false and becomes true only inside getFacebookData after an email match; onClick
     * reads it to choose between sending the update and sending the user back.
     */
    boolean m_bIsVerified;

    EditText m_edtPassword;
    TextView m_tvPassError;
    Button m_btnCreateAcount;
    LoginButton m_imvFaceBook;
    ImageView m_imvTwitter;
    public static final String BUSINESS_ACCOUNT_TAG = "BusinessAccount";
    ProgressBar m_pbProgress = null;

    /**
     * Created in initControls, which the constructor calls before setEventListener, so
     * registerCallback receives a non-null manager.
     */
    CallbackManager m_callbackManager;

    public BusinessSignupView5(MainActivity activity) {
        super(activity);
        m_Activity = activity;
        m_bIsVerified = false;

        inflate( activity, R.layout.view_profile_edit_sign5, this );

        initControls( activity );

        setEventListener();
    }

    private void initControls( Context context ) {
        m_edtPassword = this.findViewById( R.id.edtPassword );
        m_tvPassError = this.findViewById( R.id.tvPasswordError );
        m_btnCreateAcount = this.findViewById( R.id.btnCreateAcount );

        m_imvFaceBook = this.findViewById( R.id.loginButton );
        m_imvTwitter = this.findViewById( R.id.ivInstagram );
        m_pbProgress = this.findViewById( R.id.pbProgress );

        m_callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Reads the Graph response fields. The large-picture URL built first is only logged. Any JSON
     * error, such as a missing "id", or a null object from a failed request ends in the catch,
     * which logs it and leaves the flag unchanged.
     */
    private  void getFacebookData(JSONObject object) {
        try {
            String id = object.getString("id");
            URL profilePic = null;
            try {
                profilePic = new URL("https://graph.facebook.com/" + id + "/picture?type=large");
                Log.i("profile_pic", profilePic + "");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (object.has("email") && m_Activity.getBusinessUser().businessEmail.toLowerCase().equals(object.getString("email"))) {
                m_bIsVerified = true;
                PeopleInfo profile = m_Activity.getBusinessUser();
                profile.userId = id;
                profile.businessProfilePicture = "https://graph.facebook.com/" + id + "/picture?type=large";
                profile.businessEmail = object.getString("email");
                if (object.has("first_name")) profile.firstName = object.getString("first_name");
                if (object.has("last_name")) profile.lastName = object.getString("last_name");
                if (object.has("phone")) profile.businessPhone = object.getString("phone");
            } else {
                Toast.makeText(m_Activity, R.string.error_login, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Log.d("Error", "BUNDLE Exception : "+ex.toString());
        }
    }

    /**
     * Persists the token in shared preferences under the key "fbAccessToken" through Utils.
     */
    public void saveAccessToken (String accessToken) {
        Utils.setSharePreferenceValue(m_Activity, "fbAccessToken", accessToken);
    }

    private void setEventListener() {
        m_btnCreateAcount.setOnClickListener(this);

        // The email permission is needed for the Graph request to return the email that
        // getFacebookData matches against.
        m_imvFaceBook.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Callback registration
        m_imvFaceBook.registerCallback(m_callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("onSuccess", "passed");
                String accessToke = loginResult.getAccessToken().getToken();
                saveAccessToken(accessToke);
                // The request runs asynchronously, so m_bIsVerified stays false until onCompleted
                // fires; a create-account tap made earlier takes the unverified path.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                getFacebookData(object);
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,first_name,last_name,email,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.i("onCancel", "passed");
                Toast.makeText(m_Activity, R.string.cancel_login, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Log.i("onError", "passed");
                Toast.makeText(m_Activity, R.string.error_login, Toast.LENGTH_SHORT).show();
            }
        });

        m_imvTwitter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clears any earlier error so that a stale message does not remain after a corrected
        // entry.
        m_tvPassError.setText("");

        // Marks a validation failure; only an empty password sets it.
        boolean a = false;

        if (m_edtPassword.getText().toString().isEmpty()) {
            m_tvPassError.setText("Business password is required.");
            a = true;
        }

        if (!a) {
            // In the unverified path, the dialog is shown and the signup view is switched right
            // away with argument 2, without waiting for the dialog to be dismissed.
            if (m_bIsVerified == false) {
                AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
                builder.setTitle("Verify Business Email!");
                builder.setMessage("Click yes to exit!").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                m_Activity.showSignupBusinessView( 2 );
            } else {
                // The caller id and access token that authenticate the request come from the login
                // user, while the profile fields below come from the business user.
                String p_comment_user_id = m_Activity.getLoginUser().userId;
                String accessToken = m_Activity.getLoginUser().accessToken;

                final PeopleInfo loginInfo = m_Activity.getLoginUser();
                PeopleInfo myAccount = m_Activity.getBusinessUser();

                // Escapes each double quote with a backslash, so a bio of `say "hi"` is sent as
                // `say \"hi\"`.
                String p_business_bio = myAccount.businessBio.replace("\"", "\\\"");

                String p_userId = myAccount.userId;
                String p_userEmail = myAccount.businessEmail;
                // Phone and address go out as empty strings, and the picture comes from the login
                // user's profilePicture; the business picture is passed separately further on.
                String p_userPhone = "";
                String p_businessPicture = loginInfo.profilePicture;
                String p_userFirstName = myAccount.firstName;
                String p_userLastName = myAccount.lastName;
                String p_password = m_edtPassword.getText().toString();
                String p_business_name = myAccount.businessName;
                String p_category = myAccount.category;

                String p_business_email = myAccount.businessEmail;
                String p_business_address = "";
                String p_business_phone = myAccount.businessPhone;
                String p_business_website = myAccount.businessWebsite;

                // Same object as myAccount, not a copy, held in a final local so the anonymous
                // callback can read it when the response arrives.
                final PeopleInfo newMyInfo = myAccount;
                BonAPI.updateBusinessAccount(p_userId, p_userEmail, p_userPhone, p_businessPicture,
                        p_userFirstName, p_userLastName, p_password,
                        p_business_name, p_category, p_business_email, p_business_address, p_business_phone, p_business_bio, p_business_website,
                        myAccount.businessFacebook, myAccount.businessInstagram, myAccount.businessTwitter, "", myAccount.businessProfilePicture,
                        p_comment_user_id, accessToken, new VolleyCallback() {
                            @Override
                            public void onSuccess(String result) {
                                m_pbProgress.setVisibility(View.GONE);
                                Log.i(BUSINESS_ACCOUNT_TAG, result);
                                try {
                                    JSONObject jsonResponseObj = new JSONObject(result);
                                    JSONObject jsonRomenceObj = null;

                                    JSONObject statusObj = jsonResponseObj.getJSONObject("status");
                                    // The status is compared as the string "200". Any other value
                                    // is only logged. A missing "status" or "responseObj" throws
                                    // JSONException, which skips the copy and the view change.
                                    if (statusObj.getString("responseStatus").equals("200")) {
                                        jsonRomenceObj = jsonResponseObj.getJSONObject("responseObj");
                                        // loginInfo is the login-user object captured at click
                                        // time, so these assignments update the session's profile
                                        // in place before moving on.
                                        loginInfo.businessName = newMyInfo.businessName;
                                        loginInfo.businessEmail = newMyInfo.businessEmail;
                                        loginInfo.category = newMyInfo.category;
                                        loginInfo.businessBio = newMyInfo.businessBio;
                                        loginInfo.businessPhone = newMyInfo.businessPhone;
                                        loginInfo.businessWebsite = newMyInfo.businessWebsite;
                                        loginInfo.businessFacebook = newMyInfo.businessFacebook;
                                        loginInfo.businessTwitter = newMyInfo.businessTwitter;
                                        loginInfo.businessInstagram = newMyInfo.businessInstagram;
                                        loginInfo.businessYoutube = newMyInfo.businessYoutube;
                                        loginInfo.businessProfilePicture = newMyInfo.businessProfilePicture;

                                        m_Activity.showSignupBusinessView(5);
                                    } else {
                                        Log.i("Subject", "Business Account Update Failed");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Object error) {
                                // Errors are only logged; the view stays on this step and the
                                // login user is not changed.
                                Log.i("Subject", "Adding Business Account Failed With Error");
                            }
                        }, BUSINESS_ACCOUNT_TAG);

            }
        }
    }

    /**
     * Exposes the manager so the activity can forward Facebook login activity results to it.
     */
    public CallbackManager getCallbackManager() {
        return m_callbackManager;
    }
}
