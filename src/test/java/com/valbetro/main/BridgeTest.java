/*
 * Calls the main screen's web bridge as the conference-list page would, through webToApp and
 * postMessage, and checks what each command starts. Room commands are read back from the
 * ConferenceRoomActivity intent's roomOpenType and ReqConfWebParam extras. They are also read from
 * a watcher client in the same room on the conference server. There, an index of ALL for the user
 * goes with a room opened but not entered.
 */
package com.valbetro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.LoginActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.InviteDialog;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;

/** The conference-list page drives the app through the web bridge. */
public class BridgeTest extends AppTestBase {

    @Test
    public void openAndOpenJoinStartTheRoomScreen() {
        MainActivity main = loginToMain();
        bridge(main).webToApp(roomParams("open", "room1", "user", "User One"));
        phone.run(2000);
        Intent room = started(ConferenceRoomActivity.class.getName());
        // Open and openJoin both use open type 0; only joinCheck, 0 or 1, tells whether the user
        // enters.
        assertEquals(0, room.getIntExtra("roomOpenType", -1));
        ReqConfWebParam p = room.getParcelableExtra("reqConfParam");
        assertEquals("room1", p.getConfcode());
        assertEquals(0, p.getJoinCheck());
        // opened, not entered: the room screen goes and the list is back
        assertTrue(phone.current() == main);
        ConferenceServer.Client other = DeepLinkTest.watcher("room1");
        assertEquals("user", ConferenceServer.opener(other));
        assertEquals(ConferenceServer.ALL, ConferenceServer.indexOf(other, "user"));

        bridge(main).postMessage(roomParams("openJoin", "room2", "user", "User One"));
        // Waits for the room screen, then 2 more seconds so the join reaches the server before the
        // watcher is asked.
        phone.runUntil(ConferenceRoomActivity.class, 5000);
        phone.run(2000);
        room = started(ConferenceRoomActivity.class.getName());
        assertEquals(0, room.getIntExtra("roomOpenType", -1));
        assertEquals(1, ((ReqConfWebParam) room.getParcelableExtra("reqConfParam")).getJoinCheck());
        other = DeepLinkTest.watcher("room2");
        assertEquals("user", ConferenceServer.opener(other));
        assertNotEquals(ConferenceServer.ALL, ConferenceServer.indexOf(other, "user"));
    }

    @Test
    public void joinAsksForANameWhenThePageHasNone() {
        MainActivity main = loginToMain();
        // A user name of "0" counts as none, so the app asks for a name through the invite dialog.
        bridge(main).webToApp(roomParams("join", "room1", "user", "0"));
        phone.run(500);
        InviteDialog ask = (InviteDialog) shownDialog();
        ((EditText) ask.findViewById(R.id.dialog_custom_input_edittext_invite)).setText("B");
        ask.findViewById(R.id.dialog_invite_join_btn).performClick();
        phone.run(500);
        // A one-letter name is refused: the dialog shows its error layer and the app stays on the
        // main screen.
        assertTrue(shows(ask.findViewById(R.id.dialog_custom_input_layer_invite_error)));
        assertTrue(phone.current() == main);

        ((EditText) ask.findViewById(R.id.dialog_custom_input_edittext_invite)).setText("Bob");
        ask.findViewById(R.id.dialog_invite_join_btn).performClick();
        ConferenceRoomActivity cr = phone.runUntil(ConferenceRoomActivity.class, 5000);
        phone.run(2000);
        // Join uses open type 1, and the room carries the name typed in the dialog rather than the
        // page's.
        assertEquals(1, cr.getIntent().getIntExtra("roomOpenType", -1));
        assertEquals("Bob", ((ReqConfWebParam) cr.getIntent().getParcelableExtra("reqConfParam")).getUserName());
        assertNotEquals(ConferenceServer.ALL, ConferenceServer.indexOf(DeepLinkTest.watcher("room1"), "user"));
    }

    @Test
    public void closeEndsTheRoomOnTheServer() {
        MainActivity main = loginToMain();
        ConferenceServer.Client other = DeepLinkTest.watcher("room1");
        bridge(main).webToApp(roomParams("close", "room1", "user", "User One"));
        phone.run(1000);
        // The watcher's room code goes empty once the server ends the room.
        assertEquals("", ConferenceServer.roomCode(other));
        assertTrue(phone.current() == main);
    }

    @Test
    public void avsetOpensTheSettingsAndLogoutLogsOut() {
        MainActivity main = loginToMain();
        // Commands without room fields are sent as a bare query string.
        bridge(main).postMessage("command=avset");
        phone.run(500);
        assertTrue(shows(main.findViewById(R.id.conf_settingLayer)));

        bridge(main).postMessage("command=logout");
        LoginActivity login = phone.runUntil(LoginActivity.class, 1000);
        assertTrue(shows(login.findViewById(R.id.login_input_window)));
        // Logout from the bridge skips the confirm dialog that the logout button shows.
        assertNull(shownDialog());
    }
}
