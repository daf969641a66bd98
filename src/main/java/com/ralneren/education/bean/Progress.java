/*
 * Immutable download progress snapshot. totalBytes is whatever the caller passes, so any ratio
 * must guard against zero.
 */
package com.ralneren.education.bean;

/**
 * 下载进度
 */
public class Progress {
    private final long currentBytes;
    private final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
