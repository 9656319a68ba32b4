/*
 * Holds the settings for a video test over an RTP session as public mutable fields with no
 * behavior of its own, so callers fill it in by assigning fields directly.
 */
package kr.co.telbelio.model;

import android.widget.RelativeLayout;

/**
 * RtpSession을 통해 비디오 테스트를 실행시 필요한 정보를 포함하는 객체.
 */
public class RtpStartVideoParam {
    /**
     * These connection fields have no initializer, so they stay null or 0 until a caller assigns
     * them.
     */
    public String mPeerAddress;
    public int mPeerRtpPort;
    public int mPeerRtcpPort;
    public int mTransportMode;
    public int mLocalRtpPort;
    public int mLocalRtcpPort;

    /**
     * These fields also start at Java's defaults of 0, false and null.
     */
    public int mCodecType;
    public boolean mLoopback;
    public RelativeLayout mParent;
    public int mPayloadIndex;

    /**
     * mBitrate has no initializer, but every field after it has an explicit starting value, so a
     * caller only sets what differs.
     */
    public int mBitrate;
    public int mRotateDegree = 0;
    public boolean mPauseEnc = false;
    public boolean mPauseDec = false;
    public int mClockRate = 90000;
    public int mPacketizationMode = 0;
    public boolean mSearchKeyFrameInPacketLoss = true;
    public int mKeepAliveTimeout = 5000;
    public boolean mHolePunching = true;
    public int mGopPeriod = 0;
    public String mSpropParameterSets = null;
    public boolean mEnableEnc = true;
    public boolean mEnableDec = true;
    public boolean mExternalMode = false;
    public int mExternalRtp = 0;
    public int mExternalRtcp = 0;
    public int mKeyFrameRequestInterval = 0;
    public boolean mRendererFullScreen = false;
    public boolean mUsePacketReordering = true;
    public int mRtcpSenderReportDuration = 0;
    public int mRtcpReceiverReportDuration = 0;
}
