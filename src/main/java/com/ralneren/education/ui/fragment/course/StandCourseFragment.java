/*
 * Lists courses of type "1" one page at a time and lets the user enter a course's live room. List
 * requests start from the map returned by GlobalParams, add type, status, page, pageSize and a
 * time window, and go through CoursePresenter, whose CourseUI callbacks below update the
 * RecyclerView, the refresh layout and an empty-state view. The page field is shared state:
 * resume, refresh, setStatus and refreshContent set it to 1, load-more raises it, a failed later
 * page lowers it, and the success callback reads it to replace or append rows. Tapping an
 * enterable row fetches class details, stores stream and teacher data in GlobalParams, and opens
 * JoinEducationActivity for non-teachers.
 */
package com.ralneren.education.ui.fragment.course;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.course.CoursePresenter;
import com.ralneren.education.ui.course.CourseUI;
import com.ixdetia.educationroom.util.Tools;
import com.ixdetia.educationroom.JoinEducationActivity;

import java.util.HashMap;
import java.util.List;

public class StandCourseFragment extends BaseFragment  implements CourseUI, OnRefreshListener, OnLoadmoreListener, CourseAdapter.OnItemClickListener {

    private static final String TAG_CLASS = StandCourseFragment.class.getSimpleName();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout llRoot;
    private ImageView notDemandImg;
    private TextView notDemandTxt;
    private RelativeLayout notDemandRoot;
    /**
     * Built on first use by getCourseList or getCourseInfo and then shared by both.
     */
    private CoursePresenter presenter;
    /**
     * The type is sent as the "type" list parameter.
     */
    private String type = "1", status = "1";// type 等于1 按照标准版-行业版查询课程
    /**
     * Pages are 1-based and only load-more moves past 1; pageSize also sets when load-more closes.
     */
    private int page = 1, pageSize = 20;
    private CourseInfo courseInfo;
    /**
     * Stays null until the first successful list reply and is reused after that, so later pages
     * are appended to the same rows.
     */
    private CourseAdapter adapter;
    /**
     * While empty, getCourseList sends the Tools calendar bounds instead.
     */
    private String beginTime = "", endTime = "";


    public static StandCourseFragment newInstance() {
        StandCourseFragment fragment = new StandCourseFragment();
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

        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from the first page each time the fragment resumes.
        page = 1;
        getCourseList();
    }

    /**
     * The loading dialog is dismissed by getCourseInfoSuccess, getCourseInfoFailed or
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
        // A failure on this page makes getCourseListFailed lower the page again.
        page += 1;
        getCourseList();
    }



    @Override
    public void getCourseListSuccess(CourseListBean1 body) {
        List<CourseListBean1.ListBean> list = body.getList();
        // 只在第一次建列表，后面的页接在已有的行后面
        if (adapter == null) {
            adapter = new CourseAdapter(getContext(), type);
            recyclerView.setAdapter(adapter);
        }
        adapter.setListener(this);
        // Page 1 replaces the rows and reopens load-more. With totalCount 20 and pageSize 20, page
        // 1 checks 20 <= 20 and closes load-more at once; with totalCount 45, pages 1 and 2 stay
        // open and page 3 closes it because 60 >= 45.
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
        // The empty-state view depends only on the rows the adapter holds after the reply.
        if (adapter.getmData() != null && adapter.getmData().size() > 0) {
            notDemandRoot.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            notDemandRoot.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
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
        super.showNetworkException();
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showUnknownException() {
        super.showUnknownException();
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void getCourseListFailed(BaseResponse.ErrorInfoBean error) {
        dismissLoadingDialog();
        // Any loading dialog is dismissed and an active refresh is stopped, without changing the
        // list. A failed load-more is finished and steps the page back, so the next one asks again.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        // For example, a failed page 4 sets page back to 3, so the next load-more asks for page 4
        // again.
        if (page > 1) {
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
        String pushRtmp = body.getPush_rtmp();
        Log.e(TAG_CLASS, "pushRtmp == " + pushRtmp);
        GlobalParams.getInstance().setPushRtmp(pushRtmp);
        GlobalParams.getInstance().setPullRtmp(body.getPull_rtmp());
        Log.e(TAG_CLASS, "pullRtmp == " + body.getPull_rtmp());
        GlobalParams.getInstance().setAppId(body.getAppId());
        GlobalParams.getInstance().setTeacherId(body.getTeacherId());
        GlobalParams.getInstance().setTeacherName(body.getTeacher_name());
        if (body.getRole().equals("1")) {  //判断是否为老师，老师不允许登录
            toastShort(R.string.teacher_user_pc);
        } else {
            gotoRoom(body);
        }
    }

    private void gotoRoom(CourseInfo info) {
        // Takes the user id, key and time from the room URL's "i", "k" and "t" query parameters,
        // and each one that is missing or empty falls back to GlobalParams; "?k=a" keeps key "a"
        // and takes the other two from GlobalParams.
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getCourseInfoFailed(BaseResponse.ErrorInfoBean error) {
        dismissLoadingDialog();
        toastShort(error.getError());
    }

    @Override
    public void getNetStatusError() {  //网络状态异常
        dismissLoadingDialog();
    }

    @Override
    public void getIpLocationWebSocket(BaseResponse<Object> stringBaseResponse) {
        Log.i(TAG_CLASS, " getIpLocationWebSocket : " + stringBaseResponse);
    }

    /**
     * 点击列表选项跳转页面
     *
     * @param data  请求到的数据
     */
    @Override
    public void onItemClick(CourseListBean1.ListBean data, String extra) {
        // Rows with status "0" or "2" or role "2" get a toast and go no further; every other row
        // requests class details, whatever its status.
        if ("0".equals(data.getStatus())) {
            toastShort(getResources().getString(R.string.live_unStart));
            return;
        }
        if ("2".equals(data.getStatus())) {
            toastShort(getResources().getString(R.string.live_finish));
            return;
        }
        if ("2".equals(data.getRole())) {
            toastShort(getResources().getString(R.string.assistant_can_no_into_class));
            return;
        }
        getCourseInfo(data.getClass_id());   // 获取课节信息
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
        // The new status is kept for later refreshes and load-more, and the list restarts at page
        // 1.
        this.status = status;
        page = 1;
        getCourseList();
    }

    /**
     * 获取列表数据
     */
    private void getCourseList() {
        // Time bounds are resolved on each call, so an empty window gets fresh Tools bounds every
        // time.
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
     * 刷新页面内容
     */
    public void refreshContent(String beginTime, String endTime) {
        // Empty or null strings make later requests fall back to the Tools calendar bounds.
        this.beginTime = beginTime;
        this.endTime = endTime;
        page = 1;
        getCourseList();
    }
}
