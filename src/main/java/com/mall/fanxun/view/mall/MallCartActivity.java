/*
 * Shows the shopping cart: it loads the stores with their goods, and a separate list of invalid
 * goods, from the server, and lets the user tick goods or whole stores, change quantity or
 * attributes, delete goods and go to settlement. Selection lives in the choose flags of the
 * MallCart and MallCartGoods objects in carts. refreshSummary recomputes the totals from those
 * flags and records the chosen ids, so that loadCart can restore them after each reload. Every
 * quantity or attribute change goes through updateCart, which posts the change and then reloads
 * the list. onResume reloads both lists unless needsRefresh was cleared before the attribute
 * screen opened.
 */
package com.mall.fanxun.view.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CartStoreAdapter;
import app.adapter.InvalidGoodsAdapter;
import app.net.callback.StringRequestListener;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallCart;
import com.mall.fanxun.entity.MallCartGoods;
import com.mall.fanxun.entity.MallCartInvalidGoods;
import com.mall.fanxun.entity.MallGoodsAttr;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import broadcast.LocalBroadcastHelper;
import app.net.request.HttpRequest;
import dialog.AlertDialogBuilder;
import dialog.QuantityDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车列表界面
 */
public class MallCartActivity extends BaseAppCompatActivity implements View.OnClickListener {

	private LinearLayout selectAllLayout;//全选按钮
	private TextView totalCountText;//总数量文本
	private TextView totalPriceText;//总价格文本
	private TextView actionText;//结算或删除按钮
	private ImageView selectAllIcon;//全选图标
	private RecyclerView storeRecyclerView;//购物车商品列表
	private TextView deleteInvalidText;//删除失效商品按钮
	private RecyclerView invalidRecyclerView;//失效商品列表
	private LinearLayout backLayout;//返回按钮
	private LinearLayout emptyLayout;//空布局
	private TextView editText;//编辑按钮
	private RelativeLayout bottomBar;//底部操作栏
	private LinearLayout invalidLayout;//失效商品布局容器
	private RelativeLayout bannerLayout;//顶部banner容器
	private TextView bannerText;//顶部banner文本
	/**
	 * Read from the "canClickBack" extra; besides the back button, it decides whether the back key
	 * works and which activity gets the slide-in transition.
	 */
	private boolean canGoBack = false;//是否能够返回
	private boolean editMode = false;//是否编辑模式
	private boolean allChosen = false;//是否全选
	/**
	 * Cleared before the attribute screen opens, so the onResume that runs on return skips
	 * reloading; onActivityResult sets it again after a delay.
	 */
	private boolean needsRefresh = true;//是否需要刷新
	/**
	 * The same list instance is handed to cartAdapter, so it is only cleared and refilled, never
	 * reassigned.
	 */
	private List<MallCart> carts;//购物车列表
	/**
	 * Store and goods ids are rebuilt from the choose flags by every refreshSummary call; loadCart
	 * reads them to re-tick the same rows in freshly parsed data.
	 */
	private List<String> selectedStoreIds = new ArrayList<>();//选中的店铺id集合
	private List<String> selectedGoodsIds = new ArrayList<>();//选中的商品id集合
	private CartStoreAdapter cartAdapter;//购物车店铺适配器
	/**
	 * Shared with invalidAdapter in the same way as carts.
	 */
	private List<MallCartInvalidGoods> invalidGoods;//失效商品列表
	private InvalidGoodsAdapter invalidAdapter;//失效商品适配器

	@Override
	protected int getLayoutId() {
		return 2131427422;
	}

	@Override
	protected void initParams() {
		// When false, the back button is hidden, onKeyDown swallows every key and editGoodsAttr
		// sets its transition on the parent activity.
		canGoBack = getIntent().getBooleanExtra("canClickBack", false);
		if (canGoBack) {
			backLayout.setVisibility(View.VISIBLE);
		} else {
			backLayout.setVisibility(View.GONE);
		}
		// Both adapters are attached to recycler views looked up in initView, so those views must
		// already be set.
		initCartAdapter();
		initInvalidAdapter();
	}

