/*
 * The conference room screen. onCreate builds the room model, the listener fields and the
 * ConferenceRoomUI helper, then waits for onLoadListener to open the connection through
 * loadConference. Library callbacks reach the public proc and on methods here, which update mRoom,
 * mSetting and the views held by ui. User actions flow the other way, through the listener fields
 * built in initListeners, out to mMvLibManager as join, board, chat, option and media commands.
 * Work started on other threads (rotation watcher, PDF rendering, video size callbacks) is posted
 * to mHandler, and handleConfMessage switches on the message code on the main thread.
 */
package com.valbetro.mvm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valbetro.common.MvConstants;
import com.valbetro.common.listener.OnLoadListener;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.model.MvLibCloseParam;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvlib.model.MvLibOpenParam;
import com.valbetro.mvlib.model.MvLibParam;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.app.SelectListDialog;
import com.valbetro.mvm.app.context.ContextDialog;
import com.valbetro.mvm.doclist.adapter.DocListAdapter;
import com.valbetro.mvm.doclist.adapter.ExplorerListAdapter;
import com.valbetro.mvm.doclist.model.DocListPageInfo;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.InviteFragment;
import com.valbetro.mvm.listener.OnTouchScreenListener;
import com.valbetro.mvm.manager.ErrorMsgManager;
import com.valbetro.mvm.manager.EtcFileManager;
import com.valbetro.mvm.manager.WebOptionManager;
import com.valbetro.mvm.model.BoardData;
import com.valbetro.mvm.model.ChatMessage;
import com.valbetro.mvm.model.ConfConfig;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.LanguageList;
import com.valbetro.mvm.model.LayoutSettingInfo;
import com.valbetro.mvm.model.LayoutSettingPositionInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.SendDrawData;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.model.WebPageData;
import com.valbetro.mvm.model.extend.ExtendMsgMouseEvent;
import com.valbetro.mvm.model.room.ConfRoom;
import com.valbetro.mvm.model.room.ConfRoomWebOption;
import com.valbetro.mvm.model.seat.ConfSeat;
import com.valbetro.mvm.model.user.AuthInfo;
import com.valbetro.mvm.model.user.ConfUser;
import com.valbetro.mvm.net.MvRequest;
import com.valbetro.mvm.response.ConfJoinResponse;
import com.valbetro.mvm.response.ConfRoleResponse;
import com.valbetro.mvm.response.ConfSeatResponse;
import com.valbetro.mvm.response.UserAuthInfoResponse;
import com.valbetro.mvm.setting.LogFileManager;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.ShareViewGestureListener;
import com.valbetro.mvm.widget.StatusBarLayer;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.telbelio.RtpManager;
import kr.co.telbelio.device.VideoDevice;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conference room. It opens the connection to the conference server named by the request
 * parameters, joins, opens or closes the conference by the open type, and keeps the room state
 * that ConferenceRoomUI shows. Library callbacks arrive through ConferenceRoomMvLibListener.
 */
