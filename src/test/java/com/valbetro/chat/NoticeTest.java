/*
 * Drives the room's notice dialog and its message-to-everyone dialog through the UI, and checks
 * what the other side receives and shows. Each test joins room1 through joinRoom and adds a peer
 * with otherUser, whose list collects the callbacks the peer's library receives. phone.run gives
 * the stubbed server time to deliver before the asserts. The first test sends from this app and
 * reads Bob's onNoticeMsg entries in order. The second sends from Bob's MvLibManager and reads the
 * app's dialog and title bar; its room option is set on ConferenceServer before joinRoom, so the
 * room opens with it.
 */
package com.valbetro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.MsgDialog;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Notices and messages to everyone (MsgDialog). */
public class NoticeTest extends AppTestBase {

    @Test
    public void hostsNoticeAndMessageReachTheOthers() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        List<String> bob = new ArrayList<>();
        otherUser("room1", "bob", "Bob", bob);
        // Gives Bob's join time to arrive before the host acts.
        phone.run(300);

        // the host writes the notice
        showMenus(cr);
        // User One opened room1 alone, so it is the host and its personal menu offers the notice
        // entry.
        assertTrue(shows(cr.ui.mPersonalMenuAdt.conf_personal_menu_notice));
        cr.ui.mPersonalMenuAdt.conf_personal_menu_notice.performClick();
        Dialog d = shownDialog();
        assertTrue(d instanceof MsgDialog);
        // The edit button is pressed before the text is set; the confirm then sends the notice and
        // closes the dialog.
        d.findViewById(R.id.titleEditBtn).performClick();
        ((EditText) d.findViewById(R.id.dialog_message)).setText("Break at three");
        d.findViewById(R.id.btn2_confirm).performClick();
        assertFalse(d.isShowing());
        // opened again: the notice; deleted after the question
        cr.ui.mPersonalMenuAdt.conf_personal_menu_notice.performClick();
        assertEquals("Break at three", ((EditText) d.findViewById(R.id.dialog_message)).getText().toString());
        // Ending the notice asks a question first, and pressDialogOk answers it; Bob then gets a
        // notice with an empty msg, the second entry checked below.
        d.findViewById(R.id.noticeEndBtn).performClick();
        pressDialogOk();
        // a message to everyone: nothing typed keeps send off
        cr.ui.mPersonalMenuAdt.conf_personal_menu_allmessage.performClick();
        Dialog all = shownDialog();
        ((EditText) all.findViewById(R.id.dialog_message)).setText("x");
        ((EditText) all.findViewById(R.id.dialog_message)).setText("");
        // The send button turns off again once the field is emptied, not only while it has never
        // had text.
        assertFalse(all.findViewById(R.id.btn2_confirm).isEnabled());
        ((EditText) all.findViewById(R.id.dialog_message)).setText("Lunch is ready");
        all.findViewById(R.id.btn2_confirm).performClick();
        phone.run(300);

        // Bob's list also holds his other callbacks, so only notice entries are kept: the notice,
        // its deletion and the message, in that order.
        List<String> got = bob.stream().filter(e -> e.startsWith("onNoticeMsg")).collect(Collectors.toList());
        assertEquals(got.toString(), 3, got.size());
        // Per these asserts, notices and their deletion carry msgType "1" and the message to
        // everyone carries msgType "0".
        assertTrue(got.get(0), got.get(0).contains("\"msgType\":\"1\"") && got.get(0).contains("\"msg\":\"Break at three\""));
        assertTrue(got.get(1), got.get(1).contains("\"msgType\":\"1\"") && got.get(1).contains("\"msg\":\"\""));
        assertTrue(got.get(2), got.get(2).contains("\"msgType\":\"0\"") && got.get(2).contains("\"msg\":\"Lunch is ready\""));
    }

    @Test
    public void receivedMessagesAndTitleNoticeShow() {
        // the room shows notices in the title (option 4848: notice window type 1)
        ConferenceServer.roomOption("room1", 4848, new int[]{1, 0, 0, 0, 0, 0, 0, 0});
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        MvLibManager bob = otherUser("room1", "bob", "Bob", new ArrayList<>());
        phone.run(300);

        // The first argument is the type, 0 here as in the msgType "0" that the first test checks
        // for a message to everyone.
        bob.sendNoticeMsg(0, 0, 0, "Bob", "Hello from Bob");
        phone.run(300);
        Dialog d = shownDialog();
        assertTrue(d instanceof MsgDialog);
        assertEquals("Hello from Bob", ((EditText) d.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("Bob", ((TextView) d.findViewById(R.id.sendByTv)).getText().toString());
        // Dismisses Bob's message, so the next check sees the title bar rather than this dialog.
        d.findViewById(R.id.btn1_ok).performClick();

        bob.sendNoticeMsg(1, 0, 0, "Bob", "Room closes at five");
        phone.run(300);
        showMenus(cr);
        assertTrue(shows(cr.ui.mConfNoticeTv));
        // The expected text starts with a space, which the title view puts before the notice.
        assertEquals(" Room closes at five", cr.ui.mConfNoticeTv.getText().toString());
        // An empty type-1 notice clears the notice, and the room title shows again in its place.
        bob.sendNoticeMsg(1, 0, 0, "Bob", "");
        phone.run(300);
        showMenus(cr);
        assertFalse(shows(cr.ui.mConfNoticeTv));
        assertTrue(shows(cr.ui.mConfTitleTv));
    }
}
