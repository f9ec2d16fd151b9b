/*
 * Shows the ringback tones of one friend, passed in the starting Intent as a serialized RbtContent
 * list under "list", together with the friend's "number" and "name". initView converts the tones
 * to ListViewItemModel rows for a PageableListView backed by FriendLibListAdapter, or shows an
 * empty layout and a toast when nothing was passed. Each row's sub-menu taps come back to
 * mItemSubMenuClickAction, which looks up the tone by row index, logs an analytics event and hands
 * a SearchRbtContent copy to the store logic for buying, sharing or favouriting. Store and player
 * messages arriving in handleStateMessage redraw the rows, so the buy and favourite items follow
 * the new state.
 */
package com.quaronia.mtn.ui.activity.friend;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.sdk.GAUtils;
import com.huawei.softclient.common.widget.PageableListView;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.FunctionBasicActivity;
import com.quaronia.mtn.ui.activity.comments.CommentsActivity;
import com.quaronia.mtn.ui.activity.onlinemall.ListViewItemModel;
import com.quaronia.mtn.ui.activity.onlinemall.MusicListFunctionItem;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

import java.util.ArrayList;
import java.util.List;

public class FriendLibActivity extends FunctionBasicActivity {

	private FriendLibListAdapter mRbtAdapter;

	private ArrayList<RbtContent> mList;

	private String mNumber; // 朋友号码

	private PageableListView mListView;

	private LinearLayout mEmptyLayout;

	@Override
	protected void initView() {

		// mList is kept because doAction indexes into it with the list view's row positions, which
		// were built from it in the same order.
		mList = (ArrayList<RbtContent>) getIntent().getSerializableExtra("list");
		mNumber = getIntent().getStringExtra("number");
		mListView = (PageableListView) findViewById(R.id.friend_lib_list_view);
		mListView.setDivider(null);
		// The adapter gets the store logic so it can check, for each tone, whether it is bought or
		// favoured, and it gets the click action so its menu items call back into this activity.
		mRbtAdapter = new FriendLibListAdapter(this, mRbtStoreLogic, mItemSubMenuClickAction);
		mListView.setAdapter(mRbtAdapter);

		mEmptyLayout = (LinearLayout) findViewById(R.id.friend_lib_result_empty);
		// A null extra and an empty list are treated alike: the empty layout is shown and the list
		// view is never filled.
		if (null == mList || mList.isEmpty()) {
			mEmptyLayout.setVisibility(View.VISIBLE);
			showToast(R.string.msg_personalizedsettings_default_message_friend_no_rbt);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
			mListView.handleRefreshSuccess(mList.size(), convertList(mList));
		}

	}

	/**
	 * Converts each RbtContent to a row model in the same order, so row index i still matches
	 * mList.get(i).
	 */
	private List<ListViewItemModel> convertList(List<RbtContent> list) {
		List<ListViewItemModel> mListModel = new ArrayList<ListViewItemModel>();
		for (RbtContent content : list) {
			mListModel.add(ListViewItemModel.convertByContent(content));
		}
		return mListModel;
	}

	private MusicListFunctionItem.IMusicListFunctionItemAction mItemSubMenuClickAction = new MusicListFunctionItem.IMusicListFunctionItemAction() {

		@Override
		public void doAction(int subMenuItemIndex, int itemIndex) {
			// Out-of-range indexes and null entries are ignored rather than acted on.
			if (itemIndex < 0 || itemIndex >= mList.size()) {
				return;
			}
			RbtContent currentRbtContent = mList.get(itemIndex);
			if (null == currentRbtContent) {
				return;
			}
			switch (subMenuItemIndex) {
			case FriendLibListAdapter.SUB_MENU_ITEM_BUY_ID:
				GAUtils.submitEvent("songmenu", "buy", "friendslibrary");
				mRbtStoreLogic.startBuyRBT(rbt2SearchRbtModel(currentRbtContent));
				break;
			// An already bought tone only shows a toast; no store call is made.
			case FriendLibListAdapter.SUB_MENU_ITEM_BOUGHT_ID:
				showToast(R.string.msg_tonelistopr_order_message_have_purchased);
				break;
			case FriendLibListAdapter.SUB_MENU_ITEM_COMMENT_ID:
				GAUtils.submitEvent("songmenu", "comment", "friendslibrary");
				// The comments screen receives the tone's ccode and the friend's number.
				Intent intent = new Intent(FriendLibActivity.this, CommentsActivity.class);
				intent.putExtra("ccode", currentRbtContent.ccode);
				intent.putExtra("friend", mNumber);
				startActivity(intent);
				break;
			case FriendLibListAdapter.SUB_MENU_ITEM_SHARE_ID:
				GAUtils.submitEvent("songmenu", "share", "friendslibrary");
				mRbtStoreLogic.startShareRbt(rbt2SearchRbtModel(currentRbtContent));
				break;
			case FriendLibListAdapter.SUB_MENU_ITEM_FAVOURITE:// 收藏
				GAUtils.submitEvent("songmenu", "favorite", "friendslibrary");
				mRbtStoreLogic.startAddFavorite(rbt2SearchRbtModel(currentRbtContent));
				break;
			case FriendLibListAdapter.SUB_MENU_ITEM_DE_FAVOURITE:// 取消收藏
				// Removing a favourite logs the same "favorite" action label as adding one.
				GAUtils.submitEvent("songmenu", "favorite", "friendslibrary");
				mRbtStoreLogic.startDelFavorite(rbt2SearchRbtModel(currentRbtContent));
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		GAUtils.onResume(this, "friendslibrary");
	}

	@Override
	protected void onPause() {
		super.onPause();
		GAUtils.onPause(this);
	}

	@Override
	protected int getActivityLayout() {

		return R.layout.activity_friend_lib;
	}

	@Override
	protected String getTitleContentText() {

		// The title is the friend's name from the Intent followed by the localized title suffix.
		return getIntent().getStringExtra("name") + getString(R.string.gui_personalizedsettings_friendlib_activity_title);
	}

	@Override
	protected void initLogics() {
		super.initLogics();

	}

	/**
	 * Copies into a new SearchRbtContent the seven fields that the buy, share and favourite calls
	 * receive; a null tone gives null.
	 */
	private SearchRbtContent rbt2SearchRbtModel(RbtContent rbt) {

		if (rbt == null) {
			return null;
		}
		SearchRbtContent searchModel = new SearchRbtContent();
		searchModel.name = rbt.name;
		searchModel.singer = rbt.singer;
		searchModel.shortcode = rbt.shortcode;
		searchModel.ccode = rbt.ccode;
		searchModel.price = rbt.price;
		searchModel.period = rbt.period;
		searchModel.preurl = rbt.preurl;
		return searchModel;
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Play state changes and the results of buying and favouring change which menu items a row
		// shows, so the rows are redrawn, but only while this activity is the current view.
		switch (msg.what) {
		case PlayStateConstant.PLAY_STATE_CHANGE:
		case OperateRBTMessageType.BUY_RBT_SUCESS:
		case OperateRBTMessageType.BUY_RBT_FAILURE:
		case OperateRBTMessageType.ADD_FAVORITE_SUCCESS:
		case OperateRBTMessageType.ADD_FAVORITE_FAILURE:
		case OperateRBTMessageType.DEL_FAVORITE_SUCCESS:
			if (isCurrentView()) {
				mRbtAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
