/*
 * Draws favourite tones as music list rows and builds each row's sub-menu, passing every menu tap
 * to the action supplied by the activity. A row tap stores the row's ccode in playFavorCcode and
 * starts a single-code search; the activity returns the result through playFavor, which plays it
 * only if it matches the last tapped row. Each row's right-hand icon is a remove-favourite button
 * that calls the listener set by setMyRbtClickListener with the row position.
 */
package com.quaronia.mtn.ui.activity.myfavorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.rbtmall.IURbtStoreLogic;
import com.quaronia.mtn.ui.activity.onlinemall.BaseMusicListAdapter;
import com.quaronia.mtn.ui.activity.onlinemall.ListViewItemModel;
import com.quaronia.mtn.ui.activity.onlinemall.MusicListFunctionItem;
import com.quaronia.mtn.logic.RBTMessageType.SearchMessageType;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteListAdapter extends BaseMusicListAdapter {

    /**
     * sub menu share id
     */
    public static final int SUB_MENU_ITEM_SHARE_ID = 0;

    /**
     * sub menu subscribe id
     */
    public static final int SUB_MENU_ITEM_SUBSCRIBE_ID = 1;

    /**
     * sub menu present id
     */
    public static final int SUB_MENU_ITEM_PRESENT_ID = 2;

    /**
     * sub menu delete id
     */
    public static final int SUB_MENU_DELETE_ID = 3;
    /**
     * sub menu bought id.
     */
    public static final int SUB_MENU_ITEM_BOUGHT_ID = 4;

    private LayoutInflater inflater;

    // ItemSubMenu ClickAction
    private MusicListFunctionItem.IMusicListFunctionItemAction mItemSubMenuClickAction;

    /**
     * Sub-menu entries built on the first getSubItems call and shared by every row afterwards.
     */
    private MusicListFunctionItem shareItem;
    private MusicListFunctionItem subscribeItem;
    private MusicListFunctionItem deleteItem;
    private MusicListFunctionItem presentItem;
    private MusicListFunctionItem boughtItem;

    private OnMyRbtLayoutClickListener mMyRbtClickListener;

    private IURbtStoreLogic mRbtStoreLogic;

    /**
     * Ccode of the last tapped row; a search reply for any other ccode is not played.
     */
    private String playFavorCcode;

    public MyFavoriteListAdapter(Context context, IURbtStoreLogic logic,
            MusicListFunctionItem.IMusicListFunctionItemAction itemSubMenuClickAction) {
        super(context);
        mRbtStoreLogic = logic;
        mItemSubMenuClickAction = itemSubMenuClickAction;
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    protected void onItemClicked(int position) {
        // The row model's primary key is the ccode set when the activity converted the favourite.
        ListViewItemModel musicItem = (ListViewItemModel) getItem(position);
        playFavorCcode = musicItem.getPrimaryKey();
        mRbtStoreLogic.searchRbtCode(playFavorCcode, SearchMessageType.SEARCH_SINGLE_RBT_SUCCESS, SearchMessageType.SEARCH_SINGLE_RBT_FAILURE);

    }

    @Override
    protected void showOtherFlags(int position, ListViewItemModel musicItem, BaseMusicListAdapter.ViewHolder myHolder) {
    }

    /**
     * Plays the searched content if it belongs to the last clicked item.
     * 
     * @param content
     *            searched content
     */
    public void playFavor(SearchRbtContent content) {
        // A late reply for an earlier tap is dropped because playFavorCcode has moved on. Example:
        // A is tapped, then B; A's reply arrives, A does not equal B, so nothing plays.
        if (content != null && content.ccode.equals(playFavorCcode)) {
            RbtPlayControl.getInstance().play(ListViewItemModel.convertByContent(content));
        }
    }

    @Override
    protected List<MusicListFunctionItem> getSubItems(String itemCCode) {
        // All five items are created together, so checking shareItem alone covers the rest.
        if (shareItem == null) {
            shareItem = new MusicListFunctionItem(SUB_MENU_ITEM_SHARE_ID, R.drawable.base_music_list_sub_menu_share_selector,
                    R.string.gui_tonelistopr_share_commandbutton_share, mItemSubMenuClickAction);
            subscribeItem = new MusicListFunctionItem(SUB_MENU_ITEM_SUBSCRIBE_ID, R.drawable.base_music_list_sub_menu_order_selector,
                    R.string.gui_tonelistopr_subscribe_commandbutton_subcribe, mItemSubMenuClickAction);
            deleteItem = new MusicListFunctionItem(SUB_MENU_DELETE_ID, R.drawable.base_music_list_sub_menu_delete_selector,
                    R.string.gui_tonelistopr_delete_commandbutton_delete, mItemSubMenuClickAction);
            presentItem = new MusicListFunctionItem(SUB_MENU_ITEM_PRESENT_ID, R.drawable.base_music_list_sub_menu_present_selector,
                    R.string.gui_tonelistopr_present_commandbutton_present, mItemSubMenuClickAction);
            boughtItem = new MusicListFunctionItem(SUB_MENU_ITEM_BOUGHT_ID, R.drawable.base_music_list_sub_menu_ordered_selector,
                    R.string.gui_tonelistopr_subscribe_commandbutton_subscribed, mItemSubMenuClickAction);

        }
        // The list always holds four entries in this order: share, then bought or subscribe
        // depending on isSubscribed, then present, then delete.
        List<MusicListFunctionItem> subMenuItemList = new ArrayList<MusicListFunctionItem>(4);
        subMenuItemList.add(shareItem);
        if (mRbtStoreLogic.isSubscribed(itemCCode)) {
            subMenuItemList.add(boughtItem);
        } else {
            subMenuItemList.add(subscribeItem);
        }
        subMenuItemList.add(presentItem);
        subMenuItemList.add(deleteItem);
        return subMenuItemList;
    }

    /**
     * 显示箭头
     * 
     * @param position
     *            当前item项
     * @param myHolder
     *            当前holder
     */
    @Override
    protected void showForwardImageIcon(final int position, ViewHolder myHolder) {
        // Uses the my-library icon slot as a de-favourite button; the click listener is attached
        // only once one has been set, and the final position makes each row report its own index.
        myHolder.itemMyLibLayout.setVisibility(View.VISIBLE);
        myHolder.itemMyLibRbtFlagImg.setImageResource(R.drawable.base_list_item_de_favorite);
        if (mMyRbtClickListener != null) {
            myHolder.itemMyLibLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMyRbtClickListener.onClick(v, position);
                }
            });
        }

    }

    @Override
    protected View createNewItem() {
        // Inflates the shared online music row and keeps its child views in a ViewHolder stored as
        // the view's tag.
        View convertView = inflater.inflate(R.layout.online_music_list_item, null);
        // 新建Holder，实例化各字段
        BaseMusicListAdapter.ViewHolder myHolder = new BaseMusicListAdapter.ViewHolder();
        myHolder.mainItemView = convertView.findViewById(R.id.list_item_main_layout);
        myHolder.itemCheckedIcon = convertView.findViewById(R.id.list_item_checked_icon);
        myHolder.itemMyLibRbtFlagImg = (ImageView) convertView.findViewById(R.id.list_item_myrbt_img);
        myHolder.itemMyLibLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_myrbt_layout);
        myHolder.singerNameTv = (TextView) convertView.findViewById(R.id.list_item_singer_name);
        myHolder.songNameTv = (TextView) convertView.findViewById(R.id.list_item_song_name);
        myHolder.subItemLayout = (LinearLayout) convertView.findViewById(R.id.list_sub_menu_layout);
        myHolder.subItemMenuOpenIconLayout = convertView.findViewById(R.id.list_item_sub_menu_icon_layout);
        myHolder.subItemMenuOpenIcon = convertView.findViewById(R.id.list_item_sub_menu_icon);
        // 为View设置标签
        convertView.setTag(myHolder);
        return convertView;
    }

    /**
     * my favor click listener
     * 
     * @param listener
     */
    public void setMyRbtClickListener(OnMyRbtLayoutClickListener listener) {
        // The activity sets this on each list refresh; rows bound after that use the new listener.
        mMyRbtClickListener = listener;
    }

    /**
     * my favor layout click listener
     *
     */
    public interface OnMyRbtLayoutClickListener {

        /**
         * click action
         * 
         * @param v
         *            input data
         * @param position
         *            input data
         */
        void onClick(View v, int position);
    }
}
