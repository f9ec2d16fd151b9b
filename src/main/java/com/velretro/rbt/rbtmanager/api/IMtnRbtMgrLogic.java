package com.velretro.rbt.rbtmanager.api;

import android.content.Context;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.velretro.rbt.rbtmanager.api.callback.IAddCommentsCallback;
import com.velretro.rbt.rbtmanager.api.callback.IFavoriteRbtCallback;
import com.velretro.rbt.rbtmanager.api.callback.IQueryCommentsCallback;
import com.velretro.rbt.rbtmanager.api.callback.IQueryFavoriteCallback;
import com.velretro.rbt.rbtmanager.api.model.QueryFavorResp;

/**
 * MtnRbtMgr对外接口：收藏，取消收藏，
 * 查看收藏列表，增加评论，查询评论
 */
public interface IMtnRbtMgrLogic {

    /**
     * 收藏，取消收藏<br>
     *
     * @param invoker              请求者
     * @param content              该接口只使用收藏码，其他字段不需要传入
     * @param favorStatus          操作类型：1 添加收藏，2 取消收藏
     * @param favoriteRbtCallback  回调
     */
    void favoriteRbt(Object invoker, SearchRbtContent content, int favorStatus, IFavoriteRbtCallback favoriteRbtCallback);

    /**
     * 查询收藏列表<br>
     *
     * @param invoker              请求者
     * @param page              请求分页数
     * @param size                 一次请求最大的数据量
     * @param queryFavoriteCallback 回调
     */
    void queryFavorRbt(Object invoker, int page, int size, IQueryFavoriteCallback queryFavoriteCallback);

    /**
     * 添加评论
     *
     * @param invoker             请求者
     * @param ccode_            收藏码
     * @param friend              被评论人的手机号
     * @param comments            评论内容
     * @param addCommentsCallback 回调
     */
    void addRbtComments(Object invoker, String friend, String ccode_, String act, String comments, IAddCommentsCallback addCommentsCallback);

    /**
     * 查询评论
     *
     * @param invoker               请求者
     * @param ccode_              收藏码
     * @param friend                被评论人的手机号
     * @param page                  请求分页数
     * @param size                  一次请求最大的数据量
     * @param updateflag            更新请求标志
     * @param queryCommentsCallback 回调
     */
    void queryRbtComments(Object invoker, String friend, String ccode_, int page, int size, String updateflag, IQueryCommentsCallback queryCommentsCallback);

    /**
     * 查询本地收藏信息
     */
    QueryFavorResp queryFavorFormDb();

    /**
     * In MtnRbtMgrLogic this reads only the local favorites cache and sends no request, so the
     * answer is as fresh as the last cache update.
     */
    boolean isFavored(Context context, String ccode);

    /**
     * Empties the local favorites cache that queryFavorFormDb and isFavored read; the server is
     * not contacted.
     */
    void clearMyFavorCache();

    /**
     * Writes to the local cache only; unlike favoriteRbt, the server is not told.
     */
    void addMyFavToDb(SearchRbtContent searchRbtContent);
}
