/*
 * Callbacks for the safe key update; the failure's error info may be null when the request itself
 * errored.
 */
package com.ralneren.education.interface_ui;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;
import com.ralneren.education.bean.UpdateInfo;

public interface SafeKeyUI extends BaseUiInterface{
    void onUpdateSafeKeySuccess(UpdateInfo info);
    void onUpdateSafeKeyFailed(BaseResponse.ErrorInfoBean info);
}