	@Override
	protected void initListener() {
		backLayout.setOnClickListener(this);
		editText.setOnClickListener(this);
		selectAllLayout.setOnClickListener(this);
		actionText.setOnClickListener(this);
		deleteInvalidText.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		setStatusBar(ContextCompat.getColor(this, 2131034168), ContextCompat.getColor(this, 2131034384), true);
		selectAllLayout = findViewById(R.id.select_all_layout);
		totalCountText = findViewById(R.id.cart_total_count_text);
		totalPriceText = findViewById(R.id.cart_total_price_text);
		actionText = findViewById(R.id.cart_action_text);
		selectAllIcon = findViewById(R.id.cart_select_all_icon);
		deleteInvalidText = findViewById(R.id.invalid_delete_text);
		backLayout = findViewById(R.id.cart_back_layout);
		bannerLayout = findViewById(R.id.cart_banner_layout);
		bannerText = findViewById(R.id.cart_banner_text);
		emptyLayout = findViewById(R.id.cart_empty_layout);
		// The screen starts in the empty state; refreshSummary and loadInvalidGoods switch these
		// views once data arrives.
		emptyLayout.setVisibility(View.VISIBLE);
		editText = findViewById(R.id.title_save_warehouse);
		editText.setVisibility(View.GONE);
		bottomBar = findViewById(R.id.cart_bottom_bar);
		bottomBar.setVisibility(View.GONE);
		invalidLayout = findViewById(R.id.cart_invalid_layout);
		invalidLayout.setVisibility(View.GONE);
		storeRecyclerView = findViewById(R.id.store_cart_recycler);
		storeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		storeRecyclerView.setNestedScrollingEnabled(false);
		invalidRecyclerView = findViewById(R.id.invalid_recycler);
		invalidRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		invalidRecyclerView.setNestedScrollingEnabled(false);
		invalidRecyclerView.setFocusableInTouchMode(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 301 is the request code used by editGoodsAttr.
		if (requestCode == 301) {
			// On result code 106 the screen returns the chosen number and attribute list; the
			// positions index into carts as it stood when that screen opened.
			if (resultCode == 106) {
				int goodsNum = intent.getIntExtra("goodsNum", 1);
				int storePos = intent.getIntExtra("storePos", 0);
				int goodsPos = intent.getIntExtra("goodsPos", 0);
				List<MallGoodsAttr> attrList = (List<MallGoodsAttr>) intent.getSerializableExtra("goodsAttrList");
				MallCartGoods cartGoods = carts.get(storePos).getGoodsList().get(goodsPos);
				updateCart(storePos, goodsPos, cartGoods.getId(), goodsNum, attrList);
			}
			// Android delivers the result before onResume, so needsRefresh is still false there
			// and the reload comes only from updateCart; the flag is restored 100 ms later for
			// later resumes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					needsRefresh = true;
				}
			}, 100l);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cart_back_layout:
				if (canGoBack) {
					finish();
				}
				break;
			case R.id.select_all_layout:
				toggleSelectAll();
				break;
			case R.id.invalid_delete_text:
				deleteInvalidGoods();
				break;
			case R.id.title_save_warehouse:
				// Edit mode turns the action button into delete and hides the price; the selection
				// itself is kept.
				editMode = !editMode;
				if (editMode) {
					editText.setText("完成");
					actionText.setText("删除所选");
					totalPriceText.setVisibility(View.GONE);
				} else {
					editText.setText("编辑");
					actionText.setText("去结算");
					totalPriceText.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.cart_action_text:
				// refreshSummary writes the number of chosen goods kinds here, so "0" means
				// nothing is ticked. Any other value means at least one goods is chosen, which
				// deleteSelectedGoods relies on when it strips the last comma.
				String name = totalCountText.getText().toString();//商品种类数量
				if ("0".equals(name)) {
					ToastUtils.showShortToast(MallCartActivity.this, "您还没有选择商品哦");
					return;
				}
				if (editMode) {
					new AlertDialogBuilder(this)
							.setMessage("确定删除该商品？", true)
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									deleteSelectedGoods();
								}
							}).setNegativeButton("取消", null).show();
				} else {
					// Checkout first asks the server whether trading is open; goToSettle runs only
					// on a positive answer.
					checkTradeOpen();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without back navigation, false is returned for every key and super is not called, so the
		// back key does not finish the screen.
		if (canGoBack) {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner and shop level are fetched on every resume, whatever the value of
		// needsRefresh.
		AgentNavigator.loadTopNotice(this, bannerLayout, bannerText, "4");
		AgentNavigator.getShopLevel(this);
		if (needsRefresh) {
			loadCart();
			loadInvalidGoods();
		}
	}

	//初始化购物车店铺商品适配器
	private void initCartAdapter() {
		// Created once here; loadCart later refills it in place so the adapter always sees the
		// current rows.
		carts = new ArrayList<>();
		cartAdapter = new CartStoreAdapter(this, carts);
		storeRecyclerView.setAdapter(cartAdapter);
		// Each adapter callback passes a store index into carts and a goods index into that
		// store's goods list.
		cartAdapter.setOnStoreClickListener(new CartStoreAdapter.OnStoreClickListener() {
			@Override
			public void onStoreClick(int storePos) {
				toggleStoreChoose(storePos);
			}
		});
		cartAdapter.setOnGoodsChooseListener(new CartStoreAdapter.OnGoodsChooseListener() {
			@Override
			public void onGoodsChoose(int storePos, int goodsPos) {
				toggleGoodsChoose(storePos, goodsPos);
			}
		});
		cartAdapter.setOnGoodsClickListener(new CartStoreAdapter.OnGoodsClickListener() {
			@Override
			public void onGoodsClick(int storePos, int goodsPos) {
				openGoodsDetail(storePos, goodsPos);
			}
		});
		cartAdapter.setOnNumAddListener(new CartStoreAdapter.OnNumAddListener() {
			@Override
			public void onNumAdd(int storePos, int goodsPos) {
				increaseGoodsNum(storePos, goodsPos);
			}
		});
		cartAdapter.setOnNumMinusListener(new CartStoreAdapter.OnNumMinusListener() {
			@Override
			public void onNumMinus(int storePos, int goodsPos) {
				decreaseGoodsNum(storePos, goodsPos);
			}
		});
		cartAdapter.setOnNumEditListener(new CartStoreAdapter.OnNumEditListener() {
			@Override
			public void onNumEdit(int storePos, int goodsPos) {
				editGoodsNum(storePos, goodsPos);
			}
		});
		cartAdapter.setOnAttrEditListener(new CartStoreAdapter.OnAttrEditListener() {
			@Override
			public void onAttrEdit(int storePos, int goodsPos) {
				editGoodsAttr(storePos, goodsPos);
			}
		});
	}

	//减少商品数量
	private void decreaseGoodsNum(int storePos, int goodsPos) {
		LogUtils.log("减少商品数量->storePos:"+storePos+" , goodsPos:"+goodsPos);
		List<MallCartGoods> goodsList = carts.get(storePos).getGoodsList();
		MallCartGoods cartGoods = goodsList.get(goodsPos);
		int goodsNum = cartGoods.getGoodsNum();//当前商品数量
		int minNum = cartGoods.getMinPurchased();//最少购买数量
		// For example, with minPurchased 0 the floor becomes 1, so a goods at 2 can drop to 1 but
		// a goods at 1 stays, with no toast.
		if (minNum < 1) {//因为商品数量最小为1，所以最少购买数量最低也得为1
			minNum = 1;
		}
		if (goodsNum > minNum) {
			int newNum = goodsNum - 1;
			// The current attributes go along so updateCart can send the default skuId with the
			// new number.
			updateCart(storePos, goodsPos, cartGoods.getId(), newNum, cartGoods.getAttribute());
		}
	}

	//增加商品数量
	private void increaseGoodsNum(int storePos, int goodsPos) {
		LogUtils.log("增加商品数量->storePos:"+storePos+" , goodsPos:"+goodsPos);
		List<MallCartGoods> goodsList = carts.get(storePos).getGoodsList();
		MallCartGoods cartGoods = goodsList.get(goodsPos);
		int goodsNum = cartGoods.getGoodsNum();//当前商品数量
		int maxNum = cartGoods.getMaxPurchased();//最多购买数量
		int stock = cartGoods.getStock();//商品库存
		// Only stock limits the increase: with stock 5, a goods at 4 becomes 5, and a further tap
		// shows the stock toast.
		if (goodsNum < stock) {
			int newNum = goodsNum + 1;
			updateCart(storePos, goodsPos, cartGoods.getId(), newNum, cartGoods.getAttribute());
		} else {
			ToastUtils.showShortToast(this, "库存不足");
		}
	}

	//编辑输入商品数量
	private void editGoodsNum(final int storePos, final int goodsPos) {
		LogUtils.log("编辑商品数量->storePos:"+storePos+" , goodsPos:"+goodsPos);
		final MallCartGoods cartGoods = carts.get(storePos).getGoodsList().get(goodsPos);
		int goodsNum = cartGoods.getGoodsNum();//当前商品数量
		final int minNum = cartGoods.getMinPurchased();//最少购买数量
		final int maxNum = cartGoods.getMaxPurchased();//最多购买数量
		final int stock = cartGoods.getStock();//商品库存
		new QuantityDialog(this, goodsNum, new QuantityDialog.QuantityListener() {
			@Override
			public void onConfirm(int quantity) {
				// With minPurchased 2 and stock 10, entering 1 shows the minimum toast, 11 shows
				// the stock toast and 7 is sent to updateCart.
				if (quantity < minNum) {
					ToastUtils.showShortToast(MallCartActivity.this, "最少购买" + minNum + "件");
				} else if (quantity > stock) {
					ToastUtils.showShortToast(MallCartActivity.this, "库存不足");
				} else {
					updateCart(storePos, goodsPos, cartGoods.getId(), quantity, cartGoods.getAttribute());
				}
			}
		}).show();
		// The soft keyboard is requested 50 ms after the dialog is shown, posted through
		// editText's handler.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				NetworkUtils.showSoftInput(MallCartActivity.this);
			}
		},50l);
	}

	//编辑商品属性
	private void editGoodsAttr(int storePos, int goodsPos) {
		LogUtils.log("编辑商品属性->storePos:"+storePos+" , goodsPos:"+goodsPos);
		MallCartGoods goods = carts.get(storePos).getGoodsList().get(goodsPos);
		// Without attributes nothing opens, since updateCart would refuse that goods anyway.
		if (ValidateUtils.isListEmpty(goods.getAttribute())) {
			LogUtils.log("属性列表为空");
			return;
		}
		// Stops the return from this screen from reloading through onResume; onActivityResult
		// restores the flag.
		needsRefresh = false;
		Intent intent = new Intent(this, MallGoodsAttributeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("intentType", 1);
		bundle.putString("goodsPic",goods.getGoodsPic());
		bundle.putInt("goodsNum",goods.getGoodsNum());
		bundle.putInt("minNum",goods.getMinPurchased());
		bundle.putInt("maxNum",goods.getMaxPurchased());
		// storePos and goodsPos are read back from the result in onActivityResult to find the row
		// to update.
		bundle.putInt("storePos",storePos);
		bundle.putInt("goodsPos",goodsPos);
		bundle.putInt("goodsType",goods.getGoodsType());
		bundle.putSerializable("goodsAttrList", (Serializable) goods.getAttribute());
		intent.putExtras(bundle);
		startActivityForResult(intent,301);
		// When this screen has no back navigation, the slide-in transition is set on the parent
		// activity instead.
		if (canGoBack) {
			overridePendingTransition(R.anim.activity_anim_right_in, 0);
		} else {
			getParent().overridePendingTransition(R.anim.activity_anim_right_in, 0);
		}
	}

	//全选或取消全选
	private void toggleSelectAll() {
		if (ValidateUtils.isListEmpty(carts)) {//购物车列表为空
			return;
		}
		// The flag is flipped and pushed to every store and goods; refreshSummary then recomputes
		// allChosen from the goods flags, so the two stay in step.
		allChosen = !allChosen;//取反
		for (int i = 0; i < carts.size(); i++) {
			MallCart cart = carts.get(i);
			cart.setChoose(allChosen);//全选或取消店铺
			for (int j = 0; j < cart.getGoodsList().size(); j++) {
				MallCartGoods goods = cart.getGoodsList().get(j);
				goods.setChoose(allChosen);//全选或取消商品
			}
		}
		refreshSummary();//刷新购物车汇总信息
	}

	//选择或取消店铺
	private void toggleStoreChoose(int storePos) {
		LogUtils.log("选择或取消店铺:"+storePos);
		MallCart cart = carts.get(storePos);
		boolean isChoose = cart.isChoose();
		// All goods of the store take the store's new state, so ticking a half-ticked store
		// selects all of its goods.
		cart.setChoose(!isChoose);
		List<MallCartGoods> goodsList = cart.getGoodsList();
		for (int i = 0; i < goodsList.size(); i++) {
			MallCartGoods goods = goodsList.get(i);
			goods.setChoose(!isChoose);
		}
		refreshSummary();//刷新购物车汇总信息
	}

	//选择或取消商品
	private void toggleGoodsChoose(int storePos, int goodsPos) {
		LogUtils.log("选择或取消商品->storePos:"+storePos+" , goodsPos:"+goodsPos);
		MallCart cart = carts.get(storePos);
		List<MallCartGoods> goodsList = cart.getGoodsList();
		MallCartGoods goods = goodsList.get(goodsPos);
		boolean isChoose = goods.isChoose();
		goods.setChoose(!isChoose);
		// The store becomes chosen only when every one of its goods is chosen. For example, with 3
		// goods and 2 ticked, ticking the third also ticks the store.
		boolean isChooseAll = true;//判断全选的依据
		for (int i = 0; i < goodsList.size(); i++) {
			MallCartGoods cartGoods = goodsList.get(i);
			if (!cartGoods.isChoose()) {
				isChooseAll = false;//只要有一个为非选中，整体就不是全选
			}
		}
		cart.setChoose(isChooseAll);
		refreshSummary();//刷新购物车汇总信息
	}

	//打开商品详情
	private void openGoodsDetail(int storePos, int goodsPos) {
		LogUtils.log("点击商品->storePos:"+storePos+" , goodsPos:"+goodsPos);
		MallCartGoods cartGoods = carts.get(storePos).getGoodsList().get(goodsPos);
		AgentNavigator.openMallGoodsDetail(this, getLoadingDialog(), cartGoods.getGoodsId(), true,false,false);
	}

	//删除已选商品
	private void deleteSelectedGoods() {
		if (ValidateUtils.isListEmpty(carts)) {
			return;
		}
		// Ids are joined with a trailing comma, for example "a,b,"; the substring below cuts at
		// the last comma to give "a,b".
		String selectIds = "";//选中的商品id
		for (int i = 0; i < carts.size(); i++) {
			MallCart cart = carts.get(i);
			List<MallCartGoods> goodsList = cart.getGoodsList();
			for (int j = 0; j < goodsList.size(); j++) {
				MallCartGoods goods = goodsList.get(j);
				if (goods.isChoose()) {
					selectIds += goods.getId() + ",";
				}
			}
		}
		String ids = selectIds.substring(0, selectIds.lastIndexOf(","));
		Map<String, String> params = new HashMap<>();
		params.put("ids", ids);
		ApiClient.postWithParams(this, "删除购物车商品", "http://api.shop.example/store/mall/cart/delete", params, new StringRequestListener() {
			@Override
			public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(HttpResponse<String> response) {
				dismissLoadingDialog();
				String resultString = response.body();
				LogUtils.logInfo("删除购物车商品返回结果：" + resultString);
				ResultInfo result = ApiClient.parseResponse(MallCartActivity.this, resultString, false);
				if (!result.isOK()) {
					ApiClient.showToast(MallCartActivity.this, result.getErrorMsg(), "暂时无法删除");
					return;
				}
				// The list is reloaded from the server rather than edited locally; the broadcast
				// tells other receivers that the cart changed.
				loadCart();//重新加载购物车数据
				//发送购物车已编辑广播
				Intent intent = new Intent("mallCartEditReceiver");
				LocalBroadcastHelper.getInstance(MallCartActivity.this).sendBroadcast(intent);
			}

			@Override
			public void onError(HttpResponse<String> response) {
				dismissLoadingDialog();
				ToastUtils.showShortToast(MallCartActivity.this, "暂时无法删除");
			}
		});
	}

	//刷新购物车所有信息
	private void refreshSummary() {
		// This is the single place that turns the choose flags into totals, the select-all icon
		// and visibility, so every toggle and reload ends here.
		cartAdapter.notifyDataSetChanged();//刷新购物车列表
		// The id lists are rebuilt below from the current flags; they feed the next loadCart.
		selectedStoreIds.clear();
		selectedGoodsIds.clear();
		// An empty cart also leaves edit mode and hides the edit button and bottom bar. The empty
		// view shows only if the invalid list is empty too.
		if (ValidateUtils.isListEmpty(carts)) {//购物车列表为空
			totalCountText.setText("0");
			selectAllIcon.setBackgroundResource(2131165484);
			totalPriceText.setVisibility(View.VISIBLE);
			totalPriceText.setText("¥0.00");
			editMode = false;
			editText.setText("编辑");
			actionText.setText("去结算");
			editText.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			if (ValidateUtils.isListEmpty(invalidGoods)) {
				emptyLayout.setVisibility(View.VISIBLE);//控制空视图是否显示
			} else {
				emptyLayout.setVisibility(View.GONE);
			}
		} else {
			editText.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			boolean isChooseAll = true;//是否全选
			int totalNum = 0;//总数量
			double totalPrice = 0;//总价格
			for (int i = 0; i < carts.size(); i++) {
				MallCart cart = carts.get(i);
				if (cart.isChoose()) {
					selectedStoreIds.add(cart.getStoreId());
				}
				List<MallCartGoods> goodsList = cart.getGoodsList();
				for (int j = 0; j < goodsList.size(); j++) {
					MallCartGoods goods = goodsList.get(j);
					if (goods.isChoose()) {
						selectedGoodsIds.add(goods.getId());
						// Counts kinds, not pieces: 2 of A plus 3 of B gives 2.
						totalNum +=1;//只记录商品种类数量
						int goodsType = goods.getGoodsType();
						double price;
						// Goods types 2, 3 and 4 are priced with the active price, all other types
						// with the sale price.
						if (goodsType == 3 || goodsType == 2 || goodsType == 4) {//活动类商品
							price = goods.getActivePrice();//使用活动价格
						} else {
							price = goods.getSalePrice();//使用普通价格
						}
						// For example, an active price of 9.9 with 3 pieces adds 29.7 to the
						// total.
						totalPrice += price * goods.getGoodsNum();
					} else {
						isChooseAll = false;
					}
				}
			}
			// A single unticked goods anywhere clears select-all.
			allChosen = isChooseAll;
			if (isChooseAll) {
				selectAllIcon.setBackgroundResource(2131165487);
			} else {
				selectAllIcon.setBackgroundResource(2131165484);
			}
			totalCountText.setText(String.valueOf(totalNum));
			// Formatted to two decimals, for example 29.7 shows as ¥29.70.
			totalPriceText.setText("¥" + NumberFormatter.formatDecimal(totalPrice, 2));
		}
	}

	//判断商城交易是否开放
	private void checkTradeOpen() {
		Map<String, String> params = new HashMap<>();
		//商城交易
		params.put("key", "com.polystone.shop.trade");
		ApiClient.getWithParams(this, "商城交易是否关闭", "http://api.shop.example/store/public/h5/config", params, new StringRequestListener() {
			@Override
			public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(HttpResponse<String> response) {
				dismissLoadingDialog();
				String resultString = response.body();
				LogUtils.logInfo("商城交易是否关闭返回结果：" + resultString);
				ResultInfo result = ApiClient.parseResponse(MallCartActivity.this, resultString, false);
				if (!result.isOK()) {
					ToastUtils.showLongToast(MallCartActivity.this, "购物车已关闭交易");
					return;
				}
				String open = result.getData();
				// Only data "0" goes on to settlement; a failed result, any other value or a
				// network error all show the same closed-trade toast.
				if ("0".equals(open)) {
					goToSettle();
				} else {
					ToastUtils.showLongToast(MallCartActivity.this, "购物车已关闭交易");
				}
			}

			@Override
			public void onError(HttpResponse<String> response) {
				dismissLoadingDialog();
				ToastUtils.showLongToast(MallCartActivity.this, "购物车已关闭交易");
			}
		});
	}

	//进入结算界面
	private void goToSettle() {
		if (ValidateUtils.isListEmpty(carts)) {//购物车列表为空
			return;
		}
		List<MallCart> selectedCarts = new ArrayList<>();
		for (int i = 0; i < carts.size(); i++) {
			MallCart cart = carts.get(i);
			// A chosen store goes to settlement as is; otherwise a copy is built that keeps the
			// store fields but holds only its ticked goods.
			if (cart.isChoose()) {
				selectedCarts.add(cart);
			} else {
				List<MallCartGoods> goodsList = cart.getGoodsList();
				List<MallCartGoods> selectedGoods = new ArrayList<>();
				for (int j = 0; j < goodsList.size(); j++) {
					MallCartGoods goods = goodsList.get(j);
					if (goods.isChoose()) {
						selectedGoods.add(goods);
					}
				}
				if (!ValidateUtils.isListEmpty(selectedGoods)) {
					MallCart miniCart = new MallCart();
					miniCart.setChoose(true);
					miniCart.setStoreId(cart.getStoreId());
					miniCart.setStoreName(cart.getStoreName());
					miniCart.setIsBaoYou(cart.getIsBaoYou());
					miniCart.setBaoYou(cart.getBaoYou());
					miniCart.setGoodsList(selectedGoods);
					selectedCarts.add(miniCart);
				}
			}
		}
		// Nothing opens when no goods at all is ticked.
		if (ValidateUtils.isListEmpty(selectedCarts)) {//选中的购物车列表为空
			return;
		}
		Intent intent = new Intent(this, MallSettleActivity.class);
		intent.putExtra("mallCartList", (Serializable) selectedCarts);
		// onActivityResult handles only 301, so on return from settlement only onResume reloads
		// the cart.
		startActivityForResult(intent, 302);
	}

	//加载购物车数据
	private void loadCart() {
		// No loading dialog is shown. A failed result returns early and keeps the old list without
		// calling refreshSummary.
		ApiClient.getWithParams(this, "购物车列表", "http://api.shop.example/store/mall/cart/list", null, new StringRequestListener() {
			@Override
			public void onSuccess(HttpResponse<String> response) {
				String resultString = response.body();
				LogUtils.logInfo("购物车列表返回结果：" + resultString);
				ResultInfo result = ApiClient.parseResponse(MallCartActivity.this, resultString, false);
				if (!result.isOK()) {
					return;
				}
				List<MallCart> tempList = JsonUtils.parseArray(result.getData(), MallCart[].class);
				// Cleared and refilled in place, so cartAdapter keeps the same list.
				carts.clear();
				if (!ValidateUtils.isListEmpty(tempList)) {
					carts.addAll(tempList);
					LogUtils.log("店铺选中记录列表："+selectedStoreIds.toString());
					LogUtils.log("商品选中记录列表："+selectedGoodsIds.toString());
					for (int i = 0; i < carts.size(); i++) {
						MallCart cart = carts.get(i);
						// Ticks are restored from the ids recorded by the last refreshSummary;
						// this code only sets flags to true.
						if (!ValidateUtils.isListEmpty(selectedStoreIds)) {
							if (selectedStoreIds.contains(cart.getStoreId())) {
								cart.setChoose(true);
							}
						}
						List<MallCartGoods> goodsList = cart.getGoodsList();
						for (int j = 0; j < goodsList.size(); j++) {
							MallCartGoods goods = goodsList.get(j);
							if (!ValidateUtils.isListEmpty(selectedGoodsIds)) {
								if (selectedGoodsIds.contains(goods.getId())) {
									goods.setChoose(true);
								}
							}
							//商品属性列表
							if (!ValidateUtils.isListEmpty(goods.getAttribute())) {
								for (int k = 0; k < goods.getAttribute().size(); k++) {
									MallGoodsAttr attr = goods.getAttribute().get(k);
									// The attribute whose skuId matches the goods' skuId becomes
									// the only default, which updateCart later reads to pick the
									// skuId to send.
									attr.setIsDefault(0);//先清除商品之前的默认属性
									if (goods.getSkuId().equals(attr.getSkuId())) {
										attr.setIsDefault(1);//设置为商品默认属性
									}
								}
							}
						}
					}
				}
				// Runs even for an empty result, so the empty state and totals are reset.
				refreshSummary();//刷新购物车汇总信息
			}
		});
	}

	//编辑购物车商品数量和属性
	private void updateCart(final int storePos, final int goodsPos, String cartGoodsId,
							final int num, List<MallGoodsAttr> attrList) {
		// Goods without attributes cannot be edited here; the user only gets a toast.
		if (ValidateUtils.isListEmpty(attrList)) {//属性列表为空
			LogUtils.log("属性列表为空");
			ToastUtils.showShortToast(MallCartActivity.this, "暂时无法编辑");
			return;
		}
		// Uses the first attribute marked default, or index 0 if none is marked. For example,
		// flags [0,1,1] give index 1.
		int positionDefault = 0;//默认属性下标
		for (int i = 0; i < attrList.size(); i++) {
			if (1 == attrList.get(i).getIsDefault()) {
				positionDefault = i;
				break;
			}
		}
		MallGoodsAttr attr = attrList.get(positionDefault);//商品的默认属性
		//params
		Map<String, String> params = new HashMap<>();
		params.put("id", cartGoodsId);
		params.put("skuId", attr.getSkuId());
		params.put("goodsNum", String.valueOf(num));
		// Sends the cart goods id, skuId and new number. On success the list is reloaded, so the
		// displayed number comes from the server, not from num.
		ApiClient.postWithParams(this, "更改购物车中商品的数量和属性", "http://api.shop.example/store/mall/cart/edit", params, new StringRequestListener() {
			@Override
			public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(HttpResponse<String> response) {
				dismissLoadingDialog();
				String resultString = response.body();
				LogUtils.logInfo("更改购物车中商品的数量和属性返回结果：" + resultString);
				ResultInfo result = ApiClient.parseResponse(MallCartActivity.this, resultString, false);
				if (!result.isOK()) {
					ApiClient.showToast(MallCartActivity.this, result.getErrorMsg(), "暂时无法编辑");
					return;
				}
				loadCart();//重新加载购物车数据
			}

			@Override
			public void onError(HttpResponse<String> response) {
				dismissLoadingDialog();
				ToastUtils.showShortToast(MallCartActivity.this, "暂时无法编辑");
			}
		});
	}

	//删除失效商品
	private void deleteInvalidGoods() {
		if (ValidateUtils.isListEmpty(invalidGoods)) {//失效商品列表为空
			return;
		}
		// Every invalid goods is deleted at once; there is no selection for this list.
		String selectIds = "";//失效商品id
		for (int i = 0; i < invalidGoods.size(); i++) {
			MallCartInvalidGoods goods = invalidGoods.get(i);
			selectIds += goods.getId() + ",";
		}
		String ids = selectIds.substring(0, selectIds.lastIndexOf(","));
		Map<String, String> params = new HashMap<>();
		params.put("ids", ids);
		ApiClient.postWithParams(this, "删除失效商品", "http://api.shop.example/store/mall/cart/invalid/delete", params, new StringRequestListener() {
			@Override
			public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(HttpResponse<String> response) {
				dismissLoadingDialog();
				String resultString = response.body();
				LogUtils.logInfo("删除失效商品返回结果：" + resultString);
				ResultInfo result = ApiClient.parseResponse(MallCartActivity.this, resultString, false);
				if (!result.isOK()) {
					ApiClient.showToast(MallCartActivity.this, result.getErrorMsg(), "暂时无法删除");
					return;
				}
				// On success the list is emptied locally instead of reloaded, and the section is
				// hidden.
				invalidGoods.clear();//清空列表
				invalidAdapter.notifyDataSetChanged();//刷新列表
				invalidLayout.setVisibility(View.GONE);//隐藏布局
			}

			@Override
			public void onError(HttpResponse<String> response) {
				dismissLoadingDialog();
				ToastUtils.showShortToast(MallCartActivity.this, "暂时无法删除");
			}
		});
	}

	//初始化失效商品适配器
	private void initInvalidAdapter() {
		invalidGoods = new ArrayList<>();
		invalidAdapter = new InvalidGoodsAdapter(this, invalidGoods);
		invalidRecyclerView.setAdapter(invalidAdapter);
	}

	//加载失效商品数据
	private void loadInvalidGoods() {
		ApiClient.getWithParams(this, "购物车失效商品列表", "http://api.shop.example/store/mall/cart/invalid/list", null, new StringRequestListener() {
			@Override
			public void onSuccess(HttpResponse<String> response) {
				String resultString = response.body();
				LogUtils.logInfo("购物车失效商品列表返回结果：" + resultString);
				ResultInfo result = ApiClient.parseResponse(MallCartActivity.this, resultString, false);
				if (!result.isOK()) {
					return;
				}
				List<MallCartInvalidGoods> tempList = JsonUtils.parseArray(result.getData(), MallCartInvalidGoods[].class);
				invalidGoods.clear();
				if (!ValidateUtils.isListEmpty(tempList)) {
					invalidGoods.addAll(tempList);
				}
				invalidAdapter.notifyDataSetChanged();//刷新列表
				// The empty view needs both lists empty. The check is repeated here because this
				// response and the cart response can arrive in either order.
				if (ValidateUtils.isListEmpty(invalidGoods)) {
					invalidLayout.setVisibility(View.GONE);//隐藏失效商品布局
					if (ValidateUtils.isListEmpty(carts)) {
						emptyLayout.setVisibility(View.VISIBLE);//控制空视图是否显示
					} else {
						emptyLayout.setVisibility(View.GONE);
					}
				} else {
					invalidLayout.setVisibility(View.VISIBLE);//显示失效商品布局
					emptyLayout.setVisibility(View.GONE);
				}
			}
		});
	}
}
