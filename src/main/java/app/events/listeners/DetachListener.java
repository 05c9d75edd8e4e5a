/*
 * Single-method callback taking a RefreshLayout, shaped like AttachListener's onAttach.
 */
package app.events.listeners;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface DetachListener { void onDetach(RefreshLayout blockDef); }
