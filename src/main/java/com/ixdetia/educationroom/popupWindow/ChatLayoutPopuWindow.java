/*
 * A full-screen popup that slides up from the bottom and holds a chat input field, an emoji grid,
 * a picture button and a send button. The constructor inflates the layout and wires every
 * listener; showPopupWindow shows the window and raises the keyboard after a short delay, and
 * closePopupWindow clears the draft, hides the keyboard, cancels that delay and dismisses. Text
 * leaves through ChatTextInterface.textChatMessage from either the send button or the keyboard's
 * send action. The grid's visibility and the emoji button's icon are shared state that each
 * handler keeps in step: grid shown means keyboard icon, grid hidden means emoji icon.
 */
package com.ixdetia.educationroom.popupWindow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ixdetia.educationroom.Interface.ChatTextInterface;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.adapter.QQFaceAdapter;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.util.CustomToast;
import com.ixdetia.educationroom.util.ScreenUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ChatLayoutPopuWindow extends PopupWindow {
    //表情选择listener
    private EmOnClickListener emOnClickListener = new EmOnClickListener();
    //表情Item选择的OnItemClickListener
    private ExpOnItemClickListener expOnItemClickListener = new ExpOnItemClickListener();
    //软件盘回车事件
    private EdtOnEditorListener edtOnEditorListener = new EdtOnEditorListener();
    //输入框点击事件
    private EdtOnClickListener edtOnClickListener = new EdtOnClickListener();
    //发送消息
    private SendOnClickListener sendOnClickListener = new SendOnClickListener();
    //空白区域点击事件
    private VacancyOnClickListener vacancyOnClickListener = new VacancyOnClickListener();
    /**
     * Root of the inflated chat_input_view layout; every child view is looked up from it and it
     * becomes the popup's content.
     */
    private View contentView;
    //输入框view
    private EditText edt_chat_view;
    //图片选择按钮
    private ImageView iv_chat_picture;
    //表情选择按钮
    private ImageView iv_chat_em;
    //发送消息按钮
    private Button   bt_chat_send;
    //表情列表展示
    private GridView gv_chat_exp_view;
    //空白处透明布局
    private FrameLayout flPopVacancyView;
    /**
     * Used for inflating, resources, toasts and the permission check; the permission request also
     * casts it to Activity, so it must be one.
     */
    private Context          mContext;
    /**
     * Used to launch the gallery picker and to reach the input method service.
     */
    private Activity         mActivity;
    private ChatTextInterface mCtInterface;
    private QQFaceAdapter    qqFaceAdapter;
    /**
     * Pending 300 ms focus timer from showPopupWindow, kept so closePopupWindow can cancel it
     * before it fires.
     */
    private Disposable       subscribe;

    /**
     * Builds the whole view tree at once, so the popup is ready to show as soon as it is
     * constructed.
     */
    public ChatLayoutPopuWindow(Context context, Activity activity, ChatTextInterface ctInterface) {
        this.mContext = context;
        this.mActivity = activity;
        this.mCtInterface = ctInterface;
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Falls back to LayoutInflater.from when the system service lookup returns null.
        if (inflater != null){
            contentView = inflater.inflate(R.layout.chat_input_view, null, false);
        }else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.chat_input_view , null ,false);
        }
        edt_chat_view = contentView.findViewById(R.id.edt_chat_view);
        iv_chat_picture = contentView.findViewById(R.id.iv_chat_picture);
        iv_chat_em = contentView.findViewById(R.id.iv_chat_em);
        bt_chat_send = (Button) contentView.findViewById(R.id.bt_chat_send);
        gv_chat_exp_view = (GridView) contentView.findViewById(R.id.gv_chat_exp_view);
        flPopVacancyView = contentView.findViewById(R.id.fl_pop_vacancy_view);
        // The grid starts hidden so the popup opens in keyboard mode with the emoji icon.
        gv_chat_exp_view.setVisibility(View.GONE);
        //去除GridView默认点击背景
        gv_chat_exp_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter's item ids double as drawable resource ids when an emoji is picked.
        qqFaceAdapter = new QQFaceAdapter(mContext);
        gv_chat_exp_view.setAdapter(qqFaceAdapter);
        gv_chat_exp_view.setOnItemClickListener(expOnItemClickListener);
        iv_chat_em.setOnClickListener(emOnClickListener);
        edt_chat_view.setOnEditorActionListener(edtOnEditorListener);
        edt_chat_view.setOnClickListener(edtOnClickListener);
        bt_chat_send.setOnClickListener(sendOnClickListener);
        flPopVacancyView.setOnClickListener(vacancyOnClickListener);
        setContentView(contentView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体背景透明
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // throttleFirst passes only the first tap in each 2 second window, e.g. taps at 0 s, 1 s
        // and 2.5 s open the picker at 0 s and 2.5 s only.
        RxView.clicks(iv_chat_picture)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(p -> {
                    //判读是否有写入SD卡权限
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 7; this branch only asks for the permission, so the gallery
                        // opens on a later tap once it has been granted.
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                7);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // The chosen image comes back to the activity's onActivityResult under
                        // Constant.PHOTO_REQUEST_GALLERY.
                        mActivity.startActivityForResult(intent, Constant.PHOTO_REQUEST_GALLERY);
                        // Collapses the grid and resets the icon so the popup is in keyboard mode
                        // when the user returns.
                        if (gv_chat_exp_view.getVisibility() == View.VISIBLE ){
                            iv_chat_em.setBackground(mContext.getResources().getDrawable(R.drawable.chat_icon_emoji_normal));
                            gv_chat_exp_view.setVisibility(View.GONE);
                        }
                    }
                });
    }

    //显示从最下方弹出的popupWindow
    public void showPopupWindow(View parent) {
        // Set before showAtLocation so the bottom-in animation applies to this showing.
        this.setAnimationStyle(R.style.AnimBottomIn);
        // Anchored to the bottom of the parent's window, with the notch height from ScreenUtils as
        // the x offset.
        this.showAtLocation(parent, Gravity.BOTTOM, ScreenUtils.getNotchHeight(mContext), 0);
        // The 300 ms delay gives the window time to attach before the field takes focus; observeOn
        // puts the view and keyboard calls on the main thread.
        subscribe = Flowable.timer(300, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        edt_chat_view.setFocusable(true);
                        edt_chat_view.setFocusableInTouchMode(true);
                        edt_chat_view.requestFocus();
                        // showKeyboard toggles the soft input, so it relies on the keyboard being
                        // hidden at this point.
                        showKeyboard();
                    }
                });
    }

    //关闭聊天输入框
    public void closePopupWindow() {
        // Drops any unsent draft, so a reopened popup starts empty.
        edt_chat_view.setText("");
        hideKeyEditText();
        // Stops a focus timer that has not fired yet, so the keyboard is not raised after the
        // popup has closed.
        if (subscribe != null && !subscribe.isDisposed()){
            subscribe.dispose();
        }
        if (gv_chat_exp_view.getVisibility() == View.VISIBLE) {
            iv_chat_em.setBackground(mContext.getResources().getDrawable(R.drawable.chat_icon_emoji_normal));
            gv_chat_exp_view.setVisibility(View.GONE);
        }
        // When the popup is already hidden only the resets above run.
        if (this.isShowing()) this.dismiss();
    }
    /* 隐藏键盘*/
    public void hideKeyEditText() {
        // Hides the keyboard using the field's window token.
        if (edt_chat_view != null) {
            hideKeyboard(edt_chat_view);
        }
    }

    /* 显示键盘*/
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state rather than forcing it visible; an already-open
        // keyboard would be closed.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /* 隐藏键盘*/
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the popup's window can supply the token.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Taps on the transparent area around the input bar close the whole popup.
     */
    private class VacancyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            closePopupWindow();
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    private class ExpOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position, this);
            // The item view's tag holds the emoji's text code; the span shows an image over that
            // text while the field keeps the code as its characters.
            SpannableString str = new SpannableString(view.getTag().toString());
            // The adapter's item id is cast straight to a drawable resource id.
            Drawable drawable = mContext.getResources().getDrawable((int) qqFaceAdapter.getItemId(position));
            // ImageSpan draws within these bounds, so every emoji is rendered at 70 by 70 pixels.
            drawable.setBounds(0, 0, 70, 70);
            ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // The span covers the whole code; exclusive-exclusive keeps text typed right beside it
            // from joining the image.
            str.setSpan(imgSpan, 0, view.getTag().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 把表情插入到编辑框光标所在位置
            edt_chat_view.getText().insert(edt_chat_view.getSelectionStart(), str);
            NBSActionInstrumentation.onItemClickExit();
        }
    }

    /**
     * Switches between emoji grid and keyboard; the icon shows the mode a tap would switch to.
     */
    private class EmOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (gv_chat_exp_view.getVisibility() == View.VISIBLE) {
                iv_chat_em.setBackground(mContext.getResources().getDrawable(R.drawable.chat_icon_emoji_normal));
                gv_chat_exp_view.setVisibility(View.GONE);
                showKeyboard();
            } else {
                iv_chat_em.setBackground(mContext.getResources().getDrawable(R.drawable.chat_icon_keyboard_normal));
                hideKeyboard(v);
                gv_chat_exp_view.setVisibility(View.VISIBLE);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    private class SendOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Trimmed, so whitespace-only input counts as empty; toString sends the emoji codes as
            // plain text without their image spans.
            String editStr = edt_chat_view.getText().toString().trim();
            // Empty input shows a toast and ends the click without sending.
            if (TextUtils.isEmpty(editStr)) {
                CustomToast.makeCustomText(mContext, mContext.getResources().getString(R.string.input_out_empty), Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // With the grid hidden the keyboard is taken to be up, so it is hidden; with the grid
            // shown only the grid is collapsed.
            if (gv_chat_exp_view.getVisibility() == View.GONE) {
                hideKeyboard(v);
            } else if (gv_chat_exp_view.getVisibility() == View.VISIBLE) {
                gv_chat_exp_view.setVisibility(View.GONE);
            }
            // The message is handed on before the field is cleared, so clearing cannot affect what
            // is sent.
            mCtInterface.textChatMessage(editStr, Constant.SEND_MESSAGE_TYPE_TEXT);
            edt_chat_view.setText("");
            // Resets to the emoji icon to match the collapsed grid.
            iv_chat_em.setBackground(mContext.getResources().getDrawable(R.drawable.chat_icon_emoji_normal));
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    private class EdtOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Tapping the field while the grid is open collapses the grid and resets the icon.
            if (gv_chat_exp_view.getVisibility() == View.VISIBLE) {
                iv_chat_em.setBackground(mContext.getResources().getDrawable(R.drawable.chat_icon_emoji_normal));
                gv_chat_exp_view.setVisibility(View.GONE);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    private class EdtOnEditorListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's send action is handled; unlike the send button it leaves the
            // keyboard and grid as they are.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String editStr = edt_chat_view.getText().toString().trim();
                if (TextUtils.isEmpty(editStr)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.input_out_empty), Toast.LENGTH_SHORT).show();
                    // Returning false for empty input lets the system apply its default handling
                    // of the action.
                    return false;
                }
                mCtInterface.textChatMessage(editStr, Constant.SEND_MESSAGE_TYPE_TEXT);
                edt_chat_view.setText("");
                // Returning true marks the action consumed after the message is sent and the field
                // cleared.
                return true;
            }
            return false;
        }
    }
}
