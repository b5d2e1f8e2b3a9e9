// Stand-in for com.facebook.login.widget.LoginButton of the Facebook SDK
// (com.facebook.android:facebook-login), which can't be had here. It is NOT Facebook and it NEVER
// signs anyone in by itself: it stands for a sign-in service that this machine doesn't have.
//  - Only a test may hand it a signed-in profile, with LoginButton.signInForTest(id, firstName,
//    lastName, email) (kept until LoginButton.signOutForTest(): it is static, so clear it after).
//  - A tap with no profile handed in reports onCancel() to the callback given to
//    registerCallback(); with one, onSuccess() with a LoginResult whose AccessToken (a new random
//    token) carries that profile, which GraphRequest.newMeRequest then answers with.
//  - The report comes on the main thread (a Handler on the main Looper), not through an activity
//    result: no login dialog is opened, so CallbackManager.onActivityResult() has nothing to do.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;
import java.util.UUID;

public class LoginButton extends Button {
    // the profile a test handed in: {id, firstName, lastName, email}, or null
    private static String[] s_Profile = null;

    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> m_Callback = null;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** For tests only: the next taps of any LoginButton sign in as this profile. */
    public static void signInForTest(String id, String firstName, String lastName, String email) {
        s_Profile = new String[] {id, firstName, lastName, email};
    }

    /** For tests only: forget the profile handed in by signInForTest(). */
    public static void signOutForTest() {
        s_Profile = null;
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        m_Callback = callback;
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    private void logIn() {
        final String[] profile = s_Profile;
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (m_Callback == null)
                    return;
                if (profile == null) {
                    m_Callback.onCancel();
                    return;
                }
                AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(),
                        profile[0], profile[1], profile[2], profile[3]);
                m_Callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }
}
