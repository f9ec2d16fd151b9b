/*
 * Tracks one pull gesture with the shared fields mState, mDownY and mDragging.
 * onInterceptTouchEvent claims a gesture from the children once the finger moves down past the
 * touch slop while the content is at its top. onTouchEvent also starts a pull when no child took
 * the touch. It then moves the header by changing its top margin and switches between the pull and
 * release states. On up or cancel, a release state turns into refreshing and keeps the header open
 * until handleRefreshComplete; any other state snaps the header shut. Pulls are ignored while
 * refreshing or when disabled.
 */
package com.huawei.softclient.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.ambp.ability.log.Logger;
import com.velretro.softclient.rbt.baseline.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A vertical container whose content can be pulled down, while it is scrolled to its top, to refresh
 * it. A header (layout pulldown_view) sits hidden above the content and follows the finger: pulled
 * past its own height, letting go starts a refresh ({@link PullActionListener#onRefresh}) and keeps the
 * header showing until {@link #handleRefreshComplete()}.
 */
public class PullDownRefreshLayout extends LinearLayout {

    private static final String TAG = "PullDownRefreshLayout";

    private static final int STATE_IDLE = 0;

    private static final int STATE_PULL = 1;

    private static final int STATE_RELEASE = 2;

    private static final int STATE_REFRESHING = 3;

    /** The header moves half as far as the finger. */
    private static final float RESISTANCE = 2f;

    private final View mHeader;

    private final View mArrow;

    private final View mProgress;

    private final TextView mTip;

    private final TextView mUpdateTime;

    /**
     * Measured once in the constructor; it is both the pull distance that arms a refresh and the
     * offset held while refreshing.
     */
    private final int mHeaderHeight;

    /**
     * The smallest downward travel that counts as a pull, so taps and small jitters still reach
     * the children.
     */
    private final int mTouchSlop;

    private boolean mCanOperate = true;

    private PullActionListener mListener;

    private int mState = STATE_IDLE;

    /**
     * Y of the last down event; every offset is measured from it.
     */
    private float mDownY;

    /**
     * Set once this layout has taken the gesture; both touch methods read and reset it.
     */
    private boolean mDragging;

    /**
     * @param context the context
     * @param attrs the XML attributes
     */
    public PullDownRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = LayoutInflater.from(context).inflate(R.layout.pulldown_view, this, false);
        mArrow = mHeader.findViewById(R.id.pulldownrefreshlayout_arrow);
        mProgress = mHeader.findViewById(R.id.pulldownrefreshlayout_refresh_progressbar);
        mTip = (TextView) mHeader.findViewById(R.id.pulldownrefreshlayout_action_tip);
        mUpdateTime = (TextView) mHeader.findViewById(R.id.pulldownrefreshlayout_update_time);
        // With unspecified specs the header reports its natural height, as the layout has no size
        // yet.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.measure(unspecified, unspecified);
        mHeaderHeight = mHeader.getMeasuredHeight();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        // A negative top margin equal to the height pushes the header fully above the content;
        // setHeaderOffset works from this base.
        lp.topMargin = -mHeaderHeight;
        // Index 0 keeps the header first, so the content is child 1, which isContentAtTop checks.
        addView(mHeader, 0, lp);
        updateHeader();
    }

    /**
     * @param canOperate false to ignore pulls
     */
    public void setCanOperate(boolean canOperate) {
        mCanOperate = canOperate;
    }

    /**
     * @param listener the listener of the pull's steps
     */
    public void setPullActionListener(PullActionListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh: hides the header and notes the time. Does nothing else when no refresh runs.
     */
    public void handleRefreshComplete() {
        if (mState != STATE_REFRESHING) {
            return;
        }
        mUpdateTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        setState(STATE_IDLE);
        setHeaderOffset(0);
        if (mListener != null) {
            mListener.onRefreshComplete(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Disabled or refreshing: never intercept, so the children keep scrolling.
        if (!mCanOperate || mState == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward travel counts, so scrolling the content up is left alone;
                // returning true sends the rest of the gesture to onTouchEvent.
                if (ev.getY() - mDownY > mTouchSlop && isContentAtTop()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanOperate || mState == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: the pull may still start from here.
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = ev.getY() - mDownY > mTouchSlop && isContentAtTop();
                    if (!mDragging) {
                        break;
                    }
                }
                // For example, a finger 300 px below mDownY gives offset 150. With a 120 px header
                // that is STATE_RELEASE. Moving above the start clamps to 0 and hides the header.
                int offset = (int) Math.max(0, (ev.getY() - mDownY) / RESISTANCE);
                setHeaderOffset(offset);
                int state = offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
                // The listener hears only changes of state, not each move.
                if (state != mState) {
                    setState(state);
                    if (mListener != null) {
                        if (state == STATE_RELEASE) {
                            mListener.onRelease(this);
                        } else {
                            mListener.onPull(this);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a lift, so it too can start a refresh when the header was
            // pulled far enough.
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    break;
                }
                mDragging = false;
                if (mState == STATE_RELEASE) {
                    Logger.d(TAG, "refresh");
                    setState(STATE_REFRESHING);
                    // The header stays fully open, at margin 0, until handleRefreshComplete resets
                    // it.
                    setHeaderOffset(mHeaderHeight);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else {
                    setState(STATE_IDLE);
                    setHeaderOffset(0);
                    if (mListener != null) {
                        mListener.onCancel(this);
                    }
                }
                break;
            default:
                break;
        }
        // Returns true for every event so the layout keeps getting the rest of the gesture.
        return true;
    }

    /** The first content child is at its top when it can't scroll further up. */
    private boolean isContentAtTop() {
        if (getChildCount() < 2) {
            return true;
        }
        View content = getChildAt(1);
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // An empty list counts as at top; otherwise the first row must be shown with its top
            // not above the padding.
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        // For any other view, being unable to scroll up means it is at its top.
        return !content.canScrollVertically(-1);
    }

    /** Shows the header offset pixels of its height (0 hides it). */
    private void setHeaderOffset(int offset) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        // Offset 0 gives margin -height (hidden); offset equal to the height gives margin 0 (fully
        // shown); larger offsets push the content further down.
        lp.topMargin = offset - mHeaderHeight;
        mHeader.setLayoutParams(lp);
    }

    private void setState(int state) {
        mState = state;
        updateHeader();
    }

    private void updateHeader() {
        boolean refreshing = mState == STATE_REFRESHING;
        mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        mArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
        // The arrow turns over in the release state to show that letting go now refreshes.
        mArrow.setRotation(mState == STATE_RELEASE ? 180 : 0);
        if (refreshing) {
            mTip.setText(R.string.gui_tonelistopr_refresh_commandbutton_refreshing);
        } else if (mState == STATE_RELEASE) {
            mTip.setText(R.string.gui_tonelistopr_refresh_commandbutton_release);
        } else {
            mTip.setText(R.string.gui_tonelistopr_refresh_commandbutton_pull);
        }
    }
}
