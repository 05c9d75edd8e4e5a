/*
 * Shows one mall product, loaded by the ID passed in the intent, and drives the ways to buy,
 * bargain for or share it. loadGoodsDetail fetches the product; on success bindGoodsData shows or
 * hides sections by goods type and fills the views, then loadGoodsDescription puts the HTML
 * description into the WebView. Every buy button opens the attribute picker (request 301); its
 * result updates buyNum, attributes, stock and attrSelected through showSelectedAttr, then goes
 * either through checkTradeOpen to goToSettle (request 302) or to addToCart. canBuy and
 * getDefaultAttr read that shared state, so a detail load or a picker result must come before any
 * purchase.
 */
package com.mall.fanxun.view.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;
import dialog.AlertDialogBuilder;
import transform.CircleTransform;
import app.util.AgentNavigator;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.cusview.GifRefreshLayout;
import com.mall.fanxun.cusview.ObservableScrollView;
import com.mall.fanxun.entity.AgentMall;
import com.mall.fanxun.entity.MallCart;
import com.mall.fanxun.entity.MallCartGoods;
import com.mall.fanxun.entity.MallGoodsAttr;
import com.mall.fanxun.entity.MallGoodsComment;
import com.mall.fanxun.entity.MallGoodsDetail;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;

/**
 * 商品详情
 */
