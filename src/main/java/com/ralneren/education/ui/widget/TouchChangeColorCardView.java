/*
 * Card that gives its own touch feedback: a press sets an optional attached text view to a
 * highlight color and shows a selection background, and a release or cancel restores the normal
 * text color and hides that background. A release also fires the OnClickListener2 callback when
 * the finger is inside the card's screen bounds. The text view, background frame and callback are
 * supplied after construction through setters; setSelectBgView must be called before any touch
 * arrives, since every touch branch uses that frame directly.
 */
package com.ralneren.education.ui.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetia.educationroom.R;

public class TouchChangeColorCardView extends CardView {

    private Context context;
    private TextView textView;
    private FrameLayout select_bg;
    private OnClickListener2 onClickListener2;

    public TouchChangeColorCardView(Context context) {
        super(context);
        this.context = context;
    }

    public TouchChangeColorCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public TouchChangeColorCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("DemandLargeClassAdapter", "MotionEvent.ACTION_DOWN");
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(com.ralneren.basic.education.R.color.color_FF1093ED));
                }
                select_bg.setVisibility(VISIBLE);
                break;

            // A release fires the click only while the finger is still on the card.
            case MotionEvent.ACTION_UP:
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.color_FF333333));
                }
                select_bg.setVisibility(GONE);
                if (onClickListener2 != null && inRangeOfView(this, ev)) {
                    onClickListener2.onItemClick();
                }
                break;
            // A cancel restores the look just as a release does but never fires the callback.
            case MotionEvent.ACTION_CANCEL:
                select_bg.setVisibility(GONE);
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.color_FF333333));
                }
                break;
            default:
                break;
        }

        // Returning true for every action, including the default ones, claims the whole gesture so
        // this view keeps receiving the up or cancel event after a down.
        return true;
    }

    /**
     * Compares the event's screen position with the view's on-screen bounds.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];

        // Edges count as inside: for a card at screen (100, 200) that is 300 wide and 80 tall, a
        // release at raw (400, 280) passes, while one at (401, 280) fails.
        return !(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()));
    }

    /**
     * Takes the card's own callback type, so it overloads rather than replaces the standard
     * View.setOnClickListener.
     */
    public void setOnClickListener(OnClickListener2 onClickListener2) {
        this.onClickListener2 = onClickListener2;
    }

    public interface OnClickListener2 {
        void onItemClick();
    }

    public void setSelectBgView(FrameLayout select_bg) {
        this.select_bg = select_bg;
    }
}
