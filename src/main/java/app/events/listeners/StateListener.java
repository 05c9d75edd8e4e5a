/*
 * Single callback receiving a RefreshLayout with its old and new RefreshState, in that order.
 */
package app.events.listeners;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface StateListener { void onStateChanged(RefreshLayout blockDef, RefreshState oldState, RefreshState newState); }
