/*
 * Holds one comment on a media item; its author object starts non-null.
 */
package com.prirerel.android.model;

public class CommentInfo {
    public String commentId, userId, mediaId, comment, tags, commentDate;
    public PeopleInfo user = new PeopleInfo();
}
