/*
 * Starts the app from its login screen, lets a second client, Bob, enter room1 first through the
 * stub server, then joins as the local user and works the local devices: the mic, camera and
 * speaker buttons, the device settings panel, the device dialog shown at entry, the peak meter
 * prompts and the link-quality marks. Bob's client appends every event the server sends it to the
 * bob list, and lastDeviceState reads the newest device report from that list, so the tests check
 * what the others are told and not only what the local screen shows. Each action is followed by
 * phone.run(300) so queued work and server messages arrive before the asserts. slide fakes a
 * finger on a seek bar, surfaceUp fakes the camera surface coming up, and field reads a private
 * field by reflection.
 */
package com.valbetro.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.adapter.ConfSettingLayerDeviceAdapter;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kr.co.telbelio.device.CameraDeviceGL;

/** The devices of the room, run from the app's start with a host (Bob) who joined first. */
public class RoomDevicesTest extends AppTestBase {
    /**
     * Events Bob's client receives, in arrival order; lastDeviceState depends on that order
     * because it keeps the last match.
     */
    private final List<String> bob = new ArrayList<>();
    /**
     * Set by joinAfterBob; used to send host commands to the local user.
     */
    private MvLibManager bobLib;

    /** The state of the device (0 camera, 1 mic) the server last told Bob for the channel. */
    private String lastDeviceState(int channel, int type) {
        String state = null;
        for (String e : bob) {
            // A match needs the event name, the channel and the device type, each quoted as a
            // string; each later match overwrites the earlier one, so the newest report wins and
            // null means none arrived.
            if (e.contains("onUserDeviceInfo") && e.contains("\"channel\":\"" + channel + "\"") && e.contains("\"deviceType\":\"" + type + "\"")) {
                // The pattern spans the whole string and keeps only the captured digits, so an
                // event holding "deviceState":"1" yields "1"; an event without that key would not
                // match and would come back unchanged.
                state = e.replaceAll(".*\"deviceState\":\"(\\d+)\".*", "$1");
            }
        }
        return state;
    }

    private ConferenceRoomActivity joinAfterBob() {
        // Bob is created before the local user joins, so he is already in the room, and bobLib is
        // set before any test uses it.
        bobLib = otherUser("room1", "bob", "Bob", bob);
        return joinRoom(loginToMain(), "room1", "user", "User One");
    }

