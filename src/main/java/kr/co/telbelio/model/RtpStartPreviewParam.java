package kr.co.telbelio.model;

import android.widget.RelativeLayout;

/**
 * Values for starting a camera with its preview and encoder. A capture size of 0 leaves the choice
 * to the camera and hides the preview.
 */
public class RtpStartPreviewParam {
    /**
     * Encoder settings. Values of 0 or less are filled in when the encoder is created: the camera
     * size, the capture frame rate and 128.
     */
    public static class PreviewEncoderParam {
        public int mEncWidth;
        public int mEncHeight;
        public int mEncFramerate;
        public int mEncBitrate;
    }

    public RelativeLayout mParent;
    public int mFrameRate = 15;
    public boolean mFrontCameraUse;
    public int mCaptureWidth;
    public int mCaptureHeight;
    public boolean mPreviewFullScreen = false;
    public boolean mPreviewMirror = false;
    public boolean mHide = false;
    public PreviewEncoderParam mPreviewEncoderParam = new PreviewEncoderParam();
}
