/*
 * Gson maps a response's "user" and "media" JSON keys onto private fields exposed only through
 * getters.
 */
package com.prirerel.android.model;

import com.google.gson.annotations.SerializedName;

public class GenreDetailResponse {
    @SerializedName("user")
    private PeopleInfo userInfo;

    @SerializedName("media")
    private MediaInfo media;

    public MediaInfo getMedia() {
        return media;
    }

    public PeopleInfo getUserInfo() {
        return userInfo;
    }
}
