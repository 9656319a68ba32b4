package com.valbetro.android.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import java.util.List;

public class AndroidUtil {

    /**
     * A large or extra-large screen counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Widens the view's touch area by expandPixel on every side, through a TouchDelegate on its
     * parent. The hit rect is read after layout, so the parent must already hold the view.
     */
    public static void expandTouchArea(final View view, final int expandPixel) {
        final View parent = (View) view.getParent();
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.top -= expandPixel;
            rect.left -= expandPixel;
            rect.bottom += expandPixel;
            rect.right += expandPixel;
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }

    /**
     * True when the task on top belongs to another package, that is, this app went to the
     * background.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
