// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): how a header moves; Translate = it
// slides down with the content (the only way this stand-in moves it).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