public class MallGoodsDetailActivity extends BaseAppCompatActivity
		implements View.OnClickListener {

	/**
	 * Its text alpha follows the scroll position, from fully transparent at the top to opaque past
	 * the fade range.
	 */
	private TextView titleView;
	private LinearLayout backButton;
	private RelativeLayout titleBar;
	private ObservableScrollView scrollView;
	private LinearLayout buyLayout;
	private LinearLayout buyNowLayout;
	/**
	 * The scroll listener casts this view's background to GradientDrawable, so the layout must
	 * give it a shape drawable or the cast throws.
	 */
	private LinearLayout headerBackground;
	// 购物车
	private LinearLayout cartLayout;
	// 分享
	private LinearLayout shareLayout;
	// 商品标题
	private TextView goodsNameText;
	// 商品描述
	private TextView goodsDescText;
	// 销量
	private TextView salesText;
	// 价格
	private TextView priceText;
	// 包邮
	private TextView postageText;
	// 已选规格
	private LinearLayout attrSectionLayout;
	/**
	 * Filled by showSelectedAttr with the chosen attribute text and quantity.
	 */
	private TextView selectedAttrText;
	private TextView selectedLabel;
	private TextView buyNowText;
	// 商品评论
	private LinearLayout evaluationLayout;
	// 购物车角标
	private TextView cartBadge;
	/**
	 * Switched between the white and black back icons at half of the fade range.
	 */
	private ImageView backIcon;
	// 背景
	private ImageView topBackground;
	// 轮播图
	private ViewPager bannerPager;
	// 页码
	private TextView pageIndicator;
	// 下拉刷新控件
	private GifRefreshLayout refreshLayout;
	/**
	 * Hidden at start and kept hidden for goods type 6; bindGoodsData shows it for every other
	 * type.
	 */
	private LinearLayout shippingLayout;
	// 商品地址
	private TextView addressText;
	// 评论头像
	private ImageView evaluationAvatar;
	/**
	 * Its background alpha is faded together with the title bar while scrolling.
	 */
	private ImageView shopIcon;
	// 评论昵称
	private TextView nicknameText;
	// 评论内容
	private TextView commentContentText;
	// 更多评论
	private TextView commentEntryText;
	// 总评论数
	private TextView totalCommentText;
	// 普通商品布局
	private LinearLayout normalLayout;
	// 砍价商品布局
	private LinearLayout bargainLayout;
	// 可砍金额
	private TextView bargainMoneyText;
	// 砍价按钮
	private LinearLayout bargainButtonLayout;
	// 砍价按钮文案
	private TextView bargainButtonText;
	// 已砍
	private TextView alreadyBargainText;
	private TextView extraTextOne;
	private TextView extraTextTwo;
	// 详情画面
	private WebView detailWebView;

	// 商品详情
	private MallGoodsDetail goodsDetail;
	// 商品属性
	private List<MallGoodsAttr> attributes;
	// 商品ID
	private String goodsId = "";
	// 购买数量
	private int buyNum = 1;
	// 库存数量
	private int stock = 0;
	/**
	 * One of several buttons that all open the attribute picker.
	 */
	private TextView buyButton;
	// 轮播图
	private List<String> imageUrls;

	/**
	 * canBuy refuses goods type 4 unless this is true.
	 */
	private boolean isNovice;
	/**
	 * When true, the cart button finishes this screen instead of opening a new cart screen on top.
	 */
	private boolean isFromCart;
	/**
	 * When true, bargain results are handed back to the caller through setResult and this screen
	 * closes, instead of the bargain detail screen being opened from here.
	 */
	private boolean isFromBargainDetail;
	/**
	 * When true, bindGoodsData opens the picker on its own after binding; a request 303 result can
	 * change it before the reload.
	 */
	private boolean isShowAttr;
	/**
	 * Set to true by showSelectedAttr and never set back to false here; addToCart and goToSettle
	 * return early while it is false.
	 */
	private boolean attrSelected = false;

	/**
	 * Supplies the layout that the base activity inflates before initView runs.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_goods_detail;
	}

	@Override
	protected void initParams() {
		// goodsId is null when the extra is missing, and that value is sent as the id parameter.
		goodsId = getIntent().getStringExtra("mallGoodsId");
		isNovice = getIntent().getBooleanExtra("isNovice", false);
		isFromCart = getIntent().getBooleanExtra("isFromCart", false);
		isFromBargainDetail = getIntent().getBooleanExtra("isFromBargainDetail", false);
		isShowAttr = getIntent().getBooleanExtra("isShowAttr", false);
		AgentNavigator.getShopLevel(this);
	}

	/**
	 * Also called by the pull-to-refresh listener, so a refresh runs the same detail request
	 * again.
	 */
	@Override
	protected void loadData() {
		loadGoodsDetail();
	}

	@Override
	protected void initListener() {
		backButton.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
		attrSectionLayout.setOnClickListener(this);
		buyLayout.setOnClickListener(this);
		commentEntryText.setOnClickListener(this);
		buyNowText.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		buyNowLayout.setOnClickListener(this);
		bargainButtonLayout.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		// finishRefresh is posted with a fixed 1500 ms delay, so the spinner stops after that time
		// whether or not the reload has finished.
		refreshLayout.setRefreshListener(new app.events.listeners.AttachListener() {
			@Override
			public void onAttach(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
				// A no-argument Handler binds to the calling thread's looper, which is the main
				// thread inside this callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						MallGoodsDetailActivity.this.refreshLayout.finishRefresh();
					}
				}, 1500);
				loadData();
			}
		});

		/**
		 * 滚动时切换标题栏样式
		 */
		titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Runs after the first layout, when the title bar height is known, and removes itself
			// at once so the scroll listener is installed only once.
			@Override
			public void onGlobalLayout() {
				int height = titleBar.getHeight();
				// Below API 16 only the older, deprecated remove method exists.
				if (android.os.Build.VERSION.SDK_INT < 16) {
					titleBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					titleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				// The fade range is three title bar heights; with a 150 px bar the colours change
				// over scroll offsets 0 to 450.
				final int maxScrollY = height * 3;
				// The same drawable instance is captured and recoloured on every scroll event.
				final GradientDrawable drawable = (GradientDrawable) headerBackground.getBackground();
				scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
					@Override
					public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
						// ScrollView滚动到顶部
						if (y <= 0) {
							// At the top the bar is fully transparent and the header overlay is a
							// half-transparent grey, so the white back icon shows on the banner.
							titleView.setTextColor(Color.argb(0, 50, 50, 50));
							titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
							shopIcon.setBackgroundColor(Color.argb(0, 255, 255, 255));
							topBackground.setBackgroundColor(Color.argb(0, 210, 210, 210));
							drawable.setColor(Color.argb(120, 70, 70, 70));
							backIcon.setBackgroundResource(R.drawable.icon_white_back);
						}
						// ScrollView上下滚动过程中
						else if (y <= maxScrollY) {
							// For a 150 px bar (max 450) and y = 225, scale is 0.5, the bar alpha
							// is 127 and the overlay alpha is 60; 225 is not above 225, so the
							// white icon stays.
							float scale = (float) y / maxScrollY;
							int alpha = (int) (255 * scale);
							titleView.setTextColor(Color.argb(alpha, 50, 50, 50));
							titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
							shopIcon.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
							topBackground.setBackgroundColor(Color.argb(alpha, 210, 210, 210));

							// The overlay fades in the opposite direction to the bar, from alpha
							// 120 down to 0.
							alpha = (int) (120 * (1 - scale));
							drawable.setColor(Color.argb(alpha, 70, 70, 70));
							if (y <= maxScrollY / 2) {
								backIcon.setBackgroundResource(R.drawable.icon_white_back);
							} else {
								backIcon.setBackgroundResource(R.drawable.icon_black_back);
							}
						}
						// 滚动超过渐变范围
						else {
							// Past the fade range everything is opaque and the overlay is
							// invisible, so the black back icon is used.
							titleView.setTextColor(Color.argb(255, 50, 50, 50));
							titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
							shopIcon.setBackgroundColor(Color.argb(255, 255, 255, 255));
							topBackground.setBackgroundColor(Color.argb(255, 210, 210, 210));
							drawable.setColor(Color.argb(0, 70, 70, 70));
							backIcon.setBackgroundResource(R.drawable.icon_black_back);
						}
					}
				});
			}
		});

		/**
		 * 轮播图滑动页码切换
		 */
		bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			// position starts at 0, so the first page shows "1/n"; imageUrls is set before an
			// adapter is attached, so it is not null when pages change.
			@Override
			public void onPageSelected(int position) {
				pageIndicator.setText((position + 1) + "/" + imageUrls.size());
			}
		});
	}

	/**
	 * Finds every view and hides the type-dependent sections, so nothing shows until bindGoodsData
	 * decides from the goods type.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		setStatusBar(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white), true);
		titleView = (TextView) findViewById(R.id.view_toolbar_center_title);
		backButton = (LinearLayout) findViewById(R.id.view_toolbar_left_icon);
		titleBar = (RelativeLayout) findViewById(R.id.toolbar_view);
		scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
		pageIndicator = (TextView) findViewById(R.id.text_page_switch);
		buyLayout = (LinearLayout) findViewById(R.id.layout_buy);
		goodsNameText = (TextView) findViewById(R.id.text_goods_name);
		goodsDescText = (TextView) findViewById(R.id.text_goods_desc);
		salesText = (TextView) findViewById(R.id.text_sales);
		priceText = (TextView) findViewById(R.id.text_price);
		postageText = (TextView) findViewById(R.id.text_postage);
		selectedAttrText = (TextView) findViewById(R.id.text_selected);
		selectedLabel = (TextView) findViewById(R.id.text_select_label);
		topBackground = (ImageView) findViewById(R.id.btn_background);
		headerBackground = (LinearLayout) findViewById(R.id.layout_header_background);
		backIcon = (ImageView) findViewById(R.id.icon_back);
		bannerPager = (ViewPager) findViewById(R.id.pager_banner);
		cartLayout = (LinearLayout) findViewById(R.id.layout_cart);
		shareLayout = (LinearLayout) findViewById(R.id.layout_share);
		cartBadge = (TextView) findViewById(R.id.text_cart_badge);
		refreshLayout = (GifRefreshLayout) findViewById(R.id.layout_refresh);
		addressText = (TextView) findViewById(R.id.text_address);
		evaluationAvatar = (ImageView) findViewById(R.id.icon_evaluation_avatar);
		shopIcon = (ImageView) findViewById(R.id.icon_shop);
		nicknameText = (TextView) findViewById(R.id.text_nickname);
		commentContentText = (TextView) findViewById(R.id.text_comment_content);
		commentEntryText = (TextView) findViewById(R.id.text_comment_entry);
		totalCommentText = (TextView) findViewById(R.id.text_comment_total);
		extraTextOne = (TextView) findViewById(R.id.text_extra_one);
		extraTextOne.setVisibility(View.GONE);
		extraTextTwo = (TextView) findViewById(R.id.text_extra_two);
		extraTextTwo.setVisibility(View.GONE);
		buyNowLayout = (LinearLayout) findViewById(R.id.layout_buy_now);
		bargainButtonLayout = (LinearLayout) findViewById(R.id.layout_bargain);
		bargainButtonText = (TextView) findViewById(R.id.text_bargain);
		shippingLayout = (LinearLayout) findViewById(R.id.layout_shipping);
		shippingLayout.setVisibility(View.GONE);
		attrSectionLayout = (LinearLayout) findViewById(R.id.layout_attr_section);
		attrSectionLayout.setVisibility(View.GONE);
		evaluationLayout = (LinearLayout) findViewById(R.id.layout_comment);
		evaluationLayout.setVisibility(View.GONE);
		buyNowText = (TextView) findViewById(R.id.text_buy_now);
		buyNowText.setVisibility(View.GONE);
		normalLayout = (LinearLayout) findViewById(R.id.layout_goods_normal);
		normalLayout.setVisibility(View.GONE);
		bargainLayout = (LinearLayout) findViewById(R.id.layout_goods_bargain);
		bargainLayout.setVisibility(View.GONE);
		alreadyBargainText = (TextView) findViewById(R.id.text_already_bargain);
		alreadyBargainText.setVisibility(View.GONE);
		bargainMoneyText = (TextView) findViewById(R.id.text_bargain_money);
		bargainMoneyText.setVisibility(View.GONE);
		buyButton = (TextView) findViewById(R.id.btn_buy);
		detailWebView = (WebView) findViewById(R.id.web_view);
		// Single-column layout, JavaScript and DOM storage are turned on so the description HTML
		// renders and runs its scripts.
		detailWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		detailWebView.getSettings().setJavaScriptEnabled(true);
		// 开启 DOM storage API 功能
		detailWebView.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so HTTP resources load inside
			// HTTPS pages from Lollipop on.
			detailWebView.getSettings().setMixedContentMode(0);
		}
	}

	/**
	 * Handles the picker (301), settlement (302) and goods switch (303) results; other request
	 * codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 选择规格页面返回
			case 301:
				// All four accepted result codes read data without a null check, so the picker
				// must return an intent with them.
				if (resultCode == RESULT_OK || resultCode == 104
						|| resultCode == 105
						|| resultCode == 106) {
					// The picker's quantity and attribute list replace the current ones;
					// showSelectedAttr then sets attrSelected and stock so that canBuy can pass.
					buyNum = data.getIntExtra("goodsNum", 1);
					attributes = (List<MallGoodsAttr>) data.getSerializableExtra("goodsAttrList");
					showSelectedAttr(attributes);
					// 104 and 106 go through the trade check and then to settlement; 105 adds the
					// default SKU of the returned list to the cart.
					if (resultCode == 104 || resultCode == 106) {
						checkTradeOpen();
					} else if (resultCode == 105) {
						addToCart(getDefaultAttr().getSkuId());
					}
				}
				break;
			// 结算页面返回
			case 302:
				// The settlement result is passed on to this screen's own caller, and this screen
				// closes; other result codes leave it open.
				if (resultCode == RESULT_OK) {
					LogUtils.log("从结算页面返回RESULT_OK");
					setResult(RESULT_OK);
					finish();
				} else if (resultCode == 103) {
					LogUtils.log("从结算页面返回RESULT_CANCEL");
					setResult(103);
					finish();
				}
				break;
			// 切换商品后重新加载详情
			case 303:
				// Replaces goodsId and the auto-open flag, then reloads, so bindGoodsData may open
				// the picker again for the new product.
				if (resultCode == RESULT_OK) {
					goodsId = data.getStringExtra("goodsId");
					isShowAttr = data.getBooleanExtra("isShowAttr", false);
					loadGoodsDetail();
				}
				break;
		}
	}

	/**
	 * Five of the buttons simply open the attribute picker; cart, share, bargain and comments have
	 * their own branches.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_toolbar_left_icon:
				finish();
				break;
			case R.id.layout_buy_now:
				showAttrDialog();
				break;
			case R.id.layout_buy:
				showAttrDialog();
				break;
			case R.id.btn_buy:
				showAttrDialog();
				break;
			case R.id.layout_cart:
				// Coming from the cart, finishing returns to that cart rather than stacking a
				// second one.
				if (isFromCart) {
					finish();
				} else {
					Intent intent = new Intent(this, MallCartActivity.class);
					intent.putExtra("canClickBack", true);
					startActivity(intent);
				}
				break;
			case R.id.layout_share:
				// Share needs a loaded product and a true result from AgentNavigator's binding
				// check before the share URL is requested.
				if (goodsDetail != null) {
					if (AgentNavigator.ensureWeixinBound(MallGoodsDetailActivity.this)) {
						loadShareQrCode();
					}
				}
				break;
			case R.id.layout_attr_section:
				showAttrDialog();
				break;
			case R.id.text_buy_now:
				showAttrDialog();
				break;
			// With an active bargain (non-blank bargainId and a positive amount already cut), an
			// amount that reached bargainMoney offers to buy, for example 20 of 20; a smaller
			// amount such as 5 of 20 goes to the bargain detail. With no active bargain, a new cut
			// starts with mode 0 when opened from bargain detail and mode 1 otherwise.
			case R.id.layout_bargain:// 砍价
				if (goodsDetail != null) {
					if (AgentNavigator.ensureWeixinBound(MallGoodsDetailActivity.this)) {
						if (!ValidateUtils.isBlank(goodsDetail.getBargainId()) && goodsDetail.getAlreadyBargainMoney() > 0) {
							if (goodsDetail.getAlreadyBargainMoney() >= goodsDetail.getBargainMoney()) {
								new AlertDialogBuilder(this)
										.setMessage("恭喜您已获得最大优惠额度，直接购买吧", true)
										.setPositiveButton("立即购买", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												showAttrDialog();
											}
										}).setCancelable(false).show();
							} else {
								if (isFromBargainDetail) {
									Intent intent = new Intent();
									intent.putExtra("bargainId", goodsDetail.getBargainId());
									setResult(RESULT_OK, intent);
									finish();
								} else {
									AgentNavigator.startBargainDetail(this, goodsDetail.getBargainId(), true);
								}
							}
						} else {
							if (isFromBargainDetail) {
								cutPrice(0, goodsId);
							} else {
								cutPrice(1, goodsId);
							}
						}

					}
				}
				break;
			case R.id.text_comment_entry:
				// Comments are listed by the current goodsId, which a request 303 result may have
				// changed.
				Intent intent = new Intent(this, MallGoodsCommentListActivity.class);
				intent.putExtra("mallGoodsId", goodsId);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so the badge shows cart changes made elsewhere,
		// without the animation.
		super.onResume();
		refreshCartCount(false);
	}

	/**
	 * 添加到购物车
	 */
	private void addToCart(String skuId) {
		// Adds buyNum items of the given SKU; it does nothing without a loaded product, a picker
		// result or enough stock, and canBuy shows the reason.
		if (!canBuy() || !attrSelected) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("goodId", goodsId);
		params.put("num", String.valueOf(buyNum));
		params.put("skuId", skuId);
		ApiClient.postWithParams(this, "添加至购物车",
				"http://api.mall-service.example/platform/mall/cart/add", params,
				new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						// The loading dialog opened in onStart is closed on both success and
						// error; a network error shows no message.
						dismissLoadingDialog();
						String responseStr = response.body();
						LogUtils.log("添加至购物车返回结果：" + responseStr);
						ResultInfo resultInfo = ApiClient.parseResponse(MallGoodsDetailActivity.this, responseStr, false);
						if (!resultInfo.isOK()) {
							ApiClient.showToast(MallGoodsDetailActivity.this, resultInfo.getErrorMsg(), "添加失败");
							return;
						}
						ToastUtils.showShortToast(MallGoodsDetailActivity.this, "成功加入购物车");
						// Refetches the count with the badge pulse animation instead of counting
						// locally.
						refreshCartCount(true);
					}

					@Override
					public void onError(HttpResponse<String> response) {
						dismissLoadingDialog();
					}

					@Override
					public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
						showLoadingDialog();
					}
				});
	}

	/**
	 * 去结算
	 */
	private void goToSettle() {
		// Builds a one-store, one-item cart from the loaded product and the default attribute of
		// the current list, which after request 301 is the list the picker returned.
		if (!canBuy() || !attrSelected) {
			return;
		}
		MallGoodsAttr goodsAttr = getDefaultAttr();
		MallCartGoods cartGoods = new MallCartGoods();
		cartGoods.setGoodsId(goodsId);
		cartGoods.setGoodsNum(buyNum);
		cartGoods.setGoodsName(goodsDetail.getGoodsName());
		cartGoods.setGoodsPic(goodsDetail.getGoodsPic());
		cartGoods.setGoodsType(goodsDetail.getGoodsType());
		cartGoods.setGoodsDesc(goodsDetail.getGoodsDesc());
		cartGoods.setGoodsAttrs(goodsAttr.getGoodsAttrs());
		cartGoods.setSalePrice(goodsAttr.getSalePrice());
		cartGoods.setMemberPrice(goodsAttr.getMemberPrice());
		cartGoods.setActivePrice(goodsAttr.getActivePrice());
		cartGoods.setSkuId(goodsAttr.getSkuId());

		List<MallCartGoods> cartGoodsList = new ArrayList<>();
		cartGoodsList.add(cartGoods);
		MallCart mallCart = new MallCart();
		mallCart.setStoreName(goodsDetail.getStoreName());
		mallCart.setIsBaoYou(goodsDetail.getIsBaoYou());
		mallCart.setBaoYou(goodsDetail.getBaoYou());
		mallCart.setGoodsList(cartGoodsList);
		// Only goods type 7 carries bargain data into settlement, so the bargained amount can
		// apply there.
		if (goodsDetail.getGoodsType() == 7) {
			mallCart.setBargainId(goodsDetail.getBargainId());
			mallCart.setAlreadyBargainMoney(goodsDetail.getAlreadyBargainMoney());
		}
		List<MallCart> mallCartList = new ArrayList<>();
		mallCartList.add(mallCart);

		Intent intent = new Intent(this, MallSettleActivity.class);
		intent.putExtra("mallCartList", (Serializable) mallCartList);
		intent.putExtra("goodsType", goodsDetail.getGoodsType());
		// Request 302 makes onActivityResult pass the settlement outcome back to this screen's
		// caller.
		startActivityForResult(intent, 302);
	}

	/**
	 * 检查购买条件
	 */
	private boolean canBuy() {
		// Returns false without a message while no product is loaded; the other refusals show a
		// toast.
		if (goodsDetail == null) {
			return false;
		}
		if (goodsDetail.getGoodsType() == 4) {
			if (!isNovice) {
				ToastUtils.showShortToast(this, "您不是新手，无法购买此商品");
				return false;
			}
		}
		// stock stays 0 until showSelectedAttr runs, so any purchase fails before that; for goods
		// type 6 stock is 1, so a buyNum of 2 fails.
		if (buyNum > stock) {
			ToastUtils.showShortToast(this, "库存不足");
			return false;
		}
		return true;
	}

	/**
	 * 刷新购物车数量
	 */
	private void refreshCartCount(final boolean needAnim) {
		// The badge shows the server count capped at 99; a failed request, a non-OK result or a
		// non-integer payload leave it as it was.
		ApiClient.getWithParams(this, "购物车数量",
				"http://api.mall-service.example/platform/mall/cart/number", null,
				new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						String responseStr = response.body();
						LogUtils.log("购物车数量返回结果：" + responseStr);
						ResultInfo resultInfo = ApiClient.parseResponse(MallGoodsDetailActivity.this, responseStr, false);
						if (!resultInfo.isOK()) {
							return;
						}
						try {
							int count = Integer.parseInt(resultInfo.getData());
							if (count > 0) {
								// A count of 150 is shown as 99.
								if (count > 99) {
									count = 99;
								}
								cartBadge.setVisibility(View.VISIBLE);
								cartBadge.setText(String.valueOf(count));
								if (needAnim) {
									// Each axis grows from 1 to 1.3 over 500 ms; the shrink
									// animations start after a 500 ms delay and take 100 ms, so
									// playTogether still plays grow then shrink.
									ObjectAnimator scaleXBig = ObjectAnimator.ofFloat(cartBadge, "scaleX", 1f, 1.3f).setDuration(500);
									ObjectAnimator scaleYBig = ObjectAnimator.ofFloat(cartBadge, "scaleY", 1f, 1.3f).setDuration(500);
									ValueAnimator scaleXSmall = ObjectAnimator.ofFloat(cartBadge, "scaleX", 1.3f, 1f).setDuration(100);
									scaleXSmall.setStartDelay(500);
									ValueAnimator scaleYSmall = ObjectAnimator.ofFloat(cartBadge, "scaleY", 1.3f, 1f).setDuration(100);
									scaleYSmall.setStartDelay(500);
									android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
									animatorSet.playTogether(scaleXBig, scaleYBig, scaleXSmall, scaleYSmall);
									animatorSet.start();
								}
							} else {
								cartBadge.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取默认选中的商品属性
	 */
	private MallGoodsAttr getDefaultAttr() {
		// Returns the first attribute with isDefault 1, or the first element when none has it; an
		// empty or null list throws.
		int selectedIndex = 0;
		for (int i = 0; i < attributes.size(); i++) {
			if (attributes.get(i).getIsDefault() == 1) {
				selectedIndex = i;
				break;
			}
		}
		return attributes.get(selectedIndex);
	}

	/**
	 * 获取商品详情
	 */
	private void loadGoodsDetail() {
		// No loading dialog and no error message; on failure the screen keeps its current content.
		// The description is fetched only after the detail parses, so the two requests run in that
		// order.
		Map<String, String> params = new HashMap<>();
		params.put("id", goodsId);
		ApiClient.getWithParams(this, "商品详情",
				"http://api.mall-service.example/platform/mall/public/h5/home/good/detail", params,
				new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						String responseStr = response.body();
						LogUtils.log("商品详情返回结果：" + responseStr);
						ResultInfo resultInfo = ApiClient.parseResponse(MallGoodsDetailActivity.this, responseStr, false);
						if (!resultInfo.isOK()) {
							return;
						}
						goodsDetail = JsonUtils.fromJson(resultInfo.getData(), MallGoodsDetail.class);
						if (goodsDetail != null) {
							bindGoodsData();
							loadGoodsDescription();
						}
					}
				});
	}

	/**
	 * 获取商品说明
	 */
	private void loadGoodsDescription() {
		// A blank or missing detailDesc leaves the WebView with whatever it showed before.
		Map<String, String> params = new HashMap<>();
		params.put("id", goodsId);
		ApiClient.getWithParams(this, "商品详细说明",
				"http://api.mall-service.example/platform/mall/public/h5/home/good/detail/desc", params,
				new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						String responseStr = response.body();
						LogUtils.log("商品详细说明返回结果：" + responseStr);
						ResultInfo resultInfo = ApiClient.parseResponse(MallGoodsDetailActivity.this, responseStr, false);
						if (!resultInfo.isOK()) {
							return;
						}
						org.json.JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
						if (json == null) {
							return;
						}
						String detailDesc = json.optString("detailDesc", "");
						if (!ValidateUtils.isBlank(detailDesc)) {
							AgentNavigator.loadHtmlWithStyle(detailWebView, detailDesc);
						}
					}
				});
	}

	/**
	 * 是否能交易
	 */
	private void checkTradeOpen() {
		// Only a data value of exactly "0" leads to settlement; any other value, a non-OK result
		// or a network error shows the cannot-trade toast.
		Map<String, String> params = new HashMap<>();
		params.put("key", "com.polystone.shop.trade");
		ApiClient.getWithParams(this, "商城交易是否关闭",
				"http://api.mall-service.example/platform/public/h5/config", params,
				new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						dismissLoadingDialog();
						String responseStr = response.body();
						LogUtils.logInfo("商城交易是否关闭返回结果：" + responseStr);
						ResultInfo resultInfo = ApiClient.parseResponse(MallGoodsDetailActivity.this, responseStr, false);
						if (!resultInfo.isOK()) {
							ToastUtils.showLongToast(MallGoodsDetailActivity.this, "此商品不能交易");
							return;
						}

						String result = resultInfo.getData();
						if ("0".equals(result)) {
							goToSettle();
						} else {
							ToastUtils.showLongToast(MallGoodsDetailActivity.this, "此商品不能交易");
						}
					}

					@Override
					public void onError(HttpResponse<String> response) {
						dismissLoadingDialog();
						ToastUtils.showLongToast(MallGoodsDetailActivity.this, "此商品不能交易");
					}

					@Override
					public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
						showLoadingDialog();
					}
				});
	}

	/**
	 * 加载分享二维码
	 */
	private void loadShareQrCode() {
		// The share URL is the configured prefix followed by the agent's query values; for prefix
		// S, phone p, agent id a and goods id g it becomes
		// Sp&model=2&agentId=a&goodsId=g&inviter=p.
		Map<String, String> params = new HashMap<>();
		params.put("key", "polystone.share.url");
		ApiClient.getWithParams(this, "二维码分享地址",
				"http://api.mall-service.example/platform/public/h5/config", params,
				new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						dismissLoadingDialog();
						String responseStr = response.body();
						LogUtils.logInfo("二维码分享地址返回结果：" + responseStr);
						ResultInfo resultInfo = ApiClient.parseResponse(MallGoodsDetailActivity.this, responseStr, false);
						if (!resultInfo.isOK()) {
							return;
						}
						String prefix = resultInfo.getData();
						if (ValidateUtils.isBlank(prefix)) {
							return;
						}
						AgentMall agentMall = AgentNavigator.getUserAgent(MallGoodsDetailActivity.this).getShop();
						// Without an agent shop the user is told that sharing needs membership,
						// and no share screen opens.
						if (agentMall == null) {
							ToastUtils.showShortToast(MallGoodsDetailActivity.this, "您还不是会员，无法分享");
							return;
						}
						String qrCodeUrl = prefix + agentMall.getPhone() + "&model=2&agentId=" + agentMall.getId()
								+ "&goodsId=" + goodsDetail.getId() + "&inviter=" + agentMall.getPhone();
						Intent intent = new Intent(MallGoodsDetailActivity.this, MallGoodsShareActivity.class);
						intent.putExtra("qrCodeUrl", qrCodeUrl);
						intent.putExtra("mallGoodsDetail", goodsDetail);
						startActivity(intent);
					}

					@Override
					public void onError(HttpResponse<String> response) {
						dismissLoadingDialog();
					}

					@Override
					public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
						showLoadingDialog();
					}
				});
	}

	/**
	 * 商品砍价
	 */
	private void cutPrice(final int from, final String goodsId) {
		// The goodsId parameter hides the field of the same name. The result counts only when it
		// has a non-blank bargainId and a positive bargainMoney; otherwise nothing further
		// happens.
		Map<String, String> params = new HashMap<>();
		params.put("goodsId", goodsId);
		ApiClient.postWithParams(this, "商品砍价",
				"http://api.mall-service.example/platform/mall/h5/bargain/self/cut", params,
				new StringRequestListener() {
					@Override
					public void onSuccess(HttpResponse<String> response) {
						dismissLoadingDialog();
						String responseStr = response.body();
						LogUtils.logInfo("商品砍价返回结果：" + responseStr);
						ResultInfo resultInfo = ApiClient.parseResponse(MallGoodsDetailActivity.this, responseStr, false);
						if (!resultInfo.isOK()) {
							ApiClient.showToast(MallGoodsDetailActivity.this, resultInfo.getErrorMsg(), "砍价失败");
							return;
						}
						org.json.JSONObject json = JsonUtils.toJsonObject(resultInfo.getData());
						if (json == null) {
							return;
						}
						String bargainId = json.optString("bargainId", "");
						double bargainMoney = json.optDouble("bargainMoney", 0);
						if (!ValidateUtils.isBlank(bargainId) && bargainMoney > 0) {
							// Mode 0 hands the new bargainId back to the caller and closes; mode 1
							// reloads the detail so the button shows the continue text, then opens
							// the bargain detail.
							if (from == 0) {
								Intent intent = new Intent();
								intent.putExtra("bargainId", bargainId);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								loadGoodsDetail();
								AgentNavigator.startBargainDetail(MallGoodsDetailActivity.this, bargainId, true);
							}
						}
					}

					@Override
					public void onError(HttpResponse<String> response) {
						dismissLoadingDialog();
					}

					@Override
					public void onStart(HttpRequest<String, ? extends HttpRequest> request) {
						showLoadingDialog();
					}
				});
	}

	/**
	 * 展示已选规格
	 */
	private void showSelectedAttr(List<MallGoodsAttr> goodsAttrList) {
		// Shows the first isDefault attribute, or the first one; for attribute text Red and buyNum
		// 2 the label reads "Red"  x2.
		int selectedIndex = 0;
		for (int i = 0; i < goodsAttrList.size(); i++) {
			if (goodsAttrList.get(i).getIsDefault() == 1) {
				selectedIndex = i;
				break;
			}
		}
		attrSelected = true;
		MallGoodsAttr goodsAttr = goodsAttrList.get(selectedIndex);
		selectedLabel.setText("已选择");
		selectedAttrText.setText("\"" + goodsAttr.getGoodsAttrs() + "\"" + "  " + "x" + buyNum);
		// Goods types 2, 3 and 4 show the attribute's active price; all other types show its sale
		// price, formatted with two decimals.
		if (goodsDetail.getGoodsType() == 3
				|| goodsDetail.getGoodsType() == 2
				|| goodsDetail.getGoodsType() == 4) {
			priceText.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(goodsAttr.getActivePrice()), 2));
		} else {
			priceText.setText("¥" + NumberFormatter.formatDecimal(Double.valueOf(goodsAttr.getSalePrice()), 2));
		}
		// Goods type 6 always gets a stock of 1, whatever the attribute reports.
		if (goodsDetail.getGoodsType() == 6) {
			stock = 1;
		} else {
			stock = goodsAttr.getStock();
		}
	}

	/**
	 * 绑定商品数据
	 */
	private void bindGoodsData() {
		// Type 6 hides the attribute row and both price layouts and shows the buy-now text; type 4
		// shows the attribute row and buy-now; type 7 shows the attribute row and the bargain
		// layout; every other type shows the attribute row and the normal layout.
		int goodsType = goodsDetail.getGoodsType();

		if (goodsType == 6) {
			attrSectionLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.GONE);
			bargainLayout.setVisibility(View.GONE);
			buyNowText.setVisibility(View.VISIBLE);
		} else if (goodsType == 4) {
			attrSectionLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.GONE);
			bargainLayout.setVisibility(View.GONE);
			buyNowText.setVisibility(View.VISIBLE);
		} else if (goodsType == 7) {
			attrSectionLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.GONE);
			bargainLayout.setVisibility(View.VISIBLE);
			buyNowText.setVisibility(View.GONE);
		} else {
			attrSectionLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.VISIBLE);
			bargainLayout.setVisibility(View.GONE);
			buyNowText.setVisibility(View.GONE);
		}

		if (goodsType == 7) {
			bargainMoneyText.setText("可砍: " + NumberFormatter.formatDecimal(Double.valueOf(goodsDetail.getBargainMoney()), 2) + "元");
			bargainMoneyText.setVisibility(View.VISIBLE);
			// The same non-blank bargainId and positive amount test as the click handler chooses
			// between the continue and start bargain texts.
			if (!ValidateUtils.isBlank(goodsDetail.getBargainId()) && goodsDetail.getAlreadyBargainMoney() > 0) {
				bargainButtonText.setText("继续砍价");
				alreadyBargainText.setText("已砍" + NumberFormatter.formatDecimal(Double.valueOf(goodsDetail.getAlreadyBargainMoney()), 2) + "元");
				alreadyBargainText.setVisibility(View.VISIBLE);
			} else {
				bargainButtonText.setText("我要砍价");
				alreadyBargainText.setVisibility(View.GONE);
			}
		}

		if (goodsType == 6) {
			shippingLayout.setVisibility(View.GONE);
		} else {
			shippingLayout.setVisibility(View.VISIBLE);
			salesText.setText("已售" + goodsDetail.getSalesVolume() + "件");
			// When isBaoYou is not 1, the threshold is shown with no decimals.
			if (goodsDetail.getIsBaoYou() == 1) {
				postageText.setText("全场包邮");
			} else {
				postageText.setText("满" + NumberFormatter.formatDecimal(Double.valueOf(goodsDetail.getBaoYou()), 0) + "元包邮");
			}
			addressText.setText(goodsDetail.getAddress());
		}
		goodsNameText.setText(goodsDetail.getGoodsName());
		goodsDescText.setText(goodsDetail.getGoodsDesc());
		imageUrls = goodsDetail.getResource();
		// An empty image list keeps the previous adapter and page text, so a reload can leave
		// older images shown.
		if (!ValidateUtils.isListEmpty(imageUrls)) {
			bannerPager.setAdapter(new ImagePagerAdapter(this, imageUrls));
			pageIndicator.setText("1/" + imageUrls.size());
		}

		MallGoodsComment comment = goodsDetail.getEvaluation();
		// The section shows only when the comment object exists and its total is above zero; a
		// blank content gets a placeholder text.
		if (comment != null && comment.getTotal() > 0) {
			evaluationLayout.setVisibility(View.VISIBLE);
			totalCommentText.setText(String.valueOf(comment.getTotal()));
			nicknameText.setText(comment.getNickName());
			if (!ValidateUtils.isBlank(comment.getContent())) {
				commentContentText.setText(comment.getContent());
			} else {
				commentContentText.setText("此用户未填写评价");
			}
			app.image.ImageLoader.with(this)
					.load(comment.getPhoto())
					.transform(new CircleTransform(this))
					.into(evaluationAvatar);
		} else {
			evaluationLayout.setVisibility(View.GONE);
		}

		attributes = goodsDetail.getAttribute();
		// With no attributes, showSelectedAttr is skipped, stock and attrSelected keep their
		// earlier values, and every buy button shows the goods error toast.
		if (!ValidateUtils.isListEmpty(attributes)) {
			showSelectedAttr(attributes);
			if (isShowAttr) {
				showAttrDialog();
			}
		}
	}

	/**
	 * 显示弹框
	 */
	private void showAttrDialog() {
		//必要参数
		if (goodsDetail == null || ValidateUtils.isListEmpty(attributes)) {
			// Needs a loaded product and at least one attribute; otherwise it shows an error toast
			// and opens nothing.
			ToastUtils.showShortToast(this, "商品异常");
			return;
		}

		// Passes the current quantity, the purchase limits, the goods type and the attribute list;
		// the picker's answer comes back under request 301 with the bottom slide-in animation.
		Intent intent = new Intent(this, MallGoodsAttributeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("intentType", 0);
		bundle.putString("goodsPic", goodsDetail.getGoodsPic());
		bundle.putInt("goodsNum", buyNum);
		bundle.putInt("minNum", goodsDetail.getMinPurchased());
		bundle.putInt("maxNum", goodsDetail.getMaxPurchased());
		bundle.putInt("goodsType", goodsDetail.getGoodsType());
		bundle.putSerializable("goodsAttrList", (Serializable) attributes);
		intent.putExtras(bundle);
		startActivityForResult(intent, 301);
		overridePendingTransition(R.anim.in_from_bottom, 0);
	}
}
