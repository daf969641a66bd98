/*
 * Base for fragments that inflate the layout from getLayoutId, pass its root to initViews, and
 * show request state through BaseUiInterface. Only one ProgressDialog is tracked at a time:
 * showing a new one first dismisses the old one. Each exception callback shows a toast and then
 * dismisses the dialog. Toasts and the default dialog use the activity saved in onAttach, so they
 * need the fragment to be attached.
 */
package com.ralneren.education.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralneren.basic.education.R;

public abstract class BaseFragment extends Fragment implements BaseUiInterface {

    protected Activity mActivity;
    private ProgressDialog mProgressDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity; the cast throws otherwise.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Runs before the view is returned, so subclasses must look up views from rootView rather
        // than getView().
        initViews(rootView);
        return rootView;
    }

    protected void toastShort(String content) {
        Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(int resId) {
        Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog showLoadingDialog() {
        return showLoadingDialog(mActivity);
    }

    @Override
    public Dialog showLoadingDialog(Context context) {
        dismissLoadingDialog();
        // Not cancelable by the user, so it stays until a completion or exception callback
        // dismisses it.
        mProgressDialog = ProgressDialog.show(context, null, "请稍候", true, false);
        return mProgressDialog;
    }

    @Override
    public void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void showLoadingComplete() {
        dismissLoadingDialog();
    }

    @Override
    public void showDataException(String message) {
        toastShort(message);
        dismissLoadingDialog();
    }

    @Override
    public void showNetworkException() {
        toastShort(R.string.msg_network_error);
        dismissLoadingDialog();
    }

    @Override
    public void showUnknownException() {
        toastShort(R.string.msg_unknown_error);
        dismissLoadingDialog();
    }
}
