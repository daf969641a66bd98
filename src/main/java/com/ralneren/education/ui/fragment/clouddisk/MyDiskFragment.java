/*
 * Shows the user's own cloud-disk tab as one list in which folders come first and files follow. A
 * CloudDiskPresenter is created on the first onResume and fetches the disk data on every resume
 * and on every pull-to-refresh. Its CloudDiskUI callbacks stop the refresh animation, merge the
 * user's folder and file lists and toggle between the list and the empty view. Tapping a folder
 * opens FileListActivity by folder id. Tapping a file opens PreFileActivity with the data needed
 * to preview it.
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
 * 我的网盘
 */

public class MyDiskFragment extends BaseFragment implements CloudDiskAdapter.OnItemClickListener, CloudDiskUI {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvCloudDisk;
    private View include_empty_view;

    private CloudDiskAdapter adapter;
    private CloudDiskPresenter presenter;

    public static MyDiskFragment newInstance() {
        MyDiskFragment fragment = new MyDiskFragment();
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
        // This listener uses the presenter created in onResume, so a pull only works after the
        // first resume. Each pull reloads the full user disk.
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

    private void initData(View rootView) {
        include_empty_view = rootView.findViewById(R.id.include_empty_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new CloudDiskPresenter(this);
        }

        // The fetch runs on every resume, so returning from a folder or a preview reloads the
        // list.
        presenter.getCloudDisk(GlobalParams.getInstance().getGlobalParams());
    }

    @Override
    public void onFolderClick(String folderId, String folderName) {
        // Only the id and name are passed here, so FileListActivity has to load the folder's
        // contents itself. The agency tab, by contrast, hands the files over directly.
        FileListActivity.actionStart(getContext(), folderId, folderName);
    }

    @Override
    public void onFileClick(String fileName, ArrayList<String> imgSrcList, String url, String type) {
        // All four values come from the adapter's row and are forwarded unchanged to the preview
        // screen.
        PreFileActivity.actionStart(getContext(), fileName, imgSrcList, url, type);
    }

    @Override
    public void getCloudDiskSuccess(CloudDiskBean data) {
        // Only a pull leaves the layout refreshing, so a fetch started from onResume skips this
        // step.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }

        // The tab counts as empty only when both files and folders are empty or missing. If either
        // one has entries, the list stays visible; a missing user block is left to the check below.
        if (data == null || data.getUser() != null
                && (data.getUser().getFile() == null || data.getUser().getFile().size() == 0)
                && (data.getUser().getFolder() == null || data.getUser().getFolder().size() == 0)) {
            smartRefreshLayout.setVisibility(View.GONE);
            include_empty_view.setVisibility(View.VISIBLE);
        } else {
            smartRefreshLayout.setVisibility(View.VISIBLE);
            include_empty_view.setVisibility(View.GONE);

            // A non-null data with a null user block reaches here. The list is made visible but
            // the adapter is not refreshed, so it keeps whatever rows it had before.
            UserFileBean userFileBean = data.getUser();
            if (userFileBean == null) {
                return;
            }
            // Folders are added before files. For example, 2 folders and 3 files give 5 rows, with
            // the folders at positions 0 and 1. A null part is skipped, so the other part still
            // shows.
            List<FileBean> combineList = new ArrayList<>(); // 自定义一个集合封装网盘里的文件和文件夹封装到一个集合中去
            List<FileBean> folder = userFileBean.getFolder();
            List<FileBean> fileList = userFileBean.getFile();
            if (folder != null) {
                combineList.addAll(folder);
            }
            if (fileList != null) {
                combineList.addAll(fileList);
            }

            // The merged list replaces the adapter's rows in one call, with no appending across
            // refreshes.
            adapter.refresh(combineList);
        }
    }

    @Override
    public void getCloudDiskFailed(BaseResponse.ErrorInfoBean errorInfo) {
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }

        // Unlike the agency and 3T tabs, a failure here hides the list and shows the empty view,
        // even when rows were loaded before.
        smartRefreshLayout.setVisibility(View.GONE);
        include_empty_view.setVisibility(View.VISIBLE);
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
