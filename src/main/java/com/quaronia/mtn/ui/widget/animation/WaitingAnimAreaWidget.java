/*
 * Switches a loading area between four display states by toggling three child layouts inside one
 * root view. Every show call makes the root visible, and hide() hides the whole root. Each state
 * shows exactly one child and sets the other two to GONE.
 */
package com.quaronia.mtn.ui.widget.animation;

import android.content.Context;
import android.view.View;

import com.velretro.softclient.rbt.baseline.R;

public class WaitingAnimAreaWidget {
    private View mEmptyLay;
    private View mWaitingLay;
    private View mWaitingAnimArea;
    private View mRefreshLay;

    public WaitingAnimAreaWidget(Context context, View waitAnim) {
        mWaitingAnimArea = waitAnim;
        init();
    }

    /**
     * The root must contain all three ids; a missing one leaves a null field, and the first show
     * call would then throw NullPointerException.
     */
    private void init(){
        mEmptyLay = mWaitingAnimArea.findViewById(R.id.v_empty_lay);
        mWaitingLay = mWaitingAnimArea.findViewById(R.id.v_waiting_lay);
        mRefreshLay = mWaitingAnimArea.findViewById(R.id.v_refresh_lay);
    }

    /**
     * The root is forced visible first so that a show call after hide() takes effect.
     */
    private void setContentViewState(int waitingAnimAreaState, int refreshAreaState, int emptyAreaState){
        mWaitingAnimArea.setVisibility(View.VISIBLE);
        mWaitingLay.setVisibility(waitingAnimAreaState);
        mRefreshLay.setVisibility(refreshAreaState);
        mEmptyLay.setVisibility(emptyAreaState);
    }

    public void hide(){
        if(mWaitingAnimArea != null){
            mWaitingAnimArea.setVisibility(View.GONE);
        }
    }

    public void showWaiting() {
        if(mWaitingAnimArea != null){
            setContentViewState(View.VISIBLE, View.GONE, View.GONE);
        }
    }

    public void showRefresh() {
        if(mWaitingAnimArea != null){
            setContentViewState(View.GONE, View.VISIBLE, View.GONE);
        }
    }

    /**
     * Gives the same visibility as showRefresh: only the refresh layout is shown.
     */
    public void showReloadOnly() {
        if(mWaitingAnimArea != null){
            setContentViewState(View.GONE, View.VISIBLE, View.GONE);
        }
    }

    public void showEmpty() {
        if(mWaitingAnimArea != null){
            setContentViewState(View.GONE, View.GONE, View.VISIBLE);
        }
    }
}
