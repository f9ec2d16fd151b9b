/*
 * Implements the RBT manager operations as one shared instance: buying or presenting an RBT,
 * querying the user's or a friend's RBT library, deleting an RBT, and querying, adding, changing
 * and deleting RBT settings. Each network operation reads the session id from LoginCache, checks
 * its required inputs, fills a RequestParams and sends a request object. The request objects for
 * library queries, deletes and settings get an inner callback that updates the local cache tables
 * (MyRbtLibCacheTableDb for the library, RbtSettoneCacheTableDb for settings) on success and then
 * forwards the result; buy, present, friend-library and combined-setting requests get the caller's
 * callback directly. The FromDb methods rebuild responses from those tables without a network
 * call, so they return only what earlier successful calls stored.
 */
package com.dordatix.rbt.rbtmanager.api;

import android.content.Context;

import com.dordatix.rbt.login.cache.LoginCache;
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
import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.rbt.rbtmanager.api.model.RbtSettoneCombineReq;
import com.dordatix.rbt.rbtmanager.api.model.RbtSettoneReq;
import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneResp;
import com.dordatix.rbt.rbtmanager.api.model.SetToneInfo;
import com.dordatix.rbt.rbtmanager.database.MyRbtLibCacheModel;
import com.dordatix.rbt.rbtmanager.database.MyRbtLibCacheTableDb;
import com.dordatix.rbt.rbtmanager.database.RbtSettoneCacheModel;
import com.dordatix.rbt.rbtmanager.database.RbtSettoneCacheTableDb;
import com.dordatix.rbt.rbtmanager.http.BuyRbtRequest;
import com.dordatix.rbt.rbtmanager.http.DelRbtSettoneRequest;
import com.dordatix.rbt.rbtmanager.http.DeleteRbtRequest;
import com.dordatix.rbt.rbtmanager.http.ModRbtSettoneRequest;
import com.dordatix.rbt.rbtmanager.http.QueryRbtRequest;
import com.dordatix.rbt.rbtmanager.http.QueryRbtSettoneRequest;
import com.dordatix.rbt.rbtmanager.http.SetRbtSettoneCombinedRequest;
import com.dordatix.rbt.rbtmanager.http.SetRbtSettoneRequest;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no mutable fields of its own; all shared state lives in the LoginCache session id and the
 * two cache tables, which every method reaches through SDKRuntime.getContext() except
 * isSubscribed.
 */
public class RbtMgrLogic implements IRbtMgrLogic {


    /**
     * Log tag passed to every Logger.d call in this class.
     */
    private static final String TAG = "RbtMgrLogic";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static IRbtMgrLogic instance = new RbtMgrLogic();

    /**
     * Private so that the eager instance above is the only one.
     */
    private RbtMgrLogic() {
    }

    /**
     * Callers see only the IRbtMgrLogic interface, not this class.
     */
    public static IRbtMgrLogic getInstance() {
        return instance;
    }

    /**
     * 订购彩铃
     *
     * @param invoker
     * @param ccode
     * @param rbttype
     * @param buyRbtCallback
     */
    @Override
    public void orderRbt(Object invoker, String ccode, String rbttype, IBuyRbtCallback buyRbtCallback) {
        // Type "0" is the buy path; sendBuyRbtRequest lets the recipient stay null only for this
        // value, so null is passed here.
        String type = "0";
        sendBuyRbtRequest(invoker, ccode, type, null, rbttype, buyRbtCallback);
    }

    /**
     * 赠送彩铃
     *
     * @param invoker
     * @param ccode
     * @param recipient
     * @param rbttype
     * @param buyRbtCallback
     */
    @Override
    public void presentRbt(Object invoker, String ccode, String recipient, String rbttype, IBuyRbtCallback buyRbtCallback) {
        // Type "1" makes sendBuyRbtRequest reject a null recipient and report IllegalInputParam
        // through buyRbtCallback without sending anything.
        String type = "1";
        sendBuyRbtRequest(invoker, ccode, type, recipient, rbttype, buyRbtCallback);
    }


    /**
     * 查询MyRBT商城彩铃
     *
     * @param invoker
     * @param rbttype        彩铃视频类型
     * @param page
     * @param size
     * @param queryRbtCallback
     */
    @Override
    public void queryMyRbtLibrary(final Object invoker, String rbttype, final int page, final int size,
                                  final IQueryRbtCallback queryRbtCallback) {
        // A null RBT type defaults to "1"; the same value must reach the cache write below, so it
        // is copied into a final local for the anonymous callback.
        if (rbttype == null) {
            rbttype = "1";
        }
        final String rbttypeInner = rbttype;
        // Asks for the user's own library: no friend id, usertype 0 and askset 0, so no setting
        // information is requested and settype is left null.
        queryRbtLibrary(invoker, null, 0, rbttype, page, size, 0, null, new IQueryRbtCallback() {

            @Override
            public void queryRbtSuccess(Object invoker, QueryRbtResp queryRbtResp) {
                // Only a query with size 0 rewrites the library cache; a query for a given page
                // size, for example page 2 with size 20, returns results but leaves the cached
                // rows untouched.
                if (size == 0) {
                    saveMyRbtLibCache(rbttypeInner, queryRbtResp);
                }
                // The caller may pass no callback; the cache is still updated in that case.
                if (queryRbtCallback != null) {
                    queryRbtCallback.queryRbtSuccess(invoker, queryRbtResp);
                }
            }

            @Override
            public void queryRbtFailure(Object invoker, ErrorInfo errorInfo) {
                if (queryRbtCallback != null) {
                    queryRbtCallback.queryRbtFailure(invoker, errorInfo);
                }
            }
        });
    }

