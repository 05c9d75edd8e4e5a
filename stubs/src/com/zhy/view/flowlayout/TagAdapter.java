// Stand-in for flowlayout-lib (com.zhy.view.flowlayout): gives TagFlowLayout one view per item and
// holds which tags are shown selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> data;
    private final Set<Integer> selected = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Shows the tags at these positions selected and the others not. */
    public void setSelectedList(int... positions) {
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
        if (layout != null) {
            layout.updateSelection();
        }
    }

    int getCount() {
        return data == null ? 0 : data.size();
    }

    T getItem(int position) {
        return data.get(position);
    }

    boolean isSelected(int position) {
        return selected.contains(position);
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
