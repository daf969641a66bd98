/*
 * Mutable width and height of one camera preview size.
 */
package com.bribetix.videocore.imageprocessing.helper;

/**
 * 相机预览尺寸
 */
public class CameraPreSize {
    public int width;
    public int height;

    public CameraPreSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
