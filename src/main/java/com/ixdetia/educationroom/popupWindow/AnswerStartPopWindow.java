/*
 * Shows a full-screen answer-card popup with a grid of choices, a submit button and an
 * elapsed-time label. showAnswerLayout creates a new adapter with the given column count and
 * points solution at that adapter's selection list. It then shows the popup at the bottom and
 * starts an RxTimerUtil interval that writes the elapsed time. Tapping submit sorts and
 * concatenates the selections, sends them through SendUtils with the room id and UID from
 * GlobalParams, and reveals an overlay that swallows taps. answerPopWindowDismiss closes the
 * popup, restores the button text, hides the overlay and cancels the timer. solution stays null
 * until showAnswerLayout runs, so the submit listener depends on that call having happened first.
 */
package com.ixdetia.educationroom.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetia.educationroom.R;
import com.ixdetia.educationroom.adapter.ProfessionRecyclerViewAdapter;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.util.BaseTools;
import com.ixdetia.educationroom.util.DateUtils;
import com.ixdetia.educationroom.util.RxTimerUtil;
import com.ixdetia.educationroom.util.ScreenUtils;
import com.ixdetia.educationroom.util.SendUtils;

import java.util.Collections;
import java.util.List;

/**
 * 答题卡弹框
 */

public class AnswerStartPopWindow extends PopupWindow {

    private Context mContext;
    private Activity mActivity;

    private RecyclerView rvAnswerList;
    private RelativeLayout rl_answer_layout;
    private TextView btStartAnswer;
    private FrameLayout flStudentView;
    private TextView tvAnswerTime;
    private LinearLayout llTime;
    private ProfessionRecyclerViewAdapter answerAdapter;

    private AnswerOnClickListener answerOnClickListener = new AnswerOnClickListener();

    private List<String> solution;

    public AnswerStartPopWindow(Context context,Activity activity){
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        initLayout();
    }

    private void initLayout(){
        View answerLayout = LayoutInflater.from(mContext).inflate(R.layout.pop_answer_detail_list_land, null);
        rvAnswerList = (RecyclerView) answerLayout.findViewById(R.id.rv_answer_list);
        rl_answer_layout = (RelativeLayout) answerLayout.findViewById(R.id.rl_answer_layout);
        btStartAnswer = (TextView) answerLayout.findViewById(R.id.bt_start_answer);
        flStudentView = (FrameLayout) answerLayout.findViewById(R.id.fl_student_view);
        llTime = (LinearLayout) answerLayout.findViewById(R.id.ll_answer_time);
        tvAnswerTime = (TextView) answerLayout.findViewById(R.id.tv_answer_time);

        flStudentView.setVisibility(View.GONE);
        llTime.setVisibility(View.VISIBLE);

        btStartAnswer.setOnClickListener(answerOnClickListener);

        // 1.先获取现在的屏幕
        int windowsHeight = BaseTools.getWindowsHeight(mActivity);
        // 2.创建ll的容器属性
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 3.设置宽高
        linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;// 宽设成MATCH_PARENT
        linearParams.height = windowsHeight/4;// 高设成窗口高度的1/4
        // Caps the answer panel's height; see setButtonToolHeight for how the value is chosen.
        setButtonToolHeight(mActivity,rl_answer_layout);

        setContentView(answerLayout);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Both dimensions are MATCH_PARENT, so the popup covers the whole window, and the inflated
        // layout places the panel inside it.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置可以获取焦点
        setFocusable(true);
        setBackgroundDrawable(null);
        // Once the overlay is visible after a submit, this empty listener consumes its taps, so
        // they do not reach the answer grid beneath it.
        flStudentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拦截点击，不做处理
            }
        });
    }

    /**
     * Sets the view's height to one sixth of the screen height, capped at 200. For example, a
     * height of 1920 gives 320, which is capped to 200, while 1080 gives 180, which is kept. The
     * view's layout params must be LinearLayout.LayoutParams, so its parent has to be a
     * LinearLayout, or the cast throws ClassCastException.
     */
    public static void setButtonToolHeight(Activity activity, View view) {
        int screenHeight = ScreenUtils.getScreenHeight(activity) / 6;
        // 3.将特定控件设置属性并更新控件
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (screenHeight > 200) {
            linearParams.height = 200;
        } else {
            linearParams.height = ScreenUtils.getScreenHeight(activity) / 6;
        }
        view.setLayoutParams(linearParams);
    }

    //点击答题卡的监听
    class AnswerOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final StringBuilder sbReceive = new StringBuilder();
            // With no selection, the tap does nothing: no message is sent and the button text
            // stays unchanged.
            if (solution.size() > 0) {
                // Sorting in place makes the result independent of tap order; for example,
                // selections "C" then "A" are sent as "AC".
                Collections.sort(solution);
                for(int i =0;i<solution.size();i++){
                    sbReceive.append(solution.get(i));
                }
                //发送答题卡结果
                SendUtils.sendCommitAnswerMessage(GlobalParams.getInstance().getRoomId(),GlobalParams.getInstance().getUID(),sbReceive.toString());
                btStartAnswer.setText("已提交");
                // Shows the overlay on top of the grid, so the choices cannot be changed after
                // submitting.
                flStudentView.setVisibility(View.VISIBLE);

            }
        }
    }

    public void showAnswerLayout(final int gridNumber, View answerView){

        if(solution != null){
            solution.clear();
        }

        if((tvAnswerTime != null) && (mContext != null)){
            // Resets the label to the string resource, so the previous session's time is not shown
            // before the first timer tick.
            tvAnswerTime.setText(mContext.getResources().getString(R.string.room_answer_time));
        }

        GridLayoutManager layoutManager = new GridLayoutManager(mContext,gridNumber);
        rvAnswerList.setLayoutManager(layoutManager);
        answerAdapter = new ProfessionRecyclerViewAdapter(mContext,gridNumber);
        rvAnswerList.setAdapter(answerAdapter);
        // From here on, the submit listener and getAnswerSolution read whatever list the new
        // adapter returns.
        solution = answerAdapter.getSelectContent();
        setAnimationStyle(R.style.AnimBottomIn);//设置窗口弹出的动画效果
        showAtLocation(answerView, Gravity.BOTTOM, 0, 0);
        // The interval keeps updating the label until answerPopWindowDismiss calls
        // RxTimerUtil.cancel.
        setStartTime();
    }

    public void answerPopWindowDismiss(){
        //关闭窗口
        if(isShowing()){
            dismiss();
        }
        // Resets the button text and the overlay even if the popup was not showing, so the next
        // showAnswerLayout starts from the unsubmitted state.
        btStartAnswer.setText("提交");
        flStudentView.setVisibility(View.GONE);
        RxTimerUtil.cancel();
    }

    /**
     * Builds the same sorted, concatenated string as the submit listener but sends nothing. It
     * returns "未答题" when solution is null or empty.
     */
    public StringBuilder getAnswerSolution(){
        StringBuilder sbReceive = new StringBuilder();

        if(solution!=null){
            if (solution.size() > 0) {
                Collections.sort(solution);
                for(int i =0;i<solution.size();i++){
                    sbReceive.append(solution.get(i));
                }
            }else{
                sbReceive.append("未答题");
            }
        }else{
            sbReceive.append("未答题");
        }

        return sbReceive;
    }

    private void setStartTime() {
        RxTimerUtil.interval(new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                // The tick count from the interval is formatted by DateUtils.getTimerString before
                // it is written to the label.
                String answerTime = DateUtils.getTimerString(number);
                tvAnswerTime.setText(answerTime);
            }
        });
    }
}
