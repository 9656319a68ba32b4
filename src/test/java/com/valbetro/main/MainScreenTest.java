/*
 * Exercises the main screen after login. The menu buttons load pages into the web view and mark
 * the selected tab. The settings layer writes to two shared-preference files. The back key first
 * closes the layer, then goes back in the web view, then asks to log out. Robolectric's
 * ShadowWebView records loaded URLs and go-back calls without loading pages, so history is pushed
 * by hand. drag simulates a finger on the seek bar to set the volume.
 */
package com.valbetro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The main screen's menu, settings layer and back key. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void menuLoadsTheListAndCreatePages() {
        MainActivity main = loginToMain();
        String connect = web.baseUrl() + "/demo";
        ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.main_webview_01));

        main.findViewById(R.id.main_btn_conferenceCreate).performClick();
        // The create page is template.do under the company address; the list page is the login
        // REST path, without a token.
        assertEquals(connect + "/conference/template.do", page.getLastLoadedUrl());
        assertTrue(main.findViewById(R.id.main_btn_conferenceCreate).isSelected());
        main.findViewById(R.id.main_btn_conferenceList).performClick();
        assertEquals(connect + "/rest/api/login", page.getLastLoadedUrl());
        assertTrue(main.findViewById(R.id.main_btn_conferenceList).isSelected());
        // Only one menu button is selected at a time.
        assertFalse(main.findViewById(R.id.main_btn_conferenceCreate).isSelected());
    }

    @Test
    public void settingsLayerSavesToSetting() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.main_btn_setting).performClick();
        phone.run(500);
        View layer = main.findViewById(R.id.conf_settingLayer);
        assertTrue(shows(layer));

        SeekBar volume = layer.findViewById(R.id.conf_setting_device_mic_seekbar);
        // Drags from and to the same point at 30% of the width, so the bar jumps there and its
        // progress lands between 10 and 50.
        drag(volume, 0.3f, 0.5f, 0.3f, 0.5f);
        layer.findViewById(R.id.conf_setting_device_back_camera_btn).performClick();
        layer.findViewById(R.id.conf_setting_device_mic_btn).performClick();
        layer.findViewById(R.id.conf_setting_device_speaker_btn).performClick();
        layer.findViewById(R.id.conf_setting_personal_autohide_btn).performClick();
        phone.run(500);
        // The back camera stays selected, while the mic, speaker and auto-hide buttons were
        // toggled off.
        assertTrue(layer.findViewById(R.id.conf_setting_device_back_camera_btn).isSelected());
        // Device settings go to MVM_SETTING, while the auto-hide choice goes to pref_setting under
        // hidetitle_use.
        SharedPreferences saved = main.getSharedPreferences("MVM_SETTING", 0);
        assertEquals(Setting.CAMERA_BACK, saved.getInt("cameraStatus", -1));
        assertFalse(saved.getBoolean("micOn", true));
        assertFalse(saved.getBoolean("speakerOn", true));
        assertEquals(volume.getProgress(), saved.getInt("micVolume", -1));
        assertTrue(volume.getProgress() > 10 && volume.getProgress() < 50);
        assertFalse(main.getSharedPreferences("pref_setting", 0).getBoolean("hidetitle_use", true));

        layer.findViewById(R.id.conf_setting_close_btn).performClick();
        // The 1000 ms lets the layer finish closing before it is checked hidden.
        phone.run(1000);
        assertFalse(shows(layer));
        // opened again: what was saved
        main.findViewById(R.id.main_btn_setting).performClick();
        phone.run(500);
        // The reopened layer reads back the saved values, so the toggled-off buttons stay
        // unselected.
        assertFalse(layer.findViewById(R.id.conf_setting_device_mic_btn).isSelected());
        assertFalse(layer.findViewById(R.id.conf_setting_device_speaker_btn).isSelected());
        assertFalse(layer.findViewById(R.id.conf_setting_personal_autohide_btn).isSelected());
    }

    @Test
    public void backKeyClosesTheLayerThenGoesBackThenAsksToLeave() {
        MainActivity main = loginToMain();
        ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.main_webview_01));
        main.findViewById(R.id.main_btn_setting).performClick();
        phone.run(500);
        main.onBackPressed();
        // The first back press closes only the settings layer, with no dialog.
        phone.run(1000);
        assertFalse(shows(main.findViewById(R.id.conf_settingLayer)));
        assertNull(shownDialog());

        // the user followed a link in the list page (Robolectric's web view loads no page)
        page.pushEntryToHistory(web.baseUrl() + "/demo/rest/api/login");
        page.pushEntryToHistory(web.baseUrl() + "/demo/room/info");
        main.onBackPressed();
        phone.run(500);
        // With two history entries the web view can go back, so this press goes back once instead
        // of asking.
        assertEquals(1, page.getGoBackInvocations());
        assertNull(shownDialog());

        main.onBackPressed();
        phone.run(500);
        // With no history left, this press shows the logout confirm dialog.
        assertEquals(main.getString(R.string.msg_confirmLogout),
                ((android.widget.TextView) shownDialog().findViewById(R.id.dialog_custom_msg)).getText().toString());
        shownDialog().findViewById(R.id.dialog_custom_btn3).performClick(); // cancel
        phone.run(500);
        assertNull(shownDialog());
        assertTrue(phone.current() == main);
    }

    /** A finger drawn across the view, from and to the given fractions of its width and height. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Every event shares the down time t; move events step 20 ms apart and the up comes at 240
        // ms.
        long t = SystemClock.uptimeMillis();
        float w = v.getWidth(), h = v.getHeight();
        // Fractions times the size give pixels: 0.3 of a bar 400 pixels wide is x = 120.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        // Ten steps interpolate linearly: step i sits at fraction i/10, so step 5 of a drag from
        // 0.2 to 0.6 is at 0.4 of the size.
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, (x0 + (x1 - x0) * f) * w, (y0 + (y1 - y0) * f) * h, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
    }
}
