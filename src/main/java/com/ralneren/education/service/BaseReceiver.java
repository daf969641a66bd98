/*
 * Shows a long toast with the action and the "msg" string extra of each broadcast it receives,
 * keeping no state.
 */
package com.ralneren.education.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/*
 * @des: 广播接收器： 广播接收to 服务，to activity.  继承BroadcastRecevier()
 */
public class BaseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "接收到的Intent的Action为：" + intent.getAction() + "\n "
                + "消息内容是：" + intent.getStringExtra("msg"), Toast.LENGTH_LONG).show();
    }
}
