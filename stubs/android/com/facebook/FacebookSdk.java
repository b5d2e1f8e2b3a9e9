// Stand-in for com.facebook.FacebookSdk of the Facebook SDK (com.facebook.android:facebook-login),
// which can't be had here; see login/widget/LoginButton.java for what the stand-in does.
// getApplicationContext() is the current application of the process, read like the real SDK's
// start-up provider would have set it: android.app.ActivityThread.currentApplication() (a hidden
// API, so by reflection).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application == null)
                throw new FacebookException("no application in this process yet");
            return (Context) application;
        } catch (ReflectiveOperationException e) {
            throw new FacebookException("can't find the current application", e);
        }
    }
}
