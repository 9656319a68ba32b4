package com.valbetro.stubs.mvlib;

import com.valbetro.mvlib.MvLib;
import com.valbetro.mvlib.model.MvLibAuthInfo;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Stands in for the conference server behind the native library mv_lib, a server that commands
 * other machines: a plain in-memory server, shared by every MvLib in the JVM. It keeps its rooms,
 * their users, options, roles, drawings and images, and answers each client as the server would, by
 * calling the jniOn* methods of the client's MvLib (they post to that MvLib's Handler). Every JSON
 * scalar is a string, as MvLibManager casts values with (String). A test may act as another user
 * by calling these methods with a Client from connect(null).
 */
public class ConferenceServer {
    /** A user index that stands for every user (and for none). */
    public static final int ALL = 65535;
    static final int SPEC = 713, REVISION = 1, WIDTH = 1280, HEIGHT = 720;
    /** The refusal of a join without the room's password; the app asks for it (ConferenceRoomActivity). */
    static final int WRONG_ROOM_PASSWORD = 1305;
    static final String[] AUTH_KEYS = {"authHost", "authGrant", "authControl", "authInvite", "authOut", "authClose",
            "authMode", "authShare", "authDraw", "authEraseAll", "authAudio", "authChat", "authMessage", "authRecord",
            "authSave", "authChannel", "authLayout", "authVideoFloat", "authOneVideo", "authLeftWindow"};
    /** Authority tables, one flag per AUTH_KEYS entry: by role (presider, sub-presider, presenter), by user type (user, audience, admin). */
    static final String HOST = "11111111111111111111";
    static final Object[][] ROLE_AUTH = {{3, HOST}, {4, "00111011111111111111"}, {5, "00000011111110010000"}};
    static final Object[][] TYPE_AUTH = {{1, "00000000001110010000"}, {2, "00000000000110000000"}, {3, HOST}};

    /** One connection (an MvLib, or none for a user a test plays) and, once joined, its user in a room. */
    public static class Client {
        public final MvLib lib;
        public final int handle;
        public int index = ALL;
        Room room;
        String server = "", agendaPath = "", id, name, alias, joinTime, auth = HOST;
        int channel = ALL, userType, clientType, audio, video;
        boolean peakmeter;
        Object upload;

        Client(MvLib lib, int handle) {
            this.lib = lib;
            this.handle = handle;
        }
    }

    static class Room {
        final String code, created = now();
        final int index, group;
        String title = "", pwd = "", opener;
        int layout = 4, left, nextIndex, vadChannel = ALL;
        final List<Client> users = new ArrayList<>();
        final Map<Integer, int[]> options = new HashMap<>();
        final Map<String, JSONObject> roles = new LinkedHashMap<>();
        /** Audience users let into the panel (option 16464 = 1): they keep their type and take a channel. */
        final List<String> panel = new ArrayList<>();
        /** A user keeps its index in the room when it joins again. */
        final Map<String, Integer> indexes = new HashMap<>();
        final Map<String, List<JSONObject>> draws = new HashMap<>();
        final Map<String, byte[]> images = new HashMap<>();
        final JSONArray etcFiles = new JSONArray();
        /** The board's files in list order, the whiteboard first (agenda number 0, type 8), the page shown, the last page number given. */
        final List<JSONObject> boards = new ArrayList<>();
        String page;
        int pages;

        Room(String code, int index, int group) {
            this.code = code;
            this.index = index;
            this.group = group;
            page = code + "_0";
            boards.add(json("eventType", 1, "agenda", page, "title", "", "folder", "", "fileIndex", 0, "fileType", 8));
        }
    }

    /** An event for one receiving user. */
    interface Event {
        void send(MvLib lib, Client to);
    }

    static final Map<Integer, Client> clients = new HashMap<>();
    static final Map<String, Room> rooms = new HashMap<>();
    static int handles, roomIndexes;

    public static synchronized void reset() {
        clients.clear();
        rooms.clear();
    }

