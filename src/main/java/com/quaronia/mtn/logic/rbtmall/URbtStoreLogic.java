/*
 * Connects the ringback-tone UI to the store, manager and user service singletons. Each request
 * method passes its arguments on together with an anonymous callback, and that callback turns the
 * asynchronous result into a message through the inherited sendMessage or sendEmptyMessage. Paged
 * requests choose between a first-page message and a load-more message by comparing the captured
 * page number with 1. Boolean fields guard gifting, buying, favoriting and rating against a second
 * request while one is pending. mCurrentSid is shared by opening and closing the service, so only
 * one of them is pending at a time. A few methods read local caches synchronously and return the
 * value instead of sending a message.
 */
package com.quaronia.mtn.logic.rbtmall;

import com.dordatix.rbt.rbtmanager.api.RbtMgrLogic;
import com.dordatix.rbt.rbtmanager.api.callback.IBuyRbtCallback;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCombinedCallback;
import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.rbt.rbtmanager.api.model.RbtSettoneCombineReq;
import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneCombinedResp;
import com.dordatix.rbt.rbtstore.api.RbtStoreLogic;
import com.dordatix.rbt.rbtstore.api.callback.IAssociateQueryCallback;
import com.dordatix.rbt.rbtstore.api.callback.IGetCatalogListCallback;
import com.dordatix.rbt.rbtstore.api.callback.IRateToneCallback;
import com.dordatix.rbt.rbtstore.api.callback.ISearchAdsCallback;
import com.dordatix.rbt.rbtstore.api.callback.ISearchRbtCallback;
import com.dordatix.rbt.rbtstore.api.callback.ISpellCheckCallback;
import com.dordatix.rbt.rbtstore.api.model.AssociateQueryResp;
import com.dordatix.rbt.rbtstore.api.model.CatalogInfo;
import com.dordatix.rbt.rbtstore.api.model.GetCatalogListResp;
import com.dordatix.rbt.rbtstore.api.model.RateToneResp;
import com.dordatix.rbt.rbtstore.api.model.SearchAdContent;
import com.dordatix.rbt.rbtstore.api.model.SearchAdResp;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.rbt.rbtstore.api.model.SearchTypeEnum;
import com.dordatix.rbt.rbtstore.api.model.SpellCheckResp;
import com.dordatix.rbt.user.api.UserLogic;
import com.dordatix.rbt.user.api.callback.IRegRbtServiceCallback;
import com.dordatix.rbt.user.api.model.ServiceTypeEnum;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.ambp.framework.logic.BaseLogic;
import com.velretro.rbt.login.api.MTNLoginLogic;
import com.velretro.rbt.login.cache.MTNLoginCache;
import com.velretro.rbt.rbtmanager.api.MtnRbtMgrLogic;
import com.velretro.rbt.rbtmanager.api.callback.IAddCommentsCallback;
import com.velretro.rbt.rbtmanager.api.callback.IFavoriteRbtCallback;
import com.velretro.rbt.rbtmanager.api.callback.IQueryCommentsCallback;
import com.velretro.rbt.rbtmanager.api.model.FavorRbtInfo;
import com.velretro.rbt.rbtmanager.api.model.QueryCommentsResp;
import com.velretro.rbt.rbtmanager.api.model.QueryFavorResp;
import com.quaronia.mtn.logic.RBTMessageType.OnlineMusicMessageType;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;
import com.quaronia.mtn.logic.RBTMessageType.RateToneMessage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous results reach callers only as message ids from OnlineMusicMessageType,
 * OperateRBTMessageType and RateToneMessage, never as return values. The methods that do return a
 * value read local state or caches and send nothing.
 */
public class URbtStoreLogic extends BaseLogic implements IURbtStoreLogic {

    private static final String TAG = "URbtLogic";

    /**
     * Sent as the rbttype of the combined set-tone request built in buyRBTWithContent.
     */
    private static final String TYPE_BE_CALL_RBT = "1";

    private static final String SET_TYPE = "2";

    /**
     * True from the moment presentRBT issues a gift until either of its callbacks runs. While it
     * is set, both startPresentRBT and presentRBT answer with GIFT_SEND_PRESENTING instead of
     * starting another gift.
     */
    private boolean isPresentIng = false;

    /**
     * Set when buyRBTWithContent starts and cleared by either of its callbacks. Only startBuyRBT
     * reads it, so a second purchase is refused there with BUY_RBT_OPERATING, not in
     * buyRBTWithContent.
     */
    private boolean isBuyRBTing = false;

    /**
     * One flag covers both adding and removing favorites. A pending add therefore also blocks
     * starting a delete, and the reverse.
     */
    private boolean isFavoriteRbt = false;

    /**
     * Sid of the pending open or close request; empty means none is pending. Both service methods
     * write it, and both clear it when the result for that sid arrives. isRBTServiceOperate
     * reports whether it is set.
     */
    private String mCurrentSid = "";

    /**
     * Invoker value that marks an addRbtComments call as a like. Any other invoker is treated as
     * an int and passed back with the comment result.
     */
    public static final String ADD_COMMENT_LIKE = "add_comment_like";

