/*
 * Hosts a left sliding menu and shows the chosen screen as its content: the screen is started
 * through the local activity manager, and its decor view is handed to SlidingMenu.
 * initSlidingMenuList builds the rows and sets the static positions of the exclusive, friend and
 * share rows, depending on whether a ringback URL is configured; the click listener compares
 * against those positions. Choosing a row marks it selected in the adapter and posts its class to
 * mHandler, which builds the content; the sync variants build it at once. Rows that need login
 * start the login flow, and a success message reopens the chosen row.
 */
package com.quaronia.mtn.ui.activity.slidingmenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.BasicActivity;
import com.quaronia.mtn.ui.activity.exclusive.ExclusiveActivity;
import com.quaronia.mtn.ui.activity.friend.FriendListActivity;
import com.quaronia.mtn.ui.activity.localmusic.LocalMusicActivity;
import com.quaronia.mtn.ui.activity.login.TutorialActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.ringback.MyRingBackShowActivity;
import com.quaronia.mtn.ui.activity.setting.SettingActivity;
import com.quaronia.mtn.ui.activity.share.ShareEditActivity;
import com.quaronia.mtn.ui.activity.user.MyCallertunezActivity;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.ui.widget.slidingmenu.SlidingMenu;
import com.quaronia.mtn.ui.widget.slidingmenu.SlidingMenuAdapter;
import com.quaronia.mtn.ui.widget.slidingmenu.SlidingMenuItem;
import com.quaronia.mtn.util.ConfigUtil;
import com.quaronia.mtn.logic.RBTMessageType.AFTERLOGINMSG;
import com.quaronia.mtn.logic.RBTMessageType.GlobalCommonMessage;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;
import com.quaronia.mtn.logic.RBTMessageType.UserProfileMessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SlidingActivity extends BasicActivity{
	
	private View mMenuView;
	private SlidingMenu mSlidingMenu;
	/**
	 * Extra set to true on content started by doSetActivityContent, marking it as opened from this
	 * menu.
	 */
	private static final String EXTRA_FROM_SLIDEMENU= "EXTRA_FROM_SLIDEMENU";
	/**
	 * Static, set in each onCreate, so getInstance returns the most recently created instance, or
	 * null before the first one.
	 */
	private static SlidingActivity mInstance;
	private static final float DEFAULT_DEGREE = 0.35f;
	private SlidingMenuAdapter menuAdapter;
	/**
	 * Static flag, shared by every instance, that stays true for two seconds after the first back
	 * press.
	 */
	private static Boolean isExit = false; 
	/**
	 * Last clicked row, kept so that AFTER_LOGIN_SLIDING_SUCESS can reopen it after login.
	 */
	private int mSelectedIndex;
	private ArrayList<SlidingChangeListener> listenerList = new ArrayList<SlidingChangeListener>();
	/**
	 * These defaults match the list without a ringback row; initSlidingMenuList reassigns all
	 * three on each call.
	 */
	public static int mPositonExclusive = 3;
	public static int mPositonFriendLib = 4;
	public static int mPositonShare = 5;
	private AdapterView.OnItemClickListener mOnItemClickLis = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(android.widget.AdapterView<?> adapterView,
				View view, int position, long id) {
			mSelectedIndex=position;
			// Only the exclusive and friend rows require login. For example, without a ringback
			// row, clicking row 4 while logged out goes to doLogin.
			if (isLogin() || (position!=mPositonExclusive && position!=mPositonFriendLib)) {
				// The share row closes the menu and opens the share dialog; its row class is never
				// launched from here.
				if(position==mPositonShare){
					Logger.d(mTAG, "share app"+mSelectedIndex);
					mSlidingMenu.showContent();
					doShareApp();
				}else{
					showContent(position);
					// Listeners hear only real content switches, not share or login clicks.
					for(SlidingChangeListener list:listenerList){
						list.onChanged(position);
					}
					Logger.d(mTAG, "onItemClick | mSelectedIndex:"+mSelectedIndex);
				}
			} else {
				doLogin(AFTERLOGINMSG.AFTER_LOGIN_SLIDING_SUCESS,AFTERLOGINMSG.AFTER_LOGIN_SLIDING_FAILURE);
				hideMenu();
			}
		}};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		// The adapter must exist before initSlidingMenu binds it to the list and fills it.
		menuAdapter = new SlidingMenuAdapter(this);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOnOpenListener(openListener);
		initSlidingMenu();
		// set first content
		showContent(1);
	}
	
	/**
	 * Sends SLIDING_MENU_OPEN_MSG through mRbtStoreLogic each time the menu opens.
	 */
	private SlidingMenu.OnOpenListener openListener = new SlidingMenu.OnOpenListener() {
		
		@Override
		public void onOpen() {
			mRbtStoreLogic.sendMessageToUI(GlobalCommonMessage.SLIDING_MENU_OPEN_MSG);
		}
	};
	
	/**
	 * Without a ringback URL the rows are 0 callertunez, 1 store, 2 local music, 3 exclusive, 4
	 * friends, 5 share, 6 settings, 7 tutorial and 8 exit. With one, the ringback row takes index
	 * 3 and every later row moves down by one.
	 */
	private List<SlidingMenuItem> initSlidingMenuList() {
		List<SlidingMenuItem> menus = new ArrayList<SlidingMenuItem>();
		
		// This row is drawn from layouts instead of drawables, and its icon comes from the user's
		// photo through IconMenu.
		menus.add(new IconMenu(MyCallertunezActivity.class,R.layout.slidingmenu_item_my_callertunez ,R.layout.slidingmenu_item_my_callertunez_selected));
		menus.add(new SlidingMenuItem(OnlineMallActivity.class, R.drawable.sliding_item_order,R.drawable.sliding_item_order_selected, R.string.gui_myfavorites_default_title_store));
		menus.add(new SlidingMenuItem(LocalMusicActivity.class, R.drawable.sliding_item_scan,R.drawable.sliding_item_scan_selected, R.string.gui_localmusic_default_title_allmusic));
		
		// The position statics are rewritten here so the click checks always match the most
		// recently built list.
		if(!StringUtil.isNullOrEmpty(ConfigUtil.getInstance().getRingbackURL())) {
			String ringbackName = ConfigUtil.getInstance().getRingbackName();
			menus.add(new SlidingMenuItem(MyRingBackShowActivity.class, R.drawable.pop_set_ringback,R.drawable.pop_set_ringback, ringbackName));
			mPositonExclusive = 4;
			mPositonFriendLib = 5;
			mPositonShare = 6;
		} else {
			mPositonExclusive = 3;
			mPositonFriendLib = 4;
			mPositonShare = 5;
		}
		
		menus.add(new SlidingMenuItem(ExclusiveActivity.class, R.drawable.sliding_item_exclusive,R.drawable.sliding_item_exclusive_select, R.string.gui_personalizedsettings_personalized_fieldlabel_title));
		menus.add(new SlidingMenuItem(FriendListActivity.class, R.drawable.sliding_item_friend_lib,R.drawable.sliding_item_friend_lib, R.string.gui_personalizedsettings_friendlib_fieldlabel_title));
		menus.add(new SlidingMenuItem(ShareAppActivity.class, R.drawable.sliding_item_recommend,R.drawable.sliding_item_recommend_select, R.string.gui_common_default_menu_recommend));
		menus.add(new SlidingMenuItem(SettingActivity.class, R.drawable.slidingmenu_settings,R.drawable.slidingmenu_settings_select, R.string.gui_common_default_menu_settings));
		menus.add(new SlidingMenuItem(TutorialActivity.class, R.drawable.slidingmenu_tutorial,R.drawable.slidingmenu_tutorial_select, R.string.gui_tutorial_tutorial_title_tutorial));
		// Choosing the exit row starts ExitActivity as content, which ends the app.
		menus.add(new SlidingMenuItem(ExitActivity.class, R.layout.slidingmenu_item_exit,R.layout.slidingmenu_item_exit));

		return menus;
	}
	
	/**
	 * Returns menus unchanged; neither addRingback nor ringbackName is read.
	 */
	protected List<SlidingMenuItem> refreshMenuList(List<SlidingMenuItem> menus,boolean addRingback,String ringbackName){
		return menus;
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_sliding;
	}
	
	public static SlidingActivity getInstance() {
		return mInstance;
	}

	private void initSlidingMenu() {
		// The inflated menu is given to SlidingMenu only after its list has an adapter, rows and a
		// click listener.
		mMenuView = LayoutInflater.from(this).inflate(R.layout.sliding_left_menu_list, null);
		ListView menuList = (ListView) mMenuView.findViewById(android.R.id.list);
		menuList.setAdapter(menuAdapter);
		menuAdapter.setSlidingMenus(initSlidingMenuList());
		menuList.setOnItemClickListener(mOnItemClickLis);

		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.bg_slidingmenu_shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.setFadeDegree(DEFAULT_DEGREE);
		mSlidingMenu.attachToActivity(this, 1);
		mSlidingMenu.setMenu(mMenuView);
	}
	
	/**
	 * Resolves the row to its class; when that yields null, nothing is shown.
	 */
	public void showContent(int i) {
		setActivityContentView(getSlidingMenuItemClass(i));
	}
	
	/**
	 * Returns null if the adapter is missing or the row is null.
	 */
	private Class<?> getSlidingMenuItemClass(int i){
		Class<?> c = null;
		if(menuAdapter != null){
			SlidingMenuItem item = (SlidingMenuItem)menuAdapter.getItem(i);
			if(item != null){
				c = item.getClassz();
			}
		}
		return c;
	}
	
	/**
	 * Linear search by simple class name, so the first match wins. An unknown name returns 0,
	 * which selects the first row.
	 */
	private int getSlidingMenuPostion(String className){
		
		if(menuAdapter != null){
			for(int i=0; i<menuAdapter.getCount(); i++){
				SlidingMenuItem item = (SlidingMenuItem)menuAdapter.getItem(i);
				if(item != null){
					if(item.getClassz().getSimpleName().equals(className)){
						return i;
					}
				}
			}
		}
		return 0;
	}
	
	public void setSlidingMenuTouchMode(int touchMode){
		mSlidingMenu.setTouchModeAbove(touchMode);
	}
	
	/**
	 * Builds the content immediately instead of posting it. A name that matches no row falls back
	 * to row 0.
	 */
	public void syncShowContent(String className){
		if(menuAdapter != null){
			SlidingMenuItem item = (SlidingMenuItem)menuAdapter.getItem(getSlidingMenuPostion(className));
			syncSetActivityContentView(item.getClassz());
		}
	}
	/**
	 * Posting to mHandler delays the view swap until the current callback, such as an item click,
	 * has returned.
	 */
	private void setActivityContentView(Class<?> classz){
		if(classz!=null){
			int i=getSlidingMenuPostion(classz.getSimpleName());
			menuAdapter.setSelectedIndex(i);
			mHandler.obtainMessage(0, classz).sendToTarget();
		}
	}
	public interface SlidingChangeListener{
		void onChanged(int position);
	}
 	/**
 	 * Matches by equals, so a listener is never added twice and removeListener drops one entry.
 	 */
 	public void addListener(SlidingChangeListener listener){
		if(!listenerList.contains(listener))
			listenerList.add(listener);
	}
	public void removeListener(SlidingChangeListener listener){
		if(listenerList.contains(listener))
			listenerList.remove(listener);
	}
	private void syncSetActivityContentView(Class<?> classz){
		if(classz!=null){
			int i=getSlidingMenuPostion(classz.getSimpleName());
			menuAdapter.setSelectedIndex(i);
			doSetActivityContent(classz);
		}
	}
	
	/**
	 * Expects msg.obj to be the Class to show; msg.what is ignored.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			Class<?> classz=(Class<?>)msg.obj;
			doSetActivityContent(classz);
		}
	};
	
	private void doSetActivityContent(Class<?> classz) {
		// The simple class name serves as the local activity id, and SINGLE_TOP is set, so each
		// screen keeps one embedded entry, whose decor view becomes the sliding content.
		Intent intent = new Intent(this,classz);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(EXTRA_FROM_SLIDEMENU, true);
		
		View view = getLocalActivityManager().startActivity(classz.getSimpleName(), intent).getDecorView();
		mSlidingMenu.setContent(view);
	}
	
	   /**
	    * Like doSetActivityContent, but copies the caller's extras instead of setting
	    * EXTRA_FROM_SLIDEMENU, and updates the row selection after the content is set.
	    */
	   public void startActivityWithParam(Class<?> classz,Intent paramIntent) {
			Intent intent = new Intent(this,classz);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtras(paramIntent.getExtras());
			View view = getLocalActivityManager().startActivity(classz.getSimpleName(), intent).getDecorView();
			mSlidingMenu.setContent(view);
			menuAdapter.setSelectedIndex(getSlidingMenuPostion(classz.getSimpleName()));
		}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean keyMenuUP = true;
		
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		// volume and delete keys skip the content view; other keys go to it first
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode==KeyEvent.KEYCODE_DEL
				|| !this.mSlidingMenu.getContent().dispatchKeyEvent(event)) {
			// Only the first back key-down counts: an open menu closes; otherwise the two-press
			// exit runs.
			if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				if (mSlidingMenu.isMenuShowing()) {
					mSlidingMenu.showContent();
				} else {
					exitBy2Click();
				}
				keyMenuUP = false;
			} else if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				// menu key press is consumed without action
			} else {
				// The base activity handles keys the content did not take, and the delete key.
				super.dispatchKeyEvent(event);
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					keyMenuUP = false;
				}
			}
		}
		
		return keyMenuUP;				
	}

	/**
	 * The first press shows a toast, and a timer clears the flag after 2000 ms and then cancels
	 * itself. A second press within that window calls exitApp and resets the flag.
	 */
	public void exitBy2Click() {
		if(!isExit) {
			isExit = true;
			showToast(R.string.msg_common_other_message_exit);
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		} else {
			Logger.d(mTAG, "click back twice to exit");
			exitApp();
			isExit = false;
		}
	}
	@Override
	protected void onResume() {
		Logger.e(mTAG, "do resume--------");
		super.onResume();
	}
	@Override
	protected boolean isPrivateHandler() {
		return true;
	}
	
	public void showMenu() {
		mSlidingMenu.showMenu();
	}
	
	public void hideMenu() {
		// SlidingMenu.showContent slides the menu away, leaving the content panel visible.
		mSlidingMenu.showContent();
	}
	
	public boolean isMenuShowing() {
		return mSlidingMenu.isMenuShowing();
	}
	
	public void setSlidingEnabled(boolean b) {
		mSlidingMenu.setSlidingEnabled(b);
	}
	
	/**
	 * AFTERLOGINMSG.AFTER_LOGIN_SLIDING_SUCESS reopens the row chosen before login. LoginMessageType.SYSTEM_INIT_SUPPORT_RINGBACK rebuilds the rows, which also
	 * recomputes the position fields.
	 */
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case AFTERLOGINMSG.AFTER_LOGIN_SLIDING_SUCESS:
			showContent(mSelectedIndex);
			break;
		case UserProfileMessageType.UPDATE_PHOTO_SUCCESS:
			// Redraws the rows so the photo row can show the new picture.
			menuAdapter.notifyDataSetChanged();
			break;
		case LoginMessageType.SYSTEM_INIT_SUPPORT_RINGBACK:
			// The adapter's selected index is not recomputed against the new row order.
			menuAdapter.setSlidingMenus(initSlidingMenuList());
			menuAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Hands icon loading to the enclosing activity's loadPhoto; as an inner class, it holds a
	 * reference to that activity.
	 */
	class IconMenu extends SlidingMenuItem {

		public IconMenu(Class<?> classz, int menuLayoutId, int menuSelectedLayoutId) {
			super(classz, menuLayoutId, menuSelectedLayoutId);
		}
		
		@Override
		protected void loadIcon(ImageView iconView) {
			SlidingActivity.this.loadPhoto(iconView);
		}
		
	}
	
	@Override
	public void excuteServerError(int resultCode, int errorMsg) {
	}

	private void doShareApp() {
		
		View shareView = LayoutInflater.from(this).inflate(R.layout.dialog_share_view, null);
		
		// A saved share text overrides the built-in message when it is non-empty.
		String content = MTNPreferencesUtil.getStringValue(this, "shareclienttext");
		if(StringUtil.isNullOrEmpty(content)) {
			content = getString(R.string.msg_settings_recommend_message_recommend_to_you);
		} 
		// Final copy so the three click handlers can capture it.
		final String shareContent = content;
		
		final RbtAlertDialog.Builder shareDialog = new RbtAlertDialog.Builder(this)
			.setContentView(shareView)
			.setTitle(R.string.gui_tonelistopr_share_title_title)
			.setNegativeButton(R.string.gui_common_default_commandbutton_cancel, null)
			.create();
		shareDialog.show();
		
		// Each target dismisses the dialog, submits a "shareapp" analytics event naming the
		// channel, and then sends the text.
		View shareFB = shareView.findViewById(R.id.share_to_facebook);
		shareFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				
				GAUtils.submitEvent("shareapp", getString(R.string.gui_common_default_fieldlabel_callertunez), "facebook");
				doShareToFacebook(shareContent);
			}
		});
		
		View shareTW = shareView.findViewById(R.id.share_to_twitter);
		shareTW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				
				GAUtils.submitEvent("shareapp", getString(R.string.gui_common_default_fieldlabel_callertunez), "twitter");
				doShareToTwitter(shareContent);
			}
		});
		
		View shareMSG = shareView.findViewById(R.id.share_to_message);
		shareMSG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				GAUtils.submitEvent("shareapp", getString(R.string.gui_common_default_fieldlabel_callertunez), "sms");
				doShareToMessage(shareContent);
			}
		});		
	}
	
	private void doShareToFacebook(String rbtShareContent) {
		Intent intent = new Intent(this, ShareEditActivity.class);
		// The Facebook button uses type 1 and the Twitter button type 2, both through
		// ShareEditActivity.
		intent.putExtra("type", 1);
		intent.putExtra("msg", rbtShareContent);
		startActivity(intent);
		
	}
	
	private void doShareToTwitter(String rbtShareContent) {
		Intent intent = new Intent(this, ShareEditActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("msg", rbtShareContent);
		startActivity(intent);
	}
	
	private void doShareToMessage(String rbtShareContent) {
		// smsto: without a recipient opens a message composer that leaves the number blank and
		// pre-fills sms_body.
		Uri smsToUri = Uri.parse("smsto:");    
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri); 
		intent.putExtra("sms_body", rbtShareContent);
		startActivity(intent);
	}
	
	/**
	 * Returns the simple class name of the selected row, or "" when that row is null.
	 */
	public String getShowingContentName(){
		int i=menuAdapter.getSelectedIndex();
		SlidingMenuItem item = (SlidingMenuItem)menuAdapter.getItem(i);
		return (item == null) ? "" : item.getClassz().getSimpleName();
	}

	/**
	 * Redraws the rows without rebuilding them, so the positions stay the same.
	 */
	public void updateMenus() {
		menuAdapter.notifyDataSetChanged();
	}
}
