/*
 * New-songs tab of the online mall pager. It first fills the list from the locally stored search
 * result, then requests page 1 from the store logic and fetches further pages through loadMore.
 * handleStateMessage turns the replies into list refreshes, appended pages or failure handling
 * through the base class helpers. A finished refresh also resets the adapter's open sub-menu
 * position.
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

public class OnlineMallNewMusicActivity extends OnlineMallPagerBaseActivity {

    private OnlineMallMusicListAdapter mListAdapter;

    private List<SearchRbtContent> mNewMusicList;

    @Override
    protected String getPageType() {
        return "1";
    }

    @Override
    protected OnlineMallMusicListAdapter getListAdapter() {
        // Created lazily and then reused, so every caller of getListAdapter gets the same adapter
        // that onRefreshComplete resets.
        if (mListAdapter == null) {
            mListAdapter = new OnlineMallMusicListAdapter(this, mRbtStoreLogic);
        }
        return mListAdapter;
    }

    @Override
    protected void onRefreshComplete() {
        super.onRefreshComplete();
        // Sets the adapter's open sub-menu position to -1 after every refresh, so a position from
        // the old data is not kept.
        mListAdapter.setSubmenuOpenPosition(-1);
    }

    @Override
    protected void getDataFromCache() {
        mNewMusicList = mRbtStoreLogic.searchRbtFormDb(SearchTypeEnum.rbtSystem, "2").searchContentLst;
        // With nothing cached, only the waiting view is shown and the list stays empty until the
        // server reply arrives. Otherwise the cached list is shown with its own size as the total.
        if (mNewMusicList == null || mNewMusicList.isEmpty()) {
            this.showWaiting();
            return;
        }
        setListRefreshData(mNewMusicList.size(), mNewMusicList);
    }

    @Override
    protected void getDataFromServer() {
        mRbtStoreLogic.searchNewRbt(OnlineMallConstants.DEFAULT_START_PAGE_NO, OnlineMallConstants.DEFAULT_PAGE_SIZE);
    }

    @Override
    public void loadMore(View moreBtn, int totalItemCount, int itemCoutPerPage, int requestPageIndex) {
        // Later pages use the list's requested index with the same page size of 10 as the first
        // request.
        mRbtStoreLogic.searchNewRbt(requestPageIndex, OnlineMallConstants.DEFAULT_PAGE_SIZE);

    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case OnlineMusicMessageType.GET_ONLINE_NEW_SUCCESS:
                hideWaitingOrRefresh();
                SearchRbtResp searchRbtPageInfo = (SearchRbtResp) msg.obj;
                // An empty first page goes to the empty view instead of refreshing the list.
                // Otherwise the server's ptotal becomes the list total.
                if (searchRbtPageInfo == null || searchRbtPageInfo.searchContentLst == null
                        || searchRbtPageInfo.searchContentLst.isEmpty()) {
                    this.showEmpty();
                    return;
                } else {
                    int total = searchRbtPageInfo.ptotal;
                    setListRefreshData(total, searchRbtPageInfo.searchContentLst);
                }
                break;
            case OnlineMusicMessageType.GET_ONLINE_NEW_FAILED:
                onRefreshFailed((ErrorInfo) msg.obj);
                break;
            case OnlineMusicMessageType.GET_ONLINE_NEW_MORE_SUCCESS:
                hideWaitingOrRefresh();
                // A null reply is dropped. Unlike the first page, an empty next page is still
                // appended with its total.
                if (msg.obj != null) {
                    searchRbtPageInfo = (SearchRbtResp) msg.obj;
                    int total = searchRbtPageInfo.ptotal;
                    setListMoreData(total, searchRbtPageInfo.searchContentLst);
                }
                break;
            case OnlineMusicMessageType.GET_ONLINE_NEW_MORE_FAILED:
                loadMoreFailed((ErrorInfo) msg.obj);
                break;
            default:
                break;
        }
    }
}
