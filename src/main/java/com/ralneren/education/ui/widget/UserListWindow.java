/*
 * Full-screen popup that lists users in a vertical RecyclerView and forwards each list change
 * (refresh, add, remove and clear) straight to its UserListWindowAdapter. In the constructor the
 * content layout is inflated, the views are found, click handlers are attached and the adapter is
 * created, so the public methods can rely on the adapter already existing. Tapping the back icon
 * or the background area dismisses the window.
 */
package com.ralneren.education.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.UserListWindowAdapter;
import com.ixdetia.educationroom.room.messagebean.UserInfo;

import java.util.List;

public class UserListWindow extends PopupWindow implements View.OnClickListener {

    private ImageView iv_pop_personnel_back;
    private RecyclerView rv_personnel_lm_lang;
    private LinearLayout ll_background;
    private UserListWindowAdapter adapter;

    public UserListWindow(Context context) {
        super(context);
        initWindow(context);
    }

    private void initWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_personnel_detail_list_land, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // Views must be found before initEvent and the adapter setup below, since both use them.
        findView(contentView);

        setAnimationStyle(R.style.AnimBottomIn);
        setBackgroundDrawable(new BitmapDrawable());
        // Being focusable lets the popup take focus and key events, such as back, while it is
        // shown.
        setFocusable(true);
        setOutsideTouchable(true);
        initEvent();

        adapter = new UserListWindowAdapter(context);
        rv_personnel_lm_lang.setLayoutManager(new LinearLayoutManager(context));
        rv_personnel_lm_lang.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Both the back icon and the background area close the window, and these are the only two
        // views registered with this handler in initEvent.
        if (v == iv_pop_personnel_back) {
            this.dismiss();
        } else if (v == ll_background) {
            this.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void initEvent() {
        iv_pop_personnel_back.setOnClickListener(this);
        ll_background.setOnClickListener(this);
    }

    private void findView(View contentView) {
        iv_pop_personnel_back = (ImageView) contentView.findViewById(R.id.iv_pop_personnel_back);
        rv_personnel_lm_lang = (RecyclerView) contentView.findViewById(R.id.rv_personnel_lm_lang);
        ll_background = (LinearLayout) contentView.findViewById(R.id.ll_background);
    }

    /**
     * Each list method delegates to the adapter, which holds the user data; the window itself
     * keeps no list of its own.
     */
    public void refresh(List<UserInfo> list) {
        adapter.refresh(list);
    }

    public void addUser(UserInfo userInfo) {
        adapter.addUser(userInfo);
    }

    public void removeUser(UserInfo userInfo) {
        adapter.removeUser(userInfo);
    }

    public void removeAllUsers() {
        adapter.removeAllUsers();
    }
}
