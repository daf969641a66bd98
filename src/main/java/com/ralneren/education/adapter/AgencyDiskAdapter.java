/*
 * Shows a list of AgencyBean rows in a RecyclerView, choosing a folder or file layout for each
 * row, and reports clicks to one registered listener. refresh replaces the whole backing list.
 * onBindViewHolder stores each row's position as the item view's tag, and the shared onClick reads
 * that tag back to find the clicked bean. Only folder rows get text and an icon bound; file-layout
 * rows stay as inflated.
 */
package com.ralneren.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralneren.basic.education.R;
import com.ralneren.education.bean.AgencyBean;

import java.util.ArrayList;
import java.util.List;

public class AgencyDiskAdapter extends RecyclerView.Adapter<AgencyDiskAdapter.CloudDiskHolder>
        implements View.OnClickListener {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_FOLDER = 2;
    private static final int TYPE_FILE = 1;

    private Context context;
    /**
     * Created once in the constructor and refilled in place by refresh, so it is not null during
     * normal use.
     */
    private List<AgencyBean> folderList;
    private AgencyDiskAdapter.OnItemClickListener onItemClickListener = null;

    public AgencyDiskAdapter(Context context) {
        this.context = context;
        folderList = new ArrayList<>();
    }

    @Override
    public AgencyDiskAdapter.CloudDiskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Inflated with a null parent, so the inflater does not apply layout params from the item
        // XML root.
        if (viewType == TYPE_FOLDER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_folder, null);
        }
        if (viewType == TYPE_FILE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_file, null);
        }
        // This adapter is the click listener for every row; the row is found later through the tag
        // set in onBindViewHolder.
        view.setOnClickListener(this);
        return new AgencyDiskAdapter.CloudDiskHolder(view);
    }

    @Override
    public void onBindViewHolder(AgencyDiskAdapter.CloudDiskHolder holder, int position) {
        // The position is boxed as an Integer tag, and onClick casts it back to int.
        holder.itemView.setTag(position);
        int viewType = getItemViewType(position);
        AgencyBean bean = folderList.get(position);
        if (viewType == TYPE_FOLDER) {
            holder.tv_folderName.setText(bean.getFolderName());
            holder.tv_folderTime.setText(bean.getTimes());
            Glide.with(context.getApplicationContext()).load(R.drawable.icon_file_folder).into(holder.iv_icon_folder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a folder whenever its folder name is non-null: a bean with folderName "Math" is
        // TYPE_FOLDER, and one with null is TYPE_FILE.
        return folderList.get(position).getFolderName() == null ? TYPE_FILE : TYPE_FOLDER;
    }

    @Override
    public int getItemCount() {
        return folderList == null ? 0 : folderList.size();
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener == null || folderList == null) {
            return;
        }

        // Uses the position stored at bind time as the index into folderList.
        int position = (int) v.getTag();
        AgencyBean folderBean = folderList.get(position);
        if (folderBean == null) {
            return;
        }
        onItemClickListener.onFolderClick(folderBean, position);
    }

    public static class CloudDiskHolder extends RecyclerView.ViewHolder {

        private ImageView iv_icon_folder;
        private TextView tv_folderName;
        private TextView tv_folderTime;

        public CloudDiskHolder(View itemView) {
            super(itemView);
            iv_icon_folder = (ImageView) itemView.findViewById(R.id.iv_icon_folder);
            tv_folderName = (TextView) itemView.findViewById(R.id.tv_folderName);
            tv_folderTime = (TextView) itemView.findViewById(R.id.tv_folderTime);
        }
    }


    // 刷新adapter数据
    public void refresh(List<AgencyBean> list) {
        // A null list is ignored and the current rows stay. Otherwise the elements are copied into
        // the adapter's own list and every row is redrawn.
        if (list != null) {
            folderList.clear();
            folderList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置点击事件的监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(AgencyDiskAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the clicked bean and its position. It is set through setOnItemClickListener, and
     * clicks are dropped while it is null.
     */
    public interface OnItemClickListener {

        void onFolderClick(AgencyBean folderBean, int position);

    }

}
