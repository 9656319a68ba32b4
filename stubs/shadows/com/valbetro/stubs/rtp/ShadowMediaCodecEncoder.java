// Stand-in for the native RTP engine behind MediaCodecEncoder's natives (see RtpEngine): the buffer
// it shares with the engine, the scaling of a picture in it, and the sending of what it encoded.
package com.valbetro.stubs.rtp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;

import kr.co.telbelio.codec.MediaCodecEncoder;

@Implements(MediaCodecEncoder.class)
public class ShadowMediaCodecEncoder {
    @RealObject
    private MediaCodecEncoder realEncoder;

    @Implementation
    protected void nativeSetMediaCodecEncoderBuffer(int rtpKey, int channelIndex, int codecID, ByteBuffer buffer, int buffer_size) {
        RtpEngine e = RtpEngine.get(rtpKey);
        if (e != null) e.setEncoderBuffer(channelIndex, codecID, realEncoder, buffer);
    }

    @Implementation
    protected void nativeSendMediaCodecEncoderH264Data(int rtpKey, int channelIndex, int codecID, int length, int spslength) {
        RtpEngine e = RtpEngine.get(rtpKey);
        if (e != null) e.sendEncoded(channelIndex, codecID, length);
    }

    @Implementation
    protected boolean nativeMediaCodecEncoderScaleData(int rtpKey, int channelIndex, int codecID, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
            boolean bIsNV12, int rotateDegree) {
        RtpEngine e = RtpEngine.get(rtpKey);
        return e != null && e.scaleForEncoder(channelIndex, codecID, srcWidth, srcHeight, dstWidth, dstHeight, bIsNV12, rotateDegree);
    }
}
