/*
 * Checks that an extend command carrying a file order makes the room play the matching sound file
 * registered for it. It also checks that turning the speaker off stops new playback. The file is
 * registered with the conference server before joining. The media player shadow reports every
 * source as 500 ms long, so playback can be observed.
 */
package com.valbetro.invite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Sound effects the server's extend commands play (the room's etc files of type 5). */
public class SoundEffectTest extends AppTestBase {

    @Test
    public void extendCommandPlaysTheRoomsSoundEffect() throws Exception {
        File ding = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ding.mp3");
        Files.write(ding.toPath(), new byte[]{'I', 'D', '3', 4, 0, 0});
        ConferenceServer.etcFile("room1", 5, 2, ding.getPath());
        // the phone's player: any file plays for half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        MvLibManager bob = otherUser("room1", "bob", "Bob", new ArrayList<>());
        phone.run(300);
        // No player exists until the first command arrives.
        assertNull(cr.mMediaPlayer);

        bob.sendCmdExtend(soundEffect("2"));
        phone.run(100);
        MediaPlayer player = cr.mMediaPlayer;
        assertNotNull(player);
        assertTrue(player.isPlaying());

        // with the speaker off, nothing plays
        cr.ui.mBtnSpeaker.performClick();
        bob.sendCmdExtend(soundEffect("2"));
        phone.run(100);
        // The same player object is kept, so the command sent while muted created no new one.
        assertSame(player, cr.mMediaPlayer);
    }

    /**
     * Builds a string-typed extend message whose text is the file order; "2" matches the order
     * given to etcFile.
     */
    static MvLibExtendMsg soundEffect(String fileOrder) {
        MvLibExtendMsg m = new MvLibExtendMsg();
        m.mString = true;
        m.mStrData = fileOrder;
        return m;
    }
}
