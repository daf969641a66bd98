/*
 * Feeds a RecyclerView a fixed list of three share entries, each a title paired by index with an
 * icon resource, and reports taps back as the tapped position through an optional listener set by
 * setListener. The two arrays drive everything: getItemCount reads the title count and
 * onBindViewHolder reads both arrays at the same position.
 */
package com.ralneren.education.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneren.basic.education.R;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

    /**
     * Must stay the same length as resIds, since binding indexes both arrays with one position
     * while getItemCount uses only this array's length.
     */
    private String[] titles = {"微信", "微信朋友圈", "链接"};
    private int[] resIds = {R.drawable.icon_share_wechat, R.drawable.icon_share_group, R.drawable.icon_share_url};
    private OnItemClickListener listener;

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ShareViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {

        holder.title.setText(titles[position]);
        holder.icon.setImageResource(resIds[position]);
        holder.layout.setOnClickListener(view -> {
            // The listener is checked at click time, so one set after binding is still seen; with
            // none set, taps do nothing.
            if (listener != null)
                listener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;
        public LinearLayout layout;

        public ShareViewHolder(View itemView) {
            super(itemView);

            this.title = (TextView) itemView.findViewById(R.id.title);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.layout = (LinearLayout) itemView.findViewById(R.id.layout);
        }
    }

    public void setListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
