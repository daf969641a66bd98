package com.ralneren.education.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ralneren.basic.education.R;

/**
 * 点播列表的日期筛选：选一天、今天或全部
 */
public class DemandCalendarDialog extends Dialog {
    private final ClickListener clickListener;

    public DemandCalendarDialog(Context context, ClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_demand_calendar);
        MaterialCalendarView calendarView = findViewById(R.id.calendar_view);
        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            clickListener.click(date, selected);
            dismiss();
        });
        findViewById(R.id.tv_today).setOnClickListener(v -> {
            clickListener.selectToday();
            dismiss();
        });
        findViewById(R.id.tv_all).setOnClickListener(v -> {
            clickListener.selectAll();
            dismiss();
        });
    }

    public interface ClickListener {
        /**
         * @param selected 这一天是否为选中
         */
        void click(CalendarDay day, boolean selected);

        void selectToday();

        void selectAll();
    }
}
