/*
 * Read-only holder for the 3T courseware file list, as FileBean entries.
 */
package com.ralneren.education.bean;

import java.util.List;

/**
 * 3T课件（json 里的 "3Tclass"）
 */
public class TTTClassBean {

    private List<FileBean> file_list;

    public List<FileBean> getFile_list() {
        return file_list;
    }
}
