package com.prirerel.android.views.listener;

/**
 * A page shown by an activity that handles the back key itself.
 */
public interface BackPressedListener {
    void onBackPressed();
}
