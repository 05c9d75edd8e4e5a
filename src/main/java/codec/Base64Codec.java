package codec;

import android.util.Base64;

/**
 * Base64 解码
 */
public class Base64Codec {

    /**
     * 标准 Base64 文本解码为字节；不是合法 Base64 时返回 null
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