    public static synchronized Client connect(MvLib lib) {
        Client c = new Client(lib, ++handles);
        clients.put(c.handle, c);
        return c;
    }

    /** The client of a handle; a deleted handle gets a client with no library and no room. */
    static synchronized Client client(int handle) {
        Client c = clients.get(handle);
        return c != null ? c : new Client(null, handle);
    }

    public static synchronized void delete(Client c) {
        leave(c, 100);
        clients.remove(c.handle);
    }

    public static synchronized void openConnection(Client c, int clientType, String server, int port) {
        c.clientType = clientType;
        c.server = server + ":" + port;
        to(c, (l, u) -> l.jniOnOpenConnection(b(json("isSuccess", true, "errorCode", 0, "libSpecVersion", SPEC,
                "libRevisionVersion", REVISION, "cpsSpecVersion", SPEC, "cpsRevisionVersion", REVISION))));
    }

    public static synchronized void open(Client c, String userId, String userName, String code, int group, boolean isJoin,
                                         int userType, String title) {
        Room r = room(code, group);
        r.opener = userId;
        if (title != null && !title.isEmpty()) r.title = title;
        to(c, (l, u) -> l.jniOnConfOpen(true, b(joined(r, true, 0, "userIndex", c.index, "userLevel", userType,
                "channel", c.channel, "joinTime", r.created))));
        if (isJoin) join(c, userId, userName, code, group, false, userType);
    }

    public static synchronized void join(Client c, String userId, String userName, String code, int group,
                                         boolean forceBanish, int userType) {
        join(c, userId, userName, code, group, forceBanish, userType, null);
    }

    /** A room with a password lets in its opener, users it has let in before, and a join that gives the password (roomPwd). */
    public static synchronized void join(Client c, String userId, String userName, String code, int group,
                                         boolean forceBanish, int userType, String roomPwd) {
        leave(c, 100);
        Room r = room(code, group);
        if (roomPwd != null && !r.pwd.isEmpty() && !r.pwd.equals(roomPwd) && !Objects.equals(userId, r.opener)
                && !r.indexes.containsKey(userId)) {
            to(c, (l, u) -> l.jniOnConfJoin(false, b(joined(r, false, WRONG_ROOM_PASSWORD))));
            return;
        }
        for (Client old : new ArrayList<>(r.users)) {
            if (!Objects.equals(old.id, userId)) continue;
            // 1102: the user is already in the room; a forced join banishes the other login
            if (!forceBanish) {
                to(c, (l, u) -> l.jniOnConfJoin(false, b(joined(r, false, 1102))));
                return;
            }
            to(old, (l, u) -> l.jniOnLoginBanish());
            leave(old, 110);
        }
        if (r.opener == null) r.opener = userId;
        c.room = r;
        c.id = userId;
        c.name = c.alias = userName;
        c.userType = userType;
        c.joinTime = now();
        c.audio = c.video = 0;
        c.auth = Objects.equals(userId, r.opener) ? HOST : flags(TYPE_AUTH, userType);
        if (r.panel.contains(userId)) setFlag(c, 15, true);
        c.index = r.indexes.computeIfAbsent(userId, k -> r.nextIndex++);
        c.channel = ALL;
        if (c.auth.charAt(15) == '1') {
            int ch = 0;
            while (onChannel(r, ch) != null) ch++;
            c.channel = ch;
        }
        r.users.add(c);
        // an audience user (no channel) is in the room's audience part: room type 1
        to(c, (l, u) -> l.jniOnConfJoin(true, b(joined(r, true, 0, "roomType", c.channel == ALL ? 1 : 0))));
        to(c, (l, u) -> l.jniOnConfCreateTime(r.created.getBytes()));
        to(c, (l, u) -> l.jniOnAuthInfo(true, 0, b(table(ROLE_AUTH, "roleType"))));
        to(c, (l, u) -> l.jniOnAuthInfo(true, 1, b(table(TYPE_AUTH, "userType"))));
        all(c, userInfo(c, true, 0));
        all(c, (l, u) -> l.jniOnAuthInfo(true, 3, b(auth(c.auth, "userIndex", c.index)))); // the authority it enters with
        for (Client o : r.users) if (o != c) to(c, userInfo(o, true, 0));
        to(c, (l, u) -> l.jniOnSupportMvConfType(b(layouts(r))));
        to(c, (l, u) -> l.jniOnSupportVideoQuality(b(qualities())));
        // the room's video quality (option 4256, 1-based) the joiner's camera is sent at, as the quality command sends it
        int q = Math.max(0, Math.min(option(r, 4256)[0] - 1, 2));
        to(c, (l, u) -> l.jniOnChangeVideoQuality(320 << q, 240 << q, 15, 256 << q));
        if (r.etcFiles.length() > 0) to(c, (l, u) -> l.jniOnEtcFileList(b(r.etcFiles)));
        to(c, layout(r));
        for (JSONObject role : r.roles.values()) to(c, (l, u) -> l.jniOnConfRole(b(role)));
        for (JSONObject f : r.boards) to(c, (l, u) -> l.jniOnBoardData(true, b(f)));
        to(c, (l, u) -> l.jniOnBoardData(true, b(json("eventType", 0, "agenda", r.page, "title", "", "folder", ""))));
        // the opener presides: everyone gets its presider role
        if (Objects.equals(userId, r.opener)) role(c, c.index, c.channel, 3, 1);
    }

