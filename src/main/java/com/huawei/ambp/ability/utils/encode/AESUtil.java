package com.huawei.ambp.ability.utils.encode;

import com.huawei.ambp.ability.log.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with 16-character text keys, as the client and the server share it.
 */
public final class AESUtil {

    private static final String TAG = "AESUtil";

    private static final int KEY_LENGTH = 16;

    private AESUtil() {
    }

    /**
     * Brings a text key to 16 characters: a shorter key is padded PKCS5-style, each pad character
     * being the number of pad characters; a longer key is cut. A null key counts as empty.
     */
    public static String doPKCS5Padding(String key) {
        String padded = key == null ? "" : key;
        if (padded.length() >= KEY_LENGTH) {
            return padded.substring(0, KEY_LENGTH);
        }
        StringBuilder sb = new StringBuilder(padded);
        char pad = (char) (KEY_LENGTH - padded.length());
        while (sb.length() < KEY_LENGTH) {
            sb.append(pad);
        }
        return sb.toString();
    }

    /**
     * Encrypts the UTF-8 bytes of the content with the key and returns them as Base64 text, or ""
     * when the content is null or empty (nothing to hide) or the key can't be used.
     */
    public static String encryptAndEncodeBase64(String content, String key) {
        if (content == null || content.length() == 0 || key == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return Base64Util.encodeToStr(cipher.doFinal(content.getBytes("UTF-8")));
        } catch (Exception e) {
            Logger.e(TAG, "encrypt failed", e);
            return "";
        }
    }
}
