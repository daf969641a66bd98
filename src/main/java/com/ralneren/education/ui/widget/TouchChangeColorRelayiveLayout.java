/*
 * Relative layout with its own press feedback: touch down swaps an optional image to its hover
 * drawable and tints an optional text view with the primary color, while release and cancel
 * restore the normal drawable and text color. A release inside the layout's screen rectangle also
 * calls OnClickListener2. Image, text and callback come through setters after construction, and
 * each is null-checked, so any may be absent.
 */
package com.ralneren.education.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralneren.basic.education.R;

public class TouchChangeColorRelayiveLayout extends RelativeLayout {
    private ImageView imageView;
    private TextView textView;
    private OnClickListener2 onClickListener2;

    public TouchChangeColorRelayiveLayout(Context context) {
        super(context);
    }


    public TouchChangeColorRelayiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TouchChangeColorRelayiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Any action other than down, up and cancel, such as a move, falls to default and changes
        // nothing.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("DemandLargeClassAdapter", "MotionEvent.ACTION_DOWN");
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.video_list_video_icon_hover);
                }
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                break;

            // Lifting counts as a click only inside the item, as inRangeOfView checks.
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
            // Cancel resets the look exactly as up does, minus the click.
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

        // Returning true for each event keeps this layout as the gesture's target, so it still
        // gets the matching up or cancel after a down.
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

        // Edges count as inside: with the layout at (50, 300) and sized 200 by 100, a lift at raw
        // (250, 400) passes and one at (250, 401) fails.
        return !(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()));
    }

    public void setOnClickListener(OnClickListener2 onClickListener2) {
        this.onClickListener2 = onClickListener2;
    }

    public interface OnClickListener2 {
        void onItemClick();
    }
}
