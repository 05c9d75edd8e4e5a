/*
 * Keeps the expanded flag and an expanded component id hint for a view acting as an ExpandHost,
 * and saves and restores both through a Bundle. It notifies a CoordinatorLayout parent whenever
 * the expanded flag changes, or is restored as true, so dependent views can react.
 */
package widget.sheet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandState {

    private boolean expanded = false;

    private int expandedComponentIdHint = 0;

    private final View view;

    public ExpandState(final ExpandHost expandHost) {
        super();

        // The host must itself be a View, otherwise this cast throws ClassCastException.
        this.view = (View) expandHost;
    }

    public void restoreState(final Bundle savedState) {
        // Missing keys fall back to collapsed and a hint of 0, the same values as a fresh
        // instance.
        this.expanded = savedState.getBoolean("expanded", false);
        this.expandedComponentIdHint = savedState.getInt("expandedComponentIdHint", 0);
        // Only a restored expanded state notifies the parent; restoring a collapsed state leaves
        // layout alone.
        if (this.expanded) {
            updateParentLayout();
        }
    }

    public Bundle saveState() {
        final Bundle savedState = new Bundle();
        savedState.putBoolean("expanded", this.expanded);
        savedState.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return savedState;
    }

    private void updateParentLayout() {
        final ViewParent parent = this.view.getParent();
        // Parents other than CoordinatorLayout get no notification.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Records a change of the expanded state and re-runs the parent layout when it changes.
     * Returns whether the state changed.
     */
    public boolean setExpanded(final boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            updateParentLayout();
            return true;
        }
        return false;
    }

    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public void setExpandedComponentIdHint(final int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
