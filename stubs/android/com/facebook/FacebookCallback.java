// Stand-in for com.facebook.FacebookCallback of the Facebook SDK (com.facebook.android:facebook-core),
// which can't be had here; see login/widget/LoginButton.java.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
