/*
 * Runs each user operation the same way: read the session id from LoginCache, check the required
 * inputs, pack them into RequestParams, hand them to a request object, then call sendRequest. When
 * a required value is empty, the failure callback runs at once with ErrorType.IllegalInputParam
 * and no request is built. Register and unregister results fan out to one shared listener list
 * guarded by its own lock, and on success they update the service status kept in UserCache.
 * getAccountInfo also stores its response in UserCache, while the other operations pass results
 * straight to the caller's callback.
 */
package com.dordatix.rbt.user.api;

import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.rbt.user.api.callback.IBindAccountCallback;
import com.dordatix.rbt.user.api.callback.IGetAccountInfoCallback;
import com.dordatix.rbt.user.api.callback.IRegRbtServiceCallback;
import com.dordatix.rbt.user.api.callback.ISetPrivacyCallback;
import com.dordatix.rbt.user.api.callback.IUpdatePhotoCallback;
import com.dordatix.rbt.user.api.callback.IUpdateSnsProfileCallback;
import com.dordatix.rbt.user.api.callback.IUpdateUserProfileCallback;
import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.rbt.user.api.model.ServiceTypeEnum;
import com.dordatix.rbt.user.cache.UserCache;
import com.dordatix.rbt.user.http.AccountInfoRequest;
import com.dordatix.rbt.user.http.BindAccountRequest;
import com.dordatix.rbt.user.http.DeleteAccountRequest;
import com.dordatix.rbt.user.http.OpenAccountRequest;
import com.dordatix.rbt.user.http.SetPrivacyRequest;
import com.dordatix.rbt.user.http.UpdatePhotoRequest;
import com.dordatix.rbt.user.http.UpdateSnsProfileRequest;
import com.dordatix.rbt.user.http.UpdateUserProfileRequest;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.tep.component.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class UserLogic implements IUserLogic
{
    private static final String TAG = "UserLogic";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns this one
     * object.
     */
    private static IUserLogic instance = new UserLogic();

    /**
     * Listeners for register and unregister outcomes; every method that touches it holds its
     * monitor, and it never holds null or two entries equal to each other.
     */
    private List<IRegRbtServiceCallback> mIRbtSeviceCallback = new ArrayList<IRegRbtServiceCallback>();

    private UserLogic()
    {
        // Calls UserCache's accessor during construction, so it has run before any operation here
        // uses the cache.
        UserCache.getInstance();
    }

    public static IUserLogic getInstance()
    {
        return instance;
    }

    @Override
    public void registerRbtService(Object invoker, String checkCode, final ServiceTypeEnum type)
    {
        // Session id of the current login; an empty one means no request can be made.
        String sid = LoginCache.getInstance().getmSid();
        
        // Without a session the failure goes to every registered listener rather than to one
        // caller, and nothing is sent; checkCode itself is not checked.
        if(StringUtil.isNullOrEmpty(sid)){
            Logger.e(TAG,"registerRbtService, sid is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            this.notifyRegFailureCallbck(invoker, type, einfo);
            return;
        }
        
        RequestParams regRequestParam = new RequestParams();
        regRequestParam.put("sid", sid);
        regRequestParam.put("checkcode", checkCode);
        // type must not be null, because its value is read here.
        regRequestParam.put("servicetype", type.getValue());

        // The callback ignores the ty it receives and reports the outer type, so listeners hear
        // about the type that was requested; only its register methods act.
        OpenAccountRequest openAccountRequest = new OpenAccountRequest(invoker, regRequestParam, new IRegRbtServiceCallback()
        {

            @Override
            public void regRbtServiceSuccess(Object invoker, ServiceTypeEnum ty)
            {

                // Listeners run before the status is stored, so isRegisted called inside a success
                // listener still returns the earlier value.
                notifyRegSuccessCallback(invoker, type);
                UserCache.getInstance().setServiceStatus(type, true);

            }

            @Override
            public void regRbtServiceFailure(Object invoker, ServiceTypeEnum ty, ErrorInfo einfo)
            {
                // A failed registration leaves the stored status unchanged.
                notifyRegFailureCallbck(invoker, type, einfo);
            }

            @Override
            public void unRegRbtServiceSuccess(Object invoker, ServiceTypeEnum ty)
            {

            }

            @Override
            public void unRegRbtServiceFailure(Object invoker, ServiceTypeEnum ty, ErrorInfo einfo)
            {

            }
        });

        openAccountRequest.sendRequest();
        
        
    }

    @Override
    public void unRegisterRbtService(Object invoker, final ServiceTypeEnum type)
    {
        String sid = LoginCache.getInstance().getmSid();

        // Mirrors registerRbtService: an empty session reports an unregister failure to all
        // listeners and sends nothing.
        if (StringUtil.isNullOrEmpty(sid))
        {
            Logger.e(TAG, "unRegisterRbtService, sid is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            this.notifyUnRegFailureCallbck(invoker, type, einfo);
            return;
        }

        RequestParams unRegRequestParam = new RequestParams();
        unRegRequestParam.put("sid", sid);
        unRegRequestParam.put("servicetype", type.getValue());

        // Only the unregister methods of this callback act; the register ones are empty.
        DeleteAccountRequest deleteAccountRequest = new DeleteAccountRequest(invoker, unRegRequestParam, new IRegRbtServiceCallback()
        {

            @Override
            public void unRegRbtServiceSuccess(Object invoker, ServiceTypeEnum ty)
            {
                notifyUnRegSuccessCallback(invoker, type);
                // Success stores false for this type, after the listeners have run; failure leaves
                // the status as it was.
                UserCache.getInstance().setServiceStatus(type, false);
            }

            @Override
            public void unRegRbtServiceFailure(Object invoker, ServiceTypeEnum ty, ErrorInfo einfo)
            {
                notifyUnRegFailureCallbck(invoker, type, einfo);             
            }

            @Override
            public void regRbtServiceSuccess(Object invoker, ServiceTypeEnum ty)
            {
                
            }

            @Override
            public void regRbtServiceFailure(Object invoker, ServiceTypeEnum ty, ErrorInfo einfo)
            {
                
            }
        });

        deleteAccountRequest.sendRequest();
    }

    private void notifyRegSuccessCallback(Object invoker, ServiceTypeEnum type)
    {
        // Iteration holds the list's lock and runs over a copy, so a listener may add or remove a
        // callback from inside the notification.
        synchronized (mIRbtSeviceCallback)
        {
            for (IRegRbtServiceCallback callback : new ArrayList<IRegRbtServiceCallback>(mIRbtSeviceCallback))
            {
                callback.regRbtServiceSuccess(invoker, type);
            }
        }
    }

    /**
     * Same copy-then-iterate pattern as the success notifier; a listener that throws ends the
     * loop, so later listeners are not told.
     */
    private void notifyRegFailureCallbck(Object invoker, ServiceTypeEnum type, ErrorInfo einfo)
    {

        synchronized (mIRbtSeviceCallback)
        {
            for (IRegRbtServiceCallback callback : new ArrayList<IRegRbtServiceCallback>(mIRbtSeviceCallback))
            {
                callback.regRbtServiceFailure(invoker, type, einfo);
            }
        }

    }
    
    /**
     * Tells each listener that unregistering the given type succeeded, iterating over a copy under
     * the lock.
     */
    private void notifyUnRegSuccessCallback(Object invoker, ServiceTypeEnum type)
    {
        synchronized (mIRbtSeviceCallback)
        {
            for (IRegRbtServiceCallback callback : new ArrayList<IRegRbtServiceCallback>(mIRbtSeviceCallback))
            {
                callback.unRegRbtServiceSuccess(invoker, type);
            }
        }
    }

    /**
     * Delivers the unregister error to each listener; also the path taken when no session exists.
     */
    private void notifyUnRegFailureCallbck(Object invoker, ServiceTypeEnum type, ErrorInfo einfo)
    {

        synchronized (mIRbtSeviceCallback)
        {
            for (IRegRbtServiceCallback callback : new ArrayList<IRegRbtServiceCallback>(mIRbtSeviceCallback))
            {
                callback.unRegRbtServiceFailure(invoker, type, einfo);
            }
        }

    }

    @Override
    public void addRegRbtServiceCallback(IRegRbtServiceCallback callback)
    {
        // A null listener is ignored rather than stored, so the notifiers never meet null.
        if (callback == null)
        {
            return;
        }
        synchronized (mIRbtSeviceCallback)
        {
            // contains uses equals, so adding the same listener twice keeps one entry and it is
            // notified once per event.
            if (!mIRbtSeviceCallback.contains(callback))
            {
                mIRbtSeviceCallback.add(callback);
            }
        }
    }

    @Override
    public void removeRegRbtServiceCallback(IRegRbtServiceCallback callback)
    {
        if (callback == null)
        {
            return;
        }
        synchronized (mIRbtSeviceCallback)
        {
            // Removing a listener that was never added changes nothing.
            mIRbtSeviceCallback.remove(callback);
        }

    }
    
    @Override
    public boolean isRegisted(ServiceTypeEnum type)
    {
        // Answers from UserCache only, with no request, so it reflects whatever status was last
        // stored there.
        return UserCache.getInstance().getServiceStatus(type);
    }
    
    @Override
    public void setRegisted(ServiceTypeEnum type, boolean isRBT)
    {
        // Overwrites the stored status without contacting the server; a later register or
        // unregister success overwrites it again.
        UserCache.getInstance().setServiceStatus(type, isRBT);
    }
    
    public void getAccountInfo(Object invoker, String uid, final IGetAccountInfoCallback callback){           
        
        String sid = LoginCache.getInstance().getmSid();
        
        // uid is checked as well; on empty input the given callback, not the listener list,
        // receives the failure before this method returns.
        if (StringUtil.isNullOrEmpty(sid) || StringUtil.isNullOrEmpty(uid))
        {
            Logger.e(TAG, "getAccountInfo, sid or uid is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            callback.getAccountFailure(invoker, einfo);
            return;
        }
        
        RequestParams accountInfotParam = new RequestParams();
        accountInfotParam.put("sid", sid);
        accountInfotParam.put("uid", uid);
        
        AccountInfoRequest accountinfoRequest = new AccountInfoRequest(invoker, accountInfotParam,new IGetAccountInfoCallback()
        {
            
            @Override
            public void getAccountSuccess(Object invoker, GetAccountInfoResp resp)
            {
                // The response is stored before the caller's callback runs, so the cache already
                // holds it when the caller is told.
                UserCache.getInstance().setAccountInfo(resp);                
                callback.getAccountSuccess(invoker, resp);
            }
            
            @Override
            public void getAccountFailure(Object invoker, ErrorInfo einfo)
            {
                // Failures are passed through unchanged and leave the cached account info as it
                // was.
                callback.getAccountFailure(invoker, einfo);
                
            }
        });
        
        accountinfoRequest.sendRequest();        
    }
    
    
    public void bindAccount(Object invoker, String account, String encodekey, String checkcode, final IBindAccountCallback callback)
    {
        String sid = LoginCache.getInstance().getmSid();
        Logger.d(TAG,"bindAccount, invoker =" + invoker + ", sid = " + sid + ", account = " + account);
        // All four inputs are required; if any one is null or empty, the callback gets
        // IllegalInputParam and nothing is sent.
        if (StringUtil.isNullOrEmpty(sid) || StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(encodekey)|| StringUtil.isNullOrEmpty(checkcode))
        {
            Logger.e(TAG, "bindAccount, input param is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            callback.bindAccountFailure(invoker, einfo);
            return;
        }

        RequestParams requestParam = new RequestParams();
        requestParam.put("sid", sid);
        requestParam.put("account",account);
        requestParam.put("encodekey",encodekey);
        requestParam.put("checkcode",checkcode);
                               
        // The caller's callback goes straight to the request, so this class neither sees nor
        // caches the bind result.
        BindAccountRequest bindAccountRequest = new BindAccountRequest(invoker, requestParam, callback);

        bindAccountRequest.sendRequest();
        
    }
    
    
    

    public void updateSnsProfile(Object invoker, String websiteId,String profileId, String needPublish, String accessToken, final IUpdateSnsProfileCallback callback){
        
        String sid = LoginCache.getInstance().getmSid();        
        Logger.d(TAG,"updateSnsProfile, invoker =" + invoker + ", websiteId = " + websiteId + ", profileId = " + profileId + ", needPublish = "+ needPublish);
        
        // Only sid, websiteId and profileId are required; needPublish and accessToken are
        // optional.
        if (StringUtil.isNullOrEmpty(sid) || StringUtil.isNullOrEmpty(websiteId)|| StringUtil.isNullOrEmpty(profileId))
        {
            Logger.e(TAG, "updateSnsProfile, input param is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            callback.updateSnsProfileFailure(invoker, einfo);
            return;
        }
        
        // An absent flag is sent as "0": null or "" becomes "0", while a value such as "1" passes
        // through unchanged.
        needPublish = StringUtil.isNullOrEmpty(needPublish)?"0":needPublish;

        RequestParams requestParam = new RequestParams();
        requestParam.put("sid", sid);
        requestParam.put("websiteid",websiteId);
        requestParam.put("profileid",profileId);
        requestParam.put("needpublish",needPublish);
        requestParam.put("accesstoken",accessToken);
                
        UpdateSnsProfileRequest updateSnsProfileRequest = new UpdateSnsProfileRequest(invoker, requestParam,callback);
        
        updateSnsProfileRequest.sendRequest();
    }
    
    
    public void updateUserProfile(Object invoker, String nickName,String sex, String birthday, String signature, final IUpdateUserProfileCallback callback){
        
        String sid = LoginCache.getInstance().getmSid();        
        Logger.d(TAG,"updateUserProfile, invoker =" + invoker + ", nickName = " + nickName + ", sex = " + sex + ", birthday = "+ birthday + ", signature = " + signature);
        
        // Only the session is required; nickName, sex, birthday and signature are put into the
        // params even when null or empty.
        if (StringUtil.isNullOrEmpty(sid))
        {
            Logger.e(TAG, "updateUserProfile, input param is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            callback.updateUserProfileFailure(invoker, einfo);
            return;
        }
        
        RequestParams requestParam = new RequestParams();
        requestParam.put("sid", sid);
        requestParam.put("nickname",nickName);
        requestParam.put("sex",sex);
        requestParam.put("birthday",birthday);
        requestParam.put("signature",signature);  
        // setNeedEncode(true) is called only here among these methods.
        requestParam.setNeedEncode(true);
                
        UpdateUserProfileRequest updateUserProfileRequest = new UpdateUserProfileRequest(invoker, requestParam,callback);
        
        updateUserProfileRequest.sendRequest();
    }
    
    public void updatePhoto(Object invoker, String opertype, String filetype, byte[] photoBytes ,final IUpdatePhotoCallback callback){
        
        String sid = LoginCache.getInstance().getmSid();        
        Logger.d(TAG,"updatePhoto, invoker =" + invoker + ", opertype = " + opertype + ", filetype = " + filetype);
        
        // Only the session is checked; opertype, filetype and the photo bytes are not validated.
        if (StringUtil.isNullOrEmpty(sid))
        {
            Logger.e(TAG, "updatePhoto, input param is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            callback.updatePhotoFailure(invoker, einfo);
            return;
        }
        
        RequestParams requestParam = new RequestParams();
        requestParam.put("sid", sid);
        requestParam.put("opertype",opertype);
        requestParam.put("filetype",filetype);
                
        UpdatePhotoRequest updatePhotoRequest = new UpdatePhotoRequest(invoker, requestParam,callback);
        // The photo bytes are not in RequestParams; they are handed to the request separately and
        // must be set before sendRequest.
        updatePhotoRequest.setPhotoBytes(photoBytes);
        updatePhotoRequest.sendRequest();
    }
    
    public void setPrivacy(Object invoker, String sid,boolean oprtype, final ISetPrivacyCallback callback){
        
        // The session id comes from the argument, not from LoginCache, so the caller decides which
        // session is used.
        if (StringUtil.isNullOrEmpty(sid))
        {
            Logger.e(TAG, "setPrivacy, input param is null");
            ErrorInfo einfo = new ErrorInfo();
            einfo.errorType = ErrorType.IllegalInputParam;
            callback.setPrivacyFailure(invoker, einfo);
            return;
        }
        
        RequestParams requestParam = new RequestParams();
        requestParam.put("sid", sid);
        // The flag is sent as a number: true gives oprtype=1, false gives oprtype=0.
        if(oprtype){
            requestParam.put("oprtype",1);
        }else{
            requestParam.put("oprtype",0);
        }                  
        
        // The caller's callback goes straight to the request; no state in this class changes.
        SetPrivacyRequest setPrivacyRequest = new SetPrivacyRequest(invoker, requestParam,callback);
        setPrivacyRequest.sendRequest();
        
    }
    
}
