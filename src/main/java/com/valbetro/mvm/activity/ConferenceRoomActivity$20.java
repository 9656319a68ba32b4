package com.valbetro.mvm.activity;

import com.valbetro.mvm.widget.SoftKeyboardDetectorView;

class ConferenceRoomActivity$20 implements SoftKeyboardDetectorView.OnSoftKeyboardListener {
    final ConferenceRoomActivity activity;

    ConferenceRoomActivity$20(ConferenceRoomActivity conferenceRoomActivity2) {
        this.activity = conferenceRoomActivity2;
    }

    public void onShow() {
        // 130 is View.FOCUS_DOWN, so the chat scrolls to its last line.
        this.activity.ui.mChatScrollView.fullScroll(130);
        // mIsKeyboardShown is only tracked once the status bar layer exists.
        if (this.activity.ui.mStatusBarLayer != null) {
            this.activity.mIsKeyboardShown = true;
        }
        if (this.activity.ui.mFixSeatDialog != null && this.activity.ui.mFixSeatDialog.isShowing()) {
            // The scroll is delayed 100 ms. The task checks ui and the dialog again, because
            // either may be gone when it runs.
            this.activity.ui.mFixSeatDialog.mScrollView.postDelayed(new Runnable() {
                public void run() {
                    if (ConferenceRoomActivity$20.this.activity.ui != null && ConferenceRoomActivity$20.this.activity.ui.mFixSeatDialog != null) {
                        ConferenceRoomActivity$20.this.activity.ui.mFixSeatDialog.mScrollView.fullScroll(130);
                    }
                }
            }, 100);
        }
    }

    public void onHidden() {
        this.activity.mLog.trace("START");
        // The status bar is refreshed when the keyboard hides in mode 0, or in another mode only
        // while the left video view is VISIBLE.
        if (this.activity.ui.mStatusBarLayer != null && (this.activity.mMode == 0 || (this.activity.mMode != 0 && this.activity.ui.mLeftLayerVideoView.getVisibility() == 0))) {
            this.activity.mIsKeyboardShown = false;
            this.activity.mHandler.post(new Runnable() {
                public void run() {
                    try {
                        // Errors from the refresh are printed, so they do not propagate out of the
                        // posted task.
                        ConferenceRoomActivity$20.this.activity.ui.notifyStatusBarChange();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
