/*
 * Walks through merchant entry and management from BusinessActivity's third tab: the corporate
 * settlement form, the merchant info form with its MCC and address pickers, the picture upload
 * screen, and the merchant list and detail. Before each test, openBusiness grants camera and
 * storage permissions, logs in and selects the tab. Pictures reach the upload screen through pick,
 * which hands back a faked album-picker result. pickAndWait then polls server.store() through
 * images until the store holds the expected number of images. Tests that need a merchant with no
 * pictures skip entry and launch the upload screen directly for store 7004.
 */
package com.mall.fanxun.view.business.spos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.view.business.BusinessActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Merchant entry and management from the business screen's third page, against the stand-in
 * merchant service and Qiniu upload host.
 */
public class SposMerchantTest extends AppTestBase {

    private BusinessActivity business;

    @Before
    public void openBusiness() {
        // The permissions are granted on the application before any activity starts, so every
        // screen opened later sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        business = launch(BusinessActivity.class);
        login(business, PHONE, PASSWORD);
        // This tab holds merEntryLayout and entryManageLayout, which the tests tap.
        business.findViewById(R.id.txt_tab_three).performClick();
        settle();
    }

    /** Starts what `from` asked for with startActivityForResult, lets `drive` use it, returns its result. */
    private static void forResult(Activity from, Consumer<Activity> drive) {
        // The intent is peeked, not taken, so follow can still start it. It is kept so
        // receiveResult can match the result to the request from made.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        Activity child = follow(from);
        drive.accept(child);
        // drive has to leave the child finishing, because its result code and result intent are
        // read only after this point.
        assertTrue(child.isFinishing());
        // The child's result is delivered by hand to from, together with the intent it was started
        // with.
        shadowOf(from).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Fills the corporate settlement form and the merchant form, and enters the merchant. */
    private Activity enterCorporateMerchant() {
        tap(business.findViewById(R.id.merEntryLayout));
        Activity entry = follow(business);
        tap(entry.findViewById(R.id.entry_corp_settle_layout));
        Activity corp = follow(entry);
        type(corp, R.id.input_account, "陈记");
        type(corp, R.id.re_input_account, "6222020200112233445");
        type(corp, R.id.idcard, "440106198502021234");
        tap(corp.findViewById(R.id.clear_idcard_due_date));
        type(corp, R.id.legal_name, "陈大文");
        type(corp, R.id.legal_idcard, "440106198001011234");
        tap(corp.findViewById(R.id.clear_legal_idcard_due_date));
        type(corp, R.id.license_name, "广州陈记餐饮有限公司");
        type(corp, R.id.license_addr, "广州市越秀区北京路 1 号");
        tap(corp.findViewById(R.id.clear_license_due_date));
        type(corp, R.id.license_no, "91440101MA5D000099");
        tap(corp.findViewById(R.id.open_bank_selector));
        // Submitting the bank picker without moving it accepts the choice it shows first.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.utils_picker_submit));
        // scan_button moves on to the merchant info form, which follow(corp) then picks up.
        tap(corp.findViewById(R.id.scan_button));

        Activity info = follow(corp);
        type(info, R.id.store_name_input, "陈记茶餐厅");
        type(info, R.id.contact_name_input, "陈大文");
        type(info, R.id.phone_input, "13712345678");
        type(info, R.id.smscode_input, "123456");
        type(info, R.id.mailbox_input, "chenji@example.com");
        type(info, R.id.store_address_input, "北京路 1 号首层");
        tap(info.findViewById(R.id.mcc_select_btn));
        forResult(info, mcc -> {
            // Row 0 is picked on each of the three MCC levels in turn, and forResult then requires
            // the screen to have finished.
            tap(tallRow(mcc.findViewById(R.id.level_one_recycler), 0));
            tap(tallRow(mcc.findViewById(R.id.level_two_recycler), 0));
            tap(tallRow(mcc.findViewById(R.id.level_three_recycler), 0));
        });
        tap(info.findViewById(R.id.addr_select_btn));
        forResult(info, addr -> {
            // The address picker may finish after fewer than three levels. The loop therefore
            // stops as soon as the screen is finishing, and it never taps more than three times.
            for (int level = 0; level < 3 && !addr.isFinishing(); level++) {
                tap(tallRow(addr.findViewById(R.id.addr_list), 0));
            }
        });
        tap(info.findViewById(R.id.submit_btn));
        // Confirming the dialog submits the merchant. The screen this starts is the upload screen
        // that the method returns.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_positive));
        return follow(info);
    }

    /**
     * Writes size zero bytes to a file of the given name in the app's cache directory, replacing
     * any earlier file of that name. Only the size differs between the tests that use it.
     */
    private static File picture(String name, int size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Picks the file for the picture slot from the album, as the picker hands it back. */
    private static void pick(Activity upload, View slot, File file) {
        tap(slot);
        // Tapping the slot opens a dialog, and choosing the album there starts the picker, whose
        // intent is taken here.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.utils_photo_album));
        Intent picker = shadowOf(upload).getNextStartedActivity();
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Result code 1004 and the single-item list under extra_result_items are delivered as the
        // picker's answer, pointing at the given file's absolute path.
        shadowOf(upload).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
    }

    /**
     * Finds the merchant whose first store has the given id and returns a deep copy of that
     * store's images. The copy is taken under the lock, so the caller can keep reading it after
     * the lock is released. Only each merchant's first store is checked, and if no store matches,
     * the test fails.
     */
    private JsonArray images(String storeId) {
        synchronized (server.store()) {
            for (JsonElement merchant : server.store().list("merchants")) {
                JsonObject store = merchant.getAsJsonObject().getAsJsonArray("stores").get(0).getAsJsonObject();
                if (store.get("merchantStoeId").getAsString().equals(storeId)) {
                    return store.getAsJsonArray("images").deepCopy();
                }
            }
        }
        throw new AssertionError("no store " + storeId);
    }

    private void pickAndWait(Activity upload, View slot, File file, int images) {
        pick(upload, slot, file);
        // The store id is read from the upload screen's own intent, so this works both for a newly
        // entered merchant and for store 7004.
        String storeId = upload.getIntent().getStringExtra("merchantStoeId");
        // images is the expected total after this pick, not the number added. For example, the
        // third call passes 3 after two earlier uploads.
        waitUntil(() -> images(storeId).size() == images);
        settle();
    }

    @Test
    public void enteredMerchantWithPicturesIsListedWithItsDetails() throws IOException {
        Activity upload = enterCorporateMerchant();
        File photo = picture("photo.png", 2048);
        // Five pictures are uploaded one at a time: the license list's slot and photo slots 4, 5,
        // 9 and 10. Each upload waits for the stored image count to reach 1, 2, 3, 4 and then 5.
        pickAndWait(upload, tallRow(upload.findViewById(R.id.license_recycler), -1), photo, 1);
        pickAndWait(upload, upload.findViewById(R.id.iv_photo_slot_4), photo, 2);
        pickAndWait(upload, upload.findViewById(R.id.iv_photo_slot_5), photo, 3);
        pickAndWait(upload, upload.findViewById(R.id.iv_photo_slot_9), photo, 4);
        pickAndWait(upload, upload.findViewById(R.id.iv_photo_slot_10), photo, 5);
        tap(upload.findViewById(R.id.btn_submit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_positive));
        // Confirming the submit dialog has to finish the upload screen.
        assertTrue(upload.isFinishing());

        tap(business.findViewById(R.id.entryManageLayout));
        Activity list = follow(business);
        assertTrue(screen(list).contains("广州陈记餐饮有限公司"));
        // The newly entered merchant must be listed with the pending-review state text.
        assertTrue(screen(list).contains("待审核"));
        tap(tallRow(list.findViewById(R.id.recycler_view), 1));
        Activity crop = follow(list);
        tap(crop.findViewById(R.id.detail_layout));
        Activity detail = follow(crop);
        assertTrue(screen(detail).containsAll(Arrays.asList(
                "广州陈记餐饮有限公司", "陈大文", "440106198001011234", "广州市越秀区北京路 1 号")));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.images_recycler)).getAdapter().getItemCount());
    }

    /** The upload screen of the seeded corporate merchant whose pictures are still missing. */
    private static Activity uploadForSeededMerchant() {
        // Store id 7004 is the same id that images() looks up in the
        // uploadOverTheSizeLimitFailsAndSavesNothing test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SposEntryUploadPictureActivity.class)
                .putExtra("sposMerType", 2).putExtra("sposSettleType", 1).putExtra("merchantStoeId", "7004");
        return launch(SposEntryUploadPictureActivity.class, intent);
    }

    @Test
    public void commitWithoutARequiredPictureIsRefused() throws IOException {
        Activity upload = uploadForSeededMerchant();
        // Only the license picture is supplied, so submit must stop at a required picture that is
        // still missing, and name it in the toast.
        pickAndWait(upload, tallRow(upload.findViewById(R.id.license_recycler), -1), picture("licence.png", 1024), 1);
        tap(upload.findViewById(R.id.btn_submit));
        assertEquals("请上传法人身份证人像面", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
        synchronized (server.store()) {
            // The first merchant's state must still be 0 after the refused commit.
            assertEquals(0, server.store().list("merchants").get(0).getAsJsonObject().get("state").getAsInt());
        }
    }

    @Test
    public void uploadOverTheSizeLimitFailsAndSavesNothing() throws IOException {
        Activity upload = uploadForSeededMerchant();
        // 3 * 1024 * 1024 = 3,145,728 bytes. The 2048-byte photo in the entry test uploads, but
        // this file must fail.
        pick(upload, upload.findViewById(R.id.iv_photo_slot_4), picture("large.png", 3 * 1024 * 1024));
        // The wait is on the toast and not on the store, because a failed upload adds no image to
        // wait for.
        waitUntil(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, images("7004").size());
        // After the failure the most recent dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The slot is still empty, so a tap offers the picker again.
        tap(upload.findViewById(R.id.iv_photo_slot_4));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.utils_photo_album) != null);
    }

}