    /**
     * Blocks a second rateTone call until the pending rating's callback clears it.
     */
    private boolean mIsRequestRateTone = false;

    @Override
    public void searchAds(final Object invoker, String screen, String adtype) {
        // The invoker goes to the store and returns in the callback. On success it is cast to
        // Integer, so callers must pass an Integer invoker.
        RbtStoreLogic.getInstance().searchAds(invoker, screen, adtype,
                new ISearchAdsCallback() {
                    @Override
                    public void searchAdsSuccess(Object invoker,
                                                 SearchAdResp searchAdResp) {

                        // A null response only logs a warning. No message is sent, so the UI gets
                        // neither a success nor a failure for this case.
                        if (searchAdResp == null) {
                            Logger.w(TAG,
                                    "Search ads success but the resp is null.");
                            return;
                        }

                        // An empty list replaces a missing one, so receivers can iterate the ads
                        // without a null check.
                        if (searchAdResp.searchAdContLst == null) {
                            searchAdResp.searchAdContLst = new ArrayList<SearchAdContent>();
                        }
                        // The caller's Integer invoker is copied onto the response, so the success
                        // message carries it back together with the ads.
                        searchAdResp.resultCode = (Integer) invoker;
                        sendMessage(
                                OnlineMusicMessageType.SEARCH_AD_SUCCESS,
                                searchAdResp);
                    }

                    @Override
                    public void searchAdsFailure(Object invoker,
                                                 ErrorInfo errorInfo) {
                        sendMessage(
                                OnlineMusicMessageType.SEARCH_AD_FAILURE,
                                errorInfo);
                    }
                });
    }

    @Override
    public void queryAssociateWord(Object invoker, final String key, int pageSize) {
        // The key is captured from this call so that the success callback can attach it to the
        // response.
        RbtStoreLogic.getInstance().queryAssociateWord(invoker, key, pageSize,
                new IAssociateQueryCallback() {
                    @Override
                    public void associateQuerySuccess(Object invoker,
                                                      AssociateQueryResp resp) {
                        // Writing the key into originalKey lets the message say which typed key
                        // the suggestions belong to.
                        resp.originalKey = key;
                        sendMessage(
                                OnlineMusicMessageType.QUERY_ASSOCIATE_WORD_SUCCESS,
                                resp);
                    }

                    @Override
                    public void associateQueryFailure(Object invoker,
                                                      ErrorInfo errorInfo) {
                        // A failure is only logged; no message is sent to the UI.
                        Logger.e(TAG, "queryAssociateWord failed, the error info is: " + errorInfo.toString());
                    }
                });
    }

    @Override
    public void spellCheck(Object invoker, String keyword) {
        RbtStoreLogic.getInstance().querySpellCheck(invoker, keyword,
                new ISpellCheckCallback() {
                    @Override
                    public void spellCheckSuccess(Object invoker,
                                                  SpellCheckResp resp) {
                        // An absent response or absent suggestion becomes an empty string, so the
                        // success message always carries a non-null String.
                        String checkResult = "";
                        if (null != resp && null != resp.suggestion) {
                            checkResult = resp.suggestion;
                        }
                        sendMessage(OnlineMusicMessageType.QUERY_SPELL_CHECK_SUCCESS, checkResult);
                    }

                    @Override
                    public void spellCheckFailure(Object invoker,
                                                  ErrorInfo errorInfo) {
                        sendEmptyMessage(OnlineMusicMessageType.QUERY_SPELL_CHECK_FAILED);
                    }
                });
    }

    @Override
    public void searchRbtKey(Object invoker, final String key, final int pageNo, int pageSize) {
        // pageNo is captured so that both callbacks route the result as a first-page or load-more
        // message. For example, pageNo 1 yields SEARCH_RBT_BY_KEY_SUCCESS and pageNo 2 yields
        // SEARCH_RBT_BY_KEY_MORE_SUCCESS.
        RbtStoreLogic.getInstance().searchRbtKey(invoker,key,pageNo,pageSize,new ISearchRbtCallback() {
            @Override
            public void searchRbtSuccess(Object searchKey, SearchRbtResp searchRbtResp) {
                // Unlike searchRbtColumn, a null response is not dropped here. It falls through
                // and is sent as a success message with a null payload.
                if (searchRbtResp != null) {
                    Logger.i(TAG, "Search rbts by key success with invoker : " + searchKey);
                    // An empty list replaces a missing one; the size is logged only when the
                    // server sent a list.
                    if (searchRbtResp.searchContentLst == null) {
                        searchRbtResp.searchContentLst = new ArrayList<SearchRbtContent>();
                    } else {
                        Logger.i(TAG, "Search rbts by key success with invoker : " + searchKey + ", resp size : " + searchRbtResp.searchContentLst.size() + ", pTotal : " + searchRbtResp.ptotal);
                    }
                }
                if (pageNo == 1) {
                    sendMessage(OnlineMusicMessageType.SEARCH_RBT_BY_KEY_SUCCESS, searchRbtResp);
                } else {
                    sendMessage(OnlineMusicMessageType.SEARCH_RBT_BY_KEY_MORE_SUCCESS, searchRbtResp);
                }
            }

            @Override
            public void searchRbtFailure(Object invoker, ErrorInfo errorInfo) {
                if (pageNo == 1) {
                    sendMessage(OnlineMusicMessageType.SEARCH_RBT_BY_KEY_FAILED, errorInfo);
                } else {
                    sendMessage(OnlineMusicMessageType.SEARCH_RBT_BY_KEY_MORE_FAILED, errorInfo);
                }
            }
        });
    }

