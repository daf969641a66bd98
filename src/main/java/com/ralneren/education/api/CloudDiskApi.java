/*
 * Two form-encoded POST calls that take every field from a map. getCloudDisk returns a
 * CloudDiskBean for the whole disk, and getFileInFolder returns a UserFileBean for one folder.
 */
package com.ralneren.education.api;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.CloudDiskBean;
import com.ralneren.education.bean.UserFileBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 云盘接口：整个云盘（3T课件、机构、我的）和某个文件夹下的内容
 */
public interface CloudDiskApi {

    @FormUrlEncoded
    @POST("/disk/get-cloud-disk")
    Observable<BaseResponse<CloudDiskBean>> getCloudDisk(@FieldMap Map<String, String> params);

    // 另需 folderId
    @FormUrlEncoded
    @POST("/disk/get-file-in-folder")
    Observable<BaseResponse<UserFileBean>> getFileInFolder(@FieldMap Map<String, String> params);
}
