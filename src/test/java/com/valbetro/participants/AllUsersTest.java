/*
 * Checks the presider's actions that reach every user at once, judged only by the events Bob's
 * client receives. The More menu of the user list leads to rights for all attenders or for the
 * audience, and the camera and mic buttons stop every user's device. hostWithBob makes this user
 * the presider, with Bob in the room, before each test acts.
 */
package com.valbetro.participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbetro.ezViewX.R;
import com.valbetro.stubs.mvlib.ConferenceServer;

import org.junit.Test;

/** The presider's switches for every user at once, in a room with an audience. */
public class AllUsersTest extends ParticipantsTestBase {
    @Test
    public void rightsForAllAttendersAndTheAudience() {
        // Set before hostWithBob so that the option is in place when the room opens.
        ConferenceServer.roomOption("room1", 4528, new int[]{1, 10, 0, 0, 0, 0, 0, 0});
        hostWithBob();
        cr.ui.mUserListMoreBtn.performClick();
        phone.run(300);
        // This row leads to rights for the attenders; the switch rows picked after it apply to all
        // of them.
        pick(R.string.LANG_AUTH_ALL);
        pick(R.string.auth_doc);
        // The last value is 1 here and 2 after the audience menu below, so it tells which group
        // the option is for.
        assertTrue(bob.events.toString(), bob.events.contains("onConfOption [16392, 1, 1]"));
        // chat for the attenders asks whether the audience gets it too: no keeps it to the attenders
        pick(R.string.auth_chat);
        assertEquals(cr.getString(R.string.LANG_MSG_AUTH_ALL_WITH_AUDIENCE), alert());
        pressDialogCancel();
        assertTrue(bob.events.toString(), bob.events.contains("onConfOption [16395, 0, 1]"));

        // Closed and opened again so that the audience row comes from a new More menu.
        cr.ui.mContextDialog.dismiss();
        cr.ui.mUserListMoreBtn.performClick();
        phone.run(300);
        pick(R.string.LANG_AUTH_AUDIENCE);
        pick(R.string.auth_chat);
        assertTrue(bob.events.toString(), bob.events.contains("onConfOption [16395, 0, 2]"));
    }

    @Test
    public void cameraAndMicOffForAll() {
        hostWithBob();
        cr.ui.mCamOffAllBtn.performClick();
        phone.run(300);
        // got needs one onAuthControl event holding every listed piece; device type 0 is the
        // camera.
        assertTrue(bob.events.toString(), bob.got("onAuthControl", "\"deviceType\":\"0\"", "\"isOn\":\"false\""));
        cr.ui.mMicOffAllBtn.performClick();
        // Unlike the camera button, the mic button asks for confirmation first, so nothing is sent
        // until OK.
        assertEquals(cr.getString(R.string.mic_off_all), alert());
        pressDialogOk();
        phone.run(300);
        assertTrue(bob.events.toString(), bob.got("onAuthControl", "\"deviceType\":\"1\"", "\"isOn\":\"false\""));
    }
}
