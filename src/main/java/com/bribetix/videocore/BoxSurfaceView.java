/*
 * Runs camera capture, on-screen preview and video encoding on one background HandlerThread. The
 * view's surface callbacks and public methods only queue messages or set flags on LocalHandler,
 * which owns all EGL, camera and encoder state. EGL_INIT builds an EGL context with an offscreen
 * pbuffer and a SurfaceTexture, opens the camera into that texture, sets up the encoders and
 * starts an EGL_FRAME loop that posts itself again after each frame. Each frame latches the newest
 * camera image and draws it to the view's window surface with a computed viewport, and to the main
 * and dual encoder surfaces when they exist. clearResource must be called to release everything
 * and stop the thread.
 */
package com.bribetix.videocore;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bribetix.utils.PviewLog;
import com.bribetix.videocore.imageprocessing.egl.EGLHelper14;
import com.bribetix.videocore.imageprocessing.egl.FullFrameRect;
import com.bribetix.videocore.imageprocessing.egl.Texture2dProgram;
import com.bribetix.videocore.imageprocessing.helper.BaseCameraFuncInter;
import com.bribetix.videocore.imageprocessing.helper.Camera2Helper;
import com.bribetix.videocore.imageprocessing.helper.CameraFuncInterImpl;
import com.bribetix.wstechapi.model.VideoCanvas;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * Description : 本地显示界面和编码器视频源
 * PackageName : com.bribetix.videocore
 */

