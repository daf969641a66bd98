/*
 * Lists replay courses of one type, public (0) or standard (1), grouped under month title rows.
 * The list can be filtered by a date picked in a calendar dialog, and it offers search,
 * pull-to-refresh and load-more. Every fetched item is kept in dates. On each success,
 * addTitleDate sorts that whole set again, rebuilds the list with its month headers, and hands it
 * to the adapter. currentPage counts from zero here, and getDemandList sends currentPage + 1 to
 * the server. loadMode 0 means replace and 1 means append. currentDate carries the active date
 * filter into every later refresh and load-more.
 */
package com.ralneren.education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.DemandListAdapter;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.room.DemandPresenter;
import com.ralneren.education.ui.room.DemandUIinterface;
import com.ralneren.education.ui.widget.DemandCalendarDialog;
import com.ixdetia.educationroom.util.DateUtils;
import com.ralneren.education.util.StatusBarCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 点播课列表
 */
public class DemandListActivity extends BaseActivityAar implements DemandUIinterface, OnRefreshListener, OnLoadmoreListener {
    public NBSTraceUnit _nbs_trace;
    private RecyclerView demandList;
    private SmartRefreshLayout refreshLayout;
    private ImageView previousLeftImg;
    private TextView titleText;
    private ImageView ivSearch;
    private ImageView ivDate;
    private DemandListAdapter demandListAdapter;
    private int type;
    private DemandPresenter presenter;
    /**
     * Zero-based page counter; it becomes 1 after a replace-mode success and grows by one on each
     * append-mode success.
     */
    private int currentPage = 0;
    private TextView calendarTv;
    /**
     * An empty string means no date filter; otherwise it holds a yyyyMMdd value built in
     * clickCalendarDay or taken from DateUtils for today.
     */
    private String currentDate = "";
    private RelativeLayout notDemandRoot;

    /**
     * 每页展示的数量
     */
    private final int onePageCount = 20;
    /**
     * 回放数量
     */
    private int liveCount;

    /**
     * Raw items from every page loaded so far, without title rows; addTitleDate appends to it and
     * sorts it, and each new filter or replace-mode load clears it.
     */
    private ArrayList<DemandListDate.DemandListBean> dates = new ArrayList<>();

