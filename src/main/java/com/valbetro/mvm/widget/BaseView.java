/*
 * View base with the same bracketed class-name logging as BaseSurfaceView. It also has an optional
 * listener that is told after a layout change whether the view is wider than tall.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BaseView extends View {

    private final String TAG = "cs";
    private final String TITLE;
    /**
     * Only one listener is kept; setting another replaces it, and null turns reporting off.
     */
    private OrientationChangeListener mListener;

    public BaseView(Context context) {
        super(context);
        TITLE = "[" + getClass().getName() + "]";
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TITLE = "[" + getClass().getName() + "]";
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TITLE = "[" + getClass().getName() + "]";
    }

    protected final void logI(String msg) {
        Log.i(TAG, TITLE + msg);
    }

    protected final void logD(String msg) {
        Log.d(TAG, TITLE + msg);
    }

    protected final void logE(Throwable t) {
        logE(t.toString(), t);
    }

    protected final void logE(String msg, Throwable t) {
        Log.e(TAG, TITLE + msg, t);
    }

    public void setOrientationChangedListener(OrientationChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The listener fires only when layout reports a change, which includes size or position
        // changes with no orientation flip, so it may receive the same value repeatedly. A
        // 1920x1080 layout gives 1 and a square one gives 0.
        int newWidth = right - left;
        int newHeight = bottom - top;
        // 1: landscape, 0: portrait
        if (mListener != null && changed)
            mListener.onOrientationChange(newWidth > newHeight ? 1 : 0);
    }

    public interface OrientationChangeListener {
        void onOrientationChange(int oriendtation);
    }
}
