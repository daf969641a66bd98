/*
 * Data for an answer-card reply message: a message type plus a nested DataBean holding the reply
 * string. It has setters only, so it is filled in and then handed on whole.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * 答题卡提交 {"messageType":"reply_selector_req","data":{"reply":"AC"}}
 */
public class AnswerBean {
    private String messageType;
    private DataBean data;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String reply;

        public void setReply(String reply) {
            this.reply = reply;
        }
    }
}
