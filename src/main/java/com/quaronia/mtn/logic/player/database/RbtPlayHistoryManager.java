/*
 * Keeps an in-memory play-history list alongside the play-history table, through a single eagerly
 * created instance. init replaces the list with the table's contents. addPlayHistory appends to
 * both, skipping entries already present. The two delete methods remove from both. Calling init
 * before the other methods is what makes the list reflect earlier sessions.
 */
package com.quaronia.mtn.logic.player.database;

import com.dordatix.sdk.SDKRuntime;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.quaronia.mtn.logic.player.RbtPlayInfo;

import java.util.ArrayList;
import java.util.List;

public class RbtPlayHistoryManager
{
    private static final String TAG = "RbtPlayHistoryManager";
    
    /**
     * The instance is created when the class loads, so getInstance never returns null.
     */
    private static RbtPlayHistoryManager mInstance = new RbtPlayHistoryManager();
    
    private List<RbtPlayInfo> mPlayHistoryLst = new ArrayList<RbtPlayInfo>();

    private RbtPlayHistoryManager()
    {
    }
    
    public static RbtPlayHistoryManager getInstance()
    {
        return mInstance;
    }
    
    public void deleteMusicFromHistory(RbtPlayInfo rbtPlayInfo)
    {
        // The database row and the matching in-memory entries are removed. A null argument throws.
        PlayHistoryCacheTableDb.delete(SDKRuntime.getContext(), rbtPlayInfo.getPrimaryKey());
        for(int i = mPlayHistoryLst.size() - 1; i >= 0; i--)
        {
            if(mPlayHistoryLst.get(i).isEquals(rbtPlayInfo))
            {
                mPlayHistoryLst.remove(i);
            }
        }
    }
    
    public void clearPlayHistory()
    {
        // This clears the database and mPlayHistoryLst.
        PlayHistoryCacheTableDb.delete(SDKRuntime.getContext());
        mPlayHistoryLst.clear();
    }
    
    public void init()
    {
        // query also trims the table to 200 entries when it holds more, so init can rewrite the
        // table. If query fails, the list ends up empty.
        List<RbtPlayInfo> playHistoryLst = PlayHistoryCacheTableDb.query(SDKRuntime.getContext());
        mPlayHistoryLst.clear();
        mPlayHistoryLst.addAll(playHistoryLst);
    }
    
    public List<RbtPlayInfo> getPlayHistory()
    {
        // Returns the live list rather than a copy, so changes made by callers alter the manager's
        // state without touching the database.
        return mPlayHistoryLst;
    }
    
    public void addPlayHistory(RbtPlayInfo rbtPlayInfo)
    {
        Logger.d(TAG, "addPlayHistory1, rbtPlayInfo1 = " + rbtPlayInfo);
        if(null == rbtPlayInfo)
        {
            return;
        }
        
        if(StringUtil.isNullOrEmpty(rbtPlayInfo.getPrimaryKey()))
        {
            return;
        }
        
        // 已在历史中则不重复添加
        for(RbtPlayInfo item : mPlayHistoryLst)
        {
            if(item.isEquals(rbtPlayInfo))
            {
                return;
            }
        }
        
        // New entries go to the end of the list. The database insert uses the same non-empty
        // primary-key rule already checked above.
        mPlayHistoryLst.add(rbtPlayInfo);
        
        PlayHistoryCacheTableDb.insert(SDKRuntime.getContext(), rbtPlayInfo);
    }
}
