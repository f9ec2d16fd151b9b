/*
 * Drives the "my callertunes" home tab: a profile header, three list rows with cached counts, and
 * a banner pager of ads read from the local store for page type "4". initView binds the views,
 * loads the banners and shows a one-time guide overlay. onResume then re-reads the ringtone and
 * favourite counts and the profile header. Messages reaching handleStateMessage repeat those
 * refreshes after purchases, favourite changes, profile edits or new ad results. Jumps to the
 * library, favourites and profile go through jumpToPage, which asks for login first and resumes
 * the same jump when the matching after-login message arrives.
 */
package com.quaronia.mtn.ui.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dordatix.rbt.rbtstore.api.model.SearchAdContent;
import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.softclient.common.widget.RoundImageView;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.user.IUUserLogic;
import com.quaronia.mtn.ui.activity.myfavorite.MyFavoriteActivity;
import com.quaronia.mtn.ui.activity.myrbt.MyLibActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallCatogeryDetailActivity;
import com.quaronia.mtn.ui.activity.player.PlayBarBaseActivity;
import com.quaronia.mtn.ui.activity.player.PlayDetailActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.activity.userinfo.ProfileActivity;
import com.quaronia.mtn.ui.widget.MyCallertunezListItem;
import com.quaronia.mtn.ui.widget.ViewPagerLayout;
import com.quaronia.mtn.ui.widget.dialog.RbtGuideDialog;
import com.quaronia.mtn.ui.widget.imagLoader.ApplicationImageLoader;
import com.quaronia.mtn.util.UIUtils;
import com.quaronia.mtn.logic.RBTMessageType.AFTERLOGINMSG;
import com.quaronia.mtn.logic.RBTMessageType.MyFavorMessageType;
import com.quaronia.mtn.logic.RBTMessageType.OnlineMusicMessageType;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;
import com.quaronia.mtn.logic.RBTMessageType.UserProfileMessageType;

import java.util.ArrayList;
import java.util.List;

public class MyCallertunezActivity extends PlayBarBaseActivity
{

    /**
     * Page-type key passed to searchAdsFromDb, so only ads stored for this screen fill the banner
     * pager.
     */
    protected static final String PAGE_TYPE_CALLERTUNEZ = "4";

    private RoundImageView mAvatarView;
    
    private TextView mUserName;
    
    private TextView mUserSignature;
    
    private MyCallertunezListItem mRbtItem;
    
    private MyCallertunezListItem mFavouriteItem;
    
    private MyCallertunezListItem mRbtStoreItem;
    
    private IUUserLogic mUserLogic;
    
    private GetAccountInfoResp mAccountInfo;
    
    /**
     * Receives the list of banner image URLs and reports taps as an index back to clickListener.
     */
    private ViewPagerLayout mAdPager;
    
    /**
     * 广告位的数据
     */
    private List<SearchAdContent> mAdList;
    
