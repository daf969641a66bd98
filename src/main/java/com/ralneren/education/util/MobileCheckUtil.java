/*
 * Checks that a string is an 11-digit number starting with 1, and returns false for null or empty
 * input.
 */
package com.ralneren.education.util;

import android.text.TextUtils;

public class MobileCheckUtil {
	/**
	 * 校验手机号是否合法
	 */
	public static boolean isMobileNO(String mobileNums) {
		if (TextUtils.isEmpty(mobileNums)){
			return false;
		}
		// 判断字符串是否符合手机号码格式
		String telRegex = "^((1[0-9]))\\d{9}$";//总共11位
		return mobileNums.matches(telRegex);
	}
}
