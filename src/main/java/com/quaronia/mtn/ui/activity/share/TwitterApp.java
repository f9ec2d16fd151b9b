// Stands in for the Twitter sign-in and posting service, which can't be had here: authorize() signs
// in a fixed local user, and posted statuses are kept locally.
package com.quaronia.mtn.ui.activity.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Twitter sign-in and posting for the app. The access token and user name are kept in the app's
 * preferences, so a sign-in survives restarts until resetAccessToken().
 */
public class TwitterApp {

    /** The name of the local user that authorize() signs in. */
    public static final String LOCAL_USER_NAME = "local_user";

    private static final String TAG = "TwitterApp";

    private static final String KEY_TOKEN = "twitter_access_token";

    private static final String KEY_USER_NAME = "twitter_user_name";

    private static final List<String> STATUS_UPDATES = new ArrayList<String>();

    private final Context mContext;

    private TwDialogListener mListener;

    /**
     * @param context the context whose application preferences keep the sign-in
     */
    public TwitterApp(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Sets who is told of sign-ins and posts. */
    public void setListener(TwDialogListener listener) {
        mListener = listener;
    }

    /**
     * @return whether a user is signed in
     */
    public boolean hasAccessToken() {
        return !StringUtil.isNullOrEmpty(MTNPreferencesUtil.getStringValue(mContext, KEY_TOKEN));
    }

    /**
     * Signs the local user in, keeps a new access token and the user name, then tells the listener's
     * onComplete with the user name on the main thread.
     */
    public void authorize() {
        MTNPreferencesUtil.saveTOSharedString(mContext, KEY_TOKEN, UUID.randomUUID().toString());
        MTNPreferencesUtil.saveTOSharedString(mContext, KEY_USER_NAME, LOCAL_USER_NAME);
        Logger.i(TAG, "Signed in as " + LOCAL_USER_NAME);
        tell(true, LOCAL_USER_NAME);
    }

    /** Signs out: clears the kept access token and user name. */
    public void resetAccessToken() {
        MTNPreferencesUtil.saveTOSharedString(mContext, KEY_TOKEN, "");
        MTNPreferencesUtil.saveTOSharedString(mContext, KEY_USER_NAME, "");
        Logger.i(TAG, "Signed out");
    }

    /**
     * @return the signed-in user's name, "" when none is signed in
     */
    public String getUsername() {
        return MTNPreferencesUtil.getStringValue(mContext, KEY_USER_NAME);
    }

    /**
     * Posts the status as the signed-in user: it is kept in {@link #getStatusUpdates()} and the
     * listener's onComplete gets it. Without a sign-in nothing is kept and onError is told instead.
     * The listener is told on the main thread.
     */
    public void updateStatus(String status) {
        if (!hasAccessToken()) {
            Logger.w(TAG, "Update status without a sign-in");
            tell(false, "Not signed in to Twitter");
            return;
        }
        synchronized (STATUS_UPDATES) {
            STATUS_UPDATES.add(status);
        }
        Logger.i(TAG, "Status posted by " + getUsername());
        tell(true, status);
    }

    /**
     * @return the statuses posted so far, oldest first
     */
    public static List<String> getStatusUpdates() {
        synchronized (STATUS_UPDATES) {
            return new ArrayList<String>(STATUS_UPDATES);
        }
    }

    /** Posts the outcome to the listener set now, if any. */
    private void tell(final boolean success, final String value) {
        final TwDialogListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onComplete(value);
                } else {
                    listener.onError(value);
                }
            }
        });
    }

    /**
     * Told how a sign-in or a post ended.
     */
    public interface TwDialogListener {

        /** It succeeded; value is the user name (sign-in) or the posted status. */
        void onComplete(String value);

        /** It failed; value says why. */
        void onError(String value);
    }
}
