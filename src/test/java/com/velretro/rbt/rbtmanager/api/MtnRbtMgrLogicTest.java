package com.velretro.rbt.rbtmanager.api;

import static org.junit.Assert.assertEquals;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.quaronia.mtn.Reply;
import com.quaronia.mtn.ServerRule;
import com.velretro.rbt.rbtmanager.api.callback.IAddCommentsCallback;
import com.velretro.rbt.rbtmanager.api.callback.IFavoriteRbtCallback;
import com.velretro.rbt.rbtmanager.api.callback.IQueryCommentsCallback;
import com.velretro.rbt.rbtmanager.api.callback.IQueryFavoriteCallback;
import com.velretro.rbt.rbtmanager.api.model.FavorRbtInfo;
import com.velretro.rbt.rbtmanager.api.model.QueryCommentsResp;
import com.velretro.rbt.rbtmanager.api.model.QueryFavorResp;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/**
 * Favourites and comments over HTTP: what is added is listed back.
 */
@RunWith(RobolectricTestRunner.class)
public class MtnRbtMgrLogicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void favouriteIsListedAndCommentIsRead() throws Exception {
        Reply.signIn(SERVER, "dev-fav", "8031234570");
        SearchRbtContent tone = new SearchRbtContent();
        tone.ccode = "600021";
        tone.name = "Quiet Waters";
        Reply<IFavoriteRbtCallback> fav = Reply.of(IFavoriteRbtCallback.class);
        MtnRbtMgrLogic.getInstance().favoriteRbt(this, tone, 1, fav.callback);
        assertEquals("favoriteRbtSuccess", fav.await());

        Reply<IQueryFavoriteCallback> list = Reply.of(IQueryFavoriteCallback.class);
        MtnRbtMgrLogic.getInstance().queryFavorRbt(this, 1, 0, list.callback);
        assertEquals("queryFavoriteSuccess", list.await());
        QueryFavorResp favs = list.arg(1);
        assertEquals(1, favs.portal);
        FavorRbtInfo first = favs.favorRbtLst.get(0);
        assertEquals("600021", first.ccode);
        assertEquals("Nneka Rose", first.singer);
        assertEquals("600021", MtnRbtMgrLogic.getInstance().queryFavorFormDb().favorRbtLst.get(0).ccode);

        Reply<IAddCommentsCallback> add = Reply.of(IAddCommentsCallback.class);
        MtnRbtMgrLogic.getInstance().addRbtComments(this, "8031234568", "600001", null,
                URLEncoder.encode("So calm & sweet", "UTF-8"), add.callback);
        assertEquals("addCommentSuccess", add.await());

        Reply<IQueryCommentsCallback> read = Reply.of(IQueryCommentsCallback.class);
        MtnRbtMgrLogic.getInstance().queryRbtComments(this, "8031234568", "600001", 1, 10, null, read.callback);
        assertEquals("queryCommentsSuccess", read.await());
        QueryCommentsResp comments = read.arg(1);
        assertEquals(3, comments.portal);
        assertEquals("So calm & sweet", comments.commentLst.get(0).comment);
        assertEquals("Bisi", comments.commentLst.get(0).nickname);
        assertEquals("Morning Light", comments.name);
    }
}
