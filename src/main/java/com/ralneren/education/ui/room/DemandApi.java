package com.ralneren.education.ui.room;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 点播接口
 */
public interface DemandApi {

    /**
     * UID, safeKey, timeStamp, type, page, pageSize, searchKey, searchDate(yyyyMMdd)
     */
    @FormUrlEncoded
    @POST("/demand/get-demand-list")
    Observable<BaseResponse<DemandListDate>> getDemandList(@FieldMap HashMap<String, String> params);

    /**
     * UID, safeKey, timeStamp, classId
     */
    @FormUrlEncoded
    @POST("/demand/get-demand-play-list")
    Observable<BaseResponse<DemandPlayDate>> getDemandPlayList(@FieldMap HashMap<String, String> params);
}
