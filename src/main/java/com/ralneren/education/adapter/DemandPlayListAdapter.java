/*
 * Lists the videos of a playback and draws the one at currentPosition with a highlight color and
 * hover icon. Row clicks report the video and its position. currentPosition starts at 0, so the
 * first row is highlighted before anything is chosen. The list is kept by reference, both from the
 * constructor and from setDate.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneren.basic.education.R;
import com.ralneren.education.bean.DemandPlayDate;

import java.util.List;

/**
 * 点播回放的视频列表，正在播放的一项高亮
 */
public class DemandPlayListAdapter extends RecyclerView.Adapter<DemandPlayListAdapter.ViewHolder> {
    private Context mContext;
    private List<DemandPlayDate.DemandPlayBean> dataList;
    private int currentPosition = 0;
    private OnItemClickListener onItemClickListener;

    public DemandPlayListAdapter(Context context, List<DemandPlayDate.DemandPlayBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.demand_play_icon);
            title = itemView.findViewById(R.id.demand_play_title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_demand_play, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DemandPlayDate.DemandPlayBean bean = dataList.get(position);
        // Text color and icon are set on every bind, so recycled rows never keep a stale
        // highlight.
        boolean playing = position == currentPosition;
        holder.title.setText(bean.getTitle());
        holder.title.setTextColor(ContextCompat.getColor(mContext, playing ? R.color.color_FF1093ED : R.color.color_FF333333));
        holder.icon.setImageResource(playing ? R.drawable.video_list_video_icon_hover : R.drawable.video_list_video_icon_normal);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time, so it stays correct after inserts or
                // removals; it is -1 (NO_POSITION) while the row is being removed.
                onItemClickListener.onItemClick(bean, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Keeps the caller's list without copying and redraws all rows; currentPosition is not reset,
     * so the same index stays highlighted in the new list.
     */
    public void setDate(List<DemandPlayDate.DemandPlayBean> date) {
        dataList = date;
        notifyDataSetChanged();
    }

    public List<DemandPlayDate.DemandPlayBean> getDataList() {
        return dataList;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        // Only stores the index; the highlight moves once the old and new rows are bound again,
        // for example after notifyDataSetChanged.
        this.currentPosition = currentPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(DemandPlayDate.DemandPlayBean bean, int position);
    }
}
