/*
 * Robolectric tests of ModifyNickNameActivity. They reuse signIn, openHome and mine from
 * MineFragmentTest to reach the screen from the account tab. The save helper builds the activity
 * from an intent, types a nickname and clicks save. One test saves a new name and checks
 * GlobalParams and the tab after a resume; the other saves an empty name and checks that nothing
 * changes on the device or the server.
 */
package com.ralneren.education.ui.login;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

import static com.ralneren.education.ui.home.MineFragmentTest.mine;
import static com.ralneren.education.ui.home.MineFragmentTest.openHome;
import static com.ralneren.education.ui.home.MineFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Each call builds a fresh activity, so the same intent can be reused for a second instance.
     */
    private ModifyNickNameActivity save(Intent intent, String nickName) {
        ModifyNickNameActivity activity = Robolectric.buildActivity(ModifyNickNameActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_nickname)).setText(nickName);
        activity.findViewById(R.id.btn_save).performClick();
        return activity;
    }

    @Test
    public void newNicknameIsKeptAndShownOnTheTab() {
        signIn(standIn.server, "10001", 0);
        ActivityController<HomeActivity> home = openHome("小明");
        // Tapping the nickname starts ModifyNickNameActivity, and its intent is kept to build both
        // instances below.
        mine(home.get()).getView().findViewById(R.id.tv_mine_nickname).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // This first instance only checks that the edit field is prefilled with the current name
        // from the intent.
        ModifyNickNameActivity activity = Robolectric.buildActivity(ModifyNickNameActivity.class, intent).setup().get();
        assertEquals("小明", ((EditText) activity.findViewById(R.id.et_nickname)).getText().toString());

        ModifyNickNameActivity saving = save(intent, "小红");
        // Finishing is the sign that the server accepted the save.
        StandInRule.waitUntil(saving::isFinishing);
        assertEquals("小红", GlobalParams.getInstance().getNickName());
        // back on the tab, GetUserInfo answers the kept name
        home.pause().resume();
        StandInRule.waitUntil(() -> "小红".equals(((android.widget.TextView) mine(home.get()).getView()
                .findViewById(R.id.tv_mine_nickname)).getText().toString()));
    }

    @Test
    public void emptyNicknameIsRefusedAndTheScreenStays() {
        signIn(standIn.server, "10001", 0);
        // The nickname is set directly because no home screen is opened in this test to load it.
        GlobalParams.getInstance().setNickName("小明");
        // The intent carries only the nickName extra the screen reads for its prefill.
        ModifyNickNameActivity activity = save(new Intent().putExtra("nickName", "小明"), "");
        StandInRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("小明", GlobalParams.getInstance().getNickName());
        // The server's account still has the old name, so the empty save never reached it.
        assertEquals("小明", standIn.server.accountByUid("10001").get("nickName").getAsString());
    }
}
