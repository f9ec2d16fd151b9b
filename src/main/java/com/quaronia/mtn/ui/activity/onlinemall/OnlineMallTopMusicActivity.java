/*
 * Shows the ranking song list under the ad banner, using the second page type for its ads. Cached
 * ranking rows from the database show first, then page 1 with 10 rows is asked from the server.
 * Paging asks for the page index the list gives, with the same page size. Answers come back as
 * GET_ONLINE_TOP_* messages and go to setListRefreshData, setListMoreData, onRefreshFailed or
 * loadMoreFailed.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.os.Message;
import android.view.View;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.rbt.rbtstore.api.model.SearchTypeEnum;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.quaronia.mtn.logic.RBTMessageType.OnlineMusicMessageType;

import java.util.List;

public class OnlineMallTopMusicActivity extends OnlineMallPagerBaseActivity {

	private OnlineMallMusicListAdapter mListAdapter;
	
	@Override
	protected String getPageType() {
		return PAGE_TYPE_TOP_ID;
	}

    @Override
    protected OnlineMallMusicListAdapter getListAdapter() {
        if(mListAdapter == null){
            // Built lazily with the store logic, so it must first be called after initLogics has
            // set mRbtStoreLogic.
            mListAdapter = new OnlineMallMusicListAdapter(this,mRbtStoreLogic); 
        }
        return mListAdapter;
    }
    
    @Override
    protected void getDataFromCache() {
    	// The cached result is used directly, with no check that it is non-null.
    	List<SearchRbtContent> topMusicList = mRbtStoreLogic.searchRbtFormDb(SearchTypeEnum.rbtRanking, "3").searchContentLst;
        if(topMusicList != null && !topMusicList.isEmpty()){
            setListRefreshData(topMusicList.size(),topMusicList);
        }else{
            showWaiting();
        }
        
    }

    @Override
    protected void getDataFromServer() {
        // Always asks for page 1 with 10 rows, so a pull-down refresh starts the list again from
        // the top.
        mRbtStoreLogic.searchTopRbt(1,10);
    }
	
	@Override
    public void loadMore(View moreBtn, int totalItemCount, int itemCoutPerPage,int requestPageIndex) {
        // Uses the same page size of 10 as the first load so the pages line up.
        mRbtStoreLogic.searchTopRbt(requestPageIndex,10);
    }
	
	@Override
	protected void onRefreshComplete() {
		super.onRefreshComplete();
        // -1 closes any open row submenu after a refresh.
        mListAdapter.setSubmenuOpenPosition(-1);
	}
	
	@Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch(msg.what){
        	
            case OnlineMusicMessageType.GET_ONLINE_TOP_SUCCESS://排行榜歌曲。
                hideWaitingOrRefresh();
                SearchRbtResp resp = (SearchRbtResp)msg.obj;
                if(resp == null 
                		|| resp.searchContentLst == null 
                		|| resp.searchContentLst.isEmpty()){
                    showEmpty();
                }else{
                    // The server's ptotal is given as the total instead of the row count, so the
                    // list can tell whether more pages remain.
                    setListRefreshData(resp.ptotal, resp.searchContentLst);
                }
                break;
            case OnlineMusicMessageType.GET_ONLINE_TOP_FAILED:
            	onRefreshFailed((ErrorInfo)msg.obj);
                break;
            case OnlineMusicMessageType.GET_ONLINE_TOP_MORE_SUCCESS:
                // A null more-result is ignored and no rows are added.
                if(msg.obj != null){
                    SearchRbtResp moreResp = (SearchRbtResp)msg.obj;
                    setListMoreData(moreResp.ptotal,moreResp.searchContentLst);
                }
                break;
            case OnlineMusicMessageType.GET_ONLINE_TOP_MORE_FAILED:
            	loadMoreFailed((ErrorInfo)msg.obj);
                break;
            default:
                break;
        }
    }
}
