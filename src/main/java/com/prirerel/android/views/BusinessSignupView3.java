/*
 * Third business sign-up step, which collects the business email, website and phone. On Continue,
 * the old error messages are cleared and each field is checked on its own, so all failures show
 * together. Only when all three pass are the values copied into the activity's business user
 * object and step 3 requested.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.util.Utils;

public class BusinessSignupView3 extends SectView implements View.OnClickListener {

    EditText    m_edtBusiEmail;
    EditText    m_edtBusiUrl;
    EditText    m_edtBusiPhoneNumber;
    
    TextView    m_tvBusiEmailError;
    TextView    m_tvBusiUrlError;
    TextView    m_tvBusiPhoneError;
    Button      m_btnContinue;

    MainActivity m_Activity;
    public BusinessSignupView3(MainActivity context) {
        super(context);
        m_Activity = context;

        inflate(context, R.layout.view_profile_edit_sign3, this);
        initControls(context);
        setEventListener();
    }

    private void initControls(Context context) {
        m_edtBusiEmail = (EditText)findViewById(R.id.edtBusinessEmail);
        m_edtBusiUrl = (EditText)findViewById(R.id.edtBusinessWebsite);
        m_edtBusiPhoneNumber = (EditText)findViewById(R.id.edtPhone);

        m_tvBusiEmailError = (TextView)findViewById(R.id.tvBusiEmailError);
        m_tvBusiUrlError = (TextView)findViewById(R.id.tvBusiUrlError);
        m_tvBusiPhoneError = (TextView)findViewById(R.id.tvBusiPhoneError);
        m_btnContinue = (Button)findViewById(R.id.btnContinue);
    }

    private void setEventListener() {
        m_btnContinue.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        m_tvBusiEmailError.setText("");
        m_tvBusiUrlError.setText("");
        m_tvBusiPhoneError.setText("");
        int flag = 0;

        // Utils.isValidEmail decides validity, and any failure, including a non-empty but
        // malformed address, shows this same message.
        if (!Utils.isValidEmail(m_edtBusiEmail.getText().toString())) {
            m_tvBusiEmailError.setText("Business Email is required.");
            flag = 1;
        }

        if (m_edtBusiUrl.getText().toString().isEmpty() || !m_edtBusiUrl.getText().toString().startsWith("http")) {
            m_tvBusiUrlError.setText("Business website url is required.");
            flag = 1;
        }

        // The phone number is only checked for emptiness, so any non-empty text is accepted.
        if (m_edtBusiPhoneNumber.getText().toString().isEmpty()) {
            m_tvBusiPhoneError.setText("Business phone number is required.");
            flag = 1;
        }

        if (flag == 0) {
            // The values are stored as typed, without trimming, on the same business user object
            // that the previous step fills.
            m_Activity.getBusinessUser().businessEmail = m_edtBusiEmail.getText().toString();
            m_Activity.getBusinessUser().businessWebsite = m_edtBusiUrl.getText().toString();
            m_Activity.getBusinessUser().businessPhone = m_edtBusiPhoneNumber.getText().toString();

            m_Activity.showSignupBusinessView(3);
        }

    }

}
