package com.ixdetia.educationroom.room.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.RoomHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LargeClassActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void anOpenClassShowsTheTeacherItsPeopleAndItsChat() {
        ActivityController<LargeClassActivity> controller = RoomHost.enter(standIn.server, RoomHost.STUDENT, "20002");
        LargeClassActivity room = controller.get();
        RoomHost.Client teacher = new RoomHost.Client(standIn.server, RoomHost.TEACHER, "20002");
        new RoomHost.Media(standIn.server, RoomHost.TEACHER, "20002", 1).video(RoomHost.TEACHER, true);
        ViewGroup video = room.findViewById(R.id.fl_large_video);
        StandInRule.waitUntil(() -> video.getChildCount() == 1);
        room.findViewById(R.id.tv_large_personnel).performClick();
        RecyclerView people = shadowOf(room.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_personnel_lm_lang);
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
        assertEquals(2, chat.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }
}
