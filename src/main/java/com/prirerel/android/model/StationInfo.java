/*
 * Holds one station: owner, titles, images, a music preference id, privilege and activity id.
 */
package com.prirerel.android.model;

public class StationInfo {
    public String stationId;
    public String userId;
    public String title;
    public String stationName;
    public String featuredImage;
    public String thumbnail;
    public String musicPrefId;
    public String privilege;
    public String activityId;
}
