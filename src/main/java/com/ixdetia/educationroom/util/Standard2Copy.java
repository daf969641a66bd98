/*
 * Holds room-screen logic for the host live activity. It resends the join message on a timer until
 * stopped, enters the RTC channel as audience, and schedules the class-end and trial-end timers.
 * It also keeps the bottom tool bar in step with the user's mic and whiteboard rights, and tracks
 * trophy names. The activity hands views and adapters in through setters, and the constructor
 * registers this object with the StandardRemoteManager. The three Rx subscriptions are cancelled
 * only through stopSendJoinRoom and unsubscribeClassEndDelay.
 */
package com.ixdetia.educationroom.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetix.wstechapi.TTTRtcEngine;
import com.ixdetia.educationroom.Interface.UploadFileUIInterface;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ixdetia.educationroom.room.BaseLiveActivityAar;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomSharedStatus;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.global.StandardRemoteManager;
import com.ixdetia.educationroom.room.live.RightPersonnelLayout;
import com.ixdetia.educationroom.room.live.RightWhiteboardLayout;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.viewtool.LiveToolAdapter;
import com.ixdetia.educationroom.room.viewtool.LiveToolBean;
import com.ixdetia.educationroom.sdk.RoomLiveHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * StandardActivityTwo 的帮手：加入房间的发送、进入音视频、结课和体验计时、工具栏、奖杯和退出
 */
public class Standard2Copy {
    /**
     * Seconds between join resends; the first send happens at once.
     */
    private static final int JOIN_RESEND_SECOND = 3;
    /**
     * Passed as the channel profile argument to enterRoom.
     */
    private static final int CHANNEL_PROFILE_LIVE = 1;

    private Activity mActivity;
    private RoomLiveHelp mRoomLiveHelp;
    private StandardRemoteManager mRemoteManager;
    private TextView tvTrophyNum;
    private TextView mtvGifNum;
    private FrameLayout mRightFrameLayout;
    private LiveToolAdapter mLiveToolAdapter;
    private RightWhiteboardLayout mRightWhiteboardLayout;
    private RightPersonnelLayout mRightPersonnelLayout;
    private LinearLayout mTrophyLayout;
    /**
     * User ids awarded a trophy, in order. Its size, not a count of distinct users, feeds the gift
     * counter in start, so a repeated id counts again.
     */
    private final List<String> mTrophyList = new ArrayList<>();

    /**
     * Guards startSendJoinRoom so that only one resend loop runs; stopSendJoinRoom or
     * setSendJoinRooms(false) allows a new one.
     */
    private boolean sendJoinRooms = false;
    private Subscription mJoinSubscription;
    private Subscription mClassEndSubscription;
    private Subscription mExperienceSubscription;

    public Standard2Copy(Activity activity, RoomLiveHelp roomLiveHelp, StandardRemoteManager remoteManager) {
        mActivity = activity;
        mRoomLiveHelp = roomLiveHelp;
        mRemoteManager = remoteManager;
        // Registering here lets the remote manager reach this helper as soon as it is built.
        remoteManager.setStandard2Copy(this);
    }

    public void setTvTrophyNum(TextView tvTrophyNum) {
        this.tvTrophyNum = tvTrophyNum;
    }

    public void setMtvGifNum(TextView mtvGifNum) {
        this.mtvGifNum = mtvGifNum;
    }

    public void setRightFrameLayout(FrameLayout rightFrameLayout) {
        mRightFrameLayout = rightFrameLayout;
    }

    public void setmLiveToolAdapter(LiveToolAdapter liveToolAdapter) {
        mLiveToolAdapter = liveToolAdapter;
        liveToolAdapter.setDeviceToolListener(this::deviceToolOnClick);
    }

    public void setRightWhiteboardLayout(RightWhiteboardLayout rightWhiteboardLayout) {
        mRightWhiteboardLayout = rightWhiteboardLayout;
    }

    public void setmRightPersonnelLayout(RightPersonnelLayout rightPersonnelLayout) {
        mRightPersonnelLayout = rightPersonnelLayout;
    }

