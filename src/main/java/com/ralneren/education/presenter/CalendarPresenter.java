/*
 * Fetches a list of date strings through CalendarApi.getCourseDate and reports them to the
 * CalendarUI view, with the request on an IO thread and the callbacks on the main thread.
 */
package com.ralneren.education.presenter;

import com.ralneren.education.api.CalendarApi;
import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.interface_ui.CalendarUI;
import com.ixdetia.educationroom.net.NetManager;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CalendarPresenter extends BasePresenter<CalendarUI> {

    public CalendarPresenter(CalendarUI calendarUI) {
        super(calendarUI);
    }

    /**
     * Only hashMap is sent. The observer captures y and m and hands them back unchanged with the
     * result, so the view can tell which request a list answers. Errors go to BaseObserver's
     * default onError, which is not overridden here.
     */
    public void getCourseDates(HashMap<String,String> hashMap,int y,int m){

        addSubscription(NetManager.getInstance().create(CalendarApi.class).getCourseDate(hashMap)
        .onBackpressureDrop()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<BaseResponse<List<String>>>(getUiInterface(),true) {
            @Override
            public void onSuccess(BaseResponse<List<String>> baseResponse) {
                getUiInterface().getDatesSuccess(baseResponse.getData(),y,m);
            }

            @Override
            public void onDataCode(BaseResponse<List<String>> baseResponse) {
                getUiInterface().getDatesFailed(baseResponse.getError_info());
            }
        }));

    }
}
