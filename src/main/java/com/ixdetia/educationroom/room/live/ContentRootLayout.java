/*
 * Hosts a live classroom's content area. It inflates one layout holding a courseware WebView, a
 * no-class placeholder and a media-player frame, and the frame holds a video container and an
 * audio image. It switches their visibility as the lesson state changes. courseStart shows the
 * WebView, configures it, sizes it to 16:9 and loads the courseware; courseLeave closes any open
 * player and brings back the placeholder. openMediaPlayer and closeMediaPlayer keep three flags
 * (open, full screen, video versus audio) in step with the views, then re-apply this view's own
 * RelativeLayout parameters, so the view is expected to sit in a RelativeLayout.
 */
package com.ixdetia.educationroom.room.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.QbSdk;
import com.ixdetia.educationroom.Interface.JsAndroidChangeInterface;
import com.ixdetia.educationroom.R;
import com.ralneren.education.util.LogUtil;
import com.ixdetia.educationroom.util.ScreenUtils;
import com.ixdetia.educationroom.util.X5WebView;

/**
 * 说明：小组件布局
 *
 */
public class ContentRootLayout extends FrameLayout {

    private static final String LOG_TAG = "ContentRootLayout";

    /*媒体播放*/
    private FrameLayout mFlMediaPlayer;
    /*未上课背景*/
    private LinearLayout mLlNoClassBg;
    /*WebView*/
    private X5WebView mX5WebView;
    /*视频内容容器*/
    private FrameLayout mFlVideoContent;
    /*音频背景*/
    private ImageView mIvAudio;
    /* 用户id */
    private TextView text_user_id;


    /*宽高比*/
    private float mVideoRatio = 16 * 1.0f/ 9;

    private Context mContext;

    /*是否是媒体播放全屏,default false小屏*/
    private boolean mMediaPlayerFull = false;
    /*是否打开媒体播放(音视频),default false关闭*/
    private boolean mOpenMediaPlayer = false;
    /*是否是打开的视频,default false音频*/
    private boolean mIsVideo = false;

    public ContentRootLayout(Context context) {
        this(context, null);
    }

