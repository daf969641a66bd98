/*
 * Sends an account and password to the login API with the presenter's async schedulers and routes
 * the reply to LoginUI. A response BaseObserver treats as success hands its data to loginSuccess.
 * One it sends to onDataCode hands its error_info to loginFailed. The request is registered
 * through addSubscription, tying it to the presenter's unsubscribeTasks.
 */
package com.ralneren.education.presenter;

import com.ralneren.education.api.LoginApi;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.AccountLoginBean;
import com.ralneren.education.interface_ui.LoginUI;
import com.ixdetia.educationroom.net.NetManager;

import java.util.HashMap;

public class LoginPresenter extends BasePresenter<LoginUI> {

    public LoginPresenter(LoginUI loginUI) {
        super(loginUI);
    }

    public void login(String account, String password) {
        // A fresh map is built on each call, so only these two keys go out, without the shared
        // session parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        addSubscription(NetManager.getInstance().create(LoginApi.class)
                .login(params)
                .compose(applyAsySchedulers())
                .subscribe(new BaseObserver<BaseResponse<AccountLoginBean>>(getUiInterface(), true) {
                    @Override
                    public void onSuccess(BaseResponse<AccountLoginBean> baseResponse) {
                        getUiInterface().loginSuccess(baseResponse.getData());
                    }

                    @Override
                    public void onDataCode(BaseResponse<AccountLoginBean> baseResponse) {
                        getUiInterface().loginFailed(baseResponse.getError_info());
                    }
                }));
    }
}
