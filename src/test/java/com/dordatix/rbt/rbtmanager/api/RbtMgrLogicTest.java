package com.dordatix.rbt.rbtmanager.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordatix.rbt.rbtmanager.api.callback.IQueryRbtCallback;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCombinedCallback;
import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.rbt.rbtmanager.api.model.RbtSettoneCombineReq;
import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneCombinedResp;
import com.dordatix.rbt.rbtmanager.api.model.SetToneInfo;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.quaronia.mtn.Reply;
import com.quaronia.mtn.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Buying a tone over HTTP puts it in the library and in the tones in use; buying it again is
 * refused with the server's result code.
 */
@RunWith(RobolectricTestRunner.class)
public class RbtMgrLogicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void boughtToneIsInTheLibraryAndSecondPurchaseIsRefused() {
        Reply.signIn(SERVER, "dev-mgr", "8031234569");
        RbtSettoneCombineReq req = new RbtSettoneCombineReq();
        req.ccode = "600016";
        req.rbttype = "1";
        req.setstyle = 2;
        Reply<ISetRbtSettoneCombinedCallback> bought = Reply.of(ISetRbtSettoneCombinedCallback.class);
        RbtMgrLogic.getInstance().setRbtSettoneCombined(this, req, bought.callback);
        assertEquals("setRbtSettoneCombinedSuccess", bought.await());
        String setid = ((SetRbtSettoneCombinedResp) bought.arg(1)).setid;

        Reply<IQueryRbtCallback> lib = Reply.of(IQueryRbtCallback.class);
        RbtMgrLogic.getInstance().queryMyRbtLibraryWithSet(this, "1", 1, 0, "2", lib.callback);
        assertEquals("queryRbtSuccess", lib.await());
        QueryRbtResp resp = lib.arg(1);
        List<String> codes = new ArrayList<String>();
        for (RbtContent c : resp.rbtContentLst) {
            codes.add(c.ccode);
        }
        assertTrue(codes.toString(), codes.contains("600016") && codes.contains("600027"));
        SetToneInfo inUse = null;
        for (SetToneInfo s : resp.setToneInfoLst) {
            inUse = s.setid.equals(setid) ? s : inUse;
        }
        assertTrue(inUse.tonecode, inUse.tonecode.contains("600016"));
        assertEquals(codes.size(), RbtMgrLogic.getInstance().queryMyRbtLibWithSetFromDb("1").rbtContentLst.size());

        Reply<ISetRbtSettoneCombinedCallback> again = Reply.of(ISetRbtSettoneCombinedCallback.class);
        RbtMgrLogic.getInstance().setRbtSettoneCombined(this, req, again.callback);
        assertEquals("setRbtSettoneCombinedFailure", again.await());
        ErrorInfo error = again.arg(1);
        assertEquals(ErrorType.ServerError, error.errorType);
        assertEquals(304007, error.resultCode);
    }
}
