/*
 * Adds a new shipping address or edits an existing one, depending on the intentType extra: 0 adds,
 * 1 edits, 2 adds and uses. The add modes fetch the address list to decide whether the new address
 * must become the default. Edit mode fills the form from a serialized MallAddress. The region is
 * picked in MallPCCActivity under request 301, and its result sets the three region ids shared
 * with the form. submitAddress validates the fields and posts them with those ids and the default
 * flag. It finishes with RESULT_OK, and in edit mode it also returns the edited id.
 */
package com.mall.fanxun.view.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.AddrResult;
import com.mall.fanxun.entity.MallAddress;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName MallAddressAddActivity
 * @Description 商城添加或者编辑收货地址页面
 */
public class MallAddressAddActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText editDetailedAddress;//详细地址
    private EditText editConsigneeName;//联系人姓名
    private EditText editConsigneePhone;//联系人电话
    private EditText editRegion;//选择区域
    private TextView btnSave;
    private RelativeLayout layoutRegion;//选择收货城市
    private LinearLayout layoutDefault;//是否设置默认
    private ImageView imgDefaultCheck;//图片默认选中
    private ImageView imgDefaultTag;//图标默认标识

    private LinearLayout layoutLoading;//加载布局

    /**
     * Region ids start empty and are set only by fillAddress or by the region picker result.
     * submitAddress checks the region text, not these ids, and sends the ids as they are.
     */
    private String provinceId = "";
    private String cityId = "";
    private String countyId = "";

    /**
     * Read from the intentType extra with a default of 0. A value outside 0 to 2 sets no title and
     * loads nothing.
     */
    private int editMode;// 编辑模式  0 - 添加地址  1 - 修改地址  2 - 添加并使用地址

    /**
     * Sent as "1" or "0". A tap toggles it, and it is forced to true when no address exists yet or
     * when the address being edited is already the default.
     */
    private boolean isDefault = false;//是否是默认

    /**
     * Non-null only in edit mode. When it is set, the submit request gains an id parameter and the
     * success result carries editAddressId.
     */
    private MallAddress address;//地址

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_address_add;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initParams() {
        editMode = getIntent().getIntExtra("intentType", 0);
        switch (editMode) {
            case 0:
                setTitleBar("新增收货地址", true);
                btnSave.setText("保存收货信息");
                loadAddressList();
                break;
            case 1:
                setTitleBar("编辑收货地址", true);
                // The extra is expected to be present, because fillAddress reads its fields right
                // away.
                address = (MallAddress) getIntent().getSerializableExtra("mallAddress");
                fillAddress(address);
                break;
            case 2:
                setTitleBar("新增收货地址", true);
                btnSave.setText("保存并使用");
                loadAddressList();
                break;
        }
    }

    @Override
    protected void initListener() {
        btnSave.setOnClickListener(this);
        layoutRegion.setOnClickListener(this);
        layoutDefault.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        btnSave = findViewById(R.id.btn_save);
        layoutRegion = findViewById(R.id.layout_region);
        layoutDefault = findViewById(R.id.layout_default);
        imgDefaultCheck = findViewById(R.id.img_default_check);
        imgDefaultTag = findViewById(R.id.img_default_tag);
        editConsigneeName = findViewById(R.id.consignee_name);
        editConsigneePhone = findViewById(R.id.consignee_phone);
        editRegion = findViewById(R.id.region);
        editDetailedAddress = findViewById(R.id.detailed_address);
        layoutLoading = findViewById(R.id.layout_loading);
    }

    /**
     * 单击事件监听回调
     *
     * @param v 点击控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save://保存收货地址
                submitAddress();
                break;
            case R.id.layout_region://选择城市
                // The keyboard is hidden before the region picker slides in from the right.
                NetworkUtils.hideKeyboard(MallAddressAddActivity.this,v);
                Intent intentAddress = new Intent(MallAddressAddActivity.this, MallPCCActivity.class);
                startActivityForResult(intentAddress, 301);
                overridePendingTransition(R.anim.activity_anim_right_in, 0);
                break;
            case R.id.layout_default://设置默认地址
                // Flips the flag and the checkbox icon. When the default is forced, the row is
                // disabled, so the flag cannot be cleared by a tap.
                isDefault = !isDefault;
                if (isDefault) {
                    imgDefaultCheck.setBackgroundResource(R.drawable.default_select_icon);
                } else {
                    imgDefaultCheck.setBackgroundResource(R.drawable.default_unselect_icon);
                }
                break;
        }
    }

    /**
     * 提交收货地址
     */
    private void submitAddress() {
        // Checks run in order: name, phone non-blank, phone format, region text, detailed address.
        // The first failure shows a toast and returns without sending a request.
        String consigneeName = editConsigneeName.getText().toString().trim();
        String consigneePhone = editConsigneePhone.getText().toString().trim();
        String provinceName = editRegion.getText().toString().trim();
        String detailedAddress = editDetailedAddress.getText().toString().trim();
        if (ValidateUtils.isBlank(consigneeName)) {
            ToastUtils.showShortToast(MallAddressAddActivity.this, "请填写收货人姓名");
            return;
        }
        if (ValidateUtils.isBlank(consigneePhone)) {
            ToastUtils.showShortToast(MallAddressAddActivity.this, "请填写联系人电话");
            return;
        }
        if (!ValidateUtils.isPhoneNumber(consigneePhone)) {
            ToastUtils.showShortToast(MallAddressAddActivity.this, "手机号错误");
            return;
        }
        if (ValidateUtils.isBlank(provinceName)) {
            ToastUtils.showShortToast(MallAddressAddActivity.this, "请选择城市");
            return;
        }
        if (ValidateUtils.isBlank(detailedAddress)) {
            ToastUtils.showShortToast(MallAddressAddActivity.this, "请填写详细地址");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The id is included only in edit mode, where address was set from the intent.
        if (address != null) {
            params.put("id", address.getId());
        }
        params.put("provinceId", provinceId);
        params.put("cityId", cityId);
        params.put("areaId", countyId);
        params.put("detailedAddress", detailedAddress);
        params.put("consigneeName", consigneeName);
        params.put("consigneePhone", consigneePhone);
        // For example, isDefault true is sent as "1" and false as "0".
        params.put("isDefault", isDefault ? "1":"0");
        ApiClient.postWithParams(MallAddressAddActivity.this, "添加或编辑收货地址", "http://api.mall.example/polystone/mall/h5/cart/address/edit", params, new StringRequestListener() {

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                showLoadingDialog();
            }

            @Override
            public void onError(HttpResponse<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(MallAddressAddActivity.this, "操作失败");
            }

            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();
                String body = response.body();
                LogUtils.logInfo("添加或编辑收货地址返回结果：" + body);
                ResultInfo resultInfo = ApiClient.parseResponse(MallAddressAddActivity.this, body, false);
                // A non-OK result shows the server's error message, with "操作失败" passed as a second
                // text, and leaves the form open for another try.
                if (!resultInfo.isOK()) {
                    ApiClient.showToast(MallAddressAddActivity.this, resultInfo.getErrorMsg(), "操作失败");
                    return;
                }
                // Add mode only reports success. Edit mode also returns editAddressId so the
                // caller can tell which record changed. Add-and-use finishes silently with
                // RESULT_OK.
                if (editMode == 0) {
                    ToastUtils.showShortToast(MallAddressAddActivity.this, "添加成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (editMode == 1) {
                    ToastUtils.showShortToast(MallAddressAddActivity.this, "编辑成功");
                    Intent intent = new Intent();
                    intent.putExtra("editAddressId", address.getId());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                } else if (editMode == 2) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

        });
    }

    /**
     * 获取收货地址列表(检查是否是首次添加地址)
     */
    private void loadAddressList() {
        // The request sends no parameters. Its only purpose is to learn whether any address exists
        // yet.
        ApiClient.getWithParams(MallAddressAddActivity.this, "收货地址列表", "http://api.mall.example/polystone/mall/h5/cart/address/list", null, new StringRequestListener() {

            @Override
            public void onStart(HttpRequest<String, ? extends HttpRequest> httpRequest) {
                layoutLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parser(HttpResponse<String> response) {
                String body = response.body();
                LogUtils.logInfo("收货地址列表返回结果：" + body);
                ResultInfo resultInfo = ApiClient.parseResponse(MallAddressAddActivity.this, body, false);
                // The loading layout is hidden before the OK check, so it also disappears on a
                // non-OK response.
                layoutLoading.setVisibility(View.GONE);
                if (!resultInfo.isOK()) {
                    return;
                }
                List<MallAddress> addressList = JsonUtils.parseArray(resultInfo.getData(), MallAddress[].class);
                // An empty list means this is the first address. The default is then forced on,
                // the toggle row is disabled and the default tag is shown. For example, an empty
                // array in the data leads to isDefault being sent as "1".
                if (ValidateUtils.isListEmpty(addressList)) {
                    isDefault = true;
                    imgDefaultCheck.setBackgroundResource(R.drawable.default_select_icon);
                    layoutDefault.setEnabled(false);
                    imgDefaultTag.setVisibility(View.VISIBLE);
                } else {
                    layoutDefault.setEnabled(true);
                    imgDefaultTag.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * 填充收货地址
     *
     * @param address 收货地址
     */
    private void fillAddress(MallAddress address) {

        String consigneeName = address.getConsigneeName();
        editConsigneeName.setText(consigneeName);
        // Moves the cursor to the end of the name. The consignee name must be non-null for this
        // length call.
        editConsigneeName.setSelection(consigneeName.length());//将光标追踪到内容的最后

        editConsigneePhone.setText(address.getConsigneePhone());

        editDetailedAddress.setText(address.getDetailedAddress());
        // getIsDefault 1 marks the current default, and the row is locked so that editing this
        // address cannot clear its default flag. Any other value unlocks the row and clears the
        // flag.
        if (address.getIsDefault() == 1) {
            isDefault = true;
            imgDefaultCheck.setBackgroundResource(R.drawable.default_select_icon);
            layoutDefault.setEnabled(false);
            imgDefaultTag.setVisibility(View.VISIBLE);
        } else {
            isDefault = false;
            imgDefaultCheck.setBackgroundResource(R.drawable.default_unselect_icon);
            layoutDefault.setEnabled(true);
            imgDefaultTag.setVisibility(View.GONE);
        }

        provinceId = address.getProvinceId();
        cityId = address.getCityId();
        countyId = address.getAreaId();

        // Province, city and area names are joined with single spaces, for example "A B C". The
        // picker result uses the same format.
        editRegion.setText(address.getProvinceName() + " " + address.getCityName() + " " + address.getAreaName());
    }

    /**
     * 选择城市回调
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // On RESULT_OK the picker must return a non-null intent carrying
                        // addrResult. Its county id is later sent as areaId.
                        AddrResult result = (AddrResult) data.getSerializableExtra("addrResult");
                        provinceId = result.getProvinceId();
                        cityId = result.getCityId();
                        countyId = result.getCountyId();
                        editRegion.setText(result.getProvinceName() + " " + result.getCityName() + " " + result.getCountyName());
                        LogUtils.log("provinceId:" + provinceId);
                        LogUtils.log("cityId:" + cityId);
                        LogUtils.log("countyId:" + countyId);
                        LogUtils.log("provinceName:" + result.getProvinceName());
                        LogUtils.log("cityName:" + result.getCityName());
                        LogUtils.log("countyName:" + result.getCountyName());
                        break;
                }
                break;
        }
    }

}
