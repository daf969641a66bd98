package com.ralneren.education.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 视频缩略图，tag 为视频地址（见 LoadVideoASimageUtils）
 */
public class LoadVideoImageView extends AppCompatImageView {

    public LoadVideoImageView(Context context) {
        super(context);
    }

    public LoadVideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
