package com.quaronia.mtn.logic.user;

import com.dordatix.rbt.user.api.model.GetAccountInfoResp;

/**
 * @DESC: Get user profile logic
 */
public interface IUUserLogic {

    /**
     * uplaod user profile.
     * 
     * @param mInvoker
     *        the invoker
     * @param nickName
     *        for nickname
     * @param sex
     *        for sex
     * @param birthday
     *        for birthday
     * @param signature
     *        for signature
     */
    void updateUserProfile(final Object mInvoker, final String nickName, final String sex,
            final String birthday, final String signature);

    /**
     * updatePhoto logic.
     * 
     * @param mInvoker
     *        mInvoker
     * @param requestType
     *        the photo file type
     * @param photoFileString
     *        the photo bytes
     */
    void updatePhoto(final Object mInvoker, final String requestType, final byte[] photoFileString);

    /**
     * get account information.
     * 
     * @param mInvoker
     *        mInvoker.
     */
    void getAccountInfo(final Object mInvoker);

    /**
     * set privacy.
     * 
     * @param mInvoker
     *        mInvoker.
     * @param phoneNumber
     *        phoneNumber.
     * @param flag
     *        flag.
     */
    void setPrivacy(final Object mInvoker, final String phoneNumber, final boolean flag);

    /**
     * get account info from db.
     * 
     * @return account in db.
     */
    GetAccountInfoResp getAccountInfoFromDb();

    /**
     * Removes the current profile photo. The outcome arrives asynchronously as a message. On
     * success the cached account's photo URL becomes an empty string rather than null, and the
     * other cached fields are kept.
     */
    void deletePhoto(final Object mInvoker);
}
