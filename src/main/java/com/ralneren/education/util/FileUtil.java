package com.ralneren.education.util;

import android.os.Environment;
import android.os.StatFs;

public class FileUtil {

    /**
     * 内部存储的可用空间，单位 MB
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes() / 1024 / 1024;
    }
}
