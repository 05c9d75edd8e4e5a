/*
 * Drives the help and question screens reached from the Mine tab as the asking member of the help
 * data set. The member's device media come from DeviceMedia, and each test puts its own pictures
 * or videos there. Every tap goes through press, which lets the app's pending work settle, and
 * each next screen is awaited with runUntilTop. Results are checked on screen and also against the
 * server's store or the files it serves. The tall screen qualifier gives the lists room to lay out
 * the rows the tests read.
 */
package com.mall.fanxun.view.mine.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.mall.fanxun.AppTask;
import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.PicPageActivity;
import com.zf.mediaplay.MediaPlayActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Help and questions from the Mine tab, as the member of data-help.json, whose device holds the
 * pictures and videos each test puts on it.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class QuestionHelpJobTest extends AppTestBase {

    /**
     * This member signs in with its own password and owns the seeded questions read in the history
     * tests.
     */
    private static final String ASKER = "13400134000";
    private final Context app = RuntimeEnvironment.getApplication();
    private final AppTask task = new AppTask();

    @Before
    public void signIn() {
        // Storage access and the media provider are set up before any screen opens, because the
        // picker reads the device's media through them.
        grantStorage();
        DeviceMedia.install();
        login(Robolectric.setupActivity(Activity.class), ASKER, "help2468");
    }

    private void press(View view) {
        view.performClick();
        // Settling after each click lets the work the click starts finish before the test reads
        // the screen.
        task.settle();
    }

    /** The media picker opened from the ask screen's add item, once the device's media are listed. */
    private QuestionHelpMediaListActivity openPicker(Activity ask) {
        // The add item of the ask screen's grid opens the picker.
        press(tallRow(ask.findViewById(R.id.recycler_view), -1));
        QuestionHelpMediaListActivity picker = task.runUntilTop(QuestionHelpMediaListActivity.class);
        // The picker's list gets its adapter only after the media query returns, so reading rows
        // any earlier would fail.
        task.runUntil(() -> ((RecyclerView) picker.findViewById(R.id.question_help_media_list)).getAdapter() != null);
        return picker;
    }

    private JsonArray answers() {
        // The copy is taken under the store's lock, so the test reads one consistent list while
        // server requests may change it.
        synchronized (server.store()) {
            return server.store().list("helpAnswers").deepCopy();
        }
    }

    private static byte[] fetch(String url) throws IOException {
        // Reads the whole body at the URL the app was given, to compare what the server serves
        // with local files.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void askWithAPictureThenFindItInTheHistory() throws IOException {
        // The picture the question uploads; its bytes are compared at the end with what the server
        // serves back.
        File photo = DeviceMedia.put("product_share.png", "IMG_0001.png", 1767225600000L);
        MainTabActivity main = (MainTabActivity) task.launch(new Intent(app, MainTabActivity.class));
        main.findViewById(R.id.rb_mine).performClick();
        press(task.tab(main).findViewById(R.id.rl_mine_question_help));
        Activity help = task.runUntilTop(QuestionHelpActivity.class);
        // The help list's fourth row holds question 4.
        assertTrue(texts(tallRow(help.findViewById(R.id.recycler_view_question), 3)).contains("4、下单后多久发货？"));
        press(help.findViewById(R.id.rl_ask));
        Activity ask = task.runUntilTop(QuestionHelpAskActivity.class);

        QuestionHelpMediaListActivity picker = openPicker(ask);
        press(tallRow(picker.findViewById(R.id.question_help_media_list), 0).findViewById(R.id.chooseArea));
        // One chosen of the four pictures allowed.
        assertEquals("完成(1/4)", ((TextView) picker.findViewById(R.id.tv_right)).getText().toString());
        press(picker.findViewById(R.id.tv_right));
        task.runUntilTop(QuestionHelpAskActivity.class);
        type(ask, R.id.topic_et, "收到的商品有破损");
        type(ask, R.id.content_edit, "外包装完好但是商品屏幕有裂痕，照片已上传");
        press(ask.findViewById(R.id.submit_button));
        press(task.runUntilTop(QuestionHelpAskSuccessActivity.class).findViewById(R.id.ask_history_txt));

        Activity history = task.runUntilTop(QuestionHelpAskHistoryListActivity.class);
        List<String> first = texts(tallRow(history.findViewById(R.id.rv), 1));
        // The new question is in row 1 of the history and shows as not yet answered.
        assertTrue(first.toString(), first.contains("收到的商品有破损") && first.contains("未回答"));
        press(tallRow(history.findViewById(R.id.rv), 1));
        Activity detail = task.runUntilTop(QuestionHelpAskHistoryDetailActivity.class);
        assertTrue(screen(detail).contains("外包装完好但是商品屏幕有裂痕，照片已上传"));
        press(tallRow(detail.findViewById(R.id.rv), 0));
        PicPageActivity pictures = task.runUntilTop(PicPageActivity.class);
        @SuppressWarnings("unchecked")
        List<String> urls = (List<String>) pictures.getIntent().getSerializableExtra("picList");
        assertEquals(1, urls.size());
        // The single picture URL serves exactly the bytes of the device file, so the upload
        // reached the server unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(urls.get(0)));
    }

    @Test
    public void questionWithoutTitleTextOrMediaIsNotSent() throws IOException {
        // A picture is on the device but never picked, so the last check below is reached.
        DeviceMedia.put("product_share.png", "IMG_0001.png", 1767225600000L);
        Activity ask = task.launch(new Intent(app, QuestionHelpAskActivity.class));
        type(ask, R.id.content_edit, "外包装完好但是商品屏幕有裂痕，照片已上传");
        // The checks run in order: first a missing title, then content under 15 characters, then
        // no media, each with its own toast.
        press(ask.findViewById(R.id.submit_button));
        assertEquals("请填写标题和详情描述", ShadowToast.getTextOfLatestToast());
        type(ask, R.id.topic_et, "收到的商品有破损");
        // Five characters, under the 15 required.
        type(ask, R.id.content_edit, "屏幕有裂痕");
        press(ask.findViewById(R.id.submit_button));
        assertEquals("详情描述不少于15字", ShadowToast.getTextOfLatestToast());
        type(ask, R.id.content_edit, "外包装完好但是商品屏幕有裂痕，照片已上传");
        press(ask.findViewById(R.id.submit_button));
        assertEquals("请上传相关的图片或视频", ShadowToast.getTextOfLatestToast());
        assertEquals(QuestionHelpAskActivity.class, task.top().getClass());
        // The stored answers still hold only their seeded entry, so nothing was sent.
        assertEquals(1, answers().size());
    }

    @Test
    public void atMostFourPicturesAndNoVideoBesideThem() throws IOException {
        for (int i = 1; i <= 5; i++) {
            // The modification times rise one second apart, so each picture is newer than the one
            // put before it.
            DeviceMedia.put("product_share.png", "IMG_000" + i + ".png", 1767225600000L + i * 1000);
        }
        // The video's time is earlier than every picture's; it is expected at row 5 of the picker.
        DeviceMedia.put("help-video.mp4", "VID_0001.mp4", 1767225000000L);
        Activity ask = task.launch(new Intent(app, QuestionHelpAskActivity.class));
        QuestionHelpMediaListActivity picker = openPicker(ask);
        for (int i = 0; i < 5; i++) {
            // The fifth tap goes over the limit of four and is refused with a toast.
            press(tallRow(picker.findViewById(R.id.question_help_media_list), i).findViewById(R.id.chooseArea));
        }
        assertEquals("最多只能选择4张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(4/4)", ((TextView) picker.findViewById(R.id.tv_right)).getText().toString());
        press(tallRow(picker.findViewById(R.id.question_help_media_list), 5));
        assertEquals("选择图片时不能选择视频", ShadowToast.getTextOfLatestToast());
        press(picker.findViewById(R.id.tv_right));
        task.runUntilTop(QuestionHelpAskActivity.class);

        // Four pictures leave no add item; deleting one brings it back with one place left.
        RecyclerView grid = ask.findViewById(R.id.recycler_view);
        // Four pictures fill the grid with no add item.
        assertEquals(4, grid.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, tallRow(ask.findViewById(R.id.recycler_view), i).findViewById(R.id.iv_add).getVisibility());
        }
        press(tallRow(ask.findViewById(R.id.recycler_view), 3).findViewById(R.id.iv_delete));
        // One picture gone and the add item back still make four items.
        assertEquals(4, grid.getAdapter().getItemCount());
        picker = openPicker(ask);
        // Three pictures are kept, so only one more may be chosen.
        assertEquals("完成(0/1)", ((TextView) picker.findViewById(R.id.tv_right)).getText().toString());
    }

    /** Duration in ms of an MP4 file, from its movie header (version 0). */
    private static int mp4Duration(byte[] mp4) {
        // ISO-8859-1 maps each byte to one char, so indexOf gives the byte offset of the "mvhd"
        // tag.
        String text = new String(mp4, java.nio.charset.StandardCharsets.ISO_8859_1);
        // After the four-byte tag, a version 0 header has one byte of version, three of flags and
        // four each of creation and modification time, so the timescale starts 16 bytes in,
        // followed by the duration.
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(mp4, text.indexOf("mvhd") + 16, 8);
        int timescale = header.getInt();
        // Duration units × 1000 / units per second gives milliseconds; for example, 1800 at a
        // timescale of 600 is 3000 ms. The long keeps the product from overflowing an int.
        return (int) (header.getInt() * 1000L / timescale);
    }

    @Test
    public void answeredQuestionPlaysItsVideoAndKeepsTheCallBackPhone() throws IOException {
        Activity history = task.launch(new Intent(app, QuestionHelpAskHistoryListActivity.class));
        // Row 1 of the seeded history is a question that has been answered.
        assertTrue(texts(tallRow(history.findViewById(R.id.rv), 1)).contains("已回答"));
        press(tallRow(history.findViewById(R.id.rv), 1));
        Activity detail = task.runUntilTop(QuestionHelpAskHistoryDetailActivity.class);
        assertTrue(screen(detail).contains("请充电30分钟后长按电源键5秒开机。"));

        // The player plays the served file: Robolectric's player has no decoder, so it is told
        // the length the file's own header gives.
        press(tallRow(detail.findViewById(R.id.rv), 0));
        MediaPlayActivity player = task.runUntilTop(MediaPlayActivity.class);
        String url = player.getIntent().getStringExtra("url");
        // The media info has to be registered for this URL before the surface exists, since
        // creating the surface is what starts the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(mp4Duration(fetch(url)), 0));
        SurfaceView surface = player.findViewById(R.id.surv);
        // Robolectric's surface is never created on its own, so each callback the player
        // registered is called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        task.settle();
        // The total time shown comes from the file's own header: 3000 ms shows as 00:00:03.
        assertEquals("00:00:03", ((TextView) player.findViewById(R.id.txt_total_time)).getText().toString());
        player.finish();
        task.runUntilTop(QuestionHelpAskHistoryDetailActivity.class);

        press(detail.findViewById(R.id.submit_phone_lay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The callback phone dialog starts with the member's own phone.
        assertEquals(ASKER, ((EditText) dialog.findViewById(R.id.input_edit)).getText().toString());
        ((EditText) dialog.findViewById(R.id.input_edit)).setText("13412345678");
        press(dialog.findViewById(R.id.ok_txt));
        press(task.runUntilTop(QuestionHelpAskHistoryDetailSubmitPhoneSuccessActivity.class).findViewById(R.id.ok_txt));
        detail.finish();
        task.runUntilTop(QuestionHelpAskHistoryListActivity.class);
        // The question is opened again from the list, so the dialog below shows what was saved,
        // not what was typed.
        press(tallRow(history.findViewById(R.id.rv), 1));
        press(task.runUntilTop(QuestionHelpAskHistoryDetailActivity.class).findViewById(R.id.submit_phone_lay));
        assertEquals("13412345678", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit)).getText().toString());
        // The stored answer record holds the new phone.
        assertEquals("13412345678", answers().get(0).getAsJsonObject().get("answerPhone").getAsString());
    }
}
