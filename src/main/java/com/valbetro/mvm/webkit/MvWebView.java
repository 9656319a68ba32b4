/*
 * WebView whose touch handling switches between stock WebView behaviour and an external
 * GestureDetector, and which records when a finger lifts.
 */
package com.valbetro.mvm.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public final class MvWebView extends WebView {

    private GestureDetector gestureDetector;
    public boolean bUseBaseTouch = false;
    public boolean bTouch = false;

    public MvWebView(Context context) {
        super(context);
    }

    public MvWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // bTouch is set on every lift and is not cleared here, so it stays true until other code
        // resets it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            bTouch = true;
        }

        // Without bUseBaseTouch, WebView's own handling is skipped entirely, and an event is
        // consumed only if the gesture detector reports it handled.
        if (bUseBaseTouch) return super.onTouchEvent(event);
        else if (gestureDetector != null && gestureDetector.onTouchEvent(event)) return true;
        else return false;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
}
