/*
 * Profile tab: each resume fetches the user's info through GetUserInfoPresenter and shows the
 * nickname and avatar. Tapping the avatar opens a content picker. The picked image is read whole
 * into memory, Base64-encoded and sent as an avatar upload, and a successful upload shows the
 * returned url. Other rows open the nickname, completed course, password and about screens, and
 * logout clears the session and swaps the host activity for LoginActivity.
 */
package com.ralneren.education.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdetia.educationroom.bean.UploadImageBean;
import com.ralneren.basic.education.R;
import com.ralneren.education.base.BaseFragment;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.UserInfo;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.interface_ui.UploadImginterface;
import com.ralneren.education.interface_ui.UserInfoUI;
import com.ralneren.education.presenter.GetUserInfoPresenter;
import com.ralneren.education.presenter.UploadImgPresenter;
import com.ralneren.education.ui.activity.AboutActivity;
import com.ralneren.education.ui.activity.CompletedCourseActivity;
import com.ralneren.education.ui.activity.ModifyPasswordActivity;
import com.ralneren.education.ui.login.LoginActivity;
import com.ralneren.education.ui.login.ModifyNickNameActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 我的：昵称、头像、已完成课程、修改密码、关于我们和退出登录
 */
public class MineFragment extends BaseFragment implements UserInfoUI, UploadImginterface {

    /**
     * Request code that ties the picker result back to onActivityResult; results with any other
     * code are ignored there.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private ImageView ivAvatar;
    private TextView tvNickname;
    private GetUserInfoPresenter userInfoPresenter;
    private UploadImgPresenter uploadImgPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View rootView) {
        ivAvatar = (ImageView) rootView.findViewById(R.id.iv_mine_avatar);
        tvNickname = (TextView) rootView.findViewById(R.id.tv_mine_nickname);
        userInfoPresenter = new GetUserInfoPresenter(this);
        uploadImgPresenter = new UploadImgPresenter(this);
        // 点头像选一张图片上传
        ivAvatar.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE));
        // Passes the nickname currently shown so the edit screen can start from it.
        tvNickname.setOnClickListener(v -> ModifyNickNameActivity.actionStart(mActivity, tvNickname.getText().toString()));
        rootView.findViewById(R.id.tv_mine_completed_course).setOnClickListener(v -> CompletedCourseActivity.actionStart(mActivity));
        rootView.findViewById(R.id.tv_mine_password).setOnClickListener(v -> ModifyPasswordActivity.actionStart(mActivity));
        rootView.findViewById(R.id.tv_mine_about).setOnClickListener(v -> AboutActivity.actionStart(mActivity));
        rootView.findViewById(R.id.tv_mine_logout).setOnClickListener(v -> logout());
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到本页都重新取资料，改过的昵称马上能看到
        userInfoPresenter.getUserInfo(GlobalParams.getInstance().getGlobalParams());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userInfoPresenter.unsubscribeTasks();
        uploadImgPresenter.unsubscribeTasks();
    }

    private void logout() {
        // The session is cleared before leaving. Finishing the host activity means Back from the
        // login screen does not return here.
        GlobalParams.getInstance().cleanGloblParams();
        startActivity(new Intent(mActivity, LoginActivity.class));
        mActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the stream even when reading fails. The image is copied in
        // 8192-byte chunks until read returns -1, so the whole file is in memory before encoding.
        // For example, a 3 MB image becomes about 4 MB of Base64 text.
        try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Adds the upload type and the image to the shared session parameters.
            HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
            params.put("type", "avatar");
            // NO_WRAP leaves out line breaks, so the value is one unbroken Base64 string.
            params.put("imgBase64", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            uploadImgPresenter.uploadFile(params);
        } catch (IOException e) {
            toastShort(R.string.mine_avatar_unreadable);
        }
    }

    private void showAvatar(String url) {
        // The same shape shows while loading and when loading fails, including for a null url.
        RequestOptions options = RequestOptions.placeholderOf(R.drawable.shape_mine_avatar).error(R.drawable.shape_mine_avatar);
        // with(this) ties the request to this fragment's lifecycle.
        Glide.with(this).load(url).apply(options).into(ivAvatar);
    }

    @Override
    public void getUserInfoSuccess(UserInfo userInfo) {
        tvNickname.setText(userInfo.getNickName());
        showAvatar(userInfo.getAvatar());
    }

    @Override
    public void getUserInfoFailed(BaseResponse.ErrorInfoBean info) {
        // Only the error text is shown; the nickname and avatar on screen stay as they were.
        toastShort(info.getError());
    }

    @Override
    public void imageUploadSuccess(BaseResponse<UploadImageBean> dataBean) {
        // Shows the image from the url the server returns, not from the local file.
        showAvatar(dataBean.getData().getUrl());
    }

    @Override
    public void imageUploadFail(BaseResponse.ErrorInfoBean errorInfo) {
        toastShort(errorInfo.getError());
    }
}
