/*
 * One chat entry: its content, its content type, the sender id and a time. It is a plain getter
 * and setter holder.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * 聊天消息：type "1" 文字，"2" 图片地址
 */
public class ChatMessageBean {
    private String content;
    /**
     * Kept as a String, so compare it with "1" or "2" as strings, not as numbers.
     */
    private String type;
    private String userId;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
