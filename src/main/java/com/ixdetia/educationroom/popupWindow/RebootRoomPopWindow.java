/*
 * Shows a centred choice popup, half the screen width, over a dimmed full-screen background, and
 * reports the user's choice to an UploadFileUIInterface. The window handles its own clicks. The
 * exit choice dismisses the popup and calls rebootRoomExit(true). The reboot choice calls
 * rebootRoomExit(false) and leaves the popup showing.
 */
package com.ixdetia.educationroom.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixdetia.educationroom.Interface.UploadFileUIInterface;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.util.BaseTools;

public class RebootRoomPopWindow extends PopupWindow implements View.OnClickListener{
    private static final String TAG_LOG = RebootRoomPopWindow.class.getSimpleName();
    private Context mContext;
    private Activity mActivity;

    private LinearLayout llRebootView;
    private LinearLayout llExitView;

    /**
     * Receives the user's choice; must be non-null before either option is tapped.
     */
    private UploadFileUIInterface mUploadFileUI;

    public RebootRoomPopWindow(Context context, Activity activity, UploadFileUIInterface uploadFileUI){
        super(context);
        mContext = context;
        mActivity = activity;
        mUploadFileUI = uploadFileUI;
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.reboot_room_pop_window,null);
        LinearLayout linearLayout = view.findViewById(R.id.ll_root_pop_view);
        llRebootView = view.findViewById(R.id.ll_reboot_view);
        llExitView = view.findViewById(R.id.ll_exit_view);
        llRebootView.setOnClickListener(this);
        llExitView.setOnClickListener(this);
        // Example: a 1080-pixel-wide window gives a 540-pixel-wide body; its height follows its
        // content.
        int widthPixels = BaseTools.getWindowsWidth(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = widthPixels/2;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearLayout.setLayoutParams(layoutParams);

        this.setContentView(view); // 设置弹窗内容区域
        // MATCH_PARENT makes the popup cover the screen, so the semi-transparent background
        // dims everything around the body.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹窗的宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹窗的高
        this.setFocusable(true);

        /** 弹窗的背景**/
        Drawable dw = new ColorDrawable(0x99000000); // 设置弹窗的背景支持，为了可以点击外部关闭弹窗
        this.setBackgroundDrawable(dw);

    }

    /**
     * Ignored while already showing, so repeated calls do not stack windows.
     */
    public void showPopWindow(View parent){
        if(!this.isShowing()){
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Safe to call when hidden; it does nothing then.
     */
    public void dismissPopWindow(){
        if(this.isShowing()){
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissal happens before the callback, so the popup is already gone when the listener
        // acts on the exit.
        if (id == R.id.ll_exit_view) {
            dismissPopWindow();
            mUploadFileUI.rebootRoomExit(true);
        } else if (id == R.id.ll_reboot_view) {
            // The popup stays on screen here; closing it is left to whoever handles the callback.
            mUploadFileUI.rebootRoomExit(false);
        }
    }
}
