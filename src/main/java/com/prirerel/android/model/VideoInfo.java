/*
 * Holds one video's description, author, title and int resource id.
 */
package com.prirerel.android.model;

public class VideoInfo {
    public String strDescription, strAuthor, strTitle;
    public int resVideoId;
}
