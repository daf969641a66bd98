/*
 * Resolves a room entry: it stores the user and room passed in the intent, fetches the course,
 * looks up that course's servers, then opens a classroom or a state page. Data flows from the
 * intent extras into the GlobalParams singleton, then through one RxJava chain. The chain runs the
 * class-info request and the server-location request in sequence on the IO scheduler and hands
 * both results to the main thread. On success, enterRoom writes the course and server values into
 * GlobalParams and into Constant static fields, starts the room activity and finishes. On failure,
 * refuse maps the error to a LargeClassStateActivity state, or to a toast plus a RoomManager error
 * code.
 */
package com.ixdetia.educationroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixdetia.educationroom.api.RoomApi;
import com.ixdetia.educationroom.base.BaseActivityAar;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ixdetia.educationroom.bean.ServerBean;
import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.net.NetManager;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.live.LargeClassActivity;
import com.ixdetia.educationroom.room.live.LargeClassStateActivity;
import com.ixdetia.educationroom.room.live.StandardActivityTwo;
import com.ralneren.education.base.BaseResponse;
import com.ralneren.education.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 进入教室：保存用户和房间，取课程信息和服务器地址，然后打开教室；不能进入时打开状态页
 */
public class JoinEducationActivity extends BaseActivityAar {
    private static final String TAG_CLASS = "JoinEducationActivity";
    /**
     * These keys are written in createIntent and read back in initView, so both sides must use the
     * same constants.
     */
    private static final String KEY_UID = "uid";
    private static final String KEY_SAFE_KEY = "safeKey";
    private static final String KEY_TIME_STAMP = "timeStamp";
    private static final String KEY_EXPIRES_IN = "expiresIn";
    private static final String KEY_ROOM_ID = "roomId";

    /* 服务器的错误码 */
    private static final int ERRNO_EXPIRES = 102;
    /**
     * Only these four errno values are recognised; any other non-1 errno ends up as NO_KNOW_ERROR
     * in refuse.
     */
    private static final int ERRNO_ROOM_FULL = 104;
    private static final int ERRNO_NOT_FOUND = 107;
    private static final int ERRNO_CLASS_END = 108;

    /**
     * Kept so onDestroy can unsubscribe, which stops delivery to enterRoom or refuse once the
     * activity is gone.
     */
    private Subscription mSubscription;

