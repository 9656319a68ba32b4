/*
 * Frame layout whose touch events feed a GestureDetector built around ShareViewGestureListener.
 * Gestures have no effect until init is called with the conference room activity.
 */
package com.valbetro.mvm.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ShareViewGestureView extends FrameLayout {

    public ShareViewGestureView(Context context) {
        super(context);
    }

    public ShareViewGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareViewGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Activity activity){
        // This override still posts the single-tap message through super, but it returns false, so
        // the tap is reported as unhandled.
        GestureDetector gestureDetector = new GestureDetector(activity, new ShareViewGestureListener(activity){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                super.onSingleTapConfirmed(e);
                return false;
            }
        });

        // Returns the detector's result. Because the listener's onDown returns true, each down is
        // consumed and the rest of the gesture reaches the detector.
        this.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
    }

}
