/*
 * Base activity that adds Facebook login and status sharing to BasicActivity. Every lifecycle step
 * is forwarded to a UiLifecycleHelper, which is created in onCreate. Session state changes travel
 * through sessionCallback into onSessionStateChange. That method reports errors or a login to the
 * facebook logic fetched in initLogics, then runs the pending action. The action is taken from the
 * subclass hook getPendingAction when openSession is called. POST_STATUS_QUIET posts
 * mShareContent, asking first for publish permission and re-arming the action so the post runs
 * after the token update.
 */
package com.quaronia.mtn.ui;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.huawei.ambp.ability.log.Logger;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.facebook.IUFacebookLogic;
import com.quaronia.mtn.logic.facebook.PendingAction;

/**
 * custom abstract activity.
 */
public abstract class FBBasicActivity extends BasicActivity {

    // **************** FACEBOOK ************************

    /**
     * Constant for <code>PERMISSION</code>
     */
    private static final String PERMISSION = "publish_actions";

    /**
     * uiHelper for session callback
     */
    private UiLifecycleHelper uiHelper;

    /**
     * PendingAction for operation status
     * 
     */
    private PendingAction pendingAction = PendingAction.NONE;

    /**
     * boolean -- isReq
     */
    private boolean isReq = false;

    /**
     * This holds the text to post across the login and permission round trips. A null argument to
     * openSession keeps the earlier text.
     */
    private String mShareContent;

    /**
     * IUFacebook logic.
     */
    protected IUFacebookLogic mFacebookLogic;

    @Override
    protected void initLogics() {
        super.initLogics();
        // This must be set before any session callback fires, since every branch of
        // onSessionStateChange uses it.
        mFacebookLogic = (IUFacebookLogic) getLogicByInterfaceClass(IUFacebookLogic.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // sessionCallback is a field initialiser, so it is already set when onCreate runs and can
        // be handed to the helper.
        uiHelper = new UiLifecycleHelper(this, sessionCallback);
        // The application id is read from resources when the helper is created.
        uiHelper.onCreate(savedInstanceState, getString(R.string.app_id));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper has to see each lifecycle step (resume, pause, save, destroy) to track and
        // save the active session.
        uiHelper.onResume();
    }
    
    /**
     * for check publish permission.
     * 
     * @return false or true
     */
    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        // Sharing counts as allowed only when an active session's granted permissions include
        // publish_actions.
        return session != null && session.getPermissions().contains(PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the session finish a login or permission flow started from
        // this activity. The dialog callback only logs.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error,
                    Bundle data) {
                Logger.e(mTAG, String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Logger.i(mTAG, "Success!");
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper stores session state in outState so onCreate can restore it from
        // savedInstanceState.
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    /**
     * The openSession method.
     * 
     * @param shareContent
     *        for share content
     */
    protected void openSession(String shareContent) {
        // The base hook returns NONE, so unless a subclass overrides it, openSession only logs in
        // and does nothing afterward.
        pendingAction = getPendingAction();
    
        if (shareContent != null) {
            mShareContent = shareContent;
        }
    
        Session session = Session.getActiveSession();
        // A session that exists but is neither opened nor closed is opened for read with this
        // callback. Any other case goes to openActiveSession with the login UI allowed.
        if (session != null && !session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(this).setCallback(sessionCallback));
        } else {
            Session.openActiveSession(this, true, sessionCallback);
        }
    }

    protected void doFacebookLogout() {
        mFacebookLogic.logoutFB();
    }

    /**
     * The sessionCallback.
     */
    private Session.StatusCallback sessionCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * The onSessionStateChange method. Handles session exceptions and runs the pending
     * action once the session is opened.
     * 
     * @param session
     *        for user data.
     * @param state
     *        for Facebook state.
     * @param exception
     *        for Facebook exceptions.
     */
    protected void onSessionStateChange(Session session, SessionState state, Exception exception) {

        // Cancel and authorization errors are handed to the logic only while an action is pending.
        // With NONE they fall through to the state checks.
        if (pendingAction != PendingAction.NONE
                && (exception instanceof FacebookOperationCanceledException 
                || exception instanceof FacebookAuthorizationException)) {
            Logger.i(mTAG,
                    "Facebook session state change exception : "
                            + exception.getClass().getSimpleName() + ", exception : "
                            + exception.toString());
            mFacebookLogic.handleSessionException(pendingAction);
        } else if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
            Logger.i(mTAG, "Session is opened or token updated.");
            mFacebookLogic.loginSuccessed();
            handlePendingAction(session, pendingAction);

        } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
            // A failed login without one of those exceptions, or with no pending action, is also
            // reported as a session exception.
            mFacebookLogic.handleSessionException(pendingAction);
        }
        Logger.i(mTAG, "Session state : " + state);
    }

    /**
     * The handlePendingAction method.
     * 
     * @param session
     *        for user data
     * @param previouslyPendingAction
     *        for operation status
     */
    public void handlePendingAction(Session session, PendingAction previouslyPendingAction) {
        Logger.i(mTAG, "Handle pending action : " + previouslyPendingAction);

        // The action is cleared before dispatch so that postStatusUpdate can set POST_STATUS_QUIET
        // again without it being overwritten.
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case REQUEST_PROFILE:
                mFacebookLogic.makeMeRequest(session);
                break;
            case POST_STATUS_QUIET:
                postStatusUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * The postStatusUpdate method. Posts the share content as a status update, requesting
     * the publish permission first if it is missing.
     */
    private void postStatusUpdate() {
        Session session = Session.getActiveSession();
        if (hasPublishPermission()) {
            // isReq drops a second post while one is in flight. The completion callback resets it
            // whether the post succeeded or failed.
            if (isReq == false) {
                isReq = true;
                RequestBatch requestBatch = new RequestBatch();
                Request request = Request.newStatusUpdateRequest(Session.getActiveSession(),
                        mShareContent, null, null, new Request.Callback() {

                            @Override
                            public void onCompleted(Response response) {
                                isReq = false;
                                mFacebookLogic.handlePublishResult(response.getGraphObject(),
                                        response.getError());
                            }
                        });
                requestBatch.add(request);
                // 15 * 1000 gives a batch timeout of 15000 milliseconds.
                requestBatch.setTimeout(15 * 1000);
                requestBatch.executeAsync();
            }
        } else {
            // The permission answer returns through onActivityResult and then sessionCallback,
            // normally as OPENED_TOKEN_UPDATED.
            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this,
                    PERMISSION));
            pendingAction = PendingAction.POST_STATUS_QUIET;
        }
    }

    /**
     * Subclasses override this to pick what runs once the session opens, for example
     * REQUEST_PROFILE or POST_STATUS_QUIET.
     */
    protected PendingAction getPendingAction() {
        return PendingAction.NONE;
    }

}
