/*
 * Single-method callback that hands a RefreshLayout to its implementer.
 */
package app.events.listeners;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface AttachListener { void onAttach(RefreshLayout blockDef); }
