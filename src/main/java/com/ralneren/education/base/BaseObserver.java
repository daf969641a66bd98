/*
 * Subscriber base that routes each BaseResponse to onSuccess or onDataCode and, when asked,
 * reports loading and failures to a BaseUiInterface.
 */
package com.ralneren.education.base;

import com.ralneren.education.global.ResponseCode;

import java.io.IOException;

import rx.Subscriber;

/**
 * 统一处理网络返回：errno 为 1 的回到 onSuccess，其余回到 onDataCode；
 * showUi 为 true 时把加载状态和异常告诉界面
 */
public abstract class BaseObserver<T extends BaseResponse> extends Subscriber<T> {

    private final BaseUiInterface mUiInterface;
    private final boolean mShowUi;

    public BaseObserver(BaseUiInterface uiInterface, boolean showUi) {
        this.mUiInterface = uiInterface;
        this.mShowUi = showUi;
    }

    public abstract void onSuccess(T t);

    public abstract void onDataCode(T t);

    @Override
    public void onNext(T t) {
        if (mShowUi) {
            // Ends the loading state before dispatching, so a dialog opened inside onSuccess or
            // onDataCode is not closed by this call.
            mUiInterface.showLoadingComplete();
        }
        // A null error_info also counts as success.
        if (t.getError_info() == null || t.getError_info().getErrno() == ResponseCode.SUCCESS) {
            onSuccess(t);
        } else {
            onDataCode(t);
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (!mShowUi) {
            return;
        }
        // IO failures such as timeouts or no connection become network errors; parse and other
        // failures become unknown errors.
        if (e instanceof IOException) {
            mUiInterface.showNetworkException();
        } else {
            mUiInterface.showUnknownException();
        }
    }
}
