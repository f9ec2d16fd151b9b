package com.dordatix.rbt.common.api;

import static org.junit.Assert.assertEquals;

import com.dordatix.rbt.RBTClient;
import com.dordatix.rbt.common.api.callback.IAddSuggestionCallback;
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
import java.net.URLEncoder;
import java.util.Collections;

/**
 * Feedback reaches the server; when no server listens, the call ends in the failure callback with a
 * network error.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLogicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @After
    public void restoreClient() {
        RBTClient.rbtClient = null;
    }

    @Test
    public void feedbackReachesTheServerAndNoServerMeansSocketError() throws Exception {
        Reply<IAddSuggestionCallback> sent = Reply.of(IAddSuggestionCallback.class);
        CommonLogic.getInstance().addSuggestion(this, null, URLEncoder.encode("More gospel, please", "UTF-8"),
                sent.callback);
        assertEquals("addSuggestionSuccess", sent.await());
        assertEquals(Collections.singletonList("More gospel, please"), SERVER.get().feedback());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        RBTClient.rbtClient = new HttpClient("http://127.0.0.1:" + closedPort);
        Reply<IAddSuggestionCallback> lost = Reply.of(IAddSuggestionCallback.class);
        CommonLogic.getInstance().addSuggestion(this, null, "Hello", lost.callback);
        assertEquals("addSuggestionFailure", lost.await());
        assertEquals(ErrorType.SocketError, ((ErrorInfo) lost.arg(1)).errorType);
    }
}
