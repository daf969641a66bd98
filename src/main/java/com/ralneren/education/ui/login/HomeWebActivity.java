/*
 * Full-screen web page that loads the home address from a string resource with JavaScript on,
 * under a status bar tinted with the main colour. The WebView follows the activity's resume, pause
 * and destroy steps, and the back key walks the page history before it closes the screen. The
 * remaining lifecycle overrides wrap the super calls with instrumentation hooks.
 */
package com.ralneren.education.ui.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ralneren.basic.education.R;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.util.StatusBarCompat;

public class HomeWebActivity extends BaseActivityAar {

    public NBSTraceUnit _nbs_trace;
    private WebView webHome;


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_home_web;
    }

    @Override
    protected void findView() {
        // The page starts loading as soon as the view is found, before initView runs.
        webHome = (WebView) findViewById(R.id.web_home);

        webHome.getSettings().setJavaScriptEnabled(true);   //使用 JavaScript

        webHome.loadUrl(getResources().getString(R.string.home_web_address));  //加载数据和链接

    }

    @Override
    protected void initView() {
        //主颜色值
        int bgColor = getResources().getColor(R.color.color_FF1093ED);
        //修改状态栏背景色
        StatusBarCompat.compat(this,bgColor);
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Resume and pause are passed on so the WebView's own processing stops and restarts with
        // the activity.
        webHome.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webHome.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        webHome.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        // Back is used up while history remains: after opening A, then B, then C, two presses
        // return to B and then A, and a third closes the activity.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(webHome.canGoBack()){
                webHome.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class's setup falls inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
