/*
 * Shows the full-screen detail view of the shared tone player and keeps it in step with the
 * RbtPlayControl singleton. The inner callback forwards player events to the play, pause and
 * loading buttons, the seek bar and the song info views. Online tones show rating, provider,
 * validity, price and share, buy and favourite buttons; local tones show search and set-phone-tone
 * buttons instead. Clicks are dropped if they come within 500 ms of the previous one, and the rest
 * are routed to the player control, the mall logic or other screens. Results from rating, buying,
 * favouriting and playback come back through handleStateMessage, and onResume rebuilds the views
 * except on the first resume after onCreate.
 */
package com.quaronia.mtn.ui.activity.player;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.network.NetworkUtil;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.softclient.common.audioplayer.palylist.PlayMode;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.localmusic.IULocalMusicLogic;
import com.quaronia.mtn.logic.player.IRbtPlayCallback;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.quaronia.mtn.ui.FunctionBasicActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.ringback.SetRingBackShowActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.widget.animation.AnimationProLoading;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.util.ConfigUtil;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;
import com.quaronia.mtn.logic.RBTMessageType.RateToneMessage;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayErrorConstant;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

/**
 * 播放详情界面 UI:播放详情界面主入口
 */
public class PlayDetailActivity extends FunctionBasicActivity {
	/**
	 * Tag passed to every Logger call in this activity.
	 */
	private final static String LOG_TAG = "PlayDetailActivity";

	/***** 设置总共星星数 *****/
    private static final int MAX_NUM_OF_STAR = 5;
    
	/**
	 * Receives player events and passes each one to the matching view method of this activity.
	 */
	private class RbtPlayCallback implements IRbtPlayCallback {
		@Override
		public void onShowPlayView() {			
			showPlayView();
		}

		@Override
		public void onShowPauseView() {		
			showPauseView();
		}

		@Override
		public void onShowLoadView() {		
			showLoadView();
		}

		@Override
		public void onShowPlayProgress(int nProgress) {
			showPlayProgress(nProgress);
		}

		@Override
		public void onShowRbtInfo(RbtPlayInfo rbt) {
			// Stored before redrawing because showPlayRbtInfo, onClick and showPlayProgress all
			// read mCurrentRbtInfo, so they all work on the tone the player just switched to.
			mCurrentRbtInfo = rbt;
			showPlayRbtInfo();
		}

		@Override
		public void onShowDownloadingProgress(int nPercent) {
			showDownloadingProgress(nPercent);
		}
		
	}

	/** 本地音乐逻辑 */
    private IULocalMusicLogic	mLocalMusicLogic; 
	/** 歌曲名称 */
	private TextView mRbtNameTV;
	/** 歌手名称 */
	private TextView mArtistNameTV;
	/** 设置返回按钮 */
	private ImageView mBackBtn;

	/** 集锦提供者名称 */
	private TextView mProviderTV;
	/** 有效期 */
	private TextView mValidTV;
	/** 价格 */
	private TextView mPriceTV;
	/** 评级 */
	private RatingBar mRating;
	/** 评级分数 */
	private TextView mRateGradeTxt;
	/** 评级按钮 */
	private RelativeLayout mRatingLayout;
    /** 第二层布局 */
    private RelativeLayout mRingDetailLayout;	
	/** 在播放详情页面分享铃音 */
	private ImageButton mShareBtn;
	/** 在播放详情页面购买彩铃 */
	private ImageButton mOrderBtn;
	/** 在播放详情页面喜欢 */
	private ImageButton mFavoriteBtn;
	/** 设置回铃按钮 */
	private ImageButton mRingbackBtn;
	/** mall 中搜索歌曲 */ 
	private ImageButton mSearchBtn;
	/** 设置电话铃声 */
	private ImageButton mRingBtn;
	/** 播放，暂停按钮 */
	private ImageView mPlayBtn;
    /** 播放模式按钮 */
    private ImageView mPlayModeBtn;
    /** 整个播放模式按钮 */
    private RelativeLayout mPlayModeLay;
	/** 上一首按钮*/
	private ImageView mPreBtn;
	/** 上一首按钮 */
	private RelativeLayout mPrevLay;
	/** 下一首按钮 */	
	private ImageView mNextBtn;
	/** 下一首按钮 */
	private RelativeLayout mNextLay;
	/** 切换按钮 */
	private ImageView mChangeBtn;
	/** 切换按钮 */
	private RelativeLayout mChangeLay;
	/** 列表按钮 */
	private ImageView mListBtn;
	/** 播放加载进度条 */
	private AnimationProLoading mLoadView;
	
	/** 当前播放progressbar进度 */
	private SeekBar mSeekbar;
	/** 当前播放时间 */
	private TextView mPlayTimeTV;
	/** 总共播放时间 */
	private TextView mDurationTV;
	/** 当前正在播放的铃音 */
	private RbtPlayInfo mCurrentRbtInfo = null;
	/** 播放组件回调 */
	private RbtPlayCallback mRbtPlayCallback = new RbtPlayCallback();
	/** 当前总共播放时间是否需要刷新 */
	private boolean isNeedRefreshDuration = true;
	/** 是否在拖动进度条 */
	private boolean isDragging;

