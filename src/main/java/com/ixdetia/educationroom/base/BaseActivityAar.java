/*
 * Base activity that fixes the setup order for its subclasses. onCreate inflates the layout they
 * return, keeps the screen on and goes full screen, then calls findView and initView, and finally
 * registers a network-change receiver that onDestroy unregisters. Network changes arrive through
 * netChange, and the data, network and unknown error callbacks each show a toast and close the
 * shared progress dialog. It also provides throttled click binding through RxBinding, toast
 * helpers and a status bar color setter, and it hides the soft keyboard when a touch lands outside
 * the focused text field.
 */
package com.ixdetia.educationroom.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jakewharton.rxbinding.view.RxView;
import com.ralneren.education.base.BaseUiInterface;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.constant.Constant;
import com.ralneren.education.receiver.NetworkChangeReceiver;
import com.ixdetia.educationroom.util.Toast;
import com.ixdetia.educationroom.util.Tools;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;

public abstract class BaseActivityAar extends AppCompatActivity implements BaseUiInterface {
    protected ProgressDialog mProgressDialog;
    /**
     * Created and registered in registerNetworkChange; mIsNetRegistered guards the
     * unregisterReceiver call in onDestroy, which throws if the receiver was never registered.
     */
    private NetworkChangeReceiver mReceiver;//网络广播监听者
    private boolean mIsNetRegistered = false;
    protected Context mContext;

    /**
     * Called first in onCreate and passed to setContentView, so findView and initView can look up
     * views in that layout.
     */
    protected abstract int getLayoutId(Bundle savedInstanceState);

    protected abstract void findView();

