/*
 * Shows a class's list of on-demand replay videos and plays them in one video view that moves
 * between a portrait 16:9 box and a landscape full-screen container. findView sizes the boxes and
 * starts a 250 ms poller that moves the seek bars, and initView asks the presenter for the list.
 * getDemandPlayListSuccess then creates the video view and its PlayerManager, whose onPlay and
 * onComplete callbacks set the seek bar range and chain to the next item. Shared flags drive the
 * rest: isPause gates the poller, isFull picks which control bar and back button are used, and
 * hideDelay auto-hides the bar after 5 seconds. On a non-WiFi network a prompt replaces the video
 * box until it is tapped.
 */
package com.ralneren.education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.DemandPlayListAdapter;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;
import com.ralneren.education.global.GlobalParams;
import com.ixdetia.educationroom.util.ScreenUtils;
import com.ralneren.education.ui.room.DemandPresenter;
import com.ralneren.education.ui.room.DemandUIinterface;
import com.ralneren.education.ui.widget.PlayerManager;
import com.ixdetia.educationroom.util.DateUtils;
import com.ixdetia.educationroom.room.socket.Networks;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import ttt.ijk.media.exo.widget.media.IjkVideoView;

/**
 * 点播回放的页面
 */
public class DemandPlayActivity extends BaseActivityAar implements DemandUIinterface, PlayerManager.PlayerStateListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Read from the "classId" intent extra in findView and passed to the presenter to select which
     * replay list is fetched.
     */
    private String classId;
    private RelativeLayout videoRoot;
    private SeekBar appVideoSeekBar;
    private TextView timeTv;
    private ImageView videoStartPause;
    private ImageView videoFull;
    /**
     * Created together with mVideoView, so both stay null until the list arrives or a landscape
     * switch creates them.
     */
    private PlayerManager playerManager;
    private RecyclerView demandPlayList;
    private RelativeLayout notDemandRoot;
    private FrameLayout videoViewRoot;
    /**
     * The single video view for the screen. onConfigurationChanged detaches it from one of
     * videoViewRoot or fullVideoRoot and attaches it to the other. Every use outside those paths
     * checks it for null first, or runs only after a list has loaded.
     */
    private IjkVideoView mVideoView;
    private FrameLayout fullVideoRoot;
    private RelativeLayout flFullVideoLayout;
    private TextView tvDemandVideo;
    private RelativeLayout listRoot;
    private ImageView fullVideoStartandpause;
    private ImageView fullToPre;
    private ImageView fullToNext;
    private ImageView fullZoomdown;
    private SeekBar fullVideoSeekBar;
    private TextView fullTimeTv;
    private ImageView fullCallbackImg;
    private ImageView callbackImg;
    private LinearLayout bottomRootOne;
    private LinearLayout bottomRootTwo;
    private LinearLayout llActivityDemandRoot;
    private RelativeLayout demandStateRoot;
    private ImageView noStartclassBg;
    private TextView noStartclassTv;
    /**
     * Measured once in findView in whatever orientation the screen had then. They size the
     * portrait 16:9 box and, with their roles swapped, the landscape container.
     */
    private int screenWidth;
    private int screenHeight;
    private DemandPlayListAdapter demandListAdapter;
    private Subscription progressTimer;
    private DemandPresenter presenter;
    /**
     * While true, the progress poller skips its ticks. It is cleared when playback starts or
     * resumes, and set on pause, on completion and when a drag pauses the video.
     */
    private boolean isPause = true; // 记录播放状态
    /**
     * Makes the landscape container size get computed only on the first rotation to landscape.
     */
    private boolean isInitParams = false;
    /**
     * One instance serves both seek bars, so the isStart flag below is shared between the portrait
     * and landscape bars.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // True only while a drag that began during playback is in progress. It gates the label
        // update below, so progress set by the poller does not also rewrite the labels here.
        boolean isStart = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //更新当前时间
            if(notDemandRoot.getVisibility()!=View.VISIBLE) {
                if (mVideoView == null) {
                    return;
                }
                // The seek bar max is set to getDuration in onPlay, so progress is in the same
                // units. For example, duration 600000 and progress 150000 show 450000 as the
                // remaining time.
                int duration = mVideoView.getDuration();
                String tnow = DateUtils.getTimeString(duration - progress);
                String time = String.format(getResources().getString(R.string.demand_play_video), tnow);
                if (duration > 0) {
                    if (isStart == true) {
                        timeTv.setText(time);
                        fullTimeTv.setText(time);
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if(notDemandRoot.getVisibility()!=View.VISIBLE) {
                if (mVideoView == null) {
                    return;
                }
                // Only a playing video is paused. A drag begun while already paused leaves isStart
                // false, so on release the video is only moved, not restarted.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    isStart = true;
                    isPause = true;
                }
            }

        }

        /**
         * 视频停止拖动的回调方法
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to the released position; playback resumes only if the drag began while
            // playing. The check on notDemandRoot ignores drags when there is no list.
            if (mVideoView != null && notDemandRoot.getVisibility()!=View.VISIBLE) {
                if (isStart) {
                    mVideoView.start();
                    isPause = false;
                }
                mVideoView.seekTo(seekBar.getProgress());
            }
            // Cleared on every release so the next drag starts without a stale flag.
            isStart = false;
        }
    };
    /**
     * True in landscape. It selects bottomRootTwo over bottomRootOne and the full-screen back
     * button over the portrait one.
     */
    private boolean isFull = false;
    /**
     * The pending auto-hide timer. sendHideDelay cancels any earlier one first, so at most one is
     * live.
     */
    private Subscription hideDelay;

    /**
     * 点击跳转到当前Activity的方法
     *
     * @param context  上下文对象
     * @param classId  点播回放的classId
     */
    public static void actionStart(Context context, String classId) {
        // The id travels as the "classId" extra; a null id is stored as is and read back in
        // findView.
        Intent intent = new Intent(context, DemandPlayActivity.class);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_demand_play;
    }

    @Override
    protected void findView() {
        //视频区域布局
        videoRoot = (RelativeLayout) findViewById(R.id.video_root);
        //竖屏时候的滑动条和显示时间以及当前播放状态
        appVideoSeekBar = (SeekBar) findViewById(R.id.app_video_seekBar);
        timeTv = (TextView) findViewById(R.id.time_tv);
        videoStartPause = (ImageView) findViewById(R.id.video_start_pause);
        videoFull = (ImageView) findViewById(R.id.video_full);
        demandPlayList = (RecyclerView) findViewById(R.id.demand_play_list);
        notDemandRoot = (RelativeLayout) findViewById(R.id.not_demand_root);
        videoViewRoot = (FrameLayout) findViewById(R.id.video_view_root);
        //横屏视频的根布局
        fullVideoRoot = (FrameLayout) findViewById(R.id.full_video_root);
        flFullVideoLayout = (RelativeLayout) findViewById(R.id.fl_full_video_layout);
        //视频播放的标题
        tvDemandVideo = (TextView) findViewById(R.id.tv_demand_video);
        //视频下方的列表布局
        listRoot = (RelativeLayout) findViewById(R.id.list_root);
        //横屏时候的播放、上一个视频、下一个视频、缩小和返回按钮
        fullVideoStartandpause = (ImageView) findViewById(R.id.full_video_startandpause);
        fullToPre = (ImageView) findViewById(R.id.full_to_pre);
        fullToNext = (ImageView) findViewById(R.id.full_to_next);
        fullZoomdown = (ImageView) findViewById(R.id.full_zoomdown);
        fullVideoSeekBar = (SeekBar) findViewById(R.id.full_video_seekBar);
        fullTimeTv = (TextView) findViewById(R.id.full_time_tv);
        fullCallbackImg = (ImageView) findViewById(R.id.full_callback_img);
        callbackImg = (ImageView) findViewById(R.id.callback_img);
        bottomRootOne = (LinearLayout) findViewById(R.id.bottom_root_1);
        bottomRootTwo = (LinearLayout) findViewById(R.id.bottom_root_2);
        llActivityDemandRoot = (LinearLayout) findViewById(R.id.ll_activity_demand_root);
        demandStateRoot = (RelativeLayout) findViewById(R.id.demand_state_root);
        noStartclassBg = (ImageView) findViewById(R.id.no_startclass_bg);
        noStartclassTv = (TextView) findViewById(R.id.no_startclass_tv);
        //将状态栏设置为黑色
        setWindowStatusBarColor(this, R.color.black_overlay);
        //初始化Presenter类
        presenter = new DemandPresenter(this);
        //获取跳转过来的classId
        classId = getIntent().getStringExtra("classId");
        //获取屏幕宽高值
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics are taken at this moment and never refreshed, so later layout math relies on
        // this first orientation.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 16:9 box from the width with integer division: width 1080 gives height 1080 * 9 / 16 =
        // 607.
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoRoot.getLayoutParams();
        videoParams.width = screenWidth;
        videoParams.height = screenWidth * 9 / 16;
        videoRoot.setLayoutParams(videoParams);
        // The prompt area gets the same size so it can stand in for videoRoot in place when
        // noticeState swaps them.
        RelativeLayout.LayoutParams demandParams = (RelativeLayout.LayoutParams) demandStateRoot.getLayoutParams();
        demandParams.width = screenWidth;
        demandParams.height = screenWidth * 9 / 16;
        demandStateRoot.setLayoutParams(demandParams);
        // Polls the player every 250 ms to move both seek bars and both time labels. The filter
        // skips ticks while there is no player or while isPause is set, so nothing updates before
        // the list arrives or while paused. The player is read on the main thread, where it is also
        // switched and released. The subscription is kept so onDestroy can stop it.
        progressTimer = Observable.interval(250, TimeUnit.MILLISECONDS)
                .filter(aLong -> {
                    if(mVideoView==null||isPause){
                        return false;
                    }
                    return true;
                }).onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Both values come from the same tick, so the two bars and two labels always
                    // show the same moment.
                    final int currentPosition = mVideoView.getCurrentPosition();
                    final int duration = mVideoView.getDuration();
                    // A duration of -1 shows "00:00" instead of a negative remaining time.
                    String tvNow = duration == -1 ? "00:00" : DateUtils.getTimeString(duration - currentPosition);
                    final String finalTvNow = String.format(getResources().getString(R.string.demand_play_video), tvNow);
                    // setProgress here fires onProgressChanged. Since isStart is false outside a
                    // drag, the labels are written only here.
                    runOnUiThread(() -> {
                        if (appVideoSeekBar != null) {
                            appVideoSeekBar.setProgress(currentPosition);
                        }
                        if (fullVideoSeekBar != null) {
                            fullVideoSeekBar.setProgress(currentPosition);
                        }
                        if (timeTv != null) {
                            timeTv.setText(finalTvNow);
                        }
                        if (fullTimeTv != null) {
                            fullTimeTv.setText(finalTvNow);
                        }
                    });
                });
        // Starts the first auto-hide countdown as the screen is built.
        sendHideDelay();  // 延迟隐藏底部控制栏
    }

    /**
     * 延迟隐藏按钮
     */
    private void sendHideDelay() {
        // Cancelling first makes each call restart the full 5-second countdown rather than queue a
        // second timer.
        if (hideDelay != null && !hideDelay.isUnsubscribed()) {
            hideDelay.unsubscribe();
        }
        // One-shot timer delivered on the main thread, where it reads views and isFull.
        hideDelay = Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .onBackpressureDrop().filter(aLong -> {
                    // Hides only if the bar for the current mode is still visible; if the user
                    // already hid it, the timer does nothing.
                    boolean isShowing = false;
                    if (isFull) {
                        if (bottomRootTwo.getVisibility() == View.VISIBLE) {
                            isShowing = true;
                        }
                    } else {
                        if (bottomRootOne.getVisibility() == View.VISIBLE) {
                            isShowing = true;
                        }
                    }
                    return isShowing; // 获取当前界面是否显示状态栏
                }).subscribe(aLong -> {
                    // isFull is read when the timer fires, not when it was scheduled, so a
                    // rotation in between hides the bar of the new mode.
                    if (isFull) {
                        hideLayout(bottomRootTwo);
                    } else {
                        hideLayout(bottomRootOne);
                    }
                });
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Resumes the player that onPause paused; before the list loads there is no player and
        // nothing happens.
        if (mVideoView != null) {
            mVideoView.resume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Switches to sticky immersive full screen, hiding the status and navigation bars, then hides
     * the given bar and both back buttons.
     */
    public void hideLayout(ViewGroup view) {
        llActivityDemandRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        view.setVisibility(View.GONE);
        callbackImg.setVisibility(View.GONE);
        fullCallbackImg.setVisibility(View.GONE);
    }

    /**
     * Clears the hide flags so the system bars return. The layout-fullscreen flags are kept so
     * content does not shift, and only the back button that matches the current mode is shown.
     */
    public void showLayout(ViewGroup view) {
        //显示标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        llActivityDemandRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        view.setVisibility(View.VISIBLE);
        callbackImg.setVisibility(!isFull ? View.VISIBLE : View.GONE);
        fullCallbackImg.setVisibility(isFull ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        // Tints both seek bar thumbs white.
        fullVideoSeekBar.getThumb().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        appVideoSeekBar.getThumb().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        // Alpha 200 of 255 makes the two control bar backgrounds partly see-through.
        bottomRootOne.getBackground().setAlpha(200);
        bottomRootTwo.getBackground().setAlpha(200);
        //初始化Adapter
        demandListAdapter = new DemandPlayListAdapter(this, null);
        demandPlayList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.demand_play_list_decoration));
        demandPlayList.addItemDecoration(divider);
        demandPlayList.setAdapter(demandListAdapter);
        //初始化Listener
        initListener();
        // The list is requested only when the global params exist and hold a "timeStamp" value.
        // Long.parseLong throws NumberFormatException if that value is not a decimal number.
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        if (params != null) {
            String UID = params.get("UID");
            String safeKey = params.get("safeKey");
            String timeString = "timeStamp";
            if (!TextUtils.isEmpty(timeString)) {
                timeString = params.get("timeStamp");
                if(timeString!=null) {
                    long timeStamp = Long.parseLong(timeString);
                    presenter.getDemandPlayList(UID, safeKey, timeStamp, classId);
                }
            }
        }
    }

    /**
     * 初始化Listener,在UI上的操作都在此方法中
     */
    private void initListener() {
        //列表中的Item点击的回调
        demandListAdapter.setOnItemClickListener((dataBean, position) ->
                startNextVideo(position)
        );
        //暂停按钮
        RxView.clicks(videoStartPause)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> startOrPause(false));
        // 全屏下，暂停按钮
        RxView.clicks(fullVideoStartandpause)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> startOrPause(true));
        // 全屏按钮，点击后横屏
        RxView.clicks(videoFull)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // Rotation is allowed only when a list exists, since notDemandRoot is shown
                    // for an empty list. The layout swap itself happens in onConfigurationChanged.
                    if(notDemandRoot.getVisibility()!=View.VISIBLE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
        });
        // 全屏中缩小按钮，点击后竖屏
        RxView.clicks(fullZoomdown)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // Asking for portrait triggers the reverse swap in onConfigurationChanged.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                });
        // 全屏下上一个视频
        RxView.clicks(fullToPre)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> startNextVideo(demandListAdapter.getCurrentPosition() - 1));
        // 全屏下下一个视频
        RxView.clicks(fullToNext)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    startNextVideo(demandListAdapter.getCurrentPosition() + 1);
                });
        //全屏下的返回按钮
        RxView.clicks(fullCallbackImg)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // In landscape, back returns to portrait instead of closing the screen.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                });
        //竖屏下的返回按钮
        RxView.clicks(callbackImg)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> finish());
        //竖屏下的视频布局的点击回调
        RxView.clicks(videoViewRoot)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // A tap toggles the bar. Hiding also cancels the pending timer, and showing
                    // restarts the 5-second countdown.
                    if (bottomRootOne.getVisibility() == View.VISIBLE) {
                        hideLayout(bottomRootOne);
                        if (hideDelay != null && !hideDelay.isUnsubscribed()) {
                            hideDelay.unsubscribe();
                        }
                    } else {
                        showLayout(bottomRootOne);
                        sendHideDelay();
                    }
                });
        //全屏下的视频布局的点击回调
        RxView.clicks(fullVideoRoot)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // Same toggle as the portrait one, applied to the landscape bar.
                    if (bottomRootTwo.getVisibility() == View.VISIBLE) {
                        hideLayout(bottomRootTwo);
                        if (hideDelay != null && !hideDelay.isUnsubscribed()) {
                            hideDelay.unsubscribe();
                        }
                    } else {
                        showLayout(bottomRootTwo);
                        sendHideDelay();
                    }
                });
        //非WIFI提示下点击图片继续播放
        RxView.clicks(noStartclassBg)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribe(aVoid -> {
                    // Dismisses the non-WiFi prompt and starts the playback that
                    // getDemandPlayListSuccess held back. playerManager was assigned there before
                    // the prompt was shown.
                    videoRoot.setVisibility(View.VISIBLE);
                    demandStateRoot.setVisibility(View.GONE);
                    playerManager.start();
                    showLayout(bottomRootOne);
                    sendHideDelay();
                });

        // 竖屏视频滑动条监听
        appVideoSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // 横坪视频滑动条监听
        fullVideoSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * 全屏状态下设置按钮的状态
     */
    private void setFullButtonState(){
        //设置全屏下播放按钮的状态
        if (mVideoView.isPlaying()) {
            fullVideoStartandpause.setImageDrawable(getResources().getDrawable(
                    R.drawable.demand_play_pause_select));
        } else {
            fullVideoStartandpause.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_video_play_start_normal));
        }
        //设置全屏下的上一个视频按钮的状态
        if (demandListAdapter.getCurrentPosition() == 0) {
            fullToPre.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_video_play_previous_disable));
            fullToPre.setClickable(false);
        } else {
            fullToPre.setImageDrawable(getResources().getDrawable(
                    R.drawable.demand_play_pre_select));
            fullToPre.setClickable(true);
        }
        //设置全屏下的下一个视频按钮的状态
        if(demandListAdapter!=null && demandListAdapter.getDataList()!=null) {
            // The last index is size - 1; at any other position next is enabled.
            if (demandListAdapter.getCurrentPosition() == demandListAdapter.getDataList().size() - 1) {
                fullToNext.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_video_play_next_disable));
                fullToNext.setClickable(false);
            } else {
                fullToNext.setImageDrawable(getResources().getDrawable(
                        R.drawable.demand_play_next_select));
                fullToNext.setClickable(true);
            }
        }
    }

    /**
     * 获取直播回放列表请求成功的回调方法
     *
     * @param response BaseResponse模型
     */
    @Override
    public void getDemandPlayListSuccess(BaseResponse<DemandPlayDate> response) {
        //如果获取到的播放列表有数据，就开始播放视频，否则将顶部的视频区域隐藏
        if (response.getData().getList() != null && response.getData().getList().size() > 0) {
            // Plays the first item of the returned list.
            notDemandRoot.setVisibility(View.GONE);
            String path = response.getData().getList().get(0).getVideo_src();
            // Cleared before start so the poller begins refreshing as soon as the player reports a
            // position.
            isPause = false;
            // The video view is created only now and placed in the portrait container.
            mVideoView = new IjkVideoView(this);
            videoViewRoot.addView(mVideoView);
            playerManager = new PlayerManager(this, mVideoView);
            playerManager.setPlayerStateListener(this);
            playerManager.play(path);
            playerManager.setScaleType("fillParent");
            // 非WIFI网络时先提示，不直接播放
            if(Networks.getNetWorkState(this)!=Networks.NETWORK_WIFI){
                noticeState(2);
            }else{
                playerManager.start();
            }
            // The portrait icon shows pause here even while the non-WiFi prompt holds playback
            // back.
            videoStartPause.setImageDrawable(
                    getResources().getDrawable(R.drawable.demand_play_pause_select));
            List<DemandPlayDate.DemandPlayBean> dataList = response.getData().getList();
            // The adapter's current position is what previous, next, auto-advance and the
            // landscape rebuild read afterwards.
            demandListAdapter.setDate(dataList);
        } else {
            // For a null or empty list the empty state is shown and the list hidden. mVideoView
            // stays null, so the seek bar and play controls do nothing.
            notDemandRoot.setVisibility(View.VISIBLE);
            demandPlayList.setVisibility(View.GONE);
        }
    }

    /**
     * Only state 2, the non-WiFi prompt, is handled; any other value changes nothing.
     */
    private void noticeState(int state){
        if(state==2){
            videoRoot.setVisibility(View.GONE);
            demandStateRoot.setVisibility(View.VISIBLE);
            noStartclassTv.setVisibility(View.VISIBLE);
            noStartclassBg.setVisibility(View.VISIBLE);
            noStartclassBg.setImageResource(R.drawable.largeclass_no_wifi_network_img);
            noStartclassTv.setText(getString(R.string.no_use_wifi_tip));
        }
    }

    @Override
    public void onLoading() {
    }

    /**
     * 获取直播回放列表请求失败的回调方法
     *
     * @param response BaseResponse模型
     */
    @Override
    public void getDemandPlayListFail(BaseResponse<DemandPlayDate> response) {
        // Shows the server's error text as a short toast.
        toastShort(response.getError_info().getError());
    }

    /**
     * 点播回放布局中一个视频播放完毕的回调
     */
    @Override
    public void onComplete() {
        // Stops the poller until onPlay clears the flag for the next item, and sets the labels to
        // zero.
        isPause = true;
        String time = String.format(getResources().getString(R.string.demand_play_video), "00:00");
        timeTv.setText(time);
        fullTimeTv.setText(time);
        // At the last item startNextVideo's bounds check skips playback, so the list stops with
        // only the play icons reset.
        startNextVideo(demandListAdapter.getCurrentPosition() + 1);
    }

    /**
     * 当视频播放发生错误的回调
     */
    @Override
    public void onError() {
    }

    /**
     * 获取SEI的回调方法
     */
    @Override
    public void onGetSeiMessage(String seiMsg) {
    }

    /**
     * 启动自动轮播的视频
     *
     * @param position 当前位置的下标
     */
    private void startNextVideo(int position) {
        //先设置为播放，再判断当前下标有没有超出列表范围
        videoStartPause.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_video_play_start_normal));
        fullVideoStartandpause.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_video_play_start_normal));
        // Positions past the last index are ignored.
        if (position <= demandListAdapter.getDataList().size() - 1) {
            demandPlayList.scrollToPosition(position);
            // The current position is stored before notifyDataSetChanged, so rebound rows see the
            // new position.
            demandListAdapter.setCurrentPosition(position);
            demandListAdapter.notifyDataSetChanged();
            //自动播放下一个视频
            mVideoView.setVideoPath(demandListAdapter.getDataList().get(demandListAdapter.getCurrentPosition()).getVideo_src());
            mVideoView.start();
            // Shows the control bar of the current mode and restarts its 5-second auto-hide.
            if (isFull) {  // 全屏样式不同
                showLayout(bottomRootTwo);
            } else {
                showLayout(bottomRootOne);
            }
            sendHideDelay();
        }
    }

    /**
     * 当视频播放的时候的回调,初始化滑动条和时间
     */
    @Override
    public void onPlay() {
        // Only the portrait button is updated here; the landscape buttons are set through
        // setFullButtonState.
        videoStartPause.setImageDrawable(getResources().getDrawable(R.drawable.demand_play_pause_select));
        isPause = false;
        //更新滑动条总长度
        if (appVideoSeekBar.getMax() != mVideoView.getDuration()){
            appVideoSeekBar.setMax(mVideoView.getDuration());
        }
        if (fullVideoSeekBar.getMax() != mVideoView.getDuration()){
            fullVideoSeekBar.setMax(mVideoView.getDuration());
        }

        //如果是全屏模式，底部按钮也需要设置状态
        if (isFull) {
            setFullButtonState();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops both timers so neither touches views after destruction, then stops playback.
        super.onDestroy();
        // 判断是否销毁
        if ((progressTimer != null) && !progressTimer.isUnsubscribed()) {
            progressTimer.unsubscribe();
        }

        if ((hideDelay != null) && !hideDelay.isUnsubscribed()) {
            hideDelay.unsubscribe();
        }
        //页面销毁的时候试图也停止
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    protected void onPause() {
        // isPause is left unchanged, so the poller keeps reading the paused position until the
        // player resumes.
        super.onPause();
        if (null != mVideoView) {
            mVideoView.pause();
        }
    }

    /**
     * 视频暂停和开始的方法
     *
     * @param isFull 全屏标志
     */
    public void startOrPause(boolean isFull) {
        //如果全屏
        if (isFull) {
            if(mVideoView==null){
                return;
            }
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                isPause = true;
                fullVideoStartandpause.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_video_play_start_normal));
            } else {
                mVideoView.start();
                isPause = false;
                fullVideoStartandpause.setImageDrawable(getResources().getDrawable(
                        R.drawable.demand_play_pause_select));
            }
            //如果非全屏
        } else {
            // In portrait, taps are ignored while the empty-state view is shown.
            if(notDemandRoot.getVisibility()!=View.VISIBLE) {
                if(mVideoView==null){
                    return;
                }
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    isPause = true;
                    videoStartPause.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_video_play_start_normal));
                } else {
                    mVideoView.start();
                    isPause = false;
                    videoStartPause.setImageDrawable(getResources().getDrawable(
                            R.drawable.demand_play_pause_select));
                }
            }
        }
    }

    /**
     * These record-list callbacks of the interface do nothing on this screen.
     */
    @Override
    public void getDemandRecordListSuccess(BaseResponse<DemandListDate> response, int loadMode) {

    }

    @Override
    public void getDemandRecordListFail(BaseResponse<DemandListDate> response) {

    }

    @Override
    public void getDemandRecordCompleted() {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFull = true;
            //1.移除父容器中的VideoView
            videoViewRoot.removeView(mVideoView);
            //2.根布局只展示视频
            videoRoot.setVisibility(View.GONE);
            listRoot.setVisibility(View.GONE);
            tvDemandVideo.setVisibility(View.GONE);
            flFullVideoLayout.setVisibility(View.VISIBLE);
            //初始化横屏视频的宽高,在菊花圈出来之前，先设置宽高
            fullVideoRoot.removeAllViews();
            if (!isInitParams) {
                // When findView ran in portrait, screenHeight is the long side, so allWidth is the
                // usable landscape width after the notch.
                int notchHeight = ScreenUtils.getNotchHeight(this);
                float allWidth = screenHeight - notchHeight;
                RelativeLayout.LayoutParams fullParams =
                        (RelativeLayout.LayoutParams) fullVideoRoot.getLayoutParams();
                //大于16：9的情况
                if (screenWidth / allWidth > 0.5625f) {
                    fullParams.height = (int) (allWidth * 9 / 16);
                    fullParams.width = (int) allWidth;
                    //否则按照宽度为标准比例计算
                } else {
                    fullParams.height = screenWidth;
                    fullParams.width = (int) (screenWidth * 16 / 9.0f);
                }
                fullVideoRoot.setLayoutParams(fullParams);
                isInitParams = true;
            }
            // If there is no video view yet, one is created here. The current item plays only when
            // the adapter holds a non-empty list.
            if((mVideoView==null)) {
                mVideoView = new IjkVideoView(this);
                playerManager = new PlayerManager(this, mVideoView);
                playerManager.setPlayerStateListener(this);
                if (demandListAdapter != null && demandListAdapter.getDataList() != null && demandListAdapter.getDataList().size() > 0) {
                    playerManager.play(demandListAdapter.getDataList().get(demandListAdapter.getCurrentPosition()).getVideo_src());
                    playerManager.setScaleType("fillParent");
                    playerManager.start();
                }
            }
            // The view now lives in the landscape container until the next rotation back.
            fullVideoRoot.addView(mVideoView);
            // This call assumes mVideoView is non-null, which the block above ensures.
            setFullButtonState();
        } else {
            isFull = false;
            videoRoot.setVisibility(View.VISIBLE);
            listRoot.setVisibility(View.VISIBLE);
            tvDemandVideo.setVisibility(View.VISIBLE);
            flFullVideoLayout.setVisibility(View.GONE);
            if (mVideoView != null) {
                // Moves the view back: removeAllViews clears the portrait container before the
                // view is added again.
                fullVideoRoot.removeView(mVideoView);
                videoViewRoot.removeAllViews();
                videoViewRoot.addView(mVideoView);
                // The portrait icon follows the player's actual state, which may have changed
                // while in landscape.
                if (mVideoView.isPlaying()) {
                    videoStartPause.setImageDrawable(getResources().getDrawable(
                            R.drawable.demand_play_pause_select));
                } else {
                    videoStartPause.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_video_play_start_normal));
                }
            }
        }
        // After every rotation the bar of the new mode is shown and a fresh 5-second auto-hide
        // starts.
        if ((hideDelay != null) && !hideDelay.isUnsubscribed()) {
            hideDelay.unsubscribe();
        }
        if (isFull) { // 样式
            showLayout(bottomRootTwo);
        } else {
            showLayout(bottomRootOne);
        }
        sendHideDelay();
    }

	@Override
	protected void onStart() {
		// Reports the start to the instrumentation monitor before and after the normal lifecycle
		// call.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate, which leads into this screen's findView and
		// initView setup.
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records the key press, then leaves handling to the default behaviour.
		NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}
}
