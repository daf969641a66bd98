/*
 * Signs in as user 10001, opens the completed-course screen from the home page's mine tab and
 * checks its paged list of finished classes against the server. Rows are read through the
 * DemandSession helpers. The list endpoint is swapped for a failing handler for one load and then
 * restored. The test checks that paging appends, that no request is made once the total is
 * reached, and that a row opens a replay only when it has one.
 */
package com.ralneren.education.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralneren.basic.education.R;
import com.ralneren.education.ui.home.HomeActivity;
import com.ralneren.education.ui.home.MineFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandInRule;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompletedCourseActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void pagesThroughFinishedClassesAndOpensAReplay() {
        MineFragmentTest.signIn(standIn.server, "10001", 0);
        HomeActivity home = MineFragmentTest.openHome("小明").get();
        MineFragmentTest.mine(home).getView().findViewById(R.id.tv_mine_completed_course).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The mine tab's entry must start CompletedCourseActivity, and that same intent is used to
        // build it.
        assertEquals(CompletedCourseActivity.class.getName(), intent.getComponent().getClassName());

        CompletedCourseActivity activity = Robolectric.buildActivity(CompletedCourseActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.complete_course_list);
        // The first page holds 20 rows.
        StandInRule.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // 最新的在前；没有回放的一行不显示“看回放”
        List<String> rows = DemandSession.rows(list);
        assertEquals(Arrays.asList("标准课：第23讲", "标准课：第22讲", "公开课：历史故事"), rows.subList(0, 3));
        // The third row is a class without a replay.
        View noReplay = DemandSession.row(list, 2);
        assertEquals(View.GONE, noReplay.findViewById(R.id.look_demand).getVisibility());
        assertEquals("王老师", ((TextView) noReplay.findViewById(R.id.teacher_name)).getText().toString());

        // 第二页先失败一次，提示服务器的错误；再滚到底还取第二页，接在第一页后面，到总数后不再加载
        StandInServer.Endpoint completed = standIn.server.on("/course/get-account-completed-class", request -> {
            throw new StandInServer.Failure(StandInServer.FAILED, "请稍后再试");
        });
        // Laying the list out at 1080 by 1000 and scrolling far past its content reaches the end,
        // which asks for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        list.scrollBy(0, 100000);
        StandInRule.waitUntil(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        standIn.server.on("/course/get-account-completed-class", completed);
        // Scrolling up and back down reaches the end a second time, so the second page is asked
        // for again after the failure.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        // The second page adds 8 rows for 28 in all, newest first down to the first lecture at
        // index 27.
        StandInRule.waitUntil(() -> list.getAdapter().getItemCount() == 28);
        rows = DemandSession.rows(list);
        assertEquals("标准课：第23讲", rows.get(0));
        assertEquals("标准课：第1讲", rows.get(27));
        // Once the total is reached, another scroll to the end must not reach the server, so the
        // request count stays the same.
        int requests = standIn.server.requestCount();
        list.scrollBy(0, 100000);
        assertEquals(requests, standIn.server.requestCount());

        noReplay = DemandSession.row(list, 2);
        // A row without a replay only toasts, while a row with one opens the play screen with its
        // class id.
        noReplay.performClick();
        assertEquals("该课程没有直播回放", ShadowToast.getTextOfLatestToast());
        View replay = DemandSession.row(list, 0);
        assertEquals(View.VISIBLE, replay.findViewById(R.id.look_demand).getVisibility());
        replay.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemandPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("60023", play.getStringExtra("classId"));
    }
}
