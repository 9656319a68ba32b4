/*
 * Pans a vertical and a horizontal scroll view together from one drag by installing itself as the
 * touch listener of both. While scrolling is enabled, it feeds events to the optional scale
 * detector, turns finger movement into scrollBy calls on each view and consumes the event. While
 * scrolling is disabled, it returns false so the views handle touches themselves.
 */
package com.valbetro.mvm.widget;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class CrossScrollListener implements View.OnTouchListener {

    private CustomScrollView vScroll;
    private CustomHorizontalScrollView hScroll;

    private ScaleGestureDetector SGD;

    private boolean enableScrolling = false;
    /**
     * Last raw screen position of the finger. Raw coordinates do not change with either view's
     * scroll offset, so deltas stay consistent while the content moves.
     */
    private int Xpos = 0;
    private int Ypos = 0;

    public CrossScrollListener(final CustomScrollView vScroll, final CustomHorizontalScrollView hScroll) {
        this.vScroll = vScroll;
        this.hScroll = hScroll;
        vScroll.setOnTouchListener(this);
        hScroll.setOnTouchListener(this);
    }

    public void setSGD(ScaleGestureDetector SGD) {
        this.SGD = SGD;
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    private void scroll(int dx, int dy) {
        if (enableScrolling) {
            hScroll.scrollBy(dx, 0);
            vScroll.scrollBy(0, dy);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (enableScrolling) {
            if (SGD != null) SGD.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Xpos = (int) event.getRawX();
                    Ypos = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // The delta is previous minus current, so a finger moving 30 px right gives dx
                    // = -30 and the content follows the finger.
                    scroll(Xpos - x, Ypos - y);
                    Xpos = x;
                    Ypos = y;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    break;
                }
                default:
                    Xpos = (int) event.getRawX();
                    Ypos = (int) event.getRawY();
                    break;
            }

            // Every handled event ends with the position reset to this event, so the next move
            // measures from here.
            Xpos = (int) event.getRawX();
            Ypos = (int) event.getRawY();

            return true;
        }

        return false;
    }
}
