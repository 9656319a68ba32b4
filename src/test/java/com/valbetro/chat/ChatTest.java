/*
 * Tests the room's chat between the user's UI and Bob, a second user whose library records each
 * event as a string in the bob list. One test sends lines from the UI, with a colour and the Enter
 * key, checks what Bob received, and checks how lines from Bob and the logger commands show in the
 * chat. The other turns translation on through a room option, a key and a language picked in a
 * dialog, then off again. The newest shown line is read as the last child of the chat contents
 * layer, and time moves only through phone.run and phone.runUntil.
 */
package com.valbetro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The room's chat. */
public class ChatTest extends AppTestBase {

    @Test
    public void chatTypedByOneUserShowsInTheOthersChat() {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        List<String> bob = new ArrayList<>();
        MvLibManager bobLib = otherUser("room1", "bob", "Bob", bob);
        phone.run(300);

        cr.ui.mBtnChat.performClick();
        phone.run(300);
        assertTrue(shows(cr.ui.mChat));
        cr.ui.mChatSendBtn.performClick(); // nothing typed: nothing sent
        cr.ui.mChat.setText("hello");
        cr.ui.mChatSendBtn.performClick();
        // the colour picker, then a line sent with Enter
        cr.ui.mChatColor.performClick();
        assertTrue(shows(cr.ui.mChatGridColor));
        // Picking button 7 closes the grid and sets the colour Bob later receives as #FF2600.
        cr.ui.mChantBtn7.performClick();
        assertFalse(shows(cr.ui.mChatGridColor));
        cr.ui.mChat.setText("in red");
        cr.ui.mChat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        phone.run(300);
        // Sending with Enter clears the input field.
        assertEquals("", cr.ui.mChat.getText().toString());
        List<String> got = bob.stream().filter(e -> e.startsWith("onTextChat")).collect(Collectors.toList());
        // Exactly two chat events arrive: the first line, in the default #000000, and the Enter
        // line, in the picked colour.
        assertEquals(got.toString(), 2, got.size());
        assertTrue(got.get(0), got.get(0).contains("\"text\":\"hello\"") && got.get(0).contains("#000000"));
        assertTrue(got.get(1), got.get(1).contains("\"text\":\"in red\"") && got.get(1).contains("#FF2600"));
        // The user's own lines are shown as name, " : ", then the text.
        assertEquals("User One : in red", lastLine(cr).getText().toString());

        bobLib.sendTextChat("hi all", ConferenceServer.ALL, "#2A66FF");
        phone.run(300);
        assertEquals("Bob : hi all", lastLine(cr).getText().toString());
        // The colour string becomes the text colour with full alpha: #2A66FF gives 0xFF2A66FF.
        assertEquals(0xFF2A66FF, lastLine(cr).getCurrentTextColor());
        // another user's logger line doesn't point my logs at his host: it is only chat
        bobLib.sendTextChat("udplogger:localhost:9999", ConferenceServer.ALL, "#2A66FF");
        phone.run(300);
        assertEquals("Bob : udplogger:localhost:9999", lastLine(cr).getText().toString());
        // my own turns the logging off and isn't shown
        cr.ui.mChat.setText("udplogger:off");
        cr.ui.mChatSendBtn.performClick();
        phone.run(300);
        // The last line is still Bob's, so udplogger:off added no line of its own.
        assertEquals("Bob : udplogger:localhost:9999", lastLine(cr).getText().toString());
    }

    @Test
    public void chatIsTranslatedWithTheRoomsKeyIntoTheChosenLanguage() {
        // the room has auto-translation on (option 4336, fifth value)
        ConferenceServer.roomOption("room1", 4336, new int[]{1, 0, 1, 0, 1, 0, 0, 0});
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        List<String> bob = new ArrayList<>();
        MvLibManager bobLib = otherUser("room1", "bob", "Bob", bob);
        phone.run(300);
        cr.ui.mBtnChat.performClick();
        // With that option on, the translate box is shown as soon as the chat opens.
        assertTrue(shows(cr.ui.mChatTranslateBox));

        bobLib.sendTextChat("before the key", ConferenceServer.ALL, "#000000");
        phone.run(300);
        // Before any key arrives, lines are shown as they were sent.
        assertEquals("Bob : before the key", lastLine(cr).getText().toString());

        bobLib.sendConfOptionStr(256, "key-1"); // the translation key
        cr.ui.mChatTranslateBox.performClick();
        clickRow(shownDialog(), R.id.dialog_select_list_lv, "Deutsch");
        assertTrue(cr.ui.mChatTranslateText.getText().toString().contains("Deutsch"));
        bobLib.sendTextChat("hola", ConferenceServer.ALL, "#000000");
        // Waits up to 10000 ms for the line, which then shows the chosen language's code, de, in
        // brackets before the text.
        phone.runUntil(() -> lastLine(cr).getText().toString().contains("hola"), 10000);
        assertEquals("Bob : [de] hola", lastLine(cr).getText().toString());

        // translation off
        cr.ui.mChatTranslateBox.performClick();
        // Choosing string_not_used turns translation off, and the next line shows untouched.
        clickRow(shownDialog(), R.id.dialog_select_list_lv, cr.getString(R.string.string_not_used));
        bobLib.sendTextChat("adios", ConferenceServer.ALL, "#000000");
        phone.run(300);
        assertEquals("Bob : adios", lastLine(cr).getText().toString());
    }

    static TextView lastLine(ConferenceRoomActivity cr) {
        // Assumes the layer holds at least one line, each a TextView, with the newest last.
        return (TextView) cr.ui.mChatContentsLayer.getChildAt(cr.ui.mChatContentsLayer.getChildCount() - 1);
    }

    /** Taps the row of a dialog's list that shows the text. */
    static void clickRow(Dialog d, int listId, String text) {
        ListView lv = d.findViewById(listId);
        // Each row is built through the adapter's getView with no recycled view, and its texts are
        // joined by PhoneHost.texts; the first row containing the text is clicked, so a shorter
        // text can match a longer row.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            StringBuilder sb = new StringBuilder();
            com.valbetro.stubs.PhoneHost.texts(row, sb);
            if (sb.toString().contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
