package com.valbetro.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 20: view modes, menus, layouts and the left layers, run from the app's start. */
public class RoomModesTest extends AppTestBase {

    static boolean got(List<String> events, String... parts) {
        for (String e : events) {
            boolean all = true;
            for (String p : parts) all &= e.contains(p);
            if (all) return true;
        }
        return false;
    }

    /** Picks the row at the position in the shown selection list. */
    static void pick(int position) {
        ListView lv = shownDialog().findViewById(R.id.dialog_select_list_lv);
        lv.getAdapter().getView(position, null, lv).performClick();
    }

    /** A finger touches the view and lifts, after the given time since the last touch. */
    static void tap(View v, long downTime) {
        v.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void modeButtonsSwitchEveryonesView() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        List<String> bob = new ArrayList<>();
        MvLibManager bobLib = otherUser("room1", "bob", "Bob", bob);
        phone.run(300);
        assertEquals(0, cr.mMode);

        cr.ui.mBtnBoard.performClick();
        phone.run(300);
        assertTrue(got(bob, "onViewMode [true, 1]"));
        assertEquals(View.VISIBLE, cr.ui.mCanvasLayer.getVisibility());
        assertTrue(cr.ui.mBtnBoard.isSelected());
        assertSame(cr.ui.mLeftLayerVideoView, cr.ui.mRemoteVideoParent.getParent());

        cr.ui.mBtnMedia.performClick();
        phone.run(300);
        assertTrue(got(bob, "onViewMode [true, 2]"));
        assertEquals(View.INVISIBLE, cr.ui.mCanvasLayer.getVisibility());
        assertEquals(View.VISIBLE, cr.ui.mMediaLayout.getVisibility());
        assertEquals(View.VISIBLE, cr.ui.mMediaPlayBar.getVisibility());

        cr.ui.mBtnWeb.performClick();
        phone.run(300);
        assertEquals(View.VISIBLE, cr.ui.mWebShareLayer.getVisibility());
        assertEquals(View.INVISIBLE, cr.ui.mMediaLayout.getVisibility());

        cr.ui.mBtnScreen.performClick();
        phone.run(300);
        assertEquals(View.VISIBLE, cr.ui.mMediaScreenBtns.getVisibility());
        assertEquals(View.GONE, cr.ui.mMediaPlayBar.getVisibility());
        assertEquals(View.INVISIBLE, cr.ui.mWebShareLayer.getVisibility());

        cr.ui.mBtnSecondVideo.performClick();
        phone.run(300);
        assertTrue(got(bob, "onViewMode [true, 5]"));
        assertEquals(View.VISIBLE, cr.findViewById(R.id.iv_pause_cover_second).getVisibility());

        cr.ui.mBtnVideo.performClick();
        phone.run(300);
        assertEquals(0, cr.mMode);
        assertSame(cr.ui.mVideoLayer, cr.ui.mRemoteVideoParent.getParent());
        assertEquals(View.INVISIBLE, cr.ui.mMediaLayout.getVisibility());

        // another user switches the room to the board: this view follows
        bobLib.sendViewMode(1);
        phone.run(300);
        assertEquals(1, cr.mMode);
        assertEquals(View.VISIBLE, cr.ui.mCanvasLayer.getVisibility());
        assertTrue(cr.ui.mBtnBoard.isSelected());
    }

    @Test
    public void menusHideByThemselvesAndATapBringsThemBack() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        // shown at the entry, the menus hide after the set time (3 s)
        assertTrue(phone.runUntil(() -> cr.ui.mConfTopLayer.getVisibility() != View.VISIBLE, 30000));
        phone.run(1000);
        assertEquals(View.GONE, cr.ui.mConfMenuLayer.getVisibility());
        assertEquals(View.GONE, cr.ui.mPersonalMenuLayer.getVisibility());

