/*
 * One level of a cloud disk listing, made of a topFolderId plus separate lists of files and
 * folders. Both lists use FileBean, and CloudDiskBean holds it as its user section.
 */
package com.ralneren.education.bean;

import java.util.List;

public class UserFileBean {

    /**
     * Primitive int, so it reads 0 when the reply gives no id.
     */
    private int topFolderId;
    private List<FileBean> file;
    private List<FileBean> folder;

    public int getTopFolderId() {
        return topFolderId;
    }

    public void setTopFolderId(int topFolderId) {
        this.topFolderId = topFolderId;
    }

    public List<FileBean> getFile() {
        return file;
    }

    public void setFile(List<FileBean> file) {
        this.file = file;
    }

    public List<FileBean> getFolder() {
        return folder;
    }

    public void setFolder(List<FileBean> folder) {
        this.folder = folder;
    }

    @Override
    public String toString() {
        return "UserFileBean{" +
                "topFolderId=" + topFolderId +
                ", file=" + file +
                ", folder=" + folder +
                '}';
    }
}
