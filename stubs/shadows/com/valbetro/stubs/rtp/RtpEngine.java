// Stand-in for the native RTP media engine that kr.co.telbelio binds to (the natives of RtpManager,
// RtpDbgMsg, MediaCodecEncoder, MediaCodecDecoder, CameraDeviceGL, VideoDevice and AudioDevice; the
// Shadow* classes beside this file hand their calls here). The engine is a device, so this is a plain
// stand-in with no codec and no network: one RtpEngine per handler key keeps what it is told, fills the
// buffers the Java side hands it and answers through the jni* callbacks as the engine would:
// - received video: the mixer's picture (its background colour at the mixer size) on channel 0 and on
//   mixer renderers, a playing media file's picture (black at the file's size) on the media channel;
// - the camera picture, cropped to the capture size and turned upright, into the preview buffer and,
//   as NV12, back into the camera buffer for the encoder;
// - received audio: one packet of silence every packet time;
// - the status report once a second, every JSON value a string;
// - a media file's play time (its duration read from the MP4 boxes) and its end.
// Its clock is the main looper's, so it runs as that looper runs.
package com.valbetro.stubs.rtp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.telbelio.RtpManager;
import kr.co.telbelio.codec.MediaCodecDecoder;
import kr.co.telbelio.codec.MediaCodecEncoder;
import kr.co.telbelio.device.CameraDeviceGL;

public final class RtpEngine {
    /** Picture layouts: planar Y, U, V; semi-planar with U first; semi-planar with V first. */
    static final int I420 = 0, NV12 = 1, NV21 = 2;

    private static final AtomicInteger sNextKey = new AtomicInteger(1);
    private static final Map<Integer, RtpEngine> sEngines = new ConcurrentHashMap<>();

    /** The handler key (never 0) and the direct buffer RtpManager passes on as its handle. */
    public final int key;
    public final ByteBuffer handle;

    private final RtpManager mManager;
    private final Handler mClock = new Handler(Looper.getMainLooper());
    private final Channel[] mChannels = { new Channel(), new Channel(), new Channel() };
    private final Camera[] mCameras = { new Camera(), new Camera() };
    private final Map<String, Codec> mCodecs = new ConcurrentHashMap<>();
    private final Map<Integer, Renderer> mMixerRenderers = new ConcurrentHashMap<>();

    private int mOrientation = 0;
    private int mOrientationDegree = 0;
    private int mFrameRate = 15;
    private int mBitrate = 0;
    private int mEncWidth = 0, mEncHeight = 0;
    private int mMediaDecRotateDegree = 0;
    private boolean mPauseDevice = false;
    private boolean mStatusOn = false;
    private long mLastReport;
    private Mixer mMixer;
    private Media mMedia;
    private boolean mAudioClock = false, mVideoClock = false;

    /** One RTP channel: 0 the conference, 1 the media share. Byte and frame counts are since the last report. */
    private static final class Channel {
        boolean audioStarted, audioEnc, audioDec, pauseSendAudio, pauseRecvAudio, firstAudio;
        int audioCodec, sampleRate, pTime, micVolume = 100, spkVolume = 100;
        ByteBuffer micBuffer, spkBuffer;
        FileOutputStream savedAudio;
        long audioSent, audioRecv;
        int audioPackets;

        boolean videoStarted, videoEnc, videoDec, pauseSendVideo, pauseRecvVideo, keyFrameWanted;
        int videoBitrate, decodeWidth, decodeHeight, recvWidth, recvHeight;
        ByteBuffer renderBuffer;
        long videoSent;
        int sentFrames, recvFrames, recvFramesTotal;

        boolean appStarted;
        int appCodec;
        long appSent;
    }

    /** One capture: 0 the main camera, 1 the second. */
    private static final class Camera {
        CameraDeviceGL device;
        ByteBuffer preview, camera;
        int captureWidth, captureHeight, procWidth, procHeight, rotateDegree = -1;
        int encWidth, encHeight, encBitrate, encFramerate;
        boolean front, mirror, hidden, nativeEncoder = true;
    }

    /** A MediaCodec encoder or decoder and the buffers it shares. */
    private static final class Codec {
        Object device;
        ByteBuffer input, share;
    }

    private static final class Renderer {
        int channel;
        ByteBuffer buffer;
    }

    private static final class Mixer {
        int width, height, framerate, bgColor;
        boolean paused;
    }

    private static final class Media {
        String path;
        int channel, framerate, bitrate, scale, sampleRate;
        boolean loop, paused, ended, sizeSent;
        float speed = 1.0f;
        long baseMs, startedAt;
        MediaFile file;
    }

    private RtpEngine(RtpManager manager) {
        mManager = manager;
        key = sNextKey.getAndIncrement();
        handle = ByteBuffer.allocateDirect(4);
        handle.putInt(0, key);
    }

    static RtpEngine create(RtpManager manager) {
        RtpEngine engine = new RtpEngine(manager);
        sEngines.put(engine.key, engine);
        return engine;
    }

    /** The engine of a key, or null for 0 and deleted keys. */
    public static RtpEngine get(int key) {
        return key == 0 ? null : sEngines.get(key);
    }

    /** The engine behind RtpManager.mRtpHandle, for the conference library it is linked to. */
    public static RtpEngine forHandle(ByteBuffer handle) {
        return handle == null ? null : get(handle.getInt(0));
    }

