/*
 * Decodes each JSON text message from the room socket and turns it into one call on a
 * RoomSocketMsg listener, sending an acknowledgement back to the server for many of the message
 * types. appendData filters first: server heartbeats, errno 104 or 105, user-info fallbacks and
 * server ack messages each end processing early. It then maps the messageType string to an int
 * code, and a second switch on that code reads fields from the message's data object and calls the
 * listener. Acks go through SendUtils with ids taken from the GlobalParams singleton at the moment
 * of sending.
 */
package com.ixdetia.educationroom.room;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.ralneren.education.base.BaseResponse;
import com.ixdetia.educationroom.bean.JoinResDataBean;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.messagebean.StreamSwitchBean;
import com.ixdetia.educationroom.room.messagebean.SwitchModeBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ralneren.education.util.LogUtil;
import com.ixdetia.educationroom.util.SendUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageType {
    private static final String TAG_CLASS = "RoomMessageType";

    /**
     * JSON keys for the fields appendData reads; ERROR_INFO and USER_NUM are looked up on the
     * top-level message, while the flag, count and selector keys are looked up on its data object.
     */
    private static final String CHAT_BANNED = "chatBanned";
    private static final String ERROR_INFO = "error_info";
    private static final String USERS = "users";
    private static final String CONNECTED_USERS = "connectedUsers";
    private static final String CHAT_ALL_BANNED = "chatAllBanned";
    private static final String SCREEN_RATIO = "screenRatio";
    private static final String USER_NUM = "userNum";
    /**
     * mic是否关闭
     */
    private static final String MIC_CLOSED = "micClosed";
    /**
     * cam是否关闭
     */
    private static final String CAM_CLOSED = "camClosed";
    /**
     * 白板是否有权限绘制
     */
    private static final String WHITEBOARD_ACCESS = "whiteBoardAccess";
    /**
     * 课程是否正常
     */
    private static final String CLASS_ON = "classOn";
    private static final String TROPHY_COUNT = "trophyCount";
    private static final String SELECTOR_STATE = "selectorState";
    private static final String SELECTOR_OPTIONS = "selectorOptions";
    private static final String SELECTOR_CORRECT = "selectorCorrect";
    private static final String SELECTOR_ID = "selectorUserId";
    private static final String MODE = "mode";

    /**
     * Listener that receives every decoded event; appendData calls it directly, so each callback
     * runs on whatever thread delivered the message.
     */
    private RoomSocketMsg mRoomInstance;

    public RoomMessageType(RoomSocketMsg mRoomInstance) {
        this.mRoomInstance = mRoomInstance;
    }

    /**
     * Handles one raw message; sSeqID is the server's sequence id and is echoed in any ack sent.
     * Text that is not valid JSON throws JSONException from the constructor, which the catch at
     * the end logs, so that message is dropped with no listener call and no ack.
     */
    public void appendData(String strMessage, String sSeqID) {
        JSONObject messageReceive = null;
        try {
            messageReceive = new JSONObject(strMessage);
            String type = messageReceive.optString("messageType");
            LogUtil.i(TAG_CLASS, String.format("type: %s, json: %s, sSeqID: %s",
                    type, messageReceive, sSeqID));
            // Heartbeats are recognised by the sequence id, not by messageType, and are checked
            // before error_info so they never reach the error path; a missing userNum is passed on
            // as an empty string.
            if (!TextUtils.isEmpty(sSeqID) && sSeqID.equals("service_heartbeat")) {
                //收到服务端心跳
                String userNum = messageReceive.optString(USER_NUM);
                mRoomInstance.updateServiceNum(userNum);
                return;
            }
            String errorInfo = messageReceive.optString(ERROR_INFO);
            // When Gson yields null for the error_info text, errno falls back to 0, so messages
            // without error info go on to the normal dispatch.
            BaseResponse.ErrorInfoBean infoBean = new Gson().fromJson(errorInfo, BaseResponse.ErrorInfoBean.class);
            int errno = infoBean == null ? 0 : infoBean.getErrno();
            // Errno 104 and 105 stop all further handling whatever the message type, and no ack is
            // sent.
            if (errno == 104 || errno == 105) {
                mRoomInstance.error(errno);
                return;
            }
            // 用户信息返回，使用默认昵称和头像
            if ("user_info_res".equals(type) && errno == 101) {
                JSONObject data = messageReceive.optJSONObject("data");
                String userId = data.optString("userId");
                String userName = String.format("用户%s", userId);
                String avatar = Constant.EMPTY_AVATAR;
                UserInfo userInfo = new UserInfo(userId, userName, avatar);
                mRoomInstance.getUserInfo(userInfo);
                return;
            }
            // 收到server2app包消息，忽略消息
            if ("server_2_app_ack".equals(type)) {
                LogUtil.d(TAG_CLASS, "SERVER_2_APP_ACK_REQ : " + strMessage);
                return;
            }
            /** 收到数据为空，忽略消息 */
            JSONObject data = null;
            String uid = "";
            // refuse_connect_req is the only type handled without a data object, so for it data
            // stays null and uid stays empty; every other type that lacks data is dropped here
            // with no ack.
            if (!"refuse_connect_req".equals(type)) {
                data = messageReceive.optJSONObject("data");
                if (data == null) {
                    return;
                }
                uid = data.optString("userId");
            }
            int typeInt;
            // First switch maps the messageType string to a code; any unlisted type gets -1, which
            // the second switch has no case for, so it is ignored with no ack.
            switch (type) {
                case "chat_req":
                    // 发送聊天信息
                    typeInt = 0;
                    break;
                case "join_res":
                    // 应答进入会议
                    typeInt = 1;
                    break;
                case "join_req":
                    // 发起进入会议
                    typeInt = 2;
                    break;
                case "leave_req":
                    // 发起离开会议
                    typeInt = 3;
                    break;
                case "join_notify_res":
                    // 发送人员变动
                    typeInt = 4;
                    break;
                case "connect_req":
                    // 发起同意连麦
                    typeInt = 5;
                    break;
                case "refuse_connect_req":
                    // 拒绝连麦
                    typeInt = 6;
                    break;
                case "document_content_broadcast_req":
                    // 会议文档内容
                    typeInt = 7;
                    break;
                case "disconnect_req":
                    // 发起取消连麦
                    typeInt = 8;
                    break;
                case "control_chat_req":
                    // 个人禁言,或者取消禁言
                    typeInt = 9;
                    break;
                case "control_chat_all_req":
                    // 全员禁言
                    typeInt = 10;
                    break;
                case "gag_res":
                    typeInt = 11;
                    break;
                case "control_class_req":
                    // 教室暂停 && 课程上课
                    typeInt = 12;
                    break;
                case "award_trophy_req":
                    typeInt = 13;
                    break;
                case "update_selector_req":
                    // 发起答题
                    typeInt = 14;
                    break;
                case "selector_reply_req":
                    // 答题结果
                    typeInt = 15;
                    break;
                case "control_whiteboard_req":
                    // 白板设置
                    typeInt = 16;
                    break;
                case "control_cam_req":
                    typeInt = 17;
                    break;
                case "control_mic_req":
                    typeInt = 18;
                    break;
                case "switch_mode_req":
                    typeInt = 19;
                    break;
                case "user_info_res":
                    typeInt = 20;
                    break;
                case "stream_open_req":
                    typeInt = 21;
                    break;
                case "stream_close_req":
                    typeInt = 22;
                    break;
                case "signIn_start_req":
                    typeInt = 23;
                    break;
                case "signIn_end_req":
                    typeInt = 24;
                    break;
                default:
                    typeInt = -1;
                    break;
            }
            // Second switch: codes 1, 2, 3, 5, 6, 8, 9, 10, 12, 13, 14, 16 and 19 ack the server
            // after the listener call, while 0, 4, 7, 15, 17, 18 and 20 to 24 only notify the
            // listener.
            switch (typeInt) {
                case 0:
                    mRoomInstance.receiveTextMessage(strMessage);
                    break;
                case 1:
                    //接受用户自己进去房间请求的返回
                    JoinResDataBean bean = new Gson().fromJson(strMessage, JoinResDataBean.class);
                    List<UserInfo> users = bean.getData().getUsers();
                    List<UserInfo> connectedUsers = bean.getData().getConnectedUsers();
                    String screenRatioString = bean.getData().getScreenRatio();
                    // An empty ratio defaults to 1.7778; a comma decimal separator is turned into
                    // a dot first, so "1,3333" parses as 1.3333.
                    double screenRatio = TextUtils.isEmpty(screenRatioString) ? 1.7778 :
                            Double.parseDouble(screenRatioString.replace(",", "."));
                    // Only errno 1 notifies the listener, but the ack below is sent for any errno
                    // that got this far.
                    if (bean.getError_info().getErrno() == 1) {
                        mRoomInstance.onUserSelfJoinRoom(bean, screenRatio,
                                users, connectedUsers);
                    }
                    sendServerAck(sSeqID, type);
                    break;
                case 2:
                    //接受其他用户进入房间
                    // data cannot be null here because only refuse_connect_req skips the null
                    // check, so the instanceof test is always true.
                    UserInfo userInfo = new Gson().fromJson(data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), UserInfo.class);
                    mRoomInstance.onMemberJoinRoom(userInfo);
                    sendServerAck(sSeqID, type);
                    break;
                case 3:
                    //踢人
                    mRoomInstance.kickOutRoom(uid);
                    sendServerAck(sSeqID, type);
                    break;
                case 4:
                    //房间人员变动，不是很详细
                    mRoomInstance.roomPersonnelList(strMessage);
                    break;
                case 5:
                    //同意连麦
                    mRoomInstance.agreeConnectMic(uid);
                    sendServerAck(sSeqID, type);
                    break;
                case 6:
                    //拒绝连麦
                    mRoomInstance.refuseConnectMic(uid);
                    sendServerAck(sSeqID, type);
                    break;
                case 7:
                    //接收到会议文档
                    mRoomInstance.roomDocConnect(strMessage);
                    break;
                case 8:
                    //断开连麦
                    mRoomInstance.disConnectMic(uid);
                    sendServerAck(sSeqID, type);
                    break;
                case 9:
                    //禁言
                    boolean chatBanned = data.optBoolean(CHAT_BANNED);
                    if (chatBanned) {
                        mRoomInstance.forbidUserSpeak(uid);
                    } else {
                        mRoomInstance.allowUserSpeak(uid);
                    }
                    sendServerAck(sSeqID, type);
                    break;
                case 10:
                    //全员禁言
                    boolean chatAllBanned = data.optBoolean(CHAT_ALL_BANNED);
                    if (chatAllBanned) {
                        mRoomInstance.forbidAllSpeak();
                    } else {
                        mRoomInstance.allowAllSpeak();
                    }
                    sendServerAck(sSeqID, type);
                    break;
                // Code 11 (gag_res) is accepted but causes no listener call and no ack.
                case 11:
                    break;
                case 12:
                    //课程进行或暂停
                    boolean classOn = data.optBoolean(CLASS_ON);
                    if (classOn) {
                        //课程进行
                        mRoomInstance.courseStart(strMessage);
                    } else {
                        //课程暂停
                        mRoomInstance.courseLeave(strMessage);
                    }
                    sendServerAck(sSeqID, type);
                    break;
                case 13:
                    //奖杯数
                    int trophyCount = data.optInt(TROPHY_COUNT);
                    mRoomInstance.trophyAward(uid, trophyCount);
                    sendServerAck(sSeqID, type);
                    break;
                case 14:
                    //发起答题
                    String selectorState = data.optString(SELECTOR_STATE);
                    String selectorOptions = data.optString(SELECTOR_OPTIONS);
                    String selectorCorrect = data.optString(SELECTOR_CORRECT);
                    String selectorUserId = data.optString(SELECTOR_ID);
                    mRoomInstance.startAnswer(selectorOptions, selectorCorrect,
                            selectorState, selectorUserId);
                    sendServerAck(sSeqID, type);
                    break;
                case 15:
                    //答题结果
                    mRoomInstance.statisticsAnswer(strMessage);
                    break;
                case 16:
                    //绘制白板工具设置
                    boolean whiteBoardAccess = data.optBoolean(WHITEBOARD_ACCESS);
                    if (whiteBoardAccess) {
                        mRoomInstance.whiteboardAccess(uid);
                    } else {
                        mRoomInstance.cancelWhiteboardAccess(uid);
                    }
                    sendServerAck(sSeqID, type);
                    break;
                case 17:
                    // camClosed true is passed as isClose true; camera and mic changes send no
                    // ack.
                    boolean camClosed = data.optBoolean(CAM_CLOSED);
                    mRoomInstance.videoStatusChanged(uid, camClosed);
                    break;
                case 18:
                    boolean micClosed = data.optBoolean(MIC_CLOSED);
                    mRoomInstance.audioStatusChanged(uid, micClosed);
                    break;
                case 19:
                    //直播模式切换
                    SwitchModeBean switchModeBean = new Gson().fromJson(strMessage, SwitchModeBean.class);
                    String mode = switchModeBean.getData().getMode();
                    String screenRatio1 = switchModeBean.getData().getScreenRatio();
                    // Unlike join_res, an empty ratio here gives 0.0 rather than 1.7778; "1,5"
                    // becomes 1.5.
                    double r = 0.0;
                    if (!TextUtils.isEmpty(screenRatio1)) {
                        r = Double.parseDouble(screenRatio1.replace(",", "."));
                    }
                    mRoomInstance.modeChangeReq(mode, r);
                    sendServerAck(sSeqID, type);
                    break;
                case 20:
                    // Converts the data object back to JSON text so Gson can bind it to a bean;
                    // codes 21 and 22 do the same with StreamSwitchBean.
                    UserInfo userInfo2 = new Gson().fromJson(data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), UserInfo.class);
                    mRoomInstance.getUserInfo(userInfo2);
                    break;
                case 21:
                    StreamSwitchBean streamSwitchBean = new Gson().fromJson(data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), StreamSwitchBean.class);
                    mRoomInstance.streamOpened(streamSwitchBean);
                    break;
                case 22:
                    StreamSwitchBean streamSwitchBean2 = new Gson().fromJson(data instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(data) : data.toString(), StreamSwitchBean.class);
                    mRoomInstance.streamClosed(streamSwitchBean2);

                    break;
                case 23:
                    // Sign-in start and end read the id field rather than userId and differ only
                    // in the boolean passed.
                    String id = data.optString("id");
                    mRoomInstance.signInUserType(id, true);
                    break;
                case 24:
                    String id2 = data.optString("id");
                    mRoomInstance.signInUserType(id2, false);
                    break;
            }

        } catch (JSONException e) {
            LogUtil.e(TAG_CLASS, "error : " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * The ack echoes the incoming sequence id, together with the current uid, room id and app id
     * read from GlobalParams at send time.
     */
    private void sendServerAck(String sSeqID, String type) {
        // 回复server消息
        SendUtils.sendApp2ServerAck(GlobalParams.getInstance().getUID(), GlobalParams.getInstance().getRoomId(),
                GlobalParams.getInstance().getAppId(), sSeqID);
    }
}
