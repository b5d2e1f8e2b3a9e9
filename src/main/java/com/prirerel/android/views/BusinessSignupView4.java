/*
 * Copies the three social-profile URLs typed on this signup step into the activity's business user
 * when the continue button is pressed, then asks the activity to show the next signup view. The
 * constructor inflates the layout, binds the fields and then attaches the click listener, in that
 * order.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prirerel.android.R;
import com.prirerel.android.main.MainActivity;

public class BusinessSignupView4 extends SectView implements View.OnClickListener {
    MainActivity m_Activity;
    EditText m_edtFaceBook;
    EditText m_edtInstagram;
    EditText m_edtTwitter;
    Button m_btnContinue;

    public BusinessSignupView4(MainActivity activity) {
        super(activity);
        m_Activity = activity;

        inflate( activity, R.layout.view_profile_edit_sign4, this );

        initControls( activity );

        setEventListener();
    }

    /**
     * Binds the three URL inputs and the continue button from the inflated layout, so it has to
     * run after inflate.
     */
    private void initControls( Context context ) {
        m_edtFaceBook = this.findViewById( R.id.edtFacebookUrl );
        m_edtInstagram = this.findViewById( R.id.edtInstagramUrl );
        m_edtTwitter = this.findViewById( R.id.edtTwitterUrl );

        m_btnContinue = this.findViewById( R.id.btnContinue );
    }

    private void setEventListener() {
        m_btnContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Text is stored as typed, with no trimming or validation, so an empty field becomes an
        // empty string.
        m_Activity.getBusinessUser().businessFacebook = m_edtFaceBook.getText().toString();
        m_Activity.getBusinessUser().businessInstagram = m_edtInstagram.getText().toString();
        m_Activity.getBusinessUser().businessTwitter = m_edtTwitter.getText().toString();
        m_Activity.showSignupBusinessView( 4 );
    }
}
