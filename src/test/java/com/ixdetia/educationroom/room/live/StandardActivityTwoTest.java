/*
 * Drives the student's room activity end to end against the server and the teacher client from
 * RoomTestBase. It covers the user list and socket heartbeats, going on and off the mic with the
 * tiles and view modes, and the toolbar's device toggles. It also covers the network status bar,
 * reports of online time, devices and captured frames, an SDK kick with its rejoin popup, and
 * leaving through back. Each test acts as the teacher or on a view, then polls with
 * StandInRule.waitUntil until the views, RoomStore, the TTTRtcEngine instance or the server state
 * show the result.
 */
package com.ixdetia.educationroom.room.live;

import com.bribetix.videocore.BoxSurfaceView;
import com.bribetix.videocore.MyVideoApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetix.wstechapi.TTTRtcEngine;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.RoomHost;
import com.ixdetia.educationroom.room.global.RemoteVideoViewLayout;
import com.ixdetia.educationroom.room.global.RoomStore;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdetia.educationroom.RoomManager;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.global.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StandardActivityTwoTest extends RoomTestBase {
    @Test
    public void theSecondClientJoinsTheListAndItsLeavingRemovesIt() {
        // The teacher entered in enter() is found in the store by its user id, with the nickname
        // the server gave it.
        assertEquals("王老师", RoomStore.getInstance().findUser(RoomHost.TEACHER).getNickName());
        teacher.leave();
        // Once the teacher leaves, only the student's own entry, id 10001, remains.
        StandInRule.waitUntil(() -> RoomStore.getInstance().getRoomUserList().size() == 1);
        assertEquals("10001", RoomStore.getInstance().getRoomUserList().get(0).getId());
    }

    @Test
    public void theSocketAcksHeartbeatsAndRejoinsAfterADrop() {
        // At least two acks shows the heartbeat went round more than once before the drop below.
        StandInRule.waitUntil(() -> live().get("acks").getAsInt() >= 2);
        clickTool("人员");
        TextView online = room.findViewById(R.id.tv_personnel_num);
        // With both clients in, the personnel panel's count must read two.
        StandInRule.waitUntil(() -> online.getText().toString().equals("在线 2 人"));

        // Code 1006 is the standard WebSocket abnormal-closure code, so the socket is dropped
        // rather than closed normally.
        com.ixdetia.educationroom.constant.Constant.wsService.webSocket.closeConnection(1006, "drop");
        // The teacher first sees the student leave; clearing its received log means the join_req
        // awaited next can only come from the rejoin, not from the first entry.
        StandInRule.waitUntil(() -> teacher.find("leave_req") != null);
        teacher.received.clear();
        StandInRule.waitUntil(() -> teacher.find("join_req") != null);
        assertEquals("10001", teacher.find("join_req").getAsJsonObject("data").get("id").getAsString());
    }

    @Test
    public void goingOnTheMicShowsTheOwnTileAndTheModesMoveIt() {
        connectStudent();
        // On the mic, the student's own tile is the only one in the store, and its small view
        // holds a BoxSurfaceView.
        StandInRule.waitUntil(() -> tiles().size() == 1);
        assertTrue(tiles().get(0).getVideoViewRoomMin().getChildAt(0) instanceof BoxSurfaceView);
        // The student strip's list holds one item, the student.
        assertEquals(1, ((RecyclerView) ((ViewGroup) room.findViewById(R.id.rl_student_video_view)).getChildAt(0))
                .getAdapter().getItemCount());

        // A teacher-side media client publishes video, and the teacher then announces that stream
        // so a second tile appears.
        RoomHost.Media media = new RoomHost.Media(standIn.server, RoomHost.TEACHER, "20001", 1);
        media.video(RoomHost.TEACHER, true);
        teacher.send("stream_open_req", "{\"userId\":\"10002\",\"mediaId\":\"10002\",\"type\":\"camera\"}");
        StandInRule.waitUntil(() -> tiles().size() == 2);

        // Video mode hides normal mode, and the student's tile must still be attached to some
        // parent.
        teacher.send("switch_mode_req", "{\"mode\":\"video\",\"screenRatio\":\"1.7778\"}");
        View videoMode = room.findViewById(R.id.video_mode_root_view);
        StandInRule.waitUntil(() -> videoMode.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, room.findViewById(R.id.normal_mode_root_view).getVisibility());
        assertTrue(tiles().get(0).getParent() != null);

        // In screen mode the tile of user 10002, whose stream the teacher opened, moves into the
        // screen container and is stretched to MATCH_PARENT both ways.
        teacher.send("switch_mode_req", "{\"mode\":\"screen\"}");
        ViewGroup screen = room.findViewById(R.id.rl_screen_video_view);
        StandInRule.waitUntil(() -> screen.getChildCount() == 1);
        assertEquals("10002", ((RemoteVideoViewLayout) screen.getChildAt(0)).getUserId());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.getChildAt(0).getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.getChildAt(0).getLayoutParams().height);
        // The screen icon returns to video mode.
        room.findViewById(R.id.iv_icon_screen_video).performClick();
        StandInRule.waitUntil(() -> videoMode.getVisibility() == View.VISIBLE);

        // Turning the teacher's video off removes that tile, leaving only the student's.
        media.video(RoomHost.TEACHER, false);
        StandInRule.waitUntil(() -> tiles().size() == 1);
        // 离开教室：本地画面关掉摄像头和线程
        BoxSurfaceView local = (BoxSurfaceView) tiles().get(0).getVideoViewRoomMin().getChildAt(0);
        // The local view was captured before destroy so it can still be checked afterwards; the
        // wait reads the private mBackgroundThread field by reflection, so renaming that field
        // breaks this test.
        controller.pause().stop().destroy();
        StandInRule.waitUntil(() -> ReflectionHelpers.getField(local, "mBackgroundThread") == null);
    }

    @Test
    public void theToolsFollowTheMicAndTurnTheDevices() {
        // Before going on the mic the camera tool is not offered, and while class is off a hand
        // raise changes nothing.
        assertFalse(tools().contains("摄像头"));
        clickTool("举手");
        assertFalse(tools().contains("举手中"));
        // Once class is on, the hand raise reaches the teacher as apply_connect_req and the tool
        // shows it pending.
        teacher.send("control_class_req", "{\"classOn\":true}");
        StandInRule.waitUntil(room::isClassOn);
        clickTool("举手");
        StandInRule.waitUntil(() -> teacher.find("apply_connect_req") != null);
        assertTrue(tools().contains("举手中"));

        // Being connected swaps the pending hand for the device tools and makes the engine a
        // broadcaster.
        connectStudent();
        StandInRule.waitUntil(() -> tools().contains("摄像头"));
        assertFalse(tools().contains("举手中"));
        TTTRtcEngine engine = TTTRtcEngine.getInstance();
        assertEquals(TTTRtcEngine.CLIENT_ROLE_BROADCASTER, engine.getClientRole());

        // Each device tool acts on the engine or the local tile: the microphone mutes local audio,
        // the camera closes the tile's camera, and flip leaves the front camera, after which the
        // video config reads camera id "0".
        clickTool("麦克风");
        StandInRule.waitUntil(engine::isLocalAudioMuted);
        clickTool("摄像头");
        StandInRule.waitUntil(() -> tiles().get(0).isCamClosed());
        clickTool("翻转");
        assertFalse(engine.isFrontCamera());
        assertEquals("0", MyVideoApi.getInstance().getVideoConfig().getmCamera2ID());

        // 下麦：本地画面关掉摄像头和线程
        BoxSurfaceView local = (BoxSurfaceView) tiles().get(0).getVideoViewRoomMin().getChildAt(0);
        // Taking the student off the mic empties the tiles, stops the local view's thread, offers
        // the hand raise again and drops the engine back to audience.
        teacher.send("disconnect_req", "{\"userId\":\"10001\"}");
        StandInRule.waitUntil(() -> tiles().isEmpty());
        assertNull(ReflectionHelpers.getField(local, "mBackgroundThread"));
        assertTrue(tools().contains("举手"));
        assertEquals(TTTRtcEngine.CLIENT_ROLE_AUDIENCE, engine.getClientRole());
    }

    @Test
    public void theStatusBarShowsTheNetworkAndChangesOfTheConnectionToast() {
        ViewGroup status = room.findViewById(R.id.in_network_view);
        // The network text is taken as the status bar's fourth child, so a change in the layout's
        // child order breaks this lookup.
        TextView net = (TextView) status.getChildAt(3);
        // The pattern accepts any whole-millisecond delay but only zero loss.
        StandInRule.waitUntil(() -> net.getText().toString().matches("延迟 \\d+ms 丢包 0%"));

        ConnectivityManager manager = room.getSystemService(ConnectivityManager.class);
        // The first broadcast, with the default active network, is idled through before the
        // network is removed, so the second broadcast reports a change from connected to none.
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager).setActiveNetworkInfo(null);
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the server's list of reports of one kind.
     */
    private JsonArray reports(String kind) {
        return standIn.server.state.getAsJsonObject("rooms").getAsJsonObject("reports").getAsJsonArray(kind);
    }

    @Test
    public void theOnlineTimeAndTheDevicesAreReportedAndTheTimeAgainOnLeaving() {
        // Entering sends one online-time report and one device report; the first online-time
        // report carries zero time and zero connected for class 20001, and its camera entry is a
        // JSON string holding a checkResult of 1.
        StandInRule.waitUntil(() -> reports("onlineTimes").size() == 1 && reports("devices").size() == 1);
        JsonObject online = reports("onlineTimes").get(0).getAsJsonObject();
        assertEquals("20001", online.get("classId").getAsString());
        assertEquals("0", online.get("onlineTime").getAsString());
        assertEquals("0", online.get("connected").getAsString());
        assertTrue(reports("devices").get(0).getAsJsonObject().get("camera").getAsString().contains("\"checkResult\":1"));

        // Destroying the activity sends a second online-time report carrying the leaving remark.
        controller.pause().stop().destroy();
        StandInRule.waitUntil(() -> reports("onlineTimes").size() == 2);
        assertEquals("退出教室", reports("onlineTimes").get(1).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCapturedFrameOnTheMicIsUploadedThenTheDevicesReportedAgain() {
        // OSS_SUPPORTED is static, so the reset on the last line is what keeps later tests in the
        // same JVM from seeing 1.
        Constant.OSS_SUPPORTED = 1;
        // Camera and audio permissions are granted so capture can run.
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        StandInRule.waitUntil(() -> reports("devices").size() == 1);
        connectStudent();
        // Advancing the main looper by one capture interval lets the engine take a frame while the
        // student is on the mic.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTTRtcEngine.CAPTURE_INTERVAL_MS));
        StandInRule.waitUntil(() -> reports("devices").size() == 2);
        // The part of the screenshot URL after /uploads/ is the key the upload is stored under;
        // for example ".../uploads/a.jpg" gives "a.jpg".
        String url = reports("screenshots").get(0).getAsJsonObject().get("screenshot").getAsString();
        String name = url.substring(url.indexOf("/uploads/") + "/uploads/".length());
        JsonObject upload = standIn.server.state.getAsJsonObject("rooms").getAsJsonObject("reports")
                .getAsJsonObject("uploads").getAsJsonObject(name);
        assertEquals("image/jpeg", upload.get("contentType").getAsString());
        // The second device report must carry that same URL in its camera entry, tying the report
        // to the upload.
        assertTrue(reports("devices").get(1).getAsJsonObject().get("camera").getAsString().contains(url));
        Constant.OSS_SUPPORTED = 0;
    }

    @Test
    public void anSdkDropOffersToRejoinWhichEntersTheRoomAgain() {
        // A teacher-side media client kicks the student, which must set RoomManager's error to
        // ERROR_KICKED and show a popup.
        new RoomHost.Media(standIn.server, RoomHost.TEACHER, "20001", 1).kick(RoomHost.STUDENT);
        StandInRule.waitUntil(() -> RoomManager.getInstance().getError() == TTTRtcEngine.ERROR_KICKED);
        PopupWindow reboot = shadowOf(room.getApplication()).getLatestPopupWindow();
        assertTrue(reboot.isShowing());
        // 提示框在屏幕中间
        View screen = reboot.getContentView(), box = screen.findViewById(R.id.ll_root_pop_view);
        // Laid out at 800 by 480, a centred box has its centre at 400, 240, checked to within one
        // pixel.
        screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 800, 480);
        assertEquals(400, (box.getLeft() + box.getRight()) / 2f, 1);
        assertEquals(240, (box.getTop() + box.getBottom()) / 2f, 1);
        // Tapping rejoin finishes this activity and starts one for the same room with the current
        // safe key from GlobalParams.
        reboot.getContentView().findViewById(R.id.ll_reboot_view).performClick();
        assertTrue(room.isFinishing());
        Intent again = shadowOf(room).getNextStartedActivity();
        assertEquals("20001", again.getStringExtra("roomId"));
        assertEquals(GlobalParams.getInstance().getSafeKey(), again.getStringExtra("safeKey"));
    }

    @Test
    public void backClosesThePanelThenLeavingTellsTheRoom() {
        clickTool("人员");
        // The personnel panel is the grandparent of its count text.
        View panel = (View) room.findViewById(R.id.tv_personnel_num).getParent().getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The first back closes the panel, seen when the count view leaves the hierarchy; the
        // second back asks to leave, confirmed through the dialog's positive button.
        room.onBackPressed();
        StandInRule.waitUntil(() -> room.findViewById(R.id.tv_personnel_num) == null);
        room.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted, after which the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
        // Destroying the activity then sends leave_req for user 10001, clears the static socket
        // service and forgets the entered uid.
        controller.pause().stop().destroy();
        StandInRule.waitUntil(() -> teacher.find("leave_req") != null);
        assertEquals("10001", teacher.find("leave_req").getAsJsonObject("data").get("userId").getAsString());
        assertNull(Constant.wsService);
        assertNull(RoomManager.getInstance().getEnterUid());
    }
}
