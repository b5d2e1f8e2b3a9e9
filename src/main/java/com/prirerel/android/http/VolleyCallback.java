package com.prirerel.android.http;

/**
 * Result of a request sent through {@link VolleyRequest}: the response body, or the error
 * (the VolleyError) when the request failed.
 */
public interface VolleyCallback {
    void onSuccess(String result);

    void onError(Object error);
}
