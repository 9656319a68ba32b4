// Stand-in for the native RTP engine behind VideoDevice's natives (see RtpEngine): the render buffers
// the engine draws received video into, for a channel or for one mixer unit.
package com.valbetro.stubs.rtp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

import kr.co.telbelio.device.VideoDevice;

@Implements(VideoDevice.class)
public class ShadowVideoDevice {
    @Implementation
    protected void nativeSetRenderBuffer(int key, int channelIndex, ByteBuffer buffer, int bufferCapacity) {
        RtpEngine e = RtpEngine.get(key);
        if (e != null) e.setRenderBuffer(channelIndex, buffer);
    }

    @Implementation
    protected void nativeAddMixerRenderer(int key, int channelIndex, int mixerID, ByteBuffer buffer, int bufferCapacity) {
        RtpEngine e = RtpEngine.get(key);
        if (e != null) e.addMixerRenderer(channelIndex, mixerID, buffer);
    }

    @Implementation
    protected void nativeRemoveMixerRenderer(int key, int channelIndex, int mixerID) {
        RtpEngine e = RtpEngine.get(key);
        if (e != null) e.removeMixerRenderer(mixerID);
    }
}
