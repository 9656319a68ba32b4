/*
 * Wraps a conference signalling object (MvLib) and an RTP media engine (RtpManager) behind one
 * facade for an Android app. The constructor builds the MvLib with an inner listener that logs
 * each server event, updates local state for a few of them and forwards most of them to the app's
 * IMvLibListener. Most public methods pass app requests straight on to MvLib or RtpManager. The
 * expected order is openConnection, then confOpen or confJoin, which store the MvLibParam that
 * startRtp later reads; a successful join callback then creates the RtpManager, opens the audio
 * and video channels and links it to MvLib. confEnd, hangup and logout undo that setup, and
 * renderer requests for users who are not yet in the room wait in mPendingUserIDs until their
 * enter event arrives.
 */
package com.valbetro.mvlib;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.RelativeLayout;

import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.interfaces.IMvLibSignalListener;
import com.valbetro.mvlib.model.MvLibAuthInfo;
import com.valbetro.mvlib.model.MvLibCloseParam;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvlib.model.MvLibOpenParam;
import com.valbetro.mvlib.model.MvLibParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import kr.co.telbelio.RtpManager;
import kr.co.telbelio.model.RtpStartAudioParam;
import kr.co.telbelio.model.RtpStartPreviewParam;
import kr.co.telbelio.model.RtpStartVideoParam;
import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;
import kr.co.telbelio.model.interfaces.IRequestIFrameListener;
import kr.co.telbelio.model.interfaces.IRtpCallStateListener;
import kr.co.telbelio.model.interfaces.IRtpDeviceErrorListener;
import kr.co.telbelio.model.interfaces.IRtpFirstDataRecvListener;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MvLibManager {

	/**
	 * Of the public constants, the class body itself reads only USER_TYPE_AUDIENCE, GOP_PERIOD,
	 * VIEW_MODE_VIDEO and VIEW_MODE_DESKTOP, so changing one of those four alters behaviour inside
	 * this class as well as for callers.
	 */
	public final static int BOARD_EVENT_SEL = 0;
	public final static int BOARD_EVENT_DEL = 7;
	public final static int BOARD_EVENT_RENAME = 10;

	public final static int CC_CLEAR = 161;
	public final static int CC_POINT = 162;
	public final static int CC_SCROLL = 163;
	public final static int CC_ERASE = 164;
	public final static int CC_TEXT = 165;
	public final static int CC_ZOOM = 166;
	public final static int CC_LINE = 167;
	public final static int CC_URL = 168;
	public final static int CC_LINE2 = 169;
	public final static int CC_CHECK = 170;
	public final static int CC_FIGURE = 171;
	public final static int CC_LASER = 172;
	public final static int CC_UNDO = 173;
	public final static int CC_STAMP = 174;

	public final static int CLIENT_TYPE_PC = 1;
	public final static int CLIENT_TYPE_MAC = 2;
	public final static int CLIENT_TYPE_PHONE_ANDROID = 3;
	public final static int CLIENT_TYPE_TABLET_ANDROID = 4;
	public final static int CLIENT_TYPE_PHONE_IOS = 5;
	public final static int CLIENT_TYPE_TABLET_IOS = 6;
	public final static int CLIENT_TYPE_MRS = 112;
	public final static int CLIENT_TYPE_SIM = 121;

	public final static int CONFCLOSE_SHOTDOWN = 0;
	public final static int CONFCLOSE_NOUSER = 10;
	public final static int CONFCLOSE_ONLYOBSERVER = 11;
	public final static int CONFCLOSE_HOSTOUT = 12;
	public final static int CONFCLOSE_LICENSE = 13;
	public final static int CONFCLOSE_NOTALONEUSER = 14;
	public final static int CONFCLOSE_END_BUTTEN = 15;
	public final static int CONFCLOSE_BYADMIN = 20;
	public final static int CONFCLOSE_BYCREATOR = 21;
	public final static int CONFCLOSE_BYPRESIDER = 22;
	public final static int CONFCLOSE_BYREOPEN = 23;
	public final static int CONFCLOSE_TIMEOUT = 30;
	public final static int CONFCLOSE_GLOBAL = 40;
	public final static int CONFCLOSE_MAINROOM_DISCONNECT = 41;

	public final static int CONF_STATE_READY = 0;
	public final static int CONF_STATE_OPEN = 1;
	public final static int CONF_STATE_START = 2;
	public final static int CONF_STATE_PAUSE = 3;
	public final static int CONF_STATE_END = 4;
	public final static int CONF_STATE_CLOSE = 5;

	public final static int DEVICE_TYPE_CAM = 0;
	public final static int DEVICE_TYPE_MIC = 1;
	public final static int DEVICE_TYPE_SPK = 2;
	public final static int DEVICE_TYPE_SECOND = 3;

	public final static int DOWNLOAD_STATE_FAILED = 0;
	public final static int DOWNLOAD_STATE_COMPLETED = 1;
	public final static int DOWNLOAD_STATE_PROGRESSING = 2;

	public final static int ECST_ATTENDER = 1;
	public final static int ECST_VIP = 2;
	public final static int ECST_PRESIDER = 3;
	public final static int ECST_SUBPRESIDER = 4;
	public final static int ECST_PRESENTER = 5;
	public final static int ECST_VAD = 6;
	public final static int ECST_AUDIENCE = 7;

	public final static int ETC_FILE_PROHIBITED_WORD = 1;
	public final static int ETC_FILE_BACKGROUND = 2;
	public final static int ETC_FILE_STICKER = 3;
	public final static int ETC_FILE_STAMP = 4;
	public final static int ETC_FILE_SOUND_EFFECT = 5;

	public final static int FLOW_SEND_STATE_NONE = 0;
	public final static int FLOW_SEND_STATE_GOOD = 1;
	public final static int FLOW_SEND_STATE_BAD = 2;
	public final static int FLOW_SEND_STATE_WORST = 3;

	/**
	 * Used as mGopPeriod for both the main and the media video channel that startRtp opens.
	 */
	public final static int GOP_PERIOD = 30;

	public final static int VIEW_MODE_VIDEO = 0;
	public final static int VIEW_MODE_DOC = 1;
	public final static int VIEW_MODE_MEDIA = 2;
	public final static int VIEW_MODE_WEB = 3;
	public final static int VIEW_MODE_DESKTOP = 4;
	public final static int VIEW_MODE_SECOND_VIDEO = 5;

	public final static int WEB_PAGE_QUIZ = 1;
	public final static int WEB_PAGE_SURVEY = 2;

	public final static int LAYOUT_TYPE_BUILTIN = 0;
	public final static int LAYOUT_TYPE_CUSTOM = 1;
	public final static int LAYOUT_TYPE_MCU = 2;
	/**
	 * This value is 16, a bit that none of the other layout values 0 to 2 set.
	 */
	public final static int LAYOUT_TYPE_YOUR_CHANNEL = 0x00000010;

	/**
	 * Each MENU_TYPE value is a distinct power of two, so several can be held in one int with
	 * bitwise OR; for example MENU_TYPE_TOP | MENU_TYPE_RIGHT is 1 | 4 = 5.
	 */
	public final static int MENU_TYPE_TOP = 1;
	public final static int MENU_TYPE_BOTTOM = 2;
	public final static int MENU_TYPE_RIGHT = 4;
	public final static int MENU_TYPE_BUTTON_CLOSE = 8;
	public final static int MENU_TYPE_BUTTON_MAXIMIZE = 16;
	public final static int MENU_TYPE_BUTTON_MINIMIZE = 32;
	public final static int MENU_TYPE_BUTTON_OPERATION_STATE = 64;
	public final static int MENU_TYPE_BUTTON_NOTIFY_CHAT = 128;
	public final static int MENU_TYPE_BUTTON_CONF_TIME = 256;
	public final static int MENU_TYPE_BUTTON_CONF_TITLE = 512;
	public final static int MENU_TYPE_BUTTON_LOGO = 1024;
	public final static int MENU_TYPE_BUTTON_USER_LIST = 2048;
	public final static int MENU_TYPE_BUTTON_CHAT = 4096;
	public final static int MENU_TYPE_BUTTON_VIDEO = 8192;
	public final static int MENU_TYPE_BUTTON_DOC_LIST = 16384;
	public final static int MENU_TYPE_BUTTON_VIDEO_MODE = 32768;
	public final static int MENU_TYPE_BUTTON_DOC_MODE = 65536;
	public final static int MENU_TYPE_BUTTON_MEDIA_MODE = 131072;
	public final static int MENU_TYPE_BUTTON_WEB_MODE = 262144;
	public final static int MENU_TYPE_BUTTON_DESKTOP_MODE = 524288;
	public final static int MENU_TYPE_BUTTON_VIDEO2_MODE = 1048576;
	public final static int MENU_TYPE_BUTTON_CAMERA = 2097152;
	public final static int MENU_TYPE_BUTTON_MIC = 4194304;
	public final static int MENU_TYPE_BUTTON_SPEAKER = 8388608;
	public final static int MENU_TYPE_BUTTON_SETTING = 16777216;

	public final static int MV_RTP_CHANNEL_CONF = 0;
	public final static int MV_RTP_CHANNEL_MEDIA = 1;

	public final static int MY_CHANNEL = 65534;
	public final static int YOUR_CHANNEL = 65533;

	public final static int REQ_AUTH_TYPE_PRESIDER = 1;
	public final static int REQ_AUTH_TYPE_BOARD = 2;
	public final static int REQ_AUTH_TYPE_AUDIO = 3;
	public final static int REQ_AUTH_TYPE_MEDIASHARE = 6;
	public final static int REQ_AUTH_TYPE_CHATTING = 7;
	public final static int REQ_AUTH_TYPE_SUBPRESIDER = 8;
	public final static int REQ_AUTH_TYPE_SHARE_CONTROL = 5;
	public final static int REQ_AUTH_TYPE_SHARE = 4;

	public final static int ROOM_TYPE_MAIN = 0;
	public final static int ROOM_TYPE_AUDIENCE = 1;
	public final static int ROOM_TYPE_BACKUP = 2;
	public final static int ROOM_TYPE_CAST = 3;
	public final static int ROOM_TYPE_RECORD = 4;
	public final static int ROOM_TYPE_BRIDGE = 5;

	public final static int ROOM_VIDEO_QUALITY_LOW = 0;
	public final static int ROOM_VIDEO_QUALITY_MIDDLE = 1;
	public final static int ROOM_VIDEO_QUALITY_HIGH = 2;

	public final static int ROOM_VIDEO_SIZE_NONE = 0;
	public final static int ROOM_VIDEO_SIZE_AUTO = 1;
	public final static int ROOM_VIDEO_SIZE_320x240 = 2;
	public final static int ROOM_VIDEO_SIZE_640x480 = 3;
	public final static int ROOM_VIDEO_SIZE_720x480 = 4;
	public final static int ROOM_VIDEO_SIZE_1280x720 = 5;
	public final static int ROOM_VIDEO_SIZE_1920x1080 = 6;

	public final static int USER_JOIN_PANEL = 50;
	public final static int USER_JOIN_AUDIENCE = 60;

	public final static int USER_QUIT_NORMAL = 100;
	public final static int USER_QUIT_NOT_ALLOWED_USER = 101;
	public final static int USER_QUIT_BANISH = 110;
	public final static int USER_QUIT_PRESIDER_BANISH = 120;
	public final static int USER_QUIT_REDIRECT = 125;
	public final static int USER_QUIT_DISCONNECT = 130;

	public final static int USER_TYPE_USER = 1;
	public final static int USER_TYPE_AUDIENCE = 2;
	public final static int USER_TYPE_ADMIN = 3;
	public final static int USER_TYPE_ADMIN_NO_CHANNEL = 4;
	public final static int USER_TYPE_OBSERVER = 5;

	/**
	 * App listener for RTP call statistics, set through setOnCallStateListener. The wrapper
	 * registered in startRtpStatusInfo reads this field on every report, so it may be set before
	 * or after status reporting starts.
	 */
	private IRtpCallStateListener mCallStateListener;
	/**
	 * Parameters last passed to confOpen, confJoin or confClose. startRtp and onChangeVideoQuality
	 * read capture, encoder, view, audio and mixer settings from it, so one of those three calls
	 * must come before the join result arrives.
	 */
	private MvLibParam mMvLibParam;
	/**
	 * Null until a successful join starts RTP, and set back to null by confEnd and hangup. Many
	 * methods test it and skip their work while it is null.
	 */
	private RtpManager mRtpManager;
	/**
	 * Both this field and mIsScreenShare are written only in the mTestMMAA branch of
	 * onScreenShareInfo.
	 */
	private int mShareUserIndex;
	/**
	 * This user's index, taken from a successful onLogin or from an onInfoRoomUser event flagged
	 * isMyInfo. startRtp uses it as the mixer user index and the audio send SSRC, and onTextChat
	 * compares chat senders with it.
	 */
	private int mUserIndex;
	private boolean mIsScreenShare = false;
	/**
	 * Passed to createVideoMixer in startRtp. onOpenConnection raises it to 11 for a server spec
	 * version of at least 713 and nothing lowers it again, so the connection reply must arrive
	 * before the join result for the higher value to reach the mixer.
	 */
	private int mMaxLeftVideoCount = 10;
	/**
	 * Last isOn value from onChangeMixingInfo. While true, every mixer resize uses the conference
	 * video size instead of a size fitted to the view.
	 */
	private boolean mServerVideoMixing = false;
	/**
	 * Gates the second-camera screen-share path in onScreenShareInfo and the extra screen-share
	 * signalling in sendViewMode.
	 */
	private boolean mTestMMAA = false;
	/**
	 * External channel ids: audio main and media use 10000 and 10001, video main and media use
	 * 20000 and 20001. startRtp gives each as both the RTP and the RTCP external id of its
	 * channel, and the I-frame listeners hand the video ids back to MvLib.requestIFrame.
	 */
	final int lAudioExternalMainId = 10000;
	final int lAudioExternalMediaId = 10001;
	final int lVideoExternalMainId = 20000;
	final int lVideoExternalMediaId = 20001;
	/**
	 * Set by changeVideoViewSize. startRtp fills in 1280x720 when either dimension is zero but
	 * leaves mVideoViewRatio at 0. While the ratio is 0 the aspect-fitting step is skipped, so the
	 * mixer takes the plain view size.
	 */
	private int mVideoViewWidth = 0;
	private int mVideoViewHeight = 0;
	private float mVideoViewRatio = 0.0F;
	/**
	 * Renderer requests whose user ID had no index yet. Access is guarded by synchronizing on this
	 * manager, both in addMixerRenderer and in onInfoRoomUser.
	 */
	private ArrayList<PendingUserID> mPendingUserIDs = new ArrayList<>();
	private Context mContext;
	private IMvLibListener mIMvLibListener;
	private MvLib mMvLib;

	/**
	 * Same as the four-argument constructor with no signal listener.
	 */
	public MvLibManager(Context context, IMvLibListener listener, boolean createOption) {
		this(context, listener, createOption, null);
	}

	/**
	 * Stores the context and app listener, builds the MvLib with the callback object below plus
	 * the optional signal listener, then calls mvLibCreate. The forwarding callbacks read
	 * mIMvLibListener at call time and skip it when null, so setMvLibListener can swap or clear
	 * the app listener while events keep arriving.
	 */
	public MvLibManager(Context context, IMvLibListener listener, boolean createOption,
			IMvLibSignalListener signalListener) {
		this.mContext = context;
		this.mIMvLibListener = listener;
		mMvLib = new MvLib(new IMvLibListener() {
			@Override
			public void onAgendaImageDrawData(boolean arg, String data) {
				MvLibManager.this.log("########## onAgendaImageDrawData");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onAgendaImageDrawData(arg, data);
				}
			}

			@Override
			public void onAudioDeviceError(int errCode) {
				MvLibManager.this.log("########## onAudioDeviceError. errCode:" + errCode);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onAudioDeviceError(errCode);
				}
			}

			@Override
			public void onAuthControl(String jsonStr) {
				MvLibManager.this.log("########## onAuthControl. jsonStr: " + jsonStr);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onAuthControl(jsonStr);
				}
			}

			@Override
			public void onAuthInfo(boolean arg, int cmd, String data) {
				MvLibManager.this.log("########## onAuthInfo. cmd: " + cmd + ", data: " + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onAuthInfo(arg, cmd, data);
				}
			}

			@Override
			public void onBoardData(boolean arg, String data) {
				MvLibManager.this.log("########## onBoardData. arg:" + arg + ", data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onBoardData(arg, data);
				}
			}

			@Override
			public void onBoardOrder(boolean arg, String data) {
				MvLibManager.this.log("########## onBoardOrder. arg:" + arg + ", data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onBoardOrder(arg, data);
				}
			}

			@Override
			public void onBoardUrl(String url) {
				MvLibManager.this.log("########## onBoardUrl. url: " + url);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onBoardUrl(url);
				}
			}

			@Override
			public void onCallStatusInfo(String data) {
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onCallStatusInfo(data);
				}
			}

			@Override
			public void onCameraDeviceError(int errCode) {
				MvLibManager.this.log("########## onCameraDeviceError. errCode:" + errCode);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onCameraDeviceError(errCode);
				}
			}

			@Override
			public void onCameraStarted() {
				MvLibManager.this.log("########## onCameraStarted.");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onCameraStarted();
				}
			}

			@Override
			public void onCaptionCommand(String data) {
				MvLibManager.this.log("########## onCaptionCommand. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onCaptionCommand(data);
				}
			}

			@Override
			public void onCaptionInfo(String data) {
				MvLibManager.this.log("########## onCaptionInfo. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onCaptionInfo(data);
				}
			}

			@Override
			public void onCaptionText(String data) {
				MvLibManager.this.log("########## onCaptionText. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onCaptionText(data);
				}
			}

			// Records whether the server now mixes video, then resizes the local mixer. With
			// server mixing on, the mixer takes the conference video size. Otherwise, once both
			// conference dimensions and the view ratio are positive, it keeps the conference width
			// and applies the view's aspect ratio: a 1000x500 view (ratio 2.0) and 640x480 video
			// give width 960, scale 640/960, and a mixer of 640x320. Without those values it uses
			// the view size. The same computation appears in onChangeVideoQuality and
			// changeVideoViewSize, so the three copies must be kept in step.
			@Override
			public void onChangeMixingInfo(int mixerLevel, boolean isOn) {
				MvLibManager.this.log("########## onChangeMixingInfo. mixerLevel:" + mixerLevel + ", isOn:" + isOn);
				MvLibManager.this.mServerVideoMixing = isOn;
				int confVideoWidth = MvLibManager.this.mMvLib.getConfVideoWidth();
				int confVideoHeight = MvLibManager.this.mMvLib.getConfVideoHeight();
				int mixerWidth = MvLibManager.this.mVideoViewWidth;
				int mixerHeight = MvLibManager.this.mVideoViewHeight;
				if (MvLibManager.this.mServerVideoMixing) {
					mixerWidth = confVideoWidth;
					mixerHeight = confVideoHeight;
				} else if (confVideoWidth > 0 && confVideoHeight > 0 && MvLibManager.this.mVideoViewRatio > 0.0F) {
					// fit the view's aspect ratio to the conference video width
					float height = confVideoHeight;
					// The cast truncates the fitted width before the scale is taken. The scale is
					// a float division because width is a float; for example a ratio of 1.3333334
					// times a height of 360 gives a width of 480.
					float width = (int) (MvLibManager.this.mVideoViewRatio * height);
					float scale = confVideoWidth / width;
					mixerHeight = (int) (height * scale);
					mixerWidth = (int) (width * scale);
				}
				MvLibManager.this.log("onChangeMixingInfo. ViewSize[" + MvLibManager.this.mVideoViewWidth + "x"
						+ MvLibManager.this.mVideoViewHeight + "] , MixerSize[" + mixerWidth + "x" + mixerHeight
						+ "] , VideoSize[" + confVideoWidth + "x" + confVideoHeight + "]");
				if (MvLibManager.this.mRtpManager != null) {
					MvLibManager.this.mRtpManager.changeMixerSize(mixerWidth, mixerHeight);
				}
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onChangeMixingInfo(mixerLevel, isOn);
				}
			}

			@Override
			public void onChangeUserOption(String data) {
				MvLibManager.this.log("########## onChangeUserOption. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onChangeUserOption(data);
				}
			}

			// Encoder and mixer changes happen only while RTP is running, but the app listener is
			// told in every case. With mFixEncVideoSize set, the server's values are ignored and
			// the configured capture size, frame rate and bitrate are reapplied. The conference
			// video size is then read again and the mixer size is recomputed with the same rule as
			// onChangeMixingInfo.
			@Override
			public void onChangeVideoQuality(int[] videoInfo) {
				MvLibManager.this.log("########## onChangeVideoQuality.");
				if (MvLibManager.this.mRtpManager != null) {
					if (MvLibManager.this.mMvLibParam.mFixEncVideoSize) {
						MvLibManager.this.mRtpManager.changePreviewEncInfo(MvLibManager.this.mMvLibParam.mCaptureWidth,
								MvLibManager.this.mMvLibParam.mCaptureHeight, MvLibManager.this.mMvLibParam.mFrameRate,
								MvLibManager.this.mMvLibParam.mBitrate, -1);
					} else {
						// width, height, frame rate, bitrate
						MvLibManager.this.mRtpManager.changePreviewEncInfo(videoInfo[0], videoInfo[1], videoInfo[2],
								videoInfo[3], -1);
					}
					int confVideoWidth = MvLibManager.this.mMvLib.getConfVideoWidth();
					int confVideoHeight = MvLibManager.this.mMvLib.getConfVideoHeight();
					int mixerWidth = MvLibManager.this.mVideoViewWidth;
					int mixerHeight = MvLibManager.this.mVideoViewHeight;
					if (MvLibManager.this.mServerVideoMixing) {
						mixerWidth = confVideoWidth;
						mixerHeight = confVideoHeight;
					} else if (confVideoWidth > 0 && confVideoHeight > 0 && MvLibManager.this.mVideoViewRatio > 0.0F) {
						float height = confVideoHeight;
						float width = (int) (MvLibManager.this.mVideoViewRatio * height);
						float scale = confVideoWidth / width;
						mixerHeight = (int) (height * scale);
						mixerWidth = (int) (width * scale);
					}
					MvLibManager.this.log("onChangeVideoQuality. ViewSize[" + MvLibManager.this.mVideoViewWidth + "x"
							+ MvLibManager.this.mVideoViewHeight + "] , MixerSize[" + mixerWidth + "x" + mixerHeight
							+ "] , VideoSize[" + confVideoWidth + "x" + confVideoHeight + "]");
					if (MvLibManager.this.mRtpManager != null) {
						MvLibManager.this.mRtpManager.changeMixerSize(mixerWidth, mixerHeight);
					}
				}
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onChangeVideoQuality(videoInfo);
				}
			}

			@Override
			public void onChangedAlias(String data) {
				MvLibManager.this.log("########## onChangedAlias. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onChangedAlias(data);
				}
			}

			@Override
			public void onChannelChanged(boolean arg, int oldChannel, int newChannel) {
				MvLibManager.this.log("########## onChannelChanged");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onChannelChanged(arg, oldChannel, newChannel);
				}
			}

			@Override
			public void onCheckForceLogin() {
				MvLibManager.this.log("########## onCheckForceLogin");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onCheckForceLogin();
				}
			}

			// The app is notified first, then confEnd stops RTP and deletes MvLib, and any
			// exception from that teardown is dropped. mMvLib is assigned only in the constructor,
			// so after this callback the manager can send nothing more and a new instance is
			// needed.
			@Override
			public void onClosed() {
				MvLibManager.this.log("########## onClosed. enter.");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onClosed();
				}
				try {
					MvLibManager.this.confEnd();
				} catch (Exception e) {
				}
				MvLibManager.this.log("########## onClosed. exit.");
			}

			@Override
			public void onCmdExtend(MvLibExtendMsg msg) {
				MvLibManager.this.log("########## onCmdExtend.");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onCmdExtend(msg);
				}
			}

			@Override
			public void onConfBanish() {
				MvLibManager.this.log("########## onConfBanish");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfBanish();
				}
			}

			@Override
			public void onConfClose(int reason) {
				MvLibManager.this.log("########## onConfClose. enter.");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfClose(reason);
				}
			}

			@Override
			public void onConfCreateTime(String createTime) {
				MvLibManager.this.log("########## onConfCreateTime. createTime: " + createTime);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfCreateTime(createTime);
				}
			}

			// The reply's fields arrive as strings, so success is a compare with "true" and the
			// indexes go through parseInt. On a ParseException the defaults stay, isSuccess is
			// false and no RTP starts. On success without mNoRtp, startRtp runs before the app is
			// told, so getRtpManager already returns the manager inside the app's onConfJoin. The
			// app receives the parsed isSuccess, not arg.
			@Override
			public void onConfJoin(boolean arg, String result) {
				MvLibManager.this.log("######### ConfJoinResult : " + result);
				JSONParser parser = new JSONParser();
				String confCode = "";
				boolean isSuccess = false;
				int roomIndex = 0;
				int errorCode = 0;
				try {
					JSONObject object = (JSONObject) parser.parse(result);
					isSuccess = ((String) object.get("isSuccess")).compareTo("true") == 0;
					roomIndex = Integer.parseInt((String) object.get("roomIndex"));
					confCode = (String) object.get("confCode");
					errorCode = Integer.parseInt((String) object.get("errorCode"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				MvLibManager.this.log("########## onConfJoin. isSuccess:" + isSuccess + ", roomIndex:" + roomIndex
						+ ", confCode:" + confCode + ", errorCode: " + errorCode);
				if (isSuccess && !MvLibManager.this.mMvLibParam.mNoRtp) {
					MvLibManager.this.startRtp();
				}
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfJoin(isSuccess, result);
				}
			}

			// Only logs the parsed result and forwards it. Unlike onConfJoin, an open reply never
			// starts RTP, even when it succeeds.
			@Override
			public void onConfOpen(boolean arg, String result) {
				MvLibManager.this.log("######### ConfOpenResult : " + result);
				JSONParser parser = new JSONParser();
				boolean isSuccess = false;
				int errorCode;
				try {
					JSONObject object = (JSONObject) parser.parse(result);
					isSuccess = ((String) object.get("isSuccess")).compareTo("true") == 0;
					errorCode = Integer.parseInt((String) object.get("errorCode"));
				} catch (ParseException e) {
					e.printStackTrace();
					errorCode = 0;
				}
				MvLibManager.this.log("########## onConfOpen. isSuccess:" + isSuccess + ", errorCode:" + errorCode);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfOpen(isSuccess, result);
				}
			}

			@Override
			public void onConfOption(int optionType, int value, int etc) {
				MvLibManager.this.log("########## onConfOption. optionType:" + optionType + ", value:" + value
						+ ", etc:" + etc);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfOption(optionType, value, etc);
				}
			}

			@Override
			public void onConfOptionArray(int optionType, int[] values) {
				MvLibManager.this.log("########## onConfOptionArray. optionType:" + optionType);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfOptionArray(optionType, values);
				}
			}

			@Override
			public void onConfOptionStr(int optionType, String optionStr) {
				MvLibManager.this.log("########## onConfOptionStr. optionType:" + optionType + ", optionStr:" + optionStr);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfOptionStr(optionType, optionStr);
				}
			}

			@Override
			public void onConfQuit() {
				MvLibManager.this.log("########## onConfQuit");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfQuit();
				}
			}

			@Override
			public void onConfRole(String data) {
				MvLibManager.this.log("########## onConfRole. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfRole(data);
				}
			}

			@Override
			public void onConfRoleAuthInfo(boolean arg, String data) {
				MvLibManager.this.log("########## onConfRoleAuthInfo: " + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfRoleAuthInfo(arg, data);
				}
			}

			@Override
			public void onConfSeat(String data) {
				MvLibManager.this.log("########## onConfSeat. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfSeat(data);
				}
			}

			@Override
			public void onConfServerRecord(String data) {
				MvLibManager.this.log("########## onConfServerRecord. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfServerRecord(data);
				}
			}

			@Override
			public void onConfUserTypeAuthInfo(boolean arg, String data) {
				MvLibManager.this.log("########## onConfUserTypeAuthInfo: " + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onConfUserTypeAuthInfo(arg, data);
				}
			}

			@Override
			public void onDrawData(boolean arg, String data) {
				MvLibManager.this.log("########## onDrawData. arg:" + arg);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onDrawData(arg, data);
				}
			}

			@Override
			public void onEtcFileDownloadState(int fileId, int state) {
				MvLibManager.this.log("########## onEtcFileDownloadState. fileID: " + fileId + ", state:" + state);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onEtcFileDownloadState(fileId, state);
				}
			}

			@Override
			public void onEtcFileList(String jsonStr) {
				MvLibManager.this.log("########## onEtcFileList. jsonStr: " + jsonStr);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onEtcFileList(jsonStr);
				}
			}

			@Override
			public void onFlowSendState(int state) {
				MvLibManager.this.log("########## onFlowSendState. state:" + state);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onFlowSendState(state);
				}
			}

			@Override
			public void onImageData(boolean arg, Map<String, Object> data) {
				MvLibManager.this.log("########## onImageData. arg:" + arg);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onImageData(arg, data);
				}
			}

			// All parsing happens only while RTP exists. A missing field keeps its default:
			// isEnter and isMyInfo false, userIndex -1, channel -1, userType 0. An entering user
			// who is not an audience member and has a queued renderer request gets that renderer
			// attached with the index from this event. The app listener always receives the raw
			// data.
			@Override
			public void onInfoRoomUser(boolean arg, String data) {
				MvLibManager.this.log("########## onInfoRoomUser. mRtpManager:"
						+ String.valueOf(MvLibManager.this.mRtpManager));
				if (MvLibManager.this.mRtpManager != null) {
					JSONParser parser = new JSONParser();
					int channel = -1;
					int userType = 0;
					boolean isEnter = false;
					boolean isMyInfo = false;
					int userIndex = -1;
					try {
						JSONObject object = (JSONObject) parser.parse(data);
						String value = (String) object.get("isEnter");
						MvLibManager.this.log("addMixerRenderer in pending. _isEnter:" + value);
						if (value != null) {
							isEnter = value.compareTo("true") == 0;
						} else {
							MvLibManager.this.log("onInfoRoomUser. ERROR. no isEnter defined.");
							isEnter = false;
						}
						value = (String) object.get("isMyInfo");
						MvLibManager.this.log("addMixerRenderer in pending. _isMyInfo:" + value);
						if (value != null) {
							isMyInfo = value.compareTo("true") == 0;
						} else {
							MvLibManager.this.log("onInfoRoomUser. ERROR. no isMyInfo defined.");
							isMyInfo = false;
						}
						value = (String) object.get("userIndex");
						MvLibManager.this.log("addMixerRenderer in pending. _userIndex:" + value);
						if (value != null) {
							userIndex = Integer.parseInt(value);
						} else {
							MvLibManager.this.log("onInfoRoomUser. ERROR. no userIndex defined.");
							userIndex = -1;
						}
						value = (String) object.get("channel");
						MvLibManager.this.log("addMixerRenderer in pending. _channel:" + value);
						if (value != null) {
							channel = Integer.parseInt(value);
						} else {
							MvLibManager.this.log("onInfoRoomUser. ERROR. no channel defined.");
						}
						String userTypeValue = (String) object.get("userType");
						MvLibManager.this.log("addMixerRenderer in pending. _userType:" + userTypeValue);
						if (userTypeValue != null) {
							userType = Integer.parseInt(userTypeValue);
						} else {
							MvLibManager.this.log("onInfoRoomUser. ERROR. no userType defined.");
						}
						// Audience-type users (2) never resolve queued renderers. A missing
						// userType stays 0 and passes this check.
						if (userType != USER_TYPE_AUDIENCE) {
							synchronized (MvLibManager.this) {
								String userId = (String) object.get("userID");
								MvLibManager.this.log("addMixerRenderer in pending. userID:" + userId
										+ ", pending count:" + MvLibManager.this.mPendingUserIDs.size());
								// attach a renderer that was requested before this user entered
								if (userId != null && isEnter) {
									// Only the first queued entry with a matching ID is attached,
									// so two requests for the same ID need two enter events. The
									// break right after remove is required: the list was changed
									// outside the iterator, and another next() would throw
									// ConcurrentModificationException.
									Iterator<PendingUserID> iterator = MvLibManager.this.mPendingUserIDs.iterator();
									while (iterator.hasNext()) {
										PendingUserID pending = iterator.next();
										MvLibManager.this.log("addMixerRenderer in pending. pending userID:"
												+ pending.mUserID);
										if (pending.mUserID.compareTo(userId) == 0) {
											MvLibManager.this.log("addMixerRenderer. userID:" + userId
													+ ". added additionally.");
											MvLibManager.this.mRtpManager.addMixerRenderer(pending.mChannelIndex,
													userIndex, pending.mParent, pending.mRotateDegree,
													pending.mFullScreen);
											MvLibManager.this.mPendingUserIDs.remove(pending);
											break;
										}
									}
								}
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// With isMyInfo set, mUserIndex takes this event's index, which is -1 when the
					// userIndex field was absent.
					if (isMyInfo) {
						MvLibManager.this.mUserIndex = userIndex;
					}
					MvLibManager.this.log("########## isEnter:" + isEnter + ", userIndex:" + userIndex + ", channel:"
							+ channel);
				}
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onInfoRoomUser(arg, data);
				}
			}

			@Override
			public void onLayoutTypeChanged(String data) {
				MvLibManager.this.log("########## onLayoutTypeChanged. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onLayoutTypeChanged(data);
				}
			}

			@Override
			public void onLogCollectLastfile(String data) {
				MvLibManager.this.log("########## onLogCollectLastfile. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onLogCollectLastfile(data);
				}
			}

			@Override
			public void onLogOption(String data) {
				MvLibManager.this.log("########## onLogOption. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onLogOption(data);
				}
			}

			// mUserIndex is replaced only when the login reply reports success. A ParseException
			// leaves isSuccess false, so the old index stays.
			@Override
			public void onLogin(String result) {
				MvLibManager.this.log("########## onLogin. result:" + result);
				JSONParser parser = new JSONParser();
				boolean isSuccess = false;
				int userIndex = 0;
				try {
					JSONObject object = (JSONObject) parser.parse(result);
					isSuccess = ((String) object.get("isSuccess")).compareTo("true") == 0;
					userIndex = Integer.parseInt((String) object.get("userIndex"));
					Integer.parseInt((String) object.get("errorCode"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (isSuccess) {
					MvLibManager.this.mUserIndex = userIndex;
				}
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onLogin(result);
				}
			}

			@Override
			public void onLoginBanish() {
				MvLibManager.this.log("########## onLoginBanish");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onLoginBanish();
				}
			}

			@Override
			public void onMediaShareInfo(boolean arg, String data) {
				MvLibManager.this.log("########## onMediaShareInfo. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onMediaShareInfo(arg, data);
				}
			}

			@Override
			public void onNetworkState(int state) {
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onNetworkState(state);
				}
			}

			@Override
			public void onNoticeMsg(String msg) {
				MvLibManager.this.log("########## onNoticeMsg.");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onNoticeMsg(msg);
				}
			}

			@Override
			public void onOneVideo(boolean isStart, int reqUserIndex) {
				MvLibManager.this.log("########## onOneVideo. isStart: " + isStart + ", reqUserIndex:" + reqUserIndex);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onOneVideo(isStart, reqUserIndex);
				}
			}

			// Reads the server spec version from the connection reply. A successful reply with
			// version 713 or above lets the mixer show 11 left-side videos instead of 10. For
			// example, version 712 keeps 10 and version 713 gives 11.
			@Override
			public void onOpenConnection(String result) {
				MvLibManager.this.log("########## onOpenConnection. result:" + result + ", mMvLib:"
						+ String.valueOf(MvLibManager.this.mMvLib));
				JSONParser parser = new JSONParser();
				try {
					JSONObject object = (JSONObject) parser.parse(result);
					boolean isSuccess = ((String) object.get("isSuccess")).compareTo("true") == 0;
					int specVersion = Integer.parseInt((String) object.get("cpsSpecVersion"));
					Integer.parseInt((String) object.get("cpsRevisionVersion"));
					// newer servers allow one more left-side video
					if (isSuccess && specVersion >= 713) {
						MvLibManager.this.mMaxLeftVideoCount = 11;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onOpenConnection(result);
				}
			}

			@Override
			public void onPacketDrop(String data) {
				MvLibManager.this.log("######### onPacketDrop. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onPacketDrop(data);
				}
			}

			@Override
			public void onPeakmeterInfo(int peakCount, byte[] peaks) {
				MvLibManager.this.log("########## onPeakmeterInfo. peakCount:" + peakCount);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onPeakmeterInfo(peakCount, peaks);
				}
			}

			@Override
			public void onQuitRoomUser(int userIndex, int reason) {
				MvLibManager.this.log("########## onQuitRoomUser. userIndex:" + userIndex + ", reason:" + reason);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onQuitRoomUser(userIndex, reason);
				}
			}

			@Override
			public void onReconnectTry(int tryCount, String addr) {
				MvLibManager.this.log("########## onReconnectTry. tryCount: " + tryCount + ", addr: " + addr);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onReconnectTry(tryCount, addr);
				}
			}

			// These two MvLib events are dropped. The first-data events the app does see come from
			// the IRtpFirstDataRecvListener that startRtp hands to RtpManager.
			@Override
			public void onRecvFirstRtpAudio(int arg1, int arg2) {
			}

			@Override
			public void onRecvFirstRtpVideo(int arg1, int arg2, int arg3) {
			}

			@Override
			public void onRecvVideoSizeChanged(String jsonStr) {
				MvLibManager.this.log("########## onRecvVideoSizeChanged. jsonStr: " + jsonStr);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onRecvVideoSizeChanged(jsonStr);
				}
			}

			@Override
			public void onRemoteSetting(String jsonStr) {
				MvLibManager.this.log("########## onRemoteSetting. jsonStr: " + jsonStr);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onRemoteSetting(jsonStr);
				}
			}

			@Override
			public void onRequestUserOption(int userIndex, int optionType, int value) {
				MvLibManager.this.log("########## onRequestUserOption. userIndex:" + userIndex + "optionType:"
						+ optionType + ", value:" + value);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onRequestUserOption(userIndex, optionType, value);
				}
			}

			@Override
			public void onResponseUserOption(int userIndex, int optionType, int value) {
				MvLibManager.this.log("########## onResponseUserOption. userIndex:" + userIndex + "optionType:"
						+ optionType + ", value:" + value);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onResponseUserOption(userIndex, optionType, value);
				}
			}

			// The app is notified first. With mTestMMAA set, the flag records isStart. When this
			// user starts sharing, a second camera starts in the local view parent with the
			// desktop size and frame rate from MvLib, no mirroring and no front camera, and its
			// encoder then gets the desktop bitrate too. A stop from any user resets the share
			// index to 65535 and stops the second camera. A start by another user changes nothing
			// more here.
			@Override
			public void onScreenShareInfo(boolean arg, boolean isStart, int userIndex) {
				MvLibManager.this.log("########## onScreenShareInfo. isStart:" + isStart + ", userIndex:" + userIndex
						+ ", myUserIndex:" + MvLibManager.this.mUserIndex);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onScreenShareInfo(arg, isStart, userIndex);
				}
				if (MvLibManager.this.mTestMMAA) {
					MvLibManager.this.mIsScreenShare = isStart;
					if (isStart && userIndex == MvLibManager.this.mUserIndex) {
						MvLibManager.this.mShareUserIndex = userIndex;
						int desktopVideoWidth = MvLibManager.this.mMvLib.getDesktopVideoWidth();
						int desktopVideoHeight = MvLibManager.this.mMvLib.getDesktopVideoHeight();
						int desktopVideoFramerate = MvLibManager.this.mMvLib.getDesktopVideoFramerate();
						int desktopVideoBitrate = MvLibManager.this.mMvLib.getDesktopVideoBitrate();
						RtpStartPreviewParam param = new RtpStartPreviewParam();
						param.mParent = MvLibManager.this.mMvLibParam.mLocalViewParent;
						param.mFrameRate = desktopVideoFramerate;
						param.mFrontCameraUse = false;
						param.mCaptureWidth = desktopVideoWidth;
						param.mCaptureHeight = desktopVideoHeight;
						param.mPreviewFullScreen = false;
						param.mPreviewMirror = false;
						try {
							MvLibManager.this.log("######### startSecondCamera. [" + desktopVideoWidth + "x"
									+ desktopVideoHeight + "] FPS[" + desktopVideoFramerate + "] BIT["
									+ desktopVideoBitrate + "]");
							MvLibManager.this.mRtpManager.startSecondCamera(param);
							MvLibManager.this.mRtpManager.changeSecondCameraEncInfo(desktopVideoWidth,
									desktopVideoHeight, desktopVideoFramerate, desktopVideoBitrate, -1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (!isStart) {
						MvLibManager.this.mShareUserIndex = 65535;
						MvLibManager.this.mRtpManager.stopSecondCamera();
					}
				}
			}

			@Override
			public void onSecondVideoShare(boolean isStart, int userIndex) {
				MvLibManager.this.log("########## onSecondVideoShare. isStart:" + isStart + ", userIndex:" + userIndex);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onSecondVideoShare(isStart, userIndex);
				}
			}

			@Override
			public void onSupportMvConfType(String data) {
				MvLibManager.this.log("########## onSupportMvConfType");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onSupportMvConfType(data);
				}
			}

			@Override
			public void onSupportVideoQuality(String data) {
				MvLibManager.this.log("########## onSupportVideoQuality. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onSupportVideoQuality(data);
				}
			}

			@Override
			public void onSystemInterface(String data) {
				MvLibManager.this.log("########## onSystemInterface. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onSystemInterface(data);
				}
			}

			@Override
			public void onSystemResource(String data) {
				MvLibManager.this.log("########## onSystemResource. data:" + data);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onSystemResource(data);
				}
			}

			// Chat lines that this user sent and that start with "udplogger:" (any letter case)
			// and are longer than that prefix are consumed as logger commands and never reach the
			// app. For example, "udplogger:loghost:9000" splits on colons into three tokens and
			// turns UDP logging on to loghost, port 9000. "udplogger:x" has only two tokens and
			// turns it off. A bare "udplogger:" is not longer than the prefix, so it is shown as
			// chat. Lines from other senders are always passed on.
			@Override
			public void onTextChat(boolean arg, String data) {
				JSONParser parser = new JSONParser();
				try {
					JSONObject chat = (JSONObject) parser.parse(data);
					// The sender test compares string forms, so user_index matches whether the
					// JSON holds it as a string or as a number.
					String text = (String) chat.get("text");
					// "udplogger:host:port" turns UDP logging on, "udplogger:" alone turns it off; only
					// this user's own line counts, others' show as chat
					if (text.length() > "udplogger:".length()
							&& String.valueOf(MvLibManager.this.mUserIndex).equals(String.valueOf(chat.get("user_index")))) {
						int length = "udplogger:".length();
						int count = 0;
						if ("udplogger:".compareToIgnoreCase(text.substring(0, length)) == 0) {
							// Tokens after the third, as in "udplogger:a:9000:z", are read but
							// ignored; only tokens 1 and 2 are used.
							StringTokenizer tokenizer = new StringTokenizer(text, ":");
							if (tokenizer.countTokens() > 2) {
								String[] tokens = new String[tokenizer.countTokens()];
								while (tokenizer.hasMoreTokens()) {
									tokens[count] = tokenizer.nextToken();
									count++;
								}
								MvLibManager.this.mMvLib.useUDPLogger(true, tokens[1], Integer.parseInt(tokens[2]));
							} else {
								MvLibManager.this.mMvLib.useUDPLogger(false, "", 0);
							}
							return;
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				MvLibManager.this.log("########## onTextChat. ");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onTextChat(arg, data);
				}
			}

			@Override
			public void onTitlePwdChanged(String jsonStr) {
				MvLibManager.this.log("########## onTitlePwdChanged. jsonStr: " + jsonStr);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onTitlePwdChanged(jsonStr);
				}
			}

			@Override
			public void onTransMsg(String msg) {
				MvLibManager.this.log("########## onTransMsg.");
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onTransMsg(msg);
				}
			}

			@Override
			public void onUserDeviceInfo(String jsonStr) {
				MvLibManager.this.log("########## onUserDeviceInfo. jsonStr: " + jsonStr);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onUserDeviceInfo(jsonStr);
				}
			}

			@Override
			public void onUserOption(int userIndex, int optionType, int value) {
				MvLibManager.this.log("########## onUserOption. userIndex:" + userIndex + "optionType:" + optionType
						+ ", value:" + value);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onUserOption(userIndex, optionType, value);
				}
			}

			@Override
			public void onVadMode(boolean useVad, int vadChannel) {
				MvLibManager.this.log("########## onVadMode. useVad: " + useVad + ", vadChannel:" + vadChannel);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onVadMode(useVad, vadChannel);
				}
			}

			@Override
			public void onVadUser(int userIndex) {
				MvLibManager.this.log("########## onVadUser. userIndex: " + userIndex);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onVadUser(userIndex);
				}
			}

			@Override
			public void onVideoSecureLock(int userIndex, boolean isLock) {
				MvLibManager.this.log("########## onVideoSecureLock. userIndex: " + userIndex + ", isLock: " + isLock);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onVideoSecureLock(userIndex, isLock);
				}
			}

			@Override
			public void onViewMode(boolean arg, int roomIndex) {
				MvLibManager.this.log("########## onViewMode. arg:" + arg + ", roomIndex:" + roomIndex);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onViewMode(arg, roomIndex);
				}
			}

			@Override
			public void onWebPage(String jsonStr) {
				MvLibManager.this.log("########## onWebPage. jsonStr: " + jsonStr);
				if (MvLibManager.this.mIMvLibListener != null) {
					MvLibManager.this.mIMvLibListener.onWebPage(jsonStr);
				}
			}
		}, signalListener);
		mMvLib.mvLibCreate(createOption);
	}

	/**
	 * All of this class's own logging goes to the Android debug log under the tag "mvlibmgr".
	 */
	private void log(String message) {
		Log.d("mvlibmgr", message);
	}

	/**
	 * Returns at once without MvLib or when an RtpManager already exists, so repeated join results
	 * do not create a second one. Otherwise it creates the manager, starts audio on channels 0 and
	 * 1, the camera preview, main video on channel 0 with the video mixer, and media video on
	 * channel 1, and finally links MvLib to the RTP handle. Each stage has its own try, so one
	 * failing stage does not stop the later ones.
	 */
	private void startRtp() {
		log("######### startRtp. mMvLib:" + mMvLib + ", reswidth:" + mMvLibParam.mCaptureWidth + ", resheight:"
				+ mMvLibParam.mCaptureHeight + ", framerate:" + mMvLibParam.mFrameRate);
		if (mMvLib == null) {
			return;
		}
		if (mRtpManager != null) {
			return;
		}
		// First-packet and device-error events from RTP go directly to the app listener. The three
		// audio flags from mMvLibParam are fixed here at creation time.
		mRtpManager = new RtpManager(mContext, null, new IRtpFirstDataRecvListener() {
			@Override
			public void onRecvFirstRtpAudio(int arg1, int arg2) {
				MvLibManager.this.mIMvLibListener.onRecvFirstRtpAudio(arg1, arg2);
			}

			@Override
			public void onRecvFirstRtpVideo(int arg1, int arg2, int arg3) {
				MvLibManager.this.mIMvLibListener.onRecvFirstRtpVideo(arg1, arg2, arg3);
			}
		}, new IRtpDeviceErrorListener() {
			@Override
			public void onAudioDeviceError(int errCode) {
				MvLibManager.this.mIMvLibListener.onAudioDeviceError(errCode);
			}

			// Existing comment aside, any other code is reported to the app as a camera device
			// error.
			@Override
			public void onCameraDeviceError(int errCode) {
				// -1 reports a successful camera start
				if (errCode == -1) {
					MvLibManager.this.mIMvLibListener.onCameraStarted();
				} else {
					MvLibManager.this.mIMvLibListener.onCameraDeviceError(errCode);
				}
			}
		}, mMvLibParam.mUseEchoCancel, mMvLibParam.mUseNativeAudio, mMvLibParam.mUseVoiceCallMode);
		// The mixer user index comes from mUserIndex, so the login reply or the room info naming
		// this user must arrive before the join result.
		mRtpManager.setMixerUserIndex(mUserIndex);
		try {
			log("######### createRtpManager");
			mRtpManager.createRtpManager();
			// Receiving audio on channel 0 is paused right after creation. This sits in the same
			// try, so it is skipped if createRtpManager throws.
			if (mMvLibParam.mPauseStartSpk) {
				mRtpManager.setPauseRecvRtpAudio(0, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A single parameter object serves both audio channels: 40 as mPTime, 16000 as
		// mSampleRate, codec and payload 97, and the send SSRC set to this user's index. Only the
		// external RTP and RTCP ids differ between the two starts.
		RtpStartAudioParam audioParam = new RtpStartAudioParam();
		audioParam.mPTime = 40;
		audioParam.mMvConfigUse = true;
		audioParam.mSampleRate = 16000;
		audioParam.mCodecType = 97;
		audioParam.mPayloadIndex = 97;
		audioParam.mKeepAliveTime = 0;
		audioParam.mHolePunchingUse = false;
		audioParam.mLocalRtpPort = 0;
		audioParam.mLocalRtcpPort = 0;
		audioParam.mPeerRtpPort = 0;
		audioParam.mPeerRtcpPort = 0;
		audioParam.mPeerAddress = null;
		audioParam.mUsePacketReordering = false;
		audioParam.mExternalMode = true;
		audioParam.mExternalRtp = lAudioExternalMainId;
		audioParam.mExternalRtcp = lAudioExternalMainId;
		audioParam.mSendSSRC = mUserIndex;
		audioParam.mDisableWhiteNoise = mMvLibParam.mDisableWhiteNoise;
		try {
			log("######### startRtpAudio 1");
			mRtpManager.startRtpAudio(0, audioParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Switches the shared audio object to the media external id before channel 1 starts.
		// Channels 0 and 1 are the values of MV_RTP_CHANNEL_CONF and MV_RTP_CHANNEL_MEDIA.
		audioParam.mExternalRtp = lAudioExternalMediaId;
		audioParam.mExternalRtcp = lAudioExternalMediaId;
		try {
			log("######### startRtpAudio 2");
			mRtpManager.startRtpAudio(1, audioParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The preview captures at mCaptureWidth x mCaptureHeight but encodes at the separate
		// mEncWidth x mEncHeight taken from the same param.
		RtpStartPreviewParam previewParam = new RtpStartPreviewParam();
		previewParam.mParent = mMvLibParam.mLocalViewParent;
		previewParam.mFrameRate = mMvLibParam.mFrameRate;
		previewParam.mFrontCameraUse = mMvLibParam.mFrontCamUse;
		previewParam.mCaptureWidth = mMvLibParam.mCaptureWidth;
		previewParam.mCaptureHeight = mMvLibParam.mCaptureHeight;
		previewParam.mPreviewFullScreen = mMvLibParam.mPreviewFullScreen;
		previewParam.mPreviewMirror = mMvLibParam.mPreviewMirror;
		previewParam.mPreviewEncoderParam.mEncWidth = mMvLibParam.mEncWidth;
		previewParam.mPreviewEncoderParam.mEncHeight = mMvLibParam.mEncHeight;
		try {
			log("######### startPreview");
			mRtpManager.startPreview(previewParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Main video uses the peer view parent and the configured bitrate, with codec and payload
		// 99 and a 90000 clock rate.
		RtpStartVideoParam videoParam = new RtpStartVideoParam();
		videoParam.mParent = mMvLibParam.mPeerViewParent;
		videoParam.mRotateDegree = 0;
		videoParam.mPauseEnc = false;
		videoParam.mPauseDec = false;
		videoParam.mClockRate = 90000;
		videoParam.mPacketizationMode = 2;
		videoParam.mSearchKeyFrameInPacketLoss = false;
		videoParam.mKeepAliveTimeout = 0;
		videoParam.mHolePunching = false;
		videoParam.mGopPeriod = GOP_PERIOD;
		videoParam.mBitrate = mMvLibParam.mBitrate;
		videoParam.mSpropParameterSets = null;
		videoParam.mCodecType = 99;
		videoParam.mPayloadIndex = 99;
		videoParam.mLocalRtpPort = 0;
		videoParam.mLocalRtcpPort = 0;
		videoParam.mPeerRtpPort = 0;
		videoParam.mPeerRtcpPort = 0;
		videoParam.mPeerAddress = null;
		videoParam.mUsePacketReordering = false;
		videoParam.mExternalMode = true;
		videoParam.mExternalRtp = lVideoExternalMainId;
		videoParam.mExternalRtcp = lVideoExternalMainId;
		videoParam.mRendererFullScreen = mMvLibParam.mPeerViewFullScreen;
		try {
			log("######### startRtpVideo");
			// The requested channel number is ignored, and the main external id is always used.
			// mMvLib is checked because the callback can arrive after teardown has deleted it.
			mRtpManager.startRtpVideo(0, videoParam, new IRequestIFrameListener() {
				@Override
				public void onRequestedIFrame(int channel) {
					if (MvLibManager.this.mMvLib != null) {
						MvLibManager.this.mMvLib.requestIFrame(lVideoExternalMainId);
					}
				}
			});
			// Falls back to 1280x720 when no view size has been given yet. The ratio is not
			// touched, so fitting stays off until changeVideoViewSize runs.
			if (mVideoViewWidth == 0 || mVideoViewHeight == 0) {
				mVideoViewWidth = 1280;
				mVideoViewHeight = 720;
			}
			int bgColor = mMvLib != null ? mMvLib.getVideoBgColor() : 0;
			// Only channel 0 gets a mixer. It is created in the same try as startRtpVideo, so it
			// is not created when that start throws. The left-video limit is the
			// mMaxLeftVideoCount value at this moment.
			mRtpManager.createVideoMixer(0, mMvLibParam.mVideoMixerParam.mFrameRate, mVideoViewWidth, mVideoViewHeight,
					false, bgColor, mMaxLeftVideoCount, mMvLibParam.mVideoMixerParam.mDisableLeftVideoMode,
					mMvLibParam.mVideoMixerParam.mBgFilePath, mMvLibParam.mVideoMixerParam.mNoCamFilePath,
					mMvLibParam.mVideoMixerParam.mStopCampFilePath, mMvLibParam.mVideoMixerParam.mAppBgCamFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Media video mirrors the main channel settings, except that it uses the media view
		// parent, the media external id and the media full-screen flag, and has no bitrate set.
		RtpStartVideoParam mediaParam = new RtpStartVideoParam();
		mediaParam.mParent = mMvLibParam.mMediaViewParent;
		mediaParam.mRotateDegree = 0;
		mediaParam.mPauseEnc = false;
		mediaParam.mPauseDec = false;
		mediaParam.mClockRate = 90000;
		mediaParam.mPacketizationMode = 2;
		mediaParam.mSearchKeyFrameInPacketLoss = false;
		mediaParam.mKeepAliveTimeout = 0;
		mediaParam.mHolePunching = false;
		mediaParam.mGopPeriod = GOP_PERIOD;
		mediaParam.mSpropParameterSets = null;
		mediaParam.mCodecType = 99;
		mediaParam.mPayloadIndex = 99;
		mediaParam.mLocalRtpPort = 0;
		mediaParam.mLocalRtcpPort = 0;
		mediaParam.mPeerRtpPort = 0;
		mediaParam.mPeerRtcpPort = 0;
		mediaParam.mPeerAddress = null;
		mediaParam.mUsePacketReordering = false;
		mediaParam.mExternalMode = true;
		mediaParam.mExternalRtp = lVideoExternalMediaId;
		mediaParam.mExternalRtcp = lVideoExternalMediaId;
		mediaParam.mRendererFullScreen = mMvLibParam.mMediaViewFullScreen;
		try {
			log("######### startRtpVideo2");
			mRtpManager.startRtpVideo(1, mediaParam, new IRequestIFrameListener() {
				@Override
				public void onRequestedIFrame(int channel) {
					if (MvLibManager.this.mMvLib != null) {
						MvLibManager.this.mMvLib.requestIFrame(lVideoExternalMediaId);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The link is the last step of startRtp. confEnd and hangup remove this link before they
		// stop RTP.
		mMvLib.linkMvLibNRtp(mRtpManager.mRtpHandle);
	}

	/**
	 * Does nothing at all, not even queuing, unless both MvLib and RTP exist. A known index (zero
	 * or more, and not 65535) attaches the renderer now. Otherwise the request is queued for
	 * onInfoRoomUser. The lookup and the queuing share one lock with onInfoRoomUser, so an enter
	 * event cannot be handled between a failed lookup and the add, which would leave the entry
	 * waiting forever.
	 */
	public void addMixerRenderer(int mChannelIndex, String mUserID, RelativeLayout mParent, int mRotateDegree,
			boolean mFullScreen) {
		if (mMvLib != null && mRtpManager != null) {
			synchronized (this) {
				int userIndex = mMvLib.getUserIndex(mUserID);
				log("addMixerRenderer. userID:" + mUserID + ", userIndex:" + userIndex);
				if (userIndex >= 0 && userIndex != 65535) {
					log("addMixerRenderer. userID:" + mUserID + ". add succeed.");
					mRtpManager.addMixerRenderer(mChannelIndex, userIndex, mParent, mRotateDegree, mFullScreen);
				} else {
					// user not known yet; attached once the user enters
					log("addMixerRenderer. userID:" + mUserID + ". add failed.");
					PendingUserID pending = new PendingUserID();
					pending.mChannelIndex = mChannelIndex;
					pending.mUserID = mUserID;
					pending.mParent = mParent;
					pending.mRotateDegree = mRotateDegree;
					pending.mFullScreen = mFullScreen;
					mPendingUserIDs.add(pending);
				}
			}
		}
	}

	/**
	 * Like many pass-through methods here, this calls mMvLib inside a try. After confEnd or logout
	 * mMvLib is null, so the call throws there and the exception is only printed.
	 */
	public void cancelImageUpload() {
		log("######### cancelImageUpload : ");
		try {
			mMvLib.mvLibCancelUploadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * RTP is switched first. If that throws, for example before RTP exists, the MvLib call is
	 * skipped as well.
	 */
	public void changeCameraDirection(boolean isFront) {
		log("######### changeCameraDirection : " + isFront);
		try {
			mRtpManager.setFrontCamUse(isFront);
			mMvLib.mvLibChangeCameraDirection(isFront);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the view size and its ratio as a float division, so 1000x500 gives 2.0, then resizes
	 * the mixer by the rule shown in onChangeMixingInfo. The stored values are used by startRtp
	 * and the mixer callbacks even when RTP is not running yet. It reads the conference size from
	 * mMvLib, so it needs MvLib to be alive.
	 */
	public void changeVideoViewSize(int mVideoViewWidth, int mVideoViewHeight) {
		this.mVideoViewWidth = mVideoViewWidth;
		this.mVideoViewHeight = mVideoViewHeight;
		// The same computation with values: a 1000x500 view and 640x480 conference video give a
		// 640x320 mixer.
		mVideoViewRatio = (float) mVideoViewWidth / mVideoViewHeight;
		int confVideoWidth = mMvLib.getConfVideoWidth();
		int confVideoHeight = mMvLib.getConfVideoHeight();
		int mixerWidth = this.mVideoViewWidth;
		int mixerHeight = this.mVideoViewHeight;
		if (mServerVideoMixing) {
			mixerWidth = confVideoWidth;
			mixerHeight = confVideoHeight;
		} else if (confVideoWidth > 0 && confVideoHeight > 0 && mVideoViewRatio > 0.0F) {
			float height = confVideoHeight;
			float width = (int) (mVideoViewRatio * height);
			float scale = confVideoWidth / width;
			mixerHeight = (int) (height * scale);
			mixerWidth = (int) (width * scale);
		}
		log("changeVideoViewSize. ViewSize[" + this.mVideoViewWidth + "x" + this.mVideoViewHeight + "] , MixerSize["
				+ mixerWidth + "x" + mixerHeight + "] , VideoSize[" + confVideoWidth + "x" + confVideoHeight + "]");
		if (mRtpManager != null) {
			mRtpManager.changeMixerSize(mixerWidth, mixerHeight);
		}
	}

	/**
	 * Needs an MvLibCloseParam. A wrong subtype throws inside the try and is only printed. The
	 * result is true whether or not the request was sent.
	 */
	public boolean confClose(MvLibParam mMvLibParam) {
		log("######### confClose");
		this.mMvLibParam = mMvLibParam;
		try {
			mMvLib.mvLibConfClose(this.mMvLibParam.mUserID, this.mMvLibParam.mUserName, this.mMvLibParam.mPasswd,
					this.mMvLibParam.mGroupCode, ((MvLibCloseParam) this.mMvLibParam).mConfCode,
					this.mMvLibParam.mAuthenticode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Hangs up and unlinks MvLib from RTP before stopping and deleting RTP, then deletes MvLib.
	 * Both fields are nulled, so a second call does nothing. onClosed also calls this method.
	 */
	public void confEnd() {
		log("confEnd. trying");
		if (mRtpManager != null) {
			if (mMvLib != null) {
				mMvLib.mvLibHangUp();
				mMvLib.unlinkMvLibNRtp(mRtpManager.mRtpHandle);
			}
			log("    request stop rtp");
			mRtpManager.stopRtp();
			log("    request delete rtp manager");
			mRtpManager.deleteRtpManager();
			mRtpManager = null;
		}
		if (mMvLib != null) {
			log("    delete mv lib");
			mMvLib.mvLibDelete();
			mMvLib = null;
		}
		log("confEnd. end");
	}

	/**
	 * Needs an MvLibJoinParam. It is stored before the request goes out, so startRtp can read it
	 * when onConfJoin reports success. Returns true even if sending failed.
	 */
	public boolean confJoin(MvLibParam mMvLibParam) {
		log("######### confjoin");
		this.mMvLibParam = mMvLibParam;
		try {
			mMvLib.mvLibConfJoin(this.mMvLibParam.mUserID, this.mMvLibParam.mUserName, this.mMvLibParam.mPasswd,
					((MvLibJoinParam) this.mMvLibParam).mConfCode, this.mMvLibParam.mAuthenticode,
					this.mMvLibParam.mGroupCode, this.mMvLibParam.mForceBanish,
					((MvLibJoinParam) this.mMvLibParam).mUserType, this.mMvLibParam.mUseSecondIP,
					((MvLibJoinParam) this.mMvLibParam).mRoomPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Needs an MvLibOpenParam and stores it the same way as confJoin. Returns true whatever
	 * happens.
	 */
	public boolean confOpen(MvLibParam mMvLibParam) {
		log("######### confOpen");
		this.mMvLibParam = mMvLibParam;
		try {
			mMvLib.mvLibConfOpen(this.mMvLibParam.mUserID, this.mMvLibParam.mUserName, this.mMvLibParam.mPasswd,
					((MvLibOpenParam) this.mMvLibParam).mConfCode, this.mMvLibParam.mAuthenticode,
					this.mMvLibParam.mGroupCode, ((MvLibOpenParam) this.mMvLibParam).mIsJoin,
					((MvLibOpenParam) this.mMvLibParam).mUserType, ((MvLibOpenParam) this.mMvLibParam).mTemplateNumber,
					((MvLibOpenParam) this.mMvLibParam).mBanDup, this.mMvLibParam.mForceBanish,
					this.mMvLibParam.mUseSecondIP, ((MvLibOpenParam) this.mMvLibParam).mTitle,
					((MvLibOpenParam) this.mMvLibParam).mOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void getAgendaImageDrawData(String agenda) {
		log("######### getAgendaImageDrawData : " + agenda);
		try {
			mMvLib.mvGetAgendaDrawData(agenda);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null once MvLib has been deleted.
	 */
	public int[] getConfOptionArray(int optionType) {
		return mMvLib != null ? mMvLib.getConfOptionArray(optionType) : null;
	}

	public String getErrorString(int errorCode) {
		log("######### getErrorString. errorCode:" + errorCode);
		if (mMvLib != null) {
			return mMvLib.getErrorString(errorCode);
		}
		return null;
	}

	public void getImageData(String agenda) {
		log("######### getImageData : " + agenda);
		try {
			mMvLib.mvGetAgendaImageData(agenda);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getOpenerID() {
		log("######### getOpenerID.");
		if (mMvLib != null) {
			return mMvLib.getOpenerID();
		}
		return null;
	}

	/**
	 * Gives 0 once MvLib has been deleted.
	 */
	public int getPeakmeter(int index) {
		return mMvLib != null ? mMvLib.getPeakmeter(index) : 0;
	}

	/**
	 * Null before a successful join and after confEnd or hangup.
	 */
	public RtpManager getRtpManager() {
		return mRtpManager;
	}

	public String[] getSystemOptionArray(int option) {
		return mMvLib != null ? mMvLib.getSystemOptionArray(option) : null;
	}

	/**
	 * Tears down RTP the same way confEnd does but keeps MvLib, so the same instance can still
	 * send signalling afterwards.
	 */
	public void hangup() {
		if (mMvLib != null) {
			mMvLib.mvLibHangUp();
		}
		if (mRtpManager != null) {
			if (mMvLib != null) {
				mMvLib.mvLibHangUp();
				mMvLib.unlinkMvLibNRtp(mRtpManager.mRtpHandle);
			}
			mRtpManager.stopRtp();
			mRtpManager.deleteRtpManager();
			mRtpManager = null;
		}
	}

	/**
	 * hangup first removes RTP, then the user is logged out and MvLib is deleted; after that the
	 * instance cannot send anything.
	 */
	public void logout() {
		hangup();
		if (mMvLib != null) {
			log("logout");
			mMvLib.mvLibLogout();
			log("    delete mv lib");
			mMvLib.mvLibDelete();
			mMvLib = null;
		}
	}

	/**
	 * Media-share audio is sending channel 1. The method returns true once both objects exist,
	 * even if the pause call threw.
	 */
	public boolean mediaShareMute(boolean isMute) {
		if (mMvLib != null && mRtpManager != null) {
			log("######### mediaShareMute. isMute:" + isMute);
			try {
				mRtpManager.setPauseSendRtpAudio(1, isMute);
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}

	/**
	 * This method and the seek and speed methods below return false only when MvLib or RTP is
	 * missing.
	 */
	public boolean mediaSharePause(boolean isPause) {
		if (mMvLib != null && mRtpManager != null) {
			log("######### mediaSharePause. isPause:" + isPause);
			mRtpManager.setPauseMediaStream(isPause);
			return true;
		}
		return false;
	}

	public boolean mediaShareSeekTo(int seconds) {
		if (mMvLib != null && mRtpManager != null) {
			log("######### mediaShareSeekTo. seconds:" + seconds);
			mRtpManager.seekToMediaStream(seconds);
			return true;
		}
		return false;
	}

	public boolean mediaShareSpeed(float speed) {
		if (mMvLib != null && mRtpManager != null) {
			log("######### mediaShareSpeed. speed:" + speed);
			mRtpManager.setPlaySpeedMediaStream(speed, true);
			return true;
		}
		return false;
	}

	/**
	 * Any running media stream is stopped first, so a second call replaces the current file.
	 * Returns the result of startMediaStream, or false when it throws or when MvLib or RTP is
	 * missing.
	 */
	public boolean mediaShareStart(String filePath, int framerate, int bitrate, int scaleMode) {
		if (mMvLib != null && mRtpManager != null) {
			log("######### startMediaShare. filePath:" + filePath + ", framerate:" + framerate + ", bitrate:" + bitrate
					+ ", scaleMode:" + scaleMode);
			mRtpManager.stopMediaStream();
			boolean started;
			try {
				started = mRtpManager.startMediaStream(1, filePath, false, framerate, bitrate, scaleMode);
			} catch (Exception e) {
				e.printStackTrace();
				started = false;
			}
			return started;
		}
		return false;
	}

	/**
	 * Stops the local stream and then tells the server through MvLib.
	 */
	public void mediaShareStop() {
		if (mMvLib != null && mRtpManager != null) {
			log("######### stopMediaShare.");
			mRtpManager.stopMediaStream();
			mMvLib.sendMediaShareStop();
		}
	}

	/**
	 * Sets the mic volume of channel 1, the media-share audio channel, not the main microphone.
	 */
	public boolean mediaShareVolume(int volume) {
		if (mMvLib != null && mRtpManager != null) {
			log("######### mediaShareVolume. volume:" + volume);
			mRtpManager.setMicVolume(1, volume);
			return true;
		}
		return false;
	}

	/**
	 * First network step. Its reply in onOpenConnection can raise the mixer's left-video limit
	 * before the join.
	 */
	public void openConnection(int clientType, String serverAddress, int serverPort, String secondAddress,
			int secondPort) {
		log("######### openConnection");
		try {
			mMvLib.mvLibOpenConnection(clientType, serverAddress, serverPort, secondAddress, secondPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseRecvAudio(boolean isPause) {
		log("######### pauseRecvAudio : " + isPause);
		try {
			mMvLib.mvLibPauseRecvAudio(isPause);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseRecvVideo(boolean isPause) {
		log("######### pauseRecvVideo : " + isPause);
		try {
			mMvLib.mvLibPauseRecvVideo(isPause);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseSendAudio(boolean isPause) {
		log("######### pauseSendAudio : " + isPause);
		try {
			mMvLib.mvLibPauseSendAudio(isPause);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MvLib is told first and then RTP channel 0. On resume, reserveIFrame runs in its own try, so
	 * it still runs when the earlier calls failed.
	 */
	public void pauseSendVideo(boolean isPause) {
		log("######### pauseSendVideo : " + isPause);
		try {
			mMvLib.mvLibPauseSendVideo(isPause);
			mRtpManager.setPauseSendRtpVideo(0, isPause);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!isPause) {
			try {
				mRtpManager.reserveIFrame();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Negative indexes are ignored. Nothing in mPendingUserIDs is removed here.
	 */
	public void removeMixerRenderer(int channelIndex, int userIndex) {
		if (mMvLib != null && mRtpManager != null) {
			log("removeMixerRenderer. userIndex:" + userIndex);
			if (userIndex >= 0) {
				mRtpManager.removeMixerRenderer(channelIndex, userIndex);
			}
		}
	}

	/**
	 * An ID with no index is ignored. A queued request for that ID stays in the list and will
	 * still attach on its enter event.
	 */
	public void removeMixerRenderer(int channelIndex, String userId) {
		if (mMvLib != null && mRtpManager != null) {
			int userIndex = mMvLib.getUserIndex(userId);
			log("removeMixerRenderer. userID:" + userId + ", userIndex:" + userIndex);
			if (userIndex >= 0) {
				removeMixerRenderer(channelIndex, userIndex);
			}
		}
	}

	/**
	 * Senders in this style check mMvLib and quietly do nothing after teardown, unlike the
	 * try-wrapped ones, which print the resulting exception.
	 */
	public void sendAppBackground(boolean isBackground) {
		log("######### sendAppBackground. isBackground: " + isBackground);
		if (mMvLib != null) {
			mMvLib.sendAppBackground(isBackground);
		}
	}

	public void sendAuthControl(int userIndex, int deviceType, boolean isOn) {
		log("######### sendAuthControl. userIndex: " + userIndex + ", deviceType : " + deviceType + ", isOn: " + isOn);
		try {
			mMvLib.mvLibSendAuthControl(userIndex, deviceType, isOn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendAuthInfo(int cmd, MvLibAuthInfo info) {
		log("######### sendAuthInfo.");
		try {
			mMvLib.mvLibSendAuthInfo(cmd, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Titles are cut to 32 characters, so a 40-character title sends only its first 32. A null
	 * title throws inside the try and nothing is sent.
	 */
	public void sendBoardData(String agenda, int eventType, String title, String folder) {
		log("######### sendBoardData : " + agenda + ", title:" + title + ", eventType:" + eventType + ", folder:"
				+ folder);
		try {
			String shortTitle = title.length() > 32 ? title.substring(0, 32) : title;
			mMvLib.mvLibSendBoardData(agenda, eventType, shortTitle, folder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends with an empty agenda key. sendBoardEbookAgendaKey passes a key of its own.
	 */
	public void sendBoardEbook(String title, int level, int step, int page) {
		log("######### sendBoardEbook. title: " + title + ", level :" + level + ", step: " + step + ", page: " + page);
		try {
			mMvLib.mvLibSendBoardEbook(title, level, step, page, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendBoardEbookAgendaKey(String title, int level, int step, int page, String agendaKey) {
		log("######### sendBoardEbookAgendaKey. title: " + title + ", level :" + level + ", step: " + step + ", page: "
				+ page + ", agendaKey" + agendaKey);
		try {
			mMvLib.mvLibSendBoardEbook(title, level, step, page, agendaKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendBoardOrder(String agenda, boolean isNext, int baseLevel, int sourceLevel, String[] items) {
		log("######### sendBoardOrder : " + agenda + ", isNext:" + isNext + ", baseLevel:" + baseLevel
				+ ", sourceLevel:" + sourceLevel);
		try {
			mMvLib.mvLibSendBoardOrder(agenda, isNext, baseLevel, sourceLevel, items);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendBoardUrl(String url) {
		log("######### sendBoardUrl. url: " + url);
		try {
			mMvLib.mvLibSendBoardUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendBoardZoom(int x, int y, int width, int height) {
		log("######### sendBoardZoom.");
		try {
			mMvLib.mvLibSendBoardZoom(x, y, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendChangeAlias(int userIndex, String alias) {
		log("######### sendChangeAlias. userIndex: " + userIndex + ", alias: " + alias);
		if (mMvLib != null) {
			mMvLib.sendChangeAlias(userIndex, alias);
		}
	}

	public void sendChangeMixingInfo(int mixerLevel, boolean isOn) {
		log("######### sendChangeMixingInfo. mixerLevel: " + mixerLevel + ", isOn:" + isOn);
		if (mMvLib != null) {
			mMvLib.sendChangeMixingInfo(mixerLevel, isOn);
		}
	}

	public void sendChannelChange(int oldChannel, int newChannel) {
		log("######### sendChannelChange. oldChannel: " + oldChannel + ", newChannel: " + newChannel);
		if (mMvLib != null) {
			mMvLib.sendChannelChange(oldChannel, newChannel);
		}
	}

	public void sendCmdExtend(MvLibExtendMsg msg) {
		log("######### sendCmdExtend.");
		if (mMvLib != null) {
			mMvLib.sendCmdExtend(msg);
		}
	}

	public void sendConfBanish(int userIndex) {
		log("######### sendConfBanish. userIndex: " + userIndex);
		try {
			mMvLib.mvLibSendConfBanish(userIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendConfDelete(int roomIndex, int reason) {
		log("######### sendConfDelete. roomIndex: " + roomIndex + ", reason: " + reason);
		if (mMvLib != null) {
			mMvLib.sendConfDelete(roomIndex, reason);
		}
	}

	/**
	 * This overload fills in 65535 for etc.
	 */
	public boolean sendConfOption(int optionType, int value) {
		return mMvLib != null ? mMvLib.sendConfOption(optionType, value, 65535) : false;
	}

	public boolean sendConfOption(int optionType, int value, int etc) {
		return mMvLib != null ? mMvLib.sendConfOption(optionType, value, etc) : false;
	}

	/**
	 * Goes to MvLib's user option string, with the user index first. The two-argument overload
	 * below goes to the conference option string.
	 */
	public boolean sendConfOptionStr(int userIndex, int optionType, String optionStr) {
		return mMvLib != null ? mMvLib.sendUserOptionStr(userIndex, optionType, optionStr) : false;
	}

	public boolean sendConfOptionStr(int optionType, String optionStr) {
		return mMvLib != null ? mMvLib.sendConfOptionStr(optionType, optionStr) : false;
	}

	public boolean sendConfOptions(int optionType, int[] values) {
		return mMvLib != null ? mMvLib.sendConfOptions(optionType, values) : false;
	}

	public void sendConfPassword(String confPwd) {
		log("######### sendConfPassword.");
		try {
			mMvLib.mvLibSendConfPassword(confPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendConfRole(int order, int role, int x, int y, int ban) {
		log("######### sendConfRole.");
		if (mMvLib != null) {
			mMvLib.sendConfRole(order, role, x, y, ban);
		}
	}

	public void sendConfSeat(int order, int userIndex, String alias, String comment, int role) {
		log("######### sendConfSeat.");
		if (mMvLib != null) {
			mMvLib.sendConfSeat(order, userIndex, alias, comment, role);
		}
	}

	public void sendConfServerRecord(boolean isStart) {
		log("######### sendConfServerRecord. isStart:" + isStart);
		if (mMvLib != null) {
			mMvLib.sendConfServerRecord(isStart);
		}
	}

	public void sendConfTitle(String confTitle) {
		log("######### sendConfTitle. confTitle: " + confTitle);
		try {
			mMvLib.mvLibSendConfTitle(confTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendConfVideoQuality(int level) {
		log("######### sendConfVideoQuality. level:" + level);
		if (mMvLib != null) {
			mMvLib.sendConfVideoQuality(level);
		}
	}

	/**
	 * All arguments go straight to MvLib. Failures are logged under the class tag instead of being
	 * printed as a stack trace.
	 */
	public void sendDrawData(String agenda, int page, boolean isErase, int penWidth, int penColor, byte[] points,
			int pointCount, int[][] pointList, int drawType, String key, String title, boolean isLast,
			boolean shortKey, boolean imageEncrypt) {
		log("######### sendDrawData : " + agenda);
		try {
			mMvLib.mvLibDrawData(agenda, page, isErase, penWidth, penColor, points, pointCount, pointList, drawType,
					key, title, isLast, shortKey, imageEncrypt);
		} catch (Exception e) {
			log("######### sendDrawData error : " + e);
		}
	}

	public void sendLeftVideoType(int leftVideoType) {
		log("######### sendLeftVideoType. leftVideoType: " + leftVideoType);
		if (mMvLib != null) {
			mMvLib.sendLeftVideoType(leftVideoType);
		}
	}

	public void sendLogFile(String[] files) {
		log("######### sendLogFile.");
		if (mMvLib != null) {
			mMvLib.sendLogFile(files);
		}
	}

	public void sendMrsCall(String displayName, String uri, int reqChannel) {
		log("######### sendMrsCall. displayName:" + displayName + ", uri: " + uri + ", reqChannel:" + reqChannel);
		if (mMvLib != null) {
			mMvLib.sendMrsCall(displayName, uri, reqChannel);
		}
	}

	public void sendNoticeMsg(int msgType, int roomIndex, int dataIndex, String message, String etc) {
		log("######### sendNoticeMsg. msgType : " + msgType + ", roomIndex:" + roomIndex);
		try {
			mMvLib.mvLibSendNoticeMsg(msgType, roomIndex, dataIndex, message, etc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendOneVideo(boolean isStart, int channel) {
		log("######### sendOneVideo. isStart:" + isStart + ", channel:" + channel);
		try {
			mMvLib.mvLibSendOneVideo(isStart, channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendQuitRoomUser(int userIndex, int reason) {
		log("######### sendQuitRoomUser userIndex: " + userIndex + ", reason: " + reason);
		try {
			mMvLib.mvLibSendQuitRoomUser(userIndex, reason);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendRejectRecvAudio(boolean isReject) {
		log("######### sendRejectRecvAudio. isReject: " + isReject);
		if (mMvLib != null) {
			mMvLib.sendRejectRecvAudio(isReject);
		}
	}

	public void sendRejectRecvVideo(boolean isReject) {
		log("######### sendRejectRecvVideo. isReject: " + isReject);
		if (mMvLib != null) {
			mMvLib.sendRejectRecvVideo(isReject);
		}
	}

	public void sendRemoteSetting(int userIndex, int volume, int bitrate, int framerate, boolean noUseAudio,
			boolean noUseVideo, boolean isRelayCall, int extra) {
		log("######### sendRemoteSetting.");
		try {
			mMvLib.mvLibSendRemoteSetting(userIndex, volume, bitrate, framerate, noUseAudio, noUseVideo, isRelayCall,
					extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean sendRequestUserOption(int userIndex, int optionType, int value) {
		return mMvLib != null ? mMvLib.sendRequestUserOption(userIndex, optionType, value) : false;
	}

	public boolean sendResponseUserOption(int userIndex, int optionType, int value) {
		return mMvLib != null ? mMvLib.sendResponseUserOption(userIndex, optionType, value) : false;
	}

	public void sendScreenShareInfo(boolean isStart) {
		log("######### sendScreenShareInfo. isStart:" + isStart);
		try {
			mMvLib.mvLibSendScreenShareInfo(isStart);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendTextChat(String text, int receiverIndex, String color) {
		log("######### sendTextChat");
		try {
			// Color.parseColor accepts forms such as "#FF0000", which gives 0xFFFF0000. An
			// unparsable string throws IllegalArgumentException, and the message is then not sent.
			int parsedColor = Color.parseColor(color);
			mMvLib.mvLibTextChat(text, receiverIndex, parsedColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendTransMsg(int receiverUserIndex, String msg) {
		log("######### sendTransMsg. receiverUserIndex : " + receiverUserIndex);
		try {
			mMvLib.mvLibSendTransMsg(receiverUserIndex, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean sendUserOption(int userIndex, int optionType, int value) {
		return mMvLib != null ? mMvLib.sendUserOption(userIndex, optionType, value) : false;
	}

	public void sendVideoLayout(int layoutType) {
		log("######### sendVideoLayout. layoutType: " + layoutType);
		if (mMvLib != null) {
			mMvLib.sendVideoLayout(layoutType);
		}
	}

	/**
	 * With mTestMMAA set, VIEW_MODE_VIDEO also sends a screen-share stop and VIEW_MODE_DESKTOP a
	 * start. Other modes send nothing extra.
	 */
	public void sendViewMode(int viewMode) {
		log("######### sendViewMode : " + viewMode);
		try {
			mMvLib.mvLibSendViewMode(viewMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mTestMMAA) {
			boolean isStart;
			if (viewMode == VIEW_MODE_VIDEO) {
				isStart = false;
			} else {
				if (viewMode != VIEW_MODE_DESKTOP) {
					return;
				}
				isStart = true;
			}
			sendScreenShareInfo(isStart);
		}
	}

	public void setAgendaImageEncrypt(boolean encrypt) {
		try {
			mMvLib.mvLibSetAgendaImageEncrypt(encrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAgendaPath(String path) {
		try {
			mMvLib.mvLibSetAgendaPath(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCallStatusInfo(boolean enable) {
		log("######### setCallStatusInfo : " + enable);
		try {
			mMvLib.mvLibSetCallStatusInfo(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCustomizeInfo(int customerId, int appId) {
		try {
			mMvLib.mvLibSetCustomizeInfo(customerId, appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDownloadPath(String path) {
		try {
			mMvLib.mvLibSetDownloadPath(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLogLevel(int logLevel) {
		log("######### setLogLevel. logLevel: " + logLevel);
		if (mMvLib != null) {
			mMvLib.mvLibSetLogLevel(logLevel);
		}
	}

	public void setLogPath(String logPath, int logLevel) {
		log("######### setLogPath. logPath: " + logPath + ", logLevel: " + logLevel);
		if (mMvLib != null) {
			mMvLib.mvLibSetLogPath(logPath, logLevel);
		}
	}

	/**
	 * Takes effect at once, because every forwarding callback reads this field on each event.
	 */
	public void setMvLibListener(IMvLibListener mIMvLibListener) {
		this.mIMvLibListener = mIMvLibListener;
	}

	/**
	 * Has an effect only once startRtpStatusInfo has registered its wrapper, but it may be called
	 * before or after that.
	 */
	public void setOnCallStateListener(IRtpCallStateListener mCallStateListener) {
		this.mCallStateListener = mCallStateListener;
	}

	public void setPeakmeterInfo(boolean enable) {
		log("######### setPeakmeterInfo : " + enable);
		try {
			mMvLib.mvLibSetPeakmeterInfo(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works only while RTP exists. It registers a wrapper that reads mCallStateListener on each
	 * report, so a listener set later still receives data; each call registers a new wrapper.
	 */
	public void startRtpStatusInfo() {
		if (mRtpManager != null) {
			IRtpCallStateListener listener = new IRtpCallStateListener() {
				@Override
				public void onRecvCallState(ArrayList<CallAudioStatus> audioStatus,
						ArrayList<CallVideoStatus> videoStatus, ArrayList<CallAppStatus> appStatus) {
					if (MvLibManager.this.mCallStateListener != null) {
						MvLibManager.this.mCallStateListener.onRecvCallState(audioStatus, videoStatus, appStatus);
					}
				}
			};
			mRtpManager.setOnIRtpCallStateListener(listener);
			try {
				mRtpManager.startRtpStatusInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing while RTP is not running.
	 */
	public void stopRtpStateInfo() {
		if (mRtpManager != null) {
			try {
				mRtpManager.stopRtpStatusInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void testKill() {
		if (mMvLib != null) {
			mMvLib.mvLibTestKill();
		}
	}

	public void uploadDocument(String agenda, String folder, int type, String[] files) {
		log("######### uploadDocument : type:" + type + ",agenda:" + agenda + ", folder:" + folder);
		try {
			mMvLib.mvLibUploadDocument(agenda, folder, type, files);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title is cut to 32 characters, as in sendBoardData, before the upload request is sent.
	 */
	public void uploadImage(String agenda, String filePath, String title) {
		log("######### uploadImage : " + filePath + ",agenda:" + agenda + ", title:" + title);
		try {
			String shortTitle = title.length() > 32 ? title.substring(0, 32) : title;
			mMvLib.mvLibUploadImage(agenda, filePath, shortTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the arguments of one addMixerRenderer call whose user ID had no index yet.
	 * onInfoRoomUser passes them to RtpManager when that user enters.
	 */
	class PendingUserID {
		public int mChannelIndex;
		public boolean mFullScreen;
		public RelativeLayout mParent;
		public int mRotateDegree;
		public String mUserID;
	}
}
