/*
 * Runs the room screen's network uploads: each method builds a call from the UploadFileApi service
 * that NetManager creates, runs it on the IO scheduler and delivers results on the Android main
 * thread. Every subscription is registered through addSubscription from BasePresenter. Only
 * uploadFile and uploadFileOss call UI interface methods directly; the usage-time and
 * device-config uploads just log their outcome, and the device-config error is also passed to the
 * base observer's handler.
 */
package com.ixdetia.educationroom.room;

import android.text.TextUtils;

import com.ixdetia.educationroom.api.UploadFileApi;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ixdetia.educationroom.bean.UploadImageBean;
import com.ixdetia.educationroom.bean.UserLongTimeBean;
import com.ixdetia.educationroom.net.NetManager;
import com.ralneren.education.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The UI interface given to the constructor is reached through getUiInterface in every callback.
 */
public class RoomPresenter extends BasePresenter<RoomUIinterface> {
    private static final String TAG_CLASS = RoomPresenter.class.getSimpleName();

    public RoomPresenter(RoomUIinterface uiInterface) {
        super(uiInterface);
    }

    public void uploadFile(Map<String, String> map) {
        Observable<BaseResponse<UploadImageBean>> uploadFileBeanObservable =
                NetManager.getInstance().create(UploadFileApi.class).uploadFile(map);
        // The request runs on the IO scheduler and the observer runs on the main thread, so
        // imageUploadSuccess can touch views.
        addSubscription(
                uploadFileBeanObservable
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<BaseResponse<UploadImageBean>>(getUiInterface(), false) {
                            @Override
                            public void onSuccess(BaseResponse<UploadImageBean> response) {
                                LogUtil.e(TAG_CLASS, "上传成功");
                                getUiInterface().imageUploadSuccess(response);
                            }

                            // Left empty, so a response routed to onDataCode reaches neither the
                            // log nor the UI.
                            @Override
                            public void onDataCode(BaseResponse<UploadImageBean> response) {

                            }
                        })
        );
    }

    public void uploadUserLongTime(UserLongTimeBean bean) {

        // The bean's fields are passed as separate arguments in the order uploadUserLongTime
        // declares them; a change on either side needs the other changed to match.
        Observable<BaseResponse<Object>> objectObservable =
                NetManager.getInstance().create(UploadFileApi.class)
                        .uploadUserLongTime(bean.getUid(), bean.getSafeKey(), bean.getTimeStamp(),
                                bean.getClassId(), bean.getOnlineTime(), bean.getLinkNum(),
                                bean.getRemark(), bean.getEnter(), bean.getConnected(), bean.getNetworkDelay(),
                                bean.getPacketLossRate(), bean.getOperatingSystem());
        addSubscription(
                objectObservable
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<BaseResponse<Object>>(getUiInterface(), false) {
                            @Override
                            public void onSuccess(BaseResponse<Object> response) {
                                LogUtil.i(TAG_CLASS, "uploadUserLongTime onSuccess = " + response.toString());
                            }

                            @Override
                            public void onDataCode(BaseResponse<Object> response) {
                                LogUtil.i(TAG_CLASS, "uploadUserLongTime onDataCode = " + response.toString());
                            }

                            // Overridden without calling super, so the base observer's own error
                            // handling is skipped and the failure is only logged.
                            @Override
                            public void onError(Throwable e) {
                                LogUtil.i(TAG_CLASS, "uploadUserLongTime onError = " + e.toString());
                            }
                        }));
    }

    public void uploadDevicesConfig(Map<String, String> map) {
        Observable<BaseResponse<Object>> objectObservable =
                NetManager.getInstance().create(UploadFileApi.class)
                        .uploadDevicesConfig(map);
        addSubscription(
                objectObservable
                        .subscribeOn(Schedulers.io())
                        .onBackpressureDrop()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<BaseResponse<Object>>(getUiInterface(), false) {
                            @Override
                            public void onSuccess(BaseResponse<Object> response) {
                                LogUtil.e(TAG_CLASS, "uploadDevicesConfig onSuccess = " + response.toString());
                            }

                            @Override
                            public void onDataCode(BaseResponse<Object> response) {
                                LogUtil.e(TAG_CLASS, "uploadDevicesConfig onDataCode = " + response.toString());
                            }

                            // Unlike uploadUserLongTime, super.onError runs first, so the base
                            // observer handles the failure before it is logged.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                LogUtil.e(TAG_CLASS, "uploadDevicesConfig onError = " + e.toString());
                                e.printStackTrace();
                            }
                        }));
    }

    /**
     * Two-step upload: ask for a signed URL, then send the file to it with a PUT. The public url
     * from step one is kept in url so the final success callback can report it.
     */
    public void uploadFileOss(HashMap<String, String> map, String filePath) {
        // The lambdas need a final holder they can write to; the value is set on an IO thread and
        // read on the main thread, and an AtomicReference makes that write visible across them.
        AtomicReference<String> url = new AtomicReference<>("");
        addSubscription(
                NetManager.getInstance().create(UploadFileApi.class)
                        .getSignedUrl(map)
                        .subscribeOn(Schedulers.io())
                        .onBackpressureDrop()
                        .observeOn(Schedulers.io())
                        .flatMap(s -> {
                            // A non-1 errno, missing data or empty path ends in an error carrying
                            // the errno. The success consumer then never runs, and the failure
                            // callback gets the errno on the main thread.
                            if (s.getError_info().getErrno() != 1 || s.getData() == null || TextUtils.isEmpty(filePath)) {
                                return Observable.error(new IllegalStateException(String.valueOf(s.getError_info().getErrno())));
                            }
                            File file = new File(filePath);
                            // Stored before the PUT so the success consumer can report it; if the
                            // PUT fails, the failure callback runs instead and the stored url goes
                            // unused.
                            url.set(s.getData().getUrl());
                            // The content type from the signed-URL response is used both for the
                            // body and as a separate argument to putFile, so the two always match.
                            RequestBody body = RequestBody.create(MediaType.parse(s.getData().getContentType()), file);
                            return NetManager.getInstance().create(UploadFileApi.class)
                                    .putFile(s.getData().getSignedUrl(), s.getData().getContentType(), body);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                body -> {
                                    getUiInterface().imageUploadOssSuc(url.get());
                                },
                                throwable -> {
                                    // For step-one failures the message is the errno as text, so
                                    // errno 3 gives "3"; for a PUT or network failure it is the
                                    // throwable's own message.
                                    getUiInterface().imageUploadOssFailed(throwable.getLocalizedMessage());
                                })
        );
    }
}
