/*
 * Plays an array of drawable resources frame by frame on a transparent surface drawn above the
 * window. start calls onStart and posts mDrawFrame on the main thread. Each run draws the next
 * frame and reposts itself after FRAME_TIME until the array is used up, then calls onStop. stop
 * only cancels the pending run and does not call onStop. The array must be set before start, which
 * does nothing while it is null.
 */
package com.ixdetia.educationroom.weiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 逐帧动画（奖杯）：按顺序画出每一帧，画完回调 onStop
 */
public class SurfaceViewAnimation extends SurfaceView {
    /**
     * Milliseconds between frames. With 25 frames the first is drawn at once, the last at about
     * 1920 ms, and onStop runs on the next tick at about 2000 ms.
     */
    private static final long FRAME_TIME = 80;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnFrameFinishedListener mListener;
    private Activity mActivity;
    private int[] mBitmapResourceIds;
    private int mFrame;
    private boolean mRunning;

    public SurfaceViewAnimation(Context context) {
        super(context);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void setOnFrameFinishedListener(OnFrameFinishedListener listener) {
        mListener = listener;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setBitmapResourceIds(int[] bitmapResourceIds) {
        mBitmapResourceIds = bitmapResourceIds;
    }

    public void start() {
        // A start while already running is ignored, so the frame chain is never posted twice.
        if (mRunning || mBitmapResourceIds == null) {
            return;
        }
        mRunning = true;
        mFrame = 0;
        if (mListener != null) {
            mListener.onStart();
        }
        mHandler.post(mDrawFrame);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mDrawFrame);
    }

    public boolean isRunning() {
        return mRunning;
    }

    private final Runnable mDrawFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (mFrame >= mBitmapResourceIds.length) {
                mRunning = false;
                // onStop is skipped while the activity is finishing; with no activity set, it is
                // still called.
                if (mListener != null && (mActivity == null || !mActivity.isFinishing())) {
                    mListener.onStop();
                }
                return;
            }
            drawFrame(mBitmapResourceIds[mFrame++]);
            mHandler.postDelayed(this, FRAME_TIME);
        }
    };

    private void drawFrame(int resId) {
        SurfaceHolder holder = getHolder();
        // The frame is dropped, but mFrame has already advanced, so the timing holds while the
        // surface is not ready.
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // Clears the previous frame so transparent areas of the new drawable do not show old
        // pixels.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    public interface OnFrameFinishedListener {
        void onStart();

        void onStop();
    }
}
