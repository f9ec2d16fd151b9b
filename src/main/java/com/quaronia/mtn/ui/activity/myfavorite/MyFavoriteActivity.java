/*
 * Shows the user's favourite tones: the list is filled first from the locally stored favourites,
 * then replaced by a server query whose result arrives as a state message. Share, present and buy
 * need full search content; when searchContentMap lacks it, a code search is sent and the action
 * is kept in pendingAction and currentCcode, then replayed by handlePendingAction when the search
 * succeeds. Deletes go through a confirm dialog and the store logic, and a delete or add success
 * reloads the list from the local store. A row tap is turned by the adapter into a single-code
 * search whose result is played and cached here.
 */
package com.quaronia.mtn.ui.activity.myfavorite;

import android.content.DialogInterface;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.softclient.common.widget.PageableListView;
import com.velretro.rbt.rbtmanager.api.model.FavorRbtInfo;
import com.velretro.rbt.rbtmanager.api.model.QueryFavorResp;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.myfavorite.IUMyFavorLogic;
import com.quaronia.mtn.ui.FunctionBasicActivity;
import com.quaronia.mtn.ui.activity.onlinemall.ListViewItemModel;
import com.quaronia.mtn.ui.activity.onlinemall.MusicListFunctionItem;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.logic.RBTMessageType.MyFavorMessageType;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;
import com.quaronia.mtn.logic.RBTMessageType.SearchMessageType;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFavoriteActivity extends FunctionBasicActivity {
    /**
     * my rbt Tag
     */
    private static final String TAG = "MyFavoriteActivity";
    /**
     * my rbt list layout
     */
    private PageableListView<ListViewItemModel> mListView;
    /**
     * adapter for listview
     */
    private MyFavoriteListAdapter mAdapter;
    /**
     * logic
     */
    private IUMyFavorLogic mMyFavorLogic;

    /**
     * Whether a server request is in progress
     */
    private boolean isRequest = false;

    /**
     * Copied from the server reply's portal field and only written to the log.
     */
    private int pTotal;

    /**
     * Refresh layout
     */
    private LinearLayout mRefreshLayout;
    /**
     * favors list
     */
    private List<FavorRbtInfo> myFavorList = new ArrayList<FavorRbtInfo>();

    /**
     * Full search results keyed by ccode, filled by both kinds of code search so later menu taps
     * on the same tone skip the network.
     */
    private HashMap<String, SearchRbtContent> searchContentMap = new HashMap<String, SearchRbtContent>();

    /**
     * Ccodes whose code search has been sent; a ccode is added before searching so repeated taps
     * do not send duplicate requests. On success the entry stays, but later taps find the content
     * in searchContentMap instead.
     */
    private List<String> requestList = new ArrayList<String>();

    /**
     *  The pending action of menu.
     */
    private int pendingAction = -1;
    /**
     * The current code of menu click.
     */
    private String currentCcode;

    /**
     * Handles sub-menu taps from the adapter; position indexes myFavorList, which lines up with
     * the rows built in refreshListAdapter. Out-of-range positions and null entries are ignored.
     */
    private MusicListFunctionItem.IMusicListFunctionItemAction mItemSubMenuClickAction = new MusicListFunctionItem.IMusicListFunctionItemAction() {

        @Override
        public void doAction(int itemTypeID, int position) {
            if (position < 0 || position >= myFavorList.size()) {
                return;
            }
            FavorRbtInfo favorItem = myFavorList.get(position);
            if (favorItem == null) {
                return;
            }
            // Null until a code search for this ccode has succeeded.
            SearchRbtContent content = searchContentMap.get(favorItem.ccode);
            switch (itemTypeID) {
                case MyFavoriteListAdapter.SUB_MENU_ITEM_SHARE_ID:
                    if (content != null) {
                        GAUtils.submitEvent("songmenu", "share", "myfavorite");
                        mRbtStoreLogic.startShareRbt(content);
                    } else {
                        // pendingAction and currentCcode hold only the latest request, so if two
                        // tones are tapped before their replies arrive, only the action for the
                        // last one is replayed.
                        if (!requestList.contains(favorItem.ccode)) {
                            requestList.add(favorItem.ccode);
                            mRbtStoreLogic.searchRbtCode(favorItem.ccode, SearchMessageType.SEARCH_RBT_BY_CODE_SUCCESS, SearchMessageType.SEARCH_RBT_BY_CODE_FAILURE);
                            currentCcode = favorItem.ccode;
                            pendingAction = itemTypeID;
                        }
                    }
                    break;
                case MyFavoriteListAdapter.SUB_MENU_ITEM_PRESENT_ID:
                    if (content != null) {
                        GAUtils.submitEvent("songmenu", "gifttofriend", "myfavorite");
                        mRbtStoreLogic.startPresentRBT(content);
                    } else {
                        if (!requestList.contains(favorItem.ccode)) {
                            requestList.add(favorItem.ccode);
                            mRbtStoreLogic.searchRbtCode(favorItem.ccode, SearchMessageType.SEARCH_RBT_BY_CODE_SUCCESS, SearchMessageType.SEARCH_RBT_BY_CODE_FAILURE);
                            currentCcode = favorItem.ccode;
                            pendingAction = itemTypeID;
                        }
                    }
                    break;
                case MyFavoriteListAdapter.SUB_MENU_ITEM_SUBSCRIBE_ID:
                    if (content != null) {
                        GAUtils.submitEvent("songmenu", "buy", "myfavorite");
                        mRbtStoreLogic.startBuyRBT(content);
                    } else {
                        if (!requestList.contains(favorItem.ccode)) {
                            requestList.add(favorItem.ccode);
                            mRbtStoreLogic.searchRbtCode(favorItem.ccode, SearchMessageType.SEARCH_RBT_BY_CODE_SUCCESS, SearchMessageType.SEARCH_RBT_BY_CODE_FAILURE);
                            currentCcode = favorItem.ccode;
                            pendingAction = itemTypeID;
                        }
                    }
                    break;
                case MyFavoriteListAdapter.SUB_MENU_ITEM_BOUGHT_ID:
                    // The adapter shows this entry in place of subscribe when the tone is already
                    // subscribed, so a tap only shows a toast.
                    showToast(R.string.msg_tonelistopr_order_message_have_purchased);
                    break;
                case MyFavoriteListAdapter.SUB_MENU_DELETE_ID:
                    showDeleteDialog(favorItem);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Builds the delete confirm dialog: the song name is HTML-escaped, wrapped in a coloured font
     * tag, formatted into the localized prompt and rendered with Html.fromHtml, and an empty name
     * becomes a fixed placeholder. OK rebuilds a SearchRbtContent from the favourite's ccode,
     * name, singer and short code and passes it to favoriteRbt with 2; the handler reloads from
     * the store on DEL_FAVORITE_SUCCESS.
     */
    private void showDeleteDialog(FavorRbtInfo content) {
        String songName = content.name;
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_tone, null);
        TextView prompt = (TextView) contentView.findViewById(R.id.detele_prompt);
        if (TextUtils.isEmpty(songName)) {
            songName = "unkown";
        }
        songName = "<font color=\"#FFB300\">" + TextUtils.htmlEncode(songName) + "</font>";
        String str = getString(R.string.msg_mycallertunez_library_message_delete_confirm);
        str = String.format(str, songName);
        if (!TextUtils.isEmpty(songName)) {
            prompt.setText(Html.fromHtml(str));
        }
        new RbtAlertDialog.Builder(this).setContentView(contentView)
                .setTitle(R.string.gui_tonelistopr_delete_title_prompt)
                .setNegativeButton(R.string.gui_common_default_commandbutton_cancel, null)
                .setPositiveButton(R.string.gui_common_default_commandbutton_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SearchRbtContent rbtContent = new SearchRbtContent();
                                rbtContent.ccode = content.ccode;
                                rbtContent.name = content.name;
                                rbtContent.singer = content.singer;
                                rbtContent.shortcode = content.shortCode;
                                mRbtStoreLogic.favoriteRbt(rbtContent, 2);
                            }
                        }).create().show();

    }

    @Override
    protected int getTitleContentTextResId() {
        return R.string.gui_myfavorites_default_title;
    }

    @Override
    protected void initView() {
        super.initView();
        // refresh btn
        mRefreshLayout = (LinearLayout) findViewById(R.id.v_refresh_lay);
        mListView = (PageableListView<ListViewItemModel>) findViewById(R.id.my_lib_list_view);
        // initView adapter
        mAdapter = new MyFavoriteListAdapter(this, mRbtStoreLogic, mItemSubMenuClickAction);
        mListView.setAdapter(mAdapter);
        // The loading view stays up until the cache load or the server reply replaces it.
        showLoadingView();
        // Passing true keeps an empty cache from showing the empty view, since the server request
        // sent next may still fill the list. The adapter is attached before this call because
        // refreshListAdapter uses it.
        initMyFavorFromCache(true);
        requestServerFavor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAUtils.onResume(this, "myfavorite");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GAUtils.onPause(this);
    }

    /**
     * Init my favor from DB
     */
    private void initMyFavorFromCache(boolean isFirstEnterPage) {
        // Reads favourites from the local database; a non-empty result replaces myFavorList and
        // redraws the list, while an empty one shows the empty view except on first entry.
        QueryFavorResp queryFavorResp = mMyFavorLogic.queryMyFavorFromDB();
        if (queryFavorResp != null && queryFavorResp.favorRbtLst != null && !queryFavorResp.favorRbtLst.isEmpty()) {
            myFavorList = queryFavorResp.favorRbtLst;
            showListView();
            refreshListAdapter();
            mAdapter.notifyDataSetChanged();
        } else {
            if (!isFirstEnterPage) {
                showEmptyView();
            }
        }
    }

    /**
     * reset list adapter
     */
    private void refreshListAdapter() {
        // Registers the row icon listener again on each call, then converts every favourite into a
        // row model in the same order, so adapter positions match myFavorList indexes.
        mAdapter.setMyRbtClickListener(new MyFavoriteListAdapter.OnMyRbtLayoutClickListener() {

            @Override
            public void onClick(View v, int position) {
                // Skips a position past the end of a list that has shrunk since the rows were
                // drawn.
                if (myFavorList.size() > position) {
                    FavorRbtInfo content = myFavorList.get(position);
                    if (content != null) {
                        showDeleteDialog(content);
                    }
                }
            }
        });
        List<ListViewItemModel> mListViewModelList = new ArrayList<ListViewItemModel>();
        for (FavorRbtInfo favorInfo : myFavorList) {
            mListViewModelList.add(convertFavor2ListViewModel(favorInfo));
        }
        mListView.handleRefreshSuccess(myFavorList.size(), mListViewModelList);
    }

    /**
     * Covert FavorRbtInfo to ListViewItemModel
     * 
     * @param favorRbtInfo
     *            favorRbtInfo need convert
     * @return ListViewItemModel convert bean
     */
    private ListViewItemModel convertFavor2ListViewModel(FavorRbtInfo favorRbtInfo) {
        // Only ccode, name, star rating and singer are carried over; ccode becomes the primary key
        // that the adapter reads back when a row is tapped.
        ListViewItemModel listViewItem = new ListViewItemModel();
        listViewItem.setPrimaryKey(favorRbtInfo.ccode);
        listViewItem.setName(favorRbtInfo.name);
        listViewItem.setAverageStar(favorRbtInfo.averageStar);
        listViewItem.setSinger(favorRbtInfo.singer);
        return listViewItem;
    }

    @Override
    protected void bindListener() {
        mRefreshLayout.setOnClickListener(this);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_my_library;
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        Logger.d(TAG, "handleStateMessage msg = " + msg.what);
        switch (msg.what) {
            case MyFavorMessageType.GET_MY_FAVOR_RBT_SUCCESS:
                // Clearing isRequest on both reply types lets requestServerFavor send again.
                isRequest = false;
                QueryFavorResp favorResp = (QueryFavorResp) msg.obj;
                handleReqSuccess(favorResp);
                break;
            case MyFavorMessageType.GET_MY_FAVOR_RBT_FAILURE:
                isRequest = false;
                // The error view only replaces an empty list; cached rows stay visible when the
                // server query fails.
                if (myFavorList.size() < 1) {
                    showErrorView();
                }
                excuteError((ErrorInfo) msg.obj, MyFavorMessageType.GET_MY_FAVOR_RBT_FAILURE);
                break;
            // Arrives after a login started from the refresh button succeeds.
            case MyFavorMessageType.MSG_AFTER_LOGIN_SUCCESS:
                requestServerFavor();
                break;
            case OperateRBTMessageType.DEL_FAVORITE_SUCCESS:
                showToast(R.string.msg_mycallertunez_favorite_message_delete_success);
                // Passing false so that a store left empty by the delete shows the empty view.
                initMyFavorFromCache(false);
                break;
            case OperateRBTMessageType.DEL_FAVORITE_FAILURE:
                excuteError((ErrorInfo) msg.obj, OperateRBTMessageType.DEL_FAVORITE_FAILURE);
                break;
            // These only redraw the rows, so each row's sub-menu is rebuilt with subscribe or
            // bought chosen again from isSubscribed.
            case PlayStateConstant.PLAY_STATE_CHANGE:
            case OperateRBTMessageType.BUY_RBT_SUCESS:
            case OperateRBTMessageType.BUY_RBT_FAILURE:
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case OperateRBTMessageType.ADD_FAVORITE_SUCCESS:
                initMyFavorFromCache(false);
                break;
            case SearchMessageType.SEARCH_RBT_BY_CODE_SUCCESS:
                SearchRbtContent content = (SearchRbtContent) msg.obj;
                handlePendingAction(content);
                break;
            case SearchMessageType.SEARCH_RBT_BY_CODE_FAILURE:
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                // A null payload returns early, so the ccode stays in requestList and later taps
                // on that tone find no content and send no new search.
                if (errorInfo == null) {
                    Logger.e(mTAG, "Search rbt by code inner error.");
                    return;
                }
                // The entry removed is whatever value the error carries in resultDesc, not
                // currentCcode.
                requestList.remove(errorInfo.resultDesc);
                excuteError(errorInfo, SearchMessageType.SEARCH_SINGLE_RBT_FAILURE);
                break;
            // Reply to a row tap: the adapter plays it only if it matches its last tapped ccode,
            // and the content is cached for later menu actions.
            case SearchMessageType.SEARCH_SINGLE_RBT_SUCCESS:
                SearchRbtContent singleContent = (SearchRbtContent) msg.obj;
                if (mAdapter != null) {
                    mAdapter.playFavor(singleContent);
                }
                // The first result for each ccode is kept and later results do not replace it.
                if (!searchContentMap.containsKey(singleContent.ccode)) {
                    searchContentMap.put(singleContent.ccode, singleContent);
                }
                break;
            case SearchMessageType.SEARCH_SINGLE_RBT_FAILURE:
                if (msg.obj == null) {
                    Logger.e(mTAG, "Search rbt by code inner error.");
                    return;
                }
                excuteError((ErrorInfo) msg.obj, SearchMessageType.SEARCH_SINGLE_RBT_FAILURE);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the searched content, then runs the remembered share, buy or present action only if
     * the reply is for currentCcode; replies for other tones are only cached. Example: Share is
     * tapped on ccode A with nothing cached, the search for A returns, A equals currentCcode and
     * pendingAction is 0, so startShareRbt runs with A's content.
     */
    private void handlePendingAction(SearchRbtContent content) {
        Logger.i(mTAG, "Handle pending action : " + content + ", pendingAction : " + pendingAction + ", currentCcode" + currentCcode);
        if (!searchContentMap.containsKey(content.ccode)) {
            searchContentMap.put(content.ccode, content);
        }
        if (content.ccode.equals(currentCcode)) {
            switch (pendingAction) {
                case MyFavoriteListAdapter.SUB_MENU_ITEM_SHARE_ID:
                    mRbtStoreLogic.startShareRbt(content);
                    break;
                case MyFavoriteListAdapter.SUB_MENU_ITEM_SUBSCRIBE_ID:
                    mRbtStoreLogic.startBuyRBT(content);
                    break;
                case MyFavoriteListAdapter.SUB_MENU_ITEM_PRESENT_ID:
                    mRbtStoreLogic.startPresentRBT(content);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * handle success
     * 
     * @param favorResp
     *            input data
     */
    private void handleReqSuccess(QueryFavorResp favorResp) {
        // The server list replaces the cached one outright, and a null or empty list shows the
        // empty view.
        myFavorList = favorResp.favorRbtLst;
        pTotal = favorResp.portal;
        if (myFavorList == null || myFavorList.size() <= 0) {
            showEmptyView();
        } else {
            Logger.i(mTAG, "Favor list size : " + myFavorList.size() + ", pTotal : " + pTotal);
            refreshListAdapter();
            mAdapter.notifyDataSetChanged();
            showListView();
        }
    }

    /**
     * Show list view.
     */
    private void showListView() {
        mListView.setVisibility(View.VISIBLE);
        hideWaitingOrRefresh();
    }

    /**
     * Show loading view.
     */
    private void showLoadingView() {
        mListView.setVisibility(View.GONE);
        showWaiting();
    }

    /**
     * Show empty view.
     */
    private void showEmptyView() {
        // Besides hiding the list, sets the empty text with the store phrase highlighted; tapping
        // it switches the sliding container to the online mall and closes this page.
        mListView.setVisibility(View.GONE);
        showEmpty();
        TextView textView = (TextView) findViewById(R.id.tv_empty);
        textView.setText(getHightStr());
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SlidingActivity.getInstance().syncShowContent(OnlineMallActivity.class.getSimpleName());
                finish();
            }
        });
    }

    /**
     * The localized message must contain the store title text, because its index from indexOf sets
     * the span bounds. Example: a title found at index 10 with length 5 colours characters 10 to
     * 14.
     */
    public SpannableStringBuilder getHightStr() {
        String str = getResources().getString(R.string.msg_tonelistopr_favorite_message_has_no);
        String highLight = getString(R.string.gui_myfavorites_default_title_store);
        int start = str.indexOf(highLight);
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Color the store text within the message

        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nigeria_pinnedview_bg_click)), start, start + highLight.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

    /**
     * Show error view.
     */
    private void showErrorView() {
        // Shows the refresh layout, whose click is handled in onClick.
        mListView.setVisibility(View.GONE);
        showRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.v_refresh_lay:
                // A refresh while logged out starts a login first; the MSG_AFTER_LOGIN_SUCCESS
                // message then sends the request.
                if (!isLogin()) {
                    doLogin(MyFavorMessageType.MSG_AFTER_LOGIN_SUCCESS, MyFavorMessageType.MSG_AFTER_LOGIN_FAILD);
                } else {
                    showLoadingView();
                    requestServerFavor();
                }
                break;
            default:
                break;
        }
    }

    /**
     * request FAVOR server
     */
    private void requestServerFavor() {
        // isRequest drops extra calls while a query is outstanding, and only the success or
        // failure message resets it.
        if (!isRequest) {
            isRequest = true;
            mMyFavorLogic.queryMyFavorFromServer(1, 1, 0);
        }

    }

    @Override
    protected void initLogics() {
        super.initLogics();
        // Resolves the favourites logic by its interface; the cache load and every server request
        // go through it.
        mMyFavorLogic = (IUMyFavorLogic) getLogicByInterfaceClass(IUMyFavorLogic.class);
    }
}
