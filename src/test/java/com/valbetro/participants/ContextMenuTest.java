package com.valbetro.participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.valbetro.ezViewX.R;

import org.junit.Test;

/** The presider's menu on another user's row, and what that user gets from it. */
public class ContextMenuTest extends ParticipantsTestBase {
    private int icon(String name, int id) {
        return shadowOf(((ImageView) row(name).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void roleAndRightsGoToTheUser() {
        hostWithBob();
        int b = bob.index();
        openMenu("Bob", false);
        pick(R.string.string_role_vip);
        assertTrue(bob.events.toString(), bob.got("onConfRole", "\"userIndex\":\"" + b + "\"", "\"type\":\"2\"", "\"set\":\"1\""));
        assertEquals(R.drawable.r07_vip, icon("Bob", R.id.conf_userlist_item_type));
        assertFalse(cr.ui.mContextDialog.isShowing());

        // Bob has mic and chat rights, no board: each switch turns one over
        openMenu("Bob", false);
        pick(R.string.auth_mic);
        pick(R.string.auth_doc);
        pick(R.string.auth_chat);
        assertTrue(bob.events.toString(), bob.events.contains("onUserOption [" + b + ", 16394, 0]"));
        assertTrue(bob.events.contains("onUserOption [" + b + ", 16392, 1]"));
        assertTrue(bob.events.contains("onUserOption [" + b + ", 16395, 0]"));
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
}
