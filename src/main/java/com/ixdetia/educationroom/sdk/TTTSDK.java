/*
 * Sets up the process-wide engine once per call to init: it records the context, builds the event
 * handler that rebroadcasts engine events, and creates the engine with the given app id and that
 * handler. If engine creation returns null, the process exits. When external storage is mounted,
 * engine logs go to an SDKLog folder under the app's external files directory. init must run
 * before RoomLiveHelp is used, and each later call replaces the handler and creates the engine
 * again.
 */
package com.ixdetia.educationroom.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.bribetix.utils.PviewLog;
import com.bribetix.wstechapi.TTTRtcEngine;

import java.io.File;

public class TTTSDK {

    private static final String TAG_CLASS = TTTSDK.class.getSimpleName();
    private static TTTSDK instance;
    private static Context mContext;
    /**
     * Replaced on every init call, so only the latest handler holds the callback.
     */
    public static MyTTTRtcEngineEventHandler mMyTTTRtcEngineEventHandler;

    public static void init(Context context, String appId, SdkEventInterface callback) {
        if (instance == null) {
            synchronized (TTTSDK.class) {
                if (instance == null) {
                    instance = new TTTSDK();
                }
            }
        }
        mContext = context;
        initRoomLive(appId, callback);
    }

    private TTTSDK(){
    }

    private static void initRoomLive(String appId, SdkEventInterface callback) {

        // 创建广播体系
        mMyTTTRtcEngineEventHandler = new MyTTTRtcEngineEventHandler(mContext, callback);
        // 初始化TTTRtcEngine对象
        TTTRtcEngine tTTRtcEngine = TTTRtcEngine.create(mContext, appId, mMyTTTRtcEngineEventHandler);
        if (tTTRtcEngine == null) {
            System.exit(0);
        }
        String logPath;
        // Without mounted external storage, no log file is set and only a message is logged.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File scard =  mContext.getExternalFilesDir("/SDKLog");
            if(scard != null){
                logPath =  scard.getAbsolutePath();
                if(logPath != null && tTTRtcEngine != null){
                    tTTRtcEngine.setLogFile(logPath);
                }
            }
        }else{
            PviewLog.i(  "Collection log failed! , No permission!");
        }
    }

    /**
     * Reads the FLAG_DEBUGGABLE bit of the application info, and any exception yields false.
     */
    private static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info= context.getApplicationInfo();
            return (info.flags& ApplicationInfo.FLAG_DEBUGGABLE)!=0;
        } catch (Exception e) {

        }
        return false;
    }

}