    @Override
    public void searchRbtColumn(Object invoker, String key, int page, int size) {
        // Both callbacks cast the returned invoker to Integer and store it as the result code, so
        // callers must pass an Integer invoker.
        RbtStoreLogic.getInstance().searchRbtColumn(invoker, key, page, size, new ISearchRbtCallback() {
            @Override
            public void searchRbtSuccess(Object searchKey,
                                         SearchRbtResp searchRbtResp) {
                // A null response is only logged, and no message is sent.
                if (searchRbtResp == null) {
                    Logger.w(TAG, "Search rbts success but the resp is null.");
                } else {
                    Logger.i(TAG, "Search rbts success with invoker : " + searchKey);
                    if (searchRbtResp.searchContentLst == null) {
                        searchRbtResp.searchContentLst = new ArrayList<SearchRbtContent>();
                    } else {
                        Logger.i(TAG, "Search rbts success with invoker : " + searchKey + ", resp size : " + searchRbtResp.searchContentLst.size() + ", pTotal : " + searchRbtResp.ptotal);
                    }

                    // The Integer invoker is stored in resultcode, so the success message tells
                    // which request it answers.
                    searchRbtResp.resultcode = (Integer) searchKey;
                    sendMessage(OnlineMusicMessageType.SEARCH_RINGTONES_SUCCESS, searchRbtResp);
                }

            }

            @Override
            public void searchRbtFailure(Object searchKey, ErrorInfo errorInfo) {
                // A null ErrorInfo returns early, so the UI gets no failure message in that case.
                if (errorInfo == null) {
                    return;
                }
                // The failure carries the same Integer invoker in resultCode as the success path
                // does.
                errorInfo.resultCode = (Integer) searchKey;
                Logger.i(TAG, "Search ringtune failed , invoker : " + searchKey);
                sendMessage(OnlineMusicMessageType.SEARCH_RINGTONES_FAILURE, errorInfo);
            }
        });
    }

    @Override
    public SearchRbtResp searchRbtFormDb(SearchTypeEnum type, String key) {
        // A synchronous read of the locally stored search result; no message is sent.
        return RbtStoreLogic.getInstance().searchRbtFormDb(type, key);
    }

    @Override
    public void searchNewRbt(final int page, int size) {
        // Uses a null invoker and a fixed search type and key. The captured page picks between the
        // first-page and the more message.
        RbtStoreLogic.getInstance().searchRbt(null,
                SearchTypeEnum.rbtSystem, "2", page, size,
                new ISearchRbtCallback() {
                    @Override
                    public void searchRbtSuccess(Object invoker,
                                                 SearchRbtResp searchRbtResp) {
                        // A null response is only logged and sends nothing, whereas searchTopRbt
                        // still forwards a null response.
                        if (null != searchRbtResp) {
                            Logger.i(TAG, "Search rbts success with invoker : "
                                    + invoker);

                            if (searchRbtResp.searchContentLst == null) {
                                searchRbtResp.searchContentLst = new ArrayList<SearchRbtContent>();
                            } else {
                                Logger.i(TAG,
                                        "Search rbts success with invoker : "
                                                + invoker
                                                + ", resp size : "
                                                + searchRbtResp.searchContentLst
                                                .size() + ", pTotal : "
                                                + searchRbtResp.ptotal);
                            }

                            if (page == 1) {
                                sendMessage(
                                        OnlineMusicMessageType.GET_ONLINE_NEW_SUCCESS,
                                        searchRbtResp);
                            } else {
                                sendMessage(
                                        OnlineMusicMessageType.GET_ONLINE_NEW_MORE_SUCCESS,
                                        searchRbtResp);
                            }
                        } else {
                            Logger.w(TAG,
                                    "Search rbts success but the resp is null.");
                        }
                    }

                    @Override
                    public void searchRbtFailure(Object invoker,
                                                 ErrorInfo errorInfo) {
                        if (page == 1) {
                            sendMessage(
                                    OnlineMusicMessageType.GET_ONLINE_NEW_FAILED,
                                    errorInfo);
                        } else {
                            sendMessage(
                                    OnlineMusicMessageType.GET_ONLINE_NEW_MORE_FAILED,
                                    errorInfo);
                        }
                    }
                });
    }

