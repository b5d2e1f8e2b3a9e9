/*
 * Holds one chat message for ChatMessageAdapter: its text, whether the current user sent it (which
 * picks the bubble layout), and its time value.
 */
package com.prirerel.android.chatting;

public class ChatMessage {
    private String content;
    private boolean isMine;
    private long time;

    public ChatMessage(String content, boolean isMine, boolean isImage, long time) {
        this.content = content;
        this.isMine = isMine;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public boolean isMine() {
        return isMine;
    }

    public long getTime() {
        return time;
    }
}
