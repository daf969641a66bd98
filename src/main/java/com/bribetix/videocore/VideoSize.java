package com.bribetix.videocore;

/**
 * 视频宽高
 */
public class VideoSize {
    public int mWdith;
    public int mHeight;

    public VideoSize(int width, int height) {
        mWdith = width;
        mHeight = height;
    }
}
