/*
 * Keeps the ordered list of video tiles shown in a RecyclerView, and moves each existing tile view
 * into a row container when the row is bound, instead of building new video views. Callers add and
 * remove tiles through addItemVideoView and removeItemVideoView. These keep the teacher-first
 * order, reject duplicates by user and device id, and send the matching insert or remove
 * notification. The mode string set by setSwitchMode or modeChangeVideo gates binding.
 * singleWidth, computed once from the window width at construction, sets the height of every tile.
 */
package com.ixdetia.educationroom.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RemoteVideoViewLayout;
import com.ixdetia.educationroom.room.global.RoomSharedStatus;
import com.ixdetia.educationroom.util.BaseTools;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 视频View适配器
 */

public class StandVideoViewAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder> {
    /**
     * Display order of the video tiles. The teacher is kept at index 0 and the local user's tile
     * at index 1, or at 0 when no teacher tile is in front, so a teacher added later still leaves
     * it second. Every other tile is appended at the end.
     */
    private List<RemoteVideoViewLayout> mRemoteVideoLayoutList;
    private Activity mActivity;

    /**
     * windowsHeight is the window height less 70 and windowsWidth the full window width, both
     * filled by setSingleWidth; singleWidth is the clamped width that tile heights are derived
     * from.
     */
    private int windowsHeight, windowsWidth, singleWidth;
    private int videoModeWidth, videoModeHeight;
    /**
     * Compared with RoomSharedStatus.getModeNormal() in onBindViewHolder; while it differs, bound
     * rows are left exactly as they were.
     */
    private String switchMode = "normal";//教室模式的切换
    /**
     * Read once at construction; addItemVideoView fetches its own teacher id on each call and does
     * not use this field.
     */
    private String teacherId;//老师的id

    public StandVideoViewAdapter(Activity activity) {
        this.mActivity = activity;
        // Runs before the list is created, because it only needs the Activity to measure the
        // window.
        setSingleWidth();
        mRemoteVideoLayoutList = new ArrayList<>();
        teacherId = GlobalParams.getInstance().getTeacherId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //设置单个视频的布局
        View videoViewOne = LayoutInflater.from(mActivity).inflate(R.layout.video_view_adapter_layout,parent,false);
        // There is only one row type; the row starts as an empty container that onBindViewHolder
        // fills with a tile.
        return new ViewHolderOne(videoViewOne);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        //添加的单个视频布局的移除与添加
        if (holder instanceof ViewHolderOne) {
            ViewHolderOne viewHolderOne = (ViewHolderOne) holder;
            // In any other mode the holder keeps whatever tile it last held, even if position now
            // refers to a different one.
            if(RoomSharedStatus.getModeNormal().equals(switchMode)){
                // Clears the row first so a recycled holder does not keep the tile it showed for
                // an earlier position.
                viewHolderOne.flVideoViewOne.removeAllViews();
                //先从原父布局中移除
                RemoteVideoViewLayout remoteVideoViewLayout = mRemoteVideoLayoutList.get(position);
                // A View can have only one parent, and addView throws if the tile is still
                // attached to another row or layout, so it is detached here first.
                RelativeLayout parentView = (RelativeLayout) remoteVideoViewLayout.getParent();
                if(parentView != null){
                    parentView.removeView(remoteVideoViewLayout);
                }
                //设置子布局的参数
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Height keeps an 11:16 ratio to singleWidth, while the width fills the row; with
                // singleWidth 320 the height is 320 * 11 / 16 = 220 pixels.
                param.height = singleWidth * 11 / 16;
                remoteVideoViewLayout.setLayoutParams(param);
                viewHolderOne.flVideoViewOne.addView(remoteVideoViewLayout);
                RelativeLayout rlVideoViewBackground=remoteVideoViewLayout.getRlVideoViewBackground();
                rlVideoViewBackground.setBackgroundColor(Color.BLACK);
            }
        }
    }

    /**
     * 载入一个View中
     * @param remoteVideoViewLayout VideoView
     */
    public void addItemVideoView( RemoteVideoViewLayout remoteVideoViewLayout){
        String teacherId = GlobalParams.getInstance().getTeacherId();
        String uid = GlobalParams.getInstance().getUID();
        // Nothing is added when the tile or the list is null.
        if(remoteVideoViewLayout == null || mRemoteVideoLayoutList == null){
            return;
        }
        if (mRemoteVideoLayoutList.size() > 0) {
            // Duplicate check: if a tile with the same user id and device id is already present,
            // the call ends without change; stored tiles with an empty id never match.
            int exist = -1;
            for (int i = 0; i < mRemoteVideoLayoutList.size(); i++) {
                RemoteVideoViewLayout show = mRemoteVideoLayoutList.get(i);
                if (show != null) {
                    String deviceID = show.getDeviceId();
                    String userId = show.getUserId();
                    if (!TextUtils.isEmpty(deviceID) && !TextUtils.isEmpty(userId)) {
                        if (remoteVideoViewLayout.getUserId().equals(userId)
                                && remoteVideoViewLayout.getDeviceId().equals(deviceID)) {
                            exist = i;
                        }
                    }
                }
            }
            if (exist != -1) {
                return;
            }
        }
        //老师的View显示在第一个
        //自己的View，老师在第一个时显示在第二个，否则显示在第一个
        //其他学生添加到末尾
        if(teacherId.equals(remoteVideoViewLayout.getUserId())){
            //老师
            mRemoteVideoLayoutList.add(0,remoteVideoViewLayout);
        }else if(uid.equals(remoteVideoViewLayout.getUserId())){
            //自己
            if(mRemoteVideoLayoutList.size() != 0 && teacherId.equals(mRemoteVideoLayoutList.get(0).getUserId())){
                // The teacher is already in front, so the local user's tile goes second; if index
                // 0 holds anyone else, the user's tile goes first.
                mRemoteVideoLayoutList.add(1,remoteVideoViewLayout);
            }else {
                mRemoteVideoLayoutList.add(0,remoteVideoViewLayout);
            }

        }else {
            //其他人
            mRemoteVideoLayoutList.add(remoteVideoViewLayout);
        }
        // The first tile triggers a full refresh. Later tiles look up their own index by identity,
        // because a teacher or self tile lands at 0 or 1 rather than at the end, and report only
        // that one insertion.
        if(mRemoteVideoLayoutList.size() == 1){
            notifyDataSetChanged();
        }else {
            for (int j=0; j<mRemoteVideoLayoutList.size(); j++) {
                RemoteVideoViewLayout showNew = mRemoteVideoLayoutList.get(j);
                if(showNew == remoteVideoViewLayout){
                    notifyItemInserted(j);
                    break;
                }
            }
        }
    }