    protected abstract void initView();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(savedInstanceState));
        mContext = this;
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Tools.fullScreen(this);
        // findView runs before initView, so initView can use the views it found.
        findView();
        initView();
        //注册网络监听
        registerNetworkChange();
    }

    /**
     * 网络状态变化
     */
    public void netChange(String msg, int netWorkState) {
        // By default this only shows a toast; subclasses override it to act on netWorkState.
        toastShort(msg);
    }

    /**
     * 注册网络变化监听
     */
    private void registerNetworkChange() {
        NetworkChangeReceiver.INetStatusListener iNetStatusListener = new NetworkChangeReceiver.INetStatusListener() {

            /**
             * 网络变化
             * @param netMsg 提示信息
             * @param netWorkState 网络状态
             */
            @Override
            public void getNetState(String netMsg, int netWorkState) {
                netChange(netMsg,netWorkState);
            }
        };
        mReceiver = new NetworkChangeReceiver(iNetStatusListener);

        IntentFilter intentFilter = new IntentFilter();
        // Wi-Fi state, Wi-Fi network and general connectivity broadcasts all reach the same
        // listener.
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, intentFilter);
        mIsNetRegistered = true;
    }

    /**
     * 数据异常
     *
     * @param errorMsg 错误信息
     */
    @Override
    public void showDataException(String errorMsg) {
        // Each error callback also ends any visible loading dialog, so a failed request does not
        // leave the spinner on screen.
        toastShort(errorMsg);
        dismissLoadingDialog();
    }

    /**
     * 网络异常
     */
    @Override
    public void showNetworkException() {
        toastShort(R.string.msg_network_error);
        dismissLoadingDialog();
    }

    /**
     * 未知异常
     */
    @Override
    public void showUnknownException() {
        toastShort(R.string.msg_unknown_error);
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive the activity's window.
        dismissLoadingDialog();
        if (mIsNetRegistered) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * 完成加载
     */
    @Override
    public void showLoadingComplete() {
        dismissLoadingDialog();
    }

    /**
     * 显示加载
     *
     * @param context
     */
    @Override
    public Dialog showLoadingDialog(Context context) {
        // Returns null and shows nothing; the no-argument overload is the one that displays a
        // dialog.
        return null;
    }

    /**
     * 显示加载
     *
     */
    public Dialog showLoadingDialog() {
        // Any dialog already showing is closed first, so only one loading dialog is on screen and
        // mProgressDialog refers to it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Indeterminate and not cancelable, so it stays until dismissLoadingDialog runs.
        mProgressDialog = ProgressDialog.show(this, null, "请稍候", true, false);
        return mProgressDialog;
    }

    /**
     * 关闭对话框
     */
    public void dismissLoadingDialog() {
        // A dialog that exists but is not showing keeps its reference; only a visible dialog is
        // dismissed and cleared.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    protected void toastShort(int resId) {
        // Goes through the project's Toast class, with the duration constants taken from
        // android.widget.Toast.
        Toast.makeText(this, resId, android.widget.Toast.LENGTH_SHORT).show();

    }
    public void toastShort(String content) {
        Toast.makeText(this, content, android.widget.Toast.LENGTH_SHORT).show();

    }
    public void toastShortLong(String content) {
        Toast.makeText(this, content, android.widget.Toast.LENGTH_LONG).show();

    }

    /**
     * 返回键提示
     */
    public void toastBackShort(String content) {
        Toast.makeText(this, content, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorResId 颜色资源
     */
    public void setWindowStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window paints a status bar color only when it draws its system bar backgrounds;
            // below Lollipop this method does nothing.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }

    /**
     * 过滤过度点击
     *
     * @param v         组件
     * @param function  过滤函数
     * @param subscribe 事件绑定
     */
    protected void filterClick(final View v, Func1<Void, Boolean> function, Action1<Void> subscribe, long
            duration, TimeUnit type) {
        // throttleFirst passes the first click in each window and drops the rest; the filter
        // predicate then decides whether subscribe runs.
        RxView.clicks(v)
                .throttleFirst(duration, type)
                .filter(function)
                .subscribe(subscribe);
    }

    /**
     * 绑定点击事件 缓冲时间为100ms
     *
     * @param obj       组件或组件Id
     * @param subscribe 事件绑定
     */
    protected void onClick(Object obj, Action1<Void> subscribe) {
        // obj must be a View or an Integer id: anything else fails the cast with
        // ClassCastException, and an id not found in the layout gives a null view.
        View view = obj instanceof View ? (View) obj : findViewById((Integer) obj);
        subscribeClick(view, subscribe, Constant.VIEW_THROTTLE_SHORT_TIME, TimeUnit.MILLISECONDS);

    }

    /**
     * 绑定点击事件 缓冲时间为3s
     *
     * @param obj       组件或组件Id
     * @param subscribe 事件绑定
     */
    protected void onShortClick(Object obj, Action1<Void> subscribe) {
        final View view = obj instanceof View ? (View) obj : findViewById((Integer) obj);
        subscribeClick(view, subscribe, Constant.VIEW_THROTTLE_MIDDLING_TIME, TimeUnit.SECONDS);
    }

    /**
     * 长点击事件 缓冲时间为5s
     *
     * @param obj       组件或组件Id
     * @param subscribe 事件绑定
     */
    protected void onLongClick(Object obj, Action1<Void> subscribe) {
        final View view = obj instanceof View ? (View) obj : findViewById((Integer) obj);
        subscribeClick(view, subscribe, Constant.VIEW_THROTTLE_LONG_TIME, TimeUnit.SECONDS);
    }

    private void subscribeClick(final View view, Action1<Void> subscribe, long delay, TimeUnit type) {
        // Unlike filterClick there is no predicate, so every click that gets through the throttle
        // reaches subscribe.
        RxView.clicks(view)
                .throttleFirst(delay, type)
                .subscribe(subscribe);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture is checked; the event is always passed on
        // afterwards, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean isShouldHideInput = isShouldHideKeyboard(v, ev);
            if (isShouldHideInput) {
                hideKeyboard(v.getWindowToken());//隐藏键盘
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can cause the keyboard to hide; any other focus, or none,
        // returns false.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            // getLocationInWindow gives window coordinates, the same space as the activity-level
            // touch event.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are compared with strict inequalities, so a touch exactly on the edge counts
            // as outside. Example: an EditText at left 100 and top 200 that is 300 wide and 50
            // high spans x 100..400 and y 200..250; a touch at (150, 220) keeps the keyboard, and
            // one at (500, 220) hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 焦点不是EditText时不隐藏
        return false;
    }

    /**
     * 隐藏键盘
     * @param token
     */
    protected void hideKeyboard(IBinder token) {
        // A null window token is ignored; HIDE_NOT_ALWAYS leaves open a keyboard that the user
        // opened explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
