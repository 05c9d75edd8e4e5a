// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the layout as its headers and
// listeners see it; finishRefresh() ends a running refresh.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();
}
