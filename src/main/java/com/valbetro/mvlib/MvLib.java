/*
 * Bridges Java code to the native library "mv_lib", which runs a conferencing session, and relays
 * its events to an IMvLibListener. Outgoing calls go through public wrappers that check the int
 * handle in mMvLibHandler and pass it as the first argument of a matching native method. Incoming
 * events enter through the jniOn* methods, which turn byte arrays into Strings or arrays, pack
 * them into an android Message tagged with a HANDLER_ON_* code and post it to mHandler. mHandler's
 * handleMessage then unpacks the Message and calls the listener on the handler's thread.
 * mvLibCreate must run first to obtain a nonzero handle, and mvLibDelete releases it and sets it
 * back to zero.
 */
package com.valbetro.mvlib;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.interfaces.IMvLibSignalListener;
import com.valbetro.mvlib.model.MvLibAuthInfo;
import com.valbetro.mvlib.model.MvLibExtendMsg;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Holds one native handle and one event listener per instance, and optionally runs a background
 * thread that watches for native signals. The listener is fixed at construction, so every event of
 * this instance goes to the same receiver.
 */
public class MvLib {
    static {
        System.loadLibrary("mv_lib");
    }
    /**
     * Set only in the constructor. When it is null, handleMessage discards every queued event
     * without calling anything.
     */
    private IMvLibListener mIMvLibManagerListener;

    /**
     * Message.what codes for connection, login and conference events. Each jniOn* method tags its
     * Message with one of these, and the switch in handleMessage matches on the same value, so
     * every code must stay unique across both ranges.
     */
    private final int HANDLER_ON_OPEN_CONNECTION 					= 1000;
    private final int HANDLER_ON_CLOSED 							= 1001;
    private final int HANDLER_ON_LOGIN 								= 1002;
    private final int HANDLER_ON_CONF_OPEN 							= 1003;
    private final int HANDLER_ON_CONF_JOIN 							= 1004;
    private final int HANDLER_ON_CONF_CLOSE 						= 1005;
    private final int HANDLER_ON_BOARD_DATA 						= 1006;
    private final int HANDLER_ON_DRAW_DATA 							= 1007;
    private final int HANDLER_ON_VIEW_MODE 							= 1008;
    private final int HANDLER_ON_IMAGE_DATA 						= 1009;
    private final int HANDLER_ON_AGENDA_DRAW_DATA 					= 1010;
    /**
     * jniOnAuthInfo chooses between this code and the next two according to its type argument, so
     * one native callback can reach three different listener methods.
     */
    private final int HANDLER_ON_AUTH_INFO 							= 1011;
    private final int HANDLER_ON_CONF_ROLE_AUTH_INFO 				= 1012;
    private final int HANDLER_ON_CONF_USER_TYPE_AUTH_INFO 			= 1013;

    /**
     * Second range of event codes. It has gaps at 2059–2060 and 2068–2070, and a Message carrying
     * an unlisted code reaches the default branch and is dropped.
     */
    private final int HANDLER_ON_INFO_ROOMUSER 						= 2011;
    private final int HANDLER_ON_CHANNEL_CHANGED 					= 2012;
    private final int HANDLER_ON_TEXT_CHAT 							= 2013;
    private final int HANDLER_ON_CONF_QUIT 							= 2014;
    private final int HANDLER_ON_SCREEN_SHARE_INFO 					= 2015;
    private final int HANDLER_ON_CONF_BANISH 						= 2016;
    private final int HANDLER_ON_QUIT_ROOMUSER 						= 2017;
    private final int HANDLER_ON_LOGIN_BANISH 						= 2018;
    private final int HANDLER_ON_MEDIA_SHARE_INFO 					= 2019;
    private final int HANDLER_ON_CHECK_FORCE_LOGIN 					= 2020;
    private final int HANDLER_ON_NETWORK_STATE 						= 2021;
    private final int HANDLER_ON_LAYOUT_TYPE_CHANGED 				= 2022;
    private final int HANDLER_ON_CALL_STATUS_INFO 					= 2023;
    private final int HANDLER_ON_SYSTEM_RESOURCE 					= 2024;
    private final int HANDLER_ON_SYSTEM_INTERFACE                   = 2025;
    private final int HANDLER_ON_BOARD_URL							= 2026;
    private final int HANDLER_ON_DEVICE_INFO						= 2027;
    private final int HANDLER_ON_WEB_PAGE							= 2028;
    private final int HANDLER_ON_REMOTE_SETTING                     = 2029;
    private final int HANDLER_ON_RECONNECT_TRY						= 2030;
    private final int HANDLER_ON_CONF_CREATE_TIME					= 2031;
    private final int HANDLER_ON_ETC_FILE_LIST						= 2032;
    private final int HANDLER_ON_TITLE_PWD_CHANGED					= 2033;
    private final int HANDLER_ON_AUTH_CONTROL						= 2034;
    private final int HANDLER_ON_VAD_USER							= 2035;
    private final int HANDLER_ON_VAD_MODE							= 2036;
    private final int HANDLER_ON_ONE_VIDEO							= 2037;
    private final int HANDLER_ON_CONF_OPTION_STR					= 2038;
    private final int HANDLER_ON_CONF_OPTION						= 2039;
    private final int HANDLER_ON_RECV_VIDEO_SIZE_CHANGED            = 2040;
    private final int HANDLER_ON_CONF_OPTION_ARRAY                  = 2041;
    private final int HANDLER_ON_VIDEO_SECURE_LOCK					= 2042;
    private final int HANDLER_ON_NOTICE_MSG							= 2043;
    private final int HANDLER_ON_USER_OPTION						= 2044;
    private final int HANDLER_ON_CMD_EXTEND							= 2045;
    private final int HANDLER_ON_ETC_FILE_DOWNLOAD_STATE			= 2046;
    private final int HANDLER_ON_PACKET_DROP						= 2047;
    private final int HANDLER_ON_FLOW_SEND_STATE					= 2048;
    private final int HANDLER_ON_TRANS_MSG					        = 2049;
    private final int HANDLER_ON_REQUEST_USER_OPTION			    = 2050;
    private final int HANDLER_ON_RESPONSE_USER_OPTION 				= 2051;
    private final int HANDLER_ON_SUPPORT_MV_CONF_TYPE				= 2052;
    private final int HANDLER_ON_CHANGE_VIDEO_QUALITY				= 2053;
    private final int HANDLER_ON_SUPPORT_VIDEO_QUALITY				= 2054;
    private final int HANDLER_ON_CONF_SERVER_RECORD					= 2055;
    private final int HANDLER_ON_BOARD_ORDER						= 2056;
    private final int HANDLER_ON_SECOND_VIDEO_SHARE					= 2057;
    private final int HANDLER_ON_CHANGE_USER_OPTION					= 2058;
    private final int HANDLER_ON_PEAKMETER_INFO						= 2061;
    private final int HANDLER_ON_CHANGED_ALIAS						= 2062;
    private final int HANDLER_ON_CHANGE_MIXING_INFO			        = 2063;
    private final int HANDLER_ON_CONF_ROLE							= 2064;
    private final int HANDLER_ON_CONF_SEAT							= 2065;
    private final int HANDLER_ON_LOG_COLLECT_LASTFILE				= 2066;
    private final int HANDLER_ON_LOG_OPTION							= 2067;
    private final int HANDLER_ON_CAPTION_INFO                       = 2071;
    private final int HANDLER_ON_CAPTION_TEXT                       = 2072;
    private final int HANDLER_ON_CAPTION_COMMAND                    = 2073;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs MvLib,
     * so that thread must have a Looper, or Android throws a RuntimeException. Every listener
     * callback then runs on that thread, whichever thread called the jniOn* method.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the event if no listener was supplied. The Message still leaves the queue, so
            // it is lost rather than held for later.
            if (mIMvLibManagerListener == null) return;

