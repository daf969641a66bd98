package com.ralneren.education.interface_ui;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;
import com.ralneren.education.bean.AccountLoginBean;

/**
 * Result of the account login: success carries the session, failure the server's error.
 */
public interface LoginUI extends BaseUiInterface {
    void loginSuccess(AccountLoginBean accountLoginBean);

    /**
     * Receives the error_info of a response whose data code marks a failed login.
     */
    void loginFailed(BaseResponse.ErrorInfoBean info);
}
