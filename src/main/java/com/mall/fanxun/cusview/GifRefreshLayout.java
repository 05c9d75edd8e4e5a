/*
 * Pre-configures a pull-to-refresh layout with a header and footer, a 500 ms rebound, a 0.4 drag
 * rate and load-more switched off. It also routes the refresh and load-more callbacks to the app's
 * attach and detach listeners.
 */
package com.mall.fanxun.cusview;

import android.content.Context;
import android.util.AttributeSet;

import app.events.listeners.AttachListener;
import app.events.listeners.DetachListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.zf.smart.MyClassicRefreshHeader;

public class GifRefreshLayout extends SmartRefreshLayout {

    public GifRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public GifRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public GifRefreshLayout(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context){
        // In the layout editor preview this setup is skipped, leaving the plain base layout.
        if (isInEditMode()) { return;}
        MyClassicRefreshHeader header = new MyClassicRefreshHeader(context);
        setRefreshHeader(header);
        ClassicsFooter footer = new ClassicsFooter(context);
        setRefreshFooter(footer);
        setReboundDuration(500);
        setDragRate(0.4f);
        setEnableAutoLoadMore(false);
        setEnableLoadMore(false);//是否开启上拉加载功能
    }

    public void stopRefresh(){
        finishRefresh();
    }

    public void setLoadMoreListener(DetachListener listener){
        // Load-more is off by default and turns on only once a listener is supplied. Each
        // load-more event then calls that listener's onDetach.
        setEnableLoadMore(true);
        setOnLoadMoreListener(listener::onDetach);
    }

    public void setRefreshListener(AttachListener listener){
        setOnRefreshListener(listener::onAttach);
    }

}
