/*
 * Acts as a single shared facade for the login flow: it checks arguments, builds RequestParams for
 * the check-code, init, init V2 and login requests, sends them, and relays their outcomes.
 * Check-code and init results go to the callback given with each call. Login results fan out
 * instead to every listener registered through addLoginCallback, so listeners must be added before
 * login is called. LoginCache holds the session id and phone number that login writes and isLogin,
 * getSessionID and getPhoneNumber read. RBTCacheManager.clearCache runs on a successful login and
 * on logout.
 */
package com.dordatix.rbt.login.api;

import com.dordatix.rbt.RBTCacheManager;
import com.dordatix.rbt.common.cache.CommonCache;
import com.dordatix.rbt.login.api.callback.ICheckCodeCallback;
import com.dordatix.rbt.login.api.callback.IInitCallback;
import com.dordatix.rbt.login.api.callback.IInitCallbackV2;
import com.dordatix.rbt.login.api.callback.ILoginCallback;
import com.dordatix.rbt.login.api.model.InitResp;
import com.dordatix.rbt.login.api.model.InitRespV2;
import com.dordatix.rbt.login.api.model.LoginReq;
import com.dordatix.rbt.login.api.model.LoginResp;
import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.rbt.login.http.CheckCodeRequest;
import com.dordatix.rbt.login.http.InitRequest;
import com.dordatix.rbt.login.http.InitRequestV2;
import com.dordatix.rbt.login.http.LoginRequest;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.tep.component.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class LoginLogic implements ILoginLogic {
    private static final String TAG = "LoginLogic";

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object without
     * locking.
     */
    private static ILoginLogic instance = new LoginLogic();

    /**
     * The login listeners are guarded by synchronizing on this list itself; addLoginCallback keeps
     * it free of duplicates.
     */
    private List<ILoginCallback> mILoginCallback = new ArrayList<ILoginCallback>();

    /**
     * 私有的空构造函数，供单例调用
     */
    private LoginLogic() {
        // 初始化相应的Cache，可以保证后续用到相应的Cache都已经初始化
        LoginCache.getInstance();
    }

    /**
     * Gets the login logic.
     *
     * @return the single instance of ILoginLogic
     */
    public static ILoginLogic getInstance() {
        return instance;
    }

    @Override
    public void getCheckCode(Object invoker, String phoneNumber, ICheckCodeCallback callback) {
        // Without a callback there is nowhere to report the result, so no request is sent.
        if (callback == null) {
            Logger.e(TAG, "getCheckCode, callback is null");
            return;
        }

        // A null phone number fails synchronously with IllegalInputParam before any network work.
        // Only null is rejected; an empty string is still sent.
        if (phoneNumber == null) {
            Logger.e(TAG, "getCheckCode, model is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            callback.checkCodeFailure(invoker, einfo);
            return;
        }

        RequestParams checkCodeRequestParam = new RequestParams();
        checkCodeRequestParam.put("uid", phoneNumber);
        // The type parameter is always 0 for this request.
        checkCodeRequestParam.put("type", 0);

        CheckCodeRequest checkCodeRequest = new CheckCodeRequest(invoker, checkCodeRequestParam,
                callback);
        checkCodeRequest.sendRequest();
    }

    @Override
    public void init(final Object invoker, String version, String ua,
            final IInitCallback callback) {
        if (callback == null) {
            Logger.e(TAG, "init, callback is null");
            return;
        }

        RequestParams initParam = new RequestParams();
        // The sid sent is whatever LoginCache holds now, so init can run before login with the
        // value cached at that time.
        initParam.put("sid", LoginCache.getInstance().getmSid());
        initParam.put("ver", version);
        initParam.put("ua", ua);

        // The wrapper stores InitResp in CommonCache before forwarding it, so the cached value is
        // already set when the caller's initSuccess runs.
        InitRequest initRequest = new InitRequest(invoker, initParam, new IInitCallback() {

            @Override
            public void initSuccess(Object invoker, InitResp initResultModel) {
                CommonCache.getInstance().setInitResp(initResultModel);
                callback.initSuccess(invoker, initResultModel);
            }

            @Override
            public void initFailure(Object invoker, ErrorInfo einfo) {
                callback.initFailure(invoker, einfo);
            }
        });
        initRequest.sendRequest();
    }

    @Override
    public void initV2(Object invoker, String version, String ua,
            final IInitCallbackV2 callback) {
        if (callback == null) {
            Logger.e(TAG, "init, callback is null");
            return;
        }

        RequestParams initParam = new RequestParams();
        initParam.put("sid", LoginCache.getInstance().getmSid());
        initParam.put("ver", version);
        initParam.put("ua", ua);
        // configtxtver is sent only when the cached version is non-empty; otherwise the parameter
        // is left out.
        if (!LoginCache.getInstance().getmVersion().equals("")) {
            Logger.e(TAG, "getmVersion" + LoginCache.getInstance().getmVersion());
            initParam.put("configtxtver", LoginCache.getInstance().getmVersion());
        } else {
            Logger.e(TAG, "getmVersion==kong");
        }

        // Unlike init, this wrapper only forwards the V2 response and caches nothing.
        InitRequestV2 initRequest = new InitRequestV2(invoker, initParam, new IInitCallbackV2() {

            @Override
            public void initSuccess(Object invoker, InitRespV2 initResultModel) {
                callback.initSuccess(invoker, initResultModel);
            }

            @Override
            public void initFailure(Object invoker, ErrorInfo einfo) {
                callback.initFailure(invoker, einfo);
            }
        });
        initRequest.sendRequest();
    }

    @Override
    public void login(Object invoker, final LoginReq model) {
        // Login has no per-call callback: invalid input is reported to all registered listeners,
        // and if none are registered the failure is silently dropped.
        if (model == null) {
            Logger.e(TAG, "login, model is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            notifyFailureCallbck(invoker, einfo);
            return;
        }
        // All three fields must be non-null; empty strings pass this check and are sent.
        if (model.uid == null || model.encodekey == null || model.accountpassword == null) {
            Logger.e(TAG, "login, param is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            notifyFailureCallbck(invoker, einfo);
            return;
        }
        RequestParams loginRequestParam = new RequestParams();
        loginRequestParam.put("uid", model.uid);
        loginRequestParam.put("encodekey", model.encodekey);
        loginRequestParam.put("accountpassword", model.accountpassword);

        LoginRequest loginRequest = new LoginRequest(invoker, loginRequestParam,
                new ILoginCallback() {

                    @Override
                    public void loginSuccess(Object invoker, LoginResp loginResp) {
                        // 用于刷新缓存数据
                        RBTCacheManager.clearCache();

                        // 更新成功后才设置sid
                        LoginCache.getInstance().setmSid(loginResp.sid);
                        LoginCache.getInstance().setPhoneNumber(model.uid);

                        notifySuccessCallback(invoker, loginResp);
                    }

                    @Override
                    public void loginFailure(Object invoker, ErrorInfo einfo) {
                        notifyFailureCallbck(invoker, einfo);
                    }

                });
        loginRequest.sendRequest();
    }

    /**
     * Delivers a successful login to every listener registered at the moment of the call.
     */
    private void notifySuccessCallback(Object invoker, LoginResp loginResp) {

        // Listeners run on the calling thread while the list lock is held. Iteration runs over a
        // copy, so a listener may add or remove a callback from inside the notification.
        synchronized (mILoginCallback) {
            for (ILoginCallback callback : new ArrayList<ILoginCallback>(mILoginCallback)) {
                callback.loginSuccess(invoker, loginResp);
            }
        }

    }

    /**
     * Mirrors notifySuccessCallback for failures, iterating a snapshot under the same lock.
     */
    private void notifyFailureCallbck(Object invoker, ErrorInfo einfo) {
        synchronized (mILoginCallback) {
            for (ILoginCallback callback : new ArrayList<ILoginCallback>(mILoginCallback)) {
                callback.loginFailure(invoker, einfo);
            }
        }
    }

    /**
     * Logout sends no request to the server; it only clears the local caches.
     */
    @Override
    public void logout() {
        //用户退出以后清理缓存
        RBTCacheManager.clearCache();
    }

    @Override
    public void addLoginCallback(ILoginCallback callback) {

        if (callback == null) {
            return;
        }

        synchronized (mILoginCallback) {
            // Duplicates are detected with equals, so registering the same listener twice leaves
            // one entry and one notification per event.
            if (!mILoginCallback.contains(callback)) {
                mILoginCallback.add(callback);
            }
        }

    }

    @Override
    public void removeLoginCallback(ILoginCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (mILoginCallback) {
            // Removing a listener that was never added leaves the list unchanged.
            mILoginCallback.remove(callback);
        }

    }

    @Override
    public boolean isLogin() {
        String sid = LoginCache.getInstance().getmSid();

        // A null or empty sid counts as not logged in; any other sid value counts as logged in.
        return !StringUtil.isNullOrEmpty(sid);
    }

    @Override
    public String getSessionID() {
        return LoginCache.getInstance().getmSid();
    }

    @Override
    public String getPhoneNumber() {
        return LoginCache.getInstance().getPhoneNumber();
    }
}