public class ConferenceRoomActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    // BaseActivity's logger and setting are not visible from other packages, and Activity's
    // handler is package-private, so these three are declared again here.
    public Logger mLog = Logger.getLogger("MV_AOS");
    /**
     * Built in onCreate on the main thread over handleConfMessage; the rotation thread, the PDF
     * thread and the video listener post to it so their view work runs on the main thread.
     */
    public Handler mHandler;
    public Setting mSetting;

    /**
     * Set in onCreate after mRoom, the listeners and the library manager; nearly every method here
     * reaches views through it, so none of them may run before onCreate has assigned it.
     */
    public ConferenceRoomUI ui;
    /**
     * The room model. RoomListener is registered on it for users and seats, so its changes flow
     * into mConfUserList, the shown list and the status bar seats.
     */
    public ConfRoom mRoom;
    /**
     * Taken from MvManagerSingleton with mMvLibListener in onCreate and taken again on each
     * loadConference.
     */
    public MvLibManager mMvLibManager;
    public WebOptionManager mWebOptionManager;
    public EtcFileManager mEtcFileManager;
    public ConfConfig mConfConfig;

    // 0: open, 1: join, 3: close
    public int mRoomOpenType;
    /**
     * Required intent extra: onCreate reads the title from it at once, and the user, conference
     * code, server address and port, group and options all come from it.
     */
    public ReqConfWebParam mReqConfParam;

    public ConfUserListAdapter mConfUserListAdapter;
    /**
     * A copy of the room's whole user list, replaced by notifyUserListChanged;
     * refreshShowingUserList filters it into mShowingConfUserList.
     */
    public List<ConfUser> mConfUserList = new ArrayList<>();
    /**
     * The filtered and sorted list handed to the adapter. It is cleared and refilled in place, so
     * the adapter keeps pointing at the same list object.
     */
    public List<ConfUser> mShowingConfUserList = new ArrayList<>();
    /**
     * Text of the user search box; empty shows every user.
     */
    private String mUserSearchText = "";
    /**
     * Sort order of the user list: 0 by join time, any other position of the align spinner by
     * name.
     */
    private int mUserListAlignType = 0;

    public DocListPageInfo mDocListPageInfo;
    public VideoDevice.IVideoListener mIvideoListener;
    public MediaPlayer mMediaPlayer;
    /**
     * Held weakly, so the bitmap can be reclaimed once nothing else holds it; a reader must check
     * get() for null.
     */
    public WeakReference<Bitmap> mPreviewBitmap;
    /**
     * Keyed by user index; a user's entry is dropped when procConfUserOut sees the user leave.
     */
    public Map<Integer, FlowInfo> mFlowInfoMapByUserIndex = new HashMap<>();
    public ConfUser mVadUser;
    public ConfUser mVadUserOriginalInfo;
    // channel -> where that channel's video is drawn
    public SparseArray<VideoPosition> mVideoPositionList = new SparseArray<>();

    public boolean bConfEnded = false;
    public boolean bConfBanished = false;
    public boolean bForceLogin = false;
    /**
     * Set by confClose and by sendConfCreated just before they call exitConf(true).
     */
    public boolean bExitManually = false;
    public boolean bShowOneVideo = false;
    public boolean isShareMode = false;
    public boolean urlGET = false;
    public boolean mIsDataForPreview = false;
    /** Pages of my upload not listed yet, of how many. */
    private int mUploadLeft, mUploadTotal;
    public boolean mIsTimeInit = false;
    public boolean mIsUnlocked = true;
    public boolean mIsVadMode = false;
    public boolean mIsMediaMode = false;
    public boolean mOnPause = false;
    public boolean mIsKeyboardShown = false;
    public boolean mIsStatusBarAdded = false;
    public boolean mIsCaptureStarted = false;
    public boolean mScreenShareStart = false;
    public boolean mScreenSecondShareStart = false;
    public boolean bShowAlertAskMic = true;
    public boolean bShowAlertAskSpeaker = true;
    public boolean mTagAliasMode, mTagShowIDMode, mTagShowTypeMode, mTagShowFullID, mTagShowRole;

    public long mStartTime = 0;
    public long mServerTimeDiff = 0;

    // 0 video, 1 document, 2 media, 3 web, 4 screen, 5 second video
    public int mMode = -1;
    /**
     * Read by getChannelByPosition to look up the layout's slots for my channel and the other
     * party's.
     */
    public int mLayoutID = 0;
    /**
     * -1 until a layout is known; getUserPosition then runs no slot and returns the channel
     * unchanged.
     */
    public int mLayoutUnitCount = -1;
    public int mMixerSizeWidth, mMixerSizeHeight;
    public int mMaxChannel = 0;
    // 0 stop, 1 pause, 2 play
    public int mMediaState = 0;
    /**
     * Set to my own user index when mediaShareStart returns true; -1 means nobody is sharing.
     */
    public int mSharingUserIndex = -1;
    /**
     * An index into mediaShareSpeedList, not a speed: 1 is 1.0, and the speed buttons keep it
     * between 0 and 3.
     */
    public int mMediaShareSpeed = 1;
    /**
     * The rewind and fast-forward buttons move by 10 of these units, kept between 0 and the total.
     */
    public int mMediaPlayTime, mMediaPlayTotalTime;
    /**
     * ScreenControlListener sends mouse events to this user while mScreenShareStart is set,
     * otherwise to mScreenSecondShareUserID.
     */
    public int mScreenShareUserID = -1;
    public int mScreenSecondShareUserID = -1;
    public int mVadChannel;
    public int mShowUserVideoWidth, mShowUserVideoHeight;
    // camera status kept while the camera is muted remotely; -1 = none
    public int mCameraRemoteReserve = -1;
    public int mPhoneState = 0;
    public int mCpsVersion = 0;
    public int mReNotiPeriod = 10;
    /**
     * The zoom value of the last page-select board event.
     */
    public int mLastAgendaZoomInt = 0;

    public float mTotalBandWidthUp = 0, mTotalBandWidthDown = 0;
    // index 1 is the normal speed
    public float[] mediaShareSpeedList = {0.5f, 1.0f, 1.5f, 2.0f};
    public int[] mLastScrollPoint;

    public String mVideoModeValue, mShareModeValue;
    public String mConfTitle, mConfPwd;
    /**
     * The text put into the SMS or e-mail intent by onDynamicLinkClick.
     */
    public String inviteLink;
    /**
     * Chosen by InviteSelectListener: true sends the link by e-mail, false by SMS.
     */
    private boolean mInviteByEmail = false;
    /**
     * "#rrggbb" colour sent with each chat line and shown on the colour button; changed by the
     * eight colour buttons.
     */
    private String mChatColor = "#000000";

    // left layers: key -> [type(1 video, 2 doc list, 3 user list, 4 chat), panel, slot, fixed, height %]
    public SparseArray<ArrayList<String>> mVideoMode = new SparseArray<>();
    /**
     * Same item layout as mVideoMode, for share (non-video) modes.
     */
    public SparseArray<ArrayList<String>> mShareMode = new SparseArray<>();
    /**
     * The room's own left-layer lists, filled by LeftStringData with fromRoom true; saveLeftLayer
     * writes only the user's lists, never these two.
     */
    public SparseArray<ArrayList<String>> mRoomVideoMode = new SparseArray<>();
    public SparseArray<ArrayList<String>> mRoomShareMode = new SparseArray<>();

    /**
     * Kept so loadConference and onConfJoinCompleted reuse the one listener instance given to the
     * library.
     */
    private ConferenceRoomMvLibListener mMvLibListener;
    /**
     * Null until startVideoRotateThread runs; the null check there keeps a second thread from
     * starting, and onDestroy interrupts it.
     */
    private Thread mVideoRotateThread;
    /**
     * Registered for call states in onCreate and removed with LISTEN_NONE in onDestroy.
     */
    private PhoneStateListener mPhoneStateListener;
    /**
     * Fed every touch that onTouch receives outside the menu layer.
     */
    private android.view.GestureDetector mGestureDetector;

    // request code of the media file picked for a media share
    private static final int REQUEST_MEDIA_FILE = 202;
    // the server's refusal of a join without the room's access password (MvLibJoinParam.mRoomPwd)
    private static final int ERR_ROOM_PASSWORD = 1305;

    // ----- listeners read by ConferenceRoomUI -----
    public ContextDialog.ContextDialogListener mContextDialogListener;
    /**
     * Each listener field below is assigned in initListeners, which onCreate calls before new
     * ConferenceRoomUI(this), so the UI finds them already set when it is built.
     */
    public ExplorerListAdapter.ExplorerAdapterListener mExplorerAdapterListener;
    public DocListAdapter.DocListAdapterListener mDocListAdapterListener;
    public ConfUserListAdapter.ConfUserListAdapterListener mConfUserListAdapterListener;
    public ConfLayoutDialog.ConfLayoutDialogListener onConfLayoutDialogListener;
    public ConfConfigDialog.ConfConfigDialogListener onConfConfigDialogListener;
    public AdapterView.OnItemSelectedListener onUserListAlignTypeSelectedListener;
    public AdapterView.OnItemClickListener onUserListItemClickListener;
    public AdapterView.OnItemLongClickListener onUserListItemLongClickListener;
    public TextWatcher mOnUserListSearchListener;
    public StatusBarLayer.OnSingleVideoTouchListener onStatusBarVideoTouchListener;
    public OnTouchScreenListener.TouchScreenEvent onTouchScreenShareModeEvent;
    public OnLoadListener onLoadListener;
    public DeviceSettingFragment.OnDeviceChangeListener onDeviceChangeListener;
    public View.OnDragListener mDragListener;
    public View.OnClickListener onClickLeftLayer;
    public View.OnClickListener onClickWithSubLayer;
    public View.OnClickListener onClickSubLayerContainer;
    public View.OnClickListener onClickSubLayerScreen;
    public View.OnClickListener onClickSubLayerClose;
    public View.OnClickListener mVideoBottomBarClickListener;

    /**
     * True when any bit of mask is also set in flag: flag 6 with mask 4 gives 4, so true; with
     * mask 1 it gives 0, so false.
     */
    static boolean isUsingBit(int flag, int mask) {
        return (flag & mask) != 0;
    }

    /**
     * The order matters: room, then listeners, then the library manager, then the UI, then the
     * phone listener, because each later step reads what the earlier ones set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLog.trace("START");
        super.onCreate(savedInstanceState);
        // The base class's setting object is copied into this field of the same name, so code here
        // and code reading the public field share one object.
        mSetting = super.mSetting;
        // A Handler made without a Looper binds to the thread that creates it, here the main
        // thread; the callback returns true, so every message counts as handled.
        mHandler = new Handler(msg -> {
            handleConfMessage(msg);
            return true;
        });

        // Without the extra the screen joins (1).
        mRoomOpenType = getIntent().getIntExtra("roomOpenType", 1);
        mReqConfParam = getIntent().getParcelableExtra("reqConfParam");

        setContentView(R.layout.activity_conference_room);

        // The room must exist before the UI: hideMenu reads its web option.
        mRoom = new ConfRoom();
        // One listener object serves both the user callbacks and the seat callbacks of the room.
        RoomListener roomListener = new RoomListener();
        mRoom.addUserListener(roomListener);
        mRoom.addSeatListener(roomListener);

        initListeners();

        // The library manager is taken before the UI and the phone listener: both may reach it
        // at once (the phone listener is told the current call state when it registers). The
        // connection itself is opened by onLoadListener once the canvas fragment is ready.
        mMvLibListener = new ConferenceRoomMvLibListener(this);
        mMvLibManager = MvManagerSingleton.getInstance(this, mMvLibListener);

        // Built once the listener fields and the manager exist; the UI reads both.
        ui = new ConferenceRoomUI(this);
        // ShareViewGestureListener receives the taps and swipes that onTouch passes in.
        mGestureDetector = new android.view.GestureDetector(this, new ShareViewGestureListener(this));

        setSoftKeyboardDetector(new ConferenceRoomSoftKeyboardListener(this));
        // Registered after the manager exists; it is removed again in onDestroy.
        mPhoneStateListener = new ConferenceRoomPhoneStateListener(this);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Works on the same mRoom created above, so web option changes land on the room the UI
        // shows.
        mWebOptionManager = new WebOptionManager(this, mRoom);
        mEtcFileManager = new EtcFileManager();
        mConfConfig = new ConfConfig();

        // The plain title shows while connecting; onConfJoinCompleted may add the audience prefix
        // later.
        mConfTitle = mReqConfParam.getConftitle();
        ui.mConfTitleTv.setText(mConfTitle);
        mLog.trace("END");
    }

    /**
     * Opens the connection to the conference server of the request. onOpenConnection then joins,
     * opens or closes by mRoomOpenType. Also used to reconnect and to retry with a room password.
     */
    private void loadConference() {
        mLog.trace("START");
        // Taken again on each load, since exitConf(false) may have logged the singleton's session
        // out before a reload or a retry.
        mMvLibManager = MvManagerSingleton.getInstance(this, mMvLibListener);
        mMvLibManager.setCustomizeInfo(MvConstants.COMPANY_INFO_SITE_ID, MvConstants.CLIENT_INFO_APP_MODE);
        // One agenda folder per conference code; convertPdf saves rendered pages under the same
        // path.
        MVUtil.makeAgendaDirectory(mReqConfParam.getConfcode());
        mMvLibManager.setAgendaPath(MvConstants.EXTERNAL_APP_PATH + mReqConfParam.getConfcode());

        // 3: phone, 4: tablet
        int deviceType = isTablet() ? 4 : 3;
        // The port string goes through Integer.parseInt, so a non-numeric port throws
        // NumberFormatException here.
        mMvLibManager.openConnection(deviceType, mReqConfParam.getCpsip(), Integer.parseInt(mReqConfParam.getCpsport()), "", 0);
        mMvLibManager.setCallStatusInfo(false);
    }

    // ------------------------------------------------------------------
    // Join, open, close and leave
    // ------------------------------------------------------------------

    /**
     * Fills the settings every request shares: the user from the request, the force flag, and the
     * views and camera the media engine starts with.
     */
    private void setMvLibParam(MvLibParam param, boolean force) {
        // Every request carries the same user identity from the request parameters.
        param.mUserID = mReqConfParam.getUserid();
        param.mUserName = mReqConfParam.getUserName();
        param.mPasswd = mReqConfParam.getUserpwd();
        param.mAuthenticode = mReqConfParam.getCompanyCode();
        // The group code is parsed only when present; a non-numeric value throws
        // NumberFormatException.
        if (StringUtils.isNotEmpty(mReqConfParam.getGroupcode())) {
            param.mGroupCode = Integer.parseInt(mReqConfParam.getGroupcode());
        }
        param.mForceBanish = force;

        // Anything but the back camera, including CAMERA_OFF, starts on the front camera;
        // setCameraMode later pauses sending when the camera is off.
        param.mFrontCamUse = mSetting.getCameraStatus() != Setting.CAMERA_BACK;
        param.mCaptureWidth = Setting.CONFSET_CAMERA_CAPTURE_WIDTH;
        param.mCaptureHeight = Setting.CONFSET_CAMERA_CAPTURE_HEIGHT;
        param.mFrameRate = Setting.CONFSET_CAMERA_FRAME_RATE;
        // The media engine draws into these views, so ui must already hold them.
        param.mLocalViewParent = ui.mLocalVideoView;
        param.mPeerViewParent = ui.mRemoteVideoView;
        param.mMediaViewParent = ui.mMediaView;
        param.mVideoMixerParam.mBgFilePath = MvConstants.MIXER_BG_PATH;
        param.mVideoMixerParam.mNoCamFilePath = MvConstants.MIXER_NO_CAM_BG_PATH;
        param.mVideoMixerParam.mStopCampFilePath = MvConstants.MIXER_STOP_CAM_BG_PATH;
        param.mVideoMixerParam.mAppBgCamFilePath = MvConstants.MIXER_LEFT_BG_PATH;
    }

    /**
     * Joins an existing room; the result comes back through the library listener, and a refusal
     * reaches procOpenJoinError.
     */
    public void confJoin(String confCode, int userType, boolean force) {
        mLog.trace("START confJoin : " + confCode + ", " + userType + ", " + force);
        MvLibJoinParam param = new MvLibJoinParam();
        setMvLibParam(param, force);
        param.mConfCode = confCode;
        param.mUserType = userType;
        // Empty until the password dialog stores one; procOpenJoinError clears it again after a
        // refusal.
        param.mRoomPwd = mSetting.mRoomPw;
        mMvLibManager.confJoin(param);
    }

    /**
     * The library joins the room after the open when the request enters it (openJoin, joinCheck 1);
     * "open" (joinCheck 0) only opens it.
     */
    public void confOpen(String confCode, boolean force) {
        mLog.trace("START confOpen : " + confCode + ", " + force);
        MvLibOpenParam param = new MvLibOpenParam();
        setMvLibParam(param, force);
        param.mConfCode = confCode;
        param.mTitle = mReqConfParam.getConftitle();
        param.mUserType = mReqConfParam.getUserType();
        // joinCheck 1 makes the open also enter the room.
        param.mIsJoin = mReqConfParam.getJoinCheck() == 1;
        // A missing or non-numeric template number becomes 0 instead of throwing.
        param.mTemplateNumber = NumberUtils.toInt(mReqConfParam.getTemplateNm(), 0);
        // A null option string is sent as "".
        param.mOptions = StringUtils.defaultString(mReqConfParam.getConfOption());
        mMvLibManager.confOpen(param);
    }

    /**
     * Only the room code is added to the shared settings before the close is sent, and the screen
     * is then left and finished.
     */
    public void confClose(String confCode) {
        mLog.trace("START confClose : " + confCode);
        MvLibCloseParam param = new MvLibCloseParam();
        // A close never forces.
        setMvLibParam(param, false);
        param.mConfCode = confCode;
        mMvLibManager.confClose(param);
        // Closing ends the conference for everyone, this user included.
        bExitManually = true;
        exitConf(true);
    }

    /**
     * false leaves the conference (media and library) and keeps this screen, for a message or a
     * reconnect; true also finishes the screen.
     */
    public void exitConf(boolean finish) {
        mLog.trace("START exitConf : " + finish);
        // Cleared first, so other screens reading the flag see that the room was left even when
        // the screen stays open.
        MvConstants.CONFROOM_ENTERED = false;
        // Stops the running clock thread of the UI, if one was started.
        if (ui.mRunningTimeThread != null) ui.mRunningTimeThread.interrupt();
        ui.mConnectDialog.dismiss();

        // Login mode 0 drops the whole library session; other modes only hang up, as MainActivity
        // does after its close.
        if (MvConstants.CODE_LOGIN == 0) {
            MvManagerSingleton.logout();
        } else {
            mMvLibManager.hangup();
        }

        // With false the screen stays, so onLoadListener can load the conference again.
        if (finish) {
            finish();
        }
    }

    @Override
    public void ExitApp() {
        // The result code is set before the base class runs its exit, so the calling screen sees
        // the kill request.
        setResult(ACTIVITY_RESULT_CODE_KILL_APP);
        super.ExitApp();
    }

    /**
     * 1102 asks whether to log in by force; a room that needs its password asks for it, once; any
     * other code, and a wrong password, is shown in the error dialog.
     */
    public void procOpenJoinError(ConfJoinResponse response) {
        // Decides among three outcomes. Example: the first refusal with ERR_ROOM_PASSWORD and no
        // stored password shows the password dialog; after the user enters one and the server
        // refuses again, mRoomPw is not empty, so it is cleared and the error dialog shows.
        mLog.error("open/join error : " + response.mErrorCode);
        if (response.needToShowDialogForForceLogin()) {
            ui.showForceLoginDialog();
        } else if (response.mErrorCode == ERR_ROOM_PASSWORD && StringUtils.isEmpty(mSetting.mRoomPw)) {
            ui.showInputPasswordDialog();
        } else {
            mSetting.mRoomPw = ""; // a wrong password is asked for again at the next entry
            ui.showErrDialog(ErrorMsgManager.getErrorMsg(getApplicationContext(), response.mErrorCode));
        }
    }

    /**
     * Called when the library reports that the room was opened.
     */
    public void sendConfCreated() {
        mLog.trace("conference created : " + mReqConfParam.getConfcode());
        logI("conference created : " + mReqConfParam.getConfcode());
        // opened without entering it: nothing more to show here
        if (mReqConfParam.getJoinCheck() == 0) {
            bExitManually = true;
            exitConf(true);
        }
    }

    /**
     * My own entry: the connect dialog goes, the devices follow the settings and the join options,
     * and the menus, title and clock start.
     */
    public void onConfJoinCompleted(ConfUser me) {
        // Marks the room as entered for other screens, then applies the room's join options before
        // any device is started.
        mLog.trace("START onConfJoinCompleted : " + me);
        MvConstants.CONFROOM_ENTERED = true;
        ui.mConnectDialog.dismiss();

        ConfRoomWebOption web = mRoom.getWebOption();
        // join options: 1 turns the device off, 2 turns the mic on
        if (web.mMicStateWhenJoin == 1) mSetting.setMicOn(false);
        else if (web.mMicStateWhenJoin == 2) mSetting.setMicOn(true);
        if (web.mCamStateWhenJoin == 1) mSetting.setCamOn(false);

        // Device 1 is the mic; the second argument is 1 when it is off and 0 when on, the same as
        // setCameraMode uses for the camera.
        me.updateUserDeviceInfo(1, mSetting.isMicOn() ? 0 : 1);
        mMvLibManager.pauseSendAudio(mRoom.amIHaveNoChannelAuth() || !mSetting.isMicOn() || !me.hasAuthForAudio());
        // Receiving audio follows the speaker setting.
        mMvLibManager.pauseRecvAudio(!mSetting.isSpeakerOn());
        // Applies the camera status now that the devices may run.
        setCameraMode(mSetting.getCameraStatus());
        mMvLibManager.setPeakmeterInfo(true);
        // The room may ask for the device settings to open at the entry.
        if (web.bOpenDeviceSettingWhenJoin == 1) showDeviceSetting();

        // An audience member sees its role in front of the title; everyone else keeps the plain
        // title.
        if (mRoom.amIAudience()) {
            mConfTitle = "[" + getString(R.string.string_title_audience) + "] " + mReqConfParam.getConftitle();
        }
        // The room and the config dialog both take the title from the request, not from the
        // displayed string with its prefix.
        mRoom.setTitle(mReqConfParam.getConftitle());
        mConfConfig.setTitle(mReqConfParam.getConftitle());
        // no room password is known until the room tells one
        mConfConfig.setPassword("");
        ui.mConfTitleTv.setText(mConfTitle);

        // The user menu, drawing rights and invite button all follow my own authority from the
        // join.
        ui.mContextDialog.setMe(me);
        ui.mCanvasFragment.setDrawPermission(me);
        ui.mUserListInviteBtn.setVisibility(me.hasAuthForInvite() ? View.VISIBLE : View.GONE);
        applyMyAuth(me);

        // Device icons, running clock and menus start only after the join.
        ui.refreshDeviceItems();
        ui.setConferenceRunningTime();
        ui.showMenu(true);

        // Until the room sends a view mode, the screen starts in video mode.
        if (mMode < 0) mMvLibListener.onViewMode(true, ConferenceRoomUI.MENU_VIDEO);
    }

    public void onConfStarted() {
        // Restarts the running clock shown in the UI.
        mLog.trace("conference started");
        ui.setConferenceRunningTime();
    }

    public void onConfEnded() {
        mLog.trace("conference ended");
        // Stops the clock thread; the screen itself stays.
        if (ui.mRunningTimeThread != null) ui.mRunningTimeThread.interrupt();
    }

    // ------------------------------------------------------------------
    // Users, roles, seats and authority
    // ------------------------------------------------------------------

    /**
     * The join answer flags my own entry; the id of the request is checked as well.
     */
    public boolean isMe(ConfUser user) {
        // Either test alone suffices; StringUtils.equals gives false rather than throwing when an
        // id is null.
        return user.isMyInfo() || StringUtils.equals(user.getUserID(), mReqConfParam.getUserid());
    }

    public ConfUser me() {
        // Null until the room knows my entry, which is why the checks below test it first.
        return mRoom.getMe();
    }

    public boolean amIHost() {
        // False before the entry, when me() is still null.
        return me() != null && me().hasAuthForHost();
    }

    public boolean isMyChannel(int channel) {
        // False before the entry, so no channel counts as mine then.
        return me() != null && me().getChannel() == channel;
    }

    public void procConfUserJoin(ConfUser user) {
        // The room records the user first, so the notice can use the user's display name.
        mRoom.enter(user);
        // With notices off, only my own entry is still shown in the chat.
        if (mRoom.getWebOption().bChatNoticeShow || user.isMe()) {
            addChatMessage(ChatMessage.getNoticeMessage(getApplicationContext(),
                    user.isMe() ? ChatMessage.CHAT_NOTICE_TYPE.ENTER_ME : ChatMessage.CHAT_NOTICE_TYPE.ENTER, user.getDisplayName()));
        }
    }

    public void procConfUserOut(ConfUser user) {
        if (mRoom.getWebOption().bChatNoticeShow) {
            addChatMessage(ChatMessage.getNoticeMessage(getApplicationContext(), ChatMessage.CHAT_NOTICE_TYPE.OUT, user.getDisplayName()));
        }
        // A private message dialog open with the leaving user is closed; remove returns that
        // dialog so it can be dismissed.
        if (ui.mMsgPersonalDialogHashMap.containsKey(user)) {
            ui.mMsgPersonalDialogHashMap.remove(user).dismiss();
        }
        // The leaving user's flow info is dropped by user index.
        mFlowInfoMapByUserIndex.remove(user.getUserIndex());
    }

    /**
     * set 1 gives the role, 0 takes it; 2 is a request the host answers. My own menu follows any
     * answer.
     */
    public void procConfRole(ConfRoleResponse role) {
        // The user may be unknown to the room; the notices then show an empty name.
        ConfUser user = mRoom.getUserByUserIndex(role.userIndex);
        String name = user == null ? "" : user.getDisplayName();
        switch (role.set) {
            case ConfRoleResponse.SET_ACTION_SET:
                mRoom.setRole(role.userIndex, role.type, false);
                if (mRoom.getWebOption().bChatNoticeShow) {
                    addChatMessage(ChatMessage.getNoticeMessage(getApplicationContext(), ChatMessage.CHAT_NOTICE_TYPE.ROLE_SET, name, MvConstants.getRoleNames(role.type)));
                }
                break;
            case ConfRoleResponse.SET_ACTION_UNSET:
                mRoom.unsetRole(role.userIndex, role.type);
                if (mRoom.getWebOption().bChatNoticeShow) {
                    addChatMessage(ChatMessage.getNoticeMessage(getApplicationContext(), ChatMessage.CHAT_NOTICE_TYPE.ROLE_UNSET, name, MvConstants.getRoleNames(role.type)));
                }
                break;
            case ConfRoleResponse.SET_ACTION_REQUEST:
                // Only the host sees the role request dialog; for others the request changes
                // nothing.
                if (amIHost()) ui.showRoleSpeakDialog(user);
                break;
            default:
                break;
        }
        // When my own role changed, my menus and drawing rights follow it.
        if (user != null && user.isMe()) {
            ui.mPersonalMenuAdt.refresh();
            ui.mSettingLayerAdt.setWithRole(amIHost());
            ui.mCanvasFragment.setDrawPermission(user);
        }
        // Every list view of the room redraws after any role message.
        mRoom.notifyDataSetChangedAll();
    }

    public void procConfSeatResponse(ConfSeatResponse seat) {
        // Any set value other than SEAT_ACTION_UNSET changes the fixed seat to the one in the
        // response.
        if (seat.set == ConfSeatResponse.SEAT_ACTION_UNSET) {
            mRoom.unsetFixedSeat(seat.channel);
        } else {
            mRoom.changeFixedSeat(seat);
        }
    }

    /**
     * My authority, or everyone's (65535), changed. op 5 is the answer "no" to my request.
     */
    public void updateAuthInfo(int op, UserAuthInfoResponse response, AuthInfo authInfo) {
        // A refusal only shows the dialog; my authority stays as it was.
        if (op == 5) {
            ui.showRequestAuthDialog(op, response, authInfo);
            return;
        }
        // me() is used without a null check, so this expects to run after my entry.
        me().setBaseAuth(authInfo);
        applyMyAuth(me());
        mRoom.notifyDataSetChangedAll();
    }

    /**
     * What my authority decides, at entry and on each change: erase all, invite, the mode buttons,
     * the web share page (its address and controls only with share authority) and my menus.
     */
    private void applyMyAuth(ConfUser me) {
        ui.mCanvasFragment.setAuthEraseAll(me.hasAuthForEraseAll());
        ui.setInviteAuthEnable(me.hasAuthForInvite());
        // The mode buttons are only enabled here, never disabled.
        if (me.hasAuthForShare()) ui.enableModeSetting();
        // The web share page's view exists only after its fragment was created, so it is skipped
        // before that.
        if (ui.mWebShareFragment != null && ui.mWebShareFragment.getView() != null) {
            ui.mWebShareFragment.setClickable(me.hasAuthForShare());
        }
        ui.mPersonalMenuAdt.refresh();
        ui.mSettingLayerAdt.setWithRole(amIHost());
    }

    /**
     * op 4 is another user's request, answered by the host; otherwise the user's authority
     * changed.
     */
    public void procAuthInfoForOther(int op, ConfUser user, AuthInfo authInfo, UserAuthInfoResponse response) {
        // A request from another user reaches only the host; everyone else ignores it.
        if (op == 4) {
            if (amIHost()) ui.showRequestAuthDialog(op, response, authInfo);
            return;
        }
        // Any other op replaces that user's base authority with the one received.
        user.setBaseAuth(authInfo);
        mRoom.notifyDataSetChangedAll();
    }

    public String getAuthNames(AuthInfo authInfo) {
        // Names come from string resources in a fixed order. Example: audio and chat authority
        // give "mic, chat" in those resources' text; no authority gives "".
        List<String> names = new ArrayList<>();
        if (authInfo.hasAuthForAudio()) names.add(getString(R.string.auth_mic));
        if (authInfo.hasAuthForBoard()) names.add(getString(R.string.auth_doc));
        if (authInfo.hasAuthForChat()) names.add(getString(R.string.auth_chat));
        return StringUtils.join(names, ", ");
    }

    /**
     * Fills ui.mContextDialog.mRoleConfUser with the user who holds the role of the seat type.
     */
    public boolean isExistRole(int seatType) {
        // The first user whose displayed role matches wins; when none matches, mRoleConfUser keeps
        // its earlier value.
        for (ConfUser user : mRoom.getUserContainer().getUserList()) {
            if (user.getDisplayRole() == seatType) {
                ui.mContextDialog.mRoleConfUser = user;
                return true;
            }
        }
        return false;
    }

    /**
     * Channels the room rotates users through (auto rotation option) take no fixed seat.
     */
    public boolean isRotationChannel(int channel) {
        ConfRoomWebOption web = mRoom.getWebOption();
        // The bounds are inclusive. Example: with rotation used and on, start 2 and end 5, channel
        // 5 is a rotation channel and channel 6 is not.
        return web.bRotationUse && web.bRotationOn && channel >= web.mRotationStartPos && channel <= web.mRotationEndPos;
    }

    /**
     * The layout slot shows the channel of the same number, except the slots the layout keeps for
     * my own channel (65534) and the other party's (65533).
     */
    public int getChannelByPosition(int position) {
        // Example: a layout whose mMyChannelPos is 0 maps slot 0 to 65534 and slot 3 to 3; before
        // the layout list is loaded every slot maps to itself.
        LayoutSettingInfo info = getLayoutInfo(mLayoutID);
        if (info != null) {
            if (position == info.mMyChannelPos) return 65534;
            if (position == info.mYourChannelPos) return 65533;
        }
        return position;
    }

    public int getUserPosition(int channel) {
        // The inverse of getChannelByPosition: the first slot showing the channel wins, and a
        // channel found in no slot is returned as it is.
        for (int i = 0; i < mLayoutUnitCount; i++) {
            if (getChannelByPosition(i) == channel) return i;
        }
        return channel;
    }

    private LayoutSettingInfo getLayoutInfo(int layoutID) {
        // Null while the layout dialog has no data list yet, which the callers treat as "no
        // layout".
        return ui.mConfLayoutDialog.mDataList == null ? null : ui.mConfLayoutDialog.getLayoutInfo(layoutID);
    }

    /**
     * Turns a device of every user on or off (0 camera, 1 mic); withMe includes my own.
     */
    public void setDeviceAllUser(int deviceType, boolean on, boolean withMe) {
        // My own device is set locally; everyone else's goes to the server by user index.
        for (ConfUser user : mRoom.getUserContainer().getUserList()) {
            if (user.isMe()) {
                if (withMe) mDeviceManager.set(deviceType, on);
            } else {
                mMvLibManager.sendAuthControl(user.getUserIndex(), deviceType, on);
            }
        }
    }

    // ------------------------------------------------------------------
    // Options and logs
    // ------------------------------------------------------------------

    /**
     * A user option addressed to me: audio, board and chat authority (16394, 16392, 16395) and
     * the move between audience and panel (16464: 1 panel, 2 audience), which joins again; an
     * audience user keeps its type in the panel (the personal menu then offers back to audience).
     */
    public void procUserOption(int userIndex, int optionType, int value) {
        // An option for another user only updates that user's authority here; an unknown user
        // index changes nothing, but the lists still redraw.
        if (me() == null || userIndex != me().getUserIndex()) {
            ConfUser user = mRoom.getUserByUserIndex(userIndex);
            if (user != null) setUserAuthOption(user, optionType, value);
            mRoom.notifyDataSetChangedAll();
            return;
        }
        // A move between panel and audience leaves without finishing the screen and loads again,
        // so the join is redone under the new type.
        if (optionType == 16464) {
            if (ui.mRequestAttenderDialog != null) ui.mRequestAttenderDialog.dismiss();
            exitConf(false);
            onLoadListener.onLoad();
            return;
        }
        setUserAuthOption(me(), optionType, value);
        // Losing mic authority while my mic is on turns my mic off at once.
        if (optionType == 16394 && value == 0 && mSetting.isMicOn()) {
            mDeviceManager.set(1, false, false);
        }
        // Drawing rights, menu and device icons follow the new authority.
        ui.mCanvasFragment.setDrawPermission(me());
        ui.mPersonalMenuAdt.refresh();
        ui.refreshDeviceItems();
        mRoom.notifyDataSetChangedAll();
    }

    private void setUserAuthOption(ConfUser user, int optionType, int value) {
        AuthInfo auth = user.getBaseAuth();
        // A value of 1 grants and any other value takes; option types other than these three
        // change nothing, though updateCurrentAuth still runs.
        if (optionType == 16394) auth.setAudio(value == 1);
        else if (optionType == 16392) auth.setBoard(value == 1);
        else if (optionType == 16395) auth.setChat(value == 1);
        user.updateCurrentAuth();
    }

    public void procConfSaveOptionResult(int option, int value, int etc) {
        mLog.trace("save option result : " + option + ", " + value + ", " + etc);
        // Reloads the multi-room list in the settings panel after any save result.
        ui.mSettingLayerAdt.mMultiRoomAdt.load();
    }

    public void procLogOption(int filter, int maxSize, int maxHistory) {
        // The app log level, the library's log level and the file cleanup all follow the server's
        // option.
        LogFileManager.getInstance().setLogLevel(filter);
        LogFileManager.getInstance().DeleteLogFileOverMax(maxSize, maxHistory);
        mMvLibManager.setLogLevel(filter);
    }

    /**
     * Runs off the UI thread: each log file of the range the conference server asked for goes to
     * the company web server.
     */
    public void procUploadLogFiles(String startTime, String endTime, String lastFile) {
        // The files are picked by the time range and the last file the server asked for, then
        // sorted.
        List files = LogFileManager.getInstance().getLogFiles(startTime, endTime, lastFile);
        for (String file : LogFileManager.getInstance().SortFiles(files)) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("userId", mReqConfParam.getUserid()));
                params.add(new BasicNameValuePair("confCode", mReqConfParam.getConfcode()));
                params.add(new BasicNameValuePair("fileName", new File(file).getName()));
                // The whole file is read into memory and sent as UTF-8 text.
                params.add(new BasicNameValuePair("log", new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8)));
                // One request per file, to the connect URL from the settings.
                MvRequest.getInstance().sendLog(mSetting.mConnectUrl, params, null);
            } catch (IOException e) {
                // A file that cannot be read is logged and skipped; the loop goes on with the next
                // file.
                logE(e);
            }
        }
    }

    /**
     * Changes one element of an array option and sends the whole array.
     */
    public void sendConfOptions(int option, int index, int value) {
        // The array is copied and grown to hold index. Example: current [1,0,3], index 4 and value
        // 7 give [1,0,3,0,0], then [1,0,3,0,7].
        int[] current = mMvLibManager.getConfOptionArray(option);
        int[] values = Arrays.copyOf(current, Math.max(current.length, index + 1));
        // The presenter option carries the channel the settings picked before sending.
        if (option == 4368) values[1] = mRoom.getWebOption().mPresenterChannel;
        // Written after the presenter channel, so a change of index 1 itself wins over the channel
        // from the settings.
        values[index] = value;
        mMvLibManager.sendConfOptions(option, values);
    }

    // ------------------------------------------------------------------
    // Left layers
    // ------------------------------------------------------------------

    private SparseArray<ArrayList<String>> getLeftList(int mode, boolean fromRoom) {
        // mode 0 is video; any other mode picks the share list.
        if (fromRoom) return mode == 0 ? mRoomVideoMode : mRoomShareMode;
        return mode == 0 ? mVideoMode : mShareMode;
    }

    /**
     * Reads a left layer list ("type,panel,slot,fixed,height|...") for video (0) or share (1)
     * mode, from the settings or from the room.
     */
    public void LeftStringData(int mode, String list, boolean fromRoom) {
        // Example: "1,0,0,1,50|3,1,0,1,50" gives key 0 → [1,0,0,1,50] and key 1 → [3,1,0,1,50]. An
        // empty string leaves the list cleared.
        SparseArray<ArrayList<String>> target = getLeftList(mode, fromRoom);
        target.clear();
        if (StringUtils.isEmpty(list)) return;
        String[] items = list.split("\\|");
        for (int i = 0; i < items.length; i++) {
            target.put(i, new ArrayList<>(Arrays.asList(items[i].split(","))));
        }
    }

    /**
     * The inverse of LeftStringData: items joined by "," and layers by "|", in key order; the keys
     * themselves are not kept.
     */
    public String convertString(SparseArray<ArrayList<String>> list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            items.add(StringUtils.join(list.valueAt(i), ","));
        }
        return StringUtils.join(items, "|");
    }

    /**
     * Fixes each layer of the list in its panel.
     */
    public void assignLeftLayer(SparseArray<ArrayList<String>> list) {
        for (int i = 0; i < list.size(); i++) {
            ArrayList<String> item = list.valueAt(i);
            // The panel is parsed as a float and truncated, so "1" and "1.0" both give panel 1.
            ui.loadLeftFixLayer(item.get(0), (int) Float.parseFloat(item.get(1)));
        }
    }

    private String getLeftLayerType(ViewGroup child) {
        if (child == ui.mLeftLayerVideo) return "1";
        if (child == ui.mLeftLayerDocListContainer) return "2";
        if (child == ui.mUserListLayerCotnainer) return "3";
        // Any child other than the first three counts as the chat layer.
        return "4";
    }

    /**
     * Records a layer just fixed in the left panels (mode 0 video, 1 share).
     */
    public void insertLeftLayer(ViewGroup child, int mode) {
        // A child that sits in no panel (negative panel) records nothing.
        int panel = ui.mLeftLayoutAdt.getChildPanel(child);
        if (panel < 0) return;
        // Any earlier record of the same layer type is removed first, so each type appears once.
        removeLeftLayer(child, mode);
        SparseArray<ArrayList<String>> list = getLeftList(mode, false);
        // The new key is one past the highest key. Example: keys 0 and 2 give 3; an empty list
        // gives 0.
        int key = list.size() == 0 ? 0 : list.keyAt(list.size() - 1) + 1;
        // The new record is marked fixed ("1") with height 50 per cent.
        list.put(key, new ArrayList<>(Arrays.asList(getLeftLayerType(child), String.valueOf(panel),
                String.valueOf(ui.mLeftLayoutAdt.getChildIndex(panel, child)), "1", "50")));
        // The panel sizes are stored before the list is saved.
        ui.mLeftLayoutAdt.setSaveChildViewSize();
        saveLeftLayer(mode);
    }

    public void deleteLeftLayer(ViewGroup child, int mode) {
        removeLeftLayer(child, mode);
        saveLeftLayer(mode);
    }

    private void removeLeftLayer(ViewGroup child, int mode) {
        SparseArray<ArrayList<String>> list = getLeftList(mode, false);
        String type = getLeftLayerType(child);
        // Walks backwards, so removeAt does not shift items that are still to be checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (type.equals(list.valueAt(i).get(0))) list.removeAt(i);
        }
    }

    /**
     * The user's own layout is kept only while the room does not set it (window mode 0).
     */
    private void saveLeftLayer(int mode) {
        if (mRoom.getWebOption().mWindowMode != 0) return;
        // Each list is written to its own setting, then all settings are saved.
        if (mode == 0) mSetting.setVideoFixList(convertString(mVideoMode));
        else mSetting.setNoVideoFixList(convertString(mShareMode));
        mSetting.save();
    }

    /**
     * A drag shadow drawn from a bitmap copy of the layer, so the shadow keeps its look while the
     * layer itself moves.
     */
    public class MvDragShadowBuilder extends View.DragShadowBuilder {
        private Drawable shadow;

        public MvDragShadowBuilder(View v) {
            super(v);
            // snapshot of the layer when the drag starts
            Bitmap dragCacheBitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(dragCacheBitmap));
            shadow = new BitmapDrawable(getResources(), dragCacheBitmap);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            // The size is read again at the time of the drag, with the same lower bound of 1.
            int width = Math.max(getView().getWidth(), 1);
            int height = Math.max(getView().getHeight(), 1);
            shadow.setBounds(0, 0, width, height);
            outShadowSize.set(width, height);
            // held at its centre
            outShadowTouchPoint.set(width / 2, height / 2);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            shadow.draw(canvas);
        }
    }

    // ------------------------------------------------------------------
    // Layout, video and camera
    // ------------------------------------------------------------------

    /**
     * Places each channel's video from the layout's slots, given in 1/10000 of the video view.
     */
    public void calcEachUserVideoPosition(int layoutID) {
        // Cleared first, so with no layout info the map stays empty. Example: a view 1000 px wide
        // and a slot x of 2500 gives a left of 250 px.
        mVideoPositionList.clear();
        LayoutSettingInfo info = getLayoutInfo(layoutID);
        if (info == null || info.getPositionInfoData() == null) return;
        // Read at the time of the call; before layout the size is 0 and every position collapses
        // to 0.
        float width = ui.mRemoteVideoParent.getWidth();
        float height = ui.mRemoteVideoParent.getHeight();
        LayoutSettingPositionInfo[] positions = info.getPositionInfoData();
        for (int i = 0; i < positions.length; i++) {
            LayoutSettingPositionInfo p = positions[i];
            mVideoPositionList.put(getChannelByPosition(i), new VideoPosition(p.x * width / 10000, p.y * height / 10000,
                    p.width * width / 10000, p.height * height / 10000));
        }
    }

    /**
     * Binds the decoder of channel 0 (conference video) or 1 (media and screen share) to the view
     * that shows it now, at that view's size.
     */
    public void refreshVideo(int channel) {
        // Null until the media engine is running; nothing is bound then.
        RtpManager rtp = mMvLibManager.getRtpManager();
        if (rtp == null) return;
        if (channel == 0) {
            rtp.changeDecLayout(0, ui.mRemoteVideoView);
            // The engine is resized only when the view is laid out, so a 0 size is never sent.
            if (ui.mRemoteVideoView.getWidth() > 0 && ui.mRemoteVideoView.getHeight() > 0) {
                mMvLibManager.changeVideoViewSize(ui.mRemoteVideoView.getWidth(), ui.mRemoteVideoView.getHeight());
            }
        } else {
            rtp.changeDecLayout(1, ui.mMediaView);
        }
    }

    public void refreshVideo() {
        refreshVideo(0);
        // Media, screen share and second video (modes 2, 4, 5) also use decoder 1.
        if (mMode == 2 || mMode == 4 || mMode == 5) refreshVideo(1);
    }

    public void hideVideo(int channel, boolean hide) {
        RtpManager rtp = mMvLibManager.getRtpManager();
        if (rtp == null) return;
        // Failures of the engine are logged and do not reach the caller.
        try {
            rtp.hideVideo(channel, hide);
        } catch (Exception e) {
            logE(e);
        }
    }

    public void hidePreview(boolean hide) {
        RtpManager rtp = mMvLibManager.getRtpManager();
        if (rtp == null) return;
        try {
            rtp.hidePreview(hide);
        } catch (Exception e) {
            logE(e);
        }
    }

    /**
     * Watches the display rotation and passes it to the media engine, so the camera picture
     * stays upright.
     */
    public void startVideoRotateThread() {
        // A running thread is kept; a second call starts nothing.
        if (mVideoRotateThread != null) return;
        mVideoRotateThread = new Thread(() -> {
            int lastRotation = -1;
            while (!Thread.currentThread().isInterrupted()) {
                // The rotation is polled from this worker thread, and only a change is passed on.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                if (rotation != lastRotation) {
                    lastRotation = rotation;
                    // The engine is told on the main thread.
                    mHandler.post(this::setPhoneRtpOrientation);
                }
                try {
                    // Polls every 500 ms.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt during sleep clears the interrupt flag, so the loop must leave
                    // here or it would run on.
                    break;
                }
            }
        });
        mVideoRotateThread.setName("VideoRotate");
        // A daemon thread does not keep the process alive.
        mVideoRotateThread.setDaemon(true);
        mVideoRotateThread.start();
    }

    public void setPhoneRtpOrientation() {
        RtpManager rtp = mMvLibManager.getRtpManager();
        if (rtp == null) return;
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Each display rotation maps to one engine orientation; ROTATION_0 and any other value
        // give portrait.
        if (rotation == Surface.ROTATION_90) rtp.setOrientation(RtpManager.eOrientationType.eOrientationLandscapeLeft);
        else if (rotation == Surface.ROTATION_180) rtp.setOrientation(RtpManager.eOrientationType.eOrientationPortraitUpDown);
        else if (rotation == Surface.ROTATION_270) rtp.setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
        else rtp.setOrientation(RtpManager.eOrientationType.eOrientationPortrait);
    }

    /**
     * A single video's size changed: the mixed video is laid out again.
     */
    public void setIndividualVideo() {
        // Rebinds decoder 0 at the view's current size, then redraws the name tags over it.
        refreshVideo(0);
        ui.notifyStatusBarChange();
    }

    public void stopOneVideo() {
        // Tells the server to go back to the mixed video.
        mMvLibManager.sendOneVideo(false, 0);
        bShowOneVideo = false;
        ui.notifyStatusBarChange();
    }

    /**
     * A right swipe from the left third of the screen opens the left video panel, a left swipe
     * closes it. Video mode has no such panel.
     */
    public boolean toggleSecondaryVideo(boolean show, float startX) {
        // Ignored in video mode or while the left video button is hidden. Example: on a screen
        // 1080 px wide, a right swipe opens the panel only when it starts left of 360 px.
        if (mMode == 0 || ui.mBtnLeftVideo.getVisibility() != View.VISIBLE) return false;
        if (show && !ui.mBtnLeftVideo.isSelected() && startX < ui.mScreenWidth / 3f) {
            ui.showSubLayer(ConferenceRoomUI.MENU_LEFTVIDEO);
            return true;
        }
        if (!show && ui.mBtnLeftVideo.isSelected()) {
            ui.hideSubLayer(ConferenceRoomUI.MENU_LEFTVIDEO);
            return true;
        }
        return false;
    }

    /**
     * 0 back camera, 1 front camera, 2 off.
     */
    public void setCameraMode(int mode) {
        // Off only pauses sending; the camera direction is left as it was.
        if (mode == Setting.CAMERA_OFF) {
            mMvLibManager.pauseSendVideo(true);
        } else {
            // Any mode other than CAMERA_OFF and CAMERA_FRONT selects the back camera.
            mMvLibManager.changeCameraDirection(mode == Setting.CAMERA_FRONT);
            // Sending stays paused without a channel or while the camera is off in the settings.
            mMvLibManager.pauseSendVideo(mRoom.amIHaveNoChannelAuth() || !mSetting.isCamOn());
        }
        // Device 0 is the camera; 1 marks it off, 0 on.
        if (me() != null) me().updateUserDeviceInfo(0, mode == Setting.CAMERA_OFF ? 1 : 0);
    }

    /**
     * Hides the camera background with the room's hide type and picture.
     */
    public void startHideBackground() {
        RtpManager rtp = mMvLibManager.getRtpManager();
        if (rtp == null) return;
        ConfRoomWebOption web = mRoom.getWebOption();
        // The room's hide type and picture, at the screen's size.
        rtp.startCameraFilter(web.mHideType, MVUtil.getBlurPath(web.mHideImage), ui.mScreenWidth, ui.mScreenHeight);
    }

    public void stopHideBackground() {
        RtpManager rtp = mMvLibManager.getRtpManager();
        if (rtp == null) return;
        rtp.stopCameraFilter();
    }

    // ------------------------------------------------------------------
    // Board and documents
    // ------------------------------------------------------------------

    /**
     * A board event: 0 selects a page, 7 deletes, 10 renames; any other event lists a file that
     * was added (an upload ends with it).
     */
    public void procBoardData(String jsonMsg) {
        // The board message is JSON; its event type picks the case.
        BoardData boardData = MVUtil.parseJsonData(jsonMsg, BoardData.class);
        String agenda = boardData.getAgenda();
        switch (boardData.getEventType()) {
            case MvLibManager.BOARD_EVENT_SEL:
                // The zoom of the selected page is kept before the image is asked for.
                mLastAgendaZoomInt = boardData.getZoom();
                ui.mDocListDialog.notifySelectedFile(agenda);
                setAgendaImage();
                break;
            // The page is removed from the list, then the page counter is refreshed.
            case MvLibManager.BOARD_EVENT_DEL:
                ui.mDocListDialog.deleteDocList(agenda);
                ui.mDocListDialog.notifyDataSetChanged();
                setDocControllBoxPageInfo();
                break;
            case MvLibManager.BOARD_EVENT_RENAME:
                // A non-empty folder in the event marks the renamed item as a folder.
                ui.mDocListDialog.renameDocList(agenda, boardData.getTitle(), StringUtils.isNotEmpty(boardData.getFolder()));
                ui.mDocListDialog.notifyDataSetChanged();
                break;
            case MvLibManager.CC_ZOOM:
                // the part of the page another user shows (sendBoardZoom), followed unless the board is locked
                JsonObject pos = boardData.getZoom_pos();
                // Only followed while mIsUnlocked, which the left layer's sync button turns off.
                if (mIsUnlocked && pos != null) {
                    int x = pos.get("x").getAsInt(), y = pos.get("y").getAsInt();
                    ui.mCanvasFragment.mCvs.setImageRect(new Rect(x, y, x + pos.get("width").getAsInt(), y + pos.get("height").getAsInt()));
                }
                break;
            // Any other event lists a new page.
            default:
                ui.mDocListDialog.createDocList(boardData);
                ui.mDocListDialog.notifyDataSetChanged();
                // The counter drops only while the upload dialog shows. Example: 3 pages: the
                // first listing leaves 2 and shows 33 per cent, the second leaves 1 and shows 66,
                // the third leaves 0 and closes the dialog.
                if (ui.mDataUpDownDialog.isShowing() && --mUploadLeft > 0) {
                    // a document's pages are counted as they are listed; the last one ends the upload
                    ui.mDataUpDownDialog.updateCurrentPage();
                    ui.mDataUpDownDialog.setProgressPercent((mUploadTotal - mUploadLeft) * 100 / mUploadTotal);
                } else if (ui.mDataUpDownDialog.isShowing()) {
                    ui.mDataUpDownDialog.dismiss();
                    ui.mDocListDialog.uploadDone();
                }
                // The page counter follows each new listing.
                setDocControllBoxPageInfo();
                break;
        }
    }

    /**
     * Asks for the image of the selected page; it arrives in onImageData.
     */
    public void setAgendaImage() {
        String agenda = ui.mDocListDialog.mSelectedAgenda;
        if (agenda != null && agenda.endsWith("_0")) {
            // the whiteboard (agenda number 0) is the app's own blank page; its drawing comes from the server
            ui.mCanvasFragment.changeImage(R.drawable.whiteboard, agenda);
            // The whiteboard's drawing is asked for on top of the local blank page.
            mMvLibManager.getAgendaImageDrawData(agenda);
        } else if (agenda != null) {
            // Any other page asks for its image; a null selection asks for nothing.
            mMvLibManager.getImageData(agenda);
        }
        // The page counter is refreshed even when no page is selected.
        setDocControllBoxPageInfo();
    }

    public void changeDataToPreviewBitmap(byte[] data) {
        // decodeByteArray returns null on data it cannot decode, so the reference may hold null.
        mPreviewBitmap = new WeakReference<>(BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    /**
     * The page info stays null while the list has no page, so no page is sent or turned.
     */
    public void setDocControllBoxPageInfo() {
        DocListPageInfo info = ui.mDocListDialog.getDocListPageInfo();
        mDocListPageInfo = info.getCurrentPageAgenda() == null ? null : info;
        // The counter shows "current/total" even while the page info is kept as null.
        ui.mDocPageTextView.setText(info.getCurrentPage() + "/" + info.getTotalPage());
    }

    public Point getCanvasSize() {
        return ui.mCanvasFragment.getCanvasSize();
    }

    public void goNextPage() {
        // With no page info, selectPage gets null and does nothing.
        selectPage(mDocListPageInfo == null ? null : mDocListPageInfo.getNextPageAgenda());
    }

    public void goPrePage() {
        selectPage(mDocListPageInfo == null ? null : mDocListPageInfo.getPreviousPageAgenda());
    }

    /**
     * Shows a page to everyone; only a user with share authority may.
     */
    private void selectPage(String agenda) {
        // No next or previous page: nothing happens.
        if (agenda == null) return;
        if (me() == null || !me().hasAuthForShare()) {
            showBaseToast(getString(R.string.no_auth_share), false);
            return;
        }
        // Sent to everyone first, then shown locally at once.
        mMvLibManager.sendBoardData(agenda, MvLibManager.BOARD_EVENT_SEL, "", "");
        ui.mDocListDialog.notifySelectedFile(agenda);
        setAgendaImage();
    }

    /**
     * A stroke goes out as draw data, in the order the library takes it: agenda, draw type, brush,
     * thickness, point count, r,g,b colour, figure type, points, font size, text.
     */
    public void sendDrawData(SendDrawData data) {
        // The last four arguments are the same for every stroke.
        mMvLibManager.sendDrawData(data.getAgenda(), data.getDrawType(), data.isBrush(), data.getThickness(),
                data.getPointCount(), data.getColor(), data.getFigureType(), data.getPoints(), data.getFontSize(),
                data.getText(), "", true, false, false);
    }

    /**
     * After a take-back (173, CC_UNDO) the board is cleared; the page's drawing is asked for again and
     * arrives in onAgendaImageDrawData without the drawing taken back.
     */
    public void resetDrawData() {
        mMvLibManager.getAgendaImageDrawData(ui.mDocListDialog.mSelectedAgenda);
    }

    /**
     * The visible part of the page, for the others to follow.
     */
    public void sendRect03(Rect rect) {
        // Sent as left, top, width and height, the same order procBoardData reads back as x, y,
        // width and height.
        mMvLibManager.sendBoardZoom(rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * Turns a camera photo upright by its orientation tag, then uploads it.
     */
    public void rotateImage(String srcPath, String dstPath) {
        // A photo with orientation 0 is uploaded from dstPath without being rotated or written; a
        // file that cannot be decoded also skips the rotation.
        int degree = MVUtil.getExifOrientation(srcPath);
        if (degree != 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                MVUtil.saveImage(dstPath, rotated, Bitmap.CompressFormat.JPEG);
            }
        }
        // The agenda is "aos_", the file name, "_" and the seconds number.
        uploadImage(dstPath, "aos_" + new File(dstPath).getName() + "_" + newAgendaNumber());
    }

    /**
     * The number that ends an agenda; the document list reads it back as an int key.
     */
    private static int newAgendaNumber() {
        // Seconds since the epoch, cut to int; two uploads in the same second get the same number.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public void uploadImage(String path, String agenda) {
        mLog.trace("uploadImage : " + path + ", " + agenda);
        ui.mDataUpDownDialog.defaultShow();
        // A single image counts as one page, so its first listing closes the dialog.
        mUploadLeft = mUploadTotal = 1;
        mMvLibManager.uploadImage(agenda, path, new File(path).getName());
    }

    /**
     * Renders the PDF's pages off the UI thread: for a preview they go to the explorer preview,
     * otherwise they are saved as images and uploaded as one document.
     */
    public void convertPdf(String filePath, String fileName, boolean preview) {
        // Runs off the main thread; every view change is posted back to mHandler.
        new Thread(() -> {
            ArrayList<Bitmap> pages = new ArrayList<>();
            ArrayList<String> files = new ArrayList<>();
            // The same per-conference folder loadConference gives the library as its agenda path.
            String dir = MvConstants.EXTERNAL_APP_PATH + mReqConfParam.getConfcode() + "/";
            // try-with-resources closes the renderer, which also owns the descriptor passed in.
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY))) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    // Each page is closed before the next is opened, as PdfRenderer allows only
                    // one open page.
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                        // A white fill first, since a page's transparent parts would otherwise
                        // render transparent in the bitmap.
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        if (preview) {
                            // A preview keeps every page bitmap in memory until the preview is
                            // shown.
                            pages.add(bitmap);
                        } else {
                            // Each page is saved as "<name>_<index>.jpg", index from 0.
                            String path = dir + fileName + "_" + i + ".jpg";
                            MVUtil.saveImage(path, bitmap, Bitmap.CompressFormat.JPEG);
                            files.add(path);
                        }
                    }
                }
            } catch (IOException | SecurityException e) {
                logE(e);
                // The dialog closes and the error text shows; when the exception has no message,
                // its toString is shown.
                mHandler.post(() -> {
                    ui.mDataUpDownDialog.dismiss();
                    showBaseToast(StringUtils.defaultString(e.getLocalizedMessage(), e.toString()), false);
                });
                return;
            }
            // Pages and files are handed to the main thread once all pages are done.
            mHandler.post(() -> {
                if (preview) {
                    ui.mDataUpDownDialog.dismiss();
                    ui.mDocListDialog.showExplorerPreviewBitmap(pages, fileName);
                } else {
                    // The upload counters are set to the page count before the upload starts, so
                    // procBoardData can count the listings.
                    ui.mDataUpDownDialog.setTotPage(files.size());
                    mUploadLeft = mUploadTotal = files.size();
                    mMvLibManager.uploadDocument("aos_" + fileName + "_" + newAgendaNumber(), fileName, 1, files.toArray(new String[0]));
                }
            });
        }).start();
    }

    // ------------------------------------------------------------------
    // Chat, quiz, invite and toasts
    // ------------------------------------------------------------------

    public void addChatMessage(ChatMessage message) {
        // notices other than my entry are null until the room is entered
        if (message == null) return;
        // Each message gets its own TextView in the chat layer.
        TextView tv = new TextView(this);
        if (message.isNotice()) {
            tv.setText(message.getText());
        } else {
            // An unknown sender shows an empty name before " : ".
            ConfUser sender = mRoom.getUserByUserIndex(message.getUserIndex());
            tv.setText((sender == null ? "" : sender.getDisplayName()) + " : " + message.getText());
            // Only a colour starting with "#" is applied; Color.parseColor throws on a malformed
            // value.
            if (message.getColor() != null && message.getColor().startsWith("#")) {
                tv.setTextColor(Color.parseColor(message.getColor()));
            }
        }
        ui.mChatContentsLayer.addView(tv);
        // Posted so the scroll runs after the new line has been laid out.
        mHandler.post(() -> ui.mChatScrollView.fullScroll(View.FOCUS_DOWN));

        // Unread lines are counted on the badge only while the chat panel is closed.
        if (!ui.mBtnChat.isSelected()) {
            ui.mChatBadgeCnt++;
            ui.mBadgeTv.setText(String.valueOf(ui.mChatBadgeCnt));
            ui.mBadgeTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Translates the text into the chat language with the room's translation key, then adds it.
     * A failed translation adds the text as it came.
     */
    public void addTranslatedChatMessage(ChatMessage message) {
        // The key, the text and the target language go as query parameters.
        RequestParams params = new RequestParams();
        params.put("key", mSetting.mChatGoogleTranslateKey);
        params.put("q", message.getText());
        params.put("target", mSetting.mLanguageForChat);
        // The handler adds the message in every outcome, translated or not.
        new AsyncHttpClient().get(this, MvConstants.URL_GOOGLE_TRANSLATE_V2, params, new TranslateHandler(message));
    }

    /**
     * Holds the message so whichever callback fires can add it.
     */
    private class TranslateHandler extends JsonHttpResponseHandler {
        private final ChatMessage mMessage;

        TranslateHandler(ChatMessage message) {
            mMessage = message;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // Reads data.translations[0].translatedText; a reply of another shape keeps the
                // original text.
                mMessage.setText(response.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText"));
            } catch (JSONException e) {
                logE(e);
            }
            addChatMessage(mMessage);
        }

        /**
         * The client reports failures with a JSON body here and with a text body in the overload
         * below; both add the text as it came.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            addChatMessage(mMessage);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            addChatMessage(mMessage);
        }
    }

    /**
     * Sends the chat line to everyone (65535); the server sends it back to this user too.
     */
    private void sendChat() {
        String text = ui.mChat.getText().toString();
        // An empty line, or no entry yet, sends nothing.
        if (text.isEmpty() || me() == null) return;
        if (mRoom.getWebOption().bProhibitWordUse) {
            // Prohibited words are handled with the first word file the room provides.
            text = MVUtil.getProhibitWord(mEtcFileManager.etc_word.get(0).path, text);
        }
        // Not added locally; the line appears when the server sends it back.
        mMvLibManager.sendTextChat(text, 65535, mChatColor);
        ui.mChat.setText("");
    }

    private void setChatColor(String color) {
        // Kept for the next sends, shown on the colour button, and the colour grid is closed.
        mChatColor = color;
        ui.mChatCurrentTv.setTextColor(Color.parseColor(color));
        ui.mChatGridColor.setVisibility(View.GONE);
    }

    /**
     * The quiz or survey page the conference opens for everyone.
     */
    public void StartQuiz(WebPageData data) {
        // JavaScript is turned on before the quiz page loads.
        ui.mQuizWebView.getSettings().setJavaScriptEnabled(true);
        ui.mQuizWebView.loadUrl(data.getUrl());
        ui.mQuizLayout.setVisibility(View.VISIBLE);
    }

    public void showConferenceToast(String msg) {
        showBaseToast(msg, false);
    }

    /**
     * Invite choice (SMS or e-mail) from the invite panel on the invite buttons.
     */
    /**
     * The device settings panel over the room; a tap outside the panel closes it.
     */
    private void showDeviceSetting() {
        // The panel is added over the whole room layout and removed again by its close callback.
        DeviceSettingFragment fragment = DeviceSettingFragment.newInstance(0);
        fragment.setOnDeviceChangeListener(onDeviceChangeListener);
        // Opened from the join, so the panel is marked as a first join.
        fragment.setIsFirstJoin(true);
        fragment.setOnCloseFragmentListener(() -> {
            getFragmentManager().beginTransaction().remove(fragment).commit();
            return true;
        });
        getFragmentManager().beginTransaction().add(R.id.conference_room_layout, fragment).commit();
    }

    private void showInviteFragment() {
        // Without invite authority only the toast shows.
        if (me() == null || !me().hasAuthForInvite()) {
            showBaseToast(getString(R.string.no_auth_presider), false);
            return;
        }
        InviteFragment fragment = new InviteFragment();
        fragment.setOnItemSelectEventListener(new InviteSelectListener());
        fragment.setOnCloseFragmentListener(() -> {
            getFragmentManager().beginTransaction().remove(fragment).commit();
            ui.mInviteLayer.setVisibility(View.GONE);
            return true;
        });
        // The invite layer is shown before the fragment is placed in it; the close callback hides
        // it again.
        ui.mInviteLayer.setVisibility(View.VISIBLE);
        getFragmentManager().beginTransaction().replace(R.id.conf_inviteLayer, fragment).commit();
    }

    private class InviteSelectListener implements InviteFragment.OnItemSelectEventListener {
        @Override
        public void selectSms() {
            // The channel is chosen before the link is asked for, so onDynamicLinkClick knows
            // which intent to build.
            mInviteByEmail = false;
            requestInviteLink();
        }

        @Override
        public void selectEmail() {
            mInviteByEmail = true;
            requestInviteLink();
        }
    }

    /**
     * Asks the company web server for the conference's invite link; InviteLinkResponseHandler
     * takes the reply {"inviteLink": ...}.
     */
    private void requestInviteLink() {
        // The invite choice panel closes before the request goes out.
        ui.mInviteLayer.setVisibility(View.GONE);
        try {
            JSONObject params = new JSONObject();
            params.put("companyId", mSetting.mCompanyUrl);
            params.put("confCode", mReqConfParam.getConfcode());
            params.put("userId", mReqConfParam.getUserid());
            // The body is posted as JSON in UTF-8.
            new AsyncHttpClient().post(this, mSetting.mConnectUrl + "/rest/api/inviteLink",
                    new StringEntity(params.toString(), "UTF-8"), "application/json", new InviteLinkResponseHandler(this));
        } catch (JSONException e) {
            logE(e);
        }
    }

    /**
     * Hands the invite link to the SMS or e-mail app the user chose.
     */
    public void onDynamicLinkClick() {
        Intent intent;
        // E-mail goes out as a send intent of type message/rfc822 with the link as its text.
        if (mInviteByEmail) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_TEXT, inviteLink);
        } else {
            // "smsto:" without a number lets the user pick the recipient in the SMS app.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", inviteLink);
        }
        // The chooser has no title.
        startActivity(Intent.createChooser(intent, null));
    }

    // ------------------------------------------------------------------
    // Clicks, touches, handler and results
    // ------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Buttons are matched by view identity first; the page, search clear and a few others by
        // resource id.
        int id = v.getId();
        if (v == ui.mBtnVideo) sendViewMode(ConferenceRoomUI.MENU_VIDEO);
        else if (v == ui.mBtnBoard) sendViewMode(ConferenceRoomUI.MENU_BOARD);
        else if (v == ui.mBtnMedia) sendViewMode(ConferenceRoomUI.MENU_MEDIA);
        else if (v == ui.mBtnWeb) sendViewMode(ConferenceRoomUI.MENU_WEB);
        else if (v == ui.mBtnScreen) sendViewMode(ConferenceRoomUI.MENU_SCREEN);
        else if (v == ui.mBtnSecondVideo) sendViewMode(ConferenceRoomUI.MENU_SECOND);
        else if (v == ui.mBtnMic) mDeviceManager.set(1, !mSetting.isMicOn());
        else if (v == ui.mBtnCam) {
            // The camera mode is applied again only when the device change returns true.
            if (mDeviceManager.set(0, !mSetting.isCamOn())) setCameraMode(mSetting.getCameraStatus());
        } else if (v == ui.mBtnSpeaker) mDeviceManager.set(2, !mSetting.isSpeakerOn());
        else if (v == ui.mBtnLeave) ui.showLeaveDialog();
        else if (v == ui.mBtnInvite || v == ui.mUserListInviteBtn) showInviteFragment();
        else if (v == ui.mCamOffAllBtn || v == ui.mMicOffAllBtn) {
            // Both "all off" buttons need control authority; only the mic one asks for
            // confirmation.
            if (me() == null || !me().hasAuthForControl()) {
                showBaseToast(getString(R.string.no_auth_presider), false);
            } else if (v == ui.mCamOffAllBtn) {
                setDeviceAllUser(0, false, false);
            } else {
                showBaseAlertDialog(getString(R.string.mic_off_all), dialog -> setDeviceAllUser(1, false, false), dialog -> {
                }).setSubMessage(getString(R.string.mic_off_all_sub));
            }
        } else if (id == R.id.btn_doc_left) goPrePage();
        else if (id == R.id.btn_doc_right) goNextPage();
        else if (v == ui.mUserListMoreBtn) {
            ui.mContextDialog.setMe(me());
            ui.mContextDialog.showUserListMore();
        } else if (id == R.id.conf_userlist_search_clear) ui.mUserSearchBox.setText("");
        else if (v == ui.mChatBar) {
            ui.mChatGridColor.setVisibility(View.GONE);
            ui.mChat.requestFocus();
        } else if (v == ui.mChatTranslateBox) showChatLanguageDialog();
        else if (v == ui.mChatColor) {
            // The colour button opens and closes the colour grid.
            ui.mChatGridColor.setVisibility(ui.mChatGridColor.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == ui.mChatGridColor) ui.mChatGridColor.setVisibility(View.GONE);
        else if (v == ui.mChantBtn1) setChatColor("#000000");
        else if (v == ui.mChantBtn2) setChatColor("#FFFFFF");
        else if (v == ui.mChantBtn3) setChatColor("#2A66FF");
        else if (v == ui.mChantBtn4) setChatColor("#00A03C");
        else if (v == ui.mChantBtn5) setChatColor("#FFC800");
        else if (v == ui.mChantBtn6) setChatColor("#FF8200");
        else if (v == ui.mChantBtn7) setChatColor("#FF2600");
        else if (v == ui.mChantBtn8) setChatColor("#942192");
        else if (v == ui.mQuizQuitBtn) {
            // Loading a blank page ends the quiz page before its layer is hidden.
            ui.mQuizWebView.loadUrl("about:blank");
            ui.mQuizLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The view mode is switched for everyone; the screen follows when onViewMode comes back.
     */
    private void sendViewMode(int mode) {
        // Without mode authority only the toast shows; nothing is sent.
        if (me() == null || !me().hasAuthForMode()) {
            showBaseToast(getString(R.string.no_auth_presider), false);
            return;
        }
        mMvLibManager.sendViewMode(mode);
    }

    private void showChatLanguageDialog() {
        LanguageList languages = mSetting.mLanguageList;
        SelectListDialog dialog = new SelectListDialog(this, ui.mScreenHeight);
        // The chosen type becomes the chat language code, is saved, and the translate box redraws.
        dialog.setOnContextDialogListener(langType -> {
            mSetting.mLanguageForChat = languages.getLangByType(langType).codeValue;
            mSetting.save();
            ui.loadChatTranslateUI(mRoom.getWebOption());
            dialog.dismiss();
        });
        dialog.show(languages.getAllLangShowingNames(), languages.getAllLangTypes());
    }

    /**
     * Taps on the video, media and web layers toggle the menus (handler 30000) and a right swipe
     * opens the left video; touches on the menu itself stay there.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the menu layer are consumed here and never reach the gesture detector.
        if (v == ui.mConfMenuLayer) return true;
        // Every other touch goes to the gesture detector and is always consumed.
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void handleConfMessage(Message msg) {
        switch (msg.what) {
            case 500: // DRM: no screen capture outside video mode
                // Every mode except video sets FLAG_SECURE on the window.
                if (msg.arg1 != ConferenceRoomUI.MENU_VIDEO) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                break;
            case 10001: // running clock
                ui.setConferenceRunningTime();
                break;
            case 20000: // first video or new video size
                // arg1 carries the decoder channel from mIvideoListener.
                refreshVideo(msg.arg1);
                ui.notifyStatusBarChange();
                break;
            case 20002: // camera status
                // arg1 carries the camera status.
                setCameraMode(msg.arg1);
                break;
            case 30000: // single tap
                ui.toggleMenu();
                break;
            case 40000: // reconnected
                ui.mConnectDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 200: an album image and 201: a PDF, both picked from the document list's add dialog; 202: a
     * media file to share.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a URI, does nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        // The last path segment names the copy, or "file" when there is none.
        String name = StringUtils.defaultIfEmpty(uri.getLastPathSegment(), "file");
        // Keeps only the part after the last "/": "Download/a.pdf" gives "a.pdf".
        name = name.substring(name.lastIndexOf('/') + 1);
        // The picked content is copied to the cache first; a failed copy stops here.
        String path = copyToCache(uri, name);
        if (path == null) return;
        if (requestCode == 200) {
            uploadImage(path, "aos_" + name + "_" + newAgendaNumber());
        } else if (requestCode == 201) {
            // The upload dialog is reset and shown before rendering starts.
            ui.mDataUpDownDialog.setProgressPercent(0);
            ui.mDataUpDownDialog.initPage();
            ui.mDataUpDownDialog.show(false);
            convertPdf(path, name, false);
        } else if (requestCode == REQUEST_MEDIA_FILE) {
            // Shared at the camera frame rate; my user index is recorded only when the start
            // succeeds.
            if (mMvLibManager.mediaShareStart(path, Setting.CONFSET_CAMERA_FRAME_RATE, 0, 0)) {
                mSharingUserIndex = me().getUserIndex();
            }
        }
    }

    private String copyToCache(Uri uri, String name) {
        // A file of the same name in the external cache is overwritten.
        File file = new File(getExternalCacheDir(), name);
        try (InputStream is = getContentResolver().openInputStream(uri);
             FileOutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[8 * 1024];
            int read;
            // read returns -1 at the end; a 0 read just loops again.
            while ((read = is.read(buffer)) >= 0) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            logE(e);
            // A failed copy is logged and reported as null.
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        // Back asks before leaving instead of closing the screen.
        ui.showLeaveDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared when the screen is back in front.
        mOnPause = false;
        // The camera and the gallery pause the device (CanvasFragment); it comes back here.
        RtpManager rtp = mMvLibManager.getRtpManager();
        if (rtp != null) {
            rtp.pauseDevice(false);
            // Sending resumes only with a channel and the device on in the settings.
            mMvLibManager.pauseSendAudio(mRoom.amIHaveNoChannelAuth() || !mSetting.isMicOn());
            mMvLibManager.pauseSendVideo(mRoom.amIHaveNoChannelAuth() || !mSetting.isCamOn());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set while the screen is paused.
        mOnPause = true;
    }

    @Override
    protected void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Interrupts the rotation and clock threads, then cancels the sub-layer timer.
        if (mVideoRotateThread != null) mVideoRotateThread.interrupt();
        if (ui.mRunningTimeThread != null) ui.mRunningTimeThread.interrupt();
        ui.mHideSubLayerTimer.cancel();
        // Cleared again in case the screen ends without exitConf.
        MvConstants.CONFROOM_ENTERED = false;
        super.onDestroy();
    }

    // ------------------------------------------------------------------
    // Listener fields
    // ------------------------------------------------------------------

    private void initListeners() {
        // Creates every listener field the UI reads; onCreate must call this before building
        // ConferenceRoomUI.
        mContextDialogListener = new ConferenceRoomContextDialogListener(this);
        mExplorerAdapterListener = new ConferenceRoomExplorerListener(this);
        mDocListAdapterListener = new DocListListener();
        mConfUserListAdapterListener = new UserListItemListener();
        // A picked layout is only sent; the screen changes when the server answers.
        onConfLayoutDialogListener = layoutId -> mMvLibManager.sendVideoLayout(layoutId);
        // The new config replaces the old one, then title and password are sent; the mixer level
        // only when its box is checked.
        onConfConfigDialogListener = config -> {
            mConfConfig = config;
            mMvLibManager.sendConfTitle(config.getTitle());
            mMvLibManager.sendConfPassword(config.getPassword());
            if (config.isMixerLevelChecked()) mMvLibManager.sendChangeMixingInfo(config.getMixerLevel(), true);
        };
        onUserListAlignTypeSelectedListener = new AlignTypeListener();
        // The row's user comes from the adapter; a tap opens the menu, a long press opens it
        // marked as long-touched.
        onUserListItemClickListener = (parent, view, position, id) -> showContextDialog((ConfUser) parent.getItemAtPosition(position), false);
        onUserListItemLongClickListener = (parent, view, position, id) -> {
            showContextDialog((ConfUser) parent.getItemAtPosition(position), true);
            return true;
        };
        mOnUserListSearchListener = new UserSearchWatcher();
        onStatusBarVideoTouchListener = new StatusBarTouchListener();
        onTouchScreenShareModeEvent = new ScreenControlListener();
        // The canvas fragment calls this when ready, and procUserOption calls it to join again.
        onLoadListener = this::loadConference;
        onDeviceChangeListener = new DeviceChangeListener();
        // Accepting the drag everywhere lets a layer dropped outside the blank slots stay put.
        mDragListener = (v, event) -> true;
        // Called from the media engine's thread, so only a message carrying the channel is posted.
        mIvideoListener = (channelIndex, width, height) -> {
            Message msg = Message.obtain(mHandler, 20000);
            msg.arg1 = channelIndex;
            mHandler.sendMessage(msg);
        };

        onClickLeftLayer = v -> {
            // The sync button flips the lock; any other button goes to the document list.
            if (v == ui.mLeftLayerDocListAsyncBtn) {
                // locked: the board order of others is not followed
                mIsUnlocked = !mIsUnlocked;
                // The button shows selected while locked.
                v.setSelected(!mIsUnlocked);
            } else {
                ui.mDocListDialog.onClick(v);
            }
        };

        // Menu buttons toggle their panels; fix buttons pin or free their panel in the left
        // layout; the send button sends the chat line.
        onClickWithSubLayer = v -> {
            if (v == ui.mBtnUserList) ui.toggleSubLayer(v, ConferenceRoomUI.MENU_USERLIST);
            else if (v == ui.mBtnChat) ui.toggleSubLayer(v, ConferenceRoomUI.MENU_CHAT);
            else if (v == ui.mBtnLeftVideo) ui.toggleSubLayer(v, ConferenceRoomUI.MENU_LEFTVIDEO);
            else if (v == ui.mBtnDocList) ui.toggleSubLayer(v, ConferenceRoomUI.MENU_DOCLIST);
            else if (v == ui.mBtnSetting) ui.toggleSubLayer(v, ConferenceRoomUI.MENU_SETTING);
            else if (v == ui.mBtnCallInfo) ui.toggleSubLayer(v, ConferenceRoomUI.MENU_CALLINFO);
            else if (v == ui.mChatSendBtn) sendChat();
            else if (v == ui.mUserListFixBtn) toggleFixLayer(v, ui.mUserListLayerCotnainer);
            else if (v == ui.mChatFixBtn) toggleFixLayer(v, ui.mChatLayerContainer);
            else if (v == ui.mLeftVideoFixBtn) toggleFixLayer(v, ui.mLeftLayerVideo);
            else if (v == ui.mDocListFixBtn) toggleFixLayer(v, ui.mLeftLayerDocListContainer);
        };
        // a tap inside a panel stays in it
        onClickSubLayerContainer = v -> {
        };
        // A tap on a panel's dimmed area hides that panel.
        onClickSubLayerScreen = v -> {
            if (v == ui.mUserListLayer) ui.hideSubLayer(ConferenceRoomUI.MENU_USERLIST);
            else if (v == ui.mChatLayer) ui.hideSubLayer(ConferenceRoomUI.MENU_CHAT);
            else if (v == ui.mSettingLayer) ui.hideSubLayer(ConferenceRoomUI.MENU_SETTING);
            else if (v == ui.mCallInfoLayer) ui.hideSubLayer(ConferenceRoomUI.MENU_CALLINFO);
        };
        // The close buttons are matched by resource id.
        onClickSubLayerClose = v -> {
            int id = v.getId();
            if (id == R.id.conf_btn_closeUserList) ui.hideSubLayer(ConferenceRoomUI.MENU_USERLIST);
            else if (id == R.id.conf_chat_btn_close) ui.hideSubLayer(ConferenceRoomUI.MENU_CHAT);
            else if (id == R.id.conf_setting_close_btn) ui.hideSubLayer(ConferenceRoomUI.MENU_SETTING);
            else if (id == R.id.conf_callinfo_close_btn) ui.hideSubLayer(ConferenceRoomUI.MENU_CALLINFO);
        };

        mVideoBottomBarClickListener = v -> {
            if (v == ui.mMediaStartBtn) {
                // Play and pause do nothing while stopped (state 0).
                if (mMediaState == 0) return;
                // Example: while playing (2) the button pauses and the state becomes 1; while
                // paused (1) it resumes and becomes 2.
                boolean pause = mMediaState == 2;
                mMvLibManager.mediaSharePause(pause);
                mMediaState = pause ? 1 : 2;
                ui.showMediaView(false);
            } else if (v == ui.mMediaStopBtn) {
                mMvLibManager.mediaShareStop();
                mMediaState = 0;
                ui.hideMediaView();
            } else if (v == ui.mMediaFastBtn || v == ui.mMediaSlowBtn) {
                // Clamped to the list. Example: at index 3 (2.0) fast stays at 3; at index 0 (0.5)
                // slow stays at 0.
                mMediaShareSpeed = Math.max(0, Math.min(mediaShareSpeedList.length - 1, mMediaShareSpeed + (v == ui.mMediaFastBtn ? 1 : -1)));
                mMvLibManager.mediaShareSpeed(mediaShareSpeedList[mMediaShareSpeed]);
            } else if (v == ui.mMediaRewindBtn) {
                mMvLibManager.mediaShareSeekTo(Math.max(0, mMediaPlayTime - 10));
            } else if (v == ui.mMediaFastforwordBtn) {
                mMvLibManager.mediaShareSeekTo(Math.min(mMediaPlayTotalTime, mMediaPlayTime + 10));
            } else if (v == ui.mMediaOpenBtn) {
                // The picked video returns in onActivityResult with REQUEST_MEDIA_FILE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, REQUEST_MEDIA_FILE);
            } else if (v == ui.mMediaSpeakBtn) {
                // The selected state means muted.
                v.setSelected(!v.isSelected());
                mMvLibManager.mediaShareMute(v.isSelected());
            }
        };
    }

    /**
     * Fixes a panel in the left layout, or frees it, with its fix button.
     */
    private void toggleFixLayer(View fixBtn, ViewGroup child) {
        // Every mode other than video uses the share list.
        int mode = mMode == 0 ? 0 : 1;
        if (fixBtn.isSelected()) {
            ui.mLeftLayoutAdt.unfixChild(child, true);
            deleteLeftLayer(child, mode);
        } else {
            ui.mLeftLayoutAdt.fixChild(child);
            insertLeftLayer(child, mode);
        }
        // The button's selected state flips only after the layout and the list were changed.
        fixBtn.setSelected(!fixBtn.isSelected());
    }

    private void showContextDialog(ConfUser user, boolean longTouched) {
        // A null row opens nothing.
        if (user == null) return;
        ui.mContextDialog.setMe(me());
        ui.mContextDialog.mSelectedSeatChannel = user.getChannel();
        ui.mContextDialog.bLongTouched = longTouched;
        ui.mContextDialog.show(user);
    }

    /**
     * The list shown: the users matching the search, in join order (0) or by name.
     */
    private void refreshShowingUserList() {
        mShowingConfUserList.clear();
        for (ConfUser user : mConfUserList) {
            // A case-insensitive match anywhere in the display name.
            if (mUserSearchText.isEmpty() || StringUtils.containsIgnoreCase(user.getDisplayName(), mUserSearchText)) {
                mShowingConfUserList.add(user);
            }
        }
        if (mUserListAlignType == 0) {
            // Join times compare as strings; StringUtils.compare puts nulls first rather than
            // throwing.
            Collections.sort(mShowingConfUserList, (a, b) -> StringUtils.compare(a.getJoinTime(), b.getJoinTime()));
        } else {
            Collections.sort(mShowingConfUserList, (a, b) -> StringUtils.compare(a.getDisplayName(), b.getDisplayName()));
        }
        // The adapter may not exist yet; the list is still rebuilt for it.
        if (mConfUserListAdapter != null) mConfUserListAdapter.notifyDataSetChanged();
    }

    private class RoomListener implements ConfRoom.OnChangedUserListener, ConfRoom.OnChangedSeatListener {
        @Override
        public void notifyUserInfoChanged(int index, ConfUser user) {
            // Any single user change re-filters and re-sorts the whole shown list.
            refreshShowingUserList();
        }

        @Override
        public void notifyUserListChanged(List<ConfUser> userList) {
            // The list is replaced in place, then the shown list follows.
            mConfUserList.clear();
            mConfUserList.addAll(userList);
            refreshShowingUserList();
        }

        @Override
        public void notifyMyInfoChanged(ConfUser me, boolean reconnect) {
            ui.mPersonalMenuAdt.refresh();
            ui.refreshDeviceItems();
        }

        @Override
        public void notifySeatMoved(int position, int toPosition) {
        }

        @Override
        public void notifySeatInfoChanged(int channel, ConfSeat seat) {
        }

        @Override
        public void notifySeatListChanged(Map<Integer, ConfSeat> conSeatList) {
            // The status bar takes the whole seat map on every change.
            ui.mStatusBarLayer.setSeatList(conSeatList);
            // the videos' name tags, role marks and mic states follow the seats
            ui.mStatusBarLayer.updateAllViews();
        }
    }

    private class UserSearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit re-filters the list at once.
            mUserSearchText = s.toString();
            refreshShowingUserList();
        }
    }

    private class AlignTypeListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner position is the sort type: 0 join time, any other by name.
            mUserListAlignType = position;
            refreshShowingUserList();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * The icons of a user row: camera and mic need control authority, board and chat the
     * authority to grant.
     */
    private class UserListItemListener implements ConfUserListAdapter.ConfUserListAdapterListener {
        @Override
        public void onClickMore(ConfUser item) {
            showContextDialog(item, false);
        }

        @Override
        public void onClickCamera(ConfUser item) {
            setUserDevice(item, 0);
        }

        @Override
        public void onClickMic(ConfUser item) {
            setUserDevice(item, 1);
        }

        @Override
        public void onClickDraw(ConfUser item, ConfUserListAdapter.ViewHolder holder) {
            // A user with board authority loses it (0); one without it gets it (1).
            grantUserAuth(item, 16392, item.hasAuthForBoard());
        }

        @Override
        public void onClickChat(ConfUser item, ConfUserListAdapter.ViewHolder holder) {
            grantUserAuth(item, 16395, item.hasAuthForChat());
        }

        private void setUserDevice(ConfUser item, int deviceType) {
            // My own row sets my devices locally, as the bottom buttons do.
            if (item.isMe()) {
                if (deviceType == 0) {
                    if (mDeviceManager.set(0, !mSetting.isCamOn())) setCameraMode(mSetting.getCameraStatus());
                } else {
                    mDeviceManager.set(1, !mSetting.isMicOn());
                }
            } else if (me() != null && me().hasAuthForControl()) {
                // Asks for the opposite of the user's current device state.
                mMvLibManager.sendAuthControl(item.getUserIndex(), deviceType, !item.isDeviceOn(deviceType));
            } else {
                showBaseToast(getString(R.string.no_auth_presider), false);
            }
        }

        private void grantUserAuth(ConfUser item, int option, boolean has) {
            if (me() != null && me().hasAuthForAuthGrant()) {
                // Sent to the server; the lists change when the option comes back through
                // procUserOption.
                mMvLibManager.sendUserOption(item.getUserIndex(), option, has ? 0 : 1);
            } else {
                showBaseToast(getString(R.string.no_auth_presider), false);
            }
        }
    }

    private class DocListListener implements DocListAdapter.DocListAdapterListener {
        @Override
        public void onExpand(int groupPosition, boolean isExpand) {
            ui.mDocListDialog.expandGroup(groupPosition, isExpand);
        }

        /**
         * The page image comes back through onImageData, which shows it as the preview.
         */
        @Override
        public void onShowPreview(String agenda, String name) {
            ui.mDocListDialog.setPreviewElement(agenda, name);
            // The whiteboard is recognised by its name and shown locally without a request.
            if (getString(R.string.whiteboard).equals(name)) {
                ui.mDocListDialog.showWhiteBoardPreviewPage();
            } else {
                // The flag tells the image callback that the next image is for the preview, not
                // the board.
                mIsDataForPreview = true;
                mMvLibManager.getImageData(agenda);
            }
        }

        /**
         * Removed here at once: the delete-all loop of the list waits for it.
         */
        @Override
        public void onDeleteFile(String agenda) {
            // Sent, then removed from the list at once without waiting for the server.
            mMvLibManager.sendBoardData(agenda, MvLibManager.BOARD_EVENT_DEL, "", "");
            ui.mDocListDialog.deleteDocList(agenda);
            setDocControllBoxPageInfo();
        }

        @Override
        public void onRenameFile(String agenda, String newName, boolean isFolder) {
            // For a folder the new name is also sent as the folder.
            mMvLibManager.sendBoardData(agenda, MvLibManager.BOARD_EVENT_RENAME, newName, isFolder ? newName : "");
            ui.mDocListDialog.renameDocList(agenda, newName, isFolder);
            ui.mDocListDialog.notifyDataSetChanged();
        }

        @Override
        public void onShareFile(String agenda, boolean isFile) {
            selectPage(agenda);
            if (mMode != ConferenceRoomUI.MENU_BOARD && me() != null && me().hasAuthForMode()) {
                mMvLibManager.sendViewMode(ConferenceRoomUI.MENU_BOARD);
            }
        }

        @Override
        public boolean getMyCurrentBoardAuthInfo() {
            return me() != null && me().hasAuthForShare();
        }

        @Override
        public void onShowBaseToast(String message) {
            showBaseToast(message, false);
        }
    }

    /**
     * Taps and presses on the videos: a tap toggles the menus, a double tap shows one user's video
     * alone, a long press opens the user's menu on that seat.
     */
    private class StatusBarTouchListener implements StatusBarLayer.OnSingleVideoTouchListener {
        @Override
        public void onSingleTapEvent() {
            // Handled by handleConfMessage, which toggles the menus.
            mHandler.sendEmptyMessage(30000);
        }

        @Override
        public void onVideoDoubleTap(ConfUser user) {
            // Nothing happens unless the room allows one video.
            if (!mRoom.getWebOption().bOneVideoUse) return;
            if (bShowOneVideo) {
                stopOneVideo();
            } else if (user != null) {
                // The server is asked to show this user's channel alone, and the status bar
                // follows.
                mMvLibManager.sendOneVideo(true, user.getChannel());
                bShowOneVideo = true;
                ui.mStatusBarLayer.setShowUserVideo(user.getChannel());
            }
        }

        @Override
        public void onLongTouchEvent(ConfUser user, int nChannel) {
            // The menu opens for the seat touched, marked as a long press.
            ui.mContextDialog.setMe(me());
            ui.mContextDialog.mSelectedSeatChannel = nChannel;
            ui.mContextDialog.bLongTouched = true;
            ui.mContextDialog.show(user);
        }

        @Override
        public void onSwipeLeft() {
            // A left swipe only closes the left video panel.
            toggleSecondaryVideo(false, 0);
        }

        @Override
        public void onDragStart(ConfUser user) {
            mLog.trace("drag start : " + user);
        }
    }

    /**
     * Mouse control of a shared screen: each event goes to the sharer as a mouse message.
     */
    private class ScreenControlListener implements OnTouchScreenListener.TouchScreenEvent {
        private void send(int wMsg, int x, int y, int wheel) {
            if (me() == null) return;
            // The first screen share wins over the second.
            int sharer = mScreenShareStart ? mScreenShareUserID : mScreenSecondShareUserID;
            // The message goes from me to the sharing user.
            ExtendMsgMouseEvent msg = new ExtendMsgMouseEvent(sharer, me().getUserIndex());
            // The message, x, y and wheel; the other three values are always 0.
            msg.setBinData(wMsg, x, y, wheel, 0, 0, 0);
            mMvLibManager.sendCmdExtend(msg);
        }

        @Override
        public void OnClick() {
            send(ExtendMsgMouseEvent.WM_LBUTTONBLCLK, 0, 0, 0);
        }

        @Override
        public void OnRightClick() {
            send(ExtendMsgMouseEvent.WM_RBUTTONBLCLK, 0, 0, 0);
        }

        @Override
        public void OnLBtnDown() {
            send(ExtendMsgMouseEvent.WM_LBUTTONDOWN, 0, 0, 0);
        }

        @Override
        public void OnLBtnUp() {
            send(ExtendMsgMouseEvent.WM_LBUTTONUP, 0, 0, 0);
        }

        @Override
        public void OnMove(float deltaX, float deltaY) {
            // Fractional movement is truncated toward zero.
            send(ExtendMsgMouseEvent.WM_MOUSEMOVE, (int) deltaX, (int) deltaY, 0);
        }

        @Override
        public void OnWheel(int delta) {
            send(ExtendMsgMouseEvent.WM_MOUSEHWHEEL, 0, 0, delta);
        }
    }

    /**
     * Device changes from the device settings. The settings are written before each call, so
     * the devices follow them; the mic and speaker arguments carry "muted".
     */
    private class DeviceChangeListener implements DeviceSettingFragment.OnDeviceChangeListener {
        @Override
        public void onCameraChanged(int status) {
            // The camera status applies at once and the device icons follow.
            setCameraMode(status);
            ui.refreshDeviceItems();
        }

        @Override
        public void onMicChanged(boolean isOn) {
            // The setting already written is used, not the argument.
            mDeviceManager.set(1, mSetting.isMicOn(), false);
        }

        @Override
        public void onSpeakerChanged(boolean isOn) {
            mDeviceManager.set(2, mSetting.isSpeakerOn(), false);
        }

        @Override
        public void onFlash(boolean isOn) {
            RtpManager rtp = mMvLibManager.getRtpManager();
            if (rtp != null) rtp.setCameraFlash(isOn);
        }

        @Override
        public void onSpeakerVolumeChanged(int volume) {
            RtpManager rtp = mMvLibManager.getRtpManager();
            // Channel 0 is given the volume.
            if (rtp != null) rtp.setSpkVolume(0, volume);
        }

        @Override
        public void onMicVolumeChanged(int volume) {
            RtpManager rtp = mMvLibManager.getRtpManager();
            if (rtp != null) rtp.setMicVolume(0, volume);
        }
    }
}
