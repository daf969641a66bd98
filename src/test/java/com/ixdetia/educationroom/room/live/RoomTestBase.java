/*
 * Sets up a student activity entered into class 20001 and a teacher client on the same room
 * socket, then waits until the RoomStore singleton lists both users. The activity is torn down
 * after each test unless the test already destroyed it. Subclasses read the server's JSON state
 * through live(). tools() and clickTool() find toolbar entries by their visible title, laying the
 * toolbar out at a fixed size first, and tiles() returns the video tiles held in the store.
 * connectStudent() puts the class on and the student on the mic from the teacher side.
 */
package com.ixdetia.educationroom.room.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.RoomHost;
import com.ixdetia.educationroom.room.global.RemoteVideoViewLayout;
import com.ixdetia.educationroom.room.global.RoomStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.StandInRule;

import static org.junit.Assert.fail;

/**
 * A student in class 20001 with the teacher as a second client on the room socket.
 */
public abstract class RoomTestBase {
    @Rule
    public StandInRule standIn = new StandInRule();
    protected ActivityController<StandardActivityTwo> controller;
    protected StandardActivityTwo room;
    protected RoomHost.Client teacher;

    @Before
    public void enter() {
        controller = RoomHost.enter(standIn.server, RoomHost.STUDENT, "20001");
        room = controller.get();
        teacher = new RoomHost.Client(standIn.server, RoomHost.TEACHER, "20001");
        // Waiting for two users ensures both joins have reached the store, so every test can
        // assume the teacher is already listed.
        StandInRule.waitUntil(() -> RoomStore.getInstance().getRoomUserList().size() == 2);
    }

    @After
    public void leave() {
        // Tests that destroy the activity themselves, for example to check leaving, are skipped
        // here so the lifecycle is not driven a second time.
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Walks rooms, then classes[0], then live in the server's state; a missing step leaves a null
     * and the next call throws.
     */
    protected JsonObject live() {
        return standIn.server.state.getAsJsonObject("rooms").getAsJsonArray("classes").get(0)
                .getAsJsonObject().getAsJsonObject("live");
    }

    /**
     * The exact 1400 by 1000 measure and layout binds rows into child views before they are read;
     * only rows that fit in that area become children, so an entry beyond it is seen by neither
     * tools() nor clickTool().
     */
    protected RecyclerView laidOut(int id) {
        RecyclerView list = room.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1400, 1000);
        return list;
    }

    /**
     * Titles come from the bound child views, not the adapter, so this lists what is actually on
     * screen after layout.
     */
    protected List<String> tools() {
        RecyclerView list = laidOut(R.id.rv_live_tool_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_tool_name)).getText().toString());
        }
        return titles;
    }

    /**
     * Clicks the first bound row whose title matches exactly; an unknown title fails the test
     * instead of passing silently.
     */
    protected void clickTool(String title) {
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

    /**
     * Reads the store rather than the view tree, so a tile counts even while it is detached.
     */
    protected List<RemoteVideoViewLayout> tiles() {
        return RoomStore.getInstance().getVideoLayoutMapList();
    }

    /**
     * Class on and the student on the mic: the local video goes out and its tile shows.
     */
    protected void connectStudent() {
        // The class is switched on before connect_req; user 10001 is the student entered in
        // enter().
        teacher.send("control_class_req", "{\"classOn\":true}");
        teacher.send("connect_req", "{\"userId\":\"10001\"}");
        // Returns once the teacher has seen stream_open_req, the point after which tests wait for
        // tiles and mic tools.
        StandInRule.waitUntil(() -> teacher.find("stream_open_req") != null);
    }
}
