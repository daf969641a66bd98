/*
 * Callbacks for the course-date request; success also receives the y and m values that were passed
 * to the presenter.
 */
package com.ralneren.education.interface_ui;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;

import java.util.List;

public interface CalendarUI extends BaseUiInterface {

    void getDatesSuccess(List<String> result, int y, int m);

    void getDatesFailed(BaseResponse.ErrorInfoBean info);
}
