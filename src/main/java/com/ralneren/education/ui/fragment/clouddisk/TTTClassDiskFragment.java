/*
 * Shows the 3T courseware tab as a pull-to-refresh list of the files held in the 3T block of the
 * cloud-disk data. On every resume it shows a loading dialog and asks a lazily created
 * CloudDiskPresenter for the data. Both the success and the failure callback stop the pull
 * animation and dismiss that dialog. Success then shows the list or the empty view. Row taps open
 * FileListActivity for a folder or PreFileActivity for a file.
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
import com.ralneren.education.adapter.CloudDiskAdapter;
import com.ralneren.education.base.BaseFragment;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.CloudDiskBean;
import com.ralneren.education.bean.FileBean;
import com.ralneren.education.bean.UserFileBean;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.interface_ui.CloudDiskUI;
import com.ralneren.education.presenter.CloudDiskPresenter;
import com.ralneren.education.ui.activity.FileListActivity;
import com.ralneren.education.ui.activity.PreFileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 3T课件
 */

public class TTTClassDiskFragment extends BaseFragment implements CloudDiskUI, CloudDiskAdapter.OnItemClickListener {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvCloudDisk;
    private View include_empty_view;

    private CloudDiskAdapter adapter;
    private CloudDiskPresenter presenter;

    public static TTTClassDiskFragment newInstance() {
        TTTClassDiskFragment fragment = new TTTClassDiskFragment();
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
        // A pull goes straight to the presenter without the loading dialog; presenter must already
        // exist from onResume.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.getCloudDisk(GlobalParams.getInstance().getGlobalParams());
            }
        });

        adapter = new CloudDiskAdapter(getContext());
        adapter.setOnItemClickListener(this);
        rvCloudDisk.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCloudDisk.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter == null) {
            presenter = new CloudDiskPresenter(this);
        }
        // The dialog opened here is closed by showLoadingComplete in both getCloudDiskSuccess and
        // getCloudDiskFailed.
        showLoadingDialog(mActivity);
        presenter.getCloudDisk(GlobalParams.getInstance().getGlobalParams());
    }

    private void initData(View rootView) {
        include_empty_view = rootView.findViewById(R.id.include_empty_view);
    }

    @Override
    public void getCloudDiskSuccess(CloudDiskBean data) {
        // Only a pull leaves the layout refreshing; for a fetch started in onResume the dialog is
        // the only indicator to clear.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }
        showLoadingComplete();

        // Only a missing 3T block counts as empty. A block whose file list has no entries still
        // shows the list view, just with no rows.
        if (data == null || data.get_3Tclass() == null) {
            smartRefreshLayout.setVisibility(View.GONE);
            include_empty_view.setVisibility(View.VISIBLE);
        } else {
            smartRefreshLayout.setVisibility(View.VISIBLE);
            include_empty_view.setVisibility(View.GONE);

            // The file list is passed straight to the adapter; unlike the my-disk tab there is no
            // separate folder list to merge in.
            List<FileBean> file_list = data.get_3Tclass().getFile_list();

            adapter.refresh(file_list);
        }
    }

    @Override
    public void getCloudDiskFailed(BaseResponse.ErrorInfoBean errorInfo) {
        // Failure clears the animation and the dialog but leaves visibility and rows as they were,
        // so earlier results stay shown.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }
        showLoadingComplete();
    }

    @Override
    public void onFolderClick(String folderId, String folderName) {
        // The folder is opened by id, so the next screen fetches its contents.
        FileListActivity.actionStart(getContext(), folderId, folderName);
    }

    @Override
    public void onFileClick(String fileName, ArrayList<String> imgSrcList, String url, String type) {
        // Values from the tapped row are forwarded unchanged to the preview screen.
        PreFileActivity.actionStart(getContext(), fileName, imgSrcList, url, type);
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
