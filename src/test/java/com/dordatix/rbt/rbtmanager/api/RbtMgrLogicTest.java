/*
 * Signs in and queries the caller-tune settings from the server, then reads them back from the
 * local database, and expects the same tone-code lists both ways. It then buys-and-sets tone
 * 600016 with setRbtSettoneCombined and queries again; some setting must carry the returned setid
 * and include that code. Finally it swaps in an unknown session id and expects the query to fail
 * with result code 301001.
 */
package com.dordatix.rbt.rbtmanager.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.rbt.rbtmanager.api.callback.IQueryRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCombinedCallback;
import com.dordatix.rbt.rbtmanager.api.model.QueryRbtSettoneResp;
import com.dordatix.rbt.rbtmanager.api.model.RbtSettoneCombineReq;
import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneCombinedResp;
import com.dordatix.rbt.rbtmanager.api.model.SetToneInfo;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.quaronia.mtn.Reply;
import com.quaronia.mtn.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The caller-tune settings query (querysettingtone.do), which no screen makes: it lists the user's
 * settings for all callers and keeps them; a tone bought to be set (as the store's buy does) joins
 * them; an unknown session is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RbtMgrLogicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void settingsAreListedAndKeptABoughtToneJoinsThemAndAnUnknownSessionIsRefused() {
        Reply.signIn(SERVER, "dev-mgr", "8031234568");
        // Each entry is one setting's tonecode; a setting holding several tones joins their codes
        // with "|".
        assertEquals(List.of("600001|600005", "600009"), tones(settings()));
        // Read back from what the server query stored, with the same null arguments as that query.
        assertEquals(List.of("600001|600005", "600009"), tones(RbtMgrLogic.getInstance().queryRbtSettoneFromDb(null, null)));

        RbtSettoneCombineReq req = new RbtSettoneCombineReq();
        req.ccode = "600016";
        req.rbttype = "1";
        req.setstyle = 2;
        Reply<ISetRbtSettoneCombinedCallback> bought = Reply.of(ISetRbtSettoneCombinedCallback.class);
        RbtMgrLogic.getInstance().setRbtSettoneCombined(this, req, bought.callback);
        assertEquals("setRbtSettoneCombinedSuccess", bought.await());
        // The server's id for the new setting ties the purchase to its entry in the next query.
        String setid = bought.<SetRbtSettoneCombinedResp>arg(1).setid;
        List<SetToneInfo> now = settings().setToneInfoLst;
        // contains rather than equals, since a tonecode may join several codes; the list's text
        // becomes the failure message.
        assertTrue(now.toString(), now.stream().anyMatch(s -> s.setid.equals(setid) && s.tonecode.contains("600016")));

        // The next query reads the session from LoginCache, so it goes out with an id the server
        // never issued.
        LoginCache.getInstance().setmSid("gone");
        Reply<IQueryRbtSettoneCallback> refused = Reply.of(IQueryRbtSettoneCallback.class);
        RbtMgrLogic.getInstance().queryRbtSettone(this, null, null, refused.callback);
        assertEquals("queryRbtSettoneFailure", refused.await());
        assertEquals(301001, refused.<ErrorInfo>arg(1).resultCode);
    }

    /**
     * Fails the test at once unless the query succeeds, so every caller gets an answer it can use.
     */
    private QueryRbtSettoneResp settings() {
        Reply<IQueryRbtSettoneCallback> reply = Reply.of(IQueryRbtSettoneCallback.class);
        RbtMgrLogic.getInstance().queryRbtSettone(this, null, null, reply.callback);
        assertEquals("queryRbtSettoneSuccess", reply.await());
        return reply.arg(1);
    }

    /**
     * Reduces an answer to its settings' tonecodes, in list order, for comparison with a fixed
     * list.
     */
    private static List<String> tones(QueryRbtSettoneResp resp) {
        return resp.setToneInfoLst.stream().map(s -> s.tonecode).collect(Collectors.toList());
    }
}
