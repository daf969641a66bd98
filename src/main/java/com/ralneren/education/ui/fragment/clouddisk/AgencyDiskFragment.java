/*
 * Shows the agency cloud-disk tab, which is a pull-to-refresh list of agency folders or an empty
 * view when there are none. A CloudDiskPresenter is created on the first onResume. It is asked for
 * the disk data on every resume and on every pull. It answers through the CloudDiskUI callbacks,
 * which stop the refresh animation and choose between the list and the empty view. Tapping a
 * folder opens AgencyFileActivity with the folder's name and the file list that the agency data
 * already carries, so no second request is made.
 */
package com.ralneren.education.ui.fragment.clouddisk;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.AgencyDiskAdapter;
import com.ralneren.education.base.BaseFragment;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.AgencyBean;
import com.ralneren.education.bean.CloudDiskBean;
import com.ralneren.education.bean.FileBean;
import com.ralneren.education.bean.UserFileBean;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.interface_ui.CloudDiskUI;
import com.ralneren.education.presenter.CloudDiskPresenter;
import com.ralneren.education.ui.activity.AgencyFileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构网盘
 */

public class AgencyDiskFragment extends BaseFragment implements AgencyDiskAdapter.OnItemClickListener, CloudDiskUI {
    /**
     * getCloudDiskSuccess always shows exactly one of this layout and include_empty_view, hiding
     * the other.
     */
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvCloudDisk;
    private View include_empty_view;

    private AgencyDiskAdapter adapter;
    private CloudDiskPresenter presenter;

    public static AgencyDiskFragment newInstance() {
        AgencyDiskFragment fragment = new AgencyDiskFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_disk;
    }

    @Override
    protected void initViews(View rootView) {
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smartRefreshLayout);
        rvCloudDisk = (RecyclerView) rootView.findViewById(R.id.rv_cloud_disk);

        initData(rootView);

        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableAutoLoadmore(true);
        // presenter is only assigned in onResume, so a pull depends on the fragment having resumed
        // at least once. Each pull refetches the whole disk rather than loading a further page.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.getCloudDisk(GlobalParams.getInstance().getGlobalParams());
            }
        });

        adapter = new AgencyDiskAdapter(getContext());
        adapter.setOnItemClickListener(this);
        rvCloudDisk.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCloudDisk.setAdapter(adapter);
    }

    private void initData(View rootView) {
        include_empty_view = rootView.findViewById(R.id.include_empty_view);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter == null) {
            presenter = new CloudDiskPresenter(this);
        }
        // The fetch runs on every resume, not only the first, so coming back from another screen
        // reloads the list.
        presenter.getCloudDisk(GlobalParams.getInstance().getGlobalParams());
    }

    @Override
    public void onFolderClick(AgencyBean agencyBean, int position) {
        // A null bean, or one with no file list, is ignored, so no activity is opened for it.
        if (agencyBean != null && agencyBean.getFile_list() != null) {
            ArrayList<FileBean> file_list = agencyBean.getFile_list();
            String folderName = agencyBean.getFolderName();
            AgencyFileActivity.actionStart(getContext(), folderName, file_list);
        }
    }

    @Override
    public void getCloudDiskSuccess(CloudDiskBean data) {
        // The animation is ended only when a pull started the request; a request made from
        // onResume has no animation to finish.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }

        // An empty agency list counts as empty: with size 0 the empty view is shown and the
        // adapter keeps its old rows behind the hidden list.
        if (data == null || data.getAgency().size() == 0) {
            smartRefreshLayout.setVisibility(View.GONE);
            include_empty_view.setVisibility(View.VISIBLE);
        } else {
            smartRefreshLayout.setVisibility(View.VISIBLE);
            include_empty_view.setVisibility(View.GONE);

            List<AgencyBean> agency = data.getAgency();
            adapter.refresh(agency);
        }
    }

    @Override
    public void getCloudDiskFailed(BaseResponse.ErrorInfoBean errorInfo) {
        // On failure only the animation stops. Visibility and adapter rows stay as they were, so
        // the last loaded list stays on screen.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }
    }

    // 不需要此方法
    @Override
    public void getFileInFolderSuccess(UserFileBean data) {

    }

    // 不需要此方法
    @Override
    public void getFileInFolderFailed(BaseResponse.ErrorInfoBean errorInfo) {

    }
}
