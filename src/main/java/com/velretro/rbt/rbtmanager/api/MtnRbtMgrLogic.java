/*
 * Keeps the user's favourites in step between the server and a local table, and forwards comment
 * calls. Each network method reads the session id from LoginCache. It reports missing required
 * values through the callback's failure method, and otherwise builds RequestParams and sends one
 * request. Favourite add/remove and the first page of the favourites query wrap the caller's
 * callback, so MyFavorCacheTableDb is updated on success before the caller is told. The local
 * methods read, check, clear or add rows in that table directly, converting between the cache
 * model and the API models.
 */
package com.velretro.rbt.rbtmanager.api;

import android.content.Context;

import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.tep.component.net.http.RequestParams;
import com.velretro.rbt.rbtmanager.api.callback.IAddCommentsCallback;
import com.velretro.rbt.rbtmanager.api.callback.IFavoriteRbtCallback;
import com.velretro.rbt.rbtmanager.api.callback.IQueryCommentsCallback;
import com.velretro.rbt.rbtmanager.api.callback.IQueryFavoriteCallback;
import com.velretro.rbt.rbtmanager.api.model.FavorRbtInfo;
import com.velretro.rbt.rbtmanager.api.model.QueryFavorResp;
import com.velretro.rbt.rbtmanager.database.MyFavorCacheModel;
import com.velretro.rbt.rbtmanager.database.MyFavorCacheTableDb;
import com.velretro.rbt.rbtmanager.http.AddCommentsRequest;
import com.velretro.rbt.rbtmanager.http.FavoriteRbtRequest;
import com.velretro.rbt.rbtmanager.http.QueryCommentsRequest;
import com.velretro.rbt.rbtmanager.http.QueryFavorRequest;

import java.util.ArrayList;
import java.util.List;

public class MtnRbtMgrLogic implements IMtnRbtMgrLogic {

    private static final String TAG = "MtnRbtMgrLogic";

    /**
     * Created when the class loads; with the private constructor this is the one instance
     * getInstance hands out.
     */
    private static IMtnRbtMgrLogic instance = new MtnRbtMgrLogic();

    private MtnRbtMgrLogic() {

    }

    public static IMtnRbtMgrLogic getInstance() {
        return instance;
    }

    @Override
    public void favoriteRbt(Object invoker, final SearchRbtContent content, final int type, final IFavoriteRbtCallback favoriteRbtCallback) {

        // An empty session id means no logged-in session, and the call then fails locally without
        // any network request.
        String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG, "favoriteRbt, type = " + type);

