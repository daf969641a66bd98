/*
 * Runs the large-class screen, where the user joins as an audience member, watches only the
 * teacher's video and chats below it. initView starts the RTC SDK and binds WebSocketService. Once
 * the socket is open, a join message goes out. The server's join reply, onUserSelfJoinRoom, fills
 * the shared RoomStore user list, sets the class and chat-ban state, and then enters the RTC room
 * as audience. Raw socket frames are passed to RoomMessageType together with this activity, which
 * implements the RoomSocketMsg callbacks below. The bound service is shared through the static
 * Constant.wsService, which onDestroy shuts down and clears. Fatal events record a code in
 * RoomManager and finish the activity.
 */
package com.ixdetia.educationroom.room.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bribetix.bean.IxdeTiaFrame;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.ixdetia.educationroom.Fragment.ChatFragment;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.RoomManager;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ixdetia.educationroom.bean.JoinResDataBean;
import com.ixdetia.educationroom.bean.UploadImageBean;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.popupWindow.ChatPopupWindow;
import com.ixdetia.educationroom.room.BaseLiveActivityAar;
import com.ixdetia.educationroom.room.RoomMessageType;
import com.ixdetia.educationroom.room.RoomPresenter;
import com.ixdetia.educationroom.room.RoomSocketMsg;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.BaseData;
import com.ixdetia.educationroom.room.messagebean.ChatMessageBean;
import com.ixdetia.educationroom.room.messagebean.StreamSwitchBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.socket.WebSocketService;
import com.ixdetia.educationroom.room.socket.WsListener;
import com.ixdetia.educationroom.sdk.EnterUserInfo;
import com.ixdetia.educationroom.sdk.RoomLiveHelp;
import com.ixdetia.educationroom.sdk.TTTSDK;
import com.ixdetia.educationroom.util.ImagePathUtil;
import com.ixdetia.educationroom.util.SendUtils;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.ui.widget.UserListWindow;

import java.util.HashMap;
import java.util.List;

/**
 * 大班课（公开课）：观看老师的视频，下方聊天
 */
public class LargeClassActivity extends BaseLiveActivityAar implements RoomSocketMsg {
    /**
     * Extras key written by createIntent and read back in findView.
     */
    private static final String KEY_COURSE_INFO = "key_course_info";

    private CourseInfo courseInfo;
    private FrameLayout flLargeVideo;
    private TextView tvLargeState;
    private ChatFragment mChatFragment;
    private ChatPopupWindow mChatPopupWindow;
    private UserListWindow mUserListWindow;
    private RoomLiveHelp mRoomLiveHelp;
    private RoomPresenter mPresenter;
    /**
     * Set only by error(). When true, onDestroy skips the exit-room message, because the server
     * rejected the join.
     */
    private boolean roomError = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context, start
     * this screen. CourseInfo travels as a Parcelable extra.
     */
    public static Intent createIntent(Context context, CourseInfo courseInfo) {
        Intent intent = new Intent(context, LargeClassActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_COURSE_INFO, courseInfo);
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_large_class;
    }

    @Override
    protected void findView() {
        // Later code (the title, sendJoin, the image upload) reads courseInfo without a null
        // check, so the intent must carry the extra set by createIntent.
        courseInfo = getIntent().getParcelableExtra(KEY_COURSE_INFO);
        flLargeVideo = findViewById(R.id.fl_large_video);
        tvLargeState = findViewById(R.id.tv_large_state);
        ((TextView) findViewById(R.id.tv_large_title)).setText(courseInfo.getClass_name());
        findViewById(R.id.iv_large_close).setOnClickListener(v -> finish());
        // mChatPopupWindow is only assigned in initView, so this listener relies on initView
        // having run before the first tap.
        findViewById(R.id.tv_large_chat_input).setOnClickListener(v -> mChatPopupWindow.showChatPop(flLargeVideo));
        //人员列表
        mUserListWindow = new UserListWindow(this);
        findViewById(R.id.tv_large_personnel).setOnClickListener(v -> mUserListWindow.showAtLocation(flLargeVideo, Gravity.END, 0, 0));
    }