    @Override
    public void searchTopRbt(final int page, int size) {
        // Same shape as searchNewRbt but with the ranking search type and a different fixed key.
        RbtStoreLogic.getInstance().searchRbt(null,
                SearchTypeEnum.rbtRanking, "3", page, size,
                new ISearchRbtCallback() {
                    @Override
                    public void searchRbtSuccess(Object invoker,
                                                 SearchRbtResp searchRbtResp) {
                        if (null != searchRbtResp) {
                            Logger.i(TAG, "Search rbts success with invoker : "
                                    + invoker);

                            if (searchRbtResp.searchContentLst == null) {
                                searchRbtResp.searchContentLst = new ArrayList<SearchRbtContent>();
                            } else {
                                Logger.i(TAG,
                                        "Search rbts success with invoker : "
                                                + invoker
                                                + ", resp size : "
                                                + searchRbtResp.searchContentLst
                                                .size() + ", pTotal : "
                                                + searchRbtResp.ptotal);
                            }
                        }
                        // The page test sits outside the null check, so a null response is still
                        // sent as a success message.
                        if (page == 1) {
                            sendMessage(
                                    OnlineMusicMessageType.GET_ONLINE_TOP_SUCCESS,
                                    searchRbtResp);
                        } else {
                            sendMessage(
                                    OnlineMusicMessageType.GET_ONLINE_TOP_MORE_SUCCESS,
                                    searchRbtResp);
                        }
                    }

                    @Override
                    public void searchRbtFailure(Object invoker,
                                                 ErrorInfo errorInfo) {
                        if (page == 1) {
                            sendMessage(
                                    OnlineMusicMessageType.GET_ONLINE_TOP_FAILED,
                                    errorInfo);
                        } else {
                            sendMessage(
                                    OnlineMusicMessageType.GET_ONLINE_TOP_MORE_FAILED,
                                    errorInfo);
                        }
                    }
                });
    }

    @Override
    public void searchRbtCode(final String key, final int sucMsg, final int failMsg) {

        Logger.d(TAG, "searchRbtCode, key = " + key);
        // A null or empty key fails at once with an empty failMsg, without contacting the store.
        if (StringUtil.isNullOrEmpty(key)) {
            sendEmptyMessage(failMsg);
            return;
        }
        // The key serves both as invoker and as search key. The request asks for page 1 with up to
        // 10 entries, but only the first entry is ever used.
        RbtStoreLogic.getInstance().searchRbtCode(key, key, 1, 10, new ISearchRbtCallback() {
            @Override
            public void searchRbtSuccess(Object invoker, SearchRbtResp searchRbtResp) {
                // The returned invoker must equal this call's key. A result whose invoker is null
                // or different is logged and dropped, and no message is sent.
                if (invoker == null || !key.equals((String) invoker)) {
                    Logger.w(TAG, "searchRbtCode success invoker not equals. invoker = " + invoker
                            + ", key = " + key);
                    return;
                }
                if (searchRbtResp == null) {
                    Logger.w(TAG, "searchRbtCode success but the resp is null.");
                    sendEmptyMessage(failMsg);
                    return;
                }
                // An empty or missing list counts as a failure. Example: key "123" returning
                // entries [a, b] sends sucMsg with a alone, while a result of [] sends an empty
                // failMsg.
                if (searchRbtResp.searchContentLst == null || searchRbtResp.searchContentLst.size() <= 0) {
                    Logger.w(TAG, "searchRbtCode success but no searchContent.");
                    sendEmptyMessage(failMsg);
                } else {
                    sendMessage(sucMsg, searchRbtResp.searchContentLst.get(0));
                }
            }

            @Override
            public void searchRbtFailure(Object invoker, ErrorInfo errorInfo) {
                // The key is written into resultDesc, so the failure message carries the code that
                // was looked up.
                errorInfo.resultDesc = key;
                sendMessage(failMsg, errorInfo);
            }
        });
    }

    @Override
    public List<SearchAdContent> searchAdsFromDb(String adtype) {
        // adtype goes through String.valueOf, so a null adtype becomes the text "null". A missing
        // cached response returns null rather than an empty list.
        SearchAdResp searchResp = RbtStoreLogic.getInstance().searchAdsFromDb(String.valueOf(adtype));
        return searchResp != null ? searchResp.searchAdContLst : null;
    }

    @Override
    public void presentRBT(String code, String phoneNumber, final String songName, final String price) {
        // While a gift is pending, the call only reports GIFT_SEND_PRESENTING and sends no
        // request.
        if (isPresentIng) {
            sendEmptyMessage(OperateRBTMessageType.GIFT_SEND_PRESENTING);
        } else {
            // The flag is set before the request goes out, so any gift attempt made before a
            // callback runs is refused.
            isPresentIng = true;
            // code is passed twice and the fourth argument is fixed at "1"; the result comes back
            // through the buy callback.
            RbtMgrLogic.getInstance().presentRbt(code, code, phoneNumber, "1", new IBuyRbtCallback() {
                @Override
                public void buyRbtSuccess(Object invoker) {
                    Logger.d(TAG, "presentRBT buyRbtSuccess ");
                    // The analytics events are submitted before the flag is cleared and the
                    // success message is sent.
                    GAUtils.submitEvent("pay_friend_rbt", songName);
                    GAUtils.submitSendMusic(songName, price);
                    isPresentIng = false;
                    sendEmptyMessage(OperateRBTMessageType.GIFT_SEND_SUCESS);
                }

                @Override
                public void buyRbtFailure(Object invoker, ErrorInfo errorInfo) {
                    Logger.e(TAG, "presentRBT buyRbtFailure " + invoker);
                    // The flag is cleared on failure too, so a new gift can be started after an
                    // error.
                    isPresentIng = false;
                    sendMessage(OperateRBTMessageType.GIFT_SEND_FAILURE, errorInfo);
                }
            });
        }
    }

