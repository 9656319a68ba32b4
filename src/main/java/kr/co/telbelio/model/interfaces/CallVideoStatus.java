package kr.co.telbelio.model.interfaces;

/**
 * One video entry of the engine's status report. The sizes are "WIDTHxHEIGHT" strings.
 */
public class CallVideoStatus {
    public int mSendBandwidth;
    public int mRecvBandwidth;
    public int mSendFramerate;
    public int mRecvFramerate;
    public String mSendSize;
    public String mRecvSize;
    public int mRecvTotalPacket;
    public int mRecvLossPacket;
    public float mRecvRateOfPacketLoss;
    public String mSendCodec;
    public String mRecvCodec;
}
