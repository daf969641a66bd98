package com.ralneren.education.ui.room;

import com.ixdetia.educationroom.net.NetManager;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;

import java.util.HashMap;

import rx.Observable;

/**
 * 点播：按类型分页的列表、首页两种类型的列表、一节课的播放列表
 */
public class DemandPresenter extends BasePresenter<DemandUIinterface> {

    public DemandPresenter(DemandUIinterface demandUIinterface) {
        super(demandUIinterface);
    }

    public void getDemandRecordList(String uid, String safeKey, long timeStamp, String type, String page,
                                    String pageSize, String searchKey, String searchDate, int loadMode) {
        getList(listRequest(uid, safeKey, timeStamp, type, page, pageSize, searchKey, searchDate), loadMode);
    }

    /**
     * 首页：公开课(0)和标准课(1)各取一次，先后回调，最后回调 getDemandRecordCompleted
     */
    public void getDemandAllList(String uid, String safeKey, long timeStamp, String page, String pageSize,
                                 String searchKey, String searchDate, int loadMode) {
        getList(Observable.concat(
                listRequest(uid, safeKey, timeStamp, "0", page, pageSize, searchKey, searchDate),
                listRequest(uid, safeKey, timeStamp, "1", page, pageSize, searchKey, searchDate)), loadMode);
    }

    public void getDemandPlayList(String uid, String safeKey, long timeStamp, String classId) {
        HashMap<String, String> params = session(uid, safeKey, timeStamp);
        params.put("classId", classId);
        addSubscription(NetManager.getInstance().create(DemandApi.class).getDemandPlayList(params)
                .compose(applyAsySchedulers())
                .subscribe(new BaseObserver<BaseResponse<DemandPlayDate>>(getUiInterface(), true) {
                    @Override
                    public void onSuccess(BaseResponse<DemandPlayDate> response) {
                        getUiInterface().getDemandPlayListSuccess(response);
                    }

                    @Override
                    public void onDataCode(BaseResponse<DemandPlayDate> response) {
                        getUiInterface().getDemandPlayListFail(response);
                    }
                }));
    }

    private Observable<BaseResponse<DemandListDate>> listRequest(String uid, String safeKey, long timeStamp, String type,
                                                                 String page, String pageSize, String searchKey, String searchDate) {
        HashMap<String, String> params = session(uid, safeKey, timeStamp);
        params.put("type", type);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("searchKey", searchKey);
        params.put("searchDate", searchDate);
        return NetManager.getInstance().create(DemandApi.class).getDemandList(params);
    }

    private void getList(Observable<BaseResponse<DemandListDate>> request, int loadMode) {
        addSubscription(request.compose(applyAsySchedulers())
                .subscribe(new BaseObserver<BaseResponse<DemandListDate>>(getUiInterface(), true) {
                    @Override
                    public void onSuccess(BaseResponse<DemandListDate> response) {
                        getUiInterface().getDemandRecordListSuccess(response, loadMode);
                    }

                    @Override
                    public void onDataCode(BaseResponse<DemandListDate> response) {
                        getUiInterface().getDemandRecordListFail(response);
                    }

                    @Override
                    public void onCompleted() {
                        getUiInterface().getDemandRecordCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUiInterface().getDemandRecordCompleted();
                    }
                }));
    }

    private HashMap<String, String> session(String uid, String safeKey, long timeStamp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("UID", uid);
        params.put("safeKey", safeKey);
        params.put("timeStamp", String.valueOf(timeStamp));
        return params;
    }
}
