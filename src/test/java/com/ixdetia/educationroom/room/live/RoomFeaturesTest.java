/*
 * Tests the room's features from the student's side while the teacher drives them through
 * room-socket messages. The features are chat with its red dot, pictures and bans, the people list
 * and kicks, courseware and the whiteboard grant, board snapshots, quizzes, sign-in, trophies,
 * teacher media and the background floating window. The room, controller, teacher and tool helpers
 * come from RoomTestBase. Helpers here reach into the courseware WebView shadow and call its
 * "android" JavaScript bridge by reflection, as the page would. Most tests send a message and then
 * poll with StandInRule.waitUntil, because replies arrive on socket threads.
 */
package com.ixdetia.educationroom.room.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.RoomHost;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.util.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomFeaturesTest extends RoomTestBase {

    /**
     * Several features appear only once class is on, so tests call this first and wait until the
     * room reports it.
     */
    private void classOn() {
        teacher.send("control_class_req", "{\"classOn\":true}");
        StandInRule.waitUntil(room::isClassOn);
    }

    /**
     * Robolectric records the latest popup window shown. It may be null before any popup, which
     * the quiz and sign-in waits check for.
     */
    private PopupWindow popup() {
        return shadowOf(room.getApplication()).getLatestPopupWindow();
    }

    /**
     * X5WebView wraps a platform WebView, and its shadow records loaded URLs, evaluated JavaScript
     * and reload counts.
     */
    private ShadowWebView web() {
        X5WebView x5 = room.findViewById(R.id.ten_land_student_view_web);
        return shadowOf((WebView) x5.getView());
    }

    /**
     * The courseware page calling window.android.
     */
    private void page(String method, String argument) throws Exception {
        Object bridge = web().getJavascriptInterface("android");
        java.lang.reflect.Method call = bridge.getClass().getMethod(method, String.class);
        // setAccessible lets the call go through even when the bridge class is not public. Idling
        // afterwards runs the UI work the bridge posts.
        call.setAccessible(true);
        call.invoke(bridge, argument);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(int listId) {
        return ((RecyclerView) room.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * Looks only at laid-out rows of the tool list and returns false when no "聊天" item is among
     * them.
     */
    private boolean redDot() {
        RecyclerView list = laidOut(R.id.rv_live_tool_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if ("聊天".equals(((TextView) item.findViewById(R.id.tv_tool_name)).getText().toString())) {
                return item.findViewById(R.id.v_tool_red).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /**
     * Writes a 16x9 JPEG at quality 80 into the given directory to serve as the picked picture.
     */
    private static File jpeg(File dir) throws IOException {
        File file = new File(dir, "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    @Test
    public void chatShowsIncomingWithTheDotAndSendsTextWithEmoji() {
        teacher.send("chat_req", "{\"content\":\"同学们好\",\"type\":\"1\",\"userId\":\"10002\",\"time\":0}");
        StandInRule.waitUntil(this::redDot);
        clickTool("聊天");
        // Opening the chat tool clears the dot.
        assertFalse(redDot());
        assertEquals(1, count(R.id.rv_chat_list));

        room.findViewById(R.id.tv_chat_input).performClick();
        View input = popup().getContentView();
        EditText edit = input.findViewById(R.id.edt_chat_view);
        edit.setText("你好");
        // Places the cursor after the two characters, so the first face is appended as "[微笑]" at
        // the end.
        edit.setSelection(2);
        GridView faces = input.findViewById(R.id.gv_chat_exp_view);
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        input.findViewById(R.id.bt_chat_send).performClick();
        StandInRule.waitUntil(() -> teacher.find("chat_req") != null);
        assertEquals("你好[微笑]", teacher.find("chat_req").getAsJsonObject("data").get("content").getAsString());
        assertEquals(2, count(R.id.rv_chat_list));
        // 关掉聊天后老师再发：红点又出现
        room.onBackPressed();
        // Gives the room 300 ms of delayed UI work after the back press before the next message
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        teacher.send("chat_req", "{\"content\":\"下课了\",\"type\":\"1\",\"userId\":\"10002\",\"time\":0}");
        StandInRule.waitUntil(this::redDot);
    }

    /**
     * Picks a picture in the chat input; returns the address of the image message that goes out,
     * which serves the picture.
     */
    private String sendPicture() throws IOException {
        clickTool("聊天");
        room.findViewById(R.id.tv_chat_input).performClick();
        // The permission is granted before the picture icon is tapped, because the picker is only
        // reached with it.
        shadowOf(room.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        popup().getContentView().findViewById(R.id.iv_chat_picture).performClick();
        Intent picker = shadowOf(room).getNextStartedActivityForResult().intent;
        // Answers the picker with a file URI to the generated JPEG, as a gallery would.
        shadowOf(room).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(room.getCacheDir()))));
        StandInRule.waitUntil(() -> teacher.find("chat_req") != null);
        // Type "2" marks an image message, where text messages use "1".
        assertEquals("2", teacher.find("chat_req").getAsJsonObject("data").get("type").getAsString());
        String url = teacher.find("chat_req").getAsJsonObject("data").get("content").getAsString();
        // The URL must serve a non-empty body, proving the upload reached the server.
        try (Response picture = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(url, picture.isSuccessful() && picture.body().bytes().length > 0);
        }
        return url;
    }

    @Test
    public void aPickedPictureGoesUpThroughOssAndOutAsAnImageMessage() throws IOException {
        // OSS_SUPPORTED is a static shared by all tests, so it is set back to 0 after the picture
        // is sent.
        Constant.OSS_SUPPORTED = 1;
        String url = sendPicture();
        Constant.OSS_SUPPORTED = 0;
        assertTrue(url.contains("/uploads/chat/"));
    }

    /**
     * Native graphics gives real bitmap decoding, which the base64 path needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutOssThePictureIsDecodedAndGoesUpAsBase64() throws IOException {
        assertTrue(sendPicture().contains("/uploads/chat-"));
    }

    @Test
    public void aBanStopsTheInputUntilItIsLifted() {
        clickTool("聊天");
        teacher.send("control_chat_req", "{\"userId\":\"10001\",\"chatBanned\":true}");
        StandInRule.waitUntil(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        TextView input = room.findViewById(R.id.tv_chat_input);
        assertEquals("禁言中", input.getText().toString());
        // Clearing toasts means the next assertion sees only the toast from tapping the input.
        ShadowToast.reset();
        input.performClick();
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());

        // Lifting the ban for everyone also lifts this student's own ban, which restores the
        // placeholder text.
        teacher.send("control_chat_all_req", "{\"chatAllBanned\":false}");
        StandInRule.waitUntil(() -> "您已被解除禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("说点什么…", input.getText().toString());
    }

    @Test
    public void theParticipantsShowTheirStatesAndAKickClosesTheRoom() {
        clickTool("人员");
        assertEquals(2, count(R.id.rv_personnel_list));
        teacher.send("control_class_req", "{\"classOn\":true}");
        teacher.send("connect_req", "{\"userId\":\"10001\"}");
        teacher.send("award_trophy_req", "{\"userId\":\"10001\"}");
        teacher.send("control_mic_req", "{\"userId\":\"10001\",\"micClosed\":true}");
        RecyclerView list = room.findViewById(R.id.rv_personnel_list);
        // Row 0 is the student. The wait needs the connect, mic and trophy updates all shown at
        // once, with the cup count at "1".
        StandInRule.waitUntil(() -> {
            View row = laidOut(R.id.rv_personnel_list).getChildAt(0);
            return row.findViewById(R.id.iv_personnel_mic).isSelected()
                    && row.findViewById(R.id.iv_personnel_connect).isSelected()
                    && "1".equals(((TextView) row.findViewById(R.id.tv_personnel_cup)).getText().toString());
        });
        assertEquals("小明（我）", ((TextView) list.getChildAt(0).findViewById(R.id.tv_personnel_name)).getText().toString());

        // A leave_req naming the student closes the room.
        teacher.send("leave_req", "{\"userId\":\"10001\"}");
        StandInRule.waitUntil(room::isFinishing);
    }

    @Test
    public void theCoursewareLoadsWhenClassGoesOnWithItsPageCounterAndReload() throws Exception {
        assertEquals(View.GONE, room.findViewById(R.id.ten_land_student_view_web).getVisibility());
        classOn();
        assertEquals(View.VISIBLE, room.findViewById(R.id.ten_land_student_view_web).getVisibility());
        // The courseware URL is the server URL plus the docs page, with roomId, userId and appId
        // from the room.
        assertEquals(standIn.server.url() + "/files/resources/docsWbH5/docs-wb.html?roomId=20001&userId=10001&appId=edu-room",
                web().getLastLoadedUrl());
        // The page reports {currentPage:2,totalPage:5}, which the counter shows as "2/5".
        page("parameterStrChange", "{\"currentPage\":2,\"totalPage\":5}");
        assertEquals("2/5", ((TextView) room.findViewById(R.id.tv_web_total_page)).getText().toString());
        room.findViewById(R.id.iv_refresh_web_view).performClick();
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void theWhiteboardToolComesOnlyWithTheTeachersGrant() {
        classOn();
        assertFalse(tools().contains("白板"));
        teacher.send("control_whiteboard_req", "{\"userId\":\"10001\",\"whiteBoardAccess\":true}");
        StandInRule.waitUntil(() -> tools().contains("白板"));
        // Granting access tells the page to switch to the pen, and revoking it sets the tool to
        // 'none'.
        assertEquals("javascript:setTool('pen')", web().getLastEvaluatedJavascript());
        clickTool("白板");
        room.findViewById(R.id.v_color_red).performClick();
        assertEquals("javascript:setColor('#FF3B30')", web().getLastEvaluatedJavascript());

        teacher.send("control_whiteboard_req", "{\"userId\":\"10001\",\"whiteBoardAccess\":false}");
        StandInRule.waitUntil(() -> !tools().contains("白板"));
        assertEquals("javascript:setTool('none')", web().getLastEvaluatedJavascript());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBoardScreenshotIsPreviewedThenSavedOrDiscarded() throws Exception {
        classOn();
        room.findViewById(R.id.iv_download_web_view).performClick();
        // The room asks the page for a snapshot at quality 0.92, so the fake snapshot is encoded
        // at 92.
        assertEquals("javascript:takeSnapshot(0.92)", web().getLastEvaluatedJavascript());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 92, out);
        String snapshot = "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        page("webViewTakeSnapshot", snapshot);
        PopupWindow preview = popup();
        assertTrue(preview.isShowing());
        preview.getContentView().findViewById(R.id.tv_save_preview_image).performClick();
        assertEquals("板书已保存到相册", ShadowToast.getTextOfLatestToast());

        page("webViewTakeSnapshot", snapshot);
        // The count is taken after the second snapshot, so it includes the file the discard then
        // removes, leaving one fewer.
        File[] saved = room.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        preview.getContentView().findViewById(R.id.tv_no_preview_image).performClick();
        assertEquals(saved.length - 1, room.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles().length);
    }

    @Test
    public void aQuizIsAnsweredAndItsResultShown() {
        teacher.send("update_selector_req", "{\"selectorState\":\"published\",\"selectorOptions\":\"ABCD\",\"selectorCorrect\":\"\"}");
        StandInRule.waitUntil(() -> popup() != null && popup().isShowing());
        View card = popup().getContentView();
        RecyclerView options = card.findViewById(R.id.rv_answer_list);
        // Measuring at an exact 800 width and laying out makes the list create its rows so they
        // can be clicked.
        options.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), 0);
        options.layout(0, 0, 800, 200);
        // One row per letter of "ABCD".
        assertEquals(4, options.getChildCount());
        // C is picked before A, yet the reply is "AC", in letter order.
        options.getChildAt(2).findViewById(R.id.tv_answer_option).performClick();
        options.getChildAt(0).findViewById(R.id.tv_answer_option).performClick();
        card.findViewById(R.id.bt_start_answer).performClick();
        StandInRule.waitUntil(() -> teacher.find("reply_selector_req") != null);
        assertEquals("AC", teacher.find("reply_selector_req").getAsJsonObject("data").get("reply").getAsString());

        // When the quiz ends with "AC" as the correct answer, the card shows the result for the
        // student's matching reply.
        teacher.send("update_selector_req", "{\"selectorState\":\"ended\",\"selectorOptions\":\"ABCD\",\"selectorCorrect\":\"AC\"}");
        StandInRule.waitUntil(() -> popup().getContentView().findViewById(R.id.tv_answer_result) != null);
        assertEquals("回答正确", ((TextView) popup().getContentView().findViewById(R.id.tv_answer_result)).getText().toString());
    }

    @Test
    public void theSignInIsAnsweredAndRecorded() {
        teacher.send("signIn_start_req", "{\"id\":\"s1\"}");
        StandInRule.waitUntil(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.tv_one_pop_bottom_view).performClick();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The server records sign-ins in the class's live state, and the student's uid should be
        // the only entry.
        StandInRule.waitUntil(() -> live().getAsJsonArray("signedIn").size() == 1);
        assertEquals("10001", live().getAsJsonArray("signedIn").get(0).getAsString());
    }

    @Test
    public void aTrophyPlaysItsAnimationWithTheNamesStrip() {
        teacher.send("award_trophy_req", "{\"userId\":\"10001\"}");
        ViewGroup animation = room.findViewById(R.id.room_live_show_anim_layout);
        StandInRule.waitUntil(() -> animation.getChildCount() == 1);
        ViewGroup names = room.findViewById(R.id.ll_animation_filling);
        assertEquals("小明", ((TextView) names.getChildAt(0)).getText().toString());
        assertEquals("x1", ((TextView) room.findViewById(R.id.tv_trophy_num)).getText().toString());
        // After a second of looper time, the animation view has been removed and the names strip
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, animation.getChildCount());
        assertEquals(View.GONE, room.findViewById(R.id.ll_trophy_personel).getVisibility());
    }

    @Test
    public void theTeachersMediaPlaysInTheContentAndZooms() {
        classOn();
        RoomHost.Media media = new RoomHost.Media(standIn.server, RoomHost.TEACHER, "20001", 1);
        // The video is enabled for device m1 on the SDK channel before stream_open_req names m1 as
        // a media video.
        media.video("m1", true);
        teacher.send("stream_open_req", "{\"userId\":\"10002\",\"mediaId\":\"m1\",\"type\":\"mediaVideo\"}");
        ViewGroup content = room.findViewById(R.id.fl_video_content);
        StandInRule.waitUntil(() -> content.getChildCount() == 1);
        View zoom = room.findViewById(R.id.iv_icon_screen_video);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        zoom.performClick();
        // Zooming hides the tool view.
        assertEquals(View.GONE, room.findViewById(R.id.in_tool_view).getVisibility());

        teacher.send("stream_close_req", "{\"userId\":\"10002\",\"mediaId\":\"m1\",\"type\":\"mediaVideo\"}");
        StandInRule.waitUntil(() -> room.findViewById(R.id.fl_media_player).getVisibility() == View.GONE);
    }

    @Test
    public void theFloatingWindowShowsInTheBackgroundDuringClass() {
        // The floating window needs overlay permission, so it is granted before class goes on.
        ShadowSettings.setCanDrawOverlays(true);
        classOn();
        // Pausing and stopping puts the room in the background, and one second of looper time lets
        // the floating window be added.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The window manager shadow lists the views added as windows, and the floating window is
        // found by its teacher video frame.
        ShadowWindowManagerImpl windows = Shadow.extract(room.getApplication().getSystemService(WindowManager.class));
        assertTrue(windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.fl_float_teacher_video) != null));
        // Coming back to the foreground removes the floating window.
        controller.restart().resume();
        assertFalse(windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.fl_float_teacher_video) != null));
    }
}
