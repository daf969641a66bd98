/*
 * Builds the list of runtime permissions a screen needs, each paired with a localized explanation
 * string, and passes it to PermissionVideoUtils.checkPermission, returning that call's result. The
 * key Constant.APP_WRITE_EXTERNAL_STORAGE requests storage only. Any other key requests storage,
 * camera, audio recording and phone state. An instance needs an Activity, from create() or the
 * one-argument constructor, because permissionInit reads string resources through mContext.
 */
package com.ralneren.education.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.ralneren.basic.education.R;
import com.ralneren.education.bean.PermissionBeans;
import com.ixdetia.educationroom.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class EnterViewUtil {

    private Activity mContext;

    /**
     * Leaves mContext null, so calling permissionInit on an instance made this way fails when it
     * reads resources.
     */
    public EnterViewUtil() {
    }

    public EnterViewUtil(Activity context) {
        this.mContext = context;
    }

    public static EnterViewUtil create(Activity activity) {
        return new EnterViewUtil(activity);
    }

    /**
     * 权限申请
     */
    public boolean permissionInit(String activityOrAudioView) {
        // The list is a final local so the anonymous callback below can return it.
        // activityOrAudioView must not be null, because equals is called on it.
        final List<PermissionBeans> permissionList = new ArrayList<>();

        if (activityOrAudioView.equals(Constant.APP_WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(new PermissionBeans(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getResources().getString(R.string.permission_write_external_storage)));
        } else {
            permissionList.add(new PermissionBeans(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getResources().getString(R.string.permission_write_external_storage)));
            permissionList.add(new PermissionBeans(android.Manifest.permission.CAMERA, mContext.getResources().getString(R.string.permission_camera)));
            permissionList.add(new PermissionBeans(android.Manifest.permission.RECORD_AUDIO, mContext.getResources().getString(R.string.permission_record_audio)));
            permissionList.add(new PermissionBeans(android.Manifest.permission.READ_PHONE_STATE, mContext.getResources().getString(R.string.permission_read_phone_state)));
        }
        // The callback supplies only the permission list; all four of its dialog hooks return
        // null.
        return PermissionVideoUtils.checkPermission(mContext, new PermissionVideoUtils.PermissionUtilsInter() {
            @Override
            public List<PermissionBeans> getApplyPermissions() {
                return permissionList;
            }

            @Override
            public AlertDialog.Builder getTipAlertDialog() {
                return null;
            }

            @Override
            public AlertDialog.Builder getTipAppSettingAlertDialog() {
                return null;
            }

            @Override
            public Dialog getTipDialog() {
                return null;
            }

            @Override
            public Dialog getTipAppSettingDialog() {
                return null;
            }
        });
    }

}
