/*
 * Drives a mini player bar that subclasses inherit at the bottom of their screens. It shows the
 * current track name, singer, play state and progress from the shared RbtPlayControl singleton.
 * onCreate looks up the bar's views once. Each onResume redraws the bar from the controller's
 * current state and registers this activity's callback and handler, so later updates reach this
 * bar through RbtPlayCallback. Button taps go to the controller, and error messages delivered to
 * handleStateMessage become toasts. Subclasses can override showMiniPlayer to hide the bar.
 */
package com.quaronia.mtn.ui.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.SDKRuntime;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.network.NetworkUtil;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.player.IRbtPlayCallback;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.quaronia.mtn.ui.BasicActivity;
import com.quaronia.mtn.ui.widget.animation.AnimationProLoading;
import com.quaronia.mtn.ui.widget.textview.MarqueeTextView;
import com.quaronia.mtn.util.UIUtils;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayErrorConstant;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

public abstract class PlayBarBaseActivity extends BasicActivity {
    private static final String LOG_TAG = "PlayBarBaseActivity";

    /**
     * Multiplied by the screen density in showMarqueeText to give the marquee width in pixels for
     * the track name.
     */
    private static final int SINGER_NAME_WIDTH = 160;

    private ImageView mPlayIV;

    private ImageView mPreIV;

    private ImageView mPextIV;

    private ProgressBar mProgress;

    private ImageView mPlayChange;

    private MarqueeTextView mNameTV;

    private TextView mSingerName;

    private AnimationProLoading mLoadingArea;

