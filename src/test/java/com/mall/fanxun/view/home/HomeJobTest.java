/*
 * Exercises HomeActivity: the top notice, banner, message badge and quick menu it builds from
 * server data and saved preferences, plus the menu editor and news list it opens, and how it
 * behaves when the server is down. Most tests use openHome, which logs in, launches
 * MainTabActivity and builds HomeActivity by hand from the tab's intent. Quick-menu entries pass
 * through the home_menu_json preference: the tests seed it before home opens and read it back
 * after the editor saves. drag feeds raw touch events to a list, idling the main looper between
 * them, so that the editor's long-press and swap handling runs as it would for a finger.
 */
package com.mall.fanxun.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.mall.fanxun.AppTestBase;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.HomeMenu;
import com.mall.fanxun.view.MainTabActivity;
import com.mall.fanxun.view.login.LoginActivity;
import com.mall.fanxun.view.mine.bankcard.BankCardListActivity;

import app.util.PrefsHelper;
import util.JsonUtils;

/**
 * The home tab: what the server gives it, its quick menu, and the message centre it opens.
 */
public class HomeJobTest extends AppTestBase {

    /** Logs in, opens MainTab and builds its home tab from the tab's own intent (Robolectric's tab host starts none). */
    public static ActivityController<HomeActivity> openHome() {
        Activity login = launch(LoginActivity.class);
        login(login, PHONE, PASSWORD);
        TabActivity main = launch(MainTabActivity.class);
        // setup() takes the activity through create, start and resume. The controller is returned
        // so a test can pause and resume home later.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, tabIntent(main)).setup();
        settle();
        return home;
    }