        tap(cr.ui.mVideoLayer, SystemClock.uptimeMillis());
        phone.run(500);
        assertEquals(View.VISIBLE, cr.ui.mConfTopLayer.getVisibility());
        assertEquals(View.VISIBLE, cr.ui.mConfMenuLayer.getVisibility());
        assertTrue(phone.runUntil(() -> cr.ui.mConfTopLayer.getVisibility() != View.VISIBLE, 30000));
    }

    @Test
    public void hostPicksLayoutSideVideosAndOneVideo() {
        ConferenceServer.roomOption("room1", 4256, new int[]{1, 0, 0, 1}); // one video allowed
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        List<String> bob = new ArrayList<>();
        MvLibManager bobLib = otherUser("room1", "bob", "Bob", bob);
        phone.run(300);
        assertEquals(4, cr.mLayoutID);

        // the layout tiles in the host's settings
        cr.ui.mBtnSetting.performClick();
        phone.run(300);
        View layoutSection = cr.findViewById(R.id.conf_setting_layout);
        assertEquals(View.VISIBLE, layoutSection.getVisibility());
        View tile1 = cr.findViewById(R.id.conf_setting_layout_container).findViewById(1);
        tile1.performClick();
        phone.run(300);
        assertTrue(got(bob, "onLayoutTypeChanged", "\"layoutID\":\"1\""));
        assertEquals(1, cr.mLayoutID);
        assertEquals(1, cr.mLayoutUnitCount);

        // a layout change from the server
        bobLib.sendVideoLayout(9);
        phone.run(300);
        assertEquals(9, cr.mLayoutID);
        assertEquals(9, cr.ui.mStatusBarLayer.getChildCount());

        // the side video panel's user count
        cr.ui.mLeftLayerMaxUserBtn.performClick();
        pick(2);
        phone.run(300);
        assertTrue(got(bob, "onLayoutTypeChanged", "\"isLeftVideoMode\":\"true\"", "\"videoCount\":\"2\""));
        assertEquals("2", cr.ui.mLeftLayerMaxUserBtnTextView.getText().toString());

        // one video: a double tap on Bob's video shows it alone, another brings the layout back
        bobLib.sendVideoLayout(4);
        phone.run(300);
        View bobsVideo = cr.ui.mStatusBarLayer.findViewById(1);
        long t = SystemClock.uptimeMillis();
        tap(bobsVideo, t);
        tap(bobsVideo, t + 150);
        phone.run(300);
        assertTrue(got(bob, "onOneVideo [true, 1]"));
        assertTrue(cr.bShowOneVideo);
        assertEquals(1, cr.ui.mStatusBarLayer.getChildCount());
        t = SystemClock.uptimeMillis();
        tap(bobsVideo, t);
        tap(bobsVideo, t + 150);
        phone.run(300);
        assertTrue(got(bob, "onOneVideo [false"));
        assertFalse(cr.bShowOneVideo);
    }

    @Test
    public void aUserWithoutRightsIsToldSo() {
        ConferenceServer.Client host = ConferenceServer.connect(null);
        ConferenceServer.join(host, "host", "Host", "room1", 1, false, 1);
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");

        cr.ui.mBtnBoard.performClick();
        phone.run(300);
        assertEquals(cr.getString(R.string.no_auth_presider), ShadowToast.getTextOfLatestToast());
        assertEquals(0, cr.mMode);

        cr.ui.mLeftLayerMaxUserBtn.performClick();
        phone.run(100);
        assertEquals(cr.getString(R.string.no_auth_presider), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        cr.ui.mBtnSetting.performClick();
        phone.run(300);
        assertEquals(View.GONE, cr.findViewById(R.id.conf_setting_layout).getVisibility());
        assertEquals(View.GONE, cr.findViewById(R.id.conf_setting_multi_room).getVisibility());
        cr.findViewById(R.id.conf_setting_layout_container).findViewById(1).performClick();
        assertEquals(cr.getString(R.string.no_auth_presider), ShadowToast.getTextOfLatestToast());
        assertEquals(4, cr.mLayoutID);
    }
}
