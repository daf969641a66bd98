/*
 * Full-screen popup that shows the user's answer, the correct answer and whether they match. Call
 * setAnswerText to fill the texts, then showResultPopWindow to display it; the close button
 * dismisses it. Both show and dismiss are guarded by isShowing, so repeated calls do nothing.
 */
package com.ixdetia.educationroom.popupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdetia.educationroom.R;

/**
 * 答题结束：我的答案、正确答案和对错
 */
public class AnswerEndPopWindow extends PopupWindow {
    private TextView tvAnswerMine;
    private TextView tvAnswerCorrect;
    private TextView tvAnswerResult;

    public AnswerEndPopWindow(Context context) {
        super(context);
        // Inflated with no parent, since the popup supplies its own window; the sizes set below
        // apply instead.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_answer_end_layout, null);
        tvAnswerMine = view.findViewById(R.id.tv_answer_mine);
        tvAnswerCorrect = view.findViewById(R.id.tv_answer_correct);
        tvAnswerResult = view.findViewById(R.id.tv_answer_result);
        view.findViewById(R.id.tv_answer_close).setOnClickListener(v -> resultPopWindowDismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key input such as Back while shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    public void showResultPopWindow(View parent) {
        // Guards against showing the same window twice.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public void setAnswerText(Context context, StringBuilder mine, String correct) {
        tvAnswerMine.setText(context.getString(R.string.room_answer_mine, mine));
        tvAnswerCorrect.setText(context.getString(R.string.room_answer_correct, correct));
        // The match is exact against the builder's current content, so order matters: with correct
        // "AC", mine "CA" is shown as wrong.
        tvAnswerResult.setText(correct.contentEquals(mine) ? R.string.room_answer_right : R.string.room_answer_wrong);
    }

    public void resultPopWindowDismiss() {
        if (isShowing()) {
            dismiss();
        }
    }
}
