/*
 * Drives the conference room's invite panel and checks the share intents it sends through the
 * system chooser. The expected link is built from the web server's base URL, the room code and the
 * user ID. Each test joins a room through the base class, taps an invite button and advances the
 * simulated phone clock. It then reads the intent wrapped in the chooser. sharedIntent polls until
 * the chooser has started, so it must follow the tap that asks the server for the link.
 */
package com.valbetro.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Invites, with the link the company web server makes. */
public class InviteTest extends AppTestBase {

    @Test
    public void inviteLinkIsSharedByEmailOrSms() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        String link = web.baseUrl() + "/demo/invite?confCode=room1&from=user";

        // the invite panel closes with a tap beside it
        cr.ui.mBtnInvite.performClick();
        // Advances the phone by 300 ms so the panel is laid out and shown before its views are
        // queried.
        phone.run(300);
        assertTrue(shows(cr.findViewById(R.id.invite_fragment_email)));
        cr.findViewById(R.id.invite_fragment_layout).performClick();
        phone.run(300);
        assertFalse(shows(cr.ui.mInviteLayer));

        cr.ui.mBtnInvite.performClick();
        phone.run(300);
        cr.findViewById(R.id.invite_fragment_email).performClick();
        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(shows(cr.ui.mInviteLayer));

        // from the user list's invite button, by SMS
        cr.ui.mUserListInviteBtn.performClick();
        phone.run(300);
        cr.findViewById(R.id.invite_fragment_sms).performClick();
        send = sharedIntent();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("smsto:", send.getDataString());
        assertEquals(link, send.getStringExtra("sms_body"));

        // turned sideways while the panel shows: the arrow is placed on the new width
        cr.ui.mBtnInvite.performClick();
        phone.run(300);
        RuntimeEnvironment.setQualifiers("+land");
        cr.onConfigurationChanged(cr.getResources().getConfiguration());
        DisplayMetrics land = new DisplayMetrics();
        cr.getWindowManager().getDefaultDisplay().getMetrics(land);
        View arrow = cr.findViewById(R.id.invite_fragment_arrow);
        // The width is split into six units and the arrow is centred on the middle of the fifth.
        // For a width of 1200, the unit is 200; with an arrow 40 wide, the margin is 800 + 100 -
        // 20 = 880.
        int unit = land.widthPixels / 6;
        assertEquals(unit * 4 + unit / 2 - arrow.getMeasuredWidth() / 2,
                ((FrameLayout.LayoutParams) arrow.getLayoutParams()).leftMargin);
    }

    @Test
    public void inviteFailsWhenTheWebServerDoesNotAnswer() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        web.stop();
        cr.ui.mBtnInvite.performClick();
        phone.run(300);
        cr.findViewById(R.id.invite_fragment_email).performClick();
        // Polls for up to 10 seconds for the failure dialog, since the link request to the stopped
        // server fails asynchronously.
        phone.runUntil(() -> shownDialog() != null, 10000);
        assertEquals(cr.getString(R.string.LANG_MSG_INVITE_FAIL),
                ((TextView) shownDialog().findViewById(R.id.dialog_custom_msg)).getText().toString());
        assertNull(started(Intent.ACTION_CHOOSER));
    }

    /** The intent the app shared through the chooser, once the web server's reply is in. */
    private Intent sharedIntent() {
        Intent[] chooser = new Intent[1];
        // The one-slot array keeps the result across lambda calls. Once it is set, the
        // short-circuit stops a later lookup from overwriting it.
        phone.runUntil(() -> chooser[0] != null || (chooser[0] = started(Intent.ACTION_CHOOSER)) != null, 10000);
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
