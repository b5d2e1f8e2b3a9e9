/*
 * Shows the first business sign-up screen, which takes no input: it inflates its layout, wires the
 * sign-up button to itself, and on click asks the owning MainActivity to show business sign-up
 * step 1.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.prirerel.android.R;
import com.prirerel.android.main.MainActivity;

public class BusinessSignupView1 extends SectView implements View.OnClickListener{

    Button m_btnSignup;

    MainActivity m_Activity;
    public BusinessSignupView1(MainActivity context) {
        super(context);
        m_Activity = context;
        inflate(context, R.layout.view_profile_edit_sign1, this);
        initControls(context);
        setEventListener();
    }

    private void initControls(Context context) {
        m_btnSignup = (Button) findViewById(R.id.btnSignup);
    }

    private void setEventListener() {
        m_btnSignup.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the sign-up button is registered, so this always moves the flow on to step index 1.
        m_Activity.showSignupBusinessView(1);
    }
}
