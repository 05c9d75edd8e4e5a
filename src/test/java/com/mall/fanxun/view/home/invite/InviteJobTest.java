package com.mall.fanxun.view.home.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.view.home.HomeActivity;
import com.mall.fanxun.view.home.HomeJobTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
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

    private static final String INVITE_LINK = "http://api.shop.example/polystone/h5/share?phone=" + PHONE;

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the looper clock (layout passes, Glide's answers) until the condition holds. */
    private static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void tap(RecyclerView list, int position) {
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Home → 更多 → 邀请好友 → the first picture of the first class: its poster page. */
    private static Activity openPoster() {
        HomeActivity home = HomeJobTest.openHome().get();
        tap(home.findViewById(R.id.rv_home_menu), 0);
        Activity menus = follow(home);
        tap(menus.findViewById(R.id.rv_business), 4);
        Activity invite = follow(menus);
        RecyclerView classes = invite.findViewById(R.id.invite_classify_detail_recycler_view);
        until(() -> classes.findViewHolderForAdapterPosition(0) != null);
        tap(classes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.friends_pic_list), 0);
        return follow(invite);
    }

    private static File[] posterFiles(Context context) {
        return FileUtils.getAppFilesDir(context).listFiles((dir, name) -> name.startsWith("IMG_"));
    }

    private JsonObject picture() {
        return server.store().list("invitePictures").get(0).getAsJsonObject();
    }

    @Test
    public void posterOfAPictureCarriesTheInviteLinkAndIsSaved() throws Exception {
        Activity poster = openPoster();
        until(() -> ((ImageView) poster.findViewById(R.id.invite_friend_share_pic_qr_img)).getDrawable() != null);
        assertTrue(texts(poster.getWindow().getDecorView()).contains("新春邀请"));

        poster.findViewById(R.id.invite_friend_share_pic_save_btn).performClick();
        settle();
        assertEquals("已保存到手机", ShadowToast.getTextOfLatestToast());
        File[] saved = posterFiles(poster);
        assertEquals(1, saved.length);
        BufferedImage image = ImageIO.read(saved[0]);
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        assertEquals(INVITE_LINK, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
        synchronized (server.store()) {
            assertEquals(1, picture().get("saveTimes").getAsInt());
        }
    }

    /** WeChat's answer to a share, as WeChat hands it to the app's WXEntryActivity. */
    private void weChatAnswers(Activity poster, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        assertTrue(follow(poster).isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareResultComesBackThroughWXEntry() {
        Activity poster = openPoster();
        until(() -> ((ImageView) poster.findViewById(R.id.invite_friend_share_pic_qr_img)).getDrawable() != null);

        // Without WeChat the request goes nowhere: the page waits, its picture kept.
        poster.findViewById(R.id.invite_friend_share_pic_share_btn).performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, posterFiles(poster).length);
        weChatAnswers(poster, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertEquals(0, posterFiles(poster).length);

        poster.findViewById(R.id.invite_friend_share_pic_share_btn).performClick();
        settle();
        weChatAnswers(poster, BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, posterFiles(poster).length);
        synchronized (server.store()) {
            assertEquals(2, picture().get("shareTimes").getAsInt());
        }
    }

    @Test
    public void pictureThatFailsToLoadLeavesNoPoster() {
        synchronized (server.store()) {
            picture().getAsJsonObject("contentDesc").addProperty("bgImg", "gone.png");
        }
        Activity poster = openPoster();
        until(() -> ShadowLog.getLogsForTag("LogUtils").stream().anyMatch(log -> log.msg.equals("加载背景图片失败")));
        settle();

        assertEquals(View.INVISIBLE, poster.findViewById(R.id.invite_friend_share_pic_poster_layout).getVisibility());
        assertFalse(poster.findViewById(R.id.invite_friend_share_pic_save_btn).isShown());
        assertNull(((ImageView) poster.findViewById(R.id.invite_friend_share_pic_qr_img)).getDrawable());
        assertFalse(new File(FileUtils.getAppFilesDir(poster), "commission_qr.jpg").exists());
    }
}
