/*
 * Holds one chat contact: friend details, latest message text and an unread message count.
 */
package com.prirerel.android.model;

public class ContactInfo {
    public String friend_id;
    public String friend_name;
    public String friend_picture;
    public String friendship_id;
    public String latest_msg;
    public int unread_messages_count;
    public String friend_lastupdate;
}
