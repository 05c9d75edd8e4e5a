package picker;

/**
 * An entry of a picker wheel: the wheel shows the text this returns.
 */
public interface PickerItem {
    String getPickerViewText();
}
