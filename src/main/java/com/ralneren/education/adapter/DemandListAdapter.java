/*
 * Shows one list that mixes month title rows and course rows, told apart by isTitle on each entry.
 * Both row types share one ViewHolder but inflate different layouts. Title rows show the month and
 * course count through a format string and are not clickable; course rows show the name and start
 * time and report clicks. setDate keeps the caller's list, reSetDate copies it, and both redraw
 * everything.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralneren.basic.education.R;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.global.DateTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播课列表：月份标题行和课程行
 */
public class DemandListAdapter extends RecyclerView.Adapter<DemandListAdapter.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private List<DemandListDate.DemandListBean> dataList;
    private OnItemClickListener onItemClickListener;

    public DemandListAdapter(Context context, List<DemandListDate.DemandListBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * time is used only for course rows, so the month layout need not contain it.
         */
        private TextView name, time;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.demand_name);
            time = itemView.findViewById(R.id.demand_time);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Called only when getItemCount is above 0, so a null list never reaches it.
        return dataList.get(position).isTitle() ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TITLE ? R.layout.item_demand_month : R.layout.item_demand_list;
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DemandListDate.DemandListBean bean = dataList.get(position);
        if (bean.isTitle()) {
            holder.name.setText(mContext.getString(R.string.demand_month_title, bean.getMonth(), bean.getCount()));
            // Returns before any click listener is set; title holders are never reused for course
            // rows, because their view type differs.
            return;
        }
        holder.name.setText(bean.getCourse_name());
        holder.time.setText(DateTool.stampToDate(bean.getStart_time()));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 换成这份列表（不复制）
     */
    public void setDate(List<DemandListDate.DemandListBean> date) {
        // Later changes to the caller's list appear here after a notify; a null list shows no
        // rows.
        dataList = date;
        notifyDataSetChanged();
    }

    /**
     * 换成这份列表的内容（复制一份）
     */
    public void reSetDate(List<DemandListDate.DemandListBean> date) {
        // date must not be null, since the ArrayList copy constructor throws on null.
        dataList = new ArrayList<>(date);
        notifyDataSetChanged();
    }

    public List<DemandListDate.DemandListBean> getDataList() {
        return dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(DemandListDate.DemandListBean demandListBean);
    }
}