        // All three must hold: a session id, a non-null content and a non-empty ccode; the other
        // content fields are only used for the local cache row.
        if (!StringUtil.isNullOrEmpty(sid) && content != null && !StringUtil.isNullOrEmpty(content.ccode)) {
            // Wraps the caller's callback so that the local favourites table changes only after
            // the server reports success.
            IFavoriteRbtCallback favorCallback = new IFavoriteRbtCallback() {
                @Override
                public void favoriteRbtSuccess(Object invoker) {
                    // Type 1 inserts a row built from content and type 2 deletes the row with this
                    // ccode; any other value changes nothing locally but still reports success.
                    if (type == 1) {
                        // 收藏
                        MyFavorCacheModel favorModel = new MyFavorCacheModel();
                        favorModel.ccode = content.ccode;
                        favorModel.name = content.name;
                        favorModel.singer = content.singer;
                        favorModel.shortcode = content.shortcode;
                        MyFavorCacheTableDb.insert(SDKRuntime.getContext(), favorModel);
                    } else if (type == 2) {
                        // 取消收藏
                        MyFavorCacheTableDb.delete(SDKRuntime.getContext(), content.ccode);
                    }

                    if (favoriteRbtCallback != null) {
                        favoriteRbtCallback.favoriteRbtSuccess(invoker);
                    }
                }

                @Override
                public void favoriteRbtFailure(Object invoker, ErrorInfo errorInfo) {
                    if (favoriteRbtCallback != null) {
                        favoriteRbtCallback.favoriteRbtFailure(invoker, errorInfo);
                    }
                }
            };

            RequestParams requestParams = new RequestParams();
            requestParams.put("sid", sid);
            // The raw type is sent, so the server receives the same 1 or 2 that picks the local
            // action above.
            requestParams.put("type", type);
            requestParams.put("ccode", content.ccode);

            FavoriteRbtRequest request = new FavoriteRbtRequest(invoker, requestParams, favorCallback);
            request.sendRequest();
        } else {
            if (favoriteRbtCallback != null) {
                // This failure is reported synchronously on the calling thread, before the method
                // returns.
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                favoriteRbtCallback.favoriteRbtFailure(invoker, errorInfo);
            }
        }
    }

    @Override
    public void queryFavorRbt(Object invoker, final int page, int size, final IQueryFavoriteCallback queryFavoriteCallback) {

        String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG, "queryFavorRbt, page = " + page + ", size : " + size);

        // Only the session id is checked; page and size are sent as given.
        if (StringUtil.isNullOrEmpty(sid)) {
            if (queryFavoriteCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                queryFavoriteCallback.queryFavoriteFailure(invoker, errorInfo);
            }
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("sid", sid);
            requestParams.put("page", page);
            requestParams.put("size", size);

            QueryFavorRequest request = new QueryFavorRequest(invoker, requestParams, new IQueryFavoriteCallback() {
                @Override
                public void queryFavoriteSuccess(Object invoker, QueryFavorResp queryFavorResp) {
                    // Only page 1 replaces the cache, so the table mirrors the first page; for
                    // example, page 2 results reach the caller but are not stored.
                    if (isNeedCacheFavor(page)) {
                        saveQueryFavorResult(queryFavorResp);
                    }

                    if (queryFavoriteCallback != null) {
                        queryFavoriteCallback.queryFavoriteSuccess(invoker, queryFavorResp);
                    }
                }

                @Override
                public void queryFavoriteFailure(Object invoker, ErrorInfo errorInfo) {
                    if (queryFavoriteCallback != null) {
                        queryFavoriteCallback.queryFavoriteFailure(invoker, errorInfo);
                    }
                }
            });
            request.sendRequest();
        }
    }

    private boolean isNeedCacheFavor(int page) {
        return page == 1;
    }

    private void saveQueryFavorResult(QueryFavorResp queryFavorResp) {
        // Every cached favourite is cleared first, so a null or empty list from the server leaves
        // the table empty rather than stale.
        MyFavorCacheTableDb.delete(SDKRuntime.getContext());
        List<FavorRbtInfo> favorRbtContentLst = queryFavorResp.favorRbtLst;
        if (favorRbtContentLst != null && !favorRbtContentLst.isEmpty()) {
            for (FavorRbtInfo favorRbtInfo : favorRbtContentLst) {
                MyFavorCacheModel myFavorCacheModel = convertRbtContent2Model(favorRbtInfo);
                // Each row carries the response's portal value, which queryFavorFormDb later reads
                // back from the first row.
                myFavorCacheModel.portal = queryFavorResp.portal;
                MyFavorCacheTableDb.insert(SDKRuntime.getContext(), myFavorCacheModel);
            }
        } else {
            Logger.d(TAG, "saveQueryFavorResult, favorRbtContentLst is null or empty");
        }
    }

    /**
     * Copies the five shared fields; portal is left unset here and filled in by
     * saveQueryFavorResult.
     */
    private MyFavorCacheModel convertRbtContent2Model(FavorRbtInfo favorRbtInfo) {
        MyFavorCacheModel myFavorCacheModel = new MyFavorCacheModel();

        myFavorCacheModel.averagestar = favorRbtInfo.averageStar;
        myFavorCacheModel.ccode = favorRbtInfo.ccode;
        myFavorCacheModel.name = favorRbtInfo.name;
        myFavorCacheModel.shortcode = favorRbtInfo.shortCode;
        myFavorCacheModel.singer = favorRbtInfo.singer;

        return myFavorCacheModel;
    }

    /**
     * Same mapping from a search result; portal stays unset because addMyFavToDb sets nothing
     * more.
     */
    private MyFavorCacheModel convertSearchRbtContent2Model(SearchRbtContent favorRbtInfo) {
        MyFavorCacheModel myFavorCacheModel = new MyFavorCacheModel();

        myFavorCacheModel.averagestar = favorRbtInfo.averagestar;
        myFavorCacheModel.ccode = favorRbtInfo.ccode;
        myFavorCacheModel.name = favorRbtInfo.name;
        myFavorCacheModel.shortcode = favorRbtInfo.shortcode;
        myFavorCacheModel.singer = favorRbtInfo.singer;

        return myFavorCacheModel;
    }

    /**
     * Reverse mapping for reads; portal is not copied per item but set once on the response.
     */
    private FavorRbtInfo convertModel2RbtContent(MyFavorCacheModel myFavorCacheModel) {
        FavorRbtInfo favorRbtInfo = new FavorRbtInfo();

        favorRbtInfo.averageStar = myFavorCacheModel.averagestar;
        favorRbtInfo.ccode = myFavorCacheModel.ccode;
        favorRbtInfo.name = myFavorCacheModel.name;
        favorRbtInfo.shortCode = myFavorCacheModel.shortcode;
        favorRbtInfo.singer = myFavorCacheModel.singer;

        return favorRbtInfo;
    }

    @Override
    public void addRbtComments(Object invoker, String friend, String ccode_, String act, String comments, IAddCommentsCallback addCommentsCallback) {
        String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG, "addRbtComment, friend = " + friend
                + ", ccode = " + ccode_
                + ", act : " + act
                + ", comment : " + comments);

        // The call is refused only when sid and friend are both empty; if either has a value the
        // request is sent, with ccode, act and comment passed as given.
        if (StringUtil.isNullOrEmpty(sid) && StringUtil.isNullOrEmpty(friend)) {
            if (addCommentsCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                addCommentsCallback.addCommentFailure(invoker, errorInfo);
            }
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("sid", sid);
            requestParams.put("friend", friend);
            requestParams.put("ccode", ccode_);
            requestParams.put("act", act);
            requestParams.put("comment", comments);

            // The caller's callback goes straight to the request, so comments never touch the
            // local cache.
            AddCommentsRequest request = new AddCommentsRequest(invoker, requestParams, addCommentsCallback);
            request.sendRequest();
        }
    }

    @Override
    public void queryRbtComments(Object invoker, String friend, String ccode_, int page, int size, String updateflag, IQueryCommentsCallback queryCommentsCallback) {
        String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG, "queryRbtComments, friend = " + friend
                + ", ccode = " + ccode_
                + ", page : " + page
                + ", size : " + size
                + ", updateflag : " + updateflag);

        // Same rule as addRbtComments: rejected only when both sid and friend are empty.
        if (StringUtil.isNullOrEmpty(sid) && StringUtil.isNullOrEmpty(friend)) {
            if (queryCommentsCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.errorType = ErrorType.IllegalInputParam;
                errorInfo.resultDesc = "param key is null";
                queryCommentsCallback.queryCommentsFailure(invoker, errorInfo);
            }
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("sid", sid);
            requestParams.put("friend", friend);
            requestParams.put("ccode", ccode_);
            requestParams.put("page", page);
            requestParams.put("size", size);
            requestParams.put("updateflag", updateflag);

            QueryCommentsRequest request = new QueryCommentsRequest(invoker, requestParams, queryCommentsCallback);
            request.sendRequest();
        }
    }

    @Override
    public QueryFavorResp queryFavorFormDb() {
        Logger.d(TAG, "queryFavorFormDb");
        QueryFavorResp queryFavorResp = new QueryFavorResp();
        List<FavorRbtInfo> favorRbtLst = new ArrayList<FavorRbtInfo>();

        // Rows come back in the table query's order, and the portal of the first row stands for
        // the whole list.
        List<MyFavorCacheModel> favorCacheModelLst = MyFavorCacheTableDb.query(SDKRuntime.getContext());
        // On null or empty results the response still holds an empty, non-null list, and portal is
        // left unset.
        if (favorCacheModelLst != null && !favorCacheModelLst.isEmpty()) {
            for (MyFavorCacheModel myFavorCacheModel : favorCacheModelLst) {
                favorRbtLst.add(convertModel2RbtContent(myFavorCacheModel));
            }
            queryFavorResp.portal = Integer.valueOf(favorCacheModelLst.get(0).portal);
        }

        queryFavorResp.favorRbtLst = favorRbtLst;
        return queryFavorResp;
    }

    @Override
    public boolean isFavored(Context context, String ccode) {
        // Answers from the local table only, so it reflects the last page-1 query plus any
        // favourite changes made since.
        return MyFavorCacheTableDb.isCached(context, ccode);
    }

    @Override
    public void clearMyFavorCache() {
        // Removes every cached favourite row; nothing is sent to the server.
        MyFavorCacheTableDb.delete(SDKRuntime.getContext());
    }

    @Override
    public void addMyFavToDb(SearchRbtContent searchRbtContent) {
        // No server call is made, and the inserted row has no portal value set.
        MyFavorCacheModel myFavorCacheModel = convertSearchRbtContent2Model(searchRbtContent);
        MyFavorCacheTableDb.insert(SDKRuntime.getContext(), myFavorCacheModel);
    }
}
