/*
 * Lists courses of type "0" one page at a time and lets the user share a course or enter its live
 * room. Each list request starts from the map returned by GlobalParams, adds type, status, page,
 * pageSize and a time window, and goes through CoursePresenter, which answers through the CourseUI
 * callbacks below. The page field links requests to replies: resume, refresh, setStatus and
 * refreshContent set it to 1, load-more raises it, and a failed later page lowers it again, while
 * the success callback reads it to choose between replacing and appending rows. Tapping a row
 * whose status allows entry asks for class details, and a non-teacher role then opens
 * JoinEducationActivity.
 */
package com.ralneren.education.ui.fragment.course;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.CourseAdapter;
import com.ralneren.education.base.BaseFragment;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.CompletedCourseListBean;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ralneren.education.bean.CourseListBean1;
import com.ixdetia.educationroom.constant.Constant;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.course.CoursePresenter;
import com.ralneren.education.ui.course.CourseUI;
import com.ralneren.education.ui.widget.LargeClassShareWindow;
import com.ixdetia.educationroom.util.Tools;
import com.ixdetia.educationroom.JoinEducationActivity;

import java.util.HashMap;
import java.util.List;

public class PublicCourseFragment extends BaseFragment implements CourseUI, OnRefreshListener, OnLoadmoreListener, CourseAdapter.OnItemClickListener {

    private static String TAG_CLASS = PublicCourseFragment.class.getSimpleName();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout llRoot;
    private ImageView notDemandImg;
    private TextView notDemandTxt;
    private RelativeLayout notDemandRoot;
    /**
     * Built on first use by getCourseList or getCourseInfo, whichever runs first, and then shared
     * by both.
     */
    private CoursePresenter presenter;
    /**
     * The type is sent as the "type" list parameter.
     */
    private String type = "0", status = "1";  // type 等于0 按照公开课查询课程
    /**
     * Pages are 1-based. Resume, refresh, setStatus and refreshContent reset to 1, and only
     * load-more advances it.
     */
    private int page = 1, pageSize = 20;
    private CourseInfo courseInfo;
    /**
     * Stays null until the first successful list reply, then is kept, so later replies replace or
     * append rows instead of building a new list.
     */
    private CourseAdapter adapter;
    /**
     * While empty, getCourseList sends Tools.CalendarBeginTime() and Tools.CalendarEndTime() in
     * their place.
     */
    private String beginTime = "", endTime = ""; // 查询时间段
    /**
     * A new window is built on each share tap and replaces this one.
     */
    private LargeClassShareWindow shareWindow;


    /**
     * Gives the fragment an empty arguments Bundle; the list settings come only from the field
     * defaults and later setters.
     */
    public static PublicCourseFragment newInstance() {
        PublicCourseFragment fragment = new PublicCourseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course;
    }

    @Override
    protected void initViews(View view) {
        llRoot = (RelativeLayout) view.findViewById(R.id.ll_root);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        notDemandRoot = view.findViewById(R.id.not_demand_root);
        notDemandImg = view.findViewById(R.id.not_demand_img);
        notDemandTxt = view.findViewById(R.id.not_demand_txt);

        notDemandImg.setImageResource(R.drawable.img_no_courses);
        notDemandTxt.setText(getString(R.string.no_courses));

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page, as onRefresh does, so a kept adapter shows each row once.
        page = 1;
        getCourseList();
    }


    /**
     * The loading dialog shown here is dismissed by getCourseInfoSuccess, getCourseInfoFailed or
     * getNetStatusError.
     */
    private void getCourseInfo(String classId) {
        if (presenter == null) {
            presenter = new CoursePresenter(this);
        }
        showLoadingDialog();
        HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
        params.put("classId", classId);
        presenter.getCourseInfo(params);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getCourseList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // If this page fails, getCourseListFailed lowers the page again so the same page is asked
        // for next time.
        page += 1;
        getCourseList();
    }