    /** The user leaves its room (hang-up, logout, banish); the others see it go. */
    public static synchronized void leave(Client c, int reason) {
        if (c.room == null) return;
        others(c, userInfo(c, false, reason));
        c.room.users.remove(c);
        c.room = null;
        c.index = c.channel = ALL;
    }

    /** Closes a room: every user in it gets the close with its reason. */
    public static synchronized void close(String code, int reason) {
        Room r = rooms.remove(code);
        if (r == null) return;
        for (Client u : r.users) {
            to(u, (l, x) -> l.jniOnConfClose(reason));
            u.room = null;
            u.index = u.channel = ALL;
        }
        r.users.clear();
    }

    public static synchronized void banish(Client c, int userIndex) {
        Client u = user(c, userIndex);
        if (u == null) return;
        to(u, (l, x) -> l.jniOnConfBanish());
        leave(u, 110);
    }

    /** Chat to one user (and back to the sender), or to the whole room when the receiver is no user of it. */
    public static synchronized void chat(Client c, String text, int receiver, int color) {
        Event e = (l, u) -> l.jniOnTextChat(true, b(json("text", text, "user_index", c.index, "color",
                String.format("#%06X", color & 0xFFFFFF))));
        Client to = user(c, receiver);
        if (to == null) {
            all(c, e);
        } else {
            to(to, e);
            if (to != c) to(c, e);
        }
    }

    /** A drawing packet for everyone in the room; the room keeps each page's strokes for later requests. */
    public static synchronized void draw(Client c, String agenda, int drawType, boolean isBrush, int thickness, int pointCount,
                                         byte[] rgb, int figureType, int[][] points, int fontSize, String text) {
        if (c.room == null) return;
        JSONArray pts = new JSONArray();
        if (points != null) for (int[] p : points) pts.put(new JSONArray().put(String.valueOf(p[0])).put(String.valueOf(p[1])));
        String bgr = rgb == null || rgb.length < 3 ? "000000" : String.format("%02X%02X%02X", rgb[2], rgb[1], rgb[0]);
        JSONObject d = json("drawType", drawType, "figureType", figureType, "isBrush", isBrush, "thickness", thickness,
                "pointCount", pointCount, "color", "0x00" + bgr, "fontSize", fontSize, "text", text, "agenda", agenda,
                "isShow", true, "isUndo", false, "points", pts);
        List<JSONObject> page = c.room.draws.computeIfAbsent(agenda, k -> new ArrayList<>());
        // 161 clears the page, 173 takes back the last drawing; lines, text, figures and stamps stay
        if (drawType == 161) page.clear();
        else if (drawType == 173 && !page.isEmpty()) page.remove(page.size() - 1);
        else if (drawType >= 164 && drawType <= 171 || drawType == 174) page.add(d);
        all(c, (l, u) -> l.jniOnDrawData(true, b(d)));
    }

