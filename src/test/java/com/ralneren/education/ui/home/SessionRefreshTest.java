/*
 * Robolectric tests of the session check HomeActivity makes when it resumes. They use signIn and
 * openHome from MineFragmentTest to create a session of a chosen age against a 7200-second
 * lifetime. With 700 seconds left the session is renewed through /account/update-safe-key; with
 * 1300 left it is kept; ten seconds past its end the app goes to LoginActivity. The renewal test
 * also checks that failed renewals are retried on later resumes, and that the old key keeps
 * working until its own expiry.
 */
package com.ralneren.education.ui.home;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixdetia.educationroom.net.NetManager;
import com.ralneren.education.api.GetUserInfoApi;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;

import standin.StandInRule;
import standin.StandInServer;

import static com.ralneren.education.ui.home.MineFragmentTest.openHome;
import static com.ralneren.education.ui.home.MineFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GlobalParams.checkSafeKey, run each time the home screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRefreshTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void lessThanTwentyMinutesLeftGetsANewSession() {
        // An age of 7200-700 = 6500 leaves 700 seconds, under the twenty-minute (1200 s) mark, so
        // renewal is due.
        signIn(standIn.server, "10001", 7200 - 700);
        JsonObject account = standIn.server.accountByUid("10001");
        String oldKey = account.get("safeKey").getAsString();
        // The renewed session's expiresIn becomes 9000 instead of 7200, so params.getExpires_in()
        // == 9000 becomes true only once renewal has gone through.
        account.addProperty("expiresIn", 9000);
        // 刷新先是服务器出错、再被拒绝：每次回到首页都再试
        int[] tries = {0};
        // The endpoint returned here is registered again after two failed tries, so the third try
        // reaches it and succeeds.
        StandInServer.Endpoint refresh = standIn.server.on("/account/update-safe-key", request -> {
            if (++tries[0] == 1) {
                return new MockResponse().setResponseCode(500);
            }
            throw new StandInServer.Failure(StandInServer.FAILED, "请稍后再试");
        });
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Each poll pauses and resumes the activity to rerun the check. The non-null test is
        // always true and only puts the calls in order.
        StandInRule.waitUntil(() -> home.pause().resume() != null && tries[0] == 2);
        standIn.server.on("/account/update-safe-key", refresh);
        GlobalParams params = GlobalParams.getInstance();
        StandInRule.waitUntil(() -> home.pause().resume() != null && params.getExpires_in() == 9000);
        assertNotEquals(oldKey, params.getSafeKey());
        assertEquals(account.get("safeKey").getAsString(), params.getSafeKey());
        // GlobalParams must take both the new key and the new timestamp from the server's account.
        assertEquals(account.get("timeStamp").getAsString(), params.getTimeStamp());
        // 同时发出的请求还带着旧 key：到它自己的期限前仍然有效
        HashMap<String, String> old = new HashMap<>();
        old.put("UID", "10001");
        old.put("safeKey", oldKey);
        GetUserInfoApi api = NetManager.getInstance().create(GetUserInfoApi.class);
        // toBlocking().first() waits for the single response, so the errno is read synchronously.
        assertEquals(StandInServer.SUCCESS, api.getUserInfo(old).toBlocking().first().getError_info().getErrno());
        // The old session started 6500 seconds ago under a 9000-second lifetime, so 9000 - 6500 +
        // 10 = 2510 seconds moves the clock ten seconds past its end.
        standIn.server.passTime(9000 - 6500 + 10);
        assertEquals(StandInServer.EXPIRES, api.getUserInfo(old).toBlocking().first().getError_info().getErrno());
    }

    @Test
    public void aFreshSessionIsLeftAlone() {
        // An age of 7200-1300 = 5900 leaves 1300 seconds, above the twenty-minute mark, so neither
        // the key nor the screen should change.
        signIn(standIn.server, "10001", 7200 - 1300);
        String key = GlobalParams.getInstance().getSafeKey();
        openHome("小明");
        assertEquals(key, standIn.server.accountByUid("10001").get("safeKey").getAsString());
        assertEquals(key, GlobalParams.getInstance().getSafeKey());
        // No started intent on the application shadow means nothing sent the app to login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() {
        // An age of 7210 puts the session ten seconds past its 7200-second lifetime.
        signIn(standIn.server, "10001", 7200 + 10);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The login intent is read from the application's shadow, and it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
