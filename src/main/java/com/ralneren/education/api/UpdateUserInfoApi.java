/*
 * Posts the map entries as a form to update the user's profile; the response's data is left
 * untyped as Object.
 */
package com.ralneren.education.api;

import com.ralneren.education.base.BaseResponse;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface UpdateUserInfoApi {
    @FormUrlEncoded
    @POST("/account/update-user-info")
    Observable<BaseResponse<Object>> updateUserInfo(@FieldMap HashMap<String, String> params);
}
