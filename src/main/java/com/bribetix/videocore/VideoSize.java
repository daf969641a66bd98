package com.bribetix.videocore;

/**
 * 视频宽高
 */
public class VideoSize {
    public int mWidth;
    public int mHeight;

    /**
     * No checks. Zero or negative sizes are stored as given.
     */
    public VideoSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
