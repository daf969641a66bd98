package com.ixdetia.educationroom.Interface;

/**
 * 课件网页调用 Android 的接口
 */
public interface JsAndroidChangeInterface {
    /**
     * 课件参数变化（页码等）
     */
    void parameterStrChange(String parameterStr);

    /**
     * 课件截图，base64 的 jpeg
     */
    void webViewTakeSnapshot(String baseImage);
}
