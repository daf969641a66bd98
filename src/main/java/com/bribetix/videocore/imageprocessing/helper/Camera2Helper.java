/*
 * Runs a Camera2 preview for video capture. It picks a YUV_420_888 preview size close to the
 * configured video size, works out an encoder size and publishes it, then opens the camera on a
 * background HandlerThread and streams a repeating preview request into the surfaces callers
 * supply. All settings come from the shared MyVideoApi VideoConfig: camera id, target size, frame
 * rate and flash flag. calcPreviewSize should run first so mVideoSize is set, and surfaces must be
 * added before the camera opens, because onOpened reads mSurfaces for both the request targets and
 * the session outputs. Opening finishes asynchronously in Camera2HelperCallBack.onConfigured, and
 * a null mCameraCharacteristics tells late callbacks that releaseCamera has run.
 */
package com.bribetix.videocore.imageprocessing.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.bribetix.utils.PviewLog;
import com.bribetix.videocore.MyVideoApi;
import com.bribetix.videocore.MyVideoApiImpl;
import com.bribetix.videocore.VideoEncoder;
import com.bribetix.videocore.VideoSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Camera2Helper {

    private static final String TAG = Camera2Helper.class.getSimpleName();

    /**
     * Preview size chosen by calcPreviewSize. It stays null until that method succeeds, and it is
     * handed unchanged to onConfigured.
     */
    public VideoSize mVideoSize;
    private CameraDevice mCameraDevice;
    /**
     * Set by createCamera2 and cleared first by releaseCamera. The open and session callbacks read
     * null as "released" and stop.
     */
    private CameraCharacteristics mCameraCharacteristics;
    /**
     * Preview request builder shared by configCamera2, switchFlash and onConfigured; onConfigured
     * is the only place it is built.
     */
    private CaptureRequest.Builder mCaptureRequest;
    /**
     * Created on demand by createCamera2 and quit by releaseCamera. Every camera and session
     * callback runs on this thread through mBackgroundHandler.
     */
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    /**
     * Each surface here is both a request target and a session output. releaseCamera releases each
     * one and empties the list, so surfaces handed to addSurface end up released by this helper.
     */
    private List<Surface> mSurfaces = new ArrayList<>();
    private Camera2HelperCallBack mCamera2HelperCallBack;
    /**
     * Encoder size set by calOutSize and sent to MyVideoApiImpl.updateEncodeSize.
     */
    public int mOutWidth, mOutHeight;

    public void setmCamera2HelperCallBack(Camera2HelperCallBack mCamera2HelperCallBack) {
        this.mCamera2HelperCallBack = mCamera2HelperCallBack;
    }

    public void addSurface(Surface surface) {
        mSurfaces.add(surface);
    }

    /**
     * Returns null, leaving mVideoSize as it was, when the camera id, CameraManager, stream map or
     * YUV sizes are missing, or when camera access fails. The context must be an Activity, because
     * its requested orientation chooses between rotated and unrotated size matching.
     */
    public VideoSize calcPreviewSize(Context context) {
        MyVideoApi.VideoConfig videoConfig = MyVideoApi.getInstance().getVideoConfig();
        try {
            String mCamera2ID = videoConfig.getmCamera2ID();
            if (mCamera2ID == null) {
                PviewLog.lpe(TAG, "calcPreviewSize -> camera2 id null!");
                return null;
            }

            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager == null) {
                PviewLog.lpe(TAG, "calcPreviewSize -> CameraManager is null!");
                return null;
            }

            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(mCamera2ID);
            StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                PviewLog.lpe(TAG, "calcPreviewSize -> StreamConfigurationMap is null!");
                return null;
            }

            Size[] outputSizes = map.getOutputSizes(ImageFormat.YUV_420_888);
            if (outputSizes == null) {
                PviewLog.lpe(TAG, "calcPreviewSize -> outputSizes is null!");
                return null;
            }
            PviewLog.lp(TAG, "calcPreviewSize outputSizes -> " + Arrays.toString(outputSizes));

            Activity activity = (Activity) context;
            int requestedOrientation = activity.getRequestedOrientation();
            // Only an explicit SCREEN_ORIENTATION_LANDSCAPE selects rotation 0. Every other
            // requested orientation, including unspecified, uses rotation 90.
            int mPreviewRotation = 90;
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mPreviewRotation = 0;
            }

            PviewLog.lp(TAG, "calcPreviewSize screen orientation -> " + requestedOrientation);

            // outputSizes must hold at least one entry, since the matcher starts from index 0.
            mVideoSize = getCloselyPreSizeForCamera2(outputSizes, mPreviewRotation);

            // Must come after mVideoSize is assigned, because calOutSize reads it.
            calOutSize(context);

            PviewLog.lp(TAG, "finally preview size -> " + mVideoSize.mWidth + " | " + mVideoSize.mHeight);
            PviewLog.lp(TAG, "finally encode size -> " + mOutWidth + " | " + mOutHeight + " | " + mPreviewRotation);

            return mVideoSize;
        } catch (CameraAccessException e) {
            PviewLog.lpe(TAG, "calcPreviewSize -> CameraAccessException invoked! ");
            return null;
        }
    }

    /**
     * A true result only means openCamera was requested. The device opens later on the background
     * thread, and success ends in Camera2HelperCallBack.onConfigured.
     */
    public boolean createCamera2(Context context) {
        if (context == null) {
            PviewLog.lpe(TAG, "createCamera2 -> Context or SurfaceTexture is null!");
            return false;
        }

        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            PviewLog.lpe(TAG, "createCamera2 -> CameraManager is null!");
            return false;
        }

        try {
            if (cameraManager.getCameraIdList().length <= 0) {
                PviewLog.lpe(TAG, "createCamera2 -> camera num is zero!");
                return false;
            }

            MyVideoApi.VideoConfig videoConfig = MyVideoApi.getInstance().getVideoConfig();
            if (videoConfig == null) {
                PviewLog.lpe(TAG, "createCamera2 -> VideoConfig is null!");
                return false;
            }

            String mCamera2ID = videoConfig.getmCamera2ID();
            if (mCamera2ID == null) {
                PviewLog.lpe(TAG, "createCamera2 -> camera2 id null!");
                return false;
            }

            // The thread is reused across calls and is rebuilt only after releaseCamera has set
            // both fields to null.
            if (mBackgroundThread == null || mBackgroundHandler == null) {
                mBackgroundThread = new HandlerThread("Camera2Background");
                mBackgroundThread.start();
                mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
            }

            // Stored before the open, so onOpened has the characteristics and can also see a
            // release that happens in between as null.
            mCameraCharacteristics = cameraManager.getCameraCharacteristics(mCamera2ID);
            cameraManager.openCamera(mCamera2ID, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    try {
                        // releaseCamera may run before this callback arrives and clear
                        // mCameraCharacteristics, so the open is dropped and the camera closed
                        // in that case.
                        if (mCameraCharacteristics == null) {
                            PviewLog.lpe(TAG, "createCamera2::openCamera -> CameraCharacteristics is null!");
                            camera.close();
                            return;
                        }

                        mCameraDevice = camera;
                        mCaptureRequest = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        // Every surface added so far becomes a target, so each output receives
                        // each preview frame.
                        for (int index = 0; index < mSurfaces.size(); index++) {
                            Surface surface = mSurfaces.get(index);
                            mCaptureRequest.addTarget(surface);
                        }
                        // Settings go onto the builder now and take effect when onConfigured
                        // builds the request.
                        configCamera2();

                        mCameraDevice.createCaptureSession(mSurfaces, new CameraCaptureSession.StateCallback() {
                            @Override
                            public void onConfigured(CameraCaptureSession session) {
                                // A release between opening and configuration leaves the session
                                // without a repeating request and skips the callback.
                                if (mCameraCharacteristics == null) {
                                    PviewLog.lpe(TAG, "createCamera2::createCaptureSession -> CameraCharacteristics is null!");
                                    return;
                                }

                                CaptureRequest request = mCaptureRequest.build();
                                try {
                                    // No capture listener is passed, so frames only reach the
                                    // surfaces.
                                    session.setRepeatingRequest(request, null, mBackgroundHandler);
                                } catch (Exception e) {
                                    PviewLog.lpe(TAG, "createCamera2::createCaptureSession -> setRepeatingRequest failed! msg : " + e.getLocalizedMessage());
                                }

                                // Runs even when setRepeatingRequest threw. It passes mVideoSize,
                                // which is null if calcPreviewSize never succeeded.
                                if (mCamera2HelperCallBack != null) {
                                    mCamera2HelperCallBack.onConfigured(mVideoSize, mSurfaces);
                                }
                            }

                            @Override
                            public void onConfigureFailed(CameraCaptureSession session) {
                                PviewLog.lpe(TAG, "createCamera2::createCaptureSession -> onConfigureFailed!");
                            }
                        }, mBackgroundHandler);
                    } catch (Exception e) {
                        PviewLog.lpe(TAG, "createCamera2::openCamera -> CameraAccessException happend! msg : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    PviewLog.lpe(TAG, "createCamera2::openCamera -> onDisconnected happend!");
                    // Runs on mBackgroundThread, so releaseCamera asks that thread to quit but
                    // skips joining it.
                    releaseCamera();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    PviewLog.lpe(TAG, "createCamera2::openCamera -> onError happend! error : " + error);
                    releaseCamera();
                }
            }, mBackgroundHandler);
            return true;
        } catch (Exception e) {
            PviewLog.lpe(TAG, "createCamera2 -> CameraAccessException happend! msg : " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Needs mCaptureRequest and mCameraCharacteristics to be set, which onOpened guarantees before
     * calling.
     */
    private void configCamera2() {
        boolean setFpsRangeFlag = false;
        MyVideoApi.VideoConfig videoConfig = MyVideoApi.getInstance().getVideoConfig();

        // Prefer a fixed range equal to the target frame rate, otherwise any range containing it
        Range<Integer>[] fpsRanges = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        PviewLog.lp(TAG, "fps ranges : " + Arrays.toString(fpsRanges));
        if (fpsRanges != null) {
            for (Range<Integer> range : fpsRanges) {
                if (range.getLower() == videoConfig.videoFrameRate && range.getUpper() == videoConfig.videoFrameRate) {
                    Range<Integer> finalFpsRange = Range.create(range.getLower(), range.getUpper());
                    PviewLog.lp(TAG, "finally set fps ranges : " + finalFpsRange);
                    mCaptureRequest.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, finalFpsRange);
                    setFpsRangeFlag = true;
                    break;
                }
            }

            // Example with a target of 30: ranges [15,30],[30,30] give [30,30] in the first pass.
            // Ranges [15,30],[7,30] give [15,30] here, the first match in device order. If no
            // range contains 30, the template's default range stays.
            if (!setFpsRangeFlag) {
                for (Range<Integer> range : fpsRanges) {
                    if (range.contains(videoConfig.videoFrameRate)) {
                        Range<Integer> finalFpsRange = Range.create(range.getLower(), range.getUpper());
                        mCaptureRequest.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, finalFpsRange);
                        PviewLog.lp(TAG, "finally set fps ranges : " + range.toString());
                        break;
                    }
                }
            }
        }

        // Flash is controlled through the AE mode: always-flash when the device has a flash and
        // openflash is set, otherwise plain auto-exposure.
        Boolean supportFlash = mCameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (supportFlash != null && supportFlash) {
            if (videoConfig.openflash) {
                mCaptureRequest.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
            } else {
                mCaptureRequest.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            }
        } else {
            mCaptureRequest.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            PviewLog.lpe(TAG, "createCamera2::createCaptureSession -> not support flash!");
        }

        // AUTO focus is set only if the device lists it; otherwise the preview template's focus
        // mode stays.
        int[] afModes = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (afModes != null) {
            for (int mode : afModes) {
                if (CaptureRequest.CONTROL_AF_MODE_AUTO == mode) {
                    mCaptureRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                    break;
                }
            }
        }
    }


    /**
     * Safe to call more than once, because each field is null-checked and then cleared. The camera
     * is closed before the surfaces and the thread go away. The characteristics are cleared
     * first, so an open callback still run by the thread as it quits closes its camera.
     */
    public void releaseCamera() {
        try {
            PviewLog.lp(TAG, "releaseCamera invoked! mCameraDevice : " + mCameraDevice);
            mCameraCharacteristics = null;
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }

            if (mSurfaces != null) {
                for (Surface surface : mSurfaces) {
                    surface.release();
                }
                // Emptied so that a later createCamera2 needs new addSurface calls and never
                // targets released surfaces.
                mSurfaces.clear();
            }

            if (mBackgroundThread != null) {
                mBackgroundThread.quitSafely();
                // A thread cannot wait for itself to end
                if (Thread.currentThread() != mBackgroundThread) {
                    try {
                        mBackgroundThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mBackgroundThread = null;
            }

            if (mBackgroundHandler != null) {
                // Drops any messages still queued after the thread was told to quit.
                mBackgroundHandler.removeCallbacksAndMessages(null);
                mBackgroundHandler = null;
            }

            mCaptureRequest = null;
        } catch (Exception e) {
            PviewLog.lpe(TAG, "releaseCamera invoked! Exception : " + e.getLocalizedMessage());
        }
    }

    /**
     * Changes only the AE mode on the builder. Returns false when there is no builder (before
     * onOpened or after release) or when the device reports no flash. The new mode reaches the
     * camera only when onConfigured next builds the request.
     */
    public boolean switchFlash(boolean open) {
        if (mCaptureRequest == null) {
            return false;
        }

        Boolean supportFlash = mCameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (supportFlash != null && supportFlash) {
            if (open) {
                mCaptureRequest.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
            } else {
                mCaptureRequest.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            }

            return true;
        } else {
            PviewLog.lpe(TAG, "switchFlash -> not support flash!");
            return false;
        }
    }


    /**
     * Scores each size by adding up the distances of its two sides from the target and keeps the
     * lowest score; a later size must score strictly lower to replace an earlier one. With
     * rotation 90, a size's width is compared to videoHeight and its height to videoWidth, so a
     * landscape sensor size can match a portrait target.
     */
    private VideoSize getCloselyPreSizeForCamera2(Size[] supportedPreviewSizes, int mPreviewRotation) {
        MyVideoApi.VideoConfig videoConfig = MyVideoApi.getInstance().getVideoConfig();
        int x_distance;
        int y_distance;
        int targetWidth = videoConfig.videoWidth;
        int targetHeight = videoConfig.videoHeight;

        PviewLog.lp(TAG, "getCloselyPreSizeForCamera2 Src width : " + targetWidth + " | height : " + targetHeight);

        Size minPreSize = supportedPreviewSizes[0];

        // Example, rotation 90, videoWidth 720, videoHeight 1280: size 1280x720 scores 0. Example,
        // rotation 0, target 640x480, sizes 1920x1080, 1280x720, 640x480: scores are 1880, 880 and
        // 0, so 640x480 wins.
        if (mPreviewRotation == 90) {
            int minDistance = vectorDis(minPreSize.getWidth(), targetHeight)
                    + vectorDis(minPreSize.getHeight(), targetWidth);
            for (Size size : supportedPreviewSizes) {
                PviewLog.lp("getCloselyPreSizeForCamera2", "preSizeList size : "
                        + size.getWidth() + " | "
                        + size.getHeight());
                x_distance = vectorDis(size.getWidth(), targetHeight);
                y_distance = vectorDis(size.getHeight(), targetWidth);
                // Portrait-shaped sizes get one extra point so they lose ties to landscape ones.
                // The first entry's starting score does not include this point.
                if (size.getWidth() < size.getHeight()) {
                    x_distance++;
                }
                if (x_distance + y_distance < minDistance) {
                    minPreSize = size;
                    minDistance = x_distance + y_distance;
                }
            }
        } else {
            int minDistance = vectorDis(minPreSize.getWidth(), targetWidth)
                    + vectorDis(minPreSize.getHeight(), targetHeight);

            for (Size size : supportedPreviewSizes) {
                PviewLog.lp("getCloselyPreSizeForCamera2", "preSizeList size : "
                        + size.getWidth() + " | "
                        + size.getHeight());
                x_distance = vectorDis(size.getWidth(), targetWidth);
                y_distance = vectorDis(size.getHeight(), targetHeight);
                if (size.getWidth() < size.getHeight()) {
                    x_distance++;
                }
                if (x_distance + y_distance < minDistance) {
                    minPreSize = size;
                    minDistance = x_distance + y_distance;
                }
            }
        }
        return new VideoSize(minPreSize.getWidth(), minPreSize.getHeight());
    }

    /**
     * Caps each side of the configured video size by the matching preview side, swapping the
     * preview's sides when rotation is 90, then aligns the result and pushes it to
     * MyVideoApiImpl.updateEncodeSize. It requires mVideoSize to be set, an Activity context, and
     * MyVideoApi.getInstance() to be a MyVideoApiImpl.
     */
    public void calOutSize(Context context) {
        Activity activity = (Activity) context;
        int requestedOrientation = activity.getRequestedOrientation();
        int mPreviewRotation = 90;
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mPreviewRotation = 0;
        }

        MyVideoApi.VideoConfig videoConfig = MyVideoApi.getInstance().getVideoConfig();

        int outPutWidth = videoConfig.videoWidth;
        int outPutHeight = videoConfig.videoHeight;

        // Example with preview 1280x720: config 720x1280 gives 720x1280 directly. Config 480x640
        // gives min(720,480)=480 wide and min(1280,640)=640 high.
        if (mPreviewRotation == 90) {
            int tempWidth = Math.min(mVideoSize.mWidth, outPutHeight);
            int tempHeight = Math.min(mVideoSize.mHeight, outPutWidth);
            if (outPutWidth == mVideoSize.mHeight && outPutHeight == mVideoSize.mWidth) {
                mOutWidth = mVideoSize.mHeight;
                mOutHeight = mVideoSize.mWidth;
            } else {
                mOutWidth = tempHeight;
                mOutHeight = tempWidth;
            }

        } else {
            int tempWidth = Math.min(mVideoSize.mWidth, outPutWidth);
            int tempHeight = Math.min(mVideoSize.mHeight, outPutHeight);
            if (outPutWidth == mVideoSize.mWidth && outPutHeight == mVideoSize.mHeight) {
                mOutWidth = mVideoSize.mWidth;
                mOutHeight = mVideoSize.mHeight;
            } else {
                mOutWidth = tempWidth;
                mOutHeight = tempHeight;
            }

        }

        // Encoder size alignment: 16 by default, 32 on MTK
        int mOutWidthBoundary = 16;
        int mOutHeightBoundary = 16;

        if (VideoEncoder.isMtk()) {
            mOutWidthBoundary = 32;
            mOutHeightBoundary = 32;
        }

        int mWidthYu = mOutWidth % mOutWidthBoundary;
        int mHeightYu = mOutHeight % mOutHeightBoundary;
        // Alignment rounds down and applies only when both sides are at least 240. For example,
        // 540x960 becomes 528x960 with 16 and 512x960 with 32, while 176x144 is left unchanged.
        if (mOutWidth >= 240 && mOutHeight >= 240) {
            if (mWidthYu != 0) {
                mOutWidth = mOutWidth - mWidthYu;
            }
            if (mHeightYu != 0) {
                mOutHeight = mOutHeight - mHeightYu;
            }
        }

        PviewLog.d(TAG, "Update Video Encoder Size : " + mOutWidth + " * " + mOutHeight);
        ((MyVideoApiImpl) MyVideoApi.getInstance()).updateEncodeSize(mOutWidth, mOutHeight);
    }

    // Sizes smaller than the target get a large penalty
    private int vectorDis(int side, int expect) {
        // Any shortfall costs 0x10000 however small it is, so one short side outweighs any surplus
        // below that amount. A side at or above the target costs only its excess.
        if (side < expect) return 0x10000;
        return side - expect;
    }

    /**
     * Invoked on the background thread after the session is configured and the repeating request
     * has been attempted.
     */
    public interface Camera2HelperCallBack {
        void onConfigured(VideoSize mVideoSize, List<Surface> mSurfaces);
    }

}
