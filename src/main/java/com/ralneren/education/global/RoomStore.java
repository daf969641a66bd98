/*
 * Singleton that builds avatar image URLs, choosing one of 32 default images from the user id when
 * no avatar URL is given.
 */
package com.ralneren.education.global;

import android.text.TextUtils;

public class RoomStore {
    private static final String TAG = RoomStore.class.getSimpleName();

    private static final String URL_HEAD = "https://userservice.oss-cn-beijing.aliyuncs.com/avatar";


    private RoomStore(){}
    private static class SingleTon{
        private static RoomStore instance = new RoomStore();
    }

    /**
     * 获取单例
     * @return
     */
    public static RoomStore getInstance(){
        return SingleTon.instance;
    }


    public String getHeadImageUrl(long uid){
        // Example: uid 33 gives 33 % 32 + 1 = 2, so avator_2.png. A non-negative uid maps into
        // 1..32, but a negative uid gives 0 or less because Java's remainder keeps the sign.
        long number = uid % 32 + 1;
        return String.format("%s/avator_%d.png",URL_HEAD,number);

    }

    public String getHeadImageUrl(long uid,String avatarUrl){
        // A non-empty avatar URL is returned unchanged; otherwise the same default as the
        // one-argument overload is built.
        if (!TextUtils.isEmpty(avatarUrl)){
            return avatarUrl;
        }
        long number = uid % 32 + 1;
        return String.format("%s/avator_%d.png",URL_HEAD,number);

    }
}
