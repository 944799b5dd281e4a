/*
 * Touch listener that classifies a finished gesture as a left/right or up/down swipe and reports
 * it with a velocity. A down event records the start point, clears the last result and starts or
 * resets a VelocityTracker. Move events feed the tracker and keep the latest horizontal speed. On
 * lift the travel from the start point decides the result, with horizontal checked first against
 * 100 pixels and vertical only if that fails. The result is kept for polling through getAction and
 * pushed to the optional listener.
 */
package com.renvalor.zcontrolslib.gestures;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {

    /* ****************************************************************************************************************
     * Enum
     * ****************************************************************************************************************/

    public enum Action {
        LR, RL, TB, BT, None // Left to Right, Right to Left, Top to Bottom, Bottom to Top
    }

    /* ****************************************************************************************************************
     * Declarations
     * ****************************************************************************************************************/

    private static final int MIN_DISTANCE = 100;

    /**
     * Start point, set on each down or pointer-down; the swipe is measured from here to the lift
     * point.
     */
    private float downX;
    private float downY;
    /**
     * Lift point, written only when a lift event reaches the direction check.
     */
    private float upX;
    private float upY;

    /**
     * Horizontal speed in pixels per second from the latest move, reported for left/right swipes;
     * up/down swipes read the tracker on lift instead.
     */
    private float lastVelocity;

    /**
     * Result of the last gesture, reset to None on every down.
     */
    private Action mSwipeDetected = Action.None;
    /**
     * When true the down event is not consumed, so the view's own touch handling also receives it.
     */
    private boolean allowOtherTouchEvents = false;
    private VelocityTracker mVelocityTracker;

    /* ****************************************************************************************************************
     * Interface
     * ****************************************************************************************************************/

    public interface OnSwipeDetectedListener {
        void onSwipeDetected(Action direction, float velocity);
    }

    /**
     * When null, results are only available by polling isSwipeDetected and getAction.
     */
    private OnSwipeDetectedListener onSwipeDetectedListener;

    /* ****************************************************************************************************************
     * Public methods
     * ****************************************************************************************************************/

    public void setAllowOtherTouchEvents(boolean allowOtherTouchEvents) {
        this.allowOtherTouchEvents = allowOtherTouchEvents;
    }

    public void setOnSwipeDetectedListener(OnSwipeDetectedListener onSwipeDetectedListener) {
        this.onSwipeDetectedListener = onSwipeDetectedListener;
    }

    public boolean isSwipeDetected() {
        // True from a qualifying lift until the next down resets the result.
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    /* ****************************************************************************************************************
     * Override methods
     * ****************************************************************************************************************/

    public boolean onTouch(View view, MotionEvent event) {

        // getActionMasked strips the pointer index, so the POINTER_DOWN and POINTER_UP cases match
        // for any finger.
        int eventAction = event.getActionMasked();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Clears the previous result without a callback, because swipeDetected notifies
                // only for real swipes.
                swipeDetected(Action.None, 0);
                if (mVelocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the
                    // velocity of a motion.
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    // Reset the velocity tracker back to its initial state.
                    mVelocityTracker.clear();
                }

                // Add a user's movement to the tracker.
                mVelocityTracker.addMovement(event);

                // Returning false here lets the view's own handling see the down event as well.
                return !allowOtherTouchEvents;
            }

            // When you want to determine the velocity, call
            // computeCurrentVelocity(). Then call getXVelocity()
            // and getYVelocity() to retrieve the velocity for each pointer ID.
            case MotionEvent.ACTION_MOVE: {
                mVelocityTracker.addMovement(event);
                // The 1000 ms unit makes the velocities pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                // Only the horizontal speed is saved; the vertical one is read from the tracker at
                // lift.
                lastVelocity = mVelocityTracker.getXVelocity();

                // Move events are always consumed.
                return true;
            }

            // Return a VelocityTracker object back to be re-used by others.
            case MotionEvent.ACTION_CANCEL:
                // After recycle the field is cleared, and cancel ends the gesture here without
                // reaching the lift handling below.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                lastVelocity = 0;
                return true;
        }

        switch (eventAction) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                upX = event.getX();
                upY = event.getY();

                // Positive deltas mean the finger moved left or up; e.g. down x=300 and up x=150
                // give deltaX=150, which is over 100, so RL. Horizontal wins even when vertical
                // travel is larger, as deltaX=120 with deltaY=-300 still gives RL.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        // A negative deltaX means the lift is right of the start, e.g. 100 to 260
                        // gives -160 and LR.
                        swipeDetected(Action.LR, lastVelocity);
                        // A detected swipe returns false, which leaves the lift event unconsumed.
                        return false;
                    }
                    if (deltaX > 0) {
                        swipeDetected(Action.RL, lastVelocity);
                        return false;
                    }
                } else
                    // swipe vertical?
                    if (Math.abs(deltaY) > MIN_DISTANCE) {
                        // top or down
                        if (deltaY < 0) {
                            // getYVelocity returns the value from the tracker's last
                            // computeCurrentVelocity, which the move events performed.
                            swipeDetected(Action.TB, mVelocityTracker.getYVelocity());
                            return false;
                        }
                        if (deltaY > 0) {
                            swipeDetected(Action.BT, mVelocityTracker.getYVelocity());
                            return false;
                        }
                    }
        }

        // Lifts within 100 pixels on both axes and any other actions end here as consumed, with no
        // swipe reported.
        return true;
    }

    /* ****************************************************************************************************************
     * Private methods
     * ****************************************************************************************************************/

    private void swipeDetected(Action action, float velocity) {
        // The result is stored even for None, but the listener hears only about real swipes.
        mSwipeDetected = action;
        if ((mSwipeDetected != Action.None) && (onSwipeDetectedListener != null)) {
            onSwipeDetectedListener.onSwipeDetected(action, velocity);
        }
    }

}
