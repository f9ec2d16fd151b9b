/*
 * Asks the shared rbt manager for a page of favourite tones and turns its asynchronous callback
 * into a message: GET_MY_FAVOR_RBT_SUCCESS carries a response object and GET_MY_FAVOR_RBT_FAILURE
 * carries the error info. The local-database read is synchronous and returns the manager's result
 * directly.
 */
package com.quaronia.mtn.logic.myfavorite;

import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.framework.logic.BaseLogic;
import com.velretro.rbt.rbtmanager.api.MtnRbtMgrLogic;
import com.velretro.rbt.rbtmanager.api.callback.IQueryFavoriteCallback;
import com.velretro.rbt.rbtmanager.api.model.QueryFavorResp;
import com.quaronia.mtn.logic.RBTMessageType.MyFavorMessageType;

public class UMyFavorLogic extends BaseLogic implements IUMyFavorLogic {


    @Override
    public void queryMyFavorFromServer(Object invoker, int pageNo, int pageSize) {
        // The invoker is handed to the manager unchanged; the callback's own invoker argument is
        // not used by either branch.
        MtnRbtMgrLogic.getInstance().queryFavorRbt(invoker, pageNo, pageSize, new IQueryFavoriteCallback() {
            @Override
            public void queryFavoriteSuccess(Object o, QueryFavorResp queryFavorResp) {
                // A null response from the manager is replaced by a fresh empty QueryFavorResp, so
                // success receivers always get a non-null payload.
                QueryFavorResp favorResp = new QueryFavorResp();
                if (queryFavorResp != null) {
                    favorResp = queryFavorResp;
                }
                sendMessage(MyFavorMessageType.GET_MY_FAVOR_RBT_SUCCESS, favorResp);
            }

            @Override
            public void queryFavoriteFailure(Object o, ErrorInfo errorInfo) {
                sendMessage(MyFavorMessageType.GET_MY_FAVOR_RBT_FAILURE, errorInfo);
            }
        });
    }

    @Override
    public QueryFavorResp queryMyFavorFromDB() {
        return MtnRbtMgrLogic.getInstance().queryFavorFormDb();
    }



}
