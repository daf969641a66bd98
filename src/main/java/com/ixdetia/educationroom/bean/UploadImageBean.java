package com.ixdetia.educationroom.bean;

/**
 * 上传图片的结果：图片的地址
 */
public class UploadImageBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
