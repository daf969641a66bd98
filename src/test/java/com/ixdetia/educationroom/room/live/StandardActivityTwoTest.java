package com.ixdetia.educationroom.room.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetix.wstechapi.TTTRtcEngine;
import com.google.gson.JsonObject;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.RoomHost;
import com.ixdetia.educationroom.room.global.RemoteVideoViewLayout;
import com.ixdetia.educationroom.room.global.RoomStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class StandardActivityTwoTest {
    @Rule
    public StandInRule standIn = new StandInRule();
    private ActivityController<StandardActivityTwo> controller;
    private StandardActivityTwo room;
    private RoomHost.Client teacher;

    @Before
    public void enter() {
        controller = RoomHost.enter(standIn.server, RoomHost.STUDENT, "20001");
        room = controller.get();
        teacher = new RoomHost.Client(standIn.server, RoomHost.TEACHER, "20001");
        StandInRule.waitUntil(() -> RoomStore.getInstance().getRoomUserList().size() == 2);
    }

    @After
    public void leave() {
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private JsonObject live() {
        return standIn.server.state.getAsJsonObject("rooms").getAsJsonArray("classes").get(0)
                .getAsJsonObject().getAsJsonObject("live");
    }

    private RecyclerView laidOut(int id) {
        RecyclerView list = room.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1400, 1000);
        return list;
    }

    private List<String> tools() {
        RecyclerView list = laidOut(R.id.rv_live_tool_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_tool_name)).getText().toString());
        }
        return titles;
    }

    private void clickTool(String title) {
        RecyclerView list = laidOut(R.id.rv_live_tool_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.tv_tool_name)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        fail("no tool " + title);
    }

    private List<RemoteVideoViewLayout> tiles() {
        return RoomStore.getInstance().getVideoLayoutMapList();
    }

    /**
     * Class on and the student on the mic: the local video goes out and its tile shows.
     */
    private void connectStudent() {
        teacher.send("control_class_req", "{\"classOn\":true}");
        teacher.send("connect_req", "{\"userId\":\"10001\"}");
        StandInRule.waitUntil(() -> teacher.find("stream_open_req") != null);
    }

    @Test
    public void theSecondClientJoinsTheListAndItsLeavingRemovesIt() {
        assertEquals("王老师", RoomStore.getInstance().findUser(RoomHost.TEACHER).getNickName());
        teacher.leave();
        StandInRule.waitUntil(() -> RoomStore.getInstance().getRoomUserList().size() == 1);
        assertEquals("10001", RoomStore.getInstance().getRoomUserList().get(0).getId());
    }

    @Test
    public void theSocketAcksHeartbeatsAndRejoinsAfterADrop() {
        StandInRule.waitUntil(() -> live().get("acks").getAsInt() >= 2);
        clickTool("人员");
        TextView online = room.findViewById(R.id.tv_personnel_num);
        StandInRule.waitUntil(() -> online.getText().toString().equals("在线 2 人"));

        com.ixdetia.educationroom.constant.Constant.wsService.webSocket.closeConnection(1006, "drop");
        StandInRule.waitUntil(() -> teacher.find("leave_req") != null);
        teacher.received.clear();
        StandInRule.waitUntil(() -> teacher.find("join_req") != null);
        assertEquals("10001", teacher.find("join_req").getAsJsonObject("data").get("id").getAsString());
    }

    @Test
    public void goingOnTheMicShowsTheOwnTileAndTheModesMoveIt() {
        connectStudent();
        StandInRule.waitUntil(() -> tiles().size() == 1);
        assertEquals(1, ((RecyclerView) ((ViewGroup) room.findViewById(R.id.rl_student_video_view)).getChildAt(0))
                .getAdapter().getItemCount());

        RoomHost.Media media = new RoomHost.Media(standIn.server, RoomHost.TEACHER, "20001", 1);
        media.video(RoomHost.TEACHER, true);
        teacher.send("stream_open_req", "{\"userId\":\"10002\",\"mediaId\":\"10002\",\"type\":\"camera\"}");
        StandInRule.waitUntil(() -> tiles().size() == 2);

        teacher.send("switch_mode_req", "{\"mode\":\"video\",\"screenRatio\":\"1.7778\"}");
        View videoMode = room.findViewById(R.id.video_mode_root_view);
        StandInRule.waitUntil(() -> videoMode.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, room.findViewById(R.id.normal_mode_root_view).getVisibility());
        assertTrue(tiles().get(0).getParent() != null);

        teacher.send("switch_mode_req", "{\"mode\":\"screen\"}");
        ViewGroup screen = room.findViewById(R.id.rl_screen_video_view);
        StandInRule.waitUntil(() -> screen.getChildCount() == 1);
        assertEquals("10002", ((RemoteVideoViewLayout) screen.getChildAt(0)).getUserId());
        room.findViewById(R.id.iv_icon_screen_video).performClick();
        StandInRule.waitUntil(() -> videoMode.getVisibility() == View.VISIBLE);

        media.video(RoomHost.TEACHER, false);
        StandInRule.waitUntil(() -> tiles().size() == 1);
    }

    @Test
    public void theToolsFollowTheMicAndTurnTheDevices() {
        assertFalse(tools().contains("摄像头"));
        clickTool("举手");
        assertFalse(tools().contains("举手中"));
        teacher.send("control_class_req", "{\"classOn\":true}");
        StandInRule.waitUntil(room::isClassOn);
        clickTool("举手");
        StandInRule.waitUntil(() -> teacher.find("apply_connect_req") != null);
        assertTrue(tools().contains("举手中"));

        connectStudent();
        StandInRule.waitUntil(() -> tools().contains("摄像头"));
        assertFalse(tools().contains("举手中"));
        TTTRtcEngine engine = TTTRtcEngine.getInstance();
        assertEquals(TTTRtcEngine.CLIENT_ROLE_BROADCASTER, engine.getClientRole());

        clickTool("麦克风");
        StandInRule.waitUntil(engine::isLocalAudioMuted);
        clickTool("摄像头");
        StandInRule.waitUntil(() -> tiles().get(0).isCamClosed());
        clickTool("翻转");
        assertFalse(engine.isFrontCamera());

        teacher.send("disconnect_req", "{\"userId\":\"10001\"}");
        StandInRule.waitUntil(() -> tiles().isEmpty());
        assertTrue(tools().contains("举手"));
        assertEquals(TTTRtcEngine.CLIENT_ROLE_AUDIENCE, engine.getClientRole());
    }
}
