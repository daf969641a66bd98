/*
 * Models a three-level nested message: the outer JoinRoomMessage holds a type code and one
 * MChatTransMsgBean, which holds a business type, a sequence id, a payload string and one
 * MRouterTableMsgBean with user, group and app ids plus two type codes. Only the outer eType (17)
 * and the router's eRouterType (2) and eUEType (1) have initializers, matching the samples in the
 * comments; the middle eBusinessType is 0 until set, although its sample shows 6. Neither nested
 * bean is created here, so a caller must build the router bean, attach it with setMRouterTableMsg,
 * then attach the middle bean with setMChatTransMsg. Printing runs down the same chain, each
 * toString embedding the next one's text.
 */
package com.ixdetia.educationroom.room.messagebean;

public class JoinRoomMessage {
    /**
     * eType : 17
     * mChatTransMsg : {"eBusinessType":6,"mRouterTableMsg":{"eRouterType":2,"nUserID":"userID","eUEType":1,"nGroupID":"22","sAppID":"YOUR_APP_ID"},"sSeqID":"111","sData":""}
     * msgScore : 95
     */

    private int eType = 17;
    /**
     * Null until setMChatTransMsg is called, in which case toString prints mChatTransMsg=null.
     */
    private MChatTransMsgBean mChatTransMsg;

    public int getEType() {
        return eType;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public MChatTransMsgBean getMChatTransMsg() {
        return mChatTransMsg;
    }

    public void setMChatTransMsg(MChatTransMsgBean mChatTransMsg) {
        this.mChatTransMsg = mChatTransMsg;
    }

    @Override
    public String toString() {
        return "JoinRoomMessage{" +
                "eType=" + eType +
                ", mChatTransMsg=" + mChatTransMsg +
                ", msgScore=" + 95 +
                '}';
    }

    public static class MChatTransMsgBean {
        /**
         * eBusinessType : 6
         * mRouterTableMsg : {"eRouterType":2,"nUserID":"userID","eUEType":1,"nGroupID":"22","sAppID":"YOUR_APP_ID"}
         * sSeqID : 111
         * sData :
         */

        private int eBusinessType;
        /**
         * Null until setMRouterTableMsg is called, so the router details print as null in toString
         * until then.
         */
        private MRouterTableMsgBean mRouterTableMsg;
        private String sSeqID;
        /**
         * The sample shows an empty payload, but the field starts null and prints as sData='null'
         * unless set to "".
         */
        private String sData;

        public int getEBusinessType() {
            return eBusinessType;
        }

        public void setEBusinessType(int eBusinessType) {
            this.eBusinessType = eBusinessType;
        }

        public MRouterTableMsgBean getMRouterTableMsg() {
            return mRouterTableMsg;
        }

        public void setMRouterTableMsg(MRouterTableMsgBean mRouterTableMsg) {
            this.mRouterTableMsg = mRouterTableMsg;
        }

        public String getSSeqID() {
            return sSeqID;
        }

        public void setSSeqID(String sSeqID) {
            this.sSeqID = sSeqID;
        }

        public String getSData() {
            return sData;
        }

        public void setSData(String sData) {
            this.sData = sData;
        }

        @Override
        public String toString() {
            // Unlike ChatTransMsg, sData is quoted here like the other strings.
            return "MChatTransMsgBean{" +
                    "eBusinessType=" + eBusinessType +
                    ", mRouterTableMsg=" + mRouterTableMsg +
                    ", sSeqID='" + sSeqID + '\'' +
                    ", sData='" + sData + '\'' +
                    '}';
        }

        public static class MRouterTableMsgBean {
            /**
             * eRouterType : 2
             * nUserID : userID
             * eUEType : 1
             * nGroupID : 22
             * sAppID : YOUR_APP_ID
             */

            private int eRouterType = 2;
            private String nUserID;
            private int eUEType = 1;
            private String nGroupID;
            private String sAppID;
            // 0 进入链接   1是断线重连用
            private int reConnect;

            public int getERouterType() {
                return eRouterType;
            }

            public void setERouterType(int eRouterType) {
                this.eRouterType = eRouterType;
            }

            public String getNUserID() {
                return nUserID;
            }

            public void setNUserID(String nUserID) {
                this.nUserID = nUserID;
            }

            public int getEUEType() {
                return eUEType;
            }

            public void setEUEType(int eUEType) {
                this.eUEType = eUEType;
            }

            public String getNGroupID() {
                return nGroupID;
            }

            public void setNGroupID(String nGroupID) {
                this.nGroupID = nGroupID;
            }

            public String getSAppID() {
                return sAppID;
            }

            public void setSAppID(String sAppID) {
                this.sAppID = sAppID;
            }

            public int getReConnect() {
                return reConnect;
            }

            public void setReConnect(int reConnect) {
                this.reConnect = reConnect;
            }

            @Override
            public String toString() {
                // The text stops at sAppID, so reConnect does not appear and two beans that differ
                // only in reConnect print the same.
                return "MRouterTableMsgBean{" +
                        "eRouterType=" + eRouterType +
                        ", nUserID='" + nUserID + '\'' +
                        ", eUEType=" + eUEType +
                        ", nGroupID='" + nGroupID + '\'' +
                        ", sAppID='" + sAppID + '\'' +
                        '}';
            }
        }
    }
}
