/*
 * Runs the live classroom screen. It builds the bottom tool grid and the sliding right-hand
 * panels, starts the room SDK through TTTSDK and RoomLiveHelp, and binds WebSocketService so that
 * socket frames reach RoomMessageType through notifyListener. Most of the RoomSocketMsg and SDK
 * callbacks here forward to StandardRemoteManager for video views, to Standard2Copy for join
 * sending, trophies and class-end timing, and to the right panels for chat and member state. Each
 * call to setClassOn is followed by copying the flag into RoomSharedStatus, and the class state
 * together with the room mode decides which buttons and layouts show. onDestroy stops timers,
 * sends the exit message unless an error already ended the room, and releases the socket, the SDK
 * and the floating window.
 */
package com.ixdetia.educationroom.room.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ixdetia.educationroom.Interface.JsAndroidChangeInterface;
import com.ixdetia.educationroom.Interface.UploadFileUIInterface;
import com.ixdetia.educationroom.JoinEducationActivity;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.RoomManager;
import com.ralneren.education.base.BaseResponse;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ixdetia.educationroom.bean.JoinResDataBean;
import com.ixdetia.educationroom.bean.UploadImageBean;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.popupWindow.AnswerEndPopWindow;
import com.ixdetia.educationroom.popupWindow.AnswerStartPopWindow;
import com.ixdetia.educationroom.popupWindow.RebootRoomPopWindow;
import com.ixdetia.educationroom.popupWindow.ScreenShotPreviewPopWindow;
import com.ixdetia.educationroom.popupWindow.SignInRoomPipWindow;
import com.ixdetia.educationroom.room.BaseLiveActivityAar;
import com.ixdetia.educationroom.room.RoomMessageType;
import com.ixdetia.educationroom.room.RoomPresenter;
import com.ixdetia.educationroom.room.RoomSocketMsg;
import com.ixdetia.educationroom.room.UploadFilePresenter;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomAuxiliary;
import com.ixdetia.educationroom.room.global.RoomSharedStatus;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.global.StandardRemoteManager;
import com.ixdetia.educationroom.room.messagebean.BaseData;
import com.ixdetia.educationroom.room.messagebean.ChatMessageBean;
import com.ixdetia.educationroom.room.messagebean.StreamSwitchBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.socket.WebSocketService;
import com.ixdetia.educationroom.room.socket.WsListener;
import com.ixdetia.educationroom.room.viewtool.LiveToolAdapter;
import com.ixdetia.educationroom.room.viewtool.LiveToolBean;
import com.ixdetia.educationroom.room.viewtool.floatwin.FloatingWindow;
import com.ixdetia.educationroom.sdk.EnterUserInfo;
import com.ixdetia.educationroom.sdk.RoomLiveHelp;
import com.ixdetia.educationroom.sdk.TTTSDK;
import com.ixdetia.educationroom.util.BaseTools;
import com.ixdetia.educationroom.util.CustomTwoToast;
import com.ixdetia.educationroom.util.ImagePathUtil;
import com.ixdetia.educationroom.util.JsWebChangeAndroid;
import com.ralneren.education.util.LogUtil;
import com.ixdetia.educationroom.util.ScreenUtils;
import com.ixdetia.educationroom.util.ScreenshotsUtils;
import com.ixdetia.educationroom.util.SendUtils;
import com.ixdetia.educationroom.util.Standard2Copy;
import com.ixdetia.educationroom.util.StatusBarUtil;
import com.ixdetia.educationroom.util.Tools;
import com.ixdetia.educationroom.weiget.StandNetStatusView;
import com.ixdetia.educationroom.weiget.StandardRelativeLayout;
import com.ixdetia.educationroom.weiget.SurfaceViewAnimation;
import com.bribetix.bean.IxdeTiaFrame;
import com.bribetix.wstechapi.TTTRtcEngine;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 进入教室
 */
public class StandardActivityTwo extends BaseLiveActivityAar implements  RoomSocketMsg,UploadFileUIInterface,JsAndroidChangeInterface{

    /**
     * Intent extra key: createIntent stores the CourseInfo parcelable under it and findView reads
     * it back, so both sides must use this same key.
     */
    private static final String KEY_COURSE_INFO = "key_course_info";
    private static final String TAG_CLASS = "StandardActivityTwo";

    /**
     * Read from the launching intent in findView. userExitRoom, streamClosed,
     * onFirstLocalVideoFrame, the join flow and the gallery upload all dereference it, so the
     * activity expects to be started through createIntent with a non-null course.
     */
    private CourseInfo courseInfo;
    private RecyclerView rvLiveToolView;
    private View inToolView;
    private RelativeLayout normalModeRootView;
    private RelativeLayout videoModeRootView;
    private RelativeLayout mRlStudentVideoView;
    private RelativeLayout rlScreenVideoView;
    private RelativeLayout rlRoomShowAnim;
    private ImageView ivIconScreentovideo;
    private ImageView ivIconClose;
    private FrameLayout rightFrameLayout;
    /**
     * The three right-hand panels are created once in initRightView and then swapped into
     * rightFrameLayout by the tool buttons. Each button clears the frame before adding its panel,
     * so at most one of them is a child at any time.
     */
    private RightPersonnelLayout rightPersonnelLayout;
    private RightChatLayout rightChatLayout;
    private RightWhiteboardLayout rightWhiteboardLayout;
    private LiveToolAdapter mLiveToolAdapter;
    private UploadFilePresenter mUploadFilePresenter;
    private RoomPresenter mPresenter;
    /**
     * Single parser reused by receiveTextMessage for every incoming chat payload, rather than
     * building a new Gson per message.
     */
    private Gson sGson = new Gson();
    public NBSTraceUnit _nbs_trace;
    /**
     * Unsubscribed and set to null in destroyCloseRoom, so nothing held by this subscription
     * outlives the activity.
     */
    private Subscription mUploadUserLongTimeSubscription;

    /**
     * Backing list for the bottom tool grid, with one LiveToolBean per entry of the
     * live_button_tool_name array. It is also passed to standard2Copy.updateHandIcon when the
     * raise-hand button is pressed.
     */
    private List<LiveToolBean> mToolList;
    /**
     * These listener instances are built once at field initialisation and reused for every adapter
     * item and for the close icon.
     */
    ButtonToolOnClickListener buttonToolOnClickListener = new ButtonToolOnClickListener();
    CloseOnClickListener mCloseOnClickListener = new CloseOnClickListener();
    AnimCupOnFrameListener animCupOnFrameListener = new AnimCupOnFrameListener();
    private View chatView;
    private View perView;
    private LinearLayout webToolLayout;
    private Context mContext;
    private AnswerStartPopWindow answerStartPopWindow;
    private AnswerEndPopWindow answerEndPopWindow;
    private RebootRoomPopWindow rebootRoomPopWindow;
    /**
     * Set to true after the socket reconnects and sends the join request again. In that state
     * onUserSelfJoinRoom rebuilds the video views instead of starting the timers and heartbeat a
     * second time, and error 105 shows the reconnect toast. courseLeave resets it to false.
     */
    private boolean brokenWebSockets = false;
    private StandardRelativeLayout standardMainView;
    private View idAnimationCup;
    private RelativeLayout llTrophyPersonel;
    private SurfaceViewAnimation sufAnimCup;
    private LinearLayout llAnimationFilling;
    private TextView tvTrophyNum;
    private TextView mtvGifNum;
    /**
     * Set when this user is put on mic during class. The next screenshot upload that succeeds
     * reports the device config, but only once device permissions are granted, and then clears the
     * flag. Going off mic also clears it.
     */
    private boolean isUploadAddDevice = false;
    /**
     * Filled from R.array.trophy_first in initView. Every new SurfaceViewAnimation reuses it, so
     * the frames are not read again for each award.
     */
    private int[] mFramesTrophy; // 奖杯帧动画加载的图片
    private Standard2Copy standard2Copy;
    private TextView tvWebTotalPage;
    private RoomLiveHelp mRoomLiveHelp;
    private StandardRemoteManager mRemoteManager;
    /**
     * Set to true by error() for codes 104 and 105 just before finish. destroyCloseRoom then skips
     * sending the exit-room message.
     */
    private boolean roomError = false;
    /**
     * Acts as a one-at-a-time gate for the trophy animation. It is false while a cup animation
     * plays, so a second award during playback only joins the trophy list instead of starting
     * another SurfaceViewAnimation. AnimCupOnFrameListener.onStop sets it back to true.
     */
    private boolean isgiftend = true;
    private ImageView ivRefreshWebView;
    /**
     * Display height in pixels, taken once in findView. Because it is not refreshed, it keeps the
     * value from activity creation even if the display changes later.
     */
    private int mapHeight;
    private ImageView ivDownloadWebView;
    /**
     * finish clears this flag before onStop runs, so a room that is being left never shows the
     * floating window.
     */
    private boolean createFloatWindow = true;
    private FloatingWindow mFloatingWindow;
    private SignInRoomPipWindow signInRoomPipWindow;
    private ContentRootLayout mFlContentRoot;
    private RelativeLayout rlDragVideoView;
    private ScreenShotPreviewPopWindow screenShotPreviewPopWindow;
    private StandNetStatusView inNetworkView;
    /**
     * Holds the most recently converted local video frame. uploadImage recycles the previous
     * bitmap before creating the next one, so only one frame bitmap is alive at a time.
     */
    private Bitmap videoBitmap;

