/*
 * Lists search keyword strings, one row each with the text and a bottom divider line. In
 * non-history mode the last row hides its divider, while in history mode every row shows it. Data
 * is set in the constructor or replaced through setData, which redraws the list.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velretro.softclient.rbt.baseline.R;

import java.util.List;

/**
 * 
 * 此类为搜索关键词的历史记录列表适配器类
 *
 */
public class SearchKeyHistoryListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Read only in getView to decide whether the last row hides its divider.
	 */
	Boolean isHistoryList;
	List<String> searchKeyList;

	/**
	 * This constructor leaves the list null, so getCount is 0 until setData is called.
	 */
	public SearchKeyHistoryListAdapter(Context mcontext,boolean historyList) {
		super();
		this.inflater = LayoutInflater.from(mcontext);
		this.isHistoryList = historyList;
	}

	public SearchKeyHistoryListAdapter(Context mcontext,
			List<String> searchKeyHistory,Boolean histroyList) {
		super();
		this.inflater = LayoutInflater.from(mcontext);
		this.searchKeyList = searchKeyHistory;
		this.isHistoryList = histroyList;
	}

	public void setData(List<String> data) {
		searchKeyList = data;
		// Notifying makes the attached list redraw with the new keywords.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (searchKeyList == null) {
			return 0;
		}
		return searchKeyList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder myHolder;
		// A recycled row reuses the holder kept in its tag, so the child views are looked up only
		// once per row view.
		if (convertView == null) {
			myHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.online_mall_search_key_list_item,
					null);
			myHolder.seachHistory = (TextView) convertView
					.findViewById(R.id.searchkey_list_item);
			myHolder.bottomLineImg = (ImageView) convertView
					.findViewById(R.id.searchkey_list_down);
			convertView.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) convertView.getTag();
		}
		// E.g. in non-history mode with 5 keywords, position 4 hides its divider; INVISIBLE keeps
		// the line's space so row heights stay the same.
		if (!isHistoryList && (getCount()-1) == position) {
			myHolder.bottomLineImg.setVisibility(View.INVISIBLE);
		} else {
			myHolder.bottomLineImg.setVisibility(View.VISIBLE);
		}
		myHolder.seachHistory.setText(searchKeyList.get(position));
		return convertView;
	}

	final class ViewHolder {
		public TextView seachHistory;
		public ImageView bottomLineImg;
	}

	@Override
	public Object getItem(int position) {
		// A missing list or an out-of-range position gives null instead of throwing.
		if(searchKeyList == null || position < 0 || position >= searchKeyList.size()){
			return null;
		}else{
			return searchKeyList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when the data changes.
		return position;
	}
}
