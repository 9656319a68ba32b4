package com.valbetro.mvm.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Toast;

import com.valbetro.ezViewX.R;

/**
 * The Class BaseDialog.
 */
public class BaseDialog extends Dialog {
    /**
     * Instantiates a new base dialog.
     *
     * @param context the context
     */
    public BaseDialog(Context context) {
        // Uses the shared DialogBase theme when no theme is given.
        this(context, R.style.DialogBase);
    }

    /**
     * Instantiates a new base dialog.
     *
     * @param context    the context
     * @param themeResId the theme res id
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The title bar has to be removed before any content is set, so it is done here in the
        // constructor, ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Instantiates a new base dialog.
     *
     * @param context             the context
     * @param cancelable          the cancelable
     * @param cancelListener      the cancel listener
     */
    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Global 통합 Toast
     */
    private Toast baseToast;

    @SuppressLint("ShowToast")
    protected final Toast getBaseToast() {
        // One Toast is created on first use and then reused, so a new message replaces the one on
        // screen instead of queueing behind it.
        if (baseToast == null) {
            baseToast = Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);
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
}