    /**
     * Packs the five values initView reads; if expiresIn is left out by another caller, initView
     * falls back to 0.
     */
    public static Intent createIntent(Context context, String uid, String safeKey, String timeStamp,
                                      long expiresIn, String roomId) {
        Intent intent = new Intent(context, JoinEducationActivity.class);
        intent.putExtra(KEY_UID, uid);
        intent.putExtra(KEY_SAFE_KEY, safeKey);
        intent.putExtra(KEY_TIME_STAMP, timeStamp);
        intent.putExtra(KEY_EXPIRES_IN, expiresIn);
        intent.putExtra(KEY_ROOM_ID, roomId);
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_join_education;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        GlobalParams params = GlobalParams.getInstance();
        // The extras go into the GlobalParams singleton first, because the request below reads the
        // room id and UID back from it and enterRoom adds to the same object.
        params.setUID(intent.getStringExtra(KEY_UID));
        params.setSafeKey(intent.getStringExtra(KEY_SAFE_KEY));
        params.setTimeStamp(intent.getStringExtra(KEY_TIME_STAMP));
        params.setExpires_in(intent.getLongExtra(KEY_EXPIRES_IN, 0));
        params.setRoomId(intent.getStringExtra(KEY_ROOM_ID));

        HashMap<String, String> map = params.getGlobalParams();
        // The room id is sent to the class-info request under the field name classId.
        map.put("classId", params.getRoomId());
        // 先取课程，再定位服务器
        mSubscription = NetManager.getInstance().create(RoomApi.class).getClassInfo(map)
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    // Errno 1 with non-null data is the only accepted response. Anything else
                    // becomes a RefuseException error, so the location request is never made and
                    // refuse receives the server's errno.
                    if (response.getError_info().getErrno() != 1 || response.getData() == null) {
                        return Observable.error(new RefuseException(response.getError_info()));
                    }
                    CourseInfo courseInfo = response.getData();
                    // The location request needs the course's appId, which is why it runs inside
                    // flatMap after class info succeeds; courseInfo is captured for the map step
                    // below.
                    return NetManager.getInstance().ipLocation(RoomApi.class)
                            .getWebSocketIpLocation(courseInfo.getAppId(), params.getRoomId(), params.getUID(), "")
                            .map(server -> {
                                // An exception thrown inside map reaches the subscriber as
                                // onError, the same path as Observable.error above.
                                if (server.getError_info().getErrno() != 1 || server.getData() == null) {
                                    throw new RefuseException(server.getError_info());
                                }
                                // The array carries both results to the main thread: index 0 is
                                // the CourseInfo and index 1 is the ServerBean, matching the casts
                                // in subscribe.
                                return new Object[]{courseInfo, server.getData()};
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> enterRoom((CourseInfo) result[0], (ServerBean) result[1]), this::refuse);
    }

    /**
     * 保存课程和服务器，打开教室：公开课进大班，其余进标准教室
     */
    private void enterRoom(CourseInfo courseInfo, ServerBean server) {
        GlobalParams params = GlobalParams.getInstance();
        // Course and server values are stored before the room activity starts, so they are in
        // place when the room screen opens.
        params.setAppId(courseInfo.getAppId());
        params.setTeacherId(courseInfo.getTeacherId());
        params.setAssistantId(courseInfo.getAssistantId());
        params.setServerTime(courseInfo.getNCurrentTime());
        // The heartbeat interval replaces the stored value only when a config exists and the
        // interval is positive; a missing config or an interval of 0 keeps whatever GlobalParams
        // already held.
        if (courseInfo.getConfig() != null && courseInfo.getConfig().getHeartbeatInterval() > 0) {
            params.setStartUploadLongTime(courseInfo.getConfig().getHeartbeatInterval());
        }
        params.setSdkHost(server.getSdkHost());
        params.setSdkPort(server.getSdkPort());
        // These are process-wide static fields, overwritten on every successful entry.
        Constant.SOCKET_URL = server.getSocketUrl();
        Constant.DocUrl = server.getDocUrl();
        Constant.OSS_SUPPORTED = server.getOssSupported();
        // The constant is on the left of equals, so a null course type goes to StandardActivityTwo
        // rather than throwing.
        if (CourseInfo.CLASS_TYPE_OPEN.equals(courseInfo.getType())) {
            startActivity(LargeClassActivity.createIntent(this, courseInfo));
        } else {
            startActivity(StandardActivityTwo.createIntent(this, courseInfo));
        }
        // Finishing removes this loading screen, so Back from the room does not return to it.
        finish();
    }

    /**
     * 不能进入：人满提示后关闭，其余打开对应的状态页
     */
    private void refuse(Throwable throwable) {
        LogUtil.e(TAG_CLASS, "refuse " + throwable);
        // Any error that is neither an IOException nor a RefuseException keeps this default.
        int state = LargeClassStateActivity.NO_KNOW_ERROR;
        if (throwable instanceof IOException) {
            // Transport failures from either request arrive as IOException and are shown as a
            // disconnect.
            state = LargeClassStateActivity.DIS_CONNECT;
        } else if (throwable instanceof RefuseException) {
            int errno = ((RefuseException) throwable).errno;
            // Room full is the one refusal that opens no state page: it shows a toast, records the
            // error code in RoomManager and closes.
            if (errno == ERRNO_ROOM_FULL) {
                toastShort(getString(R.string.room_person_full));
                RoomManager.getInstance().setError(2104);
                finish();
                return;
            }
            // Example: errno 107 selects NO_FIND_ROOM and errno 102 selects LOGIN_TIMEOUT, while
            // errno 0 (no error info) or any unlisted value keeps NO_KNOW_ERROR.
            state = errno == ERRNO_EXPIRES ? LargeClassStateActivity.LOGIN_TIMEOUT
                    : errno == ERRNO_NOT_FOUND ? LargeClassStateActivity.NO_FIND_ROOM
                    : errno == ERRNO_CLASS_END ? LargeClassStateActivity.CLASS_END : state;
        }
        startActivity(LargeClassStateActivity.createIntent(this, state));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSubscription is assigned only in initView, hence the null check.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Unchecked, so it can be thrown from inside the map lambda; it carries the server errno for
     * refuse to branch on.
     */
    private static class RefuseException extends RuntimeException {
        final int errno;

        RefuseException(BaseResponse.ErrorInfoBean errorInfo) {
            super(errorInfo == null ? "" : errorInfo.getError());
            // When the response has no error info, errno is 0, which refuse treats as an unknown
            // error.
            errno = errorInfo == null ? 0 : errorInfo.getErrno();
        }
    }
}
