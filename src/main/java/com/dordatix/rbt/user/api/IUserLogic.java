/*
 * Declares the user-account operations: registering and unregistering a service type, binding an
 * account, reading account info, and updating the SNS profile, user profile, photo and privacy
 * setting. Register and unregister take no callback and report only to listeners added through
 * addRegRbtServiceCallback. isRegisted and setRegisted read and write a stored status at once.
 * Every remaining operation takes its own callback for its result.
 */
package com.dordatix.rbt.user.api;

import com.dordatix.rbt.user.api.callback.IBindAccountCallback;
import com.dordatix.rbt.user.api.callback.IGetAccountInfoCallback;
import com.dordatix.rbt.user.api.callback.IRegRbtServiceCallback;
import com.dordatix.rbt.user.api.callback.ISetPrivacyCallback;
import com.dordatix.rbt.user.api.callback.IUpdatePhotoCallback;
import com.dordatix.rbt.user.api.callback.IUpdateSnsProfileCallback;
import com.dordatix.rbt.user.api.callback.IUpdateUserProfileCallback;
import com.dordatix.rbt.user.api.model.ServiceTypeEnum;

public interface IUserLogic
{
    void registerRbtService(Object invoker, String checkCode, ServiceTypeEnum type);
    
    void unRegisterRbtService(Object invoker, ServiceTypeEnum type);
    
    void bindAccount(Object invoker, String account, String encodekey, String checkcode, IBindAccountCallback callback);
    
    void addRegRbtServiceCallback(IRegRbtServiceCallback callback);
    
    void removeRegRbtServiceCallback(IRegRbtServiceCallback callback);
    
    boolean isRegisted(ServiceTypeEnum type);
    
    /**
     * Sets the stored status directly; no request is made.
     */
    void setRegisted(ServiceTypeEnum type, boolean isRBT);
    
    void getAccountInfo(Object invoker, String uid,IGetAccountInfoCallback callback);
    
    /**
     * 设置用户扩展信息
     * */
    void updateSnsProfile(Object invoker, String websiteId,String profileId, String needPublish, String accessToken, IUpdateSnsProfileCallback callback);

    void updateUserProfile(Object invoker, String nickName, String sex, String birthday, String signature, IUpdateUserProfileCallback callback);

    
    void updatePhoto(Object invoker, String opertype, String filetype, byte[] photoBytes, IUpdatePhotoCallback callback);
    
    /**
     * Unlike the other operations, the session id is passed in; oprtype is a plain flag.
     */
    void setPrivacy(Object invoker, String sid, boolean oprtype, ISetPrivacyCallback callback);
    
    
}
