/*
 * Value pair for a user entering the channel: a numeric id and a role, both fixed at construction.
 */
package com.ixdetia.educationroom.sdk;

/**
 * 进入频道的用户
 */
public class EnterUserInfo {
    private long id;
    private int role;

    public EnterUserInfo(long id, int role) {
        this.id = id;
        this.role = role;
    }

    public long getId() {
        return id;
    }

    public int getRole() {
        return role;
    }
}
