package com.ralneren.education.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 盖在网页上的手势层：向右滑是上一页，向左滑是下一页
 */
public class GestureView extends View {

    private GestureDetector gestureDetector;
    private GestureListener gestureListener;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                // 横向滑动才翻页
                if (gestureListener == null || Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (dx > 0) {
                    gestureListener.pre();
                } else {
                    gestureListener.next();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public interface GestureListener {
        void pre();

        void next();
    }
}
