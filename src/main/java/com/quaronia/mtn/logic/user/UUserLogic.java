/*
 * Sends user profile edits, photo upload or removal, and privacy changes to the user service, and
 * fetches the account info. Each outcome is reported as a success or failure message from the base
 * logic. Success callbacks keep the shared UserCache account record in step, so
 * getAccountInfoFromDb returns the new values without another fetch. The photo and privacy
 * callbacks patch only the changed field onto the cached record, or onto a fresh one when nothing
 * is cached. The profile callback instead builds a new record and carries over photourl and
 * privacyflag. getAccountInfo lets only one fetch run at a time, using the isGetProfile flag that
 * either callback clears. It also records through setRBTUser whether the returned rbtstatus is
 * non-zero.
 */
package com.quaronia.mtn.logic.user;

import com.dordatix.rbt.login.api.LoginLogic;
import com.dordatix.rbt.user.api.UserLogic;
import com.dordatix.rbt.user.api.callback.IGetAccountInfoCallback;
import com.dordatix.rbt.user.api.callback.ISetPrivacyCallback;
import com.dordatix.rbt.user.api.callback.IUpdatePhotoCallback;
import com.dordatix.rbt.user.api.callback.IUpdateUserProfileCallback;
import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.rbt.user.api.model.UpdatePhotoResp;
import com.dordatix.rbt.user.cache.UserCache;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.ambp.framework.logic.BaseLogic;
import com.velretro.rbt.login.api.MTNLoginLogic;
import com.quaronia.mtn.logic.RBTMessageType.UserProfileMessageType;

/**
 * @DESC: Update user profile logic.
 */
public class UUserLogic extends BaseLogic implements IUUserLogic {

    /**
     * Constant for <code>TAG</code>
     */
    private static final String TAG = "UUserLogic";

    /** do not get more account info when running. */
    private boolean isGetProfile = false;

    /** {@inheritDoc} */
    @Override
    public void updateUserProfile(final Object mInvoker, final String nickName, final String sex,
            final String birthday, final String signature) {

        // The four values are captured by the callback so they can be written to the cache only
        // after the server accepts them.
        UserLogic.getInstance().updateUserProfile(mInvoker, nickName, sex, birthday, signature,
                new IUpdateUserProfileCallback() {
                    @Override
                    public void updateUserProfileSuccess(Object invoker) {
                        // upload success, store in cache.
                        GetAccountInfoResp resp = new GetAccountInfoResp();
                        resp.nickname = nickName;
                        // sex must be a decimal integer string such as "1", which becomes 1.
                        // Anything else, null included, makes Integer.valueOf throw here, after
                        // the server has already taken the update.
                        resp.sex = Integer.valueOf(sex);
                        resp.birthday = birthday;
                        resp.signature = signature;
                        // A new object replaces the cached one. Only photourl and privacyflag are
                        // copied over; every other field holds the four arguments or a new
                        // object's defaults.
                        GetAccountInfoResp cachedAccountInfo = UserCache.getInstance()
                                .getAccountInfo();
                        if (cachedAccountInfo != null) {
                            resp.photourl = cachedAccountInfo.photourl;
                            resp.privacyflag = cachedAccountInfo.privacyflag;
                        }
                        UserCache.getInstance().setAccountInfo(resp);

                        // No payload is sent, since the new values are already readable from the
                        // cache.
                        UUserLogic.this.sendEmptyMessage(UserProfileMessageType.UPDATE_USER_PROFILE_SUCCESS);
                    }

                    @Override
                    public void updateUserProfileFailure(Object invoker, ErrorInfo errorInfo) {
                        UUserLogic.this.sendMessage(
                                UserProfileMessageType.UPDATE_USER_PROFILE_FAILURE, errorInfo);
                    }
                });
    }

    /** {@inheritDoc} */
    @Override
    public void updatePhoto(final Object mInvoker, final String requestType,
            final byte[] photoFileString) {
        // The literal "1" is the operation argument that sets this upload apart from deletePhoto,
        // which calls the same method with "0" and no bytes.
        UserLogic.getInstance().updatePhoto(mInvoker,
                "1", requestType, photoFileString,
                new IUpdatePhotoCallback() {
            
                    @Override
                    public void updatePhotoSuccess(Object invoker, UpdatePhotoResp resp) {
                        // A reported success with a null response or an empty url is treated as a
                        // failure, so listeners never get an unusable photo link.
                        if (resp != null && !StringUtil.isNullOrEmpty(resp.url)) {
                            // Unlike the profile update, this patches the cached object in place,
                            // so every other cached field is kept.
                            GetAccountInfoResp account = UserCache.getInstance().getAccountInfo();
                            if (account == null) {
                                account = new GetAccountInfoResp();
                            }
                            account.photourl = resp.url;
                            UserCache.getInstance().setAccountInfo(account);

                            UUserLogic.this.sendMessage(
                                    UserProfileMessageType.UPDATE_PHOTO_SUCCESS, resp.url);
                        } else {
                            // A local ErrorInfo is built with resultCode 100001 so this case
                            // reaches listeners as the same failure message type as a server
                            // error.
                            ErrorInfo errorInfo = new ErrorInfo();
                            errorInfo.resultCode = 100001;
                            UUserLogic.this.sendMessage(
                                    UserProfileMessageType.UPDATE_PHOTO_FAILURE, errorInfo);
                        }
                    }

                    @Override
                    public void updatePhotoFailure(Object invoker, ErrorInfo errorInfo) {
                        UUserLogic.this.sendMessage(UserProfileMessageType.UPDATE_PHOTO_FAILURE,
                                errorInfo);
                    }
                });
    }

