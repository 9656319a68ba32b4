/*
 * SurfaceView base that gives subclasses logging helpers writing under the shared tag "cs", with
 * each message prefixed by the concrete class name in brackets.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

public class BaseSurfaceView extends SurfaceView {

    private final String TAG = "cs";
    private final String TITLE;

    public BaseSurfaceView(Context context) {
        super(context);
        // getClass() returns the runtime class, so a subclass logs as
        // "[its.full.ClassName]message" rather than as BaseSurfaceView.
        TITLE = "[" + getClass().getName() + "]";
    }

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TITLE = "[" + getClass().getName() + "]";
    }

    public BaseSurfaceView(Context context, AttributeSet attrs, int defStyle) {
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
        // Uses the throwable's toString() as the message text.
        logE(t.toString(), t);
    }

    protected final void logE(String msg, Throwable t) {
        Log.e(TAG, TITLE + msg, t);
    }
}
