package com.huawei.softclient.common.widget.picktime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel that picks one item of an {@link ArrayWheelAdapter}: the current item sits in the
 * middle row between two lines, its neighbours above and below. Dragging turns the wheel, a fling lets
 * it run on, and it always comes to rest with an item in the middle. A cyclic wheel goes round from
 * the last item to the first.
 */
public class WheelView extends View {

    private static final int TEXT_SIZE_SP = 18;

    private static final int JUSTIFY_DURATION = 250;

    private static final int FLING_RANGE = 0x7FFFFFF;

    private final List<OnWheelScrollListener> mListeners = new ArrayList<OnWheelScrollListener>();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int mItemHeight;

    private final Scroller mScroller;

    private final int mMinFling;

    private final int mMaxFling;

    private ArrayWheelAdapter<?> mAdapter;

    private int mCurrentItem;

    private int mVisibleItems = 5;

    private boolean mCyclic;

    private int mCurrentItemColor = Color.BLACK;

    private int mOtherItemColor = Color.GRAY;

    private VelocityTracker mVelocityTracker;

    /** How far, in pixels, the rows are moved down from their rest position. */
    private float mOffset;

    private float mLastY;

    private int mLastScrollerY;

    /** True between the scrolling-started and scrolling-finished notices. */
    private boolean mScrolling;

    /** True while the scroller brings the nearest item to the middle. */
    private boolean mJustifying;

    /**
     * @param context the context
     * @param attrs the XML attributes
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        mItemHeight = (int) (mPaint.getTextSize() * 2.2f);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mMinFling = config.getScaledMinimumFlingVelocity();
        mMaxFling = config.getScaledMaximumFlingVelocity();
    }

    /**
     * @param adapter the items; the current item is kept when it still exists
     */
    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        int count = getItemsCount();
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    /**
     * @return the index of the item in the middle row
     */
    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Puts an item in the middle row at once, ending any scroll. An index out of range wraps round on
     * a cyclic wheel and is ignored otherwise.
     *
     * @param index the item index
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        mScroller.forceFinished(true);
        mJustifying = false;
        mOffset = 0;
        mCurrentItem = index;
        finishScrolling();
    }

    /**
     * @param color the text colour of the middle row
     */
    public void setCurrentItemColor(int color) {
        mCurrentItemColor = color;
        invalidate();
    }

    /**
     * @param color the text colour of the other rows and of the lines
     */
    public void setOtherItemColor(int color) {
        mOtherItemColor = color;
        invalidate();
    }

    /**
     * @param cyclic true to go round from the last item to the first
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * @param count the number of rows the wheel is high
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    /**
     * @param listener told when the wheel starts and stops scrolling
     */
    public void addScrollingListener(OnWheelScrollListener listener) {
        mListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            textWidth = Math.max(textWidth, mPaint.measureText(mAdapter.getItemText(i)));
        }
        int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int count = getItemsCount();
        if (count > 0) {
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float baseline = -(fm.ascent + fm.descent) / 2;
            int half = mVisibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = mCurrentItem + i;
                if (mCyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                mPaint.setColor(i == 0 ? mCurrentItemColor : mOtherItemColor);
                canvas.drawText(mAdapter.getItemText(index), centerX, centerY + i * mItemHeight + mOffset + baseline,
                        mPaint);
            }
        }
        mPaint.setColor(mOtherItemColor);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mJustifying = false;
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                if (dy != 0) {
                    startScrolling();
                    scrollRows(dy);
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mScrolling && Math.abs(velocity) > mMinFling) {
                    mLastScrollerY = 0;
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -FLING_RANGE, FLING_RANGE);
                    postInvalidateOnAnimation();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollRows(y - mLastScrollerY);
            mLastScrollerY = y;
            if (!mScroller.isFinished()) {
                postInvalidateOnAnimation();
            } else if (mJustifying) {
                mJustifying = false;
                mOffset = 0;
                finishScrolling();
            } else {
                justify();
            }
        }
    }

    /** Moves the rows; every half row passed makes the next item the current one. */
    private void scrollRows(float dy) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        mOffset += dy;
        float half = mItemHeight / 2f;
        while (mOffset > half) {
            if (!mCyclic && mCurrentItem == 0) {
                mOffset = half;
                break;
            }
            mCurrentItem = (mCurrentItem - 1 + count) % count;
            mOffset -= mItemHeight;
        }
        while (mOffset < -half) {
            if (!mCyclic && mCurrentItem == count - 1) {
                mOffset = -half;
                break;
            }
            mCurrentItem = (mCurrentItem + 1) % count;
            mOffset += mItemHeight;
        }
        invalidate();
    }

    /** Brings the current item back to the middle row. */
    private void justify() {
        int distance = Math.round(-mOffset);
        if (distance == 0) {
            mOffset = 0;
            finishScrolling();
            return;
        }
        mJustifying = true;
        mLastScrollerY = 0;
        mScroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        postInvalidateOnAnimation();
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : mListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        invalidate();
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener listener : mListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
