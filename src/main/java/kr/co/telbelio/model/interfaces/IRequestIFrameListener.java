/*
 * Called with the index of the channel on which an I-frame was requested.
 */
package kr.co.telbelio.model.interfaces;

public interface IRequestIFrameListener {
    void onRequestedIFrame(int channelIndex);
}
