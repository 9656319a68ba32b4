/*
 * A second client joins as host and asks the room to open a web page under the test web server.
 * The phone must show the quiz layout with that URL loaded and JavaScript on. The quit button must
 * hide the layout and load about:blank in the web view.
 */
package com.valbetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;

/** A quiz or survey page the room's web service opens for everyone, and its quit button. */
public class QuizTest extends AppTestBase {

    @Test
    public void quizPageOpensForTheRoomAndQuitCloses() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        ConferenceServer.Client host = ConferenceServer.connect(null);
        ConferenceServer.join(host, "host", "Host", "room1", 0, false, 1);
        ConferenceServer.webPage(host, 1, web.baseUrl() + "/quiz/7");
        phone.run(300);
        assertTrue(shows(cr.ui.mQuizLayout));
        // The URL must arrive unchanged from the host's request.
        assertEquals(web.baseUrl() + "/quiz/7", shadowOf(cr.ui.mQuizWebView).getLastLoadedUrl());
        assertTrue(cr.ui.mQuizWebView.getSettings().getJavaScriptEnabled());

        cr.ui.mQuizQuitBtn.performClick();
        phone.run(300);
        assertFalse(shows(cr.ui.mQuizLayout));
        // The page is replaced by about:blank, so the quiz no longer stays loaded behind the
        // hidden layout.
        assertEquals("about:blank", shadowOf(cr.ui.mQuizWebView).getLastLoadedUrl());
    }
}
