/*
 * Two tests of media sharing. In the first, the user picks a generated 30-second MP4 through a
 * GET_CONTENT request. The test then follows the total and current time, the play bar, pause and
 * resume, a 10 s seek, double speed, mute, the natural end and stop, checking each step in the
 * share info the other member bob receives. In the second, another client's share shows its file
 * name and times with the phone's controls disabled, and disappears when the client sends an empty
 * file. The box and ints helpers write the MP4 as big-endian boxes.
 */
package com.valbetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.ConferenceRoomUI;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.stubs.rtp.RtpEngine;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Media share: a file the user picks plays for the room; its controls, times, play bar and end. */
public class MediaShareTest extends AppTestBase {

    @Test
    public void sharedFilePlaysPausesSeeksSpeedsMutesEndsAndStops() throws Exception {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        // Receives the events of the second member bob; last picks out the newest share info among
        // them.
        List<String> bob = new ArrayList<>();
        otherUser("room1", "bob", "Bob", bob);
        cr.ui.mBtnMedia.performClick();
        phone.run(300);
        assertEquals(ConferenceRoomUI.MENU_MEDIA, cr.mMode);

        // the open button asks for a video; the user picks a 30 s clip
        cr.ui.mMediaOpenBtn.performClick();
        // Robolectric records the pick request instead of starting a picker. receiveResult then
        // returns the chosen file to the activity as if picked.
        ShadowActivity.IntentForResult pick = shadowOf(cr).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
        // The 30 s clip is written to the app's files directory and returned as a file URI.
        shadowOf(cr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4(cr, 30))));
        phone.run(1100);
        assertEquals("00:00:30", cr.ui.mMediaTotalTime.getText().toString());
        // Bob's newest share info names the file and gives its total length in whole seconds.
        assertTrue(last(bob).contains("\"fileName\":\"clip.mp4\"") && last(bob).contains("\"totalPlayTime\":\"30\""));
        phone.run(2000);
        int t = seconds(cr.ui.mMediaStartTime);
        // About three seconds of phone time have passed since the pick (1100 + 2000 ms), so 1 to 3
        // s allows for tick timing.
        assertTrue("time " + t, t >= 1 && t <= 3);
        int bar = cr.ui.mVideoPlayStart.getLayoutParams().width;
        // The bar's width is proportional to time played, e.g. a 300 px track at t = 2 gives 300 *
        // 2 / 30 = 20 px. A delta of 1 allows for rounding.
        assertEquals(cr.ui.mVideoPlayTotal.getWidth() * t / 30, bar, 1);
        assertEquals(View.GONE, cr.ui.mIvPauseCover.getVisibility());

        // pause: the time stands, the cover shows, the room hears it is paused; play goes on
        cr.ui.mMediaStartBtn.performClick();
        phone.run(1100);
        // The time is read only after the pause has taken effect, so the 3000 ms that follow must
        // leave it unchanged.
        t = seconds(cr.ui.mMediaStartTime);
        phone.run(3000);
        assertEquals(t, seconds(cr.ui.mMediaStartTime));
        assertEquals(View.VISIBLE, cr.ui.mIvPauseCover.getVisibility());
        assertTrue(last(bob).contains("\"playState\":\"1\""));
        cr.ui.mMediaStartBtn.performClick();
        phone.run(2100);
        // After resuming, 2100 ms must move the time at least one second.
        assertTrue(seconds(cr.ui.mMediaStartTime) >= t + 1);
        assertTrue(last(bob).contains("\"playState\":\"2\""));

        // fast forward seeks 10 s on; fast twice plays at double speed
        t = seconds(cr.ui.mMediaStartTime);
        cr.ui.mMediaFastforwordBtn.performClick();
        phone.run(1000);
        // One press of fast forward moves the time at least 10 s within a second.
        assertTrue(seconds(cr.ui.mMediaStartTime) >= t + 10);
        cr.ui.mMediaFastBtn.performClick();
        cr.ui.mMediaFastBtn.performClick();
        phone.run(1000);
        t = seconds(cr.ui.mMediaStartTime);
        phone.run(3000);
        int step = seconds(cr.ui.mMediaStartTime) - t;
        // At double speed, 3000 ms of phone time should move about 6 s; 5 to 7 allows for where
        // the clock ticks fall.
        assertTrue("2x moved " + step, step >= 5 && step <= 7);

        // mute: the share's sound is no longer sent
        cr.ui.mMediaSpeakBtn.performClick();
        phone.run(1000);
        assertTrue(last(bob).contains("\"isMute\":\"true\""));

        // the end: the room hears it stopped, the media view goes
        phone.run(6000);
        // At the end the room hears state 0 with the current time at the full 30 s.
        assertTrue(last(bob).contains("\"playState\":\"0\"") && last(bob).contains("\"currentPlayTime\":\"30\""));
        assertEquals(0, cr.mMediaState);
        assertNull(cr.ui.mMediaViewZoom.getParent());

        // stop: the engine plays no more and the room is told
        cr.ui.mMediaStopBtn.performClick();
        phone.run(300);
        // After stop, the engine behind the room's RTP handle holds no media state.
        assertNull(RtpEngine.forHandle(cr.mMvLibManager.getRtpManager().mRtpHandle).mediaState());
        // The stop is sent as an empty file name with state 0.
        assertTrue(last(bob).contains("\"fileName\":\"\"") && last(bob).contains("\"playState\":\"0\""));
    }

    @Test
    public void anothersShareShowsItsFileAndTimesWithTheControlsOff() throws Exception {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        ConferenceServer.Client pc = ConferenceServer.connect(null);
        ConferenceServer.join(pc, "pc", "PC", "room1", 0, false, 1);
        cr.ui.mBtnMedia.performClick();
        // The share is started by another client, so the phone only mirrors it.
        ConferenceServer.mediaShare(pc, true, "talk.mp4", 3725, 0, 2);
        phone.run(300);
        assertEquals("talk.mp4", cr.ui.mMediaFileName.getText().toString());
        // 3725 s is 1 h, 2 min and 5 s, shown as "01:02:05".
        assertEquals("01:02:05", cr.ui.mMediaTotalTime.getText().toString());
        assertFalse(cr.ui.mMediaStartBtn.isEnabled());
        assertFalse(cr.ui.mMediaStopBtn.isEnabled());
        assertNotNull(cr.ui.mMediaViewZoom.getParent());

        // The current time 605 s shows as 00:10:05. State 1, the paused state as in the first
        // test's playState, brings up the pause cover.
        ConferenceServer.mediaShare(pc, false, "talk.mp4", 3725, 605, 1);
        phone.run(300);
        assertEquals("00:10:05", cr.ui.mMediaStartTime.getText().toString());
        assertEquals(View.VISIBLE, cr.ui.mIvPauseCover.getVisibility());

        // An empty file name with zero times ends the share, and the media view is removed.
        ConferenceServer.mediaShare(pc, false, "", 0, 0, 0);
        phone.run(300);
        assertNull(cr.ui.mMediaViewZoom.getParent());
    }

    private static String last(List<String> events) {
        // Scans from the newest event backwards. It returns "" when there is no share info, so the
        // contains checks fail instead of throwing.
        for (int i = events.size() - 1; i >= 0; i--) if (events.get(i).startsWith("onMediaShareInfo")) return events.get(i);
        return "";
    }

    private static int seconds(TextView time) {
        String[] p = time.getText().toString().split(":");
        // Parses "hh:mm:ss", e.g. "01:02:05" gives 3600 + 120 + 5 = 3725.
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    /** A small MP4 file: its length, a 320x240 picture track and a sound track, no samples. */
    private static File mp4(Activity a, int seconds) throws IOException {
        // mvhd version 0: version and flags, creation and modification times, a timescale of 1000
        // per second, then the duration in those units. A 30 s clip gives 30000.
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, seconds * 1000));
        // tkhd version 0: version and flags, two times, track ID 1, a reserved word and the
        // duration. The 52 zero bytes cover reserved, layer, group, volume and matrix, followed by
        // width and height in 16.16 fixed point.
        byte[] tkhd = box("tkhd", ints(0, 0, 0, 1, 0, seconds * 1000), new byte[52], ints(320 << 16, 240 << 16));
        // hdlr: version and flags, a pre-defined word, the handler type, then 12 reserved bytes
        // and one zero byte as an empty name.
        byte[] video = box("trak", tkhd, box("mdia", box("hdlr", ints(0, 0), "vide".getBytes(), new byte[13])));
        byte[] sound = box("trak", box("mdia", box("hdlr", ints(0, 0), "soun".getBytes(), new byte[13])));
        File f = new File(a.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // ftyp with major brand isom and minor version 0.
            out.write(box("ftyp", "isom".getBytes(), ints(0)));
            out.write(box("moov", mvhd, video, sound));
        }
        return f;
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        // The 8 counts the size and type fields themselves. The ftyp box, with two 4-byte parts,
        // is 16 bytes.
        int size = 8;
        for (byte[] p : parts) size += p.length;
        d.writeInt(size);
        // writeBytes keeps only the low byte of each char, so a four-letter ASCII type takes
        // exactly four bytes.
        d.writeBytes(type);
        for (byte[] p : parts) d.write(p);
        return b.toByteArray();
    }

    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        // DataOutputStream writes each int big-endian, as the MP4 box format requires.
        for (int v : values) d.writeInt(v);
        return b.toByteArray();
    }
}
