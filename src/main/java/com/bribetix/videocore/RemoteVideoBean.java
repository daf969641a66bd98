/*
 * Plain holder for one remote video frame: its bytes, the sending device ID, timestamp, frame
 * type, width and height, all set once in the constructor.
 */
package com.bribetix.videocore;

import com.bribetix.api.ExternalVideoModuleCallback;

class RemoteVideoBean {
    byte[] mVideoDatas;
    String mDeviceID;
    long mTimeStamp;
    int width;
    int height;
    ExternalVideoModuleCallback.VideoFrameType mVideoFrameType;

    RemoteVideoBean(byte[] datas, String did, long ts,
                    ExternalVideoModuleCallback.VideoFrameType type,
                    int w, int h) {
        mVideoDatas = datas;
        mDeviceID = did;
        mTimeStamp = ts;
        mVideoFrameType = type;
        width = w;
        height = h;
    }
}
