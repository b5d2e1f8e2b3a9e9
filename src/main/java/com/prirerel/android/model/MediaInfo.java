/*
 * Serializable record of one media item: upload metadata, file paths, scheduling times, feature
 * flags, rank and location. All fields are strings, primitives or booleans, so instances serialize
 * without further types.
 */
package com.prirerel.android.model;

import java.io.Serializable;

public class MediaInfo  implements Serializable{
    public String mediaId;
    public String userId, title, description, tags, mediaDate;
    public String path, fileName, fileType, thumbnail, location, userType, projectName, albumId, stationList, postType, artist, musicPrefId, songTitle, edlFilePath, artistId;
    public String firstName, lastName, email, profilePicture, privilege, uploader;
    public String scheduledStartTime;
    public long mediaLength;
    public boolean flag;
    public boolean skipFlag;
    public boolean isScheduled;
    public boolean isFeatured, isSkit, isAd;
    public int rank;
    public float latitude, longitude;
    public String scheduledEndTime;
    public boolean likeFlag;
}
