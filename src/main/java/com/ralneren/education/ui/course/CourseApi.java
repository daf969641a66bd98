/*
 * Declares the course HTTP endpoints for Retrofit. Each method returns an RxJava Observable of
 * BaseResponse that wraps that endpoint's payload type. Form-encoded POSTs carry either a
 * caller-built field map or named fields, and the single GET queries the root path.
 * CoursePresenter creates the proxy through NetManager; every path begins with "/", so Retrofit
 * resolves it from the host root of the base URL.
 */
package com.ralneren.education.ui.course;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.CompletedCourseListBean;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ralneren.education.bean.CourseListBean1;
import com.ixdetia.educationroom.bean.ServerBean;

import java.util.HashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CourseApi {

    /**
     * Each map entry is sent as one form field, unchanged, so the caller decides which keys the
     * server receives.
     */
    @FormUrlEncoded
    @POST("/course/get-account-course-class")
    Observable<BaseResponse<CourseListBean1>> getCourseList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/course/get-account-completed-class")
    Observable<BaseResponse<CompletedCourseListBean>> getCompletedCourseList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/course/get-account-class-info")
    Observable<BaseResponse<CourseInfo>> getCourseInfo(@FieldMap HashMap<String, String> params);

    /**
     * A GET at the root path with four query parameters that returns a ServerBean. Retrofit leaves
     * out any parameter whose value is null.
     */
    @GET("/")
    Observable<BaseResponse<ServerBean>> getWebSocketIpLocation(@Query("appId") String appId, @Query("roomId") String roomId, @Query("userId") String userId,
                                                                @Query("ip") String ip);
    /**
     * All ten fields are strings, so times, duration and capacity must already be formatted by the
     * caller. The response data is untyped.
     */
    @FormUrlEncoded
    @POST("/course/create-course")
    Observable<BaseResponse<Object>> createCourse(@Field("userId") String userId,
                                                  @Field("title") String title,
                                                  @Field("startTime") String startTime,
                                                  @Field("type") String type,
                                                  @Field("duration") String duration,
                                                  @Field("durationType") String durationType,
                                                  @Field("capacity") String capacity,
                                                  @Field("applicationId") String applicationId,
                                                  @Field("userName") String userName,
                                                  @Field("endTime") String endTime);
}