    @Override
    public void startBuyRBT(final SearchRbtContent content) {
        // Only checks the purchase flag and asks the UI to begin buying; the request itself is
        // made by buyRBTWithContent.
        if (isBuyRBTing) {
            sendEmptyMessage(OperateRBTMessageType.BUY_RBT_OPERATING);
        } else {
            sendMessage(OperateRBTMessageType.START_TO_BUY, content);
        }
    }

    @Override
    public void buyRBTWithContent(final SearchRbtContent content, final int setType) {
        // The flag is set here without any check. Refusing a concurrent purchase depends on the
        // caller going through startBuyRBT first.
        isBuyRBTing = true;
        // Builds a combined buy-and-set request for the content's ccode. setType becomes setstyle,
        // and type is fixed at 0.
        RbtSettoneCombineReq req = new RbtSettoneCombineReq();
        req.ccode = content.ccode;
        req.rbttype = TYPE_BE_CALL_RBT;
        req.type = 0;
        req.setstyle = setType;
        RbtMgrLogic.getInstance().setRbtSettoneCombined(content.ccode, req,
                new ISetRbtSettoneCombinedCallback() {
                    @Override
                    public void setRbtSettoneCombinedSuccess(Object invoker, SetRbtSettoneCombinedResp setRbtSettoneCombinedResp) {

                        isBuyRBTing = false;
                        // The success payload is setType followed by the name. For example,
                        // setType 2 with name "Hello" gives "2Hello", and an empty name gives just
                        // "2".
                        String rbtName = setType + "";
                        if (!StringUtil.isNullOrEmpty(content.name)) {
                            rbtName = setType + content.name;
                        }
                        if (null != setRbtSettoneCombinedResp) {
                            // The returned rbtstatus is copied into the login cache only when a
                            // response object is present.
                            MTNLoginCache.getInstance().setRBTStatus(setRbtSettoneCombinedResp.rbtstatus);
                        }
                        GAUtils.submitEvent("pay_rbt", content.name);
                        GAUtils.submitSubscribe(content.name, content.price);
                        sendMessage(
                                OperateRBTMessageType.BUY_RBT_SUCESS, rbtName);
                        // The bought content is saved to the local my-RBT list after the success
                        // message is sent.
                        RbtMgrLogic.getInstance().saveMyRBTWithBuy(content);
                    }

                    @Override
                    public void setRbtSettoneCombinedFailure(Object invoker,
                                                             ErrorInfo errorInfo) {
                        isBuyRBTing = false;
                        GAUtils.submitEvent("pay_rbt_fail", content.name, String.valueOf(errorInfo.resultCode));
                        // A server error with result code 304007 also saves the content locally,
                        // as a success does. BUY_RBT_FAILURE is sent for every failure either way.
                        if (null != errorInfo
                                && errorInfo.errorType == ErrorType.ServerError
                                && errorInfo.resultCode == 304007) {
                            RbtMgrLogic.getInstance().saveMyRBTWithBuy(content);
                        }
                        sendMessage(OperateRBTMessageType.BUY_RBT_FAILURE,
                                errorInfo);
                    }
                });
    }

    @Override
    public void startAddFavorite(SearchRbtContent content) {
        // A pending favorite operation of either kind reports ADD_FAVORITE_OPERATING; otherwise
        // the UI is told to start adding.
        if (isFavoriteRbt) {
            sendEmptyMessage(OperateRBTMessageType.ADD_FAVORITE_OPERATING);
        } else {
            sendMessage(OperateRBTMessageType.START_ADD_FAVORITE, content);
        }
    }

    @Override
    public void startDelFavorite(SearchRbtContent content) {
        // Uses the same shared flag as startAddFavorite, so a pending add also blocks starting a
        // delete.
        if (isFavoriteRbt) {
            sendEmptyMessage(OperateRBTMessageType.DEL_FAVORITE_OPERATING);
        } else {
            sendMessage(OperateRBTMessageType.START_DEL_FAVORITE, content);
        }

    }

