package com.valbetro.test;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.LoginActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.activity.SplashActivity;
import com.valbetro.mvm.webkit.MultiViewWebBridge;
import com.valbetro.stubs.PhoneHost;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.stubs.web.CompanyWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app as a phone does, against the stand-in web server and conference server: each test
 * starts from a fresh process (the app's singletons cleared, as a new process has them).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected CompanyWebServer web;
    protected PhoneHost phone;

    private static final String[] MUTABLE_CONSTANTS = {"SETTING_STATUSBAR_CONTENT_LOC",
            "SETTING_STATUSBAR_CONTENT_DISABLE", "SETTING_STATUSBAR_USE_MY_MARK", "SETTING_STATUSBAR_CONTENT_SIZE",
            "SETTING_HIDETITLE_USE", "DEPLOY_IS_PIP_MODE", "CONFERENCE_STARTED", "CONFROOM_ENTERED",
            "PRIVACYPOLICY", "COMPANY_INFO_SITE_ID", "CLIENT_INFO_THEME", "CLIENT_INFO_BUTTON", "CLIENT_INFO_APP_MODE"};
    private static final java.util.Map<String, Object> INITIAL_CONSTANTS = new java.util.HashMap<>();

    @Before
    public void startStandIns() throws Exception {
        for (String name : new String[]{"com.valbetro.mvm.setting.Setting:instance",
                "com.valbetro.common.util.MvManagerSingleton:mInstance",
                "com.valbetro.mvm.activity.ProcessManager:mInstance",
                "com.valbetro.mvm.net.EvRequest:mInstance",
                "com.valbetro.mvm.setting.LogFileManager:instance",
                "com.valbetro.mvm.manager.MvProtocolVersionManager:instance",
                "com.valbetro.mvm.widget.StatusBarLayer:mInstance"}) {
            String[] p = name.split(":");
            Field f = Class.forName(p[0]).getDeclaredField(p[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // The settings the app changes as it runs start as a new process has them.
        for (String name : MUTABLE_CONSTANTS) {
            Field f = MvConstants.class.getField(name);
            if (INITIAL_CONSTANTS.containsKey(name)) f.set(null, INITIAL_CONSTANTS.get(name));
            else INITIAL_CONSTANTS.put(name, f.get(null));
        }
        // A phone has one storage: every start in this JVM uses the one the first start's paths name
        // (MvConstants keeps them in statics), and the file provider finds its roots there again.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new java.io.File(MvConstants.EXTERNAL_STORAGE_PATH).getParentFile().toPath());
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        ConferenceServer.reset();
        web = new CompanyWebServer(installedVersion()).addAccount("demo", "user", "secret");
        MvConstants.UPDATE_ADDR = web.baseUrl() + "/update";
        MvConstants.STORE_ADDR = web.baseUrl() + "/store/version";
        MvConstants.URL_GOOGLE_TRANSLATE_V2 = web.baseUrl() + "/language/translate/v2";
        phone = new PhoneHost();
    }

    @After
    public void stopStandIns() {
        phone.closeAll();
        web.stop();
        ConferenceServer.reset();
    }

    protected static String installedVersion() throws Exception {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
    }

    /** The dialog on top of the screen, if one shows. */
    protected static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Types into the shown input dialog's field and presses its OK button. */
    protected void answerInputDialog(String text) {
        Dialog d = shownDialog();
        ((EditText) d.findViewById(R.id.dialog_custom_input_edittext)).setText(text);
        d.findViewById(R.id.dialog_custom_ok_btn).performClick();
    }

    /** Presses the OK button of the shown alert. */
    protected void pressDialogOk() {
        shownDialog().findViewById(R.id.dialog_custom_ok_btn).performClick();
    }

    /** Starts the app from the launcher and waits for the login screen. */
    protected LoginActivity startToLogin() {
        phone.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        LoginActivity login = phone.runUntil(LoginActivity.class, 20000);
        phone.runUntil(() -> shownDialog() != null || shows(login.findViewById(R.id.btn_login)), 20000);
        return login;
    }

    /** Types the ID and password on the login form and presses login. */
    protected void typeLogin(LoginActivity login, String id, String pw) {
        ((EditText) login.findViewById(R.id.login_input_id)).setText(id);
        ((EditText) login.findViewById(R.id.login_input_pwd)).setText(pw);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** As a user on a first start: the company address, then the ID and password; the main screen. */
    protected MainActivity loginToMain() {
        LoginActivity login = startToLogin();
        answerInputDialog(web.baseUrl() + "/demo");
        phone.runUntil(() -> shows(login.findViewById(R.id.btn_login)), 20000);
        typeLogin(login, "user", "secret");
        return phone.runUntil(MainActivity.class, 20000);
    }

    /** The web bridge the conference-list page calls (its JavaScript interface "AJInterface"). */
    protected static MultiViewWebBridge bridge(MainActivity main) {
        WebView webView = main.findViewById(R.id.main_webview_01);
        return (MultiViewWebBridge) shadowOf(webView).getJavascriptInterface("AJInterface");
    }

    /** The page's parameters for a room: command, the conference server, room code, user. */
    protected static String roomParams(String command, String room, String userId, String userName) {
        return "command=" + command + "&serverInfo=127.0.0.1|16001&confInfo=" + room + "|0|" + room
                + "&joinInfo=" + room + "|1&userInfo=1|1|0|" + userId + "|pw|" + userName;
    }

    /** From the main screen, the page asks the app to join a room; the conference room once joined. */
    protected ConferenceRoomActivity joinRoom(MainActivity main, String room, String userId, String userName) {
        bridge(main).webToApp(roomParams("join", room, userId, userName));
        ConferenceRoomActivity cr = phone.runUntil(ConferenceRoomActivity.class, 20000);
        phone.runUntil(() -> cr.me() != null, 20000);
        phone.run(500);
        return cr;
    }

    /** The last intent the app asked the phone to start with this activity class name, action or data. */
    protected static Intent started(String what) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (what.equals(i.getAction()) || what.equals(String.valueOf(i.getData()))
                    || i.getComponent() != null && what.equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    protected static boolean shows(View v) {
        return v != null && v.isShown();
    }

    /** The user taps the videos to bring back the room's menus when they have hidden themselves (after 3 s). */
    protected void showMenus(ConferenceRoomActivity cr) {
        if (shows(cr.ui.mPersonalMenuLayer)) return;
        long t = android.os.SystemClock.uptimeMillis();
        cr.ui.mStatusBarLayer.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        cr.ui.mStatusBarLayer.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        phone.run(500);
    }

    /** Another user with a conference library of its own joins the room; each event it gets is added to events as "name [args]". */
    protected static MvLibManager otherUser(String room, String userId, String userName, List<String> events) {
        IMvLibListener listener = (IMvLibListener) Proxy.newProxyInstance(AppTestBase.class.getClassLoader(),
                new Class<?>[]{IMvLibListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + " " + Arrays.deepToString(args));
                    return null;
                });
        MvLibManager lib = new MvLibManager(RuntimeEnvironment.getApplication(), listener, false);
        MvLibJoinParam p = new MvLibJoinParam();
        p.mUserID = userId;
        p.mUserName = userName;
        p.mConfCode = room;
        p.mNoRtp = true;
        lib.confJoin(p);
        return lib;
    }
}