            // Booleans travel in arg1 or arg2 as 1 or 0 and are decoded with == 1, except for the
            // mixing case, which uses != 0. All cases share one switch scope, so each local array
            // below needs its own name (result, confOption, userOption and so on).
            switch(msg.what) {
                case HANDLER_ON_OPEN_CONNECTION:
                    mIMvLibManagerListener.onOpenConnection((String)msg.obj);
                    break;
                case HANDLER_ON_CLOSED:
                    mIMvLibManagerListener.onClosed();
                    break;
                case HANDLER_ON_LOGIN:
                    mIMvLibManagerListener.onLogin((String)msg.obj);
                    break;
                case HANDLER_ON_CONF_OPEN:
                    // Reverses the success ? 1 : 0 packing done in jniOnConfOpen. obj carries the
                    // native payload already decoded to a String.
                    mIMvLibManagerListener.onConfOpen(msg.arg1 == 1, (String)msg.obj);
                    break;
                case HANDLER_ON_CONF_JOIN:
                    mIMvLibManagerListener.onConfJoin(msg.arg1 == 1, (String)msg.obj);
                    break;
                case HANDLER_ON_CONF_CLOSE:
                    // arg1 holds the native error code unchanged. No boolean conversion is applied
                    // here.
                    mIMvLibManagerListener.onConfClose(msg.arg1);
                    break;
                case HANDLER_ON_BOARD_DATA:
                    mIMvLibManagerListener.onBoardData(msg.arg1 == 1, (String)msg.obj);
                    break;
                case HANDLER_ON_DRAW_DATA:
                    mIMvLibManagerListener.onDrawData(msg.arg1 == 1, (String)msg.obj);
                    break;
                case HANDLER_ON_VIEW_MODE:
                    // arg1 is the success flag and arg2 the view mode int, both filled in by
                    // jniOnViewMode.
                    mIMvLibManagerListener.onViewMode(msg.arg1 == 1, msg.arg2);
                    break;
                case HANDLER_ON_IMAGE_DATA:
                    // obj is the HashMap built in jniOnAgendaImageData, with keys "data" (byte[]),
                    // "length" (Integer) and "agenda" (String). The cast is unchecked, so a wrong
                    // value type only fails when the listener reads that key.
                    mIMvLibManagerListener.onImageData(msg.arg1 == 1, (HashMap<String, Object>)msg.obj);
                    break;
                case HANDLER_ON_AGENDA_DRAW_DATA:
                    mIMvLibManagerListener.onAgendaImageDrawData(msg.arg1 == 1, (String)msg.obj);
                    break;
                case HANDLER_ON_AUTH_INFO:
                    // Reached only when jniOnAuthInfo got a type other than 0 or 1. arg2 keeps
                    // that raw type, so the listener can still tell it apart: a type of 5, for
                    // example, arrives here with arg2 = 5.
                    mIMvLibManagerListener.onAuthInfo(msg.arg1 == 1, msg.arg2, (String)msg.obj);
                    break;
                case HANDLER_ON_CONF_ROLE_AUTH_INFO:
                    mIMvLibManagerListener.onConfRoleAuthInfo(msg.arg1 == 1, (String)msg.obj);
                    break;
                case HANDLER_ON_CONF_USER_TYPE_AUTH_INFO:
                    mIMvLibManagerListener.onConfUserTypeAuthInfo(msg.arg1 == 1, (String)msg.obj);
                    break;
                case HANDLER_ON_INFO_ROOMUSER:
                    mIMvLibManagerListener.onInfoRoomUser(msg.arg1 == 1, (String)msg.obj);
                    break;
                case HANDLER_ON_CHANNEL_CHANGED:
                    // jniOnChannelChanged packs {idx, channel} into the array. Index 0 is the user
                    // index and index 1 the channel.
                    int[] result = (int[])msg.obj;
                    mIMvLibManagerListener.onChannelChanged(msg.arg1 == 1, result[0], result[1]);
                    break;
                case HANDLER_ON_TEXT_CHAT:
                    mIMvLibManagerListener.onTextChat(msg.arg1 == 1, (String)msg.obj);
                    break;
                case HANDLER_ON_CONF_QUIT:
                    mIMvLibManagerListener.onConfQuit();
                    break;
                case HANDLER_ON_SCREEN_SHARE_INFO:
                    // obj is a Boolean autoboxed from the second boolean argument of
                    // jniOnScreenShareInfo. The cast to Boolean unboxes it again, and arg2 carries
                    // the int mode.
                    mIMvLibManagerListener.onScreenShareInfo(msg.arg1 == 1, (Boolean)msg.obj, msg.arg2);
                    break;
                case HANDLER_ON_CONF_BANISH:
                    mIMvLibManagerListener.onConfBanish();
                    break;
                case HANDLER_ON_QUIT_ROOMUSER:
                    // Both ints pass straight through: arg1 is the index of the user who left and
                    // arg2 the reason code.
                    mIMvLibManagerListener.onQuitRoomUser(msg.arg1, msg.arg2);
                    break;
                case HANDLER_ON_LOGIN_BANISH:
                    mIMvLibManagerListener.onLoginBanish();
                    break;
                case HANDLER_ON_MEDIA_SHARE_INFO:
                    mIMvLibManagerListener.onMediaShareInfo(msg.arg1 == 1, (String)msg.obj);
                    break;
                case HANDLER_ON_CHECK_FORCE_LOGIN:
                    mIMvLibManagerListener.onCheckForceLogin();
                    break;
                case HANDLER_ON_NETWORK_STATE:
                    mIMvLibManagerListener.onNetworkState(msg.arg1);
                    break;
                case HANDLER_ON_LAYOUT_TYPE_CHANGED:
                    mIMvLibManagerListener.onLayoutTypeChanged((String)msg.obj);
                    break;
                case HANDLER_ON_CALL_STATUS_INFO:
                    mIMvLibManagerListener.onCallStatusInfo((String)msg.obj);
                    break;
                case HANDLER_ON_SYSTEM_RESOURCE:
                    mIMvLibManagerListener.onSystemResource((String)msg.obj);
                    break;
                case HANDLER_ON_SYSTEM_INTERFACE:
                    mIMvLibManagerListener.onSystemInterface((String)msg.obj);
                    break;
                case HANDLER_ON_BOARD_URL:
                    mIMvLibManagerListener.onBoardUrl((String)msg.obj);
                    break;
                case HANDLER_ON_DEVICE_INFO:
                    mIMvLibManagerListener.onUserDeviceInfo((String)msg.obj);
                    break;
                case HANDLER_ON_WEB_PAGE:
                    mIMvLibManagerListener.onWebPage((String)msg.obj);
                    break;
                case HANDLER_ON_REMOTE_SETTING:
                    mIMvLibManagerListener.onRemoteSetting((String)msg.obj);
                    break;
                case HANDLER_ON_RECONNECT_TRY:
                    // arg1 is the retry count from jniOnReconnectTrying, and obj the server text
                    // decoded from bytes.
                    mIMvLibManagerListener.onReconnectTry(msg.arg1, (String)msg.obj);
                    break;
                case HANDLER_ON_CONF_CREATE_TIME:
                    mIMvLibManagerListener.onConfCreateTime((String)msg.obj);
                    break;
                case HANDLER_ON_ETC_FILE_LIST:
                    // obj can be null here, because jniOnEtcFileList leaves it unset when its byte
                    // array is null.
                    mIMvLibManagerListener.onEtcFileList((String)msg.obj);
                    break;
                case HANDLER_ON_TITLE_PWD_CHANGED:
                    mIMvLibManagerListener.onTitlePwdChanged((String)msg.obj);
                    break;
                case HANDLER_ON_AUTH_CONTROL:
                    mIMvLibManagerListener.onAuthControl((String)msg.obj);
                    break;
                case HANDLER_ON_VAD_USER:
                    mIMvLibManagerListener.onVadUser(msg.arg1);
                    break;
                case HANDLER_ON_VAD_MODE:
                    // arg1 == 1 gives the success flag, and arg2 is the mode as jniOnVadMode
                    // received it.
                    mIMvLibManagerListener.onVadMode(msg.arg1 == 1, msg.arg2);
                    break;
                case HANDLER_ON_ONE_VIDEO:
                    mIMvLibManagerListener.onOneVideo(msg.arg1 == 1, msg.arg2);
                    break;
                case HANDLER_ON_CONF_OPTION_STR:
                    mIMvLibManagerListener.onConfOptionStr(msg.arg1, (String)msg.obj);
                    break;
                case HANDLER_ON_CONF_OPTION:
                    int[] confOption = (int[])msg.obj;
                    // Message has only two int slots, so the three values from jniOnConfOption
                    // (key, param1, param2) travel in a three-element array and are unpacked by
                    // position.
                    mIMvLibManagerListener.onConfOption(confOption[0], confOption[1], confOption[2]);
                    break;
                case HANDLER_ON_RECV_VIDEO_SIZE_CHANGED:
                    mIMvLibManagerListener.onRecvVideoSizeChanged((String)msg.obj);
                    break;
                case HANDLER_ON_CONF_OPTION_ARRAY:
                    // The int[] is the same array object that jniOnConfOptionArray received.
                    // Nothing copies it on the way, so the listener sees whatever that array holds
                    // when the message is handled.
                    mIMvLibManagerListener.onConfOptionArray(msg.arg1, (int[])msg.obj);
                    break;
                case HANDLER_ON_VIDEO_SECURE_LOCK:
                    // Only a lock value of exactly 1 becomes true. A lock value of 2, for example,
                    // reaches the listener as false.
                    mIMvLibManagerListener.onVideoSecureLock(msg.arg1, msg.arg2 == 1);
                    break;
                case HANDLER_ON_NOTICE_MSG:
                    mIMvLibManagerListener.onNoticeMsg((String)msg.obj);
                    break;
                case HANDLER_ON_USER_OPTION:
                    int[] userOption = (int[])msg.obj;
                    // Same three-int packing as the conf option case, in the order type, value,
                    // assistance from jniOnUserOption.
                    mIMvLibManagerListener.onUserOption(userOption[0], userOption[1], userOption[2]);
                    break;
                case HANDLER_ON_CMD_EXTEND:
                    // obj is the MvLibExtendMsg that jniOnCmdExtend filled in. Its string or
                    // binary data field is set according to the string-command flag.
                    mIMvLibManagerListener.onCmdExtend((MvLibExtendMsg)msg.obj);
                    break;
                case HANDLER_ON_ETC_FILE_DOWNLOAD_STATE:
                    mIMvLibManagerListener.onEtcFileDownloadState(msg.arg1, msg.arg2);
                    break;
                case HANDLER_ON_PACKET_DROP:
                    mIMvLibManagerListener.onPacketDrop((String)msg.obj);
                    break;
                case HANDLER_ON_FLOW_SEND_STATE:
                    mIMvLibManagerListener.onFlowSendState(msg.arg1);
                    break;
                case HANDLER_ON_TRANS_MSG:
                    mIMvLibManagerListener.onTransMsg((String)msg.obj);
                    break;
                case HANDLER_ON_REQUEST_USER_OPTION:
                    int[] requestUser = (int[])msg.obj;
                    // Request and response user options both use an array of {userIndex,
                    // optionType, value}, built in the matching jniOn* method.
                    mIMvLibManagerListener.onRequestUserOption(requestUser[0], requestUser[1], requestUser[2]);
                    break;
                case HANDLER_ON_RESPONSE_USER_OPTION:
                    int[] responseUser = (int[])msg.obj;
                    mIMvLibManagerListener.onResponseUserOption(responseUser[0], responseUser[1], responseUser[2]);
                    break;
                case HANDLER_ON_SUPPORT_MV_CONF_TYPE:
                    mIMvLibManagerListener.onSupportMvConfType((String)msg.obj);
                    break;
                case HANDLER_ON_CHANGE_VIDEO_QUALITY:
                    // A four-element array in the order width, height, frame rate, bit rate, as
                    // filled in by jniOnChangeVideoQuality.
                    mIMvLibManagerListener.onChangeVideoQuality((int[])msg.obj);
                    break;
                case HANDLER_ON_SUPPORT_VIDEO_QUALITY:
                    mIMvLibManagerListener.onSupportVideoQuality((String)msg.obj);
                    break;
                case HANDLER_ON_CONF_SERVER_RECORD:
                    mIMvLibManagerListener.onConfServerRecord((String)msg.obj);
                    break;
                case HANDLER_ON_BOARD_ORDER:
                    mIMvLibManagerListener.onBoardOrder(msg.arg1 == 1, (String)msg.obj);
                    break;
                case HANDLER_ON_SECOND_VIDEO_SHARE:
                    // arg1 is the start/stop int from jniOnSecondVideoShare. Only 1 maps to true;
                    // 0 and any other value give false.
                    mIMvLibManagerListener.onSecondVideoShare(msg.arg1 == 1, msg.arg2);
                    break;
                case HANDLER_ON_CHANGE_USER_OPTION:
                    mIMvLibManagerListener.onChangeUserOption((String)msg.obj);
                    break;
                case HANDLER_ON_PEAKMETER_INFO:
                    // obj is a private copy of the peak meter bytes. jniOnPeakmeterInfo never
                    // queues this code with an empty array.
                    mIMvLibManagerListener.onPeakmeterInfo(msg.arg1, (byte[])msg.obj);
                    break;
                case HANDLER_ON_CHANGED_ALIAS:
                    mIMvLibManagerListener.onChangedAlias((String)msg.obj);
                    break;
                case HANDLER_ON_CHANGE_MIXING_INFO:
                    // Unlike most flags here, any nonzero value counts as on. For example, on = 2
                    // is delivered as true, while lock = 2 in the secure-lock case above is
                    // delivered as false.
                    mIMvLibManagerListener.onChangeMixingInfo(msg.arg1, msg.arg2 != 0);
                    break;
                case HANDLER_ON_CONF_ROLE:
                    mIMvLibManagerListener.onConfRole((String)msg.obj);
                    break;
                case HANDLER_ON_CONF_SEAT:
                    mIMvLibManagerListener.onConfSeat((String)msg.obj);
                    break;
                case HANDLER_ON_LOG_COLLECT_LASTFILE:
                    mIMvLibManagerListener.onLogCollectLastfile((String)msg.obj);
                    break;
                case HANDLER_ON_LOG_OPTION:
                    mIMvLibManagerListener.onLogOption((String)msg.obj);
                    break;
                case HANDLER_ON_CAPTION_INFO:
                    mIMvLibManagerListener.onCaptionInfo((String)msg.obj);
                    break;
                case HANDLER_ON_CAPTION_TEXT:
                    mIMvLibManagerListener.onCaptionText((String)msg.obj);
                    break;
                case HANDLER_ON_CAPTION_COMMAND:
                    mIMvLibManagerListener.onCaptionCommand((String)msg.obj);
                    break;
                // Unknown codes are ignored, so a new event needs both a jniOn* sender and a case
                // here before the listener sees it.
                default:
                    break;
            }
            // Runs after dispatch in every case. The base Handler.handleMessage does nothing, so
            // this adds no behaviour of its own.
            super.handleMessage(msg);
        }
    };

    /**
     * Native handle returned by nativeMvLibCreate. 0 means "not created": most public methods test
     * for 0 and return early, and mvLibDelete resets the field to 0.
     */
    private int mMvLibHandler = 0;

    /* native methods start */
    private native void nativeMainThread(int mvLibHandler);
    /**
     * mvLibCreate always passes true for useDefault. Only the flow-control flag comes from the
     * caller.
     */
    private native int nativeMvLibCreate(boolean useDefault, boolean useFlowControl);
    /**
     * Takes no handle, so the signal watcher can poll it before mvLibCreate runs. The watcher
     * treats a result greater than 0 as a caught signal number.
     */
    private native int nativeMvLibCheckSignal();
    private native void nativeMvLibDelete(int mvLibHandler);
    /**
     * Called once by the watcher after the signal listener answers. The boolean passes that answer
     * back to native code.
     */
    private native void nativeMvLibResetSignal(boolean continueMainLoop);
    /**
     * Takes no handle, so the UDP logger can be switched on or off whether or not the library has
     * been created.
     */
    private native void nativeMvLibUseUDPLogger(boolean use, String bindIP, int bindPort);
    private native void nativeMvLibOpenConnection(int mvLibHandler, int serverType, String serverUrl, int serverPort, String id, int contextType);
    private native void nativeMvLibHangUp(int mvLibHandler);
    /**
     * Maps an opcode to text without a handle, so getErrorString works before create and after
     * delete.
     */
    private native String nativeMvLibGetErrorString(int opcode);
    private native void nativeMvLibConfOpen(int mvLibHandler, String userId, String userName, String password,
                                            String confCode, int maxCount, int groupCode, boolean isJoin,
                                            int userType, int employeeType, boolean useRecord, boolean useChat,
                                            boolean useDocument, String title, String options);
    private native void nativeMvLibConfJoin(int mvLibHandler, String userId, String userName, String password,
                                            String confCode, int confType, int groupCode, boolean forceBanish,
                                            int userType, boolean useMobileData, String otpData);
    private native void nativeMvLibConfClose(int mvLibHandler, String userId, String userName, String password,
                                             int groupCode, String confCode, int opcode);
    private native void nativeMvLibLogout(int mvLibHandler);
    /**
     * getUserIndex calls this without checking the handle, so its result comes from native code
     * even when the handle is 0.
     */
    private native int  nativeMvLibConvertUserIndexFromUserID(int mvLibHandler, String userId);
    private native void nativeMvLibRequestRoomIndex(int mvLibHandler, String roomCode);
    private native void nativeSendOneVideo(int mvLibHandler, boolean enable, int displayUserIndex);
    // draw method
    private native void nativeMvLibDrawData(int mvLibHandler, String srcUserID, int userIndex, boolean isSharedMedia,
                                            int width, int height, byte[] data, int dataLength, int[][] alphaRects,
                                            int alphaRectCount, String appName, String compName, boolean useVideo,
                                            boolean useAudio, boolean skipStart);

    private native void nativeMvLibSetCustomizeInfo(int mvLibHandler, int callVolumeType, int invisibleTime);
    private native void nativeMvLibSendRemoteSetting(int mvLibHandler, int sourceUserIndex, int sendMode, int sUserType, int tUserType, boolean eraseSelf, boolean eraseAll, boolean setSelf, int setMode);
    private native void nativeMvLibSendConfTitle(int mvLibHandler, String title);
    private native void nativeMvLibSendConfPassword(int mvLibHandler, String password);
    /**
     * Returns the native success flag, which sendConfOptions passes back to its caller unchanged.
     */
    private native boolean nativeMvLibSendConfOptions(int mvLibHandler, int command, int[] array);
    private native void nativeSendScreenShareInfo(int mvLibHandler, boolean bStart);
    private native void nativeMvLibSendMediaShareStop(int mvLibHandler);
    private native void nativePauseSendVideo(int mvLibHandler, boolean pause);
    private native void nativePauseRecvVideo(int mvLibHandler, boolean pause);
    private native void nativePauseSendAudio(int mvLibHandler, boolean pause);
    private native void nativePauseRecvAudio(int mvLibHandler, boolean pause);
    private native void nativeMvLibSendConfBanish(int mvLibHandler, int userIndex);
    private native void nativeMvLibSendQuitRoomUser(int mvLibHandler, int userIndex, int callerType);
    private native void nativeMvLibSendRejectRecvVideo(int mvLibHandler, boolean bRejectRecvVideo);
    private native void nativeMvLibSendRejectRecvAudio(int mvLibHandler, boolean bRejectRecvAudio);
    private native void nativeMvLibSendBoardData(int mvLibHandler, String name, int pageNo, String userId, String data);
    /**
     * Takes an Object. linkMvLibNRtp and unlinkMvLibNRtp pass a ByteBuffer through it.
     */
    private native void nativeLinkMvLibRtp(int mvLibHandler, Object netRtp);
    private native void nativeUnlinkMvLibRtp(int mvLibHandler, Object netRtp);
    private native void nativeMvLibTextChat(int mvLibHandler, String chat, int chatCmd, int receiverIndex);
    private native void nativeMvLibSendLeftVideoType(int mvLibHandler, int videoCount);
    private native void nativeChangeCameraDirection(int mvLibHandler, boolean frontCamera);
    private native void nativeMvLibSendConfDelete(int mvLibHandler, int groupCode, int opcode);
    private native void nativeMvLibUploadDocument(int mvLibHandler, String name, String userId, int pageCount, String[] files);
    private native void nativeGetAgendaDrawData(int mvLibHandler, String name);
    private native void nativeGetAgendaImageData(int mvLibHandler, String name);
    private native void nativeMvLibSendTransMsg(int handler, int userIndex, String msg);
    /**
     * Receives the path as raw bytes plus an explicit length. mvLibSetAgendaPath and
     * mvLibSetDownloadPath supply String.getBytes() and its length.
     */
    private native void nativeMvLibSetAgendaPath(int mvLibHandler, byte[] path, int pathLength);
    private native void nativeMvLibSetDownloadPath(int mvLibHandler, byte[] path, int pathLength);
    private native void nativeMvLibUploadImage(int handler, String userId, String name, String path);
    private native void nativeMvLibUploadImageCancel(int handler);
    private native boolean nativeMvLibSendUserOption(int mvLibHandler, int opcode, int userType, int userIndex);
    private native boolean nativeMvLibSendUserOptionStr(int mvLibHandler, int isForControlMode, int opcode, String msg);
    private native boolean nativeMvLibSendRequestUserOption(int mvLibHandler, int userIndex, int optionType, int value);
    private native boolean nativeMvLibSendResponseUserOption(int mvLibHandler, int userIndex, int optionType, int value);
    private native void nativeMvLibSendBoardZoom(int mvLibHandler, int page, int nWboardParm, int nWboardBorder, int nWboardOrgBorder);
    private native boolean nativeMvLibSendConfOptionStr(int mvLibHandler, int opcode, String msg);
    private native boolean nativeMvLibSendConfOption(int mvLibHandler, int opcode, int isOn, int version);
    private native void nativeMvLibSendBoardOrder(int mvLibHandler,String userId, boolean order, int pageCount, int ebookPageNo, String[] images);
    private native void nativeMvLibSendVideoLayout(int mvLibHandler, int mode);
    private native void nativeMvLibSendViewMode(int mvLibHandler, int userMode);
    private native String nativeMvLibGetSystemInviteUrl(int mvLibHandler);
    /**
     * Returns an int array. getSystemOptionArray turns it into Strings and, for command 128,
     * appends the invite URL from nativeMvLibGetSystemInviteUrl.
     */
    private native int[] nativeMvLibGetSystemOptionArray(int mvLibHandler, int command);
    private native int[] nativeMvLibGetConfOptionArray(int mvLibHandler, int command);
    private native int nativeMvLibGetVideoBGColor(int mvLibHandler);
    private native void nativeRequestIFrame(int mvLibHandler, int userIndex);
    private native void nativeSendCmdExtend(int mvLibHandler, MvLibExtendMsg cmdExtend);
    private native String nativeMvLibGetOpenerID(int mvLibHandler);
    private native int nativeMvLibGetConfVideoWidth(int mvLibHandler);
    private native int nativeMvLibGetConfVideoHeight(int mvLibHandler);
    private native int nativeMvLibGetDesktopVideoWidth(int mvLibHandler);
    private native int nativeMvLibGetDesktopVideoHeight(int mvLibHandler);
    private native int nativeMvLibGetDesktopVideoFramerate(int mvLibHandler);
    private native int nativeMvLibGetDesktopVideoBitrate(int mvLibHandler);
    /**
     * Reads one user's meter level on demand. nativeMvLibSetPeakmeterInfo, two lines down,
     * switches the pushed jniOnPeakmeterInfo events on or off.
     */
    private native int nativeGetPeakmeter(int handler, int userIndex);
    private native void nativeMvLibSetPeakmeterInfo(int handler, boolean enable);
    private native void nativeMvLibSendChangeAlias(int handler, int userIndex, String alias);
    private native void nativeMvLibSendChannelChange(int handler, int channel, int userIndex);
    private native void nativeMvLibSendAuthInfo(int handler, int authType, MvLibAuthInfo authInfo);
    private native void nativeMvLibSendLogFile(int handler, String[] files);
    private native void nativeMvLibSendChangeMixingInfo(int handler, int level, boolean enable);
    private native void nativeMvLibSetCallStatusInfo(int handler, boolean enable);
    private native void nativeMvLibSendAuthControl(int handler, int authType, int userIndex, boolean enable);
    private native void nativeMvLibTestKill(int handler);
    private native void nativeMvLibSendMrsCall(int handler, String mrsDomain, String mrsChannelCode, int mrsChannelType);
    private native void nativeMvLibSetAgendaImageEncrypt(int handler, boolean encrypt);
    private native void nativeMvLibSendAppBackground(int handler, boolean isBackground);
    private native void nativeMvLibSendNoticeMsg(int handler, int noticeType, int targetType, int operation, String title, String contents);
    private native void nativeMvLibSendBoardUrl(int handler, String url);
    private native void nativeMvLibSendConfRole(int handler, int userIndex, int role, int role2, int role3, int operation);
    private native void nativeMvLibSendConfSeat(int handler, int userIndex, String seatName, String seatPassword, int userType, int seatNumber);
    private native void nativeMvLibSendConfServerRecord(int handler, boolean bStart);
    private native String nativeMvLibGetMMSInfo(int handler);
    private native void nativeMvLibSendBoardEbook(int handler, String description, int pageCount, int ebookPageNo, int curPageNo, String imgUrl);
    /**
     * Log path and log level take no handle, so mvLibSetLogPath and mvLibSetLogLevel can be called
     * before mvLibCreate.
     */
    private native void nativeMvLibSetLogPath(String path, int maxFileSize);
    private native void nativeMvLibSetLogLevel(int level);
    private native void nativeMvLibSendConfVideoQuality(int handler, int videoQuality);
    /* native methods end */

    public MvLib(IMvLibListener iMvLibListener, IMvLibSignalListener iMvLibSignalListener) {
        // Stored before the watcher thread starts. handleMessage reads this field for every queued
        // event.
        mIMvLibManagerListener = iMvLibListener;

        // The watcher thread exists only when a signal listener is given. Without one, native
        // signals are never polled from Java.
        if (iMvLibSignalListener != null) {
            // Anonymous thread that polls native code for a signal. It runs independently of
            // mvLibCreate and keeps no reference outside this constructor.
            new Thread() {
                public void run() {
                    // Loops until nativeMvLibCheckSignal returns a positive number, sleeping 10 ms
                    // between polls, so it makes at most about 100 calls a second.
                    while (true) {
                        int signum = nativeMvLibCheckSignal();
                        if (signum > 0) {
                            boolean continueMainLoop;
                            // The parameter is captured by the anonymous class and so is
                            // effectively final, which means this branch is the one that runs. The
                            // else branch keeps continueMainLoop definitely assigned for the
                            // compiler.
                            if (iMvLibSignalListener != null) {
                                // The listener decides whether the native main loop should keep
                                // going after signal signum. Its answer is handed to
                                // nativeMvLibResetSignal on the next line.
                                continueMainLoop = iMvLibSignalListener.CatchSignal(signum);
                            } else {
                                continueMainLoop = true;
                            }

                            nativeMvLibResetSignal(continueMainLoop);
                            // Ends the watcher after the first signal, so any later signal is not
                            // observed from Java.
                            break;
                        }

                        // An interrupt does not stop the loop: its stack trace is printed and
                        // polling continues on the next pass.
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Passes the camera choice straight to native code. Like most wrappers below, it does nothing
     * but log when the library has not been created.
     */
    public void mvLibChangeCameraDirection(boolean frontCamera) {
        // Guard shared by most public methods: a handle of 0 means mvLibCreate has not run or
        // mvLibDelete has already run, so the native call is skipped and only a debug line is
        // logged.
        if (mMvLibHandler == 0) {
            log("mvLibChangeCameraDirection. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeChangeCameraDirection(mMvLibHandler, frontCamera);
    }

    public void mvLibConfClose(String userId, String userName, String password, int groupCode, String confCode, int opcode) {
        if (mMvLibHandler == 0) {
            log("mvLibConfClose. mvLib not created. call mvLibCreate first.");
            return;
        }

        // Logs the identifying fields but leaves out the password argument.
        log("mvLibConfClose. userID: " + userId + ", userName: " + userName + "groupCode: " + groupCode + "confCode: " + confCode);
        nativeMvLibConfClose(mMvLibHandler, userId, userName, password, groupCode, confCode, opcode);
    }

    /**
     * Join request: forceBanish, useMobileData and otpData go to native code unchanged. The
     * outcome arrives later through jniOnConfJoin as a success flag and a payload string.
     */
    public void mvLibConfJoin(String userId, String userName, String password, String confCode, int confType, int groupCode, boolean forceBanish, int userType, boolean useMobileData, String otpData) {
        if (mMvLibHandler == 0) {
            log("mvLibConfJoin. mvLib not created. call mvLibCreate first.");
            return;
        }

        // The log line includes userType and forceBanish but leaves out the password and otpData.
        log("mvLibConfJoin. userID: " + userId + ", userName: " + userName + ", groupCode:" + groupCode + ", ForceBanish:" + forceBanish + ", confCode:" + confCode + ",userType:" + userType);
        nativeMvLibConfJoin(mMvLibHandler, userId, userName, password, confCode, confType, groupCode, forceBanish, userType, useMobileData, otpData);
    }

    /**
     * Opens a conference and can join it in the same call, depending on isJoin. The outcome
     * arrives through jniOnConfOpen.
     */
    public void mvLibConfOpen(String userId, String userName, String password, String confCode, int maxCount, int groupCode, boolean isJoin, int userType, int employeeType, boolean useRecord, boolean useChat, boolean useDocument, String title, String options) {
        if (mMvLibHandler == 0) {
            log("mvLibConfOpen. mvLib not created. call mvLibCreate first.");
            return;
        }

        // The log line leaves out the password and userName.
        log("mvLibConfOpen. userID: " + userId + ", groupCode:" + groupCode + ", isJoin:" + isJoin + ", confCode:" + confCode + ",userType:" + userType + "title: " + title + "options: " + options);
        nativeMvLibConfOpen(mMvLibHandler, userId, userName, password, confCode, maxCount, groupCode, isJoin, userType, employeeType, useRecord, useChat, useDocument, title, options);
    }

    /**
     * Must be called before nearly every other public method. It obtains the native handle and
     * starts the native main thread.
     */
    public void mvLibCreate(boolean useFlowControl) {
        // A second call while a handle exists is ignored, so the existing handle is neither
        // replaced nor lost.
        if (mMvLibHandler != 0) {
            log("mvLibCreate. already been created.");
            return;
        }

        mMvLibHandler = nativeMvLibCreate(true, useFlowControl);
        // nativeMainThread gets its own thread at maximum priority, so mvLibCreate returns without
        // waiting for it.
        Thread thread = new Thread() {
            public void run() {
                // Reads the field when the thread runs. Thread.start comes after the assignment
                // above, so the new thread sees the handle just created.
                nativeMainThread(mMvLibHandler);
            }
        };
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();

        log("mvLibCreate. " + mMvLibHandler + ", useFlowControl:" + useFlowControl);
    }

    /**
     * Releases the native instance. Afterwards, every guarded method logs and returns until
     * mvLibCreate is called again.
     */
    public void mvLibDelete() {
        if (mMvLibHandler == 0) {
            log("mvLibDelete. not created.");
            return;
        }

        nativeMvLibDelete(mMvLibHandler);
        // Resetting to 0 is what re-arms mvLibCreate and makes the guards in the other methods
        // take effect.
        mMvLibHandler = 0;
        log("mvLibDelete");
    }

    /**
     * Forwards a frame buffer with its size, length and alpha rectangles to native code.
     */
    public void mvLibDrawData(String userId, int userIndex, boolean useVideo, int width, int height, byte[] data, int dataLength, int[][] alphaRects, int alphaRectCount, String appName, String compName, boolean useAudio, boolean useCamera, boolean skipStart) {
        if (mMvLibHandler == 0) {
            log("mvLibDrawData. mvLib not created. call mvLibCreate first.");
            return;
        }

        // Arguments are passed by position, so the names change: this method's useVideo fills the
        // native isSharedMedia slot, useAudio the native useVideo slot, and useCamera the native
        // useAudio slot.
        nativeMvLibDrawData(mMvLibHandler, userId, userIndex, useVideo, width, height, data, dataLength, alphaRects, alphaRectCount, appName, compName, useAudio, useCamera, skipStart);
    }

    public void mvLibHangUp() {
        if (mMvLibHandler == 0) {
            log("mvLibHangUp. mvLib not created. call mvLibCreate first.");
            return;
        }

        // The "trying" and "end" log lines bracket the native call, so a log that shows only
        // "trying" means the native hang-up did not return.
        log("mvLibHangUp. trying.");
        nativeMvLibHangUp(mMvLibHandler);
        log("mvLibHangUp. end.");
    }

    /**
     * Same logging bracket as mvLibHangUp, here around the native logout call.
     */
    public void mvLibLogout() {
        if (mMvLibHandler == 0) {
            log("mvLibLogout. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibLogout. trying.");
        nativeMvLibLogout(mMvLibHandler);
        log("mvLibLogout. end.");
    }

    public void mvLibOpenConnection(int serverType, String serverUrl, int serverPort, String id, int contextType) {
        if (mMvLibHandler == 0) {
            log("mvLibOpenConnection. mvLib not created. call mvLibCreate first.");
            return;
        }

        // The log leaves out id and contextType. The outcome is reported through
        // jniOnOpenConnection and, on failure or disconnect, jniOnClosed.
        log("mvLibOpenConnection. clientType:" + serverType + ", server:" + serverUrl + ", port:" + serverPort);
        nativeMvLibOpenConnection(mMvLibHandler, serverType, serverUrl, serverPort, id, contextType);
    }

    /**
     * The pause flag is passed straight through. Java keeps no pause state, so callers must track
     * which streams they have paused.
     */
    public void mvLibPauseRecvAudio(boolean pause) {
        if (mMvLibHandler == 0) {
            log("mvLibPauseRecvAudio. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativePauseRecvAudio(mMvLibHandler, pause);
    }

    public void mvLibPauseRecvVideo(boolean pause) {
        if (mMvLibHandler == 0) {
            log("mvLibPauseRecvVideo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativePauseRecvVideo(mMvLibHandler, pause);
    }

    public void mvLibPauseSendAudio(boolean pause) {
        if (mMvLibHandler == 0) {
            log("mvLibPauseSendAudio. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativePauseSendAudio(mMvLibHandler, pause);
    }

    public void mvLibPauseSendVideo(boolean pause) {
        if (mMvLibHandler == 0) {
            log("mvLibPauseSendVideo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativePauseSendVideo(mMvLibHandler, pause);
    }

    /**
     * Sends a removal request for one user index. The affected side is notified through
     * jniOnConfBanish.
     */
    public void mvLibSendConfBanish(int userIndex) {
        if (mMvLibHandler == 0) {
            log("mvLibSendConfBanish. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendConfBanish(mMvLibHandler, userIndex);
    }

    public void mvLibSendConfPassword(String password) {
        if (mMvLibHandler == 0) {
            log("mvLibSendConfPassword. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendConfPassword(mMvLibHandler, password);
    }

    public void mvLibSendConfTitle(String subject) {
        if (mMvLibHandler == 0) {
            log("mvLibSendConfTitle. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendConfTitle(mMvLibHandler, subject);
    }

    /**
     * betweenSecond is passed positionally into the native parameter named operation, and msgType
     * into noticeType.
     */
    public void mvLibSendNoticeMsg(int msgType, int targetType, int betweenSecond, String title, String message) {
        if (mMvLibHandler == 0) {
            log("mvLibSendNoticeMsg. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendNoticeMsg(mMvLibHandler, msgType, targetType, betweenSecond, title, message);
    }

    /**
     * Toggles a single-video display for displayUserIndex. Notifications of this arrive through
     * jniOnOneVideo.
     */
    public void mvLibSendOneVideo(boolean enable, int displayUserIndex) {
        if (mMvLibHandler == 0) {
            log("mvLibSendOneVideo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeSendOneVideo(mMvLibHandler, enable, displayUserIndex);
    }

    /**
     * kickErrorCode is passed into the native parameter named callerType. jniOnQuitRoomUser
     * reports a user index together with an error code.
     */
    public void mvLibSendQuitRoomUser(int kickedUserIndex, int kickErrorCode) {
        if (mMvLibHandler == 0) {
            log("mvLibSendQuitRoomUser. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendQuitRoomUser(mMvLibHandler, kickedUserIndex, kickErrorCode);
    }

    /**
     * All eight settings are forwarded unchanged. Remote-setting events come back as JSON text
     * through jniOnRemoteSetting.
     */
    public void mvLibSendRemoteSetting(int sourceUserIndex, int sendMode, int sUserType, int tUserType, boolean eraseSelf, boolean eraseAll, boolean setSelf, int setMode) {
        if (mMvLibHandler == 0) {
            log("mvLibSendRemoteSetting. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendRemoteSetting(mMvLibHandler, sourceUserIndex, sendMode, sUserType, tUserType, eraseSelf, eraseAll, setSelf, setMode);
    }

    public void mvLibSendScreenShareInfo(boolean present) {
        if (mMvLibHandler == 0) {
            log("mvLibSendScreenShareInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeSendScreenShareInfo(mMvLibHandler, present);
    }

    /**
     * Sends a free-form message to one user index. Incoming ones arrive through jniOnTransMsg as
     * text.
     */
    public void mvLibSendTransMsg(int userIndex, String msg) {
        if (mMvLibHandler == 0) {
            log("mvLibSendTransMsg. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendTransMsg(mMvLibHandler, userIndex, msg);
    }

    public void mvLibSendViewMode(int mode) {
        if (mMvLibHandler == 0) {
            log("mvLibSendViewMode. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendViewMode(mMvLibHandler, mode);
    }

    /**
     * Only forwards the flag. Whether agenda images are encrypted is decided in native code.
     */
    public void mvLibSetAgendaImageEncrypt(boolean use) {
        if (mMvLibHandler == 0) {
            log("mvLibSetAgendaImageEncrypt. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSetAgendaImageEncrypt(mMvLibHandler, use);
    }

    /**
     * path must not be null: path.getBytes() would throw NullPointerException.
     */
    public void mvLibSetAgendaPath(String path) {
        if (mMvLibHandler == 0) {
            log("mvLibSetAgendaPath. mvLib not created. call mvLibCreate first.");
            return;
        }

        // getBytes() uses the platform default charset and is called twice, once for the data and
        // once for the length. The length counts bytes, not chars: "/a" gives 2, while a character
        // outside ASCII can add several bytes.
        nativeMvLibSetAgendaPath(mMvLibHandler, path.getBytes(), path.getBytes().length);
    }

    /**
     * Switches pushed call-status reports on or off. They arrive through jniOnCallStatusInfo.
     */
    public void mvLibSetCallStatusInfo(boolean send) {
        if (mMvLibHandler == 0) {
            log("mvLibSetCallStatusInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSetCallStatusInfo(mMvLibHandler, send);
    }

    public void mvLibSetCustomizeInfo(int callVolumeType, int invisibleTime) {
        if (mMvLibHandler == 0) {
            log("mvLibSetCustomizeInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSetCustomizeInfo(mMvLibHandler, callVolumeType, invisibleTime);
    }

    /**
     * Same byte conversion as mvLibSetAgendaPath: the path must be non-null, and its byte length
     * is passed alongside the bytes.
     */
    public void mvLibSetDownloadPath(String path) {
        if (mMvLibHandler == 0) {
            log("mvLibSetDownloadPath. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSetDownloadPath(mMvLibHandler, path.getBytes(), path.getBytes().length);
    }

    /**
     * No handle check: the log level is global to the native library and can be set before
     * mvLibCreate.
     */
    public void mvLibSetLogLevel(int logLevel) {
        nativeMvLibSetLogLevel(logLevel);
    }

    /**
     * No handle check. fileSize is passed as the native maxFileSize.
     */
    public void mvLibSetLogPath(String path, int fileSize) {
        nativeMvLibSetLogPath(path, fileSize);
    }

    /**
     * Turns pushed peak meter data on or off. The data then arrives through jniOnPeakmeterInfo for
     * each user index.
     */
    public void mvLibSetPeakmeterInfo(boolean send) {
        if (mMvLibHandler == 0) {
            log("mvLibSetPeakmeterInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSetPeakmeterInfo(mMvLibHandler, send);
    }

    public void mvLibTestKill() {
        if (mMvLibHandler == 0) {
            log("mvLibTestKill. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibTestKill(mMvLibHandler);
    }

    /**
     * level is passed as the native chatCmd, and userIndex as the receiver.
     */
    public void mvLibTextChat(String text, int level,  int userIndex) {
        if (mMvLibHandler == 0) {
            log("mvLibTextChat. mvLib not created. call mvLibCreate first.");
            return;
        }

        // A null or empty chat text is rejected in Java before reaching native code. Both cases
        // produce the same log line.
        if (text == null || text.isEmpty()) {
            log("mvLibTextChat. text is null or empty.");
            return;
        }
        nativeMvLibTextChat(mMvLibHandler, text, level, userIndex);
    }

    /**
     * filePath is passed into the native name slot and the url array into files.
     */
    public void mvLibUploadDocument(String userId, String filePath, int pageCount, String[] url) {
        if (mMvLibHandler == 0) {
            log("mvLibUploadDocument. mvLib not created. call mvLibCreate first.");
            return;
        }
        // A null userId becomes an empty string before the native call. filePath and url are
        // forwarded without checks.
        if (userId == null)
            userId = "";

        nativeMvLibUploadDocument(mMvLibHandler, userId, filePath, pageCount, url);
    }

    public void mvLibUploadImage(String userId, String name, String path) {
        if (mMvLibHandler == 0) {
            log("mvGetAgendaImageData. mvLib not created. call mvLibCreate first.");
            return;
        }

        // userId, name and path are forwarded in the same order as the native parameters.
        // mvLibCancelUploadImage stops an upload in progress.
        nativeMvLibUploadImage(mMvLibHandler, userId, name, path);
    }

    /**
     * Unlike most wrappers, this has no handle check, so it calls native code even when the handle
     * is 0.
     */
    public void requestIFrame(int userIndex) {
        nativeRequestIFrame(mMvLibHandler, userIndex);
    }

    /**
     * Also unguarded. The ByteBuffer is handed over as the native Object parameter, and
     * unlinkMvLibNRtp takes the same kind of buffer to undo the link.
     */
    public void linkMvLibNRtp(ByteBuffer nRtp) {
        nativeLinkMvLibRtp(mMvLibHandler, nRtp);
    }

    public void unlinkMvLibNRtp(ByteBuffer nRtp) {
        nativeUnlinkMvLibRtp(mMvLibHandler, nRtp);
    }

    /**
     * No guard: it returns whatever native code gives for userId, whatever the handle.
     */
    public int getUserIndex(String userId) {
        return nativeMvLibConvertUserIndexFromUserID(mMvLibHandler, userId);
    }

    /**
     * A null or empty agendaCode is rejected after the handle check, so nothing is sent to native
     * code.
     */
    public void mvGetAgendaDrawData(String agendaCode) {
        if (mMvLibHandler == 0) {
            log("mvLibGetAgendaDrawData. mvLib not created. call mvLibCreate first.");
            return;
        }
        if (agendaCode == null || agendaCode.isEmpty()) {
            log("mvGetAgendaDrawData. agenda is null or empty.");
            return;
        }

        log("mvGetAgendaDrawData. agenda:" + agendaCode);
        nativeGetAgendaDrawData(mMvLibHandler, agendaCode);
    }

    /**
     * Same checks as mvGetAgendaDrawData. The native call is different, but the agenda code passes
     * through unchanged.
     */
    public void mvGetAgendaImageData(String agendaCode) {
        if (mMvLibHandler == 0) {
            log("mvGetAgendaImageData. mvLib not created. call mvLibCreate first.");
            return;
        }
        if (agendaCode == null || agendaCode.isEmpty()) {
            log("mvGetAgendaImageData. agenda is null or empty.");
            return;
        }

        log("mvGetAgendaImageData. agenda:" + agendaCode);
        nativeGetAgendaImageData(mMvLibHandler, agendaCode);
    }

    /**
     * Arguments are passed by position: source goes to the native name, displayId to pageNo and id
     * to userId.
     */
    public void mvLibSendBoardData(String source, int displayId, String id, String data) {
        if (mMvLibHandler == 0) {
            log("mvLibSendBoardData. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendBoardData(mMvLibHandler, source, displayId, id, data);
    }

    public void mvLibCancelUploadImage() {
        if (mMvLibHandler == 0) {
            log("mvLibCancelUploadImage. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibUploadImageCancel(mMvLibHandler);
    }

    /**
     * Every wrapper and callback logs through this method at debug level under the tag "mvlib".
     */
    private void log(String log) {
        Log.d("mvlib", log);
    }

    /**
     * The message object goes to native code as is. Incoming extended commands come back as a new
     * MvLibExtendMsg built in jniOnCmdExtend.
     */
    public void sendCmdExtend(MvLibExtendMsg msg) {
        if (mMvLibHandler == 0) {
            log("mvLibTestKill. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeSendCmdExtend(mMvLibHandler, msg);
    }

    public void sendConfDelete(int groupCode, int opcode) {
        if (mMvLibHandler == 0) {
            log("sendConfDelete. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendConfDelete(mMvLibHandler, groupCode, opcode);
    }

    /**
     * Returns false both when the library is not created and when native code reports failure, so
     * callers cannot tell the two apart from the result.
     */
    public boolean sendConfOption(int command, int param1, int param2) {
        if (mMvLibHandler == 0) {
            log("sendConfOption. mvLib not created. call mvLibCreate first.");
            return false;
        }

        return nativeMvLibSendConfOption(mMvLibHandler, command, param1, param2);
    }

    /**
     * Same false-on-not-created rule as sendConfOption. The string value is forwarded unchanged.
     */
    public boolean sendConfOptionStr(int command, String value) {
        if (mMvLibHandler == 0) {
            log("sendConfOptionStr. mvLib not created. call mvLibCreate first.");
            return false;
        }

        return nativeMvLibSendConfOptionStr(mMvLibHandler, command, value);
    }

    /**
     * Returns false without a native call when there is no handle. Otherwise it returns the native
     * flag for the key and value array.
     */
    public boolean sendConfOptions(int key, int[] values) {
        if (mMvLibHandler == 0) {
            log("sendConfOptions. mvLib not created. call mvLibCreate first.");
            return false;
        }

        return nativeMvLibSendConfOptions(mMvLibHandler, key, values);
    }

    /**
     * Forwards one quality code. Quality changes are reported back through jniOnChangeVideoQuality
     * as four ints.
     */
    public void sendConfVideoQuality(int videoQuality) {
        if (mMvLibHandler == 0) {
            log("sendConfVideoQuality. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendConfVideoQuality(mMvLibHandler, videoQuality);
    }

    public void sendMediaShareStop() {
        if (mMvLibHandler == 0) {
            log("sendMediaShareStop. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendMediaShareStop(mMvLibHandler);
    }

    /**
     * value is passed into the native parameter named userIndex. The result is false when not
     * created, otherwise the native flag.
     */
    public boolean sendUserOption(int opcode, int userType, int value) {
        if (mMvLibHandler == 0) {
            log("sendUserOption. mvLib not created. call mvLibCreate first.");
            return false;
        }

        return nativeMvLibSendUserOption(mMvLibHandler, opcode, userType, value);
    }

    /**
     * userType is passed into the native parameter named isForControlMode.
     */
    public boolean sendUserOptionStr(int opcode, int userType, String value) {
        if (mMvLibHandler == 0) {
            log("sendUserOptionStr. mvLib not created. call mvLibCreate first.");
            return false;
        }

        return nativeMvLibSendUserOptionStr(mMvLibHandler, opcode, userType, value);
    }

    /**
     * Request and response use the same three ints. Incoming ones arrive through
     * jniOnRequestUserOption and jniOnResponseUserOption.
     */
    public boolean sendRequestUserOption(int userIndex, int optionType, int value) {
        if (mMvLibHandler == 0) {
            log("sendRequestUserOption. mvLib not created. call mvLibCreate first.");
            return false;
        }

        return nativeMvLibSendRequestUserOption(mMvLibHandler, userIndex, optionType, value);
    }

    public boolean sendResponseUserOption(int userIndex, int optionType, int value) {
        if (mMvLibHandler == 0) {
            log("sendResponseUserOption. mvLib not created. call mvLibCreate first.");
            return false;
        }

        return nativeMvLibSendResponseUserOption(mMvLibHandler, userIndex, optionType, value);
    }

    public void sendVideoLayout(int layout) {
        if (mMvLibHandler == 0) {
            log("sendVideoLayout. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendVideoLayout(mMvLibHandler, layout);
    }

    /**
     * The three zoom parameters fill the native nWboardParm, nWboardBorder and nWboardOrgBorder
     * slots in that order.
     */
    public void mvLibSendBoardZoom(int page, int parm1, int parm2, int parm3) {
        if (mMvLibHandler == 0) {
            log("mvLibSendBoardZoom. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendBoardZoom(mMvLibHandler, page, parm1, parm2, parm3);
    }

    /**
     * No guard and no handle: the UDP logger setting is global to the native library.
     */
    public void useUDPLogger(boolean use, String bindIP, int bindPort) {
        nativeMvLibUseUDPLogger(use, bindIP, bindPort);
    }

    /**
     * Returns null when the library is not created or native code returns null. Otherwise it
     * returns every int as a decimal String.
     */
    public String[] getSystemOptionArray(int command) {
        if (mMvLibHandler == 0) {
            log("getSystemOption. mvLib not created. call mvLibCreate first.");
            return null;
        }

        int[] retArr = nativeMvLibGetSystemOptionArray(mMvLibHandler, command);
        String[] ret = null;
        if (retArr != null) {
            int valueLength = retArr.length;

            String msg = null;
            // For command 128 the array grows by one, to hold the invite URL at the end. For
            // example, {3,0,1} becomes ["3","0","1", url].
            if (command == 128) {
                valueLength++;
                msg = nativeMvLibGetSystemInviteUrl(mMvLibHandler);
            }

            ret = new String[valueLength];

            for(int i = 0; i < retArr.length; i++) {
                ret[i] = String.valueOf(retArr[i]);
            }

            // If the invite URL is null, the extra last slot stays null while the array keeps its
            // larger length. For any other command, msg stays null and the sizes match.
            if (msg != null) {
                ret[valueLength - 1] = msg;
            }
        }

        return ret;
    }

    /**
     * Unlike getSystemOptionArray, this returns the native int array as is, or null when not
     * created.
     */
    public int[] getConfOptionArray(int command) {
        if (mMvLibHandler == 0) {
            log("getConfOption. mvLib not created. call mvLibCreate first.");
            return null;
        }

        return nativeMvLibGetConfOptionArray(mMvLibHandler, command);
    }

    public void mvLibSendBoardOrder(String userId, boolean sort, int documentPageCount, int documentPageNo, String[] url) {
        if (mMvLibHandler == 0) {
            log("mvLibSendBoardOrder. mvLib not created. call mvLibCreate first.");
            return;
        }

        // sort is passed as the native order flag, documentPageCount as pageCount, documentPageNo
        // as ebookPageNo and url as images.
        nativeMvLibSendBoardOrder(mMvLibHandler, userId, sort, documentPageCount, documentPageNo, url);
    }

    /**
     * Returns 0 when not created, which callers cannot tell apart from a color value of 0 returned
     * by native code.
     */
    public int getVideoBgColor() {
        if (mMvLibHandler == 0) {
            log("getVideoBgColor. mvLib not created. call mvLibCreate first.");
            return 0;
        }

        return nativeMvLibGetVideoBGColor(mMvLibHandler);
    }

    public void sendConfRole(int userIndex, int mixerIndex, int conferenceRole, int viewerQuality, int userChange) {
        if (mMvLibHandler == 0) {
            log("sendConfRole. mvLib not created. call mvLibCreate first.");
            return;
        }

        // mixerIndex, conferenceRole, viewerQuality and userChange fill the native role, role2,
        // role3 and operation slots in that order.
        nativeMvLibSendConfRole(mMvLibHandler, userIndex, mixerIndex, conferenceRole, viewerQuality, userChange);
    }

    public void sendConfSeat(int userIndex, int userType, String seatName, String seatPassword, int seatNumber) {
        if (mMvLibHandler == 0) {
            log("sendConfSeat. mvLib not created. call mvLibCreate first.");
            return;
        }

        // userType moves from second place to after seatPassword, matching the native parameter
        // order.
        nativeMvLibSendConfSeat(mMvLibHandler, userIndex, seatName, seatPassword, userType, seatNumber);
    }

    /**
     * Returns null when not created, otherwise whatever native code reports as the opener ID.
     */
    public String getOpenerID() {
        if (mMvLibHandler == 0) {
            log("getOpenerID. mvLib not created. call mvLibCreate first.");
            return null;
        }
        return nativeMvLibGetOpenerID(mMvLibHandler);
    }

    public void sendChannelChange(int channel, int status) {
        if (mMvLibHandler == 0) {
            log("sendChannelChange. mvLib not created. call mvLibCreate first.");
            return;
        }
        // status is passed into the native parameter named userIndex. jniOnChannelChanged reports
        // an index and a channel.
        this.nativeMvLibSendChannelChange(mMvLibHandler, channel, status);
    }

    public void sendChangeAlias(int userIndex, String alias) {
        if (mMvLibHandler == 0) {
            log("sendChangeAlias. mvLib not created. call mvLibCreate first.");
            return;
        }
        this.nativeMvLibSendChangeAlias(mMvLibHandler, userIndex, alias);
    }

    /**
     * No guard and no handle: the error text is looked up from the code alone.
     */
    public String getErrorString(int errorCode) {
        return nativeMvLibGetErrorString(errorCode);
    }

    public void sendRejectRecvVideo(boolean reject) {
        if (mMvLibHandler == 0) {
            log("sendRejectRecvVideo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendRejectRecvVideo(mMvLibHandler, reject);
    }

    public void sendRejectRecvAudio(boolean reject) {
        if (mMvLibHandler == 0) {
            log("sendRejectRecvAudio. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendRejectRecvAudio(mMvLibHandler, reject);
    }

    /**
     * Requires a non-empty title. imgUrl and the page numbers are forwarded without checks.
     */
    public void mvLibSendBoardEbook(String title, int pageCount, int ebookPageNo, int curPageNo, String imgUrl) {
        if (mMvLibHandler == 0) {
            log("mvLibSendBoardEbook. mvLib not created. call mvLibCreate first.");
            return;
        }

        if (title == null || title.isEmpty()) {
            log("mvLibSendBoardEbook. title is null or empty.");
            return;
        }
        nativeMvLibSendBoardEbook(mMvLibHandler, title, pageCount, ebookPageNo, curPageNo, imgUrl);
    }

    public void sendLeftVideoType(int videoCount) {
        if (mMvLibHandler == 0) {
            log("sendLeftVideoType. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendLeftVideoType(mMvLibHandler, videoCount);
    }

    /**
     * This getter and the five after it return 0 when not created, so 0 means either "no handle"
     * or a native value of 0.
     */
    public int getConfVideoWidth() {
        if (mMvLibHandler == 0) {
            log("getConfVideoWidth. mvLib not created. call mvLibCreate first.");
            return 0;
        }

        return nativeMvLibGetConfVideoWidth(mMvLibHandler);
    }

    public int getConfVideoHeight() {
        if (mMvLibHandler == 0) {
            log("getConfVideoHeight. mvLib not created. call mvLibCreate first.");
            return 0;
        }

        return nativeMvLibGetConfVideoHeight(mMvLibHandler);
    }

    public int getDesktopVideoWidth() {
        if (mMvLibHandler == 0) {
            log("getDesktopVideoWidth. mvLib not created. call mvLibCreate first.");
            return 0;
        }

        return nativeMvLibGetDesktopVideoWidth(mMvLibHandler);
    }

    public int getDesktopVideoHeight() {
        if (mMvLibHandler == 0) {
            log("getDesktopVideoHeight. mvLib not created. call mvLibCreate first.");
            return 0;
        }

        return nativeMvLibGetDesktopVideoHeight(mMvLibHandler);
    }

    public int getDesktopVideoFramerate() {
        if (mMvLibHandler == 0) {
            log("getDesktopVideoFramerate. mvLib not created. call mvLibCreate first.");
            return 0;
        }

        return nativeMvLibGetDesktopVideoFramerate(mMvLibHandler);
    }

    public int getDesktopVideoBitrate() {
        if (mMvLibHandler == 0) {
            log("getDesktopVideoBitrate. mvLib not created. call mvLibCreate first.");
            return 0;
        }

        return nativeMvLibGetDesktopVideoBitrate(mMvLibHandler);
    }

    /**
     * Reads one user's current level on demand, and returns 0 when not created.
     */
    public int getPeakmeter(int userIndex) {
        if (mMvLibHandler == 0) {
            log("getPeakmeter. mvLib not created. call mvLibCreate first.");
            return 0;
        }

        return nativeGetPeakmeter(mMvLibHandler, userIndex);
    }

    /**
     * Tells native code whether the app is going to the background or coming back.
     */
    public void sendAppBackground(boolean goBackground) {
        if (mMvLibHandler == 0) {
            log("sendAppBackground. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendAppBackground(mMvLibHandler, goBackground);
    }

    /**
     * idx is passed as the native authType. jniOnAuthInfo later routes replies by their own type.
     */
    public void mvLibSendAuthInfo(int idx, MvLibAuthInfo authInfo) {
        if (mMvLibHandler == 0) {
            log("mvLibSendAuthInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendAuthInfo(mMvLibHandler, idx, authInfo);
    }

    public void sendLogFile(String[] files) {
        if (mMvLibHandler == 0) {
            log("sendLogFile. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendLogFile(mMvLibHandler, files);
    }

    public void sendChangeMixingInfo(int level, boolean on) {
        if (mMvLibHandler == 0) {
            log("sendChangeMixingInfo. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendChangeMixingInfo(mMvLibHandler, level, on);
    }

    /**
     * idx is passed as the native authType and target_idx as the native userIndex.
     */
    public void mvLibSendAuthControl(int idx, int target_idx, boolean on) {
        if (mMvLibHandler == 0) {
            log("mvLibSendAuthControl. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendAuthControl(mMvLibHandler, idx, target_idx, on);
    }

    public void sendMrsCall(String mrsName_domain, String mrsChannelCode, int mrsChannelType) {
        if (mMvLibHandler == 0) {
            log("sendMrsCall. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendMrsCall(mMvLibHandler, mrsName_domain, mrsChannelCode, mrsChannelType);
    }

    /**
     * A null or empty URL is logged and dropped before the native call.
     */
    public void mvLibSendBoardUrl(String url) {
        if (mMvLibHandler == 0) {
            log("mvLibSendBoardUrl. mvLib not created. call mvLibCreate first.");
            return;
        }

        if (url == null || url.isEmpty()) {
            log("mvLibSendBoardUrl. url is null or empty.");
            return;
        }
        nativeMvLibSendBoardUrl(mMvLibHandler, url);
    }

    public void sendConfServerRecord(boolean start) {
        if (mMvLibHandler == 0) {
            log("sendConfServerRecord. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendConfServerRecord(mMvLibHandler, start);
    }

    /**
     * Returns null when not created, otherwise the native MMS info string.
     */
    public String getMixingServerInfo() {
        if (mMvLibHandler == 0) {
            log("getMixingServerInfo. mvLib not created. call mvLibCreate first.");
            return null;
        }

        return nativeMvLibGetMMSInfo(mMvLibHandler);
    }

    /**
     * Decodes the payload with the platform default charset and queues it, so onOpenConnection
     * runs on the handler's thread. data must be non-null, or new String throws
     * NullPointerException.
     */
    public void jniOnOpenConnection(byte[] data) {
        log("jniOpenConnection.");
        Message msg = new Message();
        msg.what = HANDLER_ON_OPEN_CONNECTION;
        msg.obj = new String(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Has no payload, so an empty message with only the what code is queued.
     */
    public void jniOnClosed() {
        log("jniOnClosed.");
        mHandler.sendEmptyMessage(HANDLER_ON_CLOSED);
    }

    public void jniOnLogin(byte[] data) {
        log("jniOnLogin.");
        Message msg = new Message();
        msg.what = HANDLER_ON_LOGIN;
        msg.obj = new String(data);
        mHandler.sendMessage(msg);
    }

    /**
     * The boolean is encoded as arg1 = 1 or 0, and handleMessage decodes it with == 1.
     */
    public void jniOnConfOpen(boolean bSuccess, byte[] data) {
        log("jniOnConfOpen. " + bSuccess);
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_OPEN;
        msg.arg1 = bSuccess ? 1 : 0;
        msg.obj = new String(data);
        mHandler.sendMessage(msg);
    }

    public void jniOnConfJoin(boolean bSuccess, byte[] data) {
        log("jniOnConfJoin. " + bSuccess);
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_JOIN;
        msg.arg1 = bSuccess ? 1 : 0;
        msg.obj = new String(data);
        mHandler.sendMessage(msg);
    }

    /**
     * The error code travels in arg1 with no obj, and handleMessage passes it on unchanged.
     */
    public void jniOnConfClose(int errorCode) {
        log("jniOnConfClose. " + errorCode);
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_CLOSE;
        msg.arg1 = errorCode;
        mHandler.sendMessage(msg);
    }

    public void jniOnBoardData(boolean success, byte[] json) {
        log("jniOnBoardData. " + success);
        Message msg = new Message();
        msg.what = HANDLER_ON_BOARD_DATA;
        msg.arg1 = success ? 1 : 0;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * Logs the calling thread's name, showing that this runs on a different thread from the
     * listener callback.
     */
    public void jniOnDrawData(boolean success, byte[] agendaCode) {
        log("jniOnDrawData. " + success + " / " + Thread.currentThread().getName());
        Message msg = new Message();
        msg.what = HANDLER_ON_DRAW_DATA;
        msg.arg1 = success ? 1 : 0;
        msg.obj = new String(agendaCode);
        mHandler.sendMessage(msg);
    }

    public void jniOnViewMode(boolean success, int mode) {
        log("jniOnViewMode. " + success);
        Message msg = new Message();
        msg.what = HANDLER_ON_VIEW_MODE;
        msg.arg1 = success ? 1 : 0;
        msg.arg2 = mode;
        mHandler.sendMessage(msg);
    }

    public void jniOnAgendaDrawData(boolean success, byte[] presetAgendaPath) {
        log("jniOnAgendaDrawData. " + success);
        Message msg = new Message();
        msg.what = HANDLER_ON_AGENDA_DRAW_DATA;
        msg.arg1 = success ? 1 : 0;
        msg.obj = new String(presetAgendaPath);
        mHandler.sendMessage(msg);
    }

    /**
     * Builds a map instead of using arg fields because it carries three values. "data" keeps the
     * raw byte[] and is not decoded, "length" is the boxed position, and "agenda" is the decoded
     * name.
     */
    public void jniOnAgendaImageData(boolean success, byte[] image_name, byte[] temp_filePath, int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", temp_filePath);
        map.put("length", position);
        map.put("agenda", new String(image_name));

        Message msg = new Message();
        msg.what = HANDLER_ON_IMAGE_DATA;
        msg.arg1 = success ? 1 : 0;
        msg.obj = map;
        mHandler.sendMessage(msg);
    }

    /**
     * Type 0 goes to the role listener and type 1 to the user-type listener. Any other type goes
     * to onAuthInfo, with the type kept in arg2.
     */
    public void jniOnAuthInfo(boolean success, int type, byte[] json) {
        log("jniOnAuthInfo. " + success);
        Message msg = new Message();
        switch (type) {
            case 0:
                msg.what = HANDLER_ON_CONF_ROLE_AUTH_INFO;
                break;
            case 1:
                msg.what = HANDLER_ON_CONF_USER_TYPE_AUTH_INFO;
                break;
            default:
                msg.what = HANDLER_ON_AUTH_INFO;
                break;
        }

        msg.arg1 = success ? 1 : 0;
        msg.arg2 = type;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnInfoRoomUser(boolean success, byte[] json) {
        log("jniOnInfoRoomUser. " + success);
        Message msg = new Message();
        msg.what = HANDLER_ON_INFO_ROOMUSER;
        msg.arg1 = success ? 1 : 0;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * The index and channel are packed into an int array because arg1 is already used for the
     * success flag.
     */
    public void jniOnChannelChanged(boolean success, int idx, int channel) {
        int[] msgObj = new int[]{idx, channel};
        Message msg = new Message();
        msg.what = HANDLER_ON_CHANNEL_CHANGED;
        msg.arg1 = success ? 1 : 0;
        msg.obj = msgObj;
        mHandler.sendMessage(msg);
    }

    /**
     * The first boolean goes into arg1 as 1 or 0. handleMessage passes it to onTextChat as arg1 ==
     * 1.
     */
    public void jniOnTextChat(boolean text, byte[] code) {
        Message msg = new Message();
        msg.what = HANDLER_ON_TEXT_CHAT;
        msg.arg1 = text ? 1 : 0;
        msg.obj = new String(code);
        mHandler.sendMessage(msg);
    }

    public void jniOnConfQuit() {
        log("jniOnConfQuit.");
        mHandler.sendEmptyMessage(HANDLER_ON_CONF_QUIT);
    }

    /**
     * The boolean named userIndex is autoboxed into obj, while present and userMode use arg1 and
     * arg2.
     */
    public void jniOnScreenShareInfo(boolean present, boolean userIndex, int userMode) {
        Message msg = new Message();
        msg.what = HANDLER_ON_SCREEN_SHARE_INFO;
        msg.arg1 = present ? 1 : 0;
        msg.arg2 = userMode;
        msg.obj = userIndex;
        mHandler.sendMessage(msg);
    }

    public void jniOnConfBanish() {
        mHandler.sendEmptyMessage(HANDLER_ON_CONF_BANISH);
    }

    /**
     * Both ints fit in arg1 and arg2, so no object is attached.
     */
    public void jniOnQuitRoomUser(int quitUserIdx, int errorCode) {
        log("jniOnQuitRoomUser. userIndex:" + quitUserIdx + ", reason:" + errorCode);
        Message msg = new Message();
        msg.what = HANDLER_ON_QUIT_ROOMUSER;
        msg.arg1 = quitUserIdx;
        msg.arg2 = errorCode;
        mHandler.sendMessage(msg);
    }

    public void jniOnLoginBanish() {
        mHandler.sendEmptyMessage(HANDLER_ON_LOGIN_BANISH);
    }

    public void jniOnMediaShareInfo(boolean success, byte[] json) {
        Message msg = new Message();
        msg.what = HANDLER_ON_MEDIA_SHARE_INFO;
        msg.arg1 = success ? 1 : 0;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnCheckForceLogin() {
        mHandler.sendEmptyMessage(HANDLER_ON_CHECK_FORCE_LOGIN);
    }

    /**
     * The state int travels unchanged in arg1.
     */
    public void jniOnNetworkState(int state) {
        Message msg = new Message();
        msg.what = HANDLER_ON_NETWORK_STATE;
        msg.arg1 = state;
        mHandler.sendMessage(msg);
    }

    public void jniOnLayoutTypeChanged(byte[] json) {
        log("jniOnLayoutTypeChanged. data:" + json);

        // Message.obtain takes a pooled Message and sets its target and what. Sending it through
        // mHandler then behaves the same as the new Message used elsewhere.
        Message msg = Message.obtain(mHandler, HANDLER_ON_LAYOUT_TYPE_CHANGED);
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnCallStatusInfo(byte[] json) {
        Message msg = new Message();
        msg.what = HANDLER_ON_CALL_STATUS_INFO;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnSystemResource(byte[] json) {
        log("jniOnSystemResource.");
        Message msg = new Message();
        msg.what = HANDLER_ON_SYSTEM_RESOURCE;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnSystemInterface(byte[] json) {
        log("jniOnSystemInterface.");
        Message msg = new Message();
        msg.what = HANDLER_ON_SYSTEM_INTERFACE;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

	public void jniOnBoardUrl(byte[] json){
		Message msg = new Message();
		msg.what = HANDLER_ON_BOARD_URL;
        msg.obj = new String(json);
		mHandler.sendMessage(msg);
	}

	public void jniOnUserDeviceInfo(byte[] json){
		Message msg = new Message();
		msg.what = HANDLER_ON_DEVICE_INFO;
        msg.obj = new String(json);
		mHandler.sendMessage(msg);
	}

	public void jniOnWebPage(byte[] json){
		log("jniOnWebPage.");
		Message msg = new Message();
		msg.what = HANDLER_ON_WEB_PAGE;
        msg.obj = new String(json);
		mHandler.sendMessage(msg);
	}

    public void jniOnRemoteSetting(byte[] json){
        Message msg = new Message();
        msg.what = HANDLER_ON_REMOTE_SETTING;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * arg1 carries the attempt number and obj the decoded server text.
     */
    public void jniOnReconnectTrying(int num, byte[] server){
        Message msg = new Message();
        msg.what = HANDLER_ON_RECONNECT_TRY;
        msg.arg1 = num;
        msg.obj = new String(server);
        mHandler.sendMessage(msg);
    }

    public void jniOnConfCreateTime(byte[] time) {
        log("jniOnConfCreateTime. " + time);
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_CREATE_TIME;
        msg.obj = new String(time);
        mHandler.sendMessage(msg);
    }

    /**
     * This is the only callback that checks for null input. A null json leaves obj unset, so
     * onEtcFileList receives null.
     */
    public void jniOnEtcFileList(byte[] json) {
        log("jniOnEtcFileList.");
        Message msg = new Message();
        msg.what = HANDLER_ON_ETC_FILE_LIST;
        if (json != null) {
            msg.obj = new String(json);
        }
        mHandler.sendMessage(msg);
    }

    public void jniOnTitlePwdChanged(byte[] json) {
        log("jniOnTitlePwdChanged. " + json);
        Message msg = new Message();
        msg.what = HANDLER_ON_TITLE_PWD_CHANGED;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnAuthControl(byte[] json) {
        log("jniOnAuthControl. " + json);
        Message msg = new Message();
        msg.what = HANDLER_ON_AUTH_CONTROL;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnVadUser(int userIndex) {
        log("jniOnVadUser. " + userIndex);
        Message msg = new Message();
        msg.what = HANDLER_ON_VAD_USER;
        msg.arg1 = userIndex;
        mHandler.sendMessage(msg);
    }

    public void jniOnVadMode(boolean success, int mode) {
        log("jniOnVadMode. " + success);
        Message msg = new Message();
        msg.what = HANDLER_ON_VAD_MODE;
        msg.arg1 = success ? 1 : 0;
        msg.arg2 = mode;
        mHandler.sendMessage(msg);
    }

    public void jniOnOneVideo(boolean start, int userIdx) {
        log("jniOnOneVideo. isStart:" + start + ", reqUserIndex:" + userIdx);
        Message msg = new Message();
        msg.what = HANDLER_ON_ONE_VIDEO;
        msg.arg1 = start ? 1 : 0;
        msg.arg2 = userIdx;
        mHandler.sendMessage(msg);
    }

    public void jniOnConfOptionStr(int key, byte[] json) {
        log("jniOnConfOptionStr. optionType:" + key);
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_OPTION_STR;
        msg.arg1 = key;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * Three ints do not fit in arg1 and arg2, so key, param1 and param2 are queued as an array in
     * that order.
     */
    public void jniOnConfOption(int key, int param1, int param2) {
        log("jniOnConfOption. optionType:" + key + ", value:" + param1 + ", etc:" + param2);
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_OPTION;
        msg.obj = new int[]{key, param1, param2};
        mHandler.sendMessage(msg);
    }

    /**
     * Decodes first so that the log line shows the text. The same String is then queued.
     */
    public void jniOnRecvVideoSizeChanged(byte[] json) {
        String data = new String(json);
        log("jniOnRecvVideoSizeChanged. data:" + data);
        Message msg = new Message();
        msg.what = HANDLER_ON_RECV_VIDEO_SIZE_CHANGED;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    /**
     * The params array is queued by reference, without a copy.
     */
    public void jniOnConfOptionArray(int key, int[] params) {
        log("jniOnConfOptionArray. optionType:" + key);
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_OPTION_ARRAY;
        msg.arg1 = key;
        msg.obj = params;
        mHandler.sendMessage(msg);
    }

    /**
     * The lock int goes into arg2, and the listener receives lock == 1.
     */
    public void jniOnVideoSecureLock(int idx, int lock) {
        log("jniOnVideoSecureLock. userIndex:" + idx + ", isLock:" + lock);
        Message msg = new Message();
        msg.what = HANDLER_ON_VIDEO_SECURE_LOCK;
        msg.arg1 = idx;
        msg.arg2 = lock;
        mHandler.sendMessage(msg);
    }

    public void jniOnNoticeMsg(byte[] json) {
        log("jniOnNoticeMsg.");
        Message msg = new Message();
        msg.what = HANDLER_ON_NOTICE_MSG;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * The three ints are packed in argument order, and handleMessage unpacks them by index 0, 1
     * and 2.
     */
    public void jniOnUserOption(int type, int value, int assistance) {
        log("jniOnUserOption. userIndex:" + type + ", optionType:" + value + ", value:" + assistance);
        Message msg = new Message();
        msg.what = HANDLER_ON_USER_OPTION;
        msg.obj = new int[]{type, value, assistance};
        mHandler.sendMessage(msg);
    }

    /**
     * Copies every flag and int into a new MvLibExtendMsg, mapping recordPermit to mRecvType and
     * bSaveError to mSave. data must be non-null, because its length is read.
     */
    public void jniOnCmdExtend(boolean bExcept, boolean bSaveError, boolean bStringCommand, int castType, int recordPermit, int senderIndex, int extendCommand, byte[] data) {
        log("jniOnCmdExtend.");

        MvLibExtendMsg msg = new MvLibExtendMsg();
        msg.mExcept = bExcept;
        msg.mSave = bSaveError;
        msg.mString = bStringCommand;
        msg.mCastType = castType;
        msg.mRecvType = recordPermit;
        msg.mSendUserIndex = senderIndex;
        msg.mExtCMD = extendCommand;

        // Empty data leaves both payload fields unset. Otherwise only one field is filled: the
        // String for string commands, or a private copy of the bytes.
        if (data.length > 0) {
            if (bStringCommand) {
                msg.mStrData = new String(data);
            } else {
                msg.mBinData = new byte[data.length];
                System.arraycopy(data, 0, msg.mBinData, 0, data.length);
            }
        }

        Message cmd = new Message();
        cmd.what = HANDLER_ON_CMD_EXTEND;
        cmd.obj = msg;
        mHandler.sendMessage(cmd);
    }

    /**
     * fileID travels in arg1 and the completion state in arg2.
     */
    public void jniOnEtcFileDownloadState(int fileID, int complete) {
        log("jniOnOneVideo. fileID:" + fileID + ", state:" + complete);
        Message msg = new Message();
        msg.what = HANDLER_ON_ETC_FILE_DOWNLOAD_STATE;
        msg.arg1 = fileID;
        msg.arg2 = complete;
        mHandler.sendMessage(msg);
    }

    public void jniOnPacketDrop(byte[] json) {
        log("jniOnPacketDrop.");
        Message msg = new Message();
        msg.what = HANDLER_ON_PACKET_DROP;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * The rate int travels in arg1.
     */
    public void jniOnFlowSendState(int rate) {
        log("jniOnFlowSendState. " + rate);
        Message msg = new Message();
        msg.what = HANDLER_ON_FLOW_SEND_STATE;
        msg.arg1 = rate;
        mHandler.sendMessage(msg);
    }

    public void jniOnTransMsg(byte[] json){
        log("jniOnTransMsg.");
        Message msg = new Message();
        msg.what = HANDLER_ON_TRANS_MSG;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * Same {userIndex, optionType, value} packing as jniOnResponseUserOption below.
     */
    public void jniOnRequestUserOption(int userIndex, int optionType, int value) {
        log("jniOnRequestUserOption. userIndex:" + userIndex + ", optionType:" + optionType + ", value:" + value);

        Message msg = new Message();
        msg.what = HANDLER_ON_REQUEST_USER_OPTION;
        msg.obj = new int[]{userIndex, optionType, value};
        mHandler.sendMessage(msg);
    }

    public void jniOnResponseUserOption(int userIndex, int optionType, int value) {
        log("jniOnResponseUserOption. userIndex:" + userIndex + ", optionType:" + optionType + ", value:" + value);

        Message msg = new Message();
        msg.what = HANDLER_ON_RESPONSE_USER_OPTION;
        msg.obj = new int[]{userIndex, optionType, value};
        mHandler.sendMessage(msg);
    }

    public void jniOnSupportMvConfType(byte[] json) {
        log("jniOnSupportMvConfType.");
        Message msg = new Message();
        msg.what = HANDLER_ON_SUPPORT_MV_CONF_TYPE;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * The four values are packed in order width, height, frame rate, bit rate, for example {1280,
     * 720, 30, 2000000}.
     */
    public void jniOnChangeVideoQuality(int videoWidth, int videoHeight, int frameRate, int bitRate) {
        log("jniOnChangeVideoQuality. size:" + videoWidth + "x" + videoHeight + ", framerate:" + frameRate + ", bitrate:" + bitRate);
        int[] ret = new int[4];
        ret[0] = videoWidth;
        ret[1] = videoHeight;
        ret[2] = frameRate;
        ret[3] = bitRate;

        Message msg = new Message();
        msg.what = HANDLER_ON_CHANGE_VIDEO_QUALITY;
        msg.obj = ret;
        mHandler.sendMessage(msg);
    }

    public void jniOnSupportVideoQuality(byte[] json) {
        log("jniOnSupportVideoQuality.");
        Message msg = new Message();
        msg.what = HANDLER_ON_SUPPORT_VIDEO_QUALITY;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnConfServerRecord(byte[] json) {
        log("jniOnConfServerRecord.");
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_SERVER_RECORD;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnBoardOrder(boolean success, byte[] json) {
        log("jniOnBoardOrder. " + success);
        Message msg = new Message();
        msg.what = HANDLER_ON_BOARD_ORDER;
        msg.arg1 = success ? 1 : 0;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * startStop travels as a raw int in arg1, and handleMessage turns it into a boolean with == 1.
     */
    public void jniOnSecondVideoShare(int startStop, int userIdx) {
        log("jniOnSecondVideoShare. isStart:" + startStop + ", userIndex:" + userIdx);
        Message msg = new Message();
        msg.what = HANDLER_ON_SECOND_VIDEO_SHARE;
        msg.arg1 = startStop;
        msg.arg2 = userIdx;
        mHandler.sendMessage(msg);
    }

    public void jniOnChangeUserOption(byte[] json) {
        log("jniOnChangeUserOption.");
        Message msg = new Message();
        msg.what = HANDLER_ON_CHANGE_USER_OPTION;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * Copies info into a new array before queueing, so the listener never holds the caller's
     * array.
     */
    public void jniOnPeakmeterInfo(int userIdx, byte[] info) {
        log("jniOnPeakmeterInfo.");
        Message msg = new Message();
        msg.what = HANDLER_ON_PEAKMETER_INFO;
        msg.arg1 = userIdx;
        // An empty info array sends nothing: the Message is built but never queued, and the
        // listener gets no event.
        if (info.length > 0) {
            msg.obj = new byte[info.length];
            System.arraycopy(info, 0, msg.obj, 0, info.length);
            mHandler.sendMessage(msg);
        }
    }

    public void jniOnChangedAlias(byte[] json) {
        log("jniOnChangedAlias.");
        Message msg = new Message();
        msg.what = HANDLER_ON_CHANGED_ALIAS;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * The on flag travels as an int in arg2, and handleMessage treats any nonzero value as true.
     */
    public void jniOnChangeMixingInfo(int level, int on) {
        log("jniOnChangeMixerInfo. mixerLevel:" + level + ", isOn:" + on);
        Message msg = new Message();
        msg.what = HANDLER_ON_CHANGE_MIXING_INFO;
        msg.arg1 = level;
        msg.arg2 = on;
        mHandler.sendMessage(msg);
    }

    public void jniOnConfRole(byte[] json) {
        log("jniOnConfRole.");
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_ROLE;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnConfSeat(byte[] json) {
        log("jniOnConfSeat.");
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_SEAT;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    /**
     * The log file path is decoded to a String and queued for onLogCollectLastfile.
     */
    public void jniOnLogCollectLastfile(byte[] logPath) {
        log("jniOnLogCollect.");
        Message msg = new Message();
        msg.what = HANDLER_ON_LOG_COLLECT_LASTFILE;
        msg.obj = new String(logPath);
        mHandler.sendMessage(msg);
    }

    public void jniOnLogOption(byte[] filePath) {
        log("jniOnLogOption.");
        Message msg = new Message();
        msg.what = HANDLER_ON_LOG_OPTION;
        msg.obj = new String(filePath);
        mHandler.sendMessage(msg);
    }

    /**
     * The three caption callbacks each decode their JSON bytes the same way and differ only in the
     * what code used for dispatch.
     */
    public void jniOnCaptionInfo(byte[] json) {
        log("jniOnCaptionInfo.");
        Message msg = new Message();
        msg.what = HANDLER_ON_CAPTION_INFO;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnCaptionText(byte[] json) {
        log("jniOnCaptionText.");
        Message msg = new Message();
        msg.what = HANDLER_ON_CAPTION_TEXT;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

    public void jniOnCaptionCommand(byte[] json) {
        log("jniOnCaptionCommand.");
        Message msg = new Message();
        msg.what = HANDLER_ON_CAPTION_COMMAND;
        msg.obj = new String(json);
        mHandler.sendMessage(msg);
    }

}
