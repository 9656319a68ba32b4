// Stand-in for the native RTP engine's debug log behind RtpDbgMsg's natives: it takes every line and
// keeps the latest ones in memory. Sending the log to a log server is recorded but goes nowhere.
package com.valbetro.stubs.rtp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import kr.co.telbelio.RtpDbgMsg;

@Implements(RtpDbgMsg.class)
public class ShadowRtpDbgMsg {
    private static final int MAX_LINES = 500;
    private static final ArrayDeque<String> sLines = new ArrayDeque<>();
    private static int sDbgMsgType;
    private static boolean sSendLog;
    private static int sSendLogType;

    @Resetter
    public static synchronized void reset() {
        sLines.clear();
        sDbgMsgType = 0;
        sSendLog = false;
        sSendLogType = 0;
    }

    /** The latest log lines, oldest first, as "level tag msg". */
    public static synchronized List<String> getLines() {
        return new ArrayList<>(sLines);
    }

    @Implementation
    protected static synchronized void nativeSetSendLogInfo(boolean use, String ip, short port, int type) {
        sSendLog = use;
        sSendLogType = type;
    }

    @Implementation
    protected static synchronized void nativeSetDbgMsgType(int type) {
        sDbgMsgType = type;
    }

    @Implementation
    protected static synchronized void nativeSendLogData(int level, String tag, String msg) {
        if (sLines.size() == MAX_LINES)
            sLines.removeFirst();
        sLines.addLast(level + " " + tag + msg);
    }
}
