// Stand-in for com.facebook.FacebookException of the Facebook SDK (com.facebook.android:facebook-core),
// which can't be had here; see login/widget/LoginButton.java.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
