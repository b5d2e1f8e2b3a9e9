// Stand-in for com.facebook.AccessToken of the Facebook SDK (com.facebook.android:facebook-core),
// which can't be had here; see login/widget/LoginButton.java. A token here is a random string that
// carries the profile it was made for (GraphRequest.newMeRequest answers with that profile); the
// constructor is the stand-in's own.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessToken {
    private final String m_Token;
    private final JSONObject m_Profile = new JSONObject();

    public AccessToken(String token, String userId, String firstName, String lastName, String email) {
        m_Token = token;
        try {
            m_Profile.put("id", userId);
            m_Profile.putOpt("first_name", firstName);
            m_Profile.putOpt("last_name", lastName);
            if (firstName != null && lastName != null)
                m_Profile.put("name", firstName + " " + lastName);
            else
                m_Profile.putOpt("name", firstName != null ? firstName : lastName);
            m_Profile.putOpt("email", email);
        } catch (JSONException e) {
            throw new FacebookException("bad profile", e);
        }
    }

    public String getToken() {
        return m_Token;
    }

    // the profile's fields, by Graph API name (id, name, first_name, last_name, email)
    JSONObject getProfile() {
        return m_Profile;
    }
}