public class BoxSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = BoxSurfaceView.class.getSimpleName();

    /**
     * Handler bound to mBackgroundThread's looper. It is null after clearResource, which is why
     * each public method checks it first.
     */
    private LocalHandler mBackgroundHandler;
    private HandlerThread mBackgroundThread;

    /**
     * Message codes read by LocalHandler.handleMessage through msg.what.
     */
    static private final int EGL_INIT = 1;
    static private final int EGL_FRAME = 2;
    static private final int EGL_RELEASE = 3;
    static private final int EGL_RELEASE_DISPLAY_SURFACE = 4;

    /**
     * For both encoder-surface messages, arg1 0 means replace the EGL surface with one on the
     * Surface in msg.obj, and arg1 1 means only destroy the current one.
     */
    static private final int EGL_CREATE_ENCODER_SURFACE = 6;
    static private final int EGL_CREATE_DUAL_ENCODER_SURFACE = 7;
    /**
     * Recomputes the encode size and pushes it to the encoders. VIDEO_CAMERA_CHANGE closes and
     * reopens the camera.
     */
    static private final int VIDEO_PROFILE_CHANGE = 8;
    static private final int VIDEO_CAMERA_CHANGE = 9;

    public BoxSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * The thread and handler are created before addCallback, so a handler exists when the first
     * surface callback arrives. Each instance owns its own thread until clearResource ends it.
     */
    public BoxSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBackgroundThread = new HandlerThread("BoxSurfaceViewBackground");
        mBackgroundThread.start();
        // The handler holds this view only weakly, so a queued message does not keep the view
        // reachable.
        mBackgroundHandler = new LocalHandler(mBackgroundThread.getLooper(), this);

        logD(TAG, "BoxSurfaceView invoked!");

        getHolder().addCallback(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logD(TAG, "onAttachedToWindow invoked! " + BoxSurfaceView.this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        logD(TAG, "onDetachedFromWindow invoked! " + BoxSurfaceView.this);
    }

    /**
     * Clears the released flag so EGL_FRAME draws to the screen again. EGL_INIT does nothing once
     * inited is set, so after a destroy and create only the window surface is rebuilt, lazily, in
     * EGL_FRAME.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        logD(TAG, "surfaceCreated invoked! holder : " + holder + " | " + BoxSurfaceView.this);
        if (mBackgroundHandler != null) {
            mBackgroundHandler.setSurfaceViewState(false);
            mBackgroundHandler.sendEmptyMessage(EGL_INIT);
        }
    }

    /**
     * The size is written here on the caller's thread and read by EGL_FRAME, which recomputes the
     * viewport when it differs from the last one used. Both this callback and surfaceCreated queue
     * EGL_INIT; only the first does any work.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        logD(TAG, "surfaceChanged invoked! width : " + width + " | height : " + height + " | " + BoxSurfaceView.this);
        if (mBackgroundHandler != null) {
            mBackgroundHandler.setViewSize(width, height);
            mBackgroundHandler.sendEmptyMessage(EGL_INIT);
        }
    }

    /**
     * Sets the released flag so EGL_FRAME stops drawing to the screen, then queues destruction of
     * the window EGL surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        logD(TAG, "surfaceDestroyed invoked! " + BoxSurfaceView.this);
        if (mBackgroundHandler != null) {
            mBackgroundHandler.setSurfaceViewState(true);
            mBackgroundHandler.sendEmptyMessage(EGL_RELEASE_DISPLAY_SURFACE);
            // The window surface is freed once this returns, so wait until the release has run.
            CountDownLatch released = new CountDownLatch(1);
            // The queue runs in order, so the latch counts down only after
            // EGL_RELEASE_DISPLAY_SURFACE has run. post returns false once the looper has quit,
            // and then the method returns without waiting instead of blocking.
            if (mBackgroundHandler.post(released::countDown)) {
                try {
                    released.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Blocks the caller until the background thread has run EGL_RELEASE and ended. After it
     * returns every public method is a no-op, because the handler is null.
     */
    public void clearResource() {
        logD(TAG, "Destory surface view invoked! " + BoxSurfaceView.this);

        // Queued before quitSafely, so it is among the messages already due that still run before
        // the looper stops. Any EGL_FRAME that the loop posts after the quit is dropped.
        mBackgroundHandler.sendEmptyMessage(EGL_RELEASE);
        if (mBackgroundThread != null) {
            mBackgroundThread.quitSafely();
            try {
                // Waits for the queued release to finish and the thread to exit.
                mBackgroundThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mBackgroundThread = null;
        }

        if (mBackgroundHandler != null) {
            // The thread has ended, so this only drops messages left in the queue.
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mBackgroundHandler = null;
        }
    }

    /**
     * Read on every frame. With false, the screen is drawn with texture name 999 in place of the
     * camera texture. Encoder output does not change.
     */
    public void setPreView(boolean mPreview) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.setPreview(mPreview);
        }
    }

    /**
     * Forwarded at once on the caller's thread, not through the message queue.
     */
    public void controlVideoEncode(boolean startOrRelease, boolean isDual) {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.controlVideoEncode(startOrRelease, isDual);
        }
    }

    public void setDualEncoderParams(int width, int height, int fps, int maxbps) {
        logD(TAG, "setDualEncoderParams invoked! "+width+" | "+height+" | "+fps+" | "+maxbps);
        if (mBackgroundHandler != null) {
            mBackgroundHandler.setDualEncoderParams(width, height, fps, maxbps);
        }
    }

    /**
     * Ignored by the handler until EGL_INIT has completed, since VIDEO_PROFILE_CHANGE checks
     * inited.
     */
    public void updateEncoderParams() {
        logD(TAG, "updateEncoderParams invoked!");
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendEmptyMessage(VIDEO_PROFILE_CHANGE);
        }
    }

    /**
     * Queued for the background thread and ignored there until EGL_INIT has completed.
     */
    public void resetCamera() {
        if (mBackgroundHandler != null){
            logD(TAG, "Reset camera invoked!");
            mBackgroundHandler.sendEmptyMessage(VIDEO_CAMERA_CHANGE);
        }
    }

    private void logD(String TAG, String msg) {
        PviewLog.lp(TAG, msg);
    }

    private void logE(String TAG, String msg) {
        PviewLog.lpe(TAG, msg);
    }

    /**
     * Static nested class, so it holds no implicit reference to the view. Message handling runs on
     * the background looper. The package-level setters and controlVideoEncode run on whatever
     * thread calls them.
     */
    private static class LocalHandler extends Handler {

        private final WeakReference<BoxSurfaceView> outReference;

        /**
         * View size from surfaceChanged. It stays zero until the first call.
         */
        private int mViewWidth;
        private int mViewHeight;

        /**
         * The six sizes used for the last calcRenderSize call. They start at zero, so the first
         * frame with any nonzero size computes mResultSize.
         */
        private int mLastViewWidth;
        private int mLastViewHeight;
        private int mLastRawWidth;
        private int mLastRawHeight;
        private int mLastEncWidth;
        private int mLastEncHeight;

        /**
         * Camera frames land in this texture. EGL_FRAME latches the newest one with
         * updateTexImage.
         */
        private SurfaceTexture mCameraTexture;
        /**
         * Transform from the SurfaceTexture for the current frame. The same matrix is reused for
         * the screen and both encoder draws.
         */
        private final float[] mTmpMatrix = new float[16];

        private int mTextureId;
        /**
         * Set at the start of EGL_INIT, before setup succeeds. On any failure EGL_INIT queues
         * EGL_RELEASE, which clears it. EGL_FRAME, VIDEO_PROFILE_CHANGE and VIDEO_CAMERA_CHANGE
         * all do nothing while it is false.
         */
        private boolean inited;
        private boolean mPreview = true;
        /**
         * True between surfaceDestroyed and the next surfaceCreated. Set from the view's thread
         * and read by EGL_FRAME.
         */
        private boolean mSurfaceRelease;

        /**
         * Display viewport as {x, y, width, height} from calcRenderSize. x or y can be negative
         * when the frame is cropped to fill the view.
         */
        private int[] mResultSize;
        /**
         * Window EGL surface on the view's Surface. Created lazily in EGL_FRAME and destroyed by
         * EGL_RELEASE_DISPLAY_SURFACE.
         */
        private EGLSurface mDisplaySurface;

        private FullFrameRect mFullFrameBlit;
        private EGLHelper14 mEglCore;
        /**
         * Offscreen surface made current whenever no window surface is. It gives the context a
         * surface for texture creation and for latching camera frames.
         */
        private EGLSurface pbufferSurface;

        private Camera mCamera;
        /**
         * {width, height} to encode on the legacy camera path, from calcVideoEncodeSize.
         */
        private int[] mEncodeSize;
        /**
         * Preview size the legacy camera reports. It serves as the raw frame size below Lollipop.
         */
        private Camera.Size mPreviewSize;
        private CameraFuncInterImpl mCameraFuncInterImpl;

        /**
         * EGL surface on the main encoder's input Surface. It is null when that encoder has no
         * usable surface, and then no main encoder draw happens.
         */
        private EGLSurface mEncoderSurface;
        private EGLSurface mDualEncodeSurface;
        /**
         * Camera2 preview size from calcPreviewSize. initCamera sets the texture buffer size from
         * it.
         */
        private VideoSize videoSize;
        private Camera2Helper mCamera2Helper;

        /**
         * Target frame rate, the count of frames allowed in the current one-second window, the
         * window start in ms, and the rate that window was started with.
         */
        private int real_fps;
        private int draw_frame;
        private long last_time;
        private int last_real_fps;

        private LocalVideoEncoder localVideoEncoder;

        LocalHandler(Looper mLooper, BoxSurfaceView mView) {
            super(mLooper);
            outReference = new WeakReference<>(mView);

            localVideoEncoder = new LocalVideoEncoder(1);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            Log.d(TAG, "Handler destoryed!");
        }

        /**
         * Every message, EGL_RELEASE included, is dropped once the view is no longer reachable.
         */
        @Override
        public void handleMessage(Message msg) {
            if (outReference.get() == null) return;

            switch (msg.what) {

                case EGL_INIT:
                    // Repeated EGL_INIT messages from surfaceCreated and surfaceChanged do nothing
                    // after the first.
                    if (inited) return;
                    inited = true;

                    logD(TAG, "EGL_INIT invoked!");

                    // Lollipop and later use Camera2Helper. Older versions use CameraFuncInterImpl
                    // with the legacy Camera API.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mCamera2Helper = new Camera2Helper();
                        BoxSurfaceView mSurfaceView = outReference.get();
                        if (mSurfaceView == null) return;
                        videoSize = mCamera2Helper.calcPreviewSize(mSurfaceView.getContext());
                        // No usable preview size, so the camera path cannot start. EGL does not
                        // exist yet, so the queued release only drops the helper objects.
                        if (videoSize == null) {
                            sendEmptyMessage(EGL_RELEASE);
                            return;
                        }
                    } else mCameraFuncInterImpl = new CameraFuncInterImpl();

                    mEglCore = new EGLHelper14();
                    // The recordable flag asks for a config that can also render into encoder
                    // input Surfaces.
                    mEglCore.eglInit(EGLHelper14.FLAG_RECORDABLE);
                    // A pbuffer is made current so GL calls, such as creating the texture, have a
                    // context before any window surface exists.
                    pbufferSurface = mEglCore.createOffscreenSurface();
                    mEglCore.makeCurrent(pbufferSurface);

                    mFullFrameBlit = new FullFrameRect(new Texture2dProgram());
                    mTextureId = mFullFrameBlit.createTextureObject();
                    // The camera output is routed into this SurfaceTexture by initCamera.
                    mCameraTexture = new SurfaceTexture(mTextureId);

                    MyVideoApi.VideoConfig videoConfig = MyVideoApi.getInstance().getVideoConfig();
                    if (videoConfig == null) {
                        logE(TAG, "createCamera -> VideoConfig is null!");
                        sendEmptyMessage(EGL_RELEASE);
                        return;
                    }

                    if (!initCamera()) {
                        sendEmptyMessage(EGL_RELEASE);
                        return;
                    }

                    // Runs only after the camera opened, because setEncoderParams reads the encode
                    // size that camera setup works out.
                    initEncoder();

                    // Target rate for needDropThisFrame, read from the same config the camera was
                    // opened with.
                    real_fps = videoConfig.videoFrameRate;

                    logD(TAG, "fps : " + real_fps);

                    last_time = 0;
                    // Starts the frame loop. Each handled EGL_FRAME queues the next one.
                    sendEmptyMessage(EGL_FRAME);

                    break;
                case EGL_FRAME:
                    if (!inited) return;

                    // A dropped frame reposts at once with no delay, so the thread keeps polling
                    // until the next time slot arrives.
                    if (needDropThisFrame()) {
                        sendEmptyMessage(EGL_FRAME);
                        return;
                    }

                    PviewLog.wf("[LocalPreview|" + TAG + "] - EGL_FRAME invoked ..." + mPreview);

                    // The pbuffer is made current first, so a frame is latched into the texture
                    // even when no screen or encoder surface exists.
                    mEglCore.makeCurrent(pbufferSurface);

                    // Latches the newest camera frame into mTextureId and fetches its matrix for
                    // all later draws in this frame.
                    mCameraTexture.updateTexImage();
                    mCameraTexture.getTransformMatrix(mTmpMatrix);
                    mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                    mEglCore.swapBuffers(pbufferSurface);

                    int mRawWidth;
                    int mRawHeight;
                    int mEncWidth;
                    int mEncHeight;

                    // Raw is the camera frame size, and Enc is the size the encoders receive.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mRawWidth = mCamera2Helper.mVideoSize.mWidth;
                        mRawHeight = mCamera2Helper.mVideoSize.mHeight;
                        mEncWidth = mCamera2Helper.mOutWidth;
                        mEncHeight = mCamera2Helper.mOutHeight;
                    } else {
                        mRawWidth = mPreviewSize.width;
                        mRawHeight = mPreviewSize.height;
                        mEncWidth = mEncodeSize[0];
                        mEncHeight = mEncodeSize[1];
                    }

                    // The viewport is recomputed only when one of these six sizes differs from the
                    // values used last time.
                    if (mLastViewWidth != mViewWidth || mLastViewHeight != mViewHeight
                            || mLastRawWidth != mRawWidth || mLastRawHeight != mRawHeight
                            || mLastEncWidth != mEncWidth || mLastEncHeight != mEncHeight) {
                        logD(TAG, "Size changed! start recalculate...");
                        // Any mode other than RENDER_MODE_FIT takes the crop-to-fill path in
                        // calcRenderSize.
                        mResultSize = calcRenderSize(mViewWidth, mViewHeight, mRawWidth, mRawHeight,
                                mEncWidth, mEncHeight, VideoCanvas.RENDER_MODE_HIDDEN);
                        // The snapshot is taken after the calculation, so the next frame skips the
                        // work unless a size moves again.
                        mLastViewWidth = mViewWidth;
                        mLastViewHeight = mViewHeight;
                        mLastRawWidth = mRawWidth;
                        mLastRawHeight = mRawHeight;
                        mLastEncWidth = mEncWidth;
                        mLastEncHeight = mEncHeight;
                    }

                    // The screen is skipped while the view's surface is destroyed. The encoder
                    // draws below still run.
                    if (!mSurfaceRelease) {
                        if (mDisplaySurface == null) {
                            BoxSurfaceView mSurfaceView = outReference.get();
                            if (mSurfaceView == null) {
                                logE(TAG, "Drawing! but SurfaceView already destoryed!");
                                // Each early return here skips the encoder draws. Only a window
                                // surface not valid yet queues the next EGL_FRAME; the others end
                                // the frame loop.
                                return;
                            }
                            SurfaceHolder mSurfaceHolder = mSurfaceView.getHolder();
                            if (mSurfaceHolder == null || mEglCore == null) {
                                logE(TAG, "Create Display Surface failed! SurfaceHolder or EGL is null!");
                                return;
                            }
                            Surface mDisplaySurfaceTmp = mSurfaceHolder.getSurface();
                            if (mDisplaySurfaceTmp == null || !mDisplaySurfaceTmp.isValid()) {
                                logE(TAG, "Create Display Surface failed! Surface is null or not valid!");
                                sendEmptyMessage(EGL_FRAME);
                                return;
                            }
                            // Created once and reused by later frames until
                            // EGL_RELEASE_DISPLAY_SURFACE destroys it.
                            mDisplaySurface = mEglCore.createWindowSurface(mDisplaySurfaceTmp);
                            if (mDisplaySurface == null) {
                                logE(TAG, "Create Display Surface failed!... createWindowSurface failed! : " + mDisplaySurfaceTmp);
                            } else {
                                logD(TAG, "Create Display Surface success!... mDisplaySurface : " + mDisplaySurface);
                            }
                        }

                        // mSurfaceRelease is read again because surfaceDestroyed can set it from
                        // another thread after the check above.
                        if (mDisplaySurface != null && !mSurfaceRelease) {

                            if (!mEglCore.makeCurrent(mDisplaySurface)) {
                                logE(TAG, "Display EGLSurface makeCurrent failed! " + mDisplaySurface);
                            } else {
                                // With a negative x or y the frame extends past the window and the
                                // part outside is clipped, which crops it to fill the view.
                                GLES20.glViewport(
                                        mResultSize[0],
                                        mResultSize[1],
                                        mResultSize[2],
                                        mResultSize[3]
                                );
                                if (mPreview) mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                                else
                                    mFullFrameBlit.drawFrame(999, mTmpMatrix);
                                mEglCore.swapBuffers(mDisplaySurface);
                            }
                        }
                    }

                    // The main encoder gets the whole frame at the encode size, and its
                    // presentation time is the camera timestamp of the latched frame.
                    if (mEncoderSurface != null) {
                        if (!mEglCore.makeCurrent(mEncoderSurface)) {
                            logE(TAG, "Encode EGLSurface makeCurrent failed! " + mEncoderSurface);
                        } else {
                            GLES20.glViewport(
                                    0,
                                    0,
                                    mEncWidth,
                                    mEncHeight
                            );
                            mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                            mEglCore.setPresentationTime(mEncoderSurface, mCameraTexture.getTimestamp());
                            mEglCore.swapBuffers(mEncoderSurface);
                        }
                    }

                    // The dual encoder draws at its own size taken from localVideoEncoder, with
                    // the same timestamp as the main one.
                    if (mDualEncodeSurface != null) {
                        if (!mEglCore.makeCurrent(mDualEncodeSurface)) {
                            logE(TAG, "Dual encode EGLSurface makeCurrent failed! " + mDualEncodeSurface);
                        } else {
                            GLES20.glViewport(
                                    0,
                                    0,
                                    localVideoEncoder.getDualEncodeWidth(),
                                    localVideoEncoder.getDualEncodeHeight()
                            );
                            mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                            mEglCore.setPresentationTime(mDualEncodeSurface, mCameraTexture.getTimestamp());
                            mEglCore.swapBuffers(mDualEncodeSurface);
                        }
                    }

                    // The loop ends when EGL_RELEASE has cleared inited or when one of the early
                    // returns above ends the frame.
                    sendEmptyMessage(EGL_FRAME);

                    break;
                case EGL_RELEASE:

                    logD(TAG, "EGL_RELEASE invoked!...");

                    // Cleared first, so a pending EGL_FRAME returns at its inited check.
                    inited = false;

                    // The camera is closed before the texture it feeds. EGL surfaces go before the
                    // encoders are released, and the blit program before the EGL context is
                    // destroyed last.
                    if (mCamera2Helper != null) {
                        mCamera2Helper.releaseCamera();
                        mCamera2Helper = null;
                    }
                    if (mCameraFuncInterImpl != null)
                        mCameraFuncInterImpl.releaseCamera(mCamera);
                    if (mCameraTexture != null) {
                        mCameraTexture.release();
                        mCameraTexture = null;
                    }
                    if (mEglCore != null) {
                        mEglCore.destorySurface(mDisplaySurface);
                        mEglCore.destorySurface(mEncoderSurface);
                        mEglCore.destorySurface(mDualEncodeSurface);
                        mEglCore.destorySurface(pbufferSurface);
                    }
                    releaseEncoder();

                    if (mFullFrameBlit != null) {
                        mFullFrameBlit.release(false);
                        mFullFrameBlit = null;
                    }

                    if (mEglCore != null) {
                        mEglCore.destory();
                        mEglCore = null;
                    }

                    break;

                // Only the window surface goes. The camera, the encoders and the frame loop keep
                // running, and EGL_FRAME makes a new window surface after the next surfaceCreated.
                case EGL_RELEASE_DISPLAY_SURFACE:

                    logD(TAG, "EGL_RELEASE_DISPLAY_SURFACE invoked!...");

                    if (mEglCore == null) {
                        logE(TAG, "EGL_RELEASE_DISPLAY_SURFACE invoked failed! EGL is null!");
                        return;
                    }
                    mEglCore.destorySurface(mDisplaySurface);
                    // Nulled so EGL_FRAME knows it must build a new window surface.
                    mDisplaySurface = null;

                    break;

                case EGL_CREATE_ENCODER_SURFACE:
                    logD(TAG, "EGL_CREATE_ENCODER_SURFACE invoked!...");

                    // arg1 is 0 from onSurfaceCreated and 1 from onSurfaceDestory.
                    int mState = msg.arg1;

                    if (mEglCore == null) {
                        logE(TAG, "Update Encode Surface failed! EGL is null!");
                        return;
                    }

                    // Any old surface is destroyed in both cases, so an arg1 of 1 leaves the main
                    // encoder with no draws.
                    mEglCore.destorySurface(mEncoderSurface);
                    mEncoderSurface = null;

                    if (mState == 0) {
                        if (msg.obj == null) {
                            logE(TAG, "Update Encode Surface failed! msg obj is null!");
                            return;
                        }
                        Surface mEncodeSurface = (Surface) msg.obj;
                        if (!mEncodeSurface.isValid()) {
                            logE(TAG, "Update Encode Surface failed! Surface is not valid!");
                            return;
                        }
                        // A null result leaves mEncoderSurface null, and the main encoder then
                        // gets no frames until a new Surface arrives.
                        mEncoderSurface = mEglCore.createWindowSurface(mEncodeSurface);
                        if (mEncoderSurface == null) {
                            logE(TAG, "Update Encode Surface failed!... createWindowSurface failed! : " + mEncodeSurface);
                        } else {
                            logD(TAG, "Update Encode Surface success!... mEncoderSurface : " + mEncoderSurface);
                        }
                    }
                    break;
                case EGL_CREATE_DUAL_ENCODER_SURFACE:
                    logD(TAG, "EGL_CREATE_DUAL_ENCODER_SURFACE invoked!...");

                    int mDualState = msg.arg1;

                    if (mEglCore == null) {
                        logE(TAG, "Update Dual Surface invoked failed! EGL is null!");
                        return;
                    }

                    // Same replace-or-destroy steps as the main encoder surface, applied to the
                    // dual one.
                    mEglCore.destorySurface(mDualEncodeSurface);
                    mDualEncodeSurface = null;

                    if (mDualState == 0) {
                        if (msg.obj == null) {
                            logE(TAG, "Update Dual Surface invoked failed! msg obj is null!");
                            return;
                        }
                        Surface mDualEncodeSurfaceTmp = (Surface) msg.obj;
                        if (!mDualEncodeSurfaceTmp.isValid()) {
                            logE(TAG, "Update Dual Surface invoked failed! Surface is not valid!");
                            return;
                        }
                        mDualEncodeSurface = mEglCore.createWindowSurface(mDualEncodeSurfaceTmp);
                        if (mDualEncodeSurface == null) {
                            logE(TAG, "Update Dual Surface create encode surface failed!... createWindowSurface failed! : " + mDualEncodeSurfaceTmp);
                        } else {
                            logD(TAG, "Update Dual Surface create encode surface success!... mDualEncodeSurface : " + mDualEncodeSurface);
                        }
                    }
                    break;

                case VIDEO_PROFILE_CHANGE:
                    if (!inited) return;
                    BoxSurfaceView mSurfaceView = outReference.get();
                    if (mSurfaceView == null) return;
                    // Below Lollipop the encode size stays the one worked out when the camera
                    // opened.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        mCamera2Helper.calOutSize(mSurfaceView.getContext());
                    // The encoders get the possibly changed size. EGL_FRAME sees the new Enc size
                    // and recomputes the viewport.
                    setEncoderParams();
                    break;

                case VIDEO_CAMERA_CHANGE:

                    if (!inited) return;

                    // The camera is released and opened again. initCamera attaches a new Surface
                    // or the legacy camera on the existing texture.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        mCamera2Helper.releaseCamera();
                    else mCameraFuncInterImpl.releaseCamera(mCamera);
                    // The frame loop keeps running during the reopen. New camera frames latch into
                    // the same texture as before.
                    initCamera();

                    break;
            }
        }

        /**
         * 相机初始化
         */
        private boolean initCamera() {
            // Returns false when the config, the view or the camera cannot be used, and EGL_INIT
            // then queues EGL_RELEASE. It needs mCameraTexture, and on Lollipop and later
            // videoSize, to be set already.
            MyVideoApi.VideoConfig videoConfig = MyVideoApi.getInstance().getVideoConfig();
            if (videoConfig == null) {
                logE(TAG, "VideoConfig is null!");
                return false;
            }

            BoxSurfaceView mSurfaceView = outReference.get();
            if (mSurfaceView == null) {
                logE(TAG, "SurfaceView already destoryed!");
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The texture buffer gets the preview size before a Surface is made on it, and
                // that Surface is given to the helper before the camera opens.
                mCameraTexture.setDefaultBufferSize(videoSize.mWidth, videoSize.mHeight);
                Surface mSurfaceTemp = new Surface(mCameraTexture);
                mCamera2Helper.addSurface(mSurfaceTemp);
                if (mCamera2Helper.createCamera2(mSurfaceView.getContext())) {
                    logD(TAG, "open camera2 successfully...");
                } else {
                    logE(TAG, "open camera2 failed...");
                    return false;
                }
            } else {
                BaseCameraFuncInter.CameraParams cParamsTmp = new BaseCameraFuncInter.CameraParams();

                int mCameraID = videoConfig.getmCameraID();

                // A camera id of -1 means no camera is chosen in the config.
                if (mCameraID == -1) {
                    logE(TAG, "Camera id null!");
                    return false;
                }

                try {
                    cParamsTmp.mId = mCameraID;
                    cParamsTmp.mWidth = videoConfig.videoWidth;
                    cParamsTmp.mHeight = videoConfig.videoHeight;
                    cParamsTmp.mFps = videoConfig.videoFrameRate;
                    // Only SCREEN_ORIENTATION_LANDSCAPE gives rotation 0. Portrait, unspecified
                    // and every other value give 90. A context that is not an Activity throws here
                    // and the catch returns false.
                    if (((Activity) mSurfaceView.getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        cParamsTmp.mRotate = 0;
                    } else {
                        cParamsTmp.mRotate = 90;
                    }
                    Camera camera = mCameraFuncInterImpl.openCamera(cParamsTmp);
                    if (camera == null) {
                        logE(TAG, "open camera failed...");
                        return false;
                    }

                    logD(TAG, "open camera successfully...");
                    // Kept at once so EGL_RELEASE can pass it to releaseCamera, also when a step
                    // below fails.
                    mCamera = camera;

                    // The size the camera actually uses may differ from the requested videoWidth
                    // and videoHeight, so the texture and the raw size in EGL_FRAME use this one.
                    mPreviewSize = camera.getParameters().getPreviewSize();

                    mCameraTexture.setDefaultBufferSize(mPreviewSize.width, mPreviewSize.height);

                    camera.setPreviewTexture(mCameraTexture);
                    camera.startPreview();

                    // The encode size is worked out from the requested size, the real preview size
                    // and the rotation.
                    mEncodeSize = mCameraFuncInterImpl.calcVideoEncodeSize(
                            videoConfig.videoWidth,
                            videoConfig.videoHeight,
                            mPreviewSize.width,
                            mPreviewSize.height,
                            cParamsTmp.mRotate
                    );
                } catch (Exception e) {
                    // Any failure after opening leaves mCamera set, so EGL_RELEASE still closes
                    // it.
                    logE(TAG, "open camera failed...");
                    return false;
                }
            }

            return true;
        }

        /**
         * Both encoders are set up before the callback is registered, and setEncoderParams gives
         * them the current size. The callbacks do no GL work. They post messages, so all EGL
         * surface changes run on the background thread.
         */
        private void initEncoder() {
            // 初始化默认编码器
            localVideoEncoder.init(LocalVideoEncoder.VideoEncoderType.MAIN);
            localVideoEncoder.init(LocalVideoEncoder.VideoEncoderType.DUAL);

            localVideoEncoder.setSurfaceEncode(true, true);
            localVideoEncoder.setOnVideoEncoderCallBack(new LocalVideoEncoder.OnVideoEnocderSurfaceCallBack() {

                @Override
                public void onSurfaceCreated(boolean isDual, String mEncodeFormat, Surface mSurface) {
                    // An unusable Surface is ignored, and the current encoder EGL surface stays as
                    // it is.
                    if (mSurface == null || !mSurface.isValid()) {
                        logE(TAG, "Encoder surface created invoked! Surface can not use!");
                        return;
                    }
                    BoxSurfaceView mSurfaceView = outReference.get();
                    if (mSurfaceView == null) {
                        logE(TAG, "SurfaceView destoryed! execute failed!");
                        return;
                    }
                    logD(TAG, "onSurfaceCreated invoked! update surface : " + mSurface + " | dualEncoder : " + isDual);
                    // Sent through the view's handler field, so this only reaches the background
                    // thread while that field is set.
                    Message mMessage = Message.obtain(mSurfaceView.mBackgroundHandler);
                    if (isDual) mMessage.what = EGL_CREATE_DUAL_ENCODER_SURFACE;
                    else mMessage.what = EGL_CREATE_ENCODER_SURFACE;
                    mMessage.obj = mSurface;
                    mMessage.arg1 = 0;
                    mMessage.sendToTarget();
                }

                @Override
                public void onSurfaceDestory(boolean isDual, String mEncodeFormat, Surface mSurface) {
                    logD(TAG, "Encoder surface destory invoked! update surface : " + mSurface + " | dualEncoder : " + isDual);
                    BoxSurfaceView mSurfaceView = outReference.get();
                    if (mSurfaceView == null) {
                        logE(TAG, "SurfaceView destoryed! execute failed!");
                        return;
                    }

                    Message mMessage = Message.obtain(mSurfaceView.mBackgroundHandler);
                    if (isDual) mMessage.what = EGL_CREATE_DUAL_ENCODER_SURFACE;
                    else mMessage.what = EGL_CREATE_ENCODER_SURFACE;
                    mMessage.obj = mSurface;
                    // arg1 1 makes the handler destroy the encoder EGL surface without creating a
                    // new one.
                    mMessage.arg1 = 1;
                    mMessage.sendToTarget();
                }
            });

            setEncoderParams();
        }

        /**
         * The width and height pass twice to setEncoderParams, from Camera2Helper's output size on
         * Lollipop and later and from mEncodeSize below it.
         */
        private void setEncoderParams() {
            int mWidth;
            int mHeight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWidth = mCamera2Helper.mOutWidth;
                mHeight = mCamera2Helper.mOutHeight;
            } else {
                mWidth = mEncodeSize[0];
                mHeight = mEncodeSize[1];
            }

            logD(TAG, "setResolution size : " + mWidth + " * " + mHeight);

            localVideoEncoder.setEncoderParams(
                    mWidth,
                    mHeight,
                    mWidth,
                    mHeight
            );
        }

        private void releaseEncoder() {
            localVideoEncoder.clearResource();
        }

        // 按帧率控制是否丢弃本帧
        private boolean needDropThisFrame() {
            // A new target rate starts a fresh one-second window and lets this frame through.
            if (last_real_fps != real_fps) {
                last_real_fps = real_fps;
                last_time = System.currentTimeMillis();
                draw_frame = 1;
                return false;
            }

            long now = System.currentTimeMillis();
            long pass_time = now - last_time;

            // Frame n of a window passes once n * 1000 / fps ms have elapsed, in integer math. At
            // 15 fps frame 1 needs 66 ms, frame 2 133 ms and frame 15 1000 ms. After falling
            // behind, each call passes until draw_frame catches up with the elapsed time.
            if (pass_time >= (1000 * draw_frame / real_fps)) {
                draw_frame++;
                // Past one second the window restarts at now with draw_frame back to 1, so the
                // count never drifts past the last second.
                if (pass_time > 1000) {
                    last_real_fps = real_fps;
                    last_time = now;
                    draw_frame = 1;
                }
                return false;
            }

            return true;
        }

        /**
         * Returns the display viewport as {x, y, width, height}. RENDER_MODE_FIT fits the raw frame
         * inside the view with borders. Any other mode scales it to cover the view, so x and y can
         * be negative. Fit example: view 1920x1080 and raw 640x480 give width 1080*1.333 = 1440
         * and x = (1920-1440)/2 = 240.
         */
        private int[] calcRenderSize(int mViewWidth, int mViewHeight,
                                     int mRawWidth, int mRawHeight,
                                     int mWidth, int mHeight,
                                     int mRateMode) {

            // Cover example: view 1080x1920, raw 640x480 and enc 480x640 give render 2560x1920 and
            // scale 480/640 = 0.75. The scaled 1920x1440 no longer covers the view's 1920 height,
            // so the result is {-740, 0, 2560, 1920}.
            int[] mResult = new int[4];

            float mOriRate = (float) mViewWidth / mViewHeight;

            float mRawRate = 1f;
            // A zero raw size is treated as square.
            if (mRawWidth != 0 && mRawHeight != 0) {
                mRawRate = (float) mRawWidth / mRawHeight;
            }
            // Stays 0 when the encode size is unknown, which selects the plain cover branch below.
            float mEncRate = 0f;
            if (mWidth != 0 && mHeight != 0)
                mEncRate = (float) mWidth / mHeight;

            logD(TAG, "prevWidth : " + mViewWidth + " | prevHeight : " + mViewHeight + " | " + mOriRate);
            logD(TAG, "rawWidth : " + mRawWidth + " | rawHeight : " + mRawHeight + " | " + mRawRate);
            logD(TAG, "encWidth : " + mWidth + " | encHeight : " + mHeight + " | " + mEncRate);

            int renderWidth = mViewWidth;
            int renderHeight = mViewHeight;
            int diffX = 0;
            int diffY = 0;
            int tempRenderWidth = 0;
            int tempRenderHeight = 0;

            if (mRateMode == VideoCanvas.RENDER_MODE_FIT) {
                if (mOriRate >= mRawRate) {
                    renderWidth = (int) (mViewHeight * mRawRate);
                    diffX = (mViewWidth - renderWidth) / 2;
                } else {
                    renderHeight = (int) ((float) mViewWidth / mRawRate);
                    diffY = (mViewHeight - renderHeight) / 2;
                }
            } else {
                // Cover path using the encode size: the frame is first scaled to cover the view,
                // then scaled again by the ratio of raw to encode size.
                if (mEncRate != 0) {

                    float ampW = 1f;
                    float ampH = 1f;

                    if (mOriRate >= mRawRate) {
                        ampW = 1f;
                        ampH = mOriRate / mRawRate;
                        renderWidth = mViewWidth;
                        renderHeight = (int) ((float) mViewWidth / mRawRate);
                    } else {
                        ampW = mRawRate / mOriRate;
                        ampH = 1f;
                        renderWidth = (int) (mViewHeight * mRawRate);
                        renderHeight = mViewHeight;
                    }

                    logD(TAG, "ampW : " + ampW + " | ampH : " + ampH);
                    logD(TAG, "renderWidth : " + renderWidth + " | renderHeight : " + renderHeight);

                    float mAmpRate = 1f;
                    if (mOriRate >= mEncRate) {
                        mAmpRate = (float) mRawWidth / mWidth;
                        logD(TAG, "preRate >= encRate, ampRate : " + mAmpRate);
                        mAmpRate = mAmpRate / ampW;
                    } else {
                        mAmpRate = (float) mRawHeight / mHeight;
                        mAmpRate = mAmpRate / ampH;
                        logD(TAG, "preRate < encRate, ampRate : " + mAmpRate);
                    }

                    logD(TAG, "ampRate : " + mAmpRate);

                    tempRenderWidth = (int) (renderWidth * mAmpRate);
                    tempRenderHeight = (int) (renderHeight * mAmpRate);
                    // The extra scaling is kept only when the result still covers the whole view
                    // in both directions. Otherwise the plain cover size stays.
                    if (tempRenderWidth >= mViewWidth && tempRenderHeight >= mViewHeight) {
                        renderWidth = tempRenderWidth;
                        renderHeight = tempRenderHeight;
                    }
                    diffX = (mViewWidth - renderWidth) / 2;
                    diffY = (mViewHeight - renderHeight) / 2;

                } else {
                    // Plain cover: the axis that overflows the view gets a negative offset, so the
                    // frame stays centered.
                    if (mOriRate >= mRawRate) {
                        renderHeight = (int) ((float) mViewWidth / mRawRate);
                        diffY = (mViewHeight - renderHeight) / 2;
                    } else {
                        renderWidth = (int) (mViewHeight * mRawRate);
                        diffX = (mViewWidth - renderWidth) / 2;
                    }
                }
            }

            logD(TAG, "tempRenderWidth : " + tempRenderWidth + " | tempRenderHeight : " + tempRenderHeight);
            logD(TAG, "startX : " + diffX + " | startY : " + diffY);
            logD(TAG, "renderWidth : " + renderWidth + " | renderHeight : " + renderHeight);

            // The order {x, y, width, height} matches the glViewport arguments in EGL_FRAME.
            mResult[0] = diffX;
            mResult[1] = diffY;
            mResult[2] = renderWidth;
            mResult[3] = renderHeight;

            return mResult;
        }

        private void logD(String TAG, String msg) {
            PviewLog.lp(TAG, msg);
        }

        private void logE(String TAG, String msg) {
            PviewLog.lpe(TAG, msg);
        }

        /**
         * Runs directly on the caller's thread. It starts or stops only the encoder selected by
         * isDual.
         */
        void controlVideoEncode(boolean startOrRelease, boolean isDual) {
            if (isDual) {
                if (startOrRelease) localVideoEncoder.startEncoder(LocalVideoEncoder.VideoEncoderType.DUAL);
                else localVideoEncoder.stopEncoder(LocalVideoEncoder.VideoEncoderType.DUAL);
            } else {
                if (startOrRelease) localVideoEncoder.startEncoder(LocalVideoEncoder.VideoEncoderType.MAIN);
                else localVideoEncoder.stopEncoder(LocalVideoEncoder.VideoEncoderType.MAIN);
            }
        }

        void setDualEncoderParams(int width, int height, int fps, int maxbps) {
            // The encoder call takes maxbps third and fps fourth.
            localVideoEncoder.setDualEncoderParams(width, height, maxbps, fps);
        }

        /**
         * Read by each EGL_FRAME when drawing to the screen.
         */
        void setPreview(boolean preview) {
            mPreview = preview;
        }

        /**
         * A new size takes effect on the next frame through the size comparison in EGL_FRAME.
         */
        void setViewSize(int width, int height) {
            mViewWidth = width;
            mViewHeight = height;
        }

        /**
         * True keeps EGL_FRAME from drawing to or creating the window surface.
         */
        public void setSurfaceViewState(boolean mRelease) {
            mSurfaceRelease = mRelease;
        }
    }
}
