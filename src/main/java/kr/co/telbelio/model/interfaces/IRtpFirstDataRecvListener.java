/*
 * Told of a channel's first RTP audio, or first video with its frame size.
 */
package kr.co.telbelio.model.interfaces;

public interface IRtpFirstDataRecvListener {
    void onRecvFirstRtpAudio(int channelIndex, int size);

    void onRecvFirstRtpVideo(int channelIndex, int width, int height);
}
