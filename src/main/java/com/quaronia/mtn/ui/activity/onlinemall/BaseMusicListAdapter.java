/*
 * Serves as the base adapter for paged song lists. getView reuses a row or creates one through
 * createNewItem, marks the song now playing, and fills in title and singer with an unknown-text
 * fallback. It then lets subclasses add flags and binds the expandable sub-menu. Tapping a row
 * logs a click event named after the hosting screen and starts playback of the whole list from
 * that row. At most one row's sub-menu is open at a time; the menu-icon click handler sets its
 * position in adapter fields, and the next rebind reads them.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatix.sdk.GAUtils;
import com.huawei.softclient.common.widget.PageableListAdapter;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.quaronia.mtn.util.UIUtils;

import java.util.List;

public abstract class BaseMusicListAdapter extends PageableListAdapter<ListViewItemModel> {

    /**
     * Position whose sub-menu is open, or -1 for none.
     */
    private int mCurrentShowSubMenuPostion = -1;

    /**
     * Position whose sub-menu was just closed by a tap, so that its icon animates back; -1
     * otherwise.
     */
    private int mLastShowSubMenuPostion = -1;

    /**
     * Set by a menu-icon tap and cleared by the first bind that plays the open or close animation,
     * so plain scrolling rebinds do not replay it.
     */
    private boolean mIsClickMenuAction = false;

    protected Context mContext;

    public BaseMusicListAdapter(Context context) {
        super(context, 10);
        this.mContext = context;
    }

    private void setCurPlayFlag(ListViewItemModel musicItem, ViewHolder myHolder) {
        // Row layouts without the playing marker skip this step.
        if (myHolder.itemCheckedIcon == null) {
            return;
        }

        final RbtPlayInfo currentPlayItem = RbtPlayControl.getInstance().getCurPlayInfo();
        if (musicItem.isEquals(currentPlayItem)) {
            myHolder.itemCheckedIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned whether
            // or not a row is playing.
            myHolder.itemCheckedIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns early for layouts without the tone icon area and otherwise does nothing here.
     */
    protected void showForwardImageIcon(final int position, ViewHolder myHolder) {
        if (myHolder.itemMyLibLayout == null) {
            return;
        }
        // MyLibListAdapter will override method,
        //this method support MyLibListAdapter only.
    }




    /**
     * Hook for extra per-row badges; empty by default.
     */
    protected void showOtherFlags(int position, ListViewItemModel musicItem, ViewHolder myHolder) {

    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // createNewItem must tag the new view with a ViewHolder, since the tag is read without
            // a check.
            convertView = createNewItem();
        }

        ViewHolder myHolder = (ViewHolder) convertView.getTag();
        final ListViewItemModel musicItem = (ListViewItemModel) getItem(position);

        // A null item leaves the recycled row's old contents in place and returns it unbound.
        if (musicItem != null) {
            setCurPlayFlag(musicItem, myHolder);

            showForwardImageIcon(position, myHolder);
            String songName = musicItem.getName();
            String singer = musicItem.getSinger();

            // Null or empty names and singers show the unknown text instead.
            if (songName == null || TextUtils.isEmpty(songName)) {
                songName = mContext.getString(R.string.calltext_unknow);
            }

            if (singer == null || TextUtils.isEmpty(singer)) {
                singer = mContext.getString(R.string.calltext_unknow);
            }

            myHolder.songNameTv.setText(songName);
            myHolder.singerNameTv.setText(singer);

            showOtherFlags(position, musicItem, myHolder);

            myHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured on each bind, so a recycled view always reports the
                    // row it currently shows.
                    onItemClicked(position);
                }
            });

            showSubMenus(position, convertView, parent, myHolder);
        }
        return convertView;
    }

    protected abstract List<MusicListFunctionItem> getSubItems(String itemCCode);

    protected abstract View createNewItem();

    public void setSubmenuOpenPosition(int newPos) {
        mCurrentShowSubMenuPostion = newPos;
    }

    protected void onItemClicked(int position) {
        // The hosting screen is identified by the context's class name, so these events are sent
        // only when the adapter was built with one of the three listed activities as its context.
        String pageName = mContext.getClass().getSimpleName();
        ListViewItemModel musicItem = (ListViewItemModel) getItem(position);

        String songName = mContext.getString(R.string.calltext_unknow);
        if (musicItem != null) {
            songName = musicItem.getName();
            if (songName == null || TextUtils.isEmpty(songName)) {
                songName = mContext.getString(R.string.calltext_unknow);
            }
        }
        if (OnlineMallNewMusicActivity.class.getSimpleName().equals(pageName)) {
            // Positions are reported 1-based, e.g. row 0 is sent as "1".
            GAUtils.pageListClickEvent("newlist_click", songName,
                    String.valueOf(position + 1));
        } else if (OnlineMallTopMusicActivity.class.getSimpleName().equals(pageName)) {
            GAUtils.pageListClickEvent("toplist_click",
                    songName, String.valueOf(position + 1));
        } else if (OnlineMallActivity.class.getSimpleName().equals(pageName)) {
            GAUtils.pageListClickEvent("searchresult_click",
                    songName, String.valueOf(position + 1));
        }

        // Playback gets the whole list and the start index, in every case, after any event is
        // sent.
        RbtPlayControl.getInstance().play(mListData, position);
    }

    protected void showSubMenus(final int position, View convertView, ViewGroup parent,
            ViewHolder myHolder) {
        if (myHolder.subItemMenuOpenIconLayout != null) {
            myHolder.subItemMenuOpenIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the open row closes it and records it as last shown; tapping any
                    // other row opens that one, which closes the previous row without the closing
                    // animation. notifyDataSetChanged then rebinds the visible rows to apply the
                    // change.
                    mIsClickMenuAction = true;
                    mLastShowSubMenuPostion = -1;

                    // Example: with row 3 open, tapping row 3 gives current -1 and last 3; tapping
                    // row 5 instead gives current 5 and last -1.
                    if (mCurrentShowSubMenuPostion == position) {
                        mLastShowSubMenuPostion = position;
                        mCurrentShowSubMenuPostion = -1;
                    } else {
                        mCurrentShowSubMenuPostion = position;
                    }

                    notifyDataSetChanged();
                }
            });
        }
        // Only the open row builds its menu; getSubItems is given the item's primary key.
        if (mCurrentShowSubMenuPostion == position) {
            String ccode = ((ListViewItemModel) getItem(position)).getPrimaryKey();
            List<MusicListFunctionItem> itemList = getSubItems(ccode);
            if (itemList != null && !itemList.isEmpty()) {
                myHolder.subItemLayout.setVisibility(View.VISIBLE);
                // The buttons are rebuilt on every bind because the layout may come from another
                // recycled row.
                initSubItem(myHolder.subItemLayout, itemList);
                // Right after a tap, the open icon animates and the list is shifted so the
                // expanded row fits; on later rebinds the icon is put in its open state only if it
                // has no animation yet.
                if (mIsClickMenuAction) {
                    mIsClickMenuAction = false;
                    UIUtils.showAnimation(myHolder.subItemMenuOpenIcon);
                    adjustItemPositionOnExpand(convertView, parent);
                } else if (myHolder.subItemMenuOpenIcon.getAnimation() == null) {
                    UIUtils.showAnimation(myHolder.subItemMenuOpenIcon, 1);
                }
            }
        } else {
            myHolder.subItemLayout.setVisibility(View.GONE);
            // The row just closed by a tap animates its icon back once; every other closed row
            // drops any animation, which also clears state left behind by a recycled open row.
            if (mLastShowSubMenuPostion == position && mIsClickMenuAction) {
                mIsClickMenuAction = false;
                UIUtils.resetAnimation(myHolder.subItemMenuOpenIcon);
            } else {
                myHolder.subItemMenuOpenIcon.clearAnimation();
            }
        }
    }

    private void initSubItem(LinearLayout layout, List<MusicListFunctionItem> subItemList) {
        // Clearing first keeps buttons from piling up when a recycled layout is filled again; each
        // button gets the open position so its action knows which row it belongs to.
        layout.removeAllViews();
        for (MusicListFunctionItem item : subItemList) {
            layout.addView(item.getView(mContext, mCurrentShowSubMenuPostion));
        }
    }

    /**
     * override
     */
    @Override
    protected void loadMore(View view, int firstVisible, int visibleCount, int totalCount) {

    }

    private void adjustItemPositionOnExpand(View itemView, ViewGroup parentView) {
        // Posting defers the adjustment until after the pending layout pass, when the expanded
        // row's bottom is known.
        parentView.post(new AdjustItemPositionRunner(parentView, itemView));
    }

    private class AdjustItemPositionRunner implements Runnable {
        private View itemView;
        private ViewGroup parentView;

        public AdjustItemPositionRunner(ViewGroup parent, View itemView) {
            this.itemView = itemView;
            this.parentView = parent;
        }

        /**
         * Shifts every visible child by the same amount, moving the whole visible list without
         * changing the adapter's data.
         */
        private void offsetChildrenTopAndBottom(ViewGroup parentView, int offset) {
            if (parentView != null) {
                int count = parentView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = parentView.getChildAt(i);
                    v.offsetTopAndBottom(offset);
                }
            }
        }

        @Override
        public void run() {
            // Example: with the parent 800 px high and the expanded row's bottom at 950, the
            // offset is -150, so all children move up 150 px and the row's end becomes visible; a
            // row already inside the parent is left alone.
            int y = itemView.getBottom();
            int rangeH = parentView.getHeight();
            int offsetY = rangeH - y;

            if (offsetY < 0) {
                offsetChildrenTopAndBottom(parentView, offsetY);
                parentView.invalidate();
            }
        }
    }

    /**
     * Holds the child views of one row, found once in createNewItem; fields a layout lacks stay
     * null, and the null checks above depend on that.
     */
    public final class ViewHolder {
        public View mainItemView;
        public View itemCheckedIcon;
        public ImageView itemMyLibRbtFlagImg;
        public RelativeLayout itemMyLibLayout;
        public TextView singerNameTv;
        public TextView songNameTv;
        public TextView itemNewCommentsCountTv;
        public View itemTimeSettingClockFlagView;

        public LinearLayout subItemLayout;
        public View subItemMenuOpenIconLayout;
        public View subItemMenuOpenIcon;
    }
}
