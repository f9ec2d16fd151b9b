/*
 * Implements IMTNLoginLogic as an eagerly created singleton whose state lives in MTNLoginCache and
 * LoginCache rather than in its own fields. login checks its input and sends an MTNLoginRequest.
 * On success it clears the tone cache and records the sid and phone number before passing the
 * reply on. The getters and isLogin read MTNLoginCache. logout clears tone caches only and leaves
 * the stored sid untouched.
 */
package com.velretro.rbt.login.api;

import com.dordatix.rbt.RBTCacheManager;
import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.rbt.rbtmanager.api.RbtMgrLogic;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.tep.component.net.http.RequestParams;
import com.velretro.rbt.login.api.callback.IMTNLoginCallback;
import com.velretro.rbt.login.api.model.MTNLoginRes;
import com.velretro.rbt.login.api.model.MTNLoginResp;
import com.velretro.rbt.login.cache.MTNLoginCache;
import com.velretro.rbt.login.http.MTNLoginRequest;
import com.velretro.rbt.rbtmanager.api.MtnRbtMgrLogic;

public class MTNLoginLogic implements IMTNLoginLogic {
	private static final String TAG = "MTNLoginLogic";
	
	private static MTNLoginLogic instance = new MTNLoginLogic();
	
	
	private MTNLoginLogic() {
		MTNLoginLogic.getInstance();
	}
	
	public static MTNLoginLogic getInstance() {
		return instance;
	}

    @Override
    public void login(final Object invoker, final MTNLoginRes model, final IMTNLoginCallback callback) {
    	// type is not checked. If any of the three string fields is null, the call fails
    	// synchronously with IllegalInputParam before any request is built.
    	if (model == null || model.uid == null || model.sid == null || model.checkcode == null) {
            Logger.e(TAG, "login, model is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            if(callback!=null) {
				callback.loginFailure(invoker, einfo);
			}
            return;
        }
    	RequestParams loginRequestParam = new RequestParams();
        loginRequestParam.addRequestParam("type", String.valueOf(model.type));
        loginRequestParam.addRequestParam("sid", model.sid);
        loginRequestParam.addRequestParam("uid", model.uid);
        loginRequestParam.addRequestParam("checkcode", model.checkcode);
    	
        MTNLoginRequest loginRequest = new MTNLoginRequest(invoker, loginRequestParam,
				new IMTNLoginCallback() {
					@Override
					public void loginSuccess(Object invoker,
							MTNLoginResp loginResp) {
						// clear rbt cache
						RBTCacheManager.clearCache();
						
						// Clearing the cache first means tone data cached for an earlier account
						// is gone before the new identity is stored.
						MTNLoginCache.getInstance().setPhoneNumber(loginResp, model.sid);
						// The sid comes from the request model, while the phone number given to
						// LoginCache comes from the reply's uid.
						LoginCache.getInstance().setmSid(model.sid);
						LoginCache.getInstance().setPhoneNumber(loginResp.uid);
						
						
						// Forwarding only after the caches are written lets the caller's
						// loginSuccess read getSid and getPhoneNumber for the new session.
						if(callback!=null) {
							callback.loginSuccess(invoker, loginResp);
						}
					}
                    
					@Override
					public void loginFailure(Object invoker, ErrorInfo einfo) {
						if(callback!=null) {
							callback.loginFailure(invoker, einfo);
						}
					}
				});
        // The outcome is delivered through the wrapper callback above; login itself returns
        // nothing.
        loginRequest.sendRequest();
    }
    
    @Override
    public boolean isRBTUser(){
    	return MTNLoginCache.getInstance().isRbtUser();
    }
    
    @Override
    public void setRBTUser(boolean isRbtUser){
    	MTNLoginCache.getInstance().setRBTUser(isRbtUser);
    }
    
    @Override
    public String getPhoneNumber() {
    	return MTNLoginCache.getInstance().getPhoneNumber();
    }
    
    @Override
    public String getSid() {
    	return MTNLoginCache.getInstance().getmSid();
    }
    
    @Override
    public void logout() {
    	//clear rbt cache
    	RBTCacheManager.clearCache();
    		
    	//clear my rbt cache
    	RbtMgrLogic.getInstance().clearMyRBTCache("1", "2");
    	
    	//clear my favor rbt cache
    	MtnRbtMgrLogic.getInstance().clearMyFavorCache();
    }
    
    @Override
    public boolean isLogin() {
    	// Logged in means the cached sid is neither null nor empty; no server check is made.
    	String sid = MTNLoginCache.getInstance().getmSid();
    		
    	if(!StringUtil.isNullOrEmpty(sid)) {
    		return true;
    	}
    		
    	return false;
    }
}
