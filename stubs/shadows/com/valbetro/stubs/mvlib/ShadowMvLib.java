package com.valbetro.stubs.mvlib;

import static com.valbetro.stubs.mvlib.ConferenceServer.*;

import com.valbetro.mvlib.MvLib;
import com.valbetro.mvlib.model.MvLibAuthInfo;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.stubs.rtp.RtpEngine;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Stands in for the native conference library mv_lib (every native method of MvLib). The library
 * talks to the conference server, a server that commands other machines, so this is a plain
 * stand-in: each call goes to ConferenceServer, which answers through MvLib's jniOn* methods with
 * values taken from the call. Arguments are read as MvLibManager passes them where that differs
 * from the names in MvLib's native declarations: text chat (text, receiver, colour), auth control
 * (user, device, on), user options (user, option, value), roles (user, 65535, channel, role, set),
 * seats (channel, userID, userName, seat type, set), drawing (agenda, drawType, isBrush, thickness,
 * pointCount, rgb, figureType, points, fontSize, text, ...), board data and order, channel change
 * (old, new), conference delete (room, reason) and remote setting. Linked to the RTP engine
 * (linkMvLibNRtp), the library tells the room about the file the engine shares and builds its call
 * status from the engine's status reports.
 */
@Implements(MvLib.class)
public class ShadowMvLib {
    @RealObject
    MvLib lib;

    static Client c(int handle) {
        return client(handle);
    }

    RtpEngine rtp;
    int rtpHandle;
    boolean callStatus;
    String mediaPath;
    boolean mediaEnded;
    final Handler clock = new Handler(Looper.getMainLooper());
    final Runnable mediaTick = new Runnable() {
        @Override public void run() { reportMedia(); clock.postDelayed(this, 1000); }
    };

    // Lifecycle and logging: events go out as they happen, so the main loop has nothing to run.
    @Implementation protected void nativeMainThread(int h) { }
    @Implementation protected int nativeMvLibCreate(boolean useDefault, boolean useFlowControl) { return connect(lib).handle; }
    @Implementation protected int nativeMvLibCheckSignal() { return 0; }
    @Implementation protected void nativeMvLibResetSignal(boolean continueMainLoop) { }
    @Implementation protected void nativeMvLibDelete(int h) { delete(c(h)); }
    @Implementation protected void nativeMvLibTestKill(int h) { Client c = c(h); leave(c, 130); to(c, (l, u) -> l.jniOnClosed()); }
    @Implementation protected String nativeMvLibGetErrorString(int opcode) { return "mv_lib error " + opcode; }
    @Implementation protected void nativeMvLibUseUDPLogger(boolean use, String bindIP, int bindPort) { }
    @Implementation protected void nativeMvLibSetLogPath(String path, int maxFileSize) { }
    @Implementation protected void nativeMvLibSetLogLevel(int level) { }
    @Implementation protected void nativeMvLibSendLogFile(int h, String[] files) { }

    // Session
    @Implementation protected void nativeMvLibOpenConnection(int h, int serverType, String serverUrl, int serverPort, String id, int contextType) {
        openConnection(c(h), serverType, serverUrl, serverPort);
    }
    @Implementation protected void nativeMvLibHangUp(int h) { leave(c(h), 100); }
    @Implementation protected void nativeMvLibLogout(int h) { leave(c(h), 100); }
    @Implementation protected void nativeMvLibConfOpen(int h, String userId, String userName, String password, String confCode, int maxCount, int groupCode,
            boolean isJoin, int userType, int employeeType, boolean useRecord, boolean useChat, boolean useDocument, String title, String options) {
        open(c(h), userId, userName, confCode, groupCode, isJoin, userType, title);
    }
    @Implementation protected void nativeMvLibConfJoin(int h, String userId, String userName, String password, String confCode, int confType, int groupCode,
            boolean forceBanish, int userType, boolean useMobileData, String otpData) {
        join(c(h), userId, userName, confCode, groupCode, forceBanish, userType, otpData == null ? "" : otpData);
    }
    @Implementation protected void nativeMvLibConfClose(int h, String userId, String userName, String password, int groupCode, String confCode, int opcode) {
        close(confCode, 21); // CONFCLOSE_BYCREATOR
    }
    @Implementation protected void nativeMvLibSendConfDelete(int h, int roomIndex, int reason) { close(roomCode(c(h)), reason); }
    @Implementation protected void nativeMvLibSendMrsCall(int h, String mrsDomain, String mrsChannelCode, int mrsChannelType) { mrsCall(c(h), mrsDomain, mrsChannelCode); }
    @Implementation protected void nativeMvLibRequestRoomIndex(int h, String roomCode) { }

