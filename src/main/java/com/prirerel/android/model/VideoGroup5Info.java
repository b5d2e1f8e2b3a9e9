/*
 * Holds five videos as numbered slots; the author, title and video resource id that share a number
 * belong to one video.
 */
package com.prirerel.android.model;

public class VideoGroup5Info {
    public String strAuthor1, strTitle1;
    public String strAuthor2, strTitle2;
    public String strAuthor3, strTitle3;
    public String strAuthor4, strTitle4;
    public String strAuthor5, strTitle5;
    public int resVideoId1, resVideoId2, resVideoId3, resVideoId4, resVideoId5;
}
