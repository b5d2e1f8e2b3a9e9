/*
 * Base frame for the sections of the main screen. Its hooks, such as loadWishlist, likeMedia and
 * releaseView, do nothing here and are overridden by subclasses, so containers like SearchView can
 * call them on any section. It also has two helpers that send like and unlike requests through
 * BonAPI and read the JSON reply, logging the server message or the error under the given tag.
 */
package com.prirerel.android.views;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.prirerel.android.http.BonAPI;
import com.prirerel.android.http.VolleyCallback;
import com.prirerel.android.model.MediaInfo;
import com.prirerel.android.model.PeopleInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SectView extends FrameLayout {

    public String m_tag = "";

    /**
     * Public list that starts empty, so it is never null when the view is created.
     */
    public ArrayList<MediaInfo> videoQueue = new ArrayList<>();
    PeopleInfo m_OtherUser = null;

    public SectView(Context context) {
        super(context);
    }

    /**
     * These hooks are empty by default: a subclass overrides only the ones it supports, and
     * callers can invoke any of them without checking the type.
     */
    public void loadWishlist() {

    }

    public void loadFollowingInfos() {

    }

    public void updateLike(MediaInfo info) {

    }

    public void likeMedia(MediaInfo info) {

    }

    public void flagMedia(MediaInfo info) {

    }

    public void unFlagMedia(MediaInfo info) {

    }

    public void releaseView() {

    }

    /**
     * BonAPI.likeMedia takes userId, mediaId, authToken, which differs from this method's order;
     * the tag is passed both for logging and as BonAPI's last argument.
     */
    protected void likeMedia(String userId, String authToken, String mediaId, String tag) {
        BonAPI.likeMedia(userId, mediaId, authToken, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    final JSONObject rootJSON = new JSONObject(result);
                    // The reply is expected to hold a "status" object with "responseStatus" and,
                    // on success, a boolean "responseObj"; only the string "200" counts as
                    // success.
                    JSONObject statusJSON = rootJSON.getJSONObject("status");
                    String responseStatus = statusJSON.getString("responseStatus");
                    if(responseStatus.equals("200")) {
                        boolean responseObj = rootJSON.getBoolean("responseObj");
                    } else {
                        // If the "message" key is missing, JSONException is thrown and handled by
                        // the catch below.
                        String message = statusJSON.getString("message");
                        Log.e(tag, message);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the caller gets no signal.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                Log.e(tag, error.toString());
            }
        }, tag);
    }

    /**
     * Works like likeMedia, calling BonAPI.unlikeMedia with the same argument order and handling
     * the reply the same way.
     */
    protected void unlikeMedia(String userId, String authToken, String mediaId, String tag) {
        BonAPI.unlikeMedia(userId, mediaId, authToken, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    final JSONObject rootJSON = new JSONObject(result);
                    JSONObject statusJSON = rootJSON.getJSONObject("status");
                    String responseStatus = statusJSON.getString("responseStatus");
                    if(responseStatus.equals("200")) {
                        boolean responseObj = rootJSON.getBoolean("responseObj");
                    } else {
                        String message = statusJSON.getString("message");
                        Log.e(tag, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object error) {
                Log.e(tag, error.toString());
            }
        }, tag);
    }
}
