/*
 * Read-only holder, with getters and no setters, for a folder name, a times string and the
 * FileBean entries in that folder.
 */
package com.ralneren.education.bean;

import java.util.ArrayList;

/**
 * 机构云盘的一个文件夹和它的文件
 */
public class AgencyBean {

    private String folderName;
    private String times;
    private ArrayList<FileBean> file_list;

    public String getFolderName() {
        return folderName;
    }

    public String getTimes() {
        return times;
    }

    public ArrayList<FileBean> getFile_list() {
        return file_list;
    }
}
