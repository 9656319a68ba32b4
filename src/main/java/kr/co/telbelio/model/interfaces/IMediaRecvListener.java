/*
 * Gets each channel's received video frames with their size, and app and audio bytes.
 */
package kr.co.telbelio.model.interfaces;

public interface IMediaRecvListener {
    void onRecvVideo(int channelIndex, byte[] data, int width, int height);

    void onRecvApp(int channelIndex, byte[] data, int size);

    void onRecvAudio(int channelIndex, byte[] data, int size);
}
