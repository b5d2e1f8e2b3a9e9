/*
 * Holds a user's name, nickname, picture and follow flag for display.
 */
package com.prirerel.android.model;

public class PlaceInfo {
    public String firstName, lastName, nickName, profilePicture;
    public String userId;
    public boolean bFollow;
}