    /**
     * 数组资源里的图片 id
     */
    public int[] getData(int arrayRes) {
        // The TypedArray is recycled after the ids are copied; an entry with no resource id comes
        // back as 0.
        TypedArray array = mActivity.getResources().obtainTypedArray(arrayRes);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    /**
     * 退出教室确认
     */
    public void exitRoomDialog(Activity activity) {
        // Confirm only finishes the passed activity; cancel has no listener and just closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.live_exit_room)
                .setNegativeButton(R.string.cancle, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> activity.finish())
                .show();
    }

    /*-------------------------------加入房间-------------------------------*/

    /**
     * 发送加入房间，收到 join_res 之前每隔几秒重发
     *
     * @param reConnect 0 首次进入 1 断线重连
     */
    public void startSendJoinRoom(int reConnect, CourseInfo courseInfo) {
        // A second call while resending does nothing, even with different arguments; the first
        // reConnect and courseInfo stay in use.
        if (sendJoinRooms) {
            return;
        }
        sendJoinRooms = true;
        String uid = GlobalParams.getInstance().getUID();
        // Sends at 0, 3, 6 s and so on until stopSendJoinRoom unsubscribes, reusing the same uid
        // read once above.
        mJoinSubscription = Observable.interval(0, JOIN_RESEND_SECOND, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> SendUtils.sendJoinRoomMessage(courseInfo, uid, "",
                        courseInfo.getAvatar(), reConnect), e -> {
                });
    }

    public void stopSendJoinRoom() {
        if (mJoinSubscription != null) {
            mJoinSubscription.unsubscribe();
            mJoinSubscription = null;
        }
        // Cleared after unsubscribing so that a later start can send again.
        sendJoinRooms = false;
    }

    public void setSendJoinRooms(boolean sendJoinRooms) {
        this.sendJoinRooms = sendJoinRooms;
    }

    /**
     * 首次进入教室：进入音视频频道（观众），体验课开始计时
     */
    public void joinRoomEnter(String classType) {
        GlobalParams params = GlobalParams.getInstance();
        // Long.parseLong throws if the UID is not numeric. Joining as audience happens before any
        // trial timer is set.
        mRoomLiveHelp.enterRoom(CHANNEL_PROFILE_LIVE, TTTRtcEngine.CLIENT_ROLE_AUDIENCE, params.getRoomId(), Long.parseLong(params.getUID()), false);
        CourseInfo courseInfo = mActivity.getIntent().getParcelableExtra("key_course_info");
        if (CourseInfo.CLASS_TYPE_EXPERIENCE.equals(classType) && courseInfo != null
                && !TextUtils.isEmpty(courseInfo.getDuration())) {
            // 体验课的时长（分钟）到了，体验结束
            long minutes = Long.parseLong(courseInfo.getDuration());
            // Fires once after the trial length; for example, a duration of "30" calls endCourse
            // 30 minutes after entering. The cast requires the host activity to be a
            // BaseLiveActivityAar, and a non-numeric duration throws NumberFormatException.
            mExperienceSubscription = Observable.timer(minutes, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> ((BaseLiveActivityAar) mActivity).endCourse(), e -> {
                    });
        }
    }

    /**
     * 到下课时间时提醒并关闭教室
     */
    public void extendClassTime(CourseInfo courseInfo, UploadFileUIInterface uploadFileUI) {
        // Cancels both the previous class-end timer and the trial timer before anything else, so
        // even an early return leaves neither running.
        unsubscribeClassEndDelay();
        if (courseInfo == null || TextUtils.isEmpty(courseInfo.getClass_etime())) {
            return;
        }
        // Class_etime is in seconds, scaled to ms, minus the difference held in GlobalParams; for
        // example, an etime of 1000 and a difference of 400000 ms give 1000000 - 400000 = 600000
        // ms, a ten-minute wait.
        long delay = Long.parseLong(courseInfo.getClass_etime()) * 1000 - GlobalParams.getInstance().getDifferenceTime();
        // If the end time has already passed, nothing is scheduled and no reminder is sent.
        if (delay <= 0) {
            return;
        }
        // The lambda captures uploadFileUI, so it must still be usable when the timer fires.
        mClassEndSubscription = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> uploadFileUI.sendExtendClassTime(
                        mActivity.getString(R.string.live_class_end)), e -> {
                });
    }

    public void unsubscribeClassEndDelay() {
        if (mClassEndSubscription != null) {
            mClassEndSubscription.unsubscribe();
            mClassEndSubscription = null;
        }
        if (mExperienceSubscription != null) {
            mExperienceSubscription.unsubscribe();
            mExperienceSubscription = null;
        }
    }

    /*-------------------------------奖杯-------------------------------*/

    public void addTrophyList(String userId) {
        // Duplicates are kept; clearMapTrophy empties the list.
        mTrophyList.add(userId);
    }

    /**
     * 奖杯动画下方的名字条
     */
    public void start(LinearLayout layout, String userId) {
        // The layout is remembered so that clearMapTrophy can remove the names added here.
        mTrophyLayout = layout;
        UserInfo userInfo = RoomStore.getInstance().findUser(userId);
        TextView name = new TextView(mActivity);
        name.setTextColor(ContextCompat.getColor(mActivity, R.color.room_trophy_text));
        // Falls back to the raw id when the user is not in RoomStore.
        name.setText(userInfo != null ? userInfo.getNickName() : userId);
        layout.addView(name);
        if (tvTrophyNum != null && userInfo != null) {
            // The trophy count is shown only for known users; for example, 3 trophies shows x3.
            tvTrophyNum.setText(String.format("x%d", userInfo.getTrophyCount()));
        }
        if (mtvGifNum != null) {
            mtvGifNum.setText(String.valueOf(mTrophyList.size()));
        }
    }

    public void clearMapTrophy() {
        mTrophyList.clear();
        if (mTrophyLayout != null) {
            mTrophyLayout.removeAllViews();
        }
    }

    /*-------------------------------工具栏-------------------------------*/

