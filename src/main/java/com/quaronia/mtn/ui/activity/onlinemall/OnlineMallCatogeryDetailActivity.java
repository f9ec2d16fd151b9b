/*
 * Lists the ringback tones of one singer or one catalog, chosen by the type and search value in
 * the launching intent. initView reads the extras and attaches an OnlineMallMusicListAdapter to a
 * pageable list, then loadData asks the discover logic for page 1. Later pages come through
 * loadMore when the list requests them. Results arrive asynchronously as messages in
 * handleStateMessage, which feeds first-page and next-page results into the list and reacts to
 * failures. Purchase, favourite and play-state messages only redraw the rows, so their sub-menus
 * and play state stay current.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.softclient.common.widget.PageableListView;
import com.huawei.softclient.common.widget.PullDownRefreshLayout;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.discover.IUDiscoverLogic;
import com.quaronia.mtn.ui.FunctionBasicActivity;
import com.quaronia.mtn.logic.RBTMessageType.DiscoverMessageType;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

public class OnlineMallCatogeryDetailActivity extends FunctionBasicActivity implements PageableListView.MoreDataLoader {

    private String mCatogeryTypeContent;

    /**
     * Holds CATOGERY_TYPE_SINGER or CATOGERY_TYPE_CATOGERY. A missing extra gives 0, which matches
     * neither and leads to the empty view.
     */
    private int mCatogeryType;

    private PageableListView<ListViewItemModel> mMainListView;

    private OnlineMallMusicListAdapter mListAdapter;

    private String mTitleText;

    /**
     * Set in initLogics; every search request in this screen goes through it.
     */
    private IUDiscoverLogic mDiscoverLogic;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_online_mall_catogery_detail;
    }

    @Override
    protected String getTitleContentText() {
        return mTitleText;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        PullDownRefreshLayout pullDownRefreshLayout = (PullDownRefreshLayout) findViewById(R.id.online_mall_pulldown_layout);
        // Pull-down refresh is disabled here, so reloads come only from onTapToReload.
        pullDownRefreshLayout.setCanOperate(false);
        mTitleText = intent.getStringExtra(OnlineMallConstants.EXTRA_CATOGERY_TITLE_NAME);
        mCatogeryTypeContent = intent.getStringExtra(OnlineMallConstants.EXTRA_CATOGERY_TYPE_CONTENT);
        mCatogeryType = intent.getIntExtra(OnlineMallConstants.EXTRA_CATOGERY_TYPE, 0);

        mMainListView = (PageableListView<ListViewItemModel>) findViewById(R.id.online_mall_music_item_list);
        mMainListView.setMoreDataLoader(this);
        mListAdapter = new OnlineMallMusicListAdapter(this, mRbtStoreLogic);
        mMainListView.setAdapter(mListAdapter);

        // Without a search value there is nothing to query, so the screen closes instead of
        // showing an empty list.
        if (StringUtil.isNullOrEmpty(mCatogeryTypeContent)) {
            finish();
            return;
        }
        loadData();
    }

    private void loadData() {
        // Shows the waiting view, then requests the first page. onTapToReload reuses this, so a
        // reload always starts over from page 1.
        showWaiting();
        executeSearchAction(mCatogeryType, mCatogeryTypeContent, OnlineMallConstants.DEFAULT_START_PAGE_NO);
    }

    /**
     * Do search action with singer or Category.
     * 
     * @param actionType
     * @param value
     * @param startPageNo
     */
    private void executeSearchAction(int actionType, String value, int startPageNo) {
        switch (actionType) {
            case OnlineMallConstants.CATOGERY_TYPE_SINGER:
                mDiscoverLogic.searchRbtSinger(null, value, startPageNo, OnlineMallConstants.DEFAULT_PAGE_SIZE);
                break;
            case OnlineMallConstants.CATOGERY_TYPE_CATOGERY:
                mDiscoverLogic.searchRbtCatalog(null, value, startPageNo, OnlineMallConstants.DEFAULT_PAGE_SIZE);
                break;
            // An unknown type makes no request and shows the empty view at once.
            default:
                showEmpty();
                break;
        }
    }

    @Override
    public void loadMore(View moreBtn, int totalItemCount, int itemCoutPerPage, int requestPageIndex) {
        switch (mCatogeryType) {
            case OnlineMallConstants.CATOGERY_TYPE_SINGER:
                mDiscoverLogic.searchRbtSinger(null, mCatogeryTypeContent, requestPageIndex,
                        OnlineMallConstants.DEFAULT_PAGE_SIZE);
                break;
            case OnlineMallConstants.CATOGERY_TYPE_CATOGERY:
                mDiscoverLogic.searchRbtCatalog(null, mCatogeryTypeContent, requestPageIndex,
                        OnlineMallConstants.DEFAULT_PAGE_SIZE);
                break;
            // Here an unknown type closes the screen, unlike the first load, which shows the empty
            // view.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // Catalog and singer searches report under separate message types but are handled
            // alike. A missing or empty first page shows the empty view instead of filling the
            // list.
            case DiscoverMessageType.DISCOVER_RINGTONES_SUCCESS:
            case DiscoverMessageType.DISCOVER_SEARCH_ARTIST_SUCCESS:
                hideWaitingOrRefresh();
                SearchRbtResp searchRbtPageInfo = (SearchRbtResp) msg.obj;
                if (searchRbtPageInfo == null || searchRbtPageInfo.searchContentLst == null
                        || searchRbtPageInfo.searchContentLst.isEmpty()) {
                    showEmpty();
                    return;
                }
                mMainListView.handleRefreshSuccess(searchRbtPageInfo.ptotal,
                        convertToPlayInfoList(searchRbtPageInfo.searchContentLst));
                break;
            case DiscoverMessageType.DISCOVER_RINGTONES_FAILURE:
            case DiscoverMessageType.DISCOVER_SEARCH_ARTIST_FAILURE:
                hideWaitingOrRefresh();
                // The refresh prompt is shown only when no rows are loaded yet, so a failed reload
                // keeps the rows already on screen.
                if (mListAdapter.getCount() < 1) {
                    showRefresh();
                }
                excuteError((ErrorInfo) msg.obj, msg.what);
                break;
            case DiscoverMessageType.DISCOVER_RINGTONES_MORE_SUCCESS:
            case DiscoverMessageType.DISCOVER_SEARCH_ARTIST_MORE_SUCCESS:
                // Next-page success does not hide the waiting view. A null result is dropped, but
                // an empty list is still passed on with its total.
                searchRbtPageInfo = (SearchRbtResp) msg.obj;
                if (searchRbtPageInfo == null || searchRbtPageInfo.searchContentLst == null) {
                    return;
                }
                mMainListView.handleLoadMoreSuccess(searchRbtPageInfo.ptotal,
                        convertToPlayInfoList(searchRbtPageInfo.searchContentLst));
                break;
            case DiscoverMessageType.DISCOVER_RINGTONES_MORE_FAILURE:
            case DiscoverMessageType.DISCOVER_SEARCH_ARTIST_MORE_FAILURE:
                hideWaitingOrRefresh();
                mMainListView.handleLoadMoreFailed();
                excuteError((ErrorInfo) msg.obj, msg.what);
                break;
            // These events change a row's play state, or the subscribed and favourite checks the
            // adapter makes when it builds sub-menus. The rows are therefore redrawn without
            // reloading any data.
            case PlayStateConstant.PLAY_STATE_CHANGE:
            case OperateRBTMessageType.BUY_RBT_SUCESS:
            case OperateRBTMessageType.BUY_RBT_FAILURE:
            case OperateRBTMessageType.ADD_FAVORITE_SUCCESS:
            case OperateRBTMessageType.ADD_FAVORITE_FAILURE:
            case OperateRBTMessageType.DEL_FAVORITE_SUCCESS:
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTapToReload() {
        loadData();
    }

    @Override
    protected void initLogics() {
        // Runs the inherited logic setup first, then fetches the discover logic by its interface.
        // loadData and loadMore need it assigned before they run.
        super.initLogics();
        mDiscoverLogic = (IUDiscoverLogic) getLogicByInterfaceClass(IUDiscoverLogic.class);
    }

}
