/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which is not served: a small
 * working pull-to-refresh and load-more layout with the members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    boolean isRefreshing();
}
