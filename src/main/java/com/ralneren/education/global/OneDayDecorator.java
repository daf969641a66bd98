/*
 * Calendar decorator that colours the text of the current date white.
 */
package com.ralneren.education.global;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class OneDayDecorator implements DayViewDecorator {

    private CalendarDay calendarDay;

    public OneDayDecorator() {
        // Today is captured once, so the decorated date does not move past midnight unless a new
        // decorator is created.
        calendarDay = CalendarDay.today();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return calendarDay != null && day.equals(calendarDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.WHITE));
    }

}
