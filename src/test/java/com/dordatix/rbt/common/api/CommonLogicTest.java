/*
 * Drives CommonLogic against the class's test server. The first test signs in, sends a
 * module-access report and a user-operation report, and checks that the server stored both under
 * the user. It then replaces the session id with one the server never issued and expects both
 * calls to fail with result code 301001. The second test points the shared client at a port with
 * no listener, sends a suggestion, and expects the failure callback with a socket error.
 */
package com.dordatix.rbt.common.api;

import static org.junit.Assert.assertEquals;

import com.dordatix.rbt.RBTClient;
import com.dordatix.rbt.common.api.callback.IAddSuggestionCallback;
import com.dordatix.rbt.common.api.callback.IReportModuleAccessCallback;
import com.dordatix.rbt.common.api.callback.IReportUserOperationCallback;
import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.tep.component.net.http.HttpClient;
import com.quaronia.mtn.Reply;
import com.quaronia.mtn.ServerRule;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

/**
 * The reports no screen sends (reportmoduleaccess.do, reportuseroperation.do) reach the server for
 * the user, and an unknown session is refused; when no server listens, a call ends in the failure
 * callback with a network error.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLogicTest {

    /**
     * As a class rule, one server serves every test of the class, and SERVER.get() reads what it
     * has recorded.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @After
    public void restoreClient() {
        // noServerMeansSocketError replaces the static client with one aimed at a closed port;
        // clearing it here keeps that client from reaching the next test.
        RBTClient.rbtClient = null;
    }

    @Test
    public void reportsArriveForTheUserAndAnUnknownSessionIsRefused() {
        // Puts a session the server knows into LoginCache, and both reports go out under it.
        Reply.signIn(SERVER, "dev-common", "8031234570");
        assertEquals("reportModuleAccessSuccess", module().await());
        assertEquals("reportUserOperationSuccess", operation().await());
        // One entry per report, in the order the calls were made, each holding the arguments of
        // its call.
        assertEquals(List.of("module onlinemall", "operation 1 600001 7"), SERVER.get().reports("8031234570"));

        // Both later calls read the session from LoginCache, so each now carries an id the server
        // doesn't know.
        LoginCache.getInstance().setmSid("gone");
        Reply<IReportModuleAccessCallback> module = module();
        assertEquals("reportModuleAccessFailure", module.await());
        // arg(1) is the callback's second argument, the ErrorInfo.
        assertEquals(301001, module.<ErrorInfo>arg(1).resultCode);
        Reply<IReportUserOperationCallback> operation = operation();
        assertEquals("reportUserOperationFailure", operation.await());
        assertEquals(301001, operation.<ErrorInfo>arg(1).resultCode);
    }

    @Test
    public void noServerMeansSocketError() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port, and closing the socket at the end of
        // the try leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        RBTClient.rbtClient = new HttpClient("http://127.0.0.1:" + closedPort);
        Reply<IAddSuggestionCallback> lost = Reply.of(IAddSuggestionCallback.class);
        CommonLogic.getInstance().addSuggestion(this, null, "Hello", lost.callback);
        assertEquals("addSuggestionFailure", lost.await());
        // The call fails at the connection, with no answer from a server, so the error type is
        // checked rather than a result code.
        assertEquals(ErrorType.SocketError, lost.<ErrorInfo>arg(1).errorType);
    }

    /**
     * Each helper starts a fresh call and returns its Reply unawaited, so the same helper serves
     * both the accepted round and the refused one.
     */
    private Reply<IReportModuleAccessCallback> module() {
        Reply<IReportModuleAccessCallback> reply = Reply.of(IReportModuleAccessCallback.class);
        CommonLogic.getInstance().reportModuleAccess(this, "onlinemall", reply.callback);
        return reply;
    }

    private Reply<IReportUserOperationCallback> operation() {
        Reply<IReportUserOperationCallback> reply = Reply.of(IReportUserOperationCallback.class);
        CommonLogic.getInstance().reportUserOperation(this, 1, "600001", "7", reply.callback);
        return reply;
    }
}
