package com.velretro.rbt.login.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;
import com.velretro.rbt.login.api.model.MTNLoginResp;

/**
 * The result of a check-code login.
 */
public interface IMTNLoginCallback {

    /** The server signed the user in. */
    void loginSuccess(Object invoker, MTNLoginResp loginResp);

    /** The login failed. */
    void loginFailure(Object invoker, ErrorInfo errorInfo);
}
