// Stand-in for com.facebook.CallbackManager of the Facebook SDK (com.facebook.android:facebook-core),
// which can't be had here; see login/widget/LoginButton.java. The stand-in's sign-in opens no
// activity (there is no Facebook dialog here), so no result ever comes back through an activity
// result: onActivityResult() finds nothing of its own to finish and returns false.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
