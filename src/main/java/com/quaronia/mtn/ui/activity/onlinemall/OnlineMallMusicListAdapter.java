/*
 * Row adapter for online mall song lists that adds a per-row function sub-menu on top of
 * BaseMusicListAdapter. createNewItem inflates a row and caches its views in a ViewHolder.
 * getSubItems decides which buttons a row's sub-menu holds from the store logic's subscribed and
 * favourite checks and from the configured ringback URL. Every button reports clicks to one shared
 * listener, which looks the row up by position, converts it to a SearchRbtContent and starts the
 * matching store action or shows a notice.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.rbtmall.IURbtStoreLogic;
import com.quaronia.mtn.ui.activity.ringback.SetRingBackShowActivity;
import com.quaronia.mtn.util.ConfigUtil;
import com.quaronia.mtn.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineMallMusicListAdapter extends BaseMusicListAdapter {
    /**
     * Type ids given to the sub-menu buttons and switched on in mItemSubMenuClickAction; each
     * button is built with one of these.
     */
    private static final int SUB_MENU_ITEM_FAVORITE_ID = 0;

    private static final int SUB_MENU_ITEM_ORDER_ID = 1;

    private static final int SUB_MENU_ITEM_SHARE_ID = 2;

    private static final int SUB_MENU_ITEM_DE_FAVORITE_ID = 3;

    private static final int SUB_MENU_ITEM_HAS_ORDER_ID = 4;

    private static final int SUB_MENU_ITEM_PRESENT_ID = 5;

    private static final int SUB_MENU_ITEM_RINGBACK_ID = 6;

    private IURbtStoreLogic mRbtStoreLogic;

    private LayoutInflater inflater;

    public OnlineMallMusicListAdapter(Context context, IURbtStoreLogic rbtStoreLogic) {
        super(context);
        mRbtStoreLogic = rbtStoreLogic;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View createNewItem() {
        // The holder is attached as the view's tag, so the row's child views can be reached later
        // without repeated lookups.
        View convertView = inflater.inflate(R.layout.online_mall_music_list_item, null);
        ViewHolder myHolder = new ViewHolder();
        myHolder.mainItemView = convertView.findViewById(R.id.list_item_main_layout);
        myHolder.itemCheckedIcon = convertView.findViewById(R.id.list_item_checked_icon);
        myHolder.singerNameTv = (TextView) convertView.findViewById(R.id.list_item_singer_name);
        myHolder.songNameTv = (TextView) convertView.findViewById(R.id.list_item_song_name);
        myHolder.itemNewCommentsCountTv = (TextView) convertView.findViewById(R.id.list_item_total_discuss);
        myHolder.itemTimeSettingClockFlagView = convertView.findViewById(R.id.list_item_time_setting_clock);
        myHolder.subItemLayout = (LinearLayout) convertView.findViewById(R.id.list_sub_menu_layout);
        myHolder.subItemMenuOpenIconLayout = convertView.findViewById(R.id.list_item_sub_menu_icon_layout);
        myHolder.subItemMenuOpenIcon = convertView.findViewById(R.id.list_item_sub_menu_icon);
        convertView.setTag(myHolder);
        return convertView;
    }

    /**
     * Left empty so rows in this list show no forward icon and no extra flags.
     */
    @Override
    protected void showForwardImageIcon(int position, ViewHolder myHolder) {
    }

    @Override
    protected void showOtherFlags(int position, ListViewItemModel musicItem, ViewHolder myHolder) {
    }

    /**
     * The seven buttons are single instances shared by every row. The row position reaches the
     * listener through getView, not through the item.
     */
    private MusicListFunctionItem shareItem;

    private MusicListFunctionItem buyItem;

    private MusicListFunctionItem favoriteItem;

    private MusicListFunctionItem deFavoriteItem;

    private MusicListFunctionItem hasOrderItem;

    private MusicListFunctionItem presentItem;

    private MusicListFunctionItem ringbackItem;

    @Override
    protected List<MusicListFunctionItem> getSubItems(String itemCCode) {
        // All seven buttons are built together on the first call, guarded by shareItem alone. The
        // ringback label is read from ConfigUtil at that moment and is not refreshed later.
        if (shareItem == null) {
            shareItem = new MusicListFunctionItem(SUB_MENU_ITEM_SHARE_ID,
                    R.drawable.base_music_list_sub_menu_share_selector, R.string.gui_tonelistopr_share_commandbutton_share,
                    mItemSubMenuClickAction);
            buyItem = new MusicListFunctionItem(SUB_MENU_ITEM_ORDER_ID,
                    R.drawable.base_music_list_sub_menu_order_selector, R.string.gui_tonelistopr_subscribe_commandbutton_subcribe,
                    mItemSubMenuClickAction);
            favoriteItem = new MusicListFunctionItem(SUB_MENU_ITEM_FAVORITE_ID,
                    R.drawable.base_music_list_sub_menu_favorite_selector,
                    R.string.gui_tonelistopr_favorite_commandbutton_favorite, mItemSubMenuClickAction);
            deFavoriteItem = new MusicListFunctionItem(SUB_MENU_ITEM_DE_FAVORITE_ID,
                    R.drawable.base_music_list_sub_menu_de_favorite_selector,
                    R.string.gui_tonelistopr_favorite_fieldlabel_favorited, mItemSubMenuClickAction);
            hasOrderItem = new MusicListFunctionItem(SUB_MENU_ITEM_HAS_ORDER_ID,
                    R.drawable.base_music_list_sub_menu_ordered_selector,
                    R.string.gui_tonelistopr_subscribe_commandbutton_subscribed, mItemSubMenuClickAction);
            presentItem = new MusicListFunctionItem(SUB_MENU_ITEM_PRESENT_ID,
                    R.drawable.base_music_list_sub_menu_present_selector,
                    R.string.gui_tonelistopr_present_commandbutton_present, mItemSubMenuClickAction);
            ringbackItem = new MusicListFunctionItem(SUB_MENU_ITEM_RINGBACK_ID,
                    R.drawable.base_music_list_sub_menu_ringback_selector, ConfigUtil.getInstance().getRingbackName(),
                    mItemSubMenuClickAction);
        }
        // The order is share, bought-or-buy, present, favourited-or-favourite, then ringback only
        // when a set-ringback URL is configured. For example, a bought, unfavourited tone with a
        // URL yields share, subscribed, present, favourite and ringback: five items, though the
        // list starts with capacity 4.
        List<MusicListFunctionItem> subMenuItemList = new ArrayList<MusicListFunctionItem>(4);
        subMenuItemList.add(shareItem);
        // Checked on every call rather than cached, so after a purchase or favourite change a
        // redraw shows the new button.
        if (mRbtStoreLogic.isSubscribed(itemCCode)) {
            subMenuItemList.add(hasOrderItem);
        } else {
            subMenuItemList.add(buyItem);
        }
        subMenuItemList.add(presentItem);
        if (mRbtStoreLogic.isFavored(itemCCode)) {
            subMenuItemList.add(deFavoriteItem);
        } else {
            subMenuItemList.add(favoriteItem);
        }
        if (!StringUtil.isNullOrEmpty(ConfigUtil.getInstance().getSetRingbackURL())) {
            subMenuItemList.add(ringbackItem);
        }
        return subMenuItemList;
    }

    /**
     * Assigned as a field initializer, so it is set during construction and is non-null by the
     * time getSubItems first passes it to the buttons.
     */
    private MusicListFunctionItem.IMusicListFunctionItemAction mItemSubMenuClickAction = new MusicListFunctionItem.IMusicListFunctionItemAction() {

        @Override
        public void doAction(final int itemTypeID, int position) {
            // The position was captured when the button's view was made, so it is checked against
            // the current data size in case the list has shrunk since.
            if (position < 0 || position >= mListData.size()) {
                return;
            }
            ListViewItemModel listItem = (ListViewItemModel) getItem(position);
            if (listItem == null) {
                return;
            }
            // Store actions take a SearchRbtContent, so the row is converted first; fields outside
            // the shared set, such as newComments, are not passed on.
            SearchRbtContent item = listItem.convertToContent();
            switch (itemTypeID) {
                case SUB_MENU_ITEM_FAVORITE_ID:
                    GAUtils.submitEvent("songmenu", "favorite", "onlinemall");
                    mRbtStoreLogic.startAddFavorite(item);
                    break;
                // The already-favourited and already-bought buttons only show a notice and start
                // no store action.
                case SUB_MENU_ITEM_DE_FAVORITE_ID:
                    ToastUtils.showCustomeToast(mContext, R.string.msg_mycallertunez_favorite_message_favorited,
                            Toast.LENGTH_SHORT);
                    break;
                case SUB_MENU_ITEM_SHARE_ID:
                    GAUtils.submitEvent("songmenu", "share", "onlinemall");
                    mRbtStoreLogic.startShareRbt(item);
                    break;
                case SUB_MENU_ITEM_ORDER_ID:
                    GAUtils.submitEvent("songmenu", "buy", "onlinemall");
                    mRbtStoreLogic.startBuyRBT(item);
                    break;
                case SUB_MENU_ITEM_HAS_ORDER_ID:
                    ToastUtils.showCustomeToast(mContext, R.string.msg_tonelistopr_order_message_have_purchased,
                            Toast.LENGTH_SHORT);
                    break;
                case SUB_MENU_ITEM_PRESENT_ID:
                    GAUtils.submitEvent("songmenu", "gifttofriend", "onlinemall");
                    mRbtStoreLogic.startPresentRBT(item);
                    break;
                // Opens the ringback screen with only the tone name and singer, not the whole
                // content.
                case SUB_MENU_ITEM_RINGBACK_ID:
                    SetRingBackShowActivity.launch(mContext, item.name, item.singer);
                    break;
                default:
                    break;
            }
        }
    };
}
