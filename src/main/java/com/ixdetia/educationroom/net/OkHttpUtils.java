/*
 * Holds one shared OkHttpClient created on first use.
 */
package com.ixdetia.educationroom.net;

import okhttp3.OkHttpClient;

/**
 * 共用的 OkHttpClient，各服务在它的基础上 newBuilder()，共享连接池和线程
 */
public class OkHttpUtils {

    /**
     * The holder class defers creation to the first getInstance call, and class loading guarantees
     * a single instance.
     */
    private static class SingletonHolder {
        private static final OkHttpClient INSTANCE = new OkHttpClient();
    }

    public static OkHttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
