/*
 * Shows a full-window popup with a translucent dark backdrop around a root view that is centered
 * and sized to the screen orientation. Tapping the bottom text view closes the popup and then
 * calls signInUserSuccess on the supplied UploadFileUIInterface. All views and sizes are built
 * once in the constructor, so the size reflects the orientation at construction time.
 * showPopWindow and dismissPopWindow check isShowing first, so repeated show or dismiss calls do
 * nothing.
 */
package com.ixdetia.educationroom.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetia.educationroom.Interface.UploadFileUIInterface;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.util.BaseTools;

public class SignInRoomPipWindow extends PopupWindow {

    private RelativeLayout llPopRootView;

    private TextView tvOnePopTopView;
    private TextView tvOnePopBottomView;

    private View popWindowView;
    private Activity mActivity;
    private Context mContext;
    /**
     * May be null; the click listener checks it before use.
     */
    private UploadFileUIInterface mUploadFileUI;

    private BottomOnClickListener bottomOnClickListener = new BottomOnClickListener();

    /**
     * Sets the three fields before initLayout, because initLayout reads mActivity and mContext to
     * size the root view.
     */
    public SignInRoomPipWindow(Context context, Activity activity, UploadFileUIInterface uploadFileUIInterface) {
        super(context);
        mActivity = activity;
        mContext = context;
        mUploadFileUI = uploadFileUIInterface;
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's XML layout_ parameters, so the size is set
        // in code further down.
        popWindowView = inflater.inflate(R.layout.pop_window_one_type_layout, null);

        llPopRootView = (RelativeLayout) popWindowView.findViewById(R.id.ll_pop_root_view);

        tvOnePopTopView = (TextView) popWindowView.findViewById(R.id.tv_one_pop_top_view);
        tvOnePopBottomView = (TextView) popWindowView.findViewById(R.id.tv_one_pop_bottom_view);

        tvOnePopBottomView.setOnClickListener(bottomOnClickListener);

        int screenWidth = BaseTools.getWindowsWidth(mActivity);
        int screenHeight = BaseTools.getWindowsHeight(mActivity);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Landscape on a 1920x1080 screen gives a width of 640 and a height of 360. On a screen
        // 400 high, a third is 133, so the height is raised to 150 pixels. Portrait on a 1080-wide
        // screen gives a width of 540 and a height of 540*2/3 = 360.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = screenWidth / 3;
            screenHeight = screenHeight / 3;
            // 横屏时高度至少为 150
            if (150 > screenHeight) {
                layoutParams.height = 150;
            } else {
                layoutParams.height = screenHeight;
            }
        } else {
            layoutParams.width = screenWidth / 2;
            layoutParams.height = (layoutParams.width * 2) / 3;
        }

        llPopRootView.setLayoutParams(layoutParams);
        setContentView(popWindowView);

        // The popup itself fills the window, so the semi-transparent background dims everything
        // around the centered root view. Being focusable lets it take key events such as Back.
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        // Black at alpha 0x99 (153 of 255), about 60% opaque.
        ColorDrawable dw = new ColorDrawable(0x99000000);
        this.setBackgroundDrawable(dw);
    }

    public void showPopWindow(View view) {
        if (!this.isShowing()) {
            this.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    public void dismissPopWindow() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    class BottomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes the popup before calling the callback, so the callback runs with the popup
            // already gone.
            dismissPopWindow();
            if(mUploadFileUI != null){
                mUploadFileUI.signInUserSuccess();
            }
        }
    }

}
