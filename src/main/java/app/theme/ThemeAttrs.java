package app.theme;

import android.content.Context;
import android.util.TypedValue;

/**
 * 读取主题中的布尔属性
 */
public class ThemeAttrs {

    /**
     * 属性为布尔值时返回它，未设置或不是布尔值时返回 defaultValue
     */
    public static boolean readBoolean(Context context, int attrId, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attrId, value, true)
                && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
