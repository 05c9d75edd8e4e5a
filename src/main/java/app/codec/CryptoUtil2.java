package app.codec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request parameter keys and values for the server: AES/CBC/PKCS5Padding with the
 * app's fixed key and IV, as Base64 text. The server decrypts with the same key.
 */
public class CryptoUtil2 {

    private static final byte[] KEY = "fanxun.param.key".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "fanxun.param.iv0".getBytes(StandardCharsets.UTF_8);

    /**
     * A null text is sent as an empty one.
     */
    public static String encrypt(String text) {
        byte[] plain = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, plain));
    }

    public static String decrypt(String text) {
        byte[] plain = run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
