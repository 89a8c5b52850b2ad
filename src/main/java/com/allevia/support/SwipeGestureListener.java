/*
 * Feeds every touch event to a GestureDetector whose fling callback classifies the gesture and
 * calls onSwipeRight or onSwipeLeft. Subclasses override only those two hooks; the base versions
 * do nothing.
 */
package com.allevia.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that turns a horizontal fling on its view into onSwipeLeft or onSwipeRight.
 * Subclasses override those two.
 */
public class SwipeGestureListener implements View.OnTouchListener {
    /**
     * Both thresholds are raw pixels and pixels per second, not dp, so the swipe needed in dp
     * grows smaller on denser screens.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector gestureDetector;

    public SwipeGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The view has to take the down event to be handed the rest of the gesture.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // The platform can pass a null first event, and without it there is no distance to
                // measure.
                if (start == null) {
                    return false;
                }
                float distanceX = end.getX() - start.getX();
                float distanceY = end.getY() - start.getY();
                // A fling counts only when it is mostly horizontal, at least 100 px long and at
                // least 100 px/s fast. From x=300 to x=20 with no vertical move, distanceX is
                // -280, so onSwipeLeft runs.
                if (Math.abs(distanceX) <= Math.abs(distanceY) || Math.abs(distanceX) < SWIPE_DISTANCE
                        || Math.abs(velocityX) < SWIPE_VELOCITY) {
                    return false;
                }
                if (distanceX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning the detector's answer, which is true from onDown, keeps the move and up events
        // coming to this view.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }
}
