/*
 * Drives a joined conference room through its view-mode buttons, the self-hiding menus, the host's
 * layout choices and the pinnable left layers, each test starting from login through the
 * AppTestBase helpers. A second user joined with otherUser records every listener event it gets as
 * "name [args]", and got() searches that list to prove what the room sent out. Each UI action is
 * followed by phone.run so posted work and server round trips finish before the assertions read
 * views or fields. The last test lets another client into the room first, so every presider
 * control answers the user with the no-rights toast.
 */
package com.valbetro.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.adapter.LeftLayoutAdapter;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** View modes, menus, layouts and the left layers, run from the app's start. */
public class RoomModesTest extends AppTestBase {

    /**
     * True when one single event contains every part, in any order within that string. An empty
     * list gives false, and with no parts the first event matches. For example,
     * "onLayoutTypeChanged [{...\"layoutID\":\"1\"...}]" matches both parts asked for at 141.
     */
    static boolean got(List<String> events, String... parts) {
        for (String e : events) {
            boolean all = true;
            // The &= goes on checking after a miss, which gives the same answer as stopping early.
            for (String p : parts) all &= e.contains(p);
            if (all) return true;
        }
        return false;
    }

    /** Picks the row at the position in the shown selection list. */
    static void pick(int position) {
        // A dialog must be showing: otherwise shownDialog() is null and this line throws a
        // NullPointerException.
        ListView lv = shownDialog().findViewById(R.id.dialog_select_list_lv);
        // The row is built from the adapter with no view to reuse and then clicked, so the click
        // runs whatever listener the adapter sets on the row.
        lv.getAdapter().getView(position, null, lv).performClick();
    }

    /** A finger touches the view and lifts, after the given time since the last touch. */
    static void tap(View v, long downTime) {
        // Both events share downTime as the gesture's start. The up event comes 50 ms later at the
        // same point, which makes it a short tap rather than a press.
        v.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void modeButtonsSwitchEveryonesView() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        List<String> bob = new ArrayList<>();
        MvLibManager bobLib = otherUser("room1", "bob", "Bob", bob);
        // Lets Bob's join reach the room before the starting mode is checked. Mode 0 is the video
        // mode, which mBtnVideo returns to at 94.
        phone.run(300);
        assertEquals(0, cr.mMode);

        cr.ui.mBtnBoard.performClick();
        phone.run(300);
        // Arrays.deepToString writes the listener's arguments, so board mode reaches Bob as (true,
        // 1).
        assertTrue(got(bob, "onViewMode [true, 1]"));
        assertEquals(View.VISIBLE, cr.ui.mCanvasLayer.getVisibility());
        assertTrue(cr.ui.mBtnBoard.isSelected());
        // In board mode the remote videos are moved into the left layer. Back in mode 0 they
        // return to mVideoLayer, as 97 asserts.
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
        // The screen mode removes the play bar with GONE, while the layers it replaces become
        // INVISIBLE.
        assertEquals(View.GONE, cr.ui.mMediaPlayBar.getVisibility());
        assertEquals(View.INVISIBLE, cr.ui.mWebShareLayer.getVisibility());

        cr.ui.mBtnSecondVideo.performClick();
        phone.run(300);
        // Of the modes, only board (1), media (2) and second video (5) are checked as broadcasts
        // to Bob.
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
        // The extra second lets the other menu layers reach GONE after the top layer is already
        // hidden.
        phone.run(1000);
        assertEquals(View.GONE, cr.ui.mConfMenuLayer.getVisibility());
        assertEquals(View.GONE, cr.ui.mPersonalMenuLayer.getVisibility());

        tap(cr.ui.mVideoLayer, SystemClock.uptimeMillis());
        phone.run(500);
        assertEquals(View.VISIBLE, cr.ui.mConfTopLayer.getVisibility());
        assertEquals(View.VISIBLE, cr.ui.mConfMenuLayer.getVisibility());
        // After the tap brings them back, the menus time out and hide again.
        assertTrue(phone.runUntil(() -> cr.ui.mConfTopLayer.getVisibility() != View.VISIBLE, 30000));
    }

