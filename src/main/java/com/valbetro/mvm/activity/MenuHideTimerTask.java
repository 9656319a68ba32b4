/*
 * Timer task that hides the conference menu: when it fires and the room has been entered, it hands
 * showMenu(false) to the UI thread.
 */
package com.valbetro.mvm.activity;

import com.valbetro.common.MvConstants;

import java.util.TimerTask;

class MenuHideTimerTask extends TimerTask {
    final ConferenceRoomUI ui;

    MenuHideTimerTask(ConferenceRoomUI conferenceRoomUI) {
        this.ui = conferenceRoomUI;
    }

    public void run() {
        synchronized (this) {
            // If the room has not been entered when the timer fires, the menu is left as it is.
            if (MvConstants.CONFROOM_ENTERED) {
                this.ui.cr.runOnUiThread(new Runnable() {
                    public void run() {
                        MenuHideTimerTask.this.ui.showMenu(false);
                    }
                });
            }
        }
    }
}
