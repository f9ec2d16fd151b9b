package com.quaronia.mtn.logic.myfavorite;

import com.velretro.rbt.rbtmanager.api.model.QueryFavorResp;

/**
 * Favorite-list access: an asynchronous server query, plus a synchronous read of everything stored
 * in the local database.
 */
public interface IUMyFavorLogic {

    /**
     * 从服务端查询我的爱听
     *
     * @param invoker 调用者
     * @param pageNo 页数
     * @param pageSize 每页展示数量
     */
    void queryMyFavorFromServer(Object invoker, int pageNo, int pageSize);

    /**
     * 从本地数据库中获取数据
     *
     * @return 本地所有数据
     */
    QueryFavorResp queryMyFavorFromDB();
}
