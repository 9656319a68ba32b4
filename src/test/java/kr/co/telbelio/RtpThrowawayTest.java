package kr.co.telbelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.valbetro.mvm.model.MVSize;
import com.valbetro.stubs.rtp.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.*;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.*;

import kr.co.telbelio.device.*;
import kr.co.telbelio.model.*;
import kr.co.telbelio.model.interfaces.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRtpManager.class, ShadowRtpDbgMsg.class, ShadowMediaCodecEncoder.class, ShadowMediaCodecDecoder.class,
        ShadowCameraDeviceGL.class, ShadowVideoDevice.class, ShadowAudioDevice.class})
public class RtpThrowawayTest {
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream(); int n = 8; for (byte[] p : parts) n += p.length;
        DataOutputStream d = new DataOutputStream(b); d.writeInt(n); d.writeBytes(type); for (byte[] p : parts) d.write(p); return b.toByteArray();
    }
    static byte[] ints(int... v) throws IOException { ByteArrayOutputStream b = new ByteArrayOutputStream(); DataOutputStream d = new DataOutputStream(b); for (int i : v) d.writeInt(i); return b.toByteArray(); }

    @Test
    public void conference() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout local = new RelativeLayout(act), peer = new RelativeLayout(act), media = new RelativeLayout(act);
        RelativeLayout root = new RelativeLayout(act); root.addView(local); root.addView(peer); root.addView(media);
        act.setContentView(root);
        List<String> ev = new ArrayList<>();
        RtpManager rm = new RtpManager(act, null, new IRtpFirstDataRecvListener() {
            public void onRecvFirstRtpAudio(int c, int s) { ev.add("audio " + c + " " + s); }
            public void onRecvFirstRtpVideo(int c, int w, int h) { ev.add("video " + c + " " + w + "x" + h); }
        }, new IRtpDeviceErrorListener() {
            public void onAudioDeviceError(int e) { ev.add("audioErr " + e); }
            public void onCameraDeviceError(int e) { ev.add("camErr " + e); }
        }, true, false, false);
        rm.createRtpManager();
        assertTrue(rm.mRtpKey != 0); assertTrue(rm.mRtpHandle.isDirect());
        assertSame(RtpEngine.get(rm.mRtpKey), RtpEngine.forHandle(rm.mRtpHandle));
        RtpStartAudioParam ap = new RtpStartAudioParam(); ap.mPTime = 40; ap.mSampleRate = 16000; ap.mCodecType = 97;
        rm.startRtpAudio(0, ap); rm.startRtpAudio(1, ap);
        RtpStartPreviewParam pp = new RtpStartPreviewParam(); pp.mParent = local; pp.mFrameRate = 15; pp.mFrontCameraUse = true; pp.mCaptureWidth = 640; pp.mCaptureHeight = 480;
        rm.startPreview(pp);
        RtpStartVideoParam vp = new RtpStartVideoParam(); vp.mParent = peer; vp.mBitrate = 512;
        rm.startRtpVideo(0, vp, ch -> ev.add("iframe " + ch));
        rm.createVideoMixer(0, 15, 1280, 720, false, 0xFF336699, 10, false, null, null, null, null);
        RtpStartVideoParam mp = new RtpStartVideoParam(); mp.mParent = media;
        rm.startRtpVideo(1, mp, ch -> ev.add("iframe " + ch));
        List<String> status = new ArrayList<>();
        rm.setOnIRtpCallStateListener((a, v, app) -> status.add(a.size() + "/" + v.size() + "/" + app.size() + " v0send=" + v.get(0).mSendBandwidth + " recv=" + v.get(0).mRecvSize + " fr=" + v.get(0).mRecvFramerate + " a0=" + a.get(0).mRecvBandwidth + " " + a.get(0).mRecvCodec));
        rm.startRtpStatusInfo();
        idle(2500);
        System.out.println(ev);
        assertTrue(ev.toString(), ev.contains("audio 0 1280"));
        assertTrue(ev.toString(), ev.contains("video 0 1280x720"));
        System.out.println(status);
        assertFalse(status.isEmpty());
        MVSize s = new Gson().fromJson(rm.getVideoMixerSize(), MVSize.class);
        assertEquals(1280, s.getWidth());
        s = new Gson().fromJson(rm.getRecvVideoSize(0), MVSize.class);
        assertEquals(720, s.getHeight());
        System.out.println("recv1 " + rm.getRecvVideoSize(1) + " enc " + rm.getEncSize());
        rm.setSpkVolume(0, 77); assertEquals(77, rm.getSpkVolume(0)); assertEquals(100, rm.getMicVolume(0));
        // peer view has a RenderDeviceGL of 1280x720
        View v0 = null; for (int i = 0; i < peer.getChildCount(); i++) v0 = peer.getChildAt(i);
        assertTrue(String.valueOf(v0), v0 instanceof RenderDeviceGL);
        // camera: surface created, then a frame
        CameraDeviceGL cam = null; for (int i = 0; i < local.getChildCount(); i++) if (local.getChildAt(i) instanceof CameraDeviceGL) cam = (CameraDeviceGL) local.getChildAt(i);
        assertNotNull(cam);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(cam)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        idle(100);
        System.out.println("events " + ev + " local children " + local.getChildCount());
        Camera c = org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId() >= 0 ? null : null;
        // media share
        File f = File.createTempFile("share", ".mp4");
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, 3000));
        byte[] tkhd = box("tkhd", ints(0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0,0,0,0,0,0,0,0,0, 640 << 16, 360 << 16));
        byte[] hdlr = box("hdlr", ints(0, 0, 0x76696465, 0, 0, 0));
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", hdlr)));
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(box("ftyp", "isom".getBytes())); o.write(moov); }
        assertTrue(RtpManager.checkVideo(f.getPath())); assertFalse(RtpManager.checkAudio(f.getPath()));
        assertFalse(rm.startMediaStream(1, f.getPath() + "x", false, 15, 512, 100));
        assertTrue(rm.startMediaStream(1, f.getPath(), false, 15, 512, 100));
        assertEquals(3000, rm.getMediaTotalDuration());
        idle(1000);
        System.out.println("cur " + rm.getMediaCurDuration() + " recv1 " + rm.getRecvVideoSize(1));
        rm.setPauseMediaStream(true); int p = rm.getMediaCurDuration(); idle(500); assertEquals(p, rm.getMediaCurDuration());
        rm.setPauseMediaStream(false); rm.seekToMediaStream(2); assertEquals(2000, rm.getMediaCurDuration());
        idle(1500);
        System.out.println("after end cur " + rm.getMediaCurDuration() + " " + ev);
        rm.stopMediaStream();
        rm.pauseDevice(true);
        rm.stopRtp(); rm.deleteRtpManager();
        idle(2000);
        System.out.println("log lines " + ShadowRtpDbgMsg.getLines().size() + " last " + ShadowRtpDbgMsg.getLines().get(ShadowRtpDbgMsg.getLines().size()-1));
    }
}
