/*
 * Lists music catalogs as rows with an image and a name, and opens the matching screen when a
 * catalog is tapped. getView reuses the row's ViewHolder tag or builds a new row. It loads the
 * image through the shared loader, with a default picture for missing, loading or failed images,
 * and binds a click handler per row. A tap logs two analytics events and opens either the
 * catalog's tone list or its sub-catalog list, passing the catalog name and id as extras.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatix.rbt.rbtstore.api.model.CatalogInfo;
import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.softclient.common.widget.PageableListAdapter;
import com.velretro.softclient.rbt.baseline.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quaronia.mtn.ui.widget.imagLoader.ApplicationImageLoader;

public class CatogeryListAdapter extends PageableListAdapter<CatalogInfo> {

    private Context mContext;

    private LayoutInflater inflater;

    final class ViewHolder {
        public TextView itemCatogeryNameTv;
        public ImageView itemCatogeryImage;

    }

    public CatogeryListAdapter(Context context) {
        super(context, 10);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder myHolder;

        // A new row is inflated and its children are cached in the tag; a recycled row takes them
        // back from the tag.
        if (convertView == null) {
            myHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.online_catogery_list_item, null);
            myHolder.itemCatogeryImage = (ImageView) convertView
                    .findViewById(R.id.list_item_catogery_image);
            myHolder.itemCatogeryNameTv = (TextView) convertView
                    .findViewById(R.id.list_item_catogery_name);

            convertView.setTag(myHolder);
        } else {
            myHolder = (ViewHolder) convertView.getTag();
        }

        final CatalogInfo catalogItem = (CatalogInfo) getItem(position);

        if (catalogItem != null) {
            String imgUrl = catalogItem.imgUrl;
            // The image is cached in memory and on disk, with the default image for empty URLs,
            // failed loads and while loading.
            displayImageWithDisc(imgUrl, myHolder.itemCatogeryImage,
                    R.drawable.icon_catalog_default_img);

            String catalogName = catalogItem.name;
            // Null or empty names show the unknown text, which is used both on screen and in
            // analytics.
            if (catalogName == null || TextUtils.isEmpty(catalogName)) {
                catalogName = mContext.getString(R.string.calltext_unknow);
            }

            final String catalogName4GA = catalogName;

            myHolder.itemCatogeryNameTv.setText(catalogName);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A catalog without an id does nothing when tapped.
                    if (!StringUtil.isNullOrEmpty(catalogItem.catalogId)) {
                        GAUtils.submitEvent("categoryView",
                                catalogName4GA);
                        GAUtils.pageListClickEvent("songlist_click", catalogName4GA,
                                String.valueOf(position + 1));
                        Intent intent = new Intent();
                        // leaf catalogs open their tone list, others open the sub-catalog list
                        if (catalogItem.isLeaf == 1) {
                            intent.setClass(mContext, OnlineMallCatogeryDetailActivity.class);
                            intent.putExtra(
                                    "extra_catogery_type",
                                    2);
                        } else {
                            intent.setClass(mContext, OnlineMallCatalogListActivity.class);
                        }

                        // The title extra takes the catalog's own name, not the fallback text, so
                        // a nameless catalog passes its name unchanged.
                        intent.putExtra(
                                "extra_catogery_title_name",
                                catalogItem.name);
                        intent.putExtra(
                                "extra_catogery_type_content",
                                catalogItem.catalogId);

                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Builds display options on each call from the given default resource; showStubImage sets the
     * picture shown while loading.
     */
    private void displayImageWithDisc(String imgUri, ImageView imgView, int defaltImageResId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().showImageForEmptyUri(defaltImageResId)
                .showImageOnFail(defaltImageResId).showStubImage(defaltImageResId);
        ApplicationImageLoader.displayImage(imgUri, imgView, builder);
    }

    /**
     * override
     */
    @Override
    protected void loadMore(View view, int firstVisible, int visibleCount, int totalCount) {

    }
}
