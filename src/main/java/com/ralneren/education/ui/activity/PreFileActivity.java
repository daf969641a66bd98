/*
 * Shows a titled preview of a file, either as a web page or as a swipeable series of images,
 * depending on the Intent extras that actionStart writes. getLayoutId, findView and initView
 * override hooks of the base activity, and initView depends on the views that findView has already
 * bound. In web mode, left and right gestures on an overlay view are sent to the page as
 * JavaScript calls. In image mode, each URL becomes a Glide-loaded ImageView that ImageAdapter
 * hands to the ViewPager. The lifecycle overrides wrap the base calls with NBS instrumentation
 * hooks.
 */
package com.ralneren.education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.ImageAdapter;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.ui.widget.GestureView;
import com.ralneren.education.ui.widget.TopBarRelativeLayout;
import com.ralneren.education.util.StatusBarCompat;

import java.util.ArrayList;

/**
 * The activity is its own ViewPager page listener, but only onPageSelected does any work, and that
 * is just reporting to NBS.
 */
public class PreFileActivity extends BaseActivityAar implements ViewPager.OnPageChangeListener {

    private TopBarRelativeLayout preTitleTopBar;
    private ViewPager viewPager;
    private ImageAdapter adapter;
    /**
     * One listener instance is created with the activity and attached to the top bar's cancel icon
     * in initView.
     */
    private BackOnClickListener backOnClickListener = new BackOnClickListener();

    /**
     * Set to the image count by initViewPager. It stays 0 in web mode or when no image list
     * arrives.
     */
    private int totalPage;

    /**
     * These extra keys are shared by the writer, actionStart, and the readers, initView,
     * initWebView and initViewPager, so renaming one side breaks the other.
     */
    private static final String FILE_NAME = "fileName";
    private static final String LIST_IMAGES = "list_images";
    private static final String HTML_URL = "html_url";
    private static final String TYPE = "type";

    /**
     * The web view and its gesture overlay are made visible only when the type extra is "2".
     */
    private WebView fileWebview;
    private GestureView webviewClick;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pre_file;
    }

    @Override
    protected void findView() {
        preTitleTopBar = findViewById(R.id.pre_title_topBar);
        viewPager = findViewById(R.id.viewPager);
        fileWebview = findViewById(R.id.file_webview);
        webviewClick = findViewById(R.id.webview_click);

        StatusBarCompat.compat(this, getResources().getColor(R.color.color_FF1093ED));

    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // With no Intent the method returns before the title, the content mode and the back
        // listener are set up.
        if (intent == null) {
            return;
        }
        String fileName = intent.getStringExtra(FILE_NAME);
        if (fileName != null) {
            preTitleTopBar.setTitle(fileName);
        }

        String type = intent.getStringExtra(TYPE);
        // Only the exact string "2" selects web mode. Any other value, including a missing extra
        // (null) or "1", falls through to image mode.
        if ("2".equals(type)) {// 网页
            fileWebview.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            // The gesture overlay is shown only together with the web view, because its swipes
            // drive the page through webviewTool.
            webviewClick.setVisibility(View.VISIBLE);
            initWebView(intent);
        } else {// 图片
            fileWebview.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            webviewClick.setVisibility(View.GONE);
            initViewPager(intent);
        }

        // The cancel icon may be absent from the top bar, so the listener is attached only when it
        // exists.
        if (preTitleTopBar.getIvTopbarCancel() != null) {
            preTitleTopBar.getIvTopbarCancel().setOnClickListener(backOnClickListener);
        }
    }

    public void initWebView(Intent intent) {
        // If no URL extra was passed, htmlUrl is null here.
        String htmlUrl = intent.getStringExtra(HTML_URL);
        WebSettings webSettings = fileWebview.getSettings();
        // JavaScript must be enabled, or the setControl calls sent by webviewTool would not run in
        // the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // A wide viewport combined with overview mode lets the page scale to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadsImagesAutomatically(true);
        // AppCache 已在 API 33 移除（setAppCachePath/setAppCacheEnabled），不再设置
        // 加载
        fileWebview.loadUrl(htmlUrl);
        // Every link the page follows is loaded into this same WebView, and returning true tells
        // the WebView that the navigation has been handled.
        NBSWebViewClient viewClient = new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        };
        // The client is registered through NBSWebLoadInstrument so that page loads in this WebView
        // are instrumented.
        if (fileWebview instanceof WebView) {
            NBSWebLoadInstrument.setWebViewClient(fileWebview, viewClient);
        } else {
            fileWebview.setWebViewClient(viewClient);
        }

        // A "pre" gesture sends setControl(1) and a "next" gesture sends setControl(2); the
        // numbers reach a page function of that name unchanged.
        webviewClick.setGestureListener(new GestureView.GestureListener() {
            @Override
            public void pre() {
                webviewTool("setControl(1)");
            }

            @Override
            public void next() {
                webviewTool("setControl(2)");
            }
        });
    }

    /**
     * Builds a javascript: URL from the call text, so "setControl(2)" becomes
     * "javascript:setControl(2)". On API 19 and above it is run with evaluateJavascript and the
     * returned value is logged; on older versions it is loaded as a URL. It returns early when the
     * WebView is null.
     */
    private void webviewTool(String control) {
        if (null == fileWebview) {
            return;
        }
        String data = "javascript:" + control;
        if (Build.VERSION.SDK_INT >= 19) {
            fileWebview.evaluateJavascript(data, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.e("### webview", value);
                }
            });
        } else {
            fileWebview.loadUrl(data);
        }
    }

    /**
     * A missing or empty list returns early, leaving the pager without an adapter and totalPage
     * unchanged. All ImageViews are created up front, one per URL: three URLs give three views
     * before the adapter is set.
     */
    public void initViewPager(Intent intent) {
        ArrayList<String> imageList = intent.getStringArrayListExtra(LIST_IMAGES);
        if (imageList == null || imageList.size() == 0) {
            return;
        }
        totalPage = imageList.size();
        ArrayList<ImageView> listImage = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Full width with wrapped height, combined with adjustViewBounds, keeps each image's
            // aspect ratio as it scales to the pager width.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            // Glide loads each image asynchronously, with the request tied to this activity.
            Glide.with(this).load(imageList.get(i)).into(imageView);
            listImage.add(imageView);
        }
        adapter = new ImageAdapter(this, listImage);
        viewPager.setAdapter(adapter);
        // The pager opens on the first image, and the page listener is registered only after the
        // adapter is in place.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Static launcher that packs all four values as extras. Callers pass type "2" with htmlUrl for
     * web mode, or an image list for any other type; the extra the chosen mode does not use may be
     * null.
     */
    public static void actionStart(Context context, String fileName, ArrayList<String> listImage, String htmlUrl, String type) {
        Intent intent = new Intent(context, PreFileActivity.class);
        intent.putExtra(FILE_NAME, fileName);
        intent.putStringArrayListExtra(LIST_IMAGES, listImage);
        intent.putExtra(HTML_URL, htmlUrl);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Closes the preview. The finish call is wrapped between NBS click enter and exit hooks.
     */
    class BackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            finish();
            NBSActionInstrumentation.onClickEventExit();
        }
    }
    /**
     * Public trace unit for NBS instrumentation; nothing in this class assigns it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Tracing starts before super.onCreate, so the base class's setup, including the layout and
     * view hooks, falls within the traced span.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override calls an NBS begin hook before super and an end hook after it.
     * onStop only reports the stop before super.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
