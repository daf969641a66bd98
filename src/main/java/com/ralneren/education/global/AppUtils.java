/*
 * Reads the app's version name from PackageManager, looking up the context's own package name.
 */
package com.ralneren.education.global;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 版本名，取不到时为空字符串
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks for basic package info only, which is enough to read versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
