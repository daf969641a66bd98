/*
 * Login screen: once the trimmed account and the password are both non-empty, it shows a loading
 * dialog and calls LoginPresenter.login. On success the session fields from the reply are copied
 * into GlobalParams and HomeActivity replaces this screen. On failure the server's error text is
 * shown. A second link opens AdvisoryActivity without logging in.
 */
package com.ralneren.education.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.ralneren.basic.education.R;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.AccountLoginBean;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.interface_ui.LoginUI;
import com.ralneren.education.presenter.LoginPresenter;
import com.ralneren.education.ui.home.HomeActivity;
import com.ixdetia.educationroom.base.BaseActivityAar;

/**
 * 账号登录：成功后保存会话并进入首页
 */
public class LoginActivity extends BaseActivityAar implements LoginUI {

    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;
    private LoginPresenter loginPresenter;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    protected void findView() {
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
    }

    @Override
    protected void initView() {
        loginPresenter = new LoginPresenter(this);
        btnLogin.setOnClickListener(v -> {
            // The account is trimmed, but the password is sent as typed, so any spaces in it
            // count.
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString();
            if (TextUtils.isEmpty(account)) {
                toastShort(R.string.login_account_empty);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                toastShort(R.string.login_password_empty);
                return;
            }
            showLoadingDialog();
            loginPresenter.login(account, password);
        });
        //咨询码进入教室
        findViewById(R.id.tv_advisory).setOnClickListener(v -> startActivity(new Intent(this, AdvisoryActivity.class)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's requests when the screen is destroyed.
        loginPresenter.unsubscribeTasks();
    }

    @Override
    public void loginSuccess(AccountLoginBean accountLoginBean) {
        GlobalParams globalParams = GlobalParams.getInstance();
        globalParams.setUID(accountLoginBean.getUID());
        globalParams.setSafeKey(accountLoginBean.getSafeKey());
        // The timestamp is stored as text, whatever numeric type the reply uses.
        globalParams.setTimeStamp(String.valueOf(accountLoginBean.getTimeStamp()));
        globalParams.setExpires_in(accountLoginBean.getExpires_in());
        // userInfo may be absent; in that case the stored nickname is left unchanged.
        if (accountLoginBean.getUserInfo() != null) {
            globalParams.setNickName(accountLoginBean.getUserInfo().getNickName());
        }
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes login from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }

    @Override
    public void loginFailed(BaseResponse.ErrorInfoBean info) {
        showDataException(info.getError());
    }
}
