/*
 * Holds one catalog entry for caching, extending CatalogInfo with the id of its parent so that
 * child catalogs can be queried.
 */
package com.dordatix.rbt.rbtstore.database.model;

import com.dordatix.rbt.rbtstore.api.model.CatalogInfo;

public class CatalogListCacheModel extends CatalogInfo {

    /**
     * 父目录id,查询子目录需要参数
     */
    public String parentCatalogId;

    /**
     * 根据CatalogInfo入缓存
     * @param logInfo
     */
    public CatalogListCacheModel(CatalogInfo logInfo){
        // Copies five fields from the given entry; parentCatalogId stays null until the caller
        // sets it.
        this.catalogId = logInfo.catalogId;
        this.name = logInfo.name;
        this.isLeaf = logInfo.isLeaf;
        this.imgUrl = logInfo.imgUrl;
        this.desc = logInfo.desc;
    }

    public CatalogListCacheModel(){}
}
