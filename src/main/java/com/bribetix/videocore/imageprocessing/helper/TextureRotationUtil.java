/*
 * Copies one of four fixed coordinate tables and mirrors the copy for the requested flips.
 */
package com.bribetix.videocore.imageprocessing.helper;

/**
 * 按旋转和翻转给出纹理坐标，顶点顺序与 GLRenderer 的三角带一致：左下、右下、左上、右上
 */
public class TextureRotationUtil {

    private static final float[] TEXTURE_NO_ROTATION = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] TEXTURE_ROTATED_90 = {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f};
    private static final float[] TEXTURE_ROTATED_180 = {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f};
    private static final float[] TEXTURE_ROTATED_270 = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotated;
        // Every value except the three rotated cases, NORMAL included, uses the unrotated table; a
        // null rotation throws.
        switch (rotation) {
            case ROTATION_90:
                rotated = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                rotated = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                rotated = TEXTURE_ROTATED_270;
                break;
            default:
                rotated = TEXTURE_NO_ROTATION;
                break;
        }
        // Copied so that flipping never changes the shared static tables.
        float[] result = rotated.clone();
        for (int i = 0; i < result.length; i += 2) {
            // 左右翻转改 x，上下翻转改 y
            if (flipHorizontal) result[i] = 1f - result[i];
            if (flipVertical) result[i + 1] = 1f - result[i + 1];
        }
        return result;
    }
}
