/*
 * Told the path of a media stream that has reached its end.
 */
package kr.co.telbelio.model.interfaces;

public interface IMediaStream {
    void onEndOfStream(String path);
}
