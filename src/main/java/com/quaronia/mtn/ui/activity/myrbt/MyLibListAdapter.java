/*
 * Adapts the user's own tone library into rows of the shared music list. The base adapter drives
 * binding, and this subclass builds each row view. It also fills in the comment-count badge, the
 * clock flag and the set or not-set tone icon, and supplies the four sub-menu actions. Rows up to
 * the index given by setCallerTunezListSeparatePosition are drawn as set, and later rows as not
 * set. Taps on the tone icon area go to the listener from setMyRbtClickListener, while sub-menu
 * taps go to the action passed to the constructor.
 */
package com.quaronia.mtn.ui.activity.myrbt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.activity.onlinemall.BaseMusicListAdapter;
import com.quaronia.mtn.ui.activity.onlinemall.ListViewItemModel;
import com.quaronia.mtn.ui.activity.onlinemall.MusicListFunctionItem;

import java.util.ArrayList;
import java.util.List;

public class MyLibListAdapter extends BaseMusicListAdapter {
    /**
     * IDs given to the sub-menu items so the shared action callback can tell which button was
     * pressed; they do not set display order, which getSubItems decides.
     */
    public static final int SUB_MENU_ITEM_COMMENT_ID = 0;

    public static final int SUB_MENU_ITEM_SHARE_ID = 1;

    public static final int SUB_MENU_ITEM_DELETE_ID = 2;

    public static final int SUB_MENU_ITEM_TIME_SETTING_ID = 3;

    private MusicListFunctionItem commentsItem, shareItem, timeSettingItem;

    private MusicListFunctionItem deleteItem;

    /**
     * Index of the last row counted as set; -1 means no row is set, since no position is at or
     * below it.
     */
    private int mSeparateIndex = -1;

    private MusicListFunctionItem.IMusicListFunctionItemAction mItemSubMenuClickAction;

    private LayoutInflater inflater;

    private OnMyRbtLayoutClickListener mMyRbtClickListener;

    public MyLibListAdapter(Context context,
            MusicListFunctionItem.IMusicListFunctionItemAction itemSubMenuClickAction) {
        super(context);

        mItemSubMenuClickAction = itemSubMenuClickAction;
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Stores the boundary read by showForwardImageIcon, so it takes effect only when rows are next
     * bound.
     */
    public void setCallerTunezListSeparatePosition(final int separatePos) {
        mSeparateIndex = separatePos;
    }

    @Override
    protected void showOtherFlags(int position, ListViewItemModel musicItem,
            ViewHolder myHolder) {
        // A zero count hides the badge; 1 to 99 show the number, and anything above 99, e.g. 150,
        // shows the fixed text "N" so the badge never shows three digits.
        if (musicItem.newComments == 0) {
            myHolder.itemNewCommentsCountTv.setVisibility(View.GONE);
        } else {
            myHolder.itemNewCommentsCountTv.setVisibility(View.VISIBLE);
            if (musicItem.newComments > 99) {
                myHolder.itemNewCommentsCountTv.setText("N");
            } else {
                myHolder.itemNewCommentsCountTv.setText(String.valueOf(musicItem.newComments));
            }
        }

        // the clock flag is shown only for time types other than 0 and 1
        if (musicItem.timeType == 1
                || musicItem.timeType == 0) {
            myHolder.itemTimeSettingClockFlagView.setVisibility(View.GONE);
        } else {
            myHolder.itemTimeSettingClockFlagView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<MusicListFunctionItem> getSubItems(String itemCCode) {
        // The four items are built once, on the first call, and shared by every row; the ccode
        // argument is not used, so every tone gets the same menu.
        if (shareItem == null) {
            shareItem = new MusicListFunctionItem(SUB_MENU_ITEM_SHARE_ID,
                    R.drawable.base_music_list_sub_menu_share_selector,
                    R.string.gui_tonelistopr_share_commandbutton_share, mItemSubMenuClickAction);
            commentsItem = new MusicListFunctionItem(SUB_MENU_ITEM_COMMENT_ID,
                    R.drawable.base_music_list_sub_menu_comment_selector,
                    R.string.gui_tonelistopr_comment_commandbutton_comment, mItemSubMenuClickAction);
            deleteItem = new MusicListFunctionItem(SUB_MENU_ITEM_DELETE_ID,
                    R.drawable.base_music_list_sub_menu_delete_selector,
                    R.string.gui_tonelistopr_delete_commandbutton_delete, mItemSubMenuClickAction);
            timeSettingItem = new MusicListFunctionItem(SUB_MENU_ITEM_TIME_SETTING_ID,
                    R.drawable.base_music_list_sub_menu_time_setting_selector,
                    R.string.gui_tonelistopr_setting_commandbutton_time, mItemSubMenuClickAction);
        }

        // A fresh list is built on each call, in display order share, comment, delete, time
        // setting, which differs from the numeric ID order.
        List<MusicListFunctionItem> subMenuItemList = new ArrayList<MusicListFunctionItem>(4);
        subMenuItemList.add(shareItem);
        subMenuItemList.add(commentsItem);
        subMenuItemList.add(deleteItem);
        subMenuItemList.add(timeSettingItem);

        return subMenuItemList;
    }

    @Override
    protected void showForwardImageIcon(final int position, ViewHolder myHolder) {
        myHolder.itemMyLibLayout.setVisibility(View.VISIBLE);
        // A new listener is set on every bind so a recycled row reports the position it now shows,
        // not the one it was created for; with no listener set, taps are ignored.
        myHolder.itemMyLibLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMyRbtClickListener != null) {
                    mMyRbtClickListener.onClick(v, position);
                }
            }
        });

