package com.valbetro.conference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.LoginActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.activity.SplashActivity;
import com.valbetro.stubs.PhoneHost;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;

public class EnterLeaveTest extends AppTestBase {
    @Test
    public void explore() {
        MainActivity main = loginToMain();
        bridge(main).webToApp(roomParams("open", "room2", "user", "User One"));
        ConferenceRoomActivity cr = phone.runUntil(ConferenceRoomActivity.class, 5000);
        System.out.println("AFTEROPEN: " + phone.screen());
        phone.runUntil(() -> cr.me() != null, 5000);
        phone.run(500);
        System.out.println("OPEN: host=" + cr.amIHost() + " me=" + cr.me());
        View v = cr.findViewById(R.id.conf_personal_menu_conference);
        System.out.println("CONFBTN shown=" + v.isShown() + " vis=" + v.getVisibility());
        v.performClick();
        System.out.println("ENDQ: " + phone.screen());
        pressDialogOk();
        phone.run(500);
        String t = cr.ui.mRunningTimeView.getText().toString();
        phone.run(3000);
        System.out.println("ENDED: " + t + " -> " + cr.ui.mRunningTimeView.getText());
        v.performClick();
        System.out.println("STARTQ: " + phone.screen());
        pressDialogOk();
        phone.run(3000);
        System.out.println("STARTED: " + cr.ui.mRunningTimeView.getText());

        TelephonyManager tm = (TelephonyManager) cr.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "0101");
        phone.run(600);
        System.out.println("RING: " + phone.screen());
        pressDialogOk();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "0101");
        phone.run(300);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "0101");
        phone.run(300);

        cr.ui.mBtnLeave.performClick();
        shownDialog().findViewById(R.id.dialog_custom_btn1).performClick();
        phone.run(500);
        System.out.println("CLOSED: " + phone.current());

        ConferenceServer.Client bob = ConferenceServer.connect(null);
        ConferenceServer.join(bob, "bob", "Bob", "room3", 0, false, 1);
        bridge(main).webToApp(roomParams("close", "room3", "user", "User One"));
        phone.run(500);
        System.out.println("BRIDGECLOSE: [" + ConferenceServer.roomCode(bob) + "] " + phone.screen());

        ConferenceServer.Client other = ConferenceServer.connect(null);
        ConferenceServer.join(other, "user", "User Two", "room4", 0, false, 1);
        bridge(main).webToApp(roomParams("join", "room4", "user", "User One"));
        phone.run(1000);
        System.out.println("FORCEQ: " + phone.screen());
        shownDialog().findViewById(R.id.dialog_custom_cancel_btn).performClick();
        phone.run(1000);
        System.out.println("FORCENO: " + phone.current());
    }

    @org.junit.Ignore @Test
    public void explore2() {
        startToLogin();
        answerInputDialog(web.baseUrl() + "/demo");
        phone.run(1000);
        phone.current().finish();
        phone.run(500);
        ConferenceServer.Client bob = ConferenceServer.connect(null);
        ConferenceServer.join(bob, "bob", "Bob", "room3", 0, false, 1);
        phone.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ezview://conf?" + roomParams("close", "room3", "user", "User One"))));
        phone.run(3000);
        System.out.println("LINKCLOSE: [" + ConferenceServer.roomCode(bob) + "] " + phone.screen());
    }
}
