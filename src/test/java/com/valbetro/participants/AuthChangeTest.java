/*
 * Checks that the controls this attender may use follow the rights that Bob, the presider, sends.
 * joinBobsRoom puts this user in Bob's room as an attender, and each message Bob sends is followed
 * by a clock run before the views are checked. Steps build on each other: the mic must be on
 * before the audio right is taken, and view mode 2 is set before the share right is removed.
 */
package com.valbetro.participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.model.MvLibAuthInfo;
import com.valbetro.stubs.mvlib.ConferenceServer;

import org.junit.Test;

/** The presider changes my authority: what I may do follows at once. */
public class AuthChangeTest extends ParticipantsTestBase {
    /**
     * Sets every right in the list to the given value, but mAuthChannel stays true even when
     * everything else is switched off.
     */
    private static MvLibAuthInfo all(int userIndex, boolean on) {
        MvLibAuthInfo i = new MvLibAuthInfo();
        i.mUserIndex = userIndex;
        i.mAuthHost = i.mAuthGrant = i.mAuthControl = i.mAuthInvite = i.mAuthOut = i.mAuthClose = i.mAuthMode = on;
        i.mAuthShare = i.mAuthDraw = i.mAuthEraseAll = i.mAuthAudio = i.mAuthChat = i.mAuthMessage = i.mAuthRecord = on;
        i.mAuthSave = i.mAuthLayout = i.mAuthVideoFloat = i.mAuthOneVideo = i.mAuthLeftWindow = on;
        i.mAuthChannel = true;
        return i;
    }

    @Test
    public void myAuthorityFollowsThePresider() {
        // Set before joinBobsRoom, which adds its own options, so that this one is in place when
        // Bob opens the room.
        ConferenceServer.roomOption("room1", 4800, new int[]{1, 0, 0, 0, 0, 0, 0, 0});
        joinBobsRoom("1");
        int me = cr.me().getUserIndex();
        View tools = cr.findViewById(R.id.canvas_tool_layout), stamp = cr.findViewById(R.id.canvas_btn_stamp);
        // With no rights yet, invite is disabled, the list's invite button and the drawing tools
        // are hidden.
        assertFalse(cr.ui.mBtnInvite.isEnabled());
        assertEquals(View.GONE, cr.ui.mUserListInviteBtn.getVisibility());
        assertEquals(View.GONE, tools.getVisibility());
        assertEquals(View.GONE, stamp.getVisibility());

        // the board right brings the drawing tools
        bob.lib.sendUserOption(me, 16392, 1);
        phone.run(300);
        assertEquals(View.VISIBLE, tools.getVisibility());
        // losing the audio right turns my mic off, which Bob sees
        assertTrue(cr.ui.mBtnMic.isSelected());
        // The mic must be selected at this point (checked just above), so that losing the audio
        // right visibly turns it off.
        bob.lib.sendUserOption(me, 16394, 0);
        phone.run(300);
        assertFalse(cr.ui.mBtnMic.isSelected());
        // Device type 1 is the mic, the same type that onAuthControl uses for the mic.
        assertTrue(bob.events.toString(), bob.got("onUserDeviceInfo", "\"channel\":\"1\"", "\"deviceType\":\"1\"", "\"deviceState\":\"1\""));

        // the presider turns my camera off
        bob.events.clear();
        // Device type 0 is the camera; Bob then gets the same device report as for the mic, with
        // type 0.
        bob.lib.mvLibSendAuthControl(me, 0, false);
        phone.run(300);
        assertTrue(bob.events.toString(), bob.got("onUserDeviceInfo", "\"channel\":\"1\"", "\"deviceType\":\"0\"", "\"deviceState\":\"1\""));

        // all authority: invite and stamps
        bob.lib.mvLibSendAuthInfo(3, all(me, true));
        // One message with every right set brings back both invite buttons and the stamp tool.
        phone.run(300);
        assertTrue(cr.ui.mBtnInvite.isEnabled());
        assertEquals(View.VISIBLE, cr.ui.mUserListInviteBtn.getVisibility());
        assertEquals(View.VISIBLE, stamp.getVisibility());

        // in media mode, losing the share right locks the mode buttons
        bob.lib.mvLibSendViewMode(2);
        // Mode 2 is the media mode named in the comment above; the board button is enabled before
        // the rights change.
        phone.run(300);
        assertTrue(cr.ui.mBtnBoard.isEnabled());
        bob.lib.mvLibSendAuthInfo(3, all(me, false));
        phone.run(300);
        // Removing every right disables the mode button and hides the invite controls again.
        assertFalse(cr.ui.mBtnBoard.isEnabled());
        assertFalse(cr.ui.mBtnInvite.isEnabled());
        assertEquals(View.GONE, cr.ui.mUserListInviteBtn.getVisibility());
    }
}