        // Example: with the boundary at 2, rows 0, 1 and 2 get the set icon and rows 3 onward get
        // the not-set icon.
        if (position <= mSeparateIndex) {
            myHolder.itemMyLibRbtFlagImg.setImageResource(R.drawable.base_myrbt_setted);
        } else {
            myHolder.itemMyLibRbtFlagImg.setImageResource(R.drawable.base_myrbt_not_set);
        }
    }

    @Override
    protected View createNewItem() {

        // Every child the base adapter reads is looked up here once and kept in the tag, since
        // getView takes the ViewHolder from getTag without a check.
        View convertView = inflater.inflate(R.layout.online_music_list_item, null);
        ViewHolder myHolder = new ViewHolder();

        myHolder.mainItemView = convertView.findViewById(R.id.list_item_main_layout);

        myHolder.itemCheckedIcon = convertView.findViewById(R.id.list_item_checked_icon);
        myHolder.itemMyLibRbtFlagImg = (ImageView) convertView
                .findViewById(R.id.list_item_myrbt_img);
        myHolder.itemMyLibLayout = (RelativeLayout) convertView
                .findViewById(R.id.list_item_myrbt_layout);
        myHolder.singerNameTv = (TextView) convertView.findViewById(R.id.list_item_singer_name);
        myHolder.songNameTv = (TextView) convertView.findViewById(R.id.list_item_song_name);
        myHolder.itemNewCommentsCountTv = (TextView) convertView
                .findViewById(R.id.list_item_total_discuss);
        myHolder.itemTimeSettingClockFlagView = convertView
                .findViewById(R.id.list_item_time_setting_clock);

        myHolder.subItemLayout = (LinearLayout) convertView.findViewById(R.id.list_sub_menu_layout);
        myHolder.subItemMenuOpenIconLayout = convertView.findViewById(R.id.list_item_sub_menu_icon_layout);
        myHolder.subItemMenuOpenIcon = convertView.findViewById(R.id.list_item_sub_menu_icon);

        // Caps the song title so it leaves room for the fixed-width parts of the row: screen width
        // minus the tone icon area, the sub-menu icon area, twice the badge width and 6 more
        // pixels, e.g. 720 - 60 - 50 - 2*40 - 6 = 524. The cast requires mContext to be an
        // Activity.
        myHolder.songNameTv.setMaxWidth(((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getWidth()
                - myHolder.itemMyLibLayout.getLayoutParams().width
                - myHolder.subItemMenuOpenIconLayout.getLayoutParams().width
                - (myHolder.itemNewCommentsCountTv.getLayoutParams().width * 2) - 6);
        convertView.setTag(myHolder);
        return convertView;
    }

    /**
     * Receives the clicked view and the row position for taps on the tone icon area.
     */
    public interface OnMyRbtLayoutClickListener {
        void onClick(View v, int position);
    }

    public void setMyRbtClickListener(OnMyRbtLayoutClickListener listener) {
        mMyRbtClickListener = listener;
    }
}
