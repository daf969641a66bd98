/*
 * Stand-in for the video SDK's process-wide settings (not served).
 */
package com.bribetix.library;

public class GlobalConfig {
    // 强制使用软编码
    public static boolean mForceVideoSoftEncoder = false;
    // 采集帧计数
    public static int mVideoCapFramsSecond = 0;
}
