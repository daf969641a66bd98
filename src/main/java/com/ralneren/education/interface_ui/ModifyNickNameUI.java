/*
 * Callbacks for the user info update; success receives the raw response object, failure only its
 * error info.
 */
package com.ralneren.education.interface_ui;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;

public interface ModifyNickNameUI extends BaseUiInterface {

    void modifyNickNameSuccess(Object result);
    void modifyNickNameFailed(BaseResponse.ErrorInfoBean info);
}
