package com.quaronia.mtn.ui.widget.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.ambp.ability.log.Logger;
import com.velretro.softclient.rbt.baseline.R;

/**
 * A side menu: the menu view lies behind the content view, and showing the menu slides the content to
 * the right until only the behind offset of it is left on screen. The content can also be dragged
 * open and shut (see {@link #setTouchModeAbove}); while the menu shows, a tap on the content closes it.
 * A shadow is drawn at the content's left edge, and the uncovered menu is darkened by the fade degree
 * while it is only partly open.
 */
public class SlidingMenu extends RelativeLayout {

    /** Touch mode: a drag that starts at the left margin of the content opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;

    /** Touch mode: a drag anywhere on the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final String TAG = "SlidingMenu";

    private static final int DURATION = 250;

    private static final int MARGIN_DP = 48;

    /**
     * Hears the menu opening.
     */
    public interface OnOpenListener {
        /** The menu starts to show. */
        void onOpen();
    }

    private final FrameLayout mBehind;

    private final FrameLayout mAbove;

    private final Paint mFadePaint = new Paint();

    private final int mTouchSlop;

    private final int mMinFling;

    private final int mMargin;

    private OnOpenListener mOpenListener;

    private int mBehindOffset;

    private int mBehindWidth = -1;

    private float mBehindScrollScale;

    private int mTouchModeAbove = TOUCHMODE_MARGIN;

    private Drawable mShadow;

    private int mShadowWidth;

    private boolean mFadeEnabled = true;

    private float mFadeDegree;

    private boolean mSlidingEnabled = true;

    private boolean mMenuShowing;

    private ValueAnimator mAnimator;

    private VelocityTracker mVelocityTracker;

    private float mDownX;

    private float mDownY;

    private float mStartOffset;

    /** The touch may turn into a drag of the content. */
    private boolean mTracking;

    private boolean mDragging;

    /**
     * @param context the context
     */
    public SlidingMenu(Context context) {
        this(context, null);
    }

