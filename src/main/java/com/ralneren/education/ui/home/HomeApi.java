/*
 * Retrofit interface for home-screen live courses, with each call returning an RxJava Observable
 * of a BaseResponse. delCourse posts form fields userId and id, while getCourseList sends userId,
 * page and size as query parameters.
 */
package com.ralneren.education.ui.home;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.CourseListBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HomeApi {
    //删除直播课
    @FormUrlEncoded
    @POST("/course/delete-course")
    Observable<BaseResponse<Object>> delCourse(@Field("userId") String userId, @Field("id") String id);

    //获取直播课列表
    @GET("/course/live-list")
    Observable<BaseResponse<CourseListBean>> getCourseList(@Query("userId") String userId, @Query("page") String page, @Query("size") String size);

}
