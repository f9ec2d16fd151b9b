/*
 * Shows the phone's contacts as a single-choice list with optional section-letter headers, so the
 * user can pick one gift recipient. getView binds each ContactsBean to a recycled row and writes
 * the row's position onto its checkbox as a string. Tapping either the checkbox or the row parses
 * that position back and passes it to doSelectOrUnSelect. That method toggles selectPosition and
 * then rebinds the list, so that at most one row shows as checked. The owning screen reads the
 * choice through getSelectPosition.
 */
package com.quaronia.mtn.ui.activity.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.util.LocalContactUtils.ContactsBean;

import java.util.List;

public class GiftContactListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private List<ContactsBean> mListData;

	public GiftContactListAdapter(Context context,
			List<ContactsBean> listData) {
		mInflater = LayoutInflater.from(context);

		mListData = listData;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Index into mListData of the chosen contact, or -1 when nothing is chosen; it starts at -1,
	 * so a fresh adapter always begins with no selection.
	 */
	private int selectPosition = -1;

	public int getSelectPosition() {
		return selectPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are inflated and looked up only for a fresh row; a recycled row already
		// carries its ViewHolder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_rbt_gift_contact_item, null);
			holder.contactLayout = (LinearLayout) convertView.findViewById(R.id.myrbt_contact_list_item_layout);
			holder.tempPhoneNumber = (TextView) convertView.findViewById(R.id.myrbt_contact_temp_phonenumber);
			holder.name = (TextView) convertView.findViewById(R.id.myrbt_contact_list_item_name);
			holder.phoneNumber = (TextView) convertView.findViewById(R.id.myrbt_contact_list_item_phonenumber);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.myrbt_contact_list_checkbox);
			holder.headText = (TextView) convertView.findViewById(R.id.name_header);
			holder.line = (ImageView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactsBean contact = mListData.get(position);

		// The section letter appears only when getHasHead is exactly the string "true"; any other
		// value, null included, hides it. The hide branch is needed because a recycled row may
		// still show an earlier header.
		if ("true".equals(contact.getHasHead())) {
			holder.headText.setVisibility(View.VISIBLE);
			holder.headText.setText(contact.getHeadLetter().toUpperCase());
		} else {
			holder.headText.setVisibility(View.GONE);
		}
		
			holder.line.setVisibility(View.VISIBLE);
			holder.contactLayout.setVisibility(View.VISIBLE);
			holder.tempPhoneNumber.setVisibility(View.GONE);
			holder.name.setText(contact.getName());
			holder.phoneNumber.setText(contact.getFriend());
			// The tag is rewritten on every bind, so a recycled checkbox always reports the row it
			// currently shows when either click listener parses it.
			holder.checkBox.setTag(position+"");
			// Checked state comes only from selectPosition and never from the recycled view, so
			// stale check marks cannot survive scrolling.
			if(position == selectPosition){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox)v;
					int currentIndex = Integer.parseInt((String) checkBox.getTag());
					doSelectOrUnSelect(currentIndex);
					
				}
			});
			
			final CheckBox checkBox = holder.checkBox;
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap elsewhere on the row flips the checkbox's selected flag, not its
					// checked flag, then applies the same toggle as a direct checkbox tap; the
					// check mark itself is redrawn by the rebind.
					checkBox.setSelected(!checkBox.isSelected());
					int currentIndex = Integer.parseInt((String) checkBox.getTag());
					doSelectOrUnSelect(currentIndex);
				}
			});
			
			
		
		return convertView;
	}
	
	/**
	 * Toggles the single selection. With row 3 selected, tapping row 5 selects 5, and tapping 5
	 * again resets to -1. notifyDataSetChanged makes getView rebind the visible rows, which clears
	 * the previously checked box.
	 */
	private void doSelectOrUnSelect(int currentIndex){
		int isSelect = getSelectPosition();
		if(isSelect==currentIndex){
			setSelectPosition(-1);
		}else{
			setSelectPosition(currentIndex);
		}
		notifyDataSetChanged();
	}
	
	public void setSelectPosition(int selectPosition){
		this.selectPosition = selectPosition;
	}

	private class ViewHolder {
		LinearLayout contactLayout;

		TextView tempPhoneNumber;

		TextView name;

		TextView phoneNumber;

		CheckBox checkBox;

		TextView headText;
		
		ImageView line;

	}
}