    @Test
    public void homeShowsServerDataAndMessagesBecomeRead() {
        // The preference is seeded before home opens, so the quick menu's row 0 is the saved
        // bank-card entry with id 14.
        PrefsHelper.putPref(RuntimeEnvironment.getApplication(), "home_menu_json",
                JsonUtils.toJson(Arrays.asList(new HomeMenu("我的银行卡", 14, "model_ic_14"))));
        ActivityController<HomeActivity> controller = openHome();
        HomeActivity home = controller.get();

        View root = home.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("五一期间提现照常到账", "我的银行卡", "更多")));
        // Two banners of position 1 among the adverts: the pager loops and shows its indicator.
        assertEquals(View.VISIBLE, home.findViewById(R.id.indicator_home_banner).getVisibility());
        TextView badge = home.findViewById(R.id.tv_home_message_count);
        // Before the message centre is opened, the badge shows three unread messages.
        assertEquals("3", badge.getText().toString());

        row(home, R.id.rv_home_menu, 0).performClick();
        assertEquals(BankCardListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.rl_home_message).performClick();
        Activity messages = follow(home);
        // Two of these unread messages are in the profit category.
        assertEquals("2", ((TextView) messages.findViewById(R.id.tv_count_profit)).getText().toString());
        messages.findViewById(R.id.layout_notice_profit).performClick();
        Activity list = follow(messages);
        assertTrue(screen(list).contains("您获得激活奖励50元"));

        // After the profit list has been opened, a pause and resume must show 3 − 2 = 1 unread
        // message on the same badge view.
        controller.pause().resume();
        settle();
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void menuEditorKeepsSevenEntriesAndSavesThemForHome() {
        ActivityController<HomeActivity> controller = openHome();
        HomeActivity home = controller.get();
        // With no saved menu, row 0 opens the editor. The result delivered later names that editor
        // as HomeMenuListActivity.
        row(home, R.id.rv_home_menu, 0).performClick();
        Activity editor = follow(home);

        // The manage button toggles editing: this first tap starts it, and the second tap further
        // down saves.
        editor.findViewById(R.id.text_home_menus_manage).performClick();
        // Six business entries and profit entry 0 fill all seven slots. The tap on profit entry 1
        // would be the eighth, so it is refused with the toast and the quick list stays at 7.
        for (int i = 0; i < 6; i++) {
            row(editor, R.id.rv_business, i).performClick();
        }
        row(editor, R.id.rv_profit, 0).performClick();
        row(editor, R.id.rv_profit, 1).performClick();
        assertEquals("首页最多添加7个应用", ShadowToast.getTextOfLatestToast());
        assertEquals(7, ((RecyclerView) editor.findViewById(R.id.rv_quick)).getAdapter().getItemCount());
        // Removing one brings back the free slot, which is not saved.
        row(editor, R.id.rv_quick, 0).performClick();
        editor.findViewById(R.id.text_home_menus_manage).performClick();
        HomeMenu[] saved = JsonUtils.fromJson((String) PrefsHelper.getPref(editor, "home_menu_json", ""), HomeMenu[].class);
        // Removing the first entry leaves six saved entries, and the last of them has id 7.
        assertEquals(6, saved.length);
        assertEquals(7, saved[5].getId());

        editor.findViewById(R.id.layout_back).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result code is delivered by hand with an intent naming the editor, after
        // which home's menu must show 7 items.
        shadowOf(home).receiveResult(new Intent(home, HomeMenuListActivity.class), shadowOf(editor).getResultCode(), null);
        assertEquals(7, ((RecyclerView) home.findViewById(R.id.rv_home_menu)).getAdapter().getItemCount());
    }

    @Test
    public void menuEditorDragsAnEntryOnItsFirstLongPressButNeverTheFreeSlot() {
        HomeActivity home = openHome().get();
        row(home, R.id.rv_home_menu, 0).performClick();
        Activity editor = follow(home);
        editor.findViewById(R.id.text_home_menus_manage).performClick();
        row(editor, R.id.rv_business, 0).performClick();
        row(editor, R.id.rv_business, 1).performClick();

        // quick: 终端列表 (1), 收益规则 (2), the free slot
        drag(editor.findViewById(R.id.rv_quick), 0, 1);
        // Dragging row 2, the free slot, onto row 0 must change nothing. The saved ids 2 then 1
        // show that only the first drag took effect.
        drag(editor.findViewById(R.id.rv_quick), 2, 0);
        editor.findViewById(R.id.text_home_menus_manage).performClick();
        HomeMenu[] saved = JsonUtils.fromJson((String) PrefsHelper.getPref(editor, "home_menu_json", ""), HomeMenu[].class);
        assertEquals(2, saved.length);
        assertEquals(2, saved[0].getId());
        assertEquals(1, saved[1].getId());
    }

    /** A long press on the row at from, then a move onto the row at to and a lift, as a finger does. */
    private static void drag(RecyclerView list, int from, int to) {
        // Idling first lets pending layout and animation finish, so the rows are at their final
        // positions before any of them is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Both rows have to be attached, because findViewHolderForAdapterPosition returns null for
        // a position with no attached holder.
        View source = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding 100 ms past the system long-press timeout lets the long press fire before any
        // move is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // a quarter of a row past the target's edge, as ItemTouchHelper asks before it swaps
        float dx = (target.getLeft() - source.getLeft()) * 1.25f;
        // Four moves of a quarter of dx each, with 50 ms idles between them, give a gradual drag
        // instead of a single jump.
        for (int step = 1; step <= 4; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 4, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        // The final 500 ms idle lets the drop finish before the test reads what was saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void homeWithoutServerHidesWhatItCouldNotLoad() {
        login(launch(LoginActivity.class), PHONE, PASSWORD);
        // The server is stopped after login and before home opens, so every request home makes
        // fails.
        server.stop();
        HomeActivity home = launch(HomeActivity.class);

        assertEquals(View.GONE, home.findViewById(R.id.rl_home_top_notice).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.vp_home_banner).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_home_message_count).getVisibility());
        // Even with nothing loaded, the quick menu still offers its 更多 entry.
        assertTrue(texts(home.findViewById(R.id.rv_home_menu)).contains("更多"));
    }

    @Test
    public void newsOpensItsPageAndCountsTheVisit() {
        HomeActivity home = openHome().get();
        home.findViewById(R.id.ll_home_information).performClick();
        Activity news = follow(home);
        // 100 ms of main-looper time lets the news list start its first load before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
        // Row 0 of the list is its pull-to-refresh header.
        row(news, R.id.informationList, 1).performClick();
        Intent page = shadowOf(news).getNextStartedActivity();
        // The started page carries the news item's id as a string extra.
        assertEquals("701", page.getStringExtra("informationShareId"));
        settle();
        synchronized (server.store()) {
            // The visit is recorded on the server: once settle has let the request through, the
            // first item's browseTimes must read 13.
            assertEquals(13, server.store().list("informations").get(0).getAsJsonObject().get("browseTimes").getAsInt());
        }
    }
}
