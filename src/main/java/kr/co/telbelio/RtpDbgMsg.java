/*
 * Filters and routes debug messages by bit-flag type. Each message carries one or more type bits
 * and is written to logcat when the local mask holds all of them. It is forwarded through native
 * code when sending is enabled and the send mask holds all its bits, or when mForceSend is set. A
 * separate native-side mask is kept here and pushed to native code whenever it changes. All state
 * is static, so settings apply process-wide.
 */
package kr.co.telbelio;

import android.util.Log;

public class RtpDbgMsg
{
	/**
	 * Each type is a single bit, so types can be OR-ed into masks.
	 */
	public final static int DbgMsgAdmin = 0x00001000;
	public final static int DbgMsgRtpManager = 0x00002000;
	public final static int DbgMsgMediaDecoder = 0x00004000;
	public final static int DbgMsgAudioManager = 0x00008000;
	public final static int DbgMsgVideoManager = 0x00010000;
	public final static int DbgMsgVideoSend = 0x00020000;
	public final static int DbgMsgVideoRecv = 0x00040000;
	public final static int DbgMsgVideoPacketLoss = 0x00080000;
	public final static int DbgMsgAudioSend = 0x00100000;
	public final static int DbgMsgAudioRecv = 0x00200000;
	public final static int DbgMsgAudioPacketLoss = 0x00400000;
	public final static int DbgMsgRtpNotiInfo = 0x00800000;
	public final static int DbgMsgPacketMonitorSendAudio = 0x01000000;
	public final static int DbgMsgPacketMonitorRecvAudio = 0x02000000;
	public final static int DbgMsgPacketMonitorSendVideo = 0x04000000;
	public final static int DbgMsgPacketMonitorRecvVideo = 0x08000000;
	public final static int DbgMsgInfo = 0x10000000;

	/**
	 * The default local mask enables the Admin, RtpManager, MediaDecoder, AudioManager and
	 * VideoManager bits.
	 */
	private static int mDbgMsgType = 0x0001f000;
	private static int mNativeDbgMsgType;
	private static boolean mUseSendDbgMsg = false;
	private static int mSendDbgMsgType;
	private static boolean mForceSend = false;

    /**
     * Adds bits to the local mask without clearing existing ones; setDbgMsgType replaces the mask
     * instead.
     */
    public static void addDbgMsgType(int msgtype)
    {
        mDbgMsgType |= msgtype;
    }

    /**
     * ORs in the new bits, then sends the whole accumulated mask to native code, not just the
     * added bits.
     */
    public static void addNativeDbgMsgType(int msgtype)
    {
	mNativeDbgMsgType |= msgtype;
	
	nativeSetDbgMsgType(mNativeDbgMsgType);
    }

    native static void nativeSetSendLogInfo(boolean use, String ip, short port, int type);
    native static void nativeSetDbgMsgType(int type);
    native static void nativeSendLogData(int level, String tag, String msg);

    public static void printDbgErrMsg(int dbgtype, String msg)
    {
        execPrintDbgMsg(dbgtype, true, msg);
    }

    public static void printDbgMsg(int dbgtype, String msg)
    {
        execPrintDbgMsg(dbgtype, false, msg);
    }

    private static void execPrintDbgMsg(int dbgtype, boolean isErr, String msg)
    {
        // A type passes only if all of its bits are set in the mask. The early return happens only
        // when forwarding is on and the send mask also rejects the type. With forwarding off, a
        // locally disabled message still reaches the mForceSend check below.
        if( ( mDbgMsgType & dbgtype ) != dbgtype )
		{
		    if( ( mUseSendDbgMsg == true ) && ( ( mSendDbgMsgType & dbgtype ) != dbgtype ) )
		    {
		        return;
		    }
		}

        // The prefix is computed once and shared by the log line and any forwarded copies.
        String prefix = getPrefix(dbgtype);

	// Local printing depends only on the local mask. Errors go to Log.e and all other messages to
	// Log.i.
	if( ( mDbgMsgType & dbgtype ) == dbgtype )
	{
		if( isErr )
	    {
	        Log.e("telbelio","###"+prefix + msg);
	    }
	    else
	    {
	        Log.i("telbelio","###"+prefix + msg);
	    }
	}
	
	// Forwarding needs both the enable flag and a full match in the send mask, whatever the local
	// mask says.
	if( ( mUseSendDbgMsg == true ) && ( ( mSendDbgMsgType & dbgtype ) == dbgtype ) )
	{
	    sendLogData(dbgtype, prefix, msg);
	}
	
	// When set, the message is forwarded regardless of both masks, in addition to any send above.
	if( mForceSend )
	{
	    sendLogData(dbgtype, prefix, msg);
	}
    }

    private static String getPrefix(int dbgtype)
    {
        String prefix = null;

        // Matches only an exact single type. Combined bits, zero or unknown values fall to the
        // default, so VideoSend|AudioSend, for example, gets the Admin prefix.
        switch( dbgtype )
        {
            case DbgMsgRtpManager:
                prefix = "RtpManager       ";
                break;
            case DbgMsgMediaDecoder:
                prefix = "MediaDecoder     ";
                break;
            case DbgMsgAudioManager:
                prefix = "AudioManager     ";
                break;
            case DbgMsgVideoManager:
                prefix = "VideoManager     ";
                break;
            case DbgMsgVideoSend:
                prefix = "VideoSend        ";
                break;
            case DbgMsgVideoRecv:
                prefix = "VideoRecv        ";
                break;
            case DbgMsgVideoPacketLoss:
                prefix = "VideoPacketLoss  ";
                break;
            case DbgMsgAudioSend:
                prefix = "AudioSend        ";
                break;
            case DbgMsgAudioRecv:
                prefix = "AudioRecv        ";
                break;
            case DbgMsgAudioPacketLoss:
                prefix = "AudioPacketLoss  ";
                break;
            case DbgMsgRtpNotiInfo:
                prefix = "RtpNotiInfo      ";
                break;
            case DbgMsgPacketMonitorSendAudio:
                prefix = "PM_SendAudio     ";
                break;
            case DbgMsgPacketMonitorRecvAudio:
                prefix = "PM_RecvAudio     ";
                break;
            case DbgMsgPacketMonitorSendVideo:
                prefix = "PM_SendVideo     ";
                break;
            case DbgMsgPacketMonitorRecvVideo:
                prefix = "PM_RecvVideo     ";
                break;
            case DbgMsgInfo:
                prefix = "Info             ";
                break;
            case DbgMsgAdmin:
            default:
                prefix = "Admin            ";
                break;
        }

        return prefix;
    }

    /**
     * Passes the type bits through as the native level argument.
     */
    public static void sendLogData(int level, String tag, String msg)
    {
        nativeSendLogData(level, tag, msg);
    }

    public static void setDbgMsgType(int msgtype)
    {
        mDbgMsgType = msgtype;
    }

    public static void setNativeDbgMsgType(int msgtype)
    {
	mNativeDbgMsgType = msgtype;
	
	nativeSetDbgMsgType(mNativeDbgMsgType);
    }

    /**
     * The flag and mask are kept here for execPrintDbgMsg's filtering. The same settings, together
     * with the target ip and port, also go to native code.
     */
    public static void setSendLogInfo(boolean use, String ip, short port, int type)
    {
        mUseSendDbgMsg = use;
        mSendDbgMsgType = type;

        nativeSetSendLogInfo(use, ip, port, type);
    }
}