    /**
     * 移除一个View
     * @param remoteVideoViewLayout VideoView
     */
    public void removeItemVideoView(RemoteVideoViewLayout remoteVideoViewLayout){
        if(mRemoteVideoLayoutList != null && mRemoteVideoLayoutList.size() > 0){
            // Matches by user id and device id, like addItemVideoView; the loop does not stop
            // early, so if more than one entry matched, the last index would win.
            int position = -1;
            for (int i = 0; i < mRemoteVideoLayoutList.size(); i++) {
                RemoteVideoViewLayout remote = mRemoteVideoLayoutList.get(i);
                if (remote != null) {
                    String deviceID = remote.getDeviceId();
                    String userId = remote.getUserId();
                    if (!TextUtils.isEmpty(deviceID) && !TextUtils.isEmpty(userId)) {
                        if (userId.equals(remoteVideoViewLayout.getUserId())
                                && deviceID.equals(remoteVideoViewLayout.getDeviceId())) {
                            position = i;
                        }
                    }
                }
            }
            if (position != -1) {
                // Empties the tile's inner video container before its row goes away.
                mRemoteVideoLayoutList.get(position).getVideoViewRoomMin().removeAllViews();
                notifyItemRemoved(position);
                mRemoteVideoLayoutList.remove(position);
            }
        }
    }

    /**
     * 移除所有View
     */
    public void removeAllItemVideoView(){
        if(mRemoteVideoLayoutList != null && mRemoteVideoLayoutList.size() > 0){
            // Clears the list in place, so a list passed to setmRemoteVideoLayoutList or taken
            // from getmRemoteVideoLayoutList is emptied as well.
            mRemoteVideoLayoutList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 切换模式后重新添加一遍view
     */
    public void modeChangeVideo(String switchMode, List<RemoteVideoViewLayout> remoteVideoViewLayoutList){
        // The mode is set before re-adding, so rows bound during the inserts use it. Each tile
        // goes through addItemVideoView, so tiles already listed are skipped and the teacher and
        // self order is applied again.
        setSwitchMode(switchMode);
        for (int i = 0; i < remoteVideoViewLayoutList.size(); i++) {
            addItemVideoView(remoteVideoViewLayoutList.get(i));
        }
    }

    /**
     * 返回内容长度，如果为空，则返回0
     */
    @Override
    public int getItemCount() {
        // setmRemoteVideoLayoutList can replace the list with null, so it is checked here.
        if(mRemoteVideoLayoutList != null){
            return mRemoteVideoLayoutList.size();
        }else {
            return 0;
        }
    }

    /**
     * 计算单个View的宽度
     */
    public void setSingleWidth(){
        windowsHeight = BaseTools.getWindowsHeight(mActivity) - 70;
        windowsWidth = BaseTools.getWindowsWidth(mActivity);
        // One sixth of the window width, clamped to 240..360: a width of 1920 gives 320, 2400
        // gives 400 and becomes 360, and 1080 gives 180 and becomes 240; a result of 0 or less is
        // kept unchanged.
        int width = (BaseTools.getWindowsWidth(mActivity) / 6);
        if(width > 360){
            singleWidth = 360;
        }else if(width > 0 && width < 240){
            singleWidth = 240;
        }else {
            singleWidth = width;
        }
    }

    /**
     * Wraps the row's RelativeLayout container that receives the moved tile.
     */
    class ViewHolderOne extends RecyclerView.ViewHolder {
        private RelativeLayout flVideoViewOne;
        public ViewHolderOne(View itemView) {
            super(itemView);
            flVideoViewOne =(RelativeLayout) itemView.findViewById(R.id.fl_adapter_video_view);
        }
    }

    public void setSwitchMode(String switchMode) {
        this.switchMode = switchMode;
    }

    public List<RemoteVideoViewLayout> getmRemoteVideoLayoutList() {
        // Returns the live list, so changes made through it bypass the adapter notifications.
        return mRemoteVideoLayoutList;
    }

    public void setmRemoteVideoLayoutList(List<RemoteVideoViewLayout> mRemoteVideoLayoutList) {
        // Swaps in the backing list without any notify call; null is accepted.
        this.mRemoteVideoLayoutList = mRemoteVideoLayoutList;
    }

    public void setVideoModeWidth(int videoModeWidth) {
        this.videoModeWidth = videoModeWidth;
    }

    public void setVideoModeHeight(int videoModeHeight) {
        this.videoModeHeight = videoModeHeight;
    }
}