    static void reset() {
        for (RtpEngine engine : sEngines.values())
            engine.mClock.removeCallbacksAndMessages(null);
        sEngines.clear();
    }

    void delete() {
        stopRtp();
        mClock.removeCallbacksAndMessages(null);
        sEngines.remove(key);
    }

    synchronized boolean stopRtp() {
        stopStream();
        stopAudio();
        stopVideo();
        stopApp();
        mStatusOn = false;
        return true;
    }

    // ---- settings --------------------------------------------------------------------------------

    synchronized void setOrientation(int orientation) {
        mOrientation = orientation;
        mOrientationDegree = 0;
    }

    synchronized void setOrientationDegree(int degree) {
        mOrientationDegree = degree;
        mOrientation = 0;
    }

    synchronized void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    synchronized int getFrameRate() {
        return mFrameRate;
    }

    synchronized void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    synchronized int getBitrate() {
        return mBitrate;
    }

    synchronized void setEncSize(int width, int height) {
        mEncWidth = width;
        mEncHeight = height;
    }

    /** The main encoder's size: as set, else the main camera's capture size. */
    synchronized String getEncSize() {
        return mEncWidth > 0 ? sizeJson(mEncWidth, mEncHeight) : sizeJson(mCameras[0].captureWidth, mCameras[0].captureHeight);
    }

    synchronized void setPauseDevice(boolean pause) {
        mPauseDevice = pause;
    }

    synchronized void setMediaDecRotateDegree(int degree) {
        mMediaDecRotateDegree = degree;
    }

    // ---- audio -----------------------------------------------------------------------------------

    synchronized void startAudio(int channel, int codec, int sampleRate, int pTime, boolean enc, boolean dec) {
        Channel c = mChannels[channel];
        c.audioStarted = true;
        c.audioCodec = codec;
        c.sampleRate = sampleRate;
        c.pTime = pTime;
        c.audioEnc = enc;
        c.audioDec = dec;
        c.firstAudio = true;
        if (!mAudioClock) {
            mAudioClock = true;
            mClock.postDelayed(mAudioTick, Math.max(pTime, 1));
        }
    }

    synchronized void stopAudio() {
        for (Channel c : mChannels) {
            c.audioStarted = false;
            c.micBuffer = c.spkBuffer = null;
            closeSavedAudio(c);
        }
    }

    synchronized void setPauseSendAudio(int channel, boolean pause) {
        mChannels[channel].pauseSendAudio = pause;
    }

    synchronized void setPauseRecvAudio(int channel, boolean pause) {
        mChannels[channel].pauseRecvAudio = pause;
    }

    synchronized void setMicVolume(int channel, int volume) {
        mChannels[channel].micVolume = volume;
    }

    synchronized int getMicVolume(int channel) {
        return mChannels[channel].micVolume;
    }

    synchronized void setSpkVolume(int channel, int volume) {
        mChannels[channel].spkVolume = volume;
    }

    synchronized int getSpkVolume(int channel) {
        return mChannels[channel].spkVolume;
    }

    synchronized void setAudioBuffers(int channel, ByteBuffer mic, ByteBuffer spk) {
        mChannels[channel].micBuffer = mic;
        mChannels[channel].spkBuffer = spk;
    }

    /** A packet from the Java microphone: it counts as sent unless sending is off. */
    synchronized void putMicData(int channel, int size) {
        Channel c = mChannels[channel];
        if (c.audioStarted && c.audioEnc && !c.pauseSendAudio)
            c.audioSent += size;
    }

