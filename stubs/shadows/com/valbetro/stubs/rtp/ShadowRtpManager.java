// Stand-in for the native RTP engine behind RtpManager's natives (see RtpEngine): each call goes to
// the engine of its handler key. Calls with key 0, or a deleted key, are accepted and do nothing;
// getters then answer 0, false or null.
package com.valbetro.stubs.rtp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.nio.ByteBuffer;

import kr.co.telbelio.RtpManager;

@Implements(RtpManager.class)
public class ShadowRtpManager {
    @RealObject
    private RtpManager realManager;

    @Resetter
    public static void reset() {
        RtpEngine.reset();
    }

    private static RtpEngine engine(int key) {
        return RtpEngine.get(key);
    }

    // ---- media files ----

    @Implementation
    protected static boolean nativeCheckAudio(String filePath) {
        return RtpEngine.MediaFile.read(filePath).audio;
    }

    /** A video track the decoder can take: at most MediaCodecDecoder's largest size. */
    @Implementation
    protected static boolean nativeCheckAvailableVideo(String filePath) {
        RtpEngine.MediaFile file = RtpEngine.MediaFile.read(filePath);
        // The limit is on pixel area, not on each side, so a track wider than MAX_VIDEO_WIDTH
        // still passes in this stub if width times height fits.
        return file.video && file.width * file.height <= kr.co.telbelio.codec.MediaCodecDecoder.MAX_VIDEO_WIDTH
                * kr.co.telbelio.codec.MediaCodecDecoder.MAX_VIDEO_HEIGHT;
    }

    @Implementation
    protected static boolean nativeCheckVideo(String filePath) {
        return RtpEngine.MediaFile.read(filePath).video;
    }

    // ---- handler ----

    @Implementation
    protected int nativeCreateRtpHandler() {
        return RtpEngine.create(realManager).key;
    }

    @Implementation
    protected void nativeDeleteRtpHandler(int key) {
        RtpEngine e = engine(key);
        if (e != null) e.delete();
    }

    @Implementation
    protected ByteBuffer nativeGetRtpHandle(int key) {
        RtpEngine e = engine(key);
        return e == null ? null : e.handle;
    }

    @Implementation
    protected boolean nativeStopRtp(int key) {
        RtpEngine e = engine(key);
        return e != null && e.stopRtp();
    }

    @Implementation
    protected boolean nativeSetPauseDevice(int key, boolean pause) {
        RtpEngine e = engine(key);
        if (e == null) return false;
        e.setPauseDevice(pause);
        return true;
    }

    @Implementation
    protected void nativeSetOrientation(int key, int orientation) {
        RtpEngine e = engine(key);
        if (e != null) e.setOrientation(orientation);
    }

    @Implementation
    protected void nativeSetOrientationDegree(int key, int orientationDegree) {
        RtpEngine e = engine(key);
        if (e != null) e.setOrientationDegree(orientationDegree);
    }

    // ---- audio ----

    @Implementation
    protected void nativeStartRtpAudio(int key, int channelIndex, boolean nativeAudio, boolean loopback, int codecType, int sampleRate, int payloadIndex,
            int dtmfPayloadType, int pTime, int localRtpPort, int localRtcpPort, int peerRtpPort,
            int peerRtcpPort, String peerAddress, int keepAliveTime, boolean holePunchingUse,
            boolean encEnable, boolean decEnable, boolean externalMode, int externalRtpPort, int externalRtcpPort, boolean mvConfigUse, boolean usePacketReordering,
            int transportMode, int sendSSRC, boolean disableWhiteNoise, int rtcpSenderReportDuration, int rtcpReceiverReportDuration, boolean useVoiceCallMode) {
        RtpEngine e = engine(key);
        // Of the audio start arguments, this stub passes on only the channel, codec, sample rate,
        // packet time and the encode and decode flags; the ports, peer address and transport
        // options are ignored.
        if (e != null) e.startAudio(channelIndex, codecType, sampleRate, pTime, encEnable, decEnable);
    }

    @Implementation
    protected void nativeStopRtpAudio(int key) {
        RtpEngine e = engine(key);
        if (e != null) e.stopAudio();
    }

    @Implementation
    protected void nativeSetPauseSendAudio(int key, int channelIndex, boolean pause) {
        RtpEngine e = engine(key);
        if (e != null) e.setPauseSendAudio(channelIndex, pause);
    }

