/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize), which is not served: a share thumbnail,
 * from a resource or an address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String source;

    public UMImage(Context context, int resId) {
        source = "android.resource://" + context.getPackageName() + "/" + resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }
}
