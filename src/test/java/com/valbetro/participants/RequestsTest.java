/*
 * Checks requests for the presenter role, for rights and for a seat among the attenders, from both
 * sides. When this user asks, Bob's client records the request and Bob's answer comes back through
 * the library calls. When Bob or Carol asks, this user as presider answers through an alert. For
 * rights messages, type 4 carries a request and type 5 a refusal, both with the same board() info.
 */
package com.valbetro.participants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.model.MvLibAuthInfo;
import com.valbetro.stubs.mvlib.ConferenceServer;

import org.junit.Test;

import java.util.Arrays;
import org.robolectric.shadows.ShadowToast;

/** Requests for the presenter role, rights and a seat among the attenders, and the host's answers. */
public class RequestsTest extends ParticipantsTestBase {
    /**
     * Only the draw (board) right is set, so a request or refusal built from it concerns the board
     * alone.
     */
    private MvLibAuthInfo board(int userIndex) {
        MvLibAuthInfo i = new MvLibAuthInfo();
        i.mUserIndex = userIndex;
        i.mAuthDraw = true;
        return i;
    }

    @Test
    public void attenderAsksForPresenterAndRights() {
        // Joined as an attender ("1") in Bob's room, so Bob presides and answers.
        joinBobsRoom("1");
        int me = cr.me().getUserIndex();
        View presenter = cr.ui.mPersonalMenuAdt.conf_personal_menu_reqpresenter;
        assertEquals(View.VISIBLE, presenter.getVisibility());
        presenter.performClick();
        phone.run(300);
        // Asking for the presenter role sends role type 5 with set 2; Bob's reply with set 1
        // grants it, and a second click sends set 0 to give it up.
        assertTrue(bob.events.toString(), bob.got("onConfRole", "\"userIndex\":\"" + me + "\"", "\"type\":\"5\"", "\"set\":\"2\""));
        bob.lib.sendConfRole(me, 65535, cr.me().getChannel(), 5, 1);
        phone.run(300);
        assertTrue(chat(), chat().contains(cr.getString(R.string.LANG_MSG_SET_ROLE, "User One", MvConstants.getRoleNames(5))));
        presenter.performClick();
        phone.run(300);
        assertTrue(bob.got("onConfRole", "\"userIndex\":\"" + me + "\"", "\"type\":\"5\"", "\"set\":\"0\""));

        // Bob may grant rights: his menu offers to ask for the board (I have mic and chat)
        openMenu("Bob", false);
        assertFalse(menu().contains(cr.getString(R.string.string_request_auth_mic)));
        pick(R.string.string_request_auth_doc);
        // The outgoing request is type 4 and carries only the asked right: draw true, chat false.
        assertTrue(bob.events.toString(), bob.got("onAuthInfo", "true, 4, ", "\"userIndex\":\"" + me + "\"", "\"authDraw\":\"true\"", "\"authChat\":\"false\""));
        bob.lib.mvLibSendAuthInfo(5, board(me));
        phone.run(300);
        // Bob's type 5 refusal shows a toast naming the refused right.
        assertEquals(String.format(cr.getString(R.string.auth_req_deny), cr.getString(R.string.auth_doc)), ShadowToast.getTextOfLatestToast());
        // A grant comes as a plain user option instead, and the row shows the palette icon.
        bob.lib.sendUserOption(me, 16392, 1);
        phone.run(300);
        ImageView board = row("User One").findViewById(R.id.conf_userlist_item_board);
        assertEquals(R.drawable.r07_palette, shadowOf(board.getDrawable()).getCreatedFromResId());

        // switches for everyone are the presider's
        int before = bob.events.size();
        cr.ui.mCamOffAllBtn.performClick();
        phone.run(300);
        assertEquals(cr.getString(R.string.no_auth_presider), ShadowToast.getTextOfLatestToast());
        // An unchanged event count proves that the refused camera-off sent nothing to Bob.
        assertEquals(before, bob.events.size());
    }

