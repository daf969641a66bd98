/*
 * Singleton holding file helpers for courseware.
 */
package com.ixdetia.educationroom.util;

import java.io.File;

/**
 * 课件相关的文件
 */
public class WebDocFilesUtils {
    private static final WebDocFilesUtils INSTANCE = new WebDocFilesUtils();

    public static WebDocFilesUtils getInstance() {
        return INSTANCE;
    }

    public boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // Returns false for a missing path or a directory without trying to delete; it is true
        // only when a regular file was removed.
        return file.isFile() && file.delete();
    }
}