    /**
     * Dots in the begin time become dashes for the description, so "10.30" reads "10-30"; the
     * share link is Constant.BaseUrl plus the class id, so base "B" and id "7" give
     * "B/edu/room-share?id=7".
     */
    private void showShareWindow(CourseListBean1.ListBean listBean) {
        String btime = listBean.getClass_btime();
        if (btime != null && btime.contains(".")) {
            btime = btime.replace(".", "-");
        }
        String shareUrl = String.format("%s/edu/room-share?id=%s", Constant.BaseUrl, listBean.getClass_id());
        shareWindow = new LargeClassShareWindow.Builder(getActivity())
                .shareUrl(shareUrl)
                .iconUrl("http://assets.example/share/144_ic_launcher_APP.png")
                .copyUrl(shareUrl)
                .title(listBean.getCourse_name())
                .description(String.format("直播时间:%s", btime))
                .roomId(listBean.getClass_id())
                .build();
        Log.e("MobclickAgent", "分享链接：" + shareUrl);
        // Anchored to the bottom of the window that holds the list.
        shareWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * The item and share listeners are set again on every reply; share taps open the share window
     * for that row.
     */
    @Override
    public void getCourseListSuccess(CourseListBean1 body) {
        List<CourseListBean1.ListBean> list = body.getList();
        // 只在第一次建列表，后面的页接在已有的行后面
        if (adapter == null) {
            adapter = new CourseAdapter(getContext(), type);
            recyclerView.setAdapter(adapter);
        }
        adapter.setListener(this);
        adapter.setShareListener(new CourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CourseListBean1.ListBean listBean, String extra) {
                showShareWindow(listBean);
            }
        });
        // Page 1 replaces all rows and reopens load-more. With totalCount 35 and pageSize 20, page
        // 1 checks 35 <= 20 and leaves load-more open, then page 2 checks 40 >= 35 and closes it;
        // a null list on page 1 never closes it.
        if (page == 1) {
            adapter.refresh(list);
            refreshLayout.finishRefresh();
            refreshLayout.setLoadmoreFinished(false);
            if (list != null && body.getTotalCount() <= pageSize * page) {
                refreshLayout.setLoadmoreFinished(true);
            }
        } else {
            adapter.loadMore(list);
            refreshLayout.finishLoadmore();
            if (page * pageSize >= body.getTotalCount()) {
                refreshLayout.setLoadmoreFinished(true);
            }
        }
        // The empty-state view appears only when the adapter holds no rows after the reply,
        // whatever the page.
        if (adapter.getmData() != null && adapter.getmData().size() > 0) {
            notDemandRoot.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            notDemandRoot.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void getCourseListFailed(BaseResponse.ErrorInfoBean error) {
        // The list keeps its current rows; only the refresh spinner is stopped.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // A failed load-more is finished and steps the page back, so the next one asks again.
        if (page > 1) {
            // For example, a failed page 3 sets page back to 2, so the next load-more requests
            // page 3 again.
            page--;
            refreshLayout.finishLoadmore();
        }
    }


    @Override
    public void getCourseInfoSuccess(CourseInfo body) {
        dismissLoadingDialog();
        if (body == null) {
            return;
        }
        courseInfo = body;
        GlobalParams.getInstance().setAppId(body.getAppId());
        GlobalParams.getInstance().setTeacherId(body.getTeacherId());

        if ("1".equals(body.getRole())) {  //判断是否为老师，老师不允许登录
            toastShort(R.string.teacher_user_pc);
        } else {
            gotoRoom(body);
        }
    }

    @Override
    public void showDataException(String err) {
        super.showDataException(err);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }


    @Override
    public void showNetworkException() {
        // Stops an active refresh spinner; a load-more in progress is left as it is.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }


    @Override
    public void showUnknownException() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Takes the user id, key and time from the room URL's "i", "k" and "t" query parameters, and
     * each one that is missing or empty falls back to GlobalParams; a URL ending in "?i=5" gives
     * uid "5" with key and time from GlobalParams.
     */
    private void gotoRoom(CourseInfo info) {
        Uri uri = Uri.parse(info.getRoom_url());
        String uid, safeKey, timeStamp;
        uid = uri.getQueryParameter("i");
        safeKey = uri.getQueryParameter("k");
        timeStamp = uri.getQueryParameter("t");

        if (TextUtils.isEmpty(uid)) {
            uid = GlobalParams.getInstance().getUID();
        }
        if (TextUtils.isEmpty(safeKey)) {
            safeKey = GlobalParams.getInstance().getSafeKey();
        }
        if (TextUtils.isEmpty(timeStamp)) {
            timeStamp = GlobalParams.getInstance().getTimeStamp();
        }
        // 进入教室
        startActivity(JoinEducationActivity.createIntent(mActivity, uid, safeKey, timeStamp, GlobalParams.getInstance().getExpires_in(),
                 info.getClass_id()));
    }


    @Override
    public void getCourseInfoFailed(BaseResponse.ErrorInfoBean error) {
        dismissLoadingDialog();
        // Shows the server's error text as a short toast.
        toastShort(error.getError());
    }

    @Override
    public void getNetStatusError() {  //网络状态异常
        // Only the loading dialog is dismissed; refresh state is left alone.
        dismissLoadingDialog();
    }


    @Override
    public void getIpLocationWebSocket(BaseResponse<Object> stringBaseResponse) {
    }

    /**
     * 点击列表选项跳转页面
     *
     * @param data  请求到的数据
     */
    @Override
    public void onItemClick(CourseListBean1.ListBean data, String extra) {
        // Checks run in order: status "0" (not started), status "2" (finished), then role "2",
        // each ending with a toast.
        if ("0".equals(data.getStatus())) {
            toastShort(getResources().getString(R.string.live_unStart));
            return;
        }
        if ("2".equals(data.getStatus())) {
            toastShort(getResources().getString(R.string.live_finish));
            return;
        }
        if ("2".equals(data.getRole())) {
            toastShort(getActivity().getResources().getString(R.string.assistant_can_no_into_class));
            return;
        }
        Log.i(TAG_CLASS, "  获取课节信息 " + data);

        // Only statuses "1", "3" and "4" request details; any other status is ignored without a
        // message.
        if ("1".equals(data.getStatus()) || "3".equals(data.getStatus())
                || "4".equals(data.getStatus())) {
            getCourseInfo(data.getClass_id());   // 获取课节信息
        }
    }

    @Override
    public void getCompletedCourseListSuccess(CompletedCourseListBean body) {
    }

    @Override
    public void getCompletedCourseListFailed(BaseResponse.ErrorInfoBean error) {
    }


    /**
     * 更新列表内容
     */
    public void setStatus(String status) {
        // The new status is kept for every later refresh and load-more, and the list restarts at
        // page 1.
        this.status = status;
        page = 1;
        getCourseList();
    }

    /**
     * 获取列表数据
     */
    private void getCourseList() {
        // Time bounds are resolved on each call, so an empty window picks up fresh Tools bounds
        // every time.
        HashMap<String, String> param = GlobalParams.getInstance().getGlobalParams();
        param.put("type", type);
        param.put("status", status);
        param.put("page", String.valueOf(page));
        param.put("pageSize", String.valueOf(pageSize));
        if (TextUtils.isEmpty(beginTime)) {
            param.put("beginTime", Tools.CalendarBeginTime());
        } else {
            param.put("beginTime", beginTime);
        }

        if (TextUtils.isEmpty(endTime)) {
            param.put("endTime", Tools.CalendarEndTime());
        } else {
            param.put("endTime", endTime);
        }

        if (presenter == null) {
            presenter = new CoursePresenter(this);
        }
        presenter.getCourseList(param);
    }


    /**
     * 刷新页面内容  以时间戳方式更新
     */
    public void refreshContent(Long beginTime, Long endTime) {
        // The timestamps are stored as decimal strings, so 1500 is sent as "1500", and they stay
        // in use for later pages until replaced.
        this.beginTime = String.valueOf(beginTime);
        this.endTime = String.valueOf(endTime);
        page = 1;
        getCourseList();
    }

    /**
     * 刷新页面内容  以字符串方式更新
     */
    public void refreshContent(String beginTime, String endTime) {
        // Empty or null strings make getCourseList fall back to the Tools calendar bounds again.
        this.beginTime = beginTime;
        this.endTime = endTime;
        page = 1;
        getCourseList();
    }
}
