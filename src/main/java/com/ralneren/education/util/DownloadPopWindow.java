/*
 * Shows a centered popup, inflated from the dialog_message layout, with a message and two tappable
 * areas, and forwards taps to a caller-supplied listener. The constructor stores the texts and
 * builds the view straight away, so show() can be called any time after construction. Each show()
 * call applies the animation, background and touch settings and then displays the popup at the
 * center of root. A tap on the left area calls onCancelClick and any other tap calls
 * onCommitClick. Tapping does not close the popup, so callers close it with
 * downloadPopWindowDismiss().
 */
package com.ralneren.education.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ralneren.basic.education.R;

public class DownloadPopWindow implements View.OnClickListener {

    private final Context context;
    private final ViewGroup root;
    private final MessageDialogListener messageDialogListener;
    private PopupWindow downloadPopWindow;
    private TextView mContent;
    private String mContentStr;
    private LinearLayout mCancel;
    private LinearLayout mCommit;
    private String mLeftBut;
    private TextView mLeftTv;
    private String mRightBut;
    private TextView mRightTv;

    public DownloadPopWindow(Context context, ViewGroup root, String mContentStr, String mLeftBut, String mRightBut, MessageDialogListener listener) {
        this.context = context;
        this.root = root;
        this.mContentStr = mContentStr;
        this.mLeftBut = mLeftBut;
        this.mRightBut = mRightBut;
        this.messageDialogListener = listener;
        initView();
    }

    public void initView() {

        // Passing root as the parent with attachToRoot false lets the layout's own layout params
        // be read against root without adding the view to it, so the PopupWindow is the view's
        // only host.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_message, root, false);
        downloadPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);

        mContent = (TextView) contentView.findViewById(R.id.dialog_message_content);
        mCancel = (LinearLayout) contentView.findViewById(R.id.cancle);
        mCommit = (LinearLayout) contentView.findViewById(R.id.confirm);

        mLeftTv = (TextView) contentView.findViewById(R.id.tv_cancle);
        mRightTv = (TextView) contentView.findViewById(R.id.tv_confirm);

        // Appending an empty string turns a null message into the literal text "null" instead of
        // passing null to setText.
        mContent.setText(mContentStr + "");

        // A null or empty label leaves the text that the layout defines for that button.
        if (!TextUtils.isEmpty(mLeftBut))
            mLeftTv.setText(mLeftBut + "");

        if (!TextUtils.isEmpty(mRightBut))
            mRightTv.setText(mRightBut + "");

        mCancel.setOnClickListener(this);
        mCommit.setOnClickListener(this);
    }

    /**
     * 显示PopupWindow
     */
    public void show() {
        downloadPopWindow.setAnimationStyle(R.style.AnimBottomIn);
        // A background drawable is set so that setOutsideTouchable(true) takes effect and a touch
        // outside the popup dismisses it.
        downloadPopWindow.setBackgroundDrawable(new BitmapDrawable());
        downloadPopWindow.setFocusable(false);
        downloadPopWindow.setOutsideTouchable(true);
        // If root is null, nothing is shown and no error is raised.
        if (root != null && downloadPopWindow != null) {
            downloadPopWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 关闭PopupWindow
     */
    public void downloadPopWindowDismiss() {
        if (downloadPopWindow != null && downloadPopWindow.isShowing()) {
            downloadPopWindow.dismiss();
        }
    }

    /**
     * PopupWindow ----- 是否正在展示
     */
    public boolean isShowing() {
        return downloadPopWindow != null && downloadPopWindow.isShowing();
    }
    public interface MessageDialogListener {
        void onCancelClick();

        void onCommitClick();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The view is compared by identity, so only the view bound as mCancel counts as cancel.
        // Every other clicked view counts as commit, and here that is only mCommit.
        if (v == mCancel) {
            if (messageDialogListener!=null) {
                messageDialogListener.onCancelClick();
            }
        } else {
            if (messageDialogListener!=null){
                messageDialogListener.onCommitClick();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }



}
