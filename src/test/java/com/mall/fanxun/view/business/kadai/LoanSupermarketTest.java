/*
 * Drives the loan supermarket page of BusinessActivity through its product list, product detail,
 * application form, share screen and order lists, and checks each screen's text against the
 * server's data. Each test starts from openLoanPage, which logs in, launches BusinessActivity
 * again and switches it to its second tab. From there each screen is opened from the one before it
 * with follow, and orderList is the shared way into the order list. The paging test edits
 * server.store() directly and holds its lock while doing so, so the app's next requests see the
 * changed orders.
 */
package com.mall.fanxun.view.business.kadai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.view.PicSingleActivity;
import com.mall.fanxun.view.business.BusinessActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The card-loan supermarket from the business screen's second page, against the stand-in server.
 */
public class LoanSupermarketTest extends AppTestBase {

    private BusinessActivity business;

    @Before
    public void openLoanPage() {
        // Login runs in a first BusinessActivity. The second launch builds a fresh instance after
        // the login, and that instance is the one the tests keep.
        login(launch(BusinessActivity.class), PHONE, PASSWORD);
        business = launch(BusinessActivity.class);
        business.findViewById(R.id.txt_tab_two).performClick();
        // Lets the tab switch finish before any test reads views from business.
        settle();
    }

    /**
     * Opens the order list from the loan page, so business must still be on the second tab that
     * openLoanPage selected.
     */
    private Activity orderList() {
        tap(business.findViewById(R.id.orderButton));
        return follow(business);
    }

    @Test
    public void appliedProductShowsInTheOrderList() {
        tap(business.findViewById(R.id.productEntry));
        Activity products = follow(business);
        assertTrue(screen(products).contains("招行信用卡"));
        tap(tallRow(products.findViewById(R.id.productList), 1));
        Activity detail = follow(products);
        assertTrue(screen(detail).contains("新户首年免年费，最高额度5万"));
        // 12345 applicants
        assertTrue(screen(detail).contains("1.23万人"));
        tap(detail.findViewById(R.id.applyButton));
        Activity apply = follow(detail);
        ((TextView) apply.findViewById(R.id.phoneInput)).setText("13611112222");
        ((TextView) apply.findViewById(R.id.nameInput)).setText("周申请");
        ((TextView) apply.findViewById(R.id.idCardInput)).setText("11010119950505123X");
        tap(apply.findViewById(R.id.submitButton));
        // Submitting opens a confirmation dialog. Only its positive button completes the
        // application, and the form then has to be finishing.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_positive));
        assertTrue(apply.isFinishing());

        Activity orders = orderList();
        List<String> rows = screen(orders);
        // rows.toString() is the failure message, so a mismatch prints every text the order list
        // showed.
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("周申请", "招行信用卡", "待批核")));
        // The name that invalidOrdersAreListedApart finds in the invalid list must not appear
        // among these orders.
        assertFalse(rows.contains("赵强"));
    }

    @Test
    public void sharedProductQrCodeOpensEnlarged() {
        grantStorage();
        tap(business.findViewById(R.id.productEntry));
        Activity products = follow(business);
        tap(tallRow(products.findViewById(R.id.productList), 1));
        Activity detail = follow(products);
        tap(detail.findViewById(R.id.shareButton));
        Activity share = follow(detail);
        tap(share.findViewById(R.id.iv_share_qr_img));
        // The QR tap only starts PicSingleActivity, so the test checks the class of the started
        // intent and does not follow it.
        assertEquals(PicSingleActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invalidOrdersAreListedApart() {
        Activity orders = orderList();
        tap(orders.findViewById(R.id.invalid_order_link));
        Activity invalid = follow(orders);
        assertTrue(screen(invalid).contains("赵强"));
        assertFalse(screen(invalid).contains("王小明"));
        tap(tallRow(invalid.findViewById(R.id.recycler_view), 1));
        Activity detail = follow(invalid);
        assertTrue(screen(detail).contains("已失效"));
    }

    @Test
    public void orderListLoadsTheNextPageAtItsEnd() {
        // The copies are added under the store's lock, as is every access to server.store() in
        // these tests.
        synchronized (server.store()) {
            for (int i = 0; i < 60; i++) {
                // Each copy is a deep copy of the first stored order, so changing its id and time
                // leaves the original untouched.
                JsonObject order = server.store().list("loanOrders").get(0).getAsJsonObject().deepCopy();
                order.addProperty("orderId", "5" + i);
                // Minutes 00 to 59 give the 60 copies distinct creation times. For example, i = 7
                // gives minute 07 and i = 59 gives minute 59.
                order.addProperty("createTime", String.format("2024-06-01 10:%02d:00", i));
                server.store().list("loanOrders").add(order);
            }
        }
        Activity orders = orderList();
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recycler_view);
        // header + 50 rows + footer
        assertEquals(52, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        settle();
        // After one scroll to the end the list has grown to 64 items. A second scroll must leave
        // it at 64, so nothing is appended after the last page.
        assertEquals(64, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        settle();
        assertEquals(64, list.getAdapter().getItemCount());

        // The copies leave the server: a refresh shows its first page without them.
        synchronized (server.store()) {
            // Removing at index 4 until only four entries remain keeps the first four and drops
            // everything appended after them.
            while (server.store().list("loanOrders").size() > 4) {
                server.store().list("loanOrders").remove(4);
            }
        }
        ((XRecyclerView) list).refresh();
        // A second of main-looper time lets the refresh run its delayed work before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
