package com.valbetro.media;

import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.test.AppTestBase;
import com.valbetro.stubs.rtp.ShadowRtpDbgMsg;
import org.junit.Test;

public class MediaScratchTest extends AppTestBase {
    @Test
    public void scratch() {
        MainActivity main = loginToMain();
        ConferenceRoomActivity cr = joinRoom(main, "room1", "user", "User One");
        phone.run(2000);
        System.out.println("SCREEN: " + phone.screen());
        System.out.println("MODE " + cr.mMode + " rtp " + cr.mMvLibManager.getRtpManager());
        for (String l : ShadowRtpDbgMsg.getLines()) System.out.println("RTP: " + l);
        cr.ui.mBtnMedia.performClick();
        phone.run(500);
        System.out.println("MODE " + cr.mMode);
        System.out.println("SCREEN: " + phone.screen());
    }
}
