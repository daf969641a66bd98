/*
 * Runs one H.264 MediaCodec encoder configured from a VideoEncoderParams. open builds the format,
 * creates and starts the codec, starts a drain thread for it and, in surface mode, announces the
 * input Surface; release undoes those steps. Any change that must reach the codec's configuration
 * is applied as a full release followed by open. Every public method is synchronized on the
 * instance, so frame input and reconfiguration never overlap. The drain thread takes no lock and
 * is stopped only through the volatile mDraining flag.
 */
package com.bribetix.videocore;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.bribetix.utils.PviewLog;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

/**
 * H.264 编码器（MediaCodec）。surface 模式下编码器给出输入 Surface，经回调交给绘制方；否则由
 * onGetRgbaFrame 送入 RGBA 帧，裁剪缩放成 NV12 后编码。
 * 编码输出在自己的线程里取出，取出后即释放
 */
public class VideoEncoder {

    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Timeout in microseconds for both input and output dequeues. 10000 µs is 10 ms, which also
     * bounds how long the drain loop takes to see mDraining turn false.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * Rewritten by setDualEncoder. The drain thread is named from its value at open time, so call
     * setDualEncoder before start if the thread name should carry the suffix.
     */
    private String TAG = VideoEncoder.class.getSimpleName();

    /**
     * Read only in createCodec, so a change takes effect at the next open.
     */
    private boolean mEnableSoftEncoder;
    private boolean mEnableSurfaceEncode;
    private VideoEncoderCallBack mVideoEncoderCallBack;
    private VideoEncoderParams mParams;

    private MediaCodec mCodec;
    private Surface mInputSurface;
    private Thread mDrainThread;
    /**
     * Written under the instance lock and read by the drain thread without it; volatile so the
     * loop sees release clear it.
     */
    private volatile boolean mDraining;

    /**
     * MTK 平台的编码器要求宽高按 32 对齐，其他按 16
     */
    public static boolean isMtk() {
        return Build.HARDWARE.toLowerCase(Locale.US).startsWith("mt");
    }

    public synchronized void setEnableSoftEncoder(boolean enable) {
        mEnableSoftEncoder = enable;
    }

    public synchronized void setDualEncoder(boolean dual) {
        TAG = VideoEncoder.class.getSimpleName() + (dual ? "|DUAL" : "|MAIN");
    }

    public synchronized void setmVideoEncoderCallBack(VideoEncoderCallBack callBack) {
        mVideoEncoderCallBack = callBack;
    }

    /**
     * 下次 start 时生效
     */
    public synchronized void setmEnableSurfaceEncode(boolean enable) {
        mEnableSurfaceEncode = enable;
    }

    /**
     * 编码中换参数会重建编码器：先报旧 Surface 删除，再报新 Surface
     */
    public synchronized void setResolution(VideoEncoderParams params) {
        // The object is kept by reference, and changeEncParam and setBitrateMode later write into
        // it, so the caller's instance changes too.
        mParams = params;
        if (mCodec != null) {
            release();
            open();
        }
    }

    public synchronized void start() {
        // Does nothing when already running or when no params have been supplied, because open
        // reads mParams.
        if (mCodec != null || mParams == null) return;
        open();
    }

    /**
     * 没有 start 过也可以调用
     */
    public synchronized void stop() {
        release();
    }

    /**
     * 码率立即生效，帧率在下次配置编码器时生效
     */
    public synchronized void changeEncParam(int bitrate, int fps) {
        if (mParams == null) return;
        mParams.bitrate = bitrate;
        mParams.fps = fps;
        // A running codec gets the new bitrate at once. With no codec, the value only waits in
        // mParams for the next open.
        if (mCodec != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
            mCodec.setParameters(bundle);
        }
    }

    public synchronized void requestKeyFrame() {
        if (mCodec != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            mCodec.setParameters(bundle);
        }
    }

    /**
     * 码率模式只能在配置时设置，编码中会重建编码器
     */
    public synchronized void setBitrateMode(int bitrateMode) {
        // An unchanged mode returns early, so no rebuild happens.
        if (mParams == null || mParams.bitrateMode == bitrateMode) return;
        mParams.bitrateMode = bitrateMode;
        if (mCodec != null) {
            release();
            open();
        }
    }

