/*
 * Acknowledgement sent back after a server message arrives: it carries the user, room, app id and
 * the server's sequence id.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * 收到服务器消息后的确认：sSeqID 原样带回
 */
public class App2ServerAckMessage {
    /**
     * Fixed at 19 for every acknowledgement; it has no setter.
     */
    private int eType = 19;
    private String nUserID;
    private String nGroupID;
    private String sAppID;
    private String sSeqID;

    public App2ServerAckMessage(String uid, String roomId, String sAppId, String sSeqId) {
        this.nUserID = uid;
        this.nGroupID = roomId;
        this.sAppID = sAppId;
        this.sSeqID = sSeqId;
    }
}
