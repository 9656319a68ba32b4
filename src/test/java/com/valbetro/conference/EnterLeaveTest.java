package com.valbetro.conference;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.valbetro.ezViewX.R;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.LoginActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.stubs.PhoneHost;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;

public class EnterLeaveTest extends AppTestBase {
    @Test
    public void explore() {
        MainActivity main = loginToMain();
        ConferenceServer.Client bob = ConferenceServer.connect(null);
        ConferenceServer.join(bob, "bob", "Bob", "room1", 0, false, 1);
        ConferenceRoomActivity cr = joinRoom(main, "room1", "user", "User One");
        System.out.println("HOST " + cr.amIHost());
        ConferenceServer.close("room1", 21);
        phone.run(500);
        System.out.println("CLOSE: " + phone.screen());
        pressDialogOk();
        phone.run(500);
        System.out.println("AFTER: " + phone.current() + " " + org.robolectric.Shadows.shadowOf(cr).getResultCode());

        bob = ConferenceServer.connect(null);
        ConferenceServer.join(bob, "bob", "Bob", "room1", 0, false, 1);
        cr = joinRoom(main, "room1", "user", "User One");
        ConferenceServer.banish(bob, cr.me().getUserIndex());
        phone.run(500);
        System.out.println("BANISH: " + phone.screen());
        pressDialogOk();
        phone.run(500);
        System.out.println("AFTER: " + phone.current());

        cr = joinRoom(main, "room1", "user", "User One");
        ConferenceServer.quitRoomUser(bob, ConferenceServer.ALL, 22);
        phone.run(500);
        System.out.println("QUIT: " + phone.screen());
        pressDialogOk();
        phone.run(500);
        System.out.println("AFTER: " + phone.current());

        cr = joinRoom(main, "room1", "user", "User One");
        ConferenceServer.linkLost("user", 3, true);
        phone.run(50);
        System.out.println("TRY: " + phone.screen());
        phone.run(500);
        System.out.println("BACK: " + phone.screen());
        ConferenceServer.linkLost("user", 0, false);
        phone.run(500);
        System.out.println("LOST: " + phone.screen());
        pressDialogOk();
        phone.run(2000);
        System.out.println("RECONNECTED: " + phone.screen() + " " + ConferenceServer.indexOf(bob, "user"));
        ConferenceServer.linkLost("user", 0, false);
        phone.run(500);
        shownDialog().findViewById(R.id.dialog_custom_cancel_btn).performClick();
        phone.run(500);
        System.out.println("NO: " + phone.screen());
        pressDialogOk();
        phone.run(500);
        System.out.println("AFTER: " + phone.current());

        cr = joinRoom(main, "room1", "user", "User One");
        ConferenceServer.linkLost("user", 60, false);
        phone.run(500);
        System.out.println("60: " + phone.screen());

        cr = joinRoom(main, "room1", "user", "User One");
        ConferenceServer.Client other = ConferenceServer.connect(null);
        ConferenceServer.join(other, "user", "User Two", "room1", 0, true, 1);
        phone.run(500);
        System.out.println("ELSEWHERE: " + phone.screen());
        pressDialogOk();
        phone.run(500);
        System.out.println("AFTER: " + phone.current());
    }
}
