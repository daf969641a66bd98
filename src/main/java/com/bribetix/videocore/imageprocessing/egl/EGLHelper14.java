/*
 * Owns one EGL display, one RGBA8888 GLES2 config and one context built from it. eglInit must run
 * first, and every surface factory reuses that config, so any of those surfaces can be bound with
 * the same context. Callers bind a surface with makeCurrent, draw, stamp encoder frames with
 * setPresentationTime and present them with swapBuffers. destory unbinds the context, destroys it
 * and terminates the display; after that, makeCurrent returns false until eglInit runs again.
 */
package com.bribetix.videocore.imageprocessing.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.bribetix.utils.PviewLog;

/**
 * EGL14 的显示、配置和 GLES2 上下文，以及在它上面建的离屏、窗口和编码器 Surface
 */
public class EGLHelper14 {

    private static final String TAG = EGLHelper14.class.getSimpleName();

    // eglInit 的标志：可录制，MediaCodec 的输入 Surface 需要
    public static final int FLAG_RECORDABLE = 1;
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig mEGLConfig;

    public void eglInit(int flags) {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Failure at either step throws. eglInitialize writes the major and minor version into
        // version[0] and version[1].
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }

        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        // The list holds 13 ints. Indexes 10 and 11 are a spare EGL_NONE,0 pair that normally ends
        // it early; the recordable flag overwrites them, so index 12 becomes the terminator.
        if ((flags & FLAG_RECORDABLE) != 0) {
            attribList[attribList.length - 3] = EGL_RECORDABLE_ANDROID;
            attribList[attribList.length - 2] = 1;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is asked for, and a count of zero means none matched.
        if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
            throw new RuntimeException("unable to find a GLES2 EGLConfig");
        }
        mEGLConfig = configs[0];

        // Client version 2 matches the ES2 renderable bit requested in the config.
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        // State set before a failure stays set, so destory can still terminate the display.
        if (mEGLContext == null || mEGLContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("unable to create EGL context: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    /**
     * 1x1 的离屏 pbuffer，只用来在没有窗口时让上下文可用
     */
    public EGLSurface createOffscreenSurface() {
        int[] surfaceAttribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        return EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, surfaceAttribs, 0);
    }

    /**
     * 失败时返回 null，不抛异常
     */
    public EGLSurface createWindowSurface(Surface surface) {
        try {
            int[] surfaceAttribs = {EGL14.EGL_NONE};
            EGLSurface eglSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, surfaceAttribs, 0);
            if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
                PviewLog.lpe(TAG, "createWindowSurface failed! error : 0x" + Integer.toHexString(EGL14.eglGetError()));
                return null;
            }
            return eglSurface;
        } catch (Exception e) {
            PviewLog.lpe(TAG, "createWindowSurface failed! " + e.getLocalizedMessage());
            return null;
        }
    }

    public boolean makeCurrent(EGLSurface eglSurface) {
        // Returns false without calling EGL when not initialized or when createWindowSurface
        // returned null.
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY || eglSurface == null) {
            return false;
        }
        // The same surface is used for drawing and reading, bound on the calling thread.
        return EGL14.eglMakeCurrent(mEGLDisplay, eglSurface, eglSurface, mEGLContext);
    }

    public boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(mEGLDisplay, eglSurface);
    }

    /**
     * 给编码器 Surface 的下一帧设置时间戳（纳秒）
     */
    public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
        // Applies to the frame sent by the next swapBuffers on that surface, so call it before
        // swapping. A time in milliseconds times 1000000 gives the nanoseconds expected here.
        EGLExt.eglPresentationTimeANDROID(mEGLDisplay, eglSurface, nsecs);
    }

    public void destorySurface(EGLSurface eglSurface) {
        if (eglSurface != null && mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(mEGLDisplay, eglSurface);
        }
    }

    public void destory() {
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound from this thread first, so it is not current when destroyed.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }
        // The fields are reset even when nothing was initialized, so a second call skips all EGL
        // work.
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLConfig = null;
    }
}