    /** {@inheritDoc} */
    @Override
    public void getAccountInfo(final Object mInvoker) {
        // While a fetch is in flight, further calls return at once and send no message. The caller
        // only hears back from the first request.
        if (isGetProfile == false) {
            isGetProfile = true;
            // The phone number comes from the login logic rather than from a parameter, so this
            // fetch is for the logged-in account.
            UserLogic.getInstance().getAccountInfo(mInvoker,
                    LoginLogic.getInstance().getPhoneNumber(), new IGetAccountInfoCallback() {

                        /** {@inheritDoc} */
                        @Override
                        public void getAccountSuccess(Object invoker, GetAccountInfoResp resp) {
                            // The flag is cleared first so a new fetch may start even if the rest
                            // of this callback throws.
                            isGetProfile = false;
                            Logger.d(TAG, "get user profile success");
                            if (resp != null) {
                                // An rbtstatus of 0 sets setRBTUser(false); any other value, for
                                // example 2, sets it to true. A null response leaves the flag as
                                // it was.
                                if (resp.rbtstatus == 0) {
                
                                    MTNLoginLogic.getInstance().setRBTUser(false);
                
                                } else {
                                    MTNLoginLogic.getInstance().setRBTUser(true);
                                }
                            }

                            // The response is sent, even when null, without being stored in
                            // UserCache by this callback.
                            UUserLogic.this.sendMessage(
                                    UserProfileMessageType.GET_USER_PROFILE_SUCCESS, resp);
                        }

                        /** {@inheritDoc} */
                        @Override
                        public void getAccountFailure(Object invoker, ErrorInfo einfo) {
                            // Clearing the flag on failure too is what lets a later call retry.
                            isGetProfile = false;
                            Logger.d(TAG, "get user profile failed");
                            UUserLogic.this.sendMessage(
                                    UserProfileMessageType.GET_USER_PROFILE_FAILURE, einfo);
                        }
                    });
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setPrivacy(final Object mInvoker, final String phoneNumber, final boolean oprType) {
        // oprType is the interface's flag parameter; it is captured for both the message and the
        // cache update.
        UserLogic.getInstance().setPrivacy(mInvoker, phoneNumber, oprType,
                new ISetPrivacyCallback() {

                    @Override
                    public void setPrivacySuccess(Object invoker) {
                        UUserLogic.this.sendMessage(UserProfileMessageType.SET_PRIVACY_SUCCESS,
                                oprType);
                        GetAccountInfoResp account = UserCache.getInstance().getAccountInfo();
                        if (account == null) {
                            account = new GetAccountInfoResp();
                        }
                        // true is stored as privacyflag 1 and false as 0, the same numeric form
                        // the profile update copies from the cache.
                        if (oprType) {
                            account.privacyflag = 1;
                        } else {
                            account.privacyflag = 0;
                        }
                        UserCache.getInstance().setAccountInfo(account);
                    }

                    @Override
                    public void setPrivacyFailure(Object invoker, ErrorInfo errorInfo) {
                        UUserLogic.this.sendMessage(UserProfileMessageType.SET_PRIVACY_FAILURE,
                                errorInfo);
                    }
                });
    }

    /** {@inheritDoc} */
    @Override
    public GetAccountInfoResp getAccountInfoFromDb() {
        // Returns whatever UserCache holds now. The success callbacks in this class are what keep
        // it current; nothing is read from the service here.
        return UserCache.getInstance().getAccountInfo();
    }

    @Override
    public void deletePhoto(final Object mInvoker) {
        // This is the same service call as updatePhoto, but with operation "0", a "png" type and
        // no bytes.
        UserLogic.getInstance().updatePhoto(mInvoker,
                "0",
                "png", null, new IUpdatePhotoCallback() {

                    @Override
                    public void updatePhotoSuccess(Object invoker, UpdatePhotoResp resp) {
                        GetAccountInfoResp accountInfo = UserCache.getInstance().getAccountInfo();
                        if (accountInfo == null) {
                            accountInfo = new GetAccountInfoResp();
                        }
                        // An empty string, not null, marks that the account has no photo.
                        accountInfo.photourl = "";
                        UserCache.getInstance().setAccountInfo(accountInfo);
                        // The url from the service response is passed on as the payload.
                        UUserLogic.this.sendMessage(
                                UserProfileMessageType.DELETE_PHOTO_SUCCESS, resp.url);
                    }

                    @Override
                    public void updatePhotoFailure(Object invoker, ErrorInfo errorInfo) {
                        UUserLogic.this.sendMessage(UserProfileMessageType.DELETE_PHOTO_FAILURE,
                                errorInfo);
                    }
                });
    }
}
