/*
 * Gson fills the series list from the "responseObj" JSON key; the getter returns null when that
 * key is absent.
 */
package com.prirerel.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SeriesResponse {
    @SerializedName("responseObj")
    private ArrayList<SeriesInfo> seriesInfos;

    public ArrayList<SeriesInfo> getSeriesInfos() {
        return seriesInfos;
    }
}
