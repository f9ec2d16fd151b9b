package com.huawei.ambp.ability.utils.encode;

/**
 * Utility class of rc4
 */
public final class RC4Util {
    private RC4Util() {
    }

    /**
     * 解密数据
     *
     * @param data 需要解码的数据
     * @param key 密钥
     * @return 解码后的数据
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return encrypt(data, key, data.length);
    }

    /**
     * 解密数据
     *
     * @param data 需要解码的数据
     * @param key 密钥
     * @param decryptByte 需要解码的字节数
     * @return 解码后的数据
     */
    public static byte[] decrypt(byte[] data, byte[] key, int decryptByte) {
        return encrypt(data, key, decryptByte);
    }

    /**
     * 加密数据
     *
     * @param data 需要加密的数据
     * @param key 加密的密钥
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return encrypt(data, key, data.length);
    }

    /**
     * 加密数据
     *
     * @param data 需要加密的数据
     * @param key 加密的密钥
     * @param encryptByte 需要加密的字节数
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] data, byte[] key, int encryptByte) {
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        int j = 0;
        for (short i = 0; i < 256; i++) {
            j = (j + box[i] + (key[i % key.length] & 0xff)) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        int a = 0, b = 0;
        byte[] cipher = new byte[data.length];
        for (int k = 0; k < cipher.length; k++) {
            a = (a + 1) % 256;
            b = (b + box[a]) % 256;
            int temp = box[a];
            box[a] = box[b];
            box[b] = temp;
            byte plain = data[k];
            if (k > encryptByte - 1) {
                plain = 0;
            }
            cipher[k] = (byte) (plain ^ (box[(box[a] + box[b]) % 256]));
        }
        return cipher;
    }
}
