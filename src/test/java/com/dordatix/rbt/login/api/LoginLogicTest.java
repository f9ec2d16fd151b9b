/*
 * Calls LoginLogic.login for the same number twice, first with a wrong password and then with the
 * right one. The answers arrive through the login listeners rather than a callback passed to the
 * call. The wrong password gives loginFailure with result code 200007. The right one leaves the
 * answer's sid and the number in LoginCache, and a profile request made afterwards succeeds,
 * showing the server accepts that session.
 */
package com.dordatix.rbt.login.api;

import static org.junit.Assert.assertEquals;

import com.dordatix.rbt.login.api.callback.ILoginCallback;
import com.dordatix.rbt.login.api.model.LoginReq;
import com.dordatix.rbt.login.api.model.LoginResp;
import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.rbt.user.api.UserLogic;
import com.dordatix.rbt.user.api.callback.IGetAccountInfoCallback;
import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.quaronia.mtn.Reply;
import com.quaronia.mtn.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The password login (rbtuserlogin.do), which no screen makes: a wrong password is refused; the
 * right one gives a session the server knows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLogicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void passwordLoginGivesASessionOfTheServerAndAWrongPasswordIsRefused() {
        // The refused attempt comes first, so the cache checks below see what the successful login
        // left.
        Reply<ILoginCallback> refused = login("654321");
        assertEquals("loginFailure", refused.await());
        assertEquals(200007, ((ErrorInfo) refused.arg(1)).resultCode);

        Reply<ILoginCallback> signedIn = login("123456");
        assertEquals("loginSuccess", signedIn.await());
        // LoginCache keeps the sid of the login answer as the session id.
        assertEquals(((LoginResp) signedIn.arg(1)).sid, LoginCache.getInstance().getmSid());
        assertEquals("8031234568", LoginCache.getInstance().getPhoneNumber());
        Reply<IGetAccountInfoCallback> profile = Reply.of(IGetAccountInfoCallback.class);
        // The profile call runs under the stored session; its success shows the server issued that
        // sid.
        UserLogic.getInstance().getAccountInfo(this, "8031234568", profile.callback);
        assertEquals("getAccountSuccess", profile.await());
        assertEquals("Tolu", ((GetAccountInfoResp) profile.arg(1)).nickname);
    }

    /** Logs 8031234568 in with the password; the answer goes to the login listeners. */
    private Reply<ILoginCallback> login(String password) {
        LoginReq req = new LoginReq();
        req.uid = "8031234568";
        req.encodekey = "1";
        req.accountpassword = password;
        Reply<ILoginCallback> reply = Reply.of(ILoginCallback.class);
        // login reports to registered listeners, so the Reply is added before the call and removed
        // once answered; left registered, it would also receive the next login's answer.
        LoginLogic.getInstance().addLoginCallback(reply.callback);
        LoginLogic.getInstance().login(this, req);
        reply.await();
        LoginLogic.getInstance().removeLoginCallback(reply.callback);
        return reply;
    }
}
