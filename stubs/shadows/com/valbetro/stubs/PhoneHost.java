// Stand-in for the phone's part of the Android host: the launcher and the activity manager. Robolectric
// creates activities but does not start the ones an activity asks for, deliver results back, or show a
// permission prompt, so this does that as a phone does: it starts each activity the app asks for, hands
// a finished activity's result to the one that asked, answers permission requests as a user who
// accepts them, and runs the main looper so the app goes on by itself. It creates no app class itself.
package com.valbetro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneHost {
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Integer> mRequestCodes = new ArrayList<>();
    private final List<Intent> mRequestIntents = new ArrayList<>();

    /** Starts an activity as the launcher does. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return cls.cast(start(intent, -1));
    }

    private Activity start(Intent intent, int requestCode) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!mStack.isEmpty()) {
                top().pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            mStack.add(c);
            mRequestCodes.add(requestCode);
            mRequestIntents.add(intent);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<? extends Activity> top() {
        return mStack.get(mStack.size() - 1);
    }

    public Activity current() {
        return mStack.isEmpty() ? null : top().get();
    }

    /** The user closes the app: every activity still open is finished and destroyed, top first. */
    public void closeAll() {
        while (!mStack.isEmpty()) {
            ActivityController<? extends Activity> c = mStack.remove(mStack.size() - 1);
            mRequestCodes.remove(mRequestCodes.size() - 1);
            mRequestIntents.remove(mRequestIntents.size() - 1);
            c.get().finish();
            for (Runnable step : new Runnable[]{c::pause, c::stop, c::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // already past this step
                }
            }
        }
    }

    /** Runs the app for about the given time of the phone's clock, as the phone would. */
    public void run(long millis) {
        for (long t = 0; t <= millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            step();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs until the current activity is of the given class, or the time runs out. */
    public <T extends Activity> T runUntil(Class<T> cls, long millis) {
        runUntil(() -> cls.isInstance(current()), millis);
        return cls.isInstance(current()) ? cls.cast(current()) : null;
    }

    /** Runs until the condition holds (network replies take real time), or the time runs out. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        for (long t = 0; t <= millis && !condition.getAsBoolean(); t += 50) {
            run(50);
        }
        return condition.getAsBoolean();
    }

    private void step() {
        if (mStack.isEmpty()) return;
        Activity activity = current();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && !Boolean.TRUE.equals(mAnswered.get(request))) {
            mAnswered.put(request, true);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null) {
            start(next.intent, next.requestCode);
            return;
        }
        for (int i = mStack.size() - 1; i > 0; i--) {
            ShadowActivity s = shadowOf(mStack.get(i).get());
            if (s instanceof ShadowTaskActivity && ((ShadowTaskActivity) s).mAffinityFinished) {
                for (int j = 0; j < i; j++) mStack.get(j).get().finish();
            }
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (!mStack.get(i).get().isFinishing()) continue;
            boolean wasTop = i == mStack.size() - 1;
            ActivityController<? extends Activity> done = mStack.remove(i);
            int requestCode = mRequestCodes.remove(i);
            Intent requestIntent = mRequestIntents.remove(i);
            ShadowActivity doneShadow = shadowOf(done.get());
            if (wasTop) done.pause();
            done.stop().destroy();
            if (i > 0 && requestCode >= 0) {
                shadowOf(mStack.get(i - 1).get()).receiveResult(requestIntent, doneShadow.getResultCode(), doneShadow.getResultIntent());
            }
            if (wasTop && !mStack.isEmpty()) top().resume();
        }
    }

    /**
     * The activity manager's part of Activity.finishAffinity, which Robolectric leaves out: the
     * activities below the one that calls it, in its task, finish with it.
     */
    @Implements(Activity.class)
    public static class ShadowTaskActivity extends ShadowActivity {
        boolean mAffinityFinished;

        @Implementation
        @Override
        protected void finishAffinity() {
            super.finishAffinity();
            mAffinityFinished = true;
        }
    }

    private final java.util.Map<Object, Boolean> mAnswered = new java.util.IdentityHashMap<>();

    /** What the screen shows: the activity, the texts of its visible views, and a dialog on top. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity activity = current();
        sb.append("[").append(activity == null ? "no activity" : activity.getClass().getSimpleName()).append("]");
        if (activity != null) {
            texts(activity.getWindow().getDecorView(), sb);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            sb.append("\n  (dialog ").append(dialog.getClass().getSimpleName()).append(")");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    public static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (text != null && text.length() > 0) sb.append("\n  ").append(text);
            else if (hint != null && hint.length() > 0) sb.append("\n  (").append(hint).append(")");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }
}
