/*
 * Base callback for a download. The target folder and file name are fixed at construction, and
 * getDestFile joins them. Subclasses must supply success, failure and progress handlers, while
 * start and finish default to doing nothing.
 */
package com.ralneren.education.interface_ui;

import com.ralneren.education.bean.Progress;

import java.io.File;

/**
 * 下载回调：下载内容写到 destDir/fileName，进度、成功和失败都在主线程回调
 */
public abstract class DownloadListener implements UIProgressListener {
    private final String destDir;
    private final String fileName;

    public DownloadListener(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    /**
     * Builds a new File object on each call and creates nothing on disk.
     */
    public File getDestFile() {
        return new File(destDir, fileName);
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);

    @Override
    public abstract void onUIProgress(Progress progress);

    @Override
    public void onUIStart() {
    }

    @Override
    public void onUIFinish() {
    }
}
