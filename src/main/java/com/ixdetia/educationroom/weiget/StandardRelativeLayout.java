/*
 * Root layout of the room screen that checks the start of each touch. When the right panel is open
 * and the touch lands outside it, it slides the panel out and swallows the gesture, so views
 * underneath do not get the tap.
 */
package com.ixdetia.educationroom.weiget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixdetia.educationroom.util.Tools;

/**
 * 房间的根布局：右侧面板打开时，点面板以外的地方收起面板
 */
public class StandardRelativeLayout extends RelativeLayout {
    private FrameLayout mRightFrameLayout;

    public StandardRelativeLayout(Context context) {
        super(context);
    }

    public StandardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRightFrameLayout(FrameLayout rightFrameLayout) {
        mRightFrameLayout = rightFrameLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so each gesture is decided once, at its start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mRightFrameLayout != null) {
            View panel = mRightFrameLayout.getChildAt(0);
            if (panel != null && panel.getVisibility() == View.VISIBLE
                    && mRightFrameLayout.getVisibility() == View.VISIBLE) {
                Rect rect = new Rect();
                // getHitRect gives the frame's bounds in its parent's coordinates, which match
                // ev.getX and getY when the frame is a direct child of this layout.
                mRightFrameLayout.getHitRect(rect);
                if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                    Tools.rightTranslateAnimation(mRightFrameLayout, false);
                    // Returning true takes the rest of the gesture from the children, so the
                    // outside tap only closes the panel.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
