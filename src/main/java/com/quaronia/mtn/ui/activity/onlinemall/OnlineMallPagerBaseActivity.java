/*
 * Base screen for the online mall pages: a pull-down-refresh pageable list, with an optional ad
 * banner as its header that turns pages by itself. initView shows the waiting indicator and posts
 * initViewAndDatas, which builds the list, loads ads from the database, shows cached rows and then
 * asks the server. Subclasses supply the adapter, the cache and server loads and paging, and feed
 * results back through setListRefreshData, setListMoreData, showEmpty, onRefreshFailed and
 * loadMoreFailed. Banner rotation runs on mViewPageHandler through one delayed message at a time,
 * added by startAD and removed by stopAD; touches and scrolling the header out of view pause it.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dordatix.rbt.rbtstore.api.model.SearchAdContent;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.huawei.softclient.common.widget.PageableListAdapter;
import com.huawei.softclient.common.widget.PageableListView;
import com.huawei.softclient.common.widget.PullActionListener;
import com.huawei.softclient.common.widget.PullDownRefreshLayout;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.rbtmall.IURbtStoreLogic;
import com.quaronia.mtn.ui.activity.player.PlayBarBaseActivity;
import com.quaronia.mtn.logic.RBTMessageType.OnlineMusicMessageType;

import java.util.ArrayList;
import java.util.List;

public class OnlineMallPagerBaseActivity extends PlayBarBaseActivity implements PageableListView.MoreDataLoader{

    /** 更新广告的间隔 */
	private static final int AD_CHANGE_TIMER_INTERVAL = 5000;
	/** 广告翻页 */
	private static final int MESSAGE_AD_PAGE_CHANGED = 0x1001;

	/**
	 * Page types passed to searchAdsFromDb through getPageType; the base returns the first and the
	 * top music page returns the second.
	 */
	protected static final String PAGE_TYPE_NEW_ID = "1"; //新歌榜
	protected static final String PAGE_TYPE_TOP_ID = "2"; //排行版

	
	/**
	 * Pull-down container around the list; onRefreshComplete ends its refresh state.
	 */
	private PullDownRefreshLayout mHomeLayour;
    protected PageableListView mMainListView;
    /**
     * Set in initLogics and used by the ad loads and by subclasses for every cache and server
     * request.
     */
    protected IURbtStoreLogic mRbtStoreLogic;
    
    private ViewPager mAdviewPager;
    /**
     * One indicator dot per ad, built only when there are at least two ads and null otherwise.
     */
    private ImageView[] mAdSepImageViews;
    
	@Override
    protected boolean isTopPage() {
        return false;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected boolean showMiniPlayer() {
        return false;
    }

    @Override
    protected int getActivityLayout() {
    	return R.layout.activity_online_mall_viewpager_base;
    }

    @Override
    protected void onTapToReload() {
    	showWaiting();
        getDataFromServer();
    }

    protected boolean canPulldownRefresh(){
    	return true;
    }
    
    protected boolean showHeaderView(){
        return true;
    }
    @SuppressWarnings("deprecation")
    private View initAdViewLayout(){
    	View adMainLayout = View.inflate(this, R.layout.online_mall_adbanner_layout, null);
    	mAdviewPager = (ViewPager)adMainLayout.findViewById(R.id.online_mall_ad_pager);
        ViewGroup.LayoutParams mainLP = mAdviewPager.getLayoutParams();
        int screenWidth = SystemUtil.getScreenWidth(this);
        int maxWidth = getResources().getDimensionPixelSize(R.dimen.online_mall_ad_item_stand_width);
        int height = getResources().getDimensionPixelSize(R.dimen.online_mall_ad_item_max_height);
        // Height grows in proportion to screen width, e.g. a standard width of 720 px, a max
        // height of 300 px and a 1080 px screen give 300*1080/720 = 450; multiplying first keeps
        // integer precision.
        int realHeight = height*screenWidth/maxWidth;
        // Inflating with a null parent can leave no layout params, so new ones are made; otherwise
        // the existing ones are changed in place.
        if(mainLP == null){
            mainLP = new RelativeLayout.LayoutParams(
                    screenWidth, realHeight);
            mAdviewPager.setLayoutParams(mainLP);
        }else{
            mainLP.width = screenWidth;
            mainLP.height = realHeight;
        }
        mAdviewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Rotation pauses while a finger is down and restarts on up or cancel; returning
				// false lets the ViewPager still handle the swipe.
				switch(event.getAction())
	            {
	                case MotionEvent.ACTION_DOWN:
	                    stopAD();
	                    break;
	                case MotionEvent.ACTION_CANCEL:
	                case MotionEvent.ACTION_UP:
	                    startAD();
	                    break;
				}
				return false;
			}
		});
        mAdviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The position is taken modulo the count so the dot index stays in range, and with
				// a single ad nothing changes.
				int adCount = mAdviewPager.getAdapter().getCount();
				if (adCount > 1) {
					switchAdSepIcon(adCount, (position % adCount));
					// 重新定时器时间
					startAD();
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        // Reveals the ad area in the activity layout whenever the banner header is built.
        findViewById(R.id.online_mall_ad_area_block).setVisibility(View.VISIBLE);
    	return adMainLayout;
    }
    
    /**
     * Subclasses return their adapter; with the base null no adapter is set and data-change
     * notices are skipped.
     */
    protected PageableListAdapter getListAdapter(){
        return null;
    }

    protected String getPageType(){//pagetype下的广告查询从数据库
        return PAGE_TYPE_NEW_ID;
    }

    protected boolean showAdViewPager(){
        return true;
    }

    private View initHeaderView(){
        // Null when the banner is turned off, so initListView adds no header.
        return showAdViewPager()?initAdViewLayout():null;
    }
    
    @Override
    protected void initView() {
        super.initView();
        showWaiting();
        // The list setup and the first loads are posted with a 260 ms delay instead of running
        // inside initView.
        getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initViewAndDatas();
			}
		}, 260);
    }
    
	/**
	 * The list must exist first because cached rows go straight into mMainListView; cached rows
	 * then show at once and the server answer replaces them later.
	 */
	private void initViewAndDatas(){
		initListView();
        loadAdDataFromDb();
        getDataFromCache();//从缓存中获取数据
        getDataFromServer();//从服务器中获取数据
	}
	                                                                                
	protected void initListView(){
        mHomeLayour = (PullDownRefreshLayout) findViewById(R.id.online_mall_pulldown_layout);
        // Subclasses can turn off pull-down refresh through canPulldownRefresh.
        mHomeLayour.setCanOperate(canPulldownRefresh());
        mHomeLayour.setPadding(0, 0, 0, 0);
        mHomeLayour.setPullActionListener(new PullActionListener() {
            
            @Override
            public void onRelease(PullDownRefreshLayout arg0) {
                
            }
            
            @Override
            public void onRefreshComplete(PullDownRefreshLayout arg0) {
                
            }
            
            @Override
            public void onRefresh(PullDownRefreshLayout arg0) {
                
            	if(showAdViewPager()){
            		// Asks for new ads only when the banner is shown; SEARCH_AD_SUCCESS then
            		// reloads the banner from the database in handleStateMessage.
            		mRbtStoreLogic.searchAds(0, "720*1280", null);// 刷新广告
            	}
            	getDataFromServer();//从服务器中获取数据
            }
            
            @Override
            public void onPull(PullDownRefreshLayout arg0) {
                
            }
            
            @Override
            public void onCancel(PullDownRefreshLayout arg0) {
                
            }
        });
        mMainListView = (PageableListView)findViewById(R.id.online_mall_music_item_list);
        View headerView = initHeaderView();
        if(headerView != null){
            mMainListView.addHeaderView(headerView);
        }
        if(getListAdapter() != null){
            mMainListView.setAdapter(getListAdapter());
        }
        // The activity is the list's loader; the base loadMore does nothing, so paging only
        // happens where a subclass overrides it.
        mMainListView.setMoreDataLoader(this);
        if(showAdViewPager()){//广告头部可见时才自动翻页
            mMainListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                
                private boolean lastShow = false;
                
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The header counts as visible only while item 0 is the first visible row; the
                    // timer is touched only on a change, and because lastShow starts false the
                    // first scroll at the top starts rotation.
                    boolean nowShow = false;
                    if(firstVisibleItem == 0){
                        nowShow = true;
                    }
                    if(!lastShow && nowShow){
                        startAD();
                    }else if(lastShow && !nowShow){
                        stopAD();
                    }
                    lastShow = nowShow;
                }
            });
        }
    }
	
	private void loadAdDataFromDb(){
        if(showAdViewPager()){
            // Ads are read from the database by page type; this also runs again on every
            // SEARCH_AD_SUCCESS message.
            loadAdview(mRbtStoreLogic.searchAdsFromDb(getPageType()));
        }
    }
    
	protected void  getDataFromCache(){
        
    }
    
	protected void getDataFromServer(){
        
    }
    /**
     * Clears both the waiting indicator and the pull-down state; the refresh, empty and failure
     * paths all go through here.
     */
    protected void onRefreshComplete(){
		hideWaitingOrRefresh();
        mHomeLayour.handleRefreshComplete();
    }
	
	private void initAdSepImages(int adSize) {
		LinearLayout group = (LinearLayout) findViewById(R.id.online_mall_ad_pager_indicate);
		// Dots are rebuilt from scratch on every ad load.
		group.removeAllViews();
		if(mAdSepImageViews != null){
			for(ImageView imageView : mAdSepImageViews){
			}
			mAdSepImageViews = null;
		}
		// With zero or one ad no dots are made, so switchAdSepIcon returns early on the null
		// array.
		if (adSize > 1) {
			mAdSepImageViews = new ImageView[adSize];
			for (int i = 0; i < adSize; i++) {
				ImageView imageView = new ImageView(this);
				// The first dot starts focused to match the first page.
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageView.setBackgroundResource(R.drawable.page_indicator);
				}
				LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The margin is 8 raw pixels, not density-scaled.
				parmas.leftMargin = 8;
				imageView.setLayoutParams(parmas);
				mAdSepImageViews[i] = imageView;
				group.addView(imageView);
			}
		}
	}

	private void switchAdSepIcon(int adSize, int curPos) {
		if (mAdSepImageViews == null || curPos < 0
				|| curPos >= mAdSepImageViews.length) {
			return;
		}
		ImageView imageView;
		for (int i = 0; i < adSize; i++) {
			imageView = mAdSepImageViews[i];
			if (imageView != null) {
				imageView.setBackgroundResource((i == curPos) ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
			}
		}
	}
	
	private void loadAdview(List<SearchAdContent> adslotInfo){
		if (mAdviewPager != null) {
			mAdviewPager.removeAllViews();

			int adSize = 0;
			// With no ads the default background shows and the adapter is removed, so startAD
			// schedules nothing.
			if (adslotInfo == null || adslotInfo.isEmpty()) {
				mAdviewPager.setBackgroundResource(R.drawable.defult_ad_bg);
				mAdviewPager.setAdapter(null);
			} else {
				AdPageAdapter adPageAdapter = new AdPageAdapter(this, adslotInfo );
				mAdviewPager.setBackgroundDrawable(null);
				mAdviewPager.setAdapter(adPageAdapter);
				adSize = adslotInfo.size();
			} 
			initAdSepImages(adSize);
			startAD();
		}
	}
	
	/**
	 * Each turn advances from the pager's current item, so a manual swipe is taken into account.
	 */
	private Handler mViewPageHandler = new Handler() {
		
		private int positionAD;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_AD_PAGE_CHANGED:
				// The next page comes from the pager's current item, e.g. with 3 ads and item 2
				// showing, (2+1) % 3 = 0 wraps back to the first ad; a count of 0 or less stops
				// rotation without rescheduling.
				positionAD = mAdviewPager.getCurrentItem() + 1;
				
				int pagerSize = msg.arg1;
				if(pagerSize <= 0){
					positionAD = 0;
					break;
				}
				positionAD = positionAD % pagerSize;
				mAdviewPager.setCurrentItem(positionAD);

				// Queues the next turn so rotation keeps going every interval.
				startAD();
				break;
			default:
				break;
			}
		}

	};
	
	private void startAD() {
		// Removing any pending turn first keeps at most one message queued, so repeated calls
		// restart the interval instead of stacking turns.
		stopAD();
		if(mAdviewPager != null && mAdviewPager.getAdapter() != null){
			int adSize = mAdviewPager.getAdapter().getCount();
			if (adSize > 1) {
				// The ad count travels in arg1, so the handler works with the count at the time
				// the turn was scheduled.
				Message msg = mViewPageHandler.obtainMessage(MESSAGE_AD_PAGE_CHANGED,
						adSize, 0);
				mViewPageHandler.sendMessageDelayed(msg, AD_CHANGE_TIMER_INTERVAL);
			}
		}
	}

	private void stopAD() {
		mViewPageHandler.removeMessages(MESSAGE_AD_PAGE_CHANGED);
	}
	
	@Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch(msg.what){
            case OnlineMusicMessageType.SEARCH_AD_SUCCESS:
                loadAdDataFromDb();
                break;
            case OnlineMusicMessageType.NOTIFY_ONLINE_MALL_UI_DATA_CHANGE_MSG:
                // Redraws the list when the logic layer reports changed mall data.
                if(getListAdapter() != null){
                    getListAdapter().notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
	
	@Override
    protected void initLogics() {
        super.initLogics();
        mRbtStoreLogic = (IURbtStoreLogic)getLogicByInterfaceClass(IURbtStoreLogic.class);
    }
	
	protected final void setListRefreshData(int total, List<?> dataList){
        // Ends the refresh indicators, then replaces the list content with the converted rows;
        // total goes to the list for its paging.
        onRefreshComplete();
        mMainListView.handleRefreshSuccess(total, convertToAdapterList(dataList));
    }
    
    protected final void setListMoreData(int total, List<?> dataList){
        mMainListView.handleLoadMoreSuccess(total, convertToAdapterList(dataList));
    }
    
    /**
     * The default treats the rows as SearchRbtContent and turns them into play info items;
     * subclasses with other row types override it, since the unchecked cast checks no element
     * types.
     */
    protected List<?> convertToAdapterList(List<?> srcList){
        @SuppressWarnings("unchecked")
		List<SearchRbtContent> data = (List<SearchRbtContent>) srcList;
        return convertToPlayInfoList(data);
    }
	
	protected void loadMoreFailed(ErrorInfo errInfo){
        mMainListView.handleLoadMoreFailed();
        excuteError(errInfo,0);
    }
	
	@Override
	public void loadMore(View moreBtn, int totalItemCount,
			int itemCoutPerPage, int requestPageIndex) {
	}
	
	@Override
    protected void showEmpty() {
        onRefreshComplete();
        // An empty list with total 0 clears stale rows before the base empty view shows.
        mMainListView.handleRefreshSuccess(0, new ArrayList());
        super.showEmpty();
    }
    
    protected void onRefreshFailed(ErrorInfo errInfo){
        onRefreshComplete();
        hideWaitingOrRefresh();
        // The reload view appears only when no rows are shown, so cached rows stay visible after a
        // failed refresh.
        if(getListAdapter().getCount()<1){
            showRefresh();
        }
        excuteError(errInfo,0);
    }


}
