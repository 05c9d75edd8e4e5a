/*
 * Receives a row long press with the row view and its position.
 */
package listener;

import android.view.View;

/**
 * 列表项长按
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
