/*
 * Joins a room, starts the camera and opens the call information panel, then feeds 30 grey 640x480
 * frames while the phone runs. It then checks each panel field: codecs, send frame rate, upload
 * and download rates, total usage, both picture sizes and the chart's two lines. Closing the panel
 * must put every field back to the loading text and leave the chart with no points. chartPoints
 * counts the chart's points by drawing it onto a canvas that records circles instead of painting
 * them.
 */
package com.valbetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.test.AppTestBase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The call information panel: filled from the media engine's status while open, the chart drawn, cleared on close. */
public class CallInfoTest extends AppTestBase {

    @Test
    public void panelShowsCodecsRatesTotalsSizesAndChartThenClears() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        Camera camera = PhoneDevices.startCamera(cr, phone);
        // The panel is opened before any frame is sent, so its fields are filled while it is open.
        cr.ui.mBtnCallInfo.performClick();
        assertTrue(shows(cr.ui.mCallInfoLayer));
        // 30 frames with 100 ms of phone time after each give about three seconds of sending. At a
        // point a second, that is enough for the two points per line asked for below.
        for (int i = 0; i < 30; i++) {
            shadowOf(camera).invokePreviewCallback(PhoneDevices.frame(640, 480, 0x80));
            phone.run(100);
        }

        assertEquals("H.264", text(cr, R.id.callinfo_video));
        assertEquals("Speex", text(cr, R.id.callinfo_audio));
        // The field's own text is the failure message, so a non-number or zero shows what the
        // panel held.
        assertTrue(text(cr, R.id.callinfo_send_framerate), Integer.parseInt(text(cr, R.id.callinfo_send_framerate)) > 0);
        assertTrue(text(cr, R.id.callinfo_total_bandwidth_up), kbps(cr, R.id.callinfo_total_bandwidth_up) > 0);
        // 16 kHz 16-bit sound alone comes at 250 kbit/s
        assertTrue(text(cr, R.id.callinfo_total_bandwidth_down), kbps(cr, R.id.callinfo_total_bandwidth_down) >= 250);
        // Usage must read as digits, one decimal and " MB", e.g. "1.3 MB"; a whole number such as
        // "1 MB" fails.
        assertTrue(text(cr, R.id.callinfo_bandwidth_total_usage), text(cr, R.id.callinfo_bandwidth_total_usage).matches("[0-9]+\\.[0-9] MB"));
        // This is the size of the frames fed above.
        assertEquals("640x480", text(cr, R.id.callinfo_video_resolution_up));
        // the size of the mixed video the engine makes for the video view
        assertTrue(text(cr, R.id.callinfo_video_resolution_down).matches("[1-9][0-9]*x[1-9][0-9]*"));
        // the upload line (red) and the download line (deep blue): a point each a second
        Map<Integer, Integer> points = chartPoints(cr);
        // getOrDefault turns a chart without red points into 0 rather than null, so the check
        // fails instead of throwing.
        assertTrue(points.toString(), points.getOrDefault(Color.RED, 0) >= 2);
        // Both lines get a point at the same moments, so their counts must match.
        assertEquals(points.get(Color.RED), points.get(cr.getResources().getColor(R.color.multiview_deep_blue)));

        cr.findViewById(R.id.conf_callinfo_close_btn).performClick();
        phone.run(300);
        String loading = cr.getString(R.string.callinfo_loading);
        // These are the eight fields checked above; each must fall back to the same loading
        // string.
        for (int id : new int[]{R.id.callinfo_video, R.id.callinfo_audio, R.id.callinfo_send_framerate, R.id.callinfo_total_bandwidth_up,
                R.id.callinfo_total_bandwidth_down, R.id.callinfo_bandwidth_total_usage, R.id.callinfo_video_resolution_up,
                R.id.callinfo_video_resolution_down}) {
            assertEquals(loading, text(cr, id));
        }
        // With the panel closed, the chart draws no circle of any colour.
        assertTrue(chartPoints(cr).isEmpty());
    }

    private static String text(ConferenceRoomActivity cr, int id) {
        return ((TextView) cr.findViewById(id)).getText().toString();
    }

    private static int kbps(ConferenceRoomActivity cr, int id) {
        // Strips the " Kbps" suffix, e.g. "312 Kbps" gives 312. Any other text, such as the
        // loading string, throws NumberFormatException.
        return Integer.parseInt(text(cr, id).replace(" Kbps", ""));
    }

    /** The points the chart draws, counted by colour. */
    private static Map<Integer, Integer> chartPoints(ConferenceRoomActivity cr) {
        // The chart is taken to be the first child of the visual representation container.
        View chart = ((ViewGroup) cr.findViewById(R.id.callinfo_visual_representation)).getChildAt(0);
        Map<Integer, Integer> points = new HashMap<>();
        // The 200x100 bitmap only gives the canvas a target. Only drawCircle is overridden, so
        // circles are counted and never painted, while other drawing still reaches the bitmap.
        chart.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Each circle adds one to the count for its paint's colour.
                points.merge(paint.getColor(), 1, Integer::sum);
            }
        });
        return points;
    }
}
