/*
 * Checks the two ways a class can end: the server's end time for the class passes, or a trial
 * class's duration runs out. Each test edits the class's entry in server state before entering,
 * then waits for the room to finish with the matching toast and tears the activity down.
 */
package com.ixdetia.educationroom.room.live;

import com.google.gson.JsonObject;
import com.ixdetia.educationroom.RoomHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClassEndTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Index 0 is class 20001 and index 2 is class 20003, as the tests pair them.
     */
    private JsonObject klass(int index) {
        return standIn.server.state.getAsJsonObject("rooms").getAsJsonArray("classes").get(index).getAsJsonObject();
    }

    private void endsWith(ActivityController<StandardActivityTwo> controller, String toast) {
        StandInRule.waitUntil(() -> controller.get().isFinishing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Runs the rest of the lifecycle so the finished activity does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void theClassClosesAtItsEndTime() {
        // The end time is set 2 units of the server's clock after now, so the room is open at
        // first and closes on its own while the test waits.
        klass(0).addProperty("class_etime", String.valueOf(standIn.server.now() + 2));
        endsWith(RoomHost.enter(standIn.server, RoomHost.STUDENT, "20001"), "课程已结束");
    }

    @Test
    public void aTrialClassEndsAfterItsDuration() {
        // A duration of "0" makes the trial run out at once after entering class 20003.
        klass(2).addProperty("duration", "0");
        endsWith(RoomHost.enter(standIn.server, RoomHost.STUDENT, "20003"), "体验时间已结束");
    }
}
