/*
 * Declares the discover operations: four paged requests (all artists, artists by letter, ringtone
 * search, singer search) that return nothing, and one search that returns its SearchRbtResp
 * directly to the caller.
 */
package com.quaronia.mtn.logic.discover;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.rbt.rbtstore.api.model.SearchTypeEnum;

/**
 * discover接口
 *
 */

public interface IUDiscoverLogic {

    void getArtistInfoAll(Object invoker, int currentPage, int pageSize);

    void getArtistInfoByLetter(Object invoker, String letter, int currentPage, int pageSize);

    void searchRbtCatalog(Object invoker, String likeinfo, int currentPage, int pageSize);

    void searchRbtSinger(Object invoker, String likeinfo, int currentPage, int pageSize);

    SearchRbtResp searchRbtFormDb(SearchTypeEnum searchType,String searchKey);

}
