/*
 * Supplies sliding-menu rows to a list from a replaceable list of SlidingMenuItem objects. Each
 * row's view is built by its item, which is told whether its position equals the stored selected
 * index. Both setters call notifyDataSetChanged so the list redraws, and a null list counts as
 * empty.
 */
package com.quaronia.mtn.ui.widget.slidingmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 滑动菜单的Adapter
 * 
 */
public class SlidingMenuAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Starts at 0, so the first row draws as selected until setSelectedIndex is called; no bounds
     * check is made, and an index outside the list simply leaves every row unselected.
     */
    private int mSelectedIndex;
    private List<SlidingMenuItem> menuItemList;
    
    public SlidingMenuAdapter(Context context)
    {
        mContext = context;
    }
    
    /**
     * 记录当前处于被选中的菜单项
     * 
     * @param selectedIndex
     */
    public void setSelectedIndex(int selectedIndex)
    {
        mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
    
    public int getSelectedIndex()
    {
        return mSelectedIndex;
    }
    
    @Override
    public int getCount()
    {
        return menuItemList == null ? 0 : menuItemList.size();
    }
    
    @Override
    public Object getItem(int pos)
    {
        return menuItemList != null && pos >= 0 && pos < menuItemList.size() ? menuItemList.get(pos)
                : null;
    }
    
    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        SlidingMenuItem item = (SlidingMenuItem) getItem(pos);
        // A null item, from a null list or an out-of-range position, yields a null view;
        // convertView is handed to the item, which decides whether to reuse it.
        return item == null ? null : item.getMenuView(mContext, convertView,
                pos == mSelectedIndex);
        
    }
    
    /**
     * 重新设置菜单
     * 
     * @param slidingMenus
     */
    public void setSlidingMenus(List<SlidingMenuItem> slidingMenus)
    {
        menuItemList = slidingMenus;
        notifyDataSetChanged();
    }
    
}
