// Stand-in for the native RTP engine behind AudioDevice's natives (see RtpEngine): the microphone
// and speaker buffers of the Java audio device, and the microphone packets it hands over.
package com.valbetro.stubs.rtp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

import kr.co.telbelio.device.AudioDevice;

@Implements(AudioDevice.class)
public class ShadowAudioDevice {
    @Implementation
    protected void nativeSetAudioBuffer(int rtpKey, int channelIndex, ByteBuffer micBuffer, int micBufferSize, ByteBuffer spkBuffer, int spkBufferSize) {
        RtpEngine e = RtpEngine.get(rtpKey);
        if (e != null) e.setAudioBuffers(channelIndex, micBuffer, spkBuffer);
    }

    @Implementation
    protected void nativePutMicData(int rtpKey, int channelIndex, int size) {
        RtpEngine e = RtpEngine.get(rtpKey);
        if (e != null) e.putMicData(channelIndex, size);
    }
}
