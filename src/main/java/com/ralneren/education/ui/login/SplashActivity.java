/*
 * Startup screen that shows the installed version, asks the server whether a newer build exists,
 * and either offers or forces an APK download before resolving the server location and moving to
 * the login screen. The presenter sends the requests and answers through the success and error
 * methods. A version reply with code 101, a version error, a declined optional update, a failed
 * download or too little space all continue with the location request. A successful location reply
 * stores the host address and opens login after a delay. The update bean is kept so permission and
 * activity results can resume a paused update.
 */
package com.ralneren.education.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralneren.basic.education.R;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.GetVersionBean;
import com.ralneren.education.bean.LocationBean;
import com.ixdetia.educationroom.constant.Constant;
import com.ralneren.education.global.GlobalParams;
import com.ixdetia.educationroom.util.ScreenUtils;
import com.ralneren.education.interface_ui.DownloadProgressInterface;
import com.ralneren.education.ui.widget.ProgressPopWindow;
import com.ralneren.education.util.DeviceUtils;
import com.ralneren.education.util.DownloadPopWindow;
import com.ralneren.education.util.DownloadUtils;
import com.ralneren.education.util.EnterViewUtil;
import com.ralneren.education.util.FileUtil;
import com.ralneren.education.util.PermissionVideoUtils;
import com.ralneren.education.util.SPTools;

import java.io.File;

public class SplashActivity extends BaseActivityAar implements SplashInterface {
    private SplashPresenter splashPresenter;
    private Context mContext;
    private static final String TAG_CLASS = SplashActivity.class.getSimpleName();
    private TextView appVersionNum;
    /**
     * Version reply held while the storage permission is requested, so the permission and
     * activity-result callbacks can reopen the update prompt.
     */
    private GetVersionBean mGetVersionBean;

    private ProgressPopWindow progressPopWindow;
    private DownloadPopWindow downloadPopWindow;
    private ViewGroup mSplashRoot;
    /**
     * Set after the first back press during a download so the waiting toast appears only once;
     * nothing here clears it again.
     */
    private boolean downloadToastShown = false;

