/*
 * Starts the app from links, through SplashActivity with a VIEW intent. It checks the room
 * request, the screen and the conference-server state that each link command leaves. startWithLink
 * waits for the room intent and then 3 more seconds, so the server has the join or close before
 * any watcher-based check runs. The watcher is a second client joined to the room, and the bridge
 * tests use it too. Web-load and invite links instead load a page in the main screen's web view.
 */
package com.valbetro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.activity.SplashActivity;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.stubs.ShadowPhoneCookieManager;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** A link that opens the app reaches LoginActivity.checkScheme, which opens what it names. */
@Config(shadows = ShadowPhoneCookieManager.class)
public class DeepLinkTest extends AppTestBase {

    @Test
    public void openJoinLinkOpensAndEntersTheRoom() {
        // The second argument is the expected open type, asserted inside startWithLink.
        ReqConfWebParam p = startWithLink(roomParams("openJoin", "room1", "user", "User One"), 0);
        assertEquals(1, p.getJoinCheck());
        // isScheme is 1 for a request that came from a link.
        assertEquals(1, p.getIsScheme());
        assertTrue(phone.current() instanceof ConferenceRoomActivity);
        ConferenceServer.Client other = watcher("room1");
        assertEquals("user", ConferenceServer.opener(other));
        assertNotEquals(ConferenceServer.ALL, ConferenceServer.indexOf(other, "user"));
    }

    @Test
    public void openLinkOpensTheRoomWithoutEntering() {
        ReqConfWebParam p = startWithLink(roomParams("open", "room1", "user", "User One"), 0);
        assertEquals(0, p.getJoinCheck());
        // Open creates the room without entering it, so no screen is left and current is null.
        assertNull(phone.current()); // nothing more to show: the app ends
        ConferenceServer.Client other = watcher("room1");
        assertEquals("user", ConferenceServer.opener(other));
        assertEquals(ConferenceServer.ALL, ConferenceServer.indexOf(other, "user"));
    }

    @Test
    public void joinAndGuestLinksEnterTheRoom() {
        ConferenceServer.Client other = watcher("room1");
        // Join links use open type 1; the watcher is connected first so it sees the user arrive.
        startWithLink(roomParams("join", "room1", "user", "User One"), 1);
        assertNotEquals(ConferenceServer.ALL, ConferenceServer.indexOf(other, "user"));
        // the user leaves: a room opened by a link ends the app
        phone.current().findViewById(R.id.conf_btn_leave).performClick();
        // Leaving asks for confirmation, and OK confirms it.
        pressDialogOk();
        phone.run(1000);
        assertNull(phone.current());
        // The user's index is ALL again once they have left the room.
        assertEquals(ConferenceServer.ALL, ConferenceServer.indexOf(other, "user"));

        // The guest command also uses open type 1 and marks the request as a guest's.
        ReqConfWebParam p = startWithLink(roomParams("confJoinGuest", "room1", "guest", "Guest"), 1);
        assertEquals(1, p.isGuest());
        assertNotEquals(ConferenceServer.ALL, ConferenceServer.indexOf(other, "guest"));
    }

    @Test
    public void joinLinkWithNonNumericUserTypeShowsTheErrorAndDoesNotEnter() {
        // Replaces the number after the room code in joinInfo with a letter, so parsing it throws.
        launchWith("ezviewx://conference?" + roomParams("join", "room1", "user", "User One").replace("joinInfo=room1|1", "joinInfo=room1|x"));
        phone.runUntil(() -> shownDialog() != null, 10000);
        phone.run(1000);
        Dialog d = shownDialog();
        assertNotNull("an error dialog", d);
        // The dialog puts the exception's class name in parentheses after the validation message.
        assertEquals(d.getContext().getString(R.string.LANG_ERROR_LOGIN_SCHEME_VALIDATION) + "(NumberFormatException)",
                ((TextView) d.findViewById(R.id.dialog_custom_msg)).getText().toString());
        assertNull(started(ConferenceRoomActivity.class.getName()));
    }

    @Test
    public void closeLinkEndsTheRoom() {
        ConferenceServer.Client other = watcher("room1");
        // Close uses open type 3, and with nothing to show the app ends.
        startWithLink(roomParams("close", "room1", "user", "User One"), 3);
        assertEquals("", ConferenceServer.roomCode(other));
        assertNull(phone.current());
    }

    @Test
    public void webLoadAndInviteLinksShowTheirPage() {
        // a page address with a query of its own, sent encoded as a link sends it
        String page = web.baseUrl() + "/demo/invite/page?room=room1";
        // The whole page address, with its own ?room=, is encoded so it survives as a single
        // parameter value.
        launchWith("ezviewx://conference?command=webLoad&directWebInfo=" + URLEncoder.encode(page, StandardCharsets.UTF_8));
        MainActivity main = phone.runUntil(MainActivity.class, 10000);
        assertEquals(page, shadowOf((WebView) main.findViewById(R.id.main_webview_01)).getLastLoadedUrl());
        main.onBackPressed(); // leave: the logout dialog, then logout ends an app a link started
        shownDialog().findViewById(R.id.dialog_custom_btn2).performClick();
        phone.run(500);
        assertNull(phone.current());

        // an invite link (Firebase Dynamic Links): its "link" parameter is the page
        String invite = web.baseUrl() + "/demo/invite/room2";
        // Here the page travels in the link parameter of an https address rather than in the app's
        // scheme.
        launchWith("https://invite.example/?link=" + URLEncoder.encode(invite, StandardCharsets.UTF_8));
        main = phone.runUntil(MainActivity.class, 10000);
        assertEquals(invite, shadowOf((WebView) main.findViewById(R.id.main_webview_01)).getLastLoadedUrl());
    }

    private void launchWith(String link) {
        phone.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Starts the app from a link with these parameters; the room request it made, of the given open type. */
    private ReqConfWebParam startWithLink(String params, int roomOpenType) {
        launchWith("ezviewx://conference?" + params);
        Intent[] room = new Intent[1];
        // The array keeps the first room intent found across polls; the 10-second limit covers the
        // splash and login steps.
        phone.runUntil(() -> room[0] != null || (room[0] = started(ConferenceRoomActivity.class.getName())) != null, 10000);
        phone.run(3000);
        assertEquals(roomOpenType, room[0].getIntExtra("roomOpenType", -1));
        return room[0].getParcelableExtra("reqConfParam");
    }

    /** Another user, played through the conference server, in the room. */
    static ConferenceServer.Client watcher(String room) {
        ConferenceServer.Client c = ConferenceServer.connect(null);
        ConferenceServer.join(c, "watcher", "Watcher", room, 1, false, 1);
        return c;
    }
}
