/*
 * Shows one ringback tone's details and its user comments, and lets the user like, share, buy,
 * preview and comment on that tone. initView reads the tone code and an optional friend number
 * from the intent and asks the store logic for page 1. Results come back as messages to
 * handleStateMessage, which fills the header and list through handleQuerySuccess or appends later
 * pages through handleCommentResp, driven by loadMore. A posted comment waits in mNewCommentArray
 * under a serial number until the success message carries that number back in arg1; it is then
 * prepended to the adapter.
 */
package com.quaronia.mtn.ui.activity.comments;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.softclient.common.widget.PageableListView;
import com.velretro.rbt.rbtmanager.api.model.CommentInfo;
import com.velretro.rbt.rbtmanager.api.model.QueryCommentsResp;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.quaronia.mtn.logic.user.IUUserLogic;
import com.quaronia.mtn.ui.FunctionBasicActivity;
import com.quaronia.mtn.ui.widget.imagLoader.ApplicationImageLoader;
import com.quaronia.mtn.logic.RBTMessageType.AFTERLOGINMSG;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class CommentsActivity extends FunctionBasicActivity implements PageableListView.MoreDataLoader {
	private PageableListView<CommentInfo> mMainListView;
	private CommentsAdpter mUserCommentsAdpter;
	private CheckBox mPalyBox;
	/**
	 * Tone code from the "ccode" intent extra; every comment query passes it as both the first and
	 * the third argument.
	 */
	private String mCcode;
	/**
	 * When non-empty, this number is used for like and comment requests in place of the logged-in
	 * phone number; it is also passed on every query.
	 */
	private String friend;
	/**
	 * Null until the first page arrives; after that, the response's updateflag is echoed on every
	 * later query.
	 */
	private String updateFlag;
	/** 评论页面的试听 */
	private RbtPlayInfo playInfo;
	private LinearLayout mNoCommentsLayout;
	private RelativeLayout mContentLayout;
	/**
	 * Time of the last click, including ignored ones, for the one-second click filter in onClick.
	 */
	private long mLastClickTime;
	private LinearLayout mShareLayout;
	private LinearLayout mSubscribeLayout;
	private LinearLayout mLikeLayout;
	
	private TextView name, singer, valid, spname, likeCount;
	private TextView subscribePrice;
	private Button mLikeHeart;
	/**
	 * Seeded from the response's upcnt and raised by one locally on each like success, without
	 * re-querying.
	 */
	private int mLikeCount;
	
	private ImageView avatar, subscribeIcon;
	/** 用户搜索的searchContent */
	private SearchRbtContent searchContent;
	/** 已经喜欢了歌曲 */
	private boolean hasLiked;
	/** 已经播放过了歌曲 */
	private boolean hasPlayed;
	/** 重新加载布局 */
	private LinearLayout mRefushLayout;
	/**
	 * Key for pending comments in mNewCommentArray; it starts random and is bumped after each send
	 * so each pending comment gets its own key.
	 */
	private int mSerialNumber;

	private GetAccountInfoResp mAccountInfo;
	private LinearLayout mCommentLayout;
	private static final int DEFAULT_PAGE_SIZE = 10;
	/** Key serial-number , Value comment-model */
	private SparseArray<CommentInfo> mNewCommentArray = new SparseArray<CommentInfo>();

	/** true 表示已经请求对应的逻辑处理 */
	private boolean isReq;

	private IUUserLogic mUserLogic;

	private IULoginLogic mLoginLogic;

	/**
	 * Paging value handed to the list view; it is taken from the first response and incremented
	 * each time a locally posted comment is added.
	 */
	private int portal;

	@Override
	protected void initView() {
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			mCcode = intent.getStringExtra("ccode");
			friend = intent.getStringExtra("friend");
		}
		// Random starting point for comment serial numbers.
		mSerialNumber = new Random().nextInt();
		name = (TextView) findViewById(R.id.name);
		singer = (TextView) findViewById(R.id.singer);
		valid = (TextView) findViewById(R.id.valid);
		spname = (TextView) findViewById(R.id.spname);
		likeCount = (TextView) findViewById(R.id.like_count);
		mLikeLayout = (LinearLayout) findViewById(R.id.like_layout);
		mLikeHeart = (Button)findViewById(R.id.like_heart);
		
		subscribeIcon = (ImageView) findViewById(R.id.subscribe_icon);
		subscribePrice = (TextView) findViewById(R.id.subscribe_tv);
		avatar = (ImageView) findViewById(R.id.avatar);

		mRefushLayout = (LinearLayout) findViewById(R.id.v_refresh_lay);

		mContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		mNoCommentsLayout = (LinearLayout) findViewById(R.id.no_comments_layout);
		mPalyBox = (CheckBox) findViewById(R.id.play_box);

		mShareLayout = (LinearLayout) findViewById(R.id.share_layout);
		mSubscribeLayout = (LinearLayout) findViewById(R.id.subscribe_layout);
		mCommentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		
		mMainListView = (PageableListView<CommentInfo>) findViewById(R.id.comments_listview);
		// The loader is registered before the first request, so the list view can ask for page 2
		// onward through loadMore.
		mMainListView.setMoreDataLoader(this);
		mUserCommentsAdpter = new CommentsAdpter(this);
		mMainListView.setAdapter(mUserCommentsAdpter);
		// The content stays hidden behind the waiting view until a QUERY_FIRST_PAGE_COMMENT result
		// message arrives.
		showLoadingView();
		requestServerComment();
	}

	@Override
	protected void bindListener() {
		avatar.setOnClickListener(this);
		mRefushLayout.setOnClickListener(this);

		mLikeLayout.setOnClickListener(this);
		mPalyBox.setOnClickListener(this);
		mShareLayout.setOnClickListener(this);
		mSubscribeLayout.setOnClickListener(this);
		mCommentLayout.setOnClickListener(this);
	}

	private void requestServerComment() {
		// Always asks for page 1 with DEFAULT_PAGE_SIZE; used on start, on refresh and after
		// login.
		mRbtStoreLogic.queryRbtComments(mCcode, friend, mCcode, 1, DEFAULT_PAGE_SIZE, updateFlag);
	}

	@Override
	public void onClick(View v) {
		long curClickTime = System.currentTimeMillis();
		// 忽略一秒内的重复点击
		if (curClickTime - mLastClickTime < 1000) {
			mLastClickTime = curClickTime;
			return;
		}
		mLastClickTime = curClickTime;
		// The base class sees every accepted click before the cases here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.share_layout:
			if (searchContent != null) {
				mRbtStoreLogic.startShareRbt(searchContent);
			}
			break;
		case R.id.subscribe_layout:
				// Buying is offered only for a tone not yet subscribed, and only once
				// searchContent has been built from the first page.
				if (mRbtStoreLogic.isSubscribed(mCcode)) {
					showToast(R.string.msg_tonelistopr_order_message_have_purchased);
				} else {
					if (searchContent != null)
						mRbtStoreLogic.startBuyRBT(searchContent);
				}
			break;
		case R.id.comment_layout:
				// An empty prefix opens the dialog for a new comment rather than a reply.
				createCommentsDialog("");
			break;
		case R.id.play_box:
			play();
			break;
		case R.id.like_layout:
				// A tone already liked is never sent again; isReq blocks a second like request
				// until success or failure clears it.
				if (hasLiked) {
					showToast(R.string.msg_tonelistopr_comment_message_already_like);
					return;
				}
				if (!isReq) {
					isReq = true;
					// The heart shows the in-progress drawable until the like result message sets
					// it to liked or back to its prior state.
					mLikeHeart.setBackgroundResource(R.drawable.base_liking);
					mRbtStoreLogic.addRbtComments("add_comment_like", StringUtil.isNullOrEmpty(friend) ? mLoginLogic.getPhoneNumber() : friend, mCcode,
							"0", "");
				}
			break;
		case R.id.v_refresh_lay:
			// When not logged in, login is started; its success message reloads the page, and a
			// cancelled login closes the screen.
			if (!isLogin()) {
				doLogin(AFTERLOGINMSG.AFTER_LOGIN_ENTER_COMMENT_SUCCESS, AFTERLOGINMSG.AFTER_LOGIN_ENTER_COMMENT_FAILURE);
			} else {
				showLoadingView();
				requestServerComment();
			}
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case AFTERLOGINMSG.AFTER_LOGIN_ENTER_COMMENT_SUCCESS:
			showLoadingView();
			requestServerComment();
			break;
		// Both playing and paused events resync the play checkbox with the global player.
		case PlayStateConstant.PLAY_STATE_PLAYING:
			checkPlayState();
			break;
		case PlayStateConstant.PLAY_STATE_PAUSE:
			checkPlayState();
			break;
		// A failure on the first page replaces the content with the refresh view; a failure on a
		// later page only tells the list view.
		case OperateRBTMessageType.QUERY_FIRST_PAGE_COMMENT_FAILURE:
			showErrorView();
			excuteError((ErrorInfo) msg.obj, OperateRBTMessageType.QUERY_FIRST_PAGE_COMMENT_FAILURE);
			break;
		case OperateRBTMessageType.QUERY_COMMENT_FAILURE:
			mMainListView.handleLoadMoreFailed();
			excuteError((ErrorInfo) msg.obj, OperateRBTMessageType.QUERY_COMMENT_FAILURE);
			break;
		case OperateRBTMessageType.ADD_COMMENT_FAILURE:
			excuteError((ErrorInfo) msg.obj, msg.what);
			break;
		case OperateRBTMessageType.ADD_COMMENT_SUCCESS:
			Logger.i(mTAG, "Add comment success.");
			// arg1 carries the serial number the comment was sent with; with no matching pending
			// entry, only the toast is shown.
			int invoker = msg.arg1;
			CommentInfo newComment = mNewCommentArray.get(invoker);// 得到评论框新添加的评论
			if (newComment != null && mUserCommentsAdpter != null) {
				showCommentsView();// 存在评论的时候展现评论列表
				mUserCommentsAdpter.addNewComment(newComment);
				// The whole adapter list, now including the new comment at index 0, is handed back
				// as a refresh with portal advanced by one.
				mMainListView.handleRefreshSuccess(++portal, mUserCommentsAdpter.getListData());
				mUserCommentsAdpter.notifyDataSetChanged();
			}
			showToast(R.string.msg_tonelistopr_comment_message_success);
			break;
		case OperateRBTMessageType.QUERY_FIRST_PAGE_COMMENT_SUCCESS:
			QueryCommentsResp queryCommentsResp = (QueryCommentsResp) msg.obj;
			handleQuerySuccess(queryCommentsResp);
			break;
		case OperateRBTMessageType.QUERY_COMMENT_SUCCESS:
			QueryCommentsResp commentsResp = (QueryCommentsResp) msg.obj;
			handleCommentResp(commentsResp);
			break;
		case OperateRBTMessageType.ADD_LIKE_COMMENT_SUCCESS:
			isReq = false;
			hasLiked = true;
			mLikeHeart.setBackgroundResource(R.drawable.base_liked);
			// Example: upcnt 7 shows 7; after one successful like it shows 8.
			mLikeCount = mLikeCount + 1;
			likeCount.setText(String.valueOf(mLikeCount));
			showToast(R.string.msg_tonelistopr_comment_message_recommend);
			break;
		case OperateRBTMessageType.ADD_LIKE_COMMENT_FAILURE:
			isReq = false;
			// Restores the heart from hasLiked, which may have been set by excuteServerError for
			// the already-liked result.
			if (hasLiked) {
				mLikeHeart.setBackgroundResource(R.drawable.base_liked);
			} else {
				mLikeHeart.setBackgroundResource(R.drawable.base_like_nomal);
			}
			excuteError((ErrorInfo) msg.obj, msg.what);
			break;
		case LoginMessageType.LOGIN_CANCEL:
			finish();
			break;
		}
	}

	@Override
	public void excuteServerError(int resultCode, int errorMsg) {
		super.excuteServerError(resultCode, errorMsg);
		switch (errorMsg) {
		case OperateRBTMessageType.ADD_LIKE_COMMENT_FAILURE:
			// For this result code, the server's refusal is treated as the tone already being
			// liked, so the heart and flag switch to liked.
			if (resultCode == 304071) {// 已经喜欢
				showToast(R.string.msg_tonelistopr_comment_message_already_like);
				hasLiked = true;
				mLikeHeart.setBackgroundResource(R.drawable.base_liked);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载更多评论结果处理
	 * @param commentsResp
	 */
	private void handleCommentResp(QueryCommentsResp commentsResp) {
		// A null page is ignored; an empty page is reported as a failed load-more.
		if (commentsResp == null) {
			return;
		}
		if (commentsResp.commentLst == null || commentsResp.commentLst.isEmpty()) {
			mMainListView.handleLoadMoreFailed();
		} else {
			mMainListView.handleLoadMoreSuccess(portal, commentsResp.commentLst);
		}
	}

	/**
	 * 首次查询评论结果处理
	 * @param queryCommentsResp
	 */
	private void handleQuerySuccess(QueryCommentsResp queryCommentsResp) {
		if (queryCommentsResp == null) {
			showErrorView();
			return;
		}
		showCommentsView();
		// Share and buy do nothing until this object exists.
		searchContent = covertQueryResp2SearchContent(queryCommentsResp);
		name.setText(queryCommentsResp.name);
		singer.setText(queryCommentsResp.singer);
		spname.setText(queryCommentsResp.spname);

		mLikeCount = queryCommentsResp.upcnt;
		likeCount.setText(String.valueOf(mLikeCount));
		updateFlag = queryCommentsResp.updateflag;
		portal = queryCommentsResp.portal;
		// Example: a period of "7" shows "7 days"; a null or empty period shows "30 days".
		String validValue = "30";
		if (!StringUtil.isNullOrEmpty(queryCommentsResp.period)) {
			validValue = queryCommentsResp.period;
		}
		valid.setText(validValue + " days");
		// The preview item is rebuilt on each first-page response so that checkPlayState and play
		// compare against the current tone.
		playInfo = new RbtPlayInfo();
		playInfo.setName(queryCommentsResp.name);
		playInfo.setPrimaryKey(queryCommentsResp.ccode);
		playInfo.setSinger(queryCommentsResp.singer);
		playInfo.setValid(queryCommentsResp.valid);
		playInfo.setPrice(queryCommentsResp.price);
		playInfo.setPhotoUrl(queryCommentsResp.singerphotourl);
		playInfo.setProvider(queryCommentsResp.spname);
		playInfo.setRemoteUrl(queryCommentsResp.preurl);
		playInfo.setShortcode(queryCommentsResp.shortcode);
		checkPlayState();
		ApplicationImageLoader.getInstance().displayImage(queryCommentsResp.singerphotourl, avatar,
				R.drawable.base_account_info_default_headimage);
		// Example: a price of "50" is shown as "50N".
		String price = queryCommentsResp.price + "N";
		subscribePrice.setText(price);
		if (mRbtStoreLogic.isSubscribed(mCcode)) {
			subscribeIcon.setImageResource(R.drawable.base_list_item_ordered);
		} else {
			subscribeIcon.setImageResource(R.drawable.base_list_item_buy);
		}
		// Only an upflag of exactly "1" marks the tone as liked; any other value leaves hasLiked
		// as it was.
		if ("1".equals(queryCommentsResp.upflag)) {
			hasLiked = true;
			mLikeHeart.setBackgroundResource(R.drawable.base_liked);
		}
		List<CommentInfo> mUserComments = queryCommentsResp.commentLst;
		// With no comments, the empty view replaces the list, but the tone header filled above
		// stays visible.
		if (mUserComments == null || mUserComments.isEmpty()) {
			showEmptyView();
		} else {
			mMainListView.handleRefreshSuccess(portal, mUserComments);
		}
	}

	/**
	 * Copies the fields that share and buy need; the response's period and preview URL carry over
	 * unchanged.
	 */
	private SearchRbtContent covertQueryResp2SearchContent(QueryCommentsResp queryCommentsResp) {
		SearchRbtContent content = new SearchRbtContent();
		content.ccode = queryCommentsResp.ccode;
		content.singer = queryCommentsResp.singer;
		content.name = queryCommentsResp.name;
		content.price = queryCommentsResp.price;
		content.valid = queryCommentsResp.valid;
		content.img = queryCommentsResp.img;
		content.period = queryCommentsResp.period;
		content.preurl = queryCommentsResp.preurl;
		return content;
	}

	/**
	 * The box is unchecked only while the global player is playing this tone; with no playInfo
	 * yet, or another tone playing or paused, it is checked.
	 */
	private void checkPlayState() {
		RbtPlayInfo currentPlayItem = RbtPlayControl.getInstance().getCurPlayInfo();
		if (this.playInfo != null && this.playInfo.isEquals(currentPlayItem)
				&& RbtPlayControl.getInstance().isPlaying()) {
			mPalyBox.setChecked(false);
		} else {
			mPalyBox.setChecked(true);
		}
	}

	/**
	 * The first press starts this tone; later presses, or any press before playInfo exists, toggle
	 * whatever the global player holds.
	 */
	private void play() {
		if (this.playInfo != null && !hasPlayed) {
			RbtPlayControl.getInstance().play(this.playInfo);
			hasPlayed = true;
		} else {
			RbtPlayControl.getInstance().playOrPause();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity goes away.
		if (mCommentsDialog != null && mCommentsDialog.isShowing()) {
			mCommentsDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_rbt_comments;
	}

	@Override
	protected int getTitleContentTextResId() {
		return R.string.gui_comments_default_title;
	}

	private CommentsDialog mCommentsDialog;

	/**
	 * The dialog is created once and reused; nameStr is a reply prefix put in the input, and each
	 * call installs a new listener that captures that prefix.
	 */
	public void createCommentsDialog(final String nameStr) {
		if (mCommentsDialog == null) {
			mCommentsDialog = new CommentsDialog(this, R.style.dialog);
		}
		mCommentsDialog.show();
		if (!TextUtils.isEmpty(nameStr)) {
			mCommentsDialog.setInputText(nameStr);
		} else {
			mCommentsDialog.setInputText("");
		}
		mCommentsDialog.setmClickLister(new CommentsDialog.OnCommentsClickLister() {
			@Override
			public void dicuess() {
				String mComment = mCommentsDialog.getmInEditText();
				// Rejects empty text, or text equal to the trimmed reply prefix.
				if (TextUtils.isEmpty(mComment)
						|| (!TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(nameStr)
								&& nameStr.trim().equals(mComment))) {
					showToast(R.string.msg_tonelistopr_comment_message_enter_hint);
					return;
				}
				mComment = mCommentsDialog.getmInEditText();
				CommentInfo newComment = new CommentInfo();
				newComment.comment = mComment;
				newComment.date = getCurrentDate();
				newComment.isNewComment = true;
				// Author fields are set only when logged in with account info stored; otherwise
				// the adapter shows its default nickname.
				if (isLogin()) {
					mAccountInfo = mUserLogic.getAccountInfoFromDb();
					if (mAccountInfo != null) {
						newComment.nickname = mAccountInfo.nickname;
						newComment.uid = getPhoneNumber();
						newComment.userphotourl = mAccountInfo.photourl;
					}
					
				}
				// Stored before sending so that the success message can find it by serial number.
				mNewCommentArray.put(mSerialNumber, newComment);
				mRbtStoreLogic.addRbtComments(mSerialNumber, StringUtil.isNullOrEmpty(friend) ? mLoginLogic.getPhoneNumber() : friend, mCcode, null,
						mComment);
				mSerialNumber++;
				mCommentsDialog.dismiss();
			}
		});
	}

	private String getCurrentDate() {
		// Fourteen digits, year through seconds, with no separators.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return sDateFormat.format(new Date());
	}

	private void showCommentsView() {
		mContentLayout.setVisibility(View.VISIBLE);
		mMainListView.setVisibility(View.VISIBLE);
		mNoCommentsLayout.setVisibility(View.GONE);
		// Clears whichever waiting or refresh indicator is showing.
		hideWaitingOrRefresh();
	}

	private void showLoadingView() {
		mContentLayout.setVisibility(View.GONE);
		showWaiting();
	}

	private void showEmptyView() {
		// Hides only the list, leaving the content layout as it is.
		mNoCommentsLayout.setVisibility(View.VISIBLE);
		mMainListView.setVisibility(View.GONE);
	}

	private void showErrorView() {
		// Shows the refresh view, whose click retries the load or starts login.
		mContentLayout.setVisibility(View.GONE);
		showRefresh();
	}

	@Override
	public void loadMore(View moreBtn, int totalItemCount, int itemCoutPerPage, int requestPageIndex) {
		// The list view supplies the page index to request; the first page is index 1, requested
		// by requestServerComment.
		mRbtStoreLogic.queryRbtComments(mCcode, friend, mCcode, requestPageIndex, DEFAULT_PAGE_SIZE, updateFlag);
	}

	@Override
	protected void initLogics() {
		super.initLogics();
		// The user and login logics are fetched here; comment posting and liking read them.
		mUserLogic = (IUUserLogic) getLogicByInterfaceClass(IUUserLogic.class);
		mLoginLogic = (IULoginLogic) super.getLogicByInterfaceClass(IULoginLogic.class);

	}

}
