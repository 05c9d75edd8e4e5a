/*
 * Collects one score and one optional text comment for each goods item of an order and submits
 * them in a single request. initParams takes the order number and goods list from the intent and
 * builds the adapter from that list. The adapter's callbacks then write each choice into the
 * matching goods item, and submitComment reads those items back. The back row and the hardware
 * back key both ask for confirmation before closing, and the page closes on its own only after a
 * successful submission.
 */
package com.mall.fanxun.view.mall.order;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MallOrderGoodsAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallOrderGoods;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallOrderCommentActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private RecyclerView commentList;
    private TextView submitButton;

    /**
     * Both fields come from the launching intent. goodsList is shared with the adapter and holds
     * the score and text entered for each row until submission.
     */
    private String orderNo;
    private List<MallOrderGoods> goodsList;

    private MallOrderGoodsAdapter commentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_comment;
    }

    @Override
    protected void initParams() {
        orderNo = getIntent().getStringExtra("orderNo");
        // The goods list is expected as a Serializable extra under "goodsList", which matches what
        // MallOrderActivity.openCommentPage sends.
        goodsList = (List<MallOrderGoods>) getIntent().getSerializableExtra("goodsList");
        commentAdapter = new MallOrderGoodsAdapter(MallOrderCommentActivity.this, goodsList);
        commentList.setAdapter(commentAdapter);

        // Listeners are bound after the adapter is created here, since they are set on that
        // adapter instance.
        bindAdapterListeners();
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setTitleBar("订单评价", true);
        submitButton = findViewById(R.id.mall_order_comment_submit);
        backLayout = findViewById(R.id.mall_order_back);
        commentList = findViewById(R.id.mall_order_list);
        commentList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mall_order_back:
                showCancelCommentDialog();
                break;
            case R.id.mall_order_comment_submit:
                submitComment();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true) so the system does not close the page, and the
        // confirmation dialog decides whether to finish. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelCommentDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提示取消评价
     */
    private void showCancelCommentDialog() {
        new AlertDialogBuilder(MallOrderCommentActivity.this)
                .setMessage("确认取消评价？", true)
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton("否", null)
                .show();

    }

    /**
     * 设置评分
     */
    private void setGoodsScore(int position, int score) {
        // Unlike the order list, the adapter position is used here directly as the list index. For
        // example, a mid rating on row 0 gives goodsList[0] a score of 2.
        goodsList.get(position).setScore(score);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // Builds one map per goods item with its goodsId, score and content, and the whole list is
        // sent as a JSON string in the jsonData parameter.
        List<Map> jsons = new ArrayList<>();
        for (MallOrderGoods goods : goodsList) {
            Map<String, String> json = new HashMap<>();
            json.put("goodsId", goods.getGoodsId());
            json.put("score", String.valueOf(goods.getScore()));
            String commentContent = goods.getCommentContent();
            if (ValidateUtils.isBlank(commentContent)) {
                // A blank or missing comment is replaced with this placeholder, so every item is
                // sent with some text.
                commentContent = "此用户未填写评价";
            }
            json.put("content", commentContent);
            jsons.add(json);
        }

        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("jsonData", JsonUtils.toJson(jsons));

        ApiClient.postWithParams(
                MallOrderCommentActivity.this,
                "订单评价",
                "https://api.shop.example/service/mall/order/evaluate",
                params,
                new StringRequestListener() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();

                        String result = response.body();
                        LogUtils.logInfo("订单评价返回结果：" + result);
                        ResultInfo resultInfo = ApiClient.parseResponse(MallOrderCommentActivity.this, result, false);
                        if (!resultInfo.isOK()) {
                            ApiClient.showToast(MallOrderCommentActivity.this, resultInfo.getErrorMsg(), "评价失败");
                            return;
                        }

                        ToastUtils.showShortToast(MallOrderCommentActivity.this, "评价成功");
                        // The page closes only on success. After a failure it stays open with the
                        // entered scores and text, so the user can submit again.
                        finish();
                    }

                    @Override
                    public void onFailure(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(MallOrderCommentActivity.this, "评价失败");
                    }

                    @Override
                    public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
                        showLoadingDialog();
                    }
                }
        );
    }

    /**
     * Maps the three rating buttons to scores 1 (good), 2 (mid) and 3 (bad). Text changes are
     * stored on the goods item without refreshing the list.
     */
    private void bindAdapterListeners() {
        // 选择好评
        commentAdapter.setOnGoodClickListener(new MallOrderGoodsAdapter.OnGoodClickListener() {
            @Override
            public void onGoodClick(int position) {
                setGoodsScore(position, 1);
            }
        });

        // 选择中评
        commentAdapter.setOnMidClickListener(new MallOrderGoodsAdapter.OnMidClickListener() {
            @Override
            public void onMidClick(int position) {
                setGoodsScore(position, 2);
            }
        });

        // 选择差评
        commentAdapter.setOnBadClickListener(new MallOrderGoodsAdapter.OnBadClickListener() {
            @Override
            public void onBadClick(int position) {
                setGoodsScore(position, 3);
            }
        });

        // 输入评论内容
        commentAdapter.setOnEditTextChangeListener(new MallOrderGoodsAdapter.OnEditTextChangeListener() {
            @Override
            public void onEditTextChanged(int position, String content) {
                goodsList.get(position).setCommentContent(content);
            }
        });
    }
}
