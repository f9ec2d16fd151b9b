/*
 * Covers two store paths. searchRbtCode looks a tone up by its code, and the first result's name
 * is checked. The artist test goes through UDiscoverLogic, which reports by Android Handler
 * messages rather than callbacks. A handler on the main looper records each message's object under
 * its what, and the test waits for the success types. After listing all artists three to a page
 * and then those under "K", it reads the stored artists and expects the first page of the
 * all-artists list.
 */
package com.dordatix.rbt.rbtstore.api;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dordatix.rbt.rbtstore.api.callback.ISearchRbtCallback;
import com.dordatix.rbt.rbtstore.api.model.GetArtistInfoResp;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.quaronia.mtn.Reply;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.logic.discover.UDiscoverLogic;
import com.quaronia.mtn.logic.RBTMessageType.DiscoverMessageType;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The store's calls no screen test reaches: a tone looked up by its code (what a tap on a
 * favourite asks first) and the artists (getartistinfo.do), all of them or by letter.
 */
@RunWith(RobolectricTestRunner.class)
public class RbtStoreLogicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void aToneIsFoundByItsCode() {
        Reply<ISearchRbtCallback> reply = Reply.of(ISearchRbtCallback.class);
        RbtStoreLogic.getInstance().searchRbtCode(this, "600012", 1, 10, reply.callback);
        assertEquals("searchRbtSuccess", reply.await());
        assertEquals("Harmattan Haze", reply.<SearchRbtResp>arg(1).searchContentLst.get(0).name);
    }

    @Test
    public void artistsComeAllOrByLetterAndTheFirstPageOfAllIsKept() {
        // The handler fills this map while ServerRule.await polls it for the awaited message type.
        Map<Integer, Object> seen = new ConcurrentHashMap<Integer, Object>();
        UDiscoverLogic discover = new UDiscoverLogic();
        discover.addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Keyed by message type, so a later message of the same type replaces the earlier
                // one.
                seen.put(msg.what, msg.obj);
            }
        });
        // The invoker is the page, as the discover logic expects.
        discover.getArtistInfoAll(1, 1, 3);
        // Waits for the success message itself; a failure message never satisfies this condition.
        ServerRule.await(() -> seen.containsKey(DiscoverMessageType.DISCOVER_ARTIST_ALL_SUCCESS));
        GetArtistInfoResp all = (GetArtistInfoResp) seen.get(DiscoverMessageType.DISCOVER_ARTIST_ALL_SUCCESS);
        // ptotal counts every artist on the server, while the answer's list holds only the page of
        // 3.
        assertEquals(8, all.ptotal);
        assertEquals(List.of("Amara Vale", "DJ Harmattan", "Ebi Coker"), names(all));

        discover.getArtistInfoByLetter(1, "K", 1, 10);
        ServerRule.await(() -> seen.containsKey(DiscoverMessageType.DISCOVER_ARTIST_BYLETTER_SUCCESS));
        assertEquals(List.of("Kojo Brite"), names((GetArtistInfoResp) seen.get(DiscoverMessageType.DISCOVER_ARTIST_BYLETTER_SUCCESS)));
        // The by-letter answer, though it came later, has not replaced what the all-artists query
        // stored.
        assertEquals(List.of("Amara Vale", "DJ Harmattan", "Ebi Coker"),
                names(RbtStoreLogic.getInstance().getArtistInfoFromDb(3, null)));
    }

    private static List<String> names(GetArtistInfoResp resp) {
        return resp.artistInfoLst.stream().map(a -> a.name).collect(Collectors.toList());
    }
}
