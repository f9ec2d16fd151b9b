package com.quaronia.mtn.logic.myfavorite;

import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.framework.logic.BaseLogic;
import com.velretro.rbt.rbtmanager.api.MtnRbtMgrLogic;
import com.velretro.rbt.rbtmanager.api.callback.IQueryFavoriteCallback;
import com.velretro.rbt.rbtmanager.api.model.QueryFavorResp;

public class UMyFavorLogic extends BaseLogic implements IUMyFavorLogic {


    @Override
    public void queryMyFavorFromServer(Object invoker, int pageNo, int pageSize) {
        // Results come back as messages rather than return values: a success carries the response
        // and a failure carries the ErrorInfo.
        MtnRbtMgrLogic.getInstance().queryFavorRbt(invoker, pageNo, pageSize, new IQueryFavoriteCallback() {
            @Override
            public void queryFavoriteSuccess(Object o, QueryFavorResp queryFavorResp) {
                // A null response is replaced by an empty one, so receivers of the success message
                // never get null.
                QueryFavorResp favorResp = new QueryFavorResp();
                if (queryFavorResp != null) {
                    favorResp = queryFavorResp;
                }
                sendMessage(-1845493760, favorResp);
            }

            @Override
            public void queryFavoriteFailure(Object o, ErrorInfo errorInfo) {
                sendMessage(-1845493759, errorInfo);
            }
        });
    }

    @Override
    public QueryFavorResp queryMyFavorFromDB() {
        return MtnRbtMgrLogic.getInstance().queryFavorFormDb();
    }



}
