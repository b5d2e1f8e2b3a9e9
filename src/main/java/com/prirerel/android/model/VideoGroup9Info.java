/*
 * Holds nine videos as numbered fields rather than an array; the author, title and resource id
 * that share a suffix from 1 to 9 describe the same video.
 */
package com.prirerel.android.model;

public class VideoGroup9Info {
    public String strAuthor1, strTitle1;
    public String strAuthor2, strTitle2;
    public String strAuthor3, strTitle3;
    public String strAuthor4, strTitle4;
    public String strAuthor5, strTitle5;
    public String strAuthor6, strTitle6;
    public String strAuthor7, strTitle7;
    public String strAuthor8, strTitle8;
    public String strAuthor9, strTitle9;
    public int resVideoId1, resVideoId2, resVideoId3, resVideoId4, resVideoId5;
    public int resVideoId6, resVideoId7, resVideoId8, resVideoId9;
}
