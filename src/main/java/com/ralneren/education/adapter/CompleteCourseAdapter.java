/*
 * Lists completed courses with teacher name, start time, course name, teacher avatar and a marker
 * for recorded lessons, and forwards throttled row clicks to one listener. The list passed to the
 * constructor or setDate is kept by reference, and loadMore appends into that same list before
 * redrawing. fillData does all the per-row binding for onBindViewHolder, including resetting
 * recycled views to their defaults.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.ralneren.basic.education.R;
import com.ralneren.education.bean.CompletedCourseListBean;
import com.ralneren.education.global.DateTool;
import com.ralneren.education.global.RoomStore;
import com.ralneren.education.util.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CompleteCourseAdapter extends RecyclerView.Adapter<CompleteCourseAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * May be null after the constructor or setDate. getItemCount then reports 0, and loadMore
     * starts a new list.
     */
    private List<CompletedCourseListBean.ListBean> mData;
    private OnItemClickListener listener;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView complete_course_name, complete_course_starttime, look_demand;
        private CircleImageView teacher_head_img;
        private TextView teacher_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            complete_course_name = itemView.findViewById(R.id.complete_course_name);
            complete_course_starttime = itemView.findViewById(R.id.complete_course_starttime);
            look_demand = itemView.findViewById(R.id.look_demand);
            teacher_head_img = itemView.findViewById(R.id.teacher_head_img);
            teacher_name = itemView.findViewById(R.id.teacher_name);
        }
    }

    public CompleteCourseAdapter(Context mContext, List<CompletedCourseListBean.ListBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the row keeps its XML layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complete_course, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(mData.get(position));
        //点击事件绑定数据
        fillData(holder, position);
    }

    /**
     * Replaces the list reference without copying, so later changes to the caller's list show
     * after the next notify.
     */
    public void setDate(List<CompletedCourseListBean.ListBean> date) {
        mData = date;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void loadMore(List<CompletedCourseListBean.ListBean> date) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // Appends into the current list object, which may be the caller's own list. date must not
        // be null, because addAll(null) throws.
        mData.addAll(date);
        notifyDataSetChanged();
    }

    protected void fillData(MyViewHolder holder, int position)
    {
        CompletedCourseListBean.ListBean course = mData.get(position);
        String stamptime = course.getClass_btime();

        holder.teacher_name.setText(course.getTeacher_name());
        // A start time of "0" means no time is set and shows "未知"; any other value goes through
        // DateTool.stampToDate.
        if (!"0".equals(stamptime))
        {
            holder.complete_course_starttime.setText(DateTool.stampToDate(stamptime));
        } else
        {
            holder.complete_course_starttime.setText("未知");
        }

        // Appending "" makes a null course name show as "null" instead of clearing the text.
        holder.complete_course_name.setText(course.getCourse_name() + "");
        // The teacher id must parse as a long when it is not empty, or parseLong throws. If it is
        // empty, no avatar is loaded and a recycled view goes back to the default image.
        if (!TextUtils.isEmpty(course.getTeacher_id())) {
            String headImageUrl = RoomStore.getInstance().getHeadImageUrl(
                    Long.parseLong(course.getTeacher_id()),
                    course.getTeacher_avatar());
            // 加载老师头像
            Glide.with(mContext).load(headImageUrl).into(holder.teacher_head_img);
        } else {
            Glide.with(mContext).clear(holder.teacher_head_img);
            holder.teacher_head_img.setImageResource(R.drawable.shape_mine_avatar);
        }

        // The replay marker shows only when record is present and not "0". It is hidden otherwise
        // so a recycled row does not keep it.
        if ((course.getRecord()!=null)&&(!course.getRecord().equals("0")))
        {
            holder.look_demand.setVisibility(View.VISIBLE);
        }else
        {
            holder.look_demand.setVisibility(View.GONE);
        }

        // The listener is checked at bind time, so it must be set before rows are bound or their
        // clicks are not reported. throttleFirst passes the first click and drops any others
        // within the next 200 ms.
        if (listener != null) {
            RxView.clicks(holder.itemView)
                    .throttleFirst(200, TimeUnit.MILLISECONDS)
                    .subscribe(v -> listener.onItemClick(course));
        }
    }


    public List<CompletedCourseListBean.ListBean> getmData() {
        return mData;
    }

    public void setListener(OnItemClickListener l) {
        listener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(CompletedCourseListBean.ListBean list);
    }

}
