/*
 * Declares the Facebook operations the logic layer offers: profile and friends requests,
 * session-failure and publish-result handling, a friend RBT library query, login outcome reporting
 * and logout.
 */
package com.quaronia.mtn.logic.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.model.GraphObject;

public interface IUFacebookLogic
{
    void makeMeRequest(final Session session);
    
    void makeFriendsRequest(final Session session);
    
    void handleSessionException(final PendingAction pendingAction);
    
    void getFriendLib(String fbid);
    
    void loginSuccessed();
    
    void loginFailed();
    
    void handlePublishResult(final GraphObject result, final FacebookRequestError error);
    
    void logoutFB();
}
