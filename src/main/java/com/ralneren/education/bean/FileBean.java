/*
 * One cloud disk entry, folder or file, kept as a read-only holder. Implementing Serializable lets
 * a whole entry be placed in an Intent or Bundle. file_size and type are strings, so size math or
 * type checks must parse or compare text.
 */
package com.ralneren.education.bean;

import java.io.Serializable;

/**
 * 云盘里的一项：文件夹（file_name 为空）或文件
 */
public class FileBean implements Serializable {

    private String id;
    private String folderName;
    private String times;
    private String file_name;
    private String file_size; // 字节数
    private String type; // 1 Word，2 PPT，3 PDF，4 图片，视频以 mp4 结尾
    private String imgSrcData; // 每页图片地址的 json 数组
    private String htmlUrl;

    public String getId() {
        return id;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getTimes() {
        return times;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getType() {
        return type;
    }

    public String getImgSrcData() {
        return imgSrcData;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }
}
