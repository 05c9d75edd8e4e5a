/*
 * Walks the mall screens the way a signed-in user would, against a stub server whose JSON store
 * the tests also edit and read directly. Each test opens a tab or screen, taps views, and takes
 * each newly started screen with follow. settle and frames let pending work and list layouts run
 * before anything is checked. Checks cover both the text on screen and the cart lines saved on the
 * server. Every read or write of the store is made while holding the store's lock.
 */
package com.mall.fanxun.view.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.MallCart;
import com.mall.fanxun.view.PicSingleActivity;
import stubserver.Store;

/**
 * The mall as a user reaches it from the main tabs: classify, goods detail, spec, cart, bargain.
 * The seeded user's cart holds 2 × goods 501 (5kg, ¥59.90). A tall screen shows every row.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class MallTest extends AppTestBase {

    @Test
    public void classifyGoodsDetailAddToCartShowsInCartWithTotal() {
        // openTab signs in as the seeded user before the classify tab starts, so the goods and
        // cart come from that user's session.
        MallClassifyActivity classify = openTab(R.id.rb_classify, MallClassifyActivity.class);
        assertTrue(screen(classify).containsAll(List.of("食品", "家居", "五常大米")));
        Activity detail = goodsDetail(classify);
        assertTrue(screen(detail).containsAll(List.of("五常大米", "¥59.90", "张女士")));

        detail.findViewById(R.id.layout_buy).performClick();
        // The intent is only peeked, so it stays queued for follow and can later be handed to
        // receiveResult as the request the result answers.
        Intent spec = shadowOf(detail).peekNextStartedActivity();
        Activity attr = follow(detail);
        ((ViewGroup) attr.findViewById(R.id.flow_layout)).getChildAt(1).performClick();
        attr.findViewById(R.id.tv_pay_up).performClick();
        // Robolectric does not pass a finished screen's result back to its caller, so the spec
        // screen's result code and intent are delivered by hand. Without this the detail screen
        // never learns which spec was picked, and nothing is added.
        shadowOf(detail).receiveResult(spec, shadowOf(attr).getResultCode(), shadowOf(attr).getResultIntent());
        settle();
        assertEquals("成功加入购物车", ShadowToast.getTextOfLatestToast());
        // The badge counts units rather than lines: the seeded 2 units of 501 plus the 1 just
        // added make 3.
        assertEquals("3", text(detail, R.id.text_cart_badge));

        detail.findViewById(R.id.layout_cart).performClick();
        Activity cart = follow(detail);
        // The added spec is a separate line from the seeded 5kg one, and shows at its own price of
        // ¥109.00.
        assertTrue(screen(cart).containsAll(List.of("5kg", "10kg", "¥109.00")));
        cart.findViewById(R.id.select_all_layout).performClick();
        // The count is of selected lines, not units: the 5kg and 10kg lines give 2.
        assertEquals("2", text(cart, R.id.cart_total_count_text));
        // 2 × ¥59.90 = ¥119.80, plus 1 × ¥109.00, gives ¥228.80.
        assertEquals("¥228.80", text(cart, R.id.cart_total_price_text));
    }

    /** The detail screen of goods 501, the classify tab's first goods. */
    private Activity goodsDetail(MallClassifyActivity classify) {
        RecyclerView goods = classify.findViewById(R.id.rv_goods_productList);
        // Adapter position 1 is the row of goods 501; the detail screen opens only after settle
        // has run the click's work.
        goods.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        return follow(classify);
    }

    /** A spec picked for goods sold from three up starts at three. */
    @Test
    public void pickedSpecKeepsTheGoodsMinimumQuantity() {
        synchronized (server.store()) {
            // The minimum is written into the store before the classify tab opens, so the detail
            // and spec screens load it.
            Store.find(server.store().list("mallGoods"), "id", "501").addProperty("minPurchased", 3);
        }
        MallClassifyActivity classify = openTab(R.id.rb_classify, MallClassifyActivity.class);
        Activity detail = goodsDetail(classify);
        detail.findViewById(R.id.layout_buy).performClick();
        Activity attr = follow(detail);
        ((ViewGroup) attr.findViewById(R.id.flow_layout)).getChildAt(1).performClick();
        // Choosing the second spec keeps the quantity at the minimum of 3 and does not reset it to
        // 1.
        assertEquals("3", text(attr, R.id.tv_number));
    }

    @Test
    public void sharedGoodsQrCodeOpensEnlarged() {
        grantStorage();
        MallClassifyActivity classify = openTab(R.id.rb_classify, MallClassifyActivity.class);
        Activity detail = goodsDetail(classify);
        detail.findViewById(R.id.layout_share).performClick();
        settle();
        Activity share = follow(detail);
        share.findViewById(R.id.qrImage).performClick();
        // getNextStartedActivity takes the screen the QR tap started; it must be the
        // single-picture viewer.
        assertEquals(PicSingleActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quantityEditsChangeServerCartAndTotalWithinStock() {
        MallCartActivity cart = openTab(R.id.rb_cart, MallCartActivity.class);
        cart.findViewById(R.id.select_all_layout).performClick();
        // Only the seeded line is present: 2 × ¥59.90 = ¥119.80.
        assertEquals("¥119.80", text(cart, R.id.cart_total_price_text));

        cartRow(cart, 0, 0).findViewById(R.id.tv_add).performClick();
        settle();
        // The plus button writes the new amount to the server's cart line (2 to 3), and the total
        // follows: 3 × ¥59.90 = ¥179.70.
        assertEquals(3, cartLine("501").get("goodsNum").getAsInt());
        assertEquals("¥179.70", text(cart, R.id.cart_total_price_text));

        cartRow(cart, 0, 0).findViewById(R.id.tv_quantity).performClick();
        // Tapping the quantity opens an input dialog; getLatestDialog returns that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.utils_quantity_input)).setText("101");
        dialog.findViewById(R.id.utils_quantity_confirm).performClick();
        // An amount of 101 is refused with a toast, and the server line is not changed. Together
        // with the next step this puts the stock at 100.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

        cartRow(cart, 0, 0).findViewById(R.id.tv_quantity).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.utils_quantity_input)).setText("100");
        dialog.findViewById(R.id.utils_quantity_confirm).performClick();
        settle();
        // 100 is accepted, and the total becomes 100 × ¥59.90 = ¥5990.00.
        assertEquals(100, cartLine("501").get("goodsNum").getAsInt());
        assertEquals("¥5990.00", text(cart, R.id.cart_total_price_text));
        cartRow(cart, 0, 0).findViewById(R.id.tv_add).performClick();
        settle();
        // Already at the stock limit, the plus button only shows the toast, and the server keeps
        // 100.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(100, cartLine("501").get("goodsNum").getAsInt());
    }

    @Test
    public void deleteRemovesOnlyTheChosenGoods() {
        // The second line is put straight into the store before the cart opens, so it loads
        // together with the seeded one.
        addToCart("503", "5032", 2);
        MallCartActivity cart = openTab(R.id.rb_cart, MallCartActivity.class);
        // After the title button the action button deletes instead of settling. With nothing
        // picked, it only shows a toast.
        cart.findViewById(R.id.title_save_warehouse).performClick();
        cart.findViewById(R.id.cart_action_text).performClick();
        assertEquals("您还没有选择商品哦", ShadowToast.getTextOfLatestToast());

        // Store row 1 holds the added goods 503. Tapping its goods row selects that row alone,
        // which gives a count of 1.
        cartRow(cart, 1, 0).findViewById(R.id.lly_goods_root).performClick();
        assertEquals("1", text(cart, R.id.cart_total_count_text));
        cart.findViewById(R.id.cart_action_text).performClick();
        // Deletion takes effect only once the confirm dialog's positive button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_positive).performClick();
        settle();
        assertNull(cartLine("503"));
        // Only the chosen line is removed; the seeded 501 line keeps its 2 units.
        assertEquals(2, cartLine("501").get("goodsNum").getAsInt());
        List<String> shown = screen(cart);
        assertTrue(shown.contains("五常大米"));
        assertFalse(shown.contains("纯棉毛巾"));
    }

    @Test
    public void goodsOffTheShelfAreListedAsInvalidAndCleared() {
        addToCart("502", "5021", 1);
        synchronized (server.store()) {
            // goods reads the store without taking the lock itself, so it is called inside this
            // block.
            goods("501").addProperty("onSale", false);
        }
        MallCartActivity cart = openTab(R.id.rb_cart, MallCartActivity.class);
        View invalid = cart.findViewById(R.id.cart_invalid_layout);
        assertEquals(View.VISIBLE, invalid.getVisibility());
        // The off-sale goods appear only in the invalid section, and not among the store rows.
        assertTrue(texts(invalid).contains("五常大米"));
        assertFalse(texts(cart.findViewById(R.id.store_cart_recycler)).contains("五常大米"));
        cart.findViewById(R.id.select_all_layout).performClick();
        // Selecting all leaves the invalid line out of the total: just 1 × ¥29.90 from goods 502.
        assertEquals("¥29.90", text(cart, R.id.cart_total_price_text));

        // Clearing the invalid section hides it and removes 501's line from the server. The valid
        // 502 line is kept.
        cart.findViewById(R.id.invalid_delete_text).performClick();
        settle();
        assertEquals(View.GONE, invalid.getVisibility());
        assertNull(cartLine("501"));
        assertEquals(1, cartLine("502").get("goodsNum").getAsInt());
    }

    @Test
    public void settleOnlyWhileMallTradeIsOpen() {
        MallCartActivity cart = openTab(R.id.rb_cart, MallCartActivity.class);
        cart.findViewById(R.id.select_all_layout).performClick();
        synchronized (server.store()) {
            // With this config value set to "1", settling is refused with a toast, and no screen
            // is started.
            server.store().map("config").addProperty("com.polystone.shop.trade", "1");
        }
        cart.findViewById(R.id.cart_action_text).performClick();
        settle();
        assertEquals("购物车已关闭交易", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).peekNextStartedActivity());

        synchronized (server.store()) {
            // Back at "0", the same tap opens the settle screen.
            server.store().map("config").addProperty("com.polystone.shop.trade", "0");
        }
        cart.findViewById(R.id.cart_action_text).performClick();
        settle();
        Intent settle = shadowOf(cart).getNextStartedActivity();
        assertEquals(MallSettleActivity.class.getName(), settle.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<MallCart> carts = (List<MallCart>) settle.getSerializableExtra("mallCartList");
        assertEquals("501", carts.get(0).getGoodsList().get(0).getGoodsId());
        assertEquals(2, carts.get(0).getGoodsList().get(0).getGoodsNum());
    }

    @Test
    public void bargainStartsOnceThenGoodsDetailContinuesIt() {
        // Signing in happens on the mall tabs. The home screen is then launched on its own with
        // the intent that tabIntent builds from those tabs.
        MallTabActivity mall = launch(MallTabActivity.class);
        login(mall, PHONE, PASSWORD);
        MallHomeActivity home = launch(MallHomeActivity.class, tabIntent(mall));
        home.findViewById(R.id.bargainEntry).performClick();
        Activity list = follow(home);
        RecyclerView goods = list.findViewById(R.id.recycler_bargain_goods);
        // The bargain button sits in the row at adapter position 2. Tapping the row itself does
        // not start a bargain.
        goods.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_bargain).performClick();
        settle();
        Activity bargain = follow(list);
        assertTrue(screen(bargain).containsAll(List.of("智能电饭煲", "30.00元", "70.00元")));

        bargain.findViewById(R.id.tv_bargain_money).performClick();
        settle();
        Activity detail = follow(bargain);
        assertTrue(screen(detail).containsAll(List.of("已砍30.00元", "继续砍价")));
        // Continuing finishes the detail screen with a result instead of starting another screen.
        detail.findViewById(R.id.layout_bargain).performClick();
        assertTrue(detail.isFinishing());
        synchronized (server.store()) {
            JsonArray bargains = server.store().list("mallBargains");
            // Exactly one bargain exists on the server: it was started once, and continuing it
            // created no second one. The returned id is that bargain's id.
            assertEquals(1, bargains.size());
            assertEquals(bargains.get(0).getAsJsonObject().get("bargainId").getAsString(),
                    shadowOf(detail).getResultIntent().getStringExtra("bargainId"));
        }
    }

    @Test
    public void newcomerGoodsAreRefusedToUsersWithAnOrder() {
        MallTabActivity mall = launch(MallTabActivity.class);
        login(mall, PHONE, PASSWORD);
        synchronized (server.store()) {
            // A single order of any content in the user's list makes them no longer a newcomer.
            server.store().userList(server.store().user(PHONE), "orders").add(new JsonObject());
        }
        MallHomeActivity home = launch(MallHomeActivity.class, tabIntent(mall));
        home.findViewById(R.id.noviceEntry).performClick();
        Activity list = follow(home);
        RecyclerView goods = list.findViewById(R.id.goodsList);
        goods.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        Activity detail = follow(list);
        assertTrue(screen(detail).containsAll(List.of("原木抽纸", "¥9.90")));

        detail.findViewById(R.id.text_buy_now).performClick();
        Intent spec = shadowOf(detail).peekNextStartedActivity();
        Activity attr = follow(detail);
        // For newcomer goods the spec screen hides the pay button, so add-to-cart is its only
        // confirm.
        assertEquals(View.GONE, attr.findViewById(R.id.tv_pay_up).getVisibility());
        attr.findViewById(R.id.tv_add_to_cart).performClick();
        // As in the cart test, the spec result is delivered to the detail screen by hand.
        shadowOf(detail).receiveResult(spec, shadowOf(attr).getResultCode(), shadowOf(attr).getResultIntent());
        settle();
        assertEquals("您不是新手，无法购买此商品", ShadowToast.getTextOfLatestToast());
        // After the refusal, no screen such as the settle screen is started.
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }

    @Test
    public void searchFindsByKeywordAndSortsByPrice() {
        MallClassifyActivity classify = openTab(R.id.rb_classify, MallClassifyActivity.class);
        classify.findViewById(R.id.ll_search).performClick();
        Activity search = follow(classify);
        EditText input = search.findViewById(R.id.edt_searchInput);
        input.setText("东北");
        // onEditorAction with the search action submits the keyword the same way the keyboard's
        // search key does.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Activity result = follow(search);
        View list = result.findViewById(R.id.rv_goodsList_mallSearchResult);
        // The keyword 东北 keeps the towel out of the results.
        assertFalse(texts(list).contains("纯棉毛巾"));

        result.findViewById(R.id.ll_priceLayout_mallSearchResult).performClick();
        settle();
        // The sort reloads the list, and frames lets the new rows lay out before their texts are
        // read.
        frames();
        List<String> names = texts(list);
        // The >= 0 check is needed because indexOf returns -1 for a missing name, and -1 would
        // pass the < test. The first tap puts the cheaper goods first.
        assertTrue(names.toString(), names.indexOf("东北黑木耳") >= 0 && names.indexOf("东北黑木耳") < names.indexOf("五常大米"));
        result.findViewById(R.id.ll_priceLayout_mallSearchResult).performClick();
        settle();
        frames();
        names = texts(list);
        // A second tap on the price header reverses the order.
        assertTrue(names.indexOf("五常大米") < names.indexOf("东北黑木耳"));
    }

    // ---- helpers ----

    /** Signs in as the seeded user on the main tabs and starts the radio's tab. */
    private <T extends Activity> T openTab(int radio, Class<T> type) {
        // The base's openTab returns the activity's controller; only the activity is needed here.
        return openTab(radio, type, PHONE, PASSWORD).get();
    }

    /** Lets the lists lay out what their adapters changed. */
    private static void frames() {
        // Advancing the paused main looper's clock by 100ms runs the layout and animation work
        // posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The goods row of the cart's store row. */
    private static View cartRow(Activity cart, int store, int goods) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so layout
        // is run first.
        frames();
        RecyclerView stores = cart.findViewById(R.id.store_cart_recycler);
        RecyclerView list = stores.findViewHolderForAdapterPosition(store).itemView.findViewById(R.id.cart_goods_list);
        return list.findViewHolderForAdapterPosition(goods).itemView;
    }

    private void addToCart(String goodsId, String skuId, int num) {
        JsonObject line = new JsonObject();
        // The id is built from the goods id, which keeps it distinct from the seeded line.
        // cartLine matches on goodsId, not on this id.
        line.addProperty("id", "c" + goodsId);
        line.addProperty("goodsId", goodsId);
        line.addProperty("skuId", skuId);
        line.addProperty("goodsNum", num);
        synchronized (server.store()) {
            server.store().userList(server.store().user(PHONE), "cart").add(line);
        }
    }

    /**
     * Returns the first line with the goods id, or null once the whole cart has been checked. The
     * lock is held for the whole scan.
     */
    private JsonObject cartLine(String goodsId) {
        synchronized (server.store()) {
            JsonArray cart = server.store().userList(server.store().user(PHONE), "cart");
            for (JsonElement line : cart) {
                if (goodsId.equals(line.getAsJsonObject().get("goodsId").getAsString())) {
                    return line.getAsJsonObject();
                }
            }
            return null;
        }
    }

    private JsonObject goods(String id) {
        for (JsonElement goods : server.store().list("mallGoods")) {
            if (id.equals(goods.getAsJsonObject().get("id").getAsString())) {
                return goods.getAsJsonObject();
            }
        }
        // A missing id fails the test here with the id named, rather than with a null later on.
        throw new AssertionError("no goods " + id);
    }
}
