/*
 * Sorts the device's active network into no connection, Wi-Fi or mobile on each broadcast it
 * receives, and calls the listener only when that status changes. onReceive first works out the
 * new status into mChangeStatus and statusText, then compares it with mNetStatus, the last status
 * recorded. The first broadcast only records the status without a callback, because mNetStatus
 * starts at -1. This history is held per receiver instance.
 */
package com.ralneren.education.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * @des:   广播接收者，用于判断网络的类型
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Status codes handed to the listener; -1 in the status fields means no status is known yet.
     */
    private static final int NETSTATUS_UNAVAILABLE = 0;
    private static final int NETSTATUS_WIFI = 1;
    private static final int NETSTATUS_MOBILE = 2;
    /**
     * 获取上次的网络状态
     */
    private int mNetStatus = -1;
    /**
     * 当前的网络状态
     */
    private int mChangeStatus = -1;

    private String statusText = "";
    /**
     * 通过接口回调来实现网络的变化
     */
    private INetStatusListener mListener;

    public interface INetStatusListener {
        void getNetState(String text, int status);
    }

    public NetworkChangeReceiver(INetStatusListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        //判断当前的网络状态
        if (networkInfo != null && networkInfo.isAvailable()) {
            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    mChangeStatus = NETSTATUS_WIFI;
                    statusText = "正在使用wifi上网";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    mChangeStatus = NETSTATUS_MOBILE;
                    statusText = "正在使用2G/3G/4G网络";
                    break;
                // Any other available network type leaves mChangeStatus and statusText at their
                // previous values, so it counts as no change.
                default:
                    break;
            }
        } else {
            mChangeStatus = NETSTATUS_UNAVAILABLE;
            statusText = "当前无网络连接";
        }
        //判断当前的网络是否变化，如果变化则回调接口
        if (mListener != null) {
            if (mNetStatus != mChangeStatus) {
                // Example: a first broadcast on Wi-Fi gives -1 != 1, so there is no callback and
                // mNetStatus becomes 1; a later broadcast with no network gives 1 != 0 and calls
                // back with "当前无网络连接" and 0.
                if (mNetStatus != -1) {
                    mListener.getNetState(statusText, mChangeStatus);
                }
                mNetStatus = mChangeStatus;
            }
        }
    }
}
