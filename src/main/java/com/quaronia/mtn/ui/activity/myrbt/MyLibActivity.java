/*
 * Shows the user's library of ringback tones, with the tones in the default set listed first.
 * initView renders whatever the local database holds and then asks the server; every result comes
 * back as a Message in handleStateMessage. After a set, cancel or delete succeeds, the list is
 * rebuilt from the database through refreshListAdapter. That method splits the contents into a set
 * group and a not-set group using the default SetToneInfo, and attaches the other SetToneInfo
 * entries' time settings to the list models. Tapping a row adds or removes that tone from the
 * default set, while the sub menu offers comment, share, delete and time setting. The isRequest
 * and isDeleting flags block a duplicate request until its result message arrives.
 */
package com.quaronia.mtn.ui.activity.myrbt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.rbt.rbtmanager.api.model.RbtSettoneReq;
import com.dordatix.rbt.rbtmanager.api.model.SetToneInfo;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.softclient.common.widget.PageableListView;
import com.velretro.rbt.login.api.MTNLoginLogic;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.velretro.rbt.rbtmanager.api.model.QueryCommentsResp;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.myrbt.IUMyRBTLogic;
import com.quaronia.mtn.logic.myrbt.UMyRBTLogic;
import com.quaronia.mtn.ui.FunctionBasicActivity;
import com.quaronia.mtn.ui.activity.comments.CommentsActivity;
import com.quaronia.mtn.ui.activity.exclusive.ExclusiveActivity;
import com.quaronia.mtn.ui.activity.onlinemall.ListViewItemModel;
import com.quaronia.mtn.ui.activity.onlinemall.MusicListFunctionItem;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.ui.widget.dialog.RbtGuideDialog;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;
import com.quaronia.mtn.logic.RBTMessageType.MyRBTMessageType;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的图书馆
 */
public class MyLibActivity extends FunctionBasicActivity
{
    /**
     * Tag passed to Logger.d in handleStateMessage.
     */
    public static final String TAG = "MyLibActivity";

    /**
     * Filled through handleRefreshSuccess with the models that convertList builds, one per tone in
     * callertunezList order.
     */
    private PageableListView<ListViewItemModel> mListView;

    /**
     * Retry area shown with the error view; bindListener registers this activity as its click
     * listener, and onClick handles it.
     */
    private LinearLayout mRefreshLayout;

    private MyLibListAdapter mAdapter;

    // MyRBT逻辑层接口
    private IUMyRBTLogic mMyRBTLogic;

    // 返回的有效的RBT资源
    private QueryRbtResp mQueryRbtInfo;

    // 是否发送请求中
    private boolean isRequest = false;

    // 当前默认设置的setid
    private String mSetId;

    // 所有彩铃数据
    private List<RbtContent> callertunezList = new ArrayList<RbtContent>();

    // listview使用的所有数据的集合
    private List<ListViewItemModel> mListViewModelList = new ArrayList<ListViewItemModel>();

    // 已使用彩铃RBT集合
    private ArrayList<RbtContent> mHasSetList = new ArrayList<RbtContent>();

    // 未使用彩铃RBT集合
    private ArrayList<RbtContent> mNotSetList = new ArrayList<RbtContent>();

    // 高级声明的彩铃对象的集合
    private Map<String, SetToneInfo> mAdvanceSetMap = new HashMap<String, SetToneInfo>();

    // 从专属选择图书馆过来的标识
    private boolean isFromExclusive;

    // 是否正在删除的标识
    private boolean isDeleting;

