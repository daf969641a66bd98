package com.bribetix.videocore;

import java.nio.ByteBuffer;

/**
 * 本地 RGBA 采集视图，这里只有它交给编码器的一帧数据
 */
public class LocaSurfaceView {

    /**
     * 一帧 RGBA 数据（堆内 ByteBuffer）和它的时间戳（毫秒）
     */
    public static class CapFrameObj {
        public ByteBuffer buffer;
        /**
         * In milliseconds, the same unit VideoEncoder.onGetRgbaFrame takes.
         */
        public long ts;
    }
}
