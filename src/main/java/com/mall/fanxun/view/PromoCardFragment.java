/*
 * Builds one page of a three-page promo card set. newInstance stores a page number in the fragment
 * arguments, onCreate reads it into index, initViews binds the views, and loadData fills the
 * images and text for that page. Only page 3 shows and enables the action button. A tap on that
 * button reports the page number to the listener set through setOnOpenListener.
 */
package com.mall.fanxun.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.fanxun.R;

public class PromoCardFragment extends base.BaseFragment implements View.OnClickListener {
    /**
     * 页码
     */
    private int index;

    /**
     * 顶部图片布局
     */
    private ImageView headerImage;

    /**
     * 底部图片布局
     */
    private ImageView footerImage;

    /**
     * 标题文案
     */
    private TextView titleView;

    /**
     * 描述文案
     */
    private TextView descView;

    /**
     * 底部操作按钮
     */
    private TextView actionButton;

    /**
     * Stays null until setOnOpenListener is called; until then, taps on the action button are
     * ignored.
     */
    private OnOpenListener openListener;

    /**
     * Callback for the action button; onOpen receives the page number this fragment was created
     * with.
     */
    interface OnOpenListener {
        void onOpen(int index);
    }

    @Override
    protected int getLayoutId() {
        return 2131427560;
    }

    /**
     * Passes the page number through the arguments Bundle rather than a field, so the value is
     * kept when the framework re-creates the fragment and is read back in onCreate.
     */
    public static PromoCardFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        PromoCardFragment fragment = new PromoCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        // 根据页码动态展示数据
        if (index == 3) {
            // Only the last page offers the action. On other pages the button is INVISIBLE, so it
            // still takes its layout space, and it is disabled so it cannot fire.
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setEnabled(true);
        } else {
            actionButton.setVisibility(View.INVISIBLE);
            actionButton.setEnabled(false);
        }
        // An index outside 1 to 3 matches no case, so the images and texts keep whatever the
        // layout gives them.
        switch (index) {
            case 1: // 第1个页面数据
                headerImage.setBackgroundResource(2131165358);
                footerImage.setBackgroundResource(2131165355);
                titleView.setText("");
                descView.setText("通往致富路上的贴心管家");
                break;
            case 2: // 第2个页面数据
                headerImage.setBackgroundResource(2131165359);
                footerImage.setBackgroundResource(2131165356);
                titleView.setText("汇付天下闪电宝");
                descView.setText("小投资大回报 让收款更高效");
                break;
            case 3: // 第3个页面数据
                headerImage.setBackgroundResource(2131165360);
                footerImage.setBackgroundResource(2131165357);
                titleView.setText("卡贷超市");
                descView.setText("一站式咨询服务全搞定");
                break;
        }
    }

    @Override
    protected void initListener() {
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void initViews(View root) {
        headerImage = root.findViewById(R.id.id_promo_header_image);
        footerImage = root.findViewById(R.id.id_promo_footer_image);
        titleView = root.findViewById(R.id.id_promo_title_view);
        descView = root.findViewById(R.id.id_promo_desc_view);
        actionButton = root.findViewById(R.id.id_promo_action_button);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_promo_action_button: // 开通
                // The click is only forwarded when a listener has been registered.
                if (openListener != null) {
                    openListener.onOpen(index);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from newInstance; a missing "index" key reads as 0, which
        // loadData treats as no page.
        index = getArguments().getInt("index");
    }

    public void setOnOpenListener(OnOpenListener openListener) {
        this.openListener = openListener;
    }
}
