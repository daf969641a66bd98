/*
 * Abstract base activity for live-room screens: it keeps the screen on while it exists, offers
 * keyboard helpers, and sends reports through a RoomPresenter. One report is a periodic
 * online-time record; the other is a map of device-configuration JSON strings. Every report reads
 * its values from the GlobalParams and RoomStore singletons at send time. startUploadUserLongTime
 * starts an RxJava timer whose ticks call sendUploadUserLongTime, and onDestroy disposes that
 * timer. The SDK and UI callbacks are empty here, and subclasses must implement endCourse.
 */
package com.ixdetia.educationroom.room;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ralneren.education.base.BaseResponse;
import com.ixdetia.educationroom.bean.CamaraBean;
import com.ixdetia.educationroom.bean.MicrophoneBean;
import com.ixdetia.educationroom.bean.NetworkBean;
import com.ixdetia.educationroom.bean.SpeakerBean;
import com.ixdetia.educationroom.bean.UploadImageBean;
import com.ixdetia.educationroom.bean.UserLongTimeBean;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.messagebean.UserInfo;
import com.ixdetia.educationroom.sdk.SdkEventInterface;
import com.ixdetia.educationroom.util.DateUtils;
import com.ralneren.education.util.LogUtil;
import com.bribetix.expansion.bean.LocalAudioStats;
import com.bribetix.expansion.bean.LocalVideoStats;
import com.bribetix.expansion.bean.RemoteAudioStats;
import com.bribetix.expansion.bean.RemoteVideoStats;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * baseActivity
 */

public abstract class BaseLiveActivityAar extends BaseActivityAar  implements SdkEventInterface,RoomUIinterface {

    /**
     * Set in onCreate; getVersionNumber reads it, so version lookups only work after onCreate.
     */
    private Context mContext;
    private Gson mGson = new Gson();
    /**
     * Holds the last version name that was found; a failed lookup leaves the previous value, or
     * null if none was ever found.
     */
    private String versionName;//版本名字

    /**
     * Changed only through setClassOn; sendUploadUserLongTime reads it to decide the reported
     * online time.
     */
    private boolean classOn;//是否开课
    /**
     * Created in onCreate and reused by every report; each send overwrites its fields.
     */
    private UserLongTimeBean userTimeBean;//用户在线时长

    /**
     * Handle to the periodic upload timer, so onDestroy can stop it.
     */
    private Disposable uploadUserTimeDisposable;

