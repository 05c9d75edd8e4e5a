// Stand-in for the UMeng share SDK (com.umeng.socialize): how the share board looks. The
// stand-in's ShareAction opens no board, so these settings are only kept.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;
    private String titleText;
    private int menuItemBackgroundShape;
    private boolean indicatorVisible;
    private boolean cancelButtonVisible;
    private int backgroundColor;

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setMenuItemBackgroundShape(int shape) {
        menuItemBackgroundShape = shape;
    }

    public void setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
    }

    public void setShareboardBackgroundColor(int color) {
        backgroundColor = color;
    }
}