    /** A finger lifts from the bar at the fraction of its length; the progress it leaves. */
    static int slide(SeekBar bar, float fraction) {
        // The touch point is the left padding plus the track width times the fraction, truncated:
        // a 500-wide bar with 20 padding on each side at 0.4 gives 20 + 460 × 0.4 = 204.
        int x = bar.getPaddingLeft() + (int) ((bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction);
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and the same point, the up 50 ms later; the progress is
        // read after the up, so it holds whatever rounding the bar applied.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        return bar.getProgress();
    }

    @Test
    public void micCameraAndSpeakerButtonsWithTheirRights() {
        // The room option is set before joining so the room starts with it.
        ConferenceServer.roomOption("room1", 4224, new int[]{1, 0, 1, 0, 0, 0, 0, 0}); // name tags on top
        ConferenceRoomActivity cr = joinAfterBob();
        // The local channel is both the key for lastDeviceState and the view id of the local
        // status bar.
        int ch = cr.me().getChannel();
        assertTrue(cr.ui.mBtnMic.isSelected());

        cr.ui.mBtnMic.performClick();
        phone.run(300);
        assertEquals(cr.getString(R.string.toast_msg_mic_off), ShadowToast.getTextOfLatestToast());
        assertFalse(cr.ui.mBtnMic.isSelected());
        // With the mic turned off the server reports state 1 to Bob; turning it on again reports
        // 0.
        assertEquals("1", lastDeviceState(ch, 1));
        cr.ui.mBtnMic.performClick();
        phone.run(300);
        assertEquals(cr.getString(R.string.toast_msg_mic_on), ShadowToast.getTextOfLatestToast());
        assertEquals("0", lastDeviceState(ch, 1));

        // the camera goes off for the others and stays off
        cr.ui.mBtnCam.performClick();
        phone.run(300);
        assertEquals(cr.getString(R.string.toast_msg_cam_off), ShadowToast.getTextOfLatestToast());
        assertFalse(cr.ui.mBtnCam.isSelected());
        assertEquals("1", lastDeviceState(ch, 0));
        cr.ui.mBtnCam.performClick();
        phone.run(300);
        assertEquals("0", lastDeviceState(ch, 0));

        // The speaker sends no device report, so only the local setting and button are checked.
        cr.ui.mBtnSpeaker.performClick();
        phone.run(300);
        assertEquals(cr.getString(R.string.toast_msg_speaker_off), ShadowToast.getTextOfLatestToast());
        assertFalse(cr.mSetting.isSpeakerOn());
        assertFalse(cr.ui.mBtnSpeaker.isSelected());

        // the host takes the mic right away: the mic goes off and cannot come back
        bobLib.sendUserOption(cr.me().getUserIndex(), 16394, 0);
        phone.run(300);
        assertFalse(cr.mSetting.isMicOn());
        assertEquals("1", lastDeviceState(ch, 1));
        cr.ui.mBtnMic.performClick();
        phone.run(300);
        assertEquals(cr.getString(R.string.toast_msg_mic_not_authorized), ShadowToast.getTextOfLatestToast());
        assertEquals("1", lastDeviceState(ch, 1));
        // nor from the meter on my video, which keeps showing the mic off
        View myMicOff = cr.ui.mStatusBarLayer.findViewById(ch).findViewById(R.id.statusbar_mic_off_img);
        assertEquals(View.VISIBLE, myMicOff.getVisibility());
        // The meter on the local video is a second way to reach the mic and is refused the same
        // way.
        cr.ui.mStatusBarLayer.findViewById(ch).findViewById(R.id.statusbar_peakmeter_container).performClick();
        phone.run(300);
        assertEquals(View.VISIBLE, myMicOff.getVisibility());
        assertEquals("1", lastDeviceState(ch, 1));

        // the host mutes and unmutes the camera from afar
        bobLib.sendAuthControl(cr.me().getUserIndex(), 0, false);
        phone.run(300);
        assertEquals(2, cr.mSetting.getCameraStatus());
        assertEquals("1", lastDeviceState(ch, 0));
    }

    @Test
    public void deviceSettingsCameraFlashVolumesAndRemoteSettings() throws Exception {
        ConferenceRoomActivity cr = joinAfterBob();
        int ch = cr.me().getChannel();
        // The settings layer is opened first so its device adapter and buttons exist.
        cr.ui.mBtnSetting.performClick();
        phone.run(300);
        ConfSettingLayerDeviceAdapter devices = cr.ui.mSettingLayerAdt.mDeviceAdt;
        assertTrue(devices.mFrontCameraBtn.isSelected());

        // flash only with the back camera
        devices.mFlashBtn.performClick();
        assertEquals(cr.getString(R.string.msg_flash_mode_msg_conf), ShadowToast.getTextOfLatestToast());
        assertFalse(devices.mFlashBtn.isSelected());
        devices.mBackCameraBtn.performClick();
        phone.run(300);
        assertEquals(0, cr.mSetting.getCameraStatus());
        assertTrue(devices.mBackCameraBtn.isSelected());
        // The camera must be opened through its surface before the flash; the torch mode is then
        // read from that Camera's parameters.
        Camera camera = surfaceUp(cr);
        devices.mFlashBtn.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        // camera off from the settings: off for the others, and the flash goes out
        devices.mCameraOffBtn.performClick();
        phone.run(300);
        assertEquals("1", lastDeviceState(ch, 0));
        assertFalse(devices.mFlashBtn.isSelected());
        assertFalse(cr.ui.mBtnCam.isSelected());
        // Choosing the front camera turns the camera back on, and the report returns to 0.
        devices.mFrontCameraBtn.performClick();
        phone.run(300);
        assertEquals("0", lastDeviceState(ch, 0));

        // mic and speaker switches and their volumes
        devices.mMicBtn.performClick();
        phone.run(300);
        assertEquals("1", lastDeviceState(ch, 1));
        assertFalse(cr.ui.mBtnMic.isSelected());
        devices.mMicBtn.performClick();
        phone.run(300);
        // Speaker at 0.4 and mic at 0.6 of their bars must give distinct progresses strictly
        // between 0 and 100, with the mic higher; both reach the RTP manager's channel 0 volumes
        // and the speaker value reaches the stored setting.
        int spk = slide(devices.mSpeakerBar, 0.4f), mic = slide(devices.mMicBar, 0.6f);
        assertTrue(spk > 0 && spk < 100 && mic > spk);
        assertEquals(spk, cr.mMvLibManager.getRtpManager().getSpkVolume(0));
        assertEquals(mic, cr.mMvLibManager.getRtpManager().getMicVolume(0));
        assertEquals(spk, cr.mSetting.getSpeakerVolume());

        // the host sets this user's devices from afar
        bobLib.sendRemoteSetting(0, cr.me().getUserIndex(), 70, 30, true, false, true, 0);
        phone.run(300);
        assertEquals(70, cr.mMvLibManager.getRtpManager().getSpkVolume(0));
        assertEquals(30, cr.mMvLibManager.getRtpManager().getMicVolume(0));
        assertFalse(cr.mSetting.isSpeakerOn());
        assertTrue(cr.mSetting.isMicOn());
        assertEquals(2, cr.mSetting.getCameraStatus());
        assertTrue(devices.mCameraOffBtn.isSelected());
        assertFalse(cr.ui.mBtnSpeaker.isSelected());
        assertEquals("0", lastDeviceState(ch, 1));
        assertEquals("1", lastDeviceState(ch, 0));
    }

    @Test
    public void roomOpensTheDeviceSettingsAtTheEntry() {
        // Set before joining, this room option is what brings up the device panel at entry.
        ConferenceServer.roomOption("room1", 4144, new int[]{1, 0, 0, 0});
        ConferenceRoomActivity cr = joinAfterBob();
        int ch = cr.me().getChannel();
        // An extra run lets the entry panel appear before it is looked up.
        phone.run(300);
        View panel = cr.findViewById(R.id.deviceSetting_layout);
        assertNotNull(panel);
        assertTrue(((CheckBox) cr.findViewById(R.id.deviceSetting_mic)).isChecked());

        ((CheckBox) cr.findViewById(R.id.deviceSetting_mic)).performClick();
        phone.run(300);
        assertEquals("1", lastDeviceState(ch, 1));
        assertFalse(cr.ui.mBtnMic.isSelected());
        cr.findViewById(R.id.setting_camera_off_layout).performClick();
        phone.run(300);
        assertEquals("1", lastDeviceState(ch, 0));
        ((CheckBox) cr.findViewById(R.id.deviceSetting_speaker)).performClick();
        // The speaker checkbox changes the setting without a run.
        assertFalse(cr.mSetting.isSpeakerOn());
        ((CheckBox) cr.findViewById(R.id.deviceSetting_speaker)).performClick();
        // The speaker bar at a quarter of its length must give a progress strictly between 0 and
        // 100 that reaches the RTP manager.
        int spk = slide(cr.findViewById(R.id.devicesetting_speaker_control), 0.25f);
        assertTrue(spk > 0 && spk < 100);
        assertEquals(spk, cr.mMvLibManager.getRtpManager().getSpkVolume(0));

        // Tapping the panel removes it from the view tree, so the lookup returns null rather than
        // a hidden view.
        panel.performClick();
        phone.run(300);
        assertEquals(null, cr.findViewById(R.id.deviceSetting_layout));
    }

    @Test
    public void peakMeterPromptsVoiceActivityFlowAndPacketDrops() {
        ConferenceRoomActivity cr = joinAfterBob();

        // speaking with the mic off: asked to turn it on
        cr.ui.mBtnMic.performClick();
        phone.run(300);
        // Eleven speech events from the local user while the mic is off bring up the dialog asking
        // to turn the mic on.
        for (int i = 0; i < 11; i++) ConferenceServer.speak("user", 40);
        phone.run(300);
        assertEquals(cr.getString(R.string.string_conf_alert_device, cr.getString(R.string.mic)),
                ((TextView) shownDialog().findViewById(R.id.dialog_custom_msg)).getText().toString());
        // The first dialog button turns the mic on, and the server reports state 0 to Bob.
        shownDialog().findViewById(R.id.dialog_custom_btn1).performClick();
        phone.run(300);
        assertTrue(cr.mSetting.isMicOn());
        assertEquals("0", lastDeviceState(cr.me().getChannel(), 1));

        // another user speaks with the speaker off: asked to turn it on; the meter shows the level
        cr.ui.mBtnSpeaker.performClick();
        phone.run(300);
        for (int i = 0; i < 11; i++) ConferenceServer.speak("bob", 90);
        phone.run(300);
        // Bob entered first, so his status bar is view id 0; at level 90 its child at index 0 is
        // shown.
        android.view.ViewGroup meter = cr.ui.mStatusBarLayer.findViewById(0).findViewById(R.id.statusbar_peakmeter_view);
        assertEquals(View.VISIBLE, meter.getChildAt(0).getVisibility()); // 90: the top bar lights
        assertEquals(cr.getString(R.string.string_conf_alert_device, cr.getString(R.string.speaker)),
                ((TextView) shownDialog().findViewById(R.id.dialog_custom_msg)).getText().toString());
        pressDialogOk();
        assertTrue(cr.mSetting.isSpeakerOn());

        // a VAD seat: the speaker's name shows on it
        bobLib.sendConfSeat(3, 6, "", "", 1);
        phone.run(300);
        assertTrue(cr.mIsVadMode);
        ConferenceServer.speak("bob", 50);
        // Idling only the main looper runs what is already posted without moving the clock, so the
        // speaker's name is checked before any later timed change.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // as it arrives
        View vadSeat = cr.ui.mStatusBarLayer.findViewById(3);
        assertEquals(View.VISIBLE, vadSeat.findViewById(R.id.vad_box).getVisibility());
        assertTrue(((TextView) vadSeat.findViewById(R.id.statusbar_tv)).getText().toString().startsWith("Bob"));

        // a bad link: the call-info icon and the warning; packets of Bob's video dropped: its mark
        ConferenceServer.link("user", 55, 3);
        phone.run(300);
        assertEquals(R.drawable.r04_network_worse, org.robolectric.Shadows.shadowOf(((android.widget.ImageView)
                cr.ui.mBtnCallInfo.findViewById(R.id.conf_btn_callinfo_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(cr.getString(R.string.msg_conf_flowcontrol_bad_receive), cr.ui.mToastText.getText().toString());
        ConferenceServer.packetDrop("bob", true);
        phone.run(300);
        // The packet-drop mark on Bob's bar is shown while drops are reported and becomes GONE,
        // not INVISIBLE, when they stop.
        assertEquals(View.VISIBLE, cr.ui.mStatusBarLayer.findViewById(0).findViewById(R.id.statusbar_packet_drop).getVisibility());
        ConferenceServer.packetDrop("bob", false);
        phone.run(300);
        assertEquals(View.GONE, cr.ui.mStatusBarLayer.findViewById(0).findViewById(R.id.statusbar_packet_drop).getVisibility());
    }

    /** The newest camera view's surface comes up, as on a phone; the camera the app then opens. */
    Camera surfaceUp(ConferenceRoomActivity cr) throws Exception {
        CameraDeviceGL view = null;
        for (int i = 0; i < cr.ui.mLocalVideoView.getChildCount(); i++) {
            if (cr.ui.mLocalVideoView.getChildAt(i) instanceof CameraDeviceGL) view = (CameraDeviceGL) cr.ui.mLocalVideoView.getChildAt(i);
        }
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        phone.run(300);
        return (Camera) field(view, "mCamera");
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

}
