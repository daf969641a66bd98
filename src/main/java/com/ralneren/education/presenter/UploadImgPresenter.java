/*
 * Uploads a file described by a string map through UploadFileApi and reports the result to the
 * UploadImginterface view. The request runs on an IO thread and the callbacks on the main thread;
 * the observer is built with false.
 */
package com.ralneren.education.presenter;

import android.util.Log;

import com.ixdetia.educationroom.api.UploadFileApi;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ixdetia.educationroom.bean.UploadImageBean;
import com.ralneren.education.interface_ui.UploadImginterface;
import com.ixdetia.educationroom.net.NetManager;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadImgPresenter extends BasePresenter<UploadImginterface> {

    private static final String TAG_CLASS=UploadImgPresenter.class.getSimpleName();

    public UploadImgPresenter(UploadImginterface uploadImginterface) {
        super(uploadImginterface);
    }

    /**
     * map goes to the API unchanged and its keys are not checked here; thrown errors fall to
     * BaseObserver's onError, which is not overridden.
     */
    public void uploadFile(Map<String, String> map) {
        addSubscription(NetManager.getInstance().create(UploadFileApi.class)
                .uploadFile(map)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<UploadImageBean>>(getUiInterface(),false) {
                    @Override
                    public void onSuccess(BaseResponse<UploadImageBean> baseResponse) {
                        // A fixed message is logged at error level before the view is called.
                        Log.e(TAG_CLASS,"上传成功");
                        // The full response, not just its data, is passed on, so the view unwraps
                        // the UploadImageBean itself.
                        getUiInterface().imageUploadSuccess(baseResponse);
                    }
                    @Override
                    public void onDataCode(BaseResponse<UploadImageBean> baseResponse) {
                        getUiInterface().imageUploadFail(baseResponse.getError_info());
                    }
                }));
    }
}
