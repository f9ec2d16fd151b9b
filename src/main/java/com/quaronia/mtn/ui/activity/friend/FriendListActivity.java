/*
 * Shows the phone's local contacts in a list with a fast-scroll index bar, and for each contact
 * keeps a status record that decides whether the contact's friend library can be opened. Once
 * logged in, initView loads cached statuses from the database and scans contacts on a background
 * thread. The scan result comes back through onInited and is handed to mUIHandler, which binds the
 * adapter and then asks for statuses of rows near the visible area. Server status results are
 * written back and re-read from the database before they reach mStatusList and mStatusMap. Tapping
 * a contact whose status is "1" queries its library and opens FriendLibActivity with the response.
 */
package com.quaronia.mtn.ui.activity.friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.ambp.ability.utils.network.NetworkUtil;
import com.velretro.rbt.exclusive.model.StatusInfo;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.exclusive.IUExclusiveLogic;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.ui.activity.player.PlayBarBaseActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity.SlidingChangeListener;
import com.quaronia.mtn.ui.widget.FastScrollBar;
import com.quaronia.mtn.ui.widget.FastScrollBar.KeyInfo;
import com.quaronia.mtn.ui.widget.listview.pulllistview.XListView;
import com.quaronia.mtn.util.LocalContactUtils;
import com.quaronia.mtn.util.LocalContactUtils.ContactScanCallback;
import com.quaronia.mtn.util.LocalContactUtils.ContactsBean;
import com.quaronia.mtn.logic.RBTMessageType.ExclusiveMessageType;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;
import com.quaronia.mtn.logic.RBTMessageType.MyRBTMessageType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is used to be the friends library list page
 */

public class FriendListActivity extends PlayBarBaseActivity implements ContactScanCallback, SlidingChangeListener {
    private IUExclusiveLogic mExcluLogic;

    private IULoginLogic mLoginLogic;

    private FriendAdapter mAdapter;

    private XListView mListView;

    private FastScrollBar mFastScrollBar;

    private RelativeLayout mFastScrollLayout;

    // 是否是第一次进入页面
    private boolean mIsFirstIn = true;

    /**
     * Replaced as a whole by the scan result rather than filled in place; the click handler
     * indexes it by list position.
     */
    private ArrayList<ContactsBean> mContactList = new ArrayList<ContactsBean>();

    private ArrayList<StatusInfo> mStatusList = new ArrayList<StatusInfo>();

    /**
     * Keyed by StatusInfo.friend and looked up with ContactsBean.getFriend(); rebuilt from
     * mStatusList on every database read, so a later entry with the same friend replaces an
     * earlier one.
     */
    private HashMap<String, StatusInfo> mStatusMap = new HashMap<String, StatusInfo>();

    /**
     * Stays null until the first scan result arrives; MSG_SHOW_LIST hands it to the fast-scroll
     * bar.
     */
    private ArrayList<KeyInfo> mKeyList;

    /**
     * Set when a row is clicked and read again when the library response arrives, to fill the
     * extras for FriendLibActivity.
     */
    private ContactsBean mCurrentFriend;

    private static final int MSG_SHOW_EMPTY = 1;

    private static final int MSG_SHOW_LIST = 2;

    private static final int MSG_SHOW_REFRESH = 4;

    private static final int MSG_SHOW_GET_STATUS = 5;

    // 一天的毫秒数
    private static final long ONE_DAY_MILLIS = 24 * 3600 * 1000;

    // 正在请求手机号码
    private Set<String> mNumReqSet = new HashSet<String>();

    /**
     * Created on first use by createLoadingDilog and reused after that.
     */
    private ProgressDialog mProgressDialog;
    
