/*
 * Links a scheduled entry id to a media item and a user.
 */
package com.prirerel.android.model;

public class UserScheduledMediaInfo {
    public String scheduledId;
    public String mediaId;
    public String userId;
}
