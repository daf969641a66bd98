/*
 * Runs the course requests for a CourseUI screen and reports each outcome through that screen's
 * callbacks. Each method builds a CourseApi proxy from NetManager, subscribes on the IO scheduler,
 * observes on the Android main thread, and registers the subscription through addSubscription from
 * BasePresenter. BaseObserver delivers results to onSuccess, onDataCode or onError, and each
 * override maps those to the matching Success or Failed callback.
 */
package com.ralneren.education.ui.course;

import com.ralneren.education.base.BaseObserver;
import com.ralneren.education.base.BasePresenter;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.bean.CompletedCourseListBean;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ralneren.education.bean.CourseListBean1;
import com.ralneren.education.global.ResponseCode;
import com.ixdetia.educationroom.net.NetManager;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CoursePresenter extends BasePresenter<CourseUI> {
    public CoursePresenter(CourseUI courseUI) {
        super(courseUI);
    }

    /**
     * Success passes the payload to the screen, and onDataCode passes the server's error info. A
     * transport error reports Failed with null, so the screen must accept a null error.
     */
    public void getCourseList(HashMap<String, String> params) {
        // The request runs on the IO scheduler, and the callbacks run on the main thread, where
        // the UI may be touched.
        addSubscription(NetManager.getInstance().create(CourseApi.class).getCourseList(params)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CourseListBean1>>(getUiInterface(), true) {
                    @Override
                    public void onSuccess(BaseResponse<CourseListBean1> response) {
                        getUiInterface().getCourseListSuccess(response.getData());
                    }

                    @Override
                    public void onDataCode(BaseResponse<CourseListBean1> response) {
                        getUiInterface().getCourseListFailed(response.getError_info());
                    }

                    // super.onError runs first so BaseObserver's own error handling happens before
                    // the screen is told.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUiInterface().getCourseListFailed(null);
                    }
                }));
    }

    /**
     * Follows the same pattern as getCourseList: payload on success, error info on onDataCode, and
     * null on a transport error.
     */
    public void getCompletedCourseList(HashMap<String, String> params) {
        addSubscription(NetManager.getInstance().create(CourseApi.class).getCompletedCourseList(params)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CompletedCourseListBean>>(getUiInterface(), true) {
                    @Override
                    public void onSuccess(BaseResponse<CompletedCourseListBean> response) {
                        getUiInterface().getCompletedCourseListSuccess(response.getData());
                    }

                    @Override
                    public void onDataCode(BaseResponse<CompletedCourseListBean> response) {
                        getUiInterface().getCompletedCourseListFailed(response.getError_info());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUiInterface().getCompletedCourseListFailed(null);
                    }
                }));
    }

    /**
     * Unlike the list requests, success is checked again here, and a transport error goes to
     * getNetStatusError instead of a Failed callback.
     */
    public void getCourseInfo(HashMap<String, String> params) {
        addSubscription(NetManager.getInstance().create(CourseApi.class).getCourseInfo(params)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<CourseInfo>>(getUiInterface(), true) {
                    @Override
                    public void onSuccess(BaseResponse<CourseInfo> response) {

                        // The payload is delivered only when error info is present and its errno
                        // equals ResponseCode.SUCCESS. If error info is absent,
                        // getCourseInfoFailed receives null.
                        if (response.getError_info() != null && response.getError_info().getErrno() == ResponseCode.SUCCESS) {
                            getUiInterface().getCourseInfoSuccess(response.getData());
                        } else {
                            getUiInterface().getCourseInfoFailed(response.getError_info());
                        }
                    }

                    @Override
                    public void onDataCode(BaseResponse<CourseInfo> response) {
                        getUiInterface().getCourseInfoFailed(response.getError_info());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUiInterface().getNetStatusError();
                    }
                }));
    }

}
