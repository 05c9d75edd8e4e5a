// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a footer view shown below the
// content while it is pulled up to load more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
