/*
 * Robolectric tests of LoginActivity against standIn.server. The login helper builds the activity,
 * fills account and password, and clicks the login button. It returns at once, so tests then poll
 * for a started activity or a toast. The cases are: a successful login that fills GlobalParams and
 * opens HomeActivity, a refused password, leaving during the request, and an empty account stopped
 * before any request.
 */
package com.ralneren.education.ui.login;

import android.app.Dialog;
import android.widget.EditText;

import com.ralneren.basic.education.R;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * This returns right after the click, while any request may still be in flight.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void loginKeepsTheSessionAndOpensHome() {
        ShadowActivity shadow = shadowOf(login("student", "123456"));
        // peekNextStartedActivity leaves the intent in place, so the following line can still take
        // it with getNextStartedActivity.
        StandInRule.waitUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        GlobalParams params = GlobalParams.getInstance();
        assertEquals("10001", params.getUID());
        // The safeKey must match the server's current key for UID 10001, not a fixed value.
        assertEquals(standIn.server.accountByUid("10001").get("safeKey").getAsString(), params.getSafeKey());
        assertEquals("小明", params.getNickName());
        assertEquals(7200, params.getExpires_in());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        ShadowActivity shadow = shadowOf(login("student", "wrong"));
        // The toast text comes from the server's error answer, so the test waits for it to arrive.
        StandInRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // Null means no screen was started after the refusal.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void leavingWhileLoggingInClosesTheWaitDialog() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.et_account)).setText("student");
        ((EditText) controller.get().findViewById(R.id.et_password)).setText("123456");
        controller.get().findViewById(R.id.btn_login).performClick();
        // The wait dialog is shown on the click itself, before any response, so it can be read at
        // once.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Destroying the activity while the request is pending must dismiss the dialog, rather
        // than leave it showing for a destroyed activity.
        controller.pause().stop().destroy();
        assertFalse(wait.isShowing());
    }

    @Test
    public void emptyAccountIsRefusedWithoutACall() {
        login("", "123456");
        // This toast is read without waiting, so the empty-account check runs synchronously on the
        // click.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        // A zero request count shows the check happened locally and no login call reached the
        // server.
        assertEquals(0, standIn.server.requestCount());
    }
}
