/*
 * A WebView subclass for the courseware page. setWebViewSettings prepares it, loadWebView opens
 * the page for the current room and user, setJavascriptInterface exposes the callbacks the page
 * calls, and onWebViewStopClear tears it down. JavaScript must be enabled before loading for the
 * page scripts to run.
 */
package com.ixdetia.educationroom.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.ixdetia.educationroom.Interface.JsAndroidChangeInterface;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 课件的网页（腾讯X5内核，没有内核时用系统 WebView）
 */
public class X5WebView extends WebView {
    /**
     * Changing this name breaks every page script that calls the bridge.
     */
    private static final String JS_NAME = "android";

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * 加载课件页：DocUrl + 课件路径，带上房间和用户
     */
    public void loadWebView() {
        GlobalParams params = GlobalParams.getInstance();
        // The page path is appended directly after DocUrl with no separator added, followed by the
        // room, user and app ids as query values.
        loadUrl(String.format("%s%s?roomId=%s&userId=%s&appId=%s", Constant.DocUrl,
                Constant.load_web_doc_html_url, params.getRoomId(), params.getUID(), params.getAppId()));
    }

    public void localReload() {
        reload();
    }

    public void onWebViewStopClear() {
        stopLoading();
        clearHistory();
        removeAllViews();
        // destroy comes last; after it, the view must not be used again.
        destroy();
    }

    /**
     * 网页通过 window.android 调用，回调回到主线程
     */
    public void setJavascriptInterface(JsAndroidChangeInterface jsInterface) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Only methods annotated @JavascriptInterface are visible to the page; both of them
        // forward their string argument unchanged.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void parameterStrChange(String parameterStr) {
                // One handler is created per setJavascriptInterface call and shared by both
                // callbacks.
                handler.post(() -> jsInterface.parameterStrChange(parameterStr));
            }

            @JavascriptInterface
            public void webViewTakeSnapshot(String baseImage) {
                handler.post(() -> jsInterface.webViewTakeSnapshot(baseImage));
            }
        }, JS_NAME);
    }
}
