/*
 * Contract a screen implements so that presenters can show or dismiss a loading dialog and report
 * network, unknown or data errors.
 */
package com.ralneren.education.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Interface of basic ui operations.
 */
public interface BaseUiInterface {

    Dialog showLoadingDialog();

    Dialog showLoadingDialog(Context context);

    void dismissLoadingDialog();

    void showNetworkException();

    void showUnknownException();

    void showDataException(String message);

    void showLoadingComplete();
}
