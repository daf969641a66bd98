/*
 * About screen that shows the app version and a link that opens HomeWebActivity. findView binds
 * the views, sets the title and tints the status bar. initView then fills in the version and
 * attaches the listeners, so it depends on the fields that findView has set. Each lifecycle
 * override places calls to the NBS instrumentation agent around its super call so the agent can
 * trace creation, restart, resume, start, stop and key presses.
 */
package com.ralneren.education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ralneren.basic.education.R;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.global.AppUtils;
import com.ralneren.education.ui.login.HomeWebActivity;
import com.ralneren.education.ui.widget.TopBarRelativeLayout;
import com.ralneren.education.util.StatusBarCompat;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivityAar {
    /**
     * Trace unit field for the instrumentation agent; this class never reads it.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * Both click listeners are created once per activity and attached in initView.
     */
    private BackOnClickListener backOnClickListener = new BackOnClickListener();
    private NetOnClickListener netOnClickListener = new NetOnClickListener();
    private TopBarRelativeLayout topBarLayout;
    private TextView tvNetAddress;
    private TextView tvVersionCode;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_about;
    }

    @Override
    protected void findView() {
        topBarLayout = (TopBarRelativeLayout) findViewById(R.id.top_bar_layout);
        tvNetAddress = (TextView) findViewById(R.id.tv_net_address);
        tvVersionCode = (TextView) findViewById(R.id.tv_version_code);
        topBarLayout.setTitle(getResources().getString(R.string.about_us));
        // Tints the status bar with the same blue used by the other screens here.
        StatusBarCompat.compat(this, getResources().getColor(R.color.color_FF1093ED));
    }

    @Override
    protected void initView() {
        String versionName = AppUtils.getAppVersionName(this);
        // Example: a version name of "1.2.0" is shown as "V1.2.0".
        tvVersionCode.setText(String.format("V%s", versionName));
        tvNetAddress.setOnClickListener(netOnClickListener);
        // The top bar may have no cancel icon, so the listener is attached only when one is
        // returned.
        if (topBarLayout.getIvTopbarCancel() != null){
            topBarLayout.getIvTopbarCancel().setOnClickListener(backOnClickListener);
        }
    }

    /**
     * Static launcher; the screen needs no extras.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context,AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class's setup falls inside the trace,
        // and the end marker follows it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end markers bracket the super call so the agent can time the restart.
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
        // The state monitor is told of the start before super.onStart runs; the end marker comes
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the state monitor; unlike the other lifecycle methods, onStop has no
        // end marker.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    class NetOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Enter and exit calls bracket the click so the agent records the navigation as one
            // action.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            Intent intent = new Intent(AboutActivity.this, HomeWebActivity.class);
            startActivity(intent);
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /*返回*/
    class BackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Closes this screen and returns to the one below it in the back stack.
            finish();
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
