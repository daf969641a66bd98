/*
 * Screen where a user types a consultation code and a nickname, then enters a classroom. Tapping
 * the enter button checks both fields, shows a loading dialog and hands the two values to the
 * presenter. The presenter answers through the success, failure or error callback, and each of
 * these dismisses the dialog. On success, enterRoom reads the classroom URL and may let its query
 * values replace the bean's key, time stamp and room number before opening the join screen. Text
 * and focus listeners keep the delete icons and underline colours matched to whichever field has
 * focus.
 */
package com.ralneren.education.ui.login;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ralneren.basic.education.R;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.AccountLoginBean;
import com.ixdetia.educationroom.constant.Constant;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.interface_ui.AdvisoryInterface;
import com.ralneren.education.presenter.AdvisoryPresenter;
import com.ixdetia.educationroom.util.Tools;
import com.ixdetia.educationroom.JoinEducationActivity;
import com.ixdetia.educationroom.RoomManager;

public class AdvisoryActivity extends BaseActivityAar implements View.OnClickListener, AdvisoryInterface {

    /**
     * Log tag used by onResume and the presenter callbacks.
     */
    private final static String TAG_CLASS = AdvisoryActivity.class.getSimpleName();

    public NBSTraceUnit _nbs_trace;
    private ImageView retrueve_back_advisory;   //返回
    private LinearLayout ll_advisory_carry;     //进入房间
    private AdvisoryPresenter advisoryPresenter;
    private EditText et_enter_room_num;         //输入老房间号
    private EditText et_enter_nickname;         //输入房间昵称
    private TextView tv_version_code;           //版本号
    /**
     * One shared watcher instance is attached to both fields, so it reads both fields itself
     * rather than the Editable it is handed.
     */
    private NumTextChangedListener numTextChangedListener = new NumTextChangedListener();
    private NumOnFocusChangeListener numOnFocusChangeListener = new NumOnFocusChangeListener();
    private ImageView iv_del_room_num;          //老房间号删除键
    private ImageView iv_del_nick_name;         //昵称删除键
    private LinearLayout ll_num_line;           //老房间号线
    private LinearLayout ll_name_line;          //昵称线

