/*
 * Retrofit endpoints for the version check and location lookup, each returning an RxJava
 * Observable.
 */
package com.ralneren.education.ui.login;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.GetVersionBean;
import com.ralneren.education.bean.LocationBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SplashApi {
    /**
     * type, versionNo and appId are sent as URL query parameters.
     */
    @GET("/server/get-version")
    Observable<GetVersionBean> getVersion(@Query("type") int type, @Query("versionNo") String versionNo ,@Query("appId") String appId);


    @POST("/server/location")
    Observable<BaseResponse<LocationBean>> locationReq();
}
