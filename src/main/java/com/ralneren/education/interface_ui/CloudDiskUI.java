/*
 * Success and failure callbacks for two cloud disk requests: the disk listing yields a
 * CloudDiskBean, a folder's file list yields a UserFileBean, and each failure gets only the
 * server's error info.
 */
package com.ralneren.education.interface_ui;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;
import com.ralneren.education.bean.CloudDiskBean;
import com.ralneren.education.bean.UserFileBean;

public interface CloudDiskUI extends BaseUiInterface{
    void getCloudDiskSuccess(CloudDiskBean cloudDiskBean);
    void getCloudDiskFailed(BaseResponse.ErrorInfoBean errorInfoBean);
    void getFileInFolderSuccess(UserFileBean userFileBean);
    void getFileInFolderFailed(BaseResponse.ErrorInfoBean errorInfoBean);
}
