/*
 * Runs a paged store search asynchronously and turns the outcome into a message sent through the
 * base logic. The success message carries the search response and the failure message carries the
 * error. The caller's invoker goes out with the request. Each callback compares the invoker handed
 * back by the store with the captured one using equals. A reply is forwarded only when the two
 * match; otherwise it is just logged.
 */
package com.quaronia.mtn.logic.search;

import com.dordatix.rbt.rbtstore.api.RbtStoreLogic;
import com.dordatix.rbt.rbtstore.api.callback.ISearchRbtCallback;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.rbt.rbtstore.api.model.SearchTypeEnum;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.framework.logic.BaseLogic;
import com.quaronia.mtn.logic.RBTMessageType.SearchMessageType;

public class USearchLogic extends BaseLogic implements IUSearchLogic {

    private static final String TAG = "USearchLogic";

    /** 
     * {@inheritDoc}
     */
    @Override
    public void searchRbt(Object mInvoker, SearchTypeEnum searchType, String key, int page,
            int size) {
        // The invoker handed back is cast to String in both callbacks, so callers must pass a
        // String token here. Any other type would make the cast throw instead of being filtered.
        RbtStoreLogic.getInstance().searchRbt(mInvoker, searchType, key, page, size,
                new ISearchRbtCallback() {

                    @Override
                    public void searchRbtSuccess(Object invoker, SearchRbtResp searchRbtResp) {
                        Logger.d(TAG, "search rbt success mInvorker " + mInvoker);
                        // only deliver results for the latest search request
                        if (((String) invoker).equals(mInvoker)) {
                            Logger.d(TAG, "search rbt success show result");
                            // The whole SearchRbtResp is the message payload, so listeners unpack
                            // the results themselves.
                            sendMessage(SearchMessageType.SEARCH_SUCESS, searchRbtResp);
                        }
                    }

                    @Override
                    public void searchRbtFailure(Object invoker, ErrorInfo errorInfo) {
                        Logger.e(TAG, "search rbt Failure" + errorInfo.errorType + " invoker " + invoker);
                        // This is the same check as on success, so a failure from a request whose
                        // invoker no longer matches is logged but never posted.
                        if (((String) invoker).equals(mInvoker)) {
                            sendMessage(SearchMessageType.SEARCH_FAILURE, errorInfo); 
                        }    
                }
        });
    }

}
