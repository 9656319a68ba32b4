package kr.co.telbelio.model;

/**
 * Values for starting the RTP audio of one channel. The same object may be passed for more than one
 * channel.
 */
public class RtpStartAudioParam {
    public String mPeerAddress;
    public int mPeerRtpPort;
    public int mPeerRtcpPort;
    public int mTransportMode;
    public int mLocalRtpPort;
    public int mLocalRtcpPort;

    public int mCodecType;
    public boolean mLoopback;
    public int mPayloadIndex;
    public int mDtmfPayloadType;
    /**
     * PCM sample rate in Hz and packet time in ms; 8000 Hz at 20 ms makes packets of 160 samples.
     */
    public int mSampleRate = 8000;
    public int mPTime = 20;

    public int mKeepAliveTime = 5000;
    public boolean mHolePunchingUse = true;
    public boolean mEnableEnc = true;
    public boolean mEnableDec = true;
    public boolean mExternalMode = false;
    public int mExternalRtp = 0;
    public int mExternalRtcp = 0;
    public boolean mMvConfigUse = false;
    public boolean mUsePacketReordering = true;
    public int mSendSSRC = 0;
    public boolean mDisableWhiteNoise = false;
    public int mRtcpSenderReportDuration = 0;
    public int mRtcpReceiverReportDuration = 0;
}