    public static synchronized void agendaDrawData(Client c, String agenda) {
        List<JSONObject> page = c.room == null ? null : c.room.draws.get(agenda);
        to(c, (l, u) -> l.jniOnAgendaDrawData(true, b(new JSONArray(page == null ? new ArrayList<>() : page))));
    }

    /** A board event from a user: 0 shows a page, 7 deletes a file, 10 renames it (its folder when one is given); everyone gets it. */
    public static synchronized void boardData(Client c, String agenda, int eventType, String title, String folder) {
        if (c.room == null) return;
        if (eventType == 0) c.room.page = agenda;
        for (JSONObject f : new ArrayList<>(c.room.boards)) {
            if (!agenda.equals(f.optString("agenda"))) continue;
            if (eventType == 7) c.room.boards.remove(f);
            if (eventType == 10) put(f, folder.isEmpty() ? "title" : "folder", title);
        }
        all(c, (l, u) -> l.jniOnBoardData(true, b(json("eventType", eventType, "agenda", agenda, "title", title, "folder", folder))));
    }

    /**
     * An upload takes 500 ms of the phone's clock a page. Each page stored is listed to everyone: an image as a file of
     * its own (the given agenda), a document's pages in its folder (the agenda and a page number, the first page at
     * level 1, the others at 2). A cancel or leaving the room stops the pages not yet stored.
     */
    public static synchronized void upload(Client c, String agenda, String title, String folder, String[] files) {
        Room r = c.room;
        if (r == null) return;
        Object upload = c.upload = new Object();
        for (int i = 0; i < files.length; i++) {
            String path = files[i], page = folder.isEmpty() ? agenda : agenda + "_" + ++r.pages;
            JSONObject entry = json("eventType", 1, "agenda", page, "title", folder.isEmpty() ? title : new File(path).getName(),
                    "folder", folder, "fileIndex", folder.isEmpty() ? 0 : i == 0 ? 1 : 2, "fileType", 1);
            new Handler(Looper.getMainLooper()).postDelayed(() -> stored(c, upload, r, path, entry), 500L * (i + 1));
        }
    }

    static synchronized void stored(Client c, Object upload, Room r, String path, JSONObject entry) {
        byte[] data = read(path);
        if (c.upload != upload || c.room != r || data == null) return;
        r.images.put(entry.optString("agenda"), data);
        r.boards.add(entry);
        all(c, (l, u) -> l.jniOnBoardData(true, b(entry)));
    }

    public static synchronized void cancelUpload(Client c) {
        c.upload = null;
    }

    /** A page image: uploaded to the room, or found in the client's agenda folder. */
    public static synchronized void agendaImage(Client c, String agenda) {
        byte[] data = c.room == null ? null : c.room.images.get(agenda);
        if (data == null) data = read(new File(c.agendaPath, agenda).getPath());
        byte[] d = data == null ? new byte[0] : data;
        boolean found = data != null;
        to(c, (l, u) -> l.jniOnAgendaImageData(found, agenda.getBytes(), d, d.length));
    }

    public static synchronized boolean confOption(Client c, int key, int value, int etc) {
        if (c.room == null) return false;
        option(c.room, key)[0] = value;
        // user authority options set the flag for every user of the type in etc (65535: all)
        if (key >= 0x4000 && key < 0x4014) {
            for (Client u : c.room.users) if (etc == ALL || u.userType == etc) setFlag(u, key - 0x4000, value == 1);
        }
        all(c, (l, u) -> l.jniOnConfOption(key, value, etc));
        return true;
    }

    public static synchronized boolean confOptions(Client c, int key, int[] values) {
        if (c.room == null) return false;
        c.room.options.put(key, values.clone());
        all(c, (l, u) -> l.jniOnConfOptionArray(key, values.clone()));
        return true;
    }

