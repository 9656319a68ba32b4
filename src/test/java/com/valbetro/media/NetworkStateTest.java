/*
 * The server reports the phone user's link state. A first report must leave the toast as it was
 * and show the good network icon. A second report must show the bad-receive flow-control toast and
 * the worst icon, and that toast must stay up past 14 s and be cancelled by 16 s. icon reads which
 * drawable resource the call-info button's image was created from.
 */
package com.valbetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The link's state as the server measures it: the network icon, and a toast while receiving is bad. */
public class NetworkStateTest extends AppTestBase {

    @Test
    public void badReceiveShowsAToastForItsPeriodAndTheIconFollowsSending() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        // The newest toast is recorded first, so "no new toast" can be checked by identity rather
        // than by count.
        Toast before = ShadowToast.getLatestToast();
        ConferenceServer.link("user", 90, 2);
        phone.run(300);
        // The same instance means the first report showed no toast.
        assertSame(before, ShadowToast.getLatestToast());
        assertEquals(R.drawable.r04_network_good, icon(cr));

        ConferenceServer.link("user", 40, 3);
        phone.run(300);
        Toast toast = ShadowToast.getLatestToast();
        assertNotSame(before, toast);
        assertEquals(cr.getString(R.string.msg_conf_flowcontrol_bad_receive),
                ((TextView) toast.getView().findViewById(R.id.toast_msg_flowcontrol)).getText().toString());
        assertEquals(R.drawable.r04_network_worst, icon(cr));

        // shown again each second for the re-notify period plus five seconds, then gone
        phone.run(14000);
        // 14 s after the bad report, the toast is still not cancelled.
        assertFalse(shadowOf(toast).isCancelled());
        phone.run(2000);
        // Two seconds later it must have been cancelled.
        assertTrue(shadowOf(toast).isCancelled());
    }

    private static int icon(ConferenceRoomActivity cr) {
        ImageView iv = cr.ui.mBtnCallInfo.findViewById(R.id.conf_btn_callinfo_iv);
        // Robolectric records the resource ID a drawable was created from, so the icon is checked
        // by its drawable ID.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }
}
