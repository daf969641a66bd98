/*
 * Holds the app's shared session values in one lazily created singleton, and mirrors the user id,
 * safe key and timestamp to shared preferences so their getters fall back to the stored value when
 * the in-memory field is empty. checkSafeKey compares the timestamp plus expires_in with the
 * current time in seconds. Once expired it opens the login screen, and near expiry it sends a
 * single refresh through UpdateSafeKeyPresenter with this object as the callback. A successful
 * refresh writes the new key, timestamp and lifetime, and a failed one clears the guard flag so
 * the next check retries.
 */
package com.ralneren.education.global;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.base.MyApplication;
import com.ralneren.education.bean.UpdateInfo;
import com.ralneren.education.interface_ui.SafeKeyUI;
import com.ralneren.education.presenter.UpdateSafeKeyPresenter;
import com.ralneren.education.ui.login.LoginActivity;
import com.ralneren.education.util.LocalSharedPreferencesStorage;

import java.util.HashMap;

/**
 * 全局参数控制
 */

public class GlobalParams implements SafeKeyUI{
    public static final String KEY_SAFE_KEY = "safeKey";
    public static final String KEY_UID = "UID";
    public static final String KEY_TIMESTAMP = "timeStamp";
    private static String TAG_CLASS = GlobalParams.class.getSimpleName();
    /**
     * Width of the refresh window in seconds; a refresh is requested once fewer than 1200 seconds
     * of token lifetime remain.
     */
    private static final long TIME_DISTANCE = 1200; //s
    private Context mAppContext;
    private volatile String timeStamp; //时间戳
    /**
     * Token lifetime in seconds, added to the second-based timestamp; replaced by the value from
     * each successful refresh.
     */
    private volatile long expires_in = 7200; //安全令牌过期时间
    private volatile String safeKey; //安全机制的key
    private String roomId; // 房间ID
    private String UID; //用户id
    private String sSeqID; //推流token的id Android_ +UID
    private String teacherId;
    private String teacherName;
    private String nickName;
    private String pullRtmp;
    private String pushRtmp;
    private String videoProfile;
    private String appId;
    private String sdkHost;
    private int sdkPort;
    private String iPLocationUrl;

    /**
     * Set to the current time in seconds on each check that gets past the empty-timestamp return.
     */
    private long newCurrentTime;

    private boolean updateSafe = false; //更新safe的状态
    private UpdateSafeKeyPresenter presenter;

    /**
     * Uses the application context, which lives as long as this singleton, for all preference
     * reads and writes.
     */
    private GlobalParams(){
        mAppContext = MyApplication.getContext();
    }
    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs class
     * initialisation exactly once, so creation is lazy and thread-safe without locking.
     */
    private static class SingleTon{
        private static GlobalParams instance = new GlobalParams();
    }

    /**
     * 获取全局参数的单例
     * @return
     */
    public static GlobalParams getInstance(){
        return SingleTon.instance;
    }

    /**
     * 每次都能获取到最新的全局参数
     * @return
     */
    public HashMap<String,String> getGlobalParams(){
        // Built fresh on each call from the getters, so it carries the latest refreshed key and
        // callers can change the map without touching the stored state.
        HashMap<String,String> params = new HashMap<>();
        params.put(KEY_UID,getUID());
        params.put(KEY_SAFE_KEY,getSafeKey());
        params.put(KEY_TIMESTAMP,getTimeStamp());
        return params;
    }

    /**
     * 检测safekey是否失效
     */
    public void checkSafeKey(){
        // Reads the field, not getTimeStamp, so a timestamp that exists only in preferences skips
        // the check; cleanGloblParams relies on this to stop checks after logout.
        if (TextUtils.isEmpty(timeStamp)){
            return;
        }
        // A non-numeric timestamp makes parseLong throw NumberFormatException out of this method.
        long sc = Long.parseLong(timeStamp) ;
        long c = System.currentTimeMillis()/1000;
        long e = sc + expires_in; //过期时间
        setNewCurrentTime(c);
        // Example: timestamp 1000 and lifetime 7200 give e = 8200; at c = 7500, len = 700 < 1200
        // requests a refresh; at c = 8300, len = -100 opens login. At exactly len = 1200 no branch
        // runs and the flag is left as it was.
        long len = e - c;
        if (len < 0){
            // 过期 重新登陆
            Log.e(TAG_CLASS,"GlobalParams checkSafeKey 过期,重新登录");
            // Nothing guards this branch, so each check made while expired starts the login screen
            // again.
            Intent intent = new Intent(MyApplication.getContext(), LoginActivity.class);
            // Required because the activity is started from the application context rather than
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }else if(len < TIME_DISTANCE){
            if (!updateSafe){
                // The flag stops repeated checks inside the window from sending more than one
                // refresh. It is cleared once more than TIME_DISTANCE seconds remain, or when the
                // refresh fails, so a later check sends it again.
                updateSafe = true;
                updateSafeKey();
            }
        }else if (len > TIME_DISTANCE){
            updateSafe = false;
        }

        Log.i(TAG_CLASS," updateSafeKey expires_in : " + expires_in + "  e-c : " + (len) + " TIME_DISTANCE : "+TIME_DISTANCE);
    }

