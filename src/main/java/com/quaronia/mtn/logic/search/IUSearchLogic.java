/*
 * Contract for starting a paged store search on behalf of an invoker.
 */
package com.quaronia.mtn.logic.search;

import com.dordatix.rbt.rbtstore.api.model.SearchTypeEnum;

public interface IUSearchLogic {

    public void searchRbt(Object invoker, SearchTypeEnum searchType, String key, int page, int size);
    
}
