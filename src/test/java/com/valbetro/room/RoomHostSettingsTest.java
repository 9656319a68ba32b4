/*
 * Checks that settings and personal-menu actions taken by the local user in room1 reach Bob
 * through the stub server and change the local screen. hostWithBob joins the local user first and
 * Bob second, waits for Bob's entry, and opens the settings layer so its adapters exist. Bob's
 * client appends every event it receives to the bob list, and count returns how many of those
 * events contain every given fragment. Counting exact totals catches duplicate sends and shows
 * when an action sends nothing. Some choices land in static MvConstants fields, which the tests
 * read directly after a click.
 */
package com.valbetro.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.adapter.ConfPersonalMenuAdapter;
import com.valbetro.mvm.adapter.ConfSettingLayerMultiRoomAdapter;
import com.valbetro.mvm.adapter.ConfSettingLayerPersonalAdapter;
import com.valbetro.mvm.adapter.ConfSettingLayerPersonalMenuAdapter;
import com.valbetro.mvm.adapter.ConfSettingLayerVideoSoundAdapter;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the host sets in the room reaches the other user (Bob) through the server. */
public class RoomHostSettingsTest extends AppTestBase {
    private final List<String> bob = new ArrayList<>();
    private MvLibManager bobLib;

    private long count(String... parts) {
        // An event counts only if it contains every part as a substring, so giving just an event
        // name counts all events of that name and giving no parts counts every event.
        return bob.stream().filter(e -> {
            for (String p : parts) if (!e.contains(p)) return false;
            return true;
        }).count();
    }

    private ConferenceRoomActivity hostWithBob() {
        // The local user enters before Bob; the run lets Bob's entry arrive, and the settings
        // click builds the panels the tests use.
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        bobLib = otherUser("room1", "bob", "Bob", bob);
        phone.run(300);
        cr.ui.mBtnSetting.performClick();
        phone.run(300);
        return cr;
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    @Test
    public void personalSettingsAndMenuChoices() throws Exception {
        ConferenceServer.roomOption("room1", 4224, new int[]{0, 0, 2}); // names at the bottom of the videos
        ConferenceRoomActivity cr = hostWithBob();
        ConfSettingLayerPersonalAdapter personal = cr.ui.mSettingLayerAdt.mPersonalAdt;
        View myBar;

        personal.conf_setting_personal_alias_input.setText("Boss");
        personal.conf_setting_personal_alias_confirm.performClick();
        phone.run(300);
        // Exactly one alias event with "Boss" proves the change was sent once.
        assertEquals(1, count("onChangedAlias", "\"alias\":\"Boss\""));
        assertEquals("Boss", cr.me().getDisplayName());
        // An empty alias sends nothing: the total of alias events of any content stays at one.
        personal.conf_setting_personal_alias_input.setText("");
        personal.conf_setting_personal_alias_confirm.performClick();
        phone.run(300);
        assertEquals(1, count("onChangedAlias"));

        // the names on the videos: shown or hidden, and their size
        assertTrue(personal.conf_setting_personal_userinfo_btn.isSelected());
        personal.conf_setting_personal_userinfo_btn.performClick();
        phone.run(300);
        // The bar is looked up again after each change, so the asserts read whatever view holds
        // that id now.
        myBar = cr.ui.mStatusBarLayer.findViewById(cr.me().getChannel());
        assertNotEquals(View.VISIBLE, myBar.findViewById(R.id.statusbar_nameview).getVisibility());
        // The font-size bar is disabled while names are hidden.
        assertFalse(personal.conf_setting_personal_userinfo_font_seekbar.isEnabled());
        personal.conf_setting_personal_userinfo_btn.performClick();
        phone.run(300);
        myBar = cr.ui.mStatusBarLayer.findViewById(cr.me().getChannel());
        assertEquals(View.VISIBLE, myBar.findViewById(R.id.statusbar_nameview).getVisibility());
        int progress = RoomDevicesTest.slide(personal.conf_setting_personal_userinfo_font_seekbar, 0.8f);
        phone.run(300);
        myBar = cr.ui.mStatusBarLayer.findViewById(cr.me().getChannel());
        float density = cr.getResources().getDisplayMetrics().scaledDensity;
        // The name size in sp is 10 plus a tenth of the progress: progress 80 gives 18 sp. The
        // pixel text size is divided by scaledDensity to get sp, within 0.01.
        assertEquals(10 + progress / 10f, ((TextView) myBar.findViewById(R.id.statusbar_tv)).getTextSize() / density, 0.01f);

        // my own mark on my name
        myBar = cr.ui.mStatusBarLayer.findViewById(cr.me().getChannel());
        assertEquals(R.drawable.corner_rounded_statusbar_me, shadowOf(myBar.findViewById(R.id.statusbar_nameview).getBackground()).getCreatedFromResId());
        // The click takes effect at once, without a run: it clears the static flag, and the local
        // bar's background changes from the "me" drawable to the "other" one.
        personal.conf_setting_personal_highlight_btn.performClick();
        assertFalse(MvConstants.SETTING_STATUSBAR_USE_MY_MARK);
        myBar = cr.ui.mStatusBarLayer.findViewById(cr.me().getChannel());
        assertEquals(R.drawable.corner_rounded_statusbar_other, shadowOf(myBar.findViewById(R.id.statusbar_nameview).getBackground()).getCreatedFromResId());

        // privacy policy in the browser; the version
        personal.conf_setting_personal_policy_btn.performClick();
        // The policy button starts a VIEW intent; its address is only checked to contain
        // "agreement".
        Intent browser = shadowOf(cr).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("agreement"));
        assertEquals(installedVersion(), text(personal.conf_setting_personal_version_txt));

        // which buttons the personal menu offers
        ConfSettingLayerPersonalMenuAdapter choices = cr.ui.mSettingLayerAdt.mPersonalMenuAdt;
        ConfPersonalMenuAdapter menu = cr.ui.mPersonalMenuAdt;
        assertEquals(View.VISIBLE, choices.notice_parent.getVisibility());
        assertEquals(View.VISIBLE, menu.conf_personal_menu_notice.getVisibility());
        choices.conf_setting_personal_menu_notice_btn.performClick();
        assertEquals(View.GONE, menu.conf_personal_menu_notice.getVisibility());
        assertEquals(View.GONE, menu.conf_personal_menu_localview.getVisibility());
        choices.conf_setting_personal_menu_localview_btn.performClick();
        assertEquals(View.VISIBLE, menu.conf_personal_menu_localview.getVisibility());
        assertTrue(cr.mSetting.mPersonalBtnLocalViewUse);
        assertFalse(cr.mSetting.mPersonalBtnNoticeUse);
    }

