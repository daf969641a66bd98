/*
 * Robolectric tests of SplashActivity's version check against standIn.server. The server's version
 * entry is edited per test. At the app's own 4.1.5 the splash goes straight to LoginActivity after
 * storing the server location. At 4.1.6 an update is offered in a popup window, which either
 * downloads and installs the APK or, when declined, fetches the server location and continues to
 * login. With mustLevelUp "1" the download starts without asking. latestPopup reads the newest
 * popup from the application shadow.
 */
package com.ralneren.education.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdetia.educationroom.constant.Constant;
import com.ralneren.basic.education.R;
import com.ralneren.education.global.GlobalParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import standin.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void newestVersionGoesOnToLoginWithTheServerLocation() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The version label must show 4.1.5, the value every test compares the server's versionNo
        // against.
        assertEquals("版本号 4.1.5", ((TextView) splash.findViewById(R.id.app_version_num)).getText().toString());
        ShadowActivity shadow = shadowOf(splash);
        StandInRule.waitUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // GlobalParams must hold the server's URL as its location by the time login opens.
        assertEquals(standIn.server.url(), GlobalParams.getInstance().getiPLocationUrl());
    }

    @Test
    public void optionalUpdateIsOfferedThenDownloadedAndInstalled() {
        // Raising the server's versionNo to 4.1.6, above the installed 4.1.5, makes the splash
        // offer an update.
        standIn.server.state.getAsJsonObject("version").addProperty("versionNo", "4.1.6");
        // The storage permission is granted up front, so the download does not wait on a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandInRule.waitUntil(() -> latestPopup() != null);
        // DownloadPopWindow: confirm starts the download
        latestPopup().getContentView().findViewById(R.id.confirm).performClick();
        // This is where the download is expected to land under external storage.
        File apk = new File(Environment.getExternalStorageDirectory(), "3tclass/update/education.apk");
        ShadowActivity shadow = shadowOf(splash);
        // The install step is started for a result, so the test polls the for-result queue.
        StandInRule.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent install = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.getAction());
        assertTrue(apk.isFile());
        // The downloaded file must be exactly as long as the file the server serves from
        // stubs/server/files.
        assertEquals(new File("stubs/server/files/education.apk").length(), apk.length());
    }

    @Test
    public void decliningTheUpdateAsksTheServerLocationBeforeLogin() {
        standIn.server.state.getAsJsonObject("version").addProperty("versionNo", "4.1.6");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Constant.iPLocationUrl is emptied first, so the final assertion proves it was fetched
        // after the decline.
        Constant.iPLocationUrl = "";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandInRule.waitUntil(() -> latestPopup() != null);
        // The cancel button's id is cancle; clicking it declines the optional update.
        latestPopup().getContentView().findViewById(R.id.cancle).performClick();
        ShadowActivity shadow = shadowOf(splash);
        StandInRule.waitUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(standIn.server.url(), Constant.iPLocationUrl);
    }

    @Test
    public void forcedUpdateDownloadsAtOnce() {
        standIn.server.state.getAsJsonObject("version").addProperty("versionNo", "4.1.6");
        // With mustLevelUp set to "1", no confirm click is made and the download still starts by
        // itself.
        standIn.server.state.getAsJsonObject("version").addProperty("mustLevelUp", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        StandInRule.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        // The popup shows the progress bar, which means it is in its downloading state rather than
        // asking.
        assertNotNull(latestPopup().getContentView().findViewById(R.id.pb_progress_bar));
    }

    /**
     * This returns the newest popup window shown anywhere in the application, or null before one
     * appears.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
