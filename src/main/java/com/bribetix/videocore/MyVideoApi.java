/*
 * getInstance is synchronized, so concurrent first calls still create only one MyVideoApiImpl. The
 * VideoConfig it hands out is shared by reference by every caller.
 */
package com.bribetix.videocore;

/**
 * 进程内的视频配置：采集、预览和编码都读这里的 VideoConfig
 */
public abstract class MyVideoApi {

    private static MyVideoApi instance;

    /**
     * getVideoConfig returns this object itself, so changing its fields changes them for every
     * reader.
     */
    protected VideoConfig mVideoConfig = new VideoConfig();

    public static synchronized MyVideoApi getInstance() {
        if (instance == null) {
            instance = new MyVideoApiImpl();
        }
        return instance;
    }

    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        // A null argument is ignored, so getVideoConfig never returns null.
        if (videoConfig != null) {
            mVideoConfig = videoConfig;
        }
    }

    /**
     * 视频参数，默认 360x640、15 帧
     */
    public static class VideoConfig {
        public int videoWidth = 360;
        public int videoHeight = 640;
        public int videoFrameRate = 15;
        /**
         * 500 * 1000 is 500000 bits per second.
         */
        public int videoBitRate = 500 * 1000;
        public int videoMaxKeyframeInterval = 2;
        public int videoBitrateMode = 2;
        public boolean openflash = false;
        // Camera1 的摄像头 id，-1 为没有
        private int mCameraID = 1;
        // Camera2 的摄像头 id，null 为没有
        private String mCamera2ID = "1";

        public int getmCameraID() {
            return mCameraID;
        }

        public void setmCameraID(int cameraID) {
            mCameraID = cameraID;
        }

        public String getmCamera2ID() {
            return mCamera2ID;
        }

        public void setmCamera2ID(String camera2ID) {
            mCamera2ID = camera2ID;
        }
    }
}
