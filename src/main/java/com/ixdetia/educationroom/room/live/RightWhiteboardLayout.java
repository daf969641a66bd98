/*
 * Provides a whiteboard tool panel whose pen, eraser, text and colour buttons forward choices to
 * the page in the X5WebView through JsWebChangeAndroid. Only one tool view is highlighted at a
 * time, tracked by mSelectedTool. setDefaultWebTool selects the pen when whiteboard access is
 * granted; cancelWebTool sends "none" and clears the highlight when access is lost.
 */
package com.ixdetia.educationroom.room.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.util.JsWebChangeAndroid;
import com.ixdetia.educationroom.util.X5WebView;

/**
 * 右侧白板工具：画笔、橡皮、文字和颜色，通过课件网页绘制
 */
public class RightWhiteboardLayout extends LinearLayout {
    private static final String TOOL_PEN = "pen";
    private static final String TOOL_NONE = "none";

    private X5WebView mX5WebView;
    private FrameLayout mRightFrameLayout;
    private View mSelectedTool;

    public RightWhiteboardLayout(Context context, FrameLayout rightFrameLayout, X5WebView x5WebView) {
        super(context);
        mRightFrameLayout = rightFrameLayout;
        mX5WebView = x5WebView;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.right_whiteboard_layout, this, true);
        bindTool(R.id.tv_tool_pen, TOOL_PEN);
        bindTool(R.id.tv_tool_eraser, "eraser");
        bindTool(R.id.tv_tool_text, "text");
        bindColor(R.id.v_color_red, "#FF3B30");
        bindColor(R.id.v_color_blue, "#1093ED");
        bindColor(R.id.v_color_black, "#333333");
    }

    private void bindTool(int id, String tool) {
        findViewById(id).setOnClickListener(v -> selectTool(v, tool));
    }

    private void bindColor(int id, String color) {
        // Picking a colour does not change which tool is selected.
        findViewById(id).setOnClickListener(v -> JsWebChangeAndroid.getInstance().setWebColor(mX5WebView, color));
    }

    private void selectTool(View view, String tool) {
        // The previous tool is un-highlighted first, so at most one tool shows as selected.
        if (mSelectedTool != null) {
            mSelectedTool.setSelected(false);
        }
        mSelectedTool = view;
        // A null view clears the highlight while still sending the tool. cancelWebTool uses this
        // to send "none".
        if (view != null) {
            view.setSelected(true);
        }
        JsWebChangeAndroid.getInstance().setWebTool(mX5WebView, tool);
    }

    /**
     * 得到白板权限时默认选中画笔
     */
    public void setDefaultWebTool() {
        selectTool(findViewById(R.id.tv_tool_pen), TOOL_PEN);
    }

    /**
     * 失去白板权限时停止绘制
     */
    public void cancelWebTool() {
        selectTool(null, TOOL_NONE);
    }
}
