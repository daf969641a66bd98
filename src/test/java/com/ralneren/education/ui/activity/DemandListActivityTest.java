/*
 * Opens the demand-list screen for a given type and checks its grouped rows, paging,
 * pull-to-refresh and calendar filter against the server. Month headers such as "1月（2节）" are
 * interleaved with lesson rows, so every adapter count is lessons plus headers. open() builds the
 * activity with the type extra and keeps its list, and waitForRows() polls the adapter count.
 * scrollToTheEnd(), pullDown() and dayView() drive scrolling, the refresh gesture and the calendar
 * dialog by hand.
 */
package com.ralneren.education.ui.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ralneren.basic.education.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import standin.StandInRule;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemandListActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private DemandListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Every test starts signed in through DemandSession.
        DemandSession.signIn(standIn.server);
    }

    /**
     * Type 0 gives the screen titled "公开课" and type 1 a paged list of "标准课" lessons, as the tests
     * below check.
     */
    private void open(int type) {
        Intent intent = new Intent().putExtra("type", type);
        activity = Robolectric.buildActivity(DemandListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.demand_list);
    }

    private void waitForRows(int count) {
        StandInRule.waitUntil(() -> list.getAdapter().getItemCount() == count);
    }

    @Test
    public void showsMonthRowsWithTheirCountsAndOpensALesson() {
        open(0);
        // Seven rows means four lessons under three month headers.
        waitForRows(7);
        assertEquals("公开课", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(Arrays.asList("1月（2节）", "公开课：英语口语入门", "公开课：数学思维训练", "2月（1节）",
                "公开课：英语阅读方法", "3月（1节）", "公开课：物理实验演示"), DemandSession.rows(list));
        // Row 6 is the last lesson, and clicking it opens playback for its class id.
        DemandSession.row(list, 6).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemandPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("50004", play.getStringExtra("classId"));
    }

    @Test
    public void loadsPagesOfTwentyUntilTheCountIsReached() {
        open(1);
        // The first page gives 20 lessons plus 7 month headers.
        waitForRows(20 + 7);
        List<String> rows = DemandSession.rows(list);
        assertEquals(Arrays.asList("5月（3节）", "标准课：第4讲"), rows.subList(0, 2));
        assertEquals("11月（2节）", rows.get(24));

        scrollToTheEnd();
        // The second page adds 3 lessons and a header, for 23 + 8 rows; its earlier month sorts
        // first, so 4月's header and its three lessons take indexes 0 to 3 and 5月's header moves to
        // index 4.
        waitForRows(23 + 8);
        rows = DemandSession.rows(list);
        assertEquals(Arrays.asList("4月（3节）", "标准课：第1讲"), rows.subList(0, 2));
        assertEquals("5月（3节）", rows.get(4));

        // With all 23 lessons loaded, another scroll to the end only toasts and makes no third
        // request.
        scrollToTheEnd();
        assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, standIn.server.requestCount());

        // 下拉时服务器出错一次，刷新要结束，再下拉从第一页重新加载
        StandInServer.Endpoint lists = standIn.server.on("/demand/get-demand-list",
                request -> new MockResponse().setResponseCode(500));
        // The list is scrolled back to the top so the pull reaches the refresh layout instead of
        // scrolling the list.
        list.scrollBy(0, -100000);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        pullDown(refresh);
        // The failed third request must still end the refreshing state.
        StandInRule.waitUntil(() -> standIn.server.requestCount() == 3 && !refresh.isRefreshing());
        standIn.server.on("/demand/get-demand-list", lists);
        pullDown(refresh);
        // After the endpoint is restored, a pull reloads from the first page, so the count returns
        // to 27 rather than growing.
        waitForRows(20 + 7);
    }

    private static void pullDown(View refresh) {
        // The gesture is a 390-pixel downward drag from y 10 to y 400, with all three events
        // sharing one timestamp.
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void theCalendarFiltersByTheDayPickedTodayOrAll() throws Exception {
        open(0);
        waitForRows(7);
        activity.findViewById(R.id.iv_date).performClick();
        MaterialCalendarView calendar = ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view);
        // The month index passed here is zero-based, as the label below shows one month later.
        calendar.setCurrentDate(CalendarDay.from(2024, 2, 1));
        // Idling lets the calendar build the cells of the month it was moved to before they are
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dayView(calendar, CalendarDay.from(2024, 2, 15)).performClick();
        TextView label = activity.findViewById(R.id.calendar_tv);
        assertEquals("2024-3-15", label.getText().toString());
        // Filtering to that day leaves one lesson under one header.
        waitForRows(2);
        assertEquals(Arrays.asList("3月（1节）", "公开课：物理实验演示"), DemandSession.rows(list));

        label.performClick();
        // Picking today must bring up the empty-state view.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_today).performClick();
        assertEquals("今天", label.getText().toString());
        StandInRule.waitUntil(() -> activity.findViewById(R.id.not_demand_root).getVisibility() == View.VISIBLE);

        label.performClick();
        // Picking all restores the seven unfiltered rows and shows the list again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_all).performClick();
        assertEquals("全部", label.getText().toString());
        waitForRows(7);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    private void scrollToTheEnd() {
        // Uses the same fixed layout as the other test; the 100000 scroll is clamped at the end of
        // the content, which asks for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        list.scrollBy(0, 100000);
    }

    /**
     * The calendar's day cell for the date, on the month it shows.
     */
    private static View dayView(View view, CalendarDay day) throws Exception {
        // Depth-first search for a visible CheckedTextView whose getDate() equals the day;
        // isShown() skips cells of months not on screen, and null comes back when no cell matches.
        if (view instanceof CheckedTextView && view.isShown()) {
            // getMethod finds only public methods, and setAccessible lets invoke succeed even when
            // the declaring class itself is not public.
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            if (day.equals(getDate.invoke(view))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = dayView(group.getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
