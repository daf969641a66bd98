/*
 * Lists the files of one agency folder, which the caller passes as a folder name and a
 * serializable ArrayList of FileBean. actionStart puts both into the launch Intent, and initView
 * reads them back to set the title and fill a CloudDiskAdapter in a vertical RecyclerView. Tapping
 * a file opens PreFileActivity, and tapping a folder does nothing. As on the other screens, the
 * lifecycle methods wrap their super calls with NBS instrumentation calls.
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
import com.ralneren.education.bean.FileBean;
import com.ralneren.education.ui.widget.TopBarRelativeLayout;
import com.ralneren.education.util.StatusBarCompat;

import java.util.ArrayList;

/**
 * 查看代理商文件夹的文件
 */

public class AgencyFileActivity extends BaseActivityAar implements CloudDiskAdapter.OnItemClickListener {
    /**
     * Extra key shared by actionStart and initView; both sides must use the same key, and the same
     * goes for the literal "folderName".
     */
    private final static String FILE_LIST = "file_list";
    public NBSTraceUnit _nbs_trace;
    private TopBarRelativeLayout tvTitle;
    private RecyclerView rvFile;
    private CloudDiskAdapter adapter;


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_file_list;
    }

    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.tv_title);
        rvFile = findViewById(R.id.rv_file);
        // The back icon closes the screen; this call assumes the top bar supplies a cancel icon.
        tvTitle.getIvTopbarCancel().setOnClickListener(v -> finish());
        //设置状态栏颜色
        StatusBarCompat.compat(this, getResources().getColor(R.color.color_FF1093ED));
    }

    @Override
    protected void initView() {
        // With no Intent, the screen keeps an empty list and no title.
        if (getIntent() == null) return;
        String folderName = getIntent().getStringExtra("folderName");// 获取文件夹名字
        tvTitle.setTitle(folderName);
        // Unchecked cast that relies on actionStart having stored an ArrayList of FileBean; if the
        // extra is missing, list is null and is passed to refresh as it is.
        ArrayList<FileBean> list = (ArrayList<FileBean>) getIntent().getSerializableExtra(FILE_LIST);// 获取文件列表
        // The activity is both the adapter's context and its click listener.
        adapter = new CloudDiskAdapter(this);
        adapter.setOnItemClickListener(this);
        rvFile.setLayoutManager(new LinearLayoutManager(this));
        rvFile.setAdapter(adapter);
        // The adapter is attached before refresh, so the RecyclerView shows the data as soon as it
        // is loaded.
        adapter.refresh(list);// 刷新列表
    }

    /**
     * ArrayList is Serializable, so the whole list travels in the Intent extra, which requires
     * FileBean to be serializable too.
     */
    public static void actionStart(Context context, String folderName, ArrayList<FileBean> fileList) {
        Intent intent = new Intent(context,AgencyFileActivity.class);
        intent.putExtra("folderName",folderName);
        intent.putExtra(FILE_LIST,fileList);
        context.startActivity(intent);
    }

    @Override
    public void onFolderClick(String folderId, String folderName) {

    }

    @Override
    public void onFileClick(String fileName, ArrayList<String> imgSrcList, String url, String type) {
        // Opens the clicked file in the preview screen, passing on its image list, page URL and
        // type unchanged.
        PreFileActivity.actionStart(this,fileName,imgSrcList,url,type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same tracing order as the other screens: start the trace, run super.onCreate, then mark
        // the end of creation.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to the agent first, and the default key handling then decides
        // the result.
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
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
