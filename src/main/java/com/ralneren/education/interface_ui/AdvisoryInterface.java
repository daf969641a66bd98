/*
 * View callbacks for the advisory entry request: failure gets the whole server response, success
 * the parsed login bean, and onError any thrown error.
 */
package com.ralneren.education.interface_ui;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;
import com.ralneren.education.bean.AccountLoginBean;

public interface AdvisoryInterface extends BaseUiInterface {
    void advisoryEnterFailure(BaseResponse<Object> baseResponse);

    void advisoryEnterSuccess(AccountLoginBean accountLoginBean);

    void onError(Throwable throwable);
}
