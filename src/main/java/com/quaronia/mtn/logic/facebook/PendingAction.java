/*
 * Names the Facebook actions whose session failure handleSessionException turns into failure
 * messages.
 */
package com.quaronia.mtn.logic.facebook;

public enum PendingAction
{
    NONE,
    
    REQUEST_PROFILE,
    
    REQUEST_FRIENDS,
    
    POST_STATUS_QUIET,
    
    POST_STATUS_NORMAL;
}