    /**
     * 带设置信息的查询MyRBT商城彩铃
     *
     * @param invoker
     * @param rbttype        彩铃视频类型
     * @param page
     * @param size
     * @param settype
     * @param queryRbtCallback
     */
    @Override
    public void queryMyRbtLibraryWithSet(final Object invoker, String rbttype, final int page, final int size,
                                         String settype, IQueryRbtCallback queryRbtCallback) {
        // Both defaults are applied before the request so the server and the later cache writes
        // see the same values, for example settype null becomes "2".
        if (rbttype == null) {
            rbttype = "1";
        }
        if (settype == null) {
            settype = "2";
        }
        final String rbtTypeFinal = rbttype;
        final String setTypeInner = settype;
        // askset 1 asks the server to return setting records along with the library, which fill
        // QueryRbtResp.setToneInfoLst.
        queryRbtLibrary(invoker, null, 0, rbttype, page, size, 1, settype, new IQueryRbtCallback() {
            @Override
            public void queryRbtSuccess(Object invoker, QueryRbtResp queryRbtResp) {
                // The order matters: saveMyRbtLibCache also deletes the settings cached under
                // settype "2" and mode "1", so writing the settings first would have them wiped
                // when settype is the default "2".
                if (size == 0) {
                    saveMyRbtLibCache(rbtTypeFinal, queryRbtResp);
                    // Settings from this response are always stored with mode "1", overriding any
                    // setmode carried by each record.
                    saveRbtSettoneCache(queryRbtResp, setTypeInner, "1");
                }
                if (queryRbtCallback != null) {
                    queryRbtCallback.queryRbtSuccess(invoker, queryRbtResp);
                }
            }

            @Override
            public void queryRbtFailure(Object invoker, ErrorInfo errorInfo) {
                if (queryRbtCallback != null) {
                    queryRbtCallback.queryRbtFailure(invoker, errorInfo);
                }
            }
        });
    }

    /**
     * 从数据库查询带设置信息的MyRBT商城彩铃
     *
     * @param rbttype 彩铃视频类型
     * @return 结果
     */

    @Override
    public QueryRbtResp queryMyRbtLibWithSetFromDb(String rbttype) {
        // Uses the same default RBT type as the network query so it reads the rows that query
        // wrote.
        if (rbttype == null) {
            rbttype = "1";
        }

        QueryRbtResp queryRbtResp = new QueryRbtResp();

        List<RbtContent> rbtContentLst = new ArrayList<>();
        // Rows come back in whatever order the table query gives; an empty or null result yields
        // an empty, non-null list rather than null.
        List<MyRbtLibCacheModel> myRbtLibCacheLst = MyRbtLibCacheTableDb.query(SDKRuntime.getContext(), rbttype);
        if (myRbtLibCacheLst != null && !myRbtLibCacheLst.isEmpty()) {
            for (MyRbtLibCacheModel myRbtLibCacheModel : myRbtLibCacheLst) {
                // The RBT type is not copied into RbtContent, since every row here already matches
                // the requested type.
                rbtContentLst.add(convertModel2RbtContent(myRbtLibCacheModel));
            }
        }

        List<SetToneInfo> rbtSetList = new ArrayList<SetToneInfo>();
        // The settings are read with settype "2" and mode "1", the key they were cached under.
        List<RbtSettoneCacheModel> mySetCacheList = RbtSettoneCacheTableDb.query(SDKRuntime.getContext(), "2", "1");
        if (mySetCacheList != null && !mySetCacheList.isEmpty()) {
            for (RbtSettoneCacheModel rbtSettoneCacheModel : mySetCacheList) {
                rbtSetList.add(converModel2RbtSettone(rbtSettoneCacheModel));
            }
        }
        // Both lists are always set, possibly empty, so callers need no null check on either
        // field.
        queryRbtResp.rbtContentLst = rbtContentLst;
        queryRbtResp.setToneInfoLst = rbtSetList;
        return queryRbtResp;
    }

    /**
     * 查询好友MyRBT商城彩铃
     *
     * @param invoker
     * @param frienduid
     * @param usertype
     * @param rbttype        彩铃视频类型
     * @param page
     * @param size
     * @param queryRbtCallback
     */
    @Override
    public void queryFriendsRbtLibrary(Object invoker, String frienduid, int usertype, String rbttype, int page,
                                       int size, IQueryRbtCallback queryRbtCallback) {
        // Passes the caller's callback straight through, so friend library results are never
        // written to the local cache.
        if (rbttype == null) {
            rbttype = "1";
        }
        // queryRbtLibrary accepts a null session id when frienduid is set, so this call can
        // proceed without a login.
        queryRbtLibrary(invoker, frienduid, usertype, rbttype, page, size, 0, null, queryRbtCallback);
    }

