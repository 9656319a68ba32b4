/*
 * Vertical counterpart of CustomHorizontalScrollView: a ScrollView that stays inert until
 * scrolling is enabled, with an optional scale detector and a pass-touch mode.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private ScaleGestureDetector SGD;

    private boolean enableScrolling = false;
    private boolean passTouch = false;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    public void setPassTouch(boolean passTouch) {
        this.passTouch = passTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled nothing is intercepted, so children receive all touches.
        if (isEnableScrolling()) return super.onInterceptTouchEvent(ev);
        else return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isEnableScrolling()) {
            boolean result = super.onTouchEvent(ev);
            // Base scrolling runs first and the detector always runs after it; the result is true
            // if either one consumed the event.
            if (SGD != null) result = SGD.onTouchEvent(ev) || result;
            // passTouch reports every event unconsumed even though it was processed, so on
            // ACTION_DOWN this view stops receiving the gesture.
            if (passTouch) return false;
            else return result;
        }
        else return false;
    }

    public void setSGD(ScaleGestureDetector SGD) {
        this.SGD = SGD;
    }
}
