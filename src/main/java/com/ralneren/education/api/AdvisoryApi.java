package com.ralneren.education.api;

import com.ralneren.education.base.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 咨询码进入教室
 */
public interface AdvisoryApi {

    /**
     * 用咨询码和昵称登录，返回用户和教室地址 classRoomUrl
     */
    @FormUrlEncoded
    @POST("/room/advisory-login")
    Observable<BaseResponse<Object>> advisoryLogin(@Field("code") String code, @Field("nickName") String nickName);
}
