/*
 * Runs a live search over demand records: each change to the search field asks DemandPresenter for
 * records matching the typed text, and the result is shown as a list or as an empty-state panel.
 * findView binds the views, creates the presenter and reads the launch type, and initView relies
 * on those fields when it wires the adapter, the cancel button and the search field.
 * DemandPresenter reports back through the DemandUIinterface callbacks. Only
 * getDemandRecordListSuccess changes the screen. Tapping a row opens DemandPlayActivity for that
 * row's class id. The lifecycle overrides wrap the superclass calls with NBS instrumentation
 * hooks.
 */
package com.ralneren.education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ralneren.basic.education.R;
import com.ralneren.education.adapter.DemandListAdapter;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;
import com.ralneren.education.global.GlobalParams;
import com.ralneren.education.ui.room.DemandPresenter;
import com.ralneren.education.ui.room.DemandUIinterface;
import com.ralneren.education.util.StatusBarCompat;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class DemandSearchActivity extends BaseActivityAar implements DemandUIinterface {
    public NBSTraceUnit _nbs_trace;
    private TextView tvCancel;
    private EditText etSearch;
    private RecyclerView demandList;
    private RelativeLayout notDemandRoot;
    private DemandListAdapter demandListAdapter;
    private DemandPresenter presenter;
    /**
     * Category read from the launch intent, 0 when the extra is absent. Every search sends it to
     * the presenter twice: once as a string filter and once as the int last argument.
     */
    private int type;

    /**
     * Starts this screen with the category to search in, passed under the "type" extra that
     * findView reads back.
     */
    public static void actionStart(Context context, int type) {
        Intent intent = new Intent(context, DemandSearchActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void findView() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        etSearch = (EditText) findViewById(R.id.et_search);
        demandList = (RecyclerView) findViewById(R.id.demand_list);
        notDemandRoot = (RelativeLayout) findViewById(R.id.not_demand_root);
        // The presenter is created here, before initView installs the text watcher that calls it.
        presenter = new DemandPresenter(this);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        StatusBarCompat.compat(this, getResources().getColor(R.color.color_FF1093ED));
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void initView() {
        // The adapter starts with no data. Rows only appear once a successful search passes a list
        // to reSetDate.
        demandListAdapter = new DemandListAdapter(this, null);
        demandList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.demand_list_decoration));
        demandList.addItemDecoration(itemDecoration);
        demandList.setAdapter(demandListAdapter);
        demandListAdapter.setOnItemClickListener(new DemandListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DemandListDate.DemandListBean bean) {
                DemandPlayActivity.actionStart(DemandSearchActivity.this,bean.getClass_id());
            }
        });

        // The credentials are read once, here. The text watcher captures these values, so every
        // later search in this screen sends the same UID, safeKey and timestamp.
        HashMap<String, String> globalParams = GlobalParams.getInstance().getGlobalParams();
        String UID = globalParams.get("UID");
        String safeKey = globalParams.get("safeKey");
        long timeStamp = Long.parseLong(globalParams.get("timeStamp"));

        // throttleFirst lets the first tap through to finish() and drops any further taps within
        // the next 200 ms.
        RxView.clicks(tvCancel)
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        DemandSearchActivity.this.finish();
                    }
                });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit with the whole current text. Typing "abc" sends three
                // requests, for "a", "ab" and "abc", and clearing the field sends an empty
                // keyword. Each response lands in getDemandRecordListSuccess.
                presenter.getDemandRecordList(UID, safeKey, timeStamp, type + "", "", "", etSearch.getText().toString(), "", type);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean flag = false;
                // Only the Done action is handled: it hides the keyboard and returns true to
                // consume the event. Any other action returns false so the default handling runs.
                switch (actionId){
                    case EditorInfo.IME_ACTION_DONE:
                        View view = getCurrentFocus();
                        hideKeyboard(view.getWindowToken());
                        flag=true;
                        break;
                }
                return flag;
            }

        });

    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_demand_search;
    }

    @Override
    public void getDemandRecordListSuccess(BaseResponse<DemandListDate> baseResponse, int loadMode) {
        // A non-empty list hides the empty-state panel, shows the list and replaces the adapter's
        // rows with the new results.
        if (baseResponse.getData().getList() != null && baseResponse.getData().getList().size() > 0) {
            notDemandRoot.setVisibility(View.GONE);
            demandList.setVisibility(View.VISIBLE);
            demandListAdapter.reSetDate(baseResponse.getData().getList());
        } else{
            // A null or empty list shows the empty-state panel. The adapter keeps its previous
            // rows, but the list view is hidden.
            notDemandRoot.setVisibility(View.VISIBLE);
            demandList.setVisibility(View.GONE);
        }

    }

    /**
     * Failures and the completion signal leave the screen as it is, so the last shown result stays
     * visible.
     */
    @Override
    public void getDemandRecordListFail(BaseResponse<DemandListDate> baseResponse) {

    }

    @Override
    public void getDemandRecordCompleted() {

    }

    @Override
    public void getDemandPlayListSuccess(BaseResponse<DemandPlayDate> baseResponse) {

    }

    @Override
    public void getDemandPlayListFail(BaseResponse<DemandPlayDate> baseResponse) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override follows the same pattern: the NBS begin hook runs before the
        // superclass call and the end hook runs after it.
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
