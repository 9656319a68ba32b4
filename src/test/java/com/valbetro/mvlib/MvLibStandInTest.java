package com.valbetro.mvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.stubs.mvlib.ShadowMvLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The mv_lib stand-in, driven through MvManagerSingleton and MvLibManager as the app drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMvLib.class)
public class MvLibStandInTest {

    /** Records every listener call as "name [args]". */
    static IMvLibListener recorder(List<String> events) {
        return (IMvLibListener) Proxy.newProxyInstance(IMvLibListener.class.getClassLoader(), new Class<?>[]{IMvLibListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + " " + Arrays.deepToString(args));
                    return null;
                });
    }

    static void assertEvent(List<String> events, String... parts) {
        for (String e : events) if (Arrays.stream(parts).allMatch(e::contains)) return;
        throw new AssertionError("no event with " + Arrays.toString(parts) + " in " + events);
    }

    static MvLibJoinParam join(String id, String name) {
        MvLibJoinParam p = new MvLibJoinParam();
        p.mUserID = id;
        p.mUserName = name;
        p.mConfCode = "room-1";
        p.mNoRtp = true; // the RTP engine is a stand-in of its own
        return p;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        MvManagerSingleton.logout();
        ConferenceServer.reset();
    }

    @Test
    public void joinsARoomAndMeetsAnotherUser() {
        List<String> events = new ArrayList<>();
        MvLibManager mvLib = MvManagerSingleton.getInstance(RuntimeEnvironment.getApplication(), recorder(events));
        mvLib.openConnection(3, "127.0.0.1", 9000, "", 0);
        idle();
        assertEvent(events, "onOpenConnection", "\"isSuccess\":\"true\"", "\"cpsSpecVersion\":\"713\"");

        mvLib.confJoin(join("alice", "Alice"));
        idle();
        assertEvent(events, "onConfJoin [true", "\"confCode\":\"room-1\"");
        assertEvent(events, "onConfRoleAuthInfo [true", "roleType");
        assertEvent(events, "onInfoRoomUser [true", "\"userID\":\"alice\"", "\"userName\":\"Alice\"", "\"isMyInfo\":\"true\"", "authInfo");
        assertEvent(events, "onLayoutTypeChanged", "layoutID");
        assertEquals(2, mvLib.getConfOptionArray(8256)[0]);

        mvLib.sendTextChat("hello", ConferenceServer.ALL, "#112233");
        mvLib.sendDrawData("page-1", 169, false, 3, 2, new byte[]{0x11, 0x22, 0x33}, 0, new int[][]{{1, 2}, {3, 4}}, 0, "", "",
                false, false, false);
        mvLib.sendConfOption(8256, 4);
        idle();
        assertEvent(events, "onTextChat [true", "\"text\":\"hello\"", "\"color\":\"#112233\"", "\"user_index\":\"0\"");
        assertEvent(events, "onDrawData [true", "\"agenda\":\"page-1\"", "\"color\":\"0x00332211\"", "\"drawType\":\"169\"");
        assertEvent(events, "onConfOption [8256, 4, 65535]");
        assertEquals(4, mvLib.getConfOptionArray(8256)[0]);

        // a second user, played through the server side, enters and chats
        ConferenceServer.Client bob = ConferenceServer.connect(null);
        ConferenceServer.join(bob, "bob", "Bob", "room-1", 0, false, 1);
        ConferenceServer.chat(bob, "hi alice", ConferenceServer.ALL, 0xFF0000);
        // a third one with an MvLib of its own
        List<String> carolEvents = new ArrayList<>();
        MvLibManager carol = new MvLibManager(RuntimeEnvironment.getApplication(), recorder(carolEvents), false);
        carol.confJoin(join("carol", "Carol"));
        carol.sendTextChat("hi all", ConferenceServer.ALL, "#00FF00");
        idle();
        assertEvent(events, "onInfoRoomUser", "\"userID\":\"bob\"", "\"isEnter\":\"true\"", "\"isMyInfo\":\"false\"");
        assertEvent(events, "onTextChat", "\"text\":\"hi alice\"", "\"user_index\":\"" + bob.index + "\"");
        assertEvent(events, "onInfoRoomUser", "\"userID\":\"carol\"");
        assertEvent(events, "onTextChat", "\"text\":\"hi all\"");
        assertEvent(carolEvents, "onInfoRoomUser", "\"userID\":\"alice\"", "\"isMyInfo\":\"false\"");
        assertTrue(carolEvents.indexOf(carolEvents.stream().filter(e -> e.contains("\"userID\":\"carol\"")).findFirst().get())
                < carolEvents.indexOf(carolEvents.stream().filter(e -> e.contains("\"userID\":\"alice\"")).findFirst().get()));

        carol.hangup();
        idle();
        assertEvent(events, "onInfoRoomUser", "\"userID\":\"carol\"", "\"isEnter\":\"false\"");
    }
}
