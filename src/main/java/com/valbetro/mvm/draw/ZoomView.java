package com.valbetro.mvm.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * 핀치로 확대/축소하는 ViewGroup
 *
 * Two fingers zoom between 1x and the max zoom, and move the zoomed content with their focus.
 * One finger goes to the children, in the children's unzoomed coordinates, so a list inside still
 * scrolls and takes taps.
 */
public class ZoomView extends FrameLayout {

    private float mMaxZoom = 2.0f;
    private float mZoom = 1.0f;
    /**
     * Screen point = content point * mZoom - pan. The pan stays within the zoomed content.
     */
    private float mPanX = 0f;
    private float mPanY = 0f;

    private final ScaleGestureDetector mScaleDetector;
    private float mLastFocusX, mLastFocusY;
    private boolean mScaling = false;

    public ZoomView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mLastFocusX = detector.getFocusX();
                mLastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The content point under the last focus is kept under the new focus.
                float contentX = (mLastFocusX + mPanX) / mZoom;
                float contentY = (mLastFocusY + mPanY) / mZoom;
                mZoom = Math.max(1.0f, Math.min(mMaxZoom, mZoom * detector.getScaleFactor()));
                mLastFocusX = detector.getFocusX();
                mLastFocusY = detector.getFocusY();
                mPanX = Math.max(0f, Math.min(contentX * mZoom - mLastFocusX, getWidth() * (mZoom - 1.0f)));
                mPanY = Math.max(0f, Math.min(contentY * mZoom - mLastFocusY, getHeight() * (mZoom - 1.0f)));
                invalidate();
                return true;
            }
        });
    }

    /**
     * 최대 확대 배율 설정
     */
    public void setMaxZoom(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);

        if (ev.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
            if (!mScaling) {
                // The children lose the gesture once a second finger comes down.
                mScaling = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        if (mScaling) {
            // The rest of a pinch gesture, down to the last finger up, goes nowhere.
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mScaling = false;
            }
            return true;
        }

        MotionEvent event = MotionEvent.obtain(ev);
        event.setLocation((ev.getX() + mPanX) / mZoom, (ev.getY() + mPanY) / mZoom);
        boolean handled = super.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(-mPanX, -mPanY);
        canvas.scale(mZoom, mZoom);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
