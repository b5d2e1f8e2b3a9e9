// Stand-in for com.facebook.GraphRequest of the Facebook SDK (com.facebook.android:facebook-core),
// which can't be had here; see login/widget/LoginButton.java. It asks no server: a "me" request
// answers, on the main thread, with the profile its AccessToken was made for, limited to the
// "fields" parameter (comma-separated; default "id,name"). A field the profile lacks is left out,
// as the Graph API does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken m_AccessToken;
    private final GraphJSONObjectCallback m_Callback;
    private Bundle m_Parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        m_AccessToken = accessToken;
        m_Callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        m_Parameters = parameters;
    }

    public void executeAsync() {
        final String fields = m_Parameters.getString("fields", "id,name");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject profile = m_AccessToken.getProfile();
                JSONObject object = new JSONObject();
                try {
                    for (String field : fields.split(",")) {
                        field = field.trim();
                        if (profile.has(field))
                            object.put(field, profile.get(field));
                    }
                } catch (JSONException e) {
                    throw new FacebookException("bad profile", e);
                }
                if (m_Callback != null)
                    m_Callback.onCompleted(object, new GraphResponse());
            }
        });
    }
}
