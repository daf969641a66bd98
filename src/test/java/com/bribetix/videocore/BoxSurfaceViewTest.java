package com.bribetix.videocore;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaFormat;
import android.util.Range;
import android.view.SurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInRule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoxSurfaceViewTest {
    private final List<MediaFormat> configured = new ArrayList<>();
    private Activity activity;
    private BoxSurfaceView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyVideoApi.getInstance().setVideoConfig(new MyVideoApi.VideoConfig());
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
                    }

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
                        synchronized (configured) {
                            configured.add(format);
                        }
                    }
                }));
        addCamera("1", 1920, 1080, 1280, 720, 640, 480, 320, 240);
    }

    @After
    public void tearDown() {
        if (view != null) view.clearResource();
    }

    /** 相机 id 和它的输出尺寸（YUV 和 SurfaceTexture 用的实现定义格式） */
    private void addCamera(String id, int... sizes) {
        int n = sizes.length / 2;
        StreamConfiguration[] configs = new StreamConfiguration[2 * n];
        StreamConfigurationDuration[] durations = new StreamConfigurationDuration[2 * n];
        for (int i = 0; i < 2 * n; i++) {
            int format = i < n ? ImageFormat.YUV_420_888 : ImageFormat.PRIVATE;
            int w = sizes[2 * (i % n)];
            int h = sizes[2 * (i % n) + 1];
            configs[i] = new StreamConfiguration(format, w, h, false);
            durations[i] = new StreamConfigurationDuration(format, w, h, 33333333L);
        }
        StreamConfigurationMap map = new StreamConfigurationMap(configs, durations, durations,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, false);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map);
        shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).addCamera(id, characteristics);
    }

    private Object handler() {
        return ReflectionHelpers.getField(view, "mBackgroundHandler");
    }

    /** 视图出现：surfaceCreated 建 EGL、打开相机和编码器，surfaceChanged 给视图尺寸 */
    private void showView(int width, int height) {
        view = new BoxSurfaceView(activity);
        SurfaceHolder holder = view.getHolder();
        view.surfaceChanged(holder, 0, width, height);
        view.surfaceCreated(holder);
        StandInRule.waitUntil(() -> ReflectionHelpers.getField(handler(), "mResultSize") != null);
    }

    @Test
    public void portraitPreviewSizesComeFromTheConfig() throws Exception {
        CameraCharacteristics characteristics = ((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE))
                .getCameraCharacteristics("1");
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[]{new Range<>(15, 30), new Range<>(15, 15)});
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showView(1080, 1920);
        Object camera2 = ReflectionHelpers.getField(handler(), "mCamera2Helper");
        VideoSize preview = ReflectionHelpers.getField(camera2, "mVideoSize");
        assertEquals(640, preview.mWidth);
        assertEquals(480, preview.mHeight);
        MyVideoApiImpl api = (MyVideoApiImpl) MyVideoApi.getInstance();
        assertEquals(352, api.getEncodeWidth());
        assertEquals(640, api.getEncodeHeight());
        assertArrayEquals(new int[]{-740, 0, 2560, 1920}, (int[]) ReflectionHelpers.getField(handler(), "mResultSize"));

        // 相机按配置的帧率取固定的范围
        StandInRule.waitUntil(() -> {
            CaptureRequest.Builder request = ReflectionHelpers.getField(camera2, "mCaptureRequest");
            return request != null && new Range<>(15, 15).equals(request.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE));
        });

        // 还没有窗口画面（窗口变化中）时帧循环不停：横过来后按新的视图尺寸重算
        view.surfaceChanged(view.getHolder(), 0, 1920, 1080);
        StandInRule.waitUntil(() -> ((int[]) ReflectionHelpers.getField(handler(), "mResultSize"))[2] != 2560);
        assertArrayEquals(new int[]{-785, -769, 3490, 2618}, (int[]) ReflectionHelpers.getField(handler(), "mResultSize"));
    }

    /** 编码器按 MediaFormat 配置：宽、高、码率、帧率 */
    private void assertConfigured(int index, int width, int height, int bitrate, int fps) {
        MediaFormat format = configured.get(index);
        assertEquals(Arrays.asList(width, height, bitrate, fps), Arrays.asList(format.getInteger(MediaFormat.KEY_WIDTH),
                format.getInteger(MediaFormat.KEY_HEIGHT), format.getInteger(MediaFormat.KEY_BIT_RATE),
                format.getInteger(MediaFormat.KEY_FRAME_RATE)));
    }

    @Test
    public void encodersStartAndStopThroughTheViewControls() {
        showView(1080, 1920);
        // 小流：宽、高、帧率、码率
        view.setDualEncoderParams(320, 180, 10, 200000);
        view.controlVideoEncode(true, false);
        view.controlVideoEncode(true, true);
        assertEquals(2, configured.size());
        assertConfigured(0, 352, 640, 500000, 15);
        assertConfigured(1, 320, 176, 200000, 10);

        // 重复开始不重建，停止后再开始重新配置
        view.controlVideoEncode(true, false);
        assertEquals(2, configured.size());
        view.controlVideoEncode(false, false);
        view.controlVideoEncode(true, false);
        assertEquals(3, configured.size());
        assertConfigured(2, 352, 640, 500000, 15);

        // 小流编码中改参数，按新参数重建
        view.setDualEncoderParams(160, 90, 15, 100000);
        assertEquals(4, configured.size());
        assertConfigured(3, 160, 80, 100000, 15);
        view.controlVideoEncode(false, true);
        view.controlVideoEncode(false, false);
    }

    @Test
    public void startBeforeTheSurfaceEncodesOnceThePipelineIsUp() {
        view = new BoxSurfaceView(activity);
        view.controlVideoEncode(true, false);
        assertEquals(0, configured.size());
        view.surfaceChanged(view.getHolder(), 0, 1080, 1920);
        view.surfaceCreated(view.getHolder());
        StandInRule.waitUntil(() -> configured.size() == 1);
        assertConfigured(0, 352, 640, 500000, 15);

        // 视图销毁时编码器一并释放
        Object encoder = ReflectionHelpers.getField(handler(), "localVideoEncoder");
        view.clearResource();
        view = null;
        assertNull(ReflectionHelpers.getField(encoder, "videoEncoderHolder"));
    }

    @Test
    public void landscapeOnMtkPicksTheSizesAndAlignsTo32() {
        ShadowBuild.setHardware("mt6797");
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        showView(1920, 1080);
        Object camera2 = ReflectionHelpers.getField(handler(), "mCamera2Helper");
        VideoSize preview = ReflectionHelpers.getField(camera2, "mVideoSize");
        assertEquals(Arrays.asList(1280, 720), Arrays.asList(preview.mWidth, preview.mHeight));
        view.setDualEncoderParams(320, 180, 10, 200000);
        view.controlVideoEncode(true, true);
        assertConfigured(0, 320, 160, 200000, 10);
        view.controlVideoEncode(false, true);
    }
}
