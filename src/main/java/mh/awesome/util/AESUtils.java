/*
 * Encrypts and decrypts text with AES in CBC mode, using the UTF-8 bytes of the caller's password
 * as the key and a fixed IV. The string overloads convert to and from bytes or hex, then delegate
 * to the byte overloads, so text becomes uppercase hex ciphertext and back. Failures are printed
 * and return null rather than throwing.
 */
package mh.awesome.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    public static final String PASSWORD = "YOUR_AES_KEY_16B";
    private static final String IV = "1234567890123456";
    /**
     * Both directions use this one transformation, so ciphertext only decrypts with the same mode
     * and padding.
     */
    private static final String CipherMode = "AES/CBC/PKCS7Padding";

    public static String encrypt(String plain, String password) {
        byte[] bytes;
        try {
            bytes = plain.getBytes(StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            bytes = null;
        }
        // If the conversion above failed, the null array is still passed on, and the byte
        // overload's catch turns it into a null result.
        byte[] encrypted = encrypt(bytes, password);
        return encrypted == null ? null : byte2hex(encrypted);
    }

    public static byte[] encrypt(byte[] plain, String password) {
        try {
            // The key length is the password's UTF-8 byte count, and AES accepts only 16, 24 or 32
            // bytes, so any other length fails in init and returns null.
            SecretKeySpec key = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes()));
            return cipher.doFinal(plain);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String cipher, String password) {
        byte[] data;
        try {
            data = AESUtils.hex2byte(cipher);
        } catch (Exception ex) {
            ex.printStackTrace();
            data = null;
        }
        return decrypt(data, password);
    }

    public static String decrypt(byte[] cipher, String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher2 = Cipher.getInstance(CipherMode);
            cipher2.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV.getBytes()));
            return new String(cipher2.doFinal(cipher), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String byte2hex(byte[] bytes) {
        StringBuffer buf = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so -1 gives "ff" instead of
            // "ffffffff".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            // A single-digit value gets a leading zero so each byte takes exactly two characters,
            // so 10 becomes "0a".
            if (hex.length() == 1) {
                buf.append("0");
            }
            buf.append(hex);
        }
        return buf.toString().toUpperCase();
    }

    private static byte[] hex2byte(String hex) {
        byte[] ret;
        // A null or one-character input yields an empty array instead of throwing.
        if ((hex == null) || (hex.length() < 2)) {
            ret = new byte[0];
        } else {
            hex = hex.toLowerCase();
            // Integer division drops an odd trailing character, so a length of 5 gives 2 bytes.
            int l = hex.length() / 2;
            ret = new byte[l];
            for (int i = 0; i < l; i++) {
                // A non-hex pair throws NumberFormatException, which decrypt(String, String)
                // catches before passing null on.
                ret[i] = (byte) (Integer.parseInt(hex.substring(i * 2, (i + 1) * 2), 16) & 0xFF);
            }
        }
        return ret;
    }
}
