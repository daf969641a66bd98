/*
 * Builds classroom signalling messages and sends them as JSON text through the shared WebSocket
 * service in Constant.wsService. Most methods follow the same path: they put a message-type string
 * and a data bean into an inner payload and serialize it with Gson. That JSON string is stored as
 * sData in a transport envelope that also carries the sender, room group, app id and a sequence
 * id, and the envelope is then serialized again and sent. Room id, app id and the short id used in
 * sequence ids come from the GlobalParams singleton, and sendCommitAnswerMessage also reads the
 * room user list from RoomStore. When the service field is null, every method drops its message
 * without any error.
 */
package com.ixdetia.educationroom.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ixdetia.educationroom.bean.JoinRoomDataBean;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomSharedStatus;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.AnswerBean;
import com.ixdetia.educationroom.room.messagebean.App2ServerAckMessage;
import com.ixdetia.educationroom.room.messagebean.AudioBean;
import com.ixdetia.educationroom.room.messagebean.BaseData;
import com.ixdetia.educationroom.room.messagebean.BaseMessage;
import com.ixdetia.educationroom.room.messagebean.ChatMessageBean;
import com.ixdetia.educationroom.room.messagebean.ChatTransMsg;
import com.ixdetia.educationroom.room.messagebean.JoinRoomMessage;
import com.ixdetia.educationroom.room.messagebean.LeaveBean;
import com.ixdetia.educationroom.room.messagebean.StreamSwitchBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.room.messagebean.VideoBean;

import java.util.List;

/**
 * All members are static and hold no state; each call builds new beans and new Gson instances, so
 * the methods can be called in any order.
 */
