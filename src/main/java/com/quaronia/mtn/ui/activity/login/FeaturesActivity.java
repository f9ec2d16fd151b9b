/*
 * Shows a swipeable set of feature pages with a row of dot indicators. initView builds an adapter
 * whose page views are all inflated up front, creates one dot ImageView per page and draws the
 * dots with page 0 selected. bindListener then redraws the dots whenever the pager selects a new
 * page. A skip button found in an inflated page records the "app_first_run" preference as false,
 * starts SlidingActivity and finishes this screen.
 */
package com.quaronia.mtn.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.BasicActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;

import java.util.ArrayList;

public class FeaturesActivity extends BasicActivity {

    private ViewPager mViewPager;

    private LinearLayout mDotListView;

    /**
     * Holds one dot per entry of RES_IDS; addDot fills it and every redraw reuses the same views.
     */
    private ArrayList<ImageView> mDotImgList = new ArrayList<ImageView>();

    /**
     * The length of this array sets the number of pages and dots.
     */
    private static final int[] RES_IDS = {R.drawable.features_img_1, R.drawable.features_img_2};

    private PagerAdapter mPagerAdapter;
    
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_features;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.features_view_pager);
        mDotListView = (LinearLayout) findViewById(R.id.features_dot_list);
        
        mPagerAdapter = new FeaturesViewAdapter(this, RES_IDS);
        mViewPager.setAdapter(mPagerAdapter);
        
        // addDot must run before changeDotView, which lays out only the dots already in
        // mDotImgList.
        addDot();
        changeDotView(0);
        // Hides the dot row only when there is a single page; with two entries it stays visible.
        showDotView();
    }

    @Override
    protected void bindListener() {

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentPage) {
                changeDotView(currentPage);
            }

            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void addDot() {
        for (int i = 0; i < RES_IDS.length; i++) {
            ImageView imgView = new ImageView(this);
            mDotImgList.add(imgView);
        }
    }

    private void showDotView() {
        if (1 == RES_IDS.length) {
            mDotListView.setVisibility(View.GONE);
        }
    }

    // according to current page change the indicators
    private void changeDotView(int currentPage) {
        // Clears the row and re-adds every dot, so the selected image and the margins are
        // reapplied from scratch on each page change.
        mDotListView.removeAllViews();

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mDotImgList.size(); i++) {
            ImageView imgView = mDotImgList.get(i);
            // The left margin is 0 for index 0 and 14 for every other index, written into the
            // params object just before it is assigned to this dot.
            if (i == 0) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(14, 0, 0, 0);
            }
            imgView.setLayoutParams(params);
            // Only the dot whose index equals currentPage gets the selected image.
            if (currentPage == i) {
                imgView.setImageResource(R.drawable.features_point_selected);
            } else {
                imgView.setImageResource(R.drawable.features_point_normal);
            }
            mDotListView.addView(imgView);
        }
    }

    /**
     * Keeps every page view alive in mViewList, so instantiateItem and destroyItem only attach and
     * detach the same prebuilt views.
     */
    private class FeaturesViewAdapter extends PagerAdapter {
        private ArrayList<View> mViewList = new ArrayList<View>();

        private LayoutInflater inflater;

        private int[] resIds;

        public FeaturesViewAdapter(Context context, int[] ids) {
            inflater = LayoutInflater.from(context);
            this.resIds = ids;

            for (int i = 0; i < resIds.length; i++) {
                // Pages are inflated eagerly here; getView uses inflater, so inflater must be
                // assigned first.
                mViewList.add(getView(i));
            }
        }

       
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            container.addView(view);
            return view;
        }
        private View getView(int position) {
            
            int layoutResId = R.layout.features_second_item;      
            // Page 0 uses the first layout, and every later page uses the second.
            if(position == 0){
                layoutResId = R.layout.features_first_item;
            }

            View convertView = inflater.inflate(layoutResId, null);

            Button btnView = (Button)convertView.findViewById(R.id.features_skip_btn);
            // Only a layout that contains the skip button gets this listener.
            if(btnView != null){
                btnView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // commit writes the flag synchronously before the next screen starts.
                        PreferenceManager.getDefaultSharedPreferences(FeaturesActivity.this.getApplicationContext())
                                        .edit().putBoolean("app_first_run", false).commit();
                        
                        Intent intent = new Intent(FeaturesActivity.this, SlidingActivity.class);
                        FeaturesActivity.this.startActivity(intent);
                        // close first
                        FeaturesActivity.this.finish();
                    }
                });
            }
            return convertView;
        }

        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view instead of the passed object; the two are the same view,
            // because instantiateItem returns it.
            container.removeView( mViewList.get(position));
        }

        
        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Works because instantiateItem returns the page View itself as the key.
            return arg0 == arg1;
        }

    }
}
