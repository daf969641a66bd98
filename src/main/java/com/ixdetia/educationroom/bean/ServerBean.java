/*
 * Result of the server-location request. JoinEducationActivity copies each field unchanged into
 * GlobalParams or Constant.
 */
package com.ixdetia.educationroom.bean;

/**
 * 服务器定位的结果：房间 socket 地址、音视频服务器、课件地址、是否支持 OSS 上传
 */
public class ServerBean {
    private String socketUrl;
    private String sdkHost;
    private int sdkPort;
    private String docUrl;
    /**
     * An int, not a boolean, copied as-is into Constant.OSS_SUPPORTED.
     */
    private int ossSupported;

    public String getSocketUrl() {
        return socketUrl;
    }

    public String getSdkHost() {
        return sdkHost;
    }

    public int getSdkPort() {
        return sdkPort;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public int getOssSupported() {
        return ossSupported;
    }
}