    @Test
    public void hostPicksLayoutSideVideosAndOneVideo() {
        // Set before joining, so the option is in place when the room opens; per the trailing
        // comment, it allows the one-video view.
        ConferenceServer.roomOption("room1", 4256, new int[]{1, 0, 0, 1}); // one video allowed
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        List<String> bob = new ArrayList<>();
        MvLibManager bobLib = otherUser("room1", "bob", "Bob", bob);
        phone.run(300);
        // Layout 4 is the layout the room has on entry; 276 relies on it staying there.
        assertEquals(4, cr.mLayoutID);

        // the layout tiles in the host's settings
        cr.ui.mBtnSetting.performClick();
        phone.run(300);
        View layoutSection = cr.findViewById(R.id.conf_setting_layout);
        assertEquals(View.VISIBLE, layoutSection.getVisibility());
        // Layout tiles are found by a view id equal to their layout number, so id 1 is layout 1.
        View tile1 = cr.findViewById(R.id.conf_setting_layout_container).findViewById(1);
        tile1.performClick();
        phone.run(300);
        assertTrue(got(bob, "onLayoutTypeChanged", "\"layoutID\":\"1\""));
        assertEquals(1, cr.mLayoutID);
        // Layout 1 has a single unit.
        assertEquals(1, cr.mLayoutUnitCount);

        // a layout change from the server
        bobLib.sendVideoLayout(9);
        phone.run(300);
        assertEquals(9, cr.mLayoutID);
        // The status bar layer holds one child per layout unit, so layout 9 gives 9.
        assertEquals(9, cr.ui.mStatusBarLayer.getChildCount());

        // the side video panel's user count
        cr.ui.mLeftLayerMaxUserBtn.performClick();
        // Row position 2 sets a video count of 2, as the broadcast and the button text confirm.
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
        // The second down event comes 150 ms after the first, close enough to count as a double
        // tap.
        tap(bobsVideo, t + 150);
        phone.run(300);
        assertTrue(got(bob, "onOneVideo [true, 1]"));
        assertTrue(cr.bShowOneVideo);
        // With one video shown, the layer holds only that video.
        assertEquals(1, cr.ui.mStatusBarLayer.getChildCount());
        // A fresh t starts the second pair from the current clock.
        t = SystemClock.uptimeMillis();
        tap(bobsVideo, t);
        tap(bobsVideo, t + 150);
        phone.run(300);
        // The prefix alone is matched, so any arguments after false are accepted.
        assertTrue(got(bob, "onOneVideo [false"));
        assertFalse(cr.bShowOneVideo);
    }

