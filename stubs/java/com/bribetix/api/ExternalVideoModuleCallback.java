/*
 * Stand-in for the video SDK's external video module callback (not served): only its frame type.
 */
package com.bribetix.api;

public interface ExternalVideoModuleCallback {
    enum VideoFrameType {
        FRAMETYPE_INVALID, FRAMETYPE_SPS_PPS, FRAMETYPE_I, FRAMETYPE_P
    }
}
