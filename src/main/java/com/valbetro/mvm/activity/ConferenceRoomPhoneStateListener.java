/*
 * Pauses and resumes conference audio and video around phone calls, keyed on the telephony call
 * states idle (0), ringing (1) and off-hook (2). Idle and off-hook are stored as the activity's
 * phone state and touch media only while the activity is not paused; ringing only warns. At or
 * above mCpsVersion 61616, the idle and off-hook branches report the app background state instead
 * of changing video directly.
 */
package com.valbetro.mvm.activity;

import android.content.DialogInterface;
import android.telephony.PhoneStateListener;

class ConferenceRoomPhoneStateListener extends PhoneStateListener {
    final ConferenceRoomActivity activity;

    ConferenceRoomPhoneStateListener(ConferenceRoomActivity conferenceRoomActivity) {
        this.activity = conferenceRoomActivity;
    }

    public void onCallStateChanged(int state, String incomingNumber) {
        // Back to idle: audio resumes only in the directions the settings have on, and sending
        // stays paused while the local user has no channel authority.
        if (state == 0) {
            this.activity.mPhoneState = state;
            if (!this.activity.mOnPause) {
                if (this.activity.mSetting.isSpeakerOn()) {
                    this.activity.mMvLibManager.pauseRecvAudio(false);
                }
                if (this.activity.mSetting.isMicOn()) {
                    this.activity.mMvLibManager.pauseSendAudio(this.activity.mRoom.amIHaveNoChannelAuth());
                }
                if (this.activity.mCpsVersion >= 61616) {
                    this.activity.mMvLibManager.sendAppBackground(false);
                } else if (this.activity.mSetting.isCamOn()) {
                    this.activity.mMvLibManager.pauseSendVideo(this.activity.mRoom.amIHaveNoChannelAuth());
                }
            }
        } else if (state == 1) {
            // Ringing shows a warning after 500 ms, skipped if the activity is finishing by then.
            // The phone state is not recorded for this case.
            this.activity.mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!ConferenceRoomPhoneStateListener.this.activity.isFinishing()) {
                        ConferenceRoomPhoneStateListener.this.activity.showBaseAlertDialog("통화중에는 화상회의가 제한됩니다.", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, null);
                    }
                }
            }, 500);
        } else if (state == 2) {
            // Off-hook pauses both audio directions regardless of the settings.
            this.activity.mPhoneState = state;
            if (!this.activity.mOnPause) {
                this.activity.mMvLibManager.pauseRecvAudio(true);
                this.activity.mMvLibManager.pauseSendAudio(true);
                if (this.activity.mCpsVersion >= 61616) {
                    this.activity.mMvLibManager.sendAppBackground(true);
                } else {
                    this.activity.mMvLibManager.pauseSendVideo(true);
                }
            }
        }
    }
}
