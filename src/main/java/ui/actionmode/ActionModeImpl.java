/*
 * Implements an action mode on top of an ActionBarContextView. Title, subtitle, custom view and
 * title-optional calls are forwarded to that bar. Menu events from an owned MenuBuilder are routed
 * to the supplied ActionMode.Callback.
 */
package ui.actionmode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ActionModeImpl extends ActionMode implements MenuBuilder.Callback{
    private Context context;
    private ActionBarContextView actionBarView;
    private ActionMode.Callback callback;
    private boolean finished;
    private MenuBuilder menu;
    /**
     * Held weakly, so getCustomView returns null once the view has been garbage collected.
     */
    private WeakReference<View> customViewRef;

    public ActionModeImpl(Context context, ActionBarContextView actionBarView, ActionMode.Callback callback, boolean isFloating) {
        this.context = context;
        this.actionBarView = actionBarView;
        this.callback = callback;
        // The menu is built with the bar's context rather than the context argument; this instance
        // receives its item-selection and mode-change events.
        this.menu = new MenuBuilder(actionBarView.getContext()).setDefaultShowAsAction(1);
        this.menu.setCallback(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return this.callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Runs onPrepareActionMode before showing the overflow, so the callback can adjust the
        // menu first.
        this.invalidate();
        this.actionBarView.showOverflowMenu();
    }

    @Override
    public void finish() {
        // This guard makes finish idempotent: onDestroyActionMode runs at most once per instance.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        return this.customViewRef != null ? this.customViewRef.get() : null;
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is built on every call, using the bar's context.
        return new MenuInflater(this.actionBarView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return this.actionBarView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.actionBarView.getTitle();
    }

    @Override
    public void invalidate() {
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public boolean isTitleOptional() {
        return this.actionBarView.isTitleOptional();
    }

    @Override
    public void setCustomView(View customView) {
        this.actionBarView.setCustomView(customView);
        this.customViewRef = customView != null ? new WeakReference<>(customView) : null;
    }

    @Override
    public void setSubtitle(int resId) {
        // String resources resolve through the constructor's context, not the bar's.
        this.setSubtitle(this.context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.actionBarView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        this.setTitle(this.context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.actionBarView.setTitle(title);
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // The flag is stored both in ActionMode and on the bar, and isTitleOptional reads the
        // bar's value.
        super.setTitleOptional(titleOptional);
        this.actionBarView.setTitleOptional(titleOptional);
    }
}