    private static String TAG_LOG = "BaseLiveActivityAar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        userTimeBean = new UserLongTimeBean();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //结束定时器
        endTimeSubscription();
    }



    /**
     * 显示键盘
     */

    protected void showKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm != null) {
            // toggleSoftInput toggles the keyboard, so calling this while the keyboard is shown
            // hides it.
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of the view passed in, so that view must belong to the window
            // whose keyboard is open.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 上传用户的上课时长
     */

    protected synchronized void sendUploadUserLongTime(String remark, RoomPresenter roomPresenter) {

        // Stays "0" when there is no local UID; otherwise it becomes "1" or "0" from
        // getConnectString.
        String connected = "0";

        long differenceTime = GlobalParams.getInstance().getDifferenceTime();
        int onlineTime = GlobalParams.getInstance().getStartUploadLongTime();

        HashMap<String,String> hashMap = GlobalParams.getInstance().getGlobalParams();
        String uid = hashMap.get("UID");
        String safeKey = hashMap.get("safeKey");
        String timeStamp = hashMap.get("timeStamp");

        long timeStampValue = differenceTime;
        // Uses the "timeStamp" parameter when one is present and falls back to differenceTime
        // otherwise. Long.parseLong throws NumberFormatException on non-numeric text.
        if (!TextUtils.isEmpty(timeStamp)) {
            timeStampValue = Long.parseLong(timeStamp);
        }

        String roomId = GlobalParams.getInstance().getRoomId();

        String localUid = GlobalParams.getInstance().getUID();
        if (!TextUtils.isEmpty(localUid)){
        connected = getConnectString(localUid);
        }

        String networkDelay = RoomStore.getInstance().getNetworkDelay();
        String packetLossRate = RoomStore.getInstance().getPacketLossRate();

        // The percent sign is passed as a format argument instead of being written into the
        // template.
        String packetLossRateString = String.format(getResources().getString(R.string.room_net_loss_state),packetLossRate,"%");
        String networkDelayString =String.format(getResources().getString(R.string.room_net_work_state),networkDelay);

        userTimeBean.setUid(uid);
        userTimeBean.setSafeKey(safeKey);
        userTimeBean.setTimeStamp(timeStampValue);
        userTimeBean.setClassId(roomId);

        // With an interval of 60, the first report after class starts sends 0 and later reports
        // send 60. reportingStatus is never cleared here, so only the first report in the
        // activity's life after class starts sends 0. While class is off, every report sends 0.
        if (isClassOn()){
            if (!reportingStatus) {
                userTimeBean.setOnlineTime(0);
                reportingStatus = true;
            } else {
                userTimeBean.setOnlineTime(onlineTime);
            }
        }else {
            userTimeBean.setOnlineTime(0);
        }

        userTimeBean.setRemark(remark);
        userTimeBean.setConnected(connected);
        userTimeBean.setNetworkDelay(networkDelayString);
        userTimeBean.setPacketLossRate(packetLossRateString);

        String timestampLong = DateUtils.getDateToStringLong(String.valueOf(differenceTime));
        // Produces "android <release> <brand> <model>_<formatted time>_<versionName>".
        String operatingSystem = getDeviceType() + "_" + timestampLong + "_" + getVersionNumber();
        userTimeBean.setOperatingSystem(operatingSystem);

        LogUtil.i(TAG_LOG," sendUploadUserLongTime onlineTime : "+userTimeBean.toString());

        roomPresenter.uploadUserLongTime(userTimeBean);
    }

    private boolean reportingStatus;

    /**
     * @return 返回用户列表中是否包含本人
     */
    private String getConnectString(String localUid) {
        // Returns "1" when any entry in the connected-user list has an id equal to localUid, and
        // "0" otherwise, including when the list is null or empty.
        boolean isComprise = false;
        String mConnected = "";
        List<UserInfo> userInfoList = RoomStore.getInstance().getConnectedUserList();
        if (userInfoList != null && userInfoList.size()>0){
            for (int i=0; i<userInfoList.size(); i++){
                if (userInfoList.get(i).getId().equals(localUid)) {
                    isComprise = true;
                    mConnected = "1";
                }
            }
        }

        if (!isComprise) {
            mConnected = "0";
        }

        return mConnected;
    }


    /**
     * 启动定时器，计算用户的在线时长
     */
    protected void startUploadUserLongTime(final RoomPresenter presenter){
        // The first tick fires immediately and later ticks come every onlineTime seconds. Ticks
        // are dropped if the consumer falls behind, and the consumer runs on the main thread. Each
        // call replaces uploadUserTimeDisposable, so endTimeSubscription stops only the latest
        // timer.
        int onlineTime = GlobalParams.getInstance().getStartUploadLongTime();
        uploadUserTimeDisposable = Flowable
                .interval(0,onlineTime, TimeUnit.SECONDS)
                .onBackpressureDrop().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                            sendUploadUserLongTime("",presenter);
                    }
                });
    }

    /**
     * 结束定时器
     */
    private void endTimeSubscription(){

        // Setting the field to null afterwards turns repeated calls into no-ops.
        if(uploadUserTimeDisposable != null && !uploadUserTimeDisposable.isDisposed()){
            uploadUserTimeDisposable.dispose();
            uploadUserTimeDisposable = null;
        }
    }


    /**
     * 上传用户的设备配置
     */

    protected void sendUploadDevicesConfig(RoomPresenter roomPresenter){

        // The same time string is used for the camera, speaker and microphone entries and for the
        // client version.
        String checkTime =""+ GlobalParams.getInstance().getDifferenceTime();

        String networkDelay = RoomStore.getInstance().getNetworkDelay();
        String packetLossRate = RoomStore.getInstance().getPacketLossRate();
        String screenShotPath = RoomStore.getInstance().getScreenshotUrl();

        String deviceType = getDeviceType();

        // A single-element list holding the device description, used as the device list for the
        // camera, speaker and microphone.
        ArrayList<String> versionLList = new ArrayList<>();
        versionLList.add(deviceType);

        // Four JSON-string entries are added to the map returned by GlobalParams, next to whatever
        // entries it already holds, and the whole map is uploaded.
        HashMap<String,String> hashMap = GlobalParams.getInstance().getGlobalParams();

        //摄像头数据的上传
        CamaraBean camaraBean = new CamaraBean();
        // The check result is the constant 1 for the camera, speaker and microphone entries.
        camaraBean.setCheckResult(1);
        camaraBean.setCheckTime(checkTime);
        // A null or empty screenshot URL is sent as an empty string.
        if (TextUtils.isEmpty(screenShotPath)){
            camaraBean.setScreenshot("");
        }else {
            camaraBean.setScreenshot(screenShotPath);
        }
        camaraBean.setUseCameraDevice(deviceType);
        camaraBean.setCameraDeviceList(versionLList);
        hashMap.put("camera", mGson.toJson(camaraBean));

        //音响上传
        SpeakerBean speakerBean = new SpeakerBean();
        speakerBean.setCheckResult(1);
        speakerBean.setCheckTime(checkTime);
        speakerBean.setUseSpeakerDevice(deviceType);
        speakerBean.setSpeakerDeviceList(versionLList);
        hashMap.put("speaker", mGson.toJson(speakerBean));

        //麦克风
        MicrophoneBean microphoneBean = new MicrophoneBean();
        microphoneBean.setCheckResult(1);
        microphoneBean.setCheckTime(checkTime);
        microphoneBean.setUseMicDevice(deviceType);
        microphoneBean.setMicDeviceList(versionLList);
        microphoneBean.setAudioFileUrl("");
        hashMap.put("microphone", mGson.toJson(microphoneBean));

        //网络
        NetworkBean networkBean = new NetworkBean();
        // The device description followed by the numeric SDK level, separated by a space.
        networkBean.setOperatingSystem(deviceType+" "+Build.VERSION.SDK_INT);
        networkBean.setServer(Constant.BaseUrl);
        networkBean.setBrowser("");
        networkBean.setKernelVersion("");
        networkBean.setScreenPlugin(0);
        networkBean.setClientIp("");
        networkBean.setMacAddress("");
        networkBean.setNetworkDelay(networkDelay);
        networkBean.setPacketLossRate(packetLossRate);
        String localUid = GlobalParams.getInstance().getUID();
        String timestampLong = DateUtils.getDateToStringLong(checkTime);
        // Produces "<formatted time>_<uid>_<versionName>".
        networkBean.setClientVersion(timestampLong + "_" + localUid+"_"+getVersionNumber());
        hashMap.put("network", mGson.toJson(networkBean));

        roomPresenter.uploadDevicesConfig(hashMap);

    }

    /**获取app版本的版本名字*/
    private String getVersionNumber(){
        // Reads the package info on every call and caches the name in versionName.
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
             versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
    /**
     * 获取手机型号
     */
    private static String getDeviceType() {
        // Produces "android <release> <brand> <model>"; both reports use it.
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        return "android "+Build.VERSION.RELEASE+" "+brand +" "+model;
    }


    public boolean isClassOn() {
        return classOn;
    }

    /**
     * The next call to sendUploadUserLongTime picks up the new value.
     */
    public void setClassOn(boolean classOn) {
        this.classOn = classOn;
    }

    public abstract void endCourse();


    /**
     * This callback and the ones below are empty here, so a subclass overrides only the ones it
     * needs.
     */
    @Override
    public void imageUploadSuccess(BaseResponse<UploadImageBean> baseResponse) {

    }

    @Override
    public void localVideoStatus(LocalVideoStats localVideoStats) {

    }

    @Override
    public void remoteVideoStatus(RemoteVideoStats remoteVideoStats) {

    }

    @Override
    public void localAudioStatus(LocalAudioStats localAudioStats) {

    }

    @Override
    public void remoteAudioStatus(RemoteAudioStats remoteAudioStats) {

    }

    /**
     * Empty here; any first-frame handling is left to subclasses.
     */
    @Override
    public void onFirstRemoteVideoFrame(long uid, String name, int simulCast, int videoSourceType) {

    }

    @Override
    public void onLocalVoiceInteractionStarted() {

    }
}
