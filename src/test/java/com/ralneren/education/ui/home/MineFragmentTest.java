/*
 * Robolectric tests for MineFragment, the account tab of HomeActivity, plus static helpers that
 * SessionRefreshTest and ModifyNickNameActivityTest reuse. signIn opens a session on the server,
 * backdates its timestamp by a given age, and copies UID, safeKey, timestamp and lifetime into the
 * GlobalParams singleton. openHome builds HomeActivity and polls until the tab shows the expected
 * nickname, using mine to find the fragment. The tests replace the avatar with a picked picture,
 * follow the About page to its web link, and log out.
 */
package com.ralneren.education.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralneren.basic.education.R;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.activity.AboutActivity;
import com.ralneren.education.ui.login.HomeWebActivity;
import com.ralneren.education.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.StandInRule;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * A session of the given age (seconds) on the stand-in, kept as LoginActivity keeps one.
     */
    public static void signIn(StandInServer server, String uid, long age) {
        JsonObject account = server.accountByUid(uid);
        server.newSession(account);
        // The timestamp is the server's current time minus age. Age 0 is a session that starts
        // now; age 7210 puts the start ten seconds beyond a 7200-second lifetime.
        long timeStamp = server.now() - age;
        account.addProperty("timeStamp", timeStamp);
        // GlobalParams gets the same UID, safeKey, timestamp and expiresIn as the account, so the
        // app's next requests carry this session.
        GlobalParams params = GlobalParams.getInstance();
        params.setUID(uid);
        params.setSafeKey(account.get("safeKey").getAsString());
        params.setTimeStamp(String.valueOf(timeStamp));
        params.setExpires_in(account.get("expiresIn").getAsLong());
    }

    /**
     * This returns the first MineFragment attached to the activity, or null while none is
     * attached; openHome polls on that null.
     */
    public static MineFragment mine(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return (MineFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Opens the home screen and waits until the account tab shows the nickname.
     */
    public static ActivityController<HomeActivity> openHome(String nickName) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The chained null checks let the poll run before the fragment or its view exists. The
        // poll ends only when the nickname TextView holds the given text.
        StandInRule.waitUntil(() -> mine(controller.get()) != null && mine(controller.get()).getView() != null
                && nickName.equals(((TextView) mine(controller.get()).getView().findViewById(R.id.tv_mine_nickname)).getText().toString()));
        return controller;
    }

    /**
     * This reads pixel (1,1) of the avatar. Any drawable that is not a BitmapDrawable counts as 0,
     * which never equals Color.RED, so a poll on it keeps waiting.
     */
    private static int avatarColor(HomeActivity home) {
        Drawable drawable = ((ImageView) mine(home).getView().findViewById(R.id.iv_mine_avatar)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) : 0;
    }

    /**
     * Native graphics mode makes Bitmap compress and getPixel work on real pixels, which the
     * red-colour checks rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureIsUploadedAndShownAsTheAvatar() {
        signIn(standIn.server, "10001", 0);
        HomeActivity home = openHome("小明").get();
        // Tapping the avatar starts a picker for a result. The test plays the picker's part by
        // answering that same request below.
        mine(home).getView().findViewById(R.id.iv_mine_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // An 8x8 image filled red is encoded as PNG. Its bytes are registered under the content
        // URI, so the app reads them when it opens the picked picture.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(home.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // RESULT_OK is delivered with the URI as data, against the intent the app itself started,
        // so the activity can match the result to its request.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        StandInRule.waitUntil(() -> avatarColor(home) == Color.RED);
        // GetUserInfo now names the uploaded picture: a new home screen shows it too
        String avatar = standIn.server.accountByUid("10001").get("avatar").getAsString();
        // The stored avatar is passed as the assertion message, so a failure shows what the server
        // kept.
        assertTrue(avatar, avatar.startsWith(standIn.server.url() + "/uploads/"));
        HomeActivity again = openHome("小明").get();
        StandInRule.waitUntil(() -> avatarColor(again) == Color.RED);
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheHomePage() {
        signIn(standIn.server, "10001", 0);
        HomeActivity home = openHome("小明").get();
        mine(home).getView().findViewById(R.id.tv_mine_about).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is used to build AboutActivity, so the About screen is checked with
        // the extras it would really receive.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("V4.1.5", ((TextView) about.findViewById(R.id.tv_version_code)).getText().toString());
        about.findViewById(R.id.tv_net_address).performClick();
        intent = shadowOf(about).getNextStartedActivity();
        HomeWebActivity web = Robolectric.buildActivity(HomeWebActivity.class, intent).setup().get();
        // The web view's last loaded URL must equal the server_url string resource.
        assertEquals(about.getString(R.string.server_url), shadowOf((android.webkit.WebView) web.findViewById(R.id.web_home)).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        signIn(standIn.server, "10001", 0);
        HomeActivity home = openHome("小明").get();
        mine(home).getView().findViewById(R.id.tv_mine_logout).performClick();
        // Logout must start LoginActivity, finish the home screen and empty the stored timestamp,
        // all before this method returns.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("", GlobalParams.getInstance().getTimeStamp());
    }
}
