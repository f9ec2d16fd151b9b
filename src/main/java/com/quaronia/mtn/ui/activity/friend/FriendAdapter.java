/*
 * Binds a list of local contacts to rows of the exclusive_list_item layout, and marks each row's
 * icon from a status map keyed by phone number. The constructor and setNewData copy the two lists
 * into the adapter's own ArrayLists, but they keep the caller's map by reference, so later changes
 * to that map show up on the next redraw. getView reuses rows through a ViewHolder stored in the
 * view tag, then fills the header letter, name and number from the contact at that position.
 */
package com.quaronia.mtn.ui.activity.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.rbt.exclusive.model.StatusInfo;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.util.LocalContactUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The adapter's own copy of the contacts; getCount and getView read only this list, so its
	 * size sets how many rows appear.
	 */
	private ArrayList<LocalContactUtils.ContactsBean> mContactList = new ArrayList<LocalContactUtils.ContactsBean>();
	private ArrayList<StatusInfo> mStatusInfo = new ArrayList<StatusInfo>();
	/**
	 * Maps a friend's number to its status; the constructor and setNewData replace this reference
	 * rather than copying the map.
	 */
	private HashMap<String, StatusInfo> mStatusMap = new HashMap<String, StatusInfo>();

	public FriendAdapter(Context context, ArrayList<LocalContactUtils.ContactsBean> contactList, ArrayList<StatusInfo> statusInfo, HashMap<String, StatusInfo> statusMap) {
		mContext = context;
		mContactList.addAll(contactList);
		mStatusInfo.addAll(statusInfo);
		mStatusMap = statusMap;
	}

	/**
	 * Clears and refills both lists before swapping the map; it does not notify the list view, so
	 * the caller has to call notifyDataSetChanged afterwards for the rows to redraw.
	 */
	public void setNewData(ArrayList<LocalContactUtils.ContactsBean> contactList, ArrayList<StatusInfo> statusInfo, HashMap<String, StatusInfo> statusMap) {
		mContactList.clear();
		mStatusInfo.clear();
		mContactList.addAll(contactList);
		mStatusInfo.addAll(statusInfo);
		mStatusMap = statusMap;
	}

	@Override
	public int getCount() {
		return mContactList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for a position past the end; an empty list is caught by
		// the size check as well, e.g. position 0 with size 0.
		if (position >= mContactList.size() || mContactList.isEmpty()) {
			return null;
		}
		return mContactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and kept in the tag; recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.exclusive_list_item, null);
			viewHolder.headText = (TextView) convertView.findViewById(R.id.list_item_head);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.exclusive_icon);
			viewHolder.friendNameText = (TextView) convertView.findViewById(R.id.firend_name);
			viewHolder.friendNumberText = (TextView) convertView.findViewById(R.id.firend_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LocalContactUtils.ContactsBean constactsBean = mContactList.get(position);
		// 图标
		if (mStatusMap.containsKey(constactsBean.getFriend()) && "1".equals(mStatusMap.get(constactsBean.getFriend()).rbtstatus)) {
			viewHolder.icon.setBackgroundResource(R.drawable.exclusive_icon_selected);
		} else {
			viewHolder.icon.setBackgroundResource(R.drawable.exclusive_icon);
		}
		// 是否有头
		if ("true".equals(constactsBean.getHasHead())) {
			viewHolder.headText.setVisibility(View.VISIBLE);
			viewHolder.headText.setText(constactsBean.getHeadLetter().toUpperCase());
		} else {
			viewHolder.headText.setVisibility(View.GONE);
		}
		//联系人名字、电话号码
		if (StringUtil.isNullOrEmpty(constactsBean.getName())) {
			viewHolder.friendNameText.setText(R.string.calltext_unknow);
		} else {
			viewHolder.friendNameText.setText(constactsBean.getName());
		}
		if (StringUtil.isNullOrEmpty(constactsBean.getFriend())) {
			viewHolder.friendNumberText.setText(R.string.calltext_unknow);
		} else {
			viewHolder.friendNumberText.setText(constactsBean.getFriend());
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView headText, friendNameText, friendNumberText;
		public ImageView icon;
	}

}
