/*
 * Read-only holder for an account's nickname and avatar address, with no setters.
 */
package com.ralneren.education.bean;

/**
 * 账号资料：昵称和头像
 */
public class UserInfo {

    private String nickName;
    private String avatar;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