    public static Intent createIntent(Context context, CourseInfo courseInfo) {
        Intent intent = new Intent(context, StandardActivityTwo.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start the room from a context that is not an
        // activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_COURSE_INFO, courseInfo);
        return intent;
    }

    @Override
    public void netChange(String msg, int type) {
        // The type argument is ignored; every network change only shows its message as a short
        // toast.
        toastShort(msg);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_standard_two_land;
    }

    @Override
    protected void findView() {
        // Stays null when the intent has no course extra; initView checks for this only before
        // setting up the network view.
        courseInfo = getIntent().getParcelableExtra(KEY_COURSE_INFO);
        inToolView = findViewById(R.id.in_tool_view);
        rvLiveToolView = (RecyclerView) findViewById(R.id.rv_live_tool_view);
        inNetworkView = (StandNetStatusView) findViewById(R.id.in_network_view);
        normalModeRootView = (RelativeLayout) findViewById(R.id.normal_mode_root_view);
        standardMainView = (StandardRelativeLayout)findViewById(R.id.rl_activity_standard_two_view);
        mRlStudentVideoView = (RelativeLayout) findViewById(R.id.rl_student_video_view);
        rlScreenVideoView = (RelativeLayout) findViewById(R.id.rl_screen_video_view);
        videoModeRootView = (RelativeLayout) findViewById(R.id.video_mode_root_view);
        ivIconScreentovideo = (ImageView) findViewById(R.id.iv_icon_screen_video);
        ivIconClose = (ImageView) findViewById(R.id.iv_icon_close);
        idAnimationCup = findViewById(R.id.id_animation_cup);
        llTrophyPersonel = (RelativeLayout) findViewById(R.id.ll_trophy_personel);
        rlRoomShowAnim = (RelativeLayout) findViewById(R.id.room_live_show_anim_layout);
        llAnimationFilling = (LinearLayout) findViewById(R.id.ll_animation_filling);
        tvTrophyNum = (TextView) findViewById(R.id.tv_trophy_num);
        mtvGifNum = (TextView) findViewById(R.id.mtv_gif_num);
        tvWebTotalPage = (TextView) findViewById(R.id.tv_web_total_page);
        ivRefreshWebView = (ImageView) findViewById(R.id.iv_refresh_web_view);
        // The metrics come from the window manager's default display, so mapHeight is the raw
        // screen height and is not reduced by the layout.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mapHeight = dm.heightPixels;
        mFlContentRoot = (ContentRootLayout) findViewById(R.id.fl_content_root);
        rlDragVideoView = (RelativeLayout) findViewById(R.id.rl_drag_video_view);
        ivDownloadWebView = (ImageView) findViewById(R.id.iv_download_web_view);

        // throttleFirst lets the first tap through and drops any further taps for one second, so a
        // burst of taps reloads the courseware web view only once.
        RxView.clicks(ivRefreshWebView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> mFlContentRoot.reloadWebView());

        // 保存截图
        RxView.clicks(ivDownloadWebView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // 截图为Jpeg格式，传入0到1的参数调整压缩比
                      JsWebChangeAndroid.getInstance().setWebTakeSnapshot(mFlContentRoot.getX5WebView(),"0.92");
                    }
                });

    }
    
    @Override
    protected void initView() {
        mContext = this;
        // STATE_HIDDEN keeps the keyboard closed on entry, and ADJUST_RESIZE shrinks the window
        // when the keyboard opens instead of letting it cover the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The SDK is initialised with the app id held in GlobalParams, with this activity as the
        // listener. RoomLiveHelp, the presenter and the remote manager are built only after this
        // call.
        TTTSDK.init(getApplicationContext(),GlobalParams.getInstance().getAppId(),this);
        //辅助监听SDK的事件类  SDK初始化后生成
        mRoomLiveHelp = new RoomLiveHelp(this,this);
        mPresenter = new RoomPresenter(this);
        // The remote manager receives every video container, the network view and the SDK helper
        // so it can place local and remote video. The content root and the zoom icon are handed to
        // it by setter below, and the screen-video container later in this method.
        mRemoteManager = new StandardRemoteManager(this,this,mRlStudentVideoView,normalModeRootView,inNetworkView,
                videoModeRootView,mRoomLiveHelp,rlDragVideoView);
        // Standard2Copy needs both the helper and the remote manager, so it has to be built after
        // them.
        standard2Copy = new Standard2Copy(this,mRoomLiveHelp,mRemoteManager);
        mRemoteManager.setmContentRootLayout(mFlContentRoot);
        mRemoteManager.setmIvContentZoom(ivIconScreentovideo);
        mUploadFilePresenter = new UploadFilePresenter(this);
        rebootRoomPopWindow = new RebootRoomPopWindow(mContext,this,this);
        signInRoomPipWindow = new SignInRoomPipWindow(mContext, this, this);
        screenShotPreviewPopWindow = new ScreenShotPreviewPopWindow(mContext,this,this);
        //监听点击
        initListener();
        //初始化工具
        initButtonToolView();
        //初始化右边布局
        initRightView();
        //适配底部(底部导航栏隐藏)
        ScreenUtils.setButtonToolHeight(this,inToolView);
        //适配状态栏
        StatusBarUtil.setTitleRelativeLayoutBar(this,inNetworkView);
        //适配视频
        ScreenUtils.setVideoWidth(this,normalModeRootView);
        //屏幕截图监听
        ScreenshotsUtils.getInstance().setmUploadFileUI(this);
        //网络状态
        inNetworkView();
        //退出
        ivIconClose.setOnClickListener(mCloseOnClickListener);
        //连接Socket
        bindService(WebSocketService.createIntent(this), stWsConnection, BIND_AUTO_CREATE);
        // The trophy counters must be set on standard2Copy before any trophyAward reaches it.
        standard2Copy.setTvTrophyNum(tvTrophyNum);
        standard2Copy.setMtvGifNum(mtvGifNum);
        mFramesTrophy = standard2Copy.getData(R.array.trophy_first);
        mRemoteManager.setRlScreenVideoView(rlScreenVideoView);
        // Built eagerly here. onStop only creates a replacement when this field is null, and in
        // that case calls checkPermission first.
        mFloatingWindow = new FloatingWindow(this,standardMainView,courseInfo);
        mRemoteManager.setWebChangeJsAndroid(this);
        //开始网络状态心跳
        inNetworkView.startTimeHeart();
    }
    //网络状态
    private void inNetworkView(){
        // Without a course the network view is left without data, but its heartbeat below still
        // starts.
        if(courseInfo != null){
            inNetworkView.setData(this,courseInfo);
        }
    }
    /**
     * 初始化右边布局
     */
    private void initRightView() {

        // The right-panel host is created in code rather than in the layout. It is aligned to the
        // parent's right edge, brought to the front so sliding panels draw above video and
        // courseware, and registered with both standard2Copy and the main view.
        rightFrameLayout = new FrameLayout(this);
        standard2Copy.setRightFrameLayout(rightFrameLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        standardMainView.addView(rightFrameLayout,params);
        standardMainView.bringChildToFront(rightFrameLayout);
        standardMainView.setRightFrameLayout(rightFrameLayout);

        //初始化人员列表
        perView = initPersonnelLayout();
        //初始化聊天
        chatView = initChatLayout();
        //初始化白板
        webToolLayout = initWhiteboardLayout();
        //初始化答题视图
        initAnswerPopWindow();
        // Both answer popups are created only here. The returned values are not kept; later answer
        // events reuse the fields.
        initAnswerEndPopWindow();

    }

    /**
     * 初始化按钮工具
     */
    private void initButtonToolView() {
        mToolList = new ArrayList<>();
        // Seven columns, so the tools fill rows of seven.
        rvLiveToolView.setLayoutManager(new GridLayoutManager(this,7));
        TypedArray imageArray = getResources().obtainTypedArray(R.array.live_button_tool_normal);
        String[] stringArray = getResources().getStringArray(R.array.live_button_tool_name);
        // The icon comes from the same index of live_button_tool_normal as the name, so both
        // arrays must share order and length. A missing icon resolves to resource id 0.
        for (int i = 0 ; i < stringArray.length ; i++){
            mToolList.add(new LiveToolBean(i,imageArray.getResourceId(i,0),stringArray[i]));
        }
        mLiveToolAdapter = new LiveToolAdapter(this,mToolList,rvLiveToolView);
        rvLiveToolView.setAdapter(mLiveToolAdapter);
        mLiveToolAdapter.setButtonOnClickListener(buttonToolOnClickListener);
        standard2Copy.setmLiveToolAdapter(mLiveToolAdapter);
        // The camera-switch, camera and microphone buttons start hidden; their cases in
        // ButtonToolOnClickListener do nothing.
        mLiveToolAdapter.goneIconItem("reversal");
        mLiveToolAdapter.goneIconItem("camera");
        mLiveToolAdapter.goneIconItem("microphone");
    }


    @Override
    public void onBackPressed() {
        // When a panel is the first child of the right frame and visible, back slides it closed
        // and the user stays in the room. In every other case back opens the exit-room dialog.
        if(rightFrameLayout != null){
            View childAt = rightFrameLayout.getChildAt(0);
            if(childAt != null && childAt.getVisibility() == View.VISIBLE){
                Tools.rightTranslateAnimation(rightFrameLayout,false);
                return;
            }
        }
        standard2Copy.exitRoomDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that everything the base class does during
        // creation falls inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Resumes the courseware content paused in onStop. Any floating window is closed because
        // the full room is visible again.
        if (mFlContentRoot != null) {
            mFlContentRoot.onResume();
        }

        if (mFloatingWindow != null) {
            mFloatingWindow.closeFloatWindow();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        // The floating window appears only when the activity is not finishing, class is on and the
        // teacher id from GlobalParams is found in RoomStore. For example, pressing Home during
        // class with the teacher present shows it after a delay, while doing so before class shows
        // nothing.
        if (createFloatWindow) {
            //上课中并且老师在房间时展示悬浮窗
            if (isClassOn() && RoomStore.getInstance().findTeacherById(
                    GlobalParams.getInstance().getTeacherId())) {
                if (mFloatingWindow == null) {
                    mFloatingWindow = new FloatingWindow(this, standardMainView,courseInfo);
                    mFloatingWindow.checkPermission();
                }
                mFloatingWindow.showFloatWindowDelay();
            }
        }
        // The content root is paused only after super.onStop, so the decision above still sees the
        // room state as it was before stopping.
        super.onStop();
        if (mFlContentRoot != null) {
            mFlContentRoot.onPause();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Clearing the flag before super.finish stops the onStop that follows from opening a
        // floating window for a room that is being left.
        createFloatWindow = false;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The content root is destroyed first. Room teardown follows after super.onDestroy, and
        // RoomManager then records that this uid has exited.
        mFlContentRoot.onDestroy();
        super.onDestroy();
        destroyCloseRoom();
        String uid = GlobalParams.getInstance().getUID();
        RoomManager.getInstance().setRoomExit(uid);
    }

    /** 关闭房间调用事件 **/
    private void destroyCloseRoom(){
        // Answer popups are dismissed first so no window stays attached to the dying activity.
        answerPopWindowDismiss();
        resultPopWindowDismiss();
        //手动退出
        sendUploadUserLongTime(getResources().getString(R.string.live_early_refund),mPresenter);
        //停止加入房间发送
        standard2Copy.stopSendJoinRoom();
        //清空Map 和image 和View
        standard2Copy.clearMapTrophy();
        //取消结课倒计时任务
        standard2Copy.unsubscribeClassEndDelay();

        // An exit-room message goes to the socket only when error() did not already end the room
        // with code 104 or 105.
        if(!roomError){
            //发送关闭房间信息
            SendUtils.sendExitRoomMessage(GlobalParams.getInstance().getUID());
            roomError = false;
        }

        // The listener reference is dropped here; the service below also removes all of its
        // listeners before preparing to shut down.
        if(notifyListener != null){
            notifyListener = null;
        }
        // Constant.wsService is a static reference shared beyond this activity. onServiceConnected
        // stores a service only while it is null, so clearing it here lets the next bind record
        // its own service.
        if (Constant.wsService != null) {
            Constant.wsService.removeAllListeners();
            Constant.wsService.prepareShutdown();
            Constant.wsService = null;
        }

        if (mUploadUserLongTimeSubscription != null){
            mUploadUserLongTimeSubscription.unsubscribe();
            mUploadUserLongTimeSubscription = null;
        }
        if (stWsConnection != null){
            unbindService(stWsConnection);
        }

        if(rightChatLayout != null){
            rightChatLayout.closeChatPopuWindow();
        }
        // Ends the subscription and the heartbeat that initView started on the network view.
        inNetworkView.unSubscribe();
        inNetworkView.stopTimeHeart();

        RoomStore.getInstance().clearVerifyMap();
        //释放SDK资源
        mRemoteManager.endLiveRemoveAll();

        mRoomLiveHelp.exitHelp();
        //移除SDK广播保存的数据
        mRoomLiveHelp.exitReceiver();
        // Closes any floating window that is still showing once the room is torn down.
        if (mFloatingWindow != null){
            mFloatingWindow.closeFloatWindow();
        }
    }



    @Override
    public void parameterStrChange(String parameterStr) {
        // The web page reports its parameter string here. RoomAuxiliary uses it, together with the
        // class state, to update the page-count label and the refresh button.
        Log.e(TAG_CLASS," parameterStrChange :  "+parameterStr);
        RoomAuxiliary.getInstance().setWebTextView(getApplicationContext(),isClassOn(),parameterStr,tvWebTotalPage,ivRefreshWebView);
    }

    @Override
    public void webViewTakeSnapshot(String baseImage) {
        // Hands the snapshot image from the courseware web view to standard2Copy.
        standard2Copy.setWebViewBaseImage(mContext,baseImage);
    }

    @Override
    public void enterRoomSuccess() {
        LogUtil.i(TAG_CLASS,"  enterRoomSuccess 进入房间成功  ");
        String userId = GlobalParams.getInstance().getUID();
        // On SDK room entry, RoomManager records success and this user is added to the SDK user
        // map with the uid as device id, type 0 and video enabled.
        RoomManager.getInstance().setRoomEnterSuccess(userId);
        mRemoteManager.addSdkUserMap(userId,userId,0,true);
    }

    @Override
    public void enterRoomFail(int errorCallBack) {
        LogUtil.d(TAG_CLASS,"  enterRoomFailue 进入房间失败  "+errorCallBack);
        // Failure is recorded as error 2005, not as the SDK's own code, and the reboot popup is
        // shown. rebootRoomExit handles leaving and, when back is false, reopens
        // JoinEducationActivity.
        RoomManager.getInstance().setError(2005);
        rebootRoomPopWindow.showPopWindow(standardMainView);
    }


    @Override
    public void onDisconnected(int errorCallBack) {
        LogUtil.i(TAG_CLASS,"  onDisconnected 直播中断线  "+errorCallBack);
        // Unlike enterRoomFail, this keeps the SDK's own code as the recorded error before showing
        // the same reboot popup.
        RoomManager.getInstance().setError(errorCallBack);
        rebootRoomPopWindow.showPopWindow(standardMainView);
    }




    @Override
    public void onMemberExit(long userId) {
        Log.i(TAG_CLASS," onMemberExit : "+userId);
        // An exit seen by the SDK removes the user's video and marks the exit as SDK-side. It then
        // shares userExitRoom with the socket-driven kickOutRoom, which marks the exit as
        // socket-side instead.
        mRemoteManager.kickOutRoom(String.valueOf(userId));
        RoomStore.getInstance().setUserExitSDKType(String.valueOf(userId));
        userExitRoom(String.valueOf(userId));
    }

    @Override
    public void onMemberEnter(long userId, int role) {
        LogUtil.i(TAG_CLASS,"onMemberEnter userid ="+userId+"   self userid = "+GlobalParams.getInstance().getUID()
                +" teacherid = "+GlobalParams.getInstance().getTeacherId());
        // When the teacher rejoins the SDK during class while the floating window is showing, the
        // window switches back to the teacher's video.
        if(isClassOn()
                && GlobalParams.getInstance().getTeacherId().equals(String.valueOf(userId))){
            if(mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()){
                mFloatingWindow.showTeacherVideo();
            }
        }

    }


    @Override
    public void onLocalVideoFrameCaptured(IxdeTiaFrame ixdeTiaFrame,int width, int height) {
        // Every locally captured frame buffer goes to uploadImage together with its size.
        uploadImage(ixdeTiaFrame.buf,width,height);
    }



    /**
     * Per-activity flag: exactly one captured frame, the first, is skipped, and every later frame
     * is converted.
     */
    private boolean isFirstUploadImage = true;
    /**
     * Turns one raw local frame into a bitmap and uploads it as a screenshot. When
     * Constant.OSS_SUPPORTED is 1 the bitmap is saved to a file and sent to OSS; otherwise it is
     * sent as Base64 through upload. The outcome comes back through the UploadFileUIInterface
     * callbacks further down.
     */
    private void uploadImage(byte[] data, int width, int height) {
        if (data == null){
            return;
        }
        //跳过第一帧
        if (isFirstUploadImage) {
            isFirstUploadImage = false;
            return;
        }else{
          if(videoBitmap != null){
              videoBitmap.recycle();
              videoBitmap = null;
          }
            // ARGB_4444 stores 2 bytes per pixel, so copyPixelsFromBuffer needs at least
            // width*height*2 bytes. A 640x480 frame needs 614400 bytes, and a shorter buffer makes
            // the copy throw.
            videoBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
            ByteBuffer buffer = ByteBuffer.wrap(data);
            videoBitmap.copyPixelsFromBuffer(buffer);
            if(Constant.OSS_SUPPORTED == 1){

                // Capacity 6 matches the six parameters put below.
                HashMap<String, String> params = new HashMap<>(6);
                params.put("UID",GlobalParams.getInstance().getUID());
                params.put("safeKey",GlobalParams.getInstance().getSafeKey());
                // The file name uses getDifferenceTime while the timeStamp parameter uses
                // getTimeStamp. A difference time of 123, for example, gives android_edu_123.jpg.
                String timeStamp = String.valueOf(GlobalParams.getInstance().getDifferenceTime());
                params.put("timeStamp",GlobalParams.getInstance().getTimeStamp());
                params.put("type","screenshot");
                params.put("fileName", String.format("android_edu_%s.jpg",timeStamp));
                params.put("classId",GlobalParams.getInstance().getRoomId());

                // Observable.just evaluates saveBitmap at once on the calling thread, before
                // subscribeOn has any effect. Only the emission moves to the io scheduler, and the
                // OSS upload then starts on the main thread.
                Observable.just(ImagePathUtil.saveBitmap(this,videoBitmap))
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(path -> {
                            //已将截图保存在path中
                            mUploadFilePresenter.uploadFileOss(params,path);
                        },e -> {
                            // When the file cannot be saved, the error is logged and no upload
                            // happens for this frame.
                            LogUtil.e(TAG_CLASS,String.format("saveBitmap error=%s",e));
                        });
            }else{
                // The room id is passed as the course id, so it ends up as the classId parameter.
                upload(ImagePathUtil.bitmapToBase64(videoBitmap),GlobalParams.getInstance().getRoomId());
            }
        }
    }


    /**
     * 上传课件截图
     *
     * @param baseImage
     */
    public void upload(String baseImage, String courseId) {
        // Starts from the common parameters in GlobalParams and adds type, image and class. The
        // presenter is created here if it does not exist yet.
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        params.put("type","screenshot");
        params.put("imgBase64", baseImage);
        params.put("classId", courseId);
        if (mUploadFilePresenter == null) {
            mUploadFilePresenter = new UploadFilePresenter(this);
        }
        mUploadFilePresenter.uploadFile(params);
    }


    @Override
    public void onFirstLocalVideoFrame() {
        // agreeConnectMic arms this flag during class. The first local frame after that sends one
        // camera streamOpened message for this user and then disarms it, so later frames send
        // nothing.
        if(mFirstLocalVideo){
            String userId = GlobalParams.getInstance().getUID();
            SendUtils.streamOpened(userId,courseInfo.getClass_id(),userId,"camera");
            mFirstLocalVideo= false;
        }
    }


    @Override
    public void onUserEnableVideo(long userId, String deviceId, int devType, boolean enableVideo) {
        LogUtil.i(TAG_CLASS," onUserEnableVideo uid : "+userId+" deviceID : "+deviceId+" videoType : "+   devType+" enabled : "+enableVideo);
        // Records the SDK's view of a user's video state, keyed by the uid as text together with
        // device id and type.
        mRemoteManager.addSdkUserMap(String.valueOf(userId),deviceId,devType,enableVideo);
    }

    @Override
    public void onFirstRemoteVideoFrame(long userId, String deviceId, int width, int height) {
        LogUtil.w(TAG_CLASS," onFirstRemoteVideoFrame : "+userId);
    }

    @Override
    public void onFirstRemoteVideoDecoded(long userId, String deviceId) {

    }

    @Override
    public void onClientRoleChanged(long userId, int userRole) {
        Log.i(TAG_CLASS," onClientRoleChanged "+userId+" userRole : "+userRole);
        String uid = GlobalParams.getInstance().getUID();
        // Only a role change for this user matters. The new role is stored, and becoming a
        // broadcaster adds this user to the socket user map with an open camera stream.
        if(uid.equals(String.valueOf(userId))){
            GlobalParams.getInstance().setSdkRole(userRole);
            if(userRole == TTTRtcEngine.CLIENT_ROLE_BROADCASTER){
                mRemoteManager.addSockUserMap(uid,uid,"camera",true);
            }
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void endCourse() {
        LogUtil.i(TAG_CLASS,"  endCourse :  体验结束 ");
        // Trial time has run out: the user sees a toast, error 2201 is recorded and the activity
        // finishes.
        toastShort(getResources().getString(R.string.live_experience_end_time));
        RoomManager.getInstance().setError(2201);
        finish();
    }

    @Override
    public void receiveTextMessage(String message) {
        Gson gson = this.sGson;
        Type type = new TypeToken<BaseData<ChatMessageBean>>(){}.getType();
        // sGson is a non-null Gson, so the instanceof test is true and parsing always goes through
        // NBSGsonInstrumentation.
        BaseData<ChatMessageBean> baseData = (BaseData<ChatMessageBean>) (!(gson instanceof Gson)
                ? gson.fromJson(message, type) : NBSGsonInstrumentation.fromJson(gson, message, type));
        if(rightChatLayout != null){
            rightChatLayout.showChatList(baseData.getData());
        }
        // The chat button gets a red dot when the right frame has no child or holds a panel other
        // than the chat panel. For example, a message arriving while the personnel list is open
        // marks chat as unread; with the chat panel in the frame no dot is set.
        if(rightFrameLayout != null){
            View childAt = rightFrameLayout.getChildAt(0);
            if(childAt != null){
                if(childAt != rightChatLayout){
                    mLiveToolAdapter.updateRedItem(true);
                }
            }else{
                mLiveToolAdapter.updateRedItem(true);
            }
        }

    }


    private boolean mFirstLocalVideo = false;

    @Override
    public void onUserSelfJoinRoom(JoinResDataBean joinResDataBean,double screenRatio,
                                   List<UserInfo> roomUsers,List<UserInfo> connectedUsers) {
        // The class state from the join reply is applied first, because the ban check, the
        // reconnect branch and the layout below all read it.
        setClassOn(joinResDataBean.getData().isClassOn());
        RoomSharedStatus.getInstance().setmClassOn(isClassOn());

        if(joinResDataBean.getData().isChatAllBanned()){
            forbidUserSpeak(GlobalParams.getInstance().getUID());
        }
        // Every self-join calls checkPermission on the floating window, which initView has already
        // created.
        mFloatingWindow.checkPermission();

        // The repeated join sending stops once the server confirms the join.
        standard2Copy.stopSendJoinRoom();
        //初始化工具
        standard2Copy.setToolAdapter(roomUsers,mLiveToolAdapter);

        // A per-user ban is checked only during class and only for this uid. The loop stops at the
        // first match.
        if (isClassOn() && !roomUsers.isEmpty()){
            for (UserInfo userInfo : roomUsers) {
                if (GlobalParams.getInstance().getUID().equals(userInfo.getId()) && userInfo.isChatBanned()){
                    forbidUserSpeak(GlobalParams.getInstance().getUID());
                    break;
                }
            }
        }
        mRemoteManager.setRoomUsers(roomUsers,joinResDataBean.getData().getUserNum(),connectedUsers);
        mRemoteManager.setMode(joinResDataBean.getData().getMode(),screenRatio);
        // The zoom icon stays visible while a media video is playing. Otherwise it shows only in
        // screen mode.
        if (mFlContentRoot.isOpenMediaPlayer() && mFlContentRoot.isVideo()){
            ivIconScreentovideo.setVisibility(View.VISIBLE);
        }else{
            ivIconScreentovideo.setVisibility(joinResDataBean.getData().getMode()
                    .equals(RoomSharedStatus.getModeScreen()) ? View.VISIBLE : View.GONE);
        }
        mRemoteManager.joinSockUser(joinResDataBean);
        rightPersonnelLayout.refreshStudentUserList(RoomStore.getInstance().getRoomUserList());
        rightPersonnelLayout.refreshAdapterUserList(RoomStore.getInstance().getRoomUserList());
        //判断是否是断线重连中
        if(brokenWebSockets && isClassOn()){
            mRemoteManager.brokenWebSocketsVideoView();
        }else{
            inNetworkView.startTimerAndSetState();//开启
            //开启课程结课监听
            standard2Copy.extendClassTime(courseInfo,this);
            //开启心跳上报
            startUploadUserLongTime(mPresenter);
            //上报当前设备
            sendUploadDevicesConfig(mPresenter);
            //教室首次进入
            standard2Copy.joinRoomEnter(courseInfo.getType());
        }

        // An empty streamMedia in the reply means no media is playing in the room, so a player
        // still open locally is closed.
        if(TextUtils.isEmpty(joinResDataBean.getData().getStreamMedia()) && mFlContentRoot.isOpenMediaPlayer()){
            mFlContentRoot.closeMediaPlayer();
        }
        // The layout is set last, once the users, the mode and the media state are all in place.
        setCourseStartLayout(isClassOn(),joinResDataBean.getData().getMode());
    }



    @Override
    public void onMemberJoinRoom(UserInfo userInfo) {
        LogUtil.d(TAG_CLASS,"onMemberJoinRoom  userInfo ="+userInfo.getId());
        //创建观看视频控件
        mRemoteManager.onSocketMemberJoinRoom(userInfo);
        // Adds the member to the personnel list after their video control has been created.
        rightPersonnelLayout.addmemberJoin(userInfo);
    }
    //强制退出房间
    @Override
    public void kickOutRoom(String userId) {
        // Marks the exit as socket-side before the shared cleanup in userExitRoom.
        RoomStore.getInstance().setUserExitSocketType(userId);
        mRemoteManager.kickOutRoom(userId);
        userExitRoom(userId);
    }


    private void userExitRoom(String userId){
        // Removes the user from the personnel list. The teacher's exit also closes the media
        // player; for any other user, only this user's own exit finishes the activity.
        rightPersonnelLayout.kickOutUser(userId);
        if(courseInfo.getTeacherId().equals(userId)){ //老师
            mRemoteManager.closeMediaPlayer();
            String uid = GlobalParams.getInstance().getUID();
            boolean connected = mRemoteManager.getUserConnectedPre(uid); //判断自己是否在麦上
            // Off mic, the floating window has nothing left to show and is closed. On mic, only
            // the teacher's video is hidden, so the local video stays in the window.
            if(!connected){
                if(mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()){
                    mFloatingWindow.closeFloatWindow();
                }
            }else{
                if(mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()){
                    mFloatingWindow.hiddenTeacherVideo();
                }
            }
        }else{
            String uid = GlobalParams.getInstance().getUID();
            if(!TextUtils.isEmpty(uid) && uid.equals(userId)){
                finish();
            }
        }
    }
    //同意上麦
    @Override
    public void agreeConnectMic(String userId) {
        LogUtil.d(TAG_CLASS,"agreeConnectMic  userId ="+userId);
        // Marks the user as connected in the remote manager before the personnel row is refreshed.
        mRemoteManager.statusConnectedMic(userId,RoomSharedStatus.getStateConnected());
        rightPersonnelLayout.updateConnect(userId);
        // The first-frame flag is armed for any agreed user during class, but only this user's own
        // agreement arms the device report.
        if(isClassOn()){
            //第一次上传流的时间
            mFirstLocalVideo = true;
            if(GlobalParams.getInstance().getUID().equals(userId)){
                isUploadAddDevice = true;
            }
        }
    }
    //拒绝上麦
    @Override
    public void refuseConnectMic(String userId) {
        LogUtil.d(TAG_CLASS,"refuseConnectMic userid = "+userId);
        //无处理
    }
    //下麦
    @Override
    public void disConnectMic(String userId) {
        LogUtil.d(TAG_CLASS,"interruptMic  userId ="+userId);
        // Going off mic marks a socket-side exit and resets the user's mic state to normal mode.
        RoomStore.getInstance().setUserExitSocketType(userId);
        mRemoteManager.removeVideoViewLayout(userId);
        mRemoteManager.statusConnectedMic(userId,RoomSharedStatus.getModeNormal());
        // For this user, the pending device report is cancelled and the local video is hidden in
        // the floating window.
        if(userId.equals(GlobalParams.getInstance().getUID())){
            isUploadAddDevice = false;
            if(mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()){
                mFloatingWindow.hiddenLocalVideo();
            }
        }

        rightPersonnelLayout.updateConnect(userId);
    }
    //禁止某人说话
    @Override
    public void forbidUserSpeak(String userId) {
        // Acts only on this user. It shows the ban toast, sets the chat panel to banned and closes
        // its popup.
        if(userId.equals(GlobalParams.getInstance().getUID())){
            toastShort(getResources().getString(R.string.live_banned));
            if(rightChatLayout != null){
                rightChatLayout.setBanned(true);
                rightChatLayout.closeChatPopuWindow();
            }
        }
    }
    //开放某人说话
    @Override
    public void allowUserSpeak(String userId) {
        if(userId.equals(GlobalParams.getInstance().getUID())){
            toastShort(getResources().getString(R.string.live_banned_false));
            rightChatLayout.setBanned(false);
        }
    }
    //禁止所有人说话
    @Override
    public void forbidAllSpeak() {
        // A room-wide ban or allow is applied through the per-user methods with this user's id, so
        // the effect on this client is the same.
        forbidUserSpeak(GlobalParams.getInstance().getUID());
    }
    //开放所有人说话
    @Override
    public void allowAllSpeak() {
        allowUserSpeak(GlobalParams.getInstance().getUID());
    }
    //开课
    @Override
    public void courseStart(String message) {
        //课程状态 开启直播
        setClassOn(true);
        RoomSharedStatus.getInstance().setmClassOn(isClassOn());
        // The layout uses the mode already stored in RoomSharedStatus, since this message does not
        // carry one.
        String roomVideoMode = RoomSharedStatus.getInstance().getRoomVideoMode();

        mRemoteManager.startClass();
        setCourseStartLayout(isClassOn(),roomVideoMode);

        // A floating window that is showing switches to the teacher's video once class starts.
        if(mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()){
            mFloatingWindow.showTeacherVideo();
        }
    }

    private void setCourseStartLayout(boolean classOn,String mode){
        // During class the download button shows only in normal mode, and an empty mode leaves it
        // as it was. When class is off, both the zoom and the download buttons are hidden.
        if(classOn){
            mFlContentRoot.courseStart();
            if(!TextUtils.isEmpty(mode)){
                if(!mode.equals(RoomSharedStatus.getModeNormal()) ){
                    ivDownloadWebView.setVisibility(View.GONE);
                }else{
                    ivDownloadWebView.setVisibility(View.VISIBLE);
                }
            }

        }else{
            mFlContentRoot.courseLeave();
            ivIconScreentovideo.setVisibility(View.GONE);
            ivDownloadWebView.setVisibility(View.GONE);
        }
        RoomAuxiliary.getInstance().setWebTotalVisibility(isClassOn(),tvWebTotalPage,ivRefreshWebView);
        inNetworkView.setClassOn(isClassOn());
        // The bottom tool view is updated last, for the given mode.
        standard2Copy.setBottomToolView(this,mode,normalModeRootView,inToolView);
    }

    //下课
    @Override
    public void courseLeave(String message) {
        setClassOn(false);
        RoomSharedStatus.getInstance().setmClassOn(isClassOn());
        //老师 下课
        brokenWebSockets = false;
        mRemoteManager.stopClass();
        standard2Copy.closeRightFrameLayout(rightFrameLayout);

        // After class the layout is always set for normal mode. A showing floating window returns
        // the user to the room.
        setCourseStartLayout(isClassOn(),RoomSharedStatus.getModeNormal());
        if(mFloatingWindow != null && mFloatingWindow.isShowFloatWindow()){
            mFloatingWindow.gotoRoom();
        }
    }

    //奖杯奖励
    @Override
    public void trophyAward(String userId,int cupNum) {
        // The cup count is stored for every award. The animation and the fill list run only when
        // no floating window is showing, while the personnel row is updated in both cases.
        RoomStore.getInstance().setCupNumUserId(userId,cupNum);
        if(mFloatingWindow == null || !mFloatingWindow.isShowFloatWindow()){
            if(isgiftend){
                isgiftend = false;
                sufAnimCup = new SurfaceViewAnimation(this);
                idAnimationCup.setVisibility(View.VISIBLE);
                llTrophyPersonel.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
                int heights = BaseTools.getWindowsHeight(this);
                // The cup view is a square half the window height, with 480 used when the height
                // reads 0. For example, a height of 1080 gives 540x540, and a height of 0 gives
                // 240x240.
                heights = heights == 0 ? 480 : heights;
                params.width = params.height = heights/2;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                rlRoomShowAnim.addView(sufAnimCup,params);
                sufAnimCup.setOnFrameFinishedListener(animCupOnFrameListener);
                sufAnimCup.setActivity(this);
                sufAnimCup.setBitmapResourceIds(mFramesTrophy);
                sufAnimCup.start();
            }
            // Runs for every award, so awards that arrive during playback still join the fill list
            // even though no new animation starts.
            standard2Copy.addTrophyList(userId);
            standard2Copy.start(llAnimationFilling,userId);
        }


        rightPersonnelLayout.updateCup(userId);
    }

    /**
     * Receives the cup animation's frame events. Only onStop does any work, tearing down
     * everything trophyAward set up.
     */
    class AnimCupOnFrameListener implements SurfaceViewAnimation.OnFrameFinishedListener{

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
            //动画结束回调
            sufAnimCup.stop();
            isgiftend = true;
            rlRoomShowAnim.removeAllViews();
            standard2Copy.clearMapTrophy();
            llTrophyPersonel.setVisibility(View.GONE);
            idAnimationCup.setVisibility(View.GONE);
            sufAnimCup = null;
        }
    }

    @Override
    public void startAnswer(String options, String answerSolution, String state, String userId) {
        if(rightChatLayout != null){
            rightChatLayout.closeChatPopuWindow();
        }

        // published opens the answer sheet after closing any result; ended swaps the sheet for the
        // result window; inactivated closes both. Any other state does nothing.
        if("published".equals(state)){
            resultPopWindowDismiss();
            if(answerStartPopWindow != null){
                // The length of options is passed as the option count for the answer layout.
                answerStartPopWindow.showAnswerLayout(options.length(),standardMainView);
            }
        }else if("ended".equals(state)){
            answerPopWindowDismiss();
            // The result window needs the start popup as well, because the chosen answer is read
            // from it. The answer text is set only when such an answer exists.
            if(answerEndPopWindow != null && answerStartPopWindow != null){
                answerEndPopWindow.showResultPopWindow(standardMainView);
                StringBuilder answer = answerStartPopWindow.getAnswerSolution();
                if(answer != null){
                    answerEndPopWindow.setAnswerText(getApplicationContext(),answer,answerSolution);
                }
            }
        }else if("inactivated".equals(state)){
            resultPopWindowDismiss();
            answerPopWindowDismiss();
        }
    }

    private void answerPopWindowDismiss(){
        if(answerStartPopWindow != null){
            answerStartPopWindow.answerPopWindowDismiss();
        }
    }

    private void resultPopWindowDismiss(){
        if(answerEndPopWindow != null){
            answerEndPopWindow.resultPopWindowDismiss();
        }
    }

    @Override
    public void statisticsAnswer(String data) {

    }

    //允许访问白板
    @Override
    public void whiteboardAccess(String userId) {
        // Whiteboard access is recorded for any user. The whiteboard button appears only for this
        // user and only in normal mode, with the whiteboard tools reset to their default.
        mRemoteManager.muteWhiteBoard(userId,true);
        String roomVideoMode = RoomSharedStatus.getInstance().getRoomVideoMode();
        LogUtil.i(TAG_CLASS," mode : "+roomVideoMode);

        if(GlobalParams.getInstance().getUID().equals(userId)
                && roomVideoMode.equals(RoomSharedStatus.getModeNormal())){
            mLiveToolAdapter.setAddLiveToolItem("whiteboard");
            if(rightWhiteboardLayout != null){
                rightWhiteboardLayout.setDefaultWebTool();
            }
        }
    }
    //关闭允许访问白板
    @Override
    public void cancelWhiteboardAccess(String userId) {
        mRemoteManager.muteWhiteBoard(userId,false);
        // Revoking access from this user hides the whiteboard button and tells standard2Copy to
        // cancel the whiteboard tool.
        if(GlobalParams.getInstance().getUID().equals(userId)){
            mLiveToolAdapter.goneIconItem("whiteboard");
            standard2Copy.cancelWhiteTool();
        }
    }

    //视频状态改变
    @Override
    public void videoStatusChanged(String userId, boolean closed) {
        mRemoteManager.videoStatusChanged(userId,closed);
        //人员列表刷新
        rightPersonnelLayout.updateCamera(userId,closed);
    }

    @Override
    public void modeChangeReq(String mode,double screenRatio) {
        // The mode is always stored and the download button always updated. Layout changes apply
        // only during class.
        RoomSharedStatus.getInstance().setRoomVideoMode(mode);
        RoomAuxiliary.getInstance().setWebTotalVisibility(isClassOn(),tvWebTotalPage,ivRefreshWebView);
        if(!mode.equals(RoomSharedStatus.getModeNormal())){
            ivDownloadWebView.setVisibility(View.GONE);
        }else{
            ivDownloadWebView.setVisibility(View.VISIBLE);
        }
        if(isClassOn()){
            setModeType(mode,screenRatio);
        }
    }

    private void setModeType(String mode,double screenRatio){
        // While media plays, the mode change is stored but the video layout is left unchanged.
        if (mFlContentRoot.isOpenMediaPlayer()){
            return;
        }
        ivIconScreentovideo.setVisibility(
                mode.equals(RoomSharedStatus.getModeScreen()) ? View.VISIBLE : View.GONE);
        mRemoteManager.onModeChange(mode,screenRatio);
        standard2Copy.setBottomToolView(this,mode,normalModeRootView,inToolView);
    }

    @Override
    public void audioStatusChanged(String userId, boolean closed) {
        mRemoteManager.audioStatusChanged(userId,closed);
        //自己的音频由本地控制
        if(GlobalParams.getInstance().getUID().equals(userId)){
            // This user's own audio change is also applied to the local audio through the SDK
            // helper.
            mRoomLiveHelp.controlLocalAudio(closed);
        }
        //人员列表刷新 麦克风更新
        rightPersonnelLayout.updateMic(userId,closed);
    }

    @Override
    public void roomPersonnelList(String message) {
    }

    @Override
    public void roomDocConnect(String docConnect) {
    }

    @Override
    public void error(int errorCode) {
        // 104 means the room is full and is recorded as 2104. 105 is recorded as 2105, with a
        // different toast during reconnection. Both set roomError and finish; other codes are
        // ignored.
        if (errorCode == 104){
            toastShort(getResources().getString(R.string.room_person_full));
            RoomManager.getInstance().setError(2104);
            roomError = true;
            finish();
        } else if (errorCode == 105){
            if(brokenWebSockets){
                toastShort(getResources().getString(R.string.msg_operation_live_out));
            }else{
                toastShort(getResources().getString(R.string.already_in_the_classroom));
            }
            RoomManager.getInstance().setError(2105);
            roomError = true;
            finish();
        }
    }

    @Override
    public void streamOpened(StreamSwitchBean streamSwitchBean) {
        // The stream is recorded as open under the user, media id and stream type from the
        // message.
        mRemoteManager.addSockUserMap(streamSwitchBean.getUserId(),
                streamSwitchBean.getMediaId(),
                streamSwitchBean.getType(),true);

    }

    @Override
    public void streamClosed(StreamSwitchBean streamSwitchBean) {
        mRemoteManager.addSockUserMap(streamSwitchBean.getUserId(),
                streamSwitchBean.getMediaId(),
                streamSwitchBean.getType(),false);
        // When the teacher closes a mediaVideo or mediaAudio stream, the local media player closes
        // too.
        if(streamSwitchBean.getUserId().equals(courseInfo.getTeacherId())
                && ("mediaVideo".equals(streamSwitchBean.getType())
                || "mediaAudio".equals(streamSwitchBean.getType()))){
            mRemoteManager.closeMediaPlayer();
        }
    }

    @Override
    public void updateServiceNum(String numCount) {
        if(rightPersonnelLayout != null){
            rightPersonnelLayout.updateSockNum(numCount);
        }
    }

    //签到
    @Override
    public void signInUserType(String signInId,boolean showSignIn) {
        // The sign-in id is stored even when the window is being dismissed. signInUserSuccess
        // later reads it back.
        if(rightChatLayout != null){
            rightChatLayout.closeChatPopuWindow();
        }
        GlobalParams.getInstance().setSignInId(signInId);
        if(showSignIn){
            signInRoomPipWindow.showPopWindow(standardMainView);
        }else{
            signInRoomPipWindow.dismissPopWindow();
        }
    }

    //图片上传成功 进行socket发送消息
    @Override
    public void imageUploadSuccess(BaseResponse<UploadImageBean> data) {
        sendImgMessage(data.getData().getUrl());
    }

    /**
     * The image message is added to the local chat list first and then sent over the socket with
     * the image message type.
     */
    private void sendImgMessage(String url){
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.setContent(url);
        //图片类型
        chatMessageBean.setType(Constant.SEND_MESSAGE_TYPE_IMAGE);
        chatMessageBean.setUserId(GlobalParams.getInstance().getUID());
        chatMessageBean.setTime(GlobalParams.getInstance().getDifferenceTime());
        rightChatLayout.showChatList(chatMessageBean);
        SendUtils.sendTextMessage(GlobalParams.getInstance().getUID(),url,Constant.SEND_MESSAGE_TYPE_IMAGE);
    }

    @Override
    public void imageUploadOssSuc(String imageUrl) {
        sendImgMessage(imageUrl);
    }

    @Override
    public void imageUploadOssFailed(String throwable) {
        LogUtil.e(TAG_CLASS,String.format("imageUploadOssFailed error=%s",throwable));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is passed on to this activity's own caller, whatever the request
        // code.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        switch (requestCode) {
            case Constant.PHOTO_REQUEST_GALLERY://打开选择的图片

                // The ban check comes before the data check, so a banned user gets the toast even
                // when no image was chosen.
                if(rightChatLayout.isBanned()){
                    toastShort(R.string.live_banned);
                    return;
                }

                if (data == null || data.getData() == null) {
                    break;
                }
                Uri uri = data.getData();
                // The content Uri is resolved to a file path, which both upload paths below need.
                String imagePath = ImagePathUtil.getImageAbsolutePath(this, uri);
                if (uri != null) {
                    // The chat image goes to OSS when Constant.OSS_SUPPORTED is 1, and otherwise
                    // as Base64 built from the decoded file, both through the room presenter.
                    if(Constant.OSS_SUPPORTED == 1){
                        HashMap<String, String> params = new HashMap<>(6);
                        params.put("UID",GlobalParams.getInstance().getUID());
                        params.put("safeKey",GlobalParams.getInstance().getSafeKey());
                        String timeStamp = String.valueOf(GlobalParams.getInstance().getDifferenceTime());
                        params.put("timeStamp",GlobalParams.getInstance().getTimeStamp());
                        params.put("type","chat");
                        params.put("fileName", String.format("android_edu_%s.jpg",timeStamp));
                        params.put("classId",courseInfo.getClass_id());
                        mPresenter.uploadFileOss(params,imagePath);
                    }else{
                        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath);
                        String baseImage = ImagePathUtil.bitmapToBase64(bitmap);
                        params.put("type","chat");
                        params.put("imgBase64", baseImage);
                        params.put("classId", courseInfo.getClass_id());
                        mPresenter.uploadFile(params);
                    }
                    LogUtil.i(TAG_CLASS,"上传图片路径 : "+imagePath);
                }
                break;
            default:
                break;
        }
    }
    //上传成功
    @Override
    public void onUploadSuccess(UploadImageBean data) {
        //上传握手
        sendUploadDevices(data.getUrl());
    }

    /**
     * An empty URL is ignored. Otherwise the URL is stored, reported with the class id, and may
     * trigger the one-off device report.
     */
    private void sendUploadDevices(String screenShotUrl){
        if(TextUtils.isEmpty(screenShotUrl)){
            return;
        }
        RoomStore.getInstance().setScreenshotUrl(screenShotUrl);
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        params.put("classId",GlobalParams.getInstance().getRoomId());
        params.put("screenshot",screenShotUrl);

        if (mUploadFilePresenter != null){
            mUploadFilePresenter.uploadScreenshot(params);
        }

        //截图上传后 检测设备并上报
        if(isUploadAddDevice){
            // If permissions are still missing, the flag stays set, so a later successful
            // screenshot upload tries again.
            if(standard2Copy.hasDevicePermissions()){
                sendUploadDevicesConfig(mPresenter);
                isUploadAddDevice = false;
            }
        }
    }

    @Override
    public void onUploadFailed(BaseResponse.ErrorInfoBean errorInfo) {

    }

    @Override
    public void onUploadScreenshotSuccess() {

    }

    @Override
    public void onUploadOssSuc(String url) {
        sendUploadDevices(url);
    }

    @Override
    public void onUploadOssFailed(String throwable) {
        LogUtil.e(TAG_CLASS,String.format("onUploadOssFailed error=%s",throwable));
    }

    //结课提醒 弹框处理
    @Override
    public void sendExtendClassTime(String sendMsg) {
        // The class-end delay is cancelled before the toast and finish, so it cannot fire again
        // while the activity is closing.
        standard2Copy.unsubscribeClassEndDelay();
        toastShort(sendMsg);
        finish();
    }


    @Override
    public void rebootRoomExit(boolean back) {
        // finish runs before the new activity starts. When back is false, JoinEducationActivity is
        // reopened with the stored uid, key, time stamp, expiry and room id.
        finish();
        if(!back){
            startActivity(JoinEducationActivity.createIntent(this,
                    GlobalParams.getInstance().getUID(),
                    GlobalParams.getInstance().getSafeKey(),
                    GlobalParams.getInstance().getTimeStamp(),
                    GlobalParams.getInstance().getExpires_in(),
                    GlobalParams.getInstance().getRoomId()));
        }
    }

    @Override
    public void sendMessageResult(int resultCallBack, String errorMsg) {
    }

    @Override
    public void getUserInfo(UserInfo userInfo) {

    }

    @Override
    public void onUpdateLiveView(EnterUserInfo enterUserInfo) {

    }

    @Override
    public void onVideoMixerCreated() {

    }

    @Override
    public void screenshotsSuccess(String data) {
        // The captured screenshot data is shown in the preview popup over the main view.
        screenShotPreviewPopWindow.showPopWindow(standardMainView,data);
    }

    @Override
    public void saveScreenshotPreview(boolean saveImage) {
        if (saveImage) {
            toastShort("板书已保存到相册");
        }
    }

    //签到成功
    @Override
    public void signInUserSuccess() {
        CustomTwoToast.makeCustomText(mContext, getResources().getString(R.string.room_sig_in_success),
                Toast.LENGTH_LONG).show();
        // Reports the sign-in under the id saved by signInUserType.
        String signInId = GlobalParams.getInstance().getSignInId();
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        params.put("signInId", signInId);
        mUploadFilePresenter.uploadSignInUser(params);
    }

    @Override
    public void mediaVideoZoom(String zoomLive, boolean zoom) {
        mRemoteManager.setZoomMediaVideoView(zoomLive,zoom);
    }

    /**
     * Dispatches by the icon name of the tapped tool. Each panel case clears the right frame, adds
     * its panel with its own layout size and slides the frame in.
     */
    class ButtonToolOnClickListener implements LiveToolAdapter.LiveButtonToolOnClickListener{

        @Override
        public void buttonToolOnClick(LiveToolBean liveToolBean) {
            LogUtil.i(TAG_CLASS,liveToolBean.getIconName());
            switch (liveToolBean.getIconName()){
                case "reversal"://切换摄像头
                    break;
                case "camera"://打开关闭摄像头
                    break;
                case "microphone"://打开关闭麦克风
                    break;
                case "personnel":
                    rightFrameLayout.removeAllViews();
                    rightFrameLayout.addView(perView,ScreenUtils.getPersonnelView(mContext));
                    Tools.rightTranslateAnimation(rightFrameLayout,true);
                    break;
                case "whiteboard"://白板
                    // The whiteboard panel opens only during class and not while media is playing.
                    if(!isClassOn()){
                        return;
                    }
                        if(mFlContentRoot.isOpenMediaPlayer()){
                            toastShort("多媒体播放中，暂不能使用画板。");
                            return;
                        }

                        rightFrameLayout.removeAllViews();
                        rightFrameLayout.addView(webToolLayout,ScreenUtils.getWhiteToolView(mContext));
                        Tools.rightTranslateAnimation(rightFrameLayout,true);
                    break;
                case "chat":
                    mLiveToolAdapter.updateRedItem(false);
                    rightFrameLayout.removeAllViews();
                    rightFrameLayout.addView(chatView,ScreenUtils.getChatView(mContext));
                    Tools.rightTranslateAnimation(rightFrameLayout,true);
                    break;
                case "raise"://我要举手
                    if(!isClassOn()){
                        return;
                    }
                    // Raising the hand needs class to be on. The icon change goes through
                    // standard2Copy with the tool list.
                    standard2Copy.updateHandIcon(true,mToolList);
                    break;
                case "unRaise":
                    // While a hand raise is pending, the button only shows a toast.
                    toastShort("正在举手...");
                    break;
            }
        }
    }
    /**
     * The zoom icon is throttled to one tap every two seconds. With media open it toggles the
     * player's full size and the bottom tools; otherwise it switches the local view between screen
     * and video.
     */
    private void initListener(){
        RxView.clicks(ivIconScreentovideo)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    if (mFlContentRoot.isOpenMediaPlayer()) {
                        if(mFlContentRoot.isMediaPlayerFull()){
                            mFlContentRoot.setMediaPlayerFull(false);
                            inToolView.setVisibility(View.VISIBLE);
                            ivIconScreentovideo.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.courseware_screen_select));
                        }else{
                            mFlContentRoot.setMediaPlayerFull(true);
                            inToolView.setVisibility(View.GONE);
                            ivIconScreentovideo.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.largeclass_doc_to_small_select));
                        }
                        mFlContentRoot.updateContentSize();
                    }else {
                        if (mRemoteManager != null) {
                            // isScreen picks the direction, and the icon is set to match the new
                            // state.
                            if (mRemoteManager.isScreen) {
                                mRemoteManager.setLocalScreenToVideo(RoomSharedStatus.getModeScreen());
                                ivIconScreentovideo.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.largeclass_doc_to_small_select));
                            } else {
                                mRemoteManager.setLocalScreenToVideo(RoomSharedStatus.getModeVideo());
                                ivIconScreentovideo.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.courseware_screen_select));
                            }
                        }
                    }
        });
    }



    class CloseOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The NBS enter and exit calls bracket the click handling so it is measured as one
            // action.
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if(standard2Copy != null){
                standard2Copy.exitRoomDialog(StandardActivityTwo.this);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    private LinearLayout initWhiteboardLayout(){
        // Lazy creation, with the existing panel returned on later calls. The whiteboard panel is
        // built on the content root's web view.
        if(rightWhiteboardLayout == null){
            rightWhiteboardLayout = new RightWhiteboardLayout(StandardActivityTwo.this,
                    rightFrameLayout,mFlContentRoot.getX5WebView());
            standard2Copy.setRightWhiteboardLayout(rightWhiteboardLayout);
        }
        return rightWhiteboardLayout;
    }

    //人员列表的子view
    private View initPersonnelLayout(){
        if(rightPersonnelLayout == null){
            rightPersonnelLayout = new RightPersonnelLayout(StandardActivityTwo.this,rightFrameLayout);
        }
        // Unlike the whiteboard panel, the personnel panel is passed to standard2Copy on every
        // call, not only when it is created.
        standard2Copy.setmRightPersonnelLayout(rightPersonnelLayout);
        return rightPersonnelLayout;
    }

    //聊天集合的子view
    private View initChatLayout(){
        if(rightChatLayout == null){
            rightChatLayout = new RightChatLayout(StandardActivityTwo.this,this);
            // The tag marks the chat panel with Constant.RIGHT_CHAT_LAYOUT_VIEW.
            rightChatLayout.setTag(Constant.RIGHT_CHAT_LAYOUT_VIEW);
        }
        return rightChatLayout;
    }
    //初始化 答题
    private PopupWindow initAnswerPopWindow() {
        if(answerStartPopWindow == null){
            answerStartPopWindow = new AnswerStartPopWindow(getApplicationContext(),this);
        }
        return answerStartPopWindow;
    }

    private PopupWindow initAnswerEndPopWindow() {
        if(answerEndPopWindow == null){
            answerEndPopWindow = new AnswerEndPopWindow(getApplicationContext());
        }
        return answerEndPopWindow;
    }

    /**
     * Socket events from WebSocketService arrive through this listener. It is registered in
     * onServiceConnected and removed in destroyCloseRoom.
     */
    private WsListener notifyListener = new WsListener(){
        @Override
        public void onSocketConnected() {
            // A new connection starts the repeated join request with mode 0.
            standard2Copy.startSendJoinRoom(0,courseInfo);
        }

        @Override
        public void handleData(String data, String seqId) {
            // Each frame gets its own RoomMessageType, built around this activity, which takes the
            // raw data and its sequence id.
            WeakReference<StandardActivityTwo> mWeakReferences = new WeakReference<>(StandardActivityTwo.this);
            RoomMessageType roomMessageType = new RoomMessageType(mWeakReferences.get());
            roomMessageType.appendData(data,seqId);
        }

        @Override
        public void webSocketDiSuccessful() {
            //断线重连成功 重新发送加入房间
            standard2Copy.setSendJoinRooms(false);
            standard2Copy.startSendJoinRoom(1,courseInfo);
            brokenWebSockets = true;
        }

        @Override
        public void webSocketDisIng() {
            //关掉发送的定时器指令
            LogUtil.i(TAG_CLASS," webSocketDisIng : "+"断线重连中...");
            // While the socket is reconnecting, the join timer is stopped so no join requests go
            // out over a dead connection.
            standard2Copy.stopSendJoinRoom();
        }
    };


    /**
     * The binding is made in initView and released in destroyCloseRoom.
     */
    private ServiceConnection stWsConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            WebSocketService service = ((WebSocketService.ServiceBinder) binder).getService();
            // A service that is already shared is kept, and this bind only fills the static field
            // when it is empty.
            if(Constant.wsService == null)
                Constant.wsService = service; //后续使用
            // When the socket is already open at bind time, joining starts at once. Otherwise
            // onSocketConnected in notifyListener starts it.
            if (service != null && service.webSocket != null && service.webSocket.isOpen()){
                standard2Copy.startSendJoinRoom(0,courseInfo);
            }
            if (service != null) {
                service.registerListener(notifyListener);
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the service stops the join requests, records error 2007 and shows the reboot
            // popup.
            toastShort(getResources().getString(R.string.no_know_error));
            standard2Copy.stopSendJoinRoom();
            RoomManager.getInstance().setError(2007);
            rebootRoomPopWindow.showPopWindow(standardMainView);
        }
    };

}
