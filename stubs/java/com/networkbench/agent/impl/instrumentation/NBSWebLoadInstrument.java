/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, which is not served: the instrumentation
 * calls that its build plugin would inject pass straight through and record nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NBSWebLoadInstrument {
    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
