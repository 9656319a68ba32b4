package com.valbetro.mvm.app;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valbetro.android.common.util.AndroidUtil;

/**
 * Base for fragments. It logs lifecycle callbacks under one shared tag, prefixes each line with
 * the runtime subclass name, and reuses a single toast.
 */
public class BaseFragment extends Fragment {
    /**
     * Logging을 위한 TAG
     */
    private final String TAG = "mvm";

    /**
     * Logging을 위한 TITLE
     */
    private final String TITLE = "[" + getClass().getName() + "]";

    /**
     * Logs an info message.
     *
     * @param text the text to be logged.
     */
    protected final void logI(String text) {
        // TITLE is built from getClass(), so each line carries the concrete subclass name, not
        // BaseFragment.
        Log.i(TAG, TITLE + text);
    }

    /**
     * Logs a debug message.
     *
     * @param text the text to be logged.
     */
    protected final void logD(String text) {
        Log.d(TAG, TITLE + text);
    }

    /**
     * Logs an error message.
     *
     * @param text      the text to be logged.
     * @param throwable the throwable
     */
    protected final void logE(String text, Throwable throwable) {
        Log.e(TAG, TITLE + text, throwable);
    }

    /**
     * Logs an error.
     *
     * @param throwable the throwable
     */
    protected final void logE(Throwable throwable) {
        // throwable must not be null; its toString becomes the log message.
        logE(throwable.toString(), throwable);
    }

    @Override
    public void onStart() {
        // Each lifecycle callback is logged before it is passed on to the framework.
        logD("onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        logD("onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        logD("onResume");
        super.onResume();
    }

    @Override
    public void onStop() {
        logD("onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        logD("onDestroy");
        super.onDestroy();
    }

    /**
     * Stays null until setOnCloseFragmentListener is called.
     */
    protected OnCloseFragmentListener onCloseFragmentListener;

    private Toast baseToast;

    @SuppressLint("ShowToast")
    protected final Toast getBaseToast() {
        // The toast is bound to the activity present at first use, so first use must come after
        // the fragment is attached. Later messages reuse the same instance.
        if (baseToast == null) {
            baseToast = Toast.makeText(getActivity(), null, Toast.LENGTH_SHORT);
        }
        return baseToast;
    }

    /**
     * Show toast.
     *
     * @param text the text
     */
    protected final void showBaseToast(Object text) {
        showBaseToast(text, false);
    }


    /**
     * Show toast.
     *
     * @param text     the text
     * @param longMode the long mode
     */
    protected final void showBaseToast(Object text, boolean longMode) {
        Toast toast = getBaseToast();
        toast.setDuration(longMode ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // text must not be null; any object is shown through its toString.
        toast.setText(text.toString());
        toast.show();
    }

    /**
     * Listener for closing the fragment.
     */
    public interface OnCloseFragmentListener {
        /**
         * Close.
         */
        boolean close();
    }

    /**
     * Sets the on close fragment listener.
     *
     * @param listener the new on close fragment listener
     */
    public final void setOnCloseFragmentListener(OnCloseFragmentListener listener) {
        onCloseFragmentListener = listener;
    }

    /**
     * Is tablet boolean.
     *
     * @return the boolean
     */
    protected boolean isTablet() {
        return AndroidUtil.isTablet(getActivity());
    }

    /**
     * Expand touch area.
     *
     * @param button  the button
     * @param touchHeight the touch height
     */
    protected void expandTouchArea(final View button, final int touchHeight) {
        AndroidUtil.expandTouchArea(button, touchHeight);
    }
}
