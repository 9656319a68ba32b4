package com.valbetro.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/** Issue 23: saved call entries (CallDialog) and calling one into the room. */
public class CallEntryTest extends AppTestBase {

    @Test
    public void callEntriesAreAddedEditedAndCalled() {
        // the room may call hardware endpoints (option 4720)
        ConferenceServer.roomOption("room1", 4720, new int[]{1, 0, 0, 0, 0, 0, 0, 0});
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        View callButton = cr.ui.mPersonalMenuAdt.conf_personal_menu_call;
        assertTrue(shows(callButton));
        callButton.performClick();
        Dialog calls = shownDialog();
        assertTrue(calls instanceof CallDialog);
        assertTrue(shows(calls.findViewById(R.id.callDialog_nothing_tv)));

        // a new entry needs a name
        calls.findViewById(R.id.dialog_call_add_btn).performClick();
        Dialog input = shownDialog();
        ((EditText) input.findViewById(R.id.dialog_custom_input_edittext_sub)).setText("sip:a@127.0.0.1");
        input.findViewById(R.id.dialog_custom_ok_btn).performClick();
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.dialog_custom_input_edittext)).setText("Room A");
        input.findViewById(R.id.dialog_custom_ok_btn).performClick();
        assertFalse(shows(calls.findViewById(R.id.callDialog_nothing_tv)));
        assertEquals("Room A", rowText(calls, 0));

        // edited: the form holds the entry, the list shows the new name
        row(calls, 0).findViewById(R.id.call_edit_btn).performClick();
        input = shownDialog();
        EditText name = input.findViewById(R.id.dialog_custom_input_edittext);
        assertEquals("Room A", name.getText().toString());
        assertEquals("sip:a@127.0.0.1", ((EditText) input.findViewById(R.id.dialog_custom_input_edittext_sub)).getText().toString());
        name.setText("Room B");
        input.findViewById(R.id.dialog_custom_ok_btn).performClick();
        assertEquals("Room B", rowText(calls, 0));

        // called: the endpoint enters the room
        row(calls, 0).findViewById(R.id.call_channel_btn).performClick();
        phone.run(300);
        ConfUser endpoint = cr.mRoom.getUserByUserID("sip:a@127.0.0.1");
        assertNotNull(endpoint);
        assertEquals("Room B", endpoint.getDisplayName());

        calls.findViewById(R.id.conf_call_quit).performClick();
        assertFalse(calls.isShowing());
        assertFalse(callButton.isSelected());
    }

    static View row(Dialog d, int position) {
        ListView list = d.findViewById(R.id.callDialog_listview);
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(Dialog d, int position) {
        return ((TextView) row(d, position).findViewById(R.id.call_info_tv)).getText().toString();
    }
}
