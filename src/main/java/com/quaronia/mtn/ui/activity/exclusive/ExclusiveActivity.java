/*
 * Shows the phone's contacts in a fast-scroll list, with the user's and friends' exclusive
 * settings passed to the adapter, alongside the user's library. After login, getDataAfterLogin
 * starts server and local-database queries for the settings and the library and reads contacts on
 * a background thread. Results arrive through handleStateMessage and the onInited contact
 * callback. Each server success triggers a database reload, and the list is shown through
 * mUIHandler's MSG_SHOW_LIST only once contacts are non-empty. Request flags stop duplicate
 * queries when the page is revisited from the sliding menu, and onDestroy removes the listeners
 * registered at startup.
 */
package com.quaronia.mtn.ui.activity.exclusive;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.utils.network.NetworkUtil;
import com.velretro.rbt.exclusive.model.ExclusiveSetting;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.exclusive.IUExclusiveLogic;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.logic.myrbt.IUMyRBTLogic;
import com.quaronia.mtn.ui.activity.myrbt.MyLibActivity;
import com.quaronia.mtn.ui.activity.player.PlayBarBaseActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.widget.FastScrollBar;
import com.quaronia.mtn.ui.widget.dialog.RbtGuideDialog;
import com.quaronia.mtn.ui.widget.listview.pulllistview.XListView;
import com.quaronia.mtn.util.LocalContactUtils;
import com.quaronia.mtn.logic.RBTMessageType.ExclusiveMessageType;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;
import com.quaronia.mtn.logic.RBTMessageType.MyRBTMessageType;
import com.quaronia.mtn.logic.RBTMessageType.SlidingMessage;

import java.util.ArrayList;

public class ExclusiveActivity extends PlayBarBaseActivity implements LocalContactUtils.ContactScanCallback, SlidingActivity.SlidingChangeListener {
    /**
     * Whether the data has not been loaded after login yet.
     */
    private boolean mIsFirstIn = true;
    /**
     * Boolean used to not access server again if a request is already sent.
     */
    private boolean mIsRequestExclu = false;
    /**
     * Boolean used to not access server again if a request is already sent.
     */
    private boolean mIsRequestMyLib = false;
    /**
     * Whether the library may still be requested from the server once when the local copy is empty.
     */
    private boolean mFirstRequestMyLib = true;

    /**
     * The what codes for mUIHandler. Callbacks and server-message handling send these, so view
     * changes run on the handler's thread; MSG_SHOW_REFRESH is sent only for server result 302001.
     */
    private static final int MSG_SHOW_EMPTY = 1;
    private static final int MSG_SHOW_LIST = 2;
    private static final int MSG_SHOW_LOADING = 3;
    private static final int MSG_SHOW_REFRESH = 4;

    private XListView mListView;
    private FastScrollBar mFastScrollBar;
    private RelativeLayout mFastScrollLayout;
    private ArrayList<FastScrollBar.KeyInfo> mKeyList;

    private ExclusiveAdapter mAdapter;

    private IUExclusiveLogic mExcluLogic;
    private IULoginLogic mLoginLogic;
    private IUMyRBTLogic mMyRbtLogic;

