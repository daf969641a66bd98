/*
 * Retrofit declarations for file uploads and classroom reports, all returning RxJava Observables.
 * Images go either as a single base64 form post, or in two OSS steps: getSignedUrl returns a
 * signedUrl and contentType, then putFile sends the file there. The @Url parameter replaces the
 * base URL entirely, so the PUT goes to the signed address exactly as given.
 */
package com.ixdetia.educationroom.api;

import com.ixdetia.educationroom.bean.UploadImageBean;
import com.ralneren.education.base.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;
import rx.Observable;

/**
 * uploadUserLongTime takes its fields one by one, in the same set and order as UserLongTimeBean's
 * fields; timeStamp is sent as a long. The other reports take prebuilt maps, so their field names
 * are fixed by whoever fills the map.
 */
public interface UploadFileApi {
    /**
     * 上传 base64 图片：type 为 avatar、chat 或 screenshot
     */
    @FormUrlEncoded
    @POST("/upload/upload-image")
    Observable<BaseResponse<UploadImageBean>> uploadFile(@FieldMap Map<String, String> params);

    /**
     * OSS 上传第一步：取得签名的上传地址 signedUrl 和上传后的地址 url
     */
    @FormUrlEncoded
    @POST("/upload/get-signed-url")
    Observable<BaseResponse<UploadImageBean>> getSignedUrl(@FieldMap HashMap<String, String> params);

    /**
     * OSS 上传第二步：把文件 PUT 到签名地址
     */
    @PUT
    Observable<ResponseBody> putFile(@Url String signedUrl, @Header("Content-Type") String contentType,
                                     @Body RequestBody body);

    /**
     * 上报在线时长
     */
    @FormUrlEncoded
    @POST("/room/upload-user-long-time")
    Observable<BaseResponse<Object>> uploadUserLongTime(@Field("UID") String uid, @Field("safeKey") String safeKey,
                                                        @Field("timeStamp") long timeStamp, @Field("classId") String classId,
                                                        @Field("onlineTime") int onlineTime, @Field("linkNum") String linkNum,
                                                        @Field("remark") String remark, @Field("enter") String enter,
                                                        @Field("connected") String connected,
                                                        @Field("networkDelay") String networkDelay,
                                                        @Field("packetLossRate") String packetLossRate,
                                                        @Field("operatingSystem") String operatingSystem);

    /**
     * 上报设备检测：camera、speaker、microphone、network 各为 JSON
     */
    @FormUrlEncoded
    @POST("/room/upload-devices-config")
    Observable<BaseResponse<Object>> uploadDevicesConfig(@FieldMap Map<String, String> params);

    /**
     * 上报摄像头截图的地址
     */
    @FormUrlEncoded
    @POST("/room/upload-screenshot")
    Observable<BaseResponse<Object>> uploadScreenshot(@FieldMap HashMap<String, String> params);

    /**
     * 签到
     */
    @FormUrlEncoded
    @POST("/room/sign-in")
    Observable<BaseResponse<Object>> uploadSignInUser(@FieldMap HashMap<String, String> params);
}