    public static synchronized int[] confOptionArray(Client c, int key) {
        return c.room == null ? defaults(key) : option(c.room, key).clone();
    }

    public static synchronized boolean userOption(Client c, int userIndex, int type, int value) {
        Client target = user(c, userIndex);
        if (target != null && type >= 0x4000 && type < 0x4014) setFlag(target, type - 0x4000, value == 1);
        if (target != null && type == 0x4050) {
            target.userType = value;
            if (value == 1) c.room.panel.add(target.id);
            else c.room.panel.remove(target.id);
        }
        all(c, (l, u) -> l.jniOnUserOption(userIndex, type, value));
        return c.room != null;
    }

    /** Authority: 3 sets a user's, 4 asks the others for it, 5 refuses it to the asking user. */
    public static synchronized void authInfo(Client c, int type, MvLibAuthInfo i) {
        boolean[] f = {i.mAuthHost, i.mAuthGrant, i.mAuthControl, i.mAuthInvite, i.mAuthOut, i.mAuthClose, i.mAuthMode,
                i.mAuthShare, i.mAuthDraw, i.mAuthEraseAll, i.mAuthAudio, i.mAuthChat, i.mAuthMessage, i.mAuthRecord,
                i.mAuthSave, i.mAuthChannel, i.mAuthLayout, i.mAuthVideoFloat, i.mAuthOneVideo, i.mAuthLeftWindow};
        StringBuilder s = new StringBuilder();
        for (boolean on : f) s.append(on ? '1' : '0');
        Client target = user(c, i.mUserIndex);
        if (type == 3 && target != null) target.auth = s.toString();
        Event e = (l, u) -> l.jniOnAuthInfo(true, type, b(auth(s.toString(), "userIndex", i.mUserIndex)));
        if (type == 4) others(c, e);
        else if (type == 5) to(target, e);
        else all(c, e);
    }

    public static synchronized void role(Client c, int userIndex, int channel, int type, int set) {
        if (c.room == null) return;
        JSONObject role = json("userIndex", userIndex, "reqUserIndex", c.index, "channel", channel, "type", type, "set", set);
        if (set == 0) c.room.roles.remove(userIndex + "/" + type);
        else c.room.roles.put(userIndex + "/" + type, role);
        all(c, (l, u) -> l.jniOnConfRole(b(role)));
    }

    public static synchronized void alias(Client c, int userIndex, String alias) {
        Client u = user(c, userIndex);
        if (u == null) return;
        u.alias = alias;
        all(c, (l, x) -> l.jniOnChangedAlias(b(json("userIndex", userIndex, "alias", alias))));
    }

    /** The users on the two channels swap places. */
    public static synchronized void channel(Client c, int from, int to) {
        if (c.room == null) return;
        Client a = onChannel(c.room, from), z = onChannel(c.room, to);
        if (a != null) a.channel = to;
        if (z != null) z.channel = from;
        all(c, (l, u) -> l.jniOnChannelChanged(true, from, to));
    }

    /** A device of the user goes on (0) or off (1): 0 camera, 1 microphone. */
    public static synchronized void device(Client c, int type, int state) {
        if (type == 0) c.video = state;
        else c.audio = state;
        all(c, (l, u) -> l.jniOnUserDeviceInfo(b(json("channel", c.channel, "deviceType", type, "deviceState", state))));
    }

    public static synchronized void titlePwd(Client c, String title, String pwd) {
        Room r = c.room;
        if (r == null) return;
        if (title != null) r.title = title;
        if (pwd != null) r.pwd = pwd;
        all(c, (l, u) -> l.jniOnTitlePwdChanged(b(json("title", r.title, "pwd", r.pwd))));
    }

    public static synchronized void serverRecord(Client c, boolean start) {
        if (c.room == null) return;
        option(c.room, 4624)[2] = start ? 1 : 0;
        all(c, (l, u) -> l.jniOnConfServerRecord(b(json("isStart", start ? 1 : 0))));
    }

