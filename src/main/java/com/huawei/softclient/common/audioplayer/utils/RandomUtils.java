package com.huawei.softclient.common.audioplayer.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RandomUtils {
    private static List<Integer> sRandomList = null;

    private static int mNextRandomIndex = 0;

    private RandomUtils() {

    }

    /**
     * Builds a shuffled order of 0..bounds-1, leaving out excludeNumber. A non-negative
     * excludeNumber is put first and the cursor is set past it. For example, bounds 4 and exclude
     * 2 may give [2, 3, 0, 1], so the next pick is 3. A bounds of 1 or less leaves the list
     * unchanged.
     */
    public static void init(final int bounds, final int excludeNumber) {
        if (bounds > 1) {
            LogUtils.debug("RandomUtils next int begin");
            long curTime = System.currentTimeMillis();
            sRandomList = new ArrayList<Integer>();
            mNextRandomIndex = 0;
            for (int i = 0; i < bounds; i++) {
                if (excludeNumber != i) {
                    sRandomList.add(i);
                }
            }
            Collections.shuffle(sRandomList);

            if (excludeNumber >= 0) {
                sRandomList.add(0, excludeNumber);
                mNextRandomIndex = 1;
            }
            LogUtils.debug("RandomUtils next int cost:"
                    + (System.currentTimeMillis() - curTime));
        } else {
            return;
        }
    }

    public static void reset() {
        LogUtils.debug("RandomUtils reset");
        sRandomList = null;
    }

    /**
     * Returns the next entry of the shuffled cycle and wraps to the start once all are used. A
     * bounds of 1 or less always gives 0. The list is built only when absent, so a changed bounds
     * takes effect only after reset or init.
     */
    public static int getRandom(final int bounds) {
        int i = 0;
        LogUtils.debug("RandomUtils getRandom size:" + bounds);
        if (bounds <= 1) {
            mNextRandomIndex = 0;
        } else {
            if (sRandomList == null) {
                init(bounds, 0);
            }
            i = sRandomList.get(mNextRandomIndex);
            mNextRandomIndex = (mNextRandomIndex + 1) % sRandomList.size();
            LogUtils.debug("RandomUtils next int:" + i);
        }

        return i;
    }
}
