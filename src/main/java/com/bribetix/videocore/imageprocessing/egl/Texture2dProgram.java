/*
 * Compiles and links a GLES2 program that samples an external OES texture, the kind a
 * SurfaceTexture fills, through a 4x4 texture-coordinate matrix. The constructor builds the
 * program and looks up its three locations once, so it must run with a GLES2 context current, and
 * every later call needs that same context. createTextureObject makes the texture for the producer
 * to fill, and draw renders it using caller-supplied vertex and coordinate buffers.
 */
package com.bribetix.videocore.imageprocessing.egl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.bribetix.utils.PviewLog;

import java.nio.FloatBuffer;

/**
 * 画相机 SurfaceTexture 的 GLES2 程序：外部 OES 纹理，纹理坐标乘以 SurfaceTexture 的变换矩阵
 */
public class Texture2dProgram {

    private static final String TAG = Texture2dProgram.class.getSimpleName();

    /**
     * Positions pass through unchanged. Only the texture coordinate is multiplied by uTexMatrix,
     * and only its xy is kept.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * The extension line must come first, and samplerExternalOES is needed because external
     * textures cannot be read through sampler2D.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * Set to -1 by release.
     */
    private int mProgramHandle;
    /**
     * A name the linker dropped gives -1 here.
     */
    private final int muTexMatrixLoc;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;

    public Texture2dProgram() {
        mProgramHandle = createProgram(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
    }

    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }

    /**
     * 相机输出用的外部 OES 纹理
     */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int texId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        // External textures allow only linear or nearest filtering and clamp-to-edge wrapping.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texId;
    }

    /**
     * 用三角带画 vertexCount 个顶点，每个顶点两个坐标
     */
    public void draw(FloatBuffer vertexBuffer, FloatBuffer texBuffer, int vertexCount, float[] texMatrix, int textureId) {
        GLES20.glUseProgram(mProgramHandle);
        // sTexture is never set, so it keeps its default of unit 0; that is why the texture is
        // bound on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Passed untransposed, so texMatrix must be column-major, as
        // SurfaceTexture.getTransformMatrix returns it.
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        // Two floats per vertex give an 8-byte stride. The buffers are read from their current
        // position, so it must be 0.
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        // Attributes, texture and program are unbound after the draw so that later GL code starts
        // from a clean state.
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A link failure is only logged, and the program handle is still returned.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            PviewLog.lpe(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
        }
        // 着色器随程序一起释放
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A compile failure is likewise only logged, and the shader handle is still returned.
        if (compiled[0] == 0) {
            PviewLog.lpe(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
