package com.valbetro.participants;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.context.ContextDialog;
import com.valbetro.mvm.model.user.ConfUser;
import com.valbetro.stubs.PhoneHost;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import java.util.ArrayList;
import java.util.List;

/** The user list of a room as the user sees it, with a second user (a Peer) in the room. */
abstract class ParticipantsTestBase extends AppTestBase {
    protected ConferenceRoomActivity cr;
    protected Peer bob;

    /**
     * I open room1 (so I preside), open the user list, and Bob joins after me. The room's web
     * settings name users by alias and show name tags on the videos.
     */
    protected void hostWithBob() {
        MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = false; // as a new process has it
        ConferenceServer.roomOption("room1", 4224, new int[]{1, 0, 1, 0, 0, 0, 0, 0});
        cr = joinRoom(loginToMain(), "room1", "user", "User One");
        cr.ui.mBtnUserList.performClick();
        bob = new Peer().join("room1", "bob", "Bob", 1);
        phone.run(500);
    }

    /**
     * Bob opens room1 (he presides) with presenters, rights requests and an audience; I join it
     * as an attender ("1") or in its audience ("2").
     */
    protected void joinBobsRoom(String joinType) {
        ConferenceServer.roomOption("room1", 4368, new int[]{1, 0, 0, 0, 0, 0, 0, 0});
        ConferenceServer.roomOption("room1", 4176, new int[]{1, 0, 0, 0, 0, 0, 0, 0});
        ConferenceServer.roomOption("room1", 4528, new int[]{1, 10, 0, 0, 0, 0, 0, 0});
        bob = new Peer().join("room1", "bob", "Bob", 1);
        MainActivity main = loginToMain();
        bridge(main).webToApp(roomParams("join", "room1", "user", "User One").replace("room1|1&", "room1|" + joinType + "&"));
        cr = phone.runUntil(ConferenceRoomActivity.class, 5000);
        phone.runUntil(() -> cr.me() != null, 5000);
        phone.run(500);
        cr.ui.mBtnUserList.performClick();
    }

    /** The names in the user list, as its rows show them. */
    protected List<String> names() {
        List<String> names = new ArrayList<>();
        ListView lv = cr.ui.mUserListView;
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView name = lv.getChildAt(i).findViewById(R.id.conf_userlist_item_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** The user list row showing that name. */
    protected View row(String name) {
        ListView lv = cr.ui.mUserListView;
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            TextView tv = r.findViewById(R.id.conf_userlist_item_name);
            if (tv != null && name.equals(tv.getText().toString())) return r;
        }
        throw new AssertionError("no row " + name + " in " + names());
    }

    /** Taps (or long-presses) the user's row, which opens the user's menu. */
    protected void openMenu(String name, boolean longPress) {
        ListView lv = cr.ui.mUserListView;
        View r = row(name);
        int pos = lv.getPositionForView(r);
        if (longPress) lv.getOnItemLongClickListener().onItemLongClick(lv, r, pos, pos);
        else lv.performItemClick(r, pos, pos);
        phone.run(300);
    }

    /** The rows of the shown user menu, with its title first. */
    protected List<String> menu() {
        List<String> rows = new ArrayList<>();
        if (!cr.ui.mContextDialog.isShowing()) return rows;
        rows.add(((TextView) cr.ui.mContextDialog.findViewById(R.id.dialog_context_username)).getText() + ":");
        ListAdapter a = ((ListView) cr.ui.mContextDialog.findViewById(R.id.dialog_context_menu_lv)).getAdapter();
        for (int i = 0; i < a.getCount(); i++) rows.add(((ContextDialog.ContextMenu) a.getItem(i)).getTitle());
        return rows;
    }

    /** Picks a row of the shown user menu: a switch row by its switch, the others by the row. */
    protected void pick(int title) {
        int i = menu().indexOf(cr.getString(title)) - 1;
        if (i < 0) throw new AssertionError("no menu row " + cr.getString(title) + " in " + menu());
        ListView lv = cr.ui.mContextDialog.findViewById(R.id.dialog_context_menu_lv);
        View r = lv.getAdapter().getView(i, null, lv);
        View sw = r.findViewById(R.id.dialog_auth_menu_btn_check);
        (sw != null ? sw : r).performClick();
        phone.run(300);
    }

    /** The message of the alert on top. */
    protected static String alert() {
        Dialog d = shownDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.dialog_custom_msg)).getText().toString();
    }

    protected void pressDialogCancel() {
        shownDialog().findViewById(R.id.dialog_custom_cancel_btn).performClick();
        phone.run(300);
    }

    /** The chat panel's text. */
    protected String chat() {
        StringBuilder sb = new StringBuilder();
        PhoneHost.texts(cr.ui.mChatContentsLayer, sb);
        return sb.toString();
    }

    protected ConfUser user(String id) {
        return cr.mRoom.getUserByUserID(id);
    }
}
