/*
 * Drives the invite flow end to end through the app's screens and checks its effects in three
 * places: the toasts, the poster files in the app's files directory, and the counters in the stub
 * server's store. openPoster() walks from the home screen to a picture's poster page, tapping list
 * rows only after tap() has waited for them to be laid out. Sharing has no WeChat app to answer,
 * so shareAnswered() delivers a response the way WeChat would. Reads of the server store are made
 * while holding the store's lock.
 */
package com.mall.fanxun.view.home.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mall.fanxun.AppTask;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.view.home.HomeActivity;
import com.mall.fanxun.view.home.HomeJobTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import app.util.FileUtils;

/**
 * Invite friends from the home tab's menu: a picture becomes a poster with the QR code of the
 * user's invite link, saved or shared to WeChat (no WeChat app here: its answer is handed to
 * WXEntryActivity as WeChat would).
 */
@Config(shadows = PaintingCanvas.class)
public class InviteJobTest extends AppTestBase {

    /**
     * PHONE comes from AppTestBase. The saved poster's QR code must decode to exactly this text,
     * so any change to the link the app builds must be made here too.
     */
    private static final String INVITE_LINK = "http://api.shop.example/polystone/h5/share?phone=" + PHONE;

    /** Runs the looper clock (layout passes, Glide's answers); activities start with follow(). */
    private final AppTask clock = new AppTask();

    @Before
    public void allowStorage() {
        grantStorage();
    }

    private void tap(RecyclerView list, int position) {
        // A row's view holder exists only after a layout pass. Without running the clock until
        // then, the lookup on the next line returns null and the click throws a
        // NullPointerException.
        clock.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Home → 更多 → 邀请好友 → the first picture of the first class: its poster page. */
    private Activity openPoster() {
        HomeActivity home = HomeJobTest.openHome().get();
        // Row 0 of the home menu opens the menu list. Row 4 of that list's business section opens
        // the invite page.
        tap(home.findViewById(R.id.rv_home_menu), 0);
        Activity menus = follow(home);
        tap(menus.findViewById(R.id.rv_business), 4);
        Activity invite = follow(menus);
        RecyclerView classes = invite.findViewById(R.id.invite_classify_detail_recycler_view);
        // The class row must be laid out before its nested picture list can be found, so this
        // waits for it before tapping that list's first picture.
        clock.runUntil(() -> classes.findViewHolderForAdapterPosition(0) != null);
        tap(classes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.friends_pic_list), 0);
        return follow(invite);
    }

    private static File[] posterFiles(Activity activity) {
        // Poster files are recognised by the "IMG_" prefix. File.listFiles returns null when the
        // directory is missing, and the length checks in the tests would then throw.
        return FileUtils.getAppFilesDir(activity).listFiles((dir, name) -> name.startsWith("IMG_"));
    }

    private JsonObject picture() {
        return server.store().list("invitePictures").get(0).getAsJsonObject();
    }

    @Test
    public void posterOfAPictureCarriesTheInviteLinkAndIsSaved() throws Exception {
        Activity poster = openPoster();
        // The QR image view gets its drawable only once loading has finished, so the save button
        // is not pressed before that.
        clock.runUntil(() -> ((ImageView) poster.findViewById(R.id.invite_friend_share_pic_qr_img)).getDrawable() != null);
        assertTrue(screen(poster).contains("新春邀请"));

        poster.findViewById(R.id.invite_friend_share_pic_save_btn).performClick();
        settle();
        assertEquals("已保存到手机", ShadowToast.getTextOfLatestToast());
        File[] saved = posterFiles(poster);
        assertEquals(1, saved.length);
        // ARGB pixels are read in row order, with the image width as the scan size. This is the
        // layout RGBLuminanceSource expects, and ZXing then reads the QR code back out of the
        // saved file itself.
        BufferedImage image = ImageIO.read(saved[0]);
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        assertEquals(INVITE_LINK, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
        synchronized (server.store()) {
            // Exactly one save was made, so the picture's saveTimes in the store went from its
            // seeded value to 1.
            assertEquals(1, picture().get("saveTimes").getAsInt());
        }
    }

    /** WeChat's answer to the share: WXEntryActivity takes it, passes it on and closes. */
    private static void shareAnswered(Activity poster, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        weChatAnswers(resp);
        // follow(poster) returns the activity that weChatAnswers started, which is
        // WXEntryActivity. It must already be finishing once it has passed the answer on.
        assertTrue(follow(poster).isFinishing());
        // The answer reaches the poster page through posted work, so the main looper is drained
        // before the toast and the files are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareResultComesBackThroughWXEntry() {
        Activity poster = openPoster();
        clock.runUntil(() -> ((ImageView) poster.findViewById(R.id.invite_friend_share_pic_qr_img)).getDrawable() != null);

        // Without WeChat the request goes nowhere: the page waits, its picture kept.
        poster.findViewById(R.id.invite_friend_share_pic_share_btn).performClick();
        settle();
        // No toast and one kept file show that the page is still waiting for an answer that, with
        // no WeChat app here, comes only from shareAnswered.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, posterFiles(poster).length);
        shareAnswered(poster, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        // A cancelled share still deletes the poster file, just as a successful one does below.
        assertEquals(0, posterFiles(poster).length);

        poster.findViewById(R.id.invite_friend_share_pic_share_btn).performClick();
        settle();
        shareAnswered(poster, BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, posterFiles(poster).length);
        synchronized (server.store()) {
            // Two share requests were made, one cancelled and one successful, and together they
            // leave shareTimes at 2. The count therefore does not depend on the share having
            // succeeded.
            assertEquals(2, picture().get("shareTimes").getAsInt());
        }
    }

    @Test
    public void pictureThatFailsToLoadLeavesNoPoster() {
        synchronized (server.store()) {
            // The picture's background is changed before the page opens, so the page loads the
            // changed value.
            picture().getAsJsonObject("contentDesc").addProperty("bgImg", "gone.png");
        }
        Activity poster = openPoster();
        // The failure is seen only through the log line under the LogUtils tag, so the test waits
        // for that line before checking the page.
        clock.runUntil(() -> ShadowLog.getLogsForTag("LogUtils").stream().anyMatch(log -> log.msg.equals("加载背景图片失败")));
        settle();

        // After the failed load, the poster stays hidden, the save button is not shown, the QR
        // view is empty and no commission_qr.jpg was written.
        assertEquals(View.INVISIBLE, poster.findViewById(R.id.invite_friend_share_pic_poster_layout).getVisibility());
        assertFalse(poster.findViewById(R.id.invite_friend_share_pic_save_btn).isShown());
        assertNull(((ImageView) poster.findViewById(R.id.invite_friend_share_pic_qr_img)).getDrawable());
        assertFalse(new File(FileUtils.getAppFilesDir(poster), "commission_qr.jpg").exists());
    }
}
