package com.dordatix.rbt.login.api;

import com.dordatix.rbt.login.api.callback.ICheckCodeCallback;
import com.dordatix.rbt.login.api.callback.IInitCallback;
import com.dordatix.rbt.login.api.callback.IInitCallbackV2;
import com.dordatix.rbt.login.api.callback.ILoginCallback;
import com.dordatix.rbt.login.api.model.LoginReq;

/**
 * 用户登录对外接口。<p>
 *
 * users can get the function from this interface
 */
public interface ILoginLogic {



    /**
     * 获取验证码
     *
     * @param invoker  调用者的引用
     * @param phoneNumber 手机号码
     * @param iCheckCodeCallback 回调接口
     *
     */
    void getCheckCode(Object invoker, String phoneNumber, ICheckCodeCallback iCheckCodeCallback);





    /**
     * 应用初始化接口
     *
     * @param invoker  调用者的引用
     * @param version 请求参数ver的值
     * @param ua 请求参数ua的值
     * @param iInitCallback 回调接口,初始化请求的结果通过iInitCallback传递
     *
     */
    void init(Object invoker, String version, String ua, IInitCallback iInitCallback);

    /**
     * 应用初始化接口（V2）
     *
     * @param invoker  调用者的引用
     * @param version 请求参数ver的值
     * @param ua 请求参数ua的值
     * @param iInitCallback 回调接口,初始化请求的结果通过iInitCallback传递
     *
     */
    void initV2(Object invoker, String version, String ua, IInitCallbackV2 iInitCallback);


    /**
     * 登陆请求
     *
     * @param invoker  调用者的引用
     * @param model 封装登陆请求参数
     *
     */
    void login(Object invoker, LoginReq model);


    /**
     * 添加登陆回调
     *
     * @param callback      回调接口
     */
    void addLoginCallback(ILoginCallback callback);


    /**
     * 移除登陆回调
     *
     * @param callback      回调接口
     */
    void removeLoginCallback(ILoginCallback callback);

    /**
     * 判断当前账号是否登陆
     * @return  true：已经登陆
     */
    boolean isLogin();

    /**
     * 用户退出登陆，清理缓存
     */
    void logout();


    /**
     * 从缓存中获取sessionID
     *
     * @return 本次会话的ID
     *
     */
    String getSessionID();

    /**
     * 从缓存中获取当前登陆账号的PhoneNumber
     *
     * @return 当前登陆账号的PhoneNumber
     */
    String getPhoneNumber();
}
