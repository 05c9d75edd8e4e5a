/*
 * Shows the outcome of a terminal transfer: the agent's nickname, a masked phone number and the
 * transferred numbers, and closes when the confirm button is tapped. It reads the
 * "transferTerminalAgent" and "terminalNo" extras that the list screen puts.
 */
package com.mall.fanxun.view.business.payment.sdb;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.PhoneMaskUtil;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.TransferTerminalAgent;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

public class TransferTerminalResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView nickNameView;
    private TextView phoneView;
    private TextView confirmButton;
    private TextView terminalNosView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_terminal_result;
    }

    @Override
    protected void initParams() {
        // Fills views that initView has already looked up, so initView must have run first.
        TransferTerminalAgent transferTerminalAgent = (TransferTerminalAgent) getIntent().getSerializableExtra("transferTerminalAgent");
        String selectedStr = getIntent().getStringExtra("terminalNo");
        nickNameView.setText(transferTerminalAgent.getNickName());
        phoneView.setText(PhoneMaskUtil.mask(transferTerminalAgent.getPhone()));
        // The list screen sends the numbers comma-joined; they are shown one per line, e.g.
        // "T1,T2" becomes "T1\nT2".
        terminalNosView.setText(selectedStr.replaceAll(",", "\n"));
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.text_black_third), ContextCompat.getColor(this, R.color.bg_gray), true);
        setTitleBar("划拨结果", true);

        nickNameView = findViewById(R.id.tv_nickName);
        phoneView = findViewById(R.id.tv_phone);
        confirmButton = findViewById(R.id.tv_do_transfer);
        terminalNosView = findViewById(R.id.tv_terminalNo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_do_transfer:
                finish();
                break;
        }
    }
}
