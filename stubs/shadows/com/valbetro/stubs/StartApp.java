// The app's start here (README, "Start the app"): Robolectric is the Android host, so this stands in
// for a phone's home screen. It starts the stand-in company web server, points the update, store and
// translation addresses (MvConstants settings) at it, and launches SplashActivity through PhoneHost as a
// launcher does; PhoneHost grants the permissions as a user who accepts them and runs the main looper.
// It prints the screen at each step. Given -Dcompany, -Did and -Dpw it goes on as a user: types the
// company address http://127.0.0.1:<port>/<company>, then the ID and password.
// Run only by name: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.valbetro.stubs;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.valbetro.common.MvConstants;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.LoginActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.activity.SplashActivity;
import com.valbetro.stubs.web.CompanyWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String installed = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        CompanyWebServer web = new CompanyWebServer(installed).addAccount("demo", "user", "secret");
        MvConstants.UPDATE_ADDR = web.baseUrl() + "/update";
        MvConstants.STORE_ADDR = web.baseUrl() + "/store/version";
        MvConstants.URL_GOOGLE_TRANSLATE_V2 = web.baseUrl() + "/language/translate/v2";
        System.out.println("company web server (stand-in): " + web.baseUrl());
        try {
            PhoneHost phone = new PhoneHost();
            phone.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            show("launched", phone);
            LoginActivity login = phone.runUntil(LoginActivity.class, 5000);
            phone.runUntil(() -> login == null || ShadowDialog.getLatestDialog() != null || login.findViewById(R.id.btn_login).isShown(), 10000);
            show("started", phone);

            String company = System.getProperty("company");
            if (login == null || company == null) return;
            Dialog server = ShadowDialog.getLatestDialog();
            ((EditText) server.findViewById(R.id.dialog_custom_input_edittext)).setText(web.baseUrl() + "/" + company);
            server.findViewById(R.id.dialog_custom_ok_btn).performClick();
            phone.runUntil(() -> login.findViewById(R.id.btn_login).isShown() || ShadowDialog.getLatestDialog() != server, 10000);
            show("company address typed", phone);

            ((EditText) login.findViewById(R.id.login_input_id)).setText(System.getProperty("id", ""));
            ((EditText) login.findViewById(R.id.login_input_pwd)).setText(System.getProperty("pw", ""));
            login.findViewById(R.id.btn_login).performClick();
            MainActivity main = phone.runUntil(MainActivity.class, 10000);
            show("logged in", phone);
            if (main != null) {
                System.out.println("  page: " + ((WebView) main.findViewById(R.id.main_webview_01)).getUrl());
            }
        } finally {
            web.stop();
        }
    }

    private static void show(String step, PhoneHost phone) {
        System.out.println("== " + step + ": " + phone.screen());
    }
}
