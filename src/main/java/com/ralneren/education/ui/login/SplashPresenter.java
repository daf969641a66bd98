/*
 * Runs two independent startup requests with the presenter's async schedulers: a version check and
 * a server location lookup. Each forwards either the parsed reply or a bare error callback to
 * SplashInterface. Both are registered through addSubscription.
 */
package com.ralneren.education.ui.login;

import com.ralneren.basic.education.BuildConfig;
import com.ralneren.education.base.BasePresenter;
import com.ixdetia.educationroom.net.NetManager;

/**
 * 启动页：检测版本、获取服务器地址
 */
public class SplashPresenter extends BasePresenter<SplashInterface> {
    /**
     * 版本检测的客户端类型：Android
     */
    private static final int TYPE_ANDROID = 1;

    public SplashPresenter(SplashInterface splashInterface) {
        super(splashInterface);
    }

    public void getVersion(String versionName) {
        // Sends client type 1, the given version name and the build's application id. On error the
        // throwable is dropped, and the UI only learns that the check failed.
        addSubscription(NetManager.getInstance().create(SplashApi.class)
                .getVersion(TYPE_ANDROID, versionName, BuildConfig.APPLICATION_ID)
                .compose(applyAsySchedulers())
                .subscribe(getVersionBean -> getUiInterface().getVersionSuccess(getVersionBean),
                        throwable -> getUiInterface().getVersionError()));
    }

    public void locationReqService() {
        // Takes no parameters. As with the version check, an error reaches the UI as
        // getLocationError with no details.
        addSubscription(NetManager.getInstance().create(SplashApi.class)
                .locationReq()
                .compose(applyAsySchedulers())
                .subscribe(baseResponse -> getUiInterface().locationSuccess(baseResponse),
                        throwable -> getUiInterface().getLocationError()));
    }
}
