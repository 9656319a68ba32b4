/*
 * Gets one status report as three lists: the audio, video and app entries.
 */
package kr.co.telbelio.model.interfaces;

import java.util.ArrayList;

public interface IRtpCallStateListener {
    void onRecvCallState(ArrayList<CallAudioStatus> audioStatus, ArrayList<CallVideoStatus> videoStatus,
                         ArrayList<CallAppStatus> appStatus);
}
