package com.quaronia.mtn.ui.activity.exclusive;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.rbt.exclusive.model.ExclusiveSetting;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.exclusive.IUExclusiveLogic;
import com.quaronia.mtn.logic.myrbt.IUMyRBTLogic;
import com.quaronia.mtn.ui.activity.comments.CommentsActivity;
import com.quaronia.mtn.util.LocalContactUtils.ContactsBean;
import com.quaronia.mtn.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ExclusiveAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ContactsBean> mContactList;
	private ArrayList<ExclusiveSetting> mMySettingList;
	private ArrayList<ExclusiveSetting> mFriendSettingList;
	/**
	 * Both maps are rebuilt from their lists by initSettingMap and are keyed by the setting's
	 * friend field; when two settings share a friend value, the later one in the list replaces the
	 * earlier.
	 */
	private HashMap<String, ExclusiveSetting> mMySettingMap = new HashMap<String, ExclusiveSetting>();
	private HashMap<String, ExclusiveSetting> mFriendSettingMap = new HashMap<String, ExclusiveSetting>();
	/**
	 * A single dialog is created in the constructor and reused by every row. Each row tap replaces
	 * its list adapter and button listeners.
	 */
	private SettingDialog mSettingDialog;
	private IUExclusiveLogic mExcluLogic;
	private IUMyRBTLogic mMyRbtLogic;
	/**
	 * Busy flag: it is set to true just before a set, edit or remove request is sent, and while it
	 * is true, taps only show a "processing" toast.
	 */
	private boolean mIsSetting = false;
	

	public boolean ismIsSetting() {
		return mIsSetting;
	}

	public void setmIsSetting(boolean mIsSetting) {
		this.mIsSetting = mIsSetting;
	}

	/**
	 * The lists are stored by reference, and the lookup maps are built right away so getView can
	 * use them on the first bind.
	 */
	public ExclusiveAdapter(Context context, ArrayList<ContactsBean> contactList, ArrayList<ExclusiveSetting> mySettingList, 
							ArrayList<ExclusiveSetting> friendSettingList, IUMyRBTLogic myRBTLogic, IUExclusiveLogic excluLogic){
		mContext = context;
		mContactList = contactList;
		mMySettingList = mySettingList;
		mFriendSettingList = friendSettingList;
		mExcluLogic = excluLogic;
		mMyRbtLogic = myRBTLogic;
		mSettingDialog = new SettingDialog(mContext);
		initSettingMap();
	}
	
	/**
	 * Swaps in the new lists and rebuilds the maps; this method does not itself ask the list to
	 * redraw.
	 */
	public void setNewData(ArrayList<ContactsBean> contactList, ArrayList<ExclusiveSetting> mySettingList, 
						ArrayList<ExclusiveSetting> friendSettingList){
		mContactList = contactList;
		mMySettingList = mySettingList;
		mFriendSettingList = friendSettingList;
		initSettingMap();
	}
	
	/**
	 * Clearing first drops entries from earlier data; a null list leaves its map empty.
	 */
	private void initSettingMap() {
		mMySettingMap.clear();
		mFriendSettingMap.clear();
		if(null != mMySettingList){
			for(int i = 0 ; i < mMySettingList.size(); i++){
				mMySettingMap.put(mMySettingList.get(i).friend, mMySettingList.get(i));
			}
		}
		if(null != mFriendSettingList){
			for(int i = 0 ; i < mFriendSettingList.size(); i++){
				mFriendSettingMap.put(mFriendSettingList.get(i).friend, mFriendSettingList.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		// A null contact list yields zero rows rather than an exception.
		return mContactList == null ? 0 : mContactList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Standard holder reuse: child views are looked up only when a row view is first inflated,
		// then read back from the tag on recycled views.
		if(convertView == null){
			holder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.exclusive_list_item, null);
			holder.headText = (TextView) convertView.findViewById(R.id.list_item_head);
			holder.icon = (ImageView) convertView.findViewById(R.id.exclusive_icon);
			holder.friendNameText = (TextView) convertView.findViewById(R.id.firend_name);
			holder.phoneNumText = (TextView) convertView.findViewById(R.id.firend_number);
			holder.friendSetView = convertView.findViewById(R.id.friendsetting_for_me);
			holder.mySetView = convertView.findViewById(R.id.mysetting_for_friend);
			holder.friendSetRBTName = (TextView) convertView.findViewById(R.id.friend_rbt_seting_txt);
			holder.mySetRBTName = (TextView) convertView.findViewById(R.id.my_setting_txt);
			convertView.setTag(holder);
		}else{
			holder = (ExclusiveAdapter.ViewHolder) convertView.getTag();
		}
		
		final ContactsBean bean  = mContactList.get(position);
		final String contactNumber = bean.getFriend();
		// Captured as final so the row's click listener and remove button act on the setting found
		// at bind time.
		final ExclusiveSetting mySetting = getExclusiveSetting(mMySettingMap, contactNumber);
		
		convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final ArrayList<RbtContent> mMyRBTList = new ArrayList<RbtContent>();
                // The tone library is read again on every tap, so the dialog lists the current
                // contents; an empty library shows a toast and opens no dialog.
                mMyRBTList.addAll(mMyRbtLogic.queryMyLibFromDB().rbtContentLst);
                if (null != mMyRBTList && !mMyRBTList.isEmpty()) {
                	// While a request is pending, a "processing" toast is shown instead of the
                	// dialog.
                	if(mIsSetting){
                		ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.msg_common_other_message_processing), Toast.LENGTH_LONG);
                	}else{
                		 ListView listView = (ListView)mSettingDialog.findViewById(R.id.personal_listview_layout);
                         Button removeBtn = (Button)mSettingDialog.findViewById(R.id.remove_rbt_layout);
                         Button cancelBtn = (Button)mSettingDialog.findViewById(R.id.cancel);
                         // A fresh adapter bound to this contact and its current setting, so the
                         // dialog highlights the tone already assigned to this contact.
                         PersonalRBTAdapter personalRBTAdapter = new PersonalRBTAdapter(mContext, bean, mMyRBTList, mySetting, mExcluLogic, mSettingDialog);
                         listView.setAdapter(personalRBTAdapter);
                         cancelBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(null != mSettingDialog && mSettingDialog.isShowing()){
									GAUtils.submitButtonEvnent("personalizedsetting_btn_cancel");
									mSettingDialog.dismiss();
								}
							}
						});
                         // Because the dialog is shared across rows, the remove button's
                         // visibility has to be set on every open; otherwise it could stay visible
                         // from a contact that had a setting.
                         if(null != mySetting){
                         	removeBtn.setVisibility(View.VISIBLE);
                         	removeBtn.setOnClickListener(new OnClickListener() {
         						@Override
         						public void onClick(View v) {
         							if(mIsSetting){
         								ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.msg_common_other_message_processing), Toast.LENGTH_LONG);
         							}else{
         								// The flag is raised before the request, so taps made
         								// while it is in progress are refused.
         								mIsSetting = true;
         								GAUtils.submitButtonEvnent("personalizedsetting_btn_remove"); 
         								mExcluLogic.removeMySetting(bean.getFriend(), mySetting);
         								ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.gui_common_default_title_processing), Toast.LENGTH_LONG);
         								if(null != mSettingDialog && mSettingDialog.isShowing()){
         									mSettingDialog.dismiss();
         								}
         							}
         						}
         					});
                         }else{
                        	 removeBtn.setVisibility(View.GONE);
                         }
                         mSettingDialog.show();
                	}
                } else {
                	ToastUtils.showCustomeToast(mContext, R.string.msg_mycallertunez_library_message_library_empty, Toast.LENGTH_SHORT);
                    return;
                }
            }
        });
		
		// A null value is safe here because the comparison is made on the literal; only the exact
		// string "true" shows the header letter.
		if("true".equals(bean.getHasHead())){
			holder.headText.setVisibility(View.VISIBLE);
			holder.headText.setText(bean.getHeadLetter().toUpperCase());
		}else{
			holder.headText.setVisibility(View.GONE);
		}
		// Empty or null names and numbers fall back to the "unknown" text.
		if(StringUtil.isNullOrEmpty(bean.getName())){
			holder.friendNameText.setText(R.string.calltext_unknow);
		}else{
			holder.friendNameText.setText(bean.getName());
		}
		if(StringUtil.isNullOrEmpty(contactNumber)){
			holder.phoneNumText.setText(R.string.calltext_unknow);
		}else{
			holder.phoneNumText.setText(contactNumber);
		}
		
		// mySetView
		if(null != mySetting){
			holder.mySetView.setVisibility(View.VISIBLE);
			holder.mySetView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// For my own setting, the comments screen gets the tone code and an empty
					// friend, whereas the friend's row below passes the friend's number.
					Intent intent = new Intent(mContext, CommentsActivity.class);
					intent.putExtra("ccode", mySetting.tonecode);
					intent.putExtra("friend", "");
					mContext.startActivity(intent);
				}
			});
			if(StringUtil.isNullOrEmpty(mySetting.tonename)){
				holder.mySetRBTName.setText(R.string.calltext_unknow);
			}else{
				holder.mySetRBTName.setText(mySetting.tonename);
			}
		}else{
			holder.mySetView.setVisibility(View.GONE);
		}
		
		// friendSetView
		final ExclusiveSetting friendSetting = getExclusiveSetting(mFriendSettingMap, contactNumber);
		if(null != friendSetting){
			holder.friendSetView.setVisibility(View.VISIBLE);
			holder.friendSetView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, CommentsActivity.class);
					intent.putExtra("friend", friendSetting.friend);
					intent.putExtra("ccode", friendSetting.tonecode);
					mContext.startActivity(intent);
				}
			});
			if(StringUtil.isNullOrEmpty(friendSetting.tonename)){
				holder.friendSetRBTName.setText(R.string.calltext_unknow);
			}else{
				holder.friendSetRBTName.setText(friendSetting.tonename);
			}
		}else{
			holder.friendSetView.setVisibility(View.GONE);
		}
		return convertView;
	}

	// Settings are keyed by a number suffix, so the first key the contact number ends with wins
	private ExclusiveSetting getExclusiveSetting(HashMap<String, ExclusiveSetting> map, String contactNumber) {
		ExclusiveSetting mExclusiveSetting = null;
		// Example: contact number "+2348031234567" matches key "8031234567". HashMap iteration
		// order is unspecified, so when several keys are suffixes of the same number, which one is
		// returned does not follow list order.
		Iterator<Entry<String, ExclusiveSetting>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ExclusiveSetting> entry = iter.next();
			String mkey = entry.getKey();
			// Null and empty keys are skipped, since every string ends with "" and would otherwise
			// match any contact.
			if(!StringUtil.isNullOrEmpty(mkey) && contactNumber.endsWith(mkey)){
				mExclusiveSetting = entry.getValue();
				break;
			}
		}
		// Returns null when no key matches, which hides that side of the row.
		return mExclusiveSetting;
	}
	
	public class ViewHolder {
		public TextView headText;
		public ImageView icon;
		public TextView friendNameText;
		public TextView phoneNumText;
		public View friendSetView;
		public View mySetView;
		public TextView friendSetRBTName;
		public TextView mySetRBTName;
	}


	/**
	 * Closes on back press or an outside tap; since this only dismisses the dialog, mIsSetting is
	 * left unchanged.
	 */
	public class SettingDialog extends Dialog{
		public SettingDialog(Context context) {
			super(context, R.style.dialog);
			setContentView(R.layout.personal_rbt_layout);
			setCanceledOnTouchOutside(true);
			setCancelable(true);
		}
	}

	/**
	 * Lists my library tones inside the dialog; tapping one assigns it to mFriendBean, either by
	 * creating a new setting or by editing the existing one.
	 */
	public class PersonalRBTAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<RbtContent> mList;
		private ExclusiveSetting mMySetting;
		private IUExclusiveLogic mExcluLogic;
		private ContactsBean mFriendBean;
		private SettingDialog mDialog;
		
		public PersonalRBTAdapter(Context context, ContactsBean mFriendBean, ArrayList<RbtContent> list, 
								ExclusiveSetting setting, IUExclusiveLogic excluLogic, SettingDialog dialog){
			mList = list;
			mContext = context;
			mMySetting = setting;
			mExcluLogic = excluLogic;
			this.mFriendBean = mFriendBean;
			mDialog = dialog;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The item is fetched before the holder work so the click listener below can capture
			// it.
			final RbtContent rbtContent = mList.get(position);
			ViewHolder viewholder = null;
			if(convertView == null){
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_rbt_list_item, null);
				viewholder.text = (TextView) convertView.findViewById(R.id.ringtone_name);
				viewholder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder) convertView.getTag();
			}
			if(StringUtil.isNullOrEmpty(rbtContent.name)){
				viewholder.text.setText(R.string.calltext_unknow);
			}else{
				viewholder.text.setText(rbtContent.name);
			}
			// Example: when mMySetting.tonecode is "123" and this item's ccode is "123", the row
			// is coloured as selected and shows the arrow; items with an empty ccode are never
			// selected.
			if(null != mMySetting && !StringUtil.isNullOrEmpty(mList.get(position).ccode) && 
													mList.get(position).ccode.equals(mMySetting.tonecode)){
				//选中
				viewholder.text.setTextColor(mContext.getResources().getColor(R.color.exclusive_selected_text));
				viewholder.arrow.setVisibility(View.VISIBLE);
			}else{
				//未选中
				viewholder.text.setTextColor(mContext.getResources().getColor(R.color.exclusive_nomal_text));
				// INVISIBLE rather than GONE keeps the row layout the same size whether or not the
				// arrow shows.
				viewholder.arrow.setVisibility(View.INVISIBLE);
				
			}
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This checks the outer adapter's flag, so a remove request started from the
					// same dialog also blocks a tone pick.
					if(mIsSetting){
						ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.msg_common_other_message_processing), Toast.LENGTH_SHORT);
					}else{
						// When a setting already exists it is edited; otherwise a new one is
						// created for the contact's number. Either way the flag is raised before
						// the call.
						if(null != mMySetting){
							mIsSetting = true;
							GAUtils.submitButtonEvnent("personalizedsetting_btn_ok"); 
							mExcluLogic.editMySetting(mFriendBean, rbtContent, mMySetting);
						}else{
							mIsSetting = true;
							GAUtils.submitButtonEvnent("personalizedsetting_btn_ok"); 
							mExcluLogic.setMySetting(mFriendBean, mFriendBean.getFriend(), rbtContent);
						}
						ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.gui_common_default_title_processing), Toast.LENGTH_SHORT);
						// The dialog closes right after the request is sent; the toast says the
						// request is processing, not that it is done.
						if(null != mDialog && mDialog.isShowing()){
							mDialog.dismiss();
						}
					}
				}
			});
			return convertView;
		}

		private class ViewHolder{
			public TextView text;
			public ImageView arrow;
		}
	}
}
