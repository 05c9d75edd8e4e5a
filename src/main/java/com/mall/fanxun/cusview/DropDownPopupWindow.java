/*
 * A PopupWindow whose showAsDropDown override only passes the call straight to PopupWindow.
 */
package com.mall.fanxun.cusview;

import android.view.View;
import android.widget.PopupWindow;

public class DropDownPopupWindow extends PopupWindow {
   @Override
   public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }
}
