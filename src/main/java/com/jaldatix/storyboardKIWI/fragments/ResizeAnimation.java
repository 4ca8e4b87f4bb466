/*
 * Animates a view's height one frame at a time, writing the height into its layout params and
 * requesting layout.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view's height from 0 to targetSize pixels (expand) or shrinks it from targetSize to 0.
 */
public class ResizeAnimation extends Animation {
    private final View view;
    private final int targetSize;
    private final boolean expand;

    public ResizeAnimation(View view, int targetSize, boolean expand) {
        this.view = view;
        this.targetSize = targetSize;
        this.expand = expand;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float part = expand ? interpolatedTime : 1 - interpolatedTime;
        // With targetSize 200, expand false and interpolatedTime 0.25, part is 0.75 and height is
        // 150; the int cast truncates.
        view.getLayoutParams().height = (int) (targetSize * part);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the view's bounds change, so layout runs again on each frame.
        return true;
    }
}
