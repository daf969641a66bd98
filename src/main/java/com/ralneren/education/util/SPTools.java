package com.ralneren.education.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存服务器下发的地址
 */
public class SPTools {
    private static final String SP_NAME = "sp_tools";
    private static final String KEY_IP_LOCATION_URL = "ip_location_url";
    private static SPTools sInstance;
    private final SharedPreferences mPreferences;

    private SPTools(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPTools getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPTools(context);
        }
        return sInstance;
    }

    public void setKeyIpLocationUrl(String url) {
        mPreferences.edit().putString(KEY_IP_LOCATION_URL, url).apply();
    }
}
