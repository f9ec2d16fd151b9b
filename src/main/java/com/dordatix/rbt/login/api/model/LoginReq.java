/*
 * Plain request fields for login, with no XML annotations, unlike the responses.
 */
package com.dordatix.rbt.login.api.model;

//登录用户需要提交的参数
public class LoginReq {
	
	public String uid;
	
	//服务端接收key
	public String encodekey;
	
	//用户登录密码，密钥加密后字符串
	public String accountpassword;

}
