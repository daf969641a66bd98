package com.ralneren.education.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.ralneren.education.bean.PermissionBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：缺少的权限一次申请，被拒绝后提示并可去应用设置里打开
 */
public class PermissionVideoUtils {
    public static final int REQUEST_PERMISSION_CODE = 1001;
    public static final int REQUEST_SETTING_CODE = 1002;

    private static PermissionUtilsInter sPermissionInter;

    public interface PermissionUtilsInter {
        List<PermissionBeans> getApplyPermissions();

        AlertDialog.Builder getTipAlertDialog();

        AlertDialog.Builder getTipAppSettingAlertDialog();

        Dialog getTipDialog();

        Dialog getTipAppSettingDialog();
    }

    /**
     * @return 全部权限都已授予时返回 true，否则发起申请并返回 false
     */
    public static boolean checkPermission(Activity activity, PermissionUtilsInter inter) {
        sPermissionInter = inter;
        List<String> denied = getDeniedPermissions(activity, inter.getApplyPermissions());
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_PERMISSION_CODE);
        return false;
    }

    /**
     * @return 申请的权限全部授予时返回 true
     */
    public static boolean onRequestPermissionsResults(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_CODE || sPermissionInter == null) {
            return false;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showTip(activity, permissions[i]);
                return false;
            }
        }
        return true;
    }

    /**
     * 从应用设置返回
     *
     * @return 权限已全部授予时返回 true
     */
    public static boolean onActivityResults(Activity activity, int requestCode) {
        return requestCode == REQUEST_SETTING_CODE && sPermissionInter != null
                && getDeniedPermissions(activity, sPermissionInter.getApplyPermissions()).isEmpty();
    }

    private static List<String> getDeniedPermissions(Activity activity, List<PermissionBeans> permissions) {
        List<String> denied = new ArrayList<>();
        for (PermissionBeans bean : permissions) {
            if (ContextCompat.checkSelfPermission(activity, bean.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(bean.getPermission());
            }
        }
        return denied;
    }

    private static void showTip(Activity activity, String permission) {
        String tip = permission;
        for (PermissionBeans bean : sPermissionInter.getApplyPermissions()) {
            if (bean.getPermission().equals(permission)) {
                tip = bean.getTipText();
            }
        }
        Dialog dialog = sPermissionInter.getTipAppSettingDialog();
        AlertDialog.Builder builder = sPermissionInter.getTipAppSettingAlertDialog();
        if (dialog != null) {
            dialog.show();
        } else if (builder != null) {
            builder.show();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
        } else {
            // 已被永久拒绝，去应用设置里打开
            Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, REQUEST_SETTING_CODE);
        }
    }
}
