/*
 * Shows the signed-in user's completed courses as a paged list, with pull-to-refresh and automatic
 * load-more. findView wires the refresh layout, the RecyclerView with its adapter, and the back
 * button, and initView sends the first request. getCourseList asks CoursePresenter for one page,
 * and the answer comes back through getCompletedCourseListSuccess or getCompletedCourseListFailed.
 * The page field is the shared state: onRefresh resets it to 1, onLoadmore advances it, and a
 * failed load-more steps it back.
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
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.CompleteCourseAdapter;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.CompletedCourseListBean;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ralneren.education.bean.CourseListBean1;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.course.CoursePresenter;
import com.ralneren.education.ui.course.CourseUI;
import com.ralneren.education.util.StatusBarCompat;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 已完成课程列表
 */
public class CompletedCourseActivity extends BaseActivityAar implements CourseUI, OnRefreshListener, OnLoadmoreListener {
    public NBSTraceUnit _nbs_trace;
    private SmartRefreshLayout refreshLayout;
    private ImageView ivBack;
    private RecyclerView completeCourseList;
    private CompleteCourseAdapter completeCourseAdapter;
    /**
     * One-based page number sent to the server; the success callback treats page 1 as "replace the
     * list" and any other page as "append".
     */
    private int page = 1;
    private int pageSize = 20;
    private CoursePresenter presenter;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, CompletedCourseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void findView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        ivBack = findViewById(R.id.iv_back);
        completeCourseList = findViewById(R.id.complete_course_list);

        // The dialog stays up until the first success or failure callback dismisses it.
        showLoadingDialog();
        StatusBarCompat.compat(CompletedCourseActivity.this, getResources().getColor(R.color.color_FF1093ED));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        completeCourseList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(CompletedCourseActivity.this, R.drawable.demand_play_list_decoration));
        completeCourseList.addItemDecoration(dividerItemDecoration);

        // The adapter starts with no data; the first successful response fills it through setDate.
        completeCourseAdapter = new CompleteCourseAdapter(this, null);
        completeCourseAdapter.setListener(new CompleteCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CompletedCourseListBean.ListBean listBean) {
                // A record of null or "0" means no replay exists, so only a toast is shown; "1"
                // opens playback for the class id; any other value does nothing.
                if (listBean.getRecord() == null || listBean.getRecord().equals("0")) {
                    toastShort(getResources().getString(R.string.nofind_complete_course_live));
                } else if (listBean.getRecord().equals("1")) { //有直播回放
                    DemandPlayActivity.actionStart(CompletedCourseActivity.this, listBean.getClass_id());
                }
            }
        });
        completeCourseList.setAdapter(completeCourseAdapter);

        // throttleFirst drops further taps within 200 ms of the first, so a double tap calls
        // finish only once.
        RxView.clicks(ivBack).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        getCourseList();
    }

    private void getCourseList() {
        HashMap<String, String> globalParams = GlobalParams.getInstance().getGlobalParams();
        // page and pageSize are written into the map returned by GlobalParams before it is handed
        // to the presenter.
        globalParams.put("page", String.valueOf(page));
        globalParams.put("pageSize", String.valueOf(pageSize));
        // The presenter is built on the first request and reused for refresh and load-more.
        if (presenter == null) {
            presenter = new CoursePresenter(this);
        }
        presenter.getCompletedCourseList(globalParams);
    }

    @Override
    public void getNetStatusError() {

    }

    @Override
    public void getIpLocationWebSocket(BaseResponse<Object> baseResponse) {

    }

    @Override
    public void getCourseInfoFailed(BaseResponse.ErrorInfoBean errorInfoBean) {

    }

    @Override
    public void getCourseInfoSuccess(CourseInfo courseInfo) {

    }

    @Override
    public void getCourseListSuccess(CourseListBean1 courseListBean1) {

    }

    @Override
    public void getCourseListFailed(BaseResponse.ErrorInfoBean errorInfoBean) {
        dismissLoadingDialog();
        toastShort(errorInfoBean.getError());
    }

    @Override
    public void getCompletedCourseListSuccess(CompletedCourseListBean completedCourseListBean) {
        dismissLoadingDialog();
        // Page 1 replaces the adapter data and re-enables load-more, which a previous pass may
        // have marked finished.
        if (page == 1) {
            completeCourseAdapter.setDate(completedCourseListBean.getList());
            refreshLayout.finishRefresh();
            refreshLayout.setLoadmoreFinished(false);//可以加载更多
            // With totalCount "35" and pageSize 20, page 1 gives 35 <= 20, false, so load-more
            // stays on; with totalCount "12" it is turned off at once. A non-numeric totalCount
            // makes parseInt throw NumberFormatException.
            if (completedCourseListBean.getList() != null && Integer.parseInt(completedCourseListBean.getTotalCount()) <= pageSize * page) {
                refreshLayout.setLoadmoreFinished(true);
            }
        } else {
            // Later pages are appended. For totalCount "35", page 2 gives 2 * 20 = 40 >= 35, so
            // load-more is marked finished.
            completeCourseAdapter.loadMore(completedCourseListBean.getList());
            refreshLayout.finishLoadmore();
            if (page * pageSize >= Integer.parseInt(completedCourseListBean.getTotalCount())) {
                refreshLayout.setLoadmoreFinished(true);
            }
        }
    }

    @Override
    public void getCompletedCourseListFailed(BaseResponse.ErrorInfoBean errorInfoBean) {
        dismissLoadingDialog();
        // 加载失败：收起转圈，加载更多退回原页；网络错误已由 showNetworkException 提示
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        // Undoes the increment made in onLoadmore, so the next load-more asks for the same page
        // again; page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        // The error toast is skipped when no error object arrives, though the spinners are still
        // closed above.
        if (errorInfoBean != null) {
            toastShort(errorInfoBean.getError());
        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_completed_course;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS tracing calls bracket each super lifecycle call; keep super between them when
        // editing.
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
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always starts again from page 1, and the success callback then replaces the
        // whole list.
        page = 1;
        getCourseList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The page is advanced before the request; getCompletedCourseListFailed rolls it back if
        // the request fails.
        page++;
        getCourseList();
    }
}
