/*
 * Computes MD5 digests as hex text for a string, a byte array, or a file's contents read in
 * 1024-byte blocks. Each method gets its own MessageDigest instance and returns null instead of
 * throwing when the digest cannot be made. Failures are logged through Logger, except the string
 * variant, which prints the stack trace.
 */
package com.huawei.ambp.ability.utils.encode;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class MD5Util {
    /**
     * 加密传入字符串
     *
     * @param strSrc 待加密的字符串
     * @return 已加密的字符串
     */
    public static String enCodeMD5(String strSrc) {
        if (null == strSrc) {
            return null;
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        byte[] bt = strSrc.getBytes();
        if (md5 != null) {
            md5.update(bt);
        } else {
            return null;
        }
        return StringUtil.bytesToHex(md5.digest());
    }

    /**
     * 对byte数组进行MD5加密算法，返回MD5字符串
     *
     * @param byteArr 需要加密的byte数组
     * @return MD5字符串
     */
    public static String enCodeMD5(byte[] byteArr) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(byteArr);
            return StringUtil.bytesToHex(md.digest());
        } catch (Exception e) {
            Logger.e("MD5", e);
        }
        return null;
    }

    /**
     * 计算文件md5
     *
     * @param filePath 文件路径
     * @return 文件的md5码
     */
    public static String enCodeFileMD5(String filePath) {
        String value = null;
        File file = new File(filePath);
        // A missing file gives null with no log entry; read or digest failures also leave value
        // null and are logged below.
        if (file.exists()) {
            InputStream in = null;
            try {
                byte[] buffer = new byte[1024];
                int len;
                in = new FileInputStream(filePath);
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // read returns -1 at the end of the stream, and each pass hashes only the len
                // bytes actually filled.
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                value = StringUtil.bytesToHex(digest.digest());
            } catch (Exception e) {
                Logger.e("MD5", "读取文件md5失败", e);
            } finally {
                // Closing in finally releases the stream whether hashing succeeded or threw.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.e("MD5", "读取文件IOException", e);
                    }
                }
            }
        }
        return value;
    }
}
