/*
 * Feeds captured RGBA frames to up to two encoders, a main one and a dual one. Each is wrapped in
 * a VideoEncoderHolder that owns a VideoEncoder, a bounded frame queue and a worker thread that
 * drains the queue into the encoder every 10 ms. The outer synchronized methods create the holders
 * on init, store the latest main and dual parameters, and start, stop or reconfigure either
 * holder. A start requested before init is remembered in a flag and replayed when init creates the
 * holder. Capture calls receiveVideoData, which hands the same frame object to both holders.
 * Encoder surface events are forwarded through OnVideoEnocderSurfaceCallBack, tagged main or dual.
 */
package com.bribetix.videocore;

import android.view.Surface;

import com.bribetix.library.GlobalConfig;
import com.bribetix.utils.PviewLog;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LocalVideoEncoder {
    /**
     * The constructor extends TAG with the index and the identity hash, so log lines from several
     * instances can be told apart.
     */
    private String TAG = LocalVideoEncoder.class.getSimpleName();

    enum VideoEncoderType {
        MAIN, DUAL
    }

    /**
     * Per-encoder state: encoderStarted tracks start and stop requests, encoderBegin tracks
     * whether videoEncoder.start() has run, and surfaceEnabled tracks whether frames arrive
     * through a surface instead of the queue and worker thread.
     */
    class VideoEncoderHolder {

        Thread videoEncoderThread;
        VideoEncoder videoEncoder;
        VideoEncoder.VideoEncoderParams encoderParams;

        /**
         * Created on each startEncode and set to null by stopEncode; it is shared between the
         * capture caller and the worker thread.
         */
        ConcurrentLinkedQueue<VideoData> mGLIntBufferCache;

        private boolean encoderStarted;
        private boolean encoderBegin;
        private boolean surfaceEnabled;

        private long mReceiveDataSize;

        /**
         * Queue cap: when 60 frames are already waiting, receiveVideoData drops the oldest before
         * adding the new one.
         */
        private int mCount = 60;


        /**
         * Soft encoding follows GlobalConfig at construction, but init later sets it to false on
         * the main holder's encoder.
         */
        VideoEncoderHolder(boolean isDualEncode) {
            videoEncoder = new VideoEncoder();
            videoEncoder.setEnableSoftEncoder(GlobalConfig.mForceVideoSoftEncoder);
            videoEncoder.setDualEncoder(isDualEncode);
        }

        /**
         * Does nothing if the holder is already started. With null params the queue is created,
         * and the thread too unless in surface mode, but the encoder is not started until
         * setEncoderParams supplies parameters.
         */
        void startEncode(VideoEncoder.VideoEncoderParams param) {
            if (encoderStarted) return;

            encoderStarted = true;

            // In surface mode frames do not pass through the queue, so no worker thread is
            // started.
            if (!surfaceEnabled)
                initThread();

            // A new queue is made on each start; frames received while stopped are discarded
            // because receiveVideoData ignores a null queue.
            mGLIntBufferCache = new ConcurrentLinkedQueue<>();

            if (param != null) {
                initEncoder(param);
            }
        }

        /**
         * The worker is stopped first so it no longer feeds the encoder. Then the encoder is
         * stopped and encoderBegin is reset, so the next initEncoder calls start() again. Finally
         * the queue is dropped, so later frames are ignored.
         */
        void stopEncode() {
            encoderStarted = false;

            unInitThread();

            if (videoEncoder != null) {
                videoEncoder.stop();
                encoderBegin = false;
            }

            if (mGLIntBufferCache != null) {
                mGLIntBufferCache.clear();

                mGLIntBufferCache = null;
            }
        }

        /**
         * Parameters are kept even while stopped, but only a started holder applies them right
         * away.
         */
        void setEncoderParams(VideoEncoder.VideoEncoderParams encoderParams) {
            this.encoderParams = encoderParams;
            if (encoderStarted) {
                initEncoder(this.encoderParams);
            }
        }

        void setVideoEncoderCallBack(VideoEncoder.VideoEncoderCallBack callBack) {
            if (videoEncoder != null) {
                videoEncoder.setmVideoEncoderCallBack(callBack);
            }
        }

        /**
         * Switching to surface mode joins and removes the worker thread. Switching back starts one
         * even while encoding is stopped; it then idles on a null queue.
         */
        void enableVideoEncoderSurface(boolean enable) {
            surfaceEnabled = enable;

            if (videoEncoder != null) {
                videoEncoder.setmEnableSurfaceEncode(enable);
            }

            if (surfaceEnabled) {
                unInitThread();
            } else {
                initThread();
            }
        }

        void receiveVideoData(VideoData videoData) {
            // Read once into a local, because stopEncode may null the field from another thread.
            ConcurrentLinkedQueue<VideoData> buffers = mGLIntBufferCache;
            if (buffers != null) {

                // Example: with 60 frames queued, a new frame polls the oldest one out and the
                // size stays at 60.
                if (buffers.size() >= mCount) {
                    buffers.poll();
                }

                buffers.add(videoData);
            }
        }

        private void initThread() {

            if (videoEncoderThread != null) return;

            videoEncoderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Counts frames since this thread started; the count is only written to the
                    // log line.
                    mReceiveDataSize = 0;

                    // Thread.interrupted() clears the flag as it reads it, so an interrupt ends
                    // the loop at the next check.
                    while (!Thread.interrupted()) {

                        ConcurrentLinkedQueue<VideoData> buffers = mGLIntBufferCache;

                        PviewLog.fd(TAG, "Encoder thread " + Thread.currentThread().getId() + " running! recv size : " + mReceiveDataSize + " | " + videoEncoder);

                        if (buffers != null) {
                            // The encoder is read once per pass, so every frame drained in this
                            // pass goes to the same encoder object.
                            VideoEncoder encoder = videoEncoder;
                            while (!buffers.isEmpty()) {
                                VideoData data = buffers.poll();

                                if (data != null) {
                                    mReceiveDataSize++;
                                    // Also increments a global frame counter held in GlobalConfig.
                                    GlobalConfig.mVideoCapFramsSecond++;

                                    if (encoder != null) {
                                        encoder.onGetRgbaFrame(data.datas, data.width, data.height, data.ts);
                                    }
                                }
                            }
                        }

                        // Sleep throws if the thread is interrupted, which clears the interrupt
                        // flag. The catch sets it again on this same thread so the while condition
                        // sees it and the loop exits.
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            videoEncoderThread.interrupt();
                        }
                    }
                }
            });
            videoEncoderThread.start();
        }

        /**
         * Interrupts and joins, so the worker has left its loop before the field is cleared. If
         * the join itself is interrupted, the worker is interrupted again and the field is cleared
         * without waiting.
         */
        private void unInitThread() {
            if (videoEncoderThread != null) {
                videoEncoderThread.interrupt();

                try {
                    videoEncoderThread.join();
                } catch (InterruptedException e) {
                    videoEncoderThread.interrupt();
                }

                videoEncoderThread = null;
            }
        }

        /**
         * The resolution is applied on every call, but start() runs only on the first call after
         * construction or a stop, as tracked by encoderBegin.
         */
        private void initEncoder(VideoEncoder.VideoEncoderParams param) {
            videoEncoder.setResolution(param);

            if (!encoderBegin) {
                videoEncoder.start();
                encoderBegin = true;
            }
        }
    }

    private OnVideoEnocderSurfaceCallBack onVideoEnocderSurfaceCallBack;

    private VideoEncoderHolder videoEncoderHolder;
    private VideoEncoderHolder dualVideoEncoderHolder;

    /**
     * Capture size from the last setEncoderParams. It stays zero until then, and
     * setDualEncoderParams checks for zero before building dual parameters.
     */
    private int dataWidth, dataHeight;
    /**
     * Dual size, bitrate and fps. If any of the four is zero, setEncoderParams loads defaults for
     * all four.
     */
    private int dualEncodeWidth, dualEncodeHeight;
    private int dualBitrate, dualFps;

    /**
     * Latest parameters, passed to startEncode when startEncoder or init starts a holder.
     */
    private VideoEncoder.VideoEncoderParams localEncoderParams;
    private VideoEncoder.VideoEncoderParams localDualEncoderParams;

    /**
     * Set when startEncoder runs before init has created the holder; init consumes the flag and
     * clears it.
     */
    private boolean mainEncodeNeedStart;
    private boolean dualEncodeNeedStart;

    LocalVideoEncoder(int index) {
        TAG = TAG + "|" + index + "|" + "[" + Integer.toHexString(hashCode()) + "]";
    }

    int getDualEncodeWidth() {
        return dualEncodeWidth;
    }

    int getDualEncodeHeight() {
        return dualEncodeHeight;
    }

    /**
     * Creates the holder for the given type if it is absent and replays a pending start with the
     * stored parameters. For MAIN it also disables soft encoding on that holder's encoder on every
     * call.
     */
    synchronized void init(VideoEncoderType type) {
        if (type == VideoEncoderType.MAIN) {

            if (videoEncoderHolder == null) {
                videoEncoderHolder = new VideoEncoderHolder(false);
            }

            if (mainEncodeNeedStart) {
                videoEncoderHolder.startEncode(localEncoderParams);
                mainEncodeNeedStart = false;
            }

            final VideoEncoder videoEncoder = videoEncoderHolder.videoEncoder;
            if (videoEncoder != null) {
                videoEncoder.setEnableSoftEncoder(false);
            }

        } else if (type == VideoEncoderType.DUAL) {

            if (dualVideoEncoderHolder == null) {
                dualVideoEncoderHolder = new VideoEncoderHolder(true);
            }

            if (dualEncodeNeedStart) {
                dualVideoEncoderHolder.startEncode(localDualEncoderParams);
                dualEncodeNeedStart = false;
            }
        }

        PviewLog.d(TAG, "init invoked!");
    }

    /**
     * Starts the holder with the stored parameters, which are null if setEncoderParams has not run
     * yet. Without a holder, the start is deferred to init.
     */
    synchronized void startEncoder(VideoEncoderType type) {
        VideoEncoderHolder mainEncoder = videoEncoderHolder;
        VideoEncoderHolder dualEncoder = dualVideoEncoderHolder;


        if (type == VideoEncoderType.MAIN) {
            PviewLog.d(TAG, "startEncoder invoked! " + localEncoderParams);
            if (mainEncoder != null) {
                mainEncoder.startEncode(localEncoderParams);
            } else {
                mainEncodeNeedStart = true;
            }

        } else if (type == VideoEncoderType.DUAL) {
            PviewLog.d(TAG, "startDualEncoder invoked! " + localDualEncoderParams);

            if (dualEncoder != null) {
                dualEncoder.startEncode(localDualEncoderParams);
            } else {
                dualEncodeNeedStart = true;
            }
        }
    }

    /**
     * Stopping keeps the holder, so a later startEncoder can restart it without calling init.
     */
    synchronized void stopEncoder(VideoEncoderType type) {
        VideoEncoderHolder mainEncoder = videoEncoderHolder;
        VideoEncoderHolder dualEncoder = dualVideoEncoderHolder;

        if (type == VideoEncoderType.MAIN) {
            PviewLog.d(TAG, "stopEncoder invoked! " + mainEncoder);
            if (mainEncoder != null) {
                mainEncoder.stopEncode();
            }

        } else if (type == VideoEncoderType.DUAL) {
            PviewLog.d(TAG, "stopDualEncoder invoked! " + dualEncoder);
            if (dualEncoder != null) {
                dualEncoder.stopEncode();
            }
        }
    }

    /**
     * Builds main parameters from the caller's sizes and the global video config, then dual
     * parameters at the dual size. Each set is pushed to its holder if the holder exists and is
     * kept for later starts. The dual set takes the global keyframe interval and bitrate mode.
     */
    synchronized void setEncoderParams(int width, int height, int outWidth, int outHeight) {
        MyVideoApi.VideoConfig videoConfig = MyVideoApi.getInstance().getVideoConfig();
        VideoEncoder.VideoEncoderParams temp = new VideoEncoder.VideoEncoderParams(width, height, 0, 0, width, height, outWidth, outHeight,
                videoConfig.videoBitRate, videoConfig.videoFrameRate, videoConfig.videoMaxKeyframeInterval, videoConfig.videoBitrateMode);
        PviewLog.d(TAG, "setEncoderParams invoked! params " + temp.toString());

        VideoEncoderHolder mainEncoder = videoEncoderHolder;
        if (mainEncoder != null) {
            mainEncoder.setEncoderParams(temp);
        }
        localEncoderParams = temp;

        dataWidth = width;
        dataHeight = height;


        PviewLog.d(TAG, "setEncoderParams invoked! dual params : " + dualEncodeWidth + " | " + dualEncodeHeight + " | " + dualBitrate + " | " + dualFps);

        // Example: before any setDualEncoderParams all four values are zero, so the default array
        // fills width, height, bitrate and fps from indexes 0 to 3.
        if (dualEncodeWidth == 0 || dualEncodeHeight == 0 || dualBitrate == 0 || dualFps == 0) {
            MyVideoApiImpl videoApi = (MyVideoApiImpl) MyVideoApi.getInstance();
            int[] dualEncodeParams = videoApi.getDefaultDualEncodeParams();

            dualEncodeWidth = dualEncodeParams[0];
            dualEncodeHeight = dualEncodeParams[1];
            dualBitrate = dualEncodeParams[2];
            dualFps = dualEncodeParams[3];
        }

        VideoEncoder.VideoEncoderParams dualTemp = new VideoEncoder.VideoEncoderParams(width, height, 0, 0, width, height, dualEncodeWidth, dualEncodeHeight,
                dualBitrate, dualFps, videoConfig.videoMaxKeyframeInterval, videoConfig.videoBitrateMode);

        VideoEncoderHolder dualEncoder = dualVideoEncoderHolder;
        if (dualEncoder != null) {
            dualEncoder.setEncoderParams(dualTemp);
        }

        localDualEncoderParams = dualTemp;

    }

    /**
     * Stores the aligned dual settings. They are applied at once only when the dual holder exists
     * and a capture size is known; otherwise the next setEncoderParams builds from them.
     */
    synchronized void setDualEncoderParams(int w, int h, int bitrate, int fps) {
        // Round the encode size down to the alignment the hardware encoder expects
        int base = VideoEncoder.isMtk() ? 32 : 16;

        // Example: with w=650 and h=370, base 16 gives 650-10=640 and 370-2=368; base 32 gives 640
        // and 370-18=352.
        int wExtra = w % base;
        int hExtra = h % base;

        if (wExtra != 0) {
            w -= wExtra;
        }

        if (hExtra != 0) {
            h -= hExtra;
        }

        PviewLog.d(TAG, "setDualEncoderParams invoked! " +
                "data size : " + dataWidth + " * " + dataHeight +
                " | encode size : " + w + " * " + h +
                " | bitrate : " + bitrate +
                " | fps : " + fps +
                " | " + dualVideoEncoderHolder);

        dualEncodeWidth = w;
        dualEncodeHeight = h;

        dualBitrate = bitrate;
        dualFps = fps;

        VideoEncoderHolder dualEncoder = dualVideoEncoderHolder;
        if (dualEncoder != null && dataWidth != 0 && dataHeight != 0) {
            PviewLog.d(TAG, "Dynamic change dual encode params!");

            MyVideoApi.VideoConfig videoConfig = MyVideoApi.getInstance().getVideoConfig();

            VideoEncoder.VideoEncoderParams temp = new VideoEncoder.VideoEncoderParams(dataWidth, dataHeight, 0, 0, dataWidth, dataHeight, dualEncodeWidth, dualEncodeHeight,
                    dualBitrate, dualFps, videoConfig.videoMaxKeyframeInterval, videoConfig.videoBitrateMode);

            dualEncoder.setEncoderParams(temp);
            localDualEncoderParams = temp;
        }
    }


    /**
     * Stops both holders and drops them, so the next init builds new VideoEncoders; the stored
     * parameters stay for reuse.
     */
    public synchronized void clearResource() {
        PviewLog.d(TAG, "clearResource invoked!");

        if (videoEncoderHolder != null) {
            videoEncoderHolder.stopEncode();
            videoEncoderHolder = null;
        }

        if (dualVideoEncoderHolder != null) {
            dualVideoEncoderHolder.stopEncode();
            dualVideoEncoderHolder = null;
        }
    }

    /**
     * Not synchronized; each holder is read once into a local, so the null check and the call use
     * the same object. Frames without a buffer are dropped.
     */
    void receiveVideoData(int w, int h, LocaSurfaceView.CapFrameObj mCaptureBuffer) {
        if (mCaptureBuffer == null || mCaptureBuffer.buffer == null) {
            return;
        }

        // One VideoData wrapping the capture buffer's backing array is queued to both holders.
        VideoData videoData = new VideoData(mCaptureBuffer.buffer, w, h, mCaptureBuffer.ts);

        VideoEncoderHolder mainEncoder = videoEncoderHolder;
        VideoEncoderHolder dualEncoder = dualVideoEncoderHolder;

        if (mainEncoder != null) {
            mainEncoder.receiveVideoData(videoData);
        }

        if (dualEncoder != null) {
            dualEncoder.receiveVideoData(videoData);
        }
    }

    /**
     * Like requestKeyFrame and setBitrateMode, forwards straight to each existing encoder without
     * updating localEncoderParams or localDualEncoderParams.
     */
    void changeEncParam(int bitrate, int fps) {
        VideoEncoderHolder mainEncoder = videoEncoderHolder;
        VideoEncoderHolder dualEncoder = dualVideoEncoderHolder;

        if (mainEncoder != null) {
            mainEncoder.videoEncoder.changeEncParam(bitrate, fps);
        }

        if (dualEncoder != null) {
            dualEncoder.videoEncoder.changeEncParam(bitrate, fps);
        }
    }

    void requestKeyFrame() {
        VideoEncoderHolder mainEncoder = videoEncoderHolder;
        VideoEncoderHolder dualEncoder = dualVideoEncoderHolder;

        if (mainEncoder != null) {
            mainEncoder.videoEncoder.requestKeyFrame();
        }

        if (dualEncoder != null) {
            dualEncoder.videoEncoder.requestKeyFrame();
        }
    }

    void setBitrateMode(int bitrateMode) {
        VideoEncoderHolder mainEncoder = videoEncoderHolder;
        VideoEncoderHolder dualEncoder = dualVideoEncoderHolder;

        if (mainEncoder != null) {
            mainEncoder.videoEncoder.setBitrateMode(bitrateMode);
        }

        if (dualEncoder != null) {
            dualEncoder.videoEncoder.setBitrateMode(bitrateMode);
        }
    }


    /**
     * datas comes from ByteBuffer.array(), so the buffer must be array-backed or array() throws,
     * and the bytes are shared with the buffer rather than copied.
     */
    static class VideoData {
        byte[] datas;
        int width;
        int height;
        long ts;

        VideoData(ByteBuffer buffer, int w, int h, long ts) {
            datas = buffer.array();
            width = w;
            height = h;
            this.ts = ts;
        }
    }

    /**
     * Only holders that already exist are switched; the flags are not stored for holders created
     * later.
     */
    synchronized void setSurfaceEncode(boolean mainEnable, boolean dualEnable) {
        PviewLog.d(TAG, "setSurfaceEncode invoked! " + mainEnable + " | " + dualEnable);

        VideoEncoderHolder mainEncoder = videoEncoderHolder;
        VideoEncoderHolder dualEncoder = dualVideoEncoderHolder;

        if (mainEncoder != null) {
            mainEncoder.enableVideoEncoderSurface(mainEnable);
        }

        if (dualEncoder != null) {
            dualEncoder.enableVideoEncoderSurface(dualEnable);
        }
    }

    /**
     * The wrappers read onVideoEnocderSurfaceCallBack when an event arrives and tag it false for
     * main and true for dual. Only holders that exist now get a wrapper, so this needs to run
     * after init.
     */
    void setOnVideoEncoderCallBack(OnVideoEnocderSurfaceCallBack callBack) {
        onVideoEnocderSurfaceCallBack = callBack;

        VideoEncoderHolder mainEncoder = videoEncoderHolder;
        VideoEncoderHolder dualEncoder = dualVideoEncoderHolder;

        if (mainEncoder != null) {
            mainEncoder.setVideoEncoderCallBack(new VideoEncoder.VideoEncoderCallBack() {
                @Override
                public void notifySurfaceUpdated(String encodeFormat, Surface newSurface, boolean isDelete) {
                    if (onVideoEnocderSurfaceCallBack != null) {
                        if (isDelete) {
                            onVideoEnocderSurfaceCallBack.onSurfaceDestory(false, encodeFormat, newSurface);
                        } else {
                            onVideoEnocderSurfaceCallBack.onSurfaceCreated(false, encodeFormat, newSurface);
                        }
                    }
                }
            });
        }

        if (dualEncoder != null) {
            dualEncoder.setVideoEncoderCallBack(new VideoEncoder.VideoEncoderCallBack() {
                @Override
                public void notifySurfaceUpdated(String encodeFormat, Surface newSurface, boolean isDelete) {
                    if (onVideoEnocderSurfaceCallBack != null) {
                        if (isDelete) {
                            onVideoEnocderSurfaceCallBack.onSurfaceDestory(true, encodeFormat, newSurface);
                        } else {
                            onVideoEnocderSurfaceCallBack.onSurfaceCreated(true, encodeFormat, newSurface);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives encoder input surfaces as they are created or destroyed; isDual tells which holder
     * reported the event.
     */
    public interface OnVideoEnocderSurfaceCallBack {
        void onSurfaceCreated(boolean isDual, String encodeFormat, Surface surface);

        void onSurfaceDestory(boolean isDual, String encodeFormat, Surface surface);
    }
}
