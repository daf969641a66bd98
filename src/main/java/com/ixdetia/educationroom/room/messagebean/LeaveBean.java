package com.ixdetia.educationroom.room.messagebean;

/**
 * 只带用户 id 的消息内容 {"userId":…}
 */
public class LeaveBean {
    /**
     * Sent as {"userId":…}. It is the only field and is set once in the constructor.
     */
    private String userId;

    public LeaveBean(String userId) {
        this.userId = userId;
    }
}