    /** The system hands the drag, from its start to its end, to the view it is dropped on. */
    static void dropOn(View v) {
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            // Start, drop and end all go to the same view at (5, 5), with the result set to true.
            v.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(5).setY(5).setResult(true).build());
        }
    }

    @Test
    public void leftLayersShowHidePinResizeAndMove() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        // Pinning is tested in board mode; 234-239 show that video mode drops the pins and board
        // mode restores them.
        cr.ui.mBtnBoard.performClick();
        phone.run(300);
        LeftLayoutAdapter left = cr.ui.mLeftLayoutAdt;

        // a floating layer makes way for the next one
        cr.ui.mBtnUserList.performClick();
        phone.run(500);
        assertEquals(View.VISIBLE, cr.ui.mUserListLayerCotnainer.getVisibility());
        cr.ui.mBtnChat.performClick();
        phone.run(1000);
        assertEquals(View.VISIBLE, cr.ui.mChatLayerContainer.getVisibility());
        // Opening chat deselects the floating user list it replaces.
        assertFalse(cr.ui.mBtnUserList.isSelected());

        // pinned in the two panels, the fewer-filled first, and kept in the settings
        cr.ui.mChatFixBtn.performClick();
        cr.ui.mBtnUserList.performClick();
        cr.ui.mUserListFixBtn.performClick();
        cr.ui.mBtnDocList.performClick();
        cr.ui.mDocListFixBtn.performClick();
        phone.run(500);
        assertEquals(0, left.getChildPanel(cr.ui.mChatLayerContainer));
        assertEquals(1, left.getChildPanel(cr.ui.mUserListLayerCotnainer));
        assertEquals(1, left.getChildIndex(0, cr.ui.mLeftLayerDocListContainer));
        String saved = cr.mSetting.getNoVideoFixList();
        // Each saved entry matches a layer's panel and index as asserted above: chat "4,0,0,1"
        // (panel 0, index 0), user list "3,1,0,1", doc list "2,0,1,1". The assertion message
        // prints the saved string if the check fails.
        assertTrue(saved, saved.contains("4,0,0,1") && saved.contains("3,1,0,1") && saved.contains("2,0,1,1"));

        // dragging the document list's title down makes the chat above it taller
        int chatHeight = left.mViewMap.get(0).get(0).getLayoutParams().height;
        View title = cr.ui.mLeftLayerDocTitle;
        long t = SystemClock.uptimeMillis();
        title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A 140 px drag down on the doc list title, which sits below chat in panel 0.
        title.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 150, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 150, 0));
        assertTrue(left.mViewMap.get(0).get(0).getLayoutParams().height > chatHeight);
        // The resize also changes the saved list, not only the layout params.
        assertTrue(!saved.equals(cr.mSetting.getNoVideoFixList()));

        // a long press picks the document list up; dropped on the other panel's first slot it moves there
        assertTrue(title.performLongClick());
        assertEquals(View.VISIBLE, cr.ui.mLeftLayoutBlank.getVisibility());
        ViewGroup otherPanel = cr.findViewById(R.id.left_layout_panel_2_blank);
        // The first child of the second panel's blank is slot 0 of panel 1.
        dropOn(otherPanel.getChildAt(0));
        assertEquals(View.GONE, cr.ui.mLeftLayoutBlank.getVisibility());
        assertEquals(0, left.getChildIndex(1, cr.ui.mLeftLayerDocListContainer));
        // The user list already there is pushed down to index 1.
        assertEquals(1, left.getChildIndex(1, cr.ui.mUserListLayerCotnainer));
        assertTrue(cr.mSetting.getNoVideoFixList().contains("2,1,0,1"));

        // back from video mode the pinned layers come back where they were
        cr.ui.mBtnVideo.performClick();
        phone.run(300);
        // In video mode the adapter holds no pins, yet the saved list brings them back at 239-240.
        assertFalse(left.hasFixedChild(cr.ui.mLeftLayerDocListContainer));
        cr.ui.mBtnBoard.performClick();
        phone.run(300);
        assertEquals(1, left.getChildPanel(cr.ui.mLeftLayerDocListContainer));
        assertEquals(0, left.getChildPanel(cr.ui.mChatLayerContainer));

        // hiding a pinned layer unpins it
        cr.ui.mBtnChat.performClick();
        phone.run(300);
        assertFalse(left.hasFixedChild(cr.ui.mChatLayerContainer));
        // No entry for chat, whose entries start with 4, is left.
        assertFalse(cr.mSetting.getNoVideoFixList().contains("4,"));
    }

    @Test
    public void aUserWithoutRightsIsToldSo() {
        // A client registered as "host" joins room1 before the user; the assertions below show the
        // user then lacks presider rights.
        ConferenceServer.Client host = ConferenceServer.connect(null);
        ConferenceServer.join(host, "host", "Host", "room1", 1, false, 1);
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");

        cr.ui.mBtnBoard.performClick();
        phone.run(300);
        assertEquals(cr.getString(R.string.no_auth_presider), ShadowToast.getTextOfLatestToast());
        // The refused board switch leaves the mode at 0.
        assertEquals(0, cr.mMode);

        cr.ui.mLeftLayerMaxUserBtn.performClick();
        phone.run(100);
        assertEquals(cr.getString(R.string.no_auth_presider), ShadowToast.getTextOfLatestToast());
        // After this reset, the check at 275 can only pass on a new toast from the tile click.
        ShadowToast.reset();

        cr.ui.mBtnSetting.performClick();
        phone.run(300);
        // The host-only sections are hidden, while the device section stays visible.
        assertEquals(View.GONE, cr.findViewById(R.id.conf_setting_layout).getVisibility());
        assertEquals(View.GONE, cr.findViewById(R.id.conf_setting_multi_room).getVisibility());
        assertEquals(View.GONE, cr.findViewById(R.id.conf_setting_videosound).getVisibility());
        assertEquals(View.GONE, cr.ui.mSettingLayerAdt.mPersonalMenuAdt.notice_parent.getVisibility());
        assertEquals(View.VISIBLE, cr.findViewById(R.id.conf_setting_device).getVisibility());
        assertEquals(View.GONE, cr.ui.mPersonalMenuAdt.conf_personal_menu_allmic.getVisibility());
        assertEquals(View.GONE, cr.ui.mPersonalMenuAdt.conf_personal_menu_notice.getVisibility());
        // The tile is still there to click, but the click is refused and the layout stays at 4.
        cr.findViewById(R.id.conf_setting_layout_container).findViewById(1).performClick();
        assertEquals(cr.getString(R.string.no_auth_presider), ShadowToast.getTextOfLatestToast());
        assertEquals(4, cr.mLayoutID);
    }
}
