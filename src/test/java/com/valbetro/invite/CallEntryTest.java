/*
 * Walks the call-entry dialog from an empty list through adding two entries, editing one and
 * calling it. The room option that enables calling is set on ConferenceServer before joining.
 * Entries are entered in a two-field input dialog, name first and address second, which
 * answerTwoFields fills and confirms. row and rows read the dialog's ListView through its adapter,
 * building each row view fresh. The called entry's address is then looked up as a user ID in the
 * room, and that user's display name must be the edited name.
 */
package com.valbetro.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.CallDialog;
import com.valbetro.mvm.model.user.ConfUser;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Saved call entries (CallDialog) and calling one into the room. */
public class CallEntryTest extends AppTestBase {

    @Test
    public void callEntriesAreAddedEditedAndCalled() {
        // the room may call hardware endpoints (option 4720)
        ConferenceServer.roomOption("room1", 4720, new int[]{1, 0, 0, 0, 0, 0, 0, 0});
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        showMenus(cr);
        View callButton = cr.ui.mPersonalMenuAdt.conf_personal_menu_call;
        assertTrue(shows(callButton));
        callButton.performClick();
        Dialog calls = shownDialog();
        assertTrue(calls instanceof CallDialog);
        // With no saved entries the dialog shows its empty-list text.
        assertTrue(shows(calls.findViewById(R.id.callDialog_nothing_tv)));

        // a new entry needs a name
        calls.findViewById(R.id.dialog_call_add_btn).performClick();
        Dialog input = shownDialog();
        ((EditText) input.findViewById(R.id.dialog_custom_input_edittext_sub)).setText("sip:a@127.0.0.1");
        input.findViewById(R.id.dialog_custom_ok_btn).performClick();
        // With only the address filled, OK leaves the input dialog open: the name is required.
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.dialog_custom_input_edittext)).setText("Room A");
        input.findViewById(R.id.dialog_custom_ok_btn).performClick();
        assertFalse(shows(calls.findViewById(R.id.callDialog_nothing_tv)));
        calls.findViewById(R.id.dialog_call_add_btn).performClick();
        answerTwoFields("Room C", "sip:c@127.0.0.1");
        // After two adds the list holds both names, Room A then Room C.
        assertEquals("[Room A, Room C]", rows(calls).toString());

        // edited: the form holds the entry, the list shows the new name
        row(calls, 0).findViewById(R.id.call_edit_btn).performClick();
        input = shownDialog();
        assertEquals("Room A", ((EditText) input.findViewById(R.id.dialog_custom_input_edittext)).getText().toString());
        assertEquals("sip:a@127.0.0.1", ((EditText) input.findViewById(R.id.dialog_custom_input_edittext_sub)).getText().toString());
        answerTwoFields("Room B", "sip:a@127.0.0.1");
        List<String> shown = rows(calls);
        // Checked by membership because the list's order after an edit is not asserted.
        assertTrue(shown.toString(), shown.contains("Room B") && shown.contains("Room C") && !shown.contains("Room A"));

        // the row of Room B calls its endpoint, which enters the room
        row(calls, shown.indexOf("Room B")).findViewById(R.id.call_channel_btn).performClick();
        phone.run(300);
        // The called endpoint enters the room with its address as user ID and the entry's name as
        // display name.
        ConfUser endpoint = cr.mRoom.getUserByUserID("sip:a@127.0.0.1");
        assertNotNull(endpoint);
        assertEquals("Room B", endpoint.getDisplayName());
        // Room C was never called, so its address is not in the room.
        assertNull(cr.mRoom.getUserByUserID("sip:c@127.0.0.1"));

        calls.findViewById(R.id.conf_call_quit).performClick();
        assertFalse(calls.isShowing());
        // Quitting closes the dialog and leaves the menu's call button unselected.
        assertFalse(callButton.isSelected());
    }

    private void answerTwoFields(String first, String second) {
        Dialog input = shownDialog();
        ((EditText) input.findViewById(R.id.dialog_custom_input_edittext)).setText(first);
        ((EditText) input.findViewById(R.id.dialog_custom_input_edittext_sub)).setText(second);
        input.findViewById(R.id.dialog_custom_ok_btn).performClick();
    }

    static View row(Dialog d, int position) {
        ListView list = d.findViewById(R.id.callDialog_listview);
        // Builds a new row view for the position with no recycled view, so these rows are not the
        // ones on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The names the list shows, in order. */
    static List<String> rows(Dialog d) {
        List<String> names = new ArrayList<>();
        ListView list = d.findViewById(R.id.callDialog_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads each row's call_info_tv, the entry's name.
            names.add(((TextView) row(d, i).findViewById(R.id.call_info_tv)).getText().toString());
        }
        return names;
    }
}
