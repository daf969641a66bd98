/*
 * Shows the on-demand course list with pull-to-refresh, acting as the view side of a
 * DemandPresenter. initViews wires the RecyclerView, adapter and refresh layout, then calls
 * getDate, which reads session values from GlobalParams and asks the presenter for the list.
 * Results come back through the callbacks: on success the rows are added to the adapter as
 * large-class or standard data, and on completion the refresh spinner stops and either the list or
 * an empty placeholder is shown. A refresh clears the adapter's data and repeats the same request.
 */
package com.ralneren.education.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.DemandLargeClassAdapter;
import com.ralneren.education.base.BaseFragment;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;
import com.ralneren.education.global.DateTool;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.activity.DemandListActivity;
import com.ralneren.education.ui.activity.DemandPlayActivity;
import com.ralneren.education.ui.room.DemandPresenter;
import com.ralneren.education.ui.room.DemandUIinterface;

import java.util.HashMap;

/**
 * 点播列表
 */
public class DemandFragment extends BaseFragment implements DemandUIinterface,OnRefreshListener {
    private RecyclerView largeclassDemandList;
    private DemandPresenter presenter;
    private View notDemandRoot;
    private DemandLargeClassAdapter demandLargeClassAdapter;
    private SmartRefreshLayout refreshLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_demand;
    }

    @Override
    protected void initViews(View view) {
        notDemandRoot = view.findViewById(R.id.not_demand_root);
        largeclassDemandList = (RecyclerView) view.findViewById(R.id.largeclass_demand_list);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        presenter = new DemandPresenter(this);
        // The adapter starts with no data; rows are filled later by addLargeDate or
        // addStandardDate in the success callback.
        demandLargeClassAdapter = new DemandLargeClassAdapter(getActivity(), null, largeclassDemandList);
        largeclassDemandList.setLayoutManager(new LinearLayoutManager(getActivity()));
        largeclassDemandList.setAdapter(demandLargeClassAdapter);
        demandLargeClassAdapter.setOnItemClickListener(new DemandLargeClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DemandListDate.DemandListBean bean) {
                DemandPlayActivity.actionStart(getActivity(), bean.getClass_id());
            }

            @Override
            public void onTitleClick(DemandListDate.DemandListBean bean) {
                // The bean's type must be a decimal integer string, since Integer.valueOf throws
                // NumberFormatException otherwise.
                DemandListActivity.actionStart(mActivity,Integer.valueOf(bean.getType()));
            }
        });
        refreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is enabled; the list is never paged by scrolling to the end.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(this);
        // The first load starts as soon as the views are ready, with no user action.
        getDate();
    }


    /**
     * Builds the request from the shared global parameters, so those must be filled before this
     * fragment loads.
     */
    public void getDate(){
        HashMap<String, String> globalParams = GlobalParams.getInstance().getGlobalParams();
        String uid = globalParams.get("UID");
        String safeKey = globalParams.get("safeKey");
        String timeStamp = globalParams.get("timeStamp");
        // If no timeStamp is stored, the current time from DateTool is used instead. Either string
        // must parse as a long, or a NumberFormatException is thrown.
        long cTime = timeStamp == null ? Long.parseLong(DateTool.getTodayTimeMillis()) : Long.parseLong(timeStamp);
        presenter.getDemandAllList(uid, safeKey, cTime, "1", "5", "", "", 0);
    }

    public static DemandFragment newInstance() {
        Bundle args = new Bundle();
        DemandFragment fragment = new DemandFragment();
        // An empty Bundle is attached, so getArguments returns an empty bundle rather than null.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void getDemandPlayListSuccess(BaseResponse<DemandPlayDate> result) {

    }

    @Override
    public void getDemandPlayListFail(BaseResponse<DemandPlayDate> result) {

    }

    /**
     * 获取点播列表回调
     */
    @Override
    public void getDemandRecordListSuccess(BaseResponse<DemandListDate> result, int loadMode) {
        // Each level is null-checked, and an empty list adds nothing, so a missing payload leaves
        // the adapter unchanged.
        if(result != null && result.getData()!= null && result.getData().getList() != null){
            if(result.getData().getList().size()>0){
                // The whole list is routed by the type of its first item. For example, if item 0
                // has type "0", every item goes to addLargeDate, even when later items carry
                // another type.
                String type = result.getData().getList().get(0).getType();
                if(type.equals("0")){
                    demandLargeClassAdapter.addLargeDate(result.getData().getList());
                }else {
                    demandLargeClassAdapter.addStandardDate(result.getData().getList());
                }
            }
        }
    }

    /**
     * 获取点播列表回调
     */
    @Override
    public void getDemandRecordListFail(BaseResponse<DemandListDate> result) {
            // Expects result and its error info to be present; the spinner is stopped before the
            // toast shows the error text.
            refreshLayout.finishRefresh();
            toastShort(result.getError_info().getError());
    }

    /**
     * 获取点播列表回调
     */
    @Override
    public void getDemandRecordCompleted() {
        // Runs after each request ends; the adapter is notified here rather than in the success
        // callback, so added rows appear only now.
        if(refreshLayout != null){
            refreshLayout.finishRefresh();
        }
        demandLargeClassAdapter.notifyDataSetChanged();
        if(notDemandRoot != null && largeclassDemandList != null){
            // With zero items the placeholder is shown and the list hidden; with one or more items
            // it is the other way round.
            if(demandLargeClassAdapter.getItemCount()>0){
                notDemandRoot.setVisibility(View.GONE);
                largeclassDemandList.setVisibility(View.VISIBLE);
            }else {
                notDemandRoot.setVisibility(View.VISIBLE);
                largeclassDemandList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Old rows are cleared before reloading so the success callback does not add them a second
        // time. The list can be null because the adapter was built without data.
        if(demandLargeClassAdapter.getDataList() != null){
            demandLargeClassAdapter.getDataList().clear();
        }
        getDate();
    }
}
