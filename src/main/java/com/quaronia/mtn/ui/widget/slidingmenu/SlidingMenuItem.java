/*
 * Describes one sliding-menu entry and builds its row view in one of two ways fixed by the
 * constructor used. In layout mode it uses caller-given normal and selected layouts. In item mode
 * it uses the built-in normal and selected item layouts, filled with an icon and a text.
 * getMenuView picks the layout from the selected flag, and in layout mode with no layout id falls
 * back to a static getSlideMenuView method looked up by reflection on the class in classz.
 * loadIcon is an empty hook that subclasses override to fill the menuIcon image after inflation.
 */
package com.quaronia.mtn.ui.widget.slidingmenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.ambp.ability.log.Logger;
import com.velretro.softclient.rbt.baseline.R;

import java.lang.reflect.Method;

/**
 * 滑动菜单选项的数据类
 * 
 */
public class SlidingMenuItem
{
    private static final int MENU_CONSTRUCT_TYPE_BY_LAYOUT = 1; // 用自定义布局创建Item的ID
    private static final int MENU_CONSTRUCT_TYPE_BY_ITEM = 2; // 用自定义Item的ID创建各个对象
    /**
     * Serves both as the value returned by getClassz and as the class searched for
     * getSlideMenuView in layout mode.
     */
    private final Class<?> classz;
    private final int mSelectedImgResId;
    private final int mNormalImgResId;
    private final int mTextResId;
    private final int menuNormalLayoutId;
    private final int menuSelectedLayoutId;
    /**
     * Set once by the constructor and decides which branch of getMenuView runs.
     */
    private final int menuConstructType;
    private final String mMenuText;
    
    /**
     * 默认的选项构造符，该构造函数通过布局资源创建该选项。 该图标会添加一个控件，资源id为：R.id.menuIcon 如果要使用loadIcon，布局文件的根元素必须于布局文件R.layout.slidingmenu_item_selected、
     * R.layout.slidingmenu_item_normal 一致
     * 
     * @param c
     *            该菜单项的动作
     * @param normalLayoutId
     *            未选中时的布局资源
     * @param selectedLayoutId
     *            选中时的布局资源
     */
    public SlidingMenuItem(Class<?> c, int normalLayoutId, int selectedLayoutId)
    {
        classz = c;
        menuNormalLayoutId = normalLayoutId;
        menuSelectedLayoutId = selectedLayoutId;
        menuConstructType = MENU_CONSTRUCT_TYPE_BY_LAYOUT;
        // Icon and text ids stay 0 because in layout mode the caller's layouts supply their own
        // content.
        mNormalImgResId = 0;
        mSelectedImgResId = 0;
        mTextResId = 0;
        mMenuText = "";
    }
    
    /**
     * 默认的选项构造符，该构造函数通过布局资源创建该选项。
     * R.layout.slidingmenu_item_selected 、R.layout.slidingmenu_item_normal 里边包含两个控件：
     * R.id.menuIcon 用于显示Icon图片、 R.id.menuText 用于显示文字
     * 
     * @param c
     *            该菜单项的动作
     * @param normalIconResId
     *            未选中时的图标
     * @param selectedIconResId
     *            选中时的图标
     * @param textResId
     *            该菜单项的文字资源
     */
    public SlidingMenuItem(Class<?> c, int normalIconResId, int selectedIconResId, int textResId)
    {
        classz = c;
        mNormalImgResId = normalIconResId;
        mSelectedImgResId = selectedIconResId;
        mTextResId = textResId;
        mMenuText = "";
        // Layout ids stay 0 because item mode always inflates the built-in item layouts.
        menuNormalLayoutId = menuSelectedLayoutId = 0;
        menuConstructType = MENU_CONSTRUCT_TYPE_BY_ITEM;
    }
    
    /**
     * 默认的选项构造符，该构造函数通过布局资源创建该选项。
     * R.layout.slidingmenu_item_selected 、R.layout.slidingmenu_item_normal 里边包含两个控件：
     * R.id.menuIcon 用于显示Icon图片、 R.id.menuText 用于显示文字
     * 
     * @param c
     *            该菜单项的动作
     * @param normalIconResId
     *            未选中时的图标
     * @param selectedIconResId
     *            选中时的图标
     * @param text
     *            该菜单项的文字
     */
    public SlidingMenuItem(Class<?> c, int normalIconResId, int selectedIconResId, String text)
    {
        classz = c;
        mNormalImgResId = normalIconResId;
        mSelectedImgResId = selectedIconResId;
        // A text resource id of 0 makes getMenuView show mMenuText instead of a string resource.
        mTextResId = 0;
        mMenuText = text;
        menuConstructType = MENU_CONSTRUCT_TYPE_BY_ITEM;
        menuNormalLayoutId = menuSelectedLayoutId = 0;
    }
    
