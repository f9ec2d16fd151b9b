package com.huawei.ambp.framework.ui;

import android.app.ActivityGroup;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.ambp.framework.logic.BaseLogicBuilder;

/**
 * The base of the application's screens. Each screen is an activity group (it may embed other
 * screens) with a handler on the main thread that gets the messages of every logic while the
 * screen lives, and hands them to {@link #handleStateMessage}. The first screen created builds the
 * logics and starts the system.
 */
public abstract class LauncheGroupActivity extends ActivityGroup {

    private static BaseLogicBuilder sLogicBuilder;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleStateMessage(msg);
            }
        };
        if (sLogicBuilder == null) {
            sLogicBuilder = createLogicBuilder(getApplicationContext());
            initSystem(getApplicationContext());
        }
        sLogicBuilder.addHandler(mHandler);
        initLogics();
    }

    @Override
    protected void onDestroy() {
        sLogicBuilder.removeHandler(mHandler);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds the logics; called once, by the first screen created.
     */
    protected abstract BaseLogicBuilder createLogicBuilder(Context context);

    /**
     * Starts the system; called once, after the logics are built.
     */
    protected void initSystem(Context context) {
    }

    /**
     * Looks up the logics this screen uses; called in onCreate before the content is set.
     */
    protected void initLogics() {
    }

    /**
     * Handles a message of a logic or of this screen, on the main thread.
     */
    protected void handleStateMessage(Message msg) {
    }

    /**
     * @return whether this screen keeps its handler to itself rather than becoming the current
     *         screen when it resumes
     */
    protected boolean isPrivateHandler() {
        return false;
    }

    /**
     * @return this screen's handler
     */
    protected Handler getHandler() {
        return mHandler;
    }

    /** Sends a message to this screen after a delay. */
    protected void sendMessageDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /** Sends a message with only a code to this screen after a delay. */
    protected void sendEmptyMessageDelayed(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * @return the logic registered under the interface class
     */
    protected Object getLogicByInterfaceClass(Class<?> interfaceClass) {
        return sLogicBuilder.getLogicByInterfaceClass(interfaceClass);
    }
}
