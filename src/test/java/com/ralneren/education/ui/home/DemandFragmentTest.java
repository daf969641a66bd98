package com.ralneren.education.ui.home;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ralneren.basic.education.R;
import com.ralneren.education.ui.activity.DemandListActivity;
import com.ralneren.education.ui.activity.DemandPlayActivity;
import com.ralneren.education.ui.activity.DemandSession;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemandFragmentTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() {
        DemandSession.signIn(standIn.server);
    }

    private void open() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandInRule.waitUntil(() -> home.findViewById(R.id.largeclass_demand_list) != null);
        list = home.findViewById(R.id.largeclass_demand_list);
    }

    @Test
    public void showsBothSectionsAndOpensALessonOrAType() {
        open();
        StandInRule.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(Arrays.asList("公开课", "公开课：物理实验演示", "公开课：英语阅读方法", "公开课：数学思维训练",
                "公开课：英语口语入门", "标准课", "标准课：第23讲", "标准课：第22讲", "标准课：第21讲", "标准课：第20讲",
                "标准课：第19讲"), DemandSession.rows(list));

        ShadowActivity shadow = shadowOf(home);
        DemandSession.tap(DemandSession.row(list, 1));
        Intent play = shadow.getNextStartedActivity();
        assertEquals(DemandPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("50004", play.getStringExtra("classId"));

        DemandSession.tap(DemandSession.row(list, 5));
        Intent more = shadow.getNextStartedActivity();
        assertEquals(DemandListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("type", -1));
    }

    @Test
    public void pullingDownReloadsInsteadOfAdding() {
        open();
        StandInRule.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
        assertTrue(refresh.isRefreshing());
        StandInRule.waitUntil(() -> !refresh.isRefreshing());
        assertEquals(11, DemandSession.rows(list).size());
    }

    @Test
    public void anExpiredSessionShowsTheErrorAndTheEmptyView() {
        standIn.server.passTime(100000);
        open();
        StandInRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        StandInRule.waitUntil(() -> home.findViewById(R.id.not_demand_root).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
