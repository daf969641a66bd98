/*
 * Room-screen callbacks, extending BaseUiInterface. Uploads report a result bean or an error bean,
 * OSS uploads report a URL or error text, and the other methods carry room events with string or
 * boolean arguments.
 */
package com.ixdetia.educationroom.Interface;

import com.ixdetia.educationroom.bean.UploadImageBean;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;

/**
 * 房间里上传、截图、签到、重进和结课的回调
 */
public interface UploadFileUIInterface extends BaseUiInterface {
    void onUploadSuccess(UploadImageBean data);

    void onUploadFailed(BaseResponse.ErrorInfoBean errorInfo);

    void onUploadScreenshotSuccess();

    void onUploadOssSuc(String url);

    void onUploadOssFailed(String throwable);

    void rebootRoomExit(boolean back);

    void signInUserSuccess();

    void screenshotsSuccess(String path);

    void saveScreenshotPreview(boolean saveImage);

    void sendExtendClassTime(String sendMsg);

    void mediaVideoZoom(String zoomLive, boolean zoom);
}