    @Override
    public void favoriteRbt(final SearchRbtContent content, final int type) {
        // Sets the shared flag unconditionally. type 1 maps to the add messages and type 2 to the
        // delete messages.
        isFavoriteRbt = true;

        final String ccode = content.ccode;

        MtnRbtMgrLogic.getInstance().favoriteRbt(ccode, content, type,
                new IFavoriteRbtCallback() {
                    @Override
                    public void favoriteRbtSuccess(Object invoker) {
                        isFavoriteRbt = false;
                        // Any type other than 1 or 2 clears the flag but sends no message. Only
                        // adds submit an analytics event.
                        if (type == 1) {
                            GAUtils.submitEvent("favoritemusic", content.name);
                            sendMessage(
                                    OperateRBTMessageType.ADD_FAVORITE_SUCCESS,
                                    content);
                        } else if (type == 2) {
                            sendMessage(
                                    OperateRBTMessageType.DEL_FAVORITE_SUCCESS,
                                    content);
                        }
                    }

                    @Override
                    public void favoriteRbtFailure(Object invoker,
                                                   ErrorInfo errorInfo) {
                        isFavoriteRbt = false;
                        if (type == 1) {
                            // On an add failure that is a server error with code 304072, the
                            // content is still written to the local favorites. The failure message
                            // is sent in both cases.
                            if (null != errorInfo
                                    && errorInfo.errorType == ErrorType.ServerError
                                    && errorInfo.resultCode == 304072) {
                                MtnRbtMgrLogic.getInstance().addMyFavToDb(content);
                            }
                            sendMessage(
                                    OperateRBTMessageType.ADD_FAVORITE_FAILURE,
                                    errorInfo);
                        } else if (type == 2) {
                            sendMessage(
                                    OperateRBTMessageType.DEL_FAVORITE_FAILURE,
                                    errorInfo);
                        }
                    }
                });
    }

    @Override
    public void startShareRbt(SearchRbtContent content) {
        // Sharing has no pending state or request here; it only tells the UI to start.
        sendMessage(OperateRBTMessageType.START_SHARE_RBT, content);
    }

    @Override
    public void registerRBTService(final String sid,
                                   final boolean whetherToGift) {
        // A null or empty sid is ignored without sending any message.
        if (!StringUtil.isNullOrEmpty(sid)) {
            // A new open starts when nothing is pending or a different sid is pending; a repeat
            // call for the pending sid only reports RBT_OPEN_OPERATING. Example: opening "A" and
            // then "B" before A finishes replaces mCurrentSid with "B", so A's later result sends
            // nothing.
            if (StringUtil.isNullOrEmpty(mCurrentSid)
                    || !sid.equals(mCurrentSid)) {
                // RBT_OPEN_BEGIN is sent before mCurrentSid is set and the request is issued.
                sendEmptyMessage(OperateRBTMessageType.RBT_OPEN_BEGIN);
                mCurrentSid = sid;
                IRegRbtServiceCallback callBack = new IRegRbtServiceCallback() {
                    @Override
                    public void regRbtServiceSuccess(Object invoker, ServiceTypeEnum type) {
                        // The invoker is cast to String and compared with the pending sid. Only
                        // the result for the most recent open or close sends messages and clears
                        // the pending state.
                        if (((String) invoker).equals(mCurrentSid)) {
                            sendEmptyMessage(OperateRBTMessageType.RBT_OPEN_SUCESS);
                            mCurrentSid = "";
                            if (whetherToGift) {
                                // RBT_OPEN_FOR_GIFT follows the success message only when
                                // whetherToGift was true for this call.
                                sendEmptyMessage(OperateRBTMessageType.RBT_OPEN_FOR_GIFT);
                            }
                        }

                        // The listener removes itself after the result for its own sid, whether or
                        // not a newer request has replaced it as the pending one.
                        if (sid.equals(invoker)) {
                            UserLogic.getInstance().removeRegRbtServiceCallback(this);
                        }
                    }

                    @Override
                    public void regRbtServiceFailure(Object invoker, ServiceTypeEnum type,
                                                     ErrorInfo einfo) {
                        // A failure for the pending sid reports the ErrorInfo and clears
                        // mCurrentSid, so a retry is accepted.
                        if (((String) invoker).equals(mCurrentSid)) {
                            sendMessage(
                                    OperateRBTMessageType.RBT_OPEN_FAILURE,
                                    einfo);

                            mCurrentSid = "";
                        }

                        if (sid.equals(invoker)) {
                            UserLogic.getInstance().removeRegRbtServiceCallback(this);
                        }
                    }

                    // This listener handles only open results and leaves the unregister methods
                    // empty.
                    @Override
                    public void unRegRbtServiceSuccess(Object invoker, ServiceTypeEnum type) {
                    }

                    @Override
                    public void unRegRbtServiceFailure(Object invoker, ServiceTypeEnum type,
                                                       ErrorInfo einfo) {
                    }
                };

                // The listener is added before the request is issued, so it is already in place
                // for a result that comes back during the call.
                UserLogic.getInstance().addRegRbtServiceCallback(callBack);

                // The result comes back through the added listener and not through a per-call
                // callback. That is why the listener checks the invoker.
                UserLogic.getInstance().registerRbtService(sid, null, ServiceTypeEnum.rbt);
            } else {
                sendEmptyMessage(OperateRBTMessageType.RBT_OPEN_OPERATING);
            }
        }
    }