	/** 拖动过程中当前时间值 */
	private int mProgressChanged;
	/** 未知信息 */
	private String mUnknow;
	
	/** 星星数为2 */
	private static final int STAR_OF_GRADE = 2;
	
	/** 上次点击时间，用于过滤连续点击 */
	private long mLastClickTime;
	
	/** 初始进度 */
	private static final int START_PERCENT = 0;
	
	/** 评级对话框 */
	private RbtAlertDialog.Builder mGradeDialog;
	
	/** 是否刚执行过onCreate，避免onResume重复初始化 */
	private boolean isRunOncreate;

	/** 订购按钮的初始背景 */
	private Drawable mOrderBtnBg;
	/** 喜欢按钮的初始背景 */
	private Drawable mFavoriteBtnBg;
	

	@Override
	protected int getActivityLayout() {
		// Layout that holds every view id looked up in initView.
		return R.layout.activity_player_details_layout;
	}

	@Override 
	protected void initLogics() {
		super.initLogics();
		// Looked up here; the phone-tone button in onClick is its only user, passing it the
		// current tone.
		mLocalMusicLogic = (IULocalMusicLogic) super.getLogicByInterfaceClass(IULocalMusicLogic.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already true when the first onResume runs, and
		// that resume skips a second initView.
		isRunOncreate = true;
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		// Registers this screen's callback and handler with the player singleton. initView also
		// runs on later resumes, so registration is repeated each time the screen comes back.
		RbtPlayControl.getInstance().init(mRbtPlayCallback,getHandler());
		// Snapshot of the tone the player currently holds; null means nothing is loaded and the
		// placeholder branch below is used.
		mCurrentRbtInfo = RbtPlayControl.getInstance().getCurPlayInfo();
		mUnknow = this.getString(R.string.gui_common_default_fieldlabel_unkonow);

		/** 评级 */
		mRating = (RatingBar) findViewById(R.id.rating_tone);
		mRateGradeTxt = (TextView) findViewById(R.id.player_detail_grade_text);
		mRatingLayout = (RelativeLayout) findViewById(R.id.player_detail_grade_layout);
		mRingDetailLayout = (RelativeLayout) findViewById(R.id.player_detail_ring_detail_layout);
		
		mShareBtn = (ImageButton) findViewById(R.id.player_detail_content_info_album_share_btn);
		mOrderBtn = (ImageButton) findViewById(R.id.player_detail_content_info_album_buy_btn);
		mFavoriteBtn = (ImageButton) findViewById(R.id.player_detail_content_info_album_favourite_btn);
		// Original backgrounds are captured only once. setOrderAndFavStatus may already have
		// swapped them for the ordered or favored drawables before a later initView, and
		// re-reading them then would lose the defaults.
		if (mOrderBtnBg == null) {
			mOrderBtnBg = mOrderBtn.getBackground();
			mFavoriteBtnBg = mFavoriteBtn.getBackground();
		}
        mRingbackBtn = (ImageButton) findViewById(R.id.player_detail_content_info_ring_back_btn);
		mSearchBtn = (ImageButton) findViewById(R.id.player_detail_content_info_album_search_btn);
		mRingBtn = (ImageButton) findViewById(R.id.player_detail_content_info_album_ring_btn);
		mPlayBtn = (ImageView) findViewById(R.id.player_detail_buttom_play_btn);
		mBackBtn = (ImageView) findViewById(R.id.player_detail_title_back_btn);
		
		mPlayModeBtn=(ImageView) findViewById(R.id.player_detail_buttom_playmode_btn);
		mPlayModeLay=(RelativeLayout)findViewById(R.id.player_detail_buttom_playmode_lay);
		mPrevLay=(RelativeLayout)findViewById(R.id.player_detail_buttom_pre_lay);
		mPreBtn=(ImageView) findViewById(R.id.player_detail_buttom_pre_btn);
		mNextLay=(RelativeLayout)findViewById(R.id.player_detail_buttom_next_lay);
		mNextBtn=(ImageView) findViewById(R.id.player_detail_buttom_next_btn);
		mChangeLay=(RelativeLayout)findViewById(R.id.player_detail_buttom_change_lay);
		mChangeBtn=(ImageView) findViewById(R.id.player_detail_buttom_change_btn);
		mListBtn=(ImageView)findViewById(R.id.player_detail_title_list_btn);
		mLoadView=(AnimationProLoading) findViewById(R.id.player_detail_buttom_load_btn);
				
		mSeekbar = (SeekBar) findViewById(R.id.player_detail_buttom_seekbar);
		mPlayTimeTV = (TextView) findViewById(R.id.player_detail_buttom_prosess_playtime);
		mDurationTV = (TextView) findViewById(R.id.player_detail_buttom_prosess_duration);
		
		mRbtNameTV = (TextView) findViewById(R.id.player_detail_title_info_song);
		mArtistNameTV = (TextView) findViewById(R.id.player_detail_title_info_artist);

		mProviderTV = (TextView) findViewById(R.id.player_detail_ring_detail_provider_name);
		mValidTV = (TextView) findViewById(R.id.player_detail_ring_detail_valid_date);
		mPriceTV = (TextView) findViewById(R.id.player_detail_ring_detail_price);
		// With a tone, showPlayRbtInfo picks the local or online layout and showPlayInfo sets the
		// play button from the player status. Without one, showOnlineRbtInfo's null branch hides
		// the details and shows placeholder text.
		if (mCurrentRbtInfo!=null) {
			showPlayRbtInfo();
			showPlayInfo();
		} else {
			showOnlineRbtInfo();
		}
		// The ringback button appears only when the configured set-ringback URL is non-empty.
		if(StringUtil.isNullOrEmpty(ConfigUtil.getInstance().getSetRingbackURL())) {

            mRingbackBtn.setVisibility(View.GONE);
        }else {

            mRingbackBtn.setVisibility(View.VISIBLE);
        }
		// Draws the play-mode icon from the player's current mode.
		showPlayMode();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with GAUtils.onResume in onResume.
		GAUtils.onPause(this);
	}
	
	/** 显示播放模式 */
	private void showPlayMode() {
		// Draws the icon for the current mode and writes the mode back to the player. Any mode
		// other than the three listed falls to default and is reset to PLAY_LIST_REPEAT.
		PlayMode mCurMode = RbtPlayControl.getInstance().getPlayMode();
		switch (mCurMode) {
			case PLAY_LIST_REPEAT :
				RbtPlayControl.getInstance().setPlayMode(
						PlayMode.PLAY_LIST_REPEAT);
				mPlayModeBtn.setBackgroundResource(R.drawable.player_detail_playmode_sequence_repeat_selector);
				break;
			case SONG_REPEAT :
				RbtPlayControl.getInstance().setPlayMode(PlayMode.SONG_REPEAT);
				mPlayModeBtn.setBackgroundResource(R.drawable.player_detail_playmode_sequence_single_selector);
				break;

			case PLAY_LIST_SHUFFLE :
				RbtPlayControl.getInstance().setPlayMode(
						PlayMode.PLAY_LIST_SHUFFLE);
				mPlayModeBtn.setBackgroundResource(R.drawable.player_detail_playmode_sequence_random_selector);
				break;
			default :
				RbtPlayControl.getInstance().setPlayMode(PlayMode.PLAY_LIST_REPEAT);
				mPlayModeBtn.setBackgroundResource(R.drawable.player_detail_playmode_sequence_repeat_selector);
				break;
		}
	}
	
	/** 显示播放铃音信息 */
	private void showPlayRbtInfo() {
		// Reads mCurrentRbtInfo without a null check, so callers call it only once a tone is set.
		// Online tones also refresh the order and favourite icons, because those depend on the
		// mall's subscription and favourite state for this tone.
		if (mCurrentRbtInfo.isLocalMusic()) {
			showLocalRbtInfo();
		} else {
			showOnlineRbtInfo();
			setOrderAndFavStatus();
		}
	}
	
	/** 设置mall订购和喜欢按钮状态 */
	private void setOrderAndFavStatus(){
		if(mCurrentRbtInfo != null){
			// The primary key is the code the mall logic uses for its subscription and favourite
			// lookups.
			String ccode = mCurrentRbtInfo.getPrimaryKey();
			// These lines switch the icons toward ordered or favored, or back to their initial
			// backgrounds.
			if(mRbtStoreLogic.isSubscribed(ccode)){
				mOrderBtn.setBackgroundResource(R.drawable.player_detail_ordered);
			} else {
				// Restores the background saved in initView; needed when a previous tone had
				// switched the icon to the ordered drawable.
				mOrderBtn.setBackgroundDrawable(mOrderBtnBg);
			}
			if(mRbtStoreLogic.isFavored(ccode)){
				mFavoriteBtn.setBackgroundResource(R.drawable.player_detail_favored);
			} else {
				mFavoriteBtn.setBackgroundDrawable(mFavoriteBtnBg);
			}
		}
	}

	@Override
	protected void bindListener() {
		super.bindListener();
		// Each control registers both its outer layout and its inner button, and onClick maps the
		// two ids to the same case, so a tap on either area works.
		mPlayModeLay.setOnClickListener(this);
		mPlayModeBtn.setOnClickListener(this);		
		mShareBtn.setOnClickListener(this);
		mOrderBtn.setOnClickListener(this);
		mRingBtn.setOnClickListener(this);
		mFavoriteBtn.setOnClickListener(this);
        mRingbackBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mChangeLay.setOnClickListener(this);
		mChangeBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mPrevLay.setOnClickListener(this);
		mPreBtn.setOnClickListener(this);
		mNextLay.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mListBtn.setOnClickListener(this);
		mLoadView.setOnClickListener(this);
		mRatingLayout.setOnClickListener(this);
		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				// On release, a seek happens only if a tone exists; otherwise the bar snaps back
				// to 0. isDragging is cleared in both branches so showPlayProgress goes back to
				// showing the real play time.
				Logger.d(LOG_TAG, "onStopTrackingTouch--->>>mProgress -> "+ mProgressChanged 
						+ " seekbar =" + seekbar.getProgress());
				if (mCurrentRbtInfo == null){
					mSeekbar.setProgress(START_PERCENT);
					isDragging = false;
				}else{
					RbtPlayControl.getInstance().seek(mProgressChanged);
					isDragging = false;
				}

				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				Logger.d(LOG_TAG, "onStartTrackingTouch--->>>");
				// While this flag is true, showPlayProgress shows the drag position instead of the
				// player's last play time.
				isDragging = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				if(mCurrentRbtInfo != null){		
					// Treats progress as a percent of the duration, in the tone's time units.
					// Example: duration 180000 and progress 25 give 180000 * 25 / 100 = 45000.
					// Multiplying before dividing keeps integer precision.
					mProgressChanged = mCurrentRbtInfo.getDuration() * progress / 100;
				}
				
			}
		});
	}

	/** 显示本地铃音信息 */
	private void showLocalRbtInfo() {
		// The mall-only fields are hidden first, whether or not a tone is present.
		mRatingLayout.setVisibility(View.INVISIBLE);
		mProviderTV.setVisibility(View.INVISIBLE);
		mValidTV.setVisibility(View.INVISIBLE);
		mPriceTV.setVisibility(View.INVISIBLE);
		// With no tone, the titles are hidden too and nothing else changes.
		if(mCurrentRbtInfo == null) {
			
			mRbtNameTV.setVisibility(View.INVISIBLE);
			mArtistNameTV.setVisibility(View.INVISIBLE);
			return;
		} else {
			mRbtNameTV.setVisibility(View.VISIBLE);
			mArtistNameTV.setVisibility(View.VISIBLE);
			// Local tones have no mall details, so the whole detail layout is hidden.
			mRingDetailLayout.setVisibility(View.INVISIBLE);

		mRbtNameTV.setText(StringUtil.isNullOrEmpty(mCurrentRbtInfo.getName())?mUnknow:mCurrentRbtInfo.getName());
		mArtistNameTV.setText(StringUtil.isNullOrEmpty(mCurrentRbtInfo.getSinger())?mUnknow:mCurrentRbtInfo.getSinger());
		// Local tones get the mall search and set-phone-tone buttons; share, order and favourite
		// are set to GONE so they also take no space.
		mSearchBtn.setVisibility(View.VISIBLE);
		mRingBtn.setVisibility(View.VISIBLE);
		mShareBtn.setVisibility(View.GONE);
		mOrderBtn.setVisibility(View.GONE);
		mFavoriteBtn.setVisibility(View.GONE);
		}
	}

	/** 显示网上铃音信息 */
	private void showOnlineRbtInfo() {
		// No tone: the song title shows a default label and every other detail is hidden.
		if (mCurrentRbtInfo == null){
			mRingDetailLayout.setVisibility(View.INVISIBLE);
			mRbtNameTV.setText(R.string.gui_musicplay_default_fieldlabel_style);
			mArtistNameTV.setVisibility(View.INVISIBLE);
			mProviderTV.setVisibility(View.INVISIBLE);
			mValidTV.setVisibility(View.INVISIBLE);
			mPriceTV.setVisibility(View.INVISIBLE);
			mRatingLayout.setVisibility(View.INVISIBLE);

		}else {
			mRatingLayout.setVisibility(View.VISIBLE);
			mRingDetailLayout.setVisibility(View.VISIBLE);

			mRbtNameTV.setVisibility(View.VISIBLE);
			mArtistNameTV.setVisibility(View.VISIBLE);
			mProviderTV.setVisibility(View.VISIBLE);
			mValidTV.setVisibility(View.VISIBLE);
			mPriceTV.setVisibility(View.VISIBLE);
			
			/** 根据分值设置评级 */
			float numOfStar = converGradeToRate(mCurrentRbtInfo.getAverageStar());
			mRating.setRating(numOfStar);
			// The label shows the float as text, for example "3.5".
			mRateGradeTxt.setText(new StringBuilder().append(numOfStar).toString());
	
			mRingDetailLayout.setVisibility(View.VISIBLE);

			mSearchBtn.setVisibility(View.GONE);
			mRingBtn.setVisibility(View.GONE);
			mShareBtn.setVisibility(View.VISIBLE);
			mOrderBtn.setVisibility(View.VISIBLE);
			mFavoriteBtn.setVisibility(View.VISIBLE);
			mRbtNameTV.setText(StringUtil.isNullOrEmpty(mCurrentRbtInfo.getName())?mUnknow:mCurrentRbtInfo.getName());
			mArtistNameTV.setText(StringUtil.isNullOrEmpty(mCurrentRbtInfo.getSinger())?mUnknow:mCurrentRbtInfo.getSinger());
			mProviderTV.setText(StringUtil.isNullOrEmpty(mCurrentRbtInfo.getProvider())?mUnknow:mCurrentRbtInfo.getProvider());
			mPriceTV.setText(StringUtil.isNullOrEmpty(mCurrentRbtInfo.getPrice())?mUnknow:mCurrentRbtInfo.getPrice());
			// An empty period is shown as 30; either way the text ends in " days".
			String prid = StringUtil.isNullOrEmpty(mCurrentRbtInfo.getPeriod())?"30":mCurrentRbtInfo.getPeriod();
			mValidTV.setText(prid+" days");
		}
	}

	/**
	 * 根据网络返回的averageStar数据转换为具体评分
	 * @param averageStar
	 * @return float
	 */
    private float converGradeToRate(String averageStar) {
        // Scores are halved into stars. "7" gives 3.5; "12" or "-1" fall outside 0–10 and give the
        // maximum of 5; null or empty leaves 0. START_PERCENT (0) is reused as the lower bound.
        float grade = 0;
        if (!StringUtil.isNullOrEmpty(averageStar)) {
            grade = Float.valueOf(averageStar);
            if (grade < START_PERCENT || grade > 10) {
                grade = MAX_NUM_OF_STAR;
            } else {
                grade = grade / STAR_OF_GRADE;
            }
        }
        return grade;
    }
    

	/** 显示播放状态 */
	private void showPlayInfo() {
		// Maps the player status to a button state. STOP and any unlisted status show the paused
		// look, and BUFFER shows the loading animation.
		switch (RbtPlayControl.getInstance().getCurPlayStatus()) {
			case PLAYING :
				showPlayView();
				break;
			case STOP:
				showPauseView();
				break;
			case BUFFER:
				showLoadView();
				break;
			default:
				showPauseView();
				break;
		}
	}


	/** 显示播放状态 */
	private void showPlayView() {		
		mLoadView.setVisibility(View.INVISIBLE);
		mPlayBtn.setVisibility(View.VISIBLE);
		// While playing, the button shows the pause image because the next tap pauses.
		mPlayBtn.setImageResource(R.drawable.player_mini_pause_btn);
	}
	/** 显示暂停播放状态 */
	private void showPauseView() {
		mLoadView.setVisibility(View.INVISIBLE);
		mPlayBtn.setVisibility(View.VISIBLE);
		mPlayBtn.setImageResource(R.drawable.player_mini_play_btn);
	}

	/** 显示加载状态 */
	private void showLoadView() {
		// While loading, the play button is replaced by the loading view; tapping that view pauses
		// the player (see onClick).
		mPlayBtn.setVisibility(View.INVISIBLE);
		mLoadView.setVisibility(View.VISIBLE);

	}

	/**
	 * 显示当前播放进度
	 * @param progress int
	 */
	private void showPlayProgress(int progress) {
		// Enabled again on every update, so the bar is usable once any progress value arrives.
		mSeekbar.setEnabled(true);
		mSeekbar.setProgress(progress);
		/** 当前处于播放进度条为0，即停止，播放时间重置，总共播放时间刷新 */
		if (progress == 0){
			// Progress 0 is treated as stopped: both labels reset to 00:00, and the flag is raised
			// so the next nonzero update reloads the duration, which may belong to a different
			// tone.
			isNeedRefreshDuration = true;
			mPlayTimeTV.setText(durationToString(0));
			mDurationTV.setText(durationToString(0));
		}else {
			/** 在拖动状态，播放时间设置为正在拖动的时间值 */
			if (!isDragging){
				// Not dragging shows the player's last play time; dragging shows mProgressChanged,
				// the position under the user's finger.
				mPlayTimeTV.setText(durationToString(mCurrentRbtInfo.getLastPlayTime()));
			}else {
				mPlayTimeTV.setText(durationToString(mProgressChanged));
			}

			if (isNeedRefreshDuration){
				// The duration label is written only once per run of nonzero progress, not on
				// every tick.
				isNeedRefreshDuration = false;
				mDurationTV.setText(durationToString(mCurrentRbtInfo.getDuration()));
			}
		}
	}

	/**
	 * 格式化播放时间格式 
	 * @param duration int
	 * @return String
	 */

	private String durationToString(int duration){
		// Seconds are rounded and wrapped to 0–59. Example: 125400 gives round(125.4) = 125, then
		// 125 % 60 = 5, so the result is "02:05". When seconds round to 0 the minutes are rounded
		// too: 119600 gives seconds 0 and minutes round(1.993) = 2, so "02:00" and not the "01:00"
		// that truncation would give.
		double temp = Math.round(duration / 1000.0) % 60;
		if(temp == 0){
			return (new StringBuilder())
					.append(String.format("%02d", Math.round(duration / 60000.0f))) //分钟四舍五入
					.append(":")
					.append(String.format("%02.0f", temp))
					.toString();
		}
		return (new StringBuilder())
				.append(String.format("%02d", duration / 60000)) //分钟
				.append(":")
				.append(String.format("%02.0f", temp))   //秒数
				.toString();
	}
	 /** 显示当前缓存加载进度 */
	private void showDownloadingProgress(int progress) {
		// The secondary progress shows how much of the tone has been buffered.
		mSeekbar.setSecondaryProgress(progress);
	}

	/**
	 *  设置播放模式
	 */
	private void setPlayMode() {
		// Cycles the mode: list repeat to shuffle, shuffle to single repeat, single repeat back to
		// list repeat. Any other mode goes to list repeat. Each analytics label names the new
		// mode.
		PlayMode mCurMode = RbtPlayControl.getInstance().getPlayMode();
		switch (mCurMode) {
			case PLAY_LIST_REPEAT :
				GAUtils.submitEvent("player_btn_playmode", "shuffle");
				RbtPlayControl.getInstance().setPlayMode(
						PlayMode.PLAY_LIST_SHUFFLE);
				mPlayModeBtn.setBackgroundResource(R.drawable.player_detail_playmode_sequence_random_selector);
				break;
			case SONG_REPEAT :
				GAUtils.submitEvent("player_btn_playmode", "loop");
				RbtPlayControl.getInstance().setPlayMode(
						PlayMode.PLAY_LIST_REPEAT);
				mPlayModeBtn.setBackgroundResource(R.drawable.player_detail_playmode_sequence_repeat_selector);
				break;

			case PLAY_LIST_SHUFFLE :
				GAUtils.submitEvent("player_btn_playmode", "loopone");
				RbtPlayControl.getInstance().setPlayMode(PlayMode.SONG_REPEAT);
				mPlayModeBtn.setBackgroundResource(R.drawable.player_detail_playmode_sequence_single_selector);
				break;
			default :
				GAUtils.submitEvent("player_btn_playmode", "loop");
				RbtPlayControl.getInstance().setPlayMode(
						PlayMode.PLAY_LIST_REPEAT);
				mPlayModeBtn.setBackgroundResource(R.drawable.player_detail_playmode_sequence_repeat_selector);
				break;
		}
	}
	/* (non-Javadoc)
	 * @see com.quaronia.mtn.ui.FunctionBasicActivity#showMiniPlayer()
	 */
	@Override
	protected boolean showMiniPlayer() {
		// The full player is already on screen, so the mini player is turned off here.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The timestamp is updated even for ignored taps, so steady rapid tapping is ignored until
		// a gap of at least 500 ms.
		long curClickTime = System.currentTimeMillis();
		// 500毫秒内的连续点击不处理
		if (curClickTime - mLastClickTime < 500) {
			mLastClickTime = curClickTime;
			return;
		} else {
			mLastClickTime = curClickTime;
			
			// The base class handles the click first; the switch below then adds this screen's own
			// actions.
			super.onClick(v);
			switch (v.getId()) {
				case R.id.player_detail_title_back_btn :
					Logger.d(LOG_TAG, "onClick, back");
					GAUtils.submitButtonEvnent("player_btn_back");
					finish();
					break;			
				
				case R.id.player_detail_title_list_btn :
					GAUtils.submitButtonEvnent("player_btn_current");
					// Opens the play history screen without a transition animation.
					Intent intent = new Intent(this,PlayHistoryActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					break;		
					
				case R.id.player_detail_grade_layout:
					if(isLogin()){
						// Only logged-in users get the rating dialog.
						showGradeDiaglog();
					}else{
						// Rating requires login. Code RateToneMessage.RATE_TONE_LOGIN_SUCCESS comes back to handleStateMessage
						// after login and reopens the rating dialog.
						doLogin(RateToneMessage.RATE_TONE_LOGIN_SUCCESS, RateToneMessage.RATE_TONE_LOGIN_FAILED);
					}
					
					break;
				case R.id.player_detail_content_info_album_share_btn :
					// Built from the player's current tone, not from mCurrentRbtInfo; null means
					// nothing is loaded, and the user gets the empty-playlist toast.
					SearchRbtContent contentShare = getContentByPlayInfo();
					if (contentShare == null){
						showToast(R.string.msg_musicplay_play_message_playlist_empty);
						break;
					}
					GAUtils.submitEvent("player_btn_shareSong", contentShare.name);
					mRbtStoreLogic.startShareRbt(contentShare);
					break;
				case R.id.player_detail_content_info_album_buy_btn :
					SearchRbtContent contentBuy = getContentByPlayInfo();
					if(contentBuy == null){
						showToast(R.string.msg_musicplay_play_message_playlist_empty);
						break;
					}
					// An already subscribed tone gets a toast instead of a second purchase.
					if(mRbtStoreLogic.isSubscribed(mCurrentRbtInfo.getPrimaryKey())){
						showToast(R.string.msg_tonelistopr_order_message_have_purchased);
						break;
					}
					GAUtils.submitEvent("player_btn_buy", contentBuy.name);
					mRbtStoreLogic.startBuyRBT(contentBuy);
				 	break;
				case R.id.player_detail_content_info_album_search_btn :
					searchMusicOnline();
					break;
				case R.id.player_detail_content_info_album_ring_btn :
					GAUtils.submitButtonEvnent("player_btn_set_alerttone");
					// The current tone is passed to the local music logic along with this
					// activity.
					mLocalMusicLogic.setPhoneTone(mCurrentRbtInfo,this);
				 break;
				case R.id.player_detail_content_info_album_favourite_btn :
					SearchRbtContent contentFavorite = getContentByPlayInfo();
					if(contentFavorite == null){
						showToast(R.string.msg_musicplay_play_message_playlist_empty);
						break;
					}
					// An already favoured tone gets a toast and is not added again.
					if(mRbtStoreLogic.isFavored(mCurrentRbtInfo.getPrimaryKey())){
						showToast(R.string.msg_tonelistopr_comment_message_already_like);
						break;
					}
					GAUtils.submitEvent("player_btn_favorite", contentFavorite.name);
					mRbtStoreLogic.startAddFavorite(contentFavorite);
				 	break;
                case R.id.player_detail_content_info_ring_back_btn :
                    // Empty strings are passed for the name and singer when no tone is loaded.
                    SetRingBackShowActivity.launch(this, mCurrentRbtInfo == null?
                    		"" :mCurrentRbtInfo.getName(), mCurrentRbtInfo == null?
                    				"" :mCurrentRbtInfo.getSinger());
                    break;
				// The outer layout and the inner button both cycle the play mode.
				case R.id.player_detail_buttom_playmode_lay:    
				case R.id.player_detail_buttom_playmode_btn :
					setPlayMode();
					break;	
				case R.id.player_detail_buttom_pre_lay:
				case R.id.player_detail_buttom_pre_btn :
					Logger.d(LOG_TAG, "onClick, previous");
					GAUtils.submitButtonEvnent("player_btn_playprevious");
					RbtPlayControl.getInstance().previous();
					break;

				case R.id.player_detail_buttom_play_btn :
					Logger.d(LOG_TAG, "onClick, playOrPause");
					GAUtils.submitButtonEvnent("player_btn_playorstop");
					RbtPlayControl.getInstance().playOrPause();
					break;
				case R.id.player_detail_buttom_load_btn:
					// Tapping the loading animation pauses the player.
					RbtPlayControl.getInstance().pause();
					break;
				case R.id.player_detail_buttom_next_lay:
				case R.id.player_detail_buttom_next_btn:
					Logger.d(LOG_TAG, "onClick, next");
					GAUtils.submitButtonEvnent("player_btn_playnext");
					RbtPlayControl.getInstance().next();
					break;
				case R.id.player_detail_buttom_change_lay:
				case R.id.player_detail_buttom_change_btn:
					Logger.d(LOG_TAG, "onClick, change");
					// The switch control closes this screen, as back does, but sends no analytics
					// event.
					finish();
					break;

				default :
					break;
			}
		}
	}
	
	/** 显示评级对话框 */
	private void showGradeDiaglog() {
		// A fresh view and rating bar are inflated on each call, so the dialog always starts from
		// a new rating.
		LayoutInflater inflater = LayoutInflater.from(this);
		View ratingLay = inflater.inflate(R.layout.dialog_rating_tone_view,
				null);
		final RatingBar ratingView = (RatingBar) ratingLay
				.findViewById(R.id.rating_tone_grade);

		ratingView.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				ratingBar.setRating(rating);
			}
		});
		
		// The builder is created once and reused; content, title and buttons are set again on
		// every call.
		if(mGradeDialog == null) {
			mGradeDialog = new RbtAlertDialog.Builder(this);
		}
		mGradeDialog.setContentView(ratingLay)
				.setTitle(R.string.gui_musicplay_play_rating_title)
				.setNegativeButton(R.string.gui_common_default_commandbutton_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.gui_common_default_commandbutton_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stars are doubled into the server's 0–10 scale, the reverse of
						// converGradeToRate. For example, 3.5 stars gives 7. Only online tones are
						// sent for rating.
						int score = (int) (ratingView.getRating() * 2) ;
				        if (mCurrentRbtInfo != null) {
				            if (!(mCurrentRbtInfo.isLocalMusic())) {
				                mRbtStoreLogic.rateTone(mCurrentRbtInfo, mCurrentRbtInfo.getPrimaryKey(), score);
				            }
				        }
					}
				}).create().show();
	}

	/**
	 * 在mall 搜索在线铃音 
	 */
	private void searchMusicOnline() {
		// An empty name does nothing. Otherwise this screen closes and the mall opens through the
		// sliding activity with a search flag and the name as the search key.
		String name = mCurrentRbtInfo.getName();
		if(!StringUtil.isNullOrEmpty(name)){
			// 关闭播放界面
			finish();
			GAUtils.submitEvent("player_localsong_searchrbt", name);
			Intent paramIntent = new Intent();
			paramIntent.putExtra("extra_search_flag", true);
			paramIntent.putExtra("extra_search_key", name);
            SlidingActivity.getInstance().startActivityWithParam(OnlineMallActivity.class,paramIntent);
		}
	}

	private SearchRbtContent getContentByPlayInfo() {
		// Copies the player's current tone into a mall content object for the share, buy and
		// favourite calls; returns null when the player has no tone.
		SearchRbtContent content = new SearchRbtContent();
		RbtPlayInfo rbtPlayInfo = RbtPlayControl.getInstance()
				.getCurPlayInfo();
		if (rbtPlayInfo == null) {
			content = null;
		} else {
			content.ccode = rbtPlayInfo.getPrimaryKey();
			content.name = rbtPlayInfo.getName();
			content.singer = rbtPlayInfo.getSinger();
			content.period = rbtPlayInfo.getPeriod();
			content.valid = rbtPlayInfo.getValid();
			content.price = rbtPlayInfo.getPrice();
			content.shortcode = rbtPlayInfo.getShortcode();
			content.preurl = rbtPlayInfo.getRemoteUrl();
		}
		return content;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAUtils.onResume(this, "player");
		// The first resume after onCreate only clears the flag. Later resumes rerun initView so
		// the views show any tone or mode change made while the screen was away.
		if(isRunOncreate) {
			isRunOncreate = false;
		} else {
			initView();
		}
		// The progress bar and time labels are refreshed on every resume.
		refreshMiniStatus();
	}
	
	/** 刷新mini player 状态 */
	private void refreshMiniStatus(){		
		RbtPlayInfo currPlayInfo = RbtPlayControl.getInstance().getCurPlayInfo();
		// Converts the last play time to a percent. Example: 45000 of 180000 gives 25. No tone or
		// a zero duration leaves 0, which showPlayProgress treats as stopped.
		int value = START_PERCENT;
		if (currPlayInfo != null){
			if(currPlayInfo.getDuration() !=0 ){
				value =(int) (currPlayInfo.getLastPlayTime() * 100.0f / currPlayInfo.getDuration());
			}
		}
		showPlayProgress(value);
	}

	@Override
	protected void handleStateMessage(Message message) {
		// A play error is handled once, by this screen's own case below.
		if (message.what != PlayStateConstant.PLAY_STATE_ERROR) {
			super.handleStateMessage(message);
		}
		// Rating, login, buy, favourite and play-error results each get their own handling here,
		// after the base class.
		switch (message.what) {
		case RateToneMessage.RATE_TONE_GRADE_SUCCESS: //评级成功
			showToast(R.string.msg_musicplay_play_rating_success);
			break;
		case RateToneMessage.RATE_TONE_GRADE_FAILED: //评级错误代码
			ErrorInfo info = (ErrorInfo) message.obj;
			// A rating failure carries its ErrorInfo in obj, which is passed to excuteError.
			excuteError(info, message.what);
			break;
		case RateToneMessage.RATE_TONE_PROCESS: //评级正在进行中
			showToast(getString(R.string.msg_musicplay_play_rating_process));
			break;
		case RateToneMessage.RATE_TONE_LOGIN_SUCCESS: //登录成功后评级
			// Reached after the login started from the rating tap succeeds, so the dialog opens
			// without a second tap.
			showGradeDiaglog();
			break; 
		case OperateRBTMessageType.BUY_RBT_SUCESS:
		case OperateRBTMessageType.BUY_RBT_FAILURE:
		case OperateRBTMessageType.ADD_FAVORITE_SUCCESS:
		case OperateRBTMessageType.ADD_FAVORITE_FAILURE: //刷新订购和喜欢按钮状态
			// Each buy or favourite result, success or failure, redraws both icons from the mall's
			// current state.
			setOrderAndFavStatus();			
			break;
		case PlayStateConstant.PLAY_STATE_ERROR: //播放错误
			// The player control handles the error before any toast is shown.
			RbtPlayControl.getInstance().handleErrorOrSingleRepeat();			
						
			int errorCodeKey = message.arg1;
			switch (errorCodeKey) {
				case PlayErrorConstant.PLAY_EORROR_NO_PLAY_LIST :
					showToast(R.string.msg_musicplay_play_message_library_empty);                    
					break;
				case PlayErrorConstant.PLAY_ERROR_NO_NEXT_SONG :
					showToast(R.string.msg_musicplay_play_message_no_next);   
					break;
				case PlayErrorConstant.PLAY_ERROR_PLAYER_FILE_ERROR :
					// If the device is offline, a file or SDK error shows the network toast
					// instead of the error-specific one.
					if (!NetworkUtil.isOnline(SDKRuntime.getContext())) {
						showNetErrorToast();
						break;
					} 
					showToast(R.string.msg_common_other_message_file_broken);
					break;
				case PlayErrorConstant.PLAY_ERROR_PLAYER_SDK_ERROR :
					if (!NetworkUtil.isOnline(SDKRuntime.getContext())) {
						showNetErrorToast();
						break;
					}	
					showToast(R.string.msg_common_other_message_play_error);
					break;
				default :                     	           
			}
			break;
			
		default :
			break;
		}
	}
	
	/**
	 * 处理评分错误
	 * @param errorInfo
	 * @param state recv state
	 */
	@Override
	protected void excuteError(ErrorInfo errorInfo, int state) {
		// Only a server error with result code 304073 gets the rating-failed toast; every other
		// error goes to the base handler.
		if (errorInfo.errorType == ErrorType.ServerError) {
			
			if (errorInfo.resultCode == 304073) {		//评级失败			
				showToast(getString(R.string.msg_musicplay_play_rating_failed));
			} else {
				super.excuteError(errorInfo, state);
			}
		} else {
			super.excuteError(errorInfo, state);
		}
	}
}
