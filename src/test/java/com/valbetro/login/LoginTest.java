/*
 * Follows the app from the splash through the update check, the company address dialog and the
 * login form to the main screen's web page. The accounts and tokens come from the test web server.
 * Each start goes through startToLogin in the base class. The address dialog is a
 * CustomAlertInputDialog, and message dialogs are read through shownMessage. Every login, typed or
 * automatic, adds one token to web.tokens, so their count tells whether a start logged in.
 * newProcess clears the Setting singleton so a later start sees only what was saved.
 */
package com.valbetro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.LoginActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.activity.SplashActivity;
import com.valbetro.mvm.app.CustomAlertInputDialog;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.stubs.PhoneHost;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The update check, the company server, the logo, login and auto-login. */
@Config(shadows = PhoneHost.ShadowTaskActivity.class)
public class LoginTest extends AppTestBase {

    @Test
    public void firstStartLogsInToMainScreenWithToken() {
        LoginActivity login = startToLogin(); // the store reports the installed version: no update
        assertTrue(shownDialog() instanceof CustomAlertInputDialog);

        answerInputDialog(web.baseUrl() + "/demo");
        phone.runUntil(() -> shows(login.findViewById(R.id.btn_login)), 5000);
        assertNull(shownDialog());
        assertTrue(shows(login.findViewById(R.id.login_input_window)));
        // the company's logo (the stand-in's 120x40 image), scaled, not the app's default
        Bitmap logo = ((BitmapDrawable) ((ImageView) login.findViewById(R.id.login_logo_view)).getDrawable()).getBitmap();
        // Checking the ratio rather than the size allows for scaling: 120 / 40 = 3, within 0.1.
        assertEquals(3.0, (double) logo.getWidth() / logo.getHeight(), 0.1);

        typeLogin(login, "user", "secret");
        MainActivity main = phone.runUntil(MainActivity.class, 5000);
        assertNotNull(main);
        String url = shadowOf((WebView) main.findViewById(R.id.main_webview_01)).getLastLoadedUrl();
        String prefix = web.baseUrl() + "/demo/rest/api/login?token=";
        assertTrue(url, url.startsWith(prefix));
        // The token sits between the prefix and "&language=", and the server's token map must bind
        // it to the user who typed the login.
        assertEquals("user", web.tokens.get(url.substring(prefix.length(), url.indexOf("&language="))));
    }

    @Test
    public void companyAddressIsChecked() {
        LoginActivity login = startToLogin();
        answerInputDialog("   ");
        // A blank address is rejected before any request, with its own alert.
        assertEquals(login.getString(R.string.string_login_server_address_alert), shownMessage());
        pressDialogOk();

        for (String malformed : new String[]{"http://127.0.0.1", "http://a://b/c"}) {
            openServerDialog(login);
            answerInputDialog(malformed);
            // The address doubles as the assertion message, so a failure names which malformed
            // input got through.
            assertEquals(malformed, login.getString(R.string.LANG_CHECK_COMPANY), shownMessage());
            pressDialogOk();
        }

        // a company the server does not know: the alert, then the address dialog again
        openServerDialog(login);
        answerInputDialog(web.baseUrl() + "/nobody");
        // This check needs the server's reply, so the test waits up to 5 seconds for the alert.
        phone.runUntil(() -> shownDialog() != null, 5000);
        assertEquals(login.getString(R.string.LANG_CHECK_COMPANY), shownMessage());
        pressDialogOk();
        // After the unknown-company alert is dismissed, the address dialog returns so the user can
        // retry.
        assertTrue(shownDialog() instanceof CustomAlertInputDialog);
    }

    @Test
    public void loginFormAlerts() {
        LoginActivity login = startToLogin();
        answerInputDialog(web.baseUrl() + "/demo");
        phone.runUntil(() -> shows(login.findViewById(R.id.btn_login)), 5000);

        typeLogin(login, "", "secret");
        assertEquals(login.getString(R.string.string_check_login_id), shownMessage());
        pressDialogOk();
        // Waits after each dismissal so the next assertion reads the new alert, not the dismissed
        // one.
        phone.run(600);
        typeLogin(login, "user", "");
        assertEquals(login.getString(R.string.string_check_login_password), shownMessage());
        pressDialogOk();
        phone.run(600);
        typeLogin(login, "user", "wrong");
        phone.runUntil(() -> shownDialog() != null, 5000);
        assertEquals(login.getString(R.string.LANG_LOGIN_FAILED), shownMessage());
        assertTrue(phone.current() instanceof LoginActivity);
        // A rejected password must leave the app on the form with no token issued.
        assertTrue(web.tokens.isEmpty());
    }