    @Override
    public void closeRBTService(final String sid) {

        // Mirrors registerRBTService and uses the same pending sid, but sends no begin message. A
        // null or empty sid is ignored.
        if (!StringUtil.isNullOrEmpty(sid)) {

            // A close for the sid that is already pending, whether from an open or from a close,
            // reports RBT_CLOSE_OPERATING instead.
            if (StringUtil.isNullOrEmpty(mCurrentSid)
                    || !sid.equals(mCurrentSid)) {
                mCurrentSid = sid;
                IRegRbtServiceCallback callBack = new IRegRbtServiceCallback() {

                    // The register methods are left empty, because this listener handles only
                    // unregister results.
                    @Override
                    public void regRbtServiceSuccess(Object invoker, ServiceTypeEnum type) {

                    }

                    @Override
                    public void regRbtServiceFailure(Object invoker, ServiceTypeEnum type,
                                                     ErrorInfo einfo) {

                    }

                    @Override
                    public void unRegRbtServiceSuccess(Object invoker, ServiceTypeEnum type) {
                        // Only a result for the pending sid is reported and clears it; the
                        // listener removes itself on the result for its own sid.
                        if (((String) invoker).equals(mCurrentSid)) {
                            sendEmptyMessage(OperateRBTMessageType.RBT_CLOSE_SUCESS);
                            // 关闭服务后，清除缓存
                            RbtMgrLogic.getInstance().clearMyRBTCache("1", "2");
                            mCurrentSid = "";
                        }
                        if (sid.equals(invoker)) {
                            UserLogic.getInstance().removeRegRbtServiceCallback(this);
                        }
                    }

                    @Override
                    public void unRegRbtServiceFailure(Object invoker, ServiceTypeEnum type,
                                                       ErrorInfo einfo) {
                        // A failure for the pending sid reports the ErrorInfo and clears
                        // mCurrentSid, but leaves the cached lists untouched.
                        if (((String) invoker).equals(mCurrentSid)) {
                            sendMessage(
                                    OperateRBTMessageType.RBT_CLOSE_FAILURE,
                                    einfo);
                            mCurrentSid = "";
                        }
                        if (sid.equals(invoker)) {
                            UserLogic.getInstance().removeRegRbtServiceCallback(this);
                        }
                    }
                };
                // As with opening, the listener is added before the unregister request is issued.
                UserLogic.getInstance().addRegRbtServiceCallback(callBack);
                UserLogic.getInstance().unRegisterRbtService(sid, ServiceTypeEnum.rbt);
            } else {
                sendEmptyMessage(OperateRBTMessageType.RBT_CLOSE_OPERATING);
            }
        }
    }