    // Setup
    @Implementation protected void nativeMvLibSetCustomizeInfo(int h, int callVolumeType, int invisibleTime) { }
    @Implementation protected void nativeMvLibSetAgendaPath(int h, byte[] path, int pathLength) { c(h).agendaPath = new String(path, 0, pathLength); }
    @Implementation protected void nativeMvLibSetDownloadPath(int h, byte[] path, int pathLength) { }
    @Implementation protected void nativeMvLibSetAgendaImageEncrypt(int h, boolean encrypt) { }
    @Implementation protected void nativeMvLibSetCallStatusInfo(int h, boolean enable) { callStatus = enable; linkStatus(); }
    @Implementation protected void nativeMvLibSetPeakmeterInfo(int h, boolean enable) { c(h).peakmeter = enable; }
    @Implementation protected void nativeMvLibSendAppBackground(int h, boolean isBackground) { }

    // Media: the sender's devices are told to the room; receiving is the client's own business.
    @Implementation protected void nativePauseSendVideo(int h, boolean pause) { device(c(h), 0, pause ? 1 : 0); }
    @Implementation protected void nativePauseSendAudio(int h, boolean pause) { device(c(h), 1, pause ? 1 : 0); }
    @Implementation protected void nativePauseRecvVideo(int h, boolean pause) { }
    @Implementation protected void nativePauseRecvAudio(int h, boolean pause) { }
    @Implementation protected void nativeMvLibSendRejectRecvVideo(int h, boolean reject) { }
    @Implementation protected void nativeMvLibSendRejectRecvAudio(int h, boolean reject) { }
    @Implementation protected void nativeChangeCameraDirection(int h, boolean frontCamera) { }
    @Implementation protected void nativeRequestIFrame(int h, int userIndex) { }
    @Implementation protected void nativeLinkMvLibRtp(int h, Object netRtp) {
        rtp = RtpEngine.forHandle((ByteBuffer) netRtp);
        rtpHandle = h;
        linkStatus();
        clock.postDelayed(mediaTick, 1000);
    }
    @Implementation protected void nativeUnlinkMvLibRtp(int h, Object netRtp) {
        if (rtp != null) rtp.linkedStatus = null;
        rtp = null;
        clock.removeCallbacks(mediaTick);
    }
    @Implementation protected void nativeSendScreenShareInfo(int h, boolean start) { Client c = c(h); all(c, (l, u) -> l.jniOnScreenShareInfo(true, start, c.index)); }
    @Implementation protected void nativeMvLibSendMediaShareStop(int h) {
        Client c = c(h);
        all(c, (l, u) -> l.jniOnMediaShareInfo(true, b(json("userIndex", c.index, "totalPlayTime", 0, "currentPlayTime", 0, "fileName", "",
                "isVideo", false, "isMove", false, "isMute", false, "playState", 0, "volume", 0, "isState", true, "speed", 1))));
    }
    @Implementation protected void nativeSendOneVideo(int h, boolean enable, int userIndex) { all(c(h), (l, u) -> l.jniOnOneVideo(enable, userIndex)); }
    @Implementation protected void nativeMvLibSendConfVideoQuality(int h, int quality) {
        int q = Math.max(0, Math.min(quality, 2)); // low, middle, high
        all(c(h), (l, u) -> l.jniOnChangeVideoQuality(320 << q, 240 << q, 15, 256 << q));
    }
    @Implementation protected void nativeMvLibSendChangeMixingInfo(int h, int level, boolean enable) { all(c(h), (l, u) -> l.jniOnChangeMixingInfo(level, enable ? 1 : 0)); }

