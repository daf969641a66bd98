/*
 * Checks that opening a camera through CameraFuncInterImpl picks the preview size and preview fps
 * range closest to the requested ones. It also checks that the display is turned by the requested
 * rotation, that the video encode size follows from the preview size, and that release marks the
 * camera released. The test runs twice: once at 15 fps, which has an exact fixed range, and once
 * at 25 fps, which has none.
 */
package com.bribetix.videocore.imageprocessing.helper;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraFuncInterImplTest {

    /**
     * Camera.Parameters fills the two-element array as {min, max}, in frames per second times
     * 1000.
     */
    private static int[] previewFpsRange(Camera camera) {
        int[] range = new int[2];
        camera.getParameters().getPreviewFpsRange(range);
        return range;
    }

    @Test
    public void camera1OpensAtTheClosestPreviewSizeAndFpsRange() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera id 1 as front-facing with Robolectric's camera shadow so that
        // openCamera can find the id set in params.mId.
        ShadowCamera.addCameraInfo(1, info);
        CameraFuncInterImpl impl = new CameraFuncInterImpl();
        BaseCameraFuncInter.CameraParams params = new BaseCameraFuncInter.CameraParams();
        params.mId = 1;
        params.mWidth = 360;
        params.mHeight = 640;
        params.mFps = 15;
        params.mRotate = 90;

        // 预览尺寸 320x240、640x480，帧率范围 15-15、10-30
        Camera camera = impl.openCamera(params);
        Camera.Size size = camera.getParameters().getPreviewSize();
        assertEquals(640, size.width);
        assertEquals(480, size.height);
        // 15 fps requested becomes {15000, 15000}, because the API scales frame rates by 1000.
        assertArrayEquals(new int[]{15000, 15000}, previewFpsRange(camera));
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // The assertion fixes the encode size for a 360x640 request on a 640x480 preview turned 90
        // degrees: {352, 640}, not the requested 360 width.
        assertArrayEquals(new int[]{352, 640}, impl.calcVideoEncodeSize(360, 640, 640, 480, 90));
        impl.releaseCamera(camera);
        assertTrue(shadowOf(camera).isReleased());

        // 没有固定在 25 帧的范围，取包含它的
        params.mFps = 25;
        // The same params object is reused with only mFps changed, so size and rotation stay as
        // before.
        camera = impl.openCamera(params);
        assertArrayEquals(new int[]{10000, 30000}, previewFpsRange(camera));
        impl.releaseCamera(camera);
    }
}