    /**
     * @param type 0 公开课 1 标准课
     */
    public static void actionStart(Context context, int type) {
        Intent intent = new Intent(context, DemandListActivity.class);
        // Read back in findView, where a missing extra falls back to 0.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void findView() {
        previousLeftImg = findViewById(R.id.previous_left_img);
        titleText = findViewById(R.id.title_text);
        ivSearch = findViewById(R.id.iv_search);
        ivDate = findViewById(R.id.iv_date);
        demandList = findViewById(R.id.demand_list);
        refreshLayout = findViewById(R.id.refreshLayout);
        calendarTv = findViewById(R.id.calendar_tv);
        notDemandRoot = findViewById(R.id.not_demand_root);
        // The presenter and type must be set here, because initView uses both for its first
        // request.
        presenter = new DemandPresenter(this);
        type = getIntent().getIntExtra("type", 0);

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The status bar colour is applied again on every resume, not only at creation.
        StatusBarCompat.compat(DemandListActivity.this, getResources().getColor(R.color.color_FF1093ED));
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void initView() {
        // A type other than 0 or 1 leaves the title text as the layout defines it.
        if (type == 0) {
            titleText.setText(getResources().getString(R.string.public_class));
        } else if (type == 1) {
            titleText.setText(getResources().getString(R.string.standard_class));
        }

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        demandListAdapter = new DemandListAdapter(this, null);
        demandList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(DemandListActivity.this, R.drawable.demand_list_decoration));
        demandList.addItemDecoration(dividerItemDecoration);
        demandList.setAdapter(demandListAdapter);

        demandListAdapter.setOnItemClickListener(new DemandListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DemandListDate.DemandListBean demandListBean) {
                DemandPlayActivity.actionStart(DemandListActivity.this, demandListBean.getClass_id());
            }
        });

        // First load asks for server page 1 with no search key and no date, in replace mode.
        getDemandList(currentPage, "", "", 0);

        RxView.clicks(previousLeftImg).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(aVoid -> finish());

        RxView.clicks(ivDate).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // One dialog is created on first use and shared by the calendar icon and the date
                // label, both of which open it.
                if (demandCalendarDialog == null) {
                    demandCalendarDialog = new DemandCalendarDialog(DemandListActivity.this, clickListener);
                }
                demandCalendarDialog.show();
            }
        });
        RxView.clicks(calendarTv).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (demandCalendarDialog == null) {
                    demandCalendarDialog = new DemandCalendarDialog(DemandListActivity.this, clickListener);
                }
                demandCalendarDialog.show();
            }
        });
        RxView.clicks(ivSearch).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Search opens with the same course type as this list.
                DemandSearchActivity.actionStart(DemandListActivity.this, type);
            }
        });
    }

    private DemandCalendarDialog demandCalendarDialog;

    /**
     * Each choice in the dialog resets paging, clears the collected items and reloads in replace
     * mode with the new currentDate.
     */
    private DemandCalendarDialog.ClickListener clickListener = new DemandCalendarDialog.ClickListener() {

        @Override
        public void click(CalendarDay day, boolean selected) {
            clickCalendarDay(day);
        }

        @Override
        public void selectToday() {
            currentDate = DateUtils.getCalendarCurrentDate();
            calendarTv.setVisibility(View.VISIBLE);
            ivDate.setVisibility(View.GONE);
            calendarTv.setText("今天");
            currentPage = 0;
            dates.clear();
            getDemandList(currentPage, "", "" + currentDate, 0);
        }

        @Override
        public void selectAll() {
            currentDate = "";
            calendarTv.setVisibility(View.VISIBLE);
            ivDate.setVisibility(View.GONE);
            calendarTv.setText("全部");
            currentPage = 0;
            dates.clear();
            getDemandList(currentPage, "", "" + currentDate, 0);
        }
    };

    /**
     * Builds the yyyyMMdd filter and the shown label from a picked day. CalendarDay months start
     * at 0, hence the + 1. For month index 2 and day 5 of year Y, currentDate becomes "Y0305" and
     * the label "Y-3-5".
     */
    public void clickCalendarDay(CalendarDay day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(day.getYear(), day.getMonth(), day.getDay());
        currentDate = new StringBuffer().append(day.getYear())
                .append(day.getMonth() + 1 < 10 ? "0" + (day.getMonth() + 1) : day.getMonth() + 1)
                .append(day.getDay() < 10 ? "0" + day.getDay() : day.getDay()).toString();

        String clickTime = new StringBuffer().append(day.getYear()).append("-")
                .append(day.getMonth() + 1).append("-").append(day.getDay())
                .toString();

        calendarTv.setVisibility(View.VISIBLE);
        ivDate.setVisibility(View.GONE);
        calendarTv.setText(clickTime);
        currentPage = 0;
        dates.clear();
        getDemandList(currentPage, "", "" + currentDate, 0);
    }

    @Override
    public void getDemandRecordListSuccess(BaseResponse<DemandListDate> demandListDateBaseResponse, int loadMode) {
        // Both spinners are closed whichever gesture started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        // The count arrives as a string; a non-numeric value makes valueOf throw
        // NumberFormatException.
        liveCount = Integer.valueOf(demandListDateBaseResponse.getData().getCount());
        // Append mode moves to the next page and rebuilds the list from all collected items;
        // replace mode clears dates first, so only the new response remains.
        if (loadMode == 1) {
            currentPage = currentPage + 1;
            demandListAdapter.setDate(addTitleDate(demandListDateBaseResponse));
        } else if (loadMode == 0) {
            currentPage = 1;
            dates.clear();
            demandListAdapter.setDate(addTitleDate(demandListDateBaseResponse));
        }
        // The empty-state view replaces the list when the rebuilt data has no rows.
        if (demandListAdapter.getDataList() != null && demandListAdapter.getDataList().size() > 0) {
            notDemandRoot.setVisibility(View.GONE);
            demandList.setVisibility(View.VISIBLE);
        } else {
            notDemandRoot.setVisibility(View.VISIBLE);
            demandList.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the new page to dates and sorts it by the bean's natural ordering. It then walks the
     * sorted items and inserts a title row before the first item of each month; index points at
     * the open title and count tallies its items. For months A, A, B the result is [title A (count
     * 2), a0, a1, title B (count 1), b0]. Empty input returns an empty list.
     */
    public ArrayList addTitleDate(BaseResponse<DemandListDate> demandListDateBaseResponse) {
        ArrayList<DemandListDate.DemandListBean> listDemandListBeans = new ArrayList<>();
        int index = -1;
        int count = 0;
        dates.addAll(demandListDateBaseResponse.getData().getList());
        Collections.sort(dates);
        for (int i = 0; i < dates.size(); i++) {
            if (i == 0) {
                index = listDemandListBeans.size();
                count++;
                DemandListDate.DemandListBean demandListBean = new DemandListDate.DemandListBean();
                demandListBean.setTitle(true);
                // Appending "000" scales the created value by 1000 before DateUtils reads its
                // month.
                demandListBean.setMonth(DateUtils.getDateMonth(dates.get(i).getCreated() + "000"));
                // The title row takes the first item's start_time minus one.
                demandListBean.setStart_time(Long.valueOf(dates.get(i).getStart_time()) - 1 + "");
                listDemandListBeans.add(demandListBean);
                listDemandListBeans.add(dates.get(i));
            } else if (DateUtils.getDateMonth(dates.get(i).getCreated() + "000") != DateUtils.getDateMonth(dates.get(i - 1).getCreated() + "000")) {
                listDemandListBeans.get(index).setCount(count);
                index = listDemandListBeans.size();
                count = 1;
                DemandListDate.DemandListBean demandListBean = new DemandListDate.DemandListBean();
                demandListBean.setTitle(true);
                demandListBean.setMonth(DateUtils.getDateMonth(dates.get(i).getCreated() + "000"));
                demandListBean.setStart_time(Long.valueOf(dates.get(i).getStart_time()) - 1 + "");
                listDemandListBeans.add(demandListBean);
                listDemandListBeans.add(dates.get(i));
            } else {
                if (i == dates.size() - 1) {
                    count++;
                    listDemandListBeans.get(index).setCount(count);
                    listDemandListBeans.add(dates.get(i));
                } else {
                    count++;
                    listDemandListBeans.add(dates.get(i));
                }
            }
        }
        // This sets the count of the last open group; index stays -1 only when dates is empty.
        if (index >= 0) {
            listDemandListBeans.get(index).setCount(count);
        }
        return listDemandListBeans;
    }

    @Override
    public void getDemandRecordListFail(BaseResponse<DemandListDate> demandListDateBaseResponse) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        toastShort(demandListDateBaseResponse.getError_info().getError());
    }

    @Override
    public void getDemandRecordCompleted() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadmore(RefreshLayout layout) {
        // More pages are requested only while the server count exceeds the items held. A count of
        // 45 with 40 held fetches again; 40 with 40 shows the no-more-data toast.
        if (liveCount > dates.size()) {
            getDemandList(currentPage, "", currentDate, 1);
        } else {
            toastShort("没有数据了");
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    private void getDemandList(int page, String searchKey, String searchDate, int loadMode) {
        HashMap<String, String> paramsMap = GlobalParams.getInstance().getGlobalParams();
        String uid = paramsMap.get("UID");
        String safeKey = paramsMap.get("safeKey");
        // A missing or non-numeric timeStamp makes parseLong throw NumberFormatException before
        // any request is sent.
        long timeStamp = Long.parseLong(paramsMap.get("timeStamp"));
        // The zero-based page is sent one-based, and type and page size are sent as strings.
        presenter.getDemandRecordList(uid, safeKey, timeStamp, type + "", (page + 1) + "", onePageCount + "", searchKey, searchDate, loadMode);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh reloads the first page in replace mode and keeps the current date filter; the
        // success callback then clears dates.
        getDemandList(0, "", currentDate, 0);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_demand_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS tracing calls bracket each super lifecycle call, as in onResume above.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getDemandPlayListSuccess(BaseResponse<DemandPlayDate> demandPlayDateBaseResponse) {

    }

    @Override
    public void getDemandPlayListFail(BaseResponse<DemandPlayDate> baseResponse) {

    }
}
