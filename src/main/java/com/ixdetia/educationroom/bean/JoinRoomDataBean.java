/*
 * Outgoing join_req message built with setters only: messageType plus a data tree holding room
 * info and the joining user's info. The shown code never reads any field back, so the whole tree
 * exists to be serialised and sent.
 */
package com.ixdetia.educationroom.bean;

/**
 * 加入房间请求的内容 join_req
 */
public class JoinRoomDataBean {
    private String messageType;
    private DataBean data;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the request; either part left unset stays null.
     */
    public static class DataBean {
        private RoomInfoBean roomInfo;
        private UserInfoBean userInfo;

        public void setRoomInfo(RoomInfoBean roomInfo) {
            this.roomInfo = roomInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * roomCapacity is a String, not a number, so any number must be formatted by the caller.
         */
        public static class RoomInfoBean {
            private String type;
            private String roomCapacity;

            public void setType(String type) {
                this.type = type;
            }

            public void setRoomCapacity(String roomCapacity) {
                this.roomCapacity = roomCapacity;
            }
        }

        /**
         * Describes the joining user. Booleans default to false and trophyCount to 0 unless their
         * setters are called.
         */
        public static class UserInfoBean {
            private String avatar;
            private boolean camClosed;
            private boolean chatBanned;
            private String id;
            private boolean micClosed;
            private String nickName;
            private String role;
            private String sCustom;
            private String terminalType;
            private String state;
            private int trophyCount;
            private boolean whiteBoardAccess;

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setCamClosed(boolean camClosed) {
                this.camClosed = camClosed;
            }

            public void setChatBanned(boolean chatBanned) {
                this.chatBanned = chatBanned;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMicClosed(boolean micClosed) {
                this.micClosed = micClosed;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setRole(String role) {
                this.role = role;
            }

            /**
             * The setter name keeps the field's lowercase s: setsCustom, not setSCustom.
             */
            public void setsCustom(String sCustom) {
                this.sCustom = sCustom;
            }

            public void setTerminalType(String terminalType) {
                this.terminalType = terminalType;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setTrophyCount(int trophyCount) {
                this.trophyCount = trophyCount;
            }

            public void setWhiteBoardAccess(boolean whiteBoardAccess) {
                this.whiteBoardAccess = whiteBoardAccess;
            }
        }
    }
}
