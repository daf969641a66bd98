/*
 * Base RecyclerView view holder that keeps the item view and leaves binding one DataType item to
 * subclasses through displayData.
 */
package com.ralneren.education.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SimpleRecyclerHolder<DataType> extends RecyclerView.ViewHolder {

    public SimpleRecyclerHolder(View itemView) {
        super(itemView);
    }

    public abstract void displayData(DataType data);
}
