/*
 * Shows the signed-in user's profile and membership status, and opens the gift-package list.
 * initView binds the views and initParams fills the nickname and avatar from locally stored
 * account data. Every onResume fetches membership info from the server and rewrites the expiry
 * text. The gift list is opened with request code 301, and when it finishes with RESULT_OK this
 * screen closes as well.
 */
package com.mall.fanxun.view.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import app.image.ImageLoader;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserWeixin;
import com.mall.fanxun.entity.VipInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.Date;

import transform.CircleTransform;

/**
 * 会员中心
 */
public class VipCenterActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * The only view this screen listens to; a click opens the gift-package list with request code
     * 301.
     */
    private TextView giftRecordEntryTv;
    private ImageView avatarIv;
    private TextView nicknameTv;
    /**
     * Holds the expiry text built in loadVipInfo; it keeps its previous value when the request
     * returns a non-OK result or no data.
     */
    private TextView vipExpireTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected void initParams() {
        // Relies on initView having already bound nicknameTv and avatarIv.
        showUserInfo();
    }

    @Override
    protected void initListener() {
        giftRecordEntryTv.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.status_bar_color_1),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("会员中心", true);

        giftRecordEntryTv = findViewById(R.id.gift_record_entry_tv);
        TextView purchaseEntryTv = findViewById(R.id.vip_purchase_entry_tv);
        avatarIv = findViewById(R.id.avatar_iv);
        nicknameTv = findViewById(R.id.nickname_tv);
        vipExpireTv = findViewById(R.id.vip_expire_tv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 is the code used in onClick; only RESULT_OK from the gift list closes this screen,
        // and any other result leaves it open.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gift_record_entry_tv) {
            startActivityForResult(new Intent(this, VipGiftListActivity.class),
                    301);
        }
    }

    /**
     * Fills the header from local account data without a network call. With no account, or no
     * stored WeChat profile, the nickname is cleared and the avatar is left unchanged; otherwise
     * the photo is loaded and cropped to a circle.
     */
    private void showUserInfo() {
        if (!AgentNavigator.hasAnyAccount(this)) {
            nicknameTv.setText("");
            return;
        }
        UserWeixin weixin = AgentNavigator.getUserWeixin(this);
        if (weixin == null) {
            nicknameTv.setText("");
            return;
        }
        nicknameTv.setText(weixin.getNickName());
        ImageLoader.with(this).load(weixin.getPhoto())
                .transform(new CircleTransform(this)).into(avatarIv);
    }

    /**
     * 加载会员信息
     */
    private void loadVipInfo() {
        ApiClient.getWithParams(this, "会员信息", "http://api.mall.example/polystone/acct/vip/info",
                null, new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        String responseStr = response.body();
                        LogUtils.logInfo("会员信息返回结果：" + responseStr);

                        // A non-OK result ends here, so the expiry text keeps whatever it showed
                        // before.
                        ResultInfo result = ApiClient.parseResponse(VipCenterActivity.this, responseStr, false);
                        if (!result.isOK())
                            return;

                        VipInfo vipInfo = JsonUtils.fromJson(result.getData(), VipInfo.class);
                        if (vipInfo == null)
                            return;

                        // Three cases: a blank end time means membership was never opened; lv
                        // above 0 shows the end date; lv 0 or below with an end time means it has
                        // lapsed. For example, lv 2 with a parseable end time shows '会员 <date>
                        // 到期', while lv 0 with any end time shows '会员已到期'.
                        if (ValidateUtils.isBlank(vipInfo.getVipEndTime())) {
                            vipExpireTv.setText("未开通");
                        } else if (vipInfo.getLv() > 0) {
                            Date vipEndDate = DateUtil.parseDateTime(vipInfo.getVipEndTime());
                            if (vipEndDate != null) {
                                vipExpireTv.setText("会员 " + DateUtil.formatDate(vipEndDate.getTime()) + " 到期");
                            } else {
                                // If the end time cannot be parsed, the raw server string is shown
                                // rather than dropping the text.
                                vipExpireTv.setText("会员 " + vipInfo.getVipEndTime() + " 到期");
                            }
                        } else {
                            vipExpireTv.setText("会员已到期");
                        }
                    }


                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetched on every resume rather than once, so membership changes made on another screen
        // show up when the user returns.
        loadVipInfo();
    }
}