    /**
     * Reads the attributes of styleable SlidingMenu: viewAbove, viewBehind, behindOffset, behindWidth,
     * behindScrollScale, touchModeAbove, shadowDrawable, shadowWidth, fadeEnabled and fadeDegree.
     *
     * @param context the context
     * @param attrs the XML attributes
     */
    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFling = config.getScaledMinimumFlingVelocity();
        mMargin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
        mFadePaint.setColor(Color.BLACK);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
            int above = a.getResourceId(R.styleable.SlidingMenu_viewAbove, 0);
            if (above != 0) {
                setContent(LayoutInflater.from(context).inflate(above, null));
            }
            int behind = a.getResourceId(R.styleable.SlidingMenu_viewBehind, 0);
            if (behind != 0) {
                setMenu(LayoutInflater.from(context).inflate(behind, null));
            }
            mBehindOffset = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, 0);
            mBehindWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindWidth, -1);
            mBehindScrollScale = a.getFloat(R.styleable.SlidingMenu_behindScrollScale, 0);
            mTouchModeAbove = a.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN);
            int shadow = a.getResourceId(R.styleable.SlidingMenu_shadowDrawable, 0);
            if (shadow != 0) {
                setShadowDrawable(shadow);
            }
            mShadowWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_shadowWidth, 0);
            mFadeEnabled = a.getBoolean(R.styleable.SlidingMenu_fadeEnabled, true);
            mFadeDegree = a.getFloat(R.styleable.SlidingMenu_fadeDegree, 0);
            a.recycle();
            updateBehindSize();
        }
    }

    /**
     * Puts the menu into an activity: the activity's content view (below the title) becomes the
     * menu's content, and the menu takes its place.
     *
     * @param activity the activity, whose content view is set
     * @param slideStyle 1, sliding the content view (the only style: SlidingActivity passes it)
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("The sliding menu is already attached");
        }
        ViewGroup host = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = host.getChildAt(0);
        if (content != null) {
            host.removeView(content);
            setContent(content);
        }
        host.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the view that lies above the menu, and closes the menu.
     *
     * @param view the content
     */
    public void setContent(View view) {
        if (getContent() != view) {
            detach(view);
            mAbove.removeAllViews();
            mAbove.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showContent();
    }

    /**
     * @return the view above the menu, or null before one is set
     */
    public View getContent() {
        return mAbove.getChildAt(0);
    }

    /**
     * @param view the menu, which lies behind the content
     */
    public void setMenu(View view) {
        detach(view);
        mBehind.removeAllViews();
        mBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Slides the content aside to show the menu, and tells the open listener when it was closed.
     */
    public void showMenu() {
        boolean wasShowing = mMenuShowing;
        slideTo(true);
        if (!wasShowing && mOpenListener != null) {
            mOpenListener.onOpen();
        }
    }

    /**
     * Slides the content back over the menu.
     */
    public void showContent() {
        slideTo(false);
    }

    /**
     * @return true when the menu shows or is sliding open
     */
    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    /**
     * @param mode TOUCHMODE_MARGIN or TOUCHMODE_FULLSCREEN; with any other (the store passes 2)
     *        dragging does not open the menu
     */
    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    /**
     * @param resId the dimension of the shadow's width
     */
    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /**
     * @param resId the drawable of the shadow at the content's left edge
     */
    public void setShadowDrawable(int resId) {
        mShadow = getContext().getDrawable(resId);
        invalidate();
    }

    /**
     * @param resId the dimension of the content width left on screen while the menu shows
     */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        updateBehindSize();
    }

    /**
     * @param scale how far the menu moves along with the content: 0 it stays, 1 it moves as far
     */
    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
    }

    /**
     * @param degree how dark the menu is while it is closed, 0..1; it brightens as it opens
     */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    /**
     * @param enabled false to ignore drags and taps on the content
     */
    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    /**
     * @param listener told when the menu opens
     */
    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void updateBehindSize() {
        LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
        lp.width = mBehindWidth > 0 ? mBehindWidth : LayoutParams.MATCH_PARENT;
        lp.rightMargin = mBehindWidth > 0 ? 0 : mBehindOffset;
        mBehind.setLayoutParams(lp);
    }

    private int getMenuWidth() {
        if (mBehindWidth > 0) {
            return Math.min(mBehindWidth, getWidth());
        }
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void slideTo(boolean show) {
        mMenuShowing = show;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float from = mAbove.getTranslationX();
        float to = show ? getMenuWidth() : 0;
        if (from == to) {
            setOffset(to);
            return;
        }
        Logger.d(TAG, show ? "show menu" : "show content");
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /** Moves the content x pixels to the right, and the menu along by the scroll scale. */
    private void setOffset(float x) {
        mAbove.setTranslationX(x);
        mBehind.setTranslationX((x - getMenuWidth()) * mBehindScrollScale);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mDragging && (mAnimator == null || !mAnimator.isRunning())) {
            setOffset(mMenuShowing ? getMenuWidth() : 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int x = (int) mAbove.getTranslationX();
        if (x <= 0) {
            return;
        }
        if (mFadeEnabled && mFadeDegree > 0 && getMenuWidth() > 0) {
            mFadePaint.setAlpha((int) (255 * mFadeDegree * Math.max(0f, 1f - x / (float) getMenuWidth())));
            canvas.drawRect(0, 0, x, getHeight(), mFadePaint);
        }
        if (mShadow != null && mShadowWidth > 0) {
            mShadow.setBounds(x - mShadowWidth, 0, x, getHeight());
            mShadow.draw(canvas);
        }
    }

    /** Whether a touch going down at x may become a drag of the content. */
    private boolean canDrag(float x) {
        if (mMenuShowing) {
            return true;
        }
        return mTouchModeAbove == TOUCHMODE_FULLSCREEN || (mTouchModeAbove == TOUCHMODE_MARGIN && x <= mMargin);
    }

    /** A drag starts with a mostly sideways move past the slop, towards the other state. */
    private boolean isDragStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && (mMenuShowing ? dx < 0 : dx > 0);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = mAbove.getTranslationX();
        mTracking = canDrag(mDownX);
        mDragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // While the menu shows, the content takes no touches: they close the menu.
                return mMenuShowing && mDownX >= mStartOffset;
            case MotionEvent.ACTION_MOVE:
                mDragging = mTracking && isDragStart(ev);
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return mTracking;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mTracking && isDragStart(ev)) {
                    mDragging = true;
                }
                if (mDragging) {
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    float x = mStartOffset + ev.getX() - mDownX;
                    setOffset(Math.max(0, Math.min(getMenuWidth(), x)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mDragging) {
                    mDragging = false;
                    boolean open = Math.abs(velocity) > mMinFling ? velocity > 0
                            : mAbove.getTranslationX() > getMenuWidth() / 2f;
                    if (open) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (mMenuShowing && ev.getActionMasked() == MotionEvent.ACTION_UP && mDownX >= mStartOffset) {
                    showContent();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
