/*
 * Callbacks a room screen implements to learn the outcome of a chat image upload.
 */
package com.ixdetia.educationroom.room;

import com.ixdetia.educationroom.bean.UploadImageBean;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;

/**
 * 房间聊天图片上传的回调
 */
public interface RoomUIinterface extends BaseUiInterface {
    void imageUploadSuccess(BaseResponse<UploadImageBean> data);

    /**
     * OSS path success, given the final image URL.
     */
    void imageUploadOssSuc(String imageUrl);

    /**
     * The failure arrives as a String, not a Throwable.
     */
    void imageUploadOssFailed(String throwable);
}
