/*
 * Sends the advisory login request and forwards its outcome to the AdvisoryInterface view. The
 * request is built from NetManager's AdvisoryApi proxy, runs on an IO thread and is observed on
 * the Android main thread, so every callback may touch the UI. The subscription is registered
 * through addSubscription.
 */
package com.ralneren.education.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.ralneren.education.api.AdvisoryApi;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.AccountLoginBean;
import com.ralneren.education.interface_ui.AdvisoryInterface;
import com.ixdetia.educationroom.net.NetManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdvisoryPresenter extends BasePresenter<AdvisoryInterface> {
    private static final String TAG_CLASS=AdvisoryPresenter.class.getSimpleName();

    public AdvisoryPresenter(AdvisoryInterface advisoryInterface) {
        super(advisoryInterface);
    }

    /**
     * 咨询公开直播登陆
     *
     * @param code      咨询码
     * @param nickName  昵称
     */
    public void getAdvisoryRequest(String code,String nickName) {
        addSubscription(NetManager.getInstance().create(AdvisoryApi.class)
                .advisoryLogin(code,nickName)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<Object>>(getUiInterface(),true) {
                    @Override
                    public void onSuccess(BaseResponse<Object> baseResponse) {
                        // The data field is typed Object, so it is serialized back to JSON and
                        // parsed again to get an AccountLoginBean; a null data field yields a null
                        // bean.
                        AccountLoginBean dataBean = new Gson().fromJson(
                                new Gson().toJson(baseResponse.getData()), AccountLoginBean.class);
                        getUiInterface().advisoryEnterSuccess(dataBean);
                    }
                    @Override
                    public void onDataCode(BaseResponse<Object> baseResponse) {
                        getUiInterface().advisoryEnterFailure(baseResponse);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // This override does not call super, so BaseObserver's own error handling
                        // is skipped and the view alone handles the error.
                        Log.i(TAG_CLASS, "getAdvisoryRequest onError");
                        getUiInterface().onError(e);
                    }
                }));

    }

}
