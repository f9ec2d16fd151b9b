/*
 * Callbacks used to push download and play progress, view-state changes and track details to a
 * listener.
 */
package com.quaronia.mtn.logic.player;

public interface IRbtPlayCallback {

    void    onShowDownloadingProgress(int progress);

    void onShowPlayProgress(int progress);

    void onShowLoadView();

    void onShowPlayView();

    void onShowPauseView();

    void onShowRbtInfo(RbtPlayInfo info);
}
