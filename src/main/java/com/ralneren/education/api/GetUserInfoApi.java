/*
 * Retrofit call that posts the map entries as form fields and returns a UserInfo inside a
 * BaseResponse.
 */
package com.ralneren.education.api;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.UserInfo;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface GetUserInfoApi {
    @FormUrlEncoded
    @POST("/account/get-user-info")
    Observable<BaseResponse<UserInfo>> getUserInfo(@FieldMap HashMap<String, String> params);
}