    // Room and users
    @Implementation protected void nativeMvLibSendConfBanish(int h, int userIndex) { banish(c(h), userIndex); }
    @Implementation protected void nativeMvLibSendQuitRoomUser(int h, int userIndex, int reason) { quitRoomUser(c(h), userIndex, reason); }
    @Implementation protected void nativeMvLibSendChangeAlias(int h, int userIndex, String alias) { alias(c(h), userIndex, alias); }
    @Implementation protected void nativeMvLibSendChannelChange(int h, int oldChannel, int newChannel) { channel(c(h), oldChannel, newChannel); }
    @Implementation protected void nativeMvLibSendAuthInfo(int h, int authType, MvLibAuthInfo authInfo) { authInfo(c(h), authType, authInfo); }
    @Implementation protected void nativeMvLibSendAuthControl(int h, int userIndex, int deviceType, boolean on) {
        to(user(c(h), userIndex), (l, u) -> l.jniOnAuthControl(b(json("deviceType", deviceType, "isOn", on))));
    }
    @Implementation protected void nativeMvLibSendConfRole(int h, int userIndex, int mixerIndex, int channel, int role, int set) { role(c(h), userIndex, channel, role, set); }
    @Implementation protected void nativeMvLibSendConfSeat(int h, int channel, String userId, String userName, int seatType, int set) {
        all(c(h), (l, u) -> l.jniOnConfSeat(b(json("seat", new JSONArray().put(json("userID", userId, "userName", userName,
                "channel", channel, "type", seatType, "set", set))))));
        if (seatType == 6) vad(c(h), channel, set != 0);
    }
    @Implementation protected void nativeMvLibSendConfTitle(int h, String title) { titlePwd(c(h), title, null); }
    @Implementation protected void nativeMvLibSendConfPassword(int h, String password) { titlePwd(c(h), null, password); }
    @Implementation protected void nativeMvLibSendConfServerRecord(int h, boolean start) { serverRecord(c(h), start); }
    /** Remote device control: the controller's setting goes to the target, the target's report back to the controller. */
    @Implementation protected void nativeMvLibSendRemoteSetting(int h, int controlUserIndex, int targetUserIndex, int spkVolume, int micVolume,
            boolean spkMute, boolean micMute, boolean videoMute, int mode) {
        Client c = c(h);
        boolean report = c.index == targetUserIndex;
        to(user(c, report ? controlUserIndex : targetUserIndex), (l, u) -> l.jniOnRemoteSetting(b(json("msgType", report ? 1 : 2,
                "controlUserIndex", controlUserIndex, "targetUserIndex", targetUserIndex, "micVolume", micVolume, "spkVolume", spkVolume,
                "pauseMic", micMute, "pauseSpk", spkMute, "pauseVideo", videoMute))));
    }
    @Implementation protected void nativeMvLibSendLeftVideoType(int h, int videoCount) { Client c = c(h); layout(c, c.room == null ? 4 : c.room.layout, videoCount); }
    @Implementation protected void nativeMvLibSendVideoLayout(int h, int layoutId) { layout(c(h), layoutId, 0); }
    @Implementation protected void nativeMvLibSendViewMode(int h, int mode) { all(c(h), (l, u) -> l.jniOnViewMode(true, mode)); }
    @Implementation protected int nativeMvLibConvertUserIndexFromUserID(int h, String userId) { return indexOf(c(h), userId); }

    // Options
    @Implementation protected boolean nativeMvLibSendConfOption(int h, int key, int value, int etc) { return confOption(c(h), key, value, etc); }
    @Implementation protected boolean nativeMvLibSendConfOptions(int h, int key, int[] values) { return confOptions(c(h), key, values); }
    @Implementation protected boolean nativeMvLibSendConfOptionStr(int h, int key, String value) {
        Client c = c(h);
        all(c, (l, u) -> l.jniOnConfOptionStr(key, value.getBytes()));
        return c.room != null;
    }
    @Implementation protected boolean nativeMvLibSendUserOption(int h, int userIndex, int optionType, int value) { return userOption(c(h), userIndex, optionType, value); }
    @Implementation protected boolean nativeMvLibSendUserOptionStr(int h, int userIndex, int optionType, String value) {
        Client c = c(h);
        all(c, (l, u) -> l.jniOnChangeUserOption(b(json("userIndex", userIndex, "optionType", optionType, "value", value))));
        return c.room != null;
    }
    @Implementation protected boolean nativeMvLibSendRequestUserOption(int h, int userIndex, int optionType, int value) {
        Client c = c(h);
        others(c, (l, u) -> l.jniOnRequestUserOption(userIndex, optionType, value));
        return c.room != null;
    }
    @Implementation protected boolean nativeMvLibSendResponseUserOption(int h, int userIndex, int optionType, int value) {
        Client c = c(h);
        others(c, (l, u) -> l.jniOnResponseUserOption(userIndex, optionType, value));
        return c.room != null;
    }

