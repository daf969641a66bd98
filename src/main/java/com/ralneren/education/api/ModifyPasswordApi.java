/*
 * Posts the map as form fields to change the password; the response's data is untyped, only the
 * BaseResponse wrapper is typed.
 */
package com.ralneren.education.api;

import com.ralneren.education.base.BaseResponse;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface ModifyPasswordApi {
    @FormUrlEncoded
    @POST("/account/modify-password")
    Observable<BaseResponse<Object>> modifyPassword(@FieldMap HashMap<String, String> params);
}