    @Test
    public void autoHideCanBeTurnedOff() throws Exception {
        ConferenceRoomActivity cr = hostWithBob();
        cr.ui.mSettingLayerAdt.mPersonalAdt.conf_setting_personal_autohide_btn.performClick();
        // The click clears the static auto-hide flag at once.
        assertFalse(MvConstants.SETTING_HIDETITLE_USE);
        // the menus hide once more (shown at the entry), then a tap shows them for good
        assertTrue(phone.runUntil(() -> cr.ui.mConfTopLayer.getVisibility() != View.VISIBLE, 30000));
        RoomModesTest.tap(cr.ui.mVideoLayer, android.os.SystemClock.uptimeMillis());
        phone.run(500);
        // The real 4 s sleep and a further run give any hide timer time to fire; the layer must
        // still be visible afterwards.
        Thread.sleep(4000);
        phone.run(300);
        assertEquals(View.VISIBLE, cr.ui.mConfTopLayer.getVisibility());
    }

    @Test
    public void multiRoomSettingsReachTheOthers() {
        // Both options are set before joining; with them the rotation and hide-background rows
        // below are visible.
        ConferenceServer.roomOption("room1", 4608, new int[]{1, 0});
        ConferenceServer.roomOption("room1", 4752, new int[]{1, 0});
        ConferenceRoomActivity cr = hostWithBob();
        ConfSettingLayerMultiRoomAdapter room = cr.ui.mSettingLayerAdt.mMultiRoomAdt;
        assertEquals(View.VISIBLE, cr.findViewById(R.id.conf_setting_multi_room).getVisibility());

        room.mNameEdt.setText("Weekly");
        room.mPasswordEdt.setText("1234");
        // One confirm sends the title and the password together in a single event, and the title
        // bar shows the new name.
        room.mConfirmBtn.performClick();
        phone.run(300);
        assertEquals(cr.getString(R.string.confirm_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("onTitlePwdChanged", "\"title\":\"Weekly\"", "\"pwd\":\"1234\""));
        assertEquals("Weekly", text(cr.ui.mConfTitleTv));
        // an empty title keeps the current one and sends nothing
        room.mNameEdt.setText("");
        room.mConfirmBtn.performClick();
        phone.run(300);
        // After an empty name, the field holds "Weekly" again.
        assertEquals("Weekly", room.mNameEdt.getText().toString());
        assertEquals(2, count("onTitlePwdChanged"));

        room.mShowNoticeBtn.performClick();
        phone.run(300);
        // Event strings start with the name, the option and its values, so this prefix fixes only
        // the first values and ignores the rest.
        assertEquals(1, count("onConfOptionArray [4336, [1, 0, 0"));
        assertFalse(cr.mRoom.getWebOption().bChatNoticeShow);

        assertEquals(View.VISIBLE, room.mRotation.getVisibility());
        room.mRotationBtn.performClick();
        phone.run(300);
        assertEquals(1, count("onConfOption [4608, 1"));
        assertTrue(cr.mRoom.getWebOption().bRotationOn);

        assertEquals(View.VISIBLE, room.mHideBg.getVisibility());
        room.mHideBgBtn.performClick();
        phone.run(300);
        assertEquals(1, count("onConfOption [4752, 1"));
        assertTrue(room.mHideBgBtn.isSelected());

        // the mic of those who enter: off, and off for those here now
        room.mMicStateBtn.performClick();
        // The second list item sets the entry mic option and its label; pressDialogOk then also
        // turns off the mic of those already present, which Bob sees as an auth-control event for
        // device type 1.
        RoomModesTest.pick(1);
        phone.run(300);
        assertEquals(1, count("onConfOptionArray [4144, [0, 1"));
        assertEquals(cr.getString(R.string.setting_multi_room_mic_state_2), text(room.mMicStateTv));
        pressDialogOk();
        phone.run(300);
        assertEquals(1, count("onAuthControl", "\"deviceType\":\"1\"", "\"isOn\":\"false\""));

        // the presenter's channel: the second one
        room.mPresenterSetBtn.performClick();
        // The third list item gives channel 1 in the seat event and the label "2", so the label
        // counts channels from one.
        RoomModesTest.pick(2);
        phone.run(300);
        assertEquals(1, count("onConfOptionArray [4368, [1, 1"));
        assertEquals(1, count("onConfSeat", "\"channel\":\"1\"", "\"type\":\"5\""));
        assertEquals(cr.getString(R.string.setting_multi_room_presenter_num, "2"), text(room.mPresenterSetTv));
    }

    @Test
    public void qualitiesAndEchoCancelForEveryone() {
        ConferenceRoomActivity cr = hostWithBob();
        ConfSettingLayerVideoSoundAdapter av = cr.ui.mSettingLayerAdt.mVideoSoundAdt;
        assertEquals(View.VISIBLE, cr.findViewById(R.id.conf_setting_videosound).getVisibility());
        assertTrue(text(av.conf_setting_videosound_video_quality_txt).contains(cr.getString(R.string.LANG_VIDEOQUALITY_STANDARD)));

        // pick(2) gives High and option value 3, and pick(0) below gives Low and value 1: in both
        // cases the value is the list position plus one.
        av.conf_setting_videosound_video_quality_btn.performClick();
        RoomModesTest.pick(2);
        phone.run(300);
        assertEquals(1, count("onConfOption [4256, 3"));
        assertTrue(text(av.conf_setting_videosound_video_quality_txt).contains(cr.getString(R.string.LANG_VIDEOQUALITY_HIGH)));
        av.conf_setting_videosound_desktop_quality_btn.performClick();
        RoomModesTest.pick(0);
        phone.run(300);
        assertEquals(1, count("onConfOption [4320, 1"));
        assertTrue(text(av.conf_setting_videosound_desktop_quality_txt).contains(cr.getString(R.string.LANG_VIDEOQUALITY_LOW)));

        // The echo button's state is read first, so the test holds with either default: selected
        // sends 2 and not selected sends 3.
        boolean echo = av.conf_setting_videosound_echo_cancel_btn.isSelected();
        av.conf_setting_videosound_echo_cancel_btn.performClick();
        phone.run(300);
        assertEquals(1, count("onConfOption [4576, " + (echo ? 2 : 3)));
    }

    @Test
    public void personalMenuButtons() {
        ConferenceServer.roomOption("room1", 4368, new int[]{1, 0, 0, 0}); // presenters
        ConferenceServer.roomOption("room1", 4624, new int[]{1, 0, 0, 0}); // server recording
        ConferenceServer.roomOption("room1", 4720, new int[]{1, 0});       // calls to video systems
        ConferenceRoomActivity cr = hostWithBob();
        ConfPersonalMenuAdapter menu = cr.ui.mPersonalMenuAdt;
        // Bob entered second and has user index 1; the local user's role events use index 0.
        int bobIndex = 1;

        menu.conf_personal_menu_allmic.performClick();
        pressDialogOk();
        phone.run(300);
        // After the confirm, turning off every mic reaches Bob as one auth-control event for
        // device type 1.
        assertEquals(1, count("onAuthControl", "\"deviceType\":\"1\"", "\"isOn\":\"false\""));

        // the conference ends and starts again, each after a yes
        menu.conf_personal_menu_conference.performClick();
        pressDialogOk();
        phone.run(300);
        assertEquals(1, count("onConfOption [8256, 4"));
        assertFalse(MvConstants.CONFERENCE_STARTED);
        // The running time is read, then the clock is moved 1500 ms; unchanged text proves the
        // timer stopped.
        String stopped = text(cr.ui.mRunningTimeView);
        phone.run(1500);
        assertEquals(stopped, text(cr.ui.mRunningTimeView)); // the clock stops
        assertEquals(R.drawable.r05_conference_start_selector,
                shadowOf(((android.widget.ImageButton) menu.conf_personal_menu_conference).getDrawable()).getCreatedFromResId());
        menu.conf_personal_menu_conference.performClick();
        pressDialogOk();
        phone.run(300);
        assertEquals(1, count("onConfOption [8256, 2"));
        assertTrue(MvConstants.CONFERENCE_STARTED);

        // presenting: the host takes it at once and gives it back
        assertEquals(View.VISIBLE, menu.conf_personal_menu_reqpresenter.getVisibility());
        // The host gets the presenter role on the first click without a request dialog; a second
        // click sends set 0.
        menu.conf_personal_menu_reqpresenter.performClick();
        phone.run(300);
        assertEquals(1, count("onConfRole", "\"userIndex\":\"0\"", "\"type\":\"5\"", "\"set\":\"1\""));
        assertTrue(cr.me().isPresenter());
        menu.conf_personal_menu_reqpresenter.performClick();
        phone.run(300);
        assertEquals(1, count("onConfRole", "\"userIndex\":\"0\"", "\"type\":\"5\"", "\"set\":\"0\""));
        // Bob asks to present; the host accepts
        bobLib.sendConfRole(bobIndex, 65535, 1, 5, 2);
        phone.run(300);
        assertEquals(cr.getString(R.string.string_confirm_role_speak, "Bob"), text(shownDialog().findViewById(R.id.dialog_custom_msg)));
        pressDialogOk();
        phone.run(300);
        assertEquals(1, count("onConfRole", "\"userIndex\":\"" + bobIndex + "\"", "\"type\":\"5\"", "\"set\":\"1\""));

        // a notice and a message to all
        menu.conf_personal_menu_notice.performClick();
        // Both messages are confirmed before one run, so the notice (type 1) and the message to
        // all (type 0) are sent in the same run.
        shownDialog().findViewById(R.id.titleEditBtn).performClick();
        ((EditText) shownDialog().findViewById(R.id.dialog_message)).setText("Break at 3");
        shownDialog().findViewById(R.id.btn2_confirm).performClick();
        menu.conf_personal_menu_allmessage.performClick();
        ((EditText) shownDialog().findViewById(R.id.dialog_message)).setText("Hello all");
        shownDialog().findViewById(R.id.btn2_confirm).performClick();
        phone.run(300);
        assertEquals(1, count("onNoticeMsg", "\"msgType\":\"1\"", "Break at 3"));
        assertEquals(1, count("onNoticeMsg", "\"msgType\":\"0\"", "Hello all"));

        menu.conf_personal_menu_videoreject.performClick();
        // Video reject only changes the button's state here, with no server event checked.
        assertTrue(menu.conf_personal_menu_videoreject.isSelected());

        // server recording, with its notice in the chat
        menu.conf_personal_menu_recode.performClick();
        phone.run(300);
        assertEquals(1, count("onConfServerRecord", "\"isStart\":\"1\""));
        assertTrue(menu.conf_personal_menu_recode.isSelected());
        assertTrue(lastChat(cr).contains(cr.getString(R.string.LANG_MSG_SERVER_RECORD_START)));
        menu.conf_personal_menu_recode.performClick();
        phone.run(300);
        assertEquals(1, count("onConfServerRecord", "\"isStart\":\"0\""));
        assertFalse(menu.conf_personal_menu_recode.isSelected());

        // my own camera picture, chosen in the settings first
        cr.ui.mSettingLayerAdt.mPersonalMenuAdt.conf_setting_personal_menu_localview_btn.performClick();
        menu.conf_personal_menu_localview.performClick();
        assertEquals(View.VISIBLE, cr.ui.mLocalVideoParent.getVisibility());
        menu.conf_personal_menu_localview.performClick();
        assertEquals(View.INVISIBLE, cr.ui.mLocalVideoParent.getVisibility());

        // The call button opens the call dialog and closes it on a second click.
        menu.conf_personal_menu_call.performClick();
        assertTrue(cr.ui.mCallDialog.isShowing());
        menu.conf_personal_menu_call.performClick();
        assertFalse(cr.ui.mCallDialog.isShowing());
    }

    private static String lastChat(ConferenceRoomActivity cr) {
        // With no chat entries this returns the empty string; otherwise it takes the newest
        // child's text, which must be a TextView.
        int n = cr.ui.mChatContentsLayer.getChildCount();
        return n == 0 ? "" : text(cr.ui.mChatContentsLayer.getChildAt(n - 1));
    }
}
