/*
 * Shows the device's local audio in one of three views picked from a title-bar dropdown: all
 * songs, folders, or artists, and lets a folder or artist be opened into its own song list. Scans
 * are started through the local-music logic, which is handed mHandler for the first, child-list
 * and media-change scans, or mRefreshHandler for rescans after deletions; both handlers rebuild
 * the view named by mCurrentType. Shared flags steer the flow: isAllowScan gates scanning behind a
 * consent dialog whose answer is kept in preferences, isCategoryerHide marks an open child list so
 * back returns to the category view, and isNeedToScan forces a rescan after deletions. A content
 * observer on the external audio URI posts a rescan when media changes. While the list is
 * touch-scrolled, a window-level overlay shows the first character of the top visible key.
 */
package com.quaronia.mtn.ui.activity.localmusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatix.sdk.SDKRuntime;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.localmusic.IULocalMusicLogic;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.player.PlayBarBaseActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.widget.CatogarySelector;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.ui.widget.listview.PinnedHeaderListView;
import com.quaronia.mtn.logic.localmusic.LocalMusicConstant;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocalMusicActivity extends PlayBarBaseActivity implements MusicListAdapter.OnMusicListStateChanged,
    AbsListView.OnScrollListener, FolderOrSingerListAdapter.OnFolderOrSigerListStateChanged
{
  /**
   * Whether the category arrow shows its pulled-down state; flipped by turnCategoryArrowImage and
   * doPopView, and reset by defaultArrowImage when the popup is dismissed.
   */
  private boolean isCategoryPullDown = false;
  
  private ImageView mRightBtn;
  
  // title titletxt
  private TextView mTitleTxt;
  
  private ImageView mLocalMusicPopupArrows;
  
  private CatogarySelector mCategorySelector = null;
  
  // 分类选择的条目
  private List<String> mCatogoryList = new ArrayList<String>();
  
  /**
   * Adapter for the all-songs view, created on first use in showPhonePlaylist and refilled by
   * updatePhonePlayList.
   */
  private MusicListAdapter mPhonePlaylistAdapter;
  
  /**
   * Songs keyed by their sort key, cleared and refilled in place from getAllLocalMusic on each
   * updatePhonePlayList; a HashMap has no order, so display order comes from mMusicKeyArrayList.
   */
  private Map<String, RbtPlayInfo> mMusicMap = new HashMap<String, RbtPlayInfo>();
  
  /**
   * One adapter serves both the folder and the artist child lists; it is built once in
   * initChildListAdapter over mChildKeyList and mChildMusicMap.
   */
  private MusicListAdapter mChildListAdapter;
  
  /**
   * Sorted keys of the all-songs view; onScroll also reads them for the overlay letter while no
   * child list is open.
   */
  private List<String> mMusicKeyArrayList = new ArrayList<String>();
  
  private View mListHeadView = null;
  
  private PinnedHeaderListView mLocalMusicListView;
  
  private RelativeLayout mPlayallContainer;
  
  private TextView mTxtOverlay = null;
  
  /**
   * Runnable that hides the overlay, created in initTxtOverlay and posted on mTxtOverlayHandler.
   */
  private TxtOverlayDisapearThread mTxtOverlayDisapearThread = null;
  
  private Handler mTxtOverlayHandler = null;
  
  /**
   * Last state reported to onScrollStateChanged; the hide runnable reads it so the overlay stays
   * up while a finger is still dragging.
   */
  private int mScrollState;
  
  private IULocalMusicLogic mLocalMusicLogic;
  
  /**
   * 0 is all songs, 1 folders, 2 artists; set from the dropdown position and from the type in
   * onItemClick, it decides which view the handlers rebuild and which adapter play-all uses.
   */
  private int mCurrentType;// 0 1 2
  
  private Button mPlayControlerPlayModeSwitchBtn;
  
  // 全部播放
  private TextView mPlayControlerPlayModeSwitchTxt;
  
  // 标题栏返回按键
  private ImageView mLeftIcon;
  
  /**
   * Loaded from the "first" preference and set true once consent is given; it is unboxed where it
   * is tested with "!".
   */
  private Boolean isAllowScan;
  
  private TextView mEmptyTip;
  
  /**
   * True for song lists and false for folder or artist lists; it gates the overlay text, showing
   * the overlay, and the adapter refresh in refreshPlayBar.
   */
  private boolean isNeedTextOverLay = true;
  
  /**
   * 文件夹分类的List
   */
  private List<String> mFloderList = new ArrayList<String>();
  
  /**
   * 歌手分类的List
   */
  private List<String> mSingerList = new ArrayList<String>();
  
  private FolderOrSingerListAdapter mFolderListAdapter;
  
  private FolderOrSingerListAdapter mSingerListAdapter;
  
  /**
   * Set to a Collator for Locale.CHINA each time mHandler gets a message; until then it is null,
   * and Collections.sort with a null comparator falls back to natural String order.
   */
  private Comparator<Object> keyCmp;
  
  // 本地歌曲界面的分类选择面板
  private RelativeLayout mCategoryerLayout;
  
  /**
   * Left empty: the left icon is set up by initLeftIcon during initView instead.
   */
  @Override
  protected void initTitlebarLeftIcon()
  {
  }
  
  @Override
  public int getActivityLayout()
  {
    return R.layout.activity_localmusic;
  }
  
  @Override
  protected void initTitlebarContentArea()
  {
    // The title bar starts in category mode: plain title hidden, dropdown shown, right icon
    // invisible but still taking its space.
    mRightBtn = (ImageView) findViewById(R.id.title_right_icon);
    mTitleTxt = (TextView) findViewById(R.id.title_bar_txt);
    mCategoryerLayout = (RelativeLayout) findViewById(R.id.title_content_layout);
    
    mTitleTxt.setVisibility(View.GONE);
    mCategoryerLayout.setVisibility(View.VISIBLE);
    mRightBtn.setVisibility(View.INVISIBLE);
  }
  
  @Override
  protected void initLogics()
  {
    super.initLogics();
    mLocalMusicLogic = (IULocalMusicLogic) super.getLogicByInterfaceClass(IULocalMusicLogic.class);
  }
  
  @Override
  protected void onTapToReload()
  {
    // The reload prompt shows the consent dialog again instead of starting a scan itself.
    showAllowAlertDialog();
  }
  
  @Override
  protected void initView()
  {
    super.initView();
    
    // initPlayControler must run before showOrHideContainer, because it looks up the play-all bar
    // and the list view that showOrHideContainer touches.
    initCategoryer();
    initPlayControler();
    
    initLeftIcon();
    
    showOrHideContainer(View.GONE);
    showWaiting();
    
    mEmptyTip = (TextView) findViewById(R.id.localmusic_tip);
    // "first" records consent and "scan" records that a scan was granted; no consent shows the
    // reload view plus the dialog, consent without "scan" shows only the reload view, and both
    // start a scan at once.
    isAllowScan = MTNPreferencesUtil.getBooleanValue(this, "first");
    boolean isScan = MTNPreferencesUtil.getBooleanValue(this, "scan");
    if (!isAllowScan)
    {
      showReloadOnly();
      showAllowAlertDialog();
    }
    else if (!isScan)
    {
      showReloadOnly();
    }
    else
    {
      // The list header and the overlay are set up only on this path, so an activity started
      // without consent has no overlay window.
      this.initPinnedHeaderList();
      this.initTxtOverlay();
      
      // The dropdown stays disabled until a scan handler re-enables it, so no category switch can
      // begin while a scan runs.
      mCategorySelector.setClickOrTouchStatus(false);
      mLocalMusicLogic.scanLocalMusic(mHandler, 0, null);
      // Resetting to the all-songs type makes case 0 of mHandler show the full list when the scan
      // result arrives.
      mCurrentType = 0;// 设置列表条目标志
    }
  }
  
  // 设置页面左边的图标（分类和返回）
  private void initLeftIcon()
  {
    mLeftIcon = (ImageView) findViewById(R.id.title_left_icon);
    mLeftIcon.setImageResource(R.drawable.title_bar_slidingmenu_btn_selector);
    mLeftIcon.setVisibility(View.VISIBLE);
    // The click reaches onClick, which calls doBack for this id.
    mLeftIcon.setOnClickListener(this);
  }
  
  private void initPinnedHeaderList()
  {
    mLocalMusicListView.setOnScrollListener(this);
    
    mLocalMusicListView.setAdapter(mPhonePlaylistAdapter);
    mListHeadView = null;
    // Inflating with the list as parent but attachToRoot false gives the header proper layout
    // params without adding it to the list; the PinnedHeaderListView then draws it.
    mListHeadView = getLayoutInflater().inflate(R.layout.listview_item_header, mLocalMusicListView, false);
    mLocalMusicListView.setPinnedHeader(mListHeadView);
    
  }
  
  private void initTxtOverlay()
  {
    // 滚动时显示首字母的悬浮窗
    mTxtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.localmusic_popup_char, null);
    mTxtOverlay.setVisibility(View.INVISIBLE);
    
    // A non-focusable, non-touchable translucent window lets the letter float over the list
    // without taking key or touch input.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        PixelFormat.TRANSLUCENT);
    
    // 悬浮窗的位置
    lp.gravity = Gravity.RIGHT | Gravity.TOP;
    lp.x = (int) getResources().getDimension(R.dimen.popup_char_margin_right);
    lp.y = (int) getResources().getDimension(R.dimen.popup_char_margin_top);
    // Kept in a field so onDestroy can remove the overlay from the same window manager.
    mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    mWindowManager.addView(mTxtOverlay, lp);
    mTxtOverlayHandler = new Handler();
    mTxtOverlayDisapearThread = new TxtOverlayDisapearThread();
  }
  
  /**
   * Hides the overlay unless the user is still touch-scrolling; onScrollStateChanged posts it with
   * a 1500 ms delay.
   */
  private class TxtOverlayDisapearThread implements Runnable
  {
    
    @Override
    public void run()
    {
      if (!isTouchScrollState(mScrollState))
      {
        mTxtOverlay.setVisibility(View.INVISIBLE);
      }
    }
    
  }
  
  private void initPlayControler()
  {
    mPlayallContainer = (RelativeLayout) findViewById(R.id.playall_layout);
    mLocalMusicListView = (PinnedHeaderListView) findViewById(R.id.phone_playlistview);
    
    mPlayControlerPlayModeSwitchTxt = (TextView) findViewById(R.id.play_mode_tv);
    mPlayControlerPlayModeSwitchBtn = (Button) findViewById(R.id.play_mode_img);
    
    // Play-all starts on ACTION_DOWN rather than on release; the later events only restore the
    // normal look, and returning false lets the view's own touch handling run too.
    mPlayallContainer.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        Logger.d(mTAG, "---PlayOnTouchListener---");
        float x;
        switch (event.getAction())
        {
          case MotionEvent.ACTION_DOWN:
            mPlayControlerPlayModeSwitchBtn.setBackgroundResource(R.drawable.common_allplay_green_h);
            mPlayControlerPlayModeSwitchTxt.setTextColor(getResources().getColor(R.color.nigeria_playall_yellow));
            // Type 0 plays every song; types 1 and 2 play the open child list through
            // mChildListAdapter.
            if (mCurrentType == 0)
            {
              mPhonePlaylistAdapter.playAll();
            }
            else
            {
              mChildListAdapter.playAll();
            }
            break;
          case MotionEvent.ACTION_MOVE:
            x = event.getX();
            // 手指头离开view就恢复背景图
            if (x <= 0 || x >= v.getWidth())
            {
              mPlayControlerPlayModeSwitchBtn.setBackgroundResource(R.drawable.common_allplay);
              mPlayControlerPlayModeSwitchTxt.setTextColor(getResources().getColor(R.color.nigeria_black_normal));
            }
            break;
          case MotionEvent.ACTION_UP:
            mPlayControlerPlayModeSwitchBtn.setBackgroundResource(R.drawable.common_allplay);
            mPlayControlerPlayModeSwitchTxt.setTextColor(getResources().getColor(R.color.nigeria_black_normal));
            break;
          case MotionEvent.ACTION_CANCEL:
            mPlayControlerPlayModeSwitchBtn.setBackgroundResource(R.drawable.common_allplay);
            mPlayControlerPlayModeSwitchTxt.setTextColor(getResources().getColor(R.color.nigeria_black_normal));
            break;
        }
        return false;
      }
    });
  }
  
  /**
   * The play-all bar and the list are always shown or hidden together here.
   */
  private void showOrHideContainer(int viewStatus)
  {
    mPlayallContainer.setVisibility(viewStatus);
    mLocalMusicListView.setVisibility(viewStatus);
  }
  
  /**
   * 加载本地音乐列表的adapter
   */
  private void showPhonePlaylist()
  {
    // Song rows come from mMusicKeyArrayList, so the overlay letter is allowed again.
    isNeedTextOverLay = true;
    if (mPhonePlaylistAdapter == null)
    {
      // Built with an empty key list; updatePhonePlayList fills it right after.
      mPhonePlaylistAdapter = new MusicListAdapter(this, new ArrayList<String>(),
          mMusicMap, LocalMusicActivity.this, mLocalMusicLogic);
    }
    updatePhonePlayList();
  }
  
  /**
   * 显示文件夹列表的adapter
   */
  private void showFolderlist()
  {
    // Folder rows are not drawn from the song key lists, so the overlay letter is turned off.
    isNeedTextOverLay = false;
    mFloderList = mLocalMusicLogic.getFolderList();
    // Only a non-null, empty list counts as empty here.
    if (mFloderList != null && mFloderList.size() == 0)
    {
      showEmptyTip();
    }
    else
    {
      // In the folder view the play-all bar stays hidden and only the list is shown.
      hideEmptyTipAndPlayAll();
      mLocalMusicListView.setVisibility(View.VISIBLE);
      if (mFolderListAdapter == null)
      {
        // Type 1 tells the shared adapter class to show folders; later visits only swap in the
        // fresh list.
        mFolderListAdapter = new FolderOrSingerListAdapter(this,
            mFloderList, 1, mLocalMusicLogic, this);
      }
      else
      {
        mFolderListAdapter.updateList(mFloderList);
      }
      mLocalMusicListView.setAdapter(mFolderListAdapter);
    }
    
  }
  
  /**
   * 显示歌手列表的adapter
   */
  private void showSingerlist()
  {
    // Same flow as showFolderlist, but with the artist list and adapter type 2.
    isNeedTextOverLay = false;
    mSingerList = mLocalMusicLogic.getSingerList();
    if (mSingerList != null && mSingerList.size() == 0)
    {
      showEmptyTip();
    }
    else
    {
      hideEmptyTipAndPlayAll();
      mLocalMusicListView.setVisibility(View.VISIBLE);
      if (mSingerListAdapter == null)
      {
        mSingerListAdapter = new FolderOrSingerListAdapter(this,
            mSingerList, 2, mLocalMusicLogic, this);
      }
      else
      {
        mSingerListAdapter.updateList(mSingerList);
      }
      mLocalMusicListView.setAdapter(mSingerListAdapter);
    }
    
  }
  
  /**
   * 自定义dialog
   */
  private void showAllowAlertDialog()
  {
    View buyContentView = LayoutInflater.from(this).inflate(R.layout.dialog_order_view, null);
    TextView playingTextView = (TextView) buyContentView.findViewById(R.id.rbt_detail_tv);
    playingTextView.setText(R.string.msg_localmusic_scan_message_allow);
    
    new RbtAlertDialog.Builder(getContext()).setContentView(buyContentView)
        .setTitle(R.string.msg_localmusic_scan_message_caption)
        .setNegativeButton(R.string.gui_common_default_commandbutton_forbid, new DialogInterface.OnClickListener()
        {
          
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            // With empty-tip suppressed, showEmptyTip does nothing while consent is refused, so
            // only the reload view shows.
            isNeedShowEmptyTip = false;// 不需要空项提示
            dialog.dismiss();
            showReloadOnly();
          }
        }).setPositiveButton(R.string.gui_common_default_commandbutton_allow, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            // Empty-tip is restored, the reload view is replaced by the waiting view, and a type-0
            // scan goes to mHandler. mCurrentType is left as is, so if "artists" was picked when
            // the dialog appeared, mHandler shows the artist list.
            isNeedShowEmptyTip = true;// 需要空项提示
            dialog.dismiss();
            hideWaitingOrRefresh();
            showWaiting();
            mCategorySelector.setClickOrTouchStatus(false);
            mLocalMusicLogic.scanLocalMusic(mHandler, 0, null);
            isAllowScan = true;
            // Saving both flags makes the next initView scan straight away.
            MTNPreferencesUtil.saveTOSharedBoolean(LocalMusicActivity.this, "first", true);
            MTNPreferencesUtil.saveTOSharedBoolean(LocalMusicActivity.this, "scan", true);
          }
          
        }).create().show();
  }
  
  // 根据条目类型更新音乐列表
  private void updateChildList(int type)
  {
    // Used by mHandler for what 1 and 2; the map and key list are refilled in place because
    // mChildListAdapter was built over these same objects.
    mLocalMusicListView.setAdapter(mChildListAdapter);
    
    mChildMusicMap.clear();
    mChildMusicMap.putAll(mLocalMusicLogic.getChildLocalMusic(type));
    if (!mChildMusicMap.isEmpty())
    {
      mLocalMusicListView.setVisibility(View.VISIBLE);
      showOrHideContainer(View.VISIBLE);
      mEmptyTip.setVisibility(View.GONE);
      // 更新好已查询出来的子音乐类
      mChildKeyList.clear();
      // Type 1 takes folder keys and type 2 artist keys; any other type leaves the key list empty.
      if (type == 1)
      {
        mChildKeyList.addAll(mLocalMusicLogic.getFloderKeyOfLocalMusic());
      }
      else if (type == 2)
      {
        mChildKeyList.addAll(mLocalMusicLogic.getSingerKeyOfLocalMusic());
      }
      // keyCmp was set just before by mHandler, so child songs follow Chinese collation order.
      Collections.sort(mChildKeyList, keyCmp);
      mChildListAdapter.updateData(mChildMusicMap, mChildKeyList);
    }
    else
    {
      showEmptyTip();
    }
  }
  
  /**
   * 更新本地音乐列表的adapter
   */
  private void updatePhonePlayList()
  {
    // The adapter is set before the refill and set again after updateData.
    mLocalMusicListView.setAdapter(mPhonePlaylistAdapter);
    mMusicMap.clear();
    // The map is cleared and refilled in place, not replaced.
    mMusicMap.putAll(mLocalMusicLogic.getAllLocalMusic());// 所有的本地音乐都保存起来
    
    if (!mMusicMap.isEmpty())
    {
      showOrHideContainer(View.VISIBLE);
      mEmptyTip.setVisibility(View.GONE);
      mMusicKeyArrayList.clear();
      mMusicKeyArrayList.addAll(mLocalMusicLogic.getAllKeyOfLocalMusic());// 所有的本地音乐的KEY都保存起来
      
      // Sorting with the collator makes list order match the letters the overlay shows.
      Collections.sort(mMusicKeyArrayList, keyCmp);
      
      mLocalMusicListView.setVisibility(View.VISIBLE);
      showPlayAll();
      mPhonePlaylistAdapter.updateData(mMusicMap, mMusicKeyArrayList);
      mLocalMusicListView.setAdapter(mPhonePlaylistAdapter);
    }
    else
    {
      showEmptyTip();
    }
  }
  
  private void initCategoryer()
  {
    // 获取分类选择的动画图片ImageView
    initCategoryPopupArrows();
    // 初始化列表的分类选择
    initCategorySelector();
  }
  
  /**
   * Looks up the arrow icon and gives it its press feedback and initial image.
   */
  private void initCategoryPopupArrows()
  {
    mLocalMusicPopupArrows = (ImageView) findViewById(R.id.local_music_popup_arrows);
    mLocalMusicPopupArrows.setImageResource(R.drawable.common_popup_arrows);
    // Down and up redraw the arrow; returning false lets the click through to onClick, which opens
    // the popup via doPopView.
    mLocalMusicPopupArrows.setOnTouchListener(new View.OnTouchListener()
    {
      
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          updatePopupArrowsH();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          updatePopupArrows();
        }
        return false;
      }
    });
    
  }
  
  /**
   * 按下或抬起时为分类更新背景
   */
  private void updatePopupArrowsH()
  {
    // Redraws the arrow and background from isCategoryPullDown without changing the flag.
    if (isCategoryPullDown)
    {
      mLocalMusicPopupArrows.setImageResource(R.drawable.common_podown_arrows);
      mCategoryerLayout.setBackgroundResource(R.drawable.title_bar_click_bg);
    }
    else
    {
      mLocalMusicPopupArrows.setImageResource(R.drawable.common_popup_arrows);
      mCategoryerLayout.setBackgroundResource(R.color.transparent);
    }
  }
  
  private void updatePopupArrows()
  {
    // Redraws from isCategoryPullDown without changing the flag, as on touch release.
    if (isCategoryPullDown)
    {
      mLocalMusicPopupArrows.setImageResource(R.drawable.common_podown_arrows);
      mCategoryerLayout.setBackgroundResource(R.drawable.title_bar_click_bg);
    }
    else
    {
      mLocalMusicPopupArrows.setImageResource(R.drawable.common_popup_arrows);
      mCategoryerLayout.setBackgroundResource(R.color.transparent);
    }
  }
  
  // 初始化本地歌曲的下拉框
  private void initCategorySelector()
  {
    mCategorySelector = (CatogarySelector) findViewById(R.id.catogary_selector);
    // A tap flips the arrow and then opens the popup; dismissing it, by choice or by tapping
    // outside, always returns the arrow to its default.
    mCategorySelector.setPopupWindowOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        turnCategoryArrowImage();
        mCategorySelector.initPopWindow();
      }
    });
    mCategorySelector.setPopupWindowOnDismissListener(new PopupWindow.OnDismissListener()
    {
      @Override
      public void onDismiss()
      {
        defaultArrowImage();
      }
    });
    // The selector is initialized before its item list is given to it.
    mCategorySelector.init();
    
    // Insertion order sets the positions: 0 all music, 1 folders, 2 artists, the same numbers
    // mCurrentType uses.
    mCatogoryList.clear();// 首先清理可能存在的条目
    mCatogoryList.add(getString(R.string.gui_localmusic_default_title_allmusic));
    mCatogoryList.add(getString(R.string.gui_localmusic_default_fieldlabel_folders));
    mCatogoryList.add(getString(R.string.gui_localmusic_default_fieldlabel_artists));
    mCategorySelector.initCatogaryList(mCatogoryList);
    // 选择时刷新数据
    mCategorySelector.setOnCatogarySelectedListener(new CatogarySelector.OnCatogarySelectedListener()
    {
      
      @Override
      public void onCatogarySelected(int position)
      {
        // Stored even without consent, so the scan the consent dialog starts later shows the
        // chosen view.
        mCurrentType = position;
        if (!isAllowScan)
        {
          showAllowAlertDialog();
        }
        else
        {
          Logger.i(mTAG, "onCatogarySelected position " + position);
          switchListAdapter(position);
        }
      }
      
      @Override
      public void onCatogaryTouched(boolean touched)
      {
        if (touched)
        {
          updatePopupArrowsH();
        }
        else
        {
          updatePopupArrows();
        }
      }
    });
  }
  
  /**
   * After a deletion the view is rebuilt from a fresh scan sent to mRefreshHandler, which clears
   * isNeedToScan and shows the view for mCurrentType; otherwise the data from the last scan is
   * reused.
   */
  private void switchListAdapter(int position)
  {
    if (isNeedToScan)
    {
      hideEmptyTipAndPlayAll();
      showWaiting();
      mCategorySelector.setClickOrTouchStatus(false);
      mLocalMusicLogic.scanLocalMusic(mRefreshHandler, 0, null);
    }
    else
    {
      switch (position)
      {
        case 0:
          showPhonePlaylist();
          break;
        case 1:
          showFolderlist();
          break;
        case 2:
          showSingerlist();
          break;
      }
    }
  }
  
  /**
   * Called when the popup closes; clears the pulled-down state and its visuals together.
   */
  public void defaultArrowImage()
  {
    isCategoryPullDown = false;
    mLocalMusicPopupArrows.setImageResource(R.drawable.common_popup_arrows);
    mCategoryerLayout.setBackgroundResource(R.color.transparent);
  }
  
  /**
   * Flips the pulled-down state and redraws the arrow and the title background to match.
   */
  public void turnCategoryArrowImage()
  {
    isCategoryPullDown = !isCategoryPullDown;
    mLocalMusicPopupArrows
        .setImageResource(isCategoryPullDown ? R.drawable.common_podown_arrows : R.drawable.common_popup_arrows);
    mCategoryerLayout.setBackgroundResource(isCategoryPullDown ? R.drawable.title_bar_click_bg
        : R.color.transparent);
  }
  
  @Override
  protected void bindListener()
  {
    // The left icon's click listener is set earlier in initLeftIcon.
    mLocalMusicPopupArrows.setOnClickListener(this);
    mCategorySelector.setOnClickListener(this);
  }
  
  @Override
  public void onClick(View v)
  {
    // The base class handles its own ids first; the switch covers only this screen's title
    // controls.
    super.onClick(v);
    switch (v.getId())
    {
      // 左边返回或下拉按钮
      case R.id.title_left_icon:
        doBack();
        break;
      // 标题中间下拉按钮
      case R.id.catogary_selector:
        turnCategoryArrowImage();
        mCategorySelector.initPopWindow();
        break;
      case R.id.local_music_popup_arrows:
        doPopView();
        break;
      default:
        break;
    }
  }
  
  /**
   * 点击标题栏返回按钮时动作
   */
  private void doBack()
  {
    // With a child list open, back returns to the folder or artist list named by mCurrentType,
    // which onItemClick set to 1 or 2, rescanning first if something was deleted; in the category
    // view it opens the sliding menu if it is not already showing.
    if (isCategoryerHide)
    {
      // 恢复分类选择面板
      recoverCategoryer();
      // 切换标题栏左侧按钮的图标
      mLeftIcon.setImageResource(R.drawable.title_bar_slidingmenu_btn_selector);
      // 还原文件夹或歌手列表界面
      if (isNeedToScan)
      {
        hideEmptyTipAndPlayAll();
        showWaiting();
        mCategorySelector.setClickOrTouchStatus(false);
        mLocalMusicLogic.scanLocalMusic(mRefreshHandler, 0, null);
      }
      else
      {
        if (mCurrentType == 1)
        {
          showFolderlist();
        }
        else if (mCurrentType == 2)
        {
          showSingerlist();
        }
      }
    }
    else
    {
      if (!SlidingActivity.getInstance().isMenuShowing())
      {
        SlidingActivity.getInstance().showMenu();
      }
    }
  }
  
  /**
   * 恢复到分类选择面板
   */
  private void recoverCategoryer()
  {
    mTitleTxt.setVisibility(View.GONE);
    mCategoryerLayout.setVisibility(View.VISIBLE);
    showCategoryer();
  }
  
  /**
   * 显示分类选择面板
   */
  private void showCategoryer()
  {
    isCategoryerHide = false;
    mCategoryerLayout.setVisibility(View.VISIBLE);
  }
  
  /**
   * Does the same as turnCategoryArrowImage followed by initPopWindow.
   */
  private void doPopView()
  {
    // 初始化popup窗口
    isCategoryPullDown = !isCategoryPullDown;
    mLocalMusicPopupArrows
        .setImageResource(isCategoryPullDown ? R.drawable.common_podown_arrows : R.drawable.common_popup_arrows);
    mCategoryerLayout.setBackgroundResource(isCategoryPullDown ? R.drawable.title_bar_click_bg
        : R.color.transparent);
    mCategorySelector.initPopWindow();
  }
  
  @Override
  public void onSearchRBT(String musicName)
  {
    // Null or empty names are ignored; otherwise the online mall opens in search mode with the
    // name as its key.
    if (!StringUtil.isNullOrEmpty(musicName))
    {
      Intent paramIntent = new Intent();
      paramIntent.putExtra("extra_search_flag", true);
      paramIntent.putExtra("extra_search_key", musicName);
      SlidingActivity.getInstance().startActivityWithParam(OnlineMallActivity.class, paramIntent);
    }
  }
  
  @Override
  public void onDelMusic(int currentSize, int position)
  {
    // A size of 0 means the last song in the list was deleted.
    if (currentSize == 0)
    {
      showEmptyTip();
    }
    // The count is stored under "localsum".
    updateLocalMusicSum(currentSize);
    // Besides forcing a rescan on the next switch or back, this flag makes the content observer
    // skip media-change rescans until mRefreshHandler clears it.
    isNeedToScan = true;
  }
  
  /**
   * 显示提示标签
   */
  private void showEmptyTip()
  {
    // Does nothing while isNeedShowEmptyTip is false, which is the case after consent was refused.
    if (isNeedShowEmptyTip)
    {
      if (mPlayallContainer != null)
      {
        mPlayallContainer.setVisibility(View.GONE);
      }
      if (mLocalMusicListView != null)
      {
        mLocalMusicListView.setVisibility(View.GONE);
      }
      if (mEmptyTip != null)
      {
        mEmptyTip.setVisibility(View.VISIBLE);
      }
    }
  }
  
  private void hideEmptyTipAndPlayAll()
  {
    // Hides the play-all bar and the empty tip but leaves the list's visibility alone.
    if (mPlayallContainer != null)
    {
      mPlayallContainer.setVisibility(View.GONE);
    }
    if (mEmptyTip != null)
    {
      mEmptyTip.setVisibility(View.GONE);
    }
  }
  
  private void showPlayAll()
  {
    // Shows the play-all bar and hides the empty tip; the list's visibility is left unchanged.
    if (mPlayallContainer != null)
    {
      mPlayallContainer.setVisibility(View.VISIBLE);
    }
    if (mEmptyTip != null)
    {
      mEmptyTip.setVisibility(View.GONE);
    }
  }
  
  /**
   * 本地音乐扫描完成后刷新对应列表的Handler
   */
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler()
  {
    // Handles every scan result sent to mHandler and the rescan messages posted by the content
    // observer; it is created during construction, so it runs on the UI thread.
    @Override
    public void handleMessage(Message msg)
    {
      // Every message re-enables the dropdown and drops the waiting view first, including the
      // media-change message that only starts another scan.
      mCategorySelector.setClickOrTouchStatus(true);
      hideWaitingOrRefresh();
      keyCmp = Collator.getInstance(Locale.CHINA);
      switch (msg.what)
      {
        case 0:
          // A full-list result closes any open child list, so the title bar is back in category
          // mode before the list is rebuilt.
          if (isCategoryerHide)
          {
            recoverCategoryer();
            mLeftIcon.setImageResource(R.drawable.title_bar_slidingmenu_btn_selector);
          }
          if (mCurrentType == 0)
          {
            // 加载本地音乐列表的adapter
            showPhonePlaylist();
          }
          else if (mCurrentType == 1)
          {
            // 显示文件夹列表的adapter
            showFolderlist();
          }
          else if (mCurrentType == 2)
          {
            // 显示歌手列表的adapter
            showSingerlist();
          }
          break;
        // What 1 and 2 rebuild the child song list from folder keys or artist keys.
        case 1:// 更新选中的音乐条目
          updateChildList(1);
          break;
        case 2:// 更新选中的歌手条目
          updateChildList(2);
          break;
        case LocalMusicConstant.MEDIA_RECEIVER_MESSAGEWHAT:
          // Boolean.TRUE.equals also covers a null isAllowScan; without consent, media changes
          // start no scan.
          if (Boolean.TRUE.equals(isAllowScan))
          {
            mLocalMusicLogic.scanLocalMusic(mHandler, 0, null);
          }
          break;
      }
    }
  };
  
  private void updateLocalMusicSum(int curSize)
  {
    // Written with the SDK's application context rather than this activity.
    MTNPreferencesUtil.saveTOSharedInt(SDKRuntime.getContext(), "localsum", curSize);
  }
  
  private WindowManager mWindowManager = null;
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // The pinned header is repositioned on every scroll step.
    if (view instanceof PinnedHeaderListView)
    {
      ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
    }
    // An open child list shows its own keys, so the overlay letter must come from mChildKeyList
    // then.
    List<String> keyList = isCategoryerHide ? mChildKeyList : mMusicKeyArrayList;
    if (!keyList.isEmpty() && mTxtOverlay != null && isNeedTextOverLay
        && (firstVisibleItem < keyList.size()))
    {
      // With keys ["Abba","Beat","Cole","Dido"] and firstVisibleItem 3 the overlay shows "D"; the
      // size check keeps the index inside the key list.
      mTxtOverlay.setText(String.valueOf(keyList.get(firstVisibleItem).charAt(0)));
    }
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    this.mScrollState = scrollState;
    // A drag shows the overlay; fling and idle schedule a hide 1500 ms later, first removing any
    // pending hide so only the latest one counts.
    if (isTouchScrollState(mScrollState) && isNeedTextOverLay)
    {
      mTxtOverlay.setVisibility(View.VISIBLE);
    }
    else
    {
      mTxtOverlayHandler.removeCallbacks(mTxtOverlayDisapearThread);
      mTxtOverlayHandler.postDelayed(mTxtOverlayDisapearThread, 1500);
    }
  }
  
  private boolean isTouchScrollState(int scrollState)
  {
    // Only finger-dragging counts; a fling after release does not keep the overlay up.
    return scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
  }
  
  /**
   * 当点击了有子集条目的条目（文件夹、歌手）后的动作
   */
  @Override
  public void onItemClick(int type, String param)
  {
    // Type 1 or 2 from the folder or artist adapter becomes the current type, so doBack later
    // returns to that list.
    mCurrentType = type;// 更新选中的标志位
    switchToChildMusicList(type, param);
    isCategoryerHide = true;
    mLeftIcon.setImageResource(R.drawable.title_bar_back_btn_selector);
    
    // The folder or artist name replaces the dropdown as the title.
    updateChildMusicTitle(param);
  }
  
  private void updateChildMusicTitle(String param)
  {
    mTitleTxt.setText(param);// 文件夹或歌手名显示为标题
    mTitleTxt.setVisibility(View.VISIBLE);
    mCategoryerLayout.setVisibility(View.GONE);
    hideCategoryer();
  }
  
  /**
   * True while a child song list is open; onScroll, doBack, dispatchKeyEvent and mHandler all read
   * it.
   */
  private boolean isCategoryerHide = false;
  
  /**
   * The same map and key list objects are handed to mChildListAdapter, so updateChildList refills
   * them in place.
   */
  private Map<String, RbtPlayInfo> mChildMusicMap = new HashMap<String, RbtPlayInfo>();
  
  private List<String> mChildKeyList = new ArrayList<String>();
  
  /**
   * 隐藏分类选择面板
   */
  private void hideCategoryer()
  {
    isCategoryerHide = true;
    mCategoryerLayout.setVisibility(View.GONE);
  }
  
  /**
   * Cleared by the refuse button of the consent dialog and set again by its allow button.
   */
  protected boolean isNeedShowEmptyTip = true;
  
  private void switchToChildMusicList(int type, String param)
  {
    // The scan result is handled later through mHandler on this thread, so the adapter made below
    // exists before updateChildList uses it.
    showWaiting();
    isNeedTextOverLay = true;
    mLocalMusicLogic.scanLocalMusic(mHandler, type, param);
    initChildListAdapter();
  }
  
  private void initChildListAdapter()
  {
    if (mChildListAdapter == null)
    {
      mChildListAdapter = new MusicListAdapter(LocalMusicActivity.this, mChildKeyList,
          mChildMusicMap, this, mLocalMusicLogic);
    }
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // In the category view a back key-down returns false and its key-up returns true, so neither
    // reaches the base class. With a child list open, back key-down calls doBack, which sets
    // isCategoryerHide false, so the matching key-up takes the category-view branch and doBack
    // runs once per press.
    boolean handled = true;
    int keyCode = event.getKeyCode();
    int action = event.getAction();
    
    if (!isCategoryerHide)
    {
      if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
      {
        return false;
      }
      
      if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP && event.getRepeatCount() == 0)
      {
        return handled;
      }
    }
    
    if (isCategoryerHide && keyCode == KeyEvent.KEYCODE_BACK)
    {
      doBack();
    }
    else
    {
      handled = super.dispatchKeyEvent(event);
    }
    return handled;
  }
  
  @Override
  public void onItemDelete(int numberOfMusic)
  {
    // Same bookkeeping as onDelMusic: store the new count and force a rescan next time.
    updateLocalMusicSum(numberOfMusic);
    isNeedToScan = true;
  }
  
  @Override
  protected void handleStateMessage(Message msg)
  {
    // Play-state changes redraw the song adapters through refreshPlayBar.
    super.handleStateMessage(msg);
    switch (msg.what)
    {
      case PlayStateConstant.PLAY_STATE_CHANGE:
        refreshPlayBar();
        break;
    }
  }
  
  private boolean isNeedToScan = false;
  
  /**
   * Set by setPhoneTone; the observer uses it to skip one media-change notification and then
   * clears it.
   */
  private boolean isNeedToRefreshScan = false;
  
  /**
   * Built with mHandler, which is declared earlier and so is already set when this initializer
   * runs; onChange is delivered through that handler.
   */
  private ContentObserver mObserver = new ContentObserver(mHandler)
  {
    @Override
    public void onChange(boolean selfChange)
    {
      super.onChange(selfChange);
      // While a deletion rescan is pending, or once after setPhoneTone, the change is ignored;
      // otherwise a rescan message goes to mHandler.
      if (isNeedToScan || isNeedToRefreshScan)
      {
        isNeedToRefreshScan = false;
      }
      else
      {
        Logger.d(mTAG, "registScanService onChange:268439552");
        mHandler.sendEmptyMessage(LocalMusicConstant.MEDIA_RECEIVER_MESSAGEWHAT);
      }
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Registered before super.onCreate; field initializers have already run, so mObserver and
    // mHandler exist.
    registScanReceiver();
    super.onCreate(savedInstanceState);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // Redraws the song adapters on return, as the play state may have changed while away.
    refreshPlayBar();
  }
  
  private void registScanReceiver()
  {
    Logger.d(mTAG, "registScanService: mObserver");
    // Passing true also reports changes to URIs under the audio collection, such as a single item.
    getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mObserver);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // The observer is unregistered here to match the registration in onCreate.
    if (mObserver != null)
    {
      getContentResolver().unregisterContentObserver(mObserver);
    }
    // The overlay exists only if initTxtOverlay ran; its pending hide is removed before the view
    // is taken off the window.
    if (mTxtOverlay != null)
    {
      mTxtOverlayHandler.removeCallbacks(mTxtOverlayDisapearThread);
      mWindowManager.removeView(mTxtOverlay);
    }
  }
  
  /**
   * 刷新音乐列表的适配器
   */
  private void refreshPlayBar()
  {
    // Only the song views are redrawn; both adapters are refreshed when present, whichever one is
    // on screen.
    if (isNeedTextOverLay)
    {
      if (mChildListAdapter != null)
      {
        mChildListAdapter.notifyDataSetChanged();
      }
      if (mPhonePlaylistAdapter != null)
      {
        mPhonePlaylistAdapter.notifyDataSetChanged();
      }
    }
  }
  
  @Override
  public void setPhoneTone()
  {
    // Marks the next media change as expected, so the observer skips that one rescan.
    isNeedToRefreshScan = true;
  }
  
  /**
   * 重新扫描后刷新当前列表
   */
  @SuppressLint("HandlerLeak")
  private Handler mRefreshHandler = new Handler()
  {
    // Handles rescans started after deletions; it clears isNeedToScan and shows the view for
    // mCurrentType, without resetting keyCmp or closing a child list, since its callers are
    // already in the category view.
    @Override
    public void handleMessage(Message msg)
    {
      mCategorySelector.setClickOrTouchStatus(true);
      Logger.d(mTAG, "currentType=" + mCurrentType);
      isNeedToScan = false;
      hideWaitingOrRefresh();
      switch (mCurrentType)
      {
        case 0:
          showPhonePlaylist();
          break;
        case 1:
          showFolderlist();
          break;
        case 2:
          showSingerlist();
          break;
      }
    }
    
  };
  
}
