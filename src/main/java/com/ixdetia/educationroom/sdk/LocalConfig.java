package com.ixdetia.educationroom.sdk;

import com.bribetix.wstechapi.TTTRtcEngine;

/**
 * 本地用户在频道中的角色：1 主播，2 副播（连麦），3 观众
 */
public class LocalConfig {
    /**
     * Static and shared by the process. MyTTTRtcEngineEventHandler updates it when the role
     * changes.
     */
    public static int mRole = TTTRtcEngine.CLIENT_ROLE_AUDIENCE;
}
