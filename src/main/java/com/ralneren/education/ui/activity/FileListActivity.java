/*
 * Shows the contents of one cloud-disk folder, with subfolders first and then files, in a single
 * RecyclerView. initView reads the folder id and name from the launch intent, and every onResume
 * asks CloudDiskPresenter for that folder's contents, which arrive in getFileInFolderSuccess.
 * Tapping a folder opens a new instance of this same screen, so nested folders build up a back
 * stack. Tapping a file opens PreFileActivity.
 */
package com.ralneren.education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.CloudDiskAdapter;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.CloudDiskBean;
import com.ralneren.education.bean.FileBean;
import com.ralneren.education.bean.UserFileBean;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.interface_ui.CloudDiskUI;
import com.ralneren.education.presenter.CloudDiskPresenter;
import com.ralneren.education.ui.widget.TopBarRelativeLayout;
import com.ralneren.education.util.StatusBarCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileListActivity extends BaseActivityAar implements CloudDiskUI, CloudDiskAdapter.OnItemClickListener {

    public NBSTraceUnit _nbs_trace;
    private RecyclerView rvFile;
    private TopBarRelativeLayout tvTitle;
    /**
     * Holds the id of the folder being shown. It starts as an empty string and is replaced in
     * initView by the "folderId" extra.
     */
    private String folderId = "";
    private CloudDiskAdapter adapter;
    CloudDiskPresenter presenter;

    @Override
    protected void findView() {
        tvTitle = (TopBarRelativeLayout) findViewById(R.id.tv_title);
        rvFile = (RecyclerView) findViewById(R.id.rv_file);
        // The top bar's cancel icon closes only this folder level, which returns to the parent
        // folder's screen if there is one.
        tvTitle.getIvTopbarCancel().setOnClickListener(v -> finish());
        StatusBarCompat.compat(this, getResources().getColor(R.color.color_FF1093ED));
    }

    @Override
    protected void initView() {
        // With no launch intent, the folder id stays at its default and no adapter or title is
        // set.
        if (getIntent() == null) {return;}
        folderId = getIntent().getStringExtra("folderId");
        String folderName = getIntent().getStringExtra("folderName");
        tvTitle.setTitle(folderName);
        adapter = new CloudDiskAdapter(this);
        adapter.setOnItemClickListener(this);
        rvFile.setLayoutManager(new LinearLayoutManager(this));
        rvFile.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The presenter is created on the first resume only. The folder request, however, runs on
        // every resume, so coming back from a subfolder or a preview reloads the listing.
        if (presenter == null)
        {presenter = new CloudDiskPresenter(this);}
        HashMap<String, String> parameter = GlobalParams.getInstance().getGlobalParams();
        // Puts this screen's folder id into the map returned by GlobalParams before the map is
        // passed to the request.
        parameter.put("folderId", folderId);
        presenter.getFileInFolder(parameter);
        NBSAppInstrumentation.activityResumeEndIns();
    }


    public static void actionStart(Context context, String folderId, String folderName) {
        Intent starter = new Intent(context, FileListActivity.class);
        starter.putExtra("folderId", folderId);
        starter.putExtra("folderName", folderName);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_file_list;
    }

    @Override
    public void onFolderClick(String folderId, String folderName) {
        // Opens another copy of this screen for the subfolder. Pressing back returns here, and
        // onResume then refreshes this folder.
        actionStart(this, folderId, folderName);
    }

    @Override
    public void onFileClick(String fileName, ArrayList<String> imgSrcList, String url, String type) {
        PreFileActivity.actionStart(this, fileName, imgSrcList, url, type);
    }

    @Override
    public void getCloudDiskSuccess(CloudDiskBean cloudDiskBean) {
    }

    @Override
    public void getFileInFolderSuccess(UserFileBean fileBean) {
        //返回当前文件夹下的 子文件夹和子文件。
        if (fileBean == null) {return;}

        // Builds one list with folders first, then files. For example, 2 folders and 3 files give
        // 5 rows with the folders at positions 0 and 1. A null folder or file list is simply
        // skipped.
        List<FileBean> combineList = new ArrayList<>();
        List<FileBean> folderList = fileBean.getFolder();
        List<FileBean> fileList = fileBean.getFile();

        if (folderList != null) {combineList.addAll(folderList);}
        if (fileList != null) {combineList.addAll(fileList);}
        // Replaces the adapter's contents with the combined list.
        adapter.refresh(combineList);
    }

    /**
     * Failed loads change nothing on screen.
     */
    @Override
    public void getCloudDiskFailed(BaseResponse.ErrorInfoBean errorInfoBean) {

    }

    @Override
    public void getFileInFolderFailed(BaseResponse.ErrorInfoBean errorInfoBean) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
