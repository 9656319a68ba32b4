/*
 * Converts files picked in the explorer list to PDF through the activity, either to preview or to
 * share them. Each action posts the upload/download dialog to the UI handler and then starts
 * conversion on the calling thread. The share path also resets progress and page before showing.
 * Share rights come from the local user's share authority.
 */
package com.valbetro.mvm.activity;

import android.util.Log;

import com.valbetro.mvm.doclist.adapter.ExplorerListAdapter;
import com.valbetro.mvm.model.user.ConfUser;

class ConferenceRoomExplorerListener implements ExplorerListAdapter.ExplorerAdapterListener {
    final ConferenceRoomActivity activity;

    ConferenceRoomExplorerListener(ConferenceRoomActivity conferenceRoomActivity) {
        this.activity = conferenceRoomActivity;
    }

    /**
     * Preview passes true to both the dialog's show and convertPdf, where sharing passes false.
     */
    public void onShowPreview(String filePath, String fileName) {
        this.activity.mHandler.post(new Runnable() {
            public void run() {
                ConferenceRoomExplorerListener.this.activity.ui.mDataUpDownDialog.show(true);
            }
        });
        try {
            this.activity.convertPdf(filePath, fileName, true);
        } catch (Exception e) {
            // convertPdf reports a file it can't read itself (dialog closed, toast); only a failure
            // to start it lands here.
            Log.e("mvm", e.toString());
        }
    }

    public void onShareFile(String filePath, String fileName) {
        try {
            this.activity.mHandler.post(new Runnable() {
                public void run() {
                    ConferenceRoomExplorerListener.this.activity.ui.mDataUpDownDialog.setProgressPercent(0);
                    ConferenceRoomExplorerListener.this.activity.ui.mDataUpDownDialog.initPage();
                    ConferenceRoomExplorerListener.this.activity.ui.mDataUpDownDialog.show(false);
                }
            });
            // The post only queues the dialog work, so conversion may start before the dialog is
            // actually shown.
            this.activity.convertPdf(filePath, fileName, false);
        } catch (Exception e) {
            Log.e("mvm", e.toString());
        }
    }

    /**
     * Returns false while there is no local user yet, otherwise the local user's share authority.
     */
    public boolean getMyCurrentBoardAuthInfo() {
        ConfUser me;
        if (this.activity.mRoom.getMe() == null || !(me = this.activity.mRoom.getMe()).hasAuthForShare()) {
            return false;
        }
        return true;
    }
}
