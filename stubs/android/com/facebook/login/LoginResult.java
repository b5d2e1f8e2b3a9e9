// Stand-in for com.facebook.login.LoginResult of the Facebook SDK (com.facebook.android:facebook-login),
// which can't be had here; see widget/LoginButton.java.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken m_AccessToken;

    public LoginResult(AccessToken accessToken) {
        m_AccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return m_AccessToken;
    }
}