    /**
     * 按自己在房间里的状态设置工具：白板权限、是否在麦上
     */
    public void setToolAdapter(List<UserInfo> users, LiveToolAdapter liveToolAdapter) {
        // If several entries match the UID, the last one wins. No match leaves self null, which
        // hides the whiteboard and treats the user as off mic.
        UserInfo self = null;
        for (UserInfo userInfo : users) {
            if (userInfo.getId().equals(GlobalParams.getInstance().getUID())) {
                self = userInfo;
            }
        }
        if (self != null && self.isWhiteBoardAccess()) {
            liveToolAdapter.setAddLiveToolItem("whiteboard");
        } else {
            liveToolAdapter.goneIconItem("whiteboard");
        }
        updateMicTools(self != null && RoomSharedStatus.getStateConnected().equals(self.getState()));
    }

    /**
     * 上麦后显示摄像头、麦克风和翻转，收起举手；下麦后相反
     */
    public void updateMicTools(boolean connected) {
        if (mLiveToolAdapter == null) {
            return;
        }
        // Resets the hand to its lowered icon first; since raise is false, no connect-mic request
        // is sent.
        updateHandIcon(false, mLiveToolAdapter.getToolList());
        // All three device tools are shown or hidden together by the connected flag.
        for (String name : new String[]{"reversal", "camera", "microphone"}) {
            if (connected) {
                mLiveToolAdapter.setAddLiveToolItem(name);
            } else {
                mLiveToolAdapter.goneIconItem(name);
            }
        }
        if (connected) {
            mLiveToolAdapter.goneIconItem("raise");
        } else {
            mLiveToolAdapter.setAddLiveToolItem("raise");
        }
    }

    /**
     * 摄像头、麦克风的开关状态（true 为关闭）
     */
    public void updateDeviceTool(String name, boolean closed) {
        if (mLiveToolAdapter != null) {
            mLiveToolAdapter.setItemClosed(name, closed);
        }
    }

    /**
     * 举手：向老师申请连麦，图标变为举手中；放下时恢复
     */
    public void updateHandIcon(boolean raise, List<LiveToolBean> tools) {
        // Both icon names are matched so that the toggle works from either state.
        for (LiveToolBean bean : tools) {
            if ("raise".equals(bean.getIconName()) || "unRaise".equals(bean.getIconName())) {
                bean.setIconName(raise ? "unRaise" : "raise");
            }
        }
        if (raise) {
            // Only raising sends the apply request to the teacher; lowering just changes the icon
            // locally.
            SendUtils.applyConnectMic(GlobalParams.getInstance().getTeacherId(), GlobalParams.getInstance().getUID());
        }
        if (mLiveToolAdapter != null) {
            // The list is refreshed because the icon names were changed on the beans directly.
            mLiveToolAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 摄像头、麦克风的开关经服务器通知所有人；翻转只在本地
     */
    private void deviceToolOnClick(LiveToolBean bean) {
        GlobalParams params = GlobalParams.getInstance();
        switch (bean.getIconName()) {
            case "reversal":
                mRoomLiveHelp.switchCamera();
                break;
            case "camera":
                // Sends the opposite of the current closed flag as the new state; the bean itself
                // is not changed here.
                SendUtils.sendVideoChangedMessage(params.getUID(), params.getRoomId(), !bean.isClosed());
                break;
            case "microphone":
                SendUtils.sendAudioChangedMessage(params.getUID(), params.getRoomId(), !bean.isClosed());
                break;
            default:
                break;
        }
    }

    public void setBottomToolView(Activity activity, String mode, RelativeLayout normalModeRootView, View toolView) {
        // An empty mode counts as normal. The tool view is made visible in every mode.
        boolean normal = TextUtils.isEmpty(mode) || RoomSharedStatus.getModeNormal().equals(mode);
        normalModeRootView.setVisibility(normal ? View.VISIBLE : View.GONE);
        toolView.setVisibility(View.VISIBLE);
    }

    public void closeRightFrameLayout(FrameLayout rightFrameLayout) {
        View child = rightFrameLayout.getChildAt(0);
        // Animates only when the first child is visible; the slide-out then removes all children
        // from the frame.
        if (child != null && child.getVisibility() == View.VISIBLE) {
            Tools.rightTranslateAnimation(rightFrameLayout, false);
        }
    }

    /**
     * 白板权限被收回：收起白板工具，停止绘制
     */
    public void cancelWhiteTool() {
        // Closes the panel only when the whiteboard panel is the one shown, but always cancels the
        // web tool when the whiteboard layout is set.
        if (mRightFrameLayout != null && mRightFrameLayout.getChildAt(0) == mRightWhiteboardLayout) {
            closeRightFrameLayout(mRightFrameLayout);
        }
        if (mRightWhiteboardLayout != null) {
            mRightWhiteboardLayout.cancelWebTool();
        }
    }

    /**
     * 摄像头和麦克风都已授权
     */
    public boolean hasDevicePermissions() {
        // Returns true only when both camera and record-audio are granted; either one denied gives
        // false.
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 课件截图存成文件后预览
     */
    public void setWebViewBaseImage(Context context, String baseImage) {
        // Passes the image through to the singleton, which does nothing until its listener is set.
        ScreenshotsUtils.getInstance().saveBase64Image(context, baseImage);
    }
}
