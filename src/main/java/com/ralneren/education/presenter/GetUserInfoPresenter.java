/*
 * Requests a user profile through GetUserInfoApi and delivers either the UserInfo or the server's
 * error info to the UserInfoUI view. The call runs on an IO thread and the callbacks run on the
 * main thread.
 */
package com.ralneren.education.presenter;

import com.ralneren.education.api.GetUserInfoApi;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.UserInfo;
import com.ralneren.education.interface_ui.UserInfoUI;
import com.ixdetia.educationroom.net.NetManager;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetUserInfoPresenter extends BasePresenter<UserInfoUI> {

    public GetUserInfoPresenter(UserInfoUI userInfoUI) {
        super(userInfoUI);
    }

    /**
     * requestMap is passed straight to the API. The observer is built with true, as in most
     * presenters here, and onError is left to BaseObserver. Only the data or the error info leaves
     * the response; its other fields are dropped.
     */
    public void getUserInfo(HashMap<String, String> requestMap) {
        addSubscription(NetManager.getInstance().create(GetUserInfoApi.class)
                .getUserInfo(requestMap)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<UserInfo>>(getUiInterface(), true) {
                    @Override
                    public void onSuccess(BaseResponse<UserInfo> userInfoBaseResponse) {
                        getUiInterface().getUserInfoSuccess(userInfoBaseResponse.getData());
                    }

                    @Override
                    public void onDataCode(BaseResponse<UserInfo> userInfoBaseResponse) {
                        getUiInterface().getUserInfoFailed(userInfoBaseResponse.getError_info());
                    }
                }));
    }
}
