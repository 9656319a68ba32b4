package com.valbetro.media;

import static com.valbetro.media.PhoneDevices.find;
import static com.valbetro.media.PhoneDevices.luma;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.telbelio.device.RenderDeviceGL;

/** After the join the media engine starts: sound both ways, the camera preview and the received video. */
public class RtpStartTest extends AppTestBase {

    @Test
    public void joinedConferencePlaysSoundShowsCameraAndReceivedVideo() throws Exception {
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        ConferenceRoomActivity cr;
        try {
            cr = joinRoom(loginToMain(), "room1", "user", "User One");
            phone.run(1000);
        } finally {
            System.setErr(stderr);
        }
        // startRtp ran through: no step of the engine failed
        assertFalse(err.toString(), err.toString().contains("at kr.co.telbelio"));

        // the speaker plays what the engine receives (16 kHz, 16 bit: about 32000 bytes a second)
        assertTrue("played " + played.get(), played.get() >= 16000);

        // the received (mixed) video: the room's black background, drawn in the remote view
        RenderDeviceGL received = find(cr.ui.mRemoteVideoView, RenderDeviceGL.class);
        assertNotNull(received);
        assertTrue(received.isShown());
        assertEquals(16, luma(received));

        // the camera preview, once the user turns it on (settings, then the personal menu), shows what the camera sees
        cr.ui.mBtnSetting.performClick();
        cr.findViewById(R.id.conf_setting_personal_menu_localview_btn).performClick();
        cr.findViewById(R.id.conf_setting_close_btn).performClick();
        showMenus(cr);
        assertTrue(shows(cr.findViewById(R.id.conf_personal_menu_localview)));
        cr.findViewById(R.id.conf_personal_menu_localview).performClick();
        Camera camera = PhoneDevices.startCamera(cr, phone);
        assertNotNull(camera);
        shadowOf(camera).invokePreviewCallback(PhoneDevices.frame(640, 480, 0xA0));
        RenderDeviceGL preview = find(cr.ui.mLocalVideoView, RenderDeviceGL.class);
        assertTrue(preview.isShown());
        // the camera's frames are handled on a thread of their own
        assertTrue(phone.runUntil(() -> luma(preview) == 0xA0, 3000));
    }
}