    /**
     * Reads the exclusive flag, binds the views, shows the loading state, renders the cache and
     * then queries the server. initMyLibFromCache dereferences mMyRBTLogic, so initLogics must
     * already have run.
     */
    @Override
    protected void initView()
    {
        super.initView();
        // The extra decides whether the title's right icon and the first-time guide are shown.
        if (null != getIntent())
        {
            isFromExclusive = getIntent().getBooleanExtra("is_from_exclusive", false);
        }
        mRefreshLayout = (LinearLayout)findViewById(R.id.v_refresh_lay);
        mListView = (PageableListView<ListViewItemModel>)findViewById(R.id.my_lib_list_view);

        // mItemSubMenuClickAction is a field initializer, so it is already set when the adapter
        // receives it here.
        mAdapter = new MyLibListAdapter(this, mItemSubMenuClickAction);

        mListView.setAdapter(mAdapter);
        // Loading is shown before the cache read; if the cache has rows, showListView hides it
        // again.
        showLoadingView();

        // 页面第一次调用
        initMyLibFromCache(true, true);
        // The answer arrives as GET_MY_RBT_SUCCESS or GET_MY_RBT_FAILURE in handleStateMessage.
        requestServerLib();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports this screen under the name "mylibrary"; onPause closes the pairing.
        GAUtils.onResume(this, "mylibrary");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        GAUtils.onPause(this);
    }

    /**
     * Inflates the guide layout into an RbtGuideDialog and shows it. A tap anywhere on its root
     * view dismisses it. handleReqSuccess calls this at most once per install, gated by a
     * preference flag.
     */
    private void creatGuideDialog()
    {
        final View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_mylib_guide, null);