    /** Layout ids are their video counts; a left video count above 0 shows that many videos on the side. */
    public static synchronized void layout(Client c, int layoutId, int left) {
        if (c.room == null) return;
        c.room.layout = layoutId;
        c.room.left = left;
        all(c, layout(c.room));
    }

    /** An option of the room as its owner sets it on the web before anyone joins. */
    public static synchronized void roomOption(String code, int key, int[] values) {
        room(code, 0).options.put(key, values.clone());
    }

    /** A file the room's owner adds on the web (type 1 word filter, 2 background, 3 sticker, 4 stamp, 5 sound effect); joiners get the list. */
    public static synchronized void etcFile(String code, int fileType, int fileOrder, String path) {
        JSONArray files = room(code, 0).etcFiles;
        String name = new File(path).getName();
        files.put(json("fileID", files.length() + 1, "fileType", fileType, "fileGroupID", 0, "fileOrder", fileOrder,
                "orgFileName", name, "title", name, "path", path));
    }

    /** A call to a hardware endpoint by name and address: the endpoint answers and enters the caller's room. */
    public static synchronized void mrsCall(Client c, String name, String address) {
        if (c.room != null) join(connect(null), address, name, c.room.code, c.room.group, false, 1);
    }

    /** The server's log settings for a user's client: level bits, size in MB and days kept. */
    public static synchronized void logOption(String userId, int filter, int maxSize, int maxHistory) {
        to(inRoom(userId), (l, u) -> l.jniOnLogOption(b(json("filter", filter, "maxSize", maxSize, "maxHistory", maxHistory))));
    }

    /** The user speaks at a level: the users who asked for peak meters get it, and a VAD seat shows the speaker. */
    public static synchronized void speak(String userId, int level) {
        Client c = inRoom(userId);
        if (c == null) return;
        byte[] entry = {(byte) c.index, (byte) (c.index >> 8), (byte) level};
        for (Client u : new ArrayList<>(c.room.users)) if (u.peakmeter) to(u, (l, x) -> l.jniOnPeakmeterInfo(1, entry));
        if (c.room.vadChannel != ALL) all(c, (l, u) -> l.jniOnVadUser(c.index));
    }

    /** A VAD seat (type 6) set on a channel, or taken off it: the room's voice activity mode. */
    public static synchronized void vad(Client c, int channel, boolean on) {
        if (c.room == null) return;
        c.room.vadChannel = on ? channel : ALL;
        all(c, (l, u) -> l.jniOnVadMode(on, channel));
    }

    /** The server's measure of a user's link: the share of its sending that gets through and its receive state (3 and up: bad). */
    public static synchronized void link(String userId, int sendPercent, int receiveState) {
        Client c = inRoom(userId);
        to(c, (l, u) -> l.jniOnFlowSendState(sendPercent));
        to(c, (l, u) -> l.jniOnNetworkState(receiveState));
    }

    /** Packets of the user's stream are dropped on the way to the others, or no longer. */
    public static synchronized void packetDrop(String userId, boolean drop) {
        Client c = inRoom(userId);
        if (c == null) return;
        others(c, (l, u) -> l.jniOnPacketDrop(b(json("channel", c.channel, "cmd", "video", "isDrop", drop))));
    }

    /**
     * The link of the user's client breaks: its library tries to reconnect (tries 1..n), and is then
     * back (0xffff), or gives up: the room sees the user go and the library reports the link closed.
     */
    public static synchronized void linkLost(String userId, int tries, boolean back) {
        Client c = inRoom(userId);
        if (c == null) return;
        for (int i = 1; i <= tries; i++) {
            int n = i;
            to(c, (l, u) -> l.jniOnReconnectTrying(n, c.server.getBytes()));
        }
        if (back) {
            to(c, (l, u) -> l.jniOnReconnectTrying(0xffff, c.server.getBytes()));
            return;
        }
        leave(c, 130);
        to(c, (l, u) -> l.jniOnClosed());
    }

