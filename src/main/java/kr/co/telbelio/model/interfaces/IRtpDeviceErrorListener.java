package kr.co.telbelio.model.interfaces;

public interface IRtpDeviceErrorListener {
    void onAudioDeviceError(int errorCode);

    /**
     * -1 reports a successful camera start.
     */
    void onCameraDeviceError(int errorCode);
}
