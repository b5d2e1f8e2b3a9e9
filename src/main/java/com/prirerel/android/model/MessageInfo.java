/*
 * Holds one direct message between two users, with send and read timestamps as longs.
 */
package com.prirerel.android.model;

public class MessageInfo {
    public String id;
    public String from_user_id;
    public String to_user_id;
    public String message;
    public long date_timestamp;
    public boolean read;
    public long read_timestamp;

}
