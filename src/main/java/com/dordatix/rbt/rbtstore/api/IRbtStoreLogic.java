package com.dordatix.rbt.rbtstore.api;

import com.dordatix.rbt.rbtstore.api.callback.IAssociateQueryCallback;
import com.dordatix.rbt.rbtstore.api.callback.IGetArtistInfoCallback;
import com.dordatix.rbt.rbtstore.api.callback.IGetCatalogListCallback;
import com.dordatix.rbt.rbtstore.api.callback.IRateToneCallback;
import com.dordatix.rbt.rbtstore.api.callback.ISearchAdsCallback;
import com.dordatix.rbt.rbtstore.api.callback.ISearchRbtCallback;
import com.dordatix.rbt.rbtstore.api.callback.ISpellCheckCallback;
import com.dordatix.rbt.rbtstore.api.model.CatalogInfo;
import com.dordatix.rbt.rbtstore.api.model.GetArtistInfoResp;
import com.dordatix.rbt.rbtstore.api.model.SearchAdResp;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.rbt.rbtstore.api.model.SearchTypeEnum;

import java.util.List;

/**
 * rbtstore api
 */
public interface IRbtStoreLogic
{
    /**
     * 根据关键词查询铃音
     * @param invoker : 用于管理请求生命周期的对象
     * @param keyword : 查询关键词
     * @param pageIndex : 查询的页索引
     * @param pageSize : 一页返回的铃音数
     * @param callback : 回调接口
     */
    void searchSystemRbt(Object invoker, String keyword, int pageIndex, int pageSize,
            ISearchRbtCallback callback);

    /**
     * 根据铃音名字查询铃音
     * @param invoker : 用于管理请求生命周期的对象
     * @param name : 查询的铃音名字
     * @param pageIndex : 查询的页索引
     * @param pageSize : 一页返回的铃音数
     * @param callback : 回调接口
     */
    void searchRbtName(Object invoker, String name, int pageIndex, int pageSize, ISearchRbtCallback callback);

    /**
     * 铃音分类查询
     * @param invoker : 用于管理请求生命周期的对象
     * @param catalogId : 查询铃音所属铃音分类id
     * @param pageIndex : 查询的页索引
     * @param pageSize : 一页返回的铃音数
     * @param callback : 回调接口
     */
    void searchRbtCatalog(Object invoker, String catalogId, int pageIndex, int pageSize,
            ISearchRbtCallback callback);

    /**
     * 铝元查询接口
     * @param invoker : 用于管理请求生命周期的对象
     * @param key : 查询关键词
     * @param pageIndex : 查询的页索引
     * @param pageSize : 一页返回的铃音数
     * @param callback : 回调接口
     */
    void searchRbtKey(Object invoker, String key, int pageIndex, int pageSize, ISearchRbtCallback callback);

    /**
     * 铃音名字拼音查询
     * @param invoker : 用于管理请求生命周期的对象
     * @param ccode : 铃音Ccode
     * @param pageIndex : 查询的页索引
     * @param pageSize : 一页返回的铃音数
     * @param callback : 回调接口
     */
    void searchRbtCode(Object invoker, String ccode, int pageIndex, int pageSize, ISearchRbtCallback callback);

    /**
     * 根据铃音所属专辑查询铃音
     * @param invoker : 用于管理请求生命周期的对象
     * @param columnId : 铃音所属专辑Id
     * @param pageIndex : 查询的页索引
     * @param pageSize : 一页返回的铃音数
     * @param callback : 回调接口
     */
    void searchRbtColumn(Object invoker, String columnId, int pageIndex, int pageSize,
            ISearchRbtCallback callback);

    /**
     * 查询铃音排行榜
     * @param invoker : 用于管理请求生命周期的对象
     * @param rankingId : 排行分类id
     * @param pageIndex : 查询的页索引
     * @param pageSize : 一页返回的铃音数
     * @param callback : 回调接口
     */
    void searchRbtRankingList(Object invoker, String rankingId, int pageIndex, int pageSize,
            ISearchRbtCallback callback);

