/*
 * Shows course rows with the name and start time, plus a share button only when the list type is
 * "0". refresh replaces the rows with a copy of a page, loadMore appends a page, and both redraw
 * everything. Until either is called the list is null and the count is 0. Row clicks and share
 * clicks go to separate listeners, and each gets the course and the list type.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralneren.basic.education.R;
import com.ralneren.education.bean.CourseListBean1;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表：课程名、开始时间；公开课（type "0"）的每行有分享按钮
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Set at construction; "0" shows the share button, and the value is passed to both listeners
     * as extra.
     */
    private String type;
    private List<CourseListBean1.ListBean> mData;
    private OnItemClickListener listener;
    private OnItemClickListener shareListener;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView course_name, course_time, course_share;

        public MyViewHolder(View itemView) {
            super(itemView);
            course_name = itemView.findViewById(R.id.course_name);
            course_time = itemView.findViewById(R.id.course_time);
            course_share = itemView.findViewById(R.id.course_share);
        }
    }

    public CourseAdapter(Context mContext, String type) {
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_course, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CourseListBean1.ListBean course = mData.get(position);
        holder.course_name.setText(course.getCourse_name());
        holder.course_time.setText(course.getClass_btime());
        holder.course_share.setVisibility("0".equals(type) ? View.VISIBLE : View.GONE);
        // The lambda reads the listener field at click time, so a listener set after binding still
        // takes effect.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(course, type);
            }
        });
        holder.course_share.setOnClickListener(v -> {
            if (shareListener != null) {
                shareListener.onItemClick(course, type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 第一页：替换全部行
     */
    public void refresh(List<CourseListBean1.ListBean> data) {
        // A new list is built so later changes to the caller's list do not reach the adapter; a
        // null page gives an empty list.
        mData = new ArrayList<>();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 后面的页：接在已有的行后面
     */
    public void loadMore(List<CourseListBean1.ListBean> data) {
        // Creates the list if loadMore comes before refresh; a null page leaves the rows
        // unchanged.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it show up after the next notify.
     */
    public List<CourseListBean1.ListBean> getmData() {
        return mData;
    }

    public void setListener(OnItemClickListener l) {
        listener = l;
    }

    public void setShareListener(OnItemClickListener l) {
        shareListener = l;
    }

    public interface OnItemClickListener {
        /**
         * @param extra 列表的类型
         */
        void onItemClick(CourseListBean1.ListBean listBean, String extra);
    }
}
