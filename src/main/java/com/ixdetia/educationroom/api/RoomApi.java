/*
 * Retrofit declarations for the two requests made before entering a room: a form POST for the
 * course, and a GET with query parameters for the room's servers. JoinEducationActivity calls them
 * in that order.
 */
package com.ixdetia.educationroom.api;

import com.ixdetia.educationroom.bean.CourseInfo;
import com.ixdetia.educationroom.bean.ServerBean;
import com.ralneren.education.base.BaseResponse;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 进入教室前的请求：课程信息和服务器定位
 */
public interface RoomApi {

    /**
     * Each map entry becomes one form field; the response wraps a CourseInfo with the usual error
     * info.
     */
    @FormUrlEncoded
    @POST("/room/get-class-info")
    Observable<BaseResponse<CourseInfo>> getClassInfo(@FieldMap HashMap<String, String> params);

    /**
     * 在 IP 定位服务器上查房间的 socket、音视频和课件服务器
     */
    @GET("/")
    Observable<BaseResponse<ServerBean>> getWebSocketIpLocation(@Query("appId") String appId, @Query("roomId") String roomId,
                                                                @Query("userId") String userId, @Query("ip") String ip);
}
