// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the handle a header is given when
// the layout takes it (RefreshHeader.onInitialized); the code calls none of its members.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
