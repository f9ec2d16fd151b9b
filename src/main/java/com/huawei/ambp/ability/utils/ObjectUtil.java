package com.huawei.ambp.ability.utils;

/**
 * Object helpers.
 */
public final class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * @return true when both are null or a equals b
     */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
