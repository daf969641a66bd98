package com.ralneren.education.util;

/**
 * 输入内容的检查
 */
public class TextCheckUtils {

    /**
     * 长度在 min 到 max 之间（含两端）
     */
    public static boolean checkTextLength(String text, int min, int max) {
        return text != null && text.length() >= min && text.length() <= max;
    }
}
