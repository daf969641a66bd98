/*
 * A horizontal bar of four text cells showing the course name, class state, elapsed time and
 * network quality. startTimeHeart probes the server every five seconds on an IO thread, then shows
 * the delay and loss on the main thread and writes them into RoomStore. startTimerAndSetState
 * counts the seconds since it was called. Each restart cancels its own previous subscription, and
 * the owner must call stopTimeHeart and unSubscribe to end them.
 */
package com.ixdetia.educationroom.weiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.util.DateUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 房间顶部的状态栏：课程名、上课状态、上课时长和网络状况（定时连接服务器测延迟和丢包）
 */
public class StandNetStatusView extends LinearLayout {
    private static final int HEART_SECOND = 5;
    /**
     * Connect timeout in milliseconds for one probe.
     */
    private static final int PROBE_TIME_OUT = 3000;

    private TextView tvCourseName;
    private TextView tvClassState;
    private TextView tvClassTime;
    private TextView tvNetState;
    private Subscription mHeartSubscription;
    private Subscription mTimerSubscription;
    /**
     * Probe totals since the view was created. They are never reset, so the loss rate covers the
     * whole session.
     */
    private int mProbeCount;
    private int mLossCount;

    public StandNetStatusView(Context context) {
        this(context, null);
    }

    public StandNetStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Weights 2:1:1:2 split the width between the name, state, time and network cells.
        tvCourseName = addText(context, 2);
        tvClassState = addText(context, 1);
        tvClassTime = addText(context, 1);
        tvNetState = addText(context, 2);
        setClassOn(false);
    }

    private TextView addText(Context context, int weight) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        // Width 0 with a weight lets the weights share the row.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return textView;
    }

    public void setData(Activity activity, CourseInfo courseInfo) {
        // Prefers the class name and falls back to the course name when it is null.
        tvCourseName.setText(courseInfo.getClass_name() != null ? courseInfo.getClass_name() : courseInfo.getCourse_name());
    }

    public void setClassOn(boolean classOn) {
        tvClassState.setText(classOn ? R.string.room_class_on : R.string.room_class_off);
    }

    /**
     * 开始网络心跳
     */
    public void startTimeHeart() {
        stopTimeHeart();
        // Ticks at 0, 5, 10 s and so on; the blocking socket connect runs on the IO scheduler, and
        // the result is shown on the main thread.
        mHeartSubscription = Observable.interval(0, HEART_SECOND, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .map(tick -> probe())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showNetState, e -> {
                });
    }

    /**
     * 连接一次服务器，返回用时 ms，连不上为 -1
     */
    private long probe() {
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            URI uri = URI.create(Constant.BaseUrl);
            // Without an explicit port, https uses 443 and any other scheme 80; for example, a
            // base URL with :8080 probes port 8080.
            int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
            socket.connect(new InetSocketAddress(uri.getHost(), port), PROBE_TIME_OUT);
            // Measures TCP connect time only, with no request sent; the socket closes on leaving
            // the try.
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            // Any failure, including a timeout after 3000 ms or a malformed URL, counts as a lost
            // probe.
            return -1;
        }
    }

    private void showNetState(long delay) {
        mProbeCount++;
        if (delay < 0) {
            // A lost probe leaves the last good delay in RoomStore, so the shown delay is the
            // previous one.
            mLossCount++;
        } else {
            RoomStore.getInstance().setNetworkDelay(String.valueOf(delay));
        }
        // An integer percent rounded down: 1 loss in 3 probes gives 33. mProbeCount is at least 1
        // here, so there is no division by zero.
        String loss = String.valueOf(mLossCount * 100 / mProbeCount);
        RoomStore.getInstance().setPacketLossRate(loss);
        String delayText = String.format(getResources().getString(R.string.room_net_work_state),
                RoomStore.getInstance().getNetworkDelay());
        // The percent sign is supplied as a second format argument rather than written into the
        // pattern.
        String lossText = String.format(getResources().getString(R.string.room_net_loss_state), loss, "%");
        tvNetState.setText(delayText + " " + lossText);
    }

    public void stopTimeHeart() {
        if (mHeartSubscription != null) {
            mHeartSubscription.unsubscribe();
            mHeartSubscription = null;
        }
    }

    /**
     * 进入房间后开始计时
     */
    public void startTimerAndSetState() {
        unSubscribe();
        mTimerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(second -> tvClassTime.setText(DateUtils.getTimerString(second)), e -> {
                });
    }

    public void unSubscribe() {
        if (mTimerSubscription != null) {
            mTimerSubscription.unsubscribe();
            mTimerSubscription = null;
        }
    }
}
