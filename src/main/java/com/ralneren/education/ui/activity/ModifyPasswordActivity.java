/*
 * Lets the user change their password with three fields: the old password, the new one and a
 * confirmation. Every text change runs checkInput, which makes the submit button clickable and
 * blue only while all three lengths pass the MIN_LENGTH to MAX_LENGTH check. A click then compares
 * the confirmation with the new password before submit sends the old and new values through
 * ModifyPasswordPresenter. The presenter reports back through onModifySuccess or onModifyFailed.
 * Three inner focus listeners switch each field between a highlighted style and a grey style.
 */
package com.ralneren.education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ralneren.education.interface_ui.ModifyPasswordUI;
import com.ralneren.education.presenter.ModifyPasswordPresenter;
import com.ralneren.education.util.StatusBarCompat;
import com.ralneren.education.util.TextCheckUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class ModifyPasswordActivity extends BaseActivityAar implements View.OnClickListener, ModifyPasswordUI, TextWatcher {

    public NBSTraceUnit _nbs_trace;
    private ImageView ivPasswordBack;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etFinalPassword;
    private Button btModifyPassword;
    private ModifyPasswordPresenter presenter;

    /**
     * Length bounds passed to TextCheckUtils.checkTextLength for each of the three fields.
     */
    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 20;
    private static final String TAG_CLASS = ModifyPasswordActivity.class.getSimpleName();

    /**
     * Each field gets its own listener instance, because each listener restyles one fixed field
     * rather than the view it receives.
     */
    private OldOnFocusChangeListener oldOnFocusChangeListener = new OldOnFocusChangeListener();
    private NewOnFocusChangeListener newOnFocusChangeListener = new NewOnFocusChangeListener();
    private FinalOnFocusChangeListener finalOnFocusChangeListener = new FinalOnFocusChangeListener();
    /**
     * Holds the delayed-finish timer started on success, so onDestroy can cancel it.
     */
    private Subscription mFinishSubscribe;
    /**
     * Tracks whether the old-password field has gained focus before. Its first focus gets the grey
     * style with the cursor hidden; later focuses get the highlighted style.
     */
    private boolean isfirstjoin = false;

    @Override
    protected void findView() {
        ivPasswordBack = (ImageView) findViewById(R.id.iv_password_back);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etFinalPassword = (EditText) findViewById(R.id.et_final_password);
        btModifyPassword = (Button) findViewById(R.id.bt_modify_password);
        StatusBarCompat.compat(this, getResources().getColor(R.color.color_FF1093ED));
    }

    @Override
    protected void initView() {

        btModifyPassword.setOnClickListener(this);
        // The activity itself is the TextWatcher for all three fields, so an edit in any of them
        // re-runs checkInput.
        etOldPassword.addTextChangedListener(this);
        etNewPassword.addTextChangedListener(this);
        etFinalPassword.addTextChangedListener(this);
        // Must come after setOnClickListener above, because setting a click listener makes a view
        // clickable again. This keeps the button disabled until checkInput enables it.
        btModifyPassword.setClickable(false);
        // A tap on the old-password field restores the highlighted style and the cursor. This is
        // the only way to get them back after the first focus hid them.
        etOldPassword.setOnClickListener(this);
        ivPasswordBack.setOnClickListener(this);
        etOldPassword.setOnFocusChangeListener(oldOnFocusChangeListener);
        etNewPassword.setOnFocusChangeListener(newOnFocusChangeListener);
        etFinalPassword.setOnFocusChangeListener(finalOnFocusChangeListener);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_modify_password;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_password_back:
                finish();
                break;
            // Tapping the field restyles it directly, independent of the focus listener.
            case R.id.et_old_password:
                Log.i(TAG_CLASS, " old  click : ");
                etOldPassword.setBackground(getResources().getDrawable(R.drawable.shape_range_stroke_background));
                etOldPassword.setTextColor(getResources().getColor(R.color.color_FF1093ED));
                etOldPassword.setCursorVisible(true);
                break;
            case R.id.bt_modify_password:
                // Only equal new and confirmation texts lead to a request. For example, "abc123"
                // and "abc124" show the mismatch toast, and no request or loading dialog follows.
                if (etFinalPassword.getText().toString().equals(etNewPassword.getText().toString())){
                    showLoadingDialog();
                    submit();

                }else{
                    toastShort(getString(R.string.old_difference_of_new));
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        checkInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Recomputes the button state from the current text of all three fields, whichever field
     * changed.
     */
    private void checkInput() {
        String oldPassword = etOldPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String finalPassword = etFinalPassword.getText().toString();

        boolean oldPasswordLegal = TextCheckUtils.checkTextLength(oldPassword, MIN_LENGTH, MAX_LENGTH);
        boolean newPasswordLegal = TextCheckUtils.checkTextLength(newPassword, MIN_LENGTH, MAX_LENGTH);
        boolean finalPasswordLegal = TextCheckUtils.checkTextLength(finalPassword, MIN_LENGTH, MAX_LENGTH);

        // All three must pass. A 5-character old password keeps the button disabled even if the
        // other two are valid.
        if (oldPasswordLegal && newPasswordLegal && finalPasswordLegal) {
            btModifyPassword.setClickable(true);
            // This drawable comes from the com.ixdetia.educationroom R class, not the app's own
            // R.
            btModifyPassword.setBackground(getResources().getDrawable(com.ixdetia.educationroom.R.drawable.shape_button_blue));
        } else {
            // Clears clickability and switches to the inactive background together, so the look
            // always matches the state.
            btModifyPassword.setClickable(false);
            btModifyPassword.setBackground(getResources().getDrawable(R.drawable.shape_login_countdown_bg));

        }

    }

    /**
     * Adds the old password under "oldPass" and the new one under "password" to the map from
     * GlobalParams. The confirmation field is not sent, since onClick has already checked that it
     * matches.
     */
    private void submit() {
        HashMap<String, String> parameter = GlobalParams.getInstance().getGlobalParams();
        parameter.put("oldPass", etOldPassword.getText().toString());
        parameter.put("password", etNewPassword.getText().toString());
        // The presenter is created on the first submit and reused for any retry.
        if (presenter == null) {
            presenter = new ModifyPasswordPresenter(this);
        }
        presenter.modifyPassword(parameter);

    }

    @Override
    public void onModifySuccess() {
        showLoadingComplete();
        toastShort(getString(R.string.modify_password_successful));
        // Waits 3 seconds so the success toast can be seen, then closes the screen.
        mFinishSubscribe = Observable.timer(3, TimeUnit.SECONDS).subscribe(timer -> finish());
    }

    @Override
    public void onModifyFailed(BaseResponse.ErrorInfoBean errorInfo) {
        // Shows the server's error text and dismisses the loading dialog. The fields keep their
        // contents, so the user can edit them and try again.
        toastShort(errorInfo.getError());
        showLoadingComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending delayed finish if the screen is destroyed before the 3 seconds have
        // passed. The field is null when no success has happened yet.
        if (mFinishSubscribe != null) {
            mFinishSubscribe.unsubscribe();
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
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
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
     * Restyles the old-password field on focus changes. isfirstjoin separates the first focus from
     * later ones.
     */
    private class OldOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Log.i(TAG_CLASS, "  old hasfocus  : " + hasFocus);
                // First focus: the field looks inactive and hides its cursor, then the flag is set
                // so later focuses highlight it.
                if (!isfirstjoin) {
                    etOldPassword.setBackground(getResources().getDrawable(R.drawable.shape_range_stroke_grey));
                    etOldPassword.setTextColor(getResources().getColor(com.ixdetia.educationroom.R.color.color_FF333333));
                    etOldPassword.setCursorVisible(false);
                    isfirstjoin = true;
                } else {
                    etOldPassword.setBackground(getResources().getDrawable(R.drawable.shape_range_stroke_background));
                    etOldPassword.setTextColor(getResources().getColor(R.color.color_FF1093ED));
                    etOldPassword.setCursorVisible(true);
                }
            } else {
                // Losing focus always greys the field but leaves the cursor as it is.
                Log.i(TAG_CLASS, "  old hasfocus  : " + hasFocus);
                etOldPassword.setBackground(getResources().getDrawable(R.drawable.shape_range_stroke_grey));
                etOldPassword.setTextColor(getResources().getColor(com.ixdetia.educationroom.R.color.color_FF333333));
            }

        }
    }

    /**
     * Highlights the new-password field while it has focus and greys it otherwise. The cursor is
     * left unchanged.
     */
    private class NewOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                etNewPassword.setBackground(getResources().getDrawable(R.drawable.shape_range_stroke_background));
                etNewPassword.setTextColor(getResources().getColor(R.color.color_FF1093ED));
            } else {
                etNewPassword.setBackground(getResources().getDrawable(R.drawable.shape_range_stroke_grey));
                etNewPassword.setTextColor(getResources().getColor(com.ixdetia.educationroom.R.color.color_FF333333));
            }
        }
    }

    /**
     * Does the same for the confirmation field.
     */
    private class FinalOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                etFinalPassword.setBackground(getResources().getDrawable(R.drawable.shape_range_stroke_background));
                etFinalPassword.setTextColor(getResources().getColor(R.color.color_FF1093ED));
            } else {
                etFinalPassword.setBackground(getResources().getDrawable(R.drawable.shape_range_stroke_grey));
                etFinalPassword.setTextColor(getResources().getColor(com.ixdetia.educationroom.R.color.color_FF333333));
            }
        }
    }
}
