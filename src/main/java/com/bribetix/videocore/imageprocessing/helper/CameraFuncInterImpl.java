/*
 * Implements the BaseCameraFuncInter camera operations with the legacy android.hardware.Camera
 * API. openCamera opens a camera by id and, from a CameraParams, sets flash, focus, white balance,
 * scene mode, NV21 preview format, preview size, fps range and display orientation. The parameters
 * are committed with one setParameters call. Both openCamera and getCloselyPreSize convert
 * Camera.Size lists into CameraPreSize lists and pass them to the inherited findCloselyPreSize.
 */
package com.bribetix.videocore.imageprocessing.helper;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.bribetix.utils.PviewLog;

import java.util.ArrayList;
import java.util.List;

public class CameraFuncInterImpl extends BaseCameraFuncInter {

    private static final String TAG = CameraFuncInterImpl.class.getSimpleName();

    private void logD(String tag, String content) {
        PviewLog.lp(tag, content);
    }

    private void logE(String tag, String content) {
        PviewLog.lpe(tag, content);
    }

    @Override
    public Camera createCamera(int mCamId) {
        Camera mCamera;
        try {
            // Camera.open throws when the camera cannot be opened. Here that becomes a null
            // return, which openCamera passes on to its caller.
            mCamera = Camera.open(mCamId);
        } catch (Exception e) {
            logE(TAG, "crateCamera -> Create camera instance failed, get exception : " + e.getLocalizedMessage());
            return null;
        }
        return mCamera;
    }

    @Override
    public void releaseCamera(Camera mCamera) {
        try {
            if (mCamera != null) {
                // The preview callback is cleared before stopping, so no frame is delivered during
                // teardown. Any exception along the way is logged and swallowed.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            }
        } catch (Exception e) {
            logE(TAG, "releaseCamera invoked! Exception : " + e.getLocalizedMessage());
        }
    }

    @Override
    public Camera openCamera(CameraParams params) {
        Camera mCamera = createCamera(params.mId);
        if (mCamera == null) {
            logE(TAG, "openCamera -> open camera failed, get null!");
            return null;
        }

        Camera.Parameters mCameraParam = mCamera.getParameters();
        if (mCameraParam == null) {
            logE(TAG, "openCamera -> getParameters failed, null!");
            return null;
        }

        // Flash stays off on the front camera. A camera without flash lists no flash modes and
        // gets none, and torch is set only when listed, because setParameters rejects unsupported
        // values.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(params.mId, info);
        List<String> supportedFlashModes = mCameraParam.getSupportedFlashModes();
        if (supportedFlashModes != null) {
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                if (params.mOpenFlash && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    mCameraParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }
        }

        List<String> supportedFocusModes = mCameraParam.getSupportedFocusModes();
        // Continuous-video focus is set only when listed; otherwise the driver's default focus
        // mode stays.
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            mCameraParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        mCameraParam.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

        List<String> supportedSceneModes = mCameraParam.getSupportedSceneModes();
        if (supportedSceneModes != null && supportedSceneModes.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
            mCameraParam.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }

        mCameraParam.setPreviewFormat(ImageFormat.NV21);

        // Picks the supported preview size nearest to params.mWidth by params.mHeight.
        CameraPreSize mPreviewSize = findCloselyPreSize(params.mWidth, params.mHeight, getSupportedPreviewSizes(mCameraParam.getSupportedPreviewSizes()));
        mCameraParam.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

        int[] mPreviewfps = findClosestFpsRange(params.mFps, mCameraParam.getSupportedPreviewFpsRange());
        // The first two entries of the returned array are used as the minimum and maximum of the
        // preview fps range.
        mCameraParam.setPreviewFpsRange(mPreviewfps[0], mPreviewfps[1]);
        mCamera.setDisplayOrientation(params.mRotate);
        // None of the parameter changes above reach the driver until this call. Orientation was
        // applied separately, directly on the camera.
        mCamera.setParameters(mCameraParam);

        logD(TAG, "openCamera -> set params list  mPreviewRotation : " + params.mRotate
                + " | set preview size : " + mPreviewSize.width + " * " + mPreviewSize.height);

        return mCamera;
    }

    @Override
    public CameraPreSize getCloselyPreSize(CameraPreviewConfig config) {
        List<Camera.Size> mSizeList = config.cameraSupPreviewSizes;
        List<CameraPreSize> mSizes = new ArrayList<>();
        for (Camera.Size size : mSizeList) {
            mSizes.add(new CameraPreSize(size.width, size.height));
        }

        // Same conversion as getSupportedPreviewSizes, but it takes sizes and target from a
        // CameraPreviewConfig instead of a live Camera.Parameters.
        return findCloselyPreSize(config.expectWidth, config.expectHeight, mSizes);
    }

    private List<CameraPreSize> getSupportedPreviewSizes(List<Camera.Size> mSizeList) {
        List<CameraPreSize> mSizes = new ArrayList<>();
        for (Camera.Size size : mSizeList) {
            mSizes.add(new CameraPreSize(size.width, size.height));
        }

        return mSizes;
    }
}
