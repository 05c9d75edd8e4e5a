/*
 * Lets the user pick a product spec and a quantity, then returns the choice to the launching
 * screen as an activity result. initParams reads the product data from the extras, decides which
 * action buttons show, clamps the starting quantity and builds the tag list of specs.
 * updateSelectedAttr then derives price and stock from the spec flagged as default. The plus
 * button, the minus button and the quantity dialog all keep goodsNum between minNum and either the
 * purchase limit or the stock. Every exit goes through finishWithResult, which sends back the
 * quantity, the spec list with its flags and the item's position.
 */
package com.mall.fanxun.view.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallGoodsAttr;
import com.mall.fanxun.view.base.BaseAppCompatActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import codec.Base64Codec;
import dialog.QuantityDialog;
import app.image.ImageLoader;
import app.util.ActivityUtil;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import app.util.PhoneMaskUtil;
import util.ToastUtils;
import app.util.ValidateUtils;

/**
 * 商品属性选择Activity
 */
public class MallGoodsAttributeActivity extends BaseAppCompatActivity implements View.OnClickListener {

	private LinearLayout mLlBack;

	// 关闭
	private LinearLayout mLlClose;

	// 减号
	private TextView mTvMinus;
	// 加号
	private TextView mTvPlus;

	private ImageView mSdvGoodsImg;
	// 商品数量
	private TextView mTvNumber;

	// 确定，购物车，立即兑换
	private TextView mTvSubmit;
	private TextView mTvAddToCart;
	private TextView mTvBuyNow;

	// 拍码购买
	private TextView mTvPayUp;

	/**
	 * Current quantity, which is handed back on every exit.
	 */
	private int goodsNum;
	private int minNum;
	/**
	 * Purchase limit from the extras; it applies only when limited is set, and 0 means no limit.
	 */
	private int maxNum;

	// 库存
	private int stock;

	// 商品所在的位置
	private int storePos;
	/**
	 * storePos and goodsPos are only read from the extras and echoed back, so the caller can tell
	 * which item the result belongs to.
	 */
	private int goodsPos;

	// 规格属性集合
	private List<MallGoodsAttr> attrList;
	private TagAdapter<MallGoodsAttr> adapter;

	// 价格
	private TextView mTvPrice;
	// 已选
	private TextView mTvSelected;
	private TextView mTvAttrClassifyName;
	// 限购说明
	private TextView mTvLimitDescription;

	// 购物车和立即购买布局
	private LinearLayout mLlTradeContainer;
	// 流式布局
	private TagFlowLayout mFlowLayout;

	// 商品类型
	private int goodsType;