public class SendUtils {
    /**
     * 退出教室消息
     */
    public static void sendExitRoomMessage(String userId) {

        // The room id comes from GlobalParams, not from a parameter, so it must already be set
        // when this is called, or the envelope will carry whatever value GlobalParams holds.
        String roomId = GlobalParams.getInstance().getRoomId();

        BaseMessage message = new BaseMessage();
        BaseData baseData = new BaseData();
        baseData.setMessageType("leave_req");
        LeaveBean leaveBean = new LeaveBean(userId);
        baseData.setData(leaveBean);
        // The payload is turned into a JSON string before being placed in the envelope, so the
        // final text holds JSON escaped inside a JSON string field.
        String json = new Gson().toJson(baseData);
        ChatTransMsg chatTransMsg = new ChatTransMsg();
        // Leave, mic and camera requests use chat data type 2; the commit-answer request uses 1,
        // the user-info request uses 5, and the chat and stream requests leave it unset.
        chatTransMsg.seteChatDataType(2);
        chatTransMsg.setnSrcUserID(userId);
        chatTransMsg.setnGroupID(roomId);
        chatTransMsg.setsAppID(GlobalParams.getInstance().getAppId());
        // For example, short id "s1", room "r9" and a clock reading of 1234 give the sequence id
        // "s1-r9-leave_req-1234".
        chatTransMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), roomId, "leave_req"));
        chatTransMsg.setsData(json);
        message.setChatTransMsg(chatTransMsg);
        // A null service means the request is lost without a retry; callers get no signal that
        // nothing was sent.
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(new Gson().toJson(message));
        }
    }

    /**
     * 控制麦克风
     */
    public static void sendAudioChangedMessage(String uid, String roomId, boolean audioState) {
        BaseMessage message = new BaseMessage();
        BaseData baseData = new BaseData();
        AudioBean audioBean = new AudioBean(uid, audioState);
        baseData.setMessageType("control_mic_req");
        baseData.setData(audioBean);
        String json = new Gson().toJson(baseData);
        ChatTransMsg chatTransMsg = new ChatTransMsg();
        chatTransMsg.seteChatDataType(2);
        chatTransMsg.setnSrcUserID(uid);
        // The destination is set to an empty string here, while the leave request leaves it unset.
        // Any change must keep the field shape the receiving side expects.
        chatTransMsg.setnDstUserID("");
        chatTransMsg.setnGroupID(roomId);
        chatTransMsg.setsAppID(GlobalParams.getInstance().getAppId());
        chatTransMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), roomId, "control_mic_req"));
        chatTransMsg.setsData(json);
        message.setChatTransMsg(chatTransMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(new Gson().toJson(message));
        }
    }

    /**
     * 控制视频
     */
    public static void sendVideoChangedMessage(String uid, String roomId, boolean videoState) {
        BaseMessage message = new BaseMessage();
        BaseData baseData = new BaseData();
        VideoBean videoBean = new VideoBean(uid, videoState);
        baseData.setMessageType("control_cam_req");
        baseData.setData(videoBean);
        String json = new Gson().toJson(baseData);
        ChatTransMsg chatTransMsg = new ChatTransMsg();
        chatTransMsg.seteChatDataType(2);
        chatTransMsg.setnSrcUserID(uid);
        // Mirrors sendAudioChangedMessage field for field; only the bean type and the message type
        // differ.
        chatTransMsg.setnDstUserID("");
        chatTransMsg.setnGroupID(roomId);
        chatTransMsg.setsAppID(GlobalParams.getInstance().getAppId());
        chatTransMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), roomId, "control_cam_req"));
        chatTransMsg.setsData(json);
        message.setChatTransMsg(chatTransMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(new Gson().toJson(message));
        }
    }

    /**
     * 发送聊天消息
     */
    public static void sendTextMessage(String uid, String msg, String type) {
        String roomId = GlobalParams.getInstance().getRoomId();
        // The value returned by getDifferenceTime is used as the chat message time; no local clock
        // is read here.
        long timeStamp = GlobalParams.getInstance().getDifferenceTime();
        BaseMessage message = new BaseMessage();
        // Chat messages get score 65 and stream messages get 95; every other message leaves the
        // score at the BaseMessage default.
        message.setMsgScore(65);
        ChatTransMsg chatTransMsg = new ChatTransMsg();
        BaseData baseData = new BaseData();
        ChatMessageBean chatMessage = new ChatMessageBean();
        chatMessage.setContent(msg);
        chatMessage.setType(type);
        chatMessage.setUserId(uid);
        chatMessage.setTime(timeStamp);
        baseData.setMessageType("chat_req");
        baseData.setData(chatMessage);
        chatTransMsg.setsAppID(GlobalParams.getInstance().getAppId());
        // This method sets no chat data type, unlike the leave, mic and camera requests.
        chatTransMsg.setsData(new Gson().toJson(baseData));
        chatTransMsg.setnSrcUserID(uid);
        chatTransMsg.setnDstUserID("");
        chatTransMsg.setnGroupID(roomId);
        chatTransMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), roomId, "chat_req"));
        message.setChatTransMsg(chatTransMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(new Gson().toJson(message));
        }
    }

    /**
     * 提交答案，发给角色为 "1" 和 "2" 的用户
     */
    public static void sendCommitAnswerMessage(String roomId, String uid, String reply) {
        // Stays null if the room list has no user with role "1" or "2". In that case the envelope
        // is sent with no destination set.
        String dstUserId = null;
        String teacherId = null;
        String assistantId = null;
        List<UserInfo> list = RoomStore.getInstance().getRoomUserList();
        if (list != null && list.size() > 0) {

            // If several users share a role, each match overwrites the previous one, so the last
            // such user in the list is the one used.
            for (int i = 0; i < list.size(); i++) {
                UserInfo userInfo = list.get(i);
                if ("1".equals(userInfo.getRole())) {
                    teacherId = userInfo.getId();
                }
                if ("2".equals(userInfo.getRole())) {
                    assistantId = userInfo.getId();
                }
            }

        }
        // With teacher "t1" and assistant "a2" the destination becomes "t1,a2"; with only the
        // assistant it is "a2"; with only the teacher it is "t1"; with neither it stays null.
        if (!TextUtils.isEmpty(assistantId) && !TextUtils.isEmpty(teacherId)) {
            dstUserId = new StringBuffer(teacherId).append(",").append(assistantId).toString();
        } else if (!TextUtils.isEmpty(assistantId) && TextUtils.isEmpty(teacherId)) {
            dstUserId = assistantId;
        } else if (TextUtils.isEmpty(assistantId) && !TextUtils.isEmpty(teacherId)) {
            dstUserId = teacherId;
        }

        BaseMessage baseMessage = new BaseMessage();
        // This reply uses AnswerBean as the payload instead of BaseData, so its JSON shape is
        // defined by that class.
        AnswerBean answerBean = new AnswerBean();
        AnswerBean.DataBean dataBean = new AnswerBean.DataBean();

        answerBean.setMessageType("reply_selector_req");
        dataBean.setReply(reply);

        answerBean.setData(dataBean);

        String json = new Gson().toJson(answerBean);

        ChatTransMsg chatTransMsg = new ChatTransMsg();
        chatTransMsg.seteChatDataType(1);
        chatTransMsg.setnSrcUserID(uid);
        // The destination is only set when at least one role was found, so an empty list never
        // produces an empty-string destination.
        if (!TextUtils.isEmpty(dstUserId)) {
            chatTransMsg.setnDstUserID(dstUserId);
        }
        chatTransMsg.setnGroupID(roomId);
        chatTransMsg.setsAppID(GlobalParams.getInstance().getAppId());
        chatTransMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), roomId, "reply_selector_req"));
        chatTransMsg.setsData(json);
        baseMessage.setChatTransMsg(chatTransMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(new Gson().toJson(baseMessage));
        }
    }


    /**
     * 获取序列ID
     */
    private static String getSeqId(String shortId, String nGroupId, String messageType) {
        // The millisecond clock is the only part that changes between calls, so two requests of
        // the same type for the same room in the same millisecond get identical ids.
        return String.format("%s-%s-%s-%d", shortId, nGroupId, messageType, System.currentTimeMillis());
    }

    /**
     * 申请连麦
     */
    public static void applyConnectMic(String dstUserId, String uid) {
        // If GlobalParams has an assistant id, the request also goes to that user. For example,
        // destination "t1" and assistant "a2" give "t1,a2".
        String assistantId = GlobalParams.getInstance().getAssistantId();
        String roomId = GlobalParams.getInstance().getRoomId();
        BaseMessage message = new BaseMessage();
        BaseData baseData = new BaseData();
        baseData.setMessageType("apply_connect_req");
        // The data is the bare uid string rather than a bean, so the payload's data field
        // serializes as a JSON string, not an object.
        baseData.setData(uid);
        String json = new Gson().toJson(baseData);
        ChatTransMsg chatTransMsg = new ChatTransMsg();
        if (!TextUtils.isEmpty(assistantId)) {
            chatTransMsg.setnDstUserID(dstUserId + "," + assistantId);
        } else {
            chatTransMsg.setnDstUserID(dstUserId);
        }
        chatTransMsg.setnSrcUserID(uid);
        chatTransMsg.setnGroupID(roomId);
        chatTransMsg.setsAppID(GlobalParams.getInstance().getAppId());
        chatTransMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), roomId, "apply_connect_req"));
        chatTransMsg.setsData(json);
        message.setChatTransMsg(chatTransMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(new Gson().toJson(message));
        }
    }

    /**
     * 进入教室消息
     */
    public static void sendJoinRoomMessage(CourseInfo courseInfo, String uid, String nickName, String avatar, int reConnect) {
        // Joining uses its own envelope: a JoinRoomMessage with type 17 and a router table,
        // instead of BaseMessage with ChatTransMsg.
        JoinRoomMessage message = new JoinRoomMessage();
        message.setEType(17);
        JoinRoomMessage.MChatTransMsgBean.MRouterTableMsgBean mRouterTableMsgBean = new JoinRoomMessage.MChatTransMsgBean.MRouterTableMsgBean();
        // The group id and the sequence id both come from the course's class id, not from the room
        // id in GlobalParams, so this works before that room id is set.
        mRouterTableMsgBean.setNGroupID(courseInfo.getClass_id());
        mRouterTableMsgBean.setNUserID(uid);
        mRouterTableMsgBean.setSAppID(GlobalParams.getInstance().getAppId());
        mRouterTableMsgBean.setERouterType(2);
        mRouterTableMsgBean.setEUEType(1);
        // The reconnect flag is passed through unchanged for the server to read; nothing here
        // branches on it.
        mRouterTableMsgBean.setReConnect(reConnect);
        JoinRoomDataBean joinRoomDataBean = new JoinRoomDataBean();
        JoinRoomDataBean.DataBean dataBean = new JoinRoomDataBean.DataBean();
        JoinRoomDataBean.DataBean.RoomInfoBean roomInfo = new JoinRoomDataBean.DataBean.RoomInfoBean();
        roomInfo.setType(courseInfo.getType());
        roomInfo.setRoomCapacity(courseInfo.getCapacity());
        JoinRoomDataBean.DataBean.UserInfoBean userInfo = new JoinRoomDataBean.DataBean.UserInfoBean();
        userInfo.setAvatar(avatar);
        userInfo.setCamClosed(false);
        userInfo.setChatBanned(false);
        userInfo.setId(uid);
        userInfo.setMicClosed(false);
        userInfo.setNickName(nickName);
        // The joining user always declares role "3" and terminal type "3", with mic and camera
        // open, chat allowed, no whiteboard access and zero trophies. Any server-side change to
        // these states must come in later messages.
        userInfo.setRole(String.valueOf(3));
        userInfo.setsCustom("");
        userInfo.setTerminalType("3");
        userInfo.setState(RoomSharedStatus.getModeNormal());
        userInfo.setTrophyCount(0);
        userInfo.setWhiteBoardAccess(false);
        dataBean.setRoomInfo(roomInfo);
        dataBean.setUserInfo(userInfo);
        joinRoomDataBean.setMessageType("join_req");
        joinRoomDataBean.setData(dataBean);
        JoinRoomMessage.MChatTransMsgBean mChatTransMsgBean = new JoinRoomMessage.MChatTransMsgBean();
        mChatTransMsgBean.setSData(new Gson().toJson(joinRoomDataBean));
        mChatTransMsgBean.setEBusinessType(1);
        mChatTransMsgBean.setMRouterTableMsg(mRouterTableMsgBean);
        mChatTransMsgBean.setSSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), courseInfo.getClass_id(), "join_req"));
        message.setMChatTransMsg(mChatTransMsgBean);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(new Gson().toJson(message));
        }
    }

    /**
     * 发送服务确认
     */
    public static void sendApp2ServerAck(String uid, String roomId, String sAppId, String sSeqId) {

        // No sequence id is generated here; the caller passes the id of the message being
        // acknowledged, and the ack object is sent without an envelope wrapper.
        App2ServerAckMessage app2ServerAckMessage = new App2ServerAckMessage(uid, roomId, sAppId, sSeqId);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(new Gson().toJson(app2ServerAckMessage));
        }
    }

    /**
     * 获取自己的信息
     */
    public static void sendGetUserInfo(String uid) {
        String roomId = GlobalParams.getInstance().getRoomId();

        BaseMessage baseMessage = new BaseMessage();
        ChatTransMsg chatTransMsg = new ChatTransMsg();
        // Chat data type 5 is used only by this request.
        chatTransMsg.seteChatDataType(5);
        chatTransMsg.setnSrcUserID(uid);
        chatTransMsg.setnGroupID(roomId);
        chatTransMsg.setsAppID(GlobalParams.getInstance().getAppId());
        chatTransMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), roomId, "user_info_req"));

        BaseData baseData = new BaseData();
        baseData.setMessageType("user_info_req");
        // LeaveBean is reused only to carry the uid as the payload data.
        baseData.setData(new LeaveBean(uid));

        // One Gson instance serializes both the inner payload and the outer envelope.
        Gson gson = new Gson();
        String json = gson.toJson(baseData);
        chatTransMsg.setsData(json);
        baseMessage.setChatTransMsg(chatTransMsg);
        if (Constant.wsService != null) {
            Constant.wsService.sendRequest(gson.toJson(baseMessage));
        }

    }


    /**
     * 流打开
     */
    public static void streamOpened(String uid, String roomId, String sType, String sData) {

        BaseMessage baseMessage = new BaseMessage();
        // This method sets neither a chat data type nor a destination, so only the message type
        // inside sData tells it apart from other group messages.
        baseMessage.setMsgScore(95);
        ChatTransMsg chatTransMsg = new ChatTransMsg();
        chatTransMsg.setnSrcUserID(uid);
        chatTransMsg.setnGroupID(roomId);
        chatTransMsg.setsAppID(GlobalParams.getInstance().getAppId());
        chatTransMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), roomId, "stream_open_req"));
        BaseData baseData = new BaseData();
        baseData.setMessageType("stream_open_req");
        // The stream type and data strings are passed through unchanged inside StreamSwitchBean.
        baseData.setData(new StreamSwitchBean(uid, sType, sData));
        Gson gson = new Gson();
        String json = gson.toJson(baseData);
        chatTransMsg.setsData(json);
        baseMessage.setChatTransMsg(chatTransMsg);
        if (null != Constant.wsService) {
            Constant.wsService.sendRequest(gson.toJson(baseMessage));
        }
    }

    /**
     * 流关闭
     */
    public static void streamClosed(String uid, String roomId, String sType, String sData) {
        // Identical to streamOpened except for the message type in both the payload and the
        // sequence id.
        BaseMessage baseMessage = new BaseMessage();
        baseMessage.setMsgScore(95);
        ChatTransMsg chatTransMsg = new ChatTransMsg();
        chatTransMsg.setnSrcUserID(uid);
        chatTransMsg.setnGroupID(roomId);
        chatTransMsg.setsAppID(GlobalParams.getInstance().getAppId());
        chatTransMsg.setsSeqID(getSeqId(GlobalParams.getInstance().getsSeqID(), roomId, "stream_close_req"));
        BaseData baseData = new BaseData();
        baseData.setMessageType("stream_close_req");
        baseData.setData(new StreamSwitchBean(uid, sType, sData));
        Gson gson = new Gson();
        String json = gson.toJson(baseData);
        chatTransMsg.setsData(json);
        baseMessage.setChatTransMsg(chatTransMsg);
        if (null != Constant.wsService) {
            Constant.wsService.sendRequest(gson.toJson(baseMessage));
        }
    }
}
