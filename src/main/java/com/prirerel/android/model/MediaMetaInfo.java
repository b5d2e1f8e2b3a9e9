/*
 * Serializable counters and like state for a media item; the cameo user list starts empty rather
 * than null.
 */
package com.prirerel.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaMetaInfo  implements Serializable {
    public boolean userLikeFlag;
    public int commentCount, likeCount, loopCount;
    public ArrayList<PeopleInfo> cameoUsers = new ArrayList<PeopleInfo>();
}
