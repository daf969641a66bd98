/*
 * Request to switch one stream for one user. The three values are fixed by the constructor and are
 * only read afterwards.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * 流的开关 {"userId":…,"mediaId":…,"type":"camera"|"mediaVideo"|"mediaAudio"}
 */
public class StreamSwitchBean {
    private String userId;
    private String mediaId;
    private String type;

    public StreamSwitchBean(String userId, String mediaId, String type) {
        this.userId = userId;
        this.mediaId = mediaId;
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getType() {
        return type;
    }
}
