/*
 * Reacts to the soft keyboard appearing or disappearing in the conference room. Showing it scrolls
 * the chat, and any open seat-fixing dialog, to the bottom. Hiding it clears the keyboard flag and
 * refreshes the status bar. mIsKeyboardShown only changes when the status bar layer exists.
 */
package com.valbetro.mvm.activity;

import com.valbetro.mvm.widget.SoftKeyboardDetectorView;

class ConferenceRoomSoftKeyboardListener implements SoftKeyboardDetectorView.OnSoftKeyboardListener {
    final ConferenceRoomActivity activity;

    ConferenceRoomSoftKeyboardListener(ConferenceRoomActivity conferenceRoomActivity) {
        this.activity = conferenceRoomActivity;
    }

    public void onShow() {
        // 130 is View.FOCUS_DOWN, so the chat jumps to its latest entry.
        this.activity.ui.mChatScrollView.fullScroll(130);
        if (this.activity.ui.mStatusBarLayer != null) {
            this.activity.mIsKeyboardShown = true;
        }
        if (this.activity.ui.mFixSeatDialog != null && this.activity.ui.mFixSeatDialog.isShowing()) {
            // Waits 100 ms so the layout can react to the keyboard before scrolling. ui and the
            // dialog are rechecked because either may be gone by then.
            this.activity.ui.mFixSeatDialog.mScrollView.postDelayed(new Runnable() {
                public void run() {
                    if (ConferenceRoomSoftKeyboardListener.this.activity.ui != null && ConferenceRoomSoftKeyboardListener.this.activity.ui.mFixSeatDialog != null) {
                        ConferenceRoomSoftKeyboardListener.this.activity.ui.mFixSeatDialog.mScrollView.fullScroll(130);
                    }
                }
            }, 100);
        }
    }

    public void onHidden() {
        this.activity.mLog.trace("START");
        // In mode 0 the flag is always cleared; in other modes only while the left video view is
        // VISIBLE (0).
        if (this.activity.ui.mStatusBarLayer != null && (this.activity.mMode == 0 || (this.activity.mMode != 0 && this.activity.ui.mLeftLayerVideoView.getVisibility() == 0))) {
            this.activity.mIsKeyboardShown = false;
            this.activity.mHandler.post(new Runnable() {
                public void run() {
                    try {
                        ConferenceRoomSoftKeyboardListener.this.activity.ui.notifyStatusBarChange();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
