/*
 * Detects the soft keyboard appearing and disappearing from this view's size changes. Each
 * onSizeChanged subtracts the status bar height and the view's new height from the display height,
 * and a gap over 100 pixels counts as a keyboard. mShownKeyboard remembers the last state, so the
 * listener hears only transitions and not every resize.
 */
package com.valbetro.mvm.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SoftKeyboardDetectorView extends View {

    private boolean mShownKeyboard;
    private OnSoftKeyboardListener mOnSoftKeyboardListener;

    public SoftKeyboardDetectorView(Context context) {
        super(context);
    }

    public SoftKeyboardDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardDetectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The view's context must be an Activity, otherwise the cast throws.
        Activity activity = (Activity) getContext();

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible display frame is taken as the status bar height.
        int statusBarHeight = rect.top;

        int actualScreenHeight = 0;
        Point point = new Point();

        activity.getWindowManager().getDefaultDisplay().getSize(point);
        actualScreenHeight = point.y;

        // Example: a display 1920 tall, a status bar of 72 and a view height of 1100 give 748, so
        // the keyboard counts as shown. A view height of 1848 gives 0, so it counts as hidden. A
        // value of exactly 100 changes nothing.
        int keyboardHeight = actualScreenHeight - statusBarHeight - h;

        if (keyboardHeight > 100 && !mShownKeyboard) {
            mShownKeyboard = true;
            onShownSoftKeyboard();
        } else if (keyboardHeight < 100 && mShownKeyboard) {
            mShownKeyboard = false;
            onHiddenSoftKeyboard();
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * With no listener set, transitions still update mShownKeyboard but notify nobody.
     */
    public void onHiddenSoftKeyboard() {
        if (mOnSoftKeyboardListener != null)
            mOnSoftKeyboardListener.onHidden();
    }

    public void onShownSoftKeyboard() {
        if (mOnSoftKeyboardListener != null)
            mOnSoftKeyboardListener.onShow();
    }

    public interface OnSoftKeyboardListener {
        void onShow();

        void onHidden();
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
        this.mOnSoftKeyboardListener = onSoftKeyboardListener;
    }
}
