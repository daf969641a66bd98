/*
 * Exercises ModifyPasswordActivity against the StandInServer, reaching it from the Mine page
 * through MineFragmentTest's signIn, openHome and mine. fill builds the activity and types the
 * old, new and repeated passwords. toastAfter clears earlier toasts, runs an action and waits for
 * the next toast. login drives LoginActivity as account "student". The tests check that after a
 * change only the new password logs in, that a wrong old password leaves the stored one alone, and
 * that length and matching rules are enforced before any request.
 */
package com.ralneren.education.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.ralneren.basic.education.R;
import com.ralneren.education.ui.home.HomeActivity;
import com.ralneren.education.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

import static com.ralneren.education.ui.home.MineFragmentTest.mine;
import static com.ralneren.education.ui.home.MineFragmentTest.openHome;
import static com.ralneren.education.ui.home.MineFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private static ModifyPasswordActivity fill(Intent intent, String oldPass, String newPass, String finalPass) {
        // The activity is fully set up before typing, so the text goes into its live fields.
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_old_password)).setText(oldPass);
        ((EditText) activity.findViewById(R.id.et_new_password)).setText(newPass);
        ((EditText) activity.findViewById(R.id.et_final_password)).setText(finalPass);
        return activity;
    }

    /**
     * The reset comes first so that a toast from an earlier step cannot satisfy the wait; returns
     * the first non-null latest toast after the action.
     */
    private static String toastAfter(Runnable click) {
        ShadowToast.reset();
        click.run();
        StandInRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the shadow so the caller can wait until the asynchronous login starts HomeActivity.
     */
    private static ShadowActivity login(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText("student");
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return shadowOf(activity);
    }

    @Test
    public void afterAChangeOnlyTheNewPasswordLogsIn() {
        signIn(standIn.server, "10001", 0);
        HomeActivity home = openHome("小明").get();
        mine(home).getView().findViewById(R.id.tv_mine_password).performClick();
        // The Mine page's password row starts an intent; fill builds the activity from that
        // intent.
        ModifyPasswordActivity activity = fill(shadowOf(home).getNextStartedActivity(), "123456", "abcdef", "abcdef");
        assertEquals("密码修改成功", toastAfter(() -> activity.findViewById(R.id.bt_modify_password).performClick()));

        // The old password 123456 must now be refused with the server's wrong-credentials toast.
        assertEquals("账号或密码错误", toastAfter(() -> login("123456")));
        ShadowActivity shadow = login("abcdef");
        // Login answers asynchronously, so the test peeks without consuming until an activity is
        // started, then checks it is HomeActivity.
        StandInRule.waitUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordShowsTheServersError() {
        signIn(standIn.server, "10001", 0);
        ModifyPasswordActivity activity = fill(new Intent(), "000000", "abcdef", "abcdef");
        assertEquals("原密码错误", toastAfter(() -> activity.findViewById(R.id.bt_modify_password).performClick()));
        // After the server's error the activity stays open, and the account's stored password on
        // the server is still 123456.
        assertFalse(activity.isFinishing());
        assertEquals("123456", standIn.server.accountByUid("10001").get("password").getAsString());
    }

    @Test
    public void eachFieldTakesSixToTwentyAndTheNewOnesMustMatch() {
        // twenty has exactly 20 characters and is accepted. "12345" has 5 and twenty + "x" has 21,
        // so both leave the button not clickable.
        String twenty = "abcdefghij0123456789";
        assertTrue(fill(new Intent(), "123456", twenty, twenty).findViewById(R.id.bt_modify_password).isClickable());
        assertFalse(fill(new Intent(), "12345", "abcdef", "abcdef").findViewById(R.id.bt_modify_password).isClickable());
        assertFalse(fill(new Intent(), "123456", twenty + "x", twenty + "x").findViewById(R.id.bt_modify_password).isClickable());

        // Lengths are valid but the two new passwords differ in their last character. The mismatch
        // is caught locally, so the server counts zero requests.
        ModifyPasswordActivity activity = fill(new Intent(), "123456", "abcdef", "abcdeg");
        activity.findViewById(R.id.bt_modify_password).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(0, standIn.server.requestCount());
    }
}
