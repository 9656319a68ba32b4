/*
 * Drives the room's web share page and checks a shared URL in both directions: a URL this user
 * sends and a URL another member sends. Each test joins room1 and adds a second member through
 * otherUser, whose list collects the events that member receives. After each action the simulated
 * phone clock runs so that posted UI work finishes before the asserts. In the second test the host
 * is created before this user joins, and the host's view-mode change is what opens the page.
 */
package com.valbetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Web share: a URL typed on the web share page goes to the room; a URL another user sends is shown. */
public class WebShareTest extends AppTestBase {

    @Test
    public void typedUrlIsSentAndReceivedUrlIsShown() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        List<String> bob = new ArrayList<>();
        // Bob's list gets one string per received event, such as "onBoardUrl [url]", which the
        // asserts below search.
        MvLibManager bobLib = otherUser("room1", "bob", "Bob", bob);
        cr.ui.mBtnWeb.performClick();
        // The 300 ms lets the click's posted work show the share layer before it is checked.
        phone.run(300);
        assertTrue(shows(cr.ui.mWebShareLayer));

        WebView page = cr.findViewById(R.id.webshare_webview);
        ((EditText) cr.findViewById(R.id.webshare_addressbar)).setText("127.0.0.1/agenda");
        cr.findViewById(R.id.webshare_sendurlbtn).performClick();
        phone.run(300);
        assertEquals("http://127.0.0.1/agenda", shadowOf(page).getLastLoadedUrl());
        // The list's text is the failure message, so a failed check prints every event Bob got.
        assertTrue(bob.toString(), bob.contains("onBoardUrl [http://127.0.0.1/agenda]"));
        // with share authority the address bar keeps the address
        assertEquals("http://127.0.0.1/agenda", ((EditText) cr.findViewById(R.id.webshare_addressbar)).getText().toString());

        // A URL sent from Bob's side replaces the agenda page in this user's WebView.
        bobLib.sendBoardUrl("http://127.0.0.1/slides");
        phone.run(300);
        assertEquals("http://127.0.0.1/slides", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void userWithoutShareAuthoritySendsNothing() {
        List<String> host = new ArrayList<>();
        MvLibManager hostLib = otherUser("room1", "host", "Host", host);
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        // Mode 3 sent by the host opens the web share layer on this user's screen, as the next
        // assert checks.
        hostLib.sendViewMode(3);
        phone.run(300);
        assertTrue(shows(cr.ui.mWebShareLayer));
        assertFalse(cr.findViewById(R.id.webshare_addressbar).isEnabled()); // no address to type

        ((EditText) cr.findViewById(R.id.webshare_addressbar)).setText("127.0.0.1/mine");
        // The disabled bar can still be filled from code, so this checks the send button's own
        // refusal.
        cr.findViewById(R.id.webshare_sendurlbtn).performClick();
        phone.run(300);
        assertEquals(cr.getString(R.string.no_auth_share), ShadowToast.getTextOfLatestToast());
        // Checking the whole text rather than exact entries catches an onBoardUrl with any URL.
        assertFalse(host.toString(), host.toString().contains("onBoardUrl"));
    }
}
