package com.ralneren.education.ui.room;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.BaseUiInterface;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.bean.DemandPlayDate;

/**
 * 点播列表和播放列表的回调
 */
public interface DemandUIinterface extends BaseUiInterface {

    /**
     * @param loadMode 请求时传入的值原样带回（0 刷新，1 加载更多）
     */
    void getDemandRecordListSuccess(BaseResponse<DemandListDate> result, int loadMode);

    void getDemandRecordListFail(BaseResponse<DemandListDate> result);

    /**
     * 一次请求（首页为两种类型的两次请求）全部结束
     */
    void getDemandRecordCompleted();

    void getDemandPlayListSuccess(BaseResponse<DemandPlayDate> result);

    void getDemandPlayListFail(BaseResponse<DemandPlayDate> result);
}
