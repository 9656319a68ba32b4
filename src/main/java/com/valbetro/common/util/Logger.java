package com.valbetro.common.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Date;

/**
 * Only postLogMsg writes to the shared static buffer, and only saveLogMsgsAsFile empties it.
 */
public class Logger {
    // ============================================================================
    // Fields
    // ============================================================================

    private static final String DEVICE_OS = "ANDROID_OS";
    private static final String SERVER_ADDR = "203.0.113.10";
    private static final int SERVER_PORT = 1527;
    private static final int CONNECTION_TIMEOUT = 5000;
    private static final int SOCKET_TIMEOUT = 15000;
    private static String mId = null;
    private static SocketAddress mSocketAddr;
    private static ArrayList<String> mLogMsgList = new ArrayList<>();
    private static Logger mInstance;

    // ============================================================================
    // Constructor
    // ============================================================================

    private Logger(String id) {
        // These fields are static; getInstance constructs once, so the first id is the sender id
        // for all callers of postLogMsg.
        mSocketAddr = new InetSocketAddress(SERVER_ADDR, SERVER_PORT);
        mId = id;
    }

    // ============================================================================
    // Public Instance Methods
    // ============================================================================

    /**
     * Get logger instance
     *
     * @param id id of the log sender
     * @return logger instance
     * @see Logger
     */
    public static Logger getInstance(String id) {

        if (mInstance == null) {
            mInstance = new Logger(id);
        }
        return mInstance;
    }

    /**
     * Post log message
     *
     * @param currentTimeSeconds current timeSeconds of the log
     * @param logMsg             a message you want to log
     * @param isSuccessOrNot     a result of an event, success or fail
     * @return true if successfully sent log msgs to Log server, otherwise fail
     */
    public static boolean postLogMsg(long currentTimeSeconds, String logMsg, boolean isSuccessOrNot) {
        // Before any Logger is constructed, mSocketAddr is null and mId is null. The connect then
        // throws, the exception is caught below, and false is returned.
        DataOutputStream dataOutputStream = null;
        Socket socket = null;
        boolean isSent = false;

        // Format is "ANDROID_OS <id> <logMsg>:<true|false>". For example, id "u1", message "join"
        // and success give "ANDROID_OS u1 join:true".
        String msg = DEVICE_OS + " " + mId + " " + logMsg + ":" + isSuccessOrNot;

        System.out.println("LOG :: " + msg);

        try {
            socket = new Socket();
            socket.setSoTimeout(SOCKET_TIMEOUT);
            // Connecting may wait up to 5 seconds. The 15 second timeout applies to reads.
            socket.connect(mSocketAddr, CONNECTION_TIMEOUT);
            dataOutputStream = new DataOutputStream(socket.getOutputStream());
            // The bytes use the platform default charset, with no length prefix or terminator, so
            // the server can find the end of the message only when the socket closes.
            dataOutputStream.write(msg.getBytes());
            isSent = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The message is buffered whether or not it reached the server. The suffix records
            // which case it was.
            if (isSent) {
                mLogMsgList.add(msg + " :: SentToServer - " + true);
            } else {
                mLogMsgList.add(msg + " :: SentToServer - " + false);
            }
        }

        return isSent;
    }

    /**
     * Save messages as a text file
     *
     * @param destStr destination path
     * @return true if successfully saved a text file, otherwise fail
     */
    public boolean saveLogMsgsAsFile(String destStr) {
        DataOutputStream dataOutputStream = null;
        boolean isSaved = false;

        try {
            Date date = new Date(System.currentTimeMillis());
            // The name comes from Date.toString() with spaces removed, so it changes only once a
            // second.
            File fileDest = new File(destStr + "/" + date.toString().replace(" ", "") + ".log");

            // Two saves within the same second share a name, and the later one is appended to the
            // earlier file.
            if (!fileDest.exists()) {
                fileDest.createNewFile();
            }
            dataOutputStream = new DataOutputStream(new FileOutputStream(fileDest, true));

            for (String logMsg : mLogMsgList) {
                // writeChars stores each char as two big-endian bytes (UTF-16 without a byte order
                // mark), so readers must decode the file that way.
                dataOutputStream.writeChars(logMsg + "\n");
            }
            dataOutputStream.flush();
            isSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The buffer is emptied even when the file could not be written, so a failed save
                // drops those messages.
                mLogMsgList.clear();
            }
        }

        return isSaved;
    }
}
