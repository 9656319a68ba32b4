/*
 * Public fields that the caller fills before the app stream starts; address, ports, transport
 * mode, codec, sample rate and payload index have no default, the rest do.
 */
package kr.co.telbelio.model;

/**
 * Values for starting the RTP application-data stream of one channel.
 */
public class RtpStartAppParam {
    public String mPeerAddress;
    public int mPeerRtpPort;
    public int mPeerRtcpPort;
    public int mTransportMode;
    public int mLocalRtpPort;
    public int mLocalRtcpPort;

    public int mCodecType;
    public int mSampleRate;
    public int mPayloadIndex;

    /**
     * Named mKeepAliveTimeout here but mKeepAliveTime in RtpStartAudioParam.
     */
    public int mKeepAliveTimeout = 5000;
    public boolean mHolePunchingUse = true;
    public boolean mExternalMode = false;
    public int mExternalRtp = 0;
    public int mExternalRtcp = 0;
    public boolean mUsePacketReordering = true;
    public int mRtcpSenderReportDuration = 0;
    public int mRtcpReceiverReportDuration = 0;
}
