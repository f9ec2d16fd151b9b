/*
 * Declares the RBT store logic: paged searches, ads, catalogs, comments and ratings, favorites,
 * purchases, presents, service registration and UI notification. Most methods return void, so
 * their outcome is not handed back to the caller. The methods ending in FromDb, and the count and
 * boolean queries, return values directly. Several methods take an untyped Object context
 * parameter.
 */
package com.quaronia.mtn.logic.rbtmall;

import com.dordatix.rbt.rbtstore.api.model.CatalogInfo;
import com.dordatix.rbt.rbtstore.api.model.SearchAdContent;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.rbt.rbtstore.api.model.SearchTypeEnum;

import java.util.List;

public interface IURbtStoreLogic {
    
    void searchNewRbt(int pageIndex, int perSize);

    void searchTopRbt(int pageIndex, int perSize);

    void searchRbtCode(String keyword, int pageIndex, int perSize);

    void searchRbtKey(Object context, String key, int pageIndex, int perSize);

    /**
     * This returns a SearchRbtResp directly, unlike the void search methods above, and is selected
     * by a SearchTypeEnum and a key.
     */
    SearchRbtResp searchRbtFormDb(SearchTypeEnum searchType, String key);

    void searchRbtColumn(Object context, String column, int pageIndex, int perSize);

    void presentRBT(String phoneNumber, String mvCode,String presentUrl, String caller);

   /**
    * 获取关联词汇
    */
    void queryAssociateWord(Object context, String keyWords, int count);
    
    /**
     * 获取热点广告
     */
    void searchAds(Object context, String adSIds, String catalogId);
    
    /**
     * This returns a list synchronously, keyed by catalogId alone, whereas searchAds also takes a
     * context and ad IDs and returns nothing.
     */
    List<SearchAdContent> searchAdsFromDb(String catalogId);
    
    void queryCatalogList(Object context, String catalogId);
    
    /**
     * This returns a list synchronously, whereas queryCatalogList returns nothing.
     */
    List<CatalogInfo> queryCatalogListFromDb(String catalogId);
    
    /**
     * Returns an int directly; the method name ties the count to a cached value.
     */
    int queryCachedFavorCount();

    int queryCachedLibCount();
    
    void clearLibAndFavorCache();

    void notifyUIDataChange();
    
    /**
     * The favor flag is an int, not a boolean; the same parameter appears in buyRBTWithContent.
     */
    void favoriteRbt(SearchRbtContent info, int isFavor);
    
    void buyRBTWithContent(SearchRbtContent content , int isFavor);
    
    void queryRbtComments(Object context, String friend, String ccode,
            int pageIndex, int pageSize, String updateflag);
    
    void rateTone(Object context, String toneId, int score);
    
    void addRbtComments(Object context, String comments, String isAnonymous,
            String songName, String toneId);
    
    /**
     * Takes a type string and a boolean flag, while closeRBTService takes the type alone.
     */
    void registerRBTService(String type, boolean isIgnoreDetect);

    void closeRBTService(String type);

    boolean isRBTServiceOperate();

 
    void startAddFavorite(SearchRbtContent info);

    void startDelFavorite(SearchRbtContent info);

    void startBuyRBT(SearchRbtContent info);

    void startPresentRBT(SearchRbtContent info);
    
    void startShareRbt(SearchRbtContent info);

    boolean isSubscribed(String servCode);

    /**
     * Takes only an int message code and returns nothing.
     */
    void sendMessageToUI(int msgCode);
    
    void spellCheck(Object context, String keyWords);

    boolean isFavored(String scode);
}