    /**
     * One callback per activity, handed to the controller on every onResume.
     */
    private RbtPlayCallback mRbtPlayCallback = new RbtPlayCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that any content view it sets is in place for the lookups.
        initMiniPlayer();
    }

    private void initMiniPlayer() {
        RelativeLayout miniPlayerLayout = (RelativeLayout)findViewById(R.id.bottom_mini_player);
        // If the layout has no bar, nothing is looked up.
        if (miniPlayerLayout != null) {
            // When showMiniPlayer is false the bar is hidden and the view fields stay null.
            // onResume checks the same flag before touching them.
            if (!showMiniPlayer()) {
                miniPlayerLayout.setVisibility(View.GONE);
            } else {
                mPlayIV = (ImageView)miniPlayerLayout.findViewById(R.id.play_pause);
                mPlayIV.setOnClickListener(this);

                mPreIV = (ImageView)miniPlayerLayout.findViewById(R.id.play_pre);
                mPreIV.setOnClickListener(this);

                mPextIV = (ImageView)miniPlayerLayout.findViewById(R.id.play_next);
                mPextIV.setOnClickListener(this);

                // The bar works in percent, with a 0 to 100 range. Primary progress is the
                // playback position and secondary progress is the download progress, which starts
                // empty.
                mProgress = (ProgressBar)miniPlayerLayout.findViewById(R.id.music_seekbar_layout);
                mProgress.setSecondaryProgress(0);
                mProgress.setMax(100);

                mPlayChange = (ImageView)miniPlayerLayout.findViewById(R.id.play_change);
                mPlayChange.setOnClickListener(this);

                mNameTV = (MarqueeTextView)miniPlayerLayout.findViewById(R.id.music_name);
                String defaultPlayInfo = (String)getResources().getText(R.string.gui_musicplay_default_fieldlabel_style);
                showMarqueeText(mNameTV, defaultPlayInfo);

                mSingerName = (TextView)miniPlayerLayout.findViewById(R.id.singer_name);

                mLoadingArea = (AnimationProLoading)miniPlayerLayout.findViewById(R.id.play_load);
                mLoadingArea.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showMiniPlayer()) {
            // The track info is drawn first, then the controller is given this callback and
            // handler, then the play state and progress are read from it.
            RbtPlayInfo curPlayInfo = RbtPlayControl.getInstance().getCurPlayInfo();
            showRbtInfo(curPlayInfo);
            RbtPlayControl.getInstance().init(mRbtPlayCallback, getHandler());
            showPlayInfo();
            refreshMiniStatus();
        }
    }

    private void refreshMiniStatus() {
        RbtPlayInfo currentPlayInfo = RbtPlayControl.getInstance().getCurPlayInfo();
        int lastProgress = 0;
        // A missing track or a zero duration leaves the progress at 0 and avoids dividing by zero.
        if (null != currentPlayInfo && 0 != currentPlayInfo.getDuration()) {
            // Last play time as a percent of duration, truncated. For example, 30 of 120 gives 30
            // * 100 / 120 = 25.
            lastProgress = (int)(currentPlayInfo.getLastPlayTime() * 100.0F / currentPlayInfo.getDuration());
        }
        showPlayProgress(lastProgress);
    }

    private void showPlayInfo() {
        switch (RbtPlayControl.getInstance().getCurPlayStatus()) {
            case BUFFER:
                showLoadView();
                break;
            case PLAYING:
                showPlayView();
                break;
            // STOP and any other status both show the play icon.
            case STOP:
                showPauseView();
                break;
            default:
                showPauseView();
                break;
        }
    }

    /**
     * While playing, the button shows the pause icon, so a tap pauses.
     */
    private void showPlayView() {
        mLoadingArea.setVisibility(View.GONE);
        mPlayIV.setVisibility(View.VISIBLE);
        mPlayIV.setImageResource(R.drawable.player_mini_pause_btn);
    }

    private void showPauseView() {
        mLoadingArea.setVisibility(View.GONE);
        mPlayIV.setVisibility(View.VISIBLE);
        mPlayIV.setImageResource(R.drawable.player_mini_play_btn);
    }

    private void showLoadView() {
        // INVISIBLE rather than GONE keeps the button's space, so the spinner appears without the
        // layout shifting.
        mPlayIV.setVisibility(View.INVISIBLE);
        mLoadingArea.setVisibility(View.VISIBLE);
    }

    private void showPlayProgress(int progress) {
        mProgress.setProgress(progress);
    }

    private void showDownloadingProgress(int progress) {
        mProgress.setSecondaryProgress(progress);
    }

    private void showRbtInfo(RbtPlayInfo playInfo) {
        // A null track leaves the previous name and singer on screen.
        if (null != playInfo) {
            showMarqueeText(mNameTV, playInfo.getName());
            if (StringUtil.isNullOrEmpty(playInfo.getSinger())) {
                mSingerName.setText(R.string.gui_common_default_fieldlabel_unkonow);
            } else {
                mSingerName.setText(playInfo.getSinger());
            }
        }
    }

    /**
     * Empty or null text falls back to the "unknown" label. With density 2.0 the marquee width is
     * 2.0 * 160 = 320 pixels.
     */
    private void showMarqueeText(MarqueeTextView view, String textValue) {
        if (StringUtil.isNullOrEmpty(textValue)) {
            textValue = getResources().getString(R.string.gui_common_default_fieldlabel_unkonow);
        }
        // The marquee is set up with the text and width before scrolling starts.
        mNameTV.init(textValue, UIUtils.getSysDensity(this) * SINGER_NAME_WIDTH);
        mNameTV.startScroll();
        mNameTV.setText(textValue);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handle the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.play_change:
                Logger.d(LOG_TAG, "onClick, change view");
                // Opens the full player screen with the transition animation turned off.
                Intent intent = new Intent(this, PlayDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                break;
            case R.id.play_next:
                Logger.d(LOG_TAG, "onClick, next");
                GAUtils.submitButtonEvnent("mini_btn_playnext");
                RbtPlayControl.getInstance().next();
                break;
            case R.id.play_pause:
                Logger.d(LOG_TAG, "onClick, playOrPause");
                GAUtils.submitButtonEvnent("mini_btn_playorstop");
                RbtPlayControl.getInstance().playOrPause();
                break;
            // Tapping the loading spinner pauses the buffering track.
            case R.id.play_load:
                RbtPlayControl.getInstance().pause();
                break;
            case R.id.play_pre:
                Logger.d(LOG_TAG, "onClick, previous");
                GAUtils.submitButtonEvnent("mini_btn_playprevious");
                RbtPlayControl.getInstance().previous();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // play failed; arg1 carries the error code
            case PlayStateConstant.PLAY_STATE_ERROR: {
                // The controller is told about the error before any toast, whatever the error
                // code.
                RbtPlayControl.getInstance().handleErrorOrSingleRepeat();
                int error = msg.arg1;
                switch (error) {
                    case PlayErrorConstant.PLAY_EORROR_NO_PLAY_LIST:
                        showToast(R.string.msg_musicplay_play_message_library_empty);
                        break;
                    case PlayErrorConstant.PLAY_ERROR_PLAYER_SDK_ERROR:
                        // For SDK and file errors, being offline takes precedence, so the network
                        // toast is shown instead of the specific message.
                        if (!NetworkUtil.isOnline(SDKRuntime.getContext())) {
                            showNetErrorToast();
                        } else {
                            showToast(R.string.msg_common_other_message_play_error);
                        }
                        break;
                    case PlayErrorConstant.PLAY_ERROR_NO_NEXT_SONG:
                        showToast(R.string.msg_musicplay_play_message_no_next);
                        break;
                    case PlayErrorConstant.PLAY_ERROR_PLAYER_FILE_ERROR:
                        if (!NetworkUtil.isOnline(SDKRuntime.getContext())) {
                            showNetErrorToast();
                        } else {
                            showToast(R.string.msg_common_other_message_file_broken);
                        }
                        break;
                    // Unknown error codes produce no toast.
                    default:
                        break;
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Hook for subclasses. Returning false hides the bar, and onResume then skips all bar updates.
     */
    protected boolean showMiniPlayer() {
        return true;
    }

    /**
     * Forwards each controller notification to the matching private show method of this activity.
     */
    private class RbtPlayCallback implements IRbtPlayCallback {
        @Override
        public void onShowPlayView() {
            showPlayView();
        }

        @Override
        public void onShowPauseView() {
            showPauseView();
        }

        @Override
        public void onShowLoadView() {
            showLoadView();
        }

        @Override
        public void onShowPlayProgress(int progress) {
            showPlayProgress(progress);
        }

        @Override
        public void onShowRbtInfo(RbtPlayInfo rbtInfo) {
            showRbtInfo(rbtInfo);
        }

        @Override
        public void onShowDownloadingProgress(int progress) {
            showDownloadingProgress(progress);
        }

    }
}
