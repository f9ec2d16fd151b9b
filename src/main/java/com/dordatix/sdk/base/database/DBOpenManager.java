/*
 * Caches one UserDBOpenHelper in static fields together with the user ID it was built for, and
 * builds a new helper when a different non-empty ID is requested; a null or empty ID gets null.
 */
package com.dordatix.sdk.base.database;

import android.content.Context;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;

/**
 * Manages the per-user database helper
 *
 */
public class DBOpenManager {
    private static final String TAG = "DBOpenManager";

    private static UserDBOpenHelper userDb;

    private static String curUserID;

    public synchronized static UserDBOpenHelper getUserDb(Context context, String userID) {

        if (StringUtil.isNullOrEmpty(userID)) {
            Logger.d(TAG, "UserDBOpenHelper,getUserDb(), userID:" + userID);
            return null;
        }

        // Rebuilds when no helper exists or the ID changes, so calls with A, A, B create two
        // helpers; synchronized keeps userDb and curUserID updated together.
        if ((userDb == null) || StringUtil.isNullOrEmpty(curUserID)
                || !curUserID.equals(userID)) {
            userDb = new UserDBOpenHelper(context, userID);
            curUserID = userID;

        }

        return userDb;
    }

}
