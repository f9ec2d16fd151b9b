/*
 * Makes a ProgressBar animate its own background frame animation as the indeterminate drawable.
 * Each constructor sets this up after the superclass has applied any XML attributes.
 */
package com.quaronia.mtn.ui.widget.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/**
 * ProgressBar that uses its background AnimationDrawable as the indeterminate drawable.
 **/
public class AnimationProLoading extends ProgressBar{

    /**
     * One linear interpolator is shared by every instance, so the progress runs at a constant
     * speed.
     */
    private static final Interpolator interpolator = new LinearInterpolator();

    public AnimationProLoading(Context context) {
        super(context);
        initAnimation();
    }

    public AnimationProLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimation();
    }

    public AnimationProLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    /**
     * Skipped in the layout editor preview. The background must be an AnimationDrawable or null,
     * otherwise the cast throws ClassCastException.
     */
    protected void initAnimation() {
        if (!isInEditMode()) {
            setInterpolator(interpolator);
            setIndeterminateDrawable((AnimationDrawable)getBackground());

        }
    }
}
