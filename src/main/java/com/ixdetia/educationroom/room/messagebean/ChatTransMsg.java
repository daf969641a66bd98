/*
 * Holds one chat message as a mutable bean: sender and receiver ids, a sequence id, app and group
 * ids, a persistence flag, two int type codes and the payload string sData. Both type codes start
 * at 1 and nDstUserID starts as the empty string, so a bean built with no setters still carries
 * those values. The other string fields start null and bPersistence starts false until their
 * setters run.
 */
package com.ixdetia.educationroom.room.messagebean;

public class ChatTransMsg {
    /**
     * eChatDataType : 1
     * eBusinessType : 1
     * nSrcUserID : userID1
     * nDstUserID : userID2
     * sSeqID : message001
     * bPersistence : true
     * sAppID : YOUR_APP_ID
     * nGroupID : 22
     * sData : {"Type":"text", "Msg":"xxxxxxxxxxxxxx"}
     */

    private int eChatDataType = 1;
    private int eBusinessType = 1;
    private String nSrcUserID;
    /**
     * Starts as the empty string rather than null, so an unset receiver prints as nDstUserID='' in
     * toString instead of null.
     */
    private String nDstUserID = "";
    private String sSeqID;
    /**
     * Has no initializer, so it is false until setbPersistence is called, while the sample above
     * shows true.
     */
    private boolean bPersistence;
    private String sAppID;
    /**
     * Kept as a String although the sample shows a plain number, so callers pass the group id as
     * text.
     */
    private String nGroupID;
    private String sData;

    public int geteChatDataType() {
        return eChatDataType;
    }

    public void seteChatDataType(int eChatDataType) {
        this.eChatDataType = eChatDataType;
    }

    public int geteBusinessType() {
        return eBusinessType;
    }

    public void seteBusinessType(int eBusinessType) {
        this.eBusinessType = eBusinessType;
    }

    public String getnSrcUserID() {
        return nSrcUserID;
    }

    public void setnSrcUserID(String nSrcUserID) {
        this.nSrcUserID = nSrcUserID;
    }

    public String getnDstUserID() {
        return nDstUserID;
    }

    public void setnDstUserID(String nDstUserID) {
        this.nDstUserID = nDstUserID;
    }

    public String getsSeqID() {
        return sSeqID;
    }

    public void setsSeqID(String sSeqID) {
        this.sSeqID = sSeqID;
    }

    public boolean isbPersistence() {
        return bPersistence;
    }

    public void setbPersistence(boolean bPersistence) {
        this.bPersistence = bPersistence;
    }

    public String getsAppID() {
        return sAppID;
    }

    public void setsAppID(String sAppID) {
        this.sAppID = sAppID;
    }

    public String getnGroupID() {
        return nGroupID;
    }

    public void setnGroupID(String nGroupID) {
        this.nGroupID = nGroupID;
    }

    public String getsData() {
        return sData;
    }

    public void setsData(String sData) {
        this.sData = sData;
    }

    @Override
    public String toString() {
        // Every string field is wrapped in single quotes except sData, which is appended bare, so
        // a JSON payload like the sample's prints unquoted inside the braces.
        return "ChatTransMsg{" +
                "eChatDataType=" + eChatDataType +
                ", eBusinessType=" + eBusinessType +
                ", nSrcUserID='" + nSrcUserID + '\'' +
                ", nDstUserID='" + nDstUserID + '\'' +
                ", sSeqID='" + sSeqID + '\'' +
                ", bPersistence=" + bPersistence +
                ", sAppID='" + sAppID + '\'' +
                ", nGroupID='" + nGroupID + '\'' +
                ", sData=" + sData +
                '}';
    }
}
