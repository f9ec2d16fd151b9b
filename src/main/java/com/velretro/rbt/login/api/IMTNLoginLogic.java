/*
 * Declares the login contract: a login call reporting through IMTNLoginCallback, accessors for
 * cached user state, logout, and a login check.
 */
package com.velretro.rbt.login.api;

import com.velretro.rbt.login.api.callback.IMTNLoginCallback;
import com.velretro.rbt.login.api.model.MTNLoginRes;

public interface IMTNLoginLogic {
    /**
     * login api
     */
	void login(Object invoker, MTNLoginRes model, IMTNLoginCallback callback);
	
	public boolean isRBTUser();
	
	public void setRBTUser(boolean isRbtUser);
	
	public String getPhoneNumber();
	
	public String getSid();
	
	/**
	 * logout
	 */
	public void logout();
	
	/**
	 * check login status
	 */
	public boolean isLogin();
}
