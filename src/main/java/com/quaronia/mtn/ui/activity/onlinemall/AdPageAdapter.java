/*
 * Feeds a ViewPager of banner ads, one full-size image per ad, and turns a tap on a banner into an
 * action chosen by the ad's link type. Pages are built on demand in instantiateItem and removed in
 * destroyItem, with the page view itself serving as the key object. Clicks look the ad up again by
 * position, so an out-of-range position or an unreadable link type does nothing.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordatix.rbt.rbtstore.api.model.SearchAdContent;
import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.ui.activity.player.PlayDetailActivity;
import com.quaronia.mtn.ui.widget.imagLoader.ApplicationImageLoader;
import com.quaronia.mtn.util.UIUtils;

import java.util.List;

public class AdPageAdapter extends PagerAdapter {
    private Context mContext;
    private List<SearchAdContent> mAdslotInfo;

    public AdPageAdapter(final Context context, final List<SearchAdContent> adslotInfo) {
        this.mContext = context;
        mAdslotInfo = adslotInfo;
    }

    public List<SearchAdContent> getAdslotInfos() {
        return mAdslotInfo;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero pages.
        return mAdslotInfo == null || mAdslotInfo.isEmpty() ? 0 : mAdslotInfo.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(final ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SearchAdContent item = getItem(position);
        ImageView myad = new ImageView(mContext);
        // The image fills the page and is stretched to it, with the default banner as the
        // placeholder.
        myad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        myad.setScaleType(ImageView.ScaleType.FIT_XY);
        ApplicationImageLoader.getInstance().displayImage(item.adimgurl, myad, R.drawable.defult_ad_bg);
        myad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClicked(position);
            }
        });

        container.addView(myad);
        return myad;
    }

    /**
     * Reads the ad again at click time; a null ad, a missing link type, or one that is not an
     * integer, e.g. "abc", ends here without any action.
     */
    private void onItemClicked(int position) {
        SearchAdContent item = getItem(position);
        if (item == null || item.linktype == null) {
            return;
        }
        int linkType = 0;
        try {
            linkType = Integer.parseInt(item.linktype);
        } catch (Exception e) {
            return;
        }
        Intent intent = new Intent();
        // link types: 1 plays the tone, 2 opens an artist, 3 opens a catalog
        switch (linkType) {
        // Plays the ad's tone right away and then opens the player screen without a transition
        // animation.
        case 1:
            RbtPlayControl.getInstance().play(UIUtils.convertAdInfoToPlayInfo(item));
            GAUtils.submitEvent("Home_Banner", "rbt" + ":" + item.name);
            intent.setClass(mContext, PlayDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            break;
        case 2:
            // Artist links need a singer name, which serves as both the title and the content,
            // with type 1.
            if (StringUtil.isNullOrEmpty(item.singer)) {
                return;
            }
            GAUtils.submitEvent("Home_Banner", "artist" + ":" + item.singer);
            intent.setClass(mContext, OnlineMallCatogeryDetailActivity.class);
            intent.putExtra("extra_catogery_title_name", item.singer);
            intent.putExtra("extra_catogery_type", 1);
            intent.putExtra("extra_catogery_type_content",
                    item.singer);
            break;
        case 3:
            // Catalog links need a catalog id; the catalog name is the title, and type 2 requests
            // that catalog's tones, as CatogeryListAdapter does for leaf catalogs.
            if (StringUtil.isNullOrEmpty(item.catlogid)) {
                return;
            }
            GAUtils.submitEvent("Home_Banner", "category" + ":" + item.catlogname);
            intent.setClass(mContext, OnlineMallCatogeryDetailActivity.class);
            intent.putExtra("extra_catogery_title_name",
                    item.catlogname);
            intent.putExtra("extra_catogery_type", 2);
            intent.putExtra("extra_catogery_type_content",
                    item.catlogid);
            break;
        // Any other link type starts nothing.
        default:
            return;
        }

        // Reached only by the three handled cases, each of which has set the target class.
        mContext.startActivity(intent);
    }

    private SearchAdContent getItem(int position) {
        // Returns null instead of throwing for positions outside the list, including when the list
        // is null.
        return position >= 0 && position < getCount() ? mAdslotInfo.get(position) : null;
    }
}