    /** A user sends one user (65535: everyone) out of the room with a reason (22: the conference is over). */
    public static synchronized void quitRoomUser(Client c, int userIndex, int reason) {
        all(c, (l, u) -> l.jniOnQuitRoomUser(userIndex, reason));
    }

    /**
     * A user (a PC) shares a media file: its library announces the file (start), then tells where it
     * plays, in seconds, and its play state (0 stopped, 1 paused, 2 playing).
     */
    public static synchronized void mediaShare(Client c, boolean start, String fileName, int totalSeconds, int currentSeconds, int playState) {
        all(c, (l, u) -> l.jniOnMediaShareInfo(true, b(json("userIndex", c.index, "totalPlayTime", totalSeconds,
                "currentPlayTime", currentSeconds, "fileName", fileName, "isVideo", true, "isMove", false, "isMute", false,
                "playState", playState, "volume", 100, "isState", !start, "speed", 1))));
    }

    /** A user's second video (a second camera or a PC's second screen) starts or stops for the room. */
    public static synchronized void secondVideo(Client c, boolean start) {
        all(c, (l, u) -> l.jniOnSecondVideoShare(start ? 1 : 0, c.index));
    }

    /** The room's web service opens a quiz (1) or survey (2) page for everyone. */
    public static synchronized void webPage(Client c, int type, String url) {
        all(c, (l, u) -> l.jniOnWebPage(b(json("type", type, "url", url))));
    }

    /** A captioner's caption window ("info"), caption ("text") or command ("command") for everyone, with the fields of that kind. */
    public static synchronized void caption(Client c, String kind, Object... fields) {
        byte[] d = b(json(fields));
        all(c, (l, u) -> {
            if (kind.equals("info")) l.jniOnCaptionInfo(d);
            else if (kind.equals("text")) l.jniOnCaptionText(d);
            else l.jniOnCaptionCommand(d);
        });
    }

    /** An operator collects a user's logs: the user's client is asked for its log files of the days "yyyy/M/d". */
    public static synchronized void collectLogs(String userId, String startTime, String endTime) {
        to(inRoom(userId), (l, u) -> l.jniOnLogCollectLastfile(b(json("startTime", startTime, "endTime", endTime, "lastFile", ""))));
    }

    /** The connection of the user with the id who is in a room. */
    static Client inRoom(String userId) {
        for (Client c : clients.values()) if (c.room != null && Objects.equals(c.id, userId)) return c;
        return null;
    }

    public static synchronized int indexOf(Client c, String userId) {
        if (c.room != null) for (Client u : c.room.users) if (Objects.equals(u.id, userId)) return u.index;
        return ALL;
    }

    public static synchronized String opener(Client c) {
        return c.room == null ? "" : c.room.opener;
    }

    public static synchronized String roomCode(Client c) {
        return c.room == null ? "" : c.room.code;
    }

    public static synchronized void to(Client u, Event e) {
        if (u != null && u.lib != null) e.send(u.lib, u);
    }

    public static synchronized void all(Client from, Event e) {
        if (from.room != null) for (Client u : new ArrayList<>(from.room.users)) to(u, e);
    }

    public static synchronized void others(Client from, Event e) {
        if (from.room != null) for (Client u : new ArrayList<>(from.room.users)) if (u != from) to(u, e);
    }

    static synchronized Client user(Client from, int index) {
        if (from.room != null) for (Client u : from.room.users) if (u.index == index) return u;
        return null;
    }

    static Client onChannel(Room r, int channel) {
        for (Client u : r.users) if (u.channel == channel && channel != ALL) return u;
        return null;
    }

    static Room room(String code, int group) {
        return rooms.computeIfAbsent(code, k -> new Room(k, ++roomIndexes, group));
    }

    static int[] option(Room r, int key) {
        return r.options.computeIfAbsent(key, ConferenceServer::defaults);
    }

    /** A new room's options: every room mode usable (4112), chat on with notices (4336), conference started (8256), standard qualities (4256, 4272, 4288, 4320: 1 low, 2 standard, 3 high). */
    static int[] defaults(int key) {
        int[] a = new int[8];
        if (key == 4256 || key == 4272 || key == 4288 || key == 4320) a[0] = 2;
        if (key == 4112) Arrays.fill(a, 1, 7, 1);
        if (key == 4336) a[0] = a[2] = 1;
        if (key == 8256) a[0] = 2;
        return a;
    }

