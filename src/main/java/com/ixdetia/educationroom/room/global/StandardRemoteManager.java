/*
 * Builds and places the room's video tiles. A stream is shown only after both the media SDK
 * (addSdkUserMap) and the socket (addSockUserMap) report it open. Both reports update the same
 * RoomStore pairing record, and updateVideoView creates a tile when both flags are on and removes
 * it when either turns off. Camera tiles go into RoomStore's tile list and the side list adapter,
 * then into the grid or the screen area by mode. A mediaVideo stream instead gets a single tile in
 * the content area. The content layout, zoom button, screen area and Standard2Copy must be set
 * before streams, device changes or mode changes arrive, since those paths use them.
 */
package com.ixdetia.educationroom.room.global;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribetix.wstechapi.TTTRtcEngine;
import com.google.gson.Gson;
import com.ixdetia.educationroom.Interface.JsAndroidChangeInterface;
import com.ixdetia.educationroom.adapter.StandVideoViewAdapter;
import com.ixdetia.educationroom.bean.JoinResDataBean;
import com.ixdetia.educationroom.bean.VerifySdkBean;
import com.ixdetia.educationroom.room.live.ContentRootLayout;
import com.ixdetia.educationroom.room.messagebean.StreamSwitchBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.sdk.RoomLiveHelp;
import com.ixdetia.educationroom.sdk.SdkEventInterface;
import com.ixdetia.educationroom.util.Standard2Copy;
import com.ixdetia.educationroom.weiget.StandNetStatusView;
import com.ralneren.education.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 房间的视频窗口：SDK 报来的视频和 socket 报来的流配对后建立窗口，
 * 按模式放到左侧列表（普通）、宫格（视频）或大屏（屏幕），老师的媒体放到课件区
 */
public class StandardRemoteManager {
    private static final String TAG_CLASS = "StandardRemoteManager";
    /**
     * Socket stream types compared with the type stored in each pairing record; on-mic users are
     * registered as camera streams.
     */
    private static final String TYPE_CAMERA = "camera";
    private static final String TYPE_MEDIA_VIDEO = "mediaVideo";
    private static final String TYPE_MEDIA_AUDIO = "mediaAudio";

    private Activity mActivity;
    private SdkEventInterface mSdkEvent;
    private RelativeLayout mRlStudentVideoView;
    private RelativeLayout mNormalModeRootView;
    private StandNetStatusView mNetStatusView;
    private RelativeLayout mVideoModeRootView;
    private RelativeLayout mRlDragVideoView;
    private RelativeLayout mRlScreenVideoView;
    private RoomLiveHelp mRoomLiveHelp;
    private ContentRootLayout mContentRootLayout;
    private ImageView mIvContentZoom;
    private Standard2Copy mStandard2Copy;

    private StandVideoViewAdapter mVideoViewAdapter;
    private StandModeVideoView mStandModeVideoView;
    /**
     * The single media tile, kept out of RoomStore's tile list and the side list.
     */
    private RemoteVideoViewLayout mMediaLayout;
    /**
     * Last mode applied by onModeChange, read by closeMediaPlayer and setLocalScreenToVideo.
     */
    private String mMode = RoomSharedStatus.getModeNormal();
    /*屏幕模式下，再点一次切回屏幕*/
    public boolean isScreen = false;

