/*
 * Keeps the player's play mode in a static field backed by a ConfigCacheTableDb row under the key
 * "playMode". savePlayMode writes the row and the field together. getPlayMode reads the row on
 * every call but uses it only while the field is still null, so after the first save or read the
 * field's value wins.
 */
package com.quaronia.mtn.logic.player.cache;

import com.dordatix.rbt.login.database.ConfigCacheTableDb;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.cache.MemoryCache;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.softclient.common.audioplayer.palylist.PlayMode;

public class PlayerCache extends MemoryCache
{
    // 播放顺序
    private static final String KEY_PLAYER_MODE ="playMode";

    // 播放顺序
    private static PlayMode mPlayMode = null;

    @Override
    public void clearCache() {

    }

    /**
     * 播放顺序
     */
    public static void savePlayMode(PlayMode mode)
    {
        // 如果模式为null则默认列表循环
        if (mode == null)
        {
            mode = PlayMode.PLAY_LIST_REPEAT;
        }

        // Removes any earlier value for the key before the new one is inserted.
        ConfigCacheTableDb.delete(SDKRuntime.getContext(), KEY_PLAYER_MODE);
        ConfigCacheTableDb.insert(SDKRuntime.getContext(), KEY_PLAYER_MODE, mode.toString());

        mPlayMode = mode;
    }

    /**
     * 读取播放顺序
     * @return 播放模式
     */
    public static PlayMode getPlayMode()
    {
        String currentMode = ConfigCacheTableDb.queryByKey(SDKRuntime.getContext(), KEY_PLAYER_MODE);

        // The stored text is consulted only on the first call after startup; a null or empty value
        // falls back to PLAY_LIST_REPEAT.
        if (mPlayMode == null)
        {
            if (StringUtil.isNullOrEmpty(currentMode))
            {
                mPlayMode = PlayMode.PLAY_LIST_REPEAT;
            }
            else
            {
                // valueOf matches the stored text against the enum constant names and throws
                // IllegalArgumentException for any text that names no PlayMode.
                mPlayMode = PlayMode.valueOf(currentMode);
            }
        }

        return mPlayMode;
    }

}
