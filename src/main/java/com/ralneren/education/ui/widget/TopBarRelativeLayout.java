/*
 * Custom top bar that inflates its own title and cancel-icon layout into itself and, when built
 * from XML, reads an optional topbarTitle attribute to set the title. The cancel icon is exposed
 * through getIvTopbarCancel so callers can attach their own handling.
 */
package com.ralneren.education.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralneren.basic.education.R;

public class TopBarRelativeLayout extends RelativeLayout {

    private TextView tvTopbarTitle;
    private ImageView ivTopbarCancel;

    public TopBarRelativeLayout(Context context) {
        super(context);

        setUpView();
    }

    public TopBarRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);

        // Inflation must come first so tvTopbarTitle exists before the attribute value is applied
        // to it.
        setUpView();

        //声明styleable类型的数组, 这里要获取的属性都在这里定义
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.TopBarRelativeLayout);
        String topbarTitle = ta.getString(R.styleable.TopBarRelativeLayout_topbarTitle);

        if (topbarTitle != null) {
            tvTopbarTitle.setText(topbarTitle);
        }
        //记得回收ta
        ta.recycle();
    }

    private void setUpView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated views directly to this layout, so the
        // lookups below search this layout's children.
        View view = inflater.inflate(R.layout.view_topbar, this);
        tvTopbarTitle = (TextView) view.findViewById(R.id.tv_topbar_title);
        ivTopbarCancel = (ImageView) view.findViewById(R.id.iv_topbar_cancel);
    }

    public void setTitle(String title) {
        // A null title is ignored, leaving the current text in place.
        if (title != null) {
            tvTopbarTitle.setText(title);
        }
    }

    public ImageView getIvTopbarCancel() {
        return ivTopbarCancel;
    }
}
