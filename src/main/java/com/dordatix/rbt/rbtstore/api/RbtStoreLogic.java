/*
 * Singleton that turns ringback-tone store queries into HTTP requests and passes their results to
 * the caller's callbacks. The queries cover catalog lists, tone searches, ads, artist info,
 * associate words, spell check and tone rating. Most network methods build RequestParams and wrap
 * the caller's callback in an anonymous callback that may first write the result to a local
 * database table before sending. The matching FromDb methods read those tables back and rebuild
 * response objects through field-by-field converters. Ads also share an update flag kept in
 * RbtStoreCache: it is sent with every ad request and replaced whenever ads are saved.
 */
package com.dordatix.rbt.rbtstore.api;

import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.rbt.rbtstore.api.callback.IAssociateQueryCallback;
import com.dordatix.rbt.rbtstore.api.callback.IGetArtistInfoCallback;
import com.dordatix.rbt.rbtstore.api.callback.IGetCatalogListCallback;
import com.dordatix.rbt.rbtstore.api.callback.IRateToneCallback;
import com.dordatix.rbt.rbtstore.api.callback.ISearchAdsCallback;
import com.dordatix.rbt.rbtstore.api.callback.ISearchRbtCallback;
import com.dordatix.rbt.rbtstore.api.callback.ISpellCheckCallback;
import com.dordatix.rbt.rbtstore.api.model.ArtistInfo;
import com.dordatix.rbt.rbtstore.api.model.CatalogInfo;
import com.dordatix.rbt.rbtstore.api.model.GetArtistInfoResp;
import com.dordatix.rbt.rbtstore.api.model.GetCatalogListResp;
import com.dordatix.rbt.rbtstore.api.model.RateToneResp;
import com.dordatix.rbt.rbtstore.api.model.SearchAdContent;
import com.dordatix.rbt.rbtstore.api.model.SearchAdResp;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.rbt.rbtstore.api.model.SearchTypeEnum;
import com.dordatix.rbt.rbtstore.cache.RbtStoreCache;
import com.dordatix.rbt.rbtstore.database.db.ArtistInfoCacheTableDb;
import com.dordatix.rbt.rbtstore.database.db.CatalogListCacheTableDb;
import com.dordatix.rbt.rbtstore.database.db.RbtSearchAdsCacheTableDb;
import com.dordatix.rbt.rbtstore.database.db.RbtSearchCacheTableDb;
import com.dordatix.rbt.rbtstore.database.model.ArtistInfoCacheModel;
import com.dordatix.rbt.rbtstore.database.model.CatalogListCacheModel;
import com.dordatix.rbt.rbtstore.database.model.RbtSearchAdsCacheModel;
import com.dordatix.rbt.rbtstore.database.model.RbtSearchCacheModel;
import com.dordatix.rbt.rbtstore.http.AssociateQueryRequest;
import com.dordatix.rbt.rbtstore.http.GetArtistInfoRequest;
import com.dordatix.rbt.rbtstore.http.GetCatalogListRequest;
import com.dordatix.rbt.rbtstore.http.RateToneRequest;
import com.dordatix.rbt.rbtstore.http.SearchAdsRequest;
import com.dordatix.rbt.rbtstore.http.SearchRbtRequest;
import com.dordatix.rbt.rbtstore.http.SpellCheckRequest;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RbtStoreLogic implements IRbtStoreLogic {
	private static final String TAG = "RbtStoreLogic";

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this one object.
	 */
	private static IRbtStoreLogic instance = new RbtStoreLogic();

	/**
	 * Calls RbtStoreCache.getInstance() here so that this cache's instance is obtained together
	 * with this singleton, before any ad flag is read or written.
	 */
	private RbtStoreLogic() {
		RbtStoreCache.getInstance();
	}

	public static IRbtStoreLogic getInstance() {
		return instance;
	}
	
	@Override
	public void getCatalogListById(Object invoker, final String catalogId, final IGetCatalogListCallback callback){
		RequestParams searchRequestParam = new RequestParams();
		searchRequestParam.put("type", 1);
		searchRequestParam.put("catlogid", catalogId);
		
		GetCatalogListRequest searchRbtRequest = new GetCatalogListRequest(invoker, searchRequestParam,
				new IGetCatalogListCallback() {
					@Override
					public void getCatalogListSuccess(Object invoker, GetCatalogListResp getCatalogListResp) {
						
						// The caller is notified before the database write, so a
						// getCatalogListFromDb call made inside the caller's success handler still
						// sees the rows from the previous save.
						if (callback != null) {
							callback.getCatalogListSuccess(invoker, getCatalogListResp);
						}
						
						// Cache result to database.
						RbtStoreLogic.this.saveCatalogListResult(catalogId, getCatalogListResp.catalogInfoLst);
					}

					@Override
					public void getCatalogListFailure(Object invoker, ErrorInfo errorInfo) {
						if (callback != null) {
							callback.getCatalogListFailure(invoker, errorInfo);
						}
					}
				});
		searchRbtRequest.sendRequest();
	}
	
	@Override
	public List<CatalogInfo> getCatalogListFromDb(String catalogId){
		
		Logger.d(TAG, "searchRbtFormDb, catalogId = " + catalogId);
				
		List<CatalogInfo> searchRbtResp = new ArrayList<CatalogInfo>();
		
		if (catalogId != null) {
			searchRbtResp = (List<CatalogInfo>)CatalogListCacheTableDb.query(SDKRuntime.getContext(),catalogId);
		}
					
		return searchRbtResp;
	}
	
	
	/**
	 * This wrapper and the seven that follow only fix the SearchTypeEnum and delegate to
	 * searchRbt. Only the ranking, system, column and catalog types are cached, and only for page
	 * 1.
	 */
	@Override
	public void searchRbtKey(Object invoker, String key, int page, int size, ISearchRbtCallback searchRbtCallback) {
		searchRbt(invoker, SearchTypeEnum.rbtKey, key, page, size, searchRbtCallback);
	}

	@Override
	public void searchRbtCode(Object invoker, String key, int page, int size, ISearchRbtCallback searchRbtCallback) {
		searchRbt(invoker, SearchTypeEnum.rbtCode, key, page, size, searchRbtCallback);
	}

	@Override
	public void searchRbtSinger(Object invoker, String key, int page, int size, ISearchRbtCallback searchRbtCallback) {
		searchRbt(invoker, SearchTypeEnum.rbtSinger, key, page, size, searchRbtCallback);
	}

	@Override
	public void searchRbtRankingList(Object invoker, String key, int page, int size,
			ISearchRbtCallback searchRbtCallback) {
		searchRbt(invoker, SearchTypeEnum.rbtRanking, key, page, size, searchRbtCallback);
	}
	
	@Override
	public void searchSystemRbt(Object invoker, String key, int page, int size,
			ISearchRbtCallback searchRbtCallback) {
		searchRbt(invoker, SearchTypeEnum.rbtSystem, key, page, size, searchRbtCallback);		
	}
	
	@Override
	public void searchRbtCatalog(Object invoker, String key, int page, int size,
			ISearchRbtCallback searchRbtCallback) {
		searchRbt(invoker, SearchTypeEnum.rbtCatalog, key, page, size, searchRbtCallback);				
	}
	
	@Override
	public void searchRbtName(Object invoker, String key, int page,
			int size, ISearchRbtCallback searchRbtCallback) {
		searchRbt(invoker, SearchTypeEnum.rbtName, key, page, size, searchRbtCallback);				
	}
	
	@Override
	public void searchRbtColumn(Object invoker, String key, int page,
			int size, ISearchRbtCallback searchRbtCallback) {
		searchRbt(invoker, SearchTypeEnum.rbtColumn, key, page, size, searchRbtCallback);
	}

	
	@Override
	public void searchRbt(Object invoker, final SearchTypeEnum type, final String key, final int page, final int size,
			final ISearchRbtCallback searchRbtCallback) {
		Logger.d(TAG, "searchRbt, invoker = " + invoker + ", type = " + type + ", key = " + key + ", page = " + page
				+ ", size = " + size);

		if (key == null) {
			if (searchRbtCallback != null) {
				ErrorInfo errorInfo = new ErrorInfo();
				errorInfo.errorType = ErrorType.IllegalInputParam;
				errorInfo.resultDesc = "param key is null";

				searchRbtCallback.searchRbtFailure(invoker, errorInfo);
			}
		} else {
			RequestParams searchRequestParam = new RequestParams();
			searchRequestParam.put("key", key);
			searchRequestParam.put("type", type.getValue());
			searchRequestParam.put("page", page);
			searchRequestParam.put("size", size);
			// Encoding is switched on here, as in the other queries that carry a typed keyword
			// (associate word, spell check).
			searchRequestParam.setNeedEncode(true);

			SearchRbtRequest searchRbtRequest = new SearchRbtRequest(invoker, searchRequestParam,
					new ISearchRbtCallback() {
						@Override
						public void searchRbtSuccess(Object invoker, SearchRbtResp searchRbtResp) {
							// The cache is written before the caller is notified, unlike the
							// catalog list. For example, searchRbtRanking with page 1 replaces the
							// cached ranking rows for that key, while page 2 only reaches the
							// callback. The table therefore keeps only the first page.
							if (RbtStoreLogic.this.isNeedCacheRbtSearch(type, page)) {
								RbtStoreLogic.this.saveRbtSearchResult(type, key, searchRbtResp);
							}

							if (searchRbtCallback != null) {
								searchRbtCallback.searchRbtSuccess(invoker, searchRbtResp);
							}
						}

						@Override
						public void searchRbtFailure(Object invoker, ErrorInfo errorInfo) {
							if (searchRbtCallback != null) {
								searchRbtCallback.searchRbtFailure(invoker, errorInfo);
							}
						}
					});
			searchRbtRequest.sendRequest();
		}
	}

	@Override
	public SearchRbtResp searchRbtFormDb(SearchTypeEnum type, String key) {
		Logger.d(TAG, "searchRbtFormDb, type = " + type + ", key = " + key);
		SearchRbtResp searchRbtResp = new SearchRbtResp();

		if (key != null) {
			List<SearchRbtContent> contentLst = new ArrayList<SearchRbtContent>();

			List<RbtSearchCacheModel> searchCacheModelLst = RbtSearchCacheTableDb.query(SDKRuntime.getContext(),
					String.valueOf(type.getValue()), key);

			if (searchCacheModelLst != null && !searchCacheModelLst.isEmpty()) {
				for (RbtSearchCacheModel rbtSearchCacheModel : searchCacheModelLst) {
					contentLst.add(this.convertModel2RbtContent(rbtSearchCacheModel));
				}

				// updateflag and ptotal are taken from the first row, because saveRbtSearchResult
				// writes the same response-level values onto every row. ptotal was stored through
				// String.valueOf, so Integer.valueOf reads it back.
				searchRbtResp.updateflag = searchCacheModelLst.get(0).updateflag;
				searchRbtResp.ptotal = Integer.valueOf(searchCacheModelLst.get(0).ptotal);
			}

			searchRbtResp.searchContentLst = contentLst;
		}

		return searchRbtResp;
	}

	@Override
	public void searchAds(Object invoker, final String screen, final String adtype,
			final ISearchAdsCallback searchAdsCallback) {
		Logger.d(TAG, "searchAds, invoker = " + invoker + ", screen = " + screen + ", adtype = " + adtype);

		RequestParams searchRequestParam = new RequestParams();
		searchRequestParam.put("screen", screen);
		searchRequestParam.put("adtype", adtype);

		final String updateFlag = RbtStoreCache.getInstance().getAdsUpdateFlag(adtype);
		searchRequestParam.put("updateflag", updateFlag);

		SearchAdsRequest searchAdsRequest = new SearchAdsRequest(invoker, searchRequestParam, new ISearchAdsCallback() {
			@Override
			public void searchAdsSuccess(Object invoker, SearchAdResp searchAdResp) {
				// Ads are saved only when no flag was known or the server returned a different
				// one. For example, with "A" stored, a reply flagged "A" keeps the existing rows,
				// while a reply flagged "B" replaces them and stores "B". The comparison uses the
				// flag read before the request was sent.
				if (updateFlag == null || !updateFlag.equals(searchAdResp.updateflag)) {
					// Cache ads search result.
					RbtStoreLogic.this.saveAdsSearchResult(adtype, searchAdResp);
				}

				if (searchAdsCallback != null) {
					searchAdsCallback.searchAdsSuccess(invoker, searchAdResp);
				}
			}

			@Override
			public void searchAdsFailure(Object invoker, ErrorInfo errorInfo) {
				if (searchAdsCallback != null) {
					searchAdsCallback.searchAdsFailure(invoker, errorInfo);
				}
			}
		});

		searchAdsRequest.sendRequest();
	}

	@Override
	public SearchAdResp searchAdsFromDb(String adtype) {
		SearchAdResp searchAdResp = new SearchAdResp();
		List<SearchAdContent> contentLst = new ArrayList<SearchAdContent>();

		List<RbtSearchAdsCacheModel> searchAdsCacheModelLst = RbtSearchAdsCacheTableDb
				.query(SDKRuntime.getContext(), adtype);

		if (searchAdsCacheModelLst != null && !searchAdsCacheModelLst.isEmpty()) {
			for (RbtSearchAdsCacheModel rbtSearchAdsCacheModel : searchAdsCacheModelLst) {
				contentLst.add(this.convertModel2AdsContent(rbtSearchAdsCacheModel));
			}
		}

		searchAdResp.updateflag = RbtStoreCache.getInstance().getAdsUpdateFlag(adtype);
		searchAdResp.searchAdContLst = contentLst;

		return searchAdResp;
	}

	@Override
	public void getArtistInfo(Object invoker, final int type, final String catalogid, final String letter,
			final String singer, final int page, final int size, final IGetArtistInfoCallback getArtistInfoCallback) {
		Logger.d(TAG, "getArtistInfo, invoker = " + invoker + ", type = " + type + ", catalogid = " + catalogid
				+ "letter = " + letter + ", singer = " + singer + ", page = " + page + ", size = " + size);

		RequestParams requestParam = new RequestParams();
		requestParam.put("type", type);
		requestParam.put("catalogid", catalogid);
		requestParam.put("letter", letter);
		requestParam.put("singer", singer);
		requestParam.put("page", page);
		requestParam.put("size", size);

		GetArtistInfoRequest getArtistInfoRequest = new GetArtistInfoRequest(invoker, requestParam,
				new IGetArtistInfoCallback() {
					@Override
					public void getArtistInfoSuccess(Object invoker, GetArtistInfoResp getArtistInfoResp) {
						// For example, type 1 with page 2 is cached and overwrites page 1's rows
						// for the same catalogid. Type 3 with a letter is never cached.
						if (RbtStoreLogic.this.isNeedCacheArtistInfo(type, letter, page)) {
							RbtStoreLogic.this.saveArtistInfos(type, catalogid, getArtistInfoResp);
						}

						if (getArtistInfoCallback != null) {
							getArtistInfoCallback.getArtistInfoSuccess(invoker, getArtistInfoResp);
						}
					}

					@Override
					public void getArtistInfoFailure(Object invoker, ErrorInfo errorInfo) {
						if (getArtistInfoCallback != null) {
							getArtistInfoCallback.getArtistInfoFailure(invoker, errorInfo);
						}
					}
				});
		getArtistInfoRequest.sendRequest();
	}

	@Override
	public GetArtistInfoResp getArtistInfoFromDb(int type, String catalogid) {
		GetArtistInfoResp artistInfoResp = new GetArtistInfoResp();
		List<ArtistInfo> artistInfoLst = new ArrayList<ArtistInfo>();
		
		List<ArtistInfoCacheModel> artistInfoCacheModelLst = ArtistInfoCacheTableDb.query(SDKRuntime.getContext(), type, catalogid);
		
		if (artistInfoCacheModelLst != null && !artistInfoCacheModelLst.isEmpty()) {
			for(ArtistInfoCacheModel artistInfoCacheModel : artistInfoCacheModelLst) {
				artistInfoLst.add(this.convertModel2ArtistInfo(artistInfoCacheModel));
			}
			
			artistInfoResp.ptotal = Integer.valueOf(artistInfoCacheModelLst.get(0).ptotal);
		}
		
		artistInfoResp.artistInfoLst = artistInfoLst;
		
		return artistInfoResp;
	}

	@Override
	public void queryAssociateWord(Object invoker, String keyword, int pageSize, IAssociateQueryCallback callback) {
		Logger.d(TAG, "queryAssociateWord, invoker = " + invoker + ", keyword = " + keyword + ", pageSize = " + pageSize);
		RequestParams requestParam = new RequestParams();
		requestParam.put("key", keyword);
		// A pageSize of zero or less leaves recordnum out of the request entirely.
		if(pageSize > 0) {
			requestParam.put("recordnum", pageSize);
		}
		requestParam.setNeedEncode(true);
		
		AssociateQueryRequest associateQueryRequest = new AssociateQueryRequest(invoker, requestParam, callback);
		associateQueryRequest.sendRequest();
	}

	@Override
	public void querySpellCheck(Object invoker, String keyword, ISpellCheckCallback callback) {
		Logger.d(TAG, "querySpellCheck, invoker = " + invoker + "keyword = " + keyword);
		RequestParams requestParam = new RequestParams();
		requestParam.put("key", keyword);
		requestParam.setNeedEncode(true);
		
		SpellCheckRequest spellCheckRequest = new SpellCheckRequest(invoker, requestParam, callback);
		spellCheckRequest.sendRequest();
	}

	/**
	 * The nested ternary is equivalent to type == 1 || (type == 3 && letter == null && page == 1).
	 * For example, (3, null, 1) gives true, (3, "A", 1) gives false, (2, null, 1) gives false.
	 */
	private boolean isNeedCacheArtistInfo(int type, String letter, int page) {
		return type == 1 ? true : (type == 3 && letter == null ? (page == 1 ? true : false) : false);
	}

	/**
	 * The old rows for this type and catalogid are deleted first, so the new result never mixes
	 * with an older one. An empty or null list therefore leaves that key with no rows at all.
	 */
	private void saveArtistInfos(int type, String catalogid, GetArtistInfoResp getArtistInfoResp) {
		Logger.d(TAG, "saveArtistInfos, type = "+type+", catalogid = "+catalogid);
		
		//delete the old artistInfo
		ArtistInfoCacheTableDb.delete(SDKRuntime.getContext(), type, catalogid);
		
		ArtistInfoCacheModel artistInfoCacheModel = null;
		List<ArtistInfo> artistInfoLst = getArtistInfoResp.artistInfoLst;
		
		if (artistInfoLst != null && !artistInfoLst.isEmpty()) {
			for (ArtistInfo artistInfo : artistInfoLst) {
				artistInfoCacheModel = this.convertArtistInfo2Model(artistInfo);
				
				// The type and total are stored as strings, and getArtistInfoFromDb parses ptotal
				// back with Integer.valueOf.
				artistInfoCacheModel.type = String.valueOf(type);
				artistInfoCacheModel.catlogid = catalogid;
				artistInfoCacheModel.ptotal = String.valueOf(getArtistInfoResp.ptotal);
				ArtistInfoCacheTableDb.insert(SDKRuntime.getContext(), artistInfoCacheModel);
			}
		} else {
			Logger.d(TAG, "saveArtistInfos, artistInfoLst is null or empty");
		}
	}

	/**
	 * Only name and photourl are copied, so these are the only ArtistInfo fields that survive a
	 * round trip through the cache, together with the mirror convertModel2ArtistInfo.
	 */
	private ArtistInfoCacheModel convertArtistInfo2Model(ArtistInfo artistInfo) {
		ArtistInfoCacheModel artistInfoCacheModel = new ArtistInfoCacheModel();

		artistInfoCacheModel.name = artistInfo.name;
		artistInfoCacheModel.photourl = artistInfo.photourl;

		return artistInfoCacheModel;
	}
	
	/**
	 * The inverse of convertArtistInfo2Model: if one of the two gains a field, the other must gain
	 * it too, or cached reads will silently drop it.
	 */
	private ArtistInfo convertModel2ArtistInfo(ArtistInfoCacheModel artistInfoCacheModel) {
		ArtistInfo artistInfo = new ArtistInfo();
		
		artistInfo.name = artistInfoCacheModel.name;
		artistInfo.photourl = artistInfoCacheModel.photourl;
		
		return artistInfo;
	}

	/**
	 * Uses the same type-value string and key as searchRbtFormDb, deletes first and then inserts
	 * one row per item. Each row repeats the response's updateflag and ptotal so that a read can
	 * recover them from any row.
	 */
	private void saveRbtSearchResult(SearchTypeEnum type, String key, SearchRbtResp searchRbtResp) {
		Logger.d(TAG, "saveRbtSearchResult, type = " + type.getValue() + ", key = " + key);
		RbtSearchCacheTableDb.delete(SDKRuntime.getContext(), String.valueOf(type.getValue()), key);

		List<SearchRbtContent> searchRbtContentLst = searchRbtResp.searchContentLst;
		RbtSearchCacheModel rbtSearchCacheModel = null;

		if (searchRbtContentLst != null && !searchRbtContentLst.isEmpty()) {
			for (SearchRbtContent searchRbtContent : searchRbtContentLst) {
				rbtSearchCacheModel = this.convertRbtContent2Model(searchRbtContent);

				rbtSearchCacheModel.type = String.valueOf(type.getValue());
				rbtSearchCacheModel.key = key;
				rbtSearchCacheModel.updateflag = searchRbtResp.updateflag;
				rbtSearchCacheModel.ptotal = String.valueOf(searchRbtResp.ptotal);

				RbtSearchCacheTableDb.insert(SDKRuntime.getContext(), rbtSearchCacheModel);
			}
		} else {
			Logger.d(TAG, "saveRbtSearchResult, searchRbtContentLst is null or empty");
		}
	}

	/**
	 * The key is the requested catalogId. It is written as parentCatalogId on each child row,
	 * which is how getCatalogListFromDb(catalogId) finds them again. An empty reply clears that
	 * catalog's cache.
	 */
	private void saveCatalogListResult(String key, List<CatalogInfo> catalogCacheList) {
		Logger.d(TAG, "saveCatalogListResult, key = " + key);
		CatalogListCacheTableDb.delete(SDKRuntime.getContext(), key);

		CatalogListCacheModel catalogCacheModel = null;

		if (catalogCacheList != null && !catalogCacheList.isEmpty()) {

			for (CatalogInfo calatolf : catalogCacheList) {
				catalogCacheModel = new CatalogListCacheModel(calatolf);
				catalogCacheModel.parentCatalogId = key;
				CatalogListCacheTableDb.insert(SDKRuntime.getContext(), catalogCacheModel);
			}

		} else {
			Logger.d(TAG, "saveCatalogListResult, the List is null or empty");
		}
	}

	/**
	 * Parses as page == 1 && (one of the four types). For example, (rbtSystem, 1) gives true,
	 * (rbtSystem, 2) gives false, and (rbtKey, 1) gives false, so free-text and code searches are
	 * never cached.
	 */
	private boolean isNeedCacheRbtSearch(SearchTypeEnum type, int page) {
		return page == 1
				&& (type == SearchTypeEnum.rbtRanking || type == SearchTypeEnum.rbtSystem
						|| type == SearchTypeEnum.rbtColumn || type == SearchTypeEnum.rbtCatalog) ? true : false;
	}

	/**
	 * Copies the same fourteen fields that convertModel2RbtContent copies back. Keep the two lists
	 * identical, or a cached search will return items with missing fields.
	 */
	private RbtSearchCacheModel convertRbtContent2Model(SearchRbtContent searchRbtContent) {
		RbtSearchCacheModel rbtSearchCacheModel = new RbtSearchCacheModel();

		rbtSearchCacheModel.averagestar = searchRbtContent.averagestar;
		rbtSearchCacheModel.ccode = searchRbtContent.ccode;
		rbtSearchCacheModel.dtimes = searchRbtContent.dtimes;
		rbtSearchCacheModel.img = searchRbtContent.img;
		rbtSearchCacheModel.name = searchRbtContent.name;
		rbtSearchCacheModel.period = searchRbtContent.period;
		rbtSearchCacheModel.photourl = searchRbtContent.photourl;
		rbtSearchCacheModel.preurl = searchRbtContent.preurl;
		rbtSearchCacheModel.price = searchRbtContent.price;
		rbtSearchCacheModel.shortcode = searchRbtContent.shortcode;
		rbtSearchCacheModel.singer = searchRbtContent.singer;
		rbtSearchCacheModel.spcode = searchRbtContent.spcode;
		rbtSearchCacheModel.spname = searchRbtContent.spname;
		rbtSearchCacheModel.valid = searchRbtContent.valid;

		return rbtSearchCacheModel;
	}

	/**
	 * The exact mirror of convertRbtContent2Model. The cache-only fields type, key, updateflag and
	 * ptotal are not copied onto the item: searchRbtFormDb sets updateflag and ptotal on the
	 * response instead.
	 */
	private SearchRbtContent convertModel2RbtContent(RbtSearchCacheModel rbtSearchCacheModel) {
		SearchRbtContent searchRbtContent = new SearchRbtContent();

		searchRbtContent.averagestar = rbtSearchCacheModel.averagestar;
		searchRbtContent.ccode = rbtSearchCacheModel.ccode;
		searchRbtContent.dtimes = rbtSearchCacheModel.dtimes;
		searchRbtContent.img = rbtSearchCacheModel.img;
		searchRbtContent.name = rbtSearchCacheModel.name;
		searchRbtContent.period = rbtSearchCacheModel.period;
		searchRbtContent.photourl = rbtSearchCacheModel.photourl;
		searchRbtContent.preurl = rbtSearchCacheModel.preurl;
		searchRbtContent.price = rbtSearchCacheModel.price;
		searchRbtContent.shortcode = rbtSearchCacheModel.shortcode;
		searchRbtContent.singer = rbtSearchCacheModel.singer;
		searchRbtContent.spcode = rbtSearchCacheModel.spcode;
		searchRbtContent.spname = rbtSearchCacheModel.spname;
		searchRbtContent.valid = rbtSearchCacheModel.valid;

		return searchRbtContent;
	}

	/**
	 * Deletes the rows for this adtype, but the inserted rows carry only each item's own adtype
	 * field. Later deletes and reads by adtype therefore find only items whose content adtype
	 * matches the requested one.
	 */
	private void saveAdsSearchResult(String adtype, SearchAdResp searchAdResp) {
		Logger.d(TAG, "saveAdsSearchResult, adtype = " + adtype);
		RbtSearchAdsCacheTableDb.delete(SDKRuntime.getContext(), adtype);

		// The new flag is stored even when the list is empty, so the next request sends it, and an
		// unchanged reply then keeps the empty cache instead of refetching.
		RbtStoreCache.getInstance().setAdsUpdateFlag(adtype, searchAdResp.updateflag);

		List<SearchAdContent> searchAdContentLst = searchAdResp.searchAdContLst;
		RbtSearchAdsCacheModel rbtSearchAdsCacheModel = null;

		if (searchAdContentLst != null && !searchAdContentLst.isEmpty()) {
			for (SearchAdContent searchAdContent : searchAdContentLst) {
				rbtSearchAdsCacheModel = this.convertAdsContent2Model(searchAdContent);
				RbtSearchAdsCacheTableDb.insert(SDKRuntime.getContext(), rbtSearchAdsCacheModel);
			}
		} else {
			Logger.d(TAG, "saveAdsSearchResult, searchAdContentLst is null or empty");
		}
	}

	/**
	 * Copies all nineteen ad fields, including adtype, which the adtype-filtered delete and query
	 * in this class depend on. convertModel2AdsContent must list the same fields.
	 */
	private RbtSearchAdsCacheModel convertAdsContent2Model(SearchAdContent searchAdContent) {
		RbtSearchAdsCacheModel rbtSearchAdsCacheModel = new RbtSearchAdsCacheModel();

		rbtSearchAdsCacheModel.adimgurl = searchAdContent.adimgurl;
		rbtSearchAdsCacheModel.adtype = searchAdContent.adtype;
		rbtSearchAdsCacheModel.averagestar = searchAdContent.averagestar;
		rbtSearchAdsCacheModel.catlogid = searchAdContent.catlogid;
		rbtSearchAdsCacheModel.catlogname = searchAdContent.catlogname;
		rbtSearchAdsCacheModel.ccode = searchAdContent.ccode;
		rbtSearchAdsCacheModel.dtimes = searchAdContent.dtimes;
		rbtSearchAdsCacheModel.img = searchAdContent.img;
		rbtSearchAdsCacheModel.linktype = searchAdContent.linktype;
		rbtSearchAdsCacheModel.name = searchAdContent.name;
		rbtSearchAdsCacheModel.period = searchAdContent.period;
		rbtSearchAdsCacheModel.photourl = searchAdContent.photourl;
		rbtSearchAdsCacheModel.preurl = searchAdContent.preurl;
		rbtSearchAdsCacheModel.price = searchAdContent.price;
		rbtSearchAdsCacheModel.shortcode = searchAdContent.shortcode;
		rbtSearchAdsCacheModel.singer = searchAdContent.singer;
		rbtSearchAdsCacheModel.spcode = searchAdContent.spcode;
		rbtSearchAdsCacheModel.spname = searchAdContent.spname;
		rbtSearchAdsCacheModel.valid = searchAdContent.valid;

		return rbtSearchAdsCacheModel;
	}

	/**
	 * The inverse of convertAdsContent2Model, used by searchAdsFromDb to rebuild each cached ad
	 * item.
	 */
	private SearchAdContent convertModel2AdsContent(RbtSearchAdsCacheModel rbtSearchAdsCacheModel) {
		SearchAdContent searchAdContent = new SearchAdContent();

		searchAdContent.adimgurl = rbtSearchAdsCacheModel.adimgurl;
		searchAdContent.adtype = rbtSearchAdsCacheModel.adtype;
		searchAdContent.averagestar = rbtSearchAdsCacheModel.averagestar;
		searchAdContent.catlogid = rbtSearchAdsCacheModel.catlogid;
		searchAdContent.catlogname = rbtSearchAdsCacheModel.catlogname;
		searchAdContent.ccode = rbtSearchAdsCacheModel.ccode;
		searchAdContent.dtimes = rbtSearchAdsCacheModel.dtimes;
		searchAdContent.img = rbtSearchAdsCacheModel.img;
		searchAdContent.linktype = rbtSearchAdsCacheModel.linktype;
		searchAdContent.name = rbtSearchAdsCacheModel.name;
		searchAdContent.period = rbtSearchAdsCacheModel.period;
		searchAdContent.photourl = rbtSearchAdsCacheModel.photourl;
		searchAdContent.preurl = rbtSearchAdsCacheModel.preurl;
		searchAdContent.price = rbtSearchAdsCacheModel.price;
		searchAdContent.shortcode = rbtSearchAdsCacheModel.shortcode;
		searchAdContent.singer = rbtSearchAdsCacheModel.singer;
		searchAdContent.spcode = rbtSearchAdsCacheModel.spcode;
		searchAdContent.spname = rbtSearchAdsCacheModel.spname;
		searchAdContent.valid = rbtSearchAdsCacheModel.valid;

		return searchAdContent;
	}

	@Override
	public void rateToneGrade(Object invoker, String ccode, int grade, final IRateToneCallback callback) {
		String sid = LoginCache.getInstance().getmSid();
		Logger.d(TAG, "rateToneGrade, ccode = " + ccode);
		if (null == sid) {
			if (callback != null) {
				ErrorInfo errorInfo = new ErrorInfo();
				errorInfo.errorType = ErrorType.IllegalInputParam;
				errorInfo.resultDesc = "param key is null";
				callback.rateToneFailure(invoker, errorInfo);
			}
		} else {
			RequestParams rateToneParam = new RequestParams();
			rateToneParam.put("sid", sid);
			rateToneParam.put("ccode", ccode);
			rateToneParam.put("grade", grade);

			// This wrapper only adds null checks on the caller's callback before forwarding each
			// result.
			RateToneRequest rateToneRequest = new RateToneRequest(invoker, rateToneParam, new IRateToneCallback() {
				@Override
				public void rateToneSuccess(Object invoker, RateToneResp resp) {
					if (callback != null) {
						callback.rateToneSuccess(invoker, resp);
					}
				}

				@Override
				public void rateToneFailure(Object invoker, ErrorInfo errorInfo) {
					if (callback != null) {
						callback.rateToneFailure(invoker, errorInfo);
					}
				}
			});

			rateToneRequest.sendRequest();
		}
	}

}
