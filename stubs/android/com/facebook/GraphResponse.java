// Stand-in for com.facebook.GraphResponse of the Facebook SDK (com.facebook.android:facebook-core),
// which can't be had here; see GraphRequest.java. The app reads nothing from it.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
