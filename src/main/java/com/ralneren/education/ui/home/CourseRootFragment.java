/*
 * Course tab: a month calendar on top, a status radio group, and a pager holding the public and
 * standard course lists. On each resume and month change it asks CalendarPresenter for the days
 * with courses in the shown month. getDatesSuccess stores them in courseDays and redraws, and
 * CourseDayDecorator dots those days. Tapping a day sends that day's range in seconds to both
 * lists, tapping it again clears the pick, and the status group pushes one status code to both
 * lists.
 */
package com.ralneren.education.ui.home;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.ralneren.basic.education.R;
import com.ralneren.education.base.BaseFragment;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.global.OneDayDecorator;
import com.ralneren.education.interface_ui.CalendarUI;
import com.ralneren.education.presenter.CalendarPresenter;
import com.ralneren.education.ui.fragment.course.PublicCourseFragment;
import com.ralneren.education.ui.fragment.course.StandCourseFragment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 课程：日历（有课的日子带点，今天白字）、状态选择，下面是公开课和标准课两个列表；
 * 选一天只看这一天的课，再点一下取消回到默认时间段
 */
public class CourseRootFragment extends BaseFragment implements CalendarUI {
    private MaterialCalendarView calendarView;
    private PublicCourseFragment publicCourseFragment;
    private StandCourseFragment standCourseFragment;
    private CalendarPresenter calendarPresenter;
    /**
     * Days of the displayed month that have courses. CourseDayDecorator reads this set on every
     * redraw, and getDatesSuccess replaces it whole.
     */
    private final Set<CalendarDay> courseDays = new HashSet<>();
    /**
     * The day whose range the lists now show, or null when they show their default range.
     */
    private CalendarDay pickedDay;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_root;
    }

    @Override
    protected void initViews(View view) {
        calendarView = view.findViewById(R.id.course_calendar);
        RadioGroup statusGroup = view.findViewById(R.id.course_status);
        TabLayout tabLayout = view.findViewById(R.id.course_tab);
        ViewPager viewPager = view.findViewById(R.id.course_pager);

        publicCourseFragment = PublicCourseFragment.newInstance();
        standCourseFragment = StandCourseFragment.newInstance();
        // Array order sets tab order: index 0 is public and index 1 is standard, matching the
        // titles array.
        Fragment[] fragments = {publicCourseFragment, standCourseFragment};
        String[] titles = {getString(R.string.public_class), getString(R.string.standard_class)};
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        calendarPresenter = new CalendarPresenter(this);
        calendarView.addDecorator(new CourseDayDecorator());
        calendarView.addDecorator(new OneDayDecorator());
        // Each month flip refetches that month's course days; replies for a month no longer shown
        // are dropped in getDatesSuccess.
        calendarView.setOnMonthChangedListener((widget, date) -> getCourseDates(date));
        calendarView.setOnDateChangedListener((widget, date, selected) -> selectDay(date));
        statusGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Maps the checked button to a status code: unstart gives "0", finish gives "2", and
            // any other id gives "1".
            String status = checkedId == R.id.course_status_unstart ? "0"
                    : checkedId == R.id.course_status_finish ? "2" : "1";
            publicCourseFragment.setStatus(status);
            standCourseFragment.setStatus(status);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, not just once at setup, for whichever month the calendar
        // currently shows.
        getCourseDates(calendarView.getCurrentDate());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter's tasks once the views are destroyed, since getDatesSuccess touches
        // calendarView.
        calendarPresenter.unsubscribeTasks();
    }

    /**
     * 取这个月有课的日期
     */
    private void getCourseDates(CalendarDay month) {
        // Computes the month's bounds in seconds in the device time zone. clear() zeroes the time
        // fields, so the start is midnight on day 1 and the end is one second before midnight on
        // day 1 of the next month. Outside a daylight-saving change, a 30-day month spans 30 ×
        // 86400 = 2592000 seconds. getMonth() goes straight into Calendar.set, so both use 0-based
        // months.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(month.getYear(), month.getMonth(), 1);
        // Starts from the shared session parameters, then adds the two bounds.
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        params.put("beginTime", String.valueOf(calendar.getTimeInMillis() / 1000));
        calendar.add(Calendar.MONTH, 1);
        params.put("endTime", String.valueOf(calendar.getTimeInMillis() / 1000 - 1));
        // Year and month travel with the request so the reply can be matched to the month it was
        // for.
        calendarPresenter.getCourseDates(params, month.getYear(), month.getMonth());
    }

    private void selectDay(CalendarDay day) {
        // pickedDay may be null, in which case equals returns false and the tapped day becomes the
        // pick.
        if (day.equals(pickedDay)) {
            // 再点一下同一天：取消选中，回到默认时间段
            pickedDay = null;
            calendarView.clearSelection();
            // Both lists get empty begin and end strings, which stand for no picked range.
            publicCourseFragment.refreshContent("", "");
            standCourseFragment.refreshContent("", "");
            return;
        }
        pickedDay = day;
        // Day range in seconds runs from midnight of the picked day to one second before the next
        // midnight. Outside daylight-saving changes, the end is 86400 - 1 = 86399 seconds after
        // the start.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(day.getYear(), day.getMonth(), day.getDay());
        long begin = calendar.getTimeInMillis() / 1000;
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long end = calendar.getTimeInMillis() / 1000 - 1;
        // The public list takes the bounds as longs and the standard list as strings; both get the
        // same range.
        publicCourseFragment.refreshContent(begin, end);
        standCourseFragment.refreshContent(String.valueOf(begin), String.valueOf(end));
    }

    @Override
    public void getDatesSuccess(List<String> result, int y, int m) {
        CalendarDay current = calendarView.getCurrentDate();
        // 已经翻到别的月份时不用这次的结果
        if (result == null || current.getYear() != y || current.getMonth() != m) {
            return;
        }
        // Replaces rather than merges, so dots from the previous month disappear.
        courseDays.clear();
        for (String date : result) {
            // Each entry must be three numbers joined by '-', with a 1-based month in the middle.
            // A middle part of 3 becomes CalendarDay month 2. An entry with fewer parts or
            // non-numeric parts throws.
            String[] parts = date.split("-");
            courseDays.add(CalendarDay.from(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                    Integer.parseInt(parts[2])));
        }
        // Decorators are re-evaluated on this call, which makes the new set of days show dots.
        calendarView.invalidateDecorators();
    }

    @Override
    public void getDatesFailed(BaseResponse.ErrorInfoBean info) {
        // Shows the server's error text; courseDays is untouched, so the calendar keeps its
        // previous dots.
        toastShort(info.getError());
    }

    /**
     * 有课的日子下面画一个白点
     */
    private class CourseDayDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // The HashSet lookup relies on CalendarDay equality by year, month and day.
            return courseDays.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // A white DotSpan of radius 3 under the day number.
            view.addSpan(new DotSpan(3, Color.WHITE));
        }
    }
}