    public ContentRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public ContentRootLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }


    private void initView() {
        // Inflated with no parent and then added, so the root's own layout_width and layout_height
        // attributes are dropped and FrameLayout's default match-parent params are used; each
        // lookup below relies on its id being in content_root_layout, and a missing id leaves that
        // field null.
        View contentRootView = LayoutInflater.from(getContext()).inflate(R.layout.content_root_layout, null, false);
        addView(contentRootView);

        mFlMediaPlayer = contentRootView.findViewById(R.id.fl_media_player);
        mLlNoClassBg = contentRootView.findViewById(R.id.ll_no_class_background);
        mX5WebView = contentRootView.findViewById(R.id.ten_land_student_view_web);
        mIvAudio = contentRootView.findViewById(R.id.iv_audio_bg);
        mFlVideoContent = contentRootView.findViewById(R.id.fl_video_content);
        text_user_id = contentRootView.findViewById(R.id.text_user_id);
    }


    /**
     * @return 返回媒体播放器是否全屏
     */
    public boolean isMediaPlayerFull() {
        return mMediaPlayerFull;
    }


    /**
     * @param full 设置媒体播放器是否全屏
     */
    public void setMediaPlayerFull(boolean full) {
        this.mMediaPlayerFull = full;
    }


    /**
     * @return 返回媒体播放器是否打开
     */
    public boolean isOpenMediaPlayer() {
        return mOpenMediaPlayer;
    }


    /**
     * @param openMediaPlayer 设置媒体播放器是否打开
     */
    public void setOpenMediaPlayer(boolean openMediaPlayer) {
        this.mOpenMediaPlayer = openMediaPlayer;
    }


    /**
     * @return 返回课件的WebView
     */
    public X5WebView getX5WebView() {
        return mX5WebView;
    }

    /**
     * X5WebView生命周期同步到Activity的X5WebView
     */
    public void onResume() {
        // Unlike onPause and onDestroy, this has no null check, so it relies on initView having
        // found the WebView.
        mX5WebView.onResume();
    }

    public void onPause() {
        if (mX5WebView != null) mX5WebView.onPause();
    }

    public void onDestroy() {
        if (mX5WebView != null) {
            // Timers are resumed before the stop-and-clear call so the WebView is not torn down
            // with its timers left paused.
            mX5WebView.resumeTimers();
            mX5WebView.onWebViewStopClear();
        }
    }


    /**
     * 给课件WebView设置与JavaScript沟通的接口
     *
     * @param androidChangeInterface
     */
    public void setAndroidJsWebChange(JsAndroidChangeInterface androidChangeInterface) {
        // If either the WebView or the interface is null, the call is skipped without error and no
        // bridge is registered.
        if (mX5WebView != null && androidChangeInterface != null) {
            mX5WebView.setJavascriptInterface(androidChangeInterface);
        }
    }



    /*-------------------------------LOGIC-------------------------*/

    public void courseStart() {
        // The WebView is shown before initWebView, which reads and rewrites its layout params and
        // then loads the courseware; calling courseStart again re-applies the settings and loads
        // again.
        mX5WebView.setVisibility(VISIBLE);
        mLlNoClassBg.setVisibility(GONE);
        initWebView();

    }

    public void courseLeave() {
        // An open player is closed first so its flags and the video container's children are reset
        // before the placeholder returns.
        if (mOpenMediaPlayer) {
            closeMediaPlayer();
        }
        mX5WebView.setVisibility(GONE);
        mLlNoClassBg.setVisibility(VISIBLE);

    }

    /**
     * 直接加载课件
     */
    private void initWebView() {
        // 判断是否需要下载tbs内核
        IX5WebViewExtension ext = mX5WebView.getX5WebViewExtension();
        LogUtil.i(LOG_TAG, "x5WebViewExtension  : " + ext);
        // A null extension means the X5 core is not loaded and the system WebView is in use, so
        // the core download is also allowed off Wi-Fi.
        if(ext == null) {
            QbSdk.setDownloadWithoutWifi(true);
        }
        // 腾讯X5内核设置相关配置
        mX5WebView.setWebViewSettings();


        int height = ScreenUtils.getWhiteWebHeight(getContext());
        // The cast requires the WebView's parent in the layout to be a RelativeLayout; width
        // follows height at 16:9 with integer math, e.g. a height of 1080 gives 1080*16/9 = 1920.
        RelativeLayout.LayoutParams paramsWhite = ((RelativeLayout.LayoutParams) mX5WebView
                .getLayoutParams());
        paramsWhite.height = height;
        paramsWhite.width = paramsWhite.height * 16 / 9;
        paramsWhite.addRule(RelativeLayout.CENTER_IN_PARENT);
        mX5WebView.setLayoutParams(paramsWhite);
        // The initial scale is a percentage against a 540-pixel reference height and is at most
        // 100 in both branches: a height of 1080 gives 540/1080*100 = 50, and a height of 360
        // gives 360/540*100 = 66.67, truncated to 66.
        if (height > 540) {
            mX5WebView.setInitialScale((int) (540f
                    / height * 100));
        } else {
            mX5WebView.setInitialScale((int) (height
                    / 540f * 100));
        }
        loadUrl();
    }

    /**
     * 加载课件的URL
     */
    private void loadUrl() {
        mX5WebView.loadWebView();
    }

    /**
     * 课件reload
     */
    public void reloadWebView() {
        if (mX5WebView != null) {
            mX5WebView.localReload();
        }
    }


    /**
     * 更新ContentLayout的size
     */
    public void updateContentSize() {
        // Both branches fill the parent. In full screen no rules are added, so the view covers the
        // whole parent. The small-window case places it above in_tool_view, below in_network_view
        // and at the end of normal_mode_root_view, which takes effect only in a RelativeLayout
        // holding those siblings.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (isMediaPlayerFull()) {//媒体播放器打开并且全屏
            contentParams.width = LayoutParams.MATCH_PARENT;
            contentParams.height = LayoutParams.MATCH_PARENT;
        } else {//课件区域和小窗互动区
            contentParams.width = LayoutParams.MATCH_PARENT;
            contentParams.height = LayoutParams.MATCH_PARENT;
            contentParams.addRule(RelativeLayout.ABOVE, R.id.in_tool_view);
            contentParams.addRule(RelativeLayout.BELOW, R.id.in_network_view);
            //位于normal_mode_root_view的end侧
            contentParams.addRule(RelativeLayout.END_OF, R.id.normal_mode_root_view);
        }
        setLayoutParams(contentParams);

    }



    /*首次布局时设置视频容器大小*/
    private boolean firstLayout = true;

    /**
     * @param changed 是否改变
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On the first pass the video container is sized whatever the media type; later passes
        // resize it only when the bounds changed and a video is open.
        if (firstLayout) {
            setVideoContentSize();
            firstLayout = false;
        }
        if (changed && mIsVideo) {
            setVideoContentSize();
        }

    }



    private void setVideoContentSize() {
        // The cast requires mFlVideoContent's parent to be a FrameLayout; the container is set to
        // fill that parent and is centered.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlVideoContent.getLayoutParams();

        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        mFlVideoContent.setLayoutParams(layoutParams);
    }


    /**
     * 打开音视频播放器
     *
     * @param isVideo 是否是视频 true :视频   false:音频
     */
    public void openMediaPlayer(boolean isVideo) {
        // The flag is stored first because closeMediaPlayer and onLayout read it later.
        mIsVideo = isVideo;
        if (isVideo) {
            mFlVideoContent.setVisibility(VISIBLE);
            mIvAudio.setVisibility(GONE);
        } else {
            mFlVideoContent.setVisibility(GONE);
            mIvAudio.setVisibility(VISIBLE);
        }
        mOpenMediaPlayer = true;
        mFlMediaPlayer.setVisibility(VISIBLE);//打开媒体播放器默认小屏
        mMediaPlayerFull = false;

        // The player always opens small here, so this takes the small-window branch of
        // updateContentSize.
        updateContentSize();
    }


    /**
     * 关闭音视频播放器
     */
    public void closeMediaPlayer() {
        if (mIsVideo) {
            // Children of the video container, such as a view added through getFlVideoContent, are
            // removed only when a video was open; mIsVideo itself is not reset.
            mFlVideoContent.removeAllViews();
        }
        mOpenMediaPlayer = false;

        mFlMediaPlayer.setVisibility(GONE);
        mMediaPlayerFull = false;

        updateContentSize();
    }

    /**
     * @return 返回视频内容容器，用来添加VideoView
     */
    public FrameLayout getFlVideoContent() {
        return mFlVideoContent;
    }


    /*------------------------------STATUS------------------------------*/

    /**
     * @param mediaWidth  contentWidth
     * @param mediaHeight contentHeight
     */
    public void updateVideoSize(int mediaWidth, int mediaHeight) {
        // Float division is used, e.g. 1280x720 gives about 1.78; a zero height gives infinity, or
        // NaN for 0x0, rather than an exception. The container is re-applied only while a video is
        // open.
        mVideoRatio = mediaWidth * 1.0f / mediaHeight;
        if (mIsVideo) {//播放的是视频
            setVideoContentSize();
        }

    }


    /**
     * @return 返回当前是否打开的是视频
     */
    public boolean isVideo() {
        return mIsVideo;
    }




}
