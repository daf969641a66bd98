/*
 * Image upload result; signedUrl and contentType are filled only on the OSS path.
 */
package com.ixdetia.educationroom.bean;

/**
 * 上传图片的结果：图片的地址；OSS 上传时还有签名的上传地址和文件类型
 */
public class UploadImageBean {
    private String url;
    private String signedUrl;
    private String contentType;

    public String getUrl() {
        return url;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public String getContentType() {
        return contentType;
    }
}
