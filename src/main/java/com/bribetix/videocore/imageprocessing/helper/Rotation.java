/*
 * Four clockwise rotations, each mapped to a table by TextureRotationUtil.
 */
package com.bribetix.videocore.imageprocessing.helper;

/**
 * 纹理顺时针旋转角度
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
