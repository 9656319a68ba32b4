/*
 * Base parameter bag shared by the open and join requests. It holds account fields, camera and
 * preview flags, capture and encoder sizes, a nested video-mixer settings object, audio and
 * transport flags, and the parent layouts for the local, peer and media views. Callers fill the
 * public fields directly, and nothing here checks them.
 */
package com.valbetro.mvlib.model;

import android.widget.RelativeLayout;

public class MvLibParam {

    public int mGroupCode;
    public int mAuthenticode;
    public String mUserID;
    public String mUserName;
    public String mPasswd;

    public boolean mForceBanish = false;
    public boolean mFrontCamUse = true;
    public boolean mPreviewMirror = true;
    public boolean mPreviewFullScreen = false;
    public boolean mPeerViewFullScreen = false;
    public boolean mMediaViewFullScreen = false;

    /**
     * These have no initializer, so the rate and sizes stay 0 unless a caller sets them.
     */
    public int mBitrate;
    public int mFrameRate;
    public int mCaptureWidth;
    public int mCaptureHeight;
    public int mEncWidth;
    public int mEncHeight;

    /**
     * Created with each MvLibParam, so it is non-null unless reassigned. As a non-static inner
     * class, each instance keeps a reference to its outer MvLibParam.
     */
    public VideoMixerParam mVideoMixerParam = new VideoMixerParam();

    public class VideoMixerParam {
        public int mFrameRate = 15;
        /**
         * Android ARGB int with alpha 0xff and zero RGB, which is opaque black.
         */
        public int mBgColor = 0xff000000;

        public String mBgFilePath;
        public String mStopCampFilePath;
        public String mNoCamFilePath;
        public String mAppBgCamFilePath;
        public boolean mDisableLeftVideoMode = false;

        public VideoMixerParam() {

        }
    }

    public boolean mUseEchoCancel = false;
    public boolean mDisableWhiteNoise = false;
    public boolean mFixEncVideoSize = false;
    public boolean mUseVoiceCallMode = true;
    public boolean mUseNativeAudio = false;
    public boolean mPauseStartMic = false;
    public boolean mPauseStartSpk = false;
    public boolean mNoRtp = false;
    public boolean mUseVideoMixing = false;
    public boolean mUseAudioMixing = false;
    public boolean mUseSecondIP = false;

    public RelativeLayout mLocalViewParent;
    public RelativeLayout mPeerViewParent;
    public RelativeLayout mMediaViewParent;

    public MvLibParam() {

    }
}