    /**
     * Set in onClick before the request is sent; enterRoom falls back to it when the classroom URL
     * carries no "r" value, so onClick must run before enterRoom.
     */
    private String roomNum;        //老房间号
    private String roomNickname;   //老房间昵称

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_advisory_room;
    }

    @Override
    protected void findView() {
        retrueve_back_advisory = (ImageView) findViewById(R.id.retrueve_back_advisory);
        ll_advisory_carry = (LinearLayout) findViewById(R.id.ll_advisory_carry);
        et_enter_room_num = (EditText) findViewById(R.id.et_enter_room_num);
        et_enter_nickname = (EditText) findViewById(R.id.et_enter_nickname);
        tv_version_code = (TextView) findViewById(R.id.tv_version_code);
        iv_del_room_num = (ImageView) findViewById(R.id.iv_del_room_num);
        iv_del_nick_name = (ImageView) findViewById(R.id.iv_del_nick_name);
        ll_num_line = (LinearLayout) findViewById(R.id.ll_num_line);
        ll_name_line = (LinearLayout) findViewById(R.id.ll_name_line);
        tv_version_code.setText(Constant.APP_VERSION_NAME);
        retrueve_back_advisory.setOnClickListener(this);
        ll_advisory_carry.setOnClickListener(this);
        iv_del_room_num.setOnClickListener(this);
        iv_del_nick_name.setOnClickListener(this);

        // Both fields share the same watcher and focus listener, which tell them apart by focus
        // state or view id.
        et_enter_room_num.addTextChangedListener(numTextChangedListener);
        et_enter_nickname.addTextChangedListener(numTextChangedListener);
        et_enter_room_num.setOnFocusChangeListener(numOnFocusChangeListener);
        et_enter_nickname.setOnFocusChangeListener(numOnFocusChangeListener);
    }

    @Override
    protected void initView() {
        // The base URL goes on the RoomManager singleton before the presenter exists, so it is in
        // place before any enter request this screen can send.
        RoomManager.getInstance().setBaseUrl(Constant.BaseUrl);
        advisoryPresenter = new AdvisoryPresenter(this);
        Tools.setEditTextInhibitInputSpace(et_enter_nickname);

    }

    @Override
    public void onClick(View view) {
        // Every return path must reach onClickEventExit to close this enter call, which is why
        // each early return below calls it first.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()){
            case R.id.retrueve_back_advisory: //返回
                finish();
                break;
            case R.id.ll_advisory_carry:  //进入房间
                // Values are trimmed, so whitespace-only input counts as empty: "   " becomes ""
                // and gets the empty-field toast.
                roomNum = et_enter_room_num.getText().toString().trim();
                roomNickname = et_enter_nickname.getText().toString().trim();
                // The code is checked before the nickname, so when both are blank only the code
                // message is shown.
                if (TextUtils.isEmpty(roomNum)){
                    toastShort("咨询码不能为空");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }else if (TextUtils.isEmpty(roomNickname)){
                    toastShort("昵称不能为空");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The dialog stays up until one of the three presenter callbacks dismisses it.
                showLoadingDialog();
                advisoryPresenter.getAdvisoryRequest(roomNum,roomNickname);
                break;
            case R.id.iv_del_room_num:   //老房间号删除键
                // Clearing the text fires the watcher, which then hides this delete icon and turns
                // the underline grey.
                et_enter_room_num.setText("");
                break;
            case R.id.iv_del_nick_name:  //昵称删除键
                et_enter_nickname.setText("");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        Log.i(TAG_CLASS," onResume ");

        // Drops any time stamp that enterRoom stored globally, so coming back to this screen from
        // the join screen starts without it.
        if (!TextUtils.isEmpty(GlobalParams.getInstance().getTimeStamp())){
            GlobalParams.getInstance().setTimeStamp("");
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void advisoryEnterSuccess(AccountLoginBean loginBean) {
        Log.i(TAG_CLASS," advisoryEnterSuccess : "+loginBean.toString());
        dismissLoadingDialog();
        enterRoom(loginBean);
    }

    @Override
    public void advisoryEnterFailure(BaseResponse<Object> baseResponse) {
        Log.e(TAG_CLASS,"advisoryEnterFailure : " + baseResponse.getError_info().getError());
        dismissLoadingDialog();
        // The server's error text is shown to the user as is.
        toastShort(baseResponse.getError_info().getError() );
    }

    @Override
    public void onError(Throwable e) {
        // Any thrown error gets the generic network message string, not its own message.
        dismissLoadingDialog();
        toastShort(getResources().getString(R.string.msg_network_error));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }


    /**
     * Recomputes the delete icons and underlines from both fields' current text and focus after
     * every edit; the two other callbacks do nothing.
     */
    public class NumTextChangedListener implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean roomNumEmpty = TextUtils.isEmpty(et_enter_room_num.getText().toString().trim());
            boolean nicknameEmpty = TextUtils.isEmpty(et_enter_nickname.getText().toString().trim());
            // A delete icon shows only when its field has focus and non-blank text; the nickname
            // line writes the same rule negated. Example: room field focused with "123" gives
            // VISIBLE for it and GONE for the unfocused nickname icon.
            iv_del_room_num.setVisibility(et_enter_room_num.hasFocus()&&!roomNumEmpty ? View.VISIBLE : View.GONE);
            iv_del_nick_name.setVisibility(!et_enter_nickname.hasFocus()||nicknameEmpty ? View.GONE : View.VISIBLE);
            // The focused field's underline turns blue when it has text and grey when blank, and
            // the other field's underline is reset to grey.
            if (et_enter_room_num.hasFocus()){
                if (et_enter_room_num.getText().toString().trim().length() > 0){
                    ll_num_line.setBackgroundResource(R.color.color_FF1093ED);
                }else{
                    ll_num_line.setBackgroundResource(R.color.color_FFF1F1F1);
                }
                ll_name_line.setBackgroundResource(R.color.color_FFF1F1F1);
            }
            if (et_enter_nickname.hasFocus()){
                if (et_enter_nickname.getText().toString().trim().length() > 0){
                    ll_name_line.setBackgroundResource(R.color.color_FF1093ED);
                }else{
                    ll_name_line.setBackgroundResource(R.color.color_FFF1F1F1);
                }
                ll_num_line.setBackgroundResource(R.color.color_FFF1F1F1);
            }
        }
    }

    /**
     * Acts only when a field gains focus; losing focus needs no work because the other field
     * gaining it resets both icons and lines.
     */
    public class NumOnFocusChangeListener implements View.OnFocusChangeListener{
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view.getId() == R.id.et_enter_room_num && hasFocus){
                // Hides the other field's delete icon; this field's icon is only shown here when
                // it has text, never hidden.
                iv_del_nick_name.setVisibility(View.GONE);
                if (et_enter_room_num.getText().toString().trim().length() > 0){
                    ll_num_line.setBackgroundResource(R.color.color_FF1093ED);
                    iv_del_room_num.setVisibility(View.VISIBLE);
                }else{
                    ll_num_line.setBackgroundResource(R.color.color_FFF1F1F1);
                }
                ll_name_line.setBackgroundResource(R.color.color_FFF1F1F1);
            }
            if (view.getId() == R.id.et_enter_nickname && hasFocus){
                iv_del_room_num.setVisibility(View.GONE);
                if (et_enter_nickname.getText().toString().trim().length() > 0){
                    iv_del_nick_name.setVisibility(View.VISIBLE);
                    ll_name_line.setBackgroundResource(R.color.color_FF1093ED);
                }else{
                    ll_name_line.setBackgroundResource(R.color.color_FFF1F1F1);
                }
                ll_num_line.setBackgroundResource(R.color.color_FFF1F1F1);
            }
        }
    }

    /**
     * Builds the join parameters from the login bean, letting non-empty classroom URL query values
     * take priority.
     */
    public void enterRoom(AccountLoginBean loginBean){

        // Example: a URL with "?k=abc&r=42" and no "t" gives safeKey "abc", room number "42", and
        // a time stamp taken from the bean and stored in GlobalParams.
        Uri uri = Uri.parse(loginBean.getClassRoomUrl());
        String roomType = uri.getQueryParameter("i");
        String roomSafeKey = uri.getQueryParameter("k");
        String timeStamp = uri.getQueryParameter("t");
        String urlRoomNum = uri.getQueryParameter("r");
        String safeKey = loginBean.getSafeKey();
        String joinRoomNum = roomNum;
        if (!TextUtils.isEmpty(roomSafeKey)){
            safeKey = roomSafeKey;
        }
        // only a time stamp taken from the bean is remembered globally
        if(TextUtils.isEmpty(timeStamp)){
            timeStamp = String.valueOf(loginBean.getTimeStamp());
            GlobalParams.getInstance().setTimeStamp(timeStamp);
        }
        if (!TextUtils.isEmpty(urlRoomNum)){
            joinRoomNum = urlRoomNum;
        }

        // This activity is not finished, so pressing back on the join screen returns here and
        // onResume then clears the stored time stamp.
        startActivity(JoinEducationActivity.createIntent(
                mContext,
                loginBean.getUID(),
                safeKey,
                timeStamp,
                loginBean.getExpires_in(),
                joinRoomNum));
    }

}
