/*
 * Sends a safe key update through UpdateSafeKeyApi and reports the UpdateInfo result, or a
 * failure, to the SafeKeyUI view. The call runs on an IO thread and the callbacks on the main
 * thread; unlike most presenters here, the observer is built with false.
 */
package com.ralneren.education.presenter;

import com.ralneren.education.api.UpdateSafeKeyApi;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.UpdateInfo;
import com.ralneren.education.interface_ui.SafeKeyUI;
import com.ixdetia.educationroom.net.NetManager;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateSafeKeyPresenter extends BasePresenter<SafeKeyUI> {

    public UpdateSafeKeyPresenter(SafeKeyUI safeKeyUI) {
        super(safeKeyUI);
    }
    public void updateUserSafeKeyInfo(HashMap<String, String> requestMap) {
        addSubscription(NetManager.getInstance().create(UpdateSafeKeyApi.class)
                .updateUserSafeKey(requestMap)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<UpdateInfo>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<UpdateInfo> baseResponse) {
                        getUiInterface().onUpdateSafeKeySuccess(baseResponse.getData());
                    }

                    @Override
                    public void onDataCode(BaseResponse<UpdateInfo> dataBean) {
                        // A failure reported in the response passes its error info. The view must
                        // tell this apart from the null it receives when the request throws.
                        getUiInterface().onUpdateSafeKeyFailed(dataBean.getError_info());
                    }

                    // A network or server error is a failed refresh too.
                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, so BaseObserver's own handling still happens
                        // before the view is told; the view must accept a null error info.
                        super.onError(e);
                        getUiInterface().onUpdateSafeKeyFailed(null);
                    }
                }));

    }
}
