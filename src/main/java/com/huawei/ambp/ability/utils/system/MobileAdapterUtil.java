package com.huawei.ambp.ability.utils.system;

import android.os.Build;

/**
 * 终端适配类 手机适配类方法的汇总
 */
public class MobileAdapterUtil {
    /**
     * TAG
     */
    private static final String TAG = "MobileAdapterUtil";

    /**
     * 判断机型是否为HTC G11
     * 
     * @return boolean G11
     */
    public static boolean isHTCG11() {
        String model = Build.MODEL;
        boolean isHtcG11 = false;
        if ("HTC Incredible S".equals(model)) {
            isHtcG11 = true;
        }
        return isHtcG11;
    }

    /**
     * 判断是否为 P6手机
     * 
     * @return true 是P6 false 不是P6
     */
    public static boolean isP6() {
        String model = Build.MODEL;
        boolean isP6 = false;
        if (null != model && model.contains("P6")) {
            isP6 = true;
        }
        return isP6;
    }

}
