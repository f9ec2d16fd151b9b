package com.huawei.ambp.ability.utils.encode;

import android.util.Base64;

/**
 * Base64 helpers.
 */
public final class Base64Util {

    private Base64Util() {
    }

    /**
     * @return the data as Base64 text on one line
     */
    public static String encodeToStr(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
