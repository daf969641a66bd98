package com.ixdetia.educationroom.room.live;

import com.ixdetia.educationroom.RoomHost;
import com.ixdetia.educationroom.room.global.RoomStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StandardActivityTwoTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aLessonOpensTheRoomAndASecondClientComesAndGoes() {
        StandardActivityTwo room = RoomHost.<StandardActivityTwo>enter(standIn.server, RoomHost.STUDENT, "20001").get();
        assertEquals(1, RoomStore.getInstance().getRoomUserList().size());
        RoomHost.Client teacher = new RoomHost.Client(standIn.server, RoomHost.TEACHER, "20001");
        StandInRule.waitUntil(() -> RoomStore.getInstance().getRoomUserList().size() == 2);
        teacher.leave();
        StandInRule.waitUntil(() -> RoomStore.getInstance().getRoomUserList().size() == 1);
    }
}