    /**
     * MSG_SHOW_GET_STATUS is sent when scrolling stops, when the fast-scroll bar is released, and
     * 200 ms after the list is first shown. The MSG_SHOW_LIST branch gives the adapter and the
     * index bar the current collections before it makes the list visible.
     */
    private Handler mUIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (MSG_SHOW_EMPTY == msg.what) {
                showEmptyView();
            } else if (MSG_SHOW_LIST == msg.what) {
                mAdapter.setNewData(mContactList, mStatusList, mStatusMap);
                mAdapter.notifyDataSetChanged();
                mFastScrollBar.notifyDataSetChanged(mKeyList);
                showListView();
            } else if (MSG_SHOW_REFRESH == msg.what) {
                showReFreshView();
            } else if (MSG_SHOW_GET_STATUS == msg.what) {
                reNewState();
            }
        };
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_exclusive;
    }

    @Override
    protected boolean isTopPage() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations are made in initLogics or by the contact scan; removing them here
        // stops the shared singletons from calling back into a destroyed activity.
        LocalContactUtils.getInstance().removeScanCallBack(this);
        SlidingActivity.getInstance().removeListener(this);
    }

    /* 获取实例 */
    protected void initLogics() {
        super.initLogics();
        mExcluLogic = (IUExclusiveLogic) getLogicByInterfaceClass(IUExclusiveLogic.class);
        mLoginLogic = (IULoginLogic) getLogicByInterfaceClass(IULoginLogic.class);
        SlidingActivity.getInstance().addListener(this);
    }

    /**
     * init the view linked with logic
     */
    protected void initView() {
        super.initView();

        mListView = (XListView) findViewById(R.id.exclusive_list_view);
        mFastScrollBar = (FastScrollBar) findViewById(R.id.fast_bar);
        mFastScrollLayout = (RelativeLayout) findViewById(R.id.exclusive_fastScroll_layout);

        // The list and index bar stay hidden until onInited picks the empty or list view.
        showLoadingView();

        mAdapter = new FriendAdapter(this, mContactList, mStatusList, mStatusMap);
        mListView.setAdapter(mAdapter);

        mFastScrollBar.setView(mListView);
        mListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Statuses are requested only once the list comes to rest, not on every
                    // onScroll callback.
                    mUIHandler.sendEmptyMessage(MSG_SHOW_GET_STATUS);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position is used directly as an index into mContactList, so
                // positions past its end are ignored.
                if (!mContactList.isEmpty() && position < mContactList.size()) {
                    mCurrentFriend = mContactList.get(position);
                    if (mStatusMap.containsKey(mContactList.get(position).getFriend())) {
                        // 可设定
                        if ("1".equals(mStatusMap.get(mContactList.get(position).getFriend()).rbtstatus)) {
                            GAUtils.submitButtonEvnent("friendslibrary_btn_detail");
                            createLoadingDilog();
                            // The friend's number goes in both arguments. Both the success and the
                            // failure messages close the dialog opened just before.
                            mExcluLogic.queryFriendLib(mCurrentFriend.getFriend(), mCurrentFriend.getFriend());
                        } else {
                            showToast(R.string.msg_personalizedsettings_default_message_not_enable);
                        }
                    } else { // 不可设定
                        showToast(R.string.msg_personalizedsettings_default_message_not_enable);
                    }
                }
            }
        });

        mFastScrollBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mUIHandler.sendEmptyMessage(MSG_SHOW_GET_STATUS);
                        break;

                    default:
                        break;
                }
                // Returning false does not consume the event, so the bar still handles the drag
                // itself.
                return false;
            }
        });

        reLoadActivity();

    }

    // 重新加载页面
    private void reLoadActivity() {
        // 先判断是否联网
        if (!NetworkUtil.isOnline(this)) {
            // Being offline only shows a toast; the login check and loading still go ahead.
            showNetErrorToast();
        }

        // 账号已开通
        if (mLoginLogic.isLogin()) {
            if (mIsFirstIn) { // 第一次进入，需要加载数据
                getDataAfterLogin();
            }
        } else { // 账号还没开通
            showLoadingView();
            doLogin(MyRBTMessageType.MSG_AFTER_LOGIN_SUCCESS, MyRBTMessageType.MSG_AFTER_LOGIN_FAILD);
        }
    }

    // 账号已开通
    private void getDataAfterLogin() {
        // Cleared first so later reLoadActivity calls, such as those from onChanged, do not load
        // the data again.
        mIsFirstIn = false;

        // 先从数据库中获取状态
        mExcluLogic.queryStatusFromDB(null);
        // 异步获取本地联系人列表
        getContactList();
    }

    @Override
    protected String getEmptyTxt() {
        return getString(R.string.msg_personalizedsettings_default_message_no_contacts);
    }

    @Override
    protected String getLoadingTxt() {
        return getString(R.string.gui_common_default_title_loading);
    }

    @Override
    protected void onTapToReload() {
        if (!isLogin()) { // 账号没有开通
            doLogin(MyRBTMessageType.MSG_AFTER_LOGIN_SUCCESS, MyRBTMessageType.MSG_AFTER_LOGIN_FAILD);
        } else {
            // Unlike reLoadActivity, this ignores mIsFirstIn and always reloads.
            getDataAfterLogin();
        }
    }

    protected int getTitleContentTextResId() {
        return R.string.gui_personalizedsettings_friendlib_fieldlabel_title;
    }

    private void getContactList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan runs off the UI thread with this activity passed as the scan callback;
                // onInited hands its result back to mUIHandler.
                mContactList = LocalContactUtils.getInstance().getLocalContacts(FriendListActivity.this, FriendListActivity.this);
            }
        }).start();
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case LoginMessageType.LOGIN_SUCESS: // 账号开通成功
                getDataAfterLogin();
                break;

            case ExclusiveMessageType.EXCLUSIVE_QUERY_STATUS_SUCCESS: // 重新从数据库获取状态
                // Server results are not shown directly: the database is read again, and the
                // FROM_DB_SUCCESS branch below updates the UI.
                mExcluLogic.queryStatusFromDB(null);
                break;

            case ExclusiveMessageType.EXCLUSIVE_QUERY_STATUS_FAILED: // 获取状态失败
                excuteError((ErrorInfo) msg.obj, msg.what);
                break;

            case ExclusiveMessageType.EXCLUSIVE_QUERY_STATUS_FROM_DB_SUCCESS: // 获取状态成功
                // Both collections are cleared and rebuilt together so the map never holds friends
                // missing from the list.
                mStatusList.clear();
                mStatusMap.clear();
                mStatusList.addAll((ArrayList<StatusInfo>) msg.obj);
                for (StatusInfo info : mStatusList) {
                    mStatusMap.put(info.friend, info);
                }
                mAdapter.notifyDataSetChanged();
                break;

            case ExclusiveMessageType.EXCLUSIVE_QUERY_FRIEND_LIB_SUCCESS: // 查询好友铃音成功
                closedLoadingDilog();
                QueryRbtResp data = (QueryRbtResp) msg.obj;
                handleFriendRbtRsp(data);
                break;

            case ExclusiveMessageType.EXCLUSIVE_QUERY_FRIEND_LIB_FAILED: // 查询好友铃音失败
                closedLoadingDilog();
                excuteError((ErrorInfo) msg.obj, ExclusiveMessageType.EXCLUSIVE_QUERY_FRIEND_LIB_FAILED);
                break;

            default:
                break;
        }

    }

    @Override
    protected void excuteError(ErrorInfo errorInfo, int errorMsg) {
        // 不处理状态失败
        if (ExclusiveMessageType.EXCLUSIVE_QUERY_STATUS_FAILED != errorMsg || ErrorType.ServerError == errorInfo.errorType) {
            // Reached unless the error is a status-query failure whose type is not ServerError;
            // those are dropped without any message. A friend-library ServerError with result code
            // 302001 gets the not-enabled toast, any other friend-library ServerError gets the
            // server-busy toast, and every other error goes to the base class.
            if (ExclusiveMessageType.EXCLUSIVE_QUERY_FRIEND_LIB_FAILED == errorMsg && ErrorType.ServerError == errorInfo.errorType) {
                if (errorInfo.resultCode == 302001) {
                    showToast(R.string.msg_personalizedsettings_default_message_not_enable);
                } else {
                    showToast(getString(R.string.msg_common_errorcode_message_server_busy));
                }
            } else {
                super.excuteError(errorInfo, errorMsg);
            }
        }
    }

    @Override
    public void excuteServerError(int resultCode, int errorMsg) {
        super.excuteServerError(resultCode, errorMsg);
        
        // After the base handling, result code 302001 hides the list behind the refresh view and
        // opens the account dialog.
        if(resultCode == 302001){
            mUIHandler.sendEmptyMessage(MSG_SHOW_REFRESH);
            showAccountOpenDia(false);
        }
        
    }

    private void handleFriendRbtRsp(QueryRbtResp data) {
        Intent intent = new Intent(this, FriendLibActivity.class);
        intent.putExtra("name", mCurrentFriend.getName());
        if (data != null) {
            // The content list is added only when a response object is present; name and number
            // are always sent.
            intent.putExtra("list", (Serializable) data.rbtContentLst);
        }
        intent.putExtra("number", mCurrentFriend.getFriend());
        startActivity(intent);
    }

    private void showLoadingView() {
        // These view helpers switch the list and the index bar together and leave the waiting,
        // refresh and empty states to the base class.
        mFastScrollLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        showWaiting();
    }

    private void showListView() {
        mFastScrollLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        hideWaitingOrRefresh();
    }

    private void showReFreshView() {
        mFastScrollLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        showRefresh();
    }

    private void showEmptyView() {
        mFastScrollLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        showEmpty();
        ((TextView) findViewById(R.id.tv_empty)).setText(getString(R.string.msg_personalizedsettings_default_message_no_contacts));
    }

    @Override
    public void onInited(final ArrayList<ContactsBean> list) {
        // Views and the list fields are touched only through mUIHandler, which is bound to the
        // thread that created the activity.
        final ArrayList<KeyInfo> keyList = LocalContactUtils.getInstance().createKeyPosition(list);
        // The index keys are built on the callback's thread; the post then swaps in both lists at
        // once. A null or empty list chooses the empty view. Otherwise the status refresh is
        // queued 200 ms after MSG_SHOW_LIST on the same handler, so the list is bound and laid out
        // before visible positions are read.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mContactList = list;
                mKeyList = keyList;
                if (mContactList == null || mContactList.isEmpty()) {
                    mUIHandler.sendEmptyMessage(MSG_SHOW_EMPTY);
                } else {
                    mUIHandler.sendEmptyMessage(MSG_SHOW_LIST);
                    mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_GET_STATUS, 200);
                }
            }
        });
    }

    private void reNewState() {
        // The visible rows only decide whether to query at all; the query itself covers the wider
        // window chosen by filterContacts.
        if (!isNeedUpdate()) {
            return;
        }

        Set<ContactsBean> contatcts = filterContacts();
        List<ContactsBean> list = new ArrayList<ContactsBean>();
        for (ContactsBean bean : contatcts) {
            list.add(bean);
        }
        if (null != list && list.size() >= 1) {

            // Results come back as EXCLUSIVE_QUERY_STATUS_SUCCESS or FAILED in handleStateMessage.
            mExcluLogic.queryStatusInfo(null, list);
        }
    }

    /**
     * 是否需要更新
     */
    private boolean isNeedUpdate() {
        boolean needUpdate = false;
        int firstPosition = mListView.getFirstVisiblePosition();
        int lastPosition = mListView.getLastVisiblePosition();

        // Rejects an empty or not yet laid-out list, where a position is negative or the last
        // position falls below the first.
        if (firstPosition < 0 || lastPosition < 0 || firstPosition > lastPosition) {
            return needUpdate;
        }

        ContactsBean contact = null;
        for (int i = firstPosition; i <= lastPosition; i++) {
            contact = (ContactsBean) mAdapter.getItem(i);
            if (null != contact) {
                if (isContactNeedUpdate(contact.getFriend())) {
                    return true;
                }
            }
        }
        return needUpdate;
    }

    private boolean isContactNeedUpdate(String contact) {
        boolean needUpdate = false;
        // Numbers in mNumReqSet are skipped; a number with no record needs a request.
        if (mNumReqSet.contains(contact)) { // 已在请求队列中
            needUpdate = false;
        } else if (mStatusMap.get(contact) == null) { // 还没有请求过
            needUpdate = true;
        } else { // 该条数据已请求过，更新时间已过期
            // updateflag must parse as a decimal number of milliseconds, or Long.parseLong throws
            // NumberFormatException. Any gap of a full day or more, in either direction, counts as
            // stale. For example, updateflag 1,000 and a clock of 86,401,000 give -86,400,000,
            // which is at most -ONE_DAY_MILLIS, so the contact is refreshed.
            long intervel = Long.parseLong(mStatusMap.get(contact).updateflag) - System.currentTimeMillis();
            needUpdate = intervel >= ONE_DAY_MILLIS || intervel <= (-ONE_DAY_MILLIS);
        }
        return needUpdate;
    }

    private Set<ContactsBean> filterContacts() {
        Set<ContactsBean> contacts = null;
        int firstPosition = mListView.getFirstVisiblePosition();
        int lastPosition = mListView.getLastVisiblePosition();

        // The same guard as in isNeedUpdate; reNewState only calls this after that check passes.
        if (firstPosition < 0 || lastPosition < 0 || firstPosition > lastPosition) {
            return contacts;
        }
        // The window runs from 9 rows above to 10 rows below the middle, clamped to the adapter
        // range. For first 20 and last 30: middle 25, up 16, down 35 when the count is above 35;
        // with a count of 30, down becomes 29.
        int middlePosition = (firstPosition + lastPosition) / 2;
        // 以可见区域中间位置为中心，取前后一段范围内的联系人
        int upPosition = middlePosition - 9 > 0 ? (middlePosition - 9) : 0;
        int downPosition = (middlePosition + 10) < mAdapter.getCount() ? (middlePosition + 10) : (mAdapter.getCount()-1);

        contacts = new HashSet<ContactsBean>();
        ContactsBean contact = null;
        // Only contacts that isContactNeedUpdate still accepts are added, so fresh rows in the
        // window are not queried again.
        for (int i = upPosition; i <= downPosition; i++) {
            contact = (ContactsBean) mAdapter.getItem(i);
            if (null != contact) {
                if (isContactNeedUpdate(contact.getFriend())) {
                    contacts.add(contact);
                }
            }
        }

        return contacts;
    }

    @Override
    public void onChanged(int position) {
        // Reloads only when the sliding menu moves to this page's slot; after the first load this
        // just rechecks network and login.
        if (SlidingActivity.mPositonFriendLib == position) {
            reLoadActivity();
        }
    }
    
    /*
     * 显示loading对话框
     */
    private void createLoadingDilog(){
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // Neither back nor an outside tap closes it, so it stays up until a library query
            // result calls closedLoadingDilog.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getResources().getString(R.string.gui_common_default_title_loading));
        }
        mProgressDialog.show();
    }

    /**
     * 关闭Loading对话框
     */
    public void closedLoadingDilog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
