/*
 * Serializable pair of a display name and an int photo resource id.
 */
package com.prirerel.android.model;

import java.io.Serializable;

public class CommunityFeedInfo  implements Serializable {
    public String strName;
    public int resPhotoId;
}
