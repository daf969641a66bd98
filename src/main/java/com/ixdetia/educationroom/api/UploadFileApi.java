package com.ixdetia.educationroom.api;

import com.ixdetia.educationroom.bean.UploadImageBean;
import com.ralneren.education.base.BaseResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface UploadFileApi {
    /**
     * 上传 base64 图片：type 为 avatar、chat 或 screenshot
     */
    @FormUrlEncoded
    @POST("/upload/upload-image")
    Observable<BaseResponse<UploadImageBean>> uploadFile(@FieldMap Map<String, String> params);
}
