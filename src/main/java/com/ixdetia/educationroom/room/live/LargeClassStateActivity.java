/*
 * Shows a full-screen status page for a large class. A caller builds the intent with createIntent
 * and a state code, and initView maps that code to an image and a message, then wires a throttled
 * close button that finishes the page. The layout id and the view lookups are supplied through the
 * getLayoutId and findView hooks of BaseActivityAar. Each lifecycle override only wraps the base
 * call with NBS tracing or monitoring calls.
 */
package com.ixdetia.educationroom.room.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.base.BaseActivityAar;

import java.util.concurrent.TimeUnit;

/**
 * 说明：大班状态页
 */
public class LargeClassStateActivity extends BaseActivityAar {

    /*老师未上课*/
    public static final int NO_TEACHER_VIDEO = 0;

    public static final int NO_CLASS = 1;
    /*没网络*/
    public static final int NO_WIFI = 2;
    /*被踢*/
    public static final int KICK_OUT = 3;
    /*登录超时*/
    public static final int LOGIN_TIMEOUT = 4;
    /*断网*/
    public static final int DIS_CONNECT = 5;
    /*未知错误*/
    public static final int NO_KNOW_ERROR = 6;
    /*找不到教室*/
    public static final int NO_FIND_ROOM = 7;
    /*结束*/
    public static final int CLASS_END = 8;

    public NBSTraceUnit _nbs_trace;

    private ImageView largeclass_state_close, large_class_state_img;
    private TextView large_class_state_tv;


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_largeclass_state;
    }

    @Override
    protected void findView() {
        largeclass_state_close = findViewById(R.id.largeclass_state_close);
        large_class_state_img = findViewById(R.id.large_class_state_img);
        large_class_state_tv = findViewById(R.id.large_class_state_tv);

    }

    /**
     * The state goes under the extra key "state", the same key initView reads; any int is
     * accepted.
     */
    public static Intent createIntent(Context context, int state) {
        Intent intent = new Intent(context, LargeClassStateActivity.class);
        intent.putExtra("state", state);
        return intent;
    }


    @Override
    protected void initView() {
        // A missing extra reads as NO_TEACHER_VIDEO. That value, like NO_CLASS and NO_WIFI, has no
        // case, so the image and text from activity_largeclass_state stay as they are. The views
        // used here come from findView, so it must have run first.
        switch (getIntent().getIntExtra("state", NO_TEACHER_VIDEO)) {
            case LargeClassStateActivity.KICK_OUT:
                large_class_state_img.setImageDrawable(getResources().getDrawable(R.drawable.tips_exit_img));
                large_class_state_tv.setText("您已被踢出教室");
                break;
            case LargeClassStateActivity.LOGIN_TIMEOUT:
                large_class_state_img.setImageDrawable(getResources().getDrawable(R.drawable.tips_overdue_img));
                large_class_state_tv.setText("您的登录状态已过期，请重新进入");
                break;
            case LargeClassStateActivity.DIS_CONNECT:
                large_class_state_img.setImageDrawable(getResources().getDrawable(R.drawable.tips_wifi_off_img));
                large_class_state_tv.setText("您已掉线");
                break;
            case LargeClassStateActivity.NO_FIND_ROOM:
                large_class_state_img.setImageDrawable(getResources().getDrawable(R.drawable.tips_find_img));
                large_class_state_tv.setText("教室无法找到，请重试！");
                break;
            case LargeClassStateActivity.NO_KNOW_ERROR:
                large_class_state_img.setImageDrawable(getResources().getDrawable(R.drawable.tips_error_img));
                large_class_state_tv.setText("未知错误，请联系管理员");
                break;
            case LargeClassStateActivity.CLASS_END:
                large_class_state_img.setImageDrawable(getResources().getDrawable(R.drawable.tips_end_img));
                large_class_state_tv.setText("已结束");
                break;
        }
        // throttleFirst passes the first click and drops any others within the next 200 ms, so
        // quick repeated taps call finish only once.
        RxView.clicks(largeclass_state_close)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> { finish();});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base onCreate work falls inside the trace,
        // and the end marker follows it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to the instrumentation and then handled as usual; the result
        // is whatever the base class returns.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end markers bracket the base call so the measured span covers only the super
        // work; onResume follows the same pattern.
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
        // The state monitor is told the activity started before the base onStart runs; onStop
        // likewise reports activityStopped before its base call.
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