    // 更新安全令牌
    private void updateSafeKey(){
        // Only checkSafeKey calls this, right after setting the flag, so the guard always passes
        // there.
        if (updateSafe){
            if (presenter == null){
                // Created on first use with this object as the callback, then reused for later
                // refreshes.
                presenter = new UpdateSafeKeyPresenter(this);
            }
            Log.i(TAG_CLASS,"  updateSafeKey "+getGlobalParams());
            presenter.updateUserSafeKeyInfo(getGlobalParams());
        }
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPullRtmp() {
        return pullRtmp;
    }

    public void setPullRtmp(String pullRtmp) {
        this.pullRtmp = pullRtmp;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUID() {
        if (TextUtils.isEmpty(UID)){
            return LocalSharedPreferencesStorage.getConfigStrValue(mAppContext, KEY_UID);
        }
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
        // The stream id is derived here, but getsSeqID has no preference fallback, so it stays
        // null after a restart until setUID or setsSeqID runs.
        sSeqID = "Android_"+UID;
        LocalSharedPreferencesStorage.putConfigStrValue(mAppContext, KEY_UID, UID);
    }

    public String getsSeqID() {
        return sSeqID;
    }

    public void setsSeqID(String sSeqID) {
        this.sSeqID = sSeqID;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getSafeKey() {
        if (TextUtils.isEmpty(safeKey)){
            return LocalSharedPreferencesStorage.getConfigStrValue(mAppContext, KEY_SAFE_KEY);
        }
        return safeKey;
    }

    public void setSafeKey(String safeKey) {
        this.safeKey = safeKey;
        LocalSharedPreferencesStorage.putConfigStrValue(mAppContext, KEY_SAFE_KEY, safeKey);
    }

    public String getTimeStamp() {
        if (TextUtils.isEmpty(timeStamp)){
            return LocalSharedPreferencesStorage.getConfigStrValue(mAppContext, KEY_TIMESTAMP);
        }
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        LocalSharedPreferencesStorage.putConfigStrValue(mAppContext, KEY_TIMESTAMP, timeStamp);
    }


    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getiPLocationUrl() {
        return iPLocationUrl;
    }

    public void setiPLocationUrl(String iPLocationUrl) {
        this.iPLocationUrl = iPLocationUrl;
    }

    public String getSdkHost() {
        return sdkHost;
    }

    public void setSdkHost(String sdkHost) {
        this.sdkHost = sdkHost;
    }

    public int getSdkPort() {
        return sdkPort;
    }

    public void setSdkPort(int sdkPort) {
        this.sdkPort = sdkPort;
    }

    public void setPushRtmp(String pushRtmp) {
        this.pushRtmp = pushRtmp;
    }

    public  String getPushRtmp() {
        return pushRtmp;
    }

    public String getVideoProfile() {
        return videoProfile;
    }

    public void setVideoProfile(String videoProfile) {
        this.videoProfile = videoProfile;
    }

    public long getNewCurrentTime() {
        return newCurrentTime;
    }

    public void setNewCurrentTime(long newCurrentTime) {
        this.newCurrentTime = newCurrentTime;
    }

    /**
     * 清理登陆参数
     */
    public void cleanGloblParams(){
        // Stores an empty timestamp, which makes checkSafeKey return early and getTimeStamp return
        // the stored empty value.
        setTimeStamp("");
    }

    @Override
    public void  onUpdateSafeKeySuccess(UpdateInfo info) {
        // A null result leaves the flag set, so no further refresh is sent until more than
        // TIME_DISTANCE seconds remain or a refresh fails.
        if (info == null){
            return;
        }
        String safeKey = info.getSafeKey();
        String timeStamp = info.getTimeStamp();
        long expiresIn = info.getExpires_in();
        // Null fields keep their old values, but the lifetime is always overwritten with whatever
        // the response holds.
        if (safeKey != null){
            GlobalParams.getInstance().setSafeKey(safeKey);
        }
        if (timeStamp != null){
            // A newer timestamp moves the expiry forward, so the next check sees more than
            // TIME_DISTANCE remaining and clears the flag.
            GlobalParams.getInstance().setTimeStamp(timeStamp);
        }
        GlobalParams.getInstance().setExpires_in(expiresIn);
    }

    @Override
    public void onUpdateSafeKeyFailed(BaseResponse.ErrorInfoBean info) {
        // Clearing the flag lets the next checkSafeKey inside the window send the refresh again.
        updateSafe = false;
    }

    /**
     * The remaining SafeKeyUI callbacks have no screen behind them, so they return null or do
     * nothing.
     */
    @Override
    public Dialog showLoadingDialog() {
        return null;
    }

    @Override
    public Dialog showLoadingDialog(Context context) {
        return null;
    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showDataException(String data) {

    }

    @Override
    public void showNetworkException() {

    }

    @Override
    public void showUnknownException() {

    }

    @Override
    public void showLoadingComplete() {

    }
}
