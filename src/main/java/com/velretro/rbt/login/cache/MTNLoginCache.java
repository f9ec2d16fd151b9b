package com.velretro.rbt.login.cache;

import com.dordatix.rbt.RBTCacheManager;
import com.dordatix.rbt.login.database.ConfigCacheTableDb;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.cache.MemoryCache;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.rbt.login.api.model.MTNLoginResp;

/**
 * The signed-in user of the check-code login: session id, phone number and whether the user has
 * the RBT service. Kept in memory and in the config cache table; cleared with the RBT caches.
 */
public class MTNLoginCache extends MemoryCache {

    /** The key that encrypts the login check code. */
    public static final byte[] AES_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static final String SID = "mtn_sid";

    private static final String PHONE = "mtn_phone";

    private static final String RBT_STATUS = "mtn_rbtstatus";

    /** The rbtstatus value of a user with the RBT service. */
    private static final String RBT_STATUS_OPEN = "1";

    private static MTNLoginCache instance = new MTNLoginCache();

    private String mSid;

    private String mPhoneNumber;

    private String mRbtStatus;

    private MTNLoginCache() {
        RBTCacheManager.addMemoryCache(this);
    }

    /**
     * @return the only instance
     */
    public static MTNLoginCache getInstance() {
        return instance;
    }

    @Override
    public void clearCache() {
        mSid = null;
        mPhoneNumber = null;
        mRbtStatus = null;
        ConfigCacheTableDb.delete(SDKRuntime.getContext(), SID);
        ConfigCacheTableDb.delete(SDKRuntime.getContext(), PHONE);
        ConfigCacheTableDb.delete(SDKRuntime.getContext(), RBT_STATUS);
    }

    /**
     * @return the signed-in phone number (the uid the server answered), or null
     */
    public String getPhoneNumber() {
        if (StringUtil.isNullOrEmpty(mPhoneNumber)) {
            mPhoneNumber = ConfigCacheTableDb.queryByKey(SDKRuntime.getContext(), PHONE);
        }
        return mPhoneNumber;
    }

    /**
     * Keeps the session of a successful login: the uid of the answer, the session id sent and, when
     * the answer carries it, the RBT status (read as the profile answer's: 0 for no service).
     */
    public void setPhoneNumber(MTNLoginResp loginResp, String sid) {
        mPhoneNumber = loginResp.uid;
        mSid = sid;
        save(PHONE, mPhoneNumber);
        save(SID, mSid);
        if (!StringUtil.isNullOrEmpty(loginResp.rbtstatus)) {
            setRBTUser(!"0".equals(loginResp.rbtstatus));
        }
    }

    /**
     * @return the session id, or null when nobody is signed in
     */
    public String getmSid() {
        if (StringUtil.isNullOrEmpty(mSid)) {
            mSid = ConfigCacheTableDb.queryByKey(SDKRuntime.getContext(), SID);
        }
        return mSid;
    }

    /**
     * @return whether the signed-in user has the RBT service
     */
    public boolean isRbtUser() {
        if (StringUtil.isNullOrEmpty(mRbtStatus)) {
            mRbtStatus = ConfigCacheTableDb.queryByKey(SDKRuntime.getContext(), RBT_STATUS);
        }
        return RBT_STATUS_OPEN.equals(mRbtStatus);
    }

    /** Records whether the signed-in user has the RBT service. */
    public void setRBTUser(boolean isRbtUser) {
        setRBTStatus(isRbtUser ? RBT_STATUS_OPEN : "0");
    }

    /** Records the RBT status the server answered ("1" for a user with the service). */
    public void setRBTStatus(String rbtStatus) {
        mRbtStatus = rbtStatus;
        save(RBT_STATUS, rbtStatus);
    }

    private void save(String key, String value) {
        ConfigCacheTableDb.delete(SDKRuntime.getContext(), key);
        ConfigCacheTableDb.insert(SDKRuntime.getContext(), key, value);
    }
}
