/*
 * Covers entering room1 and every way of leaving it, driving ConferenceRoomActivity through its
 * buttons and dialogs while ConferenceServer plays the other clients and server events. Other
 * users join through ConferenceServer.connect and join. The server's view of them, through
 * roomCode and indexOf, shows whether the app's leave, close or forced login reached it; indexOf
 * returning ALL marks a user who is not in the room. The helpers at the end read the shown
 * dialog's message, the room clock and the user list's names. They also wait on real time for the
 * clock's ticker, record a peer's device callbacks through a dynamic proxy, and fake the soft
 * keyboard by resizing the SoftKeyboardDetectorView. Waits use phone.runUntil with time limits, so
 * a screen or message that never comes ends the wait.
 */
package com.valbetro.conference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLib;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.LoginActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.ConnectDialog;
import com.valbetro.mvm.manager.ErrorMsgManager;
import com.valbetro.mvm.widget.SoftKeyboardDetectorView;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Entering a conference room by each open type, and each way out of it. */
public class EnterLeaveTest extends AppTestBase {

    @Test
    public void joinFromPageShowsRoomWithMeAndClockFromCreation() throws Exception {
        // Taken before Bob opens the room, so opened is no later than the room's creation.
        long opened = System.currentTimeMillis();
        ConferenceServer.Client bob = ConferenceServer.connect(null);
        ConferenceServer.join(bob, "bob", "Bob", "room1", 0, false, 1); // bob opened the room
        MainActivity main = loginToMain();
        // Sleeps until at least 4 s after creation; Math.max keeps the sleep from going negative
        // when setup already took longer. The first clock read must then show 04 to 59 seconds,
        // which an entry-based clock starting near zero would not.
        Thread.sleep(Math.max(0, opened + 4000 - System.currentTimeMillis()));
        ConferenceRoomActivity cr = joinRoom(main, "room1", "user", "User One");

        assertEquals("room1", cr.ui.mConfTitleTv.getText().toString());
        assertEquals("[Bob, User One]", names(cr));
        assertFalse(cr.amIHost());
        // the clock counts from the room's creation, not from my entry, and runs on
        String start = clock(cr);
        assertTrue(start, start.matches("\\[00:00:(0[4-9]|[1-5]\\d)]"));
        assertTrue(phone.runUntil(() -> !clock(cr).equals(start), 20000));
    }

    @Test
    public void hostEndsAndStartsConference() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        // The settings button shows the personal menu that holds the host's conference button.
        cr.ui.mBtnSetting.performClick();
        View conference = cr.findViewById(R.id.conf_personal_menu_conference);
        assertTrue(shows(conference)); // the host's conference button in the settings' personal menu
        conference.performClick();
        assertEquals(cr.getString(R.string.msg_request_end_conf), message());
        pressDialogOk();
        phone.run(500);
        String ended = clock(cr);
        // Waits past two seconds of real time, so a clock that still ran, shown to the second,
        // would have changed.
        runForReal(2500);
        assertEquals(ended, clock(cr)); // stopped

        // an ended conference: its host just confirms leaving, with no close for all
        cr.ui.mBtnLeave.performClick();
        assertEquals(cr.getString(R.string.msg_confirmConfLeave), message());
        // Cancelling keeps me in the room, so the same conference button can start the conference
        // again.
        shownDialog().findViewById(R.id.dialog_custom_btn3).performClick(); // cancel

