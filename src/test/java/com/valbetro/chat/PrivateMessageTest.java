/*
 * Drives one-to-one chats between this app and two peers, Bob and Carol, through
 * MsgPersonalDialog. The room is given a word filter whose words come from a file in the cache
 * directory. Sent text is therefore checked in two places: in Bob's received onTransMsg entries
 * and in the dialog's transcript. An incoming chat opens a dialog, a second one waits behind it
 * until it closes, and a chat can also be opened from the user list's context menu. Touch mode is
 * switched on during the test and off again after each test.
 */
package com.valbetro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.MsgPersonalDialog;
import com.valbetro.mvm.model.user.ConfUser;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Private messages (MsgPersonalDialog). */
public class PrivateMessageTest extends AppTestBase {

    /**
     * Runs after every test, passing or failing, so the touch mode that a test turns on is off
     * again for the next test.
     */
    @After
    public void leaveTouchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @Test
    public void privateMessagesReachTheirReceiver() throws Exception {
        // the room filters words (option 4816) with its word file
        File words = new File(RuntimeEnvironment.getApplication().getCacheDir(), "words.txt");
        // The words are comma-separated; "darn" is the one sent below.
        Files.write(words.toPath(), "darn,heck".getBytes());
        ConferenceServer.roomOption("room1", 4816, new int[]{1, 0, 0, 0, 0, 0, 0, 0});
        // Points room1 at the word file written above.
        ConferenceServer.etcFile("room1", 1, 0, words.getPath());
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        List<String> bob = new ArrayList<>(), carol = new ArrayList<>();
        MvLibManager bobLib = otherUser("room1", "bob", "Bob", bob);
        MvLibManager carolLib = otherUser("room1", "carol", "Carol", carol);
        // a finger on the screen: touch mode, where the transcript's scroll view takes no focus from the field
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        phone.run(300);
        // My user index is the target that both peers' sendTransMsg calls address.
        int me = cr.me().getUserIndex();

        // Bob writes: his chat opens
        bobLib.sendTransMsg(me, "hi there");
        phone.run(300);
        MsgPersonalDialog toBob = (MsgPersonalDialog) shownDialog();
        assertEquals("Bob", text(toBob, R.id.titleMsg));
        assertTrue(text(toBob, R.id.message_textview).contains("Bob > hi there"));
        // the answer: nothing typed is not sent; the words of the list are masked
        EditText field = toBob.findViewById(R.id.send_message);
        // Focus sits on the field before the empty send; touch mode keeps it there.
        field.requestFocus();
        // Nothing is typed yet, so this send must produce no onTransMsg, which is why exactly one
        // is counted below.
        toBob.findViewById(R.id.btn_send).performClick();
        field.setText("darn, I am late");
        toBob.findViewById(R.id.btn_send).performClick();
        phone.run(300);
        List<String> got = bob.stream().filter(e -> e.startsWith("onTransMsg")).collect(Collectors.toList());
        assertEquals(got.toString(), 1, got.size());
        // The listed word is masked in what Bob receives and in my own transcript alike; here
        // "darn" becomes four stars for its four letters.
        assertTrue(got.get(0), got.get(0).contains("\"msg\":\"****, I am late\""));
        assertTrue(text(toBob, R.id.message_textview).contains("User One > ****, I am late"));

        // Carol writes while Bob's chat is in use: hers waits, and comes forward when Bob's closes
        carolLib.sendTransMsg(me, "a word?");
        phone.run(300);
        // Carol's message leaves Bob's dialog in front instead of replacing it.
        assertSame(toBob, shownDialog());
        toBob.findViewById(R.id.btn_close).performClick();
        phone.run(300);
        Dialog next = shownDialog();
        assertTrue(next instanceof MsgPersonalDialog);
        assertEquals("Carol", text(next, R.id.titleMsg));
        assertTrue(text(next, R.id.message_textview).contains("Carol > a word?"));
        next.findViewById(R.id.btn_close).performClick();

        // from the user list's menu: a chat with Carol
        ConfUser carolUser = cr.mRoom.getUserByUserID("carol");
        // The row is chosen by Carol's position in mShowingConfUserList; the null view and id 0
        // are passed only because the click needs them.
        cr.ui.mUserListView.performItemClick(null, cr.mShowingConfUserList.indexOf(carolUser), 0);
        phone.run(300);
        // The context-menu row is picked by its label, the app's message string.
        ChatTest.clickRow(shownDialog(), R.id.dialog_context_menu_lv, cr.getString(R.string.message));
        phone.run(300);
        MsgPersonalDialog toCarol = (MsgPersonalDialog) shownDialog();
        assertEquals("Carol", text(toCarol, R.id.titleMsg));
        ((EditText) toCarol.findViewById(R.id.send_message)).setText("sure");
        toCarol.findViewById(R.id.btn_send).performClick();
        phone.run(300);
        assertTrue(carol.toString(), carol.stream().anyMatch(e -> e.startsWith("onTransMsg") && e.contains("\"msg\":\"sure\"")));
        // The reply to Carol reaches her alone; Bob's list gets nothing containing it.
        assertFalse(bob.stream().anyMatch(e -> e.contains("sure")));
    }

    /**
     * Returns the text of the TextView with that id in the dialog; a missing view throws
     * NullPointerException and a view of another type throws ClassCastException.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
