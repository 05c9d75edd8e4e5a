/*
 * Formats a phone number for display by hiding its middle digits, and turns decoded bytes back
 * into text as UTF-8. Both methods are static and return null for null input.
 */
package app.util;

import java.nio.charset.Charset;

/**
 * 手机号打码与解码后的文本还原
 */
public class PhoneMaskUtil {

    /**
     * 隐藏手机号中间四位，例如 13812345678 显示为 138****5678；不足 11 位时原样返回
     */
    public static String mask(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7, so "13812345678" becomes
        // "138" + "****" + "5678"; longer input keeps all of its tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String maskPhone(String phone) {
        return mask(phone);
    }

    /**
     * 把解码出的字节按 UTF-8 还原为文本，null 时返回 null
     */
    public static String decrypt(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