        conference.performClick();
        assertEquals(cr.getString(R.string.msg_request_start_conf), message());
        pressDialogOk();
        phone.run(200);
        // After a restart the clock begins again at zero, not at the ended value.
        assertEquals("[00:00:00]", clock(cr)); // counts again from the start
        assertTrue(phone.runUntil(() -> !clock(cr).equals("[00:00:00]"), 20000));
    }

    @Test
    public void sameIdInRoomAsksToLogInByForce() {
        ConferenceServer.Client other = ConferenceServer.connect(null);
        ConferenceServer.join(other, "user", "User One", "room1", 0, false, 1);
        MainActivity main = loginToMain();
        bridge(main).webToApp(roomParams("join", "room1", "user", "User One"));
        phone.runUntil(() -> message() != null, 5000);
        assertEquals(main.getString(R.string.msg_confirmForceLogin), message());
        // The other login keeps its place in room1, as the roomCode check below shows.
        shownDialog().findViewById(R.id.dialog_custom_cancel_btn).performClick(); // no: log out
        assertNotNull(phone.runUntil(LoginActivity.class, 5000));
        assertEquals("room1", ConferenceServer.roomCode(other));

        typeLogin((LoginActivity) phone.current(), "user", "secret");
        main = phone.runUntil(MainActivity.class, 5000);
        bridge(main).webToApp(roomParams("join", "room1", "user", "User One"));
        phone.runUntil(() -> message() != null, 5000);
        pressDialogOk(); // yes: the other login goes
        ConferenceRoomActivity cr = (ConferenceRoomActivity) phone.current();
        phone.runUntil(() -> cr.me() != null, 5000);
        assertEquals("[User One]", names(cr));
        assertEquals("", ConferenceServer.roomCode(other));
    }

    @Test
    public void roomWithPasswordAsksForItAndRefusesWrongOne() {
        ConferenceServer.Client bob = ConferenceServer.connect(null);
        ConferenceServer.join(bob, "bob", "Bob", "room1", 0, false, 1); // bob opened the room
        // Sets only the password, 1234, on the room that Bob opened.
        ConferenceServer.titlePwd(bob, null, "1234");
        MainActivity main = loginToMain();
        bridge(main).webToApp(roomParams("join", "room1", "user", "User One"));
        phone.runUntil(() -> message() != null, 5000);
        assertEquals(main.getString(R.string.string_check_login_password), message());
        answerInputDialog("9999");
        phone.runUntil(() -> message() != null, 5000);
        assertEquals(ErrorMsgManager.getErrorMsg(main, 1305), message());
        pressDialogOk();
        assertSame(main, phone.runUntil(MainActivity.class, 3000));

        // The join is asked for again, and the password question comes again as well.
        bridge(main).webToApp(roomParams("join", "room1", "user", "User One")); // asked again
        phone.runUntil(() -> message() != null, 5000);
        answerInputDialog("1234");
        ConferenceRoomActivity cr = (ConferenceRoomActivity) phone.current();
        phone.runUntil(() -> cr.me() != null, 5000);
        assertEquals("[Bob, User One]", names(cr));
    }

    @Test
    public void hostOfInstantConferenceClosesItOrKeepsIt() {
        MainActivity main = loginToMain();
        ConferenceRoomActivity cr = joinRoom(main, "room1", "user", "User One");
        ConferenceServer.Client bob = ConferenceServer.connect(null);
        ConferenceServer.join(bob, "bob", "Bob", "room1", 0, false, 1);
        cr.ui.mBtnLeave.performClick();
        assertEquals(cr.getString(R.string.msg_request_close_conf), message());
        shownDialog().findViewById(R.id.dialog_custom_btn3).performClick(); // cancel
        phone.run(200);
        assertSame(cr, phone.current());

        cr.ui.mBtnLeave.performClick();
        shownDialog().findViewById(R.id.dialog_custom_btn2).performClick(); // keep
        assertSame(main, phone.runUntil(MainActivity.class, 2000));
        assertEquals("room1", ConferenceServer.roomCode(bob));
        // Keeping the room takes me out of it while Bob stays in room1.
        assertEquals(ConferenceServer.ALL, ConferenceServer.indexOf(bob, "user"));

        ConferenceRoomActivity again = joinRoom(main, "room1", "user", "User One");
        again.ui.mBtnLeave.performClick();
        shownDialog().findViewById(R.id.dialog_custom_btn1).performClick(); // close for all
        assertSame(main, phone.runUntil(MainActivity.class, 2000));
        // Closing for all ends the room for Bob too, so his roomCode is empty.
        assertEquals("", ConferenceServer.roomCode(bob));
    }

    @Test
    public void guestConfirmsLeavingOrExitsApp() {
        ConferenceServer.Client bob = ConferenceServer.connect(null);
        ConferenceServer.join(bob, "bob", "Bob", "room1", 0, false, 1);
        MainActivity main = loginToMain();
        ConferenceRoomActivity cr = joinRoom(main, "room1", "user", "User One");
        cr.ui.mBtnLeave.performClick();
        assertEquals(cr.getString(R.string.msg_confirmConfLeave), message());
        // As a guest there are two choices: btn2 leaves the conference and btn1 exits the app.
        shownDialog().findViewById(R.id.dialog_custom_btn2).performClick(); // leave the conference
        assertSame(main, phone.runUntil(MainActivity.class, 2000));
        assertEquals(ConferenceServer.ALL, ConferenceServer.indexOf(bob, "user"));
        assertEquals("room1", ConferenceServer.roomCode(bob));

        joinRoom(main, "room1", "user", "User One").ui.mBtnLeave.performClick();
        shownDialog().findViewById(R.id.dialog_custom_btn1).performClick(); // exit the app
        phone.run(1000);
        // Exiting finishes every activity, so no screen is current; Bob no longer sees me.
        assertNull(phone.current());
        assertEquals(ConferenceServer.ALL, ConferenceServer.indexOf(bob, "user"));
    }

    @Test
    public void serverEndsRoomEachWayWithItsMessage() {
        MainActivity main = loginToMain();
        String closed = main.getString(R.string.msg_conf_close), banished = main.getString(R.string.msg_conf_banish);
        ConferenceServer.Client bob = ConferenceServer.connect(null);
        ConferenceServer.join(bob, "bob", "Bob", "room1", 0, false, 1);

        joinRoom(main, "room1", "user", "User One");
        ConferenceServer.close("room1", 21);
        assertEnds(closed, MainActivity.class);

        // Bob rejoins because closing the room removed him as well.
        ConferenceServer.join(bob, "bob", "Bob", "room1", 0, false, 1);
        ConferenceRoomActivity cr = joinRoom(main, "room1", "user", "User One");
        ConferenceServer.banish(bob, cr.me().getUserIndex());
        assertEnds(banished, MainActivity.class);

        cr = joinRoom(main, "room1", "user", "User One");
        // A quit of reason 22 ends my room only when it targets ALL, and a quit for ALL with
        // reason 21 does not end it, as the next three steps check.
        ConferenceServer.quitRoomUser(bob, cr.me().getUserIndex() + 1, 22); // someone else: nothing
        phone.run(300);
        assertNull(message());
        ConferenceServer.quitRoomUser(bob, ConferenceServer.ALL, 21); // another reason: nothing
        phone.run(300);
        assertNull(message());
        ConferenceServer.quitRoomUser(bob, ConferenceServer.ALL, 22); // all users quit
        assertEnds(closed, MainActivity.class);

        joinRoom(main, "room1", "user", "User One");
        // A second client logs in as user with the true flag; the app shows both banish messages
        // and returns to the login.
        ConferenceServer.join(ConferenceServer.connect(null), "user", "User One", "room1", 0, true, 1);
        assertEnds(banished + " " + main.getString(R.string.msg_login_banish), LoginActivity.class); // result 100: logout
    }

    @Test
    public void lostLinkOffersReconnectAndRetriesSixtyTimes() {
        MainActivity main = loginToMain();
        ConferenceServer.Client bob = ConferenceServer.connect(null);
        ConferenceServer.join(bob, "bob", "Bob", "room1", 0, false, 1);
        ConferenceRoomActivity cr = joinRoom(main, "room1", "user", "User One");
        // The link drops without a retry: the app asks whether to reconnect, and Bob already sees
        // me gone.
        ConferenceServer.linkLost("user", 0, false);
        phone.run(300);
        assertEquals(cr.getString(R.string.msg_reconnect_server), message());
        assertEquals(ConferenceServer.ALL, ConferenceServer.indexOf(bob, "user"));
        pressDialogOk(); // yes
        // Answering yes rejoins room1 on the same room activity, without leaving the room screen.
        assertTrue(phone.runUntil(() -> ConferenceServer.indexOf(bob, "user") != ConferenceServer.ALL, 5000));
        phone.run(500);
        assertEquals("[Bob, User One]", names(cr));
        assertSame(cr, phone.current());

        // the library retries: the connect dialog says so until the link is back
        ConferenceServer.linkLost("user", 59, true);
        // Runs the tasks already posted to the main looper without advancing time, so
        // ConnectDialog can be seen before the link comes back during phone.run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownDialog() instanceof ConnectDialog);
        assertEquals(cr.getString(R.string.cps_reconnect_msg),
                ((TextView) shownDialog().findViewById(R.id.reconnect_msg)).getText().toString());
        phone.run(300);
        assertNull(shownDialog());
        assertSame(cr, phone.current());

        ConferenceServer.linkLost("user", 0, false);
        phone.run(300);
        // Declining the reconnect ends the room with the close message.
        shownDialog().findViewById(R.id.dialog_custom_cancel_btn).performClick(); // no
        assertEnds(cr.getString(R.string.msg_conf_close), MainActivity.class);

        joinRoom(main, "room1", "user", "User One");
        ConferenceServer.linkLost("user", 60, true); // the 60th try gives up
        assertSame(main, phone.runUntil(MainActivity.class, 2000));
    }

    @Test
    public void phoneCallPausesAndResumesMyAudioAndVideo() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        List<String> bobSees = peer("room1", "bob");
        TelephonyManager tm = (TelephonyManager) cr.getSystemService(Context.TELEPHONY_SERVICE);

        // A ringing call shows the app's message but sends Bob no device change yet, so his list
        // stays empty.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "0101234567");
        phone.run(600);
        assertEquals("통화중에는 화상회의가 제한됩니다.", message());
        pressDialogOk();
        assertEquals("[]", bobSees.toString());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "0101234567");
        phone.run(300);
        // Answering the call reports both of my devices to Bob with state 1, mic first; the list
        // is then cleared so the next check sees only new reports.
        assertEquals("[mic 1, camera 1]", bobSees.toString());
        bobSees.clear();

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        phone.run(300);
        // When the call ends, both devices are reported again with state 0.
        assertEquals("[mic 0, camera 0]", bobSees.toString());
    }

    @Test
    public void softKeyboardShownIsClosedWithChatPanel() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        cr.ui.mBtnChat.performClick();
        phone.run(500);
        cr.ui.mChat.requestFocusFromTouch(); // the user taps the chat field
        shadowOf(cr).setCurrentFocus(cr.ui.mChat); // Robolectric's activity reports the focus it is told
        InputMethodManager imm = (InputMethodManager) cr.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(cr.ui.mChat, 0);
        // Shrinks the detector as a shown keyboard would, so the room can notice it before the
        // chat closes.
        keyboard(cr, true);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        cr.ui.mBtnChat.performClick(); // closing the chat takes the keyboard away
        phone.run(500);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Growing the window back clears mIsKeyboardShown.
        keyboard(cr, false);
        assertFalse(cr.mIsKeyboardShown);
    }

    /** The dialog's message, if a dialog shows. */
    private static String message() {
        Dialog d = shownDialog();
        View msg = d == null ? null : d.findViewById(R.id.dialog_custom_msg);
        // Returns null both when no dialog shows and when the shown dialog has no
        // dialog_custom_msg view.
        return msg == null ? null : ((TextView) msg).getText().toString();
    }

    /** The room ends with the message; its OK leads to the screen before (or the login, after a logout). */
    private void assertEnds(String msg, Class<? extends Activity> next) {
        // Gives the server's event time to reach the room before its message is read.
        phone.run(500);
        assertEquals(msg, message());
        pressDialogOk();
        // The current screen serves as the failure message when the expected activity never comes.
        assertNotNull(phone.screen(), phone.runUntil(next, 3000));
    }

    /** Runs the phone for a time of the real clock, which the conference clock's ticker follows. */
    private void runForReal(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The 100000 ms limit only bounds the wait; the condition on the real clock is what ends
        // it.
        phone.runUntil(() -> System.currentTimeMillis() > end, 100000);
    }

    private static String clock(ConferenceRoomActivity cr) {
        // Returns the running-time view's text, in the form [00:00:04].
        return cr.ui.mRunningTimeView.getText().toString();
    }

    /** The names in the user list, as its rows show them. */
    private static String names(ConferenceRoomActivity cr) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cr.mConfUserListAdapter.getCount(); i++) {
            // Builds each row fresh from the adapter, with no recycled view, so the names are read
            // as the adapter would draw them.
            View row = cr.mConfUserListAdapter.getView(i, null, cr.ui.mUserListView);
            names.add(((TextView) row.findViewById(R.id.conf_userlist_item_name)).getText().toString());
        }
        // Sorting makes the result independent of the list's order, for example [Bob, User One].
        names.sort(null);
        return names.toString();
    }

    /** A second user with its own library: the list gets each device state it is told of others. */
    private static List<String> peer(String room, String id) {
        List<String> seen = new ArrayList<>();
        // Every callback other than onUserDeviceInfo is ignored; all return null.
        IMvLibListener l = (IMvLibListener) Proxy.newProxyInstance(IMvLibListener.class.getClassLoader(),
                new Class<?>[]{IMvLibListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onUserDeviceInfo")) {
                        org.json.JSONObject o = new org.json.JSONObject((String) a[0]);
                        // deviceType "0" is recorded as camera and any other type as mic, followed
                        // by deviceState, for example "mic 1".
                        seen.add(("0".equals(o.getString("deviceType")) ? "camera " : "mic ") + o.getString("deviceState"));
                    }
                    return null;
                });
        // The peer's MvLib gets the proxy as its listener and joins with id as both user ID and
        // display name.
        ConferenceServer.join(ConferenceServer.connect(new MvLib(l, null)), id, id, room, 0, false, 1);
        return seen;
    }

    /** The window shrinks for the soft keyboard, or grows back, as the system lays it out (adjustResize). */
    private void keyboard(ConferenceRoomActivity cr, boolean shown) {
        ViewGroup content = cr.findViewById(android.R.id.content);
        // The detector is found as the last child of the content view, which the assert checks.
        View detector = content.getChildAt(content.getChildCount() - 1);
        assertTrue(detector instanceof SoftKeyboardDetectorView);
        // Half the content height stands for a keyboard taking the lower half; MATCH_PARENT
        // restores the full window.
        detector.getLayoutParams().height = shown ? content.getHeight() / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
        detector.requestLayout();
        phone.run(200);
    }
}
