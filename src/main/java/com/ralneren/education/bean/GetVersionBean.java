/*
 * Read-only result of the version check. It holds an int code and a DataBean saying whether the
 * update is optional, the package size in bytes and the download url.
 */
package com.ralneren.education.bean;

/**
 * 版本检测结果：code 0 有新版本，101 已是最新
 */
public class GetVersionBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * "0" 可选更新，其他为强制更新
         */
        private String mustLevelUp;
        /**
         * 安装包大小，字节
         */
        private String fileSize;
        private String url;

        public String getMustLevelUp() {
            return mustLevelUp;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getUrl() {
            return url;
        }

        /**
         * url is the only settable field, so callers can replace the download address after
         * parsing.
         */
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