    /** From now on the received PCM of the channel is also written to the file. */
    synchronized boolean saveAudioData(int channel, String path) {
        closeSavedAudio(mChannels[channel]);
        try {
            mChannels[channel].savedAudio = new FileOutputStream(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void closeSavedAudio(Channel c) {
        try {
            if (c.savedAudio != null)
                c.savedAudio.close();
        } catch (IOException e) {
        }
        c.savedAudio = null;
    }

    /**
     * Every packet time channel 0 receives a packet of silence (nobody else is heard). It is played
     * through the Java speaker buffer when there is one; otherwise the first one is only reported.
     */
    private final Runnable mAudioTick = new Runnable() {
        @Override
        public void run() {
            int size, period;
            boolean write = false, first = false;
            synchronized (RtpEngine.this) {
                Channel c = mChannels[0];
                Channel media = mMedia == null ? null : mChannels[mMedia.channel];
                if (!c.audioStarted && (media == null || !media.audioStarted)) {
                    mAudioClock = false;
                    return;
                }
                period = Math.max(c.audioStarted ? c.pTime : media.pTime, 1);
                size = c.sampleRate * c.pTime / 1000 * 2;
                if (c.audioStarted && c.audioDec && !mPauseDevice && size > 0) {
                    c.audioRecv += size;
                    c.audioPackets++;
                    if (c.savedAudio != null) {
                        try {
                            c.savedAudio.write(new byte[size]);
                        } catch (IOException e) {
                            closeSavedAudio(c);
                        }
                    }
                    if (!c.pauseRecvAudio && c.spkBuffer != null && size <= c.spkBuffer.capacity()) {
                        ByteBuffer spk = c.spkBuffer.duplicate();
                        spk.clear();
                        spk.put(new byte[size]);
                        write = true;
                    } else {
                        first = c.firstAudio;
                    }
                    c.firstAudio = false;
                }
                // A playing file with sound sends it on the media channel.
                if (media != null && media.audioStarted && media.audioEnc && !media.pauseSendAudio && mMedia.file.audio
                        && !mMedia.paused && !mMedia.ended)
                    media.audioSent += media.sampleRate * period / 1000 * 2;
            }
            if (write)
                mManager.jniWriteAudioData(0, size);
            else if (first)
                mManager.jniRecvFirstAudioData(0, size);
            mClock.postDelayed(this, period);
        }
    };

    // ---- video -----------------------------------------------------------------------------------

    synchronized void startVideo(int channel, int bitrate, boolean enc, boolean dec) {
        Channel c = mChannels[channel];
        c.videoStarted = true;
        c.videoEnc = enc;
        c.videoDec = dec;
        c.videoBitrate = bitrate;
        c.keyFrameWanted = dec;
        if (channel == 0 && bitrate > 0)
            mBitrate = bitrate;
        // New receivers of this channel need a key frame.
        for (Map.Entry<String, Codec> e : mCodecs.entrySet())
            if (e.getKey().startsWith(channel + ":") && e.getValue().device instanceof MediaCodecEncoder)
                ((MediaCodecEncoder) e.getValue().device).jniReserveIFrame();
        startVideoClock();
    }

    synchronized void stopVideo() {
        for (Channel c : mChannels) {
            c.videoStarted = false;
            c.renderBuffer = null;
            c.recvWidth = c.recvHeight = 0;
        }
        mMixerRenderers.clear();
    }

    synchronized void setPauseSendVideo(int channel, boolean pause) {
        mChannels[channel].pauseSendVideo = pause;
    }

    synchronized void setPauseRecvVideo(int channel, boolean pause) {
        mChannels[channel].pauseRecvVideo = pause;
    }

    synchronized void setDecodeSize(int channel, int width, int height) {
        mChannels[channel].decodeWidth = width;
        mChannels[channel].decodeHeight = height;
    }

    synchronized String getRecvSize(int channel) {
        return sizeJson(mChannels[channel].recvWidth, mChannels[channel].recvHeight);
    }

    synchronized void setRenderBuffer(int channel, ByteBuffer buffer) {
        mChannels[channel].renderBuffer = buffer;
    }

    synchronized void addMixerRenderer(int channel, int mixerId, ByteBuffer buffer) {
        Renderer r = new Renderer();
        r.channel = channel;
        r.buffer = buffer;
        mMixerRenderers.put(mixerId, r);
    }

    synchronized void removeMixerRenderer(int mixerId) {
        mMixerRenderers.remove(mixerId);
    }

    private void startVideoClock() {
        if (!mVideoClock) {
            mVideoClock = true;
            mClock.postDelayed(mVideoTick, 1000 / Math.max(mFrameRate, 1));
        }
    }

    /**
     * One frame time: each receiving channel gets the picture it receives, and a playing file moves
     * on (and ends).
     */
    private final Runnable mVideoTick = new Runnable() {
        @Override
        public void run() {
            List<Runnable> calls = new ArrayList<>();
            int period;
            synchronized (RtpEngine.this) {
                boolean any = mMedia != null || !mMixerRenderers.isEmpty();
                for (Channel c : mChannels)
                    any |= c.videoStarted;
                if (!any) {
                    mVideoClock = false;
                    return;
                }
                period = 1000 / Math.max(mMixer != null && mMixer.framerate > 0 ? mMixer.framerate : mFrameRate, 1);
                final Media media = mMedia;
                if (media != null && !media.ended && media.file.durationMs > 0 && mediaPosition() >= media.file.durationMs) {
                    if (media.loop) {
                        media.baseMs = 0;
                        media.startedAt = SystemClock.uptimeMillis();
                    } else {
                        media.baseMs = media.file.durationMs;
                        media.ended = true;
                        calls.add(() -> mManager.jniEndOfStream(media.channel, media.path));
                    }
                }
                for (int i = 0; i < mChannels.length; i++) {
                    final int ch = i;
                    Channel c = mChannels[ch];
                    int w = 0, h = 0, color = 0xFF000000;
                    boolean playing = false;
                    if (media != null && media.channel == ch && media.file.video) {
                        boolean turned = mMediaDecRotateDegree % 180 != 0;
                        w = turned ? media.file.height : media.file.width;
                        h = turned ? media.file.width : media.file.height;
                        playing = !media.paused && !media.ended;
                    } else if (ch == 0 && mMixer != null) {
                        w = mMixer.width;
                        h = mMixer.height;
                        color = mMixer.bgColor;
                        playing = !mMixer.paused;
                    }
                    if (c.decodeWidth > 0 && c.decodeHeight > 0 && w > 0) {
                        w = c.decodeWidth;
                        h = c.decodeHeight;
                    }
                    boolean receiving = c.videoStarted && c.videoDec;
                    c.recvWidth = receiving ? w : 0;
                    c.recvHeight = receiving ? h : 0;
                    if (!receiving || w <= 0 || h <= 0)
                        continue;
                    if (c.keyFrameWanted) {
                        c.keyFrameWanted = false;
                        calls.add(() -> mManager.jniOnRequestKeyFrame(ch));
                    }
                    if (!playing || c.pauseRecvVideo || mPauseDevice || !fill(c.renderBuffer, w, h, color))
                        continue;
                    c.recvFrames++;
                    c.recvFramesTotal++;
                    final int fw = w, fh = h;
                    if (media != null && media.channel == ch && !media.sizeSent) {
                        media.sizeSent = true;
                        calls.add(() -> mManager.jniPutMediaRenderSize(ch, fw, fh));
                    }
                    calls.add(() -> mManager.jniOnChangedRenderSize(ch, fw, fh, -1));
                }
                // A mixer renderer shows the mixer's picture at the mixer's size.
                if (mMixer != null && !mMixer.paused && !mPauseDevice) {
                    for (Map.Entry<Integer, Renderer> e : mMixerRenderers.entrySet()) {
                        final int mixerId = e.getKey(), ch = e.getValue().channel, w = mMixer.width, h = mMixer.height;
                        if (fill(e.getValue().buffer, w, h, mMixer.bgColor))
                            calls.add(() -> mManager.jniOnChangedRenderSize(ch, w, h, mixerId));
                    }
                }
            }
            for (Runnable call : calls)
                call.run();
            mClock.postDelayed(this, Math.max(period, 1));
        }
    };

    /** Fills a render buffer with one colour (ARGB) as planar YUV420; false when it does not fit. */
    private boolean fill(ByteBuffer buffer, int width, int height, int color) {
        int size = width * height * 3 / 2;
        if (buffer == null || size > buffer.capacity())
            return false;
        int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
        int[] levels = { 16 + (66 * r + 129 * g + 25 * b + 128) / 256, 128 + (-38 * r - 74 * g + 112 * b + 128) / 256,
                128 + (112 * r - 94 * g - 18 * b + 128) / 256 };
        ByteBuffer out = buffer.duplicate();
        out.clear();
        byte[] row = new byte[width];
        for (int p = 0; p < 3; p++) {
            int w = p == 0 ? width : width / 2, h = p == 0 ? height : height / 2;
            Arrays.fill(row, (byte) levels[p]);
            for (int y = 0; y < h; y++)
                out.put(row, 0, w);
        }
        return true;
    }

    // ---- mixer -----------------------------------------------------------------------------------

    synchronized boolean createMixer(int framerate, int width, int height, boolean pause, int bgColor) {
        mMixer = new Mixer();
        mMixer.framerate = framerate;
        mMixer.width = width;
        mMixer.height = height;
        mMixer.paused = pause;
        mMixer.bgColor = bgColor;
        startVideoClock();
        return true;
    }

    synchronized boolean changeMixerSize(int width, int height) {
        if (mMixer == null)
            return false;
        mMixer.width = width;
        mMixer.height = height;
        return true;
    }

    synchronized boolean changeMixerFramerate(int framerate) {
        if (mMixer == null)
            return false;
        mMixer.framerate = framerate;
        return true;
    }

    synchronized boolean setPauseMixer(boolean pause) {
        if (mMixer == null)
            return false;
        mMixer.paused = pause;
        return true;
    }

    synchronized boolean hasMixer() {
        return mMixer != null;
    }

    synchronized String getMixerSize() {
        return mMixer == null ? sizeJson(0, 0) : sizeJson(mMixer.width, mMixer.height);
    }

    synchronized int getMixerUnitCount() {
        return mMixerRenderers.size();
    }

    // ---- cameras ---------------------------------------------------------------------------------

    synchronized void setPreviewBuffer(int index, CameraDeviceGL device, ByteBuffer buffer) {
        mCameras[index].device = device;
        mCameras[index].preview = buffer;
    }

    synchronized void setCameraBuffer(int index, ByteBuffer buffer) {
        mCameras[index].camera = buffer;
    }

    synchronized void setCaptureSize(int index, int width, int height) {
        mCameras[index].captureWidth = width;
        mCameras[index].captureHeight = height;
    }

    synchronized void setFrontCamera(int index, boolean front) {
        mCameras[index].front = front;
    }

    synchronized void setPreviewMirror(int index, boolean mirror) {
        mCameras[index].mirror = mirror;
    }

    synchronized void setPreviewHidden(int index, boolean hidden) {
        mCameras[index].hidden = hidden;
    }

    synchronized void setPreviewRotateDegree(int index, int degree) {
        mCameras[index].rotateDegree = degree;
    }

    synchronized void setNativeEncoder(int index, boolean use) {
        mCameras[index].nativeEncoder = use;
    }

    synchronized void changeEncInfo(int index, int width, int height, int bitrate, int framerate) {
        Camera cam = mCameras[index];
        cam.encWidth = width;
        cam.encHeight = height;
        cam.encBitrate = bitrate;
        cam.encFramerate = framerate;
        if (index == 0) {
            setEncSize(width, height);
            mBitrate = bitrate;
        }
    }

    synchronized int getProcWidth(int index) {
        return mCameras[index].procWidth;
    }

    synchronized int getProcHeight(int index) {
        return mCameras[index].procHeight;
    }

    /**
     * A camera frame (w x h, I420 after the Java side's YV12 reordering, else NV21) lies in the camera
     * buffer. Its centred capture area is turned upright: at a portrait display (0 or 180 degrees)
     * a quarter turn, clockwise for the back camera and back for the front one. That picture goes as
     * NV12 into the camera buffer for the encoder, and (mirrored if asked) into the preview buffer,
     * which the camera view is then told to draw.
     */
    boolean cameraData(int index, int width, int height, boolean yv12) {
        ByteBuffer src, preview;
        CameraDeviceGL device;
        int cropW, cropH, rotate;
        boolean mirror;
        synchronized (this) {
            Camera cam = mCameras[index];
            if (cam.camera == null || cam.captureWidth <= 0 || cam.captureHeight <= 0 || mPauseDevice)
                return false;
            src = cam.camera;
            preview = cam.hidden ? null : cam.preview;
            device = cam.device;
            mirror = cam.mirror;
            cropW = Math.min(cam.captureWidth, width);
            cropH = Math.min(cam.captureHeight, height);
            int degree = cam.rotateDegree >= 0 ? cam.rotateDegree : mOrientationDegree > 0 ? mOrientationDegree
                    : new int[] { 0, 270, 180, 90 }[mOrientation & 3];
            rotate = degree % 180 == 0 ? (cam.front ? 270 : 90) : 0;
            cam.procWidth = rotate == 0 ? cropW : cropH;
            cam.procHeight = rotate == 0 ? cropH : cropW;
        }
        int outW = rotate == 0 ? cropW : cropH, outH = rotate == 0 ? cropH : cropW;
        int x0 = ((width - cropW) / 2) & ~1, y0 = ((height - cropH) / 2) & ~1;
        int layout = yv12 ? I420 : NV21;
        byte[] picture = convert(src, width, height, layout, x0, y0, cropW, cropH, outW, outH, rotate, false, NV12);
        byte[] shown = preview == null ? null : convert(src, width, height, layout, x0, y0, cropW, cropH, outW, outH, rotate, mirror, I420);
        ByteBuffer out = src.duplicate();
        out.clear();
        out.put(picture);
        synchronized (this) {
            Channel c = mChannels[index];
            Camera cam = mCameras[index];
            if (cam.nativeEncoder && c.videoStarted && c.videoEnc && !c.pauseSendVideo) {
                int bitrate = cam.encBitrate > 0 ? cam.encBitrate : index == 0 ? mBitrate : c.videoBitrate;
                c.sentFrames++;
                c.videoSent += (long) bitrate * 1024 / 8 / Math.max(cam.encFramerate > 0 ? cam.encFramerate : mFrameRate, 1);
            }
        }
        if (shown != null && device != null && shown.length <= preview.capacity()) {
            ByteBuffer p = preview.duplicate();
            p.clear();
            p.put(shown);
            device.jniDrawOpenGLPreview(outW, outH);
        }
        return true;
    }

    /**
     * Reads a YUV420 picture whose rows are stride bytes apart and whose planes are sliceHeight rows
     * tall, in the given layout; takes the cropW x cropH area at (x0, y0), scales it to outW x outH
     * (nearest sample) turned clockwise by rotate degrees (outW is the turned width) and mirrored if
     * asked, and returns it in the output layout (I420 or NV12).
     */
    static byte[] convert(ByteBuffer src, int stride, int sliceHeight, int layout,
                          int x0, int y0, int cropW, int cropH, int outW, int outH, int rotate, boolean mirror, int outLayout) {
        byte[] out = new byte[outW * outH * 3 / 2];
        int ySize = outW * outH;
        for (int p = 0; p < 3; p++) {
            int s = p == 0 ? 1 : 2, pw = outW / s, ph = outH / s;
            boolean turned = rotate % 180 != 0;
            int uw = turned ? ph : pw, uh = turned ? pw : ph;
            for (int oy = 0; oy < ph; oy++) {
                for (int x = 0; x < pw; x++) {
                    int ox = mirror ? pw - 1 - x : x, ux, uy;
                    switch (rotate) {
                        case 90: ux = oy; uy = uh - 1 - ox; break;
                        case 180: ux = uw - 1 - ox; uy = uh - 1 - oy; break;
                        case 270: ux = uw - 1 - oy; uy = ox; break;
                        default: ux = ox; uy = oy; break;
                    }
                    int sx = x0 / s + ux * (cropW / s) / uw;
                    int sy = y0 / s + uy * (cropH / s) / uh;
                    int index;
                    if (p == 0)
                        index = sy * stride + sx;
                    else if (layout == I420)
                        index = stride * sliceHeight + (p == 2 ? stride * sliceHeight / 4 : 0) + sy * (stride / 2) + sx;
                    else
                        index = stride * sliceHeight + sy * stride + sx * 2 + ((p == 1) == (layout == NV12) ? 0 : 1);
                    byte value = src.get(index);
                    if (p == 0)
                        out[oy * outW + x] = value;
                    else if (outLayout == I420)
                        out[ySize + (p == 2 ? ySize / 4 : 0) + oy * pw + x] = value;
                    else
                        out[ySize + oy * outW + x * 2 + (p - 1)] = value;
                }
            }
        }
        return out;
    }

    // ---- MediaCodec encoders and decoders --------------------------------------------------------

    private Codec codec(int channel, int codecId, Object device) {
        Codec c = mCodecs.get(channel + ":" + codecId);
        if (c == null) {
            c = new Codec();
            mCodecs.put(channel + ":" + codecId, c);
        }
        if (device != null)
            c.device = device;
        return c;
    }

    synchronized void setEncoderBuffer(int channel, int codecId, MediaCodecEncoder encoder, ByteBuffer buffer) {
        codec(channel, codecId, encoder).share = buffer;
    }

    /** An encoded H.264 frame of length bytes lies in the encoder's buffer: it is sent on the channel. */
    synchronized void sendEncoded(int channel, int codecId, int length) {
        int ch = codecId == MediaCodecDecoder.MEDIA_SHARE_CODEC_ID && mMedia != null ? mMedia.channel : channel;
        Channel c = mChannels[ch];
        if (c.videoStarted && c.videoEnc && !c.pauseSendVideo) {
            c.videoSent += length;
            c.sentFrames++;
        }
    }

    /** Scales (and turns) the picture in the encoder's buffer in place; the layout stays as it was. */
    boolean scaleForEncoder(int channel, int codecId, int srcW, int srcH, int dstW, int dstH, boolean nv12, int rotate) {
        Codec c = mCodecs.get(channel + ":" + codecId);
        if (c == null || c.share == null)
            return false;
        int layout = nv12 ? NV12 : I420;
        int outW = rotate % 180 == 0 ? dstW : dstH, outH = rotate % 180 == 0 ? dstH : dstW;
        byte[] out = convert(c.share, srcW, srcH, layout, 0, 0, srcW, srcH, outW, outH, rotate, false, layout);
        ByteBuffer b = c.share.duplicate();
        b.clear();
        b.put(out);
        return true;
    }

    synchronized void setDecoderBuffers(int channel, int codecId, ByteBuffer input, ByteBuffer share) {
        Codec c = codec(channel, codecId, null);
        c.input = input;
        c.share = share;
    }

    /**
     * The decoder starts: it gets its buffers, room for a compressed frame and for a decoded frame
     * of the largest size. No compressed data reaches it here, since the stand-in has no codec.
     */
    void startDecoder(int channel, int codecId, MediaCodecDecoder decoder) {
        synchronized (this) {
            codec(channel, codecId, decoder);
        }
        int frame = MediaCodecDecoder.MAX_VIDEO_WIDTH * MediaCodecDecoder.MAX_VIDEO_HEIGHT;
        decoder.jniRequestByteBuffer(frame / 2, frame * 3 / 2);
    }

    synchronized void stopCodec(int channel, int codecId) {
        mCodecs.remove(channel + ":" + codecId);
    }

    /**
     * A decoded picture lies in the decoder's shared buffer: it is turned into planar YUV420 of the
     * source size (turned by rotate degrees), written back there for re-encoding and into the render
     * buffer of the channel it shows on (the media channel for a media share).
     */
    boolean decodedData(int channel, int codecId, int stride, int sliceHeight, int srcW, int srcH, boolean semiPlanar, int rotate) {
        ByteBuffer share, render;
        synchronized (this) {
            Codec c = mCodecs.get(channel + ":" + codecId);
            if (c == null || c.share == null || srcW <= 0 || srcH <= 0)
                return false;
            share = c.share;
            int ch = codecId == MediaCodecDecoder.MEDIA_SHARE_CODEC_ID && mMedia != null ? mMedia.channel : channel;
            render = mChannels[ch].renderBuffer;
        }
        int outW = rotate % 180 == 0 ? srcW : srcH, outH = rotate % 180 == 0 ? srcH : srcW;
        byte[] out = convert(share, stride > 0 ? stride : srcW, sliceHeight > 0 ? sliceHeight : srcH,
                semiPlanar ? NV12 : I420, 0, 0, srcW, srcH, outW, outH, rotate, false, I420);
        ByteBuffer b = share.duplicate();
        b.clear();
        b.put(out);
        if (render != null && out.length <= render.capacity()) {
            b = render.duplicate();
            b.clear();
            b.put(out);
        }
        return true;
    }

    // ---- app data --------------------------------------------------------------------------------

    synchronized void startApp(int channel, int codec) {
        mChannels[channel].appStarted = true;
        mChannels[channel].appCodec = codec;
    }

    synchronized void sendApp(int channel, int size) {
        if (mChannels[channel].appStarted)
            mChannels[channel].appSent += size;
    }

    synchronized void stopApp() {
        for (Channel c : mChannels)
            c.appStarted = false;
    }

    // ---- media stream ----------------------------------------------------------------------------

    /**
     * Plays a file on a channel. RtpManager names the two sizes width and height; what it is given
     * and passes on is the frame rate and the bitrate the share is sent with, and so the engine
     * takes them. False when the file does not exist.
     */
    synchronized boolean startStream(int channel, String path, boolean loop, int framerate, int bitrate, int scale, int sampleRate) {
        if (path == null || !new File(path).isFile())
            return false;
        Media m = new Media();
        m.channel = channel;
        m.path = path;
        m.loop = loop;
        m.framerate = framerate;
        m.bitrate = bitrate;
        m.scale = scale;
        m.sampleRate = sampleRate;
        m.file = MediaFile.read(path);
        m.startedAt = SystemClock.uptimeMillis();
        mMedia = m;
        mChannels[channel].sampleRate = sampleRate > 0 ? sampleRate : mChannels[channel].sampleRate;
        startVideoClock();
        if (!mAudioClock && (mChannels[channel].audioStarted || mChannels[0].audioStarted)) {
            mAudioClock = true;
            mClock.postDelayed(mAudioTick, Math.max(mChannels[channel].pTime, 1));
        }
        return true;
    }

    synchronized boolean stopStream() {
        if (mMedia != null) {
            mChannels[mMedia.channel].recvWidth = mChannels[mMedia.channel].recvHeight = 0;
            mMedia = null;
        }
        return true;
    }

    /** The play position in ms: where it was last set, plus the time played since at its speed. */
    private long mediaPosition() {
        Media m = mMedia;
        if (m.paused || m.ended)
            return m.baseMs;
        return m.baseMs + (long) ((SystemClock.uptimeMillis() - m.startedAt) * m.speed);
    }

    private void rebase() {
        mMedia.baseMs = mediaPosition();
        mMedia.startedAt = SystemClock.uptimeMillis();
    }

    synchronized void setPauseStream(boolean pause) {
        if (mMedia == null)
            return;
        rebase();
        mMedia.paused = pause;
    }

    synchronized void seekStream(int ms) {
        if (mMedia == null)
            return;
        long total = mMedia.file.durationMs;
        mMedia.baseMs = Math.max(0, total > 0 ? Math.min(ms, total) : ms);
        mMedia.startedAt = SystemClock.uptimeMillis();
        mMedia.ended = total > 0 && mMedia.baseMs >= total;
    }

    synchronized void setStreamSpeed(float speed) {
        if (mMedia == null)
            return;
        rebase();
        mMedia.speed = speed;
    }

    /** The playing file's position in ms; 0 when none plays. */
    public synchronized int getMediaCurDuration() {
        if (mMedia == null)
            return 0;
        long pos = mediaPosition();
        return (int) (mMedia.file.durationMs > 0 ? Math.min(pos, mMedia.file.durationMs) : pos);
    }

    /** The playing file's length in ms; 0 when none plays or its length is not known. */
    public synchronized int getMediaTotalDuration() {
        return mMedia == null ? 0 : (int) mMedia.file.durationMs;
    }

    /** The file on the media channel as the conference library linked to the engine reports it to the room. */
    public static final class MediaState {
        public String path;
        /** 0 ended, 1 paused, 2 playing. */
        public int state, positionMs, lengthMs, volume;
        public boolean video, mute;
        public float speed;
    }

    /** The file the media channel plays, or null when none. */
    public synchronized MediaState mediaState() {
        if (mMedia == null)
            return null;
        MediaState s = new MediaState();
        s.path = mMedia.path;
        s.state = mMedia.ended ? 0 : mMedia.paused ? 1 : 2;
        s.positionMs = getMediaCurDuration();
        s.lengthMs = getMediaTotalDuration();
        s.volume = mChannels[mMedia.channel].micVolume;
        s.video = mMedia.file.video;
        s.mute = mChannels[mMedia.channel].pauseSendAudio;
        s.speed = mMedia.speed;
        return s;
    }

    /** What the engine reads of an MP4 (ISO base media) file: its length, its tracks and picture size. */
    static final class MediaFile {
        long durationMs;
        int width, height;
        boolean audio, video;

        static MediaFile read(String path) {
            MediaFile m = new MediaFile();
            try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
                m.walk(f, 0, f.length());
            } catch (IOException e) {
            }
            return m;
        }

        private void walk(RandomAccessFile f, long start, long end) throws IOException {
            for (long pos = start; pos + 8 <= end; ) {
                f.seek(pos);
                long size = f.readInt() & 0xFFFFFFFFL;
                String type = new String(new byte[] { f.readByte(), f.readByte(), f.readByte(), f.readByte() }, "ISO-8859-1");
                int header = 8;
                if (size == 1) {
                    size = f.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header)
                    return;
                switch (type) {
                    case "moov": case "trak": case "mdia":
                        walk(f, pos + header, pos + size);
                        break;
                    case "mvhd": {
                        int version = f.readUnsignedByte();
                        f.skipBytes(3 + (version == 1 ? 16 : 8));
                        long scale = f.readInt() & 0xFFFFFFFFL;
                        long duration = version == 1 ? f.readLong() : f.readInt() & 0xFFFFFFFFL;
                        if (scale > 0)
                            durationMs = duration * 1000 / scale;
                        break;
                    }
                    case "tkhd": {
                        int version = f.readUnsignedByte();
                        f.skipBytes(3 + (version == 1 ? 32 : 20) + 52);
                        int w = f.readInt() >> 16, h = f.readInt() >> 16;
                        if (w > 0 && h > 0 && width == 0) {
                            width = w;
                            height = h;
                        }
                        break;
                    }
                    case "hdlr": {
                        f.skipBytes(8);
                        int handler = f.readInt();
                        audio |= handler == 0x736F756E;  // "soun"
                        video |= handler == 0x76696465;  // "vide"
                        break;
                    }
                }
                pos += size;
            }
        }
    }

    // ---- status report ---------------------------------------------------------------------------

    /** The conference library linked to the engine (MvLib.linkMvLibNRtp) hears each status report too, for its call status. */
    public interface StatusListener {
        void onStatus(String audio, String video, String app);
    }

    public volatile StatusListener linkedStatus;

    public synchronized void startStatus() {
        if (!mStatusOn) {
            mStatusOn = true;
            mLastReport = SystemClock.uptimeMillis();
            mClock.postDelayed(mStatusTick, 1000);
        }
    }

    synchronized void stopStatus() {
        mStatusOn = false;
        mClock.removeCallbacks(mStatusTick);
    }

    private final Runnable mStatusTick = new Runnable() {
        @Override
        public void run() {
            String[] report;
            synchronized (RtpEngine.this) {
                if (!mStatusOn)
                    return;
                report = report();
            }
            mManager.jniRtpStatusInfo(report[0], report[1], report[2]);
            StatusListener linked = linkedStatus;
            if (linked != null)
                linked.onStatus(report[0], report[1], report[2]);
            mClock.postDelayed(this, 1000);
        }
    };

    /**
     * One entry per started stream, from what moved since the last report: bandwidths in kbit/s,
     * frame rates per second, sizes as WIDTHxHEIGHT. Nothing is lost without a network.
     */
    @SuppressWarnings("unchecked")
    private String[] report() {
        long now = SystemClock.uptimeMillis();
        float seconds = Math.max(now - mLastReport, 1) / 1000.0f;
        mLastReport = now;
        JSONArray audio = new JSONArray(), video = new JSONArray(), app = new JSONArray();
        for (int i = 0; i < mChannels.length; i++) {
            Channel c = mChannels[i];
            if (c.audioStarted)
                audio.add(entry("sendBandwidth", c.audioSent * 8 / 1024f / seconds, c.audioRecv * 8 / 1024f / seconds, c.audioPackets, audioCodec(c.audioCodec)));
            if (c.videoStarted) {
                Camera cam = i < mCameras.length ? mCameras[i] : null;
                String sendSize = mMedia != null && mMedia.channel == i
                        ? (mMedia.file.width * mMedia.scale / 100) + "x" + (mMedia.file.height * mMedia.scale / 100)
                        : i == 0 && mEncWidth > 0 ? mEncWidth + "x" + mEncHeight
                        : cam != null && cam.encWidth > 0 ? cam.encWidth + "x" + cam.encHeight
                        : cam != null ? cam.captureWidth + "x" + cam.captureHeight : "0x0";
                // A playing file is sent at the rate and bitrate it was started with; received video comes
                // at the channel's bitrate.
                boolean sharing = mMedia != null && mMedia.channel == i && !mMedia.paused && !mMedia.ended;
                int sendBitrate = sharing ? mMedia.bitrate : (int) (c.videoSent * 8 / 1024f / seconds);
                int sendFramerate = sharing ? mMedia.framerate : Math.round(c.sentFrames / seconds);
                int recvBitrate = c.recvFrames > 0 ? (i == 0 ? mBitrate : c.videoBitrate) : 0;
                JSONObject o = entry("vendBandwidth", sendBitrate, recvBitrate, c.recvFramesTotal, "H.264");
                o.put("sendFramerate", String.valueOf(sendFramerate));
                o.put("recvFramerate", String.valueOf(Math.round(c.recvFrames / seconds)));
                o.put("sendSize", sendSize);
                o.put("recvSize", c.recvWidth + "x" + c.recvHeight);
                video.add(o);
            }
            if (c.appStarted)
                app.add(entry("sendBandwidth", c.appSent * 8 / 1024f / seconds, 0.0f, 0, String.valueOf(c.appCodec)));
            c.audioSent = c.audioRecv = c.videoSent = c.appSent = 0;
            c.sentFrames = c.recvFrames = 0;
        }
        return new String[] { audio.toJSONString(), video.toJSONString(), app.toJSONString() };
    }

    @SuppressWarnings("unchecked")
    private static JSONObject entry(String sendKey, Object send, Object recv, int recvPackets, String codec) {
        JSONObject o = new JSONObject();
        o.put(sendKey, String.valueOf(send));
        o.put("recvBandwidth", String.valueOf(recv));
        o.put("recvTotalPacket", String.valueOf(recvPackets));
        o.put("recvLossPacket", "0");
        o.put("recvRateOfPacketLoss", "0.0");
        o.put("sendCodec", codec);
        o.put("recvCodec", codec);
        return o;
    }

    /** Names of the audio codecs by the payload numbers RtpManager lists. */
    private static String audioCodec(int type) {
        switch (type) {
            case RtpManager.e_audiocodec_g711u: return "G.711u";
            case RtpManager.e_audiocodec_g711a: return "G.711a";
            case RtpManager.e_audiocodec_g722: return "G.722";
            case RtpManager.e_audiocodec_g723: return "G.723";
            case RtpManager.e_audiocodec_speex: return "Speex";
            case RtpManager.e_audiocodec_ilbc_20: case RtpManager.e_audiocodec_ilbc_30: return "iLBC";
            case RtpManager.e_audiocodec_silk: return "SILK";
            case RtpManager.e_audiocodec_aac: return "AAC";
            case RtpManager.e_audiocodec_opus: return "Opus";
            case RtpManager.e_audiocodec_g722_1: return "G.722.1";
            default: return String.valueOf(type);
        }
    }

    /** Sizes as the JSON the Java side reads into MVSize. */
    private static String sizeJson(int width, int height) {
        return "{\"width\":" + width + ",\"height\":" + height + "}";
    }
}
