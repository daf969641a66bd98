/*
 * Android screen for editing the user's nickname and submitting it through
 * UpdateUserInfoPresenter. actionStart passes the current nickname in as an intent extra, and
 * initView copies it into the text field. Tapping save shows a loading dialog and hands the shared
 * request parameters, plus the new nickname, to the presenter. The presenter reports back through
 * modifyNickNameSuccess or modifyNickNameFailed, and both of these dismiss the dialog. The
 * lifecycle overrides only wrap the super calls with NBS tracing hooks.
 */
package com.ralneren.education.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ralneren.basic.education.R;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.interface_ui.ModifyNickNameUI;
import com.ralneren.education.presenter.UpdateUserInfoPresenter;
import com.ralneren.education.util.StatusBarCompat;

import java.util.HashMap;

/**
 * 修改昵称
 */

public class ModifyNickNameActivity extends BaseActivityAar implements ModifyNickNameUI, View.OnClickListener {
    
    private static final String TAG_CLASS = ModifyNickNameActivity.class.getSimpleName();
    private static final String TELEPHONE = "telephone";
    private static final String NICKNAME = "nickName";
    public NBSTraceUnit _nbs_trace;
    private EditText et_nickname;
    private Button btn_save;
    private ImageView iv_back;
    /**
     * Created lazily on the first save and then reused, so repeated saves share one presenter.
     */
    private UpdateUserInfoPresenter presenter;
    
    /**
     * The nickname is stored under the same key that initView reads back, so the field opens
     * pre-filled.
     */
    public static void actionStart(Context context, String nickName) {
        Intent intent = new Intent(context, ModifyNickNameActivity.class);
        intent.putExtra(NICKNAME, nickName);
        context.startActivity(intent);
    }
    
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_modify_nick_name;
    }
    
    @Override
    protected void findView() {
        // Tints the status bar to match this screen's header colour.
        StatusBarCompat.compat(this, getResources().getColor(R.color.color_FF1093ED));
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        btn_save = (Button) findViewById(R.id.btn_save);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        // The field starts with a grey, cursorless look. The third branch of onClick switches it
        // to the active style when the field is tapped.
        et_nickname.setCursorVisible(false);
        et_nickname.setTextColor(getResources().getColor(com.ixdetia.educationroom.R.color.color_FF999999));
        et_nickname.setBackground(getResources().getDrawable(R.drawable.shape_range_stroke_grey));
        btn_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_nickname.setOnClickListener(this);
    }
    
    @Override
    protected void initView() {
        Intent intent = getIntent();
        String nickName = intent.getStringExtra(NICKNAME);
        // A missing extra leaves the field at whatever text the layout gives it.
        if (nickName != null) {
            et_nickname.setText(nickName);
        }
    }
    
    private void save() {
        showLoadingDialog();
        if (presenter == null) {
            presenter = new UpdateUserInfoPresenter(this);
        }
        // The nickname is added under the key nickName to the map returned by GlobalParams, and
        // that whole map is sent as the update request.
        HashMap<String, String> globalParams = GlobalParams.getInstance().getGlobalParams();
        // An empty field is sent as an empty string. It is not checked here.
        String nickName = et_nickname.getText().toString();
        globalParams.put(NICKNAME, nickName);
        presenter.updateUserInfo(globalParams);
    }
    
    @Override
    public void modifyNickNameSuccess(Object response) {
        Log.i(TAG_CLASS, " response : " + response);
        // The stored nickname is read from the field when the response arrives, not when save was
        // tapped.
        GlobalParams.getInstance().setNickName(et_nickname.getText().toString());
        dismissLoadingDialog();
        finish();
    }
    
    @Override
    public void modifyNickNameFailed(BaseResponse.ErrorInfoBean errorInfoBean) {
        // The screen stays open on failure, so the user can edit the name and tap save again.
        toastShort(errorInfoBean.getError());
        dismissLoadingDialog();
    }
    
    @Override
    public void onClick(View v) {
        // The enter and exit tracing calls bracket the dispatch, so every click is recorded
        // whichever branch runs.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btn_save) {
            save();
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.et_nickname) {
            et_nickname.setCursorVisible(true);
            et_nickname.setTextColor(getResources().getColor(com.ixdetia.educationroom.R.color.color_FF333333));
            et_nickname.setBackground(getResources().getDrawable(R.drawable.shape_range_stroke_background));
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so that the base class setup (layout and view
        // binding) falls inside the traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The activity is reported as started before super.onStart runs, and onStop reports it as
        // stopped the same way.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
