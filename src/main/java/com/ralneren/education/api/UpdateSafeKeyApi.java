/*
 * Retrofit call that posts the map entries as form fields to update-safe-key and returns an
 * UpdateInfo inside a BaseResponse.
 */
package com.ralneren.education.api;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.UpdateInfo;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface UpdateSafeKeyApi {
    @FormUrlEncoded
    @POST("/account/update-safe-key")
    Observable<BaseResponse<UpdateInfo>> updateUserSafeKey(@FieldMap HashMap<String, String> params);
}