    @Test
    public void nextStartLogsInByItselfUntilLogout() throws Exception {
        MainActivity main = loginToMain();
        main.findViewById(R.id.main_btn_logout).performClick();
        // The first button of the leave dialog exits without logging out, so the saved login
        // survives for the next start.
        shownDialog().findViewById(R.id.dialog_custom_btn1).performClick(); // exit
        phone.run(500);
        assertNull(phone.current());

        newProcess();
        phone.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        main = phone.runUntil(MainActivity.class, 5000);
        assertNotNull(main);
        // The typed login and the automatic one each issued a token, making two.
        assertEquals(2, web.tokens.size());
        main.findViewById(R.id.main_btn_logout).performClick();
        shownDialog().findViewById(R.id.dialog_custom_btn2).performClick(); // logout
        LoginActivity login = phone.runUntil(LoginActivity.class, 1000);
        assertTrue(shows(login.findViewById(R.id.login_input_window)));
        // Logging out clears the password field but, as the later start shows, keeps the ID.
        assertEquals("", ((TextView) login.findViewById(R.id.login_input_pwd)).getText().toString());
        login.onBackPressed();
        phone.run(500);

        // after a logout the next start shows the form with the saved ID, and logs in no more
        newProcess();
        login = startToLogin();
        assertEquals("user", ((TextView) login.findViewById(R.id.login_input_id)).getText().toString());
        assertTrue(shows(login.findViewById(R.id.login_input_window)));
        // Still two: no automatic login happened after the logout.
        assertEquals(2, web.tokens.size());
    }

    @Test
    public void storeReportsNewerVersion() {
        web.publishedVersion = "9.9.9";
        LoginActivity login = startToLogin();
        // The message starts with the new-version text, then the version prefixed with v on its
        // own line.
        assertTrue(shownMessage().startsWith(login.getString(R.string.msg_exist_new_version) + "\nv9.9.9\n"));
        pressDialogOk();
        phone.run(500);
        // Confirming opens the store page for the app's package and ends the app.
        assertNotNull(started("market://details?id=com.valbetro.ezViewX"));
        assertNull(phone.current());

        // the next start: the user declines the update and goes on to the login form
        login = startToLogin();
        shownDialog().findViewById(R.id.dialog_custom_cancel_btn).performClick();
        phone.runUntil(() -> shownDialog() != null, 5000);
        assertTrue(shownDialog() instanceof CustomAlertInputDialog);
        assertTrue(shows(login.findViewById(R.id.login_parent_view)));
    }

    @Test
    public void mUpdateServerWhenSelected() throws Exception {
        // These switch the check from the store to the app's own update server. That server
        // downloads the APK and asks to install it.
        MvConstants.PLAYSTORE_UPDATE_CHECK = false;
        MvConstants.M_UPDATE_ENABLE = true;
        startToLogin();
        assertTrue(shownDialog() instanceof CustomAlertInputDialog); // same version: the login form
        shownDialog().onBackPressed(); // leaving the address dialog ends the app
        phone.run(500);
        assertNull(phone.current());

        web.publishedVersion = "9.9.9";
        startToLogin();
        assertTrue(shownMessage().contains("v9.9.9"));
        pressDialogOk();
        Intent[] install = new Intent[1];
        // Polls for the install intent through an array, which keeps the first match once the
        // download finishes.
        phone.runUntil(() -> install[0] != null || (install[0] = started(Intent.ACTION_INSTALL_PACKAGE)) != null, 5000);
        File apk = new File(MvConstants.EXTERNAL_STORAGE_PATH + "mv_9.9.9.apk");
        assertEquals("apk 9.9.9", new String(Files.readAllBytes(apk.toPath())));
        assertNotNull(install[0]);
        // The install intent points at a content URI rather than at the file path.
        assertEquals("content", install[0].getData().getScheme());
    }

    @Test
    public void koreanLoginIdLogsIn() {
        // An account with a non-ASCII ID and password, so the login request must encode them
        // correctly.
        web.addAccount("demo", "홍길동", "비밀번호");
        LoginActivity login = startToLogin();
        answerInputDialog(web.baseUrl() + "/demo");
        phone.runUntil(() -> shows(login.findViewById(R.id.btn_login)), 5000);

        typeLogin(login, "홍길동", "비밀번호");
        MainActivity main = phone.runUntil(MainActivity.class, 5000);
        // Puts any shown dialog's message into the failure text, to tell which step rejected the
        // login.
        assertNotNull("login with a Korean ID and password failed: " + shownMessage(), main);
        assertTrue(web.tokens.containsValue("홍길동"));
    }

    @Test
    public void unreachableUpdateServerStillShowsLogin() {
        MvConstants.PLAYSTORE_UPDATE_CHECK = false;
        MvConstants.M_UPDATE_ENABLE = true;
        MvConstants.UPDATE_ADDR = "http://127.0.0.1:1/update"; // nothing listens there
        LoginActivity login = startToLogin();
        // A failed update check must not block the app: it goes on to the address dialog.
        assertTrue("no login screen after a failed update check", shownDialog() instanceof CustomAlertInputDialog);
        assertTrue(shows(login.findViewById(R.id.login_parent_view)));
    }

    private void openServerDialog(LoginActivity login) {
        // Clicks the server-setting button until the address dialog shows, at most twice. A call
        // made while the dialog already shows clicks nothing.
        for (int i = 0; i < 2 && !(shownDialog() instanceof CustomAlertInputDialog); i++) {
            login.findViewById(R.id.login_server_setting_btn).performClick();
        }
    }

    private static String shownMessage() {
        Dialog d = shownDialog();
        // Null when no dialog shows; otherwise the message text of the app's custom dialog layout.
        return d == null ? null : ((TextView) d.findViewById(R.id.dialog_custom_msg)).getText().toString();
    }

    /** The app's process ended: its settings come back from what was saved. */
    private static void newProcess() throws Exception {
        // Nulls Setting's private static instance field through reflection, since the field is
        // private.
        Field f = Setting.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