    // Getters
    @Implementation protected int[] nativeMvLibGetConfOptionArray(int h, int key) { return confOptionArray(c(h), key); }
    @Implementation protected int[] nativeMvLibGetSystemOptionArray(int h, int key) { return new int[8]; }
    @Implementation protected String nativeMvLibGetSystemInviteUrl(int h) { Client c = c(h); return "http://" + c.server + "/invite/" + roomCode(c); }
    @Implementation protected String nativeMvLibGetOpenerID(int h) { return opener(c(h)); }
    @Implementation protected int nativeMvLibGetVideoBGColor(int h) { return 0xFF000000; }
    @Implementation protected int nativeMvLibGetConfVideoWidth(int h) { return WIDTH; }
    @Implementation protected int nativeMvLibGetConfVideoHeight(int h) { return HEIGHT; }
    @Implementation protected int nativeMvLibGetDesktopVideoWidth(int h) { return WIDTH; }
    @Implementation protected int nativeMvLibGetDesktopVideoHeight(int h) { return HEIGHT; }
    @Implementation protected int nativeMvLibGetDesktopVideoFramerate(int h) { return 15; }
    @Implementation protected int nativeMvLibGetDesktopVideoBitrate(int h) { return 1024; }
    @Implementation protected int nativeGetPeakmeter(int h, int userIndex) { return 0; }
    @Implementation protected String nativeMvLibGetMMSInfo(int h) { return ""; }

    // Messages
    @Implementation protected void nativeMvLibTextChat(int h, String text, int receiverIndex, int color) { chat(c(h), text, receiverIndex, color); }
    @Implementation protected void nativeMvLibSendTransMsg(int h, int userIndex, String msg) {
        Client c = c(h);
        to(user(c, userIndex), (l, u) -> l.jniOnTransMsg(b(json("senderUserIndex", c.index, "msg", msg))));
    }
    @Implementation protected void nativeMvLibSendNoticeMsg(int h, int noticeType, int targetType, int operation, String title, String contents) {
        Client c = c(h);
        others(c, (l, u) -> l.jniOnNoticeMsg(b(json("msgType", noticeType, "senderID", c.id, "msg", contents))));
    }
    @Implementation protected void nativeSendCmdExtend(int h, MvLibExtendMsg m) {
        Client c = c(h);
        byte[] data = m.mString ? (m.mStrData == null ? "" : m.mStrData).getBytes() : m.mBinData == null ? new byte[0] : m.mBinData;
        others(c, (l, u) -> l.jniOnCmdExtend(m.mExcept, m.mSave, m.mString, m.mCastType, m.mRecvType, c.index, m.mExtCMD, data));
    }

    // Board and documents
    @Implementation protected void nativeMvLibDrawData(int h, String agenda, int drawType, boolean isBrush, int thickness, int pointCount, byte[] rgb,
            int figureType, int[][] points, int fontSize, String text, String title, boolean isLast, boolean shortKey, boolean imageEncrypt) {
        draw(c(h), agenda, drawType, isBrush, thickness, pointCount, rgb, figureType, points, fontSize, text);
    }
    @Implementation protected void nativeMvLibSendBoardData(int h, String agenda, int eventType, String title, String folder) {
        boardData(c(h), agenda, eventType, title, folder);
    }
    @Implementation protected void nativeMvLibSendBoardZoom(int h, int x, int y, int width, int height) {
        others(c(h), (l, u) -> l.jniOnBoardData(true, b(json("eventType", 166, "zoom_pos", json("x", x, "y", y, "width", width, "height", height)))));
    }
    @Implementation protected void nativeMvLibSendBoardOrder(int h, String baseAgenda, boolean isNext, int baseLevel, int sourceLevel, String[] agendas) {
        JSONArray set = new JSONArray();
        for (String agenda : agendas) set.put(json("agenda", agenda));
        all(c(h), (l, u) -> l.jniOnBoardOrder(true, b(json("baseAgenda", baseAgenda, "baseLevel", baseLevel, "sourceLevel", sourceLevel,
                "isNext", isNext, "agendaCount", agendas.length, "agendaSet", set))));
    }
    @Implementation protected void nativeMvLibSendBoardEbook(int h, String description, int pageCount, int ebookPageNo, int curPageNo, String imgUrl) { }
    @Implementation protected void nativeMvLibSendBoardUrl(int h, String url) { others(c(h), (l, u) -> l.jniOnBoardUrl(url.getBytes())); }
    @Implementation protected void nativeMvLibUploadImage(int h, String agenda, String filePath, String title) { upload(c(h), agenda, title, "", new String[]{filePath}); }
    @Implementation protected void nativeMvLibUploadImageCancel(int h) { cancelUpload(c(h)); }
    /** Each page file of a document becomes a page of the folder. */
    @Implementation protected void nativeMvLibUploadDocument(int h, String agenda, String folder, int pageCount, String[] files) {
        upload(c(h), agenda, "", folder, files);
    }
    @Implementation protected void nativeGetAgendaImageData(int h, String agenda) { agendaImage(c(h), agenda); }
    @Implementation protected void nativeGetAgendaDrawData(int h, String agenda) { agendaDrawData(c(h), agenda); }

