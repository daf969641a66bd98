/*
 * Loads cloud disk data for the CloudDiskUI view through two independent requests, one for the
 * disk listing and one for a folder's files. Both follow the same pipeline: a fresh CloudDiskApi
 * proxy from NetManager, work on an IO thread, callbacks on the main thread, and the subscription
 * registered with addSubscription. Neither method overrides onError, so thrown errors are left to
 * BaseObserver.
 */
package com.ralneren.education.presenter;

import com.ralneren.education.api.CloudDiskApi;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.CloudDiskBean;
import com.ralneren.education.bean.UserFileBean;
import com.ralneren.education.interface_ui.CloudDiskUI;
import com.ixdetia.educationroom.net.NetManager;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CloudDiskPresenter extends BasePresenter<CloudDiskUI> {
    public CloudDiskPresenter(CloudDiskUI cloudDiskUI) {
        super(cloudDiskUI);
    }

    /**
     * Sends requestMap as given. Success forwards getData() and onDataCode forwards
     * getError_info(), so the rest of the response is dropped.
     */
    public void getCloudDisk(Map<String, String> requestMap) {
        addSubscription(NetManager.getInstance()
                .create(CloudDiskApi.class)
                .getCloudDisk(requestMap)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CloudDiskBean>>(getUiInterface(), true) {
                    @Override
                    public void onSuccess(BaseResponse<CloudDiskBean> cloudDiskBeanBaseResponse) {
                        getUiInterface().getCloudDiskSuccess(cloudDiskBeanBaseResponse.getData());
                    }

                    @Override
                    public void onDataCode(BaseResponse<CloudDiskBean> cloudDiskBeanBaseResponse) {
                        getUiInterface().getCloudDiskFailed(cloudDiskBeanBaseResponse.getError_info());
                    }
                }));
    }

    /**
     * Same flow as getCloudDisk, but against getFileInFolder. The two calls share no state, so
     * both can be in flight at once and their callbacks may arrive in either order.
     */
    public void getFileInFolder(Map<String, String> requestMap) {
        addSubscription(NetManager.getInstance()
                .create(CloudDiskApi.class)
                .getFileInFolder(requestMap)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<UserFileBean>>(getUiInterface(), true) {
                    @Override
                    public void onSuccess(BaseResponse<UserFileBean> userFileBeanBaseResponse) {
                        getUiInterface().getFileInFolderSuccess(userFileBeanBaseResponse.getData());
                    }

                    @Override
                    public void onDataCode(BaseResponse<UserFileBean> userFileBeanBaseResponse) {
                        getUiInterface().getFileInFolderFailed(userFileBeanBaseResponse.getError_info());
                    }
                }));
    }
}
