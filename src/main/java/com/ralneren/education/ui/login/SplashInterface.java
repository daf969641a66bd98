/*
 * Callbacks through which the splash presenter reports the version check and location request
 * outcomes, one success and one error method for each request.
 */
package com.ralneren.education.ui.login;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;
import com.ralneren.education.bean.GetVersionBean;
import com.ralneren.education.bean.LocationBean;

public interface SplashInterface extends BaseUiInterface {
    public void getVersionSuccess(GetVersionBean getVersionBean);

    void getVersionError();

    void locationSuccess(BaseResponse<LocationBean> locationBean);

    void getLocationError();
}
