package com.velretro.rbt.login.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.dordatix.rbt.login.api.LoginLogic;
import com.dordatix.rbt.login.api.callback.ICheckCodeCallback;
import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.ambp.ability.utils.encode.AESUtil;
import com.quaronia.mtn.Reply;
import com.quaronia.mtn.ServerRule;
import com.velretro.rbt.login.api.callback.IMTNLoginCallback;
import com.velretro.rbt.login.api.model.MTNLoginRes;
import com.velretro.rbt.login.api.model.MTNLoginResp;
import com.velretro.rbt.login.cache.MTNLoginCache;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/**
 * The check-code login over HTTP: LoginLogic asks for a code, MTNLoginLogic signs in with it; a
 * wrong code is refused with the server's result code.
 */
@RunWith(RobolectricTestRunner.class)
public class MTNLoginLogicTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void checkCodeLogsInAndWrongCodeIsRefused() throws Exception {
        String number = "8031234571";
        Reply<ICheckCodeCallback> sent = Reply.of(ICheckCodeCallback.class);
        LoginLogic.getInstance().getCheckCode(this, number, sent.callback);
        assertEquals("checkCodeSuccess", sent.await());
        String code = SERVER.get().lastCheckCode(number);
        assertNotNull(code);

        Reply<IMTNLoginCallback> refused = login(number, "dev-mtn-login", String.valueOf(Integer.parseInt(code) + 1));
        assertEquals("loginFailure", refused.await());
        assertEquals(ErrorType.ServerError, ((ErrorInfo) refused.arg(1)).errorType);
        assertEquals(301003, ((ErrorInfo) refused.arg(1)).resultCode);
        assertNotEquals("dev-mtn-login", MTNLoginCache.getInstance().getmSid());

        Reply<IMTNLoginCallback> signedIn = login(number, "dev-mtn-login", code);
        assertEquals("loginSuccess", signedIn.await());
        assertEquals(number, ((MTNLoginResp) signedIn.arg(1)).uid);
        assertEquals("dev-mtn-login", MTNLoginCache.getInstance().getmSid());
        assertEquals(number, LoginCache.getInstance().getPhoneNumber());
    }

    /** Signs in with the code encrypted as the login screen does it (ULoginLogic.getModel). */
    private Reply<IMTNLoginCallback> login(String number, String sid, String code) throws Exception {
        String key = new String(MTNLoginCache.AES_KEY);
        char pad = (char) (16 - key.length());
        while (key.length() < 16) {
            key += pad;
        }
        MTNLoginRes res = new MTNLoginRes();
        res.type = MTNLoginRes.LOGIN_TYPE_EVIDENCE;
        res.sid = sid;
        res.uid = number;
        res.checkcode = URLEncoder.encode(AESUtil.encryptAndEncodeBase64(code, key), "UTF-8");
        Reply<IMTNLoginCallback> reply = Reply.of(IMTNLoginCallback.class);
        MTNLoginLogic.getInstance().login(this, res, reply.callback);
        return reply;
    }
}
