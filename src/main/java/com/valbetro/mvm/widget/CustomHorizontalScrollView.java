/*
 * HorizontalScrollView that ignores touches until scrolling is enabled. It can forward events to a
 * scale detector and can be told to report touches as unconsumed.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    private ScaleGestureDetector SGD;

    private boolean enableScrolling = false;
    private boolean passTouch = false;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Returning false while disabled leaves every touch to the children, so the scroll view
        // never claims a drag.
        if (isEnableScrolling()) return super.onInterceptTouchEvent(ev);
        else return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isEnableScrolling()) {
            boolean result = super.onTouchEvent(ev);
            // The detector is called before the || so it sees every event, even one the base
            // scroll already consumed.
            if (SGD != null) result = SGD.onTouchEvent(ev) || result;
            // With passTouch the event is still scrolled but reported unconsumed. On ACTION_DOWN
            // this means the rest of the gesture is not delivered to this view.
            if (passTouch) return false;
            else return result;
        }
        else return false;
    }

    public void setSGD(ScaleGestureDetector SGD) {
        this.SGD = SGD;
    }
}
