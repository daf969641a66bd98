/*
 * Dialog that asks for a room number, hands the trimmed entry to a ClickListener when the enter
 * button is tapped, and dismisses itself when the close icon is tapped. The layout is set and its
 * views are wired once in the constructor, and the listener is read at tap time, so it can be set
 * any time before the user taps.
 */
package com.ralneren.education.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ralneren.basic.education.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class TryCourseDialog extends Dialog implements View.OnClickListener {

    private ImageView iv_close;

    private EditText et_roomNo;
    private LinearLayout btn_enter;
    private TextView mTvError;

    private ClickListener listener;
    private Context mContext;

    public TryCourseDialog(Context context) {
        super(context);
        this.mContext = context;
        setContentView(R.layout.dialog_try_course);
        initView();
    }

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        et_roomNo = (EditText) findViewById(R.id.et_roomNo);
        btn_enter = (LinearLayout) findViewById(R.id.btn_enter);
        mTvError = (TextView) findViewById(R.id.tv_room_id_error);

        iv_close.setOnClickListener(this);
        // throttleFirst passes the first tap and drops any further taps for the next two seconds,
        // so a quick double tap yields one onEnterClick call.
        RxView.clicks(btn_enter).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (listener != null) {
                            // Only surrounding whitespace is removed; an empty field still reaches
                            // the listener, as an empty string.
                            String roomNo = et_roomNo.getText().toString().trim();
                            listener.onEnterClick(roomNo);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == iv_close) {
            this.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onEnterClick(String roomNo);
    }
}
