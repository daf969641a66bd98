/*
 * Adds the encoder output size to the shared config singleton, zero until updateEncodeSize runs,
 * plus fixed small-stream defaults.
 */
package com.bribetix.videocore;

/**
 * 保存编码器的实际输出尺寸，并给出小流（DUAL）的默认参数
 */
public class MyVideoApiImpl extends MyVideoApi {

    private int mEncodeWidth;
    private int mEncodeHeight;

    /**
     * 小流默认参数 {宽, 高, 码率, 帧率}
     */
    public int[] getDefaultDualEncodeParams() {
        // A new array is built on each call, so callers may change it.
        return new int[]{160, 288, 150 * 1000, 15};
    }

    public void updateEncodeSize(int width, int height) {
        mEncodeWidth = width;
        mEncodeHeight = height;
    }

    public int getEncodeWidth() {
        return mEncodeWidth;
    }

    public int getEncodeHeight() {
        return mEncodeHeight;
    }
}