    /**
     * 删除包月彩铃
     *
     * @param invoker
     * @param pid
     * @param ccode
     * @param rbttype           彩铃视频类型
     * @param contenttype
     * @param deleteRbtCallback
     */
    @Override
    public void deleteRbt(Object invoker, final String pid, final String ccode, String rbttype, String contenttype, IDeleteRbtCallback deleteRbtCallback) {
        // The session id is read once here and reused in the request; a null value means no login
        // and fails the call.
        final String sid = LoginCache.getInstance().getmSid();

        Logger.d(TAG, "deleteRbt, pid = " + pid + ", ccode = " + ccode + ", rbttype = " + rbttype
                + ", contenttype = " + contenttype);
        // Only the session id and ccode are required; pid, rbttype and contenttype may be null,
        // and pid and contenttype are sent as given.
        if (sid == null || ccode == null) {
            if (deleteRbtCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                deleteRbtCallback.deleteRbtFailure(invoker, errorInfo);
            }
            return;
        }
        // The default is applied after the guard so a null rbttype never causes a rejection.
        if (rbttype == null) {
            rbttype = "1";
        }
        RequestParams delRbtReqParams = new RequestParams();
        delRbtReqParams.put("sid", sid);
        delRbtReqParams.put("pid", pid);
        delRbtReqParams.put("ccode", ccode);
        delRbtReqParams.put("rbttype", rbttype);
        delRbtReqParams.put("contenttype", contenttype);

        // Copies into finals so the anonymous callback can use them; rbttypeInner carries the
        // defaulted value to the cache delete.
        final IDeleteRbtCallback deleteRbtCallbackInner = deleteRbtCallback;
        final String rbttypeInner = rbttype;
        DeleteRbtRequest deleteRbtRequest = new DeleteRbtRequest(invoker, delRbtReqParams, new IDeleteRbtCallback() {
            @Override
            public void deleteRbtSuccess(Object invoker) {
                // The cached library row is removed only after the server confirms, so a failed
                // delete leaves the local cache as it was.
                MyRbtLibCacheTableDb.delete(SDKRuntime.getContext(), rbttypeInner, ccode, pid);
                // Settings cached for this ccode are dropped as well; the second argument is null.
                RbtSettoneCacheTableDb.deleteByCcode(SDKRuntime.getContext(), ccode, null);

                if (deleteRbtCallbackInner != null) {
                    deleteRbtCallbackInner.deleteRbtSuccess(invoker);
                }
            }

            @Override
            public void deleteRbtFailure(Object invoker, ErrorInfo errorInfo) {
                if (deleteRbtCallbackInner != null) {
                    deleteRbtCallbackInner.deleteRbtFailure(invoker, errorInfo);
                }
            }
        });
        // Nothing happens over the network until sendRequest is called; the callback above handles
        // the reply.
        deleteRbtRequest.sendRequest();
    }

    /**
     * 查询彩铃设置
     *
     * @param invoker
     * @param settype
     * @param modetype
     * @param queryRbtSettoneCallback
     */
    @Override
    public void queryRbtSettone(Object invoker, String settype, String modetype, final IQueryRbtSettoneCallback queryRbtSettoneCallback) {
        // Only the session id is checked; null settype and modetype are replaced by defaults below
        // instead of rejected.
        final String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG, "queryRbtSettone, settype = " + settype + ", modetype = " + modetype);
        if (sid == null) {
            if (queryRbtSettoneCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                queryRbtSettoneCallback.queryRbtSettoneFailure(invoker, errorInfo);
            }
            return;
        }
        // Defaults "2" and "1" match queryRbtSettoneFromDb, so a later cache read with the same
        // nulls finds these rows.
        if (settype == null) {
            settype = "2";
        }
        if (modetype == null) {
            modetype = "1";
        }
        RequestParams queryRbtSettoneParam = new RequestParams();
        queryRbtSettoneParam.put("sid", sid);
        queryRbtSettoneParam.put("settype", settype);
        queryRbtSettoneParam.put("modetype", modetype);

        // Final copies of the defaulted values let the callback replace exactly the cache slice
        // that was queried.
        final String settypeFinal = settype;
        final String modetypeInner = modetype;

