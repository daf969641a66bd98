/*
 * Row layout that gives press feedback: on touch down it swaps an optional attached image to its
 * hover drawable and sets an optional attached text view to a highlight color, and on release or
 * cancel it restores the normal drawable and text color. On release it also calls its
 * OnClickListener2 when the finger lifts inside the row's on-screen rectangle. The image, text and
 * callback are all set through setters after construction, and each is checked for null before
 * use, so any of them may be left unset.
 */
package com.ralneren.education.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneren.basic.education.R;

public class TouchChangeColorLinearLayout extends LinearLayout {
    private ImageView imageView;
    private TextView textView;
    private OnClickListener2 onClickListener2;

    public TouchChangeColorLinearLayout(Context context) {
        super(context);
    }


    public TouchChangeColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TouchChangeColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("DemandLargeClassAdapter", "MotionEvent.ACTION_DOWN");
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.video_list_video_icon_hover);
                }
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.color_FF1093ED));
                }
                break;

            // The click fires only on a release inside the row, so sliding off it before lifting
            // does not count.
            case MotionEvent.ACTION_UP:
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.video_list_video_icon_normal);
                }
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(com.ixdetia.educationroom.R.color.color_FF333333));
                }
                if (onClickListener2 != null && inRangeOfView(this, ev)) {
                    onClickListener2.onItemClick();
                }
                break;
            // A cancel, for example when a parent takes over the gesture, resets the image and
            // text but never fires the callback.
            case MotionEvent.ACTION_CANCEL:
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.video_list_video_icon_normal);
                }
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(com.ixdetia.educationroom.R.color.color_FF333333));
                }
                break;
            default:
                break;
        }

        // Claiming every event with true keeps the up or cancel event coming to this row after the
        // down, which both the reset and the click depend on.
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

        // Bounds are inclusive: at screen (0, 500) with a size of 720 by 120, a lift at raw (720,
        // 620) still counts as inside.
        return !(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()));
    }

    /**
     * Overloads View.setOnClickListener with this class's own callback type, which the release
     * branch of onTouchEvent invokes.
     */
    public void setOnClickListener(OnClickListener2 onClickListener2) {
        this.onClickListener2 = onClickListener2;
    }

    public interface OnClickListener2 {
        void onItemClick();
    }
}
