/*
 * Shows the signed-in agent's profile and lets them edit the ID card, email, region and address.
 * initView binds the fields and hides the title-bar save action. initParams decides whether the ID
 * card can be edited and prefills the phone, and loadData fetches the profile keyed by that stored
 * phone and fills the fields and the three region ids. Focusing an edit field, or returning from
 * the region chooser with request code 301, reveals save. submitProfile validates the input and
 * posts only non-blank values. provinceId, cityId and areaId are shared by the profile load, the
 * chooser result and the submit.
 */
package com.mall.fanxun.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.entity.UserExt;
import com.mall.fanxun.entity.UserWeixin;
import com.mall.fanxun.view.ChooseAddrPCCActivity;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import response.HttpResponse;

import app.image.ImageLoader;

import transform.CircleTransform;

import dialog.AlertDialogBuilder;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private EditText nicknameInput;// 昵称

    private EditText phoneInput;// 手机号
    private TextView weixinText;// 微信

    private TextView addrChooseView;// 选择（省、市、区县）

    private EditText idCardInput;// 身份证号

    private EditText regionInput;// 所在地区
    private EditText addressInput;// 详细地址
    private EditText emailInput;// 电子邮箱
    private ImageView avatarView;// 头像
    private TextView saveButton;// 保存

    /**
     * These start empty and are overwritten both by the loaded profile and by the region chooser's
     * result. submitProfile sends them only when all three are non-blank, so a partly known region
     * is never posted.
     */
    private String provinceId = "";// 省id
    private String cityId = "";// 市id
    private String areaId = "";// 区县id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myinfo;
    }

    @Override
    protected void initView() {
        //设置标题栏
        setTitleBar("我的资料", true);
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        weixinText = (TextView) findViewById(R.id.tv_weixin);
        addrChooseView = (TextView) findViewById(R.id.tv_addr_choose);
        idCardInput = (EditText) findViewById(R.id.et_idcard);
        regionInput = (EditText) findViewById(R.id.et_region);
        addressInput = (EditText) findViewById(R.id.et_address);
        emailInput = (EditText) findViewById(R.id.et_email);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);

        // Save reuses the title bar's right-menu view. It starts GONE and appears only through a
        // focus listener or a chooser result.
        saveButton = (TextView) findViewById(R.id.tv_right_menu);
        saveButton.setText("保存");
        saveButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        saveButton.setVisibility(View.GONE);
    }

    @Override
    protected void initParams() {
        // The extra defaults to false, so a caller that omits it gets a read-only ID card field.
        boolean canEditIdCard = getIntent().getBooleanExtra("canEditIdCard", false);// 是否能修改身份证
        idCardInput.setEnabled(canEditIdCard);

        // The same stored agent phone is the query key in loadUserExt, so the shown phone and the
        // loaded profile belong to one account.
        phoneInput.setText(AgentNavigator.getAgentPhone(this));
    }

    @Override
    protected void loadData() {
        loadUserExt();
    }

    @Override
    protected void initListener() {
        saveButton.setOnClickListener(this);
        addrChooseView.setOnClickListener(this);
        weixinText.setOnClickListener(this);
        // Each of these listeners only shows save when its field gains focus; losing focus never
        // hides it. The phone and region inputs get no listener, so focusing them alone does not
        // reveal save.
        nicknameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) saveButton.setVisibility(View.VISIBLE);
            }
        });
        idCardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) saveButton.setVisibility(View.VISIBLE);
            }
        });
        addressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) saveButton.setVisibility(View.VISIBLE);
            }
        });
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) saveButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 加载用户信息
     */
    private void loadUserExt() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", AgentNavigator.getAgentPhone(this));
        // Only onSuccess is overridden. If the request fails, the fields keep their prefilled or
        // empty values and the region ids stay empty.
        ApiClient.getWithParams(this, "用户扩展信息", "http://api.mall.example/polystone/personal/profile", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                LogUtils.log("用户扩展信息返回结果：" + json);
                // 解析数据
                ResultInfo result = ApiClient.parseResponse(MyInfoActivity.this, json, false);
                // A non-OK result or unparsable data returns early and leaves every field as it
                // was.
                if (!result.isOK()) return;
                // 数据判空
                UserExt userExt = JsonUtils.fromJson(result.getData(), UserExt.class);
                if (userExt == null) return;
                // 展示用户数据
                nicknameInput.setText(userExt.getNickName());
                idCardInput.setText(userExt.getIdcardNo());
                addressInput.setText(userExt.getAddress());
                emailInput.setText(userExt.getEmail());
                // The region line is written only when a province name exists, joined with single
                // spaces, e.g. province "A", city "B", area "C" gives "A B C". The ids below are
                // copied regardless.
                if (!ValidateUtils.isBlank(userExt.getProvenceName()))
                    regionInput.setText(userExt.getProvenceName() + " " + userExt.getCityName() + " " + userExt.getAreaName());
                provinceId = userExt.getProvenceId();
                cityId = userExt.getCityId();
                areaId = userExt.getAreaId();
            }
        });
    }

    /**
     * 提交用户信息
     */
    private void submitProfile() {
        String idCardNo = idCardInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();

        // The request is rejected only when every value is blank, including the region ids. Ids
        // that came from the loaded profile count, so a profile with a stored region passes this
        // check without any edit.
        if (ValidateUtils.isBlank(idCardNo) &&
                ValidateUtils.isBlank(email) &&
                ValidateUtils.isBlank(provinceId) &&
                ValidateUtils.isBlank(cityId) &&
                ValidateUtils.isBlank(areaId) &&
                ValidateUtils.isBlank(address)) {
            ToastUtils.showShortToast(this, "请输入修改内容");
            return;
        }
        // 判断身份证格式是否正确
        if (!ValidateUtils.isBlank(idCardNo) && !ValidateUtils.isIdCard(idCardNo)) {
            ToastUtils.showShortToast(this, "请输入正确格式身份证");
            return;
        }
        // 判断邮箱格式是否正确
        if (!ValidateUtils.isBlank(email) && !ValidateUtils.isEmail(email)) {
            ToastUtils.showShortToast(this, "请输入正确的邮箱");
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (!ValidateUtils.isBlank(idCardNo)) params.put("idcardNo", idCardNo);
        if (!ValidateUtils.isBlank(email)) params.put("email", email);
        if (!ValidateUtils.isBlank(address)) params.put("address", address);
        // The region is all-or-nothing: if any of the three ids is blank, none is sent.
        if (!ValidateUtils.isBlank(provinceId) && !ValidateUtils.isBlank(cityId) && !ValidateUtils.isBlank(areaId)) {
            params.put("provenceId", provinceId);
            params.put("cityId", cityId);
            params.put("areaId", areaId);
        }
        ApiClient.postWithParams(this, "修改用户扩展信息", "http://api.mall.example/polystone/h5/personal/profile/update", params, new StringRequestListener() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                String json = response.body();
                LogUtils.log("修改用户扩展信息返回结果：" + json);
                // 解析数据并提示
                ResultInfo result = ApiClient.parseResponse(MyInfoActivity.this, json, false);
                // On a non-OK result save stays visible and the fields keep focus, so the user can
                // retry.
                if (!result.isOK()) return;
                //提示保存成功
                NetworkUtils.hideKeyboard(MyInfoActivity.this, getCurrentFocus());
                new AlertDialogBuilder(MyInfoActivity.this).setMessage("保存成功", true).setPositiveButton("确定", null).show();
                // Clearing focus lets the next tap on a field fire its focus listener again. A
                // field that stayed focused would not report a new focus gain, so save could not
                // reappear after being hidden here.
                idCardInput.clearFocus();
                regionInput.clearFocus();
                addressInput.clearFocus();
                emailInput.clearFocus();
                saveButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载用户微信
     */
    private void loadWeixinInfo() {
        // A null binding shows the prompt label. onClick later uses that exact label to tell that
        // no binding is stored.
        UserWeixin weixin = AgentNavigator.getUserWeixin(this);
        // 提示
        if (weixin == null) {
            weixinText.setText("微信授权");
            return;
        }
        // 展示头像、昵称
        weixinText.setText(weixin.getNickName());
        // The avatar is set only when a binding exists, loaded through a circular transform;
        // otherwise avatarView is left untouched.
        ImageLoader.with(this).load(weixin.getPhoto()).transform(new CircleTransform(this)).into(avatarView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //更新地址
        switch (requestCode) {
            // 301 matches the request code used when the chooser is started in onClick. Any result
            // other than RESULT_OK, such as backing out, leaves the ids and the region text
            // unchanged.
            case 301:// 地址选择
                if (resultCode != Activity.RESULT_OK) return;
                AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
                provinceId = addrResult.getProvinceId();
                cityId = addrResult.getCityId();
                // The chooser's county id fills areaId, which submitProfile sends under the
                // "areaId" key.
                areaId = addrResult.getCountyId();
                regionInput.setText(addrResult.getProvinceName() + " " + addrResult.getCityName() + " " + addrResult.getCountyName());
                LogUtils.log("provinceId:" + provinceId);
                LogUtils.log("cityId:" + cityId);
                LogUtils.log("countyId:" + areaId);
                LogUtils.log("provinceName:" + addrResult.getProvinceName());
                LogUtils.log("cityName:" + addrResult.getCityName());
                LogUtils.log("countyName:" + addrResult.getCountyName());
                // Choosing a region causes no focus event, so save has to be shown here
                // explicitly.
                saveButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_menu:// 保存
                submitProfile();
                break;
            case R.id.tv_addr_choose: // 选择地址
                // The keyboard is hidden before the chooser slides in with the open animation.
                NetworkUtils.hideKeyboard(MyInfoActivity.this, getCurrentFocus());
                startActivityForResult(new Intent(this, ChooseAddrPCCActivity.class), 301);
                overridePendingTransition(R.anim.activity_open, 0);
                break;
            case R.id.tv_weixin:// 微信授权
                // 判断是否已绑定
                if (!"微信授权".equals(weixinText.getText().toString())) break;
                AgentNavigator.ensureWeixinBound(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        // The stored binding is re-read each time the activity comes to the foreground, so the
        // label and avatar always match what is stored at that moment.
        super.onResume();
        //加载用户微信
        loadWeixinInfo();
    }
}