        RbtGuideDialog builder = new RbtGuideDialog();
        final Dialog myLibGuide = builder.createDialog(rootView, this);
        builder.setDialogLocation(-1, -1, 0, 0);
        rootView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Checks isShowing so a second tap after dismissal does nothing.
                if (myLibGuide != null && myLibGuide.isShowing())
                {
                    myLibGuide.dismiss();
                }
            }
        });
        
        myLibGuide.show();
    }

    /**
     * 从本地数据库查询MyLib展示图书馆的rbt数据
     */
    private void initMyLibFromCache(boolean isFirstEnterPage, boolean isSubMenuReset)
    {
        // A null response, a null content list and an empty content list are all treated as "no
        // data".
        mQueryRbtInfo = mMyRBTLogic.queryMyLibFromDB();
        if (mQueryRbtInfo == null || mQueryRbtInfo.rbtContentLst == null || mQueryRbtInfo.rbtContentLst.isEmpty())
        {
            // On later calls, such as after a delete removes the last tone, the empty page
            // replaces the list.
            if (!isFirstEnterPage)
            {
                // 显示暂时没有状态页
                showEmptyView();
            }
        }
        else
        {
            // 显示列表
            showListView();
            // isSubMenuReset true closes any open submenu, false keeps it where it was.
            refreshListAdapter(mQueryRbtInfo, isSubMenuReset);
        }
    }

    /**
     * 刷新适配器
     * 
     * @param queryRbtInfo
     *            缓存或者服务端数据
     */
    private void refreshListAdapter(QueryRbtResp queryRbtInfo, boolean isSubMenuReset)
    {
        // Derived state is rebuilt from scratch. If no default SetToneInfo is found, mSetId stays
        // "" and the row click cannot cancel the set.
        callertunezList.clear();
        mHasSetList.clear();
        mNotSetList.clear();
        mAdvanceSetMap.clear();
        mSetId = "";

        List<SetToneInfo> setToneInfoList = queryRbtInfo.setToneInfoLst;
        // Without a default entry every tone counts as not set, so the response's own list is used
        // directly. The cast requires that list to be an ArrayList.
        mNotSetList = (ArrayList<RbtContent>)queryRbtInfo.rbtContentLst;
        if (!(null == setToneInfoList || setToneInfoList.isEmpty()))
        {
            for (SetToneInfo setToneInfo : setToneInfoList)
            {
                // An entry whose timetype equals TimeType.DEFAULT's value is the default set. Its
                // tonecode holds the set's ccodes, and its setid is kept for cancelling. If
                // several such entries exist, the last one processed wins.
                if (TimeType.DEFAULT.getValue() == setToneInfo.timetype)
                {
                    HashMap<String, String> mHasSetCcodeMap = UMyRBTLogic.getHasSetCcodeMap(setToneInfo.tonecode);
                    mSetId = setToneInfo.setid;

                    // 将全局彩铃分为已使用和未使用两组， 已使用组里的彩铃放到前边
                    ArrayList<ArrayList<RbtContent>> setList = UMyRBTLogic.sortHasAndNoSetList(
                            queryRbtInfo.rbtContentLst, mHasSetCcodeMap);
                    // Index 0 holds the tones found in the default set, and index 1 holds the
                    // rest.
                    mHasSetList = setList.get(0);
                    mNotSetList = setList.get(1);
                }
                else
                {
                    // Keyed by tonecode, while convertList looks up by a content's ccode. Time
                    // settings therefore attach only when an entry's tonecode equals one tone's
                    // ccode.
                    mAdvanceSetMap.put(setToneInfo.tonecode, setToneInfo);
                }
            }
        }

        // The set tones come first, so row positions in callertunezList, the model list and the
        // adapter all line up.
        callertunezList.addAll(mHasSetList);
        callertunezList.addAll(mNotSetList);

        mListViewModelList = convertList(callertunezList, mAdvanceSetMap);

        // Position of the last set tone. For example, 3 set tones give 2, and no set tones give
        // -1. The adapter uses it as the separator position.
        final int mSeparateIndex = mHasSetList.size() - 1;
        // The listener reads the fields at click time, so it always sees the latest refresh's
        // lists.
        mAdapter.setMyRbtClickListener(new MyLibListAdapter.OnMyRbtLayoutClickListener()
        {

            @Override
            public void onClick(View v, int position)
            {
                // Ignores positions beyond the current data, such as a click arriving after the
                // list shrank.
                if (callertunezList.size() > position)
                {
                    RbtContent content = callertunezList.get(position);
                    if (content != null)
                    {
                        // Clicking the only set tone would make getSetToneCode return an empty
                        // string (mHasSetList [A], click A gives ""). In that case the whole
                        // default set is deleted by mSetId instead.
                        if (mHasSetList.contains(content) && 1 == mHasSetList.size())
                        {
                            // With no setid, tapping the last set tone does nothing.
                            if (!StringUtil.isNullOrEmpty(mSetId))
                            {
                                GAUtils.submitEvent("songmenu", "cancelrbt", "mylibrary");
                                mMyRBTLogic.deleteSetTone(mSetId);
                            }
                        }
                        else
                        {
                            // Sends the complete new ccode list for the default set, not just the
                            // clicked tone. The outcome arrives as a SET or MOD settone message.
                            RbtSettoneReq rbtSettoneReq = new RbtSettoneReq();

                            rbtSettoneReq.ccode = getSetToneCode(content);
                            rbtSettoneReq.settype = "2";
                            rbtSettoneReq.boxflag = "0";
                            rbtSettoneReq.timetype = 1;

                            mMyRBTLogic.setTone(rbtSettoneReq, true);
                        }
                    }
                }
            }
        });

        // The separator position is passed again on each refresh because the number of set tones
        // may have changed.
        mAdapter.setCallerTunezListSeparatePosition(mSeparateIndex);

        if (isSubMenuReset)
        {
            // -1 means no submenu is open.
            mAdapter.setSubmenuOpenPosition(-1);
        }

        // The count given is callertunezList's size, which equals the model list's size because
        // convertList maps one-to-one.
        mListView.handleRefreshSuccess(callertunezList.size(), mListViewModelList);
    }

    /**
     * 转化为列表使用的数据集合
     * 
     * @param tuneList
     *            彩铃数据
     * @param advanceSetMap
     *            高级设置的彩铃集合
     * @return 列表数据
     */
    private List<ListViewItemModel> convertList(List<RbtContent> tuneList, Map<String, SetToneInfo> advanceSetMap)
    {
        // Keeps the input order. A tone whose ccode has an advanced set entry also gets its time
        // type, start time, end time and setid; other tones keep the model defaults.
        List<ListViewItemModel> modelList = new ArrayList<ListViewItemModel>();

        for (RbtContent content : tuneList)
        {
            if (advanceSetMap.containsKey(content.ccode))
            {
                ListViewItemModel model = ListViewItemModel.convertByContent(content);
                SetToneInfo setInfo = advanceSetMap.get(content.ccode);
                // Guards against a null value stored under a matching key.
                if (setInfo != null)
                {
                    model.timeType = setInfo.timetype;
                    model.startTime = setInfo.starttime;
                    model.endTime = setInfo.endtime;
                    model.setId = setInfo.setid;
                }
                modelList.add(model);
            }
            else
            {
                modelList.add(ListViewItemModel.convertByContent(content));
            }
        }
        return modelList;
    }

    /**
     * 请求服务器的数据
     */
    private void requestServerLib()
    {
        // While a query is in flight, later calls send nothing. The flag is cleared only by the
        // success or failure message.
        if (!isRequest)
        {
            isRequest = true;
            mMyRBTLogic.queryMyRBTFromServer();
        }
    }

    /**
     * 计算设置彩铃时的ccode串：已设置则取消该彩铃，否则追加该彩铃
     * 
     * @param rbtContent
     *            点击的彩铃
     * @return 以"|"分隔的ccode
     */
    private String getSetToneCode(RbtContent rbtContent)
    {
        // Copies every set ccode except the clicked one; if the clicked one was not in the set, it
        // is appended. Example: with set A and B, clicking B gives "A", and clicking C gives
        // "A|B|C". Entries with null or empty ccodes are skipped.
        StringBuffer buffer = new StringBuffer();
        boolean hasThisRBT = false;
        for (RbtContent content : mHasSetList)
        {
            if (content != null && !StringUtil.isNullOrEmpty(content.ccode))
            {
                if (content.ccode.equals(rbtContent.ccode))
                {
                    hasThisRBT = true;
                }
                else
                {
                    buffer.append(content.ccode).append("|");
                }
            }
        }

        // GA
        if (!hasThisRBT)
        {
            GAUtils.submitEvent("songmenu", "setrbt","mylibrary");
            buffer.append(rbtContent.ccode);
        }
        else
        {
            GAUtils.submitEvent("songmenu", "cancelrbt","mylibrary");
        }

        String result = buffer.toString();
        // A trailing "|" is left only when the clicked tone was removed, for example "A|" when B
        // is dropped from A and B.
        if (result.endsWith("|"))
        {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 操作子菜单的点击事件回调
     */
    private MusicListFunctionItem.IMusicListFunctionItemAction mItemSubMenuClickAction = new MusicListFunctionItem.IMusicListFunctionItemAction()
    {
        @Override
        public void doAction(int itemTypeID, int position)
        {
            // The same position indexes both callertunezList and the adapter, because both are
            // built in the same order.
            if (position < 0 || position >= callertunezList.size())
            {
                return;
            }
            RbtContent rbtContentItem = callertunezList.get(position);
            ListViewItemModel listViewModel = (ListViewItemModel)mAdapter.getItem(position);

            if (null == rbtContentItem || null == listViewModel)
            {
                return;
            }

            // A null or empty sid sends every option to doLogin instead of acting.
            String sid = MTNLoginLogic.getInstance().getSid();

            switch (itemTypeID)
            {
            // 评论
            case 0:
                // Comments open for the model's primary key, passed as "ccode".
                if (sid != null && !StringUtil.isNullOrEmpty(sid))
                {
                    GAUtils.submitEvent("songmenu", "comment","mylibrary");
                    Intent intent = new Intent();
                    intent.setClass(MyLibActivity.this, CommentsActivity.class);
                    intent.putExtra("ccode", listViewModel.getPrimaryKey());
                    startActivity(intent);
                }
                else
                {
                    doLogin();
                }
                break;

            // 分享
            case 1:
                if (sid != null && !StringUtil.isNullOrEmpty(sid))
                {
                    GAUtils.submitEvent("songmenu", "share","mylibrary");
                    // The model is converted back to content before it is shared.
                    mRbtStoreLogic.startShareRbt(listViewModel.convertToContent());
                }
                else
                {
                    doLogin();
                }
                break;

            // 删除
            case 2:
                if (sid != null && !StringUtil.isNullOrEmpty(sid))
                {
                    // Only one delete can be pending. The flag is set before the dialog opens and
                    // is cleared by Cancel or by either delete result message.
                    if (isDeleting)
                    {
                        showToast(R.string.msg_common_other_message_processing);
                        return;
                    }
                    isDeleting = true;
                    showDeleteDialog(rbtContentItem);
                }
                else
                {
                    doLogin();
                }
                break;

            // 时间设置
            case 3:
                if (sid != null && !StringUtil.isNullOrEmpty(sid))
                {
                    GAUtils.submitEvent("songmenu", "timesetting","mylibrary");
                    // The time fields come from convertList, so only tones with an advanced set
                    // entry carry saved values.
                    jump2TimeSetting(listViewModel);
                }
                else
                {
                    doLogin();
                }
                break;

            }
        }
    };

    /**
     * 跳转到时间设置界面
     * 
     * @param listViewModel
     */
    private void jump2TimeSetting(ListViewItemModel listViewModel)
    {
        // The extra keys carry the model's ccode, time type, start time, end time and setid to the
        // time setting screen.
        Intent timeIntent = new Intent();
        timeIntent.setClass(MyLibActivity.this, TimeSettingActivity.class);
        timeIntent.putExtra("ccode", listViewModel.getPrimaryKey());
        timeIntent.putExtra("timetype", listViewModel.timeType);
        timeIntent.putExtra("starttime", listViewModel.startTime);
        timeIntent.putExtra("endtime", listViewModel.endTime);
        timeIntent.putExtra("setid", listViewModel.setId);
        startActivity(timeIntent);
    }

    /**
     * 弹出删除确认对话框
     * 
     * @param rbtContent
     *            需要删除的内容
     */
    private void showDeleteDialog(final RbtContent rbtContent)
    {
        // An empty name falls back to "unkown". The name is wrapped in a font tag so that
        // Html.fromHtml colors it inside the formatted confirmation text.
        String songName = rbtContent.name;

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_tone, null);
        TextView prompt = (TextView)contentView.findViewById(R.id.detele_prompt);
        if (TextUtils.isEmpty(songName))
        {
            songName = "unkown";
        }
        songName = "<font color=\"#FFB300\">" + songName + "</font>";
        String str = getString(R.string.msg_mycallertunez_library_message_delete_confirm);
        str = String.format(str, songName);
        if (!TextUtils.isEmpty(songName))
        {
            prompt.setText(Html.fromHtml(str));
        }

        // Cancel clears isDeleting. OK starts the deletion, and isDeleting stays set until
        // DEL_MY_RINGTUNE_SUCCESS or DEL_MY_RINGTUNE_FAILURE arrives.
        new RbtAlertDialog.Builder(this)
                .setContentView(contentView)
                .setTitle(R.string.gui_tonelistopr_delete_title_prompt)
                .setNegativeButton(R.string.gui_common_default_commandbutton_cancel,
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                isDeleting = false;
                            }
                        })
                .setPositiveButton(R.string.gui_common_default_commandbutton_ok,
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                mMyRBTLogic.delPersonerRBT(rbtContent);
                            }
                        }).create().show();
    }

    @Override
    protected int getTitleContentTextResId()
    {
        return R.string.gui_mycallertunez_library_title_title;
    }

    @Override
    protected void bindListener()
    {

        mRefreshLayout.setOnClickListener(this);

    }

    @Override
    protected int getActivityLayout()
    {
        return R.layout.activity_my_library;
    }

    @Override
    protected int getTitleRightIconResId()
    {
        // Returns -1 instead of the settings icon when the screen was opened from the exclusive
        // screen.
        return isFromExclusive ? -1 : R.drawable.base_personal_setting_selector;
    }

    @Override
    protected void onTitleRightIconClicked()
    {
        // Switches the sliding container to the exclusive screen and closes this one.
        SlidingActivity.getInstance().syncShowContent(ExclusiveActivity.class.getSimpleName());
        finish();
    }

    @Override
    protected void handleStateMessage(Message msg)
    {
        // Logs the message, then lets the superclass handle it before the cases below.
        Logger.d(TAG, "handleStateMessage msg = " + msg.what);
        super.handleStateMessage(msg);
        switch (msg.what)
        {
        // 获取我的图书馆成功
            case MyRBTMessageType.GET_MY_RBT_SUCCESS:
                // Clearing the flag lets a later refresh query the server again.
                isRequest = false;
                QueryRbtResp queryRbtResp = (QueryRbtResp)msg.obj;
                handleReqSuccess(queryRbtResp);
                break;
            // 获取我的图书馆失败
            case MyRBTMessageType.GET_MY_RBT_FAILURE:
                isRequest = false;
                // The error page appears only when nothing is displayed; otherwise the cached list
                // stays and only the error is reported.
                if (callertunezList == null || callertunezList.isEmpty())
                {
                    showErrorView();
                }
                excuteError((ErrorInfo)msg.obj, MyRBTMessageType.GET_MY_RBT_FAILURE);
                break;
            // 设置彩铃成功回调
            case MyRBTMessageType.MOD_MY_RBT_SETTONE_SUCCESS:
            case MyRBTMessageType.SET_MY_RBT_SETTONE_SUCCESS:
                showToast(R.string.msg_mycallertunez_library_message_callertune_set_success);
                // Re-renders from the local database rather than the server, and leaves any open
                // submenu open.
                initMyLibFromCache(false, false);
                break;
            // 设置彩铃失败
            case MyRBTMessageType.MOD_MY_RBT_SETTONE_FAILURE:
            case MyRBTMessageType.SET_MY_RBT_SETTONE_FAILURE:
            case MyRBTMessageType.DEL_MY_RBT_SETTONE_FAILURE:
                // Passes the failure type along; excuteServerError below switches on these same
                // types to pick a toast.
                excuteError((ErrorInfo)msg.obj, msg.what);
                break;
            // 取消彩铃成功
            case MyRBTMessageType.DEL_MY_RBT_SETTONE_SUCCESS:
                showToast(R.string.msg_mycallertunez_library_message_callertune_cancel_settone_success);
                initMyLibFromCache(false, false);
                break;
            // 设置为默认彩铃成功
            case MyRBTMessageType.SET_MY_DEFAULT_RBT_SETTONE_SUCCESS:
                showToast(R.string.msg_mycallertunez_library_message_default_callertune_set_success);
                initMyLibFromCache(false, false);
                break;
            // 删除成功
            case MyRBTMessageType.DEL_MY_RINGTUNE_SUCCESS:
                isDeleting = false;
                showToast(R.string.msg_mycallertunez_library_message_delete_success);
                // Resets the submenu, since removing a row would leave the open position pointing
                // at a different tone.
                initMyLibFromCache(false, true);
                break;
            // 删除失败
            case MyRBTMessageType.DEL_MY_RINGTUNE_FAILURE:
                isDeleting = false;
                excuteError((ErrorInfo)msg.obj, msg.what);
                break;
            // 正在处理中
            case MyRBTMessageType.DELETING_MY_RBT:
                showToast(R.string.msg_common_other_message_processing);
                break;
            // Clears the new-comment marker for that ccode and re-renders so the row's marker
            // disappears.
            case OperateRBTMessageType.QUERY_FIRST_PAGE_COMMENT_SUCCESS:
                QueryCommentsResp queryCommentsResp = (QueryCommentsResp)msg.obj;
                if (queryCommentsResp != null)
                {
                    // 清除小红点并刷新
                    mMyRBTLogic.clearNewComment(queryCommentsResp.ccode);
                    initMyLibFromCache(false, false);
                }
                break;
            // 正在处理中
            case MyRBTMessageType.SETTING_MY_RBT:
                showToast(R.string.msg_common_other_message_processing);
                break;
            // Sent after the login started from the refresh area succeeds.
            case MyRBTMessageType.MSG_AFTER_LOGIN_SUCCESS:
                // 登录成功处理
                requestServerLib();
                break;
            // Redraws the rows so their play state stays current.
            case PlayStateConstant.PLAY_STATE_CHANGE:
                if (mAdapter != null)
                {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // Closes the screen when the user abandons login.
            case LoginMessageType.LOGIN_CANCEL:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void excuteServerError(int resultCode, int errorMsg)
    {
        // errorMsg holds the failure message type, not text. resultCode is the server code, and
        // two specific codes get dedicated strings. Any other type, such as a delete or query
        // failure, shows no toast here.
        switch (errorMsg)
        {
        // setTone服务器错误
            case MyRBTMessageType.MOD_MY_RBT_SETTONE_FAILURE:
            case MyRBTMessageType.DEL_MY_RBT_SETTONE_FAILURE:
                // 设置失败
                if (304002 == resultCode)
                {
                    showToast(R.string.msg_mycallertunez_library_message_not_exist);
                }
                else
                {
                    showToast(R.string.msg_mycallertunez_library_message_set_default_fail);
                }
                break;
            case MyRBTMessageType.SET_MY_RBT_SETTONE_FAILURE:
                if (304037 == resultCode)
                {
                    showToast(R.string.msg_mycallertunez_library_message_maxnum);
                }
                else if (304002 == resultCode)
                {
                    showToast(R.string.msg_mycallertunez_library_message_not_exist);
                }
                else
                {
                    showToast(R.string.msg_mycallertunez_library_message_set_default_fail);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理获取成功的数据
     * 
     * @param queryRbtResp
     */
    private void handleReqSuccess(QueryRbtResp queryRbtResp)
    {
        // An empty server answer shows the empty page even if cached rows were on screen.
        if (null == queryRbtResp || null == queryRbtResp.rbtContentLst || queryRbtResp.rbtContentLst.isEmpty())
        {
            // 显示暂时无数据状态页
            showEmptyView();
        }
        else
        {
            // The guide appears once, after the first non-empty server answer, and not when coming
            // from the exclusive screen. The preference is saved right after showing it.
            if (!isFromExclusive
                    && !MTNPreferencesUtil.getBooleanValue(this, "lib_mask_shown"))
            {
                creatGuideDialog();
                MTNPreferencesUtil.saveTOSharedBoolean(this, "lib_mask_shown", true);
            }
            // 展示列表
            showListView();
            // Passing false keeps any submenu open across the server refresh.
            refreshListAdapter(queryRbtResp, false);
        }
    }

    /**
     * 显示list列表
     */
    private void showListView()
    {
        mListView.setVisibility(View.VISIBLE);
        // Hides the shared waiting or refresh state from the base screen.
        hideWaitingOrRefresh();
    }

    /**
     * 显示加载状态页
     */
    private void showLoadingView()
    {
        // The list stays hidden until data arrives, with the base screen's waiting state shown in
        // its place.
        mListView.setVisibility(View.GONE);
        showWaiting();
    }

    private void showEmptyView()
    {
        // The listener is set again each time the empty page is shown; a tap opens the online mall
        // and closes this screen.
        mListView.setVisibility(View.GONE);
        showEmpty();
        // 留白区域跳转到store
        TextView textView = (TextView)findViewById(R.id.tv_empty);
        textView.setText(getHightStr());
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SlidingActivity.getInstance().syncShowContent(OnlineMallActivity.class.getSimpleName());
                finish();
            }
        });
    }

    public SpannableStringBuilder getHightStr()
    {
        String str = this.getResources().getString(R.string.msg_tonelistopr_favorite_message_has_no);
        String highLight = this.getString(R.string.gui_myfavorites_default_title_store);
        // The span covers the store title inside the empty message, from its first occurrence for
        // the title's length.
        int start = str.indexOf(highLight);
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.nigeria_pinnedview_bg_click)),
                start, highLight.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    private void showErrorView()
    {
        // The refresh area shown here leads back to onClick for a retry.
        mListView.setVisibility(View.GONE);
        showRefresh();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
        // 刷新按钮
            case R.id.v_refresh_lay:
                // The refresh button asks for login first when needed. The success code MyRBTMessageType.MSG_AFTER_LOGIN_SUCCESS
                // is handled in handleStateMessage by running the query.
                if (!isLogin())
                {
                    doLogin(MyRBTMessageType.MSG_AFTER_LOGIN_SUCCESS, MyRBTMessageType.MSG_AFTER_LOGIN_FAILD);
                }
                else
                {
                    // If a query is already in flight, requestServerLib sends nothing, and the
                    // loading view waits for that query's result.
                    showLoadingView();
                    requestServerLib();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void initLogics()
    {
        super.initLogics();
        // Must run before initView, which reads the cache through this logic.
        mMyRBTLogic = (IUMyRBTLogic)getLogicByInterfaceClass(IUMyRBTLogic.class);
    }
}
