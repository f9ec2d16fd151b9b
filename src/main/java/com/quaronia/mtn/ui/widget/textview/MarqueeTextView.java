/*
 * Draws a title that scrolls left when it is wider than its view, or shows it as a measured
 * ellipsized string. init measures the text and sets up the scroll state. startScroll schedules a
 * task on a static Timer shared by all instances. Each tick sets isNeedRefresh and requests a
 * redraw, and onDraw advances the offset by span only on such redraws. When the tail of the text
 * comes into view, or restart was called, scrolling stops and the standard TextView drawing with a
 * middle ellipsis takes over.
 */
package com.quaronia.mtn.ui.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.ambp.ability.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 功能描述：对标题进行滚动或者省略处理
 * 
 */
public class MarqueeTextView extends TextView {


    private static final String TAG = "MarqueeTextView";

    private String text;

    /**
     * Pixels the text moves per timer tick.
     */
    private int span = 4;

    private float textWidth = 0;

    private float viewWidth = 0;

    /**
     * Scroll offset; the text is drawn at textWidth - x, so x starts equal to textWidth to place
     * the text at 0.
     */
    private float x = 0;

    private float y = 0;

    private float viewWidthTextWidth = 0;

    private float viewWidthDblTextWidth = 0;

    private boolean isScroll = false;

    private boolean isRestart = false;

    private boolean isEllipsis = false;

    private boolean animationEnd = false;

    private Paint paint = null;

    /**
     * Timer period in milliseconds; delay is the wait before the first tick, and both are read
     * when startScroll schedules.
     */
    private int frequency = 300;

    private int delay = 200;

    private static Timer mTimer;

    private TimerTask mTimerTask;

    private Thread marqueeThread;

    private String ellipsisStr;

    private boolean isNeedRefresh = false;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(final String text, final float viewWidth) {
        // Empty text or a non-positive width leaves every earlier setting in place.
        if (text == null || text.length() <= 0 || viewWidth <= 0) return;
        paint = this.getPaint();
        animationEnd = false;
        this.text = text;
        this.textWidth = paint.measureText(text);
        this.viewWidth = viewWidth;
        this.x = textWidth;
        this.viewWidthTextWidth = textWidth + viewWidth;
        this.viewWidthDblTextWidth = textWidth * 2 + viewWidth;

        // Baseline estimate: text size plus top padding plus one pixel.
        this.y = getTextSize() + getPaddingTop() + 1f;
        Logger.d(TAG, "y--->" + y);
        Logger.d(TAG, "paddingTop--->" + this.getPaddingTop());
        Logger.d(TAG, " getMeasuredHeight--->" + this.getMeasuredHeight());
        paint.setColor(getTextColors().getDefaultColor());
        this.setWidth((int) viewWidth);
    }

    public void init(final String text, final float viewWidth, final int newSpan) {
        this.span = newSpan;
        this.init(text, viewWidth);

    }

    public String getMarqueeText() {
        return text;
    }

    public void init(final String text, final float viewWidth, boolean isEllipsis) {
        this.init(text, viewWidth);
        this.isEllipsis = isEllipsis;
        // Ellipsis handling runs only when requested and after the base init has measured the
        // text.
        if (!isEllipsis || text == null || text.length() <= 0) {
            return;
        }
        ellipsisStr = text;
        if (textWidth > viewWidth) {
            String dian = "...";
            int length = text.length();
            int shorter;
            // 逐字缩短，直到加上省略号后的宽度不超过视图宽度
            while (true) {
                // The loop shortens the text one character at a time, measuring each prefix plus
                // "..." against viewWidth; it stops once one fits or the prefix is down to one
                // character, which is then kept even if still too wide.
                shorter = length - 1;
                if (!(paint.measureText(ellipsisStr.substring(0, length) + dian) > viewWidth)
                        || shorter <= 0) {
                    break;
                }
                length = shorter;
            }

            ellipsisStr = ellipsisStr.substring(0, length) + dian;
            Logger.d(TAG, "裁剪标题---->>>" + ellipsisStr);
        }
    }

    public void init(final String text, final float viewWidth, boolean isEllipsis,
            final int newFrequency, final int newDelay) {
        init(text, viewWidth, isEllipsis);
        // The new timing applies only if both values are non-negative, and only from the next
        // startScroll.
        if (newFrequency >= 0 && newDelay >= 0) {

            this.frequency = newFrequency;
            this.delay = newDelay;
        }
    }

    public void startScroll() {
        if (isNeedScroll()) {
            Logger.d(TAG, "startScroll");
            isScroll = true;
            // mTimer is static and shared by all instances. A new Timer is made only when none
            // exists yet. The old task is cancelled so that a single task drives this view.
            if (mTimerTask != null) mTimerTask.cancel();
            if (mTimer == null) mTimer = new Timer();
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    // The timer thread only flags and posts; postInvalidate is the call that may
                    // be made off the UI thread.
                    if (isScroll && text != null && isNeedScroll()) {
                        isNeedRefresh = true;
                        postInvalidate();
                    }
                }
            };
            mTimer.schedule(mTimerTask, delay, frequency);
        }
    }

    public void stopScroll() {
        isScroll = false;
        if (mTimerTask != null) {
            Logger.d(TAG, "stopScroll");
            mTimerTask.cancel();
            mTimerTask = null;
            x = textWidth;
        }
    }

    public boolean isNeedScroll() {
        // Before any init both widths are 0, so no scrolling is needed.
        if (textWidth > viewWidth) return true;
        return false;
    }

    public void restart() {
        // Consumed only by the scrolling branch of onDraw, where it ends the scroll on the next
        // frame.
        isRestart = true;
    }

    public void setScrollX(float x) {
        this.x = x;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (text != null && paint != null) {
            if (isScroll && textWidth > viewWidth) {
                canvas.drawText(text, viewWidthTextWidth - x - viewWidth, y, paint);
                if (isNeedRefresh) {
                    x += span;
                }
                int moveX = (int) (viewWidthTextWidth - x - viewWidth);
                // Scrolling ends once the text's right edge passes inside the view. Example:
                // textWidth 500, viewWidth 300, span 4 gives threshold -200; after 51 ticks moveX
                // is -204, so it stops.
                if (moveX < viewWidth - textWidth || isRestart) {
                    x = textWidth - viewWidth;
                    isRestart = false;
                    stopScroll();
                    animationEnd = true;
                    this.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    super.setText(text);
                    super.onDraw(canvas);
                    Logger.d(TAG, "结束跑马灯---->" + text);
                }
            } else {
                if (isEllipsis) {
                    canvas.drawText(ellipsisStr, 0, y, paint);
                } else {
                    if (animationEnd) {
                        this.stopScroll();
                        this.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        super.setText(text);
                        super.onDraw(canvas);
                    } else {
                        canvas.drawText(text, 0, y, paint);
                    }
                }

            }
            // Cleared on every draw, so redraws not triggered by the timer do not move the text.
            isNeedRefresh = false;

        }
    }
}
