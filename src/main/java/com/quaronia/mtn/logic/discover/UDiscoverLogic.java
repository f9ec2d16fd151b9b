/*
 * Turns discover requests into calls on the RbtStoreLogic singleton and reports each outcome
 * through BaseLogic's sendMessage with a DiscoverMessageType. Every asynchronous method builds an
 * anonymous callback that captures its request values. The search methods use currentPage to
 * choose between first-page and "more" message types. The artist methods replace a null list with
 * an empty one and copy the invoker into resultCode. searchRbtFormDb is the one synchronous
 * method, and the class keeps no state apart from its log tag.
 */
package com.quaronia.mtn.logic.discover;

import com.dordatix.rbt.rbtstore.api.RbtStoreLogic;
import com.dordatix.rbt.rbtstore.api.callback.IGetArtistInfoCallback;
import com.dordatix.rbt.rbtstore.api.callback.ISearchRbtCallback;
import com.dordatix.rbt.rbtstore.api.model.GetArtistInfoResp;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.rbt.rbtstore.api.model.SearchTypeEnum;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.framework.logic.BaseLogic;
import com.quaronia.mtn.logic.RBTMessageType.DiscoverMessageType;

import java.util.ArrayList;

/**
 * Discover实现
 *
 */
public class UDiscoverLogic extends BaseLogic implements IUDiscoverLogic {
    /**
     * TAG
     */
    private static final String TAG = "UDiscoverLogic";

    @Override
    public void searchRbtCatalog(Object invoker, String likeinfo, final int currentPage, int pageSize) {
        // The callback captures currentPage, so each reply is tied to the page it answers. For
        // example, a request for page 2 ends in DISCOVER_RINGTONES_MORE_SUCCESS or
        // DISCOVER_RINGTONES_MORE_FAILURE.
        ISearchRbtCallback searchRbtCallback = new ISearchRbtCallback() {
            @Override
            public void searchRbtSuccess(Object invoker, SearchRbtResp searchRbtResp) {
                // Only page 1 counts as a fresh search. Any other value, including 0 or a negative
                // number, is sent with a MORE message type.
                if (currentPage == 1) {
                    sendMessage(DiscoverMessageType.DISCOVER_RINGTONES_SUCCESS, searchRbtResp);
                } else {
                    sendMessage(DiscoverMessageType.DISCOVER_RINGTONES_MORE_SUCCESS, searchRbtResp);
                }
            }

            @Override
            public void searchRbtFailure(Object invoker, ErrorInfo errorInfo) {
                // Failures are split the same way, so a failed later page never shows up as a
                // first-page failure.
                if (currentPage == 1) {
                    sendMessage(DiscoverMessageType.DISCOVER_RINGTONES_FAILURE, errorInfo);
                } else {
                    sendMessage(DiscoverMessageType.DISCOVER_RINGTONES_MORE_FAILURE, errorInfo);
                }
            }
        };
        // The caller's invoker is passed to the store unchanged. The callbacks ignore the invoker
        // they receive back.
        RbtStoreLogic.getInstance().searchRbtCatalog(invoker, likeinfo, currentPage, pageSize, searchRbtCallback);
    }

    @Override
    public SearchRbtResp searchRbtFormDb(SearchTypeEnum searchType, String likeInfo) {
        // The store's result is returned as is, and no message is sent.
        return RbtStoreLogic.getInstance().searchRbtFormDb(searchType, likeInfo);
    }

