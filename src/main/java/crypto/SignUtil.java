/*
 * Hashes the content's bytes in the named charset with MD5 and returns lowercase hex. Null content
 * or an unknown charset ends in the catch and gives "".
 */
package crypto;

import java.security.MessageDigest;

/**
 * 支付请求签名：按给定字符集取字节后做 MD5，结果为 32 位小写十六进制
 */
public class SignUtil {

    /**
     * @param content 待签名的串，例如 订单号|交易类型|支付类型|金额|密钥
     * @param charset 字符集，例如 utf-8
     * @return 签名，失败时为空串
     */
    public static String sign(String content, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into the range 0 to 255, so -1 prints as ff. %02x
                // keeps a leading zero, so 10 prints as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
