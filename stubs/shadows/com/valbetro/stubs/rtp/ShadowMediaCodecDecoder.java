// Stand-in for the native RTP engine behind MediaCodecDecoder's natives (see RtpEngine): starting a
// decoder hands it its buffers; a decoded picture is taken into the render buffer. The stand-in has
// no compressed stream, so it sends no decode requests.
package com.valbetro.stubs.rtp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;

import kr.co.telbelio.codec.MediaCodecDecoder;

@Implements(MediaCodecDecoder.class)
public class ShadowMediaCodecDecoder {
    @RealObject
    private MediaCodecDecoder realDecoder;

    @Implementation
    protected void nativeSetMediaCodecDecoderBuffer(int rtpKey, int channelIndex, int codecID, ByteBuffer inputByteBuffer, int inputBufferLen,
            ByteBuffer shareByteBuffer, int shareBufferLen) {
        RtpEngine e = RtpEngine.get(rtpKey);
        if (e != null) e.setDecoderBuffers(channelIndex, codecID, inputByteBuffer, shareByteBuffer);
    }

    @Implementation
    protected void nativeStartMediaCodecDecoder(int rtpKey, int channelIndex, int codecID) {
        RtpEngine e = RtpEngine.get(rtpKey);
        if (e != null) e.startDecoder(channelIndex, codecID, realDecoder);
    }

    @Implementation
    protected void nativeStopMediaCodecDecoder(int rtpKey, int channelIndex, int codecID) {
        RtpEngine e = RtpEngine.get(rtpKey);
        if (e != null) e.stopCodec(channelIndex, codecID);
    }

    /** portraitMode is what MediaCodecDecoder passes for a semi-planar picture (true) or a planar one. */
    @Implementation
    protected boolean nativeMediaCodecDecodedData(int rtpKey, int channelIndex, int codecID, int stride_width, int slice_height, int src_width,
            int src_height, boolean portraitMode, int rotateDegree) {
        RtpEngine e = RtpEngine.get(rtpKey);
        return e != null && e.decodedData(channelIndex, codecID, stride_width, slice_height, src_width, src_height, portraitMode, rotateDegree);
    }
}
