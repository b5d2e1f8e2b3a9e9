/*
 * Registers a new account through three chained server steps. onSignUp marks every empty field at
 * once and continues only when all five fields hold text. checkUserId then asks whether the user
 * name is taken; a false answer calls checkEmail, which in turn calls signUpProcess, and that
 * returns to the login screen on success. Progress shows and the button stays disabled for the
 * whole chain. Each branch that ends the chain, whether by a taken value, an error status, a parse
 * error or a network error, hides the progress again. All requests carry SIGNUP_TAG so that
 * onDestroy can cancel them.
 */
package com.prirerel.android.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.http.AppController;
import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity implements View.OnClickListener {
    EditText m_edtFirstName = null;
    EditText m_edtLastName = null;
    EditText m_edtUser = null;
    EditText m_edtEmail = null;
    EditText m_edtPassword = null;

    TextView m_tvFirstNameErr = null;
    TextView m_tvLastNameErr = null;
    TextView m_tvUserErr = null;
    TextView m_tvEmailErr = null;
    TextView m_tvPasswordErr = null;
    TextView m_tvMessage = null;

    Button m_btnSignUp = null;
    ProgressBar m_pbProgress = null;

    public static final String SIGNUP_TAG = "SignUpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        initControls();

        setEventListener();
    }

    private void initControls() {
        m_edtFirstName = (EditText)findViewById(R.id.edtFirstName);
        m_edtLastName = (EditText)findViewById(R.id.edtLastName);
        m_edtUser = (EditText)findViewById(R.id.edtUser);
        m_edtEmail = (EditText)findViewById(R.id.edtEmail);
        m_edtPassword = (EditText)findViewById(R.id.edtPassword);

        m_tvFirstNameErr = (TextView)findViewById(R.id.tvFirstNameError);
        m_tvLastNameErr = (TextView)findViewById(R.id.tvLastNameError);
        m_tvUserErr = (TextView)findViewById(R.id.tvUserError);
        m_tvEmailErr = (TextView)findViewById(R.id.tvEmailError);
        m_tvPasswordErr = (TextView)findViewById(R.id.tvPasswordError);
        m_tvMessage = (TextView)findViewById(R.id.tvMessage);

        m_btnSignUp = (Button)findViewById(R.id.btnSignUp);
        m_pbProgress = (ProgressBar)findViewById(R.id.pbProgress);
    }

    private void setEventListener(){
        findViewById(R.id.btnBack).setOnClickListener(this);
        m_btnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                // Routed through onBackPressed so the on-screen back button and the system back
                // key both lead to the login screen.
                onBackPressed();
                break;
            case R.id.btnSignUp:
                onSignUp();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // LoginActivity finished itself when it started this one
        gotoLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops replies from arriving after the screen is gone, where they would
        // update views of a finished activity.
        AppController.getInstance().cancelPendingRequests(SIGNUP_TAG);
    }

    private void gotoLogin(){
        Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
        startActivity(intent);
        // finish removes this screen, so pressing back on the login screen does not reopen the
        // sign-up form.
        finish();
    }

    /**
     * Sets or clears one field's error text depending only on whether that field is empty;
     * clearing matters so an error from an earlier attempt disappears once the field is filled.
     */
    private void setError(EditText edtField, TextView tvError, int emptyMsgId){
        if(edtField.getText().toString().isEmpty()){
            tvError.setText(getString(emptyMsgId));
        } else {
            tvError.setText("");
        }
    }

    private void onSignUp(){
        m_tvMessage.setText("");
        // All five checks run before any decision, so the user sees every missing field in one
        // attempt rather than one at a time.
        setError(m_edtFirstName, m_tvFirstNameErr, R.string.first_name_empty);
        setError(m_edtLastName, m_tvLastNameErr, R.string.last_name_empty);
        setError(m_edtUser, m_tvUserErr, R.string.user_empty);
        setError(m_edtEmail, m_tvEmailErr, R.string.email_empty);
        setError(m_edtPassword, m_tvPasswordErr, R.string.password_empty);

        // Re-reads the fields instead of the error views; for example, with only the email blank,
        // four errors clear, one shows, and no request is sent.
        if(!m_edtFirstName.getText().toString().isEmpty() && !m_edtLastName.getText().toString().isEmpty()
                && !m_edtUser.getText().toString().isEmpty() && !m_edtEmail.getText().toString().isEmpty()
                && !m_edtPassword.getText().toString().isEmpty()){
            showProgress(true);
            checkUserId();
        }
    }

    private void showProgress(boolean bShow){
        m_pbProgress.setVisibility(bShow ? View.VISIBLE : View.GONE);
        // The button is disabled while progress shows, so a second tap cannot start a parallel
        // chain of checks.
        m_btnSignUp.setEnabled(!bShow);
    }

    private void checkUserId(){
        BonAPI.userIdExist(m_edtUser.getText().toString(), new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    JSONObject status = jsonobject.getJSONObject("status");
                    String strStatus = status.getString("responseStatus");

                    if(strStatus.equals("200")){
                        // responseObj is read as a boolean that says whether the name already
                        // exists: true stops the chain with a taken-name error, and false moves on
                        // to the email check with progress still visible.
                        if(jsonobject.getBoolean("responseObj")){
                            showProgress(false);
                            m_tvUserErr.setText(getString(R.string.user_exist));
                        } else {
                            checkEmail();
                        }
                    } else {
                        showProgress(false);
                        m_tvUserErr.setText(status.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON ends the chain with only a stack
                    // trace, but progress is hidden so the user can try again.
                    showProgress(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                showProgress(false);
                Log.e(SIGNUP_TAG, result.toString());
            }
        }, SIGNUP_TAG);
    }

    private void checkEmail(){
        BonAPI.userEmailExist(m_edtEmail.getText().toString(), new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    JSONObject status = jsonobject.getJSONObject("status");
                    String strStatus = status.getString("responseStatus");

                    if(strStatus.equals("200")){
                        // Same pattern as the user-name check: a true responseObj means the
                        // address is already registered and stops the chain here, while false
                        // continues to the registration itself.
                        if(jsonobject.getBoolean("responseObj")){
                            showProgress(false);
                            m_tvEmailErr.setText(getString(R.string.email_exist));
                        } else {
                            signUpProcess();
                        }
                    } else {
                        showProgress(false);
                        m_tvEmailErr.setText(status.getString("message"));
                    }
                } catch (JSONException e) {
                    showProgress(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                showProgress(false);
                Log.e(SIGNUP_TAG, result.toString());
            }
        }, SIGNUP_TAG);
    }

    private void signUpProcess(){
        // The first and last names pass through Utils.convertEmojiTo before they are sent, while
        // the user name, email and password go as typed.
        BonAPI.registerUser(Utils.convertEmojiTo(m_edtFirstName.getText().toString()),
                Utils.convertEmojiTo(m_edtLastName.getText().toString()),
                m_edtUser.getText().toString(),
                m_edtEmail.getText().toString(),
                m_edtPassword.getText().toString(),
                "", new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Progress is hidden before parsing because this is the last step; whatever the
                // reply, the chain ends here.
                showProgress(false);
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    JSONObject status = jsonobject.getJSONObject("status");
                    String strStatus = status.getString("responseStatus");

                    if(strStatus.equals("200")){
                        // A "200" status counts as success and opens the login screen; any other
                        // status shows the server's message in the general message view rather
                        // than under a field.
                        gotoLogin();
                    } else {
                        m_tvMessage.setText(status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                showProgress(false);
                Log.e(SIGNUP_TAG, result.toString());
            }
        }, SIGNUP_TAG);
    }
}
