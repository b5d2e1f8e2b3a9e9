package com.prirerel.android.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Sends the string requests of {@link BonAPI} through the queue of {@link AppController}.
 */
public class VolleyRequest {

    /** GET of the url; the body (or the VolleyError) goes to the callback. */
    public static void getStringResponse(String url, final VolleyCallback volleyCallback, String tag) {
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url,
                onResponse(volleyCallback), onError(volleyCallback)), tag);
    }

    /** POST of the map as a form (an empty body when the map is null). */
    public static void getStringResponsePost(String url, final Map<String, String> map,
                                             final VolleyCallback volleyCallback, String tag) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                onResponse(volleyCallback), onError(volleyCallback)) {
            @Override
            protected Map<String, String> getParams() {
                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(request, tag);
    }

    private static Response.Listener<String> onResponse(final VolleyCallback volleyCallback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                volleyCallback.onSuccess(response);
            }
        };
    }

    private static Response.ErrorListener onError(final VolleyCallback volleyCallback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                volleyCallback.onError(error);
            }
        };
    }
}
