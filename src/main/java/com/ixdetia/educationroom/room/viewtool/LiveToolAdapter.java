/*
 * RecyclerView adapter for a row of tool buttons. Every tool is kept in mToolList, and the visible
 * subset is kept in mShowList in index order. Hide and show calls move items in and out of
 * mShowList by icon name. Closed state lives on the shared bean objects. Each change calls
 * notifyDataSetChanged, which redraws the whole row.
 */
package com.ixdetia.educationroom.room.viewtool;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetia.educationroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部工具栏：显示未隐藏的工具，举手中、设备关闭的工具为选中状态，聊天有未读红点
 */
public class LiveToolAdapter extends RecyclerView.Adapter<LiveToolAdapter.ToolHolder> {
    private Context mContext;
    /**
     * The caller's list itself, not a copy. getToolList hands it back, and findTool searches it,
     * so hidden tools can still be found.
     */
    private List<LiveToolBean> mToolList;
    /**
     * Holds the same bean objects as mToolList. Position i here is adapter position i.
     */
    private final List<LiveToolBean> mShowList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LiveButtonToolOnClickListener mListener;
    private LiveButtonToolOnClickListener mDeviceListener;
    private boolean mRedItem;

    public LiveToolAdapter(Context context, List<LiveToolBean> toolList, RecyclerView recyclerView) {
        mContext = context;
        mToolList = toolList;
        mRecyclerView = recyclerView;
        // Starts with every tool visible, in the caller's order. setAddLiveToolItem's insert only
        // keeps index order if that list is already sorted by index.
        mShowList.addAll(toolList);
    }

    public void setButtonOnClickListener(LiveButtonToolOnClickListener listener) {
        mListener = listener;
    }

    /**
     * 摄像头、麦克风、翻转的处理
     */
    public void setDeviceToolListener(LiveButtonToolOnClickListener deviceListener) {
        mDeviceListener = deviceListener;
    }

    public List<LiveToolBean> getToolList() {
        return mToolList;
    }

    /**
     * Linear search that returns the first tool whose icon name matches, or null.
     */
    private LiveToolBean findTool(String name) {
        for (LiveToolBean bean : mToolList) {
            if (bean.getIconName().equals(name)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Removes by object identity, since LiveToolBean does not override equals. An unknown or
     * already-hidden name causes no refresh.
     */
    public void goneIconItem(String name) {
        LiveToolBean bean = findTool(name);
        if (bean != null && mShowList.remove(bean)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 按原来的顺序加回工具
     */
    public void setAddLiveToolItem(String name) {
        // Unknown names and tools that are already visible are ignored, so repeated calls do not
        // add duplicates.
        LiveToolBean bean = findTool(name);
        if (bean == null || mShowList.contains(bean)) {
            return;
        }
        int position = 0;
        // Walks to the first visible tool whose index is not smaller. Example: visible indexes
        // [0,2,5], re-adding index 3 gives position 2 and the list [0,2,3,5].
        while (position < mShowList.size() && mShowList.get(position).getIndex() < bean.getIndex()) {
            position++;
        }
        mShowList.add(position, bean);
        notifyDataSetChanged();
    }

    /**
     * A single flag for the whole row; only the "chat" item shows it.
     */
    public void updateRedItem(boolean red) {
        mRedItem = red;
        notifyDataSetChanged();
    }

    /**
     * Changes the bean even if it is hidden, so the state shows again when the tool is re-added.
     */
    public void setItemClosed(String name, boolean closed) {
        LiveToolBean bean = findTool(name);
        if (bean != null) {
            bean.setClosed(closed);
            notifyDataSetChanged();
        }
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolHolder(LayoutInflater.from(mContext).inflate(R.layout.live_tool_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ToolHolder holder, int position) {
        LiveToolBean bean = mShowList.get(position);
        holder.ivIcon.setImageResource(bean.getIconRes());
        // The icon is shown selected for the "unRaise" tool or for any closed tool.
        holder.ivIcon.setSelected("unRaise".equals(bean.getIconName()) || bean.isClosed());
        holder.tvName.setText(toolTitle(bean.getIconName()));
        holder.vRed.setVisibility(mRedItem && "chat".equals(bean.getIconName()) ? View.VISIBLE : View.GONE);
        // On each click the device listener runs first and the general listener second; either one
        // may be unset.
        holder.itemView.setOnClickListener(v -> {
            if (mDeviceListener != null) {
                mDeviceListener.buttonToolOnClick(bean);
            }
            if (mListener != null) {
                mListener.buttonToolOnClick(bean);
            }
        });
    }

    /**
     * The two string arrays are parallel: the title at the matching name's position is returned. A
     * name not in the array falls back to the un-raise title.
     */
    private String toolTitle(String name) {
        String[] names = mContext.getResources().getStringArray(R.array.live_button_tool_name);
        String[] titles = mContext.getResources().getStringArray(R.array.live_button_tool_title);
        // titles must be at least as long as names, or a match near the end would read past it.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return titles[i];
            }
        }
        return mContext.getString(R.string.live_tool_un_raise);
    }

    @Override
    public int getItemCount() {
        return mShowList.size();
    }

    static class ToolHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        View vRed;

        ToolHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_tool_icon);
            tvName = itemView.findViewById(R.id.tv_tool_name);
            vRed = itemView.findViewById(R.id.v_tool_red);
        }
    }

    public interface LiveButtonToolOnClickListener {
        void buttonToolOnClick(LiveToolBean liveToolBean);
    }
}
