/*
 * Exercises the large-class room, class 20002, with a real teacher socket client and media channel
 * from RoomHost. The teacher's video should appear, the people list should show both users, and
 * chat should flow both ways. Bans pushed by the teacher change how the chat input reacts to
 * touch. Touch mode is set first because the ban check depends on whether a tap focuses the field
 * or clicks it.
 */
package com.ixdetia.educationroom.room.live;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.RoomHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LargeClassActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void anOpenClassShowsTheTeacherItsPeopleAndItsChat() {
        // With touch mode on, the first tap on a focusable field gives it focus instead of a
        // click, which the ban part relies on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<LargeClassActivity> controller = RoomHost.enter(standIn.server, RoomHost.STUDENT, "20002");
        LargeClassActivity room = controller.get();
        RoomHost.Client teacher = new RoomHost.Client(standIn.server, RoomHost.TEACHER, "20002");
        // Role 1 joins the SDK channel as the teacher, whose video should fill the large video
        // frame.
        new RoomHost.Media(standIn.server, RoomHost.TEACHER, "20002", 1).video(RoomHost.TEACHER, true);
        ViewGroup video = room.findViewById(R.id.fl_large_video);
        StandInRule.waitUntil(() -> video.getChildCount() == 1);
        room.findViewById(R.id.tv_large_personnel).performClick();
        RecyclerView people = shadowOf(room.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_personnel_lm_lang);
        // Two rows: the student and the teacher who joined through the room socket.
        assertEquals(2, people.getAdapter().getItemCount());

        teacher.send("chat_req", "{\"content\":\"欢迎\",\"type\":\"1\",\"userId\":\"10002\",\"time\":0}");
        RecyclerView chat = room.findViewById(R.id.rv_chat_list);
        StandInRule.waitUntil(() -> chat.getAdapter().getItemCount() == 1);
        room.findViewById(R.id.tv_large_chat_input).performClick();
        View input = shadowOf(room.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.room_edt_chat)).setText("老师好");
        input.findViewById(R.id.bt_send).performClick();
        StandInRule.waitUntil(() -> teacher.find("chat_req") != null);
        assertEquals("老师好", teacher.find("chat_req").getAsJsonObject("data").get("content").getAsString());
        // The student's own message is added locally next to the teacher's, giving 2 rows.
        assertEquals(2, chat.getAdapter().getItemCount());

        // 禁言时点输入框（第一下拿焦点，第二下才是点击），解禁后再点，输入框又能在触摸下拿到焦点
        teacher.send("control_chat_req", "{\"userId\":\"10001\",\"chatBanned\":true}");
        StandInRule.waitUntil(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        room.findViewById(R.id.tv_large_chat_input).performClick();
        // Drains posted UI work so the input popup's field is laid out before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = input.findViewById(R.id.room_edt_chat);
        tap(field);
        tap(field);
        teacher.send("control_chat_req", "{\"userId\":\"10001\",\"chatBanned\":false}");
        StandInRule.waitUntil(() -> "您已被解除禁言".equals(ShadowToast.getTextOfLatestToast()));
        tap(field);
        tap(field);
        // After the ban is lifted, two taps leave the field focused again.
        assertTrue(field.isFocused());
        controller.pause().stop().destroy();
    }

    /**
     * Sends a down and an up at the same instant at (1,1), then drains the main looper so focus
     * and click handlers run before the next step.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
