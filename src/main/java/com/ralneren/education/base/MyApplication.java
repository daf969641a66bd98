/*
 * Application subclass whose onCreate stores the application Context in a static field for
 * getContext() and copies the server_url string resource into Constant.BaseUrl.
 */
package com.ralneren.education.base;

import android.app.Application;
import android.content.Context;

import com.ralneren.basic.education.R;
import com.ixdetia.educationroom.constant.Constant;

/**
 * 应用入口，保存全局的 Context，并把服务器地址指向配置的后台
 */
public class MyApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // 服务器地址只在这里读取：app 与房间模块共用 Constant.BaseUrl
        Constant.BaseUrl = getString(R.string.server_url);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
