/*
 * Manages a small system overlay window that shows the teacher's remote video and returns to the
 * room when tapped. Showing is delayed and goes through the main-thread Handler. mShow records
 * whether the view is attached, and every update or close checks it first. Overlay permission is
 * checked up front, to prompt the user, and checked again just before adding the window.
 */
package com.ixdetia.educationroom.room.viewtool.floatwin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.model.VideoCanvas;
import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.bean.CourseInfo;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.util.Toast;
import com.ixdetia.educationroom.weiget.StandardRelativeLayout;

/**
 * 上课时退到后台显示的悬浮窗：老师的视频，点一下回到教室；需要悬浮窗权限
 */
public class FloatingWindow {
    /**
     * Milliseconds between showFloatWindowDelay and the attempt to add the window.
     */
    private static final long SHOW_DELAY = 500;

    private Activity mActivity;
    private StandardRelativeLayout mRoomView;
    private CourseInfo mCourseInfo;
    private WindowManager mWindowManager;
    private View mFloatView;
    private FrameLayout flTeacherVideo;
    private FrameLayout flLocalVideo;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True only between a successful addView and removeView; the other methods check it before
     * touching the views.
     */
    private boolean mShow = false;

    public FloatingWindow(Activity activity, StandardRelativeLayout roomView, CourseInfo courseInfo) {
        mActivity = activity;
        mRoomView = roomView;
        mCourseInfo = courseInfo;
        // Taken from the application context so the overlay does not depend on this activity's
        // window.
        mWindowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 没有悬浮窗权限时提示去开启
     */
    public boolean checkPermission() {
        // Below API 23 no runtime grant exists, so permission counts as given; from 23 on,
        // canDrawOverlays decides.
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mActivity);
        if (!granted) {
            Toast.makeText(mActivity, R.string.live_float_permission, android.widget.Toast.LENGTH_LONG).show();
        }
        return granted;
    }

    public void showFloatWindowDelay() {
        // Closing before the delay ends cancels this post, because closeFloatWindow clears the
        // handler.
        mHandler.postDelayed(this::showFloatWindow, SHOW_DELAY);
    }

    private void showFloatWindow() {
        // Skips when already shown, when the activity is finishing, or when permission has been
        // withdrawn since the check.
        if (mShow || mActivity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mActivity))) {
            return;
        }
        // Inflated with no parent, so the root's layout params are ignored; the window params
        // below set the size.
        mFloatView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.float_window_layout, null);
        flTeacherVideo = mFloatView.findViewById(R.id.fl_float_teacher_video);
        flLocalVideo = mFloatView.findViewById(R.id.fl_float_local_video);
        TextView tvName = mFloatView.findViewById(R.id.tv_float_name);
        // With no course info the name is left empty.
        tvName.setText(mCourseInfo != null ? mCourseInfo.getTeacher_name() : "");
        mFloatView.setOnClickListener(v -> gotoRoom());
        // API 26 and up require TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE lets key input pass to whatever is underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                mActivity.getResources().getDimensionPixelSize(R.dimen.room_float_width),
                mActivity.getResources().getDimensionPixelSize(R.dimen.room_float_height),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchors the window to the top end corner of the screen.
        params.gravity = Gravity.END | Gravity.TOP;
        mWindowManager.addView(mFloatView, params);
        // Set only after addView returns, so if addView throws, the window still counts as not
        // shown.
        mShow = true;
        showTeacherVideo();
    }

    public boolean isShowFloatWindow() {
        return mShow;
    }

    public void closeFloatWindow() {
        // Also drops a pending delayed show, so a close right after showFloatWindowDelay keeps the
        // window from appearing.
        mHandler.removeCallbacksAndMessages(null);
        if (mShow) {
            mWindowManager.removeView(mFloatView);
            mShow = false;
        }
    }

    /**
     * 悬浮窗里显示老师的视频
     */
    public void showTeacherVideo() {
        // Does nothing while hidden, because the frame views exist only after showFloatWindow.
        if (!mShow) {
            return;
        }
        // Clears old surfaces first, so repeated calls do not stack renderers.
        flTeacherVideo.removeAllViews();
        SurfaceView surfaceView = TTTRtcEngine.CreateRendererView(mActivity.getApplicationContext());
        String teacherId = GlobalParams.getInstance().getTeacherId();
        // The teacher id must be a decimal number string; Long.parseLong throws on anything else,
        // including null.
        TTTRtcEngine.getInstance().setupRemoteVideo(new VideoCanvas(Long.parseLong(teacherId), teacherId,
                VideoCanvas.RENDER_MODE_FIT, surfaceView));
        flTeacherVideo.addView(surfaceView);
        flTeacherVideo.setVisibility(View.VISIBLE);
    }

    public void hiddenTeacherVideo() {
        if (mShow) {
            flTeacherVideo.removeAllViews();
            flTeacherVideo.setVisibility(View.GONE);
        }
    }

    /**
     * The local frame is only ever cleared and hidden here; nothing in this class fills it.
     */
    public void hiddenLocalVideo() {
        if (mShow) {
            flLocalVideo.removeAllViews();
            flLocalVideo.setVisibility(View.GONE);
        }
    }

    /**
     * 回到教室
     */
    public void gotoRoom() {
        // Removes the overlay before switching screens.
        closeFloatWindow();
        Intent intent = new Intent(mActivity, mActivity.getClass());
        // REORDER_TO_FRONT brings back the existing instance of this activity class instead of
        // creating a new one. NEW_TASK is added as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
}
