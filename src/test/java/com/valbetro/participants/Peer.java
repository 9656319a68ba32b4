package com.valbetro.participants;

import com.valbetro.mvlib.MvLib;
import com.valbetro.mvlib.interfaces.IMvLibListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A second user: its own MvLib on the conference stand-in (acting through the library calls the
 * app makes), keeping every event it receives as "name [args]".
 */
final class Peer {
    final List<String> events = new ArrayList<>();
    final MvLib lib;
    String id;

    Peer() {
        IMvLibListener l = (IMvLibListener) Proxy.newProxyInstance(IMvLibListener.class.getClassLoader(),
                new Class<?>[]{IMvLibListener.class}, (p, m, a) -> {
                    events.add(m.getName() + " " + (a == null ? "" : Arrays.deepToString(a)));
                    return null;
                });
        lib = new MvLib(l, null);
        lib.mvLibCreate(false);
    }

    /** userType 1 attends, 2 is audience. */
    Peer join(String room, String id, String name, int userType) {
        this.id = id;
        lib.mvLibConfJoin(id, name, "", room, 0, 0, false, userType, false, "");
        return this;
    }

    int index() {
        return lib.getUserIndex(id);
    }

    /** Whether an event of that name arrived holding every given piece of text. */
    boolean got(String event, String... parts) {
        for (String e : events) {
            if (!e.startsWith(event + " ")) continue;
            boolean all = true;
            for (String part : parts) all &= e.contains(part);
            if (all) return true;
        }
        return false;
    }
}
