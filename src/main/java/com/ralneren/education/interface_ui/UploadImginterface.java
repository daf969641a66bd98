/*
 * Image upload callbacks; success gets the whole response wrapping an UploadImageBean, failure
 * only the error info.
 */
package com.ralneren.education.interface_ui;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;
import com.ixdetia.educationroom.bean.UploadImageBean;

public interface UploadImginterface extends BaseUiInterface {
    void imageUploadSuccess(BaseResponse<UploadImageBean> dataBean);
    void imageUploadFail(BaseResponse.ErrorInfoBean dataBean);
}
