/*
 * Forwards tone-library and tone-setting requests to the shared RbtMgrLogic, passing itself as the
 * callback for each one, and converts every callback into a sendMessage with a MyRBTMessageType
 * code; only queryMyLibFromDB returns its result directly. Two boolean flags let just one delete
 * and one setting request be pending at a time, and a call made while one is pending posts a busy
 * message instead of a request. Each flag is cleared in both the success and the failure callback
 * of its requests. Two static helpers turn a pipe-separated ccode string into a lookup map and
 * split a content list into set and not-set parts.
 */
package com.quaronia.mtn.logic.myrbt;

import com.dordatix.rbt.rbtmanager.api.RbtMgrLogic;
import com.dordatix.rbt.rbtmanager.api.callback.IDelRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IDeleteRbtCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IModRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IQueryRbtCallback;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.rbt.rbtmanager.api.model.RbtSettoneReq;
import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneResp;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.ambp.framework.logic.BaseLogic;
import com.velretro.rbt.exclusive.api.ExclusiveLogic;
import com.quaronia.mtn.logic.RBTMessageType.ExclusiveMessageType;
import com.quaronia.mtn.logic.RBTMessageType.MyRBTMessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UMyRBTLogic extends BaseLogic implements IUMyRBTLogic,
        IQueryRbtCallback, IDeleteRbtCallback, ISetRbtSettoneCallback,
        IDelRbtSettoneCallback, IModRbtSettoneCallback {
    private static final String TAG = "UMyRBTLogic";

    /**
     * Type value sent with the library query, the tone delete, the setting delete and the cache
     * clear, so all of them work on the same tone type.
     */
    private static final String TYPE_BE_CALL_RBT = "1";

    /**
     * Page number and page size sent with every server library query; no paging state is kept, so
     * each call repeats the same request.
     */
    private static final int PAGE_GET_BT_LIB = 1;

    private static final int SIZE_PER_PAGE = 0;

    /**
     * Sent both with the library query and with clearCache, keeping the cleared cache matched to
     * the queried data.
     */
    private static final String SET_TYPE = "2";

    /**
     * True from the moment deleteRbt is issued until deleteRbtSuccess or deleteRbtFailure runs;
     * while true, delPersonerRBT only posts DELETING_MY_RBT.
     */
    private boolean mIsRequestDelTone = false;

    /**
     * Shared by setTone, editTone and deleteSetTone: while any one of these is pending the other
     * two are refused with SETTING_MY_RBT; cleared by each of their success and failure callbacks.
     */
    private boolean mIsRequestSetTone = false;

    /**
     * Remembers the isDefault argument of the last setTone call so setRbtSettoneSuccess can choose
     * which success message to send.
     */
    private boolean mIsDefaultSetTone = false;


    @Override
    public void queryMyRBTFromServer() {
        Logger.d(TAG, "queryMyRBTFromServer begin");
        // The result comes back through queryRbtSuccess or queryRbtFailure, which forward it as
        // GET_MY_RBT_SUCCESS or GET_MY_RBT_FAILURE.
        RbtMgrLogic.getInstance().queryMyRbtLibraryWithSet(null,
                TYPE_BE_CALL_RBT, PAGE_GET_BT_LIB, SIZE_PER_PAGE, SET_TYPE, this);
        Logger.d(TAG, "queryMyRBTFromServer end");
    }

    /*get data from local db*/
    @Override
    public void queryMyRBTFromDB() {
        Logger.d(TAG, "queryMyRBTFromDB begin");

        // Same query as queryMyLibFromDB, but the result is posted as GET_MY_RBT_FROM_DB_SUCCESS
        // instead of being returned.
        sendMessage(MyRBTMessageType.GET_MY_RBT_FROM_DB_SUCCESS, RbtMgrLogic.getInstance().queryMyRbtLibWithSetFromDb(TYPE_BE_CALL_RBT));
        Logger.d(TAG, "queryMyRBTFromDB end");
    }

    @Override
    public QueryRbtResp queryMyLibFromDB() {
        return RbtMgrLogic.getInstance().queryMyRbtLibWithSetFromDb(TYPE_BE_CALL_RBT);
    }

    @Override
    public void delPersonerRBT(RbtContent rbtContent) {
        Logger.d(TAG, "delPersonerRBT begin");

        // A second delete while one is pending is dropped, not queued; the caller only gets
        // DELETING_MY_RBT.
        if (mIsRequestDelTone) {
            sendMessage(MyRBTMessageType.DELETING_MY_RBT, null);
        } else {
            mIsRequestDelTone = true;
            // The ccode is passed in two argument positions, with the pid between them; the
            // outcome arrives in deleteRbtSuccess or deleteRbtFailure.
            RbtMgrLogic.getInstance().deleteRbt(rbtContent.ccode, rbtContent.pid, rbtContent.ccode, TYPE_BE_CALL_RBT, null, this);
            Logger.d(TAG, "delPersonerRBT end");
        }
    }

    @Override
    public void setTone(RbtSettoneReq tone, boolean isDefault) {
        Logger.d(TAG, "setTone begin");

        if (mIsRequestSetTone) {
            sendMessage(MyRBTMessageType.SETTING_MY_RBT, null);
        } else {
            // Stored before the request is sent; editTone and deleteSetTone leave it unchanged, so
            // it always reflects the last setTone call.
            mIsDefaultSetTone = isDefault;
            mIsRequestSetTone = true;
            RbtMgrLogic.getInstance().setRbtSettone(tone.ccode, tone, this);
            Logger.d(TAG, "setTone end");
        }
    }

    @Override
    public void editTone(RbtSettoneReq tone) {
        Logger.d(TAG, "editTone begin");
        // Because the flag is shared, an edit is refused while a set or a setting delete is still
        // pending.
        if (mIsRequestSetTone) {
            sendMessage(MyRBTMessageType.SETTING_MY_RBT, null);
        } else {
            mIsRequestSetTone = true;
            RbtMgrLogic.getInstance().modRbtSettone(tone.ccode, tone, this);
            Logger.d(TAG, "editTone end");
        }
    }

    @Override
    public void deleteSetTone(String setId) {
        Logger.d(TAG, "deleteSetTone begin");
        if (mIsRequestSetTone) {
            sendMessage(MyRBTMessageType.SETTING_MY_RBT, null);
        } else {
            mIsRequestSetTone = true;
            // The setting id fills two argument positions; the result arrives in
            // delRbtSettoneSuccess or delRbtSettoneFailure.
            RbtMgrLogic.getInstance().delRbtSettone(setId, setId, TYPE_BE_CALL_RBT, this);
            Logger.d(TAG, "deleteSetTone end");
        }
    }

    @Override
    public void queryRbtSuccess(Object invoker, QueryRbtResp queryRbtResp) {
        Logger.d(TAG, "queryRbtSuccess invoker = " + invoker);
        sendMessage(MyRBTMessageType.GET_MY_RBT_SUCCESS, queryRbtResp);
    }

    @Override
    public void queryRbtFailure(Object invoker, ErrorInfo errorInfo) {
        Logger.d(TAG, "queryRbtFailure invoker = " + invoker + " errorInfo = " + errorInfo);
        sendMessage(MyRBTMessageType.GET_MY_RBT_FAILURE, errorInfo);
    }

    @Override
    public void deleteRbtSuccess(Object invoker) {
        Logger.d(TAG, "deleteRbtSuccess invoker = " + invoker);
        // Cleared before the messages are sent, so a handler reacting to the success message can
        // start another delete at once.
        mIsRequestDelTone = false;
        sendMessage(MyRBTMessageType.DEL_MY_RINGTUNE_SUCCESS, invoker);
        // The cast requires the invoker to be a String; the matching cache entry is removed before
        // EXCLUSIVE_SETTING_CHANGED is sent.
        ExclusiveLogic.getInstance().removeSingleMySettingCache(invoker,
                (String) invoker);
        sendMessage(ExclusiveMessageType.EXCLUSIVE_SETTING_CHANGED, invoker);
    }

    @Override
    public void deleteRbtFailure(Object invoker, ErrorInfo errorInfo) {
        Logger.d(TAG, "deleteRbtFailure invoker = " + invoker + " errorInfo = " + errorInfo);
        mIsRequestDelTone = false;
        sendMessage(MyRBTMessageType.DEL_MY_RINGTUNE_FAILURE, errorInfo);
    }

    @Override
    public void setRbtSettoneSuccess(Object invoker, SetRbtSettoneResp setRbtSettoneResp) {
        Logger.d(TAG, "setRbtSettoneSuccess invoker = " + invoker);
        mIsRequestSetTone = false;
        // Failure gives the same SET_MY_RBT_SETTONE_FAILURE message whether or not the request was
        // a default setting.
        if (mIsDefaultSetTone) {
            sendMessage(MyRBTMessageType.SET_MY_DEFAULT_RBT_SETTONE_SUCCESS, setRbtSettoneResp);
        } else {
            sendMessage(MyRBTMessageType.SET_MY_RBT_SETTONE_SUCCESS, setRbtSettoneResp);
        }
    }

    @Override
    public void setRbtSettoneFailure(Object invoker, ErrorInfo errorInfo) {
        Logger.d(TAG, "setRbtSettoneFailure invoker = " + invoker + " errorInfo = " + errorInfo);
        mIsRequestSetTone = false;
        sendMessage(MyRBTMessageType.SET_MY_RBT_SETTONE_FAILURE, errorInfo);
    }

    @Override
    public void modRbtSettoneSuccess(Object invoker) {
        Logger.d(TAG, "modRbtSettoneSuccess invoker = " + invoker);
        mIsRequestSetTone = false;
        sendEmptyMessage(MyRBTMessageType.MOD_MY_RBT_SETTONE_SUCCESS);
    }

    @Override
    public void modRbtSettoneFailure(Object invoker, ErrorInfo errorInfo) {
        Logger.d(TAG, "modRbtSettoneFailure invoker = " + invoker + " errorInfo = " + errorInfo);
        mIsRequestSetTone = false;
        sendMessage(MyRBTMessageType.MOD_MY_RBT_SETTONE_FAILURE, errorInfo);
    }

    @Override
    public void delRbtSettoneSuccess(Object invoker) {
        Logger.d(TAG, "delRbtSettoneSuccess invoker = " + invoker);
        mIsRequestSetTone = false;
        sendMessage(MyRBTMessageType.DEL_MY_RBT_SETTONE_SUCCESS, invoker);
    }

    @Override
    public void delRbtSettoneFailure(Object invoker, ErrorInfo errorInfo) {
        Logger.d(TAG, "delRbtSettoneFailure invoker = " + invoker + " errorInfo = " + errorInfo);
        mIsRequestSetTone = false;
        sendMessage(MyRBTMessageType.DEL_MY_RBT_SETTONE_FAILURE, errorInfo);
    }

    /**
     * Returns a list of exactly two lists: index 0 holds entries whose ccode is a key in
     * hasSetCcodeMap, and index 1 holds the rest, each keeping the input order. With ccode map {a,
     * c} and contents a, b, c, the result is [[a, c], [b]]. The map must be non-null whenever
     * beCallList has entries.
     */
    public static ArrayList<ArrayList<RbtContent>> sortHasAndNoSetList(List<RbtContent> beCallList, HashMap<String, String> hasSetCcodeMap) {
        ArrayList<RbtContent> hasSetList = new ArrayList<>();
        ArrayList<RbtContent> notSetList = new ArrayList<>();
        ArrayList<ArrayList<RbtContent>> resultList = new ArrayList<>();
        // Null or empty input still yields the two-list shape, both inner lists empty, so callers
        // can always read index 0 and 1.
        if (beCallList == null || beCallList.isEmpty() || beCallList.size() == 0) {
            resultList.add(hasSetList);
            resultList.add(notSetList);
            return resultList;
        }

        for (RbtContent content : beCallList) {
            // Membership is tested only by key, so any value stored in the map is ignored.
            if (hasSetCcodeMap.containsKey(content.ccode)) {
                hasSetList.add(content);
            } else {
                notSetList.add(content);
            }
        }

        resultList.add(hasSetList);
        resultList.add(notSetList);
        return resultList;
    }

    /**
     * Parses a pipe-separated ccode string into a map whose keys and values are the same ccode,
     * used as a set for sortHasAndNoSetList. For example, "a|b|a" gives {a=a, b=b}, with the
     * repeat collapsed. Null or empty input gives an empty map.
     */
    public static HashMap<String, String> getHasSetCcodeMap(String tempHasSetCcode) {
        HashMap<String, String> hasSetCcodeMap = new HashMap<>();

        if (StringUtil.isNullOrEmpty(tempHasSetCcode)) {
            return hasSetCcodeMap;
        }

        // The pipe is escaped because split takes a regular expression, where an unescaped pipe
        // means alternation.
        String[] hasSetCcodeArray = tempHasSetCcode.split("\\|");
        for (String setCcode : hasSetCcodeArray) {
            hasSetCcodeMap.put(setCcode, setCcode);
        }

        return hasSetCcodeMap;
    }

    @Override
    public void clearCache() {
        // Uses the same type and set type as the server query, so it clears the cache that query
        // fills.
        RbtMgrLogic.getInstance().clearMyRBTCache(TYPE_BE_CALL_RBT, SET_TYPE);
    }

    @Override
    public void clearNewComment(String ccode) {
        RbtMgrLogic.getInstance().clearNewComment(ccode);
    }


}
