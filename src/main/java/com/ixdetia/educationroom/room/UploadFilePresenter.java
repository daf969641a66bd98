/*
 * Sends room uploads to the server through UploadFileApi requests created by NetManager: a base64
 * image, a two-step signed-URL file upload, a screenshot report and a sign-in report. Each request
 * runs on the RxJava io scheduler and delivers its result on the Android main thread. Each
 * subscription is handed to addSubscription from BasePresenter. Results reach the screen only
 * through the UploadFileUIInterface given to the constructor. The screenshot failure path and both
 * sign-in paths only write to the log.
 */
package com.ixdetia.educationroom.room;

import android.text.TextUtils;

import com.ixdetia.educationroom.Interface.UploadFileUIInterface;
import com.ixdetia.educationroom.api.UploadFileApi;
import com.ixdetia.educationroom.bean.UploadImageBean;
import com.ixdetia.educationroom.net.NetManager;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 房间里的上传：摄像头截图、截图地址、签到
 */
public class UploadFilePresenter extends BasePresenter<UploadFileUIInterface> {
    /**
     * Log tag for this class, taken from its simple name.
     */
    private static final String TAG_CLASS = UploadFilePresenter.class.getSimpleName();

    public UploadFilePresenter(UploadFileUIInterface uiInterface) {
        super(uiInterface);
    }

    /**
     * base64 图片上传
     */
    public void uploadFile(HashMap<String, String> map) {
        // Only this request adds onBackpressureDrop, which discards values the subscriber cannot
        // take yet.
        addSubscription(NetManager.getInstance().create(UploadFileApi.class).uploadFile(map)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<UploadImageBean>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<UploadImageBean> response) {
                        // Passes the parsed UploadImageBean payload, not the whole response, to
                        // the screen.
                        getUiInterface().onUploadSuccess(response.getData());
                    }

                    @Override
                    public void onDataCode(BaseResponse<UploadImageBean> response) {
                        // Only the error info of the response reaches the screen.
                        getUiInterface().onUploadFailed(response.getError_info());
                    }
                }));
    }

    /**
     * OSS 上传：先取签名地址，再 PUT 文件
     */
    public void uploadFileOss(HashMap<String, String> map, String filePath) {
        // Holds the public url from the first response until the success handler runs on the main
        // thread, because the lambdas cannot assign a local variable. The handler only runs after
        // putFile emits, and that happens after url.set.
        AtomicReference<String> url = new AtomicReference<>("");
        addSubscription(NetManager.getInstance().create(UploadFileApi.class).getSignedUrl(map)
                .subscribeOn(Schedulers.io())
                .flatMap(s -> {
                    // Any errno other than 1, missing data or an empty path ends the chain with an
                    // error whose message is the errno. For example, errno 3 gives the failure
                    // message "3". When errno is 1 but data is null, the message is "1".
                    if (s.getError_info().getErrno() != 1 || s.getData() == null || TextUtils.isEmpty(filePath)) {
                        return Observable.error(new IllegalStateException(String.valueOf(s.getError_info().getErrno())));
                    }
                    url.set(s.getData().getUrl());
                    // The content type sent by the server is used twice: as the media type of the
                    // file body and as the header of the PUT to the signed url.
                    RequestBody body = RequestBody.create(MediaType.parse(s.getData().getContentType()), new File(filePath));
                    return NetManager.getInstance().create(UploadFileApi.class)
                            .putFile(s.getData().getSignedUrl(), s.getData().getContentType(), body);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> getUiInterface().onUploadOssSuc(url.get()),
                        throwable -> getUiInterface().onUploadOssFailed(throwable.getLocalizedMessage())));
    }

    /**
     * Screenshot report: on success the screen is told without data, and an error code is only
     * logged.
     */
    public void uploadScreenshot(HashMap<String, String> map) {
        addSubscription(NetManager.getInstance().create(UploadFileApi.class).uploadScreenshot(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<Object>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        getUiInterface().onUploadScreenshotSuccess();
                    }

                    @Override
                    public void onDataCode(BaseResponse<Object> response) {
                        LogUtil.e(TAG_CLASS, "uploadScreenshot " + response);
                    }
                }));
    }

    /**
     * Sign-in report: the screen is never told of the result, and both outcomes go to the log
     * only.
     */
    public void uploadSignInUser(HashMap<String, String> map) {
        addSubscription(NetManager.getInstance().create(UploadFileApi.class).uploadSignInUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<Object>>(getUiInterface(), false) {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        LogUtil.i(TAG_CLASS, "uploadSignInUser " + response);
                    }

                    @Override
                    public void onDataCode(BaseResponse<Object> response) {
                        LogUtil.e(TAG_CLASS, "uploadSignInUser " + response);
                    }
                }));
    }
}
