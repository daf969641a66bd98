/*
 * Named integer status codes, with 102 marked as expiry.
 */
package com.ralneren.education.global;

public class ResponseCode {

    public static final int SUCCESS = 1;
    public static final int EXPIRES = 102; // 过期
    public static final int NO_CONTENT = 106;
}
