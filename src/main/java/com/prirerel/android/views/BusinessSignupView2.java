/*
 * Second business sign-up step, which collects the business name, category and description. On
 * Continue, the old error messages are cleared and both text fields are checked for emptiness.
 * Only when both pass are the three values written into the activity's business user object before
 * the activity is asked for step 2. The category comes from the spinner's current selection and is
 * not validated.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.main.MainActivity;

public class BusinessSignupView2 extends SectView implements View.OnClickListener {

    EditText    m_txtBusiName;
    TextView    m_txtBusiNameError;
    TextView         m_txtBusiCategory;
    Spinner     m_spinBusiCategory;

    EditText    m_txtBusiDesc;
    TextView    m_txtBusiDescError;
    Button      m_btnContinue;

    MainActivity m_Activity;

    public BusinessSignupView2(MainActivity context) {
        super(context);
        m_Activity = context;

        // The layout must be inflated before initControls, because findViewById finds the children
        // only once they are attached to this view.
        inflate(context, R.layout.view_profile_edit_sign2, this);
        initControls(context);
        setEventListener();

    }

    private void initControls(Context context) {
        m_txtBusiName = (EditText)findViewById(R.id.edtBusinessName);
        m_txtBusiNameError = (TextView)findViewById(R.id.tvBusiNameError);
        m_txtBusiCategory = (TextView)findViewById(R.id.tvBusiCategory);
        m_spinBusiCategory = (Spinner)findViewById(R.id.spinBusinessCategory);
        m_txtBusiDesc = (EditText)findViewById(R.id.edtBusinessDescription);
        m_txtBusiDescError = (TextView)findViewById(R.id.tvBusiDescError);
        m_btnContinue = (Button)findViewById(R.id.btnContinue);
    }
    private void setEventListener() {
        m_btnContinue.setOnClickListener(this);
        // The selection listener does nothing; the category is read straight from the spinner when
        // Continue is pressed.
        m_spinBusiCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }


    @Override
    public void onClick(View v) {
        // Clearing both labels first makes an error from an earlier click disappear once its field
        // has been filled.
        m_txtBusiNameError.setText("");
        m_txtBusiDescError.setText("");

        // flag becomes 1 if any check fails, and both checks always run. For example, an empty
        // name and an empty description show both messages after a single click.
        int flag = 0;
        if (m_txtBusiName.getText().toString().isEmpty()) {
            m_txtBusiNameError.setText("Business Name is required.");
            flag = 1;
        }

        if (m_txtBusiDesc.getText().toString().isEmpty()) {
            m_txtBusiDescError.setText("Business Description is required.");
            flag = 1;
        }

        if (flag == 0) {
            m_Activity.getBusinessUser().businessName = m_txtBusiName.getText().toString();
            // getSelectedItem returns null when the spinner has no items, so the spinner's adapter
            // must supply at least one category for toString to succeed.
            m_Activity.getBusinessUser().category = m_spinBusiCategory.getSelectedItem().toString();
            m_Activity.getBusinessUser().businessBio = m_txtBusiDesc.getText().toString();
            m_Activity.showSignupBusinessView(2);
        }

    }
}
