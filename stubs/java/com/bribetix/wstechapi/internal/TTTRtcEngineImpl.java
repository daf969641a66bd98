/*
 * Stand-in for the video SDK's engine implementation (not served): the same single engine as
 * TTTRtcEngine.getInstance().
 */
package com.bribetix.wstechapi.internal;

import com.bribetix.wstechapi.TTTRtcEngine;

public class TTTRtcEngineImpl extends TTTRtcEngine {

    public static TTTRtcEngineImpl getInstance() {
        return (TTTRtcEngineImpl) TTTRtcEngine.getInstance();
    }
}
