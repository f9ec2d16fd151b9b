/*
 * Shared keys and paging values for the online mall screens: intent extra names, the two category
 * types, the first page number and the page size.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

public interface OnlineMallConstants {
    /**
     * Default start page no
     */
    public static final int DEFAULT_START_PAGE_NO = 1;

    /**
     * Default page size
     */
    public static final int DEFAULT_PAGE_SIZE = 10;

    public static final String EXTRA_CATOGERY_TITLE_NAME = "extra_catogery_title_name";

    public static final String EXTRA_CATOGERY_TYPE_CONTENT = "extra_catogery_type_content";

    public static final String EXTRA_CATOGERY_TYPE = "extra_catogery_type";

    public static final int CATOGERY_TYPE_SINGER = 1;

    public static final int CATOGERY_TYPE_CATOGERY = 2;

    /**
     * Same value that OnlineMallCatalogListActivity compares against when it retitles the theme
     * catalog.
     */
    public static final String CATALOG_ROOT_ID = "theme_songs";
}
