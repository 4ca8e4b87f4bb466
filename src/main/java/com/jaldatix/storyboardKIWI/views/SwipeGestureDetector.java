package com.jaldatix.storyboardKIWI.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

/**
 * Flips the banner on a horizontal swipe: a swipe to the left shows the next banner, a swipe to
 * the right the previous one.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private final ViewFlipper flipper;

    /**
     * The flipper keeps the animations its screen set.
     */
    public SwipeGestureDetector(FragmentActivity activity, ViewFlipper flipper) {
        this.flipper = flipper;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null || Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
            return false;
        }
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
            flipper.showNext();
            return true;
        }
        if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
            flipper.showPrevious();
            return true;
        }
        return false;
    }
}
