/*
 * Shows a small merchant's license name and legal person, its audit status, and an entry to its
 * store. initParams reads a SposMer and an audit status from the launching intent. Status 3 hides
 * the audit panel. Any other value, including the default -1 when the extra is missing, fills the
 * panel through showAuditStatus using the merchant's own state. Tapping the store row opens
 * SposManageStoreDetailActivity with the merchant's store id.
 */
package com.mall.fanxun.view.business.spos;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.SposMer;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

/**
 * 商户资料管理-小微商户
 */
public class SposManageTinyActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RelativeLayout storeLayout;
    private TextView licenseName;
    private TextView legalPerson;

    private LinearLayout auditLayout;
    private TextView auditStatus;
    private TextView remark;
    private TextView modifyButton;

    /**
     * Deserialized from the "sposMer" extra; the methods here dereference it without a null check,
     * so the launching intent must supply it.
     */
    private SposMer merchant;

    /**
     * Maps the merchant state to one of four labels: 0, 1, 4, 5, 6, 9, 10 and 11 show 修改未完成; 2, 7
     * and 12 show 待审核; 3 shows 审核成功; and 8, 13 and -1 show 审核失败. Any other state leaves the label
     * unchanged, though the remark is still set.
     */
    private void showAuditStatus() {
        remark.setText(merchant.getRemark());

        switch (merchant.getState()) {
            case 0:
                auditStatus.setText("修改未完成");
                break;
            case 1:
                auditStatus.setText("修改未完成");
                break;
            case 2:
                auditStatus.setText("待审核");
                break;
            case 3:
                auditStatus.setText("审核成功");
                break;
            case 4:
                auditStatus.setText("修改未完成");
                break;
            case 5:
                auditStatus.setText("修改未完成");
                break;
            case 6:
                auditStatus.setText("修改未完成");
                break;
            case 7:
                auditStatus.setText("待审核");
                break;
            case 8:
                auditStatus.setText("审核失败");
                break;
            case 9:
                auditStatus.setText("修改未完成");
                break;
            case 10:
                auditStatus.setText("修改未完成");
                break;
            case 11:
                auditStatus.setText("修改未完成");
                break;
            case 12:
                auditStatus.setText("待审核");
                break;
            case 13:
                auditStatus.setText("审核失败");
                break;
            case -1:
                auditStatus.setText("审核失败");
                break;
        }
    }

    @Override
    protected void initParams() {
        // Whether the panel is shown depends on this intent extra, while the label text comes from
        // merchant.getState(), so the two values can differ.
        int sposReviewStatus = getIntent().getIntExtra("sposAuditStatus", -1);
        merchant = (SposMer) getIntent().getSerializableExtra("sposMer");

        // 设置营业执照名称和法人信息
        licenseName.setText(merchant.getBseLiceNm());

        legalPerson.setText("法人:" + merchant.getCrpNm());

        if (sposReviewStatus == 3) {
            // 审核成功
            auditLayout.setVisibility(View.GONE);
        } else {
            showAuditStatus();
        }
    }

    @Override
    protected void initListener() {
        storeLayout.setOnClickListener(this);

        modifyButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.colorF7F9F9), ContextCompat.getColor(this, R.color.color535354), true);
        setTitleBar("小微商户", true);

        storeLayout = (RelativeLayout) findViewById(R.id.storeLayout);

        licenseName = (TextView) findViewById(R.id.licenseName);
        legalPerson = (TextView) findViewById(R.id.legalPerson);

        auditLayout = (LinearLayout) findViewById(R.id.tips1);
        auditStatus = (TextView) findViewById(R.id.auditStatus);
        remark = (TextView) findViewById(R.id.remark);

        // The myCustomBtn view is reused as the modify button, with its text and color set here.
        modifyButton = (TextView) findViewById(R.id.myCustomBtn);
        modifyButton.setText("修改");
        modifyButton.setTextColor(ContextCompat.getColor(this, R.color.colorE80014));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.storeLayout:
                // Passes the merchant's store id under the "storeId" extra that the store detail
                // page reads.
                Intent intent = new Intent(SposManageTinyActivity.this, SposManageStoreDetailActivity.class);
                intent.putExtra("storeId", merchant.getMerchantStoeId());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.spos_manage_tiny;
    }
}
