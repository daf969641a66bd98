/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize), which is not served: hands the shared
 * page (title, description, link) to the target's client app through Android's ACTION_SEND and
 * reports the outcome to the callback.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Success is reported as soon as the client app opens, and onCancel is never called; UMeng
     * reports the client's own outcome.
     */
    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.getClientPackage())
                .putExtra(Intent.EXTRA_SUBJECT, media.getTitle())
                .putExtra(Intent.EXTRA_TEXT, media.getDescription() + "\n" + media.toUrl());
        try {
            activity.startActivity(intent);
            if (callback != null) {
                callback.onResult(platform);
            }
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
        }
    }
}
