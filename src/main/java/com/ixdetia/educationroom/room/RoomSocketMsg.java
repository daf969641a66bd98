/*
 * Callback interface that RoomMessageType drives: each method stands for one decoded room socket
 * event, and the implementer decides what the session or UI does with it.
 */
package com.ixdetia.educationroom.room;

import com.ixdetia.educationroom.bean.JoinResDataBean;
import com.ixdetia.educationroom.room.messagebean.StreamSwitchBean;
import com.ixdetia.educationroom.room.messagebean.UserInfo;

import java.util.List;

public interface RoomSocketMsg {
    void receiveTextMessage(String strMessage);

    /**
     * screenRatio is already parsed, and is 1.7778 when the server sent none; this is called only
     * when errno is 1.
     */
    void onUserSelfJoinRoom(JoinResDataBean bean, double screenRatio, List<UserInfo> users, List<UserInfo> connectedUsers);

    void onMemberJoinRoom(UserInfo bean);

    /**
     * Called for leave_req messages.
     */
    void kickOutRoom(String uid);

    void roomPersonnelList(String strMessage);

    void agreeConnectMic(String uid);

    void refuseConnectMic(String uid);

    void roomDocConnect(String message);

    void disConnectMic(String uid);

    void forbidUserSpeak(String uid);

    void allowUserSpeak(String uid);

    void forbidAllSpeak();

    void allowAllSpeak();

    void courseStart(String strMessage);

    void courseLeave(String strMessage);

    void trophyAward(String id, int count);

    void startAnswer(String selectorOptions, String selectorCorrect, String selectorState, String selectorUserId);

    void statisticsAnswer(String strMessage);

    void whiteboardAccess(String id);

    void cancelWhiteboardAccess(String id);

    void videoStatusChanged(String id, boolean isClose);

    void audioStatusChanged(String id, boolean isClose);

    /**
     * screenRatio is 0.0 when the message carried none.
     */
    void modeChangeReq(String mode, double screenRatio);

    /**
     * Receives the raw userNum text from a server heartbeat, or an empty string if it is absent.
     */
    void updateServiceNum(String num);

    void streamOpened(com.ixdetia.educationroom.room.messagebean.StreamSwitchBean data);

    void streamClosed(com.ixdetia.educationroom.room.messagebean.StreamSwitchBean data);

    /**
     * isSignIn is true for signIn_start_req and false for signIn_end_req.
     */
    void signInUserType(String id, boolean isSignIn);

    void getUserInfo(UserInfo userInfo);

    /**
     * The server's errno; only 104 and 105 are passed here.
     */
    void error(int errno);
}
