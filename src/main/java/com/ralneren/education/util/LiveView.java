/*
 * A RelativeLayout that can be tagged with a user id and marked free or busy. The free flag also
 * drives the view's visibility.
 */
package com.ralneren.education.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LiveView extends RelativeLayout {

    /**
     * 标记唯一的userID
     */
    private long flagUserId;
    /**
     * 是否空闲
     */
    private boolean isFree = true;

    public LiveView(Context context) {
        super(context);
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取唯一的userID
     */
    public long getFlagUserId() {
        return flagUserId;
    }

    /**
     * 设置唯一的userID
     */
    public void setFlagUserId(long flagUserId) {
        this.flagUserId = flagUserId;
    }

    /**
     * 查询是否空闲
     */
    public boolean isFree() {
        return isFree;
    }

    /**
     * 设置是否空闲
     */
    public void setFree(boolean free) {
        // A free view becomes INVISIBLE rather than GONE, so it keeps its space in the layout. A
        // busy view is VISIBLE. The initial value of true changes no visibility until setFree is
        // called.
        isFree = free;
        if (free) {
            this.setVisibility(INVISIBLE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }
}
