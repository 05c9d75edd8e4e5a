/*
 * Typed access to one private SharedPreferences file. getPref and putPref choose the accessor from
 * the runtime simple class name of the default or the value, so boxed String, Integer, Boolean,
 * Float and Long are supported. All writes use commit, which blocks and returns whether the write
 * succeeded.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharedPreferences 存取工具类
 */
public class PrefsHelper {

    private static final String PREFS_FILE = "commission_pref";

    private static final String STRING = "String";
    private static final String INTEGER = "Integer";
    private static final String BOOLEAN = "Boolean";
    private static final String FLOAT = "Float";
    private static final String LONG = "Long";

    /**
     * The default's class chooses the reader; for example, getPref(ctx, "token", "") reads a
     * String. A null default throws at getClass. An unsupported type such as Double returns null.
     * A key stored with a different type makes SharedPreferences throw ClassCastException.
     */
    public static Object getPref(final Context context, final String key, final Object preDefValue) {
        String type = preDefValue.getClass().getSimpleName();
        SharedPreferences settings = getPrefs(context);
        if (STRING.equals(type)) {
            String value = settings.getString(key, (String) preDefValue);
            return value;
        } else if (INTEGER.equals(type)) {
            int value = settings.getInt(key, (Integer) preDefValue);
            return value;
        } else if (BOOLEAN.equals(type)) {
            boolean value = settings.getBoolean(key, (Boolean) preDefValue);
            return value;
        } else if (FLOAT.equals(type)) {
            float value = settings.getFloat(key, (Float) preDefValue);
            return value;
        } else if (LONG.equals(type)) {
            long value = settings.getLong(key, (Long) preDefValue);
            return value;
        }

        return null;
    }

    /**
     * Remove保存在手机里面的数据
     *
     * @param context 上下文对象
     * @param key     存储节点名称
     * @return true表示删除成功，否则失败
     */
    public static boolean removePref(final Context context, final String key) {
        Editor sp = getEditor(context);
        sp.remove(key);
        // commit writes synchronously, and its boolean is the removal result.
        return sp.commit();
    }


    public static boolean putPref(final Context context, final String key, final Object value) {
        // A null value throws here. An unsupported type puts nothing, yet the empty edit is still
        // committed and its result returned.
        String type = value.getClass().getSimpleName();
        Editor editor = getEditor(context);

        if (STRING.equals(type)) {
            editor.putString(key, (String) value);
        } else if (INTEGER.equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if (BOOLEAN.equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if (FLOAT.equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if (LONG.equals(type)) {
            editor.putLong(key, (Long) value);
        }

        return editor.commit();
    }

    /**
     * 获取Editor
     */
    private static Editor getEditor(final Context context) {
        return getPrefs(context).edit();
    }

    /**
     * 获取SharedPreferences
     */
    private static SharedPreferences getPrefs(final Context context) {
        // Every call opens the same file by name, so all keys in this class share one namespace.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return prefs;
    }

}
