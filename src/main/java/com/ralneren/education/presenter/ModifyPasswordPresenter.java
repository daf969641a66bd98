/*
 * Submits a password change through ModifyPasswordApi and tells the ModifyPasswordUI view whether
 * it succeeded, with the request on an IO thread and the callbacks on the main thread.
 */
package com.ralneren.education.presenter;

import com.ralneren.education.api.ModifyPasswordApi;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.interface_ui.ModifyPasswordUI;
import com.ixdetia.educationroom.net.NetManager;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPasswordPresenter extends BasePresenter<ModifyPasswordUI> {

    public ModifyPasswordPresenter(ModifyPasswordUI modifyPasswordUI) {
        super(modifyPasswordUI);
    }

    /**
     * params go to the API unchanged; nothing is checked here.
     */
    public void modifyPassword(HashMap<String,String> params){
        addSubscription(NetManager.getInstance().create(ModifyPasswordApi.class)
                .modifyPassword(params)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<Object>>(getUiInterface(),true) {
                    @Override
                    public void onSuccess(BaseResponse<Object> baseResponse) {
                        // The response data is ignored; the callback alone signals success.
                        getUiInterface().onModifySuccess();
                    }

                    @Override
                    public void onDataCode(BaseResponse<Object> baseResponse) {
                        // Failure forwards just the error info. Thrown errors fall through to
                        // BaseObserver's onError, which is not overridden, so this class sends the
                        // view no callback for them.
                        getUiInterface().onModifyFailed(baseResponse.getError_info());
                    }
                }));
    }
}
