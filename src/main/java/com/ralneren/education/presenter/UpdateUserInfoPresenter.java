/*
 * Sends a user info update through UpdateUserInfoApi and reports the outcome to a ModifyNickNameUI
 * view, running the request on an IO thread and the callbacks on the main thread.
 */
package com.ralneren.education.presenter;

import com.ralneren.education.api.UpdateUserInfoApi;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.interface_ui.ModifyNickNameUI;
import com.ixdetia.educationroom.net.NetManager;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateUserInfoPresenter extends BasePresenter<ModifyNickNameUI> {

    public UpdateUserInfoPresenter(ModifyNickNameUI modifyNickNameUI) {
        super(modifyNickNameUI);
    }

    /**
     * requestMap is forwarded unchanged; this class neither inspects nor adds to it, and thrown
     * errors are left to BaseObserver's onError.
     */
    public void updateUserInfo(HashMap<String,String> requestMap){

        addSubscription(NetManager.getInstance().create(UpdateUserInfoApi.class)
                .updateUserInfo(requestMap)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<Object>>(getUiInterface(),true) {
                    @Override
                    public void onSuccess(BaseResponse<Object> baseResponse) {
                        // The whole BaseResponse, not just its data, is handed over as the Object
                        // result, so the view can read any of its fields.
                        getUiInterface().modifyNickNameSuccess(baseResponse);
                    }

                    @Override
                    public void onDataCode(BaseResponse<Object> baseResponse) {
                        getUiInterface().modifyNickNameFailed(baseResponse.getError_info());
                    }
                }));
    }
}
