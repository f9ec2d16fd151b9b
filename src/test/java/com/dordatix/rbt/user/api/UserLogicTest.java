package com.dordatix.rbt.user.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordatix.rbt.user.api.callback.IGetAccountInfoCallback;
import com.dordatix.rbt.user.api.callback.IRegRbtServiceCallback;
import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.rbt.user.api.model.ServiceTypeEnum;
import com.quaronia.mtn.Reply;
import com.quaronia.mtn.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening the RBT service over HTTP shows in the profile the server returns.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLogicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void openedServiceShowsInTheProfile() {
        Reply.signIn(SERVER, "dev-user", "8031234570");
        assertEquals(0, profile().rbtstatus);

        Reply<IRegRbtServiceCallback> reg = Reply.of(IRegRbtServiceCallback.class);
        UserLogic.getInstance().addRegRbtServiceCallback(reg.callback);
        UserLogic.getInstance().registerRbtService(this, null, ServiceTypeEnum.rbt);
        assertEquals("regRbtServiceSuccess", reg.await());
        UserLogic.getInstance().removeRegRbtServiceCallback(reg.callback);
        ServerRule.await(() -> UserLogic.getInstance().isRegisted(ServiceTypeEnum.rbt));

        GetAccountInfoResp profile = profile();
        assertEquals(1, profile.rbtstatus);
        assertEquals("Bisi", profile.nickname);
        assertTrue(SERVER.get().smsInbox().contains("to 8031234570: Your caller tune service is now active."));
    }

    private GetAccountInfoResp profile() {
        Reply<IGetAccountInfoCallback> reply = Reply.of(IGetAccountInfoCallback.class);
        UserLogic.getInstance().getAccountInfo(this, "8031234570", reply.callback);
        assertEquals("getAccountSuccess", reply.await());
        return reply.arg(1);
    }
}
