/*
 * Sends commands from the app to the courseware page. Each public method formats one JavaScript
 * call and runs it in the given X5WebView, through a shared singleton.
 */
package com.ixdetia.educationroom.util;

/**
 * Android 调用课件网页的方法
 */
public class JsWebChangeAndroid {
    private static final JsWebChangeAndroid INSTANCE = new JsWebChangeAndroid();

    public static JsWebChangeAndroid getInstance() {
        return INSTANCE;
    }

    /**
     * 课件截图，网页截好后调用 webViewTakeSnapshot(base64)
     *
     * @param quality jpeg 质量 0 到 1
     */
    public void setWebTakeSnapshot(X5WebView webView, String quality) {
        // quality is inserted without quotes, so it must already be a numeric literal such as 0.8;
        // tool and color below are wrapped in single quotes instead.
        callJs(webView, String.format("takeSnapshot(%s)", quality));
    }

    /**
     * 白板工具：pen、eraser、text、none 等
     */
    public void setWebTool(X5WebView webView, String tool) {
        callJs(webView, String.format("setTool('%s')", tool));
    }

    /**
     * 画笔颜色 #RRGGBB
     */
    public void setWebColor(X5WebView webView, String color) {
        callJs(webView, String.format("setColor('%s')", color));
    }

    private void callJs(X5WebView webView, String script) {
        if (webView != null) {
            // The result callback is null, so any value the script returns is discarded; a null
            // view turns every call into a no-op.
            webView.evaluateJavascript("javascript:" + script, null);
        }
    }
}
