/*
 * Outer wrapper for messages sent to the server: a fixed type, the forwarded content and a
 * priority score.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * 发往服务器的消息外层：eType 为转发消息，mChatTransMsg 携带内容，msgScore 为优先级
 */
public class BaseMessage {
    /**
     * Always 18, with no setter.
     */
    private int eType = 18;
    private ChatTransMsg mChatTransMsg;
    private int msgScore;

    public void setMsgScore(int msgScore) {
        this.msgScore = msgScore;
    }

    public void setChatTransMsg(ChatTransMsg chatTransMsg) {
        this.mChatTransMsg = chatTransMsg;
    }
}