    /**
     * Maps a tapped banner index back to mAdList. The index lines up because loadAdDateFromDb
     * builds the image list from mAdList in the same order, one entry per ad.
     */
    private ViewPagerLayout.ViewPagerOnClickListener clickListener = new ViewPagerLayout.ViewPagerOnClickListener()
    {
        @Override
        public void onClick(int postion)
        {
            // Ignores taps while the list is null or after a reload shrank it. For example,
            // position 3 with only 2 ads just returns.
            if (mAdList == null || postion < 0 || postion >= mAdList.size())
            {
                return;
            }
            SearchAdContent item = mAdList.get(postion);
            if (item == null || item.linktype == null)
            {
                return;
            }
            Intent intent = new Intent();
            // linktype is a numeric string: 1 plays a song, 2 opens an artist listing, 3 opens a
            // category listing. Any other number returns without starting anything.
            switch (Integer.parseInt(item.linktype))
            {
                // 歌曲
                case 1:
                    // Playback starts before the detail screen opens, so that screen is entered
                    // with the tapped track already handed to the player.
                    GAUtils.submitEvent("Home_Banner", "rbt:" + item.name);
                    RbtPlayControl.getInstance().play(UIUtils.convertAdInfoToPlayInfo(item));
                    intent.setClass(MyCallertunezActivity.this, PlayDetailActivity.class);
                    
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    
                    break;
                // 歌手
                case 2:
                    GAUtils.submitEvent("Home_Banner", "artist:" + item.singer);
                    // Artist and category jumps share one detail screen. The type extra (1 for
                    // artist, 2 for category) tells it whether the content extra holds a singer
                    // name or a category id.
                    intent.setClass(MyCallertunezActivity.this, OnlineMallCatogeryDetailActivity.class);
                    intent.putExtra("extra_catogery_title_name", item.singer);
                    intent.putExtra("extra_catogery_type", 1);
                    intent.putExtra("extra_catogery_type_content", item.singer);
                    break;
                // 分类
                case 3:
                    GAUtils.submitEvent("Home_Banner", "category:" + item.catlogname);
                    intent.setClass(MyCallertunezActivity.this, OnlineMallCatogeryDetailActivity.class);
                    intent.putExtra("extra_catogery_title_name", item.catlogname);
                    intent.putExtra("extra_catogery_type", 2);
                    intent.putExtra("extra_catogery_type_content", item.catlogid);
                    break;
                default:
                    return;
            }
            // Reached only for link types 1 to 3, since every other value returns early.
            startActivity(intent);
        }
    };
    
    @Override
    protected boolean isTopPage()
    {
        return true;
    }
    
    @Override
    protected int getTitleContentTextResId()
    {
        return R.string.gui_common_default_menu_callertune;
    }
    
    @Override
    protected int getActivityLayout()
    {
        return R.layout.activity_my_callertunez_layout;
    }
    
    @Override
    protected void initLogics()
    {
        super.initLogics();
        // Fetched here because refreshUserInfo reads the stored account info from this logic on
        // every resume.
        mUserLogic = (IUUserLogic) getLogicByInterfaceClass(IUUserLogic.class);
    }
    
    @Override
    protected void initView()
    {
        super.initView();
        mRbtItem = (MyCallertunezListItem) findViewById(R.id.my_callertunez_listitem_myrbt);
        mFavouriteItem = (MyCallertunezListItem) findViewById(R.id.my_callertunez_listitem_favourite);
        mAvatarView = (RoundImageView) findViewById(R.id.my_callertunez_userinfo_headimage);
        
        mUserName = (TextView) findViewById(R.id.my_callertunez_userinfo_nickname);
        mUserSignature = (TextView) findViewById(R.id.my_callertunez_userinfo_signature);
        mRbtStoreItem = (MyCallertunezListItem) findViewById(R.id.my_callertunez_listitem_store);

        mAdPager = (ViewPagerLayout) findViewById(R.id.my_callertunez_new_nav);

        // The array must hold at least six titles. Entries 0, 5 and 1 label the library,
        // favourites and store rows, so a shorter array throws ArrayIndexOutOfBoundsException
        // here.
        String[] itemTitles = getResources().getStringArray(R.array.my_callertunez_item_name);
        mRbtItem.setNameAndImg(itemTitles[0], R.drawable.my_callertunez_listitem_myrbt_icon);
        
        // 修改为收藏的标题和icon
        mFavouriteItem.setNameAndImg(itemTitles[5],R.drawable.base_list_item_de_favorite);
        
        // 修改为RBT STORE的标题和icon
        mRbtStoreItem.setNameAndImg(itemTitles[1],R.drawable.sliding_item_order_selected);
        
        // The flag is saved as soon as the overlay is shown, whether or not it is dismissed, so it
        // appears only until this preference is set.
        if(!MTNPreferencesUtil.getBooleanValue(this, "callertunez_mask_shown")){
            creatGuideDialog();
            MTNPreferencesUtil.saveTOSharedBoolean(this, "callertunez_mask_shown", true);
        }

        // Unlike the library and favourite rows, the store row gets no count from refreshRbtNum,
        // so its number view is hidden.
        mRbtStoreItem.setSumViewGone();
        
        // Banners come from locally stored ads first. A later SEARCH_AD_SUCCESS message reloads
        // them from the same store.
        loadAdDateFromDb();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        GAUtils.onPause(this);
    }
    
