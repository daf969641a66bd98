/*
 * Parsed reply to join_req: the common BaseResponse wrapper with a DataBean payload holding the
 * room state at join time. It has only getters, and messageType has no getter at all.
 */
package com.ixdetia.educationroom.bean;

import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ralneren.education.base.BaseResponse;

import java.util.List;

/**
 * 加入房间的应答 join_res
 */
public class JoinResDataBean extends BaseResponse<JoinResDataBean.DataBean> {
    private String messageType;

    /**
     * users and connectedUsers are separate lists. userNum and mode are strings, so numeric or
     * enum meaning is left to the reader.
     */
    public static class DataBean {
        private List<UserInfo> users;
        private List<UserInfo> connectedUsers;
        private String screenRatio;
        private boolean classOn;
        private boolean chatAllBanned;
        private String userNum;
        private String mode;
        private String streamMedia;

        public List<UserInfo> getUsers() {
            return users;
        }

        public List<UserInfo> getConnectedUsers() {
            return connectedUsers;
        }

        public String getScreenRatio() {
            return screenRatio;
        }

        /**
         * A Java boolean field defaults to false, so an absent value reads as class not on.
         */
        public boolean isClassOn() {
            return classOn;
        }

        public boolean isChatAllBanned() {
            return chatAllBanned;
        }

        public String getUserNum() {
            return userNum;
        }

        public String getMode() {
            return mode;
        }

        public String getStreamMedia() {
            return streamMedia;
        }
    }
}