    @Override
    public boolean isRBTServiceOperate() {
        // True while an open or a close request is pending, that is, until the result for the
        // pending sid clears mCurrentSid.
        if (StringUtil.isNullOrEmpty(mCurrentSid)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void startPresentRBT(SearchRbtContent content) {
        // Shares the isPresentIng guard with presentRBT, so a pending gift blocks starting another
        // one.
        if (isPresentIng) {
            sendEmptyMessage(OperateRBTMessageType.GIFT_SEND_PRESENTING);
        } else {
            sendMessage(OperateRBTMessageType.START_GIFT_RBT, content);
        }
    }

    @Override
    public boolean isSubscribed(String ccode) {
        boolean isSubscribed = false;
        // Returns false without consulting the manager when the user is not logged in.
        if (MTNLoginLogic.getInstance().isLogin()) {
            isSubscribed = RbtMgrLogic.getInstance().isSubscribed(
                    SDKRuntime.getContext(), ccode);
        }
        return isSubscribed;
    }

    @Override
    public boolean isFavored(String ccode) {
        boolean isFavored = false;
        // Returns false without consulting the favorites store when the user is not logged in.
        if (MTNLoginLogic.getInstance().isLogin()) {
            isFavored = MtnRbtMgrLogic.getInstance().isFavored(
                    SDKRuntime.getContext(), ccode);
        }
        return isFavored;
    }

    @Override
    public void notifyUIDataChange() {
        sendEmptyMessage(OnlineMusicMessageType.NOTIFY_ONLINE_MALL_UI_DATA_CHANGE_MSG);
    }

    @Override
    public void queryRbtComments(Object invoker, String friend, String ccode, final int page, int size, String updateflag) {
        // page 1 answers with the first-page messages, and any other page answers with the general
        // comment messages.
        MtnRbtMgrLogic.getInstance().queryRbtComments(invoker, friend, ccode, page, size,
                updateflag, new IQueryCommentsCallback() {

                    @Override
                    public void queryCommentsSuccess(Object invoker,
                                                     QueryCommentsResp queryCommentsResp) {
                        if (page == 1) {
                            sendMessage(
                                    OperateRBTMessageType.QUERY_FIRST_PAGE_COMMENT_SUCCESS,
                                    queryCommentsResp);
                        } else {
                            sendMessage(
                                    OperateRBTMessageType.QUERY_COMMENT_SUCCESS,
                                    queryCommentsResp);
                        }
                    }

                    @Override
                    public void queryCommentsFailure(Object invoker,
                                                     ErrorInfo errorInfo) {
                        if (page == 1) {
                            sendMessage(
                                    OperateRBTMessageType.QUERY_FIRST_PAGE_COMMENT_FAILURE,
                                    errorInfo);
                        } else {
                            sendMessage(
                                    OperateRBTMessageType.QUERY_COMMENT_FAILURE,
                                    errorInfo);
                        }
                    }
                });
    }

    @Override
    public void addRbtComments(Object invoker, String friend, String ccode, String act, String comment) {
        // The comment is URL-encoded with the one-argument URLEncoder.encode, which uses the
        // platform default charset and turns spaces into '+'.
        MtnRbtMgrLogic.getInstance().addRbtComments(invoker, friend, ccode, act, URLEncoder.encode(comment),
                new IAddCommentsCallback() {
                    @Override
                    public void addCommentSuccess(Object invoker) {
                        // A like is recognised by the ADD_COMMENT_LIKE invoker. Any other invoker
                        // is unboxed to int and sent as the message's extra argument, so it must
                        // be an Integer.
                        if (ADD_COMMENT_LIKE.equals(invoker)) {
                            sendEmptyMessage(
                                    OperateRBTMessageType.ADD_LIKE_COMMENT_SUCCESS);
                        } else {
                            sendMessage(
                                    OperateRBTMessageType.ADD_COMMENT_SUCCESS,
                                    invoker, (int) invoker);
                        }
                    }

                    @Override
                    public void addCommentFailure(Object invoker,
                                                  ErrorInfo errorInfo) {
                        // The failure path uses the same rule: likes get their own failure id, and
                        // other invokers must unbox to int.
                        if (ADD_COMMENT_LIKE.equals(invoker)) {
                            sendMessage(
                                    OperateRBTMessageType.ADD_LIKE_COMMENT_FAILURE,
                                    errorInfo);
                        } else {
                            sendMessage(
                                    OperateRBTMessageType.ADD_COMMENT_FAILURE,
                                    errorInfo, (int) invoker);
                        }
                    }
                });
    }

    @Override
    public void queryCatalogList(Object invoker, final String catalogId) {
        // catalogId is captured, and the success callback stamps it on the response.
        RbtStoreLogic.getInstance().getCatalogListById(invoker, catalogId, new IGetCatalogListCallback() {
            @Override
            public void getCatalogListSuccess(Object invoker, GetCatalogListResp getCatalogListResp) {
                // The id is set only on a non-null response, but a null response is still sent as
                // a success.
                if (getCatalogListResp != null) {
                    getCatalogListResp.queryCatalogId = catalogId;
                }
                sendMessage(OnlineMusicMessageType.QUERY_CATALOG_LIST_SUCCESS, getCatalogListResp);
            }

            @Override
            public void getCatalogListFailure(Object invoker, ErrorInfo errorInfo) {
                sendMessage(OnlineMusicMessageType.QUERY_CATALOG_LIST_FAILED, errorInfo);
            }
        });
    }

    @Override
    public List<CatalogInfo> queryCatalogListFromDb(String catalogId) {
        // A synchronous read of the cached catalog list for this id; no message is sent.
        return RbtStoreLogic.getInstance().getCatalogListFromDb(catalogId);
    }

    @Override
    public int queryCachedLibCount() {
        // Counts the cached library entries read with the argument "1". A missing response or list
        // counts as 0.
        QueryRbtResp queryRbtResp = RbtMgrLogic.getInstance().queryMyRbtLibWithSetFromDb("1");
        int count = 0;
        if (queryRbtResp != null && queryRbtResp.rbtContentLst != null) {
            List<RbtContent> myLibRbtLst = queryRbtResp.rbtContentLst;
            count = myLibRbtLst.size();
        }
        return count;
    }

    @Override
    public int queryCachedFavorCount() {
        // Counts the cached favorites. A missing response or list counts as 0.
        QueryFavorResp queryResp = MtnRbtMgrLogic.getInstance().queryFavorFormDb();
        int count = 0;
        if (queryResp != null && queryResp.favorRbtLst != null) {
            List<FavorRbtInfo> favorRbtLst = queryResp.favorRbtLst;
            count = favorRbtLst.size();
        }
        return count;
    }

    @Override
    public void rateTone(Object invoker, String ccode, int toneGrade) {
        // Begin to request.
        Logger.d(TAG, "rateTone begin");
        // A rating already in progress is answered with RATE_TONE_PROCESS and a null payload.
        if (mIsRequestRateTone) {
            sendMessage(RateToneMessage.RATE_TONE_PROCESS, null);
        } else {
            mIsRequestRateTone = true;
            RbtStoreLogic.getInstance().rateToneGrade(invoker, ccode, toneGrade, new IRateToneCallback() {
                @Override
                public void rateToneSuccess(Object invoker, RateToneResp resp) {
                    mIsRequestRateTone = false;
                    // The success message carries the invoker rather than the response object.
                    sendMessage(RateToneMessage.RATE_TONE_GRADE_SUCCESS, invoker);
                }

                @Override
                public void rateToneFailure(Object invoker, ErrorInfo errorInfo) {
                    mIsRequestRateTone = false;
                    sendMessage(RateToneMessage.RATE_TONE_GRADE_FAILED, errorInfo);
                }
            });
        }
    }

    @Override
    public void clearLibAndFavorCache() {
        // Uses the same arguments as the cache clear after closing the service, then also clears
        // the favorites cache.
        RbtMgrLogic.getInstance().clearMyRBTCache("1", "2");
        MtnRbtMgrLogic.getInstance().clearMyFavorCache();
    }

    @Override
    public void sendMessageToUI(int msgId) {
        // Lets other code post any message id through this logic's message channel without a
        // payload.
        sendEmptyMessage(msgId);
    }

}
