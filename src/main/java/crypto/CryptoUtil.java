/*
 * Turns a string into Base64 text of its AES/CBC ciphertext and back, and decrypt inverts encrypt.
 * Both methods take a fresh Cipher from one factory keyed by KEY and IV. Null input and any
 * exception both give "", so an empty return covers failure as well as empty input.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码的加解密（AES/CBC，结果为 Base64 文本）
 */
public class CryptoUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    // Fixed 16-byte key and IV: the saved value only has to be unreadable in the preferences
    // file and reversible on this device.
    private static final byte[] KEY = "mF5xUn8sAvEdPw0K".getBytes(UTF_8);
    private static final byte[] IV = "4qR7tLz1Cy9bNe2H".getBytes(UTF_8);

    /**
     * 加密，失败时返回空串
     */
    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            // PKCS5 padding fills whole 16-byte blocks. A 5-byte text becomes 16 bytes of
            // ciphertext and 24 Base64 characters, and even "" gives one full block.
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8));
            // NO_WRAP keeps the output on one line, and decrypt must decode with the same flag.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解密 encrypt 的结果，失败时返回空串
     */
    public static String decrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(bytes, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher is built on every call, because a Cipher carries state between init and
        // doFinal.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
