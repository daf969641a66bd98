/*
 * Retrofit call that posts the login fields from the map as a form and returns an AccountLoginBean
 * inside a BaseResponse.
 */
package com.ralneren.education.api;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.AccountLoginBean;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface LoginApi {
    @FormUrlEncoded
    @POST("/account/login")
    Observable<BaseResponse<AccountLoginBean>> login(@FieldMap HashMap<String, String> params);
}