	// 是否有限购
	private boolean limited = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_goods_attribute;
	}

	@Override
	protected void initParams() {
		Bundle bundle = getIntent().getExtras();
		int intentType = bundle.getInt("intentType", 0);
		String goodsPic = bundle.getString("goodsPic", "");
		goodsNum = bundle.getInt("goodsNum", 1);
		minNum = bundle.getInt("minNum", 1);
		maxNum = bundle.getInt("maxNum", 0);
		attrList = (List<MallGoodsAttr>) bundle.getSerializable("goodsAttrList");
		storePos = bundle.getInt("storePos", 0);
		goodsPos = bundle.getInt("goodsPos", 0);
		goodsType = bundle.getInt("goodsType", 1);

		// A minimum below 1 is raised to 1, so the minus button can never bring the quantity to
		// zero.
		if (minNum < 1) {
			minNum = 1;
		}
		// Only goodsType 4 can turn on the purchase limit, and it also hides the pay-up button;
		// every other type shows that button and runs unlimited.
		if (goodsType == 4) {
			mTvPayUp.setVisibility(View.GONE);
			if (maxNum != 0) {
				limited = true;
				mTvLimitDescription.setText("限购：" + maxNum + "件");
			} else {
				limited = false;
				mTvLimitDescription.setText("");
			}
		} else {
			mTvPayUp.setVisibility(View.VISIBLE);
			limited = false;
			mTvLimitDescription.setText("");
		}

		// intentType 0 shows the trade buttons (a lone buy-now for goodsType 7, otherwise the
		// cart-and-buy pair); any other value shows only the submit button.
		if (intentType == 0) {
			mTvSubmit.setVisibility(View.GONE);
			if (goodsType == 7) {
				mTvBuyNow.setVisibility(View.VISIBLE);
				mLlTradeContainer.setVisibility(View.GONE);
			} else {
				mTvBuyNow.setVisibility(View.GONE);
				mLlTradeContainer.setVisibility(View.VISIBLE);
			}
		} else {
			mTvSubmit.setVisibility(View.VISIBLE);
			mTvBuyNow.setVisibility(View.GONE);
			mLlTradeContainer.setVisibility(View.GONE);
		}

		// 加载商品图片
		ImageLoader.with(this).load(goodsPic).into(mSdvGoodsImg);
		// Only the default quantity is raised to the minimum: with minNum 3, an incoming 1 becomes
		// 3, while an incoming 2 is kept.
		if (goodsNum == 1 && minNum >= 1) {
			goodsNum = minNum;
		}
		mTvNumber.setText(String.valueOf(goodsNum));
		initFlowLayout();
	}

	@Override
	protected void initView() {
		ActivityUtil.adaptStatusBar(this);
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mLlClose = (LinearLayout) findViewById(R.id.ll_close);
		mTvMinus = (TextView) findViewById(R.id.tv_minus);
		mTvPlus = (TextView) findViewById(R.id.tv_plus);
		mSdvGoodsImg = (ImageView) findViewById(R.id.sdv_goods_img);
		mTvNumber = (TextView) findViewById(R.id.tv_number);
		mTvSubmit = (TextView) findViewById(R.id.tv_submit);
		mTvAddToCart = (TextView) findViewById(R.id.tv_add_to_cart);
		mTvBuyNow = (TextView) findViewById(R.id.tv_buy_now);
		mTvPayUp = (TextView) findViewById(R.id.tv_pay_up);
		// 价格
		mTvPrice = (TextView) findViewById(R.id.tv_price);
		// 已选
		mTvSelected = (TextView) findViewById(R.id.tv_selected);
		// 已选属性分类名称
		mTvAttrClassifyName = (TextView) findViewById(R.id.tv_attr_classify_name);
		// 限购说明
		mTvLimitDescription = (TextView) findViewById(R.id.tv_limit_description);

		// 购物车和立即购买布局
		mLlTradeContainer = (LinearLayout) findViewById(R.id.ll_trade_container);
		// 流式布局
		mFlowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
	}

	@Override
	protected void initListener() {
		mLlBack.setOnClickListener(this);
		mLlClose.setOnClickListener(this);
		mTvMinus.setOnClickListener(this);
		mTvPlus.setOnClickListener(this);
		mTvNumber.setOnClickListener(this);
		mTvSubmit.setOnClickListener(this);
		mTvAddToCart.setOnClickListener(this);
		mTvPayUp.setOnClickListener(this);
		mTvBuyNow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing without a choice still returns RESULT_OK with the current data; the action
		// buttons return 104 for cart, 105 for pay-up and 106 for submit or buy-now.
		case R.id.ll_back:
		case R.id.ll_close:
			finishWithResult(Activity.RESULT_OK);
			break;
		case R.id.tv_minus:
			decreaseNum();
			break;
		case R.id.tv_plus:
			increaseNum();
			break;
		case R.id.tv_number:
			showNumberDialog();
			break;
		case R.id.tv_submit:
			finishWithResult(106);
			break;
		case R.id.tv_add_to_cart:
			finishWithResult(104);
			break;
		case R.id.tv_buy_now:
			finishWithResult(106);
			break;
		case R.id.tv_pay_up:
			finishWithResult(105);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(Activity.RESULT_OK);
			return true;
		}
		// Other keys get the default handling.
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * 带有返回数据的finish操作
	 */
	private void finishWithResult(int code) {
		// The spec list is returned with the isDefault flags set by tag clicks, so the caller can
		// read which spec was chosen.
		Intent data = new Intent();
		data.putExtra("storePos", storePos);
		data.putExtra("goodsPos", goodsPos);
		data.putExtra("goodsNum", goodsNum);
		data.putExtra("goodsAttrList", (Serializable) attrList);
		setResult(code, data);
		finish();
		// The slide-down exit is set right after finish so it applies to this closing screen.
		overridePendingTransition(0, R.anim.activity_translate_bottom_out);
	}

	/**
	 * 增加数量
	 */
	private void increaseNum() {
		// The limit applies only when it is tighter than stock: maxNum 5 with stock 10 stops at 5,
		// but maxNum 20 with stock 10 falls through to the stock cap of 10.
		if (maxNum < stock && limited) {
			// 限购数量小于库存
			if (goodsNum < maxNum) {
				goodsNum++;
				mTvNumber.setText(String.valueOf(goodsNum));
			} else {
				ToastUtils.showShortToast(this, "限购" + maxNum + "件");
			}
		} else {
			// 或者不限购
			if (goodsNum < stock) {
				goodsNum++;
				mTvNumber.setText(String.valueOf(goodsNum));
			} else {
				// This also fires when stock is still 0 because no spec was flagged as default.
				ToastUtils.showShortToast(this, "库存不足");
			}
		}
	}

	/**
	 * 显示“输入商品数量”对话框
	 */
	private void showNumberDialog() {
		QuantityDialog dialog = new QuantityDialog(this, goodsNum, new QuantityDialog.QuantityListener() {

			@Override
			public void onQuantityChanged(int quantity) {
				// Typed values are clamped rather than rejected: with minNum 2, entering 1 sets 2,
				// and the upper clamp uses the same limit-versus-stock rule as increaseNum.
				if (quantity < minNum) {
					ToastUtils.showShortToast(MallGoodsAttributeActivity.this, "最少购买" + minNum + "件");
					goodsNum = minNum;
				} else {
					if (maxNum < stock && limited) {
						// 限购数量小于库存
						if (quantity > maxNum) {
							ToastUtils.showShortToast(MallGoodsAttributeActivity.this, "限购" + maxNum + "件");
							goodsNum = maxNum;
							// Keeps the quantity at 1 or more even when the cap itself is below 1.
							if (goodsNum < 1) {
								goodsNum = 1;
							}
						} else {
							goodsNum = quantity;
						}
					} else {
						if (quantity > stock) {
							ToastUtils.showShortToast(MallGoodsAttributeActivity.this, "库存不足");
							goodsNum = stock;
							if (goodsNum < 1) {
								goodsNum = 1;
							}
						} else {
							goodsNum = quantity;
						}
					}
				}
				mTvNumber.setText(String.valueOf(goodsNum));
			}
		});
		dialog.show();

		// 延迟隐藏键盘
		mTvNumber.postDelayed(new Runnable() {

			@Override
			public void run() {
				NetworkUtils.hideKeyboard(MallGoodsAttributeActivity.this);
			}
		}, 50);
	}

	/**
	 * 相应减法
	 */
	private void decreaseNum() {
		// Stops at minNum without a toast, unlike the plus button.
		if (goodsNum > minNum) {
			goodsNum--;
			mTvNumber.setText(String.valueOf(goodsNum));
		}
	}

	/**
	 * 解析已选属性分类名称
	 */
	private void parseAttrClassifyName() {
		// Only the first spec's attr is read; its text is Base64-decoded, passed through decrypt,
		// and must then be a JSON array of objects carrying a name field.
		String attr = attrList.get(0).getAttr();
		if (ValidateUtils.isBlank(attr)) {
			return;
		}
		String attrDecode = PhoneMaskUtil.decrypt(Base64Codec.decode(attr));
		if (ValidateUtils.isBlank(attrDecode)) {
			return;
		}
		LogUtils.log("attrDecode:" + attrDecode);
		Gson gson = new Gson();
		List<Map<String, String>> classifyList = gson.fromJson(attrDecode, new TypeToken<List<Map<String, String>>>() {
		}.getType());
		if (ValidateUtils.isListEmpty(classifyList)) {
			return;
		}
		// Names are joined with a trailing slash that the substring then drops: names Red and XL
		// give Red/XL/ and then Red/XL.
		String attrClassifyNameStr = "";
		for (Map<String, String> map : classifyList) {
			attrClassifyNameStr += map.get("name") + "/";
		}
		String attrClassifyName = attrClassifyNameStr.substring(0, attrClassifyNameStr.lastIndexOf("/"));
		LogUtils.log("attrClassifyName:" + attrClassifyName);
		if (!ValidateUtils.isBlank(attrClassifyName)) {
			mTvAttrClassifyName.setText(attrClassifyName);
		}
	}

	/**
	 * 初始化流式布局
	 */
	private void initFlowLayout() {
		// Each tag is a new TextView from widget_goods_attr showing the spec's text; the adapter
		// is kept in a field so updateSelectedAttr can move the highlight.
		adapter = new TagAdapter<MallGoodsAttr>(attrList) {

			@Override
			public View getView(FlowLayout parent, int position, MallGoodsAttr t) {
				TextView tv = (TextView) LayoutInflater.from(MallGoodsAttributeActivity.this).inflate(
						R.layout.widget_goods_attr, mFlowLayout, false);
				tv.setText(t.getGoodsAttrs());
				return tv;
			}
		};
		mFlowLayout.setAdapter(adapter);
		mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// Single selection: all flags are cleared first, then the tapped spec is marked.
				// The quantity restarts at minNum for the new spec.
				for (MallGoodsAttr goodsAttr : attrList) {
					goodsAttr.setIsDefault(0);
				}
				attrList.get(position).setIsDefault(1);
				updateSelectedAttr(attrList);
				goodsNum = minNum;
				mTvNumber.setText(String.valueOf(goodsNum));
				return true;
			}
		});
		// Highlights the spec the server flagged as default and loads its price and stock before
		// any tap.
		updateSelectedAttr(attrList);

		// 解析已选属性分类名称
		parseAttrClassifyName();
	}

	/**
	 * 更新已选属性（高亮选定商品属性，更新已选和库存）
	 */
	private void updateSelectedAttr(List<MallGoodsAttr> attrList) {
		// -1 marks that no default was found; the highlight, price, selection text and stock then
		// keep their earlier values.
		int attrPosition = -1;
		for (int i = 0; i < attrList.size(); i++) {
			if (attrList.get(i).getIsDefault() == 1) {
				attrPosition = i;
				break;
			}
		}
		if (attrPosition != -1) {
			adapter.setSelectedList(attrPosition);

			MallGoodsAttr goodsAttr = attrList.get(attrPosition);
			mTvSelected.setText(String.valueOf("已选：\"" + goodsAttr.getGoodsAttrs() + "\""));
			// goodsType 2, 3 and 4 show the active price, and every other type shows the sale
			// price, both with two decimals.
			if ((goodsType == 3)
					|| (goodsType == 2) || (goodsType == 4)) {
				mTvPrice.setText("¥" + NumberFormatter.formatDecimal(goodsAttr.getActivePrice(), 2));
			} else {
				mTvPrice.setText("¥" + NumberFormatter.formatDecimal(goodsAttr.getSalePrice(), 2));
			}
			// stock is only set here, so the quantity caps follow whichever spec is selected.
			stock = goodsAttr.getStock();
		}
	}
}