    /**
     * ts 为毫秒。编码器没有空闲输入时丢弃这一帧
     */
    public synchronized void onGetRgbaFrame(byte[] rgba, int width, int height, long ts) {
        // In surface mode, frames reach the codec through its input Surface, so RGBA frames are
        // ignored.
        if (mCodec == null || mEnableSurfaceEncode) return;
        try {
            int index = mCodec.dequeueInputBuffer(TIMEOUT_US);
            // A negative index means no input buffer freed up within 10 ms. Returning before the
            // conversion means a dropped frame costs no NV12 pass.
            if (index < 0) return;
            byte[] nv12 = rgbaToNv12(rgba, width, height, mParams);
            ByteBuffer input = mCodec.getInputBuffer(index);
            input.clear();
            // If the converted frame is larger than the codec's buffer, put throws; the catch
            // below logs it and the frame is lost.
            input.put(nv12);
            // Milliseconds become the microseconds MediaCodec expects: a ts of 40 becomes 40000.
            mCodec.queueInputBuffer(index, 0, nv12.length, ts * 1000, 0);
        } catch (Exception e) {
            PviewLog.lpe(TAG, "onGetRgbaFrame failed! " + e.getLocalizedMessage());
        }
    }

    private void open() {
        VideoEncoderParams p = mParams;
        MediaFormat format = MediaFormat.createVideoFormat(MIME, p.outWidth, p.outHeight);
        // Surface mode needs the surface color format because createInputSurface is used below.
        // Otherwise the codec expects NV12, which is what rgbaToNv12 produces.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mEnableSurfaceEncode
                ? MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, p.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, p.fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, p.keyFrameInterval);
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, p.bitrateMode);
        try {
            mCodec = createCodec();
            mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            if (mEnableSurfaceEncode) {
                // createInputSurface is only allowed between configure and start, hence its place
                // here.
                mInputSurface = mCodec.createInputSurface();
            }
            mCodec.start();
        } catch (Exception e) {
            PviewLog.lpe(TAG, "open encoder failed! " + p + " | " + e.getLocalizedMessage());
            release();
            return;
        }
        PviewLog.d(TAG, "encoder started! " + p);

        // The thread keeps its own reference and drains this codec even if mCodec is later
        // replaced. release joins the thread before that codec is stopped.
        final MediaCodec codec = mCodec;
        mDraining = true;
        mDrainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drain(codec);
            }
        }, TAG);
        mDrainThread.start();

        // Listeners hear about the Surface only after the codec is started and draining.
        if (mInputSurface != null && mVideoEncoderCallBack != null) {
            mVideoEncoderCallBack.notifySurfaceUpdated(MIME, mInputSurface, false);
        }
    }

    /**
     * 先报 Surface 删除，再停取输出、释放编码器和 Surface
     */
    private void release() {
        // Deletion is announced while the Surface is still valid, so the drawer can stop rendering
        // into it before it is released below.
        if (mInputSurface != null && mVideoEncoderCallBack != null) {
            mVideoEncoderCallBack.notifySurfaceUpdated(MIME, mInputSurface, true);
        }
        mDraining = false;
        if (mDrainThread != null) {
            try {
                // Joining here makes sure no dequeueOutputBuffer call is still running on the
                // codec about to be stopped. The loop exits within one 10 ms timeout.
                mDrainThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mDrainThread = null;
        }
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (Exception ignored) {
                // 没有 start 成功的编码器不能 stop
            }
            mCodec.release();
            mCodec = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
    }

    private void drain(MediaCodec codec) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (mDraining) {
                // Output is dequeued only to log its size, flags and timestamp. Negative indexes
                // (timeouts, format or buffer changes) are skipped.
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    PviewLog.fd(TAG, "encoded size : " + info.size + " | flags : " + info.flags + " | pts : " + info.presentationTimeUs);
                    codec.releaseOutputBuffer(index, false);
                }
            }
        } catch (IllegalStateException e) {
            PviewLog.lpe(TAG, "drain stopped! " + e.getLocalizedMessage());
        }
    }

    /**
     * 软编码时用系统自带的软件编码器，找不到时与硬编码一样按类型创建
     */
    private MediaCodec createCodec() throws java.io.IOException {
        if (mEnableSoftEncoder) {
            // The first encoder in list order that has one of the platform software name prefixes
            // and supports AVC wins.
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                String name = info.getName();
                if (info.isEncoder() && (name.startsWith("OMX.google.") || name.startsWith("c2.android."))
                        && Arrays.asList(info.getSupportedTypes()).contains(MIME)) {
                    return MediaCodec.createByCodecName(name);
                }
            }
        }
        // This is the hardware path and also the fallback when no software encoder matched. An
        // IOException reaches open's catch.
        return MediaCodec.createEncoderByType(MIME);
    }

    /**
     * 按参数裁剪 RGBA 帧，最近邻缩放到输出尺寸，转成 NV12
     */
    static byte[] rgbaToNv12(byte[] rgba, int width, int height, VideoEncoderParams p) {
        int outW = p.outWidth;
        int outH = p.outHeight;
        // A Y plane of outW*outH bytes is followed by interleaved UV at quarter resolution:
        // 360x640 gives 230400 + 115200 = 345600 bytes.
        byte[] nv12 = new byte[outW * outH * 3 / 2];
        for (int y = 0; y < outH; y++) {
            // Nearest-neighbour row mapping, clamped to the last source row. With cropY 0,
            // cropHeight 720 and outH 640, y 639 reads row 639*720/640 = 718.
            int srcY = Math.min(height - 1, p.cropY + y * p.cropHeight / outH);
            for (int x = 0; x < outW; x++) {
                int srcX = Math.min(width - 1, p.cropX + x * p.cropWidth / outW);
                // Four bytes per source pixel; the alpha byte at i+3 is never read.
                int i = (srcY * width + srcX) * 4;
                int r = rgba[i] & 0xff;
                int g = rgba[i + 1] & 0xff;
                int b = rgba[i + 2] & 0xff;
                // Fixed-point coefficients are scaled by 256, with +128 rounding before the shift
                // and a +16 offset after it. White gives (220*255+128)>>8 = 219, plus 16 = 235.
                nv12[y * outW + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is sampled once per 2x2 block, from its top-left pixel. U goes at j and V
                // at j+1, in the UV row shared by output rows y and y+1.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int j = outW * outH + (y / 2) * outW + x;
                    nv12[j] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    nv12[j + 1] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv12;
    }

    /**
     * 源尺寸、裁剪区域、输出尺寸，码率（bps）、帧率、关键帧间隔（秒）和码率模式
     */
    public static class VideoEncoderParams {
        public int srcWidth;
        public int srcHeight;
        public int cropX;
        public int cropY;
        public int cropWidth;
        public int cropHeight;
        public int outWidth;
        public int outHeight;
        public int bitrate;
        public int fps;
        public int keyFrameInterval;
        public int bitrateMode;

        public VideoEncoderParams(int srcWidth, int srcHeight, int cropX, int cropY, int cropWidth, int cropHeight,
                                  int outWidth, int outHeight, int bitrate, int fps, int keyFrameInterval, int bitrateMode) {
            this.srcWidth = srcWidth;
            this.srcHeight = srcHeight;
            this.cropX = cropX;
            this.cropY = cropY;
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            this.outWidth = outWidth;
            this.outHeight = outHeight;
            this.bitrate = bitrate;
            this.fps = fps;
            this.keyFrameInterval = keyFrameInterval;
            this.bitrateMode = bitrateMode;
        }

        @Override
        public String toString() {
            return "src " + srcWidth + "*" + srcHeight + " | crop " + cropX + "," + cropY + " " + cropWidth + "*" + cropHeight
                    + " | out " + outWidth + "*" + outHeight + " | bitrate " + bitrate + " | fps " + fps
                    + " | gop " + keyFrameInterval + " | mode " + bitrateMode;
        }
    }

    /**
     * 输入 Surface 建好（isDelete 为 false）或将要释放（true）
     */
    public interface VideoEncoderCallBack {
        /**
         * Called from open and release, so on the thread that called start, stop, setResolution or
         * setBitrateMode, with the encoder's lock held.
         */
        void notifySurfaceUpdated(String encodeFormat, Surface surface, boolean isDelete);
    }
}
