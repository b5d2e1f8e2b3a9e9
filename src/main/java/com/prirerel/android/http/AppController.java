package com.prirerel.android.http;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The Application: holds the Volley queue that every request of {@link BonAPI} goes through.
 */
public class AppController extends Application {

    /**
     * System property naming another backend (e.g. "http://127.0.0.1:8123", no trailing slash). When it is set at the
     * time the queue is made, the hosts that {@link BonAPI} calls are replaced by it (path and query kept).
     */
    public static final String BACKEND_PROPERTY = "bon.backend";

    /** The scheme+host prefixes of the backend that {@link BonAPI} calls. */
    private static final String[] BACKEND_HOSTS = {
            "https://api.sample.example",
            "https://203.0.113.10",
            "https://functions.sample.example"
    };

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            final String backend = System.getProperty(BACKEND_PROPERTY);
            if (TextUtils.isEmpty(backend)) {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            } else {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String originalUrl) {
                        for (String host : BACKEND_HOSTS) {
                            if (originalUrl.startsWith(host + "/") || originalUrl.startsWith(host + "?")
                                    || originalUrl.equals(host)) {
                                return encode(backend + originalUrl.substring(host.length()));
                            }
                        }
                        return originalUrl;
                    }
                }));
            }
        }
        return mRequestQueue;
    }

    /** Percent-encodes what a URL can't hold (BonAPI writes search terms and names raw), as Android's HTTP stack does. */
    private static String encode(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= ' ' || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                out.append(String.format("%%%02X", c));
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
