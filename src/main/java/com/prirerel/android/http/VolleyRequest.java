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
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        volleyCallback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        volleyCallback.onError(error);
                    }
                });

        AppController.getInstance().addToRequestQueue(request, tag);
    }

    /** POST of the map as a form (an empty body when the map is null). */
    public static void getStringResponsePost(String url, final Map<String, String> map,
                                             final VolleyCallback volleyCallback, String tag) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        volleyCallback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        volleyCallback.onError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(request, tag);
    }
}
