/*
 * Base for Camera1 helpers. Subclasses implement opening, releasing and preview-size choice, while
 * the shared methods pick the nearest preview size, the nearest fps range and the encoder output
 * size. calcVideoEncodeSize also stores its result in the shared MyVideoApiImpl, which is what
 * getEncodeWidth and getEncodeHeight return.
 */
package com.bribetix.videocore.imageprocessing.helper;

import android.hardware.Camera;

import com.bribetix.videocore.MyVideoApi;
import com.bribetix.videocore.MyVideoApiImpl;
import com.bribetix.videocore.VideoEncoder;

import java.util.List;

/**
 * Camera1 相机功能：子类负责打开、释放相机和选预览尺寸，这里给出尺寸、帧率和编码尺寸的计算
 */
public abstract class BaseCameraFuncInter {

    public abstract Camera createCamera(int mCamId);

    public abstract void releaseCamera(Camera mCamera);

    public abstract Camera openCamera(CameraParams params);

    public abstract CameraPreSize getCloselyPreSize(CameraPreviewConfig config);

    /**
     * 选不小于期望尺寸且最接近的预览尺寸。预览尺寸是横向的，竖屏的期望宽高先换成横向再比
     */
    protected CameraPreSize findCloselyPreSize(int expectWidth, int expectHeight, List<CameraPreSize> sizes) {
        int longSide = Math.max(expectWidth, expectHeight);
        int shortSide = Math.min(expectWidth, expectHeight);
        // sizes must not be empty, since get(0) throws otherwise. On equal scores the earlier size
        // is kept.
        CameraPreSize closest = sizes.get(0);
        int minDis = Integer.MAX_VALUE;
        for (CameraPreSize size : sizes) {
            // For 360x640, 1280x720 scores 640+360 = 1000, 640x480 scores 0+120 = 120 and wins,
            // and 320x240 takes two penalties.
            int dis = sideDis(size.width, longSide) + sideDis(size.height, shortSide);
            if (dis < minDis) {
                closest = size;
                minDis = dis;
            }
        }
        return closest;
    }

    // 比期望小的边罚一个大数
    private int sideDis(int side, int expect) {
        // 65536 per short side means that when no size fits, the one with fewer short sides scores
        // lowest.
        if (side < expect) return 0x10000;
        return side - expect;
    }

    /**
     * Camera1 的帧率范围以 帧数*1000 计。先找固定在目标帧率的范围，再找包含它的，都没有时取上限最接近的
     */
    protected int[] findClosestFpsRange(int fps, List<int[]> ranges) {
        // fps 15 becomes 15000. ranges must not be empty.
        int target = fps * 1000;
        for (int[] range : ranges) {
            if (range[0] == target && range[1] == target) return range;
        }
        int[] closest = ranges.get(0);
        for (int[] range : ranges) {
            // Ranges are checked in list order, so the first one containing the target wins even
            // if a later one is narrower.
            if (range[0] <= target && target <= range[1]) return range;
            if (Math.abs(range[1] - target) < Math.abs(closest[1] - target)) closest = range;
        }
        return closest;
    }

    /**
     * 编码尺寸 {宽, 高}：与 Camera2Helper.calOutSize 相同，不超过预览尺寸（旋转 90 时预览宽高对调），
     * 两边都不小于 240 时按 16（MTK 为 32）向下对齐
     */
    public int[] calcVideoEncodeSize(int width, int height, int preWidth, int preHeight, int rotate) {
        int outWidth;
        int outHeight;
        // Only exactly 90 swaps the preview sides; 0, 180, 270 and any other value compare width
        // with preWidth.
        if (rotate == 90) {
            outWidth = Math.min(preHeight, width);
            outHeight = Math.min(preWidth, height);
        } else {
            outWidth = Math.min(preWidth, width);
            outHeight = Math.min(preHeight, height);
        }
        int base = VideoEncoder.isMtk() ? 32 : 16;
        // Alignment is skipped when either side is below 240. For 360x640 on a 1280x720 preview at
        // rotate 90, both bases give 352x640.
        if (outWidth >= 240 && outHeight >= 240) {
            outWidth -= outWidth % base;
            outHeight -= outHeight % base;
        }
        ((MyVideoApiImpl) MyVideoApi.getInstance()).updateEncodeSize(outWidth, outHeight);
        return new int[]{outWidth, outHeight};
    }

    /**
     * 打开相机的参数
     */
    public static class CameraParams {
        public int mId;
        public int mWidth;
        public int mHeight;
        public int mFps;
        public int mRotate;
        public boolean mOpenFlash;
    }

    /**
     * 从支持的预览尺寸里选尺寸的条件
     */
    public static class CameraPreviewConfig {
        public List<Camera.Size> cameraSupPreviewSizes;
        public int expectWidth;
        public int expectHeight;
    }
}
