/*
 * Binds mCount option cells labelled from A upwards and keeps the set of chosen letters in a list.
 * Each tap toggles that letter in the list and rebinds the cell, so its selected state always
 * mirrors list membership. getSelectContent returns the same list object, so callers see later
 * taps too.
 */
package com.ixdetia.educationroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetia.educationroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡的选项 A、B、C…，点一下选中，再点取消
 */
public class ProfessionRecyclerViewAdapter extends RecyclerView.Adapter<ProfessionRecyclerViewAdapter.OptionHolder> {
    private Context mContext;
    private int mCount;
    /**
     * Letters are kept in the order they were tapped and never repeat, because a letter is added
     * only when removing it failed.
     */
    private final List<String> mSelectContent = new ArrayList<>();

    public ProfessionRecyclerViewAdapter(Context context, int count) {
        mContext = context;
        mCount = count;
    }

    /**
     * 选中的选项，随点击变化
     */
    public List<String> getSelectContent() {
        // Returns the field itself, not a copy, so changes made by the caller affect what the
        // adapter shows.
        return mSelectContent;
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(mContext).inflate(R.layout.answer_option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        // Position becomes a letter by offset from 'A': position 0 gives "A" and position 2 gives
        // "C".
        String option = String.valueOf((char) ('A' + position));
        holder.tvOption.setText(option);
        holder.tvOption.setSelected(mSelectContent.contains(option));
        holder.tvOption.setOnClickListener(v -> {
            // remove returns true when the letter was already chosen, which deselects it;
            // otherwise it is added, giving a toggle in one step.
            if (!mSelectContent.remove(option)) {
                mSelectContent.add(option);
            }
            // Uses the holder's current adapter position rather than the bound one, since the
            // holder may have moved. Rebinding reruns the setSelected line above.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        TextView tvOption;

        OptionHolder(View itemView) {
            super(itemView);
            tvOption = itemView.findViewById(R.id.tv_answer_option);
        }
    }
}
