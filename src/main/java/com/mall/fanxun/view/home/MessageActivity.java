package com.mall.fanxun.view.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import app.util.AgentNavigator;
import app.util.ApiClient;
import app.util.DateUtil;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.Messag;
import com.mall.fanxun.entity.MessagUnread;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView tvReadAll, tvCardCount, tvProfitCount, tvWithdrawCount;
    private TextView tvSystemContent, tvCardContent, tvProfitContent, tvWithdrawContent;
    private TextView tvSystemTime, tvCardTime, tvProfitTime, tvWithdrawTime;
    private LinearLayout layoutSystemNotice, layoutCardNotice, layoutProfitNotice, layoutWithdrawNotice;

    @Override
    protected int getLayoutId() {
        return 2131427448;
    }

    @Override
    protected void initView() {
        //设置状态栏
        setStatusBar(
                ContextCompat.getColor(this, 2131034168),
                ContextCompat.getColor(this, 2131034384),
                true);
        setTitleBar("消息中心", true);
        tvReadAll = findViewById(R.id.tv_read_all);
        tvReadAll.setText("全部已读");
        layoutSystemNotice = findViewById(R.id.layout_notice_system);
        layoutCardNotice = findViewById(R.id.layout_notice_card);
        layoutProfitNotice = findViewById(R.id.layout_notice_profit);
        layoutWithdrawNotice = findViewById(R.id.layout_notice_withdraw);
        tvCardCount = findViewById(R.id.tv_count_card);
        tvProfitCount = findViewById(R.id.tv_count_profit);
        tvWithdrawCount = findViewById(R.id.tv_count_withdraw);
        tvCardContent = findViewById(R.id.tv_content_card);
        tvProfitContent = findViewById(R.id.tv_content_profit);
        tvWithdrawContent = findViewById(R.id.tv_content_withdraw);
        tvCardTime = findViewById(R.id.tv_time_card);
        tvProfitTime = findViewById(R.id.tv_time_profit);
        tvWithdrawTime = findViewById(R.id.tv_time_withdraw);
        tvSystemContent = findViewById(R.id.tv_content_system);
        tvSystemTime = findViewById(R.id.tv_time_system);
    }

    @Override
    protected void initListener() {
        tvReadAll.setOnClickListener(this);
        layoutSystemNotice.setOnClickListener(this);
        layoutCardNotice.setOnClickListener(this);
        layoutProfitNotice.setOnClickListener(this);
        layoutWithdrawNotice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_notice_card://卡贷超市
                markAsRead(2);
                startMessageList(2);
                break;
            case R.id.layout_notice_profit://闪电宝
                markAsRead(1);
                startMessageList(1);
                break;
            case R.id.layout_notice_withdraw://提现通知
                markAsRead(3);
                startMessageList(3);
                break;
            case R.id.layout_notice_system://系统公告
                startMessageList(4);
                break;
            case R.id.tv_read_all:
                if (!AgentNavigator.isLoggedIn(this)) {
                    return;
                }
                //弹出对话框提示
                new AlertDialogBuilder(this).setMessage("确定全部设为已读？", true).setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showLoadingDialog();
                        markAsRead(0);
                    }
                }).setNegativeButton("取消", null).show();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转消息列表
     */
    private void startMessageList(int messageType) {
        Intent intent = new Intent(this, MessageListActivity.class);
        intent.putExtra("messageType", messageType);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUnreadCount();
    }

    /**
     * 加载未读消息数量
     */
    private void loadUnreadCount() {
        if (!AgentNavigator.isLoggedIn(this)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("agentPhone", AgentNavigator.getAgentPhone(this));
        ApiClient.getWithParams(this, "未读消息数", "http://api.shop.example/polystone/public/personal/message/not/read/list", params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> httpResponse) {
                String resultJson = httpResponse.getBody();
                LogUtils.logInfo("未读消息数返回结果：" + resultJson);
                ResultInfo resultInfo = ApiClient.parseResponse(MessageActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                List<MessagUnread> messagUnreadList = JsonUtils.parseArray(resultInfo.getData(), MessagUnread[].class);
                if (ValidateUtils.isListEmpty(messagUnreadList)) {
                    return;
                }
                for (MessagUnread messagUnread : messagUnreadList) {
                    int messageType = messagUnread.getMessageType();
                    //闪电宝
                    if (messageType == 1) {
                        updateUnreadBadge(messagUnread.getNum(), messagUnread, tvProfitCount, tvProfitTime, tvProfitContent);
                    }
                    //卡贷超市
                    if (messageType == 2) {
                        updateUnreadBadge(messagUnread.getNum(), messagUnread, tvCardCount, tvCardTime, tvCardContent);
                    }
                    //提现
                    if (messageType == 3) {
                        updateUnreadBadge(messagUnread.getNum(), messagUnread, tvWithdrawCount, tvWithdrawTime, tvWithdrawContent);
                    }
                    //系统公告
                    if (messageType == 4) {
                        Messag messag = messagUnread.getLastData();
                        if (messag != null) {
                            setLastMessage(messag.getTitle(), messag.getCreateTime(), tvSystemContent, tvSystemTime);
                        }
                    }
                }
            }
        });
    }

    /**
     * 标记为已读
     *
     * @param messageType 消息类型（0=全部，1=闪电宝，2=卡贷超市，3=提现通知）
     */
    private void markAsRead(final int messageType) {
        if (!AgentNavigator.isLoggedIn(this)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("agentPhone", AgentNavigator.getAgentPhone(this));
        if (messageType > 0) {
            params.put("messageType", String.valueOf(messageType));
        }
        ApiClient.postWithParams(this, "设置已读", "http://api.shop.example/polystone/public/personal/message/read", params, new StringRequestListener() {

            @Override
            public void onSuccess(HttpResponse<String> httpResponse) {
                dismissLoadingDialog();
                String resultJson = httpResponse.getBody();
                LogUtils.logInfo("设置已读返回结果：" + resultJson);
                ResultInfo resultInfo = ApiClient.parseResponse(MessageActivity.this, resultJson, false);
                if (!resultInfo.isOK()) {
                    return;
                }
                //更新相应的类型的小红点
                switch (messageType) {
                    //全部
                    case 0:
                        updateUnreadBadge(0, null, tvProfitCount, tvProfitTime, tvProfitContent);
                        updateUnreadBadge(0, null, tvCardCount, tvCardTime, tvCardContent);
                        updateUnreadBadge(0, null, tvWithdrawCount, tvWithdrawTime, tvWithdrawContent);
                        break;
                    //闪电宝
                    case 1:
                        updateUnreadBadge(0, null, tvProfitCount, tvProfitTime, tvProfitContent);
                        break;
                    //卡贷超市
                    case 2:
                        updateUnreadBadge(0, null, tvCardCount, tvCardTime, tvCardContent);
                        break;
                    //提现
                    case 3:
                        updateUnreadBadge(0, null, tvWithdrawCount, tvWithdrawTime, tvWithdrawContent);
                        break;
                }
            }

            @Override
            public void onFailure(HttpResponse<String> httpResponse) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 设置最后一条信息内容
     */
    private void setLastMessage(String content, String time, TextView tvContent, TextView tvTime) {
        tvContent.setText(content);
        try {
            tvTime.setText(DateUtil.formatShortDateTime(Long.parseLong(time)));
        } catch (Exception e) {
            e.printStackTrace();
            tvTime.setText("");
        }
    }

    /**
     * 更新红点显示
     */
    private void updateUnreadBadge(int unreadNum, MessagUnread messagUnread,
                                   TextView tvUnreadNum, TextView tvLastTime, TextView tvLastContent) {
        if (unreadNum > 0) {
            tvUnreadNum.setText(String.valueOf(unreadNum >= 99 ? 99 : unreadNum));
            tvUnreadNum.setVisibility(View.VISIBLE);
            Messag messag = messagUnread.getLastData();
            if (messag != null) {
                setLastMessage(messag.getContent(), messag.getCreateTime(), tvLastContent, tvLastTime);
            }
        } else {
            tvUnreadNum.setVisibility(View.GONE);
            tvLastContent.setText("暂无新消息");
            tvLastTime.setText("");
        }
    }
}
