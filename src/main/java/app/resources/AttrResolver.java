/*
 * Looks up attributes in a context's theme, and turns a missing required color into an exception
 * that names both the attribute and its caller.
 */
package app.resources;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * 读取主题属性
 */
public class AttrResolver {

    /**
     * 主题中的属性值，未设置时返回 null
     */
    public static TypedValue resolve(Context context, int attrId) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a reference to another resource is followed to its final value.
        if (context.getTheme().resolveAttribute(attrId, value, true)) {
            return value;
        }
        return null;
    }

    /**
     * 主题中必须设置的颜色属性；未设置时抛出 IllegalArgumentException，name 用于说明是谁需要它
     */
    public static int resolveColor(Context context, int attrId, String name) {
        TypedValue value = resolve(context, attrId);
        if (value == null) {
            throw new IllegalArgumentException(name + " requires a value for the attribute "
                    + context.getResources().getResourceName(attrId) + " in the theme");
        }
        return value.data;
    }

    public static int resolveViewColor(View view, int attrId) {
        // The view's class name becomes the caller named in the error message.
        return resolveColor(view.getContext(), attrId, view.getClass().getCanonicalName());
    }
}