    /**
     * Adds the side list and the grid to their parents once. The screen area comes later through
     * setRlScreenVideoView, which setLocalScreenToVideo needs.
     */
    public StandardRemoteManager(Activity activity, SdkEventInterface sdkEvent, RelativeLayout studentVideoView,
                                 RelativeLayout normalModeRootView, StandNetStatusView netStatusView,
                                 RelativeLayout videoModeRootView, RoomLiveHelp roomLiveHelp, RelativeLayout dragVideoView) {
        mActivity = activity;
        mSdkEvent = sdkEvent;
        mRlStudentVideoView = studentVideoView;
        mNormalModeRootView = normalModeRootView;
        mNetStatusView = netStatusView;
        mVideoModeRootView = videoModeRootView;
        mRoomLiveHelp = roomLiveHelp;
        mRlDragVideoView = dragVideoView;

        //普通模式：左侧视频列表
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mVideoViewAdapter = new StandVideoViewAdapter(activity);
        recyclerView.setAdapter(mVideoViewAdapter);
        mRlStudentVideoView.addView(recyclerView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //视频模式：宫格
        mStandModeVideoView = new StandModeVideoView(activity);
        mVideoModeRootView.addView(mStandModeVideoView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setmContentRootLayout(ContentRootLayout contentRootLayout) {
        mContentRootLayout = contentRootLayout;
    }

    public void setmIvContentZoom(ImageView ivContentZoom) {
        mIvContentZoom = ivContentZoom;
    }

    public void setRlScreenVideoView(RelativeLayout rlScreenVideoView) {
        mRlScreenVideoView = rlScreenVideoView;
    }

    public void setWebChangeJsAndroid(JsAndroidChangeInterface jsAndroidChange) {
        // Needs setmContentRootLayout to have been called first.
        mContentRootLayout.setAndroidJsWebChange(jsAndroidChange);
    }

    public void setStandard2Copy(Standard2Copy standard2Copy) {
        mStandard2Copy = standard2Copy;
    }

    /*-------------------------------用户-------------------------------*/

    public void setRoomUsers(List<UserInfo> users, String userNum, List<UserInfo> connectedUsers) {
        // Replaces both lists, and a null argument leaves a list empty; userNum is only logged.
        RoomStore store = RoomStore.getInstance();
        store.getRoomUserList().clear();
        store.getConnectedUserList().clear();
        if (users != null) {
            store.getRoomUserList().addAll(users);
        }
        if (connectedUsers != null) {
            store.getConnectedUserList().addAll(connectedUsers);
        }
        LogUtil.i(TAG_CLASS, "setRoomUsers " + store.getRoomUserList().size() + " / " + userNum);
    }

    /**
     * 加入房间的应答：连麦用户的摄像头、老师正在播放的媒体
     */
    public void joinSockUser(JoinResDataBean joinResDataBean) {
        for (UserInfo userInfo : RoomStore.getInstance().getConnectedUserList()) {
            // The user id also serves as the camera's media id, so pairing needs the SDK to report
            // a device id equal to the user id.
            addSockUserMap(userInfo.getId(), userInfo.getId(), TYPE_CAMERA, true);
        }
        String streamMedia = joinResDataBean.getData().getStreamMedia();
        if (!TextUtils.isEmpty(streamMedia)) {
            // The media is sent as a JSON string; a mediaAudio type opens the player without a
            // tile.
            StreamSwitchBean media = new Gson().fromJson(streamMedia, StreamSwitchBean.class);
            addSockUserMap(media.getUserId(), media.getMediaId(), media.getType(), true);
        }
        // If this client is already on the mic, it takes the broadcaster role at once.
        if (getUserConnectedPre(GlobalParams.getInstance().getUID())) {
            statusConnectedMic(GlobalParams.getInstance().getUID(), RoomSharedStatus.getStateConnected());
        }
    }

    public void onSocketMemberJoinRoom(UserInfo userInfo) {
        List<UserInfo> users = RoomStore.getInstance().getRoomUserList();
        // Remove then add keeps one entry for users that UserInfo.equals treats as the same, and
        // moves that entry to the end.
        users.remove(userInfo);
        users.add(userInfo);
        if (RoomSharedStatus.getStateConnected().equals(userInfo.getState())) {
            statusConnectedMic(userInfo.getId(), userInfo.getState());
            addSockUserMap(userInfo.getId(), userInfo.getId(), TYPE_CAMERA, true);
        }
    }

    /**
     * 用户离开：移除他的窗口和列表项
     */
    public void kickOutRoom(String userId) {
        // Removal by an id-only UserInfo relies on UserInfo equality matching this user's entry.
        RoomStore.getInstance().getRoomUserList().remove(new UserInfo(userId));
        RoomStore.getInstance().getConnectedUserList().remove(new UserInfo(userId));
        removeVideoViewLayout(userId);
        // The user's media tile is closed as well.
        if (mMediaLayout != null && mMediaLayout.getUserId().equals(userId)) {
            closeMediaPlayer();
        }
    }

    public boolean getUserConnectedPre(String userId) {
        return RoomStore.getInstance().getConnectedUserList().contains(new UserInfo(userId));
    }

    /**
     * 上麦（connected）或下麦（normal）；自己上麦时成为副播，下麦时成为观众
     */
    public void statusConnectedMic(String userId, String state) {
        RoomStore store = RoomStore.getInstance();
        UserInfo userInfo = store.findUser(userId);
        // Any state other than the connected string counts as off the mic; stopClass passes
        // "normal".
        boolean connected = RoomSharedStatus.getStateConnected().equals(state);
        if (userInfo != null) {
            userInfo.setState(state);
        }
        // Removing first means a repeated connect still leaves one entry.
        store.getConnectedUserList().remove(new UserInfo(userId));
        if (connected) {
            // An unknown user is added as an id-only placeholder.
            store.getConnectedUserList().add(userInfo != null ? userInfo : new UserInfo(userId));
        }
        if (GlobalParams.getInstance().getUID().equals(userId)) {
            // Only this client's own change switches the SDK role; other users only change the
            // lists.
            mRoomLiveHelp.setClientRole(connected ? TTTRtcEngine.CLIENT_ROLE_BROADCASTER : TTTRtcEngine.CLIENT_ROLE_AUDIENCE);
            if (mStandard2Copy != null) {
                mStandard2Copy.updateMicTools(connected);
            }
        }
    }

    public void muteWhiteBoard(String userId, boolean access) {
        UserInfo userInfo = RoomStore.getInstance().findUser(userId);
        if (userInfo != null) {
            userInfo.setWhiteBoardAccess(access);
        }
    }

    /**
     * @param closed true 为摄像头关闭
     */
    public void videoStatusChanged(String userId, boolean closed) {
        UserInfo userInfo = RoomStore.getInstance().findUser(userId);
        if (userInfo != null) {
            userInfo.setCamClosed(closed);
        }
        // Updates every tile of the user, and also the user record so that tiles created later
        // start hidden. The media tile is not in this list.
        for (RemoteVideoViewLayout layout : RoomStore.getInstance().getVideoLayoutMapList()) {
            if (layout.getUserId().equals(userId)) {
                layout.setCamClosed(closed);
            }
        }
        if (GlobalParams.getInstance().getUID().equals(userId)) {
            // For this client the local camera capture is toggled, and mStandard2Copy must already
            // be set.
            mRoomLiveHelp.controlLocalVideo(!closed);
            mStandard2Copy.updateDeviceTool("camera", closed);
        }
    }

    /**
     * @param closed true 为麦克风关闭
     */
    public void audioStatusChanged(String userId, boolean closed) {
        UserInfo userInfo = RoomStore.getInstance().findUser(userId);
        if (userInfo != null) {
            userInfo.setMicClosed(closed);
        }
        if (GlobalParams.getInstance().getUID().equals(userId)) {
            mStandard2Copy.updateDeviceTool("microphone", closed);
        }
    }

    /*-------------------------------视频流-------------------------------*/

    /**
     * SDK 报来的视频
     */
    public void addSdkUserMap(String userId, String deviceId, int devType, boolean enabled) {
        // Creates the record if absent; devType is stored for getVideoVerifyMapView.
        VerifySdkBean bean = RoomStore.getInstance().getVerify(userId, deviceId);
        bean.setDevType(devType);
        bean.setSdkOpen(enabled);
        updateVideoView(bean);
    }

    /**
     * socket 报来的流
     */
    public void addSockUserMap(String userId, String mediaId, String type, boolean open) {
        VerifySdkBean bean = RoomStore.getInstance().getVerify(userId, mediaId);
        bean.setType(type);
        bean.setSockOpen(open);
        // Audio never gets a tile: opening shows the player without video, and closing goes
        // through closeMediaPlayer. The socket flag is still stored on the record.
        if (TYPE_MEDIA_AUDIO.equals(type)) {
            //音频没有画面
            if (open) {
                mContentRootLayout.openMediaPlayer(false);
            } else {
                closeMediaPlayer();
            }
            return;
        }
        updateVideoView(bean);
    }

    /**
     * 两边都打开时建立窗口，有一边关闭时移除窗口
     */
    private void updateVideoView(VerifySdkBean bean) {
        // Only one media tile exists, so while mMediaLayout is set any mediaVideo record counts as
        // already shown, whatever its ids.
        boolean media = TYPE_MEDIA_VIDEO.equals(bean.getType());
        RemoteVideoViewLayout layout = media ? mMediaLayout
                : RoomStore.getInstance().findVideoLayout(bean.getUserId(), bean.getMediaId());
        if (bean.isSdkOpen() && bean.isSockOpen()) {
            if (layout != null) {
                // Repeated open reports change nothing, so no tile is created twice.
                return;
            }
            // For example, an SDK report for ("12","12") sets sdkOpen and a later camera socket
            // report sets sockOpen, and that second call creates the tile.
            layout = createVideoView(bean);
            if (media) {
                mMediaLayout = layout;
                mContentRootLayout.openMediaPlayer(true);
                mContentRootLayout.getFlVideoContent().addView(layout);
                mIvContentZoom.setVisibility(View.VISIBLE);
                return;
            }
            RoomStore.getInstance().getVideoLayoutMapList().add(layout);
            mVideoViewAdapter.addItemVideoView(layout);
            showModeVideoViews();
        } else if (layout != null) {
            if (media) {
                closeMediaPlayer();
                return;
            }
            removeLayout(layout);
        }
    }

    private RemoteVideoViewLayout createVideoView(VerifySdkBean bean) {
        UserInfo userInfo = RoomStore.getInstance().findUser(bean.getUserId());
        // Falls back to the user id as the name when the user is unknown.
        String name = userInfo != null ? userInfo.getNickName() : bean.getUserId();
        RemoteVideoViewLayout layout = new RemoteVideoViewLayout(mActivity, bean.getUserId(), bean.getMediaId(), name);
        if (GlobalParams.getInstance().getUID().equals(bean.getUserId())) {
            mRoomLiveHelp.openLocalVideo(layout.getVideoViewRoomMin(), false, true);
        } else {
            // Remote user ids must be numeric; Long.valueOf throws on any other text.
            mRoomLiveHelp.openIdRemoteVideo(layout.getVideoViewRoomMin(), Long.valueOf(bean.getUserId()),
                    bean.getMediaId(), false, true);
        }
        // The tile starts hidden when the camera was already reported closed.
        if (userInfo != null && userInfo.isCamClosed()) {
            layout.setCamClosed(true);
        }
        return layout;
    }

    private void removeLayout(RemoteVideoViewLayout layout) {
        RoomStore.getInstance().getVideoLayoutMapList().remove(layout);
        mVideoViewAdapter.removeItemVideoView(layout);
        // Emptying the frame detaches the rendered video before the tile is dropped.
        layout.getVideoViewRoomMin().removeAllViews();
        // The tile may sit in the grid or the screen area, so it is detached from whichever parent
        // holds it.
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
        showModeVideoViews();
    }

    public void removeVideoViewLayout(String userId) {
        // Loops over a copy, because removeLayout changes the live list.
        List<RemoteVideoViewLayout> layouts = new ArrayList<>(RoomStore.getInstance().getVideoLayoutMapList());
        for (RemoteVideoViewLayout layout : layouts) {
            if (layout.getUserId().equals(userId)) {
                removeLayout(layout);
            }
        }
    }

    /**
     * 断线重连后，去掉已经不在房间里的用户的窗口
     */
    public void brokenWebSocketsVideoView() {
        List<RemoteVideoViewLayout> layouts = new ArrayList<>(RoomStore.getInstance().getVideoLayoutMapList());
        for (RemoteVideoViewLayout layout : layouts) {
            // Tiles of users who are no longer on the connected list lose their socket flag, so a
            // later SDK report alone cannot bring them back.
            if (!getUserConnectedPre(layout.getUserId())) {
                RoomStore.getInstance().setUserExitSocketType(layout.getUserId());
                removeLayout(layout);
            }
        }
    }

    public void closeMediaPlayer() {
        if (mMediaLayout != null) {
            // Closing the socket side means a repeated SDK report cannot reopen the media until
            // the socket opens it again.
            RoomStore.getInstance().getVerify(mMediaLayout.getUserId(), mMediaLayout.getDeviceId()).setSockOpen(false);
            mMediaLayout.getVideoViewRoomMin().removeAllViews();
            mMediaLayout = null;
        }
        // The player is closed even when no media tile exists, which covers the audio-only case.
        if (mContentRootLayout.isOpenMediaPlayer()) {
            mContentRootLayout.closeMediaPlayer();
        }
        // The zoom button stays visible only in screen mode.
        mIvContentZoom.setVisibility(RoomSharedStatus.getModeScreen().equals(mMode) ? View.VISIBLE : View.GONE);
    }

    public void setZoomMediaVideoView(String zoomLive, boolean zoom) {
        // Acts only while the player is open.
        if (mContentRootLayout.isOpenMediaPlayer()) {
            mContentRootLayout.setMediaPlayerFull(zoom);
            mContentRootLayout.updateContentSize();
        }
    }

    /**
     * 退出房间：移除所有窗口
     */
    public void endLiveRemoveAll() {
        // Empties frames and lists; the pairing records in RoomStore are kept.
        for (RemoteVideoViewLayout layout : RoomStore.getInstance().getVideoLayoutMapList()) {
            layout.getVideoViewRoomMin().removeAllViews();
        }
        RoomStore.getInstance().getVideoLayoutMapList().clear();
        mVideoViewAdapter.removeAllItemVideoView();
        mStandModeVideoView.removeAllVideoViewItem();
        if (mMediaLayout != null) {
            mMediaLayout.getVideoViewRoomMin().removeAllViews();
            mMediaLayout = null;
        }
    }

    /*-------------------------------上下课和模式-------------------------------*/

    public void startClass() {
        // Re-applies the stored room mode with a ratio of 0.
        onModeChange(RoomSharedStatus.getInstance().getRoomVideoMode(), 0);
    }

    /**
     * 下课：所有人下麦，回到普通模式
     */
    public void stopClass() {
        // Loops over a copy, because statusConnectedMic removes each user from the connected list.
        Iterator<UserInfo> iterator = new ArrayList<>(RoomStore.getInstance().getConnectedUserList()).iterator();
        while (iterator.hasNext()) {
            String userId = iterator.next().getId();
            RoomStore.getInstance().setUserExitSocketType(userId);
            removeVideoViewLayout(userId);
            // The normal string is not the connected state, so each user leaves the mic, and this
            // client becomes audience.
            statusConnectedMic(userId, RoomSharedStatus.getModeNormal());
        }
        closeMediaPlayer();
        onModeChange(RoomSharedStatus.getModeNormal(), 0);
    }

    public void setMode(String mode, double screenRatio) {
        onModeChange(mode, screenRatio);
    }

    public void onModeChange(String mode, double screenRatio) {
        // A null or empty mode falls back to normal.
        if (TextUtils.isEmpty(mode)) {
            mode = RoomSharedStatus.getModeNormal();
        }
        mMode = mode;
        RoomSharedStatus.getInstance().setRoomVideoMode(mode);
        mVideoViewAdapter.setSwitchMode(mode);
        setLocalScreenToVideo(mode);
    }

    /**
     * 本地切换显示：屏幕模式显示老师的大画面，视频模式显示宫格
     */
    public void setLocalScreenToVideo(String mode) {
        boolean normal = RoomSharedStatus.getModeNormal().equals(mode);
        boolean screen = RoomSharedStatus.getModeScreen().equals(mode);
        // mMode is compared with the new mode. Through onModeChange mMode already equals mode, so
        // isScreen ends false there; it becomes true only on a direct call made while mMode is
        // screen and mode is not.
        isScreen = RoomSharedStatus.getModeScreen().equals(mMode) && !screen;
        mNormalModeRootView.setVisibility(normal ? View.VISIBLE : View.GONE);
        // The grid is shown for any mode other than normal and screen.
        mVideoModeRootView.setVisibility(normal || screen ? View.GONE : View.VISIBLE);
        mRlScreenVideoView.setVisibility(screen ? View.VISIBLE : View.GONE);
        if (normal) {
            mStandModeVideoView.removeAllVideoViewItem();
            mRlScreenVideoView.removeAllViews();
            // Normal mode empties the grid and screen area and hands the adapter a copy of all
            // tiles.
            mVideoViewAdapter.modeChangeVideo(mode, new ArrayList<>(RoomStore.getInstance().getVideoLayoutMapList()));
            mVideoViewAdapter.notifyDataSetChanged();
        } else {
            showModeVideoViews();
        }
    }

    /**
     * 视频模式重新排宫格，屏幕模式把老师的画面放到大屏
     */
    private void showModeVideoViews() {
        // Depends on the visibility set by setLocalScreenToVideo. The grid is rebuilt from the
        // full tile list at window size each time a tile is added or removed.
        if (mVideoModeRootView.getVisibility() == View.VISIBLE) {
            mStandModeVideoView.setModeVideoSize(mActivity.getWindow().getDecorView().getWidth(),
                    mActivity.getWindow().getDecorView().getHeight());
            mStandModeVideoView.removeAllVideoViewItem();
            mStandModeVideoView.addItemVideoView(RoomStore.getInstance().getVideoLayoutMapList());
        } else if (mRlScreenVideoView.getVisibility() == View.VISIBLE && mRlScreenVideoView.getChildCount() == 0) {
            mStandModeVideoView.setScreenVideoType(mRlScreenVideoView);
        }
    }
}