    @Implementation
    protected void nativeSetPauseRecvAudio(int key, int channelIndex, boolean pause) {
        RtpEngine e = engine(key);
        if (e != null) e.setPauseRecvAudio(channelIndex, pause);
    }

    @Implementation
    protected void nativeSetMicVolume(int key, int channelIndex, int volume) {
        RtpEngine e = engine(key);
        if (e != null) e.setMicVolume(channelIndex, volume);
    }

    @Implementation
    protected int nativeGetMicVolume(int key, int channelIndex) {
        RtpEngine e = engine(key);
        return e == null ? 0 : e.getMicVolume(channelIndex);
    }

    @Implementation
    protected void nativeSetSpkVolume(int key, int channelIndex, int volume) {
        RtpEngine e = engine(key);
        if (e != null) e.setSpkVolume(channelIndex, volume);
    }

    @Implementation
    protected int nativeGetSpkVolume(int key, int channelIndex) {
        RtpEngine e = engine(key);
        return e == null ? 0 : e.getSpkVolume(channelIndex);
    }

    /** The stand-in hears no echo of its speaker, so there is nothing to cancel. */
    @Implementation
    protected void nativeSetEnableEchoCancel(int key, int channelIndex, boolean enable) {
    }

    /** The audio devices work as long as the engine exists. */
    @Implementation
    protected boolean nativeRtpAudioCheck(int key) {
        return engine(key) != null;
    }

    @Implementation
    protected boolean nativeSaveAudioData(int key, int channelIndex, String filePath) {
        RtpEngine e = engine(key);
        return e != null && e.saveAudioData(channelIndex, filePath);
    }

    // ---- video ----

    @Implementation
    protected void nativeStartRtpVideo(int key, int channelIndex, boolean loopback, int codecType, int clockRate, int payloadIndex,
            int localRtpPort, int localRtcpPort,
            int peerRtpPort, int peerRtcpPort, String peerAddress, int packetizationMode, boolean searchKeyFrameInPacketLoss,
            int keepAliveTimeout, boolean holePunching, int gopPeriod, int bitrate, String spropParameterSets, boolean encEnable, boolean decEnable,
            boolean externalMode, int externalRtpPort, int externalRtcpPort, boolean usePacketReordering,
            int transportMode, int keyFrameRequestInterval, int rtcpSenderReportDuration, int rtcpReceiverReportDuration) {
        RtpEngine e = engine(key);
        // This stub passes on only the channel, bitrate and encode and decode flags; the codec,
        // ports, peer address, GOP period and parameter sets are ignored.
        if (e != null) e.startVideo(channelIndex, bitrate, encEnable, decEnable);
    }

    @Implementation
    protected void nativeStopRtpVideo(int key) {
        RtpEngine e = engine(key);
        if (e != null) e.stopVideo();
    }

    @Implementation
    protected void nativeSetPauseSendVideo(int key, int channelIndex, boolean pause) {
        RtpEngine e = engine(key);
        if (e != null) e.setPauseSendVideo(channelIndex, pause);
    }

    @Implementation
    protected void nativeSetPauseRecvVideo(int key, int channelIndex, boolean pause) {
        RtpEngine e = engine(key);
        if (e != null) e.setPauseRecvVideo(channelIndex, pause);
    }

    @Implementation
    protected void nativeSetRtpBitrate(int key, int bitrate) {
        RtpEngine e = engine(key);
        if (e != null) e.setBitrate(bitrate);
    }

    @Implementation
    protected int nativeGetRtpBitrate(int key) {
        RtpEngine e = engine(key);
        return e == null ? 0 : e.getBitrate();
    }

    @Implementation
    protected void nativeSetRtpFrameRate(int key, int frameRate) {
        RtpEngine e = engine(key);
        if (e != null) e.setFrameRate(frameRate);
    }

    @Implementation
    protected int nativeGetRtpFrameRate(int key) {
        RtpEngine e = engine(key);
        return e == null ? 0 : e.getFrameRate();
    }

    @Implementation
    protected void nativeSetRtpVideoEncSize(int key, int encWidth, int encHeight) {
        RtpEngine e = engine(key);
        if (e != null) e.setEncSize(encWidth, encHeight);
    }

    @Implementation
    protected String nativeGetRtpVideoEncSize(int key) {
        RtpEngine e = engine(key);
        return e == null ? null : e.getEncSize();
    }

