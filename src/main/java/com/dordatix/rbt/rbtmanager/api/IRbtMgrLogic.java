/*
 * Declares the RBT management operations: setting, changing and deleting settones, ordering or
 * presenting an RBT, and querying and deleting library entries. Most methods take an invoker and a
 * callback and return nothing. Three methods read stored results directly and take only sid, or
 * sid and channel, with no callback. The remaining methods clear data or check a subscription and
 * return a value.
 */
package com.dordatix.rbt.rbtmanager.api;

import android.content.Context;

import com.dordatix.rbt.rbtmanager.api.callback.IBuyRbtCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IDelRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IDeleteRbtCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IModRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IQueryRbtCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IQueryRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCombinedCallback;
import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.rbt.rbtmanager.api.model.QueryRbtSettoneResp;
import com.dordatix.rbt.rbtmanager.api.model.RbtSettoneCombineReq;
import com.dordatix.rbt.rbtmanager.api.model.RbtSettoneReq;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;

public interface IRbtMgrLogic
{
    /**
     * Takes the same RbtSettoneReq as modRbtSettone; the two differ only in their callback type.
     */
    void setRbtSettone(Object invoker, RbtSettoneReq rbtSettoneReq, 
            ISetRbtSettoneCallback callback);
            
    void setRbtSettoneCombined(Object invoker, RbtSettoneCombineReq rbtSettoneCombinedReq, 
            ISetRbtSettoneCombinedCallback callback);

    void delRbtSettone(Object invoker, String sid, String settoneId, 
            IDelRbtSettoneCallback callback);

    void modRbtSettone(Object invoker, RbtSettoneReq rbtSettoneReq,
            IModRbtSettoneCallback callback);

    /**
     * Shares IBuyRbtCallback with presentRbt, which additionally takes an mdn.
     */
    void orderRbt(Object invoker, String rbtId, String sid, IBuyRbtCallback callback);

    void presentRbt(Object invoker, String rbtId, String sid, String mdn,
            IBuyRbtCallback callback);

    /**
     * Paged by pageSize and pageIndex; the WithSet variant adds a setRing string and uses the same
     * callback type.
     */
    void queryMyRbtLibrary(Object invoker, String sid, int pageSize, int pageIndex,
            IQueryRbtCallback callback);
            
    void queryMyRbtLibraryWithSet(Object invoker, String sid, int pageSize, int pageIndex,
        String setRing, IQueryRbtCallback callback);

    /**
     * Returns a QueryRbtResp at once, without invoker or callback, unlike the paged queries.
     */
    QueryRbtResp queryMyRbtLibWithSetFromDb(String sid);

    int clearNewComment(String sid);

    void queryFriendsRbtLibrary(Object invoker, String sid, 
            int conversationId, String mdn, int pageSize, int pageIndex, 
            IQueryRbtCallback callback);

    void deleteRbt(Object invoker, String sid, String mdn, String rbtId, String rbtFlag,
            IDeleteRbtCallback callback);

    void queryRbtSettone(Object invoker, String sid, 
            String channel, IQueryRbtSettoneCallback callback);

    /**
     * Keyed by the same sid and channel pair that queryRbtSettone takes.
     */
    QueryRbtSettoneResp queryRbtSettoneFromDb(String sid, String channel);

    void saveMyRBTWithBuy(SearchRbtContent ringInfo);

    /**
     * Takes both the current sid and an oldSid.
     */
    void clearMyRBTCache(String sid, String oldSid);

    /**
     * The only method here that needs an Android Context; it takes a mac string as well.
     */
    boolean isSubscribed(Context context, String mac);
}
