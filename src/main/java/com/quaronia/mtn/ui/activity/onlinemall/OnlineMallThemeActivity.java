/*
 * Lists the catalog entries of one catalog id, with no ad banner. The cached catalog list from the
 * database shows first, then queryCatalogList asks the server, and the answer arrives as
 * QUERY_CATALOG_LIST_SUCCESS or QUERY_CATALOG_LIST_FAILED in handleStateMessage. Answers are
 * matched on catalog id, so replies for other catalogs are ignored. loadMore is not overridden, so
 * no further pages are requested.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.os.Message;

import com.dordatix.rbt.rbtstore.api.model.CatalogInfo;
import com.dordatix.rbt.rbtstore.api.model.GetCatalogListResp;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.quaronia.mtn.logic.RBTMessageType.OnlineMusicMessageType;

import java.util.ArrayList;
import java.util.List;

public class OnlineMallThemeActivity extends OnlineMallPagerBaseActivity {

	protected String mCatalogID;
	private CatogeryListAdapter mListAdapter;

    public OnlineMallThemeActivity() {
        super();
        // The catalog id keys the database cache, the server query and the check on incoming
        // answers; subclasses can replace it.
        mCatalogID = "theme_songs";
    }
	
	@Override
	protected boolean showAdViewPager(){
		return false;
	}
	/**
	 * Hook to skip the database cache; when it returns false the screen waits for the server.
	 */
	protected boolean showCacheData(){
    	return true;
    }
	
    @Override
    protected CatogeryListAdapter getListAdapter() {
    	// Created lazily so every getListAdapter call from the base class gets the same instance.
    	if(mListAdapter == null){
    		mListAdapter = new CatogeryListAdapter(this);
    	}
		return mListAdapter;
	}
    

    
    @Override
	protected List<?> convertToAdapterList(List<?> list) {
		// Catalog rows go to the adapter unchanged instead of through the base conversion; a null
		// list becomes an empty one.
		return list==null?new ArrayList<CatalogInfo>():list;
	}
    
    @Override
    protected void getDataFromServer() {
        mRbtStoreLogic.queryCatalogList(null,mCatalogID); 
    }
     
    @Override
    protected void getDataFromCache() {
    	List<CatalogInfo> cacheList = null;
    	if(showCacheData()){
    		cacheList = mRbtStoreLogic.queryCatalogListFromDb(mCatalogID);
        }
        if(cacheList != null && !cacheList.isEmpty()){
            setListRefreshData(cacheList.size(),cacheList);
        }else{
            // With nothing cached, the waiting indicator stays up until the server answers.
            showWaiting();
        }
        
    }
    
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch(msg.what){
        	
            case OnlineMusicMessageType.QUERY_CATALOG_LIST_SUCCESS:
                hideWaitingOrRefresh();
                GetCatalogListResp resp = (GetCatalogListResp)msg.obj;
                // A null answer or one for another catalog id is dropped, leaving the current rows
                // in place.
                if(resp != null && mCatalogID.equals(resp.queryCatalogId)){
                    if(resp.catalogInfoLst == null || resp.catalogInfoLst.isEmpty()){
                        showEmpty();
                    }else{
                        setListRefreshData(resp.catalogInfoLst.size(), resp.catalogInfoLst);
                    }
                }
                break;
            case OnlineMusicMessageType.QUERY_CATALOG_LIST_FAILED:
            	onRefreshFailed((ErrorInfo)msg.obj);
                break;
            default:
                break;
        }
    }
}
