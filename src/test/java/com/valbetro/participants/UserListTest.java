/*
 * Drives a conference room through Robolectric with the local user presiding and a second user,
 * Bob, joined, and checks what the room screen shows as users enter, change their devices, are
 * searched, sorted, renamed and leave. Each step acts through a click, a text change, Bob's own
 * library object or the stub server, then calls phone.run(300) so the queued events reach the
 * views before the asserts. The activity cr, Bob's handle bob and helpers such as names(), row()
 * and chat() are inherited from ParticipantsTestBase.
 */
package com.valbetro.participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.stubs.mvlib.ConferenceServer;

import org.junit.Test;

import java.util.Arrays;

public class UserListTest extends ParticipantsTestBase {
    /**
     * Returns the resource id the ImageView's drawable was created from, read through its
     * Robolectric shadow, so icons are compared as R.drawable ids.
     */
    private int icon(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void usersEnterLeaveAndAreFound() {
        hostWithBob();
        // Before any sort is chosen, the list holds the local user first and Bob second.
        assertEquals(Arrays.asList("User One", "Bob"), names());
        assertEquals("2", ((TextView) cr.findViewById(R.id.current_user_cnt)).getText().toString());
        // Passing chat() as the message makes a failure print the whole chat; the join notice is
        // Bob's name followed by the join string, in brackets.
        assertTrue(chat(), chat().contains("[Bob" + cr.getString(R.string.msg_conf_joinUser) + "]"));
        // I preside; Bob's row shows him in his seat with camera and mic on
        assertEquals(R.drawable.r07_presider, icon(row("User One"), R.id.conf_userlist_item_type));
        assertEquals(R.drawable.r07_user_in, icon(row("Bob"), R.id.conf_userlist_item_type));
        assertEquals(R.drawable.r07_mic, icon(row("Bob"), R.id.conf_userlist_item_mic));
        // Bob's video (channel 1) carries his name tag; his mic is on, so the meter shows
        View bar = cr.ui.mStatusBarLayer.findViewById(1);
        assertEquals("Bob", ((TextView) bar.findViewById(R.id.statusbar_tv)).getText().toString());
        assertTrue(bar.findViewById(R.id.statusbar_nameview).getVisibility() == View.VISIBLE);
        ViewGroup meter = bar.findViewById(R.id.statusbar_peakmeter_view);
        assertEquals(View.VISIBLE, meter.getVisibility());
        ConferenceServer.speak("bob", 60);
        phone.run(300);
        // At level 60 the meter child at index 1 stays hidden while index 2 is shown.
        assertEquals(View.INVISIBLE, meter.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, meter.getChildAt(2).getVisibility());

        // Bob turns his mic off: his row and his video show it
        bob.lib.mvLibPauseSendAudio(true);
        phone.run(300);
        assertEquals(R.drawable.r07_micoff, icon(row("Bob"), R.id.conf_userlist_item_mic));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.statusbar_mic_off_img).getVisibility());

        // search, clear, and order by name
        cr.ui.mUserSearchBox.setText("BO");
        phone.run(300);
        assertEquals(Arrays.asList("Bob"), names());
        cr.findViewById(R.id.conf_userlist_search_clear).performClick();
        // Clearing the search brings back every user; spinner position 1 orders by name, putting
        // "Bob" before "User One".
        cr.ui.mUserListAlignType.setSelection(1);
        phone.run(300);
        assertEquals(Arrays.asList("Bob", "User One"), names());

        // Bob leaves
        bob.lib.mvLibHangUp();
        phone.run(300);
        assertEquals(Arrays.asList("User One"), names());
        assertEquals("1", ((TextView) cr.findViewById(R.id.current_user_cnt)).getText().toString());
        assertTrue(chat(), chat().contains("[Bob" + cr.getString(R.string.msg_conf_leaveUser) + "]"));
        // isShown checks the view and all its parents, so this holds whichever of them was hidden.
        assertFalse(bar.findViewById(R.id.statusbar_nameview).isShown());
    }

    @Test
    public void aliasesChangeEverywhere() {
        hostWithBob();
        // my own alias from my menu, Bob's from his menu (I preside), and Bob's own from his side
        openMenu("User One", false);
        pick(R.string.set_alias);
        answerInputDialog("Chair");
        phone.run(300);
        assertTrue(bob.events.toString(), bob.got("onChangedAlias", "\"alias\":\"Chair\""));
        openMenu("Bob", false);
        pick(R.string.set_alias);
        answerInputDialog("Guest");
        phone.run(300);
        // The index fragment proves the alias applies to Bob's user index and not to the sender's.
        assertTrue(bob.got("onChangedAlias", "\"userIndex\":\"" + bob.index() + "\"", "\"alias\":\"Guest\""));
        assertEquals(Arrays.asList("Chair", "Guest"), names());
        // Bob renames himself on his own index; both his row and his video name tag follow.
        bob.lib.sendChangeAlias(bob.index(), "Robert");
        phone.run(300);
        assertEquals(Arrays.asList("Chair", "Robert"), names());
        assertEquals("Robert", ((TextView) cr.ui.mStatusBarLayer.findViewById(1).findViewById(R.id.statusbar_tv)).getText().toString());

        // from the settings panel
        EditText alias = cr.ui.mSettingLayerAdt.mPersonalAdt.conf_setting_personal_alias_input;
        // The settings field already holds "Chair", set from the menu, so both paths share one
        // stored alias.
        assertEquals("Chair", alias.getText().toString());
        alias.setText("Host");
        cr.ui.mSettingLayerAdt.mPersonalAdt.conf_setting_personal_alias_confirm.performClick();
        phone.run(300);
        assertTrue(bob.got("onChangedAlias", "\"alias\":\"Host\""));
        assertEquals(Arrays.asList("Host", "Robert"), names());
    }
}
