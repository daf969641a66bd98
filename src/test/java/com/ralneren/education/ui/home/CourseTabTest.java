/*
 * Tests the course tab of HomeActivity against the StandInServer's course data. It covers the
 * public and standard class lists held by child fragments of CourseRootFragment, the status
 * buttons, the calendar, sharing and paging. open signs in through MineFragmentTest, builds
 * HomeActivity and waits until both lists have adapters. view and list find a fragment by class
 * under a CourseRootFragment, and waitForRows compares first texts through DemandSession.rows.
 * Some tests call CourseApi and HomeApi directly through NetManager, blocking on the rx
 * Observable, to change server state while the screen is open.
 */
package com.ralneren.education.ui.home;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.ixdetia.educationroom.JoinEducationActivity;
import com.ixdetia.educationroom.RoomHost;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.live.LargeClassActivity;
import com.ixdetia.educationroom.net.NetManager;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.ralneren.basic.education.R;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.activity.DemandSession;
import com.ralneren.education.ui.course.CourseApi;
import com.ralneren.education.ui.fragment.course.PublicCourseFragment;
import com.ralneren.education.ui.fragment.course.StandCourseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import standin.StandInRule;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseTabTest {
    private static final Class<PublicCourseFragment> PUBLIC = PublicCourseFragment.class;
    private static final Class<StandCourseFragment> STAND = StandCourseFragment.class;

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Kept so tests can pause and resume the activity as a return to the home screen.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    private void open(String uid) {
        MineFragmentTest.signIn(standIn.server, uid, 0);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // list(PUBLIC) is null until its fragment has a view, so it is checked before its adapter.
        StandInRule.waitUntil(() -> list(PUBLIC) != null && list(PUBLIC).getAdapter() != null
                && list(STAND).getAdapter() != null);
    }

    /**
     * Looks only one level down, at the child fragments of each CourseRootFragment; returns the
     * first instance of type, or null.
     */
    private View view(Class<? extends Fragment> type) {
        for (Fragment root : home.getSupportFragmentManager().getFragments()) {
            if (root instanceof CourseRootFragment) {
                for (Fragment fragment : root.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(fragment)) {
                        return fragment.getView();
                    }
                }
            }
        }
        return null;
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        View view = view(type);
        return view == null ? null : view.findViewById(R.id.recyclerView);
    }

    /**
     * With no rows given, it waits for an empty list. Each poll lays the list out again, so late
     * changes to the data are seen.
     */
    private void waitForRows(Class<? extends Fragment> type, String... rows) {
        StandInRule.waitUntil(() -> Arrays.asList(rows).equals(DemandSession.rows(list(type))));
    }

    private View row(Class<? extends Fragment> type, int position) {
        return DemandSession.row(list(type), position);
    }

    /**
     * The one-element array lets the lambda keep the intent. getNextStartedActivity consumes it,
     * so the value from the successful poll is the one returned.
     */
    private Intent started() {
        Intent[] intent = new Intent[1];
        StandInRule.waitUntil(() -> (intent[0] = shadowOf(home).getNextStartedActivity()) != null);
        return intent[0];
    }

    private void waitForToast(String text) {
        StandInRule.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Blocks until the first emission, so a direct API call has finished on the server before the
     * test goes on; an error arrives as an exception.
     */
    private static <T> T call(rx.Observable<T> call) {
        return call.toBlocking().first();
    }

    @Test
    public void eachListShowsItsLiveClassesAndALiveOneOpensTheRoom() {
        open("10001");
        waitForRows(PUBLIC, "公开课：趣味科学", "公开课：英语口语直播", "公开课：科学小实验");
        waitForRows(STAND, "标准课：分数的认识", "标准课：小数的认识");

        row(PUBLIC, 0).performClick();
        Intent room = started();
        // A live public class opens JoinEducationActivity, carrying the signed-in uid, safe key,
        // time stamp, expiry and room 20002.
        assertEquals(JoinEducationActivity.class.getName(), room.getComponent().getClassName());
        GlobalParams params = GlobalParams.getInstance();
        assertEquals("10001", room.getStringExtra("uid"));
        assertEquals(params.getSafeKey(), room.getStringExtra("safeKey"));
        assertEquals(params.getTimeStamp(), room.getStringExtra("timeStamp"));
        assertEquals(params.getExpires_in(), room.getLongExtra("expiresIn", 0));
        assertEquals("20002", room.getStringExtra("roomId"));
        // 公开课是大班课
        Constant.iPLocationUrl = standIn.server.url();
        // RoomHost.next picks the screen after joining; with iPLocationUrl pointing at the server
        // it must pick LargeClassActivity.
        assertEquals(LargeClassActivity.class.getName(), RoomHost.next(room).getComponent().getClassName());
        // 回到首页，公开课列表仍按公开课查询
        int calls = standIn.server.requestCount();
        // Pause and resume stand for coming back; at least one request per list must go out.
        controller.pause().resume();
        StandInRule.waitUntil(() -> standIn.server.requestCount() >= calls + 2);
        // A further second of wall time lets late answers land, so the rows checked next are the
        // settled ones.
        long settled = System.currentTimeMillis() + 1000;
        StandInRule.waitUntil(() -> System.currentTimeMillis() > settled);
        waitForRows(PUBLIC, "公开课：趣味科学", "公开课：英语口语直播", "公开课：科学小实验");

        // 标准课状态 4 也进教室，先存下推拉流地址和老师
        row(STAND, 1).performClick();
        assertEquals("70005", started().getStringExtra("roomId"));
        assertTrue(params.getPullRtmp(), params.getPullRtmp().endsWith("/live/70005"));
        assertEquals("王老师", params.getTeacherName());
    }

    @Test
    public void notStartedFinishedAssistantTeacherAndGoneClassesDoNotOpenTheRoom() {
        open("10001");
        waitForRows(PUBLIC, "公开课：趣味科学", "公开课：英语口语直播", "公开课：科学小实验");
        // Row 2 gives its toast at once, without a request.
        row(PUBLIC, 2).performClick();
        assertEquals("助教请在电脑端进入教室", ShadowToast.getTextOfLatestToast());
        // 列表打开后老师删了这节课：显示服务器的错误
        assertEquals(1, call(NetManager.getInstance().create(HomeApi.class).delCourse("10002", "20002")).getError_info().getErrno());
        // After class 20002 was deleted directly on the server, tapping row 0 asks the server and
        // shows its error.
        row(PUBLIC, 0).performClick();
        waitForToast("课程不存在");

        home.findViewById(R.id.course_status_unstart).performClick();
        waitForRows(PUBLIC, "公开课：数学趣题");
        row(PUBLIC, 0).performClick();
        assertEquals("课程还未开始", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.course_status_finish).performClick();
        // The finished filter returns a full first page of 20 standard classes.
        StandInRule.waitUntil(() -> list(STAND).getAdapter().getItemCount() == 20);
        row(STAND, 0).performClick();
        assertEquals("课程已结束", ShadowToast.getTextOfLatestToast());
        // None of these taps started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Reopening as 10002 gives different public rows; tapping a live class shows a toast
        // instead of entering the room.
        open("10002");
        waitForRows(PUBLIC, "公开课：英语口语直播", "公开课：科学小实验");
        row(PUBLIC, 0).performClick();
        waitForToast("老师请在电脑端上课");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void finishedClassesComeInPagesOfTwentyAndPullingDownStartsOver() {
        open("10001");
        // The first page holds 20 rows, newest first, so row 0 is lecture 23.
        home.findViewById(R.id.course_status_finish).performClick();
        RecyclerView stand = list(STAND);
        StandInRule.waitUntil(() -> stand.getAdapter().getItemCount() == 20);
        assertEquals("标准课：第23讲", DemandSession.rows(stand).get(0));

        // 第二页先因服务器出错失败一次，再滚到底还取第二页，接在第一页后面
        int[] failed = {0};
        // A handler that counts calls and answers 500 replaces the list endpoint; lists keeps the
        // earlier one for restoring.
        StandInServer.Endpoint lists = standIn.server.on("/course/get-account-course-class", request -> {
            failed[0]++;
            return new MockResponse().setResponseCode(500);
        });
        // The list is laid out 1000 px tall so that a 100000 px scroll reaches its end, which asks
        // for the next page.
        stand.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        stand.layout(0, 0, 1080, 1000);
        stand.scrollBy(0, 100000);
        StandInRule.waitUntil(() -> failed[0] == 1);
        standIn.server.on("/course/get-account-course-class", lists);
        // After restoring the handler, each poll scrolls up and back down to retry the page load
        // until 20 + 3 = 23 rows are shown.
        StandInRule.waitUntil(() -> {
            stand.scrollBy(0, -100000);
            stand.scrollBy(0, 100000);
            return stand.getAdapter().getItemCount() == 23;
        });
        List<String> rows = DemandSession.rows(stand);
        // The second page follows the first: row 22 is lecture 1.
        assertEquals("标准课：第23讲", rows.get(0));
        assertEquals("标准课：第1讲", rows.get(22));
        // With all 23 rows loaded, one more scroll to the end must send no request.
        int requests = standIn.server.requestCount();
        stand.scrollBy(0, 100000);
        assertEquals(requests, standIn.server.requestCount());

        // A pull from y=10 to 400, with every event at the same time, restarts the list at its
        // first 20 rows.
        View refresh = view(STAND).findViewById(R.id.refreshLayout);
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
        StandInRule.waitUntil(() -> stand.getAdapter().getItemCount() == 20);

        // 回到首页从第一页重新加载，不重复第二页
        stand.scrollBy(0, 100000);
        // The second page loads again, giving 23 rows.
        StandInRule.waitUntil(() -> stand.getAdapter().getItemCount() == 23);
        // Resuming reloads from page one, so the count falls back to 20 rather than growing.
        controller.pause().resume();
        StandInRule.waitUntil(() -> stand.getAdapter().getItemCount() == 20);
    }

    /**
     * Opens the share popup of public row 0. The application's latest popup window is that box,
     * and the row at position is a share target in its list.
     */
    private View shareTarget(int position) {
        row(PUBLIC, 0).findViewById(R.id.course_share).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        RecyclerView targets = window.getContentView().findViewById(R.id.rv_list);
        return DemandSession.row(targets, position);
    }

    @Test
    public void sharingSaysWeChatIsMissingAndCopiesTheLink() {
        open("10001");
        waitForRows(PUBLIC, "公开课：趣味科学", "公开课：英语口语直播", "公开课：科学小实验");
        // Standard rows hide the share button.
        assertEquals(View.GONE, DemandSession.row(list(STAND), 0).findViewById(R.id.course_share).getVisibility());

        // Target 0 shows the not-installed toast and closes the popup; target 2 copies the share
        // link of room 20002 to the clipboard as a URI.
        shareTarget(0).performClick();
        assertEquals("你还没有安装客户端,请先安装。", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        shareTarget(2).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = home.getSystemService(ClipboardManager.class);
        assertEquals(Uri.parse(standIn.server.url() + "/edu/room-share?id=20002"),
                clipboard.getPrimaryClip().getItemAt(0).getUri());

        // 点暗色背景也关掉分享框
        row(PUBLIC, 0).findViewById(R.id.course_share).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clicking tv_background also dismisses the popup.
        window.getContentView().findViewById(R.id.tv_background).performClick();
        assertFalse(window.isShowing());
    }

    /**
     * The day cells of the month the calendar shows.
     */
    private static void days(View view, int month, List<View> found) throws Exception {
        if (view instanceof CheckedTextView && view.isShown() && date(view).getMonth() == month) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                days(((ViewGroup) view).getChildAt(i), month, found);
            }
        }
    }

    /**
     * Reads the cell's public getDate by reflection; setAccessible lets invoke succeed even when
     * the cell's class itself is not public.
     */
    private static CalendarDay date(View day) throws Exception {
        Method getDate = day.getClass().getMethod("getDate");
        getDate.setAccessible(true);
        return (CalendarDay) getDate.invoke(day);
    }

    /**
     * True when the cell's text is Spanned and holds at least one span of the given class; the
     * tests read DotSpan as a class day and ForegroundColorSpan as today.
     */
    private static boolean has(View day, Class<?> span) {
        CharSequence text = ((CheckedTextView) day).getText();
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), span).length > 0;
    }

    /**
     * Returns null when today is not among the shown month's cells.
     */
    private static View today(MaterialCalendarView calendar) throws Exception {
        List<View> found = new ArrayList<>();
        days(calendar, calendar.getCurrentDate().getMonth(), found);
        for (View day : found) {
            if (date(day).equals(CalendarDay.today())) {
                return day;
            }
        }
        return null;
    }

    @Test
    public void theCalendarDotsClassDaysMarksTodayAndPicksADay() throws Exception {
        open("10001");
        MaterialCalendarView calendar = home.findViewById(R.id.course_calendar);
        // Dots appear only after the class data loads, so the test waits. Reflection's checked
        // exceptions are rethrown unchecked because the lambda cannot throw them.
        StandInRule.waitUntil(() -> {
            try {
                return has(today(calendar), DotSpan.class);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(has(today(calendar), ForegroundColorSpan.class));
        Set<CalendarDay> classDays = new HashSet<>();
        // Expected class days come from each class's class_btime, which is in seconds and so is
        // multiplied by 1000, in the default time zone.
        for (JsonElement klass : standIn.server.state.getAsJsonObject("courses").getAsJsonArray("classes")) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(klass.getAsJsonObject().get("class_btime").getAsLong() * 1000);
            classDays.add(CalendarDay.from(start));
        }
        List<View> month = new ArrayList<>();
        days(calendar, calendar.getCurrentDate().getMonth(), month);
        // Each shown day must have a dot exactly when it is a class day; the date string is the
        // failure message.
        for (View day : month) {
            assertEquals(date(day).toString(), classDays.contains(date(day)), has(day, DotSpan.class));
        }

        // 只看今天：今天没有未开始的课；再点一下今天回到默认时间段
        home.findViewById(R.id.course_status_unstart).performClick();
        waitForRows(PUBLIC, "公开课：数学趣题");
        waitForRows(STAND, "标准课：第24讲");
        // Tapping today limits both lists to today, which empties them and shows not_demand_root;
        // a second tap restores the unstarted lists.
        today(calendar).performClick();
        waitForRows(PUBLIC);
        waitForRows(STAND);
        assertEquals(View.VISIBLE, view(PUBLIC).findViewById(R.id.not_demand_root).getVisibility());
        today(calendar).performClick();
        waitForRows(PUBLIC, "公开课：数学趣题");
        waitForRows(STAND, "标准课：第24讲");
    }

    @Test
    public void aCreatedClassShowsInTheListAndADeletedOneGoes() {
        MineFragmentTest.signIn(standIn.server, "10002", 0);
        // Tomorrow at 10:00 local time, in epoch seconds; the end time is begin + 2700 s, the 45
        // minutes passed as "45".
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        long begin = start.getTimeInMillis() / 1000;
        BaseResponse<Object> created = call(NetManager.getInstance().create(CourseApi.class).createCourse("10002",
                "公开课：新建的课", String.valueOf(begin), "0", "45", "1", "100", "edu-room", "王老师", String.valueOf(begin + 2700)));
        // The response data is read as a Map, and the new class's id comes from it.
        String id = ((Map<?, ?>) created.getData()).get("id").toString();

        open("10002");
        home.findViewById(R.id.course_status_unstart).performClick();
        waitForRows(PUBLIC, "公开课：新建的课", "公开课：数学趣题");

        HomeApi api = NetManager.getInstance().create(HomeApi.class);
        // 10001 does not own the class, so the delete is refused with FAILED; the owner's own
        // delete returns errno 1.
        BaseResponse<Object> refused = call(api.delCourse("10001", id));
        assertEquals(StandInServer.FAILED, refused.getError_info().getErrno());
        assertEquals(1, call(api.delCourse("10002", id)).getError_info().getErrno());
        home.findViewById(R.id.course_status_live).performClick();
        // Waits until the live list no longer shows the unstarted row, so the switch is done
        // before returning to the unstarted filter, where only the older class remains.
        StandInRule.waitUntil(() -> !DemandSession.rows(list(PUBLIC)).contains("公开课：数学趣题"));
        home.findViewById(R.id.course_status_unstart).performClick();
        waitForRows(PUBLIC, "公开课：数学趣题");
    }
}
