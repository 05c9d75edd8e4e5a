/*
 * Shows the user's shipping addresses fetched from the server and lets the user add, edit or
 * delete them. When opened with intentType 1 it also lets the user pick one. Adding and editing
 * open MallAddressAddActivity with request codes 301 and 302, and a RESULT_OK from either reloads
 * the list. Ids of edited and deleted addresses collect in changedAddressIds. Leaving through the
 * back button or back key runs finishWithResult, which tells a picking caller to reload when its
 * currently chosen address is among those ids. Each successful load builds a new adapter and
 * attaches fresh click, edit and long-click listeners.
 */
package com.mall.fanxun.view.mall;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AddressAdapter;
import app.net.callback.StringRequestListener;
import dialog.AlertDialogBuilder;
import listener.OnItemClickListener;
import listener.OnItemLongClickListener;
import app.net.request.HttpRequest;
import response.HttpResponse;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallAddress;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址列表
 */
public class MallAddressListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    //区分进入意图
    private int intentType;

    /*
     * 控件
     */
    private LinearLayout backLayout;
    /**
     * Shown while a list request is in flight and hidden when it finishes, by either the error or
     * the parser callback.
     */
    private LinearLayout emptyLayout;
    private RecyclerView addressRecycler;
    private TextView addAddressButton;

    /*
     * 参数
     */
    private List<MallAddress> addressList;
    /**
     * Id of the address the caller currently has selected; finishWithResult only compares it
     * against changedAddressIds.
     */
    private String chooseAddrId;
    /**
     * Ids of addresses edited or deleted during this visit, kept without duplicates by the
     * contains checks before each add.
     */
    private List<String> changedAddressIds = new ArrayList<>();
    /**
     * Replaced on every successful list load, so it always belongs to the latest addressList.
     */
    private AddressAdapter addressAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_address_list;
    }

    @Override
    protected void initParams() {
        // Defaults to 0 when the caller sends no extra; only the value 1 changes behaviour here,
        // enabling pick-and-return on item tap and the reload result on exit.
        intentType = getIntent().getIntExtra("intentType", 0);
        chooseAddrId = getIntent().getStringExtra("chooseAddrId");

    }

    @Override
    protected void loadData() {
        // Also called again after add, edit and delete, so the list always mirrors the server
        // rather than being patched locally.
        loadAddressList();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        //1.状态栏
        setStatusBar(ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.color_333),
                true);

        //2.标题栏
        TextView textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText("收货地址");
        backLayout = (LinearLayout) findViewById(R.id.layout_back);
        backLayout.setVisibility(View.VISIBLE);

        //3.空白区
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        // Starts visible so the area is covered until the first load completes.
        emptyLayout.setVisibility(View.VISIBLE);

        addAddressButton = (TextView) findViewById(R.id.text_add_address);

        //4.地址列表
        addressRecycler = (RecyclerView) findViewById(R.id.recycler_address);
        addressRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 and 302 match the request codes used by the add button in onClick and by the edit
        // callback in loadAddressList.
        switch (requestCode) {
            case 301://添加地址
                if (resultCode == RESULT_OK) {
                    loadAddressList();
                }
                break;
            case 302://编辑地址
                if (resultCode == RESULT_OK) {
                    loadAddressList();
                    // The edit screen reports which address it changed; recording it lets
                    // finishWithResult warn a caller whose selected address was edited.
                    String editAddressId = data.getStringExtra("editAddressId");
                    // Blank ids are ignored and an id already recorded is not added twice.
                    if (!ValidateUtils.isBlank(editAddressId) && !changedAddressIds.contains(editAddressId)) {
                        changedAddressIds.add(editAddressId);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                // Leaving through finishWithResult rather than finish so a picking caller can
                // receive the reload flag.
                finishWithResult();
                break;
            case R.id.text_add_address://添加地址
                Intent intent = new Intent(this, MallAddressAddActivity.class);
                intent.putExtra("intentType", 0);//添加地址
                startActivityForResult(intent, 301);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true without calling super consumes the back key, so the default
                // finish is skipped and only finishWithResult closes the screen.
                finishWithResult();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

////============================================数据============================================////

    /**
     * 加载收货地址列表
     */
    private void loadAddressList() {
        // The list request takes no query parameters.
        ApiClient.getWithParams(this, "收货地址列表", "http://api.shop.example/polystone/mall/h5/cart/address/list", null, new StringRequestListener() {
            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                emptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(HttpResponse<String> response) {
                emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void parser(HttpResponse<String> response) {
                emptyLayout.setVisibility(View.GONE);

                String content = response.getBody();
                LogUtils.logInfo("收货地址列表返回结果：" + content);
                ResultInfo resultInfo = ApiClient.parseResponse(MallAddressListActivity.this, content, false);
                // On a failed result the previous adapter and list stay in place untouched.
                if (!resultInfo.isOK()) {
                    return;
                }

                addressList = JsonUtils.parseArray(resultInfo.getData(), MallAddress[].class);

                // The listeners below read the addressList field when clicked, so a position
                // always indexes the list this adapter was built from.
                addressAdapter = new AddressAdapter(MallAddressListActivity.this, addressList);
                addressRecycler.setAdapter(addressAdapter);

                //设置地址选择的监听
                addressAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // In plain browsing mode (intentType 0) taps do nothing; only pick mode
                        // returns the tapped address and closes.
                        if (intentType == 1) {//选择过的跳转
                            MallAddress mallAddress = addressList.get(position);
                            Intent intent = new Intent();
                            intent.putExtra("mallAddress", mallAddress);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });

                //编辑按钮点击回调
                addressAdapter.setOnEditClickListener(new AddressAdapter.OnEditClickListener() {
                    @Override
                    public void onEdit(View view, int position) {
                        Intent intent = new Intent(MallAddressListActivity.this, MallAddressAddActivity.class);
                        intent.putExtra("intentType", 1);//修改地址
                        // The full address object is handed to the edit screen so it can prefill
                        // its fields.
                        intent.putExtra("mallAddress", addressList.get(position));
                        startActivityForResult(intent, 302);
                    }
                });

                //设置删除地址的监听
                addressAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, final int position) {
                        new AlertDialogBuilder(MallAddressListActivity.this)
                                .setMessage("删除地址？", true)
                                .setPositiveButton("删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The position captured at long-press time picks the id,
                                        // so the deleted address is the one that was pressed.
                                        deleteAddress(addressList.get(position).getId());
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                });

                //根据数据显示/隐藏界面元素
                if (!ValidateUtils.isListEmpty(addressList)) {//列表不为空
                    addressRecycler.setVisibility(View.VISIBLE);
                } else {
                    addressRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 删除地址
     */
    private void deleteAddress(final String id) {
        Map<String, String> params = new HashMap<>();
        // The server identifies the address to delete only by this id.
        params.put("id", id);
        ApiClient.postWithParams(this, "删除收货地址", "http://api.shop.example/polystone/mall/h5/cart/address/delete", params, new StringRequestListener() {
            @Override
            public void onError(HttpResponse<String> response) {
                // The loading dialog opened in onProgress is dismissed on both outcomes so it
                // never stays on screen.
                dismissLoadingDialog();
                ToastUtils.showShortToast(MallAddressListActivity.this, "删除失败");
            }

            @Override
            public void parser(HttpResponse<String> response) {
                dismissLoadingDialog();

                String content = response.getBody();
                LogUtils.logInfo("删除收货地址返回结果：" + content);
                ResultInfo resultInfo = ApiClient.parseResponse(MallAddressListActivity.this, content, false);
                // A failed result skips the reload and leaves changedAddressIds unchanged.
                if (!resultInfo.isOK()) {
                    ToastUtils.showShortToast(MallAddressListActivity.this, "删除失败");
                    return;
                }

                ToastUtils.showShortToast(MallAddressListActivity.this, "删除成功");
                //重新加载地址列表
                loadAddressList();
                // Recording the deleted id lets finishWithResult tell a picking caller that its
                // chosen address may be gone.
                if (!changedAddressIds.contains(id)) {
                    changedAddressIds.add(id);
                }
            }

            @Override
            public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                showLoadingDialog();
            }
        });
    }

////============================================工具方法============================================////

    /**
     * 关闭窗口返回结果
     */
    private void finishWithResult() {
        // Outside pick mode no result is set and the screen just closes.
        if (intentType == 1) {
            // For example, if the caller passed chooseAddrId "A" and the user edited or deleted A,
            // this is true; if only B changed, it is false and no result is set.
            boolean isAddressChoosed = changedAddressIds.contains(chooseAddrId);
            if (isAddressChoosed) {
                Intent intent = new Intent();
                intent.putExtra("reload", true);
                // 0 is the value of RESULT_CANCELED, so the caller sees a cancel code carrying
                // reload=true rather than a picked address.
                setResult(0, intent);
            }
        }
        finish();
    }

}
