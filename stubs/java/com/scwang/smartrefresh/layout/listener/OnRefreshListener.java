/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which is not served: a small
 * working pull-to-refresh and load-more layout with the members the app calls.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
