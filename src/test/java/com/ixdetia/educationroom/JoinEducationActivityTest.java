package com.ixdetia.educationroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ixdetia.educationroom.bean.CourseInfo;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.live.LargeClassStateActivity;
import com.ixdetia.educationroom.room.live.StandardActivityTwo;
import com.ralneren.education.ui.home.HomeActivity;
import com.ralneren.education.ui.login.AdvisoryActivity;
import com.ralneren.education.ui.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinEducationActivityTest {
    /**
     * The rule supplies standIn.server, which every helper here and in RoomHost talks to.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Builds a lesson entry with a fresh session key for the uid, timestamp "0" and an expiry of
     * 7200. Calling it issues a new session on the server, so it must run while the server is up.
     */
    private Intent entry(String uid, String classId) {
        return JoinEducationActivity.createIntent(RuntimeEnvironment.getApplication(), uid,
                RoomHost.session(standIn.server, uid), "0", 7200, classId);
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void aLessonFillsTheRoomAndOpensTheStandardRoom() {
        // RoomHost.next runs the entry activity and returns the intent of the screen it starts.
        Intent room = RoomHost.next(entry(RoomHost.STUDENT, "20001"));
        assertEquals(StandardActivityTwo.class.getName(), target(room));
        CourseInfo courseInfo = room.getParcelableExtra("key_course_info");
        assertEquals("分数的认识", courseInfo.getClass_name());
        GlobalParams params = GlobalParams.getInstance();
        assertEquals("20001", params.getRoomId());
        assertEquals("10002", params.getTeacherId());
        assertEquals("edu-room", params.getAppId());
        assertEquals(standIn.server.url().replace("http", "ws") + "/room/socket",
                Constant.SOCKET_URL);
    }

    @Test
    public void aConsultationCodeFromTheLoginScreenOpensItsRoomAsAGuest() {
        // The login screen's advisory link should start AdvisoryActivity, and its intent is reused
        // to build that screen.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(com.ralneren.basic.education.R.id.tv_advisory).performClick();
        Intent advisory = shadowOf(login).getNextStartedActivity();
        assertEquals(AdvisoryActivity.class.getName(), target(advisory));

        Constant.iPLocationUrl = standIn.server.url();
        Activity screen = Robolectric.buildActivity(AdvisoryActivity.class, advisory).setup().get();
        ((EditText) screen.findViewById(R.id.et_enter_room_num)).setText("8888");
        ((EditText) screen.findViewById(R.id.et_enter_nickname)).setText("访客");
        screen.findViewById(R.id.ll_advisory_carry).performClick();
        // The start happens after the server answers, so the test polls until an activity is
        // queued.
        StandInRule.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        RoomHost.open(RoomHost.next(shadowOf(screen).getNextStartedActivity()));
        StandInRule.waitUntil(() -> RoomHost.online(standIn.server, "20003").has("30001"));
        assertEquals("访客", RoomHost.online(standIn.server, "20003").getAsJsonObject("30001").get("nickName").getAsString());
    }

    @Test
    public void theHomeScreenEntersTheTypedRoomAsTheLoggedInUser() {
        // This is the login GlobalParams from the ralneren package, not the room's GlobalParams of
        // the same name. The home screen reads the user from it.
        com.ralneren.education.global.GlobalParams user = com.ralneren.education.global.GlobalParams.getInstance();
        user.setUID(RoomHost.STUDENT);
        user.setSafeKey(RoomHost.session(standIn.server, RoomHost.STUDENT));
        user.setTimeStamp(standIn.server.accountByUid(RoomHost.STUDENT).get("timeStamp").getAsString());
        user.setExpires_in(7200);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_try_course).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_roomNo)).setText("20001");
        dialog.findViewById(R.id.btn_enter).performClick();
        Intent entry = shadowOf(home).getNextStartedActivity();
        assertEquals(StandardActivityTwo.class.getName(), target(RoomHost.next(entry)));
        // Entering the room copies the logged-in uid into the room's own GlobalParams.
        assertEquals(RoomHost.STUDENT, GlobalParams.getInstance().getUID());
    }

    @Test
    public void refusalsOpenTheStatePageForTheirReason() throws Exception {
        String uid = RoomHost.STUDENT;
        // "old" is not a key the server issued, so the entry is refused as a login timeout.
        Intent expired = JoinEducationActivity.createIntent(RuntimeEnvironment.getApplication(), uid, "old", "0", 7200, "20001");
        assertEquals(LargeClassStateActivity.LOGIN_TIMEOUT, RoomHost.next(expired).getIntExtra("state", -1));
        // No class 99999 exists on the server, and 20004 is a class that has already ended.
        assertEquals(LargeClassStateActivity.NO_FIND_ROOM, RoomHost.next(entry(uid, "99999")).getIntExtra("state", -1));
        assertEquals(LargeClassStateActivity.CLASS_END, RoomHost.next(entry(uid, "20004")).getIntExtra("state", -1));
        // 服务器连不上：掉线页
        Intent offline = entry(uid, "20001");
        standIn.server.stop();
        assertEquals(LargeClassStateActivity.DIS_CONNECT, RoomHost.next(offline).getIntExtra("state", -1));
    }

    @Test
    public void aFullRoomIsRefusedWithAToast() {
        // Setting capacity to "0" on the first class, 20001, makes the server treat it as full.
        standIn.server.state.getAsJsonObject("rooms").getAsJsonArray("classes").get(0).getAsJsonObject()
                .addProperty("capacity", "0");
        Activity join = Robolectric.buildActivity(JoinEducationActivity.class, entry(RoomHost.STUDENT, "20001")).setup().get();
        StandInRule.waitUntil(join::isFinishing);
        assertEquals("教室人数已满", ShadowToast.getTextOfLatestToast());
        // The room manager keeps the server's refusal code, 2104, after the activity finishes.
        assertEquals(2104, RoomManager.getInstance().getError());
        assertTrue(shadowOf(join).getNextStartedActivity() == null);
    }
}