    /**
     * Shows the guide layout as a full-screen dialog at offset 0,0. A tap anywhere on its content
     * dismisses it.
     */
    private void creatGuideDialog(){
        // show guide dialog
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.dialog_login_guide, null);
        RbtGuideDialog rbtGuideDialog = new RbtGuideDialog();
        final Dialog loginGuide = rbtGuideDialog.createDialog(content, this);
        rbtGuideDialog.setDialogLocation(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
        content.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                if(loginGuide != null && loginGuide.isShowing()){
                    loginGuide.dismiss();
                }
            }
            
        });
        loginGuide.show();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        Logger.d(mTAG, "do resume--------");
        GAUtils.onResume(this, "mycallertunez");
        // Counts and profile are re-read on every resume, so changes made on other screens appear
        // when this tab comes back.
        refreshRbtNum();
        refreshUserInfo();
    }
    
    private void refreshUserInfo()
    {
        // When logged in, the header shows the nickname, falling back to the phone number. It
        // shows the signature, falling back to a "complete your profile" prompt. Null or empty
        // fields count as absent.
        if (isLogin())
        {
            // 设置用户信息
            mAccountInfo = mUserLogic.getAccountInfoFromDb();
            String name = getPhoneNumber();
            String singtaure = getString(R.string.gui_login_default_fieldlabel_profile_complete);
            if (mAccountInfo != null)
            {
                if (!StringUtil.isNullOrEmpty(mAccountInfo.nickname))
                {
                    name = mAccountInfo.nickname;
                }
                
                if (!StringUtil.isNullOrEmpty(mAccountInfo.signature))
                {
                    singtaure = mAccountInfo.signature;
                }
            }

            mUserName.setText(name);
            mUserSignature.setText(singtaure);
            loadPhoto(mAvatarView);
        }
        else
        {
            // 设置未登录
            ApplicationImageLoader.getInstance().displayImageWithDisc("",mAvatarView,R.drawable.base_account_info_default_headimage);
            // When logged out, the header shows a default avatar and login prompts instead of
            // account data.
            mUserName.setText(R.string.gui_login_default_fieldlabel_not_login);
            mUserSignature.setText(R.string.gui_login_default_fieldlabel_avatar_login);
        }

    }
    
    /**
     * Both counts come from the cached values on mRbtStoreLogic rather than a new query, so they
     * are only as current as that cache. A cached favourite count of 0 shows "0".
     */
    private void refreshRbtNum()
    {
        int myLibNum = mRbtStoreLogic.queryCachedLibCount();
        int myFavorNum = mRbtStoreLogic.queryCachedFavorCount();
        mRbtItem.setSum(String.valueOf(myLibNum));
        mFavouriteItem.setSum(String.valueOf(myFavorNum));
    }
    
    private void loadAdDateFromDb()
    {
        List<String> adUrlList = new ArrayList<String>();
        mAdList = mRbtStoreLogic.searchAdsFromDb(PAGE_TYPE_CALLERTUNEZ);
        // With a null or empty result, the loop is skipped and refreshList still runs, with an
        // empty URL list.
        if (mAdList != null && !mAdList.isEmpty())
        {
            for (SearchAdContent adContent : mAdList)
            {
                // Added even when adimgurl is null, which keeps each banner index equal to its
                // position in mAdList.
                adUrlList.add(adContent.adimgurl);
            }
        }
        mAdPager.refreshList(adUrlList, clickListener);
    }
    
    /**
     * The activity handles every row and avatar click itself, and onClick dispatches on the view
     * id.
     */
    @Override
    protected void bindListener()
    {
        mRbtItem.setOnClickListener(this);
        mFavouriteItem.setOnClickListener(this);
        mRbtStoreItem.setOnClickListener(this);
        mAvatarView.setOnClickListener(this);
    }
    
    @Override
    protected void handleStateMessage(Message msg)
    {
        // Base handling runs first. Purchase and favourite results then refresh only the counts,
        // profile results refresh only the header, and ad results reload the banners.
        super.handleStateMessage(msg);
        switch (msg.what)
        {
            case MyFavorMessageType.GET_MY_FAVOR_RBT_SUCCESS:
            case OperateRBTMessageType.BUY_RBT_SUCESS:
            case OperateRBTMessageType.BUY_RBT_FAILURE:
            case OperateRBTMessageType.ADD_FAVORITE_SUCCESS:
            case OperateRBTMessageType.ADD_FAVORITE_FAILURE:
            case OperateRBTMessageType.DEL_FAVORITE_SUCCESS:
            	refreshRbtNum();
                break;
            case UserProfileMessageType.UPDATE_USER_PROFILE_SUCCESS:
            case UserProfileMessageType.UPDATE_PHOTO_SUCCESS:
                refreshUserInfo();
                break;
            case OnlineMusicMessageType.SEARCH_AD_SUCCESS:
                loadAdDateFromDb();
                break;
            // These after-login codes are the ones jumpToPage gave to doLogin. On arrival the jump
            // is retried, so isLogin is checked again before the target screen opens.
            case AFTERLOGINMSG.AFTER_LOGIN_ENTER_MY_LIB_SUCCESS:
                jumpToPage(MyLibActivity.class, AFTERLOGINMSG.AFTER_LOGIN_ENTER_MY_LIB_SUCCESS, AFTERLOGINMSG.AFTER_LOGIN_ENTER_MY_LIB_FAILURE);
                break;
            case AFTERLOGINMSG.AFTER_LOGIN_ENTER_MY_FAVOR_SUCCESS:
                jumpToPage(MyFavoriteActivity.class, AFTERLOGINMSG.AFTER_LOGIN_ENTER_MY_FAVOR_SUCCESS,
                        AFTERLOGINMSG.AFTER_LOGIN_ENTER_MY_FAVOR_FAILURE);
                break;
            case AFTERLOGINMSG.AFTER_LOGIN_ENTER_PROFILE_SUCCESS:
                jumpToPage(ProfileActivity.class, AFTERLOGINMSG.AFTER_LOGIN_ENTER_PROFILE_SUCCESS, AFTERLOGINMSG.AFTER_LOGIN_ENTER_PROFILE_FAILURE);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onClick(final View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.my_callertunez_userinfo_headimage:
            {
                jumpToPage(ProfileActivity.class, AFTERLOGINMSG.AFTER_LOGIN_ENTER_PROFILE_SUCCESS, AFTERLOGINMSG.AFTER_LOGIN_ENTER_PROFILE_FAILURE);
                break;
            }
            case R.id.my_callertunez_listitem_store:
            {
                GAUtils.submitEvent("rbtstore", "mycallertunez_btn_rbtstore");
                // The store is not started as a new activity. Instead the sliding container is
                // asked to show its online mall content, identified by the class's simple name.
                SlidingActivity.getInstance().syncShowContent(OnlineMallActivity.class.getSimpleName());
                break;
            }
            case R.id.my_callertunez_listitem_myrbt:
            {
                jumpToPage(MyLibActivity.class, AFTERLOGINMSG.AFTER_LOGIN_ENTER_MY_LIB_SUCCESS, AFTERLOGINMSG.AFTER_LOGIN_ENTER_MY_LIB_FAILURE);
                break;
            }
            case R.id.my_callertunez_listitem_favourite:
            {
                jumpToPage(MyFavoriteActivity.class, AFTERLOGINMSG.AFTER_LOGIN_ENTER_MY_FAVOR_SUCCESS, AFTERLOGINMSG.AFTER_LOGIN_ENTER_MY_FAVOR_FAILURE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens cls without a transition animation when the user is logged in. Otherwise it starts
     * login with a pair of message codes, so handleStateMessage can finish the jump on success.
     * The failure codes fall into the default branch there, so a failed login leaves the user on
     * this tab.
     */
    private void jumpToPage(Class<?> cls, int afterLoginSuccess, int afterLoginFailure)
    {
        if (!isLogin())
        {
            doLogin(afterLoginSuccess, afterLoginFailure);
        }
        else
        {
            Intent intent = new Intent();
            intent.setClass(this, cls);
            
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            
            startActivity(intent);
        }
    }
}
