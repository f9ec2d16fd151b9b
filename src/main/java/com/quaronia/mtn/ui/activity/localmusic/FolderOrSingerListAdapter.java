/*
 * Shows a list of local-music folder or singer keys in which each row can open a bar with open,
 * play-all and delete actions. getView binds each row and shows or hides its bar by comparing the
 * row with mCurPosition, held by the superclass, and with mCurPos, the last row toggled here.
 * Every click and long press walks up to the row root to recover its ViewHolder and then acts on
 * that row's key. Actions go through IULocalMusicLogic for data and RbtPlayControl for playback,
 * and the owner is told of opens and deletes through OnFolderOrSigerListStateChanged.
 */
package com.quaronia.mtn.ui.activity.localmusic;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.ambp.ability.log.Logger;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.localmusic.IULocalMusicLogic;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.quaronia.mtn.logic.player.RbtPlayList;
import com.quaronia.mtn.ui.widget.ExpandableListAdapter;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.ui.widget.imagLoader.ApplicationImageLoader;
import com.quaronia.mtn.ui.widget.listview.PinnedHeaderListView;
import com.quaronia.mtn.util.UIUtils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FolderOrSingerListAdapter extends ExpandableListAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
        View.OnClickListener {
    private static final String mTAG = "FolderOrSingerListAdapter";
    
    private LayoutInflater layoutInflater;
    
    /**
     * One display name and lookup key per row; the same string is passed to the logic and to the
     * listener.
     */
    private List<String> mKeyList;
    
    private Context mContext;
    
    // 1 for folder; 2 for singer; otherwise song.
    private int mType;
    
    /**
     * Guards the arrow animations in getView; getViewByIfExpanded clears it on every click.
     */
    private boolean isExpanded = false;
    
    /**
     * Position of the row whose arrow was last toggled by long press or arrow tap, or -1 for none;
     * getView uses it to reset that row's arrow once it is no longer current.
     */
    private int mCurPos = -1;
    
    private OnFolderOrSigerListStateChanged mOnStateChanged;
    
    /**
     * One listener instance is shared by all rows, which works because it finds the row from the
     * clicked view.
     */
    private ConvertViewOnLongClickLister mConvertViewOnLongClickLister = new ConvertViewOnLongClickLister();
    
    private IULocalMusicLogic mLocalMusicLogic;
    
    public FolderOrSingerListAdapter(Context context, List<String> keyList, int type,
            IULocalMusicLogic localMusicLogic, OnFolderOrSigerListStateChanged stateChange) {
        layoutInflater = LayoutInflater.from(context);
        
        mKeyList = keyList;
        mContext = context;
        mType = type;
        mOnStateChanged = stateChange;
        // Starting at -1 means no row opens with its action bar showing.
        mCurPosition = -1;
        mLocalMusicLogic = localMusicLogic;
    }
    
    /**
     * Deletes each entry's file at its local path and then has the logic drop the track and its
     * history; a null or empty list does nothing.
     */
    private void deleteList(List<RbtPlayInfo> deleteList) {
        if (deleteList != null && deleteList.isEmpty() == false) {
            for (RbtPlayInfo myEntry : deleteList) {
                File file = new File(myEntry.getLocalPath());
                file.delete();
                mLocalMusicLogic.deleteMusicAndHistory(myEntry);
            }
        }
    }
    
    /**
     * Resets both positions because indexes from the old list would point at unrelated rows in the
     * new one.
     */
    public void updateList(List<String> keyList) {
        mKeyList = keyList;
        mCurPosition = -1;
        mCurPos = -1;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return (mKeyList == null) ? 0 : mKeyList.size();
    }
    
    /**
     * Returns null when there is no list; an index outside the list throws from List.get.
     */
    @Override
    public Object getItem(int position) {
        String info = null;
        if (null != mKeyList) {
            Logger.d(mTAG, "position: " + position + "--->" + mKeyList.get(position));
            info = mKeyList.get(position);
        }
        return info;
    }
    
    /**
     * The position is the id, so ids change when rows are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.localmusic_floderlist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mName = (TextView) convertView.findViewById(R.id.local_music_list_folder_path);
            viewHolder.mItemOperate = (LinearLayout) convertView.findViewById(R.id.item_operate);
            viewHolder.mItemClick = (LinearLayout) convertView.findViewById(R.id.local_music_folder_item_bg);
            convertView.setTag(viewHolder);
            viewHolder.mItemOpenFolder = (LinearLayout) convertView.findViewById(R.id.item_open_folder);
            viewHolder.mItemAllPlay = (LinearLayout) convertView.findViewById(R.id.item_all_play);
            viewHolder.mItemDelete = (LinearLayout) convertView.findViewById(R.id.item_delete);
            viewHolder.mSingerImage = (ImageView) convertView.findViewById(R.id.local_music_folder_icon);
            viewHolder.mExplainImg = (ImageView) convertView.findViewById(R.id.list_floder_explain);
            viewHolder.mExplainImgLayout = (RelativeLayout) convertView.findViewById(R.id.list_floder_explain_layout);
            
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        
        // The arrow carries its row position so the long-press and arrow handlers can read it back
        // into mCurPos.
        viewHolder.mExplainImg.setTag(position);
        if (mType == 2) {
            String artist = mLocalMusicLogic.getAlbumIdPath(mKeyList.get(position));
            Logger.d(mTAG, "artist + " + artist);
            // Singer rows load their picture from the local file path the logic returns for that
            // key, with the default head image resource passed as the fallback.
            ApplicationImageLoader.getInstance().displayImage("file://" + artist, viewHolder.mSingerImage,
                    R.drawable.base_account_info_default_headimage);
            viewHolder.mName.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Views are recycled, so the position and all listeners are set again on every bind rather
        // than only at inflation.
        viewHolder.mPos = position;
        viewHolder.mExplainImgLayout.setOnClickListener(this);
        viewHolder.mItemClick.setOnClickListener(this);
        viewHolder.mItemClick.setOnLongClickListener(mConvertViewOnLongClickLister);
        viewHolder.mItemOpenFolder.setOnClickListener(this);
        viewHolder.mItemAllPlay.setOnClickListener(this);
        viewHolder.mItemDelete.setOnClickListener(this);
        viewHolder.mName.setText(mKeyList.get(position));
        
        // The bar height is read once, from the first row bound, and kept in the superclass's
        // mContentH.
        if (mContentH == 0) {
            mContentH = viewHolder.mItemOperate.getLayoutParams().height;
        }
        
        super.getView(position, convertView, parent);
        
        // The current row shows its bar and animates its arrow; the row just toggled away resets
        // its arrow, and every other row clears any animation a recycled view may still carry.
        if (position == mCurPosition) {
            viewHolder.mItemOperate.setVisibility(View.VISIBLE);
            if (!isExpanded) {
                UIUtils.showAnimation(viewHolder.mExplainImg);
            }
        } else {
            viewHolder.mItemOperate.setVisibility(View.GONE);
            if (mCurPos == position) {
                if (!isExpanded) {
                    UIUtils.resetAnimation(viewHolder.mExplainImg);
                }
            } else {
                viewHolder.mExplainImg.clearAnimation();
            }
        }
        return convertView;
    }
    
    private class ConvertViewOnLongClickLister implements View.OnLongClickListener {
        
        @Override
        public boolean onLongClick(View v) {
            ViewHolder viewHolder;
            // Long presses land on the row background, so the walk up finds the row root that
            // holds the ViewHolder.
            View rootView = getViewByIfExpanded(v);
            viewHolder = (ViewHolder) rootView.getTag();
            // Returning true consumes the long press.
            mCurPos = Integer.valueOf(viewHolder.mExplainImg.getTag().toString());
            expandOrCombineItem(viewHolder.mPos);
            return true;
        }
    }
    
    /**
     * Every click target shares this handler and is told apart by view id, after the row's
     * ViewHolder is found from the clicked view.
     */
    @Override
    public void onClick(View v) {
        
        View rootView = getViewByIfExpanded(v);
        final ViewHolder viewHolder = (ViewHolder) rootView.getTag();
        
        switch (v.getId()) {
        case R.id.local_music_folder_item_bg:
            doFolderItemClick(viewHolder);
            break;
        
        case R.id.item_open_folder:
            doOpenFolder(viewHolder);
            break;
        
        case R.id.item_all_play:
            doPlayAll(viewHolder);
            break;
        
        case R.id.item_delete:
            showDeleteDialog(viewHolder);
            break;
        case R.id.list_floder_explain_layout:
            doExpand(viewHolder);
            break;
        default:
            break;
        }
    }
    
    private void showDeleteDialog(ViewHolder deleteHolder) {
        
        // The position is captured now because the confirm button runs later, inside the anonymous
        // listener.
        final int currentPos = deleteHolder.mPos;
        
        int msgText = R.string.msg_localmusic_delete_message_song;
        // The message follows mType: singer for 2, folder for 1, song text otherwise.
        if (mType == 2) {
            msgText = R.string.msg_localmusic_delete_message_singer;
        } else if (mType == 1) {
            msgText = R.string.msg_localmusic_delete_message_folder;
        }
        
        View view = View.inflate(mContext, R.layout.dialog_order_view, null);
        TextView rbtDataTx = (TextView) view.findViewById(R.id.rbt_detail_tv);
        rbtDataTx.setText(msgText);
        
        RbtAlertDialog.Builder builder = new RbtAlertDialog.Builder(mContext);
        
        builder.setContentView(view)
                .setTitle(R.string.gui_common_default_title_info)
                .setNegativeButton(R.string.gui_common_default_commandbutton_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.gui_common_default_commandbutton_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The total is read before anything is deleted so the remaining
                                // count can be reported, for example 20 tracks with 5 deleted
                                // gives 15.
                                int numOfAllMusics = mLocalMusicLogic.getLocalMusicSize();
                                int numOfDeleteMusics = 0;
                                Map<String, RbtPlayInfo> musicMap = new HashMap<String, RbtPlayInfo>();
                                List<String> keys = new ArrayList<String>();
                                // Any type other than 1, including the song type, takes the singer
                                // branch; in each branch the key list is read after the map.
                                if (mType == 1) {
                                    musicMap = mLocalMusicLogic.getLocalMusicInFloder(mKeyList.get(currentPos));
                                    keys = mLocalMusicLogic.getFloderKeyOfLocalMusic();
                                } else {
                                    musicMap = mLocalMusicLogic.getLocalMusicInSinger(mKeyList.get(currentPos));
                                    keys = mLocalMusicLogic.getSingerKeyOfLocalMusic();
                                }
                                if (musicMap != null) {
                                    ArrayList<RbtPlayInfo> musicList = new ArrayList<RbtPlayInfo>();
                                    numOfDeleteMusics = musicMap.size();
                                    // Takes as many keys as the map has entries, in key-list
                                    // order, and looks each one up in the map.
                                    for (int i = 0; i < numOfDeleteMusics; i++) {
                                        musicList.add(musicMap.get(keys.get(i)));
                                    }
                                    // If the playing track is about to be deleted, playOrPause is
                                    // called before its file is removed.
                                    if (musicList.contains(RbtPlayControl.getInstance().getCurPlayInfo())) {
                                        RbtPlayControl.getInstance().playOrPause();
                                    }
                                    deleteList(musicList);
                                }
                                
                                // The key is removed and the count reported even when the map was
                                // null, in which case no tracks are counted as deleted.
                                mKeyList.remove(currentPos);
                                mOnStateChanged.onItemDelete(numOfAllMusics - numOfDeleteMusics);
                                // Both positions are cleared so no row is left open at an index
                                // that now belongs to a different key.
                                mCurPosition = -1;
                                mCurPos = -1;
                                dialog.dismiss();
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }
    
    /**
     * Builds a play list for the row's folder or singer and starts it from the first track.
     */
    private void doPlayAll(ViewHolder playAllHolder) {
        
        Map<String, RbtPlayInfo> musicList = new HashMap<String, RbtPlayInfo>();
        List<String> keysList = new ArrayList<String>();
        if (mType == 1) {
            musicList = mLocalMusicLogic.getLocalMusicInFloder(mKeyList.get(playAllHolder.mPos));
            keysList = mLocalMusicLogic.getFloderKeyOfLocalMusic();
        } else {
            musicList = mLocalMusicLogic.getLocalMusicInSinger(mKeyList.get(playAllHolder.mPos));
            keysList = mLocalMusicLogic.getSingerKeyOfLocalMusic();
        }
        // Keys are sorted with a Chinese-locale Collator, so play order follows that collation
        // rather than the map's order.
        Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
        Collections.sort(keysList, cmp);
        
        ArrayList<RbtPlayInfo> playList = new ArrayList<RbtPlayInfo>();
        for (int i = 0; i < keysList.size(); i++) {
            playList.add(musicList.get(keysList.get(i)));
        }
        
        RbtPlayList mRbtPlayList = new RbtPlayList(playList);
        mRbtPlayList.setCurPlayIndex(0);
        
        RbtPlayControl.getInstance().play(mRbtPlayList);
    }
    
    /**
     * Opens the folder or singer of the given item.
     */
    private void doOpenFolder(ViewHolder openHolder) {
        
        mOnStateChanged.onItemClick(mType, mKeyList.get(openHolder.mPos));
    }
    
    /**
     * A tap on the row body reports the same type and key as the open button.
     */
    private void doFolderItemClick(ViewHolder floderHodler) {
        
        mOnStateChanged.onItemClick(mType, mKeyList.get(floderHodler.mPos));
    }
    
    /**
     * Does the same as a long press, but is reached by tapping the arrow area.
     */
    private void doExpand(ViewHolder viewHolder) {
        mCurPos = Integer.valueOf(viewHolder.mExplainImg.getTag().toString());
        expandOrCombineItem(viewHolder.mPos);
    }
    
    // Walks up to the list item's root layout, which holds the ViewHolder tag.
    private View getViewByIfExpanded(View tag) {
        View v = tag;
        // Stops at the first ancestor whose id matches the row root, so every click target must
        // sit inside that layout.
        while (!(v.getId() == R.id.list_item_parent_layout)) {
            v = (View) v.getParent();
        }
        isExpanded = false;
        return v;
    }
    
    /**
     * Caches a row's child views and its current position, and is stored as the row root's tag.
     */
    public class ViewHolder {
        public ImageView mSingerImage;
        
        public TextView mName;
        
        public int mPos;
        
        public LinearLayout mItemOperate, mItemOpenFolder, mItemAllPlay, mItemAddFavorites, mItemDelete, mItemClick;

        public RelativeLayout mExplainImgLayout;
        
        public ImageView mExplainImg;
        
    }
    
    public interface OnFolderOrSigerListStateChanged {
        /**
         * Receives mType and the row's key when a row is opened or tapped.
         */
        public void onItemClick(int type, String path);
        
        /**
         * Receives how many local tracks remain after a delete.
         */
        public void onItemDelete(int numOfAllMusics);
    }
    
    /**
     * Reports header state 0 for every position; what that value means is decided by
     * PinnedHeaderListView.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        return 0;
    }
    
    /**
     * Nothing is drawn into the pinned header.
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpaha) {
        
    }
    
}
