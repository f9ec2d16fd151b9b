/*
 * A list row with a name, a count and an icon, inflated from my_callertunez_list_item. Only the
 * two-argument constructor inflates the layout and finds the three child views. After the other
 * constructors the fields stay null, so the setters work only for instances built from XML
 * attributes.
 */
package com.quaronia.mtn.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velretro.softclient.rbt.baseline.R;

public class MyCallertunezListItem extends RelativeLayout {

	private TextView nameText;
	
	private TextView sumText;
	
	private ImageView img;
	
	public MyCallertunezListItem(Context context) {
		super(context);
	}
	
	public MyCallertunezListItem(Context context, AttributeSet attrs) {
		// The layout is inflated straight into this RelativeLayout, and the child lookups below
		// depend on it.
		super(context, attrs);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_callertunez_list_item,this);
		nameText = (TextView) findViewById(R.id.mymusicitemname);
		sumText = (TextView) findViewById(R.id.mymusicitemcount);
		img = (ImageView) findViewById(R.id.mymusiclistimg);
	}
	
	public MyCallertunezListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setName(String name){
		nameText.setText(name);
	}
	
	public void setSumViewGone(){
		// Hides only the count text. setSum does not make it visible again.
		sumText.setVisibility(View.GONE);
	}
	
	public void setSum(String sum){
		sumText.setText(sum);
	}
	
	public void setImg(int id){
		img.setImageResource(id);
	}
	
	/**
	 * 设置所有的资源
	 * @param name 设置item的名字
	 * @param sum 设置item的数量
	 * @param id 设置item的图标
	 */
	public void setRes(String name, String sum, int id){
		setName(name);
		setSum(sum);
		setImg(id);
	}
	
	/**
	 * 单单设置name,img
	 * @param name 设置item的名字
	 * @param id 设置item的图标
	 */
	public void setNameAndImg(String name, int id){
		setName(name);
		setImg(id);
	}
}
