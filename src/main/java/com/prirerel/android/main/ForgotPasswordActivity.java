/*
 * Lets a user ask for a password reset by email. onSubmit first checks locally that the field is
 * not empty. forgotPasswordProcess then sends the address through BonAPI.forgotPassword under
 * FORGOT_PASSWORD_TAG, showing progress and disabling Submit until a reply comes. The status block
 * of the JSON reply decides the outcome: responseStatus "200" puts its message in the general
 * message view, and anything else puts it under the email field. onDestroy cancels requests with
 * that tag, so no reply is handled after the screen closes.
 */
package com.prirerel.android.main;

import android.app.Activity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener {
    EditText m_edtEmail = null;

    TextView m_tvEmailErr = null;
    TextView m_tvMessage = null;

    Button m_btnSubmit = null;
    ProgressBar m_pbProgress = null;

    public static final String FORGOT_PASSWORD_TAG = "ForgotPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        initControls();

        setEventListener();
    }

    private void initControls() {
        m_edtEmail = (EditText)findViewById(R.id.edtEmail);

        m_tvEmailErr = (TextView)findViewById(R.id.tvEmailError);
        m_tvMessage = (TextView)findViewById(R.id.tvMessage);

        m_btnSubmit = (Button)findViewById(R.id.btnSubmit);
        m_pbProgress = (ProgressBar)findViewById(R.id.pbProgress);
    }

    private void setEventListener(){
        findViewById(R.id.btnBack).setOnClickListener(this);
        m_btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                onSubmit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppController.getInstance().cancelPendingRequests(FORGOT_PASSWORD_TAG);
    }

    private void onSubmit(){
        // Clears the previous server message first, so an old success text never stands next to a
        // new validation error.
        m_tvMessage.setText("");
        if(m_edtEmail.getText().toString().isEmpty()){
            m_tvEmailErr.setText(getString(R.string.email_empty));
        } else {
            m_tvEmailErr.setText("");
            forgotPasswordProcess();
        }
    }

    private void forgotPasswordProcess() {
        m_pbProgress.setVisibility(View.VISIBLE);
        // Disabling Submit while a request is out keeps a second tap from sending a duplicate
        // reset request.
        m_btnSubmit.setEnabled(false);

        String email = m_edtEmail.getText().toString();
        BonAPI.forgotPassword(email, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Progress and the button are restored before parsing, so a malformed reply that
                // throws JSONException still leaves the form usable.
                m_pbProgress.setVisibility(View.GONE);
                m_btnSubmit.setEnabled(true);
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    JSONObject status = jsonobject.getJSONObject("status");
                    String strStatus = status.getString("responseStatus");

                    // Only the exact text "200" counts as success; every other code shows the
                    // server's message as an email error.
                    if(strStatus.equals("200")){
                        m_tvMessage.setText(status.getString("message"));
                    } else {
                        m_tvEmailErr.setText(status.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                m_pbProgress.setVisibility(View.GONE);
                m_btnSubmit.setEnabled(true);
                Log.e(FORGOT_PASSWORD_TAG, result.toString());
            }
        }, FORGOT_PASSWORD_TAG);
    }
}
