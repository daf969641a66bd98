/*
 * Callback contract a screen implements for CoursePresenter. Each request has a Success method
 * that takes the payload and a Failed method that takes the server's error info, which is null
 * after a transport error in the list requests.
 */
package com.ralneren.education.ui.course;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;
import com.ralneren.education.bean.CompletedCourseListBean;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ralneren.education.bean.CourseListBean1;

public interface CourseUI extends BaseUiInterface {
    void getCourseListSuccess(CourseListBean1 data);
    void getCourseListFailed(BaseResponse.ErrorInfoBean data);

    void getCompletedCourseListSuccess(CompletedCourseListBean data);
    void getCompletedCourseListFailed(BaseResponse.ErrorInfoBean data);

    void getCourseInfoSuccess(CourseInfo data);
    void getCourseInfoFailed(BaseResponse.ErrorInfoBean data);

    /**
     * Called by CoursePresenter when the course-info request fails in transport.
     */
    void getNetStatusError();

    /**
     * Takes the whole raw response instead of an unwrapped payload.
     */
    void getIpLocationWebSocket(BaseResponse<Object> data);
}
