/*
 * Lays out one list of courses as two sections. Type "0" courses come first, with a title row and
 * large thumbnail rows; the rest follow, with a title row and compact rows. The code treats the
 * first largeCount() entries as the "0" section, which addLargeDate keeps by inserting at the
 * front while addStandardDate appends. getItemCount, getItemViewType and beanAt each map an
 * adapter position to a list index by skipping one title row per non-empty section. Course rows
 * report clicks through onItemClick and title rows through onTitleClick.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneren.basic.education.R;
import com.ralneren.education.bean.DemandListDate;
import com.ralneren.education.global.DateTool;
import com.ralneren.education.ui.widget.LoadVideoImageView;
import com.ralneren.education.ui.widget.TouchChangeColorCardView;
import com.ralneren.education.ui.widget.TouchChangeColorLinearLayout;
import com.ralneren.education.ui.widget.TouchChangeColorRelayiveLayout;
import com.ralneren.education.util.LoadVideoASimageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页点播：公开课(0)一栏在前、标准课一栏在后，每栏一个标题行（更多）加课程行
 */
public class DemandLargeClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_LARGE = 1;
    private static final int TYPE_STANDARD = 2;

    private Context mContext;
    private List<DemandListDate.DemandListBean> dataList;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    /**
     * Loads video thumbnails asynchronously into the large rows' images.
     */
    private LoadVideoASimageUtils loadVideoASimageUtils = new LoadVideoASimageUtils();

    public DemandLargeClassAdapter(Context context, List<DemandListDate.DemandListBean> dataList, RecyclerView recyclerView) {
        this.mContext = context;
        // The caller's list is kept, not copied, so later changes by either side are shared; null
        // becomes an empty list.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        this.recyclerView = recyclerView;
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        private TextView title;

        TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.demand_title_tv);
        }
    }

    static class LargeHolder extends RecyclerView.ViewHolder {
        private LoadVideoImageView thumb;
        private TextView name;
        private FrameLayout selectBg;

        LargeHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.demand_thumb);
            name = itemView.findViewById(R.id.demand_name);
            selectBg = itemView.findViewById(R.id.demand_select_bg);
        }
    }

    static class StandardHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name, time;

        StandardHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.demand_icon);
            name = itemView.findViewById(R.id.demand_name);
            time = itemView.findViewById(R.id.demand_time);
        }
    }

    /**
     * 公开课的条数，它们排在列表前面
     */
    private int largeCount() {
        // Scans the whole list on every call, so each position lookup costs one pass over the
        // data.
        int count = 0;
        for (DemandListDate.DemandListBean bean : dataList) {
            if ("0".equals(bean.getType())) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        int large = largeCount();
        int standard = dataList.size() - large;
        // Adds one title row per non-empty section; 2 public and 3 standard courses give 5 + 1 + 1
        // = 7 rows.
        return dataList.size() + (large > 0 ? 1 : 0) + (standard > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int large = largeCount();
        if (large > 0) {
            if (position == 0) {
                return TYPE_TITLE;
            }
            if (position <= large) {
                return TYPE_LARGE;
            }
            // Skips the public title and the public rows. With 2 public courses, position 4
            // becomes 1, a standard row, and position 3 becomes 0, the standard title.
            position -= large + 1;
        }
        // With no public courses the standard title sits at position 0.
        return position == 0 ? TYPE_TITLE : TYPE_STANDARD;
    }

    /**
     * 行对应的课程；标题行对应它那一栏的第一节
     */
    private DemandListDate.DemandListBean beanAt(int position) {
        int large = largeCount();
        if (large > 0) {
            if (position <= large) {
                // Position 0 (the title) and position 1 both map to index 0, so the title carries
                // its section's first course.
                return dataList.get(Math.max(position - 1, 0));
            }
            position -= large + 1;
        }
        // With 2 public courses, position 4 becomes 1 and maps to index 2 + 0, the first standard
        // course; the standard title maps to that same index. An empty standard section is never
        // reached, because getItemCount gives it no rows.
        return dataList.get(large + Math.max(position - 1, 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.item_demand_title, parent, false));
        } else if (viewType == TYPE_LARGE) {
            return new LargeHolder(inflater.inflate(R.layout.item_demand_large, parent, false));
        }
        return new StandardHolder(inflater.inflate(R.layout.item_demand_standard, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DemandListDate.DemandListBean bean = beanAt(position);
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            // The section is read from the course the title carries, because beanAt hands each
            // title the first course of its section.
            titleHolder.title.setText("0".equals(bean.getType()) ? R.string.public_class : R.string.standard_class);
            // The item layouts must have these touch-feedback views as their roots, or the casts
            // fail.
            TouchChangeColorRelayiveLayout row = (TouchChangeColorRelayiveLayout) holder.itemView;
            row.setTextView(titleHolder.title);
            row.setOnClickListener(() -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onTitleClick(bean);
                }
            });
        } else if (holder instanceof LargeHolder) {
            LargeHolder largeHolder = (LargeHolder) holder;
            largeHolder.name.setText(bean.getCourse_name());
            // 缩略图取自第一段视频，tag 防止复用的行显示别的图
            largeHolder.thumb.setImageBitmap(null);
            largeHolder.thumb.setTag(bean.getVideo_src());
            if (!TextUtils.isEmpty(bean.getVideo_src())) {
                loadVideoASimageUtils.showThumbByAsyncTask(bean.getVideo_src(), largeHolder.thumb,
                        String.valueOf(recyclerView.getWidth()), String.valueOf(recyclerView.getWidth() * 9 / 16));
            }
            TouchChangeColorCardView card = (TouchChangeColorCardView) holder.itemView;
            card.setTextView(largeHolder.name);
            card.setSelectBgView(largeHolder.selectBg);
            card.setOnClickListener(() -> itemClick(bean));
        } else {
            StandardHolder standardHolder = (StandardHolder) holder;
            standardHolder.name.setText(bean.getCourse_name());
            standardHolder.time.setText(DateTool.stampToDate(bean.getStart_time()));
            TouchChangeColorLinearLayout row = (TouchChangeColorLinearLayout) holder.itemView;
            row.setImageView(standardHolder.icon);
            row.setTextView(standardHolder.name);
            row.setOnClickListener(() -> itemClick(bean));
        }
    }

    private void itemClick(DemandListDate.DemandListBean bean) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(bean);
        }
    }

    /**
     * 公开课一栏，放在最前
     */
    public void addLargeDate(List<DemandListDate.DemandListBean> date) {
        // Only changes the list; rows update after the next notify call, which this method does
        // not make.
        dataList.addAll(0, date);
    }

    /**
     * 标准课一栏，放在最后
     */
    public void addStandardDate(List<DemandListDate.DemandListBean> date) {
        // Appends after the public courses; as with addLargeDate, rows update only after a notify
        // call.
        dataList.addAll(date);
    }

    public List<DemandListDate.DemandListBean> getDataList() {
        return dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(DemandListDate.DemandListBean bean);

        void onTitleClick(DemandListDate.DemandListBean bean);
    }
}
