/*
 * Checks the presider's menu on a user's row and, for each row picked, what Bob's client receives
 * and how the list row changes. hostWithBob makes this user the presider with Bob joined; openMenu
 * taps or long-presses a row by the name it shows, and pick taps a menu row or its switch. Tests
 * read the list icons by the resource they were made from. The seat test runs in order: set,
 * refused duplicate, unset, then a role blocking a seat.
 */
package com.valbetro.participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.app.CallDialog;
import com.valbetro.mvm.app.context.FixSeatDialog;
import com.valbetro.stubs.mvlib.ConferenceServer;

import org.junit.Test;

import java.util.Arrays;

/** The presider's menu on a user's row, and what that user gets from it. */
public class ContextMenuTest extends ParticipantsTestBase {
    /**
     * Finds the row by the name it shows and returns the resource id the ImageView's drawable was
     * created from, so icons are compared by resource.
     */
    private int icon(String name, int id) {
        return shadowOf(((ImageView) row(name).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void roleAndRightsGoToTheUser() {
        hostWithBob();
        // Bob's index is read after he joins and goes into the expected event text.
        int b = bob.index();
        openMenu("Bob", false);
        pick(R.string.string_role_vip);
        // type 2 is the VIP role that was picked and set 1 gives it; taking it back below sends
        // set 0.
        assertTrue(bob.events.toString(), bob.got("onConfRole", "\"userIndex\":\"" + b + "\"", "\"type\":\"2\"", "\"set\":\"1\""));
        assertEquals(R.drawable.r07_vip, icon("Bob", R.id.conf_userlist_item_type));
        assertFalse(cr.ui.mContextDialog.isShowing());

        // Bob has mic and chat rights, no board: each switch turns one over
        openMenu("Bob", false);
        // Each switch sends the opposite of Bob's current right: mic 16394 and chat 16395 become
        // 0, board 16392 becomes 1.
        pick(R.string.auth_mic);
        pick(R.string.auth_doc);
        pick(R.string.auth_chat);
        assertTrue(bob.events.toString(), bob.events.contains("onUserOption [" + b + ", 16394, 0]"));
        assertTrue(bob.events.contains("onUserOption [" + b + ", 16392, 1]"));
        assertTrue(bob.events.contains("onUserOption [" + b + ", 16395, 0]"));
        // Closed and then run, so that the row icons are read after the menu is gone.
        cr.ui.mContextDialog.dismiss();
        phone.run(300);
        assertEquals(R.drawable.r07_palette, icon("Bob", R.id.conf_userlist_item_board));
        assertEquals(R.drawable.r07_chat_off, icon("Bob", R.id.conf_userlist_item_chat));

        // taking the role back
        openMenu("Bob", false);
        pick(R.string.string_role_vip);
        assertTrue(bob.got("onConfRole", "\"type\":\"2\"", "\"set\":\"0\""));
        assertEquals(R.drawable.r07_user_in, icon("Bob", R.id.conf_userlist_item_type));
    }

    @Test
    public void videoMicAndMessageReachTheUser() {
        hostWithBob();
        openMenu("Bob", false);
        pick(R.string.presider_stop_video);
        pick(R.string.string_stop_mic);
        // Stop video and stop mic each send onAuthControl with isOn false: type 0 for the camera
        // and type 1 for the mic.
        assertTrue(bob.events.toString(), bob.got("onAuthControl", "\"deviceType\":\"0\"", "\"isOn\":\"false\""));
        assertTrue(bob.got("onAuthControl", "\"deviceType\":\"1\"", "\"isOn\":\"false\""));

        // his video leaves the layout (4 videos): he moves to the first free channel past it
        pick(R.string.presider_remove_video);
        assertTrue(bob.events.toString(), bob.events.contains("onChannelChanged [true, 1, 4]"));
        // After leaving the layout, Bob's type icon shows that he is out, where the role test's
        // icon showed him in.
        assertEquals(R.drawable.r07_user_out, icon("Bob", R.id.conf_userlist_item_type));

        openMenu("Bob", false);
        pick(R.string.message);
        // The personal message dialog is kept per ConfUser, so it is looked up by Bob's user
        // object.
        android.app.Dialog msg = cr.ui.mMsgPersonalDialogHashMap.get(user("bob"));
        ((EditText) msg.findViewById(R.id.send_message)).setText("see me");
        msg.findViewById(R.id.btn_send).performClick();
        phone.run(300);
        // The message reaches Bob with sender index 0.
        assertTrue(bob.events.toString(), bob.got("onTransMsg", "\"senderUserIndex\":\"0\"", "\"msg\":\"see me\""));
    }

    @Test
    public void fixedSeatIsCheckedSetAndUnset() {
        hostWithBob();
        openMenu("Bob", false);
        // A plain tap doesn't offer a fixed seat; the long press next does.
        assertFalse(menu().contains(cr.getString(R.string.string_reserved_seat_set)));
        openMenu("Bob", true);
        pick(R.string.string_reserved_seat_set);
        FixSeatDialog seat = cr.ui.mFixSeatDialog;
        EditText id = seat.findViewById(R.id.fixseat_id_edit);
        // The dialog opens already holding Bob's login id.
        assertEquals("bob", id.getText().toString());
        // a personal seat needs an id
        id.setText("");
        seat.findViewById(R.id.select_complete).performClick();
        // An emptied id is refused with a login-id alert before anything is sent.
        assertEquals(cr.getString(R.string.string_check_login_id), alert());
        pressDialogOk();
        // the magnifier offers the users without a role: Bob, not me (I preside)
        seat.findViewById(R.id.fixseat_magnify_btn).performClick();
        ListView users = seat.findViewById(R.id.fixseat_user_lv);
        // Exactly one candidate is listed; tapping it fills the id back in.
        assertEquals(1, users.getAdapter().getCount());
        users.getAdapter().getView(0, null, users).performClick();
        assertEquals("bob", id.getText().toString());
        seat.findViewById(R.id.select_complete).performClick();
        phone.run(300);
        assertFalse(seat.isShowing());
        // The seat goes to Bob's id on channel 1, with seat type 1 and set 2.
        assertTrue(bob.events.toString(), bob.got("onConfSeat", "\"userID\":\"bob\"", "\"channel\":\"1\"", "\"type\":\"1\"", "\"set\":\"2\""));
        // The status-bar entry is looked up by view id 1, the same number as the seat's channel
        // above.
        View mark = cr.ui.mStatusBarLayer.findViewById(1).findViewById(R.id.statusbar_role_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(R.drawable.videoimage_setseat_user, shadowOf(mark.getBackground()).getCreatedFromResId());

        // Bob holds a personal seat: a VIP seat for him elsewhere is refused
        openMenu("User One", true);
        pick(R.string.string_reserved_seat_set);
        seat = cr.ui.mFixSeatDialog;
        ListView types = seat.findViewById(R.id.fixseat_type_lv);
        // Type row 1 is the VIP seat; Bob's id with it is refused because he already holds a
        // personal seat.
        types.getAdapter().getView(1, null, types).performClick();
        ((EditText) seat.findViewById(R.id.fixseat_id_edit)).setText("bob");
        seat.findViewById(R.id.select_complete).performClick();
        assertEquals(cr.getString(R.string.msg_exist_seat), alert());
        pressDialogOk();
        // Back closes the seat dialog without sending anything.
        seat.findViewById(R.id.fixseat_back).performClick();

        // a seated user's menu offers to free the seat
        openMenu("Bob", false);
        pick(R.string.string_reserved_seat_unset);
        // Freeing the seat sends set 0 for Bob's id on the same channel, and the status-bar mark
        // is hidden.
        assertTrue(bob.got("onConfSeat", "\"userID\":\"bob\"", "\"channel\":\"1\"", "\"set\":\"0\""));
        assertEquals(View.GONE, mark.getVisibility());

        // a user with a role can't take a personal seat
        openMenu("Bob", false);
        pick(R.string.string_role_vip);
        openMenu("Bob", true);
        pick(R.string.string_reserved_seat_set);
        cr.ui.mFixSeatDialog.findViewById(R.id.select_complete).performClick();
        // Bob got the VIP role just above, so the personal seat is refused with the role message.
        assertEquals(cr.getString(R.string.msg_exist_role), alert());
    }

    @Test
    public void kickAndQuitAll() {
        hostWithBob();
        // Carol joins as a third attender (user type 1), so that the list still has rows after Bob
        // is kicked.
        Peer carol = new Peer().join("room1", "carol", "Carol", 1);
        phone.run(300);
        openMenu("Bob", false);
        pick(R.string.presider_kick);
        // The kick confirmation names the user before anything is sent.
        assertEquals(cr.getString(R.string.presider_kick_message, "Bob"), alert());
        pressDialogOk();
        phone.run(300);
        assertTrue(bob.events.toString(), bob.got("onConfBanish"));
        // Only Bob's row is gone; the rows keep their order.
        assertEquals(Arrays.asList("User One", "Carol"), names());

        cr.ui.mUserListMoreBtn.performClick();
        phone.run(300);
        pick(R.string.all_user_quit);
        assertEquals(cr.getString(R.string.msg_all_user_quit), alert());
        pressDialogOk();
        phone.run(300);
        // Carol, who was not kicked, gets the quit-room event; afterwards this user is shown the
        // room-closed alert.
        assertTrue(carol.events.toString(), carol.events.contains("onQuitRoomUser [65535, 22]"));
        assertEquals(cr.getString(R.string.msg_conf_close), alert());
    }

    @Test
    public void callRowOfTheMoreMenuOpensTheCallView() {
        // the room may call hardware endpoints (option 4720)
        ConferenceServer.roomOption("room1", 4720, new int[]{1, 0, 0, 0, 0, 0, 0, 0});
        hostWithBob();
        cr.ui.mUserListMoreBtn.performClick();
        phone.run(300);
        pick(R.string.LANG_MENU_CALL_HW);
        // The shown dialog goes into the failure message, so a wrong dialog is named.
        assertTrue("the call view shows, not " + shownDialog(), shownDialog() instanceof CallDialog);
        assertFalse(cr.ui.mContextDialog.isShowing());
    }
}
