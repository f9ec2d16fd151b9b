package com.dordatix.rbt.rbtstore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordatix.rbt.rbtstore.api.callback.ISearchRbtCallback;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.rbt.rbtstore.api.model.SearchTypeEnum;
import com.quaronia.mtn.Reply;
import com.quaronia.mtn.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * Searching the store over HTTP by key, catalogue, singer and code, page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class RbtStoreLogicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void searchesByKeyCatalogueSingerAndCodeWithPaging() {
        Set<String> codes = new HashSet<String>();
        for (int page = 1; page <= 3; page++) {
            SearchRbtResp resp = search(SearchTypeEnum.rbtSinger, "Kojo Brite", page, 2);
            assertEquals(5, resp.ptotal);
            assertEquals(page < 3 ? 2 : 1, resp.searchContentLst.size());
            for (SearchRbtContent c : resp.searchContentLst) {
                assertEquals("Kojo Brite", c.singer);
                codes.add(c.ccode);
            }
        }
        assertEquals(5, codes.size());

        SearchRbtResp comedy = search(SearchTypeEnum.rbtCatalog, "cat_comedy", 1, 10);
        assertEquals(4, comedy.searchContentLst.size());
        assertEquals(4, RbtStoreLogic.getInstance().searchRbtFormDb(SearchTypeEnum.rbtCatalog, "cat_comedy")
                .searchContentLst.size());

        SearchRbtResp code = search(SearchTypeEnum.rbtCode, "600012", 1, 10);
        assertEquals("Harmattan Haze", code.searchContentLst.get(0).name);

        SearchRbtResp key = search(SearchTypeEnum.rbtKey, "sunday best", 1, 10);
        assertEquals("600029", key.searchContentLst.get(0).ccode);
        for (SearchRbtContent c : search(SearchTypeEnum.rbtKey, "harmattan", 1, 10).searchContentLst) {
            assertTrue(c.name + " / " + c.singer, (c.name + c.singer).toLowerCase().contains("harmattan"));
        }
    }

    private SearchRbtResp search(SearchTypeEnum type, String key, int page, int size) {
        Reply<ISearchRbtCallback> reply = Reply.of(ISearchRbtCallback.class);
        RbtStoreLogic.getInstance().searchRbt(this, type, key, page, size, reply.callback);
        assertEquals("searchRbtSuccess", reply.await());
        return reply.arg(1);
    }
}