    @Implementation
    protected String nativeGetVideoRecvSize(int key, int channelIndex) {
        RtpEngine e = engine(key);
        return e == null ? null : e.getRecvSize(channelIndex);
    }

    @Implementation
    protected void nativeSetCaptureVideoSize(int key, int channelIndex, int width, int height) {
        RtpEngine e = engine(key);
        if (e != null) e.setCaptureSize(channelIndex, width, height);
    }

    @Implementation
    protected void nativeSetDecodeSize(int key, int channelIndex, int width, int height) {
        RtpEngine e = engine(key);
        if (e != null) e.setDecodeSize(channelIndex, width, height);
    }

    /** Turns the main camera's preview. */
    @Implementation
    protected void nativeSetPreviewRotateDegree(int key, int degree) {
        RtpEngine e = engine(key);
        // The key has no channel argument here, so this stub always rotates channel 0.
        if (e != null) e.setPreviewRotateDegree(0, degree);
    }

    @Implementation
    protected void nativeSetMediaDecRotateDegree(int key, int degree) {
        RtpEngine e = engine(key);
        if (e != null) e.setMediaDecRotateDegree(degree);
    }

    // ---- app data ----

    @Implementation
    protected void nativeStartRtpApp(int key, int channelIndex, int codecType, int sampleRate, int payloadIndex,
            int localRtpPort, int localRtcpPort, int peerRtpPort, int peerRtcpPort, String peerAddress,
            int keepAliveTimeout, boolean holePunchingUse, boolean externalMode, int externalRtp, int externalRtcp, boolean usePacketReordering,
            int transportMode, int rtcpSenderReportDuration, int rtcpReceiverReportDuration) {
        RtpEngine e = engine(key);
        if (e != null) e.startApp(channelIndex, codecType);
    }

    @Implementation
    protected void nativeStopRtpApp(int key) {
        RtpEngine e = engine(key);
        if (e != null) e.stopApp();
    }

    /** The buffer received app data would be put in; none is received without peers. */
    @Implementation
    protected void nativeSetRtpAppPtr(int key, int channelIndex, ByteBuffer byteBuffer, int size) {
    }

    @Implementation
    protected void nativeSendRtpApp(int key, int channelIndex, byte[] inputClassData, int size) {
        RtpEngine e = engine(key);
        // Only the size reaches the engine; the bytes in inputClassData are ignored in this stub.
        if (e != null) e.sendApp(channelIndex, size);
    }

    /** Data for the external (conference library) transport: nothing is linked to send it to here. */
    @Implementation
    protected void nativePutExternalSendData(int key, int channelIndex, byte external_idx, byte[] inputClassData) {
    }

    // ---- mixer ----

    @Implementation
    protected boolean nativeCreateVideoMixer(int key, int channelIndex, int framerate, int width, int height, boolean useAudioMixer, boolean pause, int bgColor,
            int bgMaxLeftVideoCount, boolean bgDisableLeftVideoMode, String bgColorFilePath, String noCameraFilePath, String stopCameraFilePath,
            String scrCamFilePath) {
        RtpEngine e = engine(key);
        // The audio-mixer flag, the left-video settings and the background, no-camera, stop-camera
        // and screen image paths are ignored in this stub.
        return e != null && e.createMixer(framerate, width, height, pause, bgColor);
    }

    @Implementation
    protected boolean nativeChangeMixerChannel(int key, int channelIndex, int mixerCH, int mixerID) {
        RtpEngine e = engine(key);
        // In this stub mixerCH and mixerID are ignored, and the result only tells whether a mixer
        // exists.
        return e != null && e.hasMixer();
    }

    @Implementation
    protected boolean nativeChangeMixerFramerate(int key, int channelIndex, int framerate) {
        RtpEngine e = engine(key);
        return e != null && e.changeMixerFramerate(framerate);
    }

    /** Channel and layout changes are accepted while a mixer exists; the stand-in lays out no units. */
    @Implementation
    protected boolean nativeChangeMixerLayout(int key, int channelIndex, int mixerCH) {
        RtpEngine e = engine(key);
        return e != null && e.hasMixer();
    }

    @Implementation
    protected boolean nativeChangeMixerSize(int key, int channelIndex, int width, int height) {
        RtpEngine e = engine(key);
        return e != null && e.changeMixerSize(width, height);
    }

