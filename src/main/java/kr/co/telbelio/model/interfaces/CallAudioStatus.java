package kr.co.telbelio.model.interfaces;

/**
 * One audio entry of the engine's status report.
 */
public class CallAudioStatus {
    public float mSendBandwidth;
    public float mRecvBandwidth;
    public int mRecvTotalPacket;
    public int mRecvLossPacket;
    public float mRecvRateOfPacketLoss;
    public String mSendCodec;
    public String mRecvCodec;
}