    @Override
    protected void initView() {
        TTTSDK.init(getApplicationContext(), GlobalParams.getInstance().getAppId(), this);
        mRoomLiveHelp = new RoomLiveHelp(this, this);
        mPresenter = new RoomPresenter(this);
        mChatFragment = new ChatFragment();
        // commitNow attaches the fragment synchronously, so it is in place before ChatPopupWindow
        // receives it and before any chat message refreshes its list.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_large_chat, mChatFragment).commitNow();
        mChatPopupWindow = new ChatPopupWindow(this, mChatFragment);
        // BIND_AUTO_CREATE creates the service if it is not running. The join is then sent either
        // from onServiceConnected or from the listener's connected callbacks.
        bindService(WebSocketService.createIntent(this), mWsConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void showKeyboard() {
        super.showKeyboard();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: send the exit message (unless rejected), detach and shut down the shared
        // socket service, unbind, close the popups, then leave the RTC room.
        super.onDestroy();
        if (!roomError) {
            SendUtils.sendExitRoomMessage(GlobalParams.getInstance().getUID());
        }
        if (Constant.wsService != null) {
            Constant.wsService.removeAllListeners();
            Constant.wsService.prepareShutdown();
            // Clearing the static reference matters because onServiceConnected only stores a
            // service when the field is null. A later room would otherwise keep this shut-down
            // instance.
            Constant.wsService = null;
        }
        unbindService(mWsConnection);
        mChatPopupWindow.closePop();
        mUserListWindow.dismiss();
        mRoomLiveHelp.exitHelp();
        mRoomLiveHelp.exitReceiver();
        // Tells RoomManager that this UID has left, mirroring setRoomEnterSuccess in
        // enterRoomSuccess.
        RoomManager.getInstance().setRoomExit(GlobalParams.getInstance().getUID());
    }

    private void sendJoin() {
        // Called from three places: the service connection when the socket is already open,
        // onSocketConnected, and webSocketDiSuccessful. A re-established socket therefore rejoins
        // the room.
        SendUtils.sendJoinRoomMessage(courseInfo, GlobalParams.getInstance().getUID(), "", courseInfo.getAvatar(), 0);
    }

    private final WsListener mWsListener = new WsListener() {
        @Override
        public void onSocketConnected() {
            sendJoin();
        }

        @Override
        public void handleData(String data, String seqId) {
            // A new RoomMessageType is built for each frame, so it keeps no state between
            // messages.
            new RoomMessageType(LargeClassActivity.this).appendData(data, seqId);
        }

        @Override
        public void webSocketDiSuccessful() {
            sendJoin();
        }

        @Override
        public void webSocketDisIng() {
        }
    };

    private final ServiceConnection mWsConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            WebSocketService service = ((WebSocketService.ServiceBinder) binder).getService();
            // Only the first bound service is kept in the shared field. The listener is still
            // registered on the service handed in here.
            if (Constant.wsService == null) {
                Constant.wsService = service;
            }
            // When the socket is already open, the join goes out now. Otherwise it waits for the
            // listener's connected callback.
            if (service.webSocket != null && service.webSocket.isOpen()) {
                sendJoin();
            }
            service.registerListener(mWsListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the service connection is treated as fatal: code 2007 is recorded and the
            // screen closes.
            RoomManager.getInstance().setError(2007);
            finish();
        }
    };

    /*-------------------------------socket-------------------------------*/

    @Override
    public void onUserSelfJoinRoom(JoinResDataBean bean, double screenRatio, List<UserInfo> users, List<UserInfo> connectedUsers) {
        // Clear then addAll replaces the shared list with the server's snapshot rather than
        // merging into it.
        RoomStore.getInstance().getRoomUserList().clear();
        RoomStore.getInstance().getRoomUserList().addAll(users);
        mUserListWindow.refresh(users);
        setClassOn(bean.getData().isClassOn());
        tvLargeState.setText(isClassOn() ? R.string.room_class_on : R.string.room_class_off);
        // Chat is banned if the whole room is banned or this user is banned. If the local UID is
        // missing from the list, the banned state is left unchanged.
        for (UserInfo userInfo : users) {
            if (GlobalParams.getInstance().getUID().equals(userInfo.getId())) {
                mChatPopupWindow.setmBanned(bean.getData().isChatAllBanned() || userInfo.isChatBanned());
            }
        }
        GlobalParams params = GlobalParams.getInstance();
        // Joins the RTC room as audience. The UID must be numeric, or Long.parseLong throws
        // NumberFormatException.
        mRoomLiveHelp.enterRoom(1, TTTRtcEngine.CLIENT_ROLE_AUDIENCE, params.getRoomId(), Long.parseLong(params.getUID()), false);
        startUploadUserLongTime(mPresenter);
    }

    @Override
    public void receiveTextMessage(String strMessage) {
        // The TypeToken keeps the generic type, so Gson builds a ChatMessageBean inside the
        // BaseData "data" field instead of a map.
        BaseData<ChatMessageBean> baseData = new Gson().fromJson(strMessage,
                new TypeToken<BaseData<ChatMessageBean>>() {}.getType());
        ChatMessageBean message = baseData.getData();
        mChatFragment.refreshChatList(message.getUserId(), message.getContent(), message.getType());
    }

    @Override
    public void onMemberJoinRoom(UserInfo bean) {
        // Remove then add keeps the user from appearing twice on a rejoin and moves them to the
        // end. List.remove matches by UserInfo.equals.
        RoomStore.getInstance().getRoomUserList().remove(bean);
        RoomStore.getInstance().getRoomUserList().add(bean);
        mUserListWindow.addUser(bean);
    }

    @Override
    public void kickOutRoom(String uid) {
        // Removal uses a UserInfo built from the id alone, so it depends on UserInfo.equals
        // matching by id.
        RoomStore.getInstance().getRoomUserList().remove(new UserInfo(uid));
        mUserListWindow.removeUser(new UserInfo(uid));
        // Being kicked closes the screen. roomError stays false, so onDestroy still sends the exit
        // message.
        if (GlobalParams.getInstance().getUID().equals(uid)) {
            finish();
        }
    }

    @Override
    public void forbidUserSpeak(String uid) {
        // Ban notices for other users are ignored; only the local user's chat state changes.
        if (GlobalParams.getInstance().getUID().equals(uid)) {
            toastShort(getString(R.string.live_banned));
            mChatPopupWindow.setmBanned(true);
            // Closes an open input popup so a banned user cannot finish typing a message.
            mChatPopupWindow.closePop();
        }
    }

    @Override
    public void allowUserSpeak(String uid) {
        if (GlobalParams.getInstance().getUID().equals(uid)) {
            toastShort(getString(R.string.live_banned_false));
            mChatPopupWindow.setmBanned(false);
        }
    }

    @Override
    public void forbidAllSpeak() {
        // A room-wide ban is applied as a ban on the local user, which shows the same toast and
        // disables input.
        forbidUserSpeak(GlobalParams.getInstance().getUID());
    }

    @Override
    public void allowAllSpeak() {
        allowUserSpeak(GlobalParams.getInstance().getUID());
    }

    @Override
    public void courseStart(String strMessage) {
        setClassOn(true);
        tvLargeState.setText(R.string.room_class_on);
    }

    @Override
    public void courseLeave(String strMessage) {
        setClassOn(false);
        tvLargeState.setText(R.string.room_class_off);
    }

    @Override
    public void error(int errorCode) {
        // Code 104 shows "room full" and records 2104. Any other code shows "already in the
        // classroom" and records 2105. For example, error(104) leads to 2104, and error(3) leads
        // to 2105.
        toastShort(getString(errorCode == 104 ? R.string.room_person_full : R.string.already_in_the_classroom));
        RoomManager.getInstance().setError(errorCode == 104 ? 2104 : 2105);
        // Must be set before finish so that onDestroy sees it and skips the exit message.
        roomError = true;
        finish();
    }

    @Override
    public void roomPersonnelList(String strMessage) {
    }

    @Override
    public void agreeConnectMic(String uid) {
    }

    @Override
    public void refuseConnectMic(String uid) {
    }

    @Override
    public void roomDocConnect(String message) {
    }

    @Override
    public void disConnectMic(String uid) {
    }

    @Override
    public void trophyAward(String id, int count) {
    }

    @Override
    public void startAnswer(String selectorOptions, String selectorCorrect, String selectorState, String selectorUserId) {
    }

    @Override
    public void statisticsAnswer(String strMessage) {
    }

    @Override
    public void whiteboardAccess(String id) {
    }

    @Override
    public void cancelWhiteboardAccess(String id) {
    }

    @Override
    public void videoStatusChanged(String id, boolean isClose) {
    }

    @Override
    public void audioStatusChanged(String id, boolean isClose) {
    }

    @Override
    public void modeChangeReq(String mode, double screenRatio) {
    }

    @Override
    public void updateServiceNum(String num) {
    }

    @Override
    public void streamOpened(StreamSwitchBean data) {
    }

    @Override
    public void streamClosed(StreamSwitchBean data) {
    }

    @Override
    public void signInUserType(String id, boolean isSignIn) {
    }

    @Override
    public void getUserInfo(UserInfo userInfo) {
    }

    /*-------------------------------音视频-------------------------------*/

    /**
     * 老师打开视频时显示，关闭时移除
     */
    @Override
    public void onUserEnableVideo(long userId, String deviceId, int devType, boolean enableVideo) {
        // Only the teacher's video is shown. The teacher id is compared as a string, for example
        // 1001L against "1001".
        if (!GlobalParams.getInstance().getTeacherId().equals(String.valueOf(userId))) {
            return;
        }
        // Views are cleared first so that toggling video never stacks two renderers. Enabling
        // re-adds a single one.
        flLargeVideo.removeAllViews();
        if (enableVideo) {
            mRoomLiveHelp.openIdRemoteVideo(flLargeVideo, userId, deviceId, false, false);
        }
    }

    @Override
    public void onMemberExit(long userId) {
        if (GlobalParams.getInstance().getTeacherId().equals(String.valueOf(userId))) {
            // When the teacher leaves RTC, the stale video view is removed. Other members leaving
            // changes nothing here.
            flLargeVideo.removeAllViews();
        }
    }

    @Override
    public void enterRoomSuccess() {
        RoomManager.getInstance().setRoomEnterSuccess(GlobalParams.getInstance().getUID());
    }

    @Override
    public void enterRoomFail(int errorCallBack) {
        // RTC entry failure records code 2005 and closes the screen.
        RoomManager.getInstance().setError(2005);
        finish();
    }

    @Override
    public void onDisconnected(int errorCallBack) {
        // The RTC disconnect code is passed straight to RoomManager, unlike the fixed codes used
        // elsewhere.
        RoomManager.getInstance().setError(errorCallBack);
        finish();
    }

    @Override
    public void onMemberEnter(long userId, int identity) {
    }

    @Override
    public void onFirstLocalVideoFrame() {
    }

    @Override
    public void onFirstRemoteVideoDecoded(long userId, String deviceId) {
    }

    @Override
    public void sendMessageResult(int resultCallBack, String errorMsg) {
    }

    @Override
    public void onVideoMixerCreated() {
    }

    @Override
    public void onClientRoleChanged(long userId, int userRole) {
    }

    @Override
    public void onLocalVideoFrameCaptured(IxdeTiaFrame ixdeTiaFrame, int width, int height) {
    }

    @Override
    public void onUpdateLiveView(EnterUserInfo enterUserInfo) {
    }

    @Override
    public void endCourse() {
        finish();
    }

    /*-------------------------------聊天图片-------------------------------*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a gallery pick that returned a URI is handled. Other request codes and cancelled
        // picks exit here.
        if (requestCode != Constant.PHOTO_REQUEST_GALLERY || data == null || data.getData() == null) {
            return;
        }
        // The picked image is resolved to a file path, decoded, and sent as Base64 in the upload
        // parameters.
        Bitmap bitmap = BitmapFactory.decodeFile(ImagePathUtil.getImageAbsolutePath(this, data.getData()));
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        params.put("type", "chat");
        params.put("imgBase64", ImagePathUtil.bitmapToBase64(bitmap));
        params.put("classId", courseInfo.getClass_id());
        // The result comes back through imageUploadSuccess.
        mPresenter.uploadFile(params);
    }

    @Override
    public void imageUploadSuccess(BaseResponse<UploadImageBean> data) {
        // The uploaded URL is sent as an image-type chat message and also appended to the local
        // chat list, so the sender sees it at once.
        String url = data.getData().getUrl();
        SendUtils.sendTextMessage(GlobalParams.getInstance().getUID(), url, Constant.SEND_MESSAGE_TYPE_IMAGE);
        mChatFragment.refreshChatList(GlobalParams.getInstance().getUID(), url, Constant.SEND_MESSAGE_TYPE_IMAGE);
    }

    @Override
    public void imageUploadOssSuc(String imageUrl) {
    }

    @Override
    public void imageUploadOssFailed(String throwable) {
    }
}
