/*
 * Runs the ringback-tone store screen: a three-page ViewPager whose pages are child activities
 * hosted through a LocalActivityManager, plus a search overlay with search history, typed-word
 * suggestions, spell check and paged results. Typing is debounced through
 * searchKeyWordThinkHandler into an associate-word query, whose reply arrives in
 * handleStateMessage and fills the shared history/suggestion list. A typed search is validated,
 * saved to history, then spell-checked; only the spell-check reply, success or failure, starts the
 * actual page-1 search. Search history lives in shared preferences as one semicolon-joined string,
 * and mIsInSeaching stops suggestions from appearing once a search is under way.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatix.rbt.rbtstore.api.model.AssociateContent;
import com.dordatix.rbt.rbtstore.api.model.AssociateQueryResp;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.softclient.common.widget.PageableListView;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.FunctionBasicActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.util.ToastUtils;
import com.quaronia.mtn.logic.RBTMessageType.GlobalCommonMessage;
import com.quaronia.mtn.logic.RBTMessageType.OnlineMusicMessageType;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineMallActivity extends FunctionBasicActivity {

    public static final String EXTRA_SEARCH_FLAG = "extra_search_flag";
    public static final String EXTRA_SEARCH_KEY = "extra_search_key";

    /**
     * Maximum number of keys kept in the search history; refreshSearchKeyHistoryList trims to this
     * before adding the newest key.
     */
    private static final int SEARCH_KEY_HISTORY_MAX_SIZE = 5;

    /**
     * Message code used only by searchKeyWordThinkHandler, so pending suggestion queries can be
     * found and cancelled by code.
     */
    private static final int QUERY_ASSOCIATE_WORD_MESSAGE = 4112;

    /**
     * Number of suggested words asked for in each associate-word query.
     */
    private static final int QUERY_ASSOCIATE_WORD_PAGE_SIZE = 5;

    /**
     * Debounce delay in milliseconds between the last text change and the associate-word query it
     * triggers.
     */
    private static final int QUERY_ASSOCIATE_WORD_DELAY_TIME = 600;

    /**
     * Intent extra that onResume reads to close the search overlay when the screen is opened from
     * the sliding menu; it is removed after one use.
     */
    private static final String EXTRA_FROM_SLIDEMENU = "EXTRA_FROM_SLIDEMENU";

    private TextView mNewTitleBtnText;
    private TextView mTopTitleBtnText;
    private TextView mCategoryTitleBtnText;
    private View mNewTitleBtnCursorImg;
    private View mTopTitleBtnCursorImg;
    private View mCategoryTitleBtnCursorImg;
    private ViewPager mOnlineMallMainViewPager;
    private LocalActivityManager mActivityManager;
    private View mSearchLayout;
    private EditText mSearchEditTextView;
    private View mSearchInputStringClearBtn;
    private ListView mSearchKeyHistoryListView;
    private View mSearchKeyListFooterView;
    // 清除搜索历史提示
    private View mSearchKeyHistoryClearTip;
    private View mSearchResultLayout;
    private PageableListView<ListViewItemModel> mSearchResultListView;
    private OnlineMallMusicListAdapter mSearchResultListAdapter;
    private SearchKeyHistoryListAdapter mSearchKeyHistoryListAdapter;
    private List<String> mSearchKeyHistoryList;
    // 是否是用户输入引起的搜索行为
    private boolean mIsUserInputSearch = true;
    // 是否处于搜索中
    private boolean mIsInSeaching = false;

    /**
     * Last key sent to search; reused by onTapToReload, by onSpellCheck to run the real search,
     * and in the search analytics events.
     */
    private String mSearchKeywordTmp;

    private View mSearchSpellCheckLayout;
    private TextView mSearchSpellCheckTextView;
    /**
     * Spelling suggestion from the last spell-check reply; null or empty means no suggestion link
     * is shown.
     */
    private String mSpellCheckResultStr;

    // 搜索词中不允许出现的特殊字符
    private static final String RECHARGSET = "[_\\*\\{\\}\\/&\"'\\[\\]%:;//+//?]+";

    /**
     * The list must exist before any history call; showSearchKeyHistory later replaces it with the
     * list read from preferences.
     */
    public OnlineMallActivity() {
        mSearchKeyHistoryList = new ArrayList<String>();
    }

    @Override
    protected boolean isTopPage() {
        return true;
    }

    @Override
    protected int getTitleContentTextResId() {
        return R.string.gui_myfavorites_default_title_store;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_online_mall;
    }

    /**
     * Reload reruns the last search, with spell check, only when a search key has been recorded.
     */
    @Override
    protected void onTapToReload() {
        if (StringUtil.isNullOrEmpty(mSearchKeywordTmp) == false) {
            doSearchWithSpellCheck(mSearchKeywordTmp);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager is built before super.onCreate; initMainDataLayout hands it to the pager
        // adapter, which starts the three child activities through it.
        mActivityManager = new LocalActivityManager(this, true);
        mActivityManager.dispatchCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        mNewTitleBtnText = (TextView) findViewById(R.id.new_btn_text);
        mTopTitleBtnText = (TextView) findViewById(R.id.top_btn_text);
        mCategoryTitleBtnText = (TextView) findViewById(R.id.category_btn_text);
        mNewTitleBtnCursorImg = findViewById(R.id.new_btn_icon);
        mTopTitleBtnCursorImg = findViewById(R.id.top_btn_icon);
        mCategoryTitleBtnCursorImg = findViewById(R.id.category_btn_icon);
        initMainDataLayout();
        initSearchLayout();

        mRbtStoreLogic.searchAds(0, "720*1280", null);
    }


    /**
     * Restyles the tab headers when the page changes: the old index loses bold text and its
     * cursor, the new one gains them and sends an analytics event. Indexes 0, 1 and 2 map to the
     * new, top and category tabs; any other index is ignored, and an unchanged index does nothing.
     */
    private void switchTitleButtonSelectedState(int lastSelectedIndex, int currentIndex) {
        if (lastSelectedIndex != currentIndex) {
            switch (lastSelectedIndex) {
                case 0:
                    mNewTitleBtnText.setTextAppearance(this, R.style.Black_3B3B3B_18_normal);
                    mNewTitleBtnCursorImg.setVisibility(View.INVISIBLE);

                    break;

                case 1:
                    mTopTitleBtnText.setTextAppearance(this, R.style.Black_3B3B3B_18_normal);
                    mTopTitleBtnCursorImg.setVisibility(View.INVISIBLE);

                    break;

                case 2:
                    mCategoryTitleBtnText.setTextAppearance(this, R.style.Black_3B3B3B_18_normal);
                    mCategoryTitleBtnCursorImg.setVisibility(View.INVISIBLE);

                    break;

                default:
                    break;
            }

            switch (currentIndex) {
                case 0:
                    mNewTitleBtnText.setTextAppearance(this, R.style.Black_3B3B3B_18_bold);
                    mNewTitleBtnCursorImg.setVisibility(View.VISIBLE);
                    GAUtils.submitButtonEvnent("rbtstore_btn_new");

                    break;

                case 1:
                    mTopTitleBtnText.setTextAppearance(this, R.style.Black_3B3B3B_18_bold);
                    mTopTitleBtnCursorImg.setVisibility(View.VISIBLE);
                    GAUtils.submitButtonEvnent("rbtstore_btn_top");

                    break;

                case 2:
                    mCategoryTitleBtnText.setTextAppearance(this, R.style.Black_3B3B3B_18_bold);
                    mCategoryTitleBtnCursorImg.setVisibility(View.VISIBLE);
                    GAUtils.submitButtonEvnent("rbtstore_btn_category");

                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Storing the new intent lets onResume read its search or sliding-menu extras, since getIntent
     * would otherwise keep returning the first one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // An external search request: mIsUserInputSearch is cleared so that filling the edit text
        // does not fire a suggestion query; showSearchLayoutWithKey sets it back afterwards.
        if (intent != null && intent.getBooleanExtra(EXTRA_SEARCH_FLAG, false)) {
            GAUtils.onResume(this, "search");
            String key = intent.getStringExtra(EXTRA_SEARCH_KEY);
            this.mIsUserInputSearch = false;
            showSearchLayoutWithKey(key);
            // The extra is removed so that a later resume does not run the same search again.
            intent.removeExtra(EXTRA_SEARCH_FLAG);
        } else if (intent.getBooleanExtra(EXTRA_FROM_SLIDEMENU, false)){
            GAUtils.onResume(this, "rbtstore");
            mSearchLayout.setVisibility(View.GONE);
            intent.removeExtra(EXTRA_FROM_SLIDEMENU);
        }
        // Touch mode follows the current page: page 0 uses mode 1, the other pages mode 2.
        switchSlidingMenuTouchMode(mOnlineMallMainViewPager.getCurrentItem());

    }

    /**
     * Leaving the screen hides the history list and keyboard and puts the sliding menu back into
     * mode 1, the same mode used for page 0.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GAUtils.onPause(this);
        hideSearchKeyHistoryList(true);
        SlidingActivity.getInstance().setSlidingMenuTouchMode(1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Online Mall left tab
            case R.id.online_mall_tab_new_btn:
                mOnlineMallMainViewPager.setCurrentItem(0, true);
                break;

            case R.id.online_mall_tab_top_btn:
                mOnlineMallMainViewPager.setCurrentItem(1, true);
                break;

            case R.id.online_mall_tab_category_btn:
                mOnlineMallMainViewPager.setCurrentItem(2, true);
                break;

            case R.id.online_search_icon:
                showSearchLayout();
                break;

            case R.id.search_key_clear_history:
                GAUtils.submitButtonEvnent("search_btn_clear");
                // Clearing empties the in-memory list and writes an empty string to preferences,
                // so the next read returns an empty list.
                mSearchKeyHistoryList.clear();
                saveSearchKeyHistory(mSearchKeyHistoryList);
                mSearchEditTextView.requestFocus();
                hideSearchKeyHistoryList(true);
                break;

            case R.id.search_main_bg:
                // Tapping the backdrop closes in two steps: an open history or suggestion list is
                // hidden first, and only a tap with no list open closes the whole search overlay.
                if (mSearchKeyHistoryListView.getVisibility() == View.VISIBLE) {
                    hideSearchKeyHistoryList(true);
                } else {
                    hideSoftInputFromWindow(mSearchEditTextView);
                    GAUtils.submitButtonEvnent("search_btn_cancel");
                    mSearchLayout.setVisibility(View.GONE);

                }

                break;

            case R.id.search_icon:
                String key = mSearchEditTextView.getText().toString().trim();
                GAUtils.submitButtonEvnent("search");
                doSearchWithSpellCheck(key);
                break;

            case R.id.search_text_del_icon:
                mSearchEditTextView.setText("");
                break;

            default:
                break;
        }
    }

    /**
     * Toggles the keyboard and then asks it to show for the given field, so a tap on the edit text
     * brings the keyboard up even when it had been hidden.
     */
    private void forceShowSoftInput(EditText edit) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.showSoftInput(edit, 0);
    }

    /**
     * Builds the pager from three child activity classes in tab order; index 0 is the new-music
     * page, which is also where MyOnPageChangeListener starts counting.
     */
    private void initMainDataLayout() {
        mOnlineMallMainViewPager = (ViewPager) findViewById(R.id.online_music_main_viewpager);
        ArrayList<Class> viewList = new ArrayList<Class>();
        viewList.add(OnlineMallNewMusicActivity.class);
        viewList.add(OnlineMallTopMusicActivity.class);
        viewList.add(OnlineMallThemeActivity.class);
        MyPagerAdapter adapter = new MyPagerAdapter(mActivityManager, viewList);
        mOnlineMallMainViewPager.setAdapter(adapter);
        mOnlineMallMainViewPager.setCurrentItem(0);
        mOnlineMallMainViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // After 600 ms the offscreen limit is raised to 3, so all three pages stay attached;
        // before that the ViewPager default of one neighbour applies, which delays building the
        // third page.
        mOnlineMallMainViewPager.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mOnlineMallMainViewPager.setOffscreenPageLimit(3);
            }
        }, 600);
    }

    /**
     * Wires the search overlay: one ListView shows either stored history (with the clear-history
     * footer) or suggested words (without it), and the paged result list loads further pages
     * through SearchListMoreDataLoader.
     */
    private void initSearchLayout() {
        mSearchLayout = findViewById(R.id.search_layout);
        if (showHumSearchBtn()) {
            findViewById(R.id.hum_search_icon).setVisibility(View.VISIBLE);
        }
        mSearchResultLayout = findViewById(R.id.search_result_container);
        mSearchResultListView = (PageableListView<ListViewItemModel>) findViewById(R.id.search_result_listview);
        mSearchResultListAdapter = new OnlineMallMusicListAdapter(this, mRbtStoreLogic);
        mSearchResultListView.setAdapter(mSearchResultListAdapter);

        // 搜索结果列表加载更多监听事件
        mSearchResultListView.setMoreDataLoader(new SearchListMoreDataLoader());

        mSearchSpellCheckTextView = (TextView) findViewById(R.id.search_result_spell_ckeck_text);

        mSearchSpellCheckLayout = findViewById(R.id.search_result_spell_ckeck_layout);

        mSearchKeyHistoryListView = (ListView) findViewById(R.id.search_key_list);

        mSearchKeyListFooterView = View.inflate(this,
                R.layout.online_mall_search_history_list_footer_view, null);


        mSearchKeyListFooterView.setOnClickListener(this);
        mSearchKeyHistoryListView.addFooterView(mSearchKeyListFooterView);

        mSearchKeyHistoryListAdapter = new SearchKeyHistoryListAdapter(this, true);
        mSearchKeyHistoryListView.setAdapter(mSearchKeyHistoryListAdapter);

        mSearchKeyHistoryClearTip = findViewById(R.id.search_key_clear_history);

        mSearchKeyHistoryClearTip.setOnClickListener(this);

        mSearchEditTextView = (EditText) findViewById(R.id.search_editText);
        mSearchInputStringClearBtn = findViewById(R.id.search_text_del_icon);

        // On focus, a non-empty field only moves the caret to the end; an empty field opens the
        // history list.
        mSearchEditTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final int size = mSearchEditTextView.getText().length();
                    if (size > 0) {
                        mSearchEditTextView.setSelection(size);
                    } else {
                        showSearchKeyHistory();
                    }
                }
            }
        });

        mSearchEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                // The keyboard's send action comes without a key event. Enter counts only on
                // ACTION_DOWN, so one press searches once.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String tempSearchKey = v.getText().toString().trim();
                    doSearchWithSpellCheck(tempSearchKey);
                    consumed = true;
                }
                return consumed;
            }
        });

        mSearchEditTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change ends the searching state, which lets suggestion replies show
                // again.
                mIsInSeaching = false;
                String tempStr = s.toString().trim();
                final int size = tempStr.length();
                if (size > 0) {
                    mSearchInputStringClearBtn.setVisibility(View.VISIBLE);
                    if (mIsUserInputSearch == true) {
                        // 只保留最新的输入，取消尚未执行的联想词查询
                        if (searchKeyWordThinkHandler.hasMessages(QUERY_ASSOCIATE_WORD_MESSAGE)) {
                            searchKeyWordThinkHandler.removeMessages(QUERY_ASSOCIATE_WORD_MESSAGE);
                        }

                        // Both waiting and refresh views are hidden while the user types, so an
                        // earlier search's state does not stay on screen.
                        hideRefresh();
                        hideWaitingOrRefresh();
                        // Debounce: any queued query was removed above, so typing "a", "ab", "abc"
                        // within 600 ms sends a single query for "abc".
                        Message msg = searchKeyWordThinkHandler.obtainMessage(
                                QUERY_ASSOCIATE_WORD_MESSAGE, tempStr);
                        searchKeyWordThinkHandler.sendMessageDelayed(msg,
                                QUERY_ASSOCIATE_WORD_DELAY_TIME);
                    }

                } else {
                    // Clearing the field hides the clear button and falls back to the stored
                    // history.
                    mSearchInputStringClearBtn.setVisibility(View.GONE);
                    showSearchKeyHistory();
                }
            }

        });

        // Returning false leaves normal EditText touch handling in place; ACTION_UP forces the
        // keyboard, and ACTION_DOWN on an empty field opens the history list.
        mSearchEditTextView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    forceShowSoftInput(mSearchEditTextView);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSearchEditTextView.getText().length() == 0) {
                        showSearchKeyHistory();
                    }
                }
                return false;
            }
        });

        // The list may hold history keys or suggested words; either way the chosen text goes
        // straight to doSearch, skipping validation and spell check.
        mSearchKeyHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String historyStr = (String) mSearchKeyHistoryListAdapter.getItem(position);
                if (historyStr != null) {
                    mSearchEditTextView.setText(historyStr);
                    mSearchEditTextView.setSelection(historyStr.length());
                    // move up to first.
                    mSearchKeyHistoryList.remove(historyStr);
                    // doSearch puts the key back at the front of the history, so with history [x,
                    // y, z] choosing y gives [y, x, z].
                    doSearch(historyStr);
                }
            }
        });

        // A finger scroll of the list hides the keyboard; flings and idle states leave it as it
        // is.
        mSearchKeyHistoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    // hide the keypad after touched by the finger.
                    hideSoftInputFromWindow(mSearchEditTextView);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
    }

    /**
     * Loads further result pages for the text currently in the edit field, not mSearchKeywordTmp,
     * using the same page size of 10 as the first search.
     */
    private class SearchListMoreDataLoader implements PageableListView.MoreDataLoader{

        @Override
        public void loadMore(
                View moreBtn,
                int totalItemCount,
                int itemCoutPerPage,
                int requestPageIndex) {
            String searchContent = mSearchEditTextView.getText().toString().trim();
            mRbtStoreLogic.searchRbtKey(null, searchContent, requestPageIndex, 10);
        }
    }

    /**
     * Pager adapter whose pages are the decor views of child activities; each view is built on
     * first request and cached for the life of the adapter.
     */
    @SuppressWarnings("unchecked")
    public class MyPagerAdapter extends PagerAdapter {

        private View[] mViewArray;

        private List<Class> list = new ArrayList<Class>();

        private LocalActivityManager mLocalActivityManager;

        public MyPagerAdapter(LocalActivityManager activityManager, ArrayList<Class> list) {
            this.list = list;
            mLocalActivityManager = activityManager;
            mViewArray = new View[list.size()];
        }

        /**
         * Only detaches the cached view from the pager; the child activity and its cached view are
         * kept, so instantiateItem adds the same view again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView(getView(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Lazily starts the child activity for a position, using the class simple name as its id
         * within the LocalActivityManager, and caches its decor view by position.
         */
        private View getView(int position) {
            View view = mViewArray[position];
            if (view == null) {
                Class clasz = list.get(position);
                view = mLocalActivityManager.startActivity(clasz.getSimpleName(),
                        new Intent(OnlineMallActivity.this, clasz)).getDecorView();
                mViewArray[position] = view;
            }
            return view;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getView(position);
            container.addView(view);
            return view;
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Index of the page selected before the current change; it starts at 0 to match the
         * initial setCurrentItem(0).
         */
        private int currIndex;

        public MyOnPageChangeListener() {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            switchTitleButtonSelectedState(currIndex, index);
            currIndex = index;
            switchSlidingMenuTouchMode(index);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Page 0 puts the sliding menu into touch mode 1; every other page uses mode 2.
     */
    private void switchSlidingMenuTouchMode(int curViewPagerItem) {
        if (curViewPagerItem == 0) {
            SlidingActivity.getInstance().setSlidingMenuTouchMode(1);

        } else {
            SlidingActivity.getInstance().setSlidingMenuTouchMode(2);
        }
    }

    /**
     * Hum-search button visibility switch; it returns false, so the button keeps its layout
     * visibility.
     */
    private boolean showHumSearchBtn() {
        return false;
    }


    /**
     * Uses the search overlay's own waiting layout instead of the base one, after clearing the
     * empty and base refresh views.
     */
    @Override
    protected void showWaiting() {
        hideEmpty();
        hideRefresh();
        findViewById(R.id.search_waiting_lay).setVisibility(View.VISIBLE);
        findViewById(R.id.waiting_animation_v).setVisibility(View.VISIBLE);
        findViewById(R.id.loading_txt).setVisibility(View.VISIBLE);

    }

    /**
     * The search waiting layout is hidden first so it does not sit over the base refresh view.
     */
    @Override
    protected void showRefresh() {
        hideWaitingOrRefresh();
        super.showRefresh();
    }

    /**
     * Hides the base class's waiting/refresh view, because the override below only handles the
     * search waiting layout.
     */
    private void hideRefresh() {
        super.hideWaitingOrRefresh();
    }

    /**
     * Hides only the search waiting layout; the base view is handled by hideRefresh.
     */
    @Override
    protected void hideWaitingOrRefresh() {
        findViewById(R.id.search_waiting_lay).setVisibility(View.GONE);
    }

    /**
     * Shows the result container with the list hidden and the empty message visible.
     */
    @Override
    protected void showEmpty() {
        mSearchResultLayout.setVisibility(View.VISIBLE);
        mSearchResultListView.setVisibility(View.GONE);
        findViewById(R.id.search_result_empty).setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        findViewById(R.id.search_result_empty).setVisibility(View.GONE);
    }

    /**
     * Builds the clickable spelling-suggestion line from mSpellCheckResultStr, or hides the line
     * when there is no suggestion.
     */
    private void showSpellCheck() {
        if (StringUtil.isNullOrEmpty(mSpellCheckResultStr)) {
            mSearchSpellCheckLayout.setVisibility(View.GONE);
        } else {
            // The text is prefix string, suggestion, a space, then suffix string; start is the
            // prefix length and end the suffix length, for getClickSpan to locate the suggestion.
            String temp = getString(R.string.msg_mycallertunezstore_search_message_prompt_before)
                    + mSpellCheckResultStr + " "
                    + getString(R.string.msg_mycallertunezstore_search_message_prompt_end);
            int start = getString(R.string.msg_mycallertunezstore_search_message_prompt_before)
                    .length();
            int end = getString(R.string.msg_mycallertunezstore_search_message_prompt_end).length();
            mSearchSpellCheckTextView.setText(getClickSpan(temp, start, end));
            mSearchSpellCheckTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mSearchSpellCheckLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Focuses and fills the edit field with the caret at the end, then hides the history list and
     * keyboard; setText still fires the text watcher.
     */
    private void setSearchEditText(String str) {
        mSearchEditTextView.requestFocus();
        mSearchEditTextView.setText(str);
        mSearchEditTextView.setSelection(str.length());
        hideSearchKeyHistoryList(true);
    }

    /**
     * Marks the suggestion as a coloured click span from start to length minus end. Example: a
     * 10-character prefix, suggestion "abc" and a 5-character suffix make a 19-character text, so
     * the span covers 10 to 14, the suggestion plus its trailing space.
     */
    private SpannableString getClickSpan(final String spellCheck, int start, int end) {

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click fills the field with the suggestion and searches it directly, then
                // clears the suggestion so the next result has no stale link.
                setSearchEditText(mSpellCheckResultStr);

                doSearch(mSpellCheckResultStr);
                mSpellCheckResultStr = null;
            }
        };
        SpannableString spanableInfo = new SpannableString(spellCheck);
        spanableInfo.setSpan(new ClickableSpanImp(listener), start,
                spellCheck.length() - end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(
                R.color.spell_check_link_text_color));
        spanableInfo.setSpan(redSpan, start,
                spellCheck.length() - end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;

    }

    /**
     * Click span that forwards clicks to a View.OnClickListener; the styling override skips
     * ClickableSpan's default link colour and underline, so the colour comes only from the
     * ForegroundColorSpan.
     */
    private class ClickableSpanImp extends ClickableSpan {

        private final View.OnClickListener mListener;

        public ClickableSpanImp(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // 去除超链接的下划线
        }
    }

    /**
     * Shows suggested words for the current input, unless a search has started since the query was
     * sent.
     */
    private void showAssociateList(AssociateQueryResp resp) {
        if (!mIsInSeaching) { // 搜索中不再展示联想词
            // originalKey is the key the reply answers; a reply is stale when the current text no
            // longer starts with it, e.g. a reply for "ab" is shown for "abc" but hides the list
            // once the text is "xy".
            String key = resp.originalKey;
            String currentSearchKey = mSearchEditTextView.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(currentSearchKey)) {
                return;
            }
            List<AssociateContent> associateList = resp.associateContent;
            if (!currentSearchKey.startsWith(key) || associateList == null
                    || associateList.isEmpty()) {
                mSearchKeyHistoryListView.setVisibility(View.GONE);
                return;
            }

            List<String> wordList = new ArrayList<String>(associateList.size());
            for (AssociateContent associateContent : associateList) {
                wordList.add(associateContent.qryWords);
            }

            mSearchKeyHistoryListView.setVisibility(View.VISIBLE);
            mSearchKeyHistoryListAdapter.setData(wordList);
            // The clear-history footer is removed because the list now shows suggestions, not
            // history.
            mSearchKeyHistoryListView.removeFooterView(mSearchKeyListFooterView);

        }

    }

    /**
     * Reloads history from preferences each time, replacing the in-memory list; an empty history
     * hides the list and leaves the result area unchanged.
     */
    private void showSearchKeyHistory() {
        hideWaitingOrRefresh();
        hideRefresh();

        mSearchKeyHistoryList = readSearchKeyHistory();
        if (mSearchKeyHistoryList.isEmpty()) {
            mSearchKeyHistoryListView.setVisibility(View.GONE);
        } else {
            mSearchResultLayout.setVisibility(View.GONE);
            mSearchKeyHistoryListView.setVisibility(View.VISIBLE);
            mSearchKeyHistoryListAdapter.setData(mSearchKeyHistoryList);
            // Removing before adding keeps exactly one footer, whether or not suggestions had
            // removed it earlier.
            mSearchKeyHistoryListView.removeFooterView(mSearchKeyListFooterView);
            mSearchKeyHistoryListView.addFooterView(mSearchKeyListFooterView);
            mSearchEditTextView.requestFocus();
        }

    }

    /**
     * Opens the overlay for a key passed in by intent and searches it with spell check;
     * mIsUserInputSearch is only set back to true after the text has been filled, so that text
     * change triggers no suggestion query.
     */
    private void showSearchLayoutWithKey(String key) {
        mSearchLayout.setVisibility(View.VISIBLE);
        mSearchResultLayout.setVisibility(View.GONE);
        setSearchEditText(key);
        mSearchInputStringClearBtn.setVisibility(View.VISIBLE);
        doSearchWithSpellCheck(key);
        mIsUserInputSearch = true;
    }


    private void showSearchLayout() {
        GAUtils.onResume(this, "search");
        mSearchLayout.setVisibility(View.VISIBLE);
        mSearchResultLayout.setVisibility(View.GONE);
        // Clearing the text fires the text watcher, which also opens the history; the explicit
        // call below covers the case where the text was already empty and no change fired.
        mSearchEditTextView.setText("");
        mSearchEditTextView.requestFocus();
        showSearchKeyHistory();
        showSoftInputFromWindow(mSearchEditTextView);
    }


    /**
     * 搜索词来自联想词或输入历史，不需要拼写校正
     */
    private void doSearch(String searchContent) {

        // Records the key as the newest history entry and saves it before sending the page-1
        // search of 10 items.
        hideSearchKeyHistoryList(true);
        refreshSearchKeyHistoryList(searchContent);
        mSearchKeyHistoryListAdapter.notifyDataSetChanged();
        saveSearchKeyHistory(mSearchKeyHistoryList);

        mSearchKeyHistoryListView.setVisibility(View.GONE);
        showWaiting();
        // Marks a search as under way, so queued or arriving suggestion results are dropped until
        // the text changes again.
        mIsInSeaching = true;
        mSearchKeywordTmp = searchContent;
        mRbtStoreLogic.searchRbtKey(null, searchContent, 1, 10);

    }

    /**
     * Hides the history/suggestion list and, when asked, the keyboard.
     */
    private void hideSearchKeyHistoryList(boolean needHideSoftInputWindow) {
        mSearchKeyHistoryListView.setVisibility(View.GONE);
        if (needHideSoftInputWindow) {
            hideSoftInputFromWindow(mSearchEditTextView);
        }
    }

    /**
     * Entry point for typed and intent searches: empty input shows a hint, and input with any
     * character from RECHARGSET is refused with a toast. Valid input is stored in history like
     * doSearch, but only a spell check is sent here; onSpellCheck starts the search when its reply
     * arrives.
     */
    private void doSearchWithSpellCheck(String searchContent) {

        // 对特殊字符进行处理
        if (StringUtil.isNullOrEmpty(searchContent)) {
            ToastUtils.showCustomeToast(this,
                    getString(R.string.msg_mycallertunezstore_search_message_hint), Toast.LENGTH_SHORT);
        } else {
            Pattern p = Pattern.compile(RECHARGSET);
            Matcher m = p.matcher(searchContent);
            if (m.find()) {
                ToastUtils.showCustomeToast(this,
                        R.string.search_key_invalid, Toast.LENGTH_SHORT);
            } else {
                hideSearchKeyHistoryList(true);
                refreshSearchKeyHistoryList(searchContent);
                mSearchKeyHistoryListAdapter.notifyDataSetChanged();
                saveSearchKeyHistory(mSearchKeyHistoryList);

                mSearchKeyHistoryListView.setVisibility(View.GONE);
                showWaiting();
                mIsInSeaching = true;
                mSearchKeywordTmp = searchContent;
                spellCheckBeforeSearch(searchContent);
            }
        }
    }

    /**
     * Routes logic replies: play, buy and favourite events refresh the result rows, spell-check
     * replies continue the search, and search replies fill or append to the result list.
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);

        switch (msg.what) {
            case PlayStateConstant.PLAY_STATE_CHANGE:
            case OperateRBTMessageType.BUY_RBT_SUCESS:
            case OperateRBTMessageType.BUY_RBT_FAILURE:
            case OperateRBTMessageType.ADD_FAVORITE_SUCCESS:
            case OperateRBTMessageType.ADD_FAVORITE_FAILURE:
            case OperateRBTMessageType.DEL_FAVORITE_SUCCESS:
                // Results list state such as play or favourite marks may have changed, so the
                // logic data and the adapter are both refreshed.
                mRbtStoreLogic.notifyUIDataChange();
                if (mSearchResultListAdapter != null) {
                    mSearchResultListAdapter.notifyDataSetChanged();

                }
                break;

            // Success and failure are handled alike: either way the search continues, with msg.obj
            // as the suggestion, which may be null or empty.
            case OnlineMusicMessageType.QUERY_SPELL_CHECK_SUCCESS:
                onSpellCheck((String) msg.obj);
                break;

            case OnlineMusicMessageType.QUERY_SPELL_CHECK_FAILED:
                onSpellCheck((String) msg.obj);
                break;

            case OnlineMusicMessageType.QUERY_ASSOCIATE_WORD_SUCCESS:
                showAssociateList((AssociateQueryResp) msg.obj);
                break;

            case OnlineMusicMessageType.SEARCH_RBT_BY_KEY_SUCCESS: {
                hideWaitingOrRefresh();
                // The spelling suggestion is shown only once the first page has come back.
                showSpellCheck();
                final SearchRbtResp rbtResp = (SearchRbtResp) msg.obj;
                if (rbtResp != null && rbtResp.searchContentLst != null
                        && !rbtResp.searchContentLst.isEmpty()) {
                    GAUtils.doGASearchSuccess(mSearchKeywordTmp);
                    showSearchResult(false, rbtResp.ptotal, rbtResp.searchContentLst);
                } else {
                    GAUtils.doGASearchFail(mSearchKeywordTmp);
                    showEmpty();
                }
                break;
            }
            // A later page with no items changes nothing beyond hiding the waiting view.
            case OnlineMusicMessageType.SEARCH_RBT_BY_KEY_MORE_SUCCESS: {
                hideWaitingOrRefresh();
                final SearchRbtResp rbtResp = (SearchRbtResp) msg.obj;
                if (rbtResp != null && rbtResp.searchContentLst != null
                        && !rbtResp.searchContentLst.isEmpty()) {
                    showSearchResult(true, rbtResp.ptotal, rbtResp.searchContentLst);
                }
                break;
            }

            // A failed first page shows the refresh view; tapping it reaches onTapToReload, which
            // repeats the search from mSearchKeywordTmp.
            case OnlineMusicMessageType.SEARCH_RBT_BY_KEY_FAILED:
                showRefresh();
                break;
            case OnlineMusicMessageType.SEARCH_RBT_BY_KEY_MORE_FAILED:
                hideWaitingOrRefresh();
                mSearchResultListView.handleLoadMoreFailed();
                break;

            // When the sliding menu opens over this screen, the history list and keyboard are
            // hidden.
            case GlobalCommonMessage.SLIDING_MENU_OPEN_MSG:
                if (isCurrentView()) {
                    hideSearchKeyHistoryList(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the suggestion for showSpellCheck and searches the original key from
     * mSearchKeywordTmp, not the suggestion.
     */
    private void onSpellCheck(String result) {
        mSpellCheckResultStr = result;
        mRbtStoreLogic.searchRbtKey(null, mSearchKeywordTmp, 1, 10);

    }

    private void spellCheckBeforeSearch(String keyWord) {
        mRbtStoreLogic.spellCheck(null, keyWord);
    }

    /**
     * Handles the debounced suggestion message: it is dropped if a search started during the
     * delay, otherwise the trimmed text is sent as both the key and the original key so
     * showAssociateList can match the reply.
     */
    private Handler searchKeyWordThinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_ASSOCIATE_WORD_MESSAGE:
                    if (mIsInSeaching) {
                        return;
                    }

                    String searchKey = (String) msg.obj;
                    mRbtStoreLogic.queryAssociateWord(searchKey, searchKey,
                            QUERY_ASSOCIATE_WORD_PAGE_SIZE);
                    break;
            }
        }
    };

    /**
     * Moves the key to the front and keeps at most five entries. Example: [a, b, c, d, e] plus "f"
     * trims to [a, b, c, d] then gives [f, a, b, c, d]; adding "c" instead removes it first,
     * giving [c, a, b, d, e].
     */
    private void refreshSearchKeyHistoryList(String newSearchKey) {
        mSearchKeyHistoryList.remove(newSearchKey);
        if (mSearchKeyHistoryList.size() >= SEARCH_KEY_HISTORY_MAX_SIZE) {
            mSearchKeyHistoryList = mSearchKeyHistoryList.subList(0,
                    SEARCH_KEY_HISTORY_MAX_SIZE - 1);
        }
        mSearchKeyHistoryList.add(0, newSearchKey);
    }

    /**
     * Joins the keys with ';' in list order, e.g. [x, y] becomes "x;y"; a null or empty list saves
     * an empty string.
     */
    private void saveSearchKeyHistory(List<String> historyList) {
        String result = "";
        if (historyList != null && !historyList.isEmpty()) {
            StringBuilder sb = new StringBuilder(historyList.get(0));
            for (int i = 1; i < historyList.size(); i++) {
                String key = historyList.get(i);
                sb.append(";").append(key);
            }
            result = sb.toString();
        }

        MTNPreferencesUtil.saveTOSharedString(this, SEARCH_KEY_HISTORY_SAVE_SHARED_NAME, result);
    }

    /**
     * Splits the stored string on ';' and skips empty pieces, so "" or null gives an empty list
     * and "x;;y" gives [x, y].
     */
    private List<String> readSearchKeyHistory() {

        List<String> historyList = new ArrayList<String>(SEARCH_KEY_HISTORY_MAX_SIZE);
        String historyKeys = MTNPreferencesUtil.getStringValue(this,
                SEARCH_KEY_HISTORY_SAVE_SHARED_NAME);

        if (StringUtil.isNullOrEmpty(historyKeys)) {
            return historyList;
        }
        String[] keysArry = historyKeys.split(";");
        for (int i = 0; i < keysArry.length; i++) {
            String key = keysArry[i];
            if (StringUtil.isNullOrEmpty(key)) {
                continue;
            }
            historyList.add(key);
        }

        return historyList;
    }

    /**
     * Shared-preferences key under which the joined history string is stored.
     */
    private static final String SEARCH_KEY_HISTORY_SAVE_SHARED_NAME = "Search_key_history_save_name";

    /**
     * Converts the response items to list rows; isMore appends them as a further page, otherwise
     * they replace the list, with total passed on for paging.
     */
    private void showSearchResult(boolean isMore, int total, List<SearchRbtContent> searchList) {
        mSearchResultLayout.setVisibility(View.VISIBLE);
        mSearchResultListView.setVisibility(View.VISIBLE);
        List<ListViewItemModel> playList;

        playList = convertToPlayInfoList(searchList);
        if (isMore) {
            mSearchResultListView.handleLoadMoreSuccess(total, playList);
        } else {
            mSearchResultListView.handleRefreshSuccess(total, playList);
        }
    }

    /**
     * Back closes the overlay in steps: first an open history or suggestion list, then the search
     * overlay itself, and only then falls through to default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // Only the first ACTION_DOWN counts, so a held Back key does not close several layers at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (mSearchKeyHistoryListView.getVisibility() == View.VISIBLE) {
                hideSearchKeyHistoryList(true);
                return true;
            } else if (mSearchLayout.getVisibility() == View.VISIBLE) {
                hideSoftInputFromWindow(mSearchEditTextView);
                mSearchLayout.setVisibility(View.GONE);

                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }



}
