package kr.co.telbelio.model.interfaces;

/**
 * One app entry of the engine's status report.
 */
public class CallAppStatus {
    public float mSendBandwidth;
    public float mRecvBandwidth;
    public int mRecvTotalPacket;
    public int mRecvLossPacket;
    public float mRecvRateOfPacketLoss;
    public String mSendCodec;
    public String mRecvCodec;
}
