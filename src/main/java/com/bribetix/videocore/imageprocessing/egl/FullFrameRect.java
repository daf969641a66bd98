/*
 * Holds one full-viewport quad in direct float buffers and draws a texture through the
 * Texture2dProgram it owns. createTextureObject and drawFrame delegate to that program and cannot
 * be used after release has cleared it.
 */
package com.bribetix.videocore.imageprocessing.egl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 铺满当前视口的矩形，用给定的程序画一张纹理
 */
public class FullFrameRect {

    // 三角带：左下、右下、左上、右上
    private static final float[] FULL_RECTANGLE_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Same corner order as the vertices, so an identity matrix maps the texture upright.
     */
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer mVertexBuffer = createFloatBuffer(FULL_RECTANGLE_COORDS);
    private final FloatBuffer mTexBuffer = createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);
    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    /**
     * doEglCleanup 为 true 时连同 GL 程序一起删除（需要上下文仍然可用）
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            // Pass false when the context is already gone; the program is then dropped without GL
            // calls.
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        // Eight floats at two per vertex give the four strip vertices.
        mProgram.draw(mVertexBuffer, mTexBuffer, FULL_RECTANGLE_COORDS.length / 2, texMatrix, textureId);
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        // Direct and native-ordered at four bytes per float, because GL reads the data outside the
        // Java heap. The position is reset so reading starts at the first coordinate.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords).position(0);
        return buffer;
    }
}