    /**
     * Replaced wholesale by the contact scan, so the adapter only sees the new list through
     * setNewData.
     */
    private ArrayList<LocalContactUtils.ContactsBean> mContactList = new ArrayList<LocalContactUtils.ContactsBean>();
    /**
     * Both setting lists are replaced by the lists in the database result, not filled in place, so
     * the adapter sees them only after MSG_SHOW_LIST.
     */
    private ArrayList<ExclusiveSetting> mMySettingList = new ArrayList<ExclusiveSetting>();
    private ArrayList<ExclusiveSetting> mFriendSettingList = new ArrayList<ExclusiveSetting>();
    /**
     * Filled in place; its emptiness decides the one-time server retry and the re-requests in
     * reLoadActivity.
     */
    private ArrayList<RbtContent> mMyRBTList = new ArrayList<RbtContent>();

    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_SHOW_EMPTY == msg.what) {
                showEmptyView();
            } else if (MSG_SHOW_LIST == msg.what) {
                // setNewData is needed because the activity's lists may be new objects since the
                // adapter was built in initView.
                mAdapter.setNewData(mContactList, mMySettingList, mFriendSettingList);
                mAdapter.notifyDataSetChanged();
                mFastScrollBar.notifyDataSetChanged(mKeyList);
                showListView();
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(ExclusiveActivity.this);
                // The guide appears only the first time the list is shown; the flag is written
                // synchronously with commit().
                if (preference.getBoolean("first_in_exclusive", true)) {
                    creatGuideDialog();
                    preference.edit().putBoolean("first_in_exclusive", false).commit();
                }
            } else if (MSG_SHOW_LOADING == msg.what) {
                showLoadingView();
            } else if (MSG_SHOW_REFRESH == msg.what) {
                showReFreshView();
            }
        }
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
        // Removes this activity as the scan callback and as the sliding listener, so neither keeps
        // it after destruction.
        LocalContactUtils.getInstance().removeScanCallBack(this);
        SlidingActivity.getInstance().removeListener(this);
    }

    @Override
    protected void initLogics() {
        super.initLogics();
        // initView builds the adapter with mMyRbtLogic and mExcluLogic, so these must already be
        // set by then.
        mExcluLogic = (IUExclusiveLogic) getLogicByInterfaceClass(IUExclusiveLogic.class);
        mLoginLogic = (IULoginLogic) getLogicByInterfaceClass(IULoginLogic.class);
        mMyRbtLogic = (IUMyRBTLogic) getLogicByInterfaceClass(IUMyRBTLogic.class);
        SlidingActivity.getInstance().addListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (XListView) findViewById(R.id.exclusive_list_view);
        mFastScrollBar = (FastScrollBar) findViewById(R.id.fast_bar);
        mFastScrollLayout = (RelativeLayout) findViewById(R.id.exclusive_fastScroll_layout);

        mAdapter = new ExclusiveAdapter(this, mContactList, mMySettingList,
                mFriendSettingList, mMyRbtLogic, mExcluLogic);
        mListView.setAdapter(mAdapter);
        mFastScrollBar.setView(mListView);

        // Starts the first load as soon as the views and the adapter exist.
        reLoadActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAUtils.onResume(this, "personalizedsettings");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GAUtils.onPause(this);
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
        // Tap-to-reload either logs in first or, when already logged in, refetches everything.
        if (!isLogin()) {
            doLogin(MyRBTMessageType.MSG_AFTER_LOGIN_SUCCESS, MyRBTMessageType.MSG_AFTER_LOGIN_FAILD);
        } else {
            getDataAfterLogin();
        }
    }

    /**
     * Reloads the content, logging in first if needed.
     */
    private void reLoadActivity() {
        // Being offline only shows a toast; the requests below are still attempted.
        if (!NetworkUtil.isOnline(this)) {
            showNetErrorToast();
        }
        if (mLoginLogic.isLogin()) {
            // The first visit after login loads everything; later visits re-request only what is
            // still empty and not already in flight.
            if (mIsFirstIn) {
                getDataAfterLogin();
            } else {
                if ((mMyRBTList == null || mMyRBTList.isEmpty()) && !mIsRequestMyLib) {
                    mIsRequestMyLib = true;
                    mMyRbtLogic.queryMyRBTFromServer();
                }
                // Settings are re-requested only when both the library and the friend settings are
                // empty. For example, a library of 3 items with no friend settings issues no
                // settings query.
                if ((mMyRBTList == null || mMyRBTList.isEmpty()) && (mFriendSettingList == null || mFriendSettingList.isEmpty()) && !mIsRequestExclu) {
                    mIsRequestExclu = true;
                    mExcluLogic.queryExcluSetting(null);
                }
            }
        } else {
            // not logged in: log in first, the data is loaded once login completes
            showLoadingView();
            doLogin(MyRBTMessageType.MSG_AFTER_LOGIN_SUCCESS, MyRBTMessageType.MSG_AFTER_LOGIN_FAILD);
        }
    }

    /**
     * the method is used to fetch user data.
     */
    private void getDataAfterLogin() {
        // Marks the first load as done, so reLoadActivity switches to partial re-requests, and
        // flags the settings request as in flight until the server replies. The database query can
        // fill the settings from local data meanwhile, but the list stays hidden until contacts
        // arrive.
        mIsFirstIn = false;
        mIsRequestExclu = true;
        showLoadingView();
        mExcluLogic.queryExcluSetting(null);
        mExcluLogic.querySettingFromDB(null);
        mMyRbtLogic.queryMyRBTFromServer();
        getContactList();
    }

    @Override
    protected int getTitleContentTextResId() {
        return R.string.gui_personalizedsettings_personalized_fieldlabel_title;
    }

    @Override
    protected int getTitleRightIconResId() {
        return R.drawable.exclusive_to_myrbt_selector;
    }

    @Override
    protected void onTitleRightIconClicked() {
        Intent intent = new Intent();
        intent.setClass(this, MyLibActivity.class);
        // MyLibActivity receives is_from_exclusive = true.
        intent.putExtra("is_from_exclusive", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Loads the local contact list on a background thread.
     */
    private void getContactList() {
        // Contacts are read off the main thread; the list also arrives through onInited, which
        // posts the display update to mUIHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mContactList = LocalContactUtils.getInstance().getLocalContacts(ExclusiveActivity.this, ExclusiveActivity.this);
            }
        }).start();
    }

    /**
     * handle the state message of the server.
     *
     * @param msg the state to be handled.
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case ExclusiveMessageType.EXCLUSIVE_QUERY_SETTING_FROM_DB_SUCCESS: // exclusive settings loaded
                // obj holds two lists: index 0 is the user's own settings and index 1 the friends'
                // settings.
                ArrayList<ArrayList<ExclusiveSetting>> list = (ArrayList<ArrayList<ExclusiveSetting>>) msg.obj;
                mMySettingList = list.get(0);
                mFriendSettingList = list.get(1);
                // Without contacts nothing is shown yet; onInited later shows the list using these
                // lists.
                if (mContactList != null && !mContactList.isEmpty()) {
                    mUIHandler.sendEmptyMessage(MSG_SHOW_LIST);
                }
                break;
            case ExclusiveMessageType.EXCLUSIVE_QUERY_SETTING_FAILED:
                mIsRequestExclu = false;
                excuteError((ErrorInfo) msg.obj, msg.what);
                break;
            case ExclusiveMessageType.EXCLUSIVE_QUERY_SETTING_SUCCESS:
                // A server success only refreshes the database; the screen updates when the
                // database query reports success.
                mIsRequestExclu = false;
                mExcluLogic.querySettingFromDB(null);
                break;
            case MyRBTMessageType.GET_MY_RBT_SUCCESS:
                // As with settings, the library on screen comes from the database read started
                // here.
                mIsRequestMyLib = false;
                mMyRbtLogic.queryMyRBTFromDB();
                break;
            case MyRBTMessageType.GET_MY_RBT_FAILURE:
                mIsRequestMyLib = false;
                break;
            case ExclusiveMessageType.EXCLUSIVE_SET_EXCLUSIVE_FAILED:
            case ExclusiveMessageType.EXCLUSIVE_EDIT_EXCLUSIVE_FAILED:
            case ExclusiveMessageType.EXCLUSIVE_DEL_EXCLUSIVE_FAILED:
                // Every set, edit or delete outcome resets the adapter's setting flag before
                // reporting the result.
                mAdapter.setmIsSetting(false);
                excuteError((ErrorInfo) msg.obj, msg.what);
                break;
            case ExclusiveMessageType.EXCLUSIVE_SET_EXCLUSIVE_SUCCESS:
            case ExclusiveMessageType.EXCLUSIVE_EDIT_EXCLUSIVE_SUCCESS:
                mAdapter.setmIsSetting(false);
                // obj is the ContactsBean whose name fills the success toast.
                showToast(getString(R.string.msg_personalizedsettings_default_message_set_for, ((LocalContactUtils.ContactsBean) msg.obj).getName()));
                mExcluLogic.querySettingFromDB(null);
                break;
            case ExclusiveMessageType.EXCLUSIVE_DEL_EXCLUSIVE_SUCCESS:
                mAdapter.setmIsSetting(false);
                showToast(getString(R.string.msg_personalizedsettings_default_message_delete_success));
                mExcluLogic.querySettingFromDB(null);
                break;
            case MyRBTMessageType.GET_MY_RBT_FROM_DB_SUCCESS: // my library loaded
                if (mMyRBTList != null) {
                    mMyRBTList.clear();
                    mMyRBTList.addAll(((QueryRbtResp) msg.obj).rbtContentLst);
                }
                // The server is retried once for an empty local library. For example, an empty
                // first read sets mFirstRequestMyLib to false, and a second empty read falls
                // through to showing the list.
                if ((mMyRBTList == null || mMyRBTList.isEmpty()) && mFirstRequestMyLib) {
                    // empty library: ask the server once more
                    mIsRequestMyLib = true;
                    mFirstRequestMyLib = false;
                    mMyRbtLogic.queryMyRBTFromServer();
                } else {
                    if (mContactList != null && !mContactList.isEmpty()) {
                        mUIHandler.sendEmptyMessage(MSG_SHOW_LIST);
                    }
                }
                break;
            case ExclusiveMessageType.EXCLUSIVE_SETTING_CHANGED:
                mExcluLogic.querySettingFromDB(null);
                break;
            case LoginMessageType.LOGIN_SUCESS: // login complete
                getDataAfterLogin();
                break;
            case SlidingMessage.SLIDING_CHANGED:
                // Reloads only when the sliding menu selects this page's position.
                if (SlidingActivity.mPositonExclusive == msg.arg1) {
                    reLoadActivity();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void excuteError(ErrorInfo errorInfo, int errorMsg) {
        // Errors for ExclusiveMessageType.EXCLUSIVE_QUERY_SETTING_FAILED are not passed to the base handling; only the request flag is
        // cleared.
        if (ExclusiveMessageType.EXCLUSIVE_QUERY_SETTING_FAILED != errorMsg) {
            super.excuteError(errorInfo, errorMsg);
        }
    }

    @Override
    public void excuteServerError(int resultCode, int errorMsg) {
        super.excuteServerError(resultCode, errorMsg);
        // Result 302001 replaces the page with the refresh view and opens the account dialog,
        // skipping the per-operation toasts below.
        if (resultCode == 302001) {
            mUIHandler.sendEmptyMessage(MSG_SHOW_REFRESH);
            showAccountOpenDia(false);
            return;
        }
        switch (errorMsg) {
            // For set, edit or delete failures the toast depends on the result code; 304081 also
            // re-queries the settings from the server and the database so the list matches.
            case ExclusiveMessageType.EXCLUSIVE_SET_EXCLUSIVE_FAILED:
            case ExclusiveMessageType.EXCLUSIVE_EDIT_EXCLUSIVE_FAILED:
            case ExclusiveMessageType.EXCLUSIVE_DEL_EXCLUSIVE_FAILED:
                if (resultCode == 304081) { // have setted
                    mExcluLogic.queryExcluSetting(null);
                    mExcluLogic.querySettingFromDB(null);
                    showToast(R.string.msg_personalizedsettings_default_message_have_set);
                } else if (resultCode == 304036 || resultCode == 304027) {
                    showToast(R.string.msg_personalizedsettings_default_message_have_set);
                } else if (resultCode == 304037) {
                    showToast(R.string.msg_mycallertunez_library_message_maxnum);
                } else {
                    showToast(R.string.msg_mycallertunez_library_message_set_default_fail);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The loading, refresh and empty views all hide both the list and the fast-scroll bar; only
     * showListView shows them again.
     */
    private void showLoadingView() {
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
    }

    @Override
    public void onInited(final ArrayList<LocalContactUtils.ContactsBean> list) {
        // Key positions are built on the caller's thread before posting, so only the field
        // assignment and the display step run on the handler's thread.
        final ArrayList<FastScrollBar.KeyInfo> keyList = LocalContactUtils.getInstance().createKeyPosition(list);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mContactList = list;
                mKeyList = keyList;
                // Empty or null contacts switch to the empty view, whose text comes from
                // getEmptyTxt.
                if (mContactList != null && !mContactList.isEmpty()) {
                    mUIHandler.sendEmptyMessage(MSG_SHOW_LIST);
                } else {
                    mUIHandler.sendEmptyMessage(MSG_SHOW_EMPTY);
                }
            }
        });
    }

    @Override
    public void onChanged(int position) {
        // Performs the same reload as the SLIDING_CHANGED message, for direct listener
        // notifications.
        if (SlidingActivity.mPositonExclusive == position) {
            reLoadActivity();
        }
    }

    private void creatGuideDialog() {
        // The menu is closed before the full-screen guide is shown; tapping anywhere on the
        // guide's content closes it.
        if (SlidingActivity.getInstance().isMenuShowing()) {
            SlidingActivity.getInstance().hideMenu();
        }
        final View content = LayoutInflater.from(this).inflate(R.layout.dialog_exclusive_guide, null);
        RbtGuideDialog rbtGuideDialog = new RbtGuideDialog();
        final Dialog loginGuide = rbtGuideDialog.createDialog(content, this);
        rbtGuideDialog.setDialogLocation(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginGuide != null && loginGuide.isShowing()) {
                    loginGuide.dismiss();
                }
            }
        });
        loginGuide.show();
    }
}
