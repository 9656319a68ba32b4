/*
 * Turns gestures on a shared-content view into actions on the conference room activity. A
 * confirmed single tap posts message 30000 to the activity's handler. A mostly horizontal
 * rightward fling toggles the secondary video and passes the x where the fling began. Every down
 * event is claimed, so the GestureDetector keeps delivering the later events of the gesture.
 */
package com.valbetro.mvm.widget;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valbetro.mvm.activity.ConferenceRoomActivity;

public class ShareViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private ConferenceRoomActivity mConferenceRoomActivity;

    /**
     * The activity must be a ConferenceRoomActivity, or the cast throws ClassCastException.
     */
    public ShareViewGestureListener(Activity activity){
        mConferenceRoomActivity = (ConferenceRoomActivity) activity;
    }

    private static final float SWIPE_DISTANCE_THRESHOLD = 100;
    private static final float SWIPE_VELOCITY_THRESHOLD = 100;
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // notify the activity's handler of the single tap
        mConferenceRoomActivity.mHandler.sendEmptyMessage(30000);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        float distanceX = moveEvent.getX() - downEvent.getX();
        float distanceY = moveEvent.getY() - downEvent.getY();

        if(mConferenceRoomActivity == null) return false;

        // Example: down at (50,200), up at (300,240), velocityX 900: |250| beats |40| and both
        // thresholds of 100, and 250 > 0, so toggleSecondaryVideo(true, 50) runs. Leftward or
        // mostly vertical swipes fall through to false.
        if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
            if (distanceX > 0) {
                    mConferenceRoomActivity.toggleSecondaryVideo(true, downEvent.getX());
                    return true;
            }
        }
        return false;
    }
}
