/*
 * Backs a local-music list in which each row is keyed by a string from the key list. The key's
 * first character drives the letter hint and the pinned section header, and the key's entry in the
 * info map supplies the song to show, play or delete. The key list, the info map and a list of
 * infos built in key order are shared state, and getView, playback and deletion all index them by
 * row position, so they must stay aligned. Every row control reports to one onClick, which climbs
 * to the row root to recover its ViewHolder and dispatches by view id. The inherited mCurPosition,
 * together with mCurPos and isExpanded, decides whether a row's bar shows and whether its arrow
 * animates, resets or stops.
 */
package com.quaronia.mtn.ui.activity.localmusic;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.localmusic.IULocalMusicLogic;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.quaronia.mtn.logic.player.RbtPlayList;
import com.quaronia.mtn.ui.widget.ExpandableListAdapter;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.ui.widget.listview.PinnedHeaderListView;
import com.quaronia.mtn.util.ToastUtils;
import com.quaronia.mtn.util.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Music List Adapter.<br/>
 * 
 */
public class MusicListAdapter extends ExpandableListAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
		View.OnClickListener {
	
	/**
	 * Log tag for this adapter.
	 */
	private static final String mTAG = "MusicListAdapter";
	
	/**
	 * Receives search, delete and ringtone events from row actions. The delete path checks it for
	 * null, but the search and ringtone actions call it directly, so it must be non-null for them.
	 */
	private OnMusicListStateChanged mOnStateChangedCallBack = null;
	/**
	 * Infos in key order, handed to the player as its playlist, so a row position is also a
	 * playlist index. It is rebuilt in the constructor and in updateData, and it is trimmed in
	 * step with the keys when a song is deleted.
	 */
	private ArrayList<RbtPlayInfo> mAllMusicList = null;
	/**
	 * Maps each key to its song info; rows look up their entry here on each bind.
	 */
	private Map<String, RbtPlayInfo> mAllMusicInfoMap;
	/**
	 * One key per row. A key's first character is its section letter, so every key must be
	 * non-empty, and the order of the list decides how rows group into sections.
	 */
	private List<String> mMusicKey;
	/**
	 * Set true when a row click starts playback, and cleared by each climb to a row root. While it
	 * is true, getView skips the arrow animations, so the refresh after playback does not replay
	 * them.
	 */
	public boolean isExpanded = false;
	private LayoutInflater mLayoutInflater;
	private IULocalMusicLogic mLocalMusicLogic;
	/**
	 * Position of the row whose arrow was last toggled, read from the arrow's tag. getView resets
	 * that row's arrow once it is no longer the expanded row; -1 means none.
	 */
	private int mCurPos = -1;
	private Context mContext;
	/**
	 * mContentH Content Height.<br/>
	 */
	private int mContentH;
	/**
	 * A single listener instance shared by every row; it finds the row from the view it is given.
	 */
	private ConvertViewOnLongClickLister mConvertViewOnLongClickLister = new ConvertViewOnLongClickLister();
	/**
	 * Per-row delete marks exposed through getmDelList; deleteAll acts only once this is non-null.
	 */
	private boolean[] mDelList;

	/**
	 * Construct Method.<br/>
	 * 
	 * @param contenx
	 *            Context
	 * @param arr
	 *            String index
	 * @param map
	 *            map
	 * @param callback
	 *            callback
	 */
	public MusicListAdapter(Context contenx, List<String> arr, Map<String, RbtPlayInfo> map,
			OnMusicListStateChanged callback, IULocalMusicLogic localMusicLogic) {
		mLayoutInflater = LayoutInflater.from(contenx);
		mMusicKey = arr;
		mAllMusicInfoMap = map;
		mLocalMusicLogic = localMusicLogic;
		mContext = contenx;
		// -1 matches no position, so every operation bar starts hidden.
		mCurPosition = -1;
		mAllMusicList = new ArrayList<RbtPlayInfo>();
		// Builds the playlist in key order. A key with no map entry adds null, which keeps
		// positions aligned with mMusicKey.
		for (int i = 0; i < mMusicKey.size(); i++) {
			mAllMusicList.add(map.get(mMusicKey.get(i)));
		}
		Logger.d(mTAG, "ListAdapter | musicList:" + mAllMusicList);
		mOnStateChangedCallBack = callback;
	}
	
	/**
	 * 根据索引和数据列表，更新适配器、为列表刷新提供数据源
	 * Based on the index data.<br/>
	 * 
	 * @param map
	 *            data source.
	 * @param arr
	 *            keys index.
	 */
	public void updateData(Map<String, RbtPlayInfo> map, List<String> arr) {
		// Both markers are cleared first, because old positions may point at different songs in
		// the new data.
		mCurPosition = -1;
		mCurPos = -1;
		mMusicKey = arr;
		mAllMusicInfoMap = map;
		// Builds a fresh list and swaps it in, rather than clearing the existing list in place.
		ArrayList<RbtPlayInfo> temp = new ArrayList<RbtPlayInfo>();
		for (int i = 0; i < mMusicKey.size(); i++) {
			temp.add(map.get(mMusicKey.get(i)));
		}
		mAllMusicList = temp;
		notifyDataSetChanged();
	}
	
	/**
	 * Marks every entry of the delete list as deleted.
	 */
	public void deleteAll() {
		// Marks every entry and redraws; nothing happens while the array is null.
		if (null != mDelList) {
			for (int i = 0; i < mDelList.length; i++)
				mDelList[i] = true;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// The row count follows the key list, and a null key list shows as empty.
		return mMusicKey == null ? 0 : mMusicKey.size();
	}
	
	@Override
	public Object getItem(int position) {
		RbtPlayInfo item = null;
		if (null != mMusicKey) {
			Logger.d("position", position + "--->" + mMusicKey.get(position));
			// Looked up by key on each call, so the result is null when the key has no info.
			item = mAllMusicInfoMap.get(mMusicKey.get(position));
		}
		return item;
	}
	
	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift after updateData or a delete.
		return position;
	}
	
	/**
	 * 
	 * @return Music Deleted position Boolean.
	 */
	
	public boolean[] getmDelList() {
		return mDelList;
	}
	
	/**
	 * 
	 * one line view when showing music list.<br/>
	 * 
	 * @see com.quaronia.mtn.ui.widget.ExpandableListAdapter#getView(int,
	 *      android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are inflated and cached only for a fresh row. A recycled row reuses the
		// holder from its tag, which onClick reads back from the view with id
		// list_item_parent_layout.
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.localmusic_alllist_item, null);
			holder = new ViewHolder();
			holder.mFirstCharHintTextView = (TextView) convertView.findViewById(R.id.text_first_char_hint);
			holder.mSongNumber = (TextView) convertView.findViewById(R.id.list_item_number);
			holder.mSongName = (TextView) convertView.findViewById(R.id.listitem_song_name);
			holder.mSigerName = (TextView) convertView.findViewById(R.id.listitem_song_author);
			holder.mClick = (LinearLayout) convertView.findViewById(R.id.local_music_item_bg);
			
			holder.mExplainFunctionBar = (LinearLayout) convertView.findViewById(R.id.explain_function_bar);
			holder.mOperateItem = (LinearLayout) convertView.findViewById(R.id.item_operate);
			holder.mShareItem = (LinearLayout) convertView.findViewById(R.id.item_share);
			holder.mSearchRingtoneItem = (LinearLayout) convertView.findViewById(R.id.item_polyphonic_ringtone);
			holder.mSetPhoneToneItem = (LinearLayout) convertView.findViewById(R.id.item_ringtone);
			holder.mDeleteItem = (LinearLayout) convertView.findViewById(R.id.item_delete);
			holder.mPlayingImage = (ImageView) convertView.findViewById(R.id.checkedicon);
			holder.mExplainImg = (ImageView) convertView.findViewById(R.id.list_item_explain);
			holder.mExplainLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_expand_layout);
			convertView.setTag(holder);// bind view with list item and view holder
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rewritten on every bind, because recycled holders move between rows. The arrow's tag
		// carries the same position for doExpand and the long-click listener.
		holder.mPos = position;
		holder.mExplainImg.setTag(position);
		holder.mExplainLayout.setOnClickListener(this);
		
		/** isCurrentPlayMusic */
		RbtPlayInfo mcurrent = RbtPlayControl.getInstance().getCurPlayInfo();
		// Marks the playing song by comparing local paths rather than object identity, so the
		// playing info only needs the same path to match.
		if (mcurrent != null && mAllMusicInfoMap.get(mMusicKey.get(position)) != null
				&& mAllMusicInfoMap.get(mMusicKey.get(position)).getLocalPath().equals(mcurrent.getLocalPath())) {
			holder.mPlayingImage.setVisibility(View.VISIBLE);
		}
		else {
			holder.mPlayingImage.setVisibility(View.INVISIBLE);
		}
		// Listeners are set on every bind. This single adapter handles all rows and tells them
		// apart through the holder found from the clicked view.
		holder.mShareItem.setOnClickListener(this);
		holder.mSearchRingtoneItem.setOnClickListener(this);
		holder.mSetPhoneToneItem.setOnClickListener(this);
		holder.mDeleteItem.setOnClickListener(this);
		holder.mClick.setOnLongClickListener(mConvertViewOnLongClickLister);
		holder.mClick.setOnClickListener(this);
		
		// Fallback label for a song with an empty name or singer.
		final String unkonow = mContext.getString(R.string.gui_common_default_fieldlabel_unkonow);
		final RbtPlayInfo myEntry = mAllMusicInfoMap.get(mMusicKey.get(position));
		if (null != myEntry) {
			// Numbers are shown one-based: position 0 shows 1.
			holder.mSongNumber.setText(position + 1 + "");
			holder.mSongName.setText(StringUtil.isNullOrEmpty(myEntry.getName()) ? unkonow : myEntry.getName());
			holder.mSigerName.setText(StringUtil.isNullOrEmpty(myEntry.getSinger()) ? unkonow : myEntry.getSinger());
		}
		
		char previewChar;
		// The hint shows when this key's first character differs from the previous row's. The
		// first row compares against a space. With keys Abba, Adele, Beck, the rows show A,
		// nothing, B.
		final int num = position - 1;
		if (num >= 0) {
			previewChar = mMusicKey.get(num).charAt(0);
		}
		else {
			previewChar = ' ';
		}
		final char currentChar = mMusicKey.get(position).charAt(0);
		if (currentChar != previewChar) {
			holder.mFirstCharHintTextView.setVisibility(View.VISIBLE);
			holder.mFirstCharHintTextView.setText(String.valueOf(currentChar));
		}
		else {
			holder.mFirstCharHintTextView.setVisibility(View.GONE);
		}
		
		// The operation bar's height is read once from its layout params and kept in mContentH.
		if (mContentH == 0) {
			mContentH = holder.mOperateItem.getLayoutParams().height;
		}
		
		super.getView(position, convertView, parent);
		// The expanded row shows its bar and starts the arrow animation. The row last toggled but
		// now collapsed resets its arrow. Every other row clears any animation a recycled view
		// still carries. Both animations are skipped while isExpanded is true.
		if (position == mCurPosition) {
			holder.mOperateItem.setVisibility(View.VISIBLE);
			if (!isExpanded) {
				UIUtils.showAnimation(holder.mExplainImg);
			}
		}
		else {
			holder.mOperateItem.setVisibility(View.GONE);
			if (mCurPos == position) {
				if (!isExpanded) {
					UIUtils.resetAnimation(holder.mExplainImg);
				}
			}
			else {
				holder.mExplainImg.clearAnimation();
			}
		}
		
		return convertView;
	}
	
	/**
	 * Play all songs of Music Lockers list.
	 */
	public void playAll() {
		// Plays the whole list in key order, starting at index 0.
		RbtPlayList rbtPlayList = new RbtPlayList(mAllMusicList);
		rbtPlayList.setCurPlayIndex(0);
		RbtPlayControl.getInstance().play(rbtPlayList);
	}
	
	/**
	 * Music Lockers list header state: 0 gone, 1 visible, 2 pushed up.<br/>
	 * 
	 * @see com.quaronia.mtn.ui.widget.listview.PinnedHeaderListView.PinnedHeaderAdapter#getPinnedHeaderState
	 *      (int)
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 to hide the header for an empty list or a negative position. Returns 2 when
		// the row is the last of its letter group, so the next section can push the header up.
		// Otherwise returns 1.
		if (getCount() == 0 || position < 0) {
			return 0;
		}
		if (isMove(position)) {
			return 2;
		}
		return 1;
	}
	
	/**
	 * Music Lockers list header display listener.<br/>
	 * 
	 * @see com.quaronia.mtn.ui.widget.listview.PinnedHeaderListView.PinnedHeaderAdapter#configurePinnedHeader
	 *      (android.view.View, int, int)
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpaha) {
		TextView headerTextView = (TextView) header.findViewById(R.id.exclusive_header);
		// The header shows the first character of the key at the given position.
		final char currentChar = mMusicKey.get(position).charAt(0);
		if (!StringUtil.isNullOrEmpty(String.valueOf(currentChar))) {
			headerTextView.setText(String.valueOf(currentChar));
		}
	}
	
	/**
	 * True when the next key starts with a different character, or when this is the last row,
	 * which compares against a space. Row 0 always gives false. With keys Abba, Adele, Beck,
	 * position 1 compares A with B and gives true.
	 */
	private boolean isMove(int position) {
		if (position == 0) {
			return false;
		}
		boolean isMove = false;
		final char currentChar = mMusicKey.get(position).charAt(0);
		char previewChar;
		final int num = position + 1;
		if (num < mMusicKey.size()) {
			previewChar = mMusicKey.get(num).charAt(0);
		}
		else {
			previewChar = ' ';
		}
		if (!String.valueOf(currentChar).equals(String.valueOf(previewChar))) {
			isMove = true;
		}
		return isMove;
	}
	
	/**
	 * Onclick for music Lockers list item.<br/>
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Climbs from the clicked child to the row root to get its ViewHolder; the climb also
		// clears isExpanded before any action runs.
		View tempView = getViewByIfExpanded(v);
		ViewHolder tempViewHolder = (ViewHolder) tempView.getTag();
		switch (v.getId()) {
			case R.id.local_music_item_bg:// click item
				doClickItem(tempViewHolder);
				break;
			case R.id.list_item_expand_layout:// click expand
				doExpand(tempViewHolder);
				break;
			case R.id.item_share:// click share
				doShare(tempViewHolder);
				break;
			case R.id.item_polyphonic_ringtone:// click for searching
				// polyphonic Ringtone
				doSearchRingtone(tempViewHolder);
				break;
			case R.id.item_ringtone:// click for set phoneTone
				doSetPhoneTone(tempViewHolder);
				break;
			case R.id.item_delete:// click for delete
				showDeleteDialog(tempViewHolder);
				break;
		
			default:
				break;
		}
	}
	
	/**
	 * Click music item.<br/>
	 * 
	 * @param clickItemHolder
	 *            clickItemHolder
	 */
	private void doClickItem(ViewHolder clickItemHolder) {
		RbtPlayList rbtPlayList;
		// Set after onClick's climb cleared it, so the refresh below redraws without replaying the
		// arrow animation.
		isExpanded = true;
		rbtPlayList = new RbtPlayList(mAllMusicList);
		// The holder's position doubles as the playlist index, because mAllMusicList follows key
		// order.
		rbtPlayList.setCurPlayIndex(clickItemHolder.mPos);
		RbtPlayControl.getInstance().play(rbtPlayList);
		notifyDataSetChanged();
	}
	
	/**
	 * Show Delete Dialog.<br/>
	 * 
	 * @param deleteMusicHolder
	 *            delete music holder
	 */
	private void showDeleteDialog(final ViewHolder deleteMusicHolder) {
		View buyContentView = View.inflate(mContext, R.layout.dialog_order_view, null);
		TextView deleteTextView = (TextView) buyContentView.findViewById(R.id.rbt_detail_tv);
		deleteTextView.setText(R.string.msg_localmusic_delete_message_song);
		new RbtAlertDialog.Builder(mContext).setContentView(buyContentView)
				.setTitle(R.string.gui_common_default_title_info)
				.setNegativeButton(R.string.gui_common_default_commandbutton_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.gui_common_default_commandbutton_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// mPos is read when OK is pressed, and it indexes the key list, the
						// playlist and, through the key, the map.
						RbtPlayInfo myEntry = mAllMusicInfoMap.get(mMusicKey.get(deleteMusicHolder.mPos));
						if (myEntry != null) {
							File file = new File(myEntry.getLocalPath());
							// double check 如果文件不存在弹出toast 并且去掉库里的数据
							boolean b = file.delete();
							if (!b) {
								String s = mContext.getResources().getString(
										R.string.msg_localmusic_delete_message_not_exist);
								// The song name is spliced in after the first four characters of
								// the message, so the string resource must be at least four
								// characters long.
								String msg = s.substring(0, 4) + myEntry.getName() + s.substring(4, s.length());
								ToastUtils.showCustomeToast(mContext, msg, Toast.LENGTH_LONG);
							}
							mLocalMusicLogic.deleteMusicAndHistory(myEntry);
							Logger.d(mTAG, "musicListSize--->" + mAllMusicList.size() + ",holder.pos--->"
									+ deleteMusicHolder.mPos);
							// Every branch removes the row from the playlist at the same index.
							// When the deleted song is the one playing, playOrPause is called
							// afterwards.
							if (null != RbtPlayControl.getInstance().getCurPlayInfo()) {
								if (RbtPlayControl.getInstance().isCurrentPlayMusic(myEntry)) {
									mAllMusicList.remove(deleteMusicHolder.mPos);
									RbtPlayControl.getInstance().playOrPause();
								}
								else {
									mAllMusicList.remove(deleteMusicHolder.mPos);
								}
							}
							else {
								mAllMusicList.remove(deleteMusicHolder.mPos);
							}
							// The map entry is removed before the key, because the map key is read
							// from mMusicKey at that same position.
							mAllMusicInfoMap.remove(mMusicKey.get(deleteMusicHolder.mPos));
							mMusicKey.remove(deleteMusicHolder.mPos);
							if (mOnStateChangedCallBack != null) {
								// Reports the remaining count and the removed position.
								mOnStateChangedCallBack.onDelMusic(mAllMusicList.size(), deleteMusicHolder.mPos);
							}
							// Collapses any open row, since the positions after the removed one
							// have shifted.
							mCurPosition = -1;
							mCurPos = -1;
							notifyDataSetChanged();
						}
						dialog.dismiss();
					}
				}).create().show();
	}
	
	/**
	 * Set Phone Tone in Music Lockers.<br/>
	 * 
	 * @param setPhoneToneHolder
	 *            set Phone Tone Holder
	 */
	private void doSetPhoneTone(final ViewHolder setPhoneToneHolder) {
		// Looks up the song for the row, notifies the callback, then asks the logic layer to set
		// that song as the phone tone.
		final RbtPlayInfo myEntry = mAllMusicInfoMap.get(mMusicKey.get(setPhoneToneHolder.mPos));
		mOnStateChangedCallBack.setPhoneTone();
		mLocalMusicLogic.setPhoneTone(myEntry, mContext);
	}
	
	/**
	 * Share Music List.<br/>
	 * 
	 * @param shareHolder
	 *            share Holder
	 */
	private void doShare(final ViewHolder shareHolder) {
	}
	
	/**
	 * Search Polyphonic Ringtone.<br/>
	 * 
	 * @param searchHolder
	 *            Search Polyphonic Ringtone Holder
	 */
	private void doSearchRingtone(ViewHolder searchHolder) {
		// The entry must exist, because its name is read directly and passed to the callback as
		// the search term.
		RbtPlayInfo myEntry = mAllMusicInfoMap.get(mMusicKey.get(searchHolder.mPos));
		mOnStateChangedCallBack.onSearchRBT(myEntry.getName());
	}
	
	/**
	 * Expand Music List
	 * 
	 * @param expandHolder
	 *            Expand Holder
	 */
	private void doExpand(ViewHolder expandHolder) {
		// Takes the position from the arrow's tag, which getView sets to the row position, then
		// hands the row to the base class to toggle.
		mCurPos = Integer.valueOf(expandHolder.mExplainImg.getTag().toString());
		expandOrCombineItem(expandHolder.mPos);
	}
	
	/**
	 * Get View by if expanded True or False.<br/>
	 * 
	 * @param v
	 *            View
	 * @return View
	 */
	private View getViewByIfExpanded(View v) {
		// Walks up the parents until it reaches the row root id, so every clicked view must sit
		// inside such a view.
		View tempView = v;
		while (tempView.getId() != R.id.list_item_parent_layout) {
			tempView = (View) tempView.getParent();
		}
		// Cleared so that getView plays the arrow animation for the toggle that follows.
		isExpanded = false;
		return tempView;
	}
	
	/**
	 * Callbacks for music list state changes.<br/>
	 * 
	 */
	public interface OnMusicListStateChanged {
		
		/**
		 * Search Music.<br/>
		 * 
		 * @param name
		 *            name
		 */
		public void onSearchRBT(String name);
		
		/**
		 * 
		 * Delete Music.<br/>
		 * 
		 * @param listSize
		 *            list Size
		 * @param curPos
		 *            current position
		 */
		public void onDelMusic(int listSize, int curPos);
		
		/** Set Phone Tone. */
		public void setPhoneTone();
	}
	
	/**
	 * View inner Class.<br/>
	 * 
	 */
	public class ViewHolder {
		public TextView mFirstCharHintTextView;
		public TextView mSongNumber;
		public TextView mSongName;
		public TextView mSigerName;
		public LinearLayout mClick;
		public LinearLayout mExplainFunctionBar;
		public LinearLayout mOperateItem;
		public LinearLayout mShareItem;
		public LinearLayout mSearchRingtoneItem;
		public LinearLayout mSetPhoneToneItem;
		public LinearLayout mDeleteItem;
		public ImageView mPlayingImage;
		public ImageView mExplainImg;
		public RelativeLayout mExplainLayout;
		/**
		 * -1 until the holder is first bound.
		 */
		public int mPos = -1;
	}
	
	/**
	 * Long Click Listener.<br/>
	 * 
	 */
	private class ConvertViewOnLongClickLister implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			// Mirrors getViewByIfExpanded: it climbs to the row root and clears isExpanded, then
			// toggles the row the same way the expand area does.
			View tempView = v;
			while (tempView.getId() != R.id.list_item_parent_layout) {
				tempView = (View) tempView.getParent();
			}
			isExpanded = false;
			ViewHolder holder = (ViewHolder) tempView.getTag();
			mCurPos = Integer.valueOf(holder.mExplainImg.getTag().toString());
			expandOrCombineItem(holder.mPos);
			// Returning false leaves the long click unconsumed, so the platform can still deliver
			// the regular click on release.
			return false;
		}
	}
}
