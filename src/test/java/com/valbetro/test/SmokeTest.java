package com.valbetro.test;

import static org.junit.Assert.assertNotNull;

import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
    @Test
    public void login() {
        com.valbetro.mvm.activity.LoginActivity login = startToLogin();
        System.out.println("SCREEN1: " + phone.screen());
        answerInputDialog(web.baseUrl() + "/demo");
        phone.run(2000);
        System.out.println("SCREEN2: " + phone.screen());
        typeLogin(login, "user", "secret");
        MainActivity main = phone.runUntil(MainActivity.class, 5000);
        ConferenceRoomActivity cr;
        try {
            cr = joinRoom(main, "room1", "user", "User One");
        } finally {
            System.out.println("SCREEN: " + phone.screen());
        }
        assertNotNull(cr);
        cr.showBaseToast("hello");
        System.out.println("TOAST: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