    /**
     * 歌手查询铃音
     * @param invoker : 用于管理请求生命周期的对象
     * @param singer : 歌手名字
     * @param pageIndex : 查询的页索引
     * @param pageSize : 一页返回的铃音数
     * @param callback : 回调接口
     */
    void searchRbtSinger(Object invoker, String singer, int pageIndex, int pageSize,
            ISearchRbtCallback callback);
    
    /**
     * Searches tones by the given search type.
     * @param invoker : the object that owns the request
     * @param type : the search type
     * @param key : the search key
     * @param pageIndex : the page, from 1
     * @param pageSize : the tones per page
     * @param callback : the callback
     */
    void searchRbt(Object invoker, SearchTypeEnum type, String key, int pageIndex, int pageSize,
            ISearchRbtCallback callback);

    /**
     * 读取数据库数据：铃音查询
     * @param searchTypeEnum 查询类型
     * @param requestKey 查询关键字
     * @return 数据
     */
    SearchRbtResp searchRbtFormDb(SearchTypeEnum searchTypeEnum, String requestKey);

    /**
     * 歌手信息查询
     * @param invoker : 用于管理请求生命周期的对象
     * @param titleCode : 导航拼音索引
     * @param artistName : 歌手名字
     * @param singerId : 歌手Id
     * @param ccode : 铃音Ccode
     * @param pageIndex : 查询的页索引
     * @param pageSize : 一页返回的铃音数
     * @param callback : 回调接口
     */
    void getArtistInfo(Object invoker, int titleCode, String artistName, String singerId, String ccode,
            int pageIndex, int pageSize, IGetArtistInfoCallback callback);

    /**
     * 读取数据库数据：歌手信息
     * @param titleCode : 导航拼音索引
     * @param artistName : 歌手名字
     * @return 数据
     */
    GetArtistInfoResp getArtistInfoFromDb(int titleCode, String artistName);
    /**
     * 广告查询
     * @param invoker 用于管理请求生命周期的对象
     * @param position 广告位置 1：列表 2：头部 3：尾部
     * @param mobile 用户手机号码
     * @param callback 回调接口
     */
    void searchAds(Object invoker, String position, String mobile, ISearchAdsCallback callback);

    /**
     * 读取数据库数据：广告
     * @param mobile 用户手机号码
     * @return 数据
     */
    SearchAdResp searchAdsFromDb(String mobile);
    
    /**
     * 铃音评分
     * @param invoker : 用于管理请求生命周期的对象
     * @param ccode : 铃音ccode
     * @param score : 铃音评分值（0-5，默认值0）
     * @param callback : 回调接口
     */
    void rateToneGrade(Object invoker, String ccode, int score, IRateToneCallback callback);

    /**
     * 获取拼写检查信息
     * @param invoker : 用于管理请求生命周期的对象
     * @param queryword : 检查内容
     * @param callback : 回调接口
     */
    void querySpellCheck(Object invoker, String queryword, ISpellCheckCallback callback);

    /**
     * 获取联想词
     * @param invoker : 用于管理请求生命周期的对象
     * @param queryword : 输入内容
     * @param querytype : 0(拼音联想)，1(字联想)
     * @param callback : 回调接口
     */
    void queryAssociateWord(Object invoker, String queryword, int querytype,
            IAssociateQueryCallback callback);

    /**
     * Counterpart of getCatalogListById that reads stored catalog data instead of sending a
     * request. The list is returned directly rather than through a callback, so the caller gets
     * the result on its own thread.
     */
    List<CatalogInfo> getCatalogListFromDb(String catalogId);

    /**
     * Asynchronous catalog lookup. The result arrives at getCatalogListSuccess or
     * getCatalogListFailure of the given callback, and invoker identifies the caller in either
     * case, in line with the other request methods here.
     */
    void getCatalogListById(Object invoker, String catalogId, IGetCatalogListCallback callback);



}
