/*
 * Retrofit service for the days that have courses; the map entries are sent as form fields, and
 * the BaseResponse arrives once the Observable is subscribed.
 */
package com.ralneren.education.api;

import com.ralneren.education.base.BaseResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface CalendarApi {
    /**
     * beginTime 到 endTime（秒）之间有课的日期，yyyy-MM-dd
     */
    @FormUrlEncoded
    @POST("/course/get-course-date")
    Observable<BaseResponse<List<String>>> getCourseDate(@FieldMap HashMap<String, String> params);
}
