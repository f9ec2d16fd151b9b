/*
 * Tests two UserLogic account calls against the class's server, each after signing in. The bind
 * test asks LoginLogic for a check code and reads the code the server recorded. It tries the bind
 * with that number plus one and expects 301003, then binds with the real code and finds the email
 * in the account profile. The social-profile test stores a profile for network "1" and checks the
 * values the server holds. An empty profile id fails with IllegalInputParam, and the request count
 * stays at one, so that call never reaches the server.
 */
package com.dordatix.rbt.user.api;

import static org.junit.Assert.assertEquals;

import com.dordatix.rbt.login.api.LoginLogic;
import com.dordatix.rbt.login.api.callback.ICheckCodeCallback;
import com.dordatix.rbt.user.api.callback.IBindAccountCallback;
import com.dordatix.rbt.user.api.callback.IGetAccountInfoCallback;
import com.dordatix.rbt.user.api.callback.IUpdateSnsProfileCallback;
import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.quaronia.mtn.Reply;
import com.quaronia.mtn.Requests;
import com.quaronia.mtn.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The account calls no screen makes: binding an account (bindaccount.do) with the check code the
 * server sent, and a social network's profile (updatesnsprofile.do).
 */
@RunWith(RobolectricTestRunner.class)
public class UserLogicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void anAccountIsBoundWithTheCodeTheServerSentAndNotWithAnother() {
        Reply.signIn(SERVER, "dev-user", "8031234570");
        Reply<ICheckCodeCallback> sent = Reply.of(ICheckCodeCallback.class);
        // Makes the server issue a code for the number; lastCheckCode then reads the code it sent.
        LoginLogic.getInstance().getCheckCode(this, "8031234570", sent.callback);
        assertEquals("checkCodeSuccess", sent.await());
        String code = SERVER.get().lastCheckCode("8031234570");

        // Parsing the code and adding one yields a code certain to differ from the one sent.
        Reply<IBindAccountCallback> refused = bind(String.valueOf(Integer.parseInt(code) + 1));
        assertEquals("bindAccountFailure", refused.await());
        assertEquals(301003, refused.<ErrorInfo>arg(1).resultCode);
        // The right code still works after a wrong try, so a refused bind doesn't use the code up.
        assertEquals("bindAccountSuccess", bind(code).await());

        Reply<IGetAccountInfoCallback> profile = Reply.of(IGetAccountInfoCallback.class);
        UserLogic.getInstance().getAccountInfo(this, "8031234570", profile.callback);
        assertEquals("getAccountSuccess", profile.await());
        // The profile read back shows that the bind took effect on the server.
        assertEquals("bisi@example.com", profile.<GetAccountInfoResp>arg(1).email);
    }

    @Test
    public void aSocialProfileIsKeptAndOneWithoutItsIdIsNotSent() {
        Reply.signIn(SERVER, "dev-user", "8031234570");
        assertEquals("updateSnsProfileSuccess", sns("fb-1001").await());
        assertEquals(Map.of("profileid", "fb-1001", "needpublish", "0", "accesstoken", "token-1"),
                SERVER.get().snsProfile("8031234570", "1"));

        Reply<IUpdateSnsProfileCallback> refused = sns("");
        assertEquals("updateSnsProfileFailure", refused.await());
        assertEquals(ErrorType.IllegalInputParam, refused.<ErrorInfo>arg(1).errorType);
        // Two calls but one request: the refused one was stopped before anything was sent.
        assertEquals(1, Requests.count(SERVER, "/updatesnsprofile.do?"));
    }

    private Reply<IBindAccountCallback> bind(String code) {
        Reply<IBindAccountCallback> reply = Reply.of(IBindAccountCallback.class);
        UserLogic.getInstance().bindAccount(this, "bisi@example.com", "1", code, reply.callback);
        return reply;
    }

    /**
     * Network "1", a null third argument and a fixed token; only the profile id changes between
     * calls.
     */
    private Reply<IUpdateSnsProfileCallback> sns(String profileId) {
        Reply<IUpdateSnsProfileCallback> reply = Reply.of(IUpdateSnsProfileCallback.class);
        UserLogic.getInstance().updateSnsProfile(this, "1", profileId, null, "token-1", reply.callback);
        return reply;
    }
}