    @Test
    public void hostAnswersRequests() {
        hostWithBob();
        int b = bob.index();
        // Bob asks for role type 5 with set 2, the same shape this user sent in the first test.
        bob.lib.sendConfRole(b, 65535, 1, 5, 2);
        phone.run(300);
        assertEquals(cr.getString(R.string.string_confirm_role_speak, "Bob"), alert());
        pressDialogOk();
        phone.run(300);
        // OK on the confirmation grants the role with set 1.
        assertTrue(bob.events.toString(), bob.got("onConfRole", "\"userIndex\":\"" + b + "\"", "\"type\":\"5\"", "\"set\":\"1\""));

        // a board request: no refuses it to Bob, yes grants it
        bob.lib.mvLibSendAuthInfo(4, board(b));
        phone.run(300);
        assertEquals(String.format(cr.getString(R.string.auth_req_yesno), "Bob", cr.getString(R.string.auth_doc)), alert());
        pressDialogCancel();
        // Cancel answers with a type 5 message holding the asked right.
        assertTrue(bob.events.toString(), bob.got("onAuthInfo", "true, 5, ", "\"authDraw\":\"true\""));
        bob.lib.mvLibSendAuthInfo(4, board(b));
        phone.run(300);
        pressDialogOk();
        phone.run(300);
        // OK on the same request sends the board option as a user option with value 1.
        assertTrue(bob.events.toString(), bob.events.contains("onUserOption [" + b + ", 16392, 1]"));
        ImageView board = row("Bob").findViewById(R.id.conf_userlist_item_board);
        assertEquals(R.drawable.r07_palette, shadowOf(board.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void audienceAsksToAttend() {
        // Joined in the audience ("2"), where the request-to-attend entry is shown.
        joinBobsRoom("2");
        int me = cr.me().getUserIndex();
        View ask = cr.ui.mPersonalMenuAdt.conf_personal_menu_reqattender;
        assertEquals(View.VISIBLE, ask.getVisibility());
        ask.performClick();
        phone.run(300);
        // The request goes out as option 16464 with value 1, and the entry stays disabled until
        // Bob answers.
        assertTrue(bob.events.toString(), bob.events.contains("onRequestUserOption [" + me + ", 16464, 1]"));
        assertEquals(cr.getString(R.string.LANG_MSG_WAIT_ENTER), alert());
        assertFalse(ask.isEnabled());
        // Value 0 refuses: a refusal alert opens and the entry is enabled again.
        bob.lib.sendResponseUserOption(me, 16464, 0);
        phone.run(300);
        assertEquals(cr.getString(R.string.LANG_MSG_DENY_AUDIENCE_ENTER), alert());
        assertTrue(ask.isEnabled());
        pressDialogOk();

        // asked again and let in: I join again as an attender, with a seat on Bob's screen
        ask.performClick();
        // Value 1 lets this user in; the longer run covers the new join.
        bob.lib.sendUserOption(me, 16464, 1);
        phone.run(1000);
        // Joining again gives this user channel 1, which is the seat on Bob's screen.
        assertTrue(bob.events.toString(), bob.got("onInfoRoomUser", "\"userID\":\"user\"", "\"channel\":\"1\"", "\"isEnter\":\"true\""));
        assertEquals(Arrays.asList("Bob", "User One"), names());

        // back to the audience from my menu: I join again without a seat
        View back = cr.ui.mPersonalMenuAdt.conf_personal_menu_backaudience;
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, cr.ui.mPersonalMenuAdt.conf_personal_menu_reqattender.getVisibility());
        bob.events.clear();
        back.performClick();
        phone.run(1000);
        // Going back to the audience joins again on channel 65535, and the request entry is shown
        // again.
        assertTrue(bob.events.toString(), bob.got("onInfoRoomUser", "\"userID\":\"user\"", "\"channel\":\"65535\"", "\"isEnter\":\"true\""));
        assertEquals(View.VISIBLE, ask.getVisibility());
    }

    @Test
    public void hostLetsTheAudienceInAndOut() {
        ConferenceServer.roomOption("room1", 4528, new int[]{1, 10, 0, 0, 0, 0, 0, 0});
        hostWithBob();
        // Carol joins in the audience (type 2), so she is not in the list yet.
        Peer carol = new Peer().join("room1", "carol", "Carol", 2);
        phone.run(300);
        assertEquals(Arrays.asList("User One", "Bob"), names());
        // Carol's request uses the same option and value as this user's request in the audience
        // test.
        carol.lib.sendRequestUserOption(carol.index(), 16464, 1);
        phone.run(300);
        assertEquals(cr.getString(R.string.LANG_MSG_REQUEST_AUDIENCE_ENTER, "Carol"), alert());
        pressDialogOk();
        phone.run(300);
        // OK sends Carol option 16464 with value 1; her client must then join again before she
        // takes a seat.
        assertTrue(carol.events.toString(), carol.events.contains("onUserOption [" + carol.index() + ", 16464, 1]"));

        // her client joins again and takes a seat; I can send her back to the audience
        carol.join("room1", "carol", "Carol", 2);
        phone.run(500);
        // After her new join Carol has a row, placed after Bob.
        assertEquals(Arrays.asList("User One", "Bob", "Carol"), names());
        openMenu("Carol", false);
        pick(R.string.switch_audience);
        assertEquals(cr.getString(R.string.LANG_MSG_REQUEST_SWITCH_AUDIENCE, "Carol"), alert());
        pressDialogOk();
        phone.run(300);
        // Sending her back to the audience uses the same option with value 2.
        assertTrue(carol.events.toString(), carol.events.contains("onUserOption [" + carol.index() + ", 16464, 2]"));
    }
}
