/*
 * Sets the room's caption option, joins, and has a second client send a caption's window and font
 * settings, then its text, then a clear command. The window is expected to be laid out in percent
 * of the video layer's width, with the text's line breaks, colour and style applied. The clear
 * must empty and hide the text. In a room without the option, the same three messages create no
 * caption view at all.
 */
package com.valbetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;

/** Captions a captioner sends to the room: shown in the caption window only in a room with captions on. */
public class CaptionTest extends AppTestBase {

    @Test
    public void captionWindowShowsTextAndClearsOnCommand() {
        ConferenceServer.roomOption("room1", 4704, new int[]{1, 0, 0, 0, 0, 0, 0, 0}); // captions on
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        ConferenceServer.Client captioner = captioner();
        // Window position and size are given in percent of the video layer: X 10 and width 80. The
        // fontShape of 2 is expected to come out bold below.
        ConferenceServer.caption(captioner, "info", "captionID", "1", "windowX", "10", "windowY", "70", "windowWidth", "80",
                "windowHeight", "20", "windowTransparency", "30", "windowColor", "#000080", "paragraphCharInterval", "0",
                "paragraphPadding", "0", "paragraphLineInterval", "2", "paragraphHorizontal", "0", "paragraphVertical", "0",
                "fontName", "", "fontSize", "50", "fontColor", "#FFFF00", "fontBackColor", "#000000", "fontShape", "2");
        // The text uses a CR LF break, which must reach the view as a single LF.
        ConferenceServer.caption(captioner, "text", "captionID", "1", "text", "Hello\r\nroom", "motionShowType", "0",
                "motionTime", "0", "motionRepeat", "0");
        phone.run(300);

        TextView text = cr.findViewById(R.id.caption_viewer_text_view);
        View window = (View) cr.findViewById(R.id.caption_viewer_bg).getParent();
        int layerWidth = cr.ui.mVideoLayer.getWidth();
        assertTrue(layerWidth > 0);
        // The width is 80% of the layer, e.g. 1000 px gives 800. A delta of 1 allows for rounding.
        assertEquals(layerWidth * 80 / 100, window.getLayoutParams().width, 1);
        // X is 10% of the layer, computed in float, e.g. 1000 px gives 100.0.
        assertEquals(layerWidth * 10 / 100f, window.getX(), 1);
        assertTrue(text.isShown());
        assertEquals("Hello\nroom", text.getText().toString());
        // fontColor #FFFF00 is expected to come out fully opaque, so the alpha byte is FF.
        assertEquals(0xFFFFFF00, text.getCurrentTextColor());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());

        ConferenceServer.caption(captioner, "command", "captionID", "1", "cmd", "3"); // clear
        phone.run(300);
        // The clear command empties the text and also hides the view.
        assertEquals("", text.getText().toString());
        assertEquals(View.GONE, text.getVisibility());
    }

    @Test
    public void roomWithoutCaptionsShowsNone() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        ConferenceServer.Client captioner = captioner();
        // An info message with only the caption ID, since in this room nothing should be shown
        // whatever it holds.
        ConferenceServer.caption(captioner, "info", "captionID", "1");
        ConferenceServer.caption(captioner, "text", "captionID", "1", "text", "Hello", "motionShowType", "0",
                "motionTime", "0", "motionRepeat", "0");
        ConferenceServer.caption(captioner, "command", "captionID", "1", "cmd", "3");
        phone.run(300);
        // The caption view is never added, so findViewById finds nothing.
        assertNull(cr.findViewById(R.id.caption_viewer_text_view));
        // The video layer stays on screen despite the captions sent.
        assertTrue(shows(cr.ui.mVideoLayer));
    }

    private static ConferenceServer.Client captioner() {
        // Connects a separate server client, so captions come from another member of room1 rather
        // than from the phone's own user.
        ConferenceServer.Client c = ConferenceServer.connect(null);
        ConferenceServer.join(c, "captioner", "Captioner", "room1", 0, false, 1);
        return c;
    }
}
