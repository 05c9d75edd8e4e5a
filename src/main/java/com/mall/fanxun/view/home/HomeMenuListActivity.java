/*
 * Lets the user choose which menu entries appear as home shortcuts. A "quick" grid is loaded from
 * and saved to preferences, and three fixed grids (business, profit and other) sit below it.
 * Tapping "管理" enters edit mode. In edit mode, tapping a quick entry removes it, tapping a fixed
 * entry appends it to the quick grid, and long-press dragging reorders quick entries. While
 * editing, a placeholder with id -2 stays at the end of the quick list whenever it holds fewer
 * than seven entries, and its presence gates adding. Leaving edit mode strips the placeholder and
 * writes the list to the "home_menu_json" preference.
 */
package com.mall.fanxun.view.home;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MenuAdapter;
import app.util.AgentNavigator;
import util.JsonUtils;
import util.LogUtils;
import app.util.PrefsHelper;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.HomeMenu;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listener.OnItemClickListener;
import listener.OnItemLongClickListener;

public class HomeMenuListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView manageTextView;

    private RecyclerView quickRecyclerView, businessRecyclerView, profitRecyclerView, otherRecyclerView;

    private MenuAdapter quickAdapter, businessAdapter, profitAdapter, otherAdapter;

    /**
     * quickMenus is the list the quick adapter is built with, and every edit, drag and save works
     * on it directly; the other three lists get fixed entries in their init methods.
     */
    private List<HomeMenu> quickMenus, businessMenus, profitMenus, otherMenus;

    /**
     * Every click listener and the drag callback read this flag to choose between navigating and
     * editing. It is changed only in startEditing and finishEditing, which also push the new mode
     * to all four adapters.
     */
    private boolean isEditing = false;
    /**
     * Whether the pressed entry may be dragged: set again for each press, false for the placeholder.
     */
    private boolean canDrag = false;

    //初始化常用菜单
    private void initQuickMenu(){
        // The stored value is one of three things: JSON of the saved list, the marker "empty" when
        // the user saved no entries, or the default "" when nothing was ever saved. The marker is
        // the one value that skips parsing.
        String homeMenuJson = (String) PrefsHelper.getPref(this, "home_menu_json", "");

        LogUtils.log("homeMenuJson:"+homeMenuJson);

        quickMenus = new ArrayList<>();

        if (!"empty".equals(homeMenuJson)){
            List<HomeMenu> savedList = JsonUtils.parseArray(homeMenuJson, HomeMenu[].class);
            if (!ValidateUtils.isListEmpty(savedList)){
                quickMenus.addAll(savedList);
            }
        }

        quickAdapter = new MenuAdapter(this, quickMenus, true);
        quickRecyclerView.setAdapter(quickAdapter);
        // Only the quick grid gets a drag helper, so the fixed grids can't be reordered.
        new ItemTouchHelper(new ItemDragCallback())
                .attachToRecyclerView(quickRecyclerView);
        quickAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.log("quickMenulListAdapter.onItemClick:" + quickMenus.get(position).getName());

                if (!isEditing){
                    AgentNavigator.navigateByMenu(HomeMenuListActivity.this, getLoadingDialog(), quickMenus.get(position).getId());
                }else {
                    // The placeholder is not a real entry, so tapping it in edit mode does
                    // nothing.
                    if (quickMenus.get(position).getId() == -2){
                        return;
                    }

                    quickMenus.remove(position);

                    // Removing an entry frees a slot, so the placeholder comes back at the end if
                    // it was absent. For example, seven real entries with no placeholder become
                    // six entries plus the placeholder.
                    if (quickMenus.size() < 7 && !hasPlaceholder()){
                        quickMenus.add(new HomeMenu("", -2, "trans_bg"));
                    }

                    quickAdapter.setEditMode(isEditing);
                }
            }
        });
        quickAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                canDrag = (quickMenus.get(position).getId() != -2);
            }
        });
    }

    /**
     * Drag rules for the quick grid. getMovementFlags sets the directions, a long press starts a
     * drag only when isLongPressDragEnabled allows it, and swiping never happens because the swipe
     * flags are 0.
     */
    private class ItemDragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Asked for the pressed entry before isLongPressDragEnabled, which the long click comes too late for.
            canDrag = (quickMenus.get(viewHolder.getAdapterPosition()).getId() != -2);
            // The quick grid uses a four-column GridLayoutManager, so this branch applies and
            // entries may move in all four directions.
            if (recyclerView.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager) {
                return makeMovementFlags(
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                // 线性布局只允许上下拖动
                return makeMovementFlags(
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            final int fromPosition = viewHolder.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();

            // A drop onto the placeholder leaves the list unchanged. This keeps the placeholder
            // last, where addQuickMenu, finishEditing and the removal code expect it.
            if (quickMenus.get(toPosition).getId() == -2){
                return true;
            }

            // 交换数据列表中的位置
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(quickMenus, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(quickMenus, i, i - 1);
                }
            }

            // 通知适配器移动项目
            quickAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            LogUtils.log("isEditing:" + isEditing);
            LogUtils.log("canDrag:" + canDrag);
            LogUtils.log("isLongPressDragEnabled:" + (isEditing && canDrag));
            // 只有在编辑模式下才启用长按拖拽
            return isEditing && canDrag;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // 不支持滑动删除
        }
    }

    /**
     * The first back while editing only saves and leaves edit mode; a later back closes the screen
     * with RESULT_OK.
     */
    private void handleBack() {
        if (isEditing) {
            finishEditing();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Adding requires the placeholder, which is present only while editing with fewer than seven
     * entries; without it a toast reports the seven-entry limit. Duplicates are detected by id and
     * reported with a toast instead of being added.
     */
    private void addQuickMenu(HomeMenu homeMenu){
        if (hasPlaceholder()){

            boolean isAdded = false;

            for (HomeMenu menu : quickMenus) {
                if (menu.getId() == homeMenu.getId()) {
                    // 已添加
                    isAdded = true;
                    break;
                }
            }

            if (!isAdded){
                // The new entry goes just before the placeholder at the end. If that makes eight,
                // the trailing placeholder is dropped. For example, six entries plus the
                // placeholder become seven entries with no placeholder, so the next add hits the
                // limit toast.
                quickMenus.add(quickMenus.size() - 1, homeMenu);
                if (quickMenus.size() > 7){
                    quickMenus.remove(quickMenus.size() - 1);
                }
                quickAdapter.setEditMode(isEditing);
            }else{
                ToastUtils.showShortToast(this,"已添加");
            }
        }else{
            ToastUtils.showShortToast(this,"首页最多添加7个应用");
        }
    }

    /**
     * The placeholder is removed before serialising, so it is never saved. The size check runs
     * after that removal, so an edit that removed every entry saves the "empty" marker, which
     * initQuickMenu recognises on the next load.
     */
    private void finishEditing(){
        isEditing = false;
        manageTextView.setText("管理");

        if (hasPlaceholder()){
            // Removing the last element assumes the placeholder is last, which the add, remove and
            // drag code maintain.
            quickMenus.remove(quickMenus.size() - 1);
        }

        if (quickMenus.size() > 0){
            String saveJson = JsonUtils.toJson(quickMenus);
            LogUtils.log("saveJson:" + saveJson);
            PrefsHelper.putPref(this, "home_menu_json", saveJson);
        }else{
            PrefsHelper.putPref(this, "home_menu_json", "empty");
        }

        refreshAdapters();
    }

    /**
     * The placeholder is appended before the adapters get the edit mode. With seven saved entries
     * none is added, so addQuickMenu refuses new entries until one is removed.
     */
    private void startEditing(){
        isEditing = true;
        manageTextView.setText("完成");

        if (quickMenus.size() < 7 && !hasPlaceholder()){
            quickMenus.add(new HomeMenu("", -2, "trans_bg"));
        }

        refreshAdapters();
    }

    private void refreshAdapters(){
        quickAdapter.setEditMode(isEditing);
        businessAdapter.setEditMode(isEditing);
        profitAdapter.setEditMode(isEditing);
        otherAdapter.setEditMode(isEditing);
    }

    private boolean hasPlaceholder() {
        for (HomeMenu menu : quickMenus) {
            if (menu.getId() == -2) {
                return true;
            }
        }
        return false;
    }

    private void initBusinessMenu(){
        businessMenus = new ArrayList<>();
        // These ids are what navigateByMenu receives and what addQuickMenu compares to reject
        // duplicates; they are 1 to 6 here, 7 to 9 for profit and 13 to 15 for other.
        businessMenus.add(new HomeMenu("终端列表", 1, "model_ic_1"));
        businessMenus.add(new HomeMenu("收益规则", 2, "model_ic_2"));
        businessMenus.add(new HomeMenu("产品列表", 3, "model_ic_3"));
        businessMenus.add(new HomeMenu("订单列表", 4, "model_ic_4"));
        businessMenus.add(new HomeMenu("邀请好友", 5, "model_ic_5"));
        businessMenus.add(new HomeMenu("终端申领", 6, "model_ic_6"));

        businessAdapter = new MenuAdapter(this, businessMenus, false);
        businessRecyclerView.setAdapter(businessAdapter);
        businessAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.log("businessMenulListAdapter.onItemClick:" + businessMenus.get(position).getName());
                // Outside edit mode a tap opens the entry; in edit mode it copies the entry into
                // the quick grid instead.
                if (!isEditing){
                    AgentNavigator.navigateByMenu(HomeMenuListActivity.this, getLoadingDialog(), businessMenus.get(position).getId());
                }else{
                    addQuickMenu(businessMenus.get(position));
                }

            }
        });
    }

    private void initProfitMenu(){
        profitMenus = new ArrayList<>();
        profitMenus.add(new HomeMenu("今日分润", 7, "model_ic_7"));
        profitMenus.add(new HomeMenu("总佣金", 8, "model_ic_8"));
        profitMenus.add(new HomeMenu("终端激活", 9, "model_ic_9"));

        profitAdapter = new MenuAdapter(this, profitMenus, false);
        profitRecyclerView.setAdapter(profitAdapter);
        profitAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.log("profitMenulListAdapter.onItemClick:" + profitMenus.get(position).getName());
                if (!isEditing){
                    AgentNavigator.navigateByMenu(HomeMenuListActivity.this, getLoadingDialog(), profitMenus.get(position).getId());
                }else{
                    addQuickMenu(profitMenus.get(position));
                }
            }
        });
    }

    private void initOtherMenu(){
        otherMenus = new ArrayList<>();
        otherMenus.add(new HomeMenu("提现", 13, "model_ic_13"));
        otherMenus.add(new HomeMenu("我的银行卡", 14, "model_ic_14"));
        otherMenus.add(new HomeMenu("分享app", 15, "model_ic_15"));

        otherAdapter = new MenuAdapter(this, otherMenus, false);
        otherRecyclerView.setAdapter(otherAdapter);
        otherAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.log("otherMenulListAdapter.onItemClick:" + otherMenus.get(position).getName());
                if (!isEditing){
                    AgentNavigator.navigateByMenu(HomeMenuListActivity.this, getLoadingDialog(), otherMenus.get(position).getId());
                }else{
                    addQuickMenu(otherMenus.get(position));
                }
            }
        });
    }

    /**
     * Each init method calls setAdapter on a recycler view found in initView, so initView has to
     * run first.
     */
    @Override
    protected void initParams() {
        initQuickMenu();
        initBusinessMenu();
        initProfitMenu();
        initOtherMenu();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        manageTextView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setTitleBar("应用管理",true );

        backLayout = findViewById(R.id.layout_back);
        manageTextView = findViewById(R.id.text_home_menus_manage);
        manageTextView.setText("管理");
        manageTextView.setTextColor(ContextCompat.getColor(this, R.color.textColorGray));

        quickRecyclerView = findViewById(R.id.rv_quick);
        // Only the quick grid keeps nested scrolling; the three fixed grids below turn it off.
        quickRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        businessRecyclerView = findViewById(R.id.rv_business);
        businessRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        businessRecyclerView.setNestedScrollingEnabled(false);

        profitRecyclerView = findViewById(R.id.rv_profit);
        profitRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        profitRecyclerView.setNestedScrollingEnabled(false);

        otherRecyclerView = findViewById(R.id.rv_other);
        otherRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        otherRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_menus;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 303 with RESULT_OK shows a toast asking the user to log in
        // again, then logs out.
        if (requestCode == 303){
            if (resultCode == RESULT_OK){
                ToastUtils.showShortToast(this, "申请成功，请重新登录");
                AgentNavigator.logout(this, getLoadingDialog());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                handleBack();
                break;
            case R.id.text_home_menus_manage:
                if (isEditing) {
                    finishEditing();
                } else {
                    startEditing();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through handleBack so edits are saved first. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
