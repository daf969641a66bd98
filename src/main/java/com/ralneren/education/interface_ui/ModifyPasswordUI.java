/*
 * Password change callbacks: success carries no data, failure carries the server's error info.
 */
package com.ralneren.education.interface_ui;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;

public interface ModifyPasswordUI extends BaseUiInterface {

    void onModifySuccess();
    void onModifyFailed(BaseResponse.ErrorInfoBean info);
}