    static void setFlag(Client u, int flag, boolean on) {
        u.auth = u.auth.substring(0, flag) + (on ? '1' : '0') + u.auth.substring(flag + 1);
    }

    static String flags(Object[][] table, int type) {
        for (Object[] row : table) if ((int) row[0] == type) return (String) row[1];
        return (String) table[0][1];
    }

    static Event userInfo(Client c, boolean enter, int reason) {
        return (l, to) -> l.jniOnInfoRoomUser(true, b(json("userIndex", c.index, "channel", c.channel, "userType", c.userType,
                "isEnter", enter, "userID", c.id, "userName", c.name, "userAlias", c.alias, "clientType", c.clientType,
                "audioState", c.audio, "videoState", c.video, "secondVideoState", 2, "userTypeName", "", "joinTime", c.joinTime,
                "isMyInfo", c == to, "quitReason", reason, "authInfo", auth(c.auth))));
    }

    static JSONObject joined(Room r, boolean success, int error, Object... more) {
        JSONObject o = json("confCode", r.code, "roomType", 0, "isSuccess", success, "errorCode", error, "roomIndex", r.index,
                "roomSpecVersion", SPEC, "roomRevisionVersion", REVISION);
        for (int i = 0; i < more.length; i += 2) put(o, (String) more[i], more[i + 1]);
        return o;
    }

    static JSONArray table(Object[][] table, String key) {
        JSONArray a = new JSONArray();
        for (Object[] row : table) a.put(auth((String) row[1], key, row[0]));
        return a;
    }

    static JSONArray layouts(Room r) {
        JSONArray a = new JSONArray();
        for (int n = 1; n <= 4; n++) {
            JSONArray pos = new JSONArray();
            // positions are parts of 10000 of the picture's width and height
            for (int i = 0; i < n * n; i++) {
                pos.put(json("x", i % n * 10000 / n, "y", i / n * 10000 / n, "width", 10000 / n, "height", 10000 / n,
                        "position", i, "channel", i));
            }
            a.put(json("layoutID", n * n, "layoutType", 0, "groupCode", r.group, "videoCount", n * n, "positionInfo", pos));
        }
        return a;
    }

    static Event layout(Room r) {
        return (l, u) -> l.jniOnLayoutTypeChanged(b(json("layoutID", r.layout, "videoCount", r.left > 0 ? r.left : r.layout,
                "videoWidth", WIDTH, "videoHeight", HEIGHT, "isLeftVideoMode", r.left > 0)));
    }

    /** The qualities the server offers for video, documents, media and desktop: low, standard and high, as the quality command sends them. */
    static JSONArray qualities() {
        JSONArray a = new JSONArray();
        String[] names = {"저화질", "일반화질", "고화질"};
        for (String type : new String[]{"video", "document", "media", "desktop"}) {
            JSONArray items = new JSONArray();
            for (int q = 0; q < 3; q++) {
                items.put(json("id", q + 1, "name", names[q], "framerate", 15, "bitrate", 256 << q, "width", 320 << q, "height", 240 << q));
            }
            a.put(json("type", type, "count", 3, "quality", items));
        }
        return a;
    }

    static JSONObject auth(String flags, Object... kv) {
        JSONObject o = json(kv);
        for (int i = 0; i < AUTH_KEYS.length; i++) put(o, AUTH_KEYS[i], flags.charAt(i) == '1');
        return o;
    }

    static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** Objects and arrays go in as they are, every other value as a string. */
    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value instanceof JSONObject || value instanceof JSONArray ? value : value == null ? "" : String.valueOf(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static byte[] b(Object json) {
        return json.toString().getBytes();
    }

    static byte[] read(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return null;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy/M/d-H:m:s", Locale.US).format(new Date());
    }
}