    @Override
    public void getArtistInfoAll(final Object invoker, int currentPage, int pageSize) {
        // With no catalog id, letter or singer id, this request lists artists without any filter.
        // The constant 3 is passed through unchanged.
        final String catalogid = null;
        final String keyletter = null;
        final String singerId = null;
        IGetArtistInfoCallback getArtistInfoCallback = new IGetArtistInfoCallback() {
            @Override
            public void getArtistInfoSuccess(Object pInvoker, GetArtistInfoResp getArtistInfoResp) {
                // A null response is only logged. No message is sent, so listeners receive neither
                // success nor failure.
                if (null != getArtistInfoResp) {
                    // A null list is swapped for an empty one so receivers can iterate over it.
                    // The size is logged only when a list came back.
                    if (getArtistInfoResp.artistInfoLst == null) {
                        getArtistInfoResp.artistInfoLst = new ArrayList<>();
                    } else {
                        Logger.i(TAG, "Discover rbts success with invoker : " + pInvoker + ", resp size : " + getArtistInfoResp.artistInfoLst.size() + ", pTotal : " + getArtistInfoResp.ptotal);
                    }
                    // The invoker comes back in resultCode, so pInvoker must be an Integer. Any
                    // other type throws ClassCastException before the message is sent.
                    getArtistInfoResp.resultCode = (Integer) pInvoker;
                    sendMessage(DiscoverMessageType.DISCOVER_ARTIST_ALL_SUCCESS, getArtistInfoResp);
                } else {
                    Logger.w(TAG, "Discover rbts success but the resp is null.");
                }
            }

            @Override
            public void getArtistInfoFailure(Object pInvoker, ErrorInfo errorInfo) {
                // The same Integer cast applies here. errorInfo is written to directly, so it must
                // be non-null.
                errorInfo.resultCode = (Integer) pInvoker;
                sendMessage(DiscoverMessageType.DISCOVER_ARTIST_ALL_FAILURE, errorInfo);
            }
        };
        RbtStoreLogic.getInstance().getArtistInfo(invoker, 3,
                catalogid, keyletter, singerId, currentPage, pageSize, getArtistInfoCallback);
    }

    @Override
    public void getArtistInfoByLetter(Object invoker, String keyletter, int currentPage, int pageSize) {
        // This differs from getArtistInfoAll only in that the caller's letter filters the request
        // and the BYLETTER message types are used.
        final String catalogid = null;
        final String singerId = null;
        IGetArtistInfoCallback getArtistInfoCallback = new IGetArtistInfoCallback() {
            @Override
            public void getArtistInfoSuccess(Object pInvoker, GetArtistInfoResp getArtistInfoResp) {
                if (null != getArtistInfoResp) {
                    // A null list becomes an empty one, just as in getArtistInfoAll.
                    if (getArtistInfoResp.artistInfoLst == null) {
                        getArtistInfoResp.artistInfoLst = new ArrayList<>();
                    } else {
                        Logger.i(TAG, "Discover rbts success with invoker : " + pInvoker + ", resp size : " + getArtistInfoResp.artistInfoLst.size() + ", pTotal : " + getArtistInfoResp.ptotal);
                    }
                    // The same rule applies: pInvoker must be an Integer, or the cast throws
                    // before the message is sent.
                    getArtistInfoResp.resultCode = (Integer) pInvoker;
                    sendMessage(DiscoverMessageType.DISCOVER_ARTIST_BYLETTER_SUCCESS, getArtistInfoResp);
                } else {
                    Logger.w(TAG, "Discover rbts success but the resp is null.");
                }
            }

            @Override
            public void getArtistInfoFailure(Object pInvoker, ErrorInfo errorInfo) {
                // errorInfo must be non-null, and pInvoker must be an Integer.
                errorInfo.resultCode = (Integer) pInvoker;
                sendMessage(DiscoverMessageType.DISCOVER_ARTIST_BYLETTER_FAILURE, errorInfo);
            }
        };
        RbtStoreLogic.getInstance().getArtistInfo(invoker, 3, catalogid, keyletter, singerId, currentPage, pageSize, getArtistInfoCallback);
    }

    @Override
    public void searchRbtSinger(Object invoker, String likeinfo, final int currentPage, int pageSize) {
        // The first-page and "more" split works as in searchRbtCatalog, but with the
        // DISCOVER_SEARCH_ARTIST message types.
        ISearchRbtCallback searchRbtCallback = new ISearchRbtCallback() {
            @Override
            public void searchRbtSuccess(Object invoker, SearchRbtResp searchRbtResp) {
                if (currentPage == 1) {
                    sendMessage(DiscoverMessageType.DISCOVER_SEARCH_ARTIST_SUCCESS, searchRbtResp);
                } else {
                    sendMessage(DiscoverMessageType.DISCOVER_SEARCH_ARTIST_MORE_SUCCESS, searchRbtResp);
                }
            }

            @Override
            public void searchRbtFailure(Object invoker, ErrorInfo errorInfo) {
                if (currentPage == 1) {
                    sendMessage(DiscoverMessageType.DISCOVER_SEARCH_ARTIST_FAILURE, errorInfo);
                } else {
                    sendMessage(DiscoverMessageType.DISCOVER_SEARCH_ARTIST_MORE_FAILURE, errorInfo);
                }
            }
        };
        // The search text and paging values are forwarded unchanged.
        RbtStoreLogic.getInstance().searchRbtSinger(invoker, likeinfo, currentPage, pageSize, searchRbtCallback);
    }
}