    // The linked RTP engine

    /** While call status is on, each status report of the engine goes to this user as mv_lib's call status. */
    void linkStatus() {
        if (rtp == null) return;
        int h = rtpHandle;
        rtp.linkedStatus = callStatus ? (audio, video, app) -> to(c(h), (l, u) -> l.jniOnCallStatusInfo(b(callInfo(audio, video)))) : null;
        if (callStatus) rtp.startStatus();
    }

    /** Of each kind the engine reports the conference's stream first and the media share's second, the order MvLibManager starts them in. */
    static JSONObject callInfo(String audio, String video) {
        try {
            JSONArray a = new JSONArray(audio), v = new JSONArray(video);
            return json("audioCodecName", get(a, 0, "sendCodec", ""), "audioSendBandwidth", get(a, 0, "sendBandwidth", "0"),
                    "audioRecvBandwidth", get(a, 0, "recvBandwidth", "0"), "shareAudioSendBandwidth", get(a, 1, "sendBandwidth", "0"),
                    "shareAudioRecvBandwidth", get(a, 1, "recvBandwidth", "0"), "videoCodecName", get(v, 0, "sendCodec", ""),
                    "videoSendBandwidth", get(v, 0, "vendBandwidth", "0"), "videoRecvBandwidth", get(v, 0, "recvBandwidth", "0"),
                    "shareVideoSendBandwidth", get(v, 1, "vendBandwidth", "0"), "shareVideoRecvBandwidth", get(v, 1, "recvBandwidth", "0"),
                    "sendFramerate", get(v, 0, "sendFramerate", "0"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String get(JSONArray a, int i, String key, String none) {
        JSONObject o = a.optJSONObject(i);
        return o == null ? none : o.optString(key, none);
    }

    /** A file the engine shares: its start (name and length), then once a second where it plays, and its end once, to everyone. */
    void reportMedia() {
        RtpEngine.MediaState m = rtp == null ? null : rtp.mediaState();
        Client c = c(rtpHandle);
        if (m == null) {
            mediaPath = null;
        } else if (!m.path.equals(mediaPath)) {
            mediaPath = m.path;
            mediaEnded = false;
            all(c, (l, u) -> l.jniOnMediaShareInfo(true, mediaInfo(c, m, false)));
        } else if (!mediaEnded) {
            mediaEnded = m.state == 0;
            all(c, (l, u) -> l.jniOnMediaShareInfo(true, mediaInfo(c, m, true)));
        }
    }

    /** isState false announces the file; true tells its position (seconds) and play state (0 stopped, 1 paused, 2 playing). */
    static byte[] mediaInfo(Client c, RtpEngine.MediaState m, boolean progress) {
        return b(json("userIndex", c.index, "totalPlayTime", m.lengthMs / 1000, "currentPlayTime", m.positionMs / 1000,
                "fileName", new File(m.path).getName(), "isVideo", m.video, "isMove", false, "isMute", m.mute,
                "playState", m.state, "volume", m.volume, "isState", progress, "speed", m.speed));
    }
}
