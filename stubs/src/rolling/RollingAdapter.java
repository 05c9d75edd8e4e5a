// Stand-in for VerticalRollingTextView's adapter (com.xiaosu:VerticalRollingTextView): the list
// of items the view rolls through, and the text shown for each (getText).
package rolling;

import java.util.List;

public abstract class RollingAdapter<T> {
    private List<T> data;

    public RollingAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract CharSequence getText(T data);

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /** The text of the item at this position. */
    public CharSequence getTextAt(int position) {
        return getText(data.get(position));
    }
}
