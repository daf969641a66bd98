package com.ixdetia.educationroom.util;

import android.app.Activity;
import android.text.InputFilter;
import android.view.WindowManager;
import android.widget.EditText;

public class Tools {

    /**
     * 全屏显示
     */
    public static void fullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 禁止输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = (source, start, end, dest, dstart, dend) -> source.toString().contains(" ") ? source.toString().replace(" ", "") : null;
        editText.setFilters(new InputFilter[]{filter});
    }
}
