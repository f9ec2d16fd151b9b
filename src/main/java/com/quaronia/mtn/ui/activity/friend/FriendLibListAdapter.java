/*
 * Supplies the sub-menu for each tone in FriendLibActivity's list, on top of the row drawing in
 * OnlineMallMusicListAdapter. getSubItems builds six MusicListFunctionItem objects on its first
 * call and reuses them for every row afterwards. It then picks four of them for the given tone:
 * share, comment, bought or buy depending on the store logic's subscription check, and unfavourite
 * or favourite depending on its favourite check. Each item carries the action passed into the
 * constructor, so taps are handled by the activity, which switches on the ids declared here.
 */
package com.quaronia.mtn.ui.activity.friend;

import android.content.Context;

import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.rbtmall.IURbtStoreLogic;
import com.quaronia.mtn.ui.activity.onlinemall.MusicListFunctionItem;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallMusicListAdapter;

import java.util.ArrayList;
import java.util.List;

// RBT库列表控制
public class FriendLibListAdapter extends OnlineMallMusicListAdapter {

	/**
	 * Ids passed to each item and matched by the activity's switch; they must stay distinct,
	 * because the activity tells the actions apart only by this number.
	 */
	public final static int SUB_MENU_ITEM_SHARE_ID = 0;
	public final static int SUB_MENU_ITEM_COMMENT_ID = 1;
	public final static int SUB_MENU_ITEM_BUY_ID = 2;
	public final static int SUB_MENU_ITEM_FAVOURITE = 3;
	public final static int SUB_MENU_ITEM_DE_FAVOURITE = 4;
	public final static int SUB_MENU_ITEM_BOUGHT_ID = 5;

	/**
	 * Created together on the first getSubItems call and then shared by all rows.
	 */
	private MusicListFunctionItem shareItem;
	private MusicListFunctionItem commentsItem;
	private MusicListFunctionItem buyItem;
	private MusicListFunctionItem favoriteItem;
	private MusicListFunctionItem deFavoriteItem;
	private MusicListFunctionItem boughtItem;
	/**
	 * Queried for each tone's subscription and favourite state every time a sub-menu is built.
	 */
	private IURbtStoreLogic mRbtStoreLogic;
	private MusicListFunctionItem.IMusicListFunctionItemAction mItemSubMenuClickAction;

	public FriendLibListAdapter(Context context, IURbtStoreLogic rbtStoreLogic, MusicListFunctionItem.IMusicListFunctionItemAction itemSubMenuClickAction) {
		super(context, rbtStoreLogic);
		mRbtStoreLogic = rbtStoreLogic;
		mItemSubMenuClickAction = itemSubMenuClickAction;
		mContext = context;

	}

	@Override
	protected List<MusicListFunctionItem> getSubItems(String ccode) {

		// 进行实例化、和各项操作的icon 和标题

		if (null == shareItem) {
			// Only shareItem is tested, but all six items are assigned in this block, so one null
			// check covers the whole set.
			shareItem = new MusicListFunctionItem(SUB_MENU_ITEM_SHARE_ID, R.drawable.base_music_list_sub_menu_share_selector, R.string.gui_tonelistopr_share_commandbutton_share,
					mItemSubMenuClickAction);
			commentsItem = new MusicListFunctionItem(SUB_MENU_ITEM_COMMENT_ID, R.drawable.base_music_list_sub_menu_comment_selector, R.string.gui_tonelistopr_comment_commandbutton_comment,
					mItemSubMenuClickAction);
			buyItem = new MusicListFunctionItem(SUB_MENU_ITEM_BUY_ID, R.drawable.base_music_list_sub_menu_order_selector, R.string.gui_tonelistopr_subscribe_commandbutton_subcribe,
					mItemSubMenuClickAction);
			favoriteItem = new MusicListFunctionItem(SUB_MENU_ITEM_FAVOURITE, R.drawable.base_music_list_sub_menu_favorite_selector,
					R.string.gui_tonelistopr_favorite_commandbutton_favorite, mItemSubMenuClickAction);
			deFavoriteItem = new MusicListFunctionItem(SUB_MENU_ITEM_DE_FAVOURITE, R.drawable.base_music_list_sub_menu_de_favorite_selector,
					R.string.gui_tonelistopr_favorite_fieldlabel_favorited, mItemSubMenuClickAction);
			boughtItem = new MusicListFunctionItem(SUB_MENU_ITEM_BOUGHT_ID, R.drawable.base_music_list_sub_menu_ordered_selector,
					R.string.gui_tonelistopr_subscribe_commandbutton_subscribed, mItemSubMenuClickAction);
		}

		// A capacity of four matches the fixed row of share, comment, one buy-state item and one
		// favourite-state item.
		List<MusicListFunctionItem> subMenuItemList = new ArrayList<MusicListFunctionItem>(4);

		subMenuItemList.add(shareItem);
		subMenuItemList.add(commentsItem);
		// 进行判断在购买列表中是购买过
		if (mRbtStoreLogic.isSubscribed(ccode)) {
			subMenuItemList.add(boughtItem);
		} else {
			subMenuItemList.add(buyItem);
		}
		// 进行判断是否在收藏列表中
		if (mRbtStoreLogic.isFavored(ccode)) {
			subMenuItemList.add(deFavoriteItem);

		} else {
			subMenuItemList.add(favoriteItem);
		}

		return subMenuItemList;
	}
}