    /**
     * 获取菜单项点击后需要实现的动作
     * 
     * @return 该菜单项点击后需要实现的动作
     */
    public Class<?> getClassz()
    {
        return classz;
    }
    
    /**
     * 获取该菜单项显示出来的视图<br>
     * 默认通过传参创建View<br>
     * 如果只要对创建出来的View进行部分更改，则子类可以对loadIcon函数进行重写
     * 
     * @param context
     *            该菜单视图显示的环境
     * @param originalView
     *            可复用的原视图
     * @param selected
     *            该菜单项是否是被选中的
     * @return 该菜单项显示出来的视图
     */
    public View getMenuView(Context context, View originalView, boolean selected)
    {
        View view = null;
        if (menuConstructType == MENU_CONSTRUCT_TYPE_BY_LAYOUT)
        {
            int resourceId = selected ? menuSelectedLayoutId : menuNormalLayoutId;
            // Only a positive id is inflated; an id of 0 passed by the caller leads to the
            // reflective fallback below.
            if (resourceId > 0)
            {
                // The view is inflated with no parent and is new on every call; originalView is
                // not reused on this path.
                view = View.inflate(context, resourceId, null);
                // If the layout has no menuIcon view, findViewById returns null and loadIcon
                // receives null.
                ImageView iv = (ImageView) view.findViewById(R.id.menuIcon);
                loadIcon(iv);
            }
            else
            {
                // 没有布局资源时，通过classz的静态方法getSlideMenuView创建视图
                try {
                    if( classz != null )
                    {
                        // getMethod finds only public methods whose parameters are exactly View
                        // and Boolean, and invoke with a null receiver succeeds only for a static
                        // method; selected is boxed to Boolean for the call.
                        Method am = classz.getMethod("getSlideMenuView",View.class, Boolean.class);
                        Object values[] = new Object[] {originalView, selected };
                        return (View) am.invoke(null, values);
                    }
                } catch (Exception e) {
                    // A missing method, a non-static method or an exception thrown inside it is
                    // only logged, and control falls through so originalView is returned, possibly
                    // null.
                    Logger.e("SlidingMenus","getMenuView : "+e.toString());
                }
                view = originalView;
            }
        }
        else
        {
            int id = selected ? R.layout.slidingmenu_item_selected
                    : R.layout.slidingmenu_item_normal;
            view = View.inflate(context, id, null);
            ImageView iv = (ImageView) view.findViewById(R.id.menuIcon);
            TextView tv = (TextView) view.findViewById(R.id.menuText);
            if (selected)
            {
                // In item mode the icon alone switches with the selection; e.g. selected true
                // shows mSelectedImgResId inside the selected layout.
                iv.setImageResource(mSelectedImgResId);
            }
            else
            {
                iv.setImageResource(mNormalImgResId);
            }
            if (mTextResId == 0)
            {
                // For the String constructor mTextResId is 0, so the literal text is shown; with a
                // resource id the string is looked up instead.
                tv.setText(mMenuText);
            }
            else
            {
                tv.setText(mTextResId);
            }
            // loadIcon runs after setImageResource, so an override can replace the icon set above.
            loadIcon(iv);
        }
        return view;
    }
    
    /**
     * 绑定图标资源<br>
     * 可以在该绑定图标函数中完成预载图标所需的一些资源<br>
     * 有可能被调用多次，请根据实际需要决定是否只执行一次<br>
     * 如果是通过布局资源构建的菜单项可以通过此函数加载图标<br>
     * 请在通过布局资源构建出来的View上找到 R.id.menuIcon 作为image加载图标<br>
     * <br>
     * 如果是通过Item资源构造出来的菜单则无需修改此函数<br>
     * 
     * @param imageView
     *            准备加载图标的目标视图
     */
    protected void loadIcon(ImageView imageView)
    {
        
    }
    
}
