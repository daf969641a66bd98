/*
 * Callbacks for fetching a user profile: a UserInfo on success, the server's error info on
 * failure.
 */
package com.ralneren.education.interface_ui;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;
import com.ralneren.education.bean.UserInfo;

public interface UserInfoUI extends BaseUiInterface {
    void getUserInfoSuccess(UserInfo userInfo);
    void getUserInfoFailed(BaseResponse.ErrorInfoBean info);
}