        QueryRbtSettoneRequest queryRbtSettoneRequest = new QueryRbtSettoneRequest(invoker, queryRbtSettoneParam,
                new IQueryRbtSettoneCallback() {
                    @Override
                    public void queryRbtSettoneSuccess(Object invoker, QueryRbtSettoneResp queryRbtSettoneResp) {
                        // Replaces the cached settings for this settype and mode; an empty
                        // response leaves the earlier rows in place because saveRbtSettoneCache
                        // returns before deleting.
                        saveRbtSettoneCache(queryRbtSettoneResp, settypeFinal, modetypeInner);

                        if (queryRbtSettoneCallback != null) {
                            queryRbtSettoneCallback.queryRbtSettoneSuccess(invoker, queryRbtSettoneResp);
                        }
                    }

                    @Override
                    public void queryRbtSettoneFailure(Object invoker, ErrorInfo errorInfo) {
                        if (queryRbtSettoneCallback != null) {
                            queryRbtSettoneCallback.queryRbtSettoneFailure(invoker, errorInfo);
                        }
                    }
                });
        // The reply arrives through the inner callback defined above.
        queryRbtSettoneRequest.sendRequest();
    }

    /**
     * 从数据库查询当前彩铃设置(彩铃,来电,时间等)
     *
     * @param settype
     * @param modetype
     */
    @Override
    public QueryRbtSettoneResp queryRbtSettoneFromDb(String settype, String modetype) {
        // Same defaults as queryRbtSettone, so a null argument reads the slice that query stored.
        if (settype == null) {
            settype = "2";
        }
        if (modetype == null) {
            modetype = "1";
        }
        QueryRbtSettoneResp queryRbtSettoneResp = new QueryRbtSettoneResp();

        List<SetToneInfo> setToneInfoLst = new ArrayList<SetToneInfo>();
        // Reads only the rows saved under this settype and mode; nothing is fetched from the
        // network.
        List<RbtSettoneCacheModel> rbtSettoneLst = RbtSettoneCacheTableDb.query(SDKRuntime.getContext(), settype, modetype);
        if (rbtSettoneLst != null && !rbtSettoneLst.isEmpty()) {
            for (RbtSettoneCacheModel rbtSettoneCacheModel : rbtSettoneLst) {
                setToneInfoLst.add(converModel2RbtSettone(rbtSettoneCacheModel));
            }
        }
        // Always a non-null list, empty when the table has no matching rows.
        queryRbtSettoneResp.setToneInfoLst = setToneInfoLst;

        return queryRbtSettoneResp;
    }

    /**
     * 设置彩铃或来电
     *
     * @param invoker
     * @param rbtSettoneReq
     * @param setRbtSettoneCallback
     */
    @Override
    public void setRbtSettone(Object invoker, final RbtSettoneReq rbtSettoneReq, final ISetRbtSettoneCallback setRbtSettoneCallback) {
        // The request object is final because the success callback reuses it to build the cache
        // row.
        final String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG, "setRbtSettone, rbtSettoneReq = " + rbtSettoneReq);
        // ccode, settype and boxflag are required besides the session id; timetype, times, caller
        // number, description and flag may be unset.
        if (sid == null || rbtSettoneReq == null || rbtSettoneReq.ccode == null || rbtSettoneReq.settype == null || rbtSettoneReq.boxflag == null) {
            if (setRbtSettoneCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                setRbtSettoneCallback.setRbtSettoneFailure(invoker, errorInfo);
            }
            return;
        }
        // Fills a null setmode with "1" on the caller's object itself, so the caller sees the
        // value that was sent and cached.
        rbtSettoneReq.settype = rbtSettoneReq.settype != null ? rbtSettoneReq.settype : "2";
        rbtSettoneReq.setmode = rbtSettoneReq.setmode != null ? rbtSettoneReq.setmode : "1";

        RequestParams setRbtSettoneParam = new RequestParams();
        setRbtSettoneParam.put("sid", sid);
        setRbtSettoneParam.put("ccode", rbtSettoneReq.ccode);
        setRbtSettoneParam.put("settype", rbtSettoneReq.settype);
        setRbtSettoneParam.put("boxflag", rbtSettoneReq.boxflag);
        // timetype is also read later in saveRbtSettoneCache, where the value 1 chooses a
        // different cache delete.
        setRbtSettoneParam.put("timetype", rbtSettoneReq.timetype);
        setRbtSettoneParam.put("starttime", rbtSettoneReq.starttime);
        setRbtSettoneParam.put("endtime", rbtSettoneReq.endtime);
        setRbtSettoneParam.put("callernumber", rbtSettoneReq.callernumber);
        setRbtSettoneParam.put("description", rbtSettoneReq.description);
        setRbtSettoneParam.put("flag", rbtSettoneReq.flag);
        setRbtSettoneParam.put("setmode", rbtSettoneReq.setmode);

        // Wraps the caller's callback so the cache is updated before the caller hears of success.
        SetRbtSettoneRequest setRbtSettoneRequest = new SetRbtSettoneRequest(invoker, setRbtSettoneParam,
                new ISetRbtSettoneCallback() {
                    @Override
                    public void setRbtSettoneSuccess(Object invoker, SetRbtSettoneResp setRbtSettoneResp) {
                        // The server's setid is stored with the cached row, which delRbtSettone
                        // later uses to find and delete it.
                        saveRbtSettoneCache(rbtSettoneReq, setRbtSettoneResp.setid);
                        if (setRbtSettoneCallback != null) {
                            setRbtSettoneCallback.setRbtSettoneSuccess(invoker, setRbtSettoneResp);
                        }
                    }

                    @Override
                    public void setRbtSettoneFailure(Object invoker, ErrorInfo errorInfo) {
                        if (setRbtSettoneCallback != null) {
                            setRbtSettoneCallback.setRbtSettoneFailure(invoker, errorInfo);
                        }
                    }
                });
        setRbtSettoneRequest.sendRequest();
    }

    /**
     * 设置合并彩铃接口
     *
     * @param invoker
     * @param rbtSettoneCombineReq
     * @param setRbtSettoneCombinedCallback
     */
    @Override
    public void setRbtSettoneCombined(Object invoker, RbtSettoneCombineReq rbtSettoneCombineReq,
                                      ISetRbtSettoneCombinedCallback setRbtSettoneCombinedCallback) {
        // Requires only the session id and ccode; type, recipient, rbttype, acceptDefRBT and
        // setstyle are sent as given, with no defaults.
        final String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG, "setRbtSettoneCombined, rbtSettoneCombineReq = " + rbtSettoneCombineReq);
        if (sid == null || rbtSettoneCombineReq == null || rbtSettoneCombineReq.ccode == null) {
            if (setRbtSettoneCombinedCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                setRbtSettoneCombinedCallback.setRbtSettoneCombinedFailure(invoker, errorInfo);
            }
            return;
        }

        RequestParams requestParam=new RequestParams();
        requestParam.put("sid", sid);
        requestParam.put("ccode", rbtSettoneCombineReq.ccode);
        requestParam.put("type", rbtSettoneCombineReq.type);
        requestParam.put("recipient", rbtSettoneCombineReq.recipient);
        requestParam.put("rbttype", rbtSettoneCombineReq.rbttype);
        requestParam.put("acceptDefRBT", rbtSettoneCombineReq.acceptDefRBT);
        requestParam.put("setstyle", rbtSettoneCombineReq.setstyle);

        // The caller's callback goes straight to the request, so neither cache table is changed by
        // this call.
        SetRbtSettoneCombinedRequest setRbtSettoneCombinedRequest = new SetRbtSettoneCombinedRequest(invoker, requestParam,setRbtSettoneCombinedCallback);
        setRbtSettoneCombinedRequest.sendRequest();
    }

    /**
     * 修改彩铃或来电信息
     *
     * @param invoker
     * @param rbtSettoneReq
     * @param modRbtSettoneCallback
     */
    @Override
    public void modRbtSettone(Object invoker, final RbtSettoneReq rbtSettoneReq, final IModRbtSettoneCallback modRbtSettoneCallback) {
        // The request object is final because the success callback writes it into the cache.
        final String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG, "modRbtSettone, rbtSettoneReq = " + rbtSettoneReq);
        // setid identifies the setting to change and is required; ccode and boxflag are not
        // checked here, unlike in setRbtSettone.
        if (sid == null || rbtSettoneReq == null || rbtSettoneReq.setid == null) {
            if (modRbtSettoneCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                modRbtSettoneCallback.modRbtSettoneFailure(invoker, errorInfo);
            }
            return;
        }
        // Defaults are written into the caller's request object so the cached row matches what was
        // sent.
        rbtSettoneReq.settype = rbtSettoneReq.settype != null ? rbtSettoneReq.settype : "2";
        rbtSettoneReq.setmode = rbtSettoneReq.setmode != null ? rbtSettoneReq.setmode : "1";

        RequestParams modRbtSettoneParam = new RequestParams();
        modRbtSettoneParam.put("sid", sid);
        modRbtSettoneParam.put("setid", rbtSettoneReq.setid);
        modRbtSettoneParam.put("ccode", rbtSettoneReq.ccode);
        modRbtSettoneParam.put("settype", rbtSettoneReq.settype);
        modRbtSettoneParam.put("boxflag", rbtSettoneReq.boxflag);
        modRbtSettoneParam.put("timetype", rbtSettoneReq.timetype);
        modRbtSettoneParam.put("starttime", rbtSettoneReq.starttime);
        modRbtSettoneParam.put("endtime", rbtSettoneReq.endtime);
        modRbtSettoneParam.put("callernumber", rbtSettoneReq.callernumber);
        modRbtSettoneParam.put("description", rbtSettoneReq.description);
        modRbtSettoneParam.put("flag", rbtSettoneReq.flag);
        modRbtSettoneParam.put("setmode", rbtSettoneReq.setmode);

        ModRbtSettoneRequest modRbtSettoneRequest = new ModRbtSettoneRequest(invoker, modRbtSettoneParam,
                new IModRbtSettoneCallback() {
                    @Override
                    public void modRbtSettoneSuccess(Object invoker) {
                        // Passing null keeps the setid already in the request, since
                        // saveRbtSettoneCache overrides it only when the second argument is
                        // non-null.
                        saveRbtSettoneCache(rbtSettoneReq, null);
                        if (modRbtSettoneCallback != null) {
                            modRbtSettoneCallback.modRbtSettoneSuccess(invoker);
                        }
                    }

                    @Override
                    public void modRbtSettoneFailure(Object invoker, ErrorInfo errorInfo) {
                        if (modRbtSettoneCallback != null) {
                            modRbtSettoneCallback.modRbtSettoneFailure(invoker, errorInfo);
                        }
                    }
                });
        modRbtSettoneRequest.sendRequest();
    }

    /**
     * 删除彩铃或来电设置
     *
     * @param invoker
     * @param setid                 来电设置ID
     * @param setmode               设置模式
     * @param delRbtSettoneCallback
     */
    @Override
    public void delRbtSettone(Object invoker, final String setid, String setmode, final IDelRbtSettoneCallback delRbtSettoneCallback) {
        // setid is final so the success callback can delete the cached row that has it.
        final String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG, "delRbtSettone, setid = " + setid + ", setmode = " + setmode);
        // Only the session id is checked; a null setid or setmode is still sent.
        if (sid == null) {
            if (delRbtSettoneCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                delRbtSettoneCallback.delRbtSettoneFailure(invoker, errorInfo);
            }
            return;
        }

        RequestParams delRbtSettoneParam = new RequestParams();
        delRbtSettoneParam.put("sid", sid);
        delRbtSettoneParam.put("setid", setid);
        delRbtSettoneParam.put("setmode", setmode);

        // 请求参数使用传入的setmode, 缓存删除使用默认值
        if (setmode == null) {
            setmode = "1";
        }

        final String setmodeInner = setmode;
        DelRbtSettoneRequest delRbtSettoneRequest = new DelRbtSettoneRequest(invoker, delRbtSettoneParam,
                new IDelRbtSettoneCallback() {
                    @Override
                    public void delRbtSettoneSuccess(Object invoker) {
                        // Removes the cached setting by setid under the defaulted mode, only after
                        // the server confirms the delete.
                        RbtSettoneCacheTableDb.deleteBySetid(SDKRuntime.getContext(), setid, setmodeInner);
                        if (delRbtSettoneCallback != null) {
                            delRbtSettoneCallback.delRbtSettoneSuccess(invoker);
                        }
                    }

                    @Override
                    public void delRbtSettoneFailure(Object invoker, ErrorInfo errorInfo) {
                        if (delRbtSettoneCallback != null) {
                            delRbtSettoneCallback.delRbtSettoneFailure(invoker, errorInfo);
                        }
                    }
                });
        delRbtSettoneRequest.sendRequest();
    }

    /**
     * 订购赠送彩铃接口
     *
     * @param invoker
     * @param ccode
     * @param type           0-订购 1-赠送
     * @param recipient
     * @param buyRbtCallback
     */
    private void sendBuyRbtRequest(Object invoker, String ccode, String type, String recipient, String rbttype,
                                   IBuyRbtCallback buyRbtCallback) {
        // Shared by orderRbt and presentRbt, which differ only in type and recipient.
        final String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG, "sendBuyRbtRequest, ccode = " + ccode + ", type = " + type
                + ", recipient = " + recipient + ", rbttype = " + rbttype);
        // 仅赠送时需要接收方
        if (sid == null || ccode == null || (recipient == null && !"0".equals(type))) {
            if (buyRbtCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                buyRbtCallback.buyRbtFailure(invoker, errorInfo);
            }
            return;
        }
        // The default is applied after the guard, so a null rbttype never causes a rejection.
        if (rbttype == null) {
            rbttype = "1";
        }

        // Buying adds nothing to the local library here; saveMyRBTWithBuy is the separate call
        // that inserts a bought item.
        RequestParams buyRbtRequestParam = new RequestParams();
        buyRbtRequestParam.put("sid", sid);
        buyRbtRequestParam.put("ccode", ccode);
        buyRbtRequestParam.put("type", type);
        buyRbtRequestParam.put("recipient", recipient);
        buyRbtRequestParam.put("rbttype", rbttype);

        // The caller's callback is passed through unchanged.
        BuyRbtRequest buyRbtRequest = new BuyRbtRequest(invoker, buyRbtRequestParam, buyRbtCallback);
        buyRbtRequest.sendRequest();
    }

    /**
     * 查询MyRBT商城彩铃接口
     *
     * @param invoker
     * @param frienduid
     * @param usertype
     * @param rbttype
     * @param page
     * @param size
     * @param askset         是否同时查询设置信息：1-是 0-否
     * @param settype        设置类型
     * @param queryRbtCallback
     */
    private void queryRbtLibrary(Object invoker, String frienduid, int usertype, String rbttype,
                                 int page, int size, int askset, String settype, IQueryRbtCallback queryRbtCallback) {
        // A null session id is allowed when a friend id is given; both null fail with
        // IllegalInputParam before any request is built.
        String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG, "queryRbtLibrary, frienduid = " + frienduid + ", usertype = " + usertype
                + ", page = " + page + ", size = " + size + ", askset = " + askset + ", settype = " + settype);
        if (sid == null && frienduid == null) {
            if (queryRbtCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                queryRbtCallback.queryRbtFailure(invoker, errorInfo);
            }
            return;
        }
        if (rbttype == null) {
            rbttype = "1";
        }

        RequestParams queryRbtReqParams = new RequestParams();
        // The session id is put even when null, for example in a friend query without a login.
        queryRbtReqParams.put("sid", sid);
        queryRbtReqParams.put("friend", frienduid);
        queryRbtReqParams.put("usertype", usertype);
        queryRbtReqParams.put("rbttype", rbttype);
        queryRbtReqParams.put("page", page);
        queryRbtReqParams.put("size", size);
        queryRbtReqParams.put("askset", askset);
        // settype is null when askset is 0, as queryMyRbtLibrary passes it.
        queryRbtReqParams.put("settype", settype);

        QueryRbtRequest queryRbtRequest = new QueryRbtRequest(invoker, queryRbtReqParams, queryRbtCallback);
        queryRbtRequest.sendRequest();
    }

    /**
     * 缓存我的彩铃库
     *
     * @param rbttype
     * @param queryRbtResp
     */
    private void saveMyRbtLibCache(String rbttype, QueryRbtResp queryRbtResp) {
        // Replaces the whole cached library for one RBT type with the response contents.
        Logger.d(TAG, "saveMyRbtLibCache, rbttype = " + rbttype);

        // Deleting first means an empty response leaves the cache for this type empty rather than
        // stale.
        MyRbtLibCacheTableDb.delete(SDKRuntime.getContext(), rbttype);
        //删除缓存的设置信息
        RbtSettoneCacheTableDb.delete(SDKRuntime.getContext(), "2", "1");

        // Before this point the settings cached under settype "2" and mode "1" have also been
        // cleared, whatever rbttype is.
        List<RbtContent> rbtContentLst = queryRbtResp.rbtContentLst;
        if (rbtContentLst != null && !rbtContentLst.isEmpty()) {
            for (RbtContent rbtContent : rbtContentLst) {
                MyRbtLibCacheModel myRbtLibCacheModel = convertRbtContent2Model(rbtContent);
                // The converter does not copy the RBT type, so it is set here from the queried
                // type to make rows findable by query and delete.
                myRbtLibCacheModel.rbttype = rbttype;
                MyRbtLibCacheTableDb.insert(SDKRuntime.getContext(), myRbtLibCacheModel);
            }
        } else {
            // The deletes above still ran, so both cleared slices stay empty.
            Logger.d(TAG, "saveMyRbtLibCache, rbtContentLst is null or empty");
        }
    }

    /**
     * 保存刚购买的彩铃
     * @param content
     */
    @Override
    public void saveMyRBTWithBuy(SearchRbtContent content) {
        // Inserts one row without deleting anything; the table's handling of an existing row for
        // the same ccode decides whether duplicates appear.
        MyRbtLibCacheModel myRbtLibCacheModel = convertSearchRbtContent2Model(content);
        MyRbtLibCacheTableDb.insert(SDKRuntime.getContext(), myRbtLibCacheModel);
    }

    /**
     * Copies only the fields SearchRbtContent shares with the cache model; desc, pid, newcomments,
     * purchase, setflag and the others stay at the model's defaults.
     */
    private MyRbtLibCacheModel convertSearchRbtContent2Model(SearchRbtContent rbtContent) {
        MyRbtLibCacheModel myRbtLibCacheModel = new MyRbtLibCacheModel();
        myRbtLibCacheModel.averagestar = rbtContent.averagestar;
        //假设购买的是彩铃
        myRbtLibCacheModel.rbttype = "1";
        // The RBT type is fixed to "1" rather than taken from the content.
        myRbtLibCacheModel.ccode = rbtContent.ccode;
        myRbtLibCacheModel.dtimes = rbtContent.dtimes;
        myRbtLibCacheModel.img = rbtContent.img;
        myRbtLibCacheModel.name = rbtContent.name;
        myRbtLibCacheModel.period = rbtContent.period;
        myRbtLibCacheModel.photourl = rbtContent.photourl;
        myRbtLibCacheModel.preurl = rbtContent.preurl;
        myRbtLibCacheModel.price = rbtContent.price;
        myRbtLibCacheModel.shortcode = rbtContent.shortcode;
        myRbtLibCacheModel.singer = rbtContent.singer;
        myRbtLibCacheModel.spcode = rbtContent.spcode;
        myRbtLibCacheModel.spname = rbtContent.spname;
        myRbtLibCacheModel.valid = rbtContent.valid;
        return myRbtLibCacheModel;
    }

    /**
     * 更新彩铃设置缓存
     *
     * @param rbtSettoneResp
     * @param setType
     * @param modeType
     */
    private void saveRbtSettoneCache(QueryRbtSettoneResp rbtSettoneResp, String setType, String modeType) {
        // Replaces the cached settings for one settype and mode pair with the records of a
        // settings query.
        Logger.d(TAG, "saveRbtSettoneCache, rbtSettoneResp");

        // An empty or null list returns before the delete, so earlier cached settings for this
        // pair remain.
        if (rbtSettoneResp == null || rbtSettoneResp.setToneInfoLst == null || rbtSettoneResp.setToneInfoLst.isEmpty()) {
            Logger.d(TAG, "saveRbtSettoneCache, rbtSettoneResp or rbtSettoneResp.setToneInfoLst is null or empty");
            return;
        }
        // Each record is stored with its own setmode as returned by the server, not overridden by
        // modeType.
        RbtSettoneCacheTableDb.delete(SDKRuntime.getContext(), setType, modeType);
        for (SetToneInfo setToneInfo : rbtSettoneResp.setToneInfoLst) {
            RbtSettoneCacheModel rbtSettoneCacheModel = convertRbtSettone2Model(setToneInfo);
            RbtSettoneCacheTableDb.insert(SDKRuntime.getContext(), rbtSettoneCacheModel);
        }
    }

    /**
     * 根据MyRBT商城彩铃查询结果更新设置缓存
     *
     * @param queryRbtResp
     * @param setType
     * @param modeType
     */
    private void saveRbtSettoneCache(QueryRbtResp queryRbtResp, String setType, String modeType) {
        // Used only by the library query with settings; differs from the overload above in the
        // four-argument delete and in forcing the mode on each row.
        Logger.d(TAG, "saveRbtSettoneCache, queryRbtResp");

        // An empty settings list returns early, but the caller ran saveMyRbtLibCache first, so the
        // default settings slice is already empty.
        if (queryRbtResp == null || queryRbtResp.setToneInfoLst == null || queryRbtResp.setToneInfoLst.isEmpty()) {
            Logger.d(TAG, "saveRbtSettoneCache, queryRbtResp or queryRbtResp.setToneInfoLst is null or empty");
            return;
        }
        // The extra "1" narrows the delete to rows matching that third value, which the table
        // interprets.
        RbtSettoneCacheTableDb.delete(SDKRuntime.getContext(), setType, modeType, "1");
        for (SetToneInfo setToneInfo : queryRbtResp.setToneInfoLst) {
            RbtSettoneCacheModel rbtSettoneCacheModel = convertRbtSettone2Model(setToneInfo);
            // Forces every row's setmode to modeType, "1" from queryMyRbtLibraryWithSet, so
            // queryMyRbtLibWithSetFromDb can read them back with mode "1".
            rbtSettoneCacheModel.setmode = modeType;
            RbtSettoneCacheTableDb.insert(SDKRuntime.getContext(), rbtSettoneCacheModel);
        }
    }

    /**
     * 用户进行设置时, 更新缓存
     *
     * @param rbtSettoneReq
     * @param setId
     */
    private void saveRbtSettoneCache(RbtSettoneReq rbtSettoneReq, String setId) {
        // Writes the one setting just added or changed into the cache after the server accepted
        // it.
        Logger.d(TAG, "saveRbtSettoneCache, rbtSettoneReq");

        // A null request only logs; nothing is deleted or inserted.
        if (rbtSettoneReq == null) {
            Logger.d(TAG, "saveRbtSettoneCache, rbtSettoneReq is null");
        } else {
            // The request's ccode becomes the cached tonecode in this conversion.
            RbtSettoneCacheModel rbtSettoneCacheModel = convertRbtSettoneReq2Model(rbtSettoneReq);
            // For a new setting the server's setid replaces the request's; for a change setId is
            // null and the request's setid stays.
            if (setId != null) {
                rbtSettoneCacheModel.setid = setId;
            }
            // With timetype 1 the old rows are found by settype, setmode and timetype "1"; any
            // other timetype, for example 0, deletes the old rows for the same ccode instead.
            if (rbtSettoneReq.timetype==1){
                RbtSettoneCacheTableDb.delete(SDKRuntime.getContext(), rbtSettoneReq.settype, rbtSettoneReq.setmode,
                        String.valueOf(rbtSettoneReq.timetype));
            }else{
                // 根据ccode删除旧的设置
                RbtSettoneCacheTableDb.delete(SDKRuntime.getContext(), rbtSettoneReq.ccode);
            }

            // Inserted after the delete so the new row is not removed by it.
            RbtSettoneCacheTableDb.insert(SDKRuntime.getContext(), rbtSettoneCacheModel);
        }
    }

    @Override
    public void clearMyRBTCache(String rbttype, String setType) {
        // Clears the library rows for one RBT type and the setting rows for one settype; the mode
        // argument to the settings delete is null.
        MyRbtLibCacheTableDb.delete(SDKRuntime.getContext(), rbttype);
        RbtSettoneCacheTableDb.delete(SDKRuntime.getContext(), setType, null);

    }

    @Override
    public boolean isSubscribed(Context context, String ccode) {
        // Answers from the local library cache only, using the caller's context rather than
        // SDKRuntime's; it reflects the last cached query, delete or saveMyRBTWithBuy.
        return MyRbtLibCacheTableDb.isCached(context, ccode);
    }


    @Override
    public int clearNewComment(String ccode) {
        // Returns the table's update result unchanged.
        return MyRbtLibCacheTableDb.updateComment(SDKRuntime.getContext(), ccode);

    }

    /**
     * Field-for-field copy into the cache model; rbttype is not set here and is filled in by
     * saveMyRbtLibCache.
     */
    private MyRbtLibCacheModel convertRbtContent2Model(RbtContent rbtContent) {
        MyRbtLibCacheModel myRbtLibCacheModel = new MyRbtLibCacheModel();
        myRbtLibCacheModel.averagestar = rbtContent.averagestar;
        myRbtLibCacheModel.ccode = rbtContent.ccode;
        myRbtLibCacheModel.desc = rbtContent.desc;
        myRbtLibCacheModel.diystatus = rbtContent.diystatus;
        myRbtLibCacheModel.dtimes = rbtContent.dtimes;
        myRbtLibCacheModel.img = rbtContent.img;
        myRbtLibCacheModel.name = rbtContent.name;
        myRbtLibCacheModel.newcomments = rbtContent.newcomments;
        myRbtLibCacheModel.period = rbtContent.period;
        myRbtLibCacheModel.photourl = rbtContent.photourl;
        myRbtLibCacheModel.pid = rbtContent.pid;
        myRbtLibCacheModel.prepicurl = rbtContent.prepicurl;
        myRbtLibCacheModel.preurl = rbtContent.preurl;
        myRbtLibCacheModel.price = rbtContent.price;
        myRbtLibCacheModel.purchase = rbtContent.purchase;
        myRbtLibCacheModel.rejectreason = rbtContent.rejectreason;
        myRbtLibCacheModel.setflag = rbtContent.setflag;
        myRbtLibCacheModel.shortcode = rbtContent.shortcode;
        myRbtLibCacheModel.singer = rbtContent.singer;
        myRbtLibCacheModel.spcode = rbtContent.spcode;
        myRbtLibCacheModel.spname = rbtContent.spname;
        myRbtLibCacheModel.stimes = rbtContent.stimes;
        myRbtLibCacheModel.type = rbtContent.type;
        myRbtLibCacheModel.valid = rbtContent.valid;
        return myRbtLibCacheModel;
    }

    /**
     * Inverse of convertRbtContent2Model over the same fields, used when rebuilding a library
     * response from the cache.
     */
    private RbtContent convertModel2RbtContent(MyRbtLibCacheModel myRbtLibCacheModel) {
        RbtContent rbtContent = new RbtContent();
        rbtContent.averagestar = myRbtLibCacheModel.averagestar;
        rbtContent.ccode = myRbtLibCacheModel.ccode;
        rbtContent.desc = myRbtLibCacheModel.desc;
        rbtContent.diystatus = myRbtLibCacheModel.diystatus;
        rbtContent.dtimes = myRbtLibCacheModel.dtimes;
        rbtContent.img = myRbtLibCacheModel.img;
        rbtContent.name = myRbtLibCacheModel.name;
        rbtContent.newcomments = myRbtLibCacheModel.newcomments;
        rbtContent.period = myRbtLibCacheModel.period;
        rbtContent.photourl = myRbtLibCacheModel.photourl;
        rbtContent.pid = myRbtLibCacheModel.pid;
        rbtContent.prepicurl = myRbtLibCacheModel.prepicurl;
        rbtContent.preurl = myRbtLibCacheModel.preurl;
        rbtContent.price = myRbtLibCacheModel.price;
        rbtContent.purchase = myRbtLibCacheModel.purchase;
        rbtContent.rejectreason = myRbtLibCacheModel.rejectreason;
        rbtContent.setflag = myRbtLibCacheModel.setflag;
        rbtContent.shortcode = myRbtLibCacheModel.shortcode;
        rbtContent.singer = myRbtLibCacheModel.singer;
        rbtContent.spcode = myRbtLibCacheModel.spcode;
        rbtContent.spname = myRbtLibCacheModel.spname;
        rbtContent.stimes = myRbtLibCacheModel.stimes;
        rbtContent.type = myRbtLibCacheModel.type;
        rbtContent.valid = myRbtLibCacheModel.valid;
        return rbtContent;
    }

    /**
     * Rebuilds a setting record from a cached row; description, boxflag and flag are not part of
     * the cached model used here.
     */
    private SetToneInfo converModel2RbtSettone(RbtSettoneCacheModel rbtSettoneCacheModel) {
        SetToneInfo setToneInfo = new SetToneInfo();
        setToneInfo.callernumber = rbtSettoneCacheModel.callernumber;
        setToneInfo.endtime = rbtSettoneCacheModel.endtime;
        setToneInfo.setid = rbtSettoneCacheModel.setid;
        setToneInfo.setmode = rbtSettoneCacheModel.setmode;
        setToneInfo.settype = rbtSettoneCacheModel.settype;
        setToneInfo.starttime = rbtSettoneCacheModel.starttime;
        setToneInfo.tonecode = rbtSettoneCacheModel.tonecode;
        setToneInfo.timetype = rbtSettoneCacheModel.timetype;
        return setToneInfo;
    }

    /**
     * Copies the same fields as converModel2RbtSettone in the other direction, so a record stored
     * and read back keeps these values.
     */
    private RbtSettoneCacheModel convertRbtSettone2Model(SetToneInfo setToneInfo) {
        RbtSettoneCacheModel rbtSettoneCacheModel = new RbtSettoneCacheModel();
        rbtSettoneCacheModel.callernumber = setToneInfo.callernumber;
        rbtSettoneCacheModel.endtime = setToneInfo.endtime;
        rbtSettoneCacheModel.setid = setToneInfo.setid;
        rbtSettoneCacheModel.setmode = setToneInfo.setmode;
        rbtSettoneCacheModel.settype = setToneInfo.settype;
        rbtSettoneCacheModel.starttime = setToneInfo.starttime;
        rbtSettoneCacheModel.timetype = setToneInfo.timetype;
        rbtSettoneCacheModel.tonecode = setToneInfo.tonecode;
        return rbtSettoneCacheModel;
    }

    /**
     * The request's ccode is stored as tonecode, matching the field a settings query fills, so
     * rows from both sources read back alike.
     */
    private RbtSettoneCacheModel convertRbtSettoneReq2Model(RbtSettoneReq rbtSettoneReq) {
        RbtSettoneCacheModel rbtSettoneCacheModel = new RbtSettoneCacheModel();
        rbtSettoneCacheModel.callernumber = rbtSettoneReq.callernumber;
        rbtSettoneCacheModel.endtime = rbtSettoneReq.endtime;
        rbtSettoneCacheModel.setid = rbtSettoneReq.setid;
        rbtSettoneCacheModel.setmode = rbtSettoneReq.setmode;
        rbtSettoneCacheModel.settype = rbtSettoneReq.settype;
        rbtSettoneCacheModel.starttime = rbtSettoneReq.starttime;
        rbtSettoneCacheModel.timetype = rbtSettoneReq.timetype;
        rbtSettoneCacheModel.tonecode = rbtSettoneReq.ccode;
        return rbtSettoneCacheModel;
    }


}