    @Implementation
    protected String nativeGetVideoMixerSize(int key, int channelIndex) {
        RtpEngine e = engine(key);
        return e == null ? null : e.getMixerSize();
    }

    @Implementation
    protected int nativeGetMixerUnitCount(int key, int channelIndex) {
        RtpEngine e = engine(key);
        // With no engine this gives -1, where the other getters here give 0 or null.
        return e == null ? -1 : e.getMixerUnitCount();
    }

    /** The stand-in lays out no units, so it has no unit data or positions to give. */
    @Implementation
    protected byte[] nativeGetMixerUnitDataFromCH(int key, int channelIndex, int mixerCH) {
        // This stub always gives null, whatever the channel.
        return null;
    }

    @Implementation
    protected String nativeGetMixerUnitPositionFromCH(int key, int channelIndex, int mixerCH) {
        return null;
    }

    @Implementation
    protected String nativeGetMixerUnitPositionFromID(int key, int channelIndex, int mixerID) {
        return null;
    }

    @Implementation
    protected boolean nativeSetPauseVideoMixer(int key, int channelIndex, boolean isPause) {
        RtpEngine e = engine(key);
        return e != null && e.setPauseMixer(isPause);
    }

    /** Showing the preview in the mixer's picture: accepted while a mixer exists (the picture stays plain). */
    @Implementation
    protected boolean nativeShowPrevMixer(int key, int channelIndex, int PosX, int PosY, int PosWidth, int PosHeight) {
        RtpEngine e = engine(key);
        return e != null && e.hasMixer();
    }

    @Implementation
    protected boolean nativeHidePrevMixer(int key) {
        RtpEngine e = engine(key);
        return e != null && e.hasMixer();
    }

    // ---- media stream ----

    @Implementation
    protected boolean nativeStartMediaStream(int key, int channelindex, String path, boolean loop, int width, int height, int encMediaScale, int audiosamplerate) {
        RtpEngine e = engine(key);
        return e != null && e.startStream(channelindex, path, loop, width, height, encMediaScale, audiosamplerate);
    }

    @Implementation
    protected boolean nativeStopStream(int key) {
        RtpEngine e = engine(key);
        return e != null && e.stopStream();
    }

    @Implementation
    protected void nativeSetPauseMediaStream(int key, boolean pause) {
        RtpEngine e = engine(key);
        if (e != null) e.setPauseStream(pause);
    }

    /** The position in ms. */
    @Implementation
    protected void nativeSeekToMediaStream(int key, int msec) {
        RtpEngine e = engine(key);
        if (e != null) e.seekStream(msec);
    }

    /** onlyPts: the engine plays no sound of its own here, so the speed applies to the timing alone. */
    @Implementation
    protected void nativeSetPlaySpeedMediaStream(int key, float speed, boolean onlyPts) {
        RtpEngine e = engine(key);
        // The onlyPts flag is ignored in this stub; the speed is passed on in every case.
        if (e != null) e.setStreamSpeed(speed);
    }

    @Implementation
    protected int nativeGetMediaCurDuration(int key) {
        RtpEngine e = engine(key);
        return e == null ? 0 : e.getMediaCurDuration();
    }

    @Implementation
    protected int nativeGetMediaTotalDuration(int key) {
        RtpEngine e = engine(key);
        return e == null ? 0 : e.getMediaTotalDuration();
    }

    // ---- status report and camera filter ----

    @Implementation
    protected void nativeStartRtpStatusInfo(int key) {
        RtpEngine e = engine(key);
        if (e != null) e.startStatus();
    }

    @Implementation
    protected void nativeStopRtpStatusInfo(int key) {
        RtpEngine e = engine(key);
        if (e != null) e.stopStatus();
    }

    /** Accepted (an overlay needs its image file); the stand-in draws no blur or overlay into the picture. */
    @Implementation
    protected boolean nativeStartCameraFilter(int key, int filterType, String overlayFilePath, int layoutWidth, int layoutHeight) {
        // Only the image overlay type needs an existing file; layoutWidth and layoutHeight are
        // ignored in this stub.
        return engine(key) != null && (filterType != RtpManager.FILTER_TYPE_IMAGE_OVERLAY
                || (overlayFilePath != null && new java.io.File(overlayFilePath).isFile()));
    }

    @Implementation
    protected boolean nativeStopCameraFilter(int key) {
        return engine(key) != null;
    }
}
