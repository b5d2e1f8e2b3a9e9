/*
 * Holds a tag's image and type plus the tagged user's name.
 */
package com.prirerel.android.model;

public class TagDataInfo {
    public String image;
    public String type;

    public String userId;
    public String firstName;
    public String lastName;
}