    @SuppressLint("ResourceAsColor")
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.splace_activity;
    }

    @Override
    protected void findView() {
        // APP 重启恢复打开
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // A launch that only brought an existing task to the front closes this screen instead
            // of restarting the startup sequence; initView repeats the check so it also stops
            // early.
            finish();
            return;
        }
        // Created only after that check, so the presenter stays null when the activity finished
        // early, which onDestroy guards against.
        splashPresenter = new SplashPresenter(this);

        mContext = SplashActivity.this;

        appVersionNum = (TextView) findViewById(R.id.app_version_num);
        mSplashRoot = (ViewGroup) findViewById(R.id.splash_root);

    }

    @Override
    protected void initView() {
        // APP 重启恢复打开
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Starts the request chain; every later step is driven by presenter callbacks.
        getVersionNumber();
        int notchHeight = ScreenUtils.getNotchHeight(this);
        Log.e(TAG_CLASS, "getNotchHeight = " + notchHeight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashPresenter != null) {
            splashPresenter.unsubscribeTasks();
        }
        // Cancels download work through DownloadUtils for this activity when the screen goes away.
        DownloadUtils.cancel(this);
    }

    /**
     * 跳转到 登录页面
     */
    private void startToLoginActivity() {
        // new Handler() binds to the calling thread's Looper; after 500 ms login opens and this
        // screen finishes, so back does not return here.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }, 500);

    }

    @Override
    public void locationSuccess(BaseResponse<LocationBean> baseResponse) {
        Log.e(TAG_CLASS, " locationBean  " + new Gson().toJson(baseResponse));
        // A null response is ignored and the splash screen stays open.
        if (baseResponse != null) {
            // The host address is written to shared preferences, GlobalParams and the static
            // Constant field.
            String hostHttp = baseResponse.getData().getIpLocation().getHostHttp();
            SPTools.getInstance(this).setKeyIpLocationUrl(hostHttp);
            GlobalParams.getInstance().setiPLocationUrl(hostHttp);
            Constant.iPLocationUrl = hostHttp;
            Constant.SERVER_CLAUSE_URL = baseResponse.getData().getServerClause();
            startToLoginActivity();
        }

    }

    @Override
    public void getLocationError() {
        Log.e(TAG_CLASS, " getLocationError ");
        // A failed location lookup closes the splash screen without opening login.
        finish();
    }

    public void getVersionNumber() {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            Constant.APP_VERSION_NAME = packInfo.versionName;
            // The app_version_code resource is a format pattern filled with the version name.
            String versionText = String.format(getResources().getString(R.string.app_version_code), Constant.APP_VERSION_NAME);
            appVersionNum.setText(versionText);

        } catch (PackageManager.NameNotFoundException e) {
            // On failure Constant keeps its previous version name, and the check below picks the
            // path.
            e.printStackTrace();
        }

        // Without a version name the update check and location request are both skipped and login
        // opens directly.
        if (TextUtils.isEmpty(Constant.APP_VERSION_NAME)) {
            startToLoginActivity();
        } else {
            splashPresenter.getVersion(Constant.APP_VERSION_NAME);
        }

    }

    @Override
    public void getVersionSuccess(GetVersionBean getVersionBean) {
        if (getVersionBean != null) {
            // Code 101 skips the update and resolves the location.
            if (getVersionBean.getCode() == 101) {
                splashPresenter.locationReqService();
            } else if (getVersionBean.getCode() == 0) {
                // 保存版本信息
                this.mGetVersionBean = getVersionBean;
                // 判断是否含有sd卡权限
                if (EnterViewUtil.create(this).permissionInit(Constant.APP_WRITE_EXTERNAL_STORAGE)) {
                    getAppUpdateDialog(getVersionBean);
                }
            }
        }
    }

    @Override
    public void getVersionError() {
        // A failed version check does not block startup; it continues with the location request.
        splashPresenter.locationReqService();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG_CLASS, "onRequestPermissionsResult  requestCode : " + requestCode);
        // Only when the permission helper returns true is the update prompt reopened with the bean
        // saved earlier.
        if (PermissionVideoUtils.onRequestPermissionsResults(SplashActivity.this, requestCode, permissions, grantResults)) {
            if (mGetVersionBean != null) {
                getAppUpdateDialog(mGetVersionBean);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG_CLASS, "onActivityResult resultCode : " + resultCode + " requestCode : " + requestCode);
        // RESULT_OK goes to DeviceUtils; any other result goes to the permission helper, and a
        // true answer reopens the update prompt.
        if (resultCode == Activity.RESULT_OK) {
            DeviceUtils.onActivityResults(mContext, requestCode);
        } else {
            if (PermissionVideoUtils.onActivityResults(SplashActivity.this, requestCode)) {
                if (mGetVersionBean != null) {
                    getAppUpdateDialog(mGetVersionBean);
                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the progress window is up, back is consumed so the download cannot be left.
            if (null != progressPopWindow && progressPopWindow.isShowing()) {
                if (!downloadToastShown) {
                    toastBackShort("正在下载中,请稍等");
                    downloadToastShown = true;
                }
                return true;
            } else if (null != downloadPopWindow && downloadPopWindow.isShowing()) {
                // Back on the optional prompt closes it and the activity, and the key event still
                // reaches super.
                downloadPopWindow.downloadPopWindowDismiss();
                finish();
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    private void getAppUpdateDialog(GetVersionBean getVersionBean) {
        // A mustLevelUp of "0" shows the optional confirm/cancel prompt; any other value,
        // including null, goes straight to the download.
        if ("0".equals(getVersionBean.getData().getMustLevelUp())) {
            showDialog(getVersionBean);
        } else {
            showProgressDialog(getVersionBean);
        }
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog(GetVersionBean getVersionBean) {
        long availableInternalMemorySize = FileUtil.getAvailableInternalMemorySize();
        // fileSize must be a decimal string; it is divided by 1024 twice with integer division, so
        // "52428800" becomes 50, and the download goes ahead only if FileUtil reports at least 50.
        long fileSize = Long.parseLong(getVersionBean.getData().getFileSize());
        if (availableInternalMemorySize < fileSize / 1024 / 1024) {
            toastShort("系统空间不足！");
            // Too little space skips the update and continues startup.
            splashPresenter.locationReqService();
            return;
        }
        progressPopWindow = new ProgressPopWindow(this, mSplashRoot, getVersionBean, new DownloadProgressInterface() {
            @Override
            public void onSuccess(File apk) {
                progressPopWindow.downloadPopWindowDismiss();
                // A null file closes the window without starting the installer.
                if (apk != null) {
                    toastShortLong("下载完成，正在安装");
                    DeviceUtils.openInstaller(SplashActivity.this, apk);
                }
            }

            @Override
            public void onFailure() {
                progressPopWindow.downloadPopWindowDismiss();
                toastShort("下载失败");
                // A failed download also falls back to the location request so startup continues.
                splashPresenter.locationReqService();
            }
        });
        progressPopWindow.show();
    }

    /**
     * 弹出版本更新 dialog
     */
    public void showDialog(GetVersionBean getVersionBean) {
        // Held in a field so onKeyDown can detect and close the prompt.
        downloadPopWindow = new DownloadPopWindow(this, mSplashRoot, getResources().getString(R.string.update_app),
                getResources().getString(R.string.cancle), getResources().getString(R.string.confirm), new DownloadPopWindow.MessageDialogListener() {
            @Override
            public void onCancelClick() {
                downloadPopWindow.downloadPopWindowDismiss();
                // Declining the optional update continues startup with the location request.
                splashPresenter.locationReqService();
            }

            @Override
            public void onCommitClick() {
                downloadPopWindow.downloadPopWindowDismiss();
                // Confirming uses the same download path as a forced update, including the space
                // check.
                showProgressDialog(getVersionBean);
            }
        });
        downloadPopWindow.show();

    }
}
