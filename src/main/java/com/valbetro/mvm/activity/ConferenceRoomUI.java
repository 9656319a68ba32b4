/*
 * Builds and runs the conference room screen for a ConferenceRoomActivity, which it reaches
 * through the public field cr. The constructor looks up the views in the activity's layout and
 * hands their events to listeners that live on the activity. It also creates the dialogs and
 * fragments and sets the start state: video mode, menus hidden. After that the activity calls in
 * to switch share modes (video, board, media, web, desktop screen, second video), to show or hide
 * the top, bottom and right menus with slide animations and an auto-hide timer, and to open, close
 * or pin the left sub layers (user list, chat, left video, document list) and the setting and
 * call-info layers. State flows both ways through cr, chiefly its mode, room web options, settings
 * and handler. refreshItemsWithWebOption applies the room's web options to menus, tags, status bar
 * and captions.
 */
package com.valbetro.mvm.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.StringUtil;
import com.valbetro.ezViewX.R;
import com.valbetro.mvm.adapter.ConfPersonalMenuAdapter;
import com.valbetro.mvm.adapter.ConfSettingLayerAdapter;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.adapter.LeftLayoutAdapter;
import com.valbetro.mvm.app.CallDialog;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.app.ConnectDialog;
import com.valbetro.mvm.app.CustomAlertDialog;
import com.valbetro.mvm.app.CustomAlertInputDialog;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.app.MsgAskAgainDialog;
import com.valbetro.mvm.app.MsgDialog;
import com.valbetro.mvm.app.MsgPersonalDialog;
import com.valbetro.mvm.app.SelectListDialog;
import com.valbetro.mvm.app.context.ContextDialog;
import com.valbetro.mvm.app.context.FixSeatDialog;
import com.valbetro.mvm.doclist.app.DocListDialog;
import com.valbetro.mvm.doclist.model.BoardOrder;
import com.valbetro.mvm.fragment.CallInfoFragment;
import com.valbetro.mvm.fragment.CanvasFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.fragment.StatusbarSettingFragment;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.listener.OnTouchLeftLayerTitleListener;
import com.valbetro.mvm.listener.OnTouchScreenListener;
import com.valbetro.mvm.manager.MvProtocolVersionManager;
import com.valbetro.mvm.model.CaptionViewer;
import com.valbetro.mvm.model.LanguageItem;
import com.valbetro.mvm.model.SystemResourceString;
import com.valbetro.mvm.model.room.ConfRoomWebOption;
import com.valbetro.mvm.model.user.AuthInfo;
import com.valbetro.mvm.model.user.ConfUser;
import com.valbetro.mvm.response.UserAuthInfoResponse;
import com.valbetro.mvm.widget.CrossScrollListener;
import com.valbetro.mvm.widget.CustomHorizontalScrollView;
import com.valbetro.mvm.widget.CustomScrollView;
import com.valbetro.mvm.widget.NonScrollExpandableListView;
import com.valbetro.mvm.widget.ShareViewGestureListener;
import com.valbetro.mvm.widget.StatusBarLayer;
import com.valbetro.mvm.widget.ZoomableRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plain helper object rather than a View. The constructor casts its context to
 * ConferenceRoomActivity and calls findViewById on it for dozens of ids. So it must be built from
 * that activity after its content view is set; a missing id makes the first setVisibility on that
 * view throw.
 */
public class ConferenceRoomUI {

    // 캡션
    public CaptionViewer mCaptionViewer;

    /**
     * The owning activity. Nearly every listener, flag and manager used here is read from or
     * written to this object, so UI state is split between the two classes.
     */
    public ConferenceRoomActivity cr;

    /**
     * Share-mode ids, compared against cr.mMode and used to pick which mode button is highlighted.
     * Their order 0 to 5 matches the indexes of webOption.mRoomMode checked in
     * setMenuAndButtonVisiblity.
     */
    public static final int MENU_VIDEO = 0;       //현재화면(full video)
    public static final int MENU_BOARD = 1;       //문서자료
    public static final int MENU_MEDIA = 2;
    public static final int MENU_WEB = 3;         //웹공유
    public static final int MENU_SCREEN = 4;      //데스크톱공유
    public static final int MENU_SECOND = 5;      //제 2화상 공유

    /**
     * Sub-layer ids for showSubLayer and hideSubLayer, kept above MENU_SECOND. restoreMenuState
     * can then treat any mode above MENU_SECOND as "no mode button". MENU_NONE clears every
     * highlight.
     */
    public static final int MENU_USERLIST = 10;
    public static final int MENU_CHAT = 11;
    public static final int MENU_LEFTVIDEO = 12;
    public static final int MENU_DOCLIST = 13;
    public static final int MENU_CALLINFO = 21;
    public static final int MENU_SETTING = 20;
    public static final int MENU_NONE = -1;

    /**
     * Mode whose button is highlighted. It starts at video and changes only through
     * updateMenuState and restoreMenuState, both of which also repaint the buttons.
     */
    public int mCurrentMenu = MENU_VIDEO;
    //---------------------------

    final int WIDTH_ANI_DURATION = 300;
    /**
     * Unread chat counter. Opening chat through showSubLayer or loadLeftFixLayer("4") zeroes it
     * and hides mBadgeTv.
     */
    public int mChatBadgeCnt = 0;

    /**
     * Display size in pixels, read once in the constructor. mScreenHeight is handed to
     * ContextDialog and SelectListDialog for their sizing.
     */
    public int mScreenWidth;
    public int mScreenHeight;
    public int zoom_size;
    public Context mContext;
    /**
     * Null unless set from outside. When present, showLeaveDialog takes its name, ask_end_close
     * and ask_exit strings in place of the string resources.
     */
    public SystemResourceString mSystemResourceString = null;

    public CallDialog mCallDialog;
    public ConnectDialog mConnectDialog;
    public CustomAlertDialog mExitDialog;
    public FixSeatDialog mFixSeatDialog;
    public MsgDialog mMsgDialog;
    public MsgDialog mMsgSendDialog;
    public MsgDialog mNoticeDialog;
    public MsgPersonalDialog mCurrentMsgPersonalDialog;
    /**
     * Keyed by ConfUser, so lookups depend on ConfUser's equals and hashCode.
     */
    public HashMap<ConfUser, MsgPersonalDialog> mMsgPersonalDialogHashMap = new HashMap<>();
    public CustomAlertDialog mRequestAttenderDialog = null;
    public DocListDialog mDocListDialog;
    public DataUpDownDialog mDataUpDownDialog;

    public CanvasFragment mCanvasFragment;
    public CallInfoFragment mCallInfoFragment;
    public OptionFragment mOptionFragment;

    public Button mRavishPresidentBtn;
    public RadioButton mShowRemoteUser;

    public FrameLayout mRootLayout;
    /**
     * refreshItemsWithWebOption replaces this layout's params so its top and bottom margins equal
     * the heights of whichever menus the web option pins.
     */
    public FrameLayout mForKeyboardLayout;
    public ViewGroup mModeLayer;
    public FrameLayout mVideoLayer;
    public ViewGroup mShareLayerParent;
    public ViewGroup mCanvasLayer;
    public ViewGroup mMediaLayout;
    public LinearLayout mMediaPlayBar;
    public TextView mMediaFileName;
    public TextView mMediaStartTime;
    public TextView mMediaTotalTime;
    public ImageButton mMediaStartBtn;
    public ImageButton mMediaStopBtn;
    public ImageButton mMediaFastBtn;
    public ImageButton mMediaSlowBtn;
    public ImageButton mMediaRewindBtn;
    public ImageButton mMediaFastforwordBtn;
    public ViewGroup mMedia4Btns;
    public ImageButton mMediaOpenBtn;
    public ViewGroup mMediaSpeakBtn;
    public RelativeLayout mMediaViewParent;
    public ZoomableRelativeLayout mMediaView;
    public CustomHorizontalScrollView mMediaViewScrollHorizontal;
    public CustomScrollView mMediaViewScrollVertical;
    public CrossScrollListener mMediaViewCrossScroll;
    /**
     * Touch forwarder for the media zoom area, installed only by setEnableScreenHand(true). It
     * passes events to the RTP manager only while a desktop-screen or second-video share is
     * running. Otherwise it returns false so the touch goes on to other handlers.
     */
    public View.OnTouchListener mMediaViewZoomListener;
    public RelativeLayout mMediaViewZoom;
    /**
     * Holds three cover images: video, share and second. setMediaView, setScreenShareView and
     * setVideoSecondView each leave exactly one of them visible. showMediaView and hideMediaView
     * decide whether the whole cover shows.
     */
    public LinearLayout mIvPauseCover;
    public OnTouchScreenListener mTouchScreenListener;
    public ViewGroup mMediaScreenBtns;
    public ImageButton mMediaScreenBtnHand;
    public ImageButton mMediaScreenBtnMouse;
    public ViewGroup mSettingLayer;
    public ConfSettingLayerAdapter mSettingLayerAdt;
    public ViewGroup mCallInfoLayer;
    public ViewGroup mCallInfoLayerContainer;
    public ViewGroup mInviteLayer;
    public ViewGroup mWebShareLayer;
    public WebShareFragment mWebShareFragment;
    public RelativeLayout mLocalVideoView;
    public FrameLayout mLocalVideoParent;
    public RelativeLayout mRemoteVideoView;
    public FrameLayout mRemoteVideoParent;

    /**
     * Created in code rather than found by id, and added under mRemoteVideoParent. When setModeUI
     * moves that parent between the main video layer and the left video panel, the status bar
     * moves with it.
     */
    public StatusBarLayer mStatusBarLayer;

    public ViewGroup mConfTopLayer;        //상단 레이어

    public ViewGroup mConfBottomLayer;

    public TextView mRunningTimeView;
    public TextView mConfTitleTv;
    public ImageView mConfTitleLogo;

    public ViewGroup mConfNotice;
    public TextView mConfNoticeTv;

    public ViewGroup mConfMenuLayer;
    public ViewGroup mPersonalMenuLayer;
    public ConfPersonalMenuAdapter mPersonalMenuAdt;

    public ViewGroup mLeftLayout;
    public ViewGroup mLeftLayoutBlank;
    public LeftLayoutAdapter mLeftLayoutAdt;
    public ViewGroup mLeftLayoutPanel;
    public ViewGroup mPanel1, mPanel2;
    public ViewGroup mBlankPanel1, mBlankPanel2;

    public ViewGroup mModeBtnContainer;
    public ViewGroup mBtnVideo;
    public ViewGroup mBtnBoard;
    public ViewGroup mBtnMedia;
    public ViewGroup mBtnWeb;
    public ViewGroup mBtnScreen;
    public ViewGroup mBtnSecondVideo;
    public ViewGroup mLeftBtnContainer;
    public ViewGroup mBtnUserList;
    public ViewGroup mBtnChat;
    public ViewGroup mBtnLeftVideo;
    public ViewGroup mBtnDocList;
    public ViewGroup mBtnCallInfo;
    public Button mBtnInvite;
    public ViewGroup mBtnLeave;
    public ViewGroup mBtnSetting;

    public View mChatLayer;
    public ViewGroup mChatLayerContainer;
    public ViewGroup mChatTitle;
    public OnTouchLeftLayerTitleListener mTouchTitleListener_chat;
    public ViewGroup mChatTranslateBox;
    public ViewGroup mChatColor;
    public ViewGroup mChatGridColor;
    public ImageButton mChantBtn1;
    public ImageButton mChantBtn2;
    public ImageButton mChantBtn3;
    public ImageButton mChantBtn4;
    public ImageButton mChantBtn5;
    public ImageButton mChantBtn6;
    public ImageButton mChantBtn7;
    public ImageButton mChantBtn8;
    public TextView mChatCurrentTv;
    public TextView mChatTranslateText;
    public ScrollView mChatScrollView;
    public LinearLayout mChatContentsLayer;
    public ViewGroup mChatBar;
    public ViewGroup mChatSendBtn;
    public EditText mChat;

    public ViewGroup mUserListFixBtn;
    public ViewGroup mChatFixBtn;
    public ViewGroup mLeftVideoFixBtn;
    public ViewGroup mDocListFixBtn;

    public ScrollView mUserListSv;

    public View mUserListLayer;
    public ViewGroup mUserTitle;
    public ViewGroup mUserListLayerCotnainer;
    public OnTouchLeftLayerTitleListener mTouchTitleListener_user;
    public Spinner mUserListAlignType;
    public ListView mUserListView;
    public ViewGroup mUserListInviteBtn;
    public ViewGroup mUserListMoreBtn;
    public EditText mUserSearchBox;

    public ContextDialog mContextDialog;
    public ConfLayoutDialog mConfLayoutDialog;
    public ConfConfigDialog mConfConfigDialog;

    public Button mCamOffAllBtn;
    public Button mMicOffAllBtn;
    public ViewGroup mDeviceBtnContainer;
    public ViewGroup mBtnMic;
    public ViewGroup mBtnCam;
    public ViewGroup mBtnSpeaker;

    public ScrollView mLeftLayerScrollView;
    public ViewGroup mLeftLayer;
    public ViewGroup mLeftLayerVideo;
    public ViewGroup mLeftVideoTitle;
    public ViewGroup mLeftLayerVideoContainer;
    public ViewGroup mLeftLayerVideoParent;
    public ViewGroup mLeftLayerVideoView;
    public OnTouchLeftLayerTitleListener mTouchTitleListener_video;

    public ViewGroup mLeftLayerMaxUserBtn;
    public TextView mLeftLayerMaxUserBtnTextView;

    public ViewGroup mLeftLayerDocList;
    public ViewGroup mLeftLayerDocTitle;
    public ViewGroup mLeftLayerDocListContainer;
    public ViewGroup mLeftLayerDocListParent;
    public ViewGroup mLeftLayerDocListOpenBtn;
    public ViewGroup mLeftLayerDocListAllDeleteBtn;
    public ViewGroup mLeftLayerDocListAsyncBtn;

    public NonScrollExpandableListView mLeftLayerDocListView;
    public OnTouchLeftLayerTitleListener mTouchTitleListener_doc;

    public LayoutInflater mToastInflater;
    public View mToastLayout;
    public TextView mToastText;

    public ViewGroup mDocListController;
    public ImageButton mDoclistButton;
    public TextView mDocPageTextView;
    public TextView mBadgeTv;

    public ViewGroup mQuizLayout;
    public WebView mQuizWebView;
    public ImageButton mQuizQuitBtn;

    /**
     * Order matters here: views are found first, dialogs and fragments created next, listeners
     * wired, and only then setAnimation and showMenu(false) run. The menu calls depend on both the
     * animations and the views.
     */
    public ConferenceRoomUI(Context context) {
        this.mContext = context;
        this.cr = (ConferenceRoomActivity) context;

        // Reads the default display's metrics before any view work so mScreenWidth and
        // mScreenHeight are ready for the dialogs built later in this constructor.
        DisplayMetrics dm = new DisplayMetrics();
        cr.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //화면꺼짐 방지
        cr.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // Created before any menu call because showMenu and startAutoHideTimer schedule on it. A
        // cancelled java.util.Timer rejects new tasks, which is why showMenu swaps in a fresh
        // Timer after cancelling instead of reusing it.
        mHideSubLayerTimer = new Timer();
        //activity_conference_room에서 findViewById 처리
        mRootLayout = (FrameLayout) cr.findViewById(R.id.conference_room_layout);
        mForKeyboardLayout = (FrameLayout) cr.findViewById(R.id.conf_layout_for_keyboard);

        mModeLayer = (ViewGroup) cr.findViewById(R.id.conf_mode_layer);
        mVideoLayer = (FrameLayout) cr.findViewById(R.id.conf_videoLayer);
        // Start state is video mode. The video and share-parent layers show, while canvas, media
        // and web layers are hidden until setDocView, setMediaView or setWebView reveals them.
        mVideoLayer.setVisibility(View.VISIBLE);

        mShareLayerParent = (ViewGroup) cr.findViewById(R.id.conf_shareLayer_parent);
        mShareLayerParent.setVisibility(View.VISIBLE);
        mCanvasLayer = (ViewGroup) cr.findViewById(R.id.conf_canvasLayer);
        mCanvasLayer.setVisibility(View.INVISIBLE);

        mMediaLayout = (ViewGroup) cr.findViewById(R.id.conf_mediaLayer);
        mMediaLayout.setVisibility(View.INVISIBLE);
        mMediaPlayBar = (LinearLayout) cr.findViewById(R.id.video_playbar);
        mMediaFileName = (TextView) cr.findViewById(R.id.mediashare_file_name);
        // Selecting a TextView is what keeps a marquee ellipsis scrolling when the layout asks for
        // one. The conference title label gets the same treatment below.
        mMediaFileName.setSelected(true);
        mMediaStartTime = (TextView) cr.findViewById(R.id.mediashare_startTime);
        mMediaTotalTime = (TextView) cr.findViewById(R.id.mediashare_totalTime);
        mMediaStartBtn = (ImageButton) cr.findViewById(R.id.mediashare_btn_start);
        mMediaStopBtn = (ImageButton) cr.findViewById(R.id.mediashare_btn_stop);
        mMediaFastBtn = (ImageButton) cr.findViewById(R.id.mediashare_btn_fast);
        mMediaSlowBtn = (ImageButton) cr.findViewById(R.id.mediashare_btn_slow);
        mMediaRewindBtn = (ImageButton) cr.findViewById(R.id.mediashare_btn_rewind);
        mMediaFastforwordBtn = (ImageButton) cr.findViewById(R.id.mediashare_btn_fastforword);
        mMedia4Btns = (ViewGroup) cr.findViewById(R.id.mediashare_4btns);
        mMediaOpenBtn = (ImageButton) cr.findViewById(R.id.mediashare_btn_open);
        mMediaSpeakBtn = (ViewGroup) cr.findViewById(R.id.mediashare_btn_spk);
        mMediaViewParent = (RelativeLayout) cr.findViewById(R.id.conf_mediaView_parent);
        mMediaView = (ZoomableRelativeLayout) cr.findViewById(R.id.conf_mediaView);
        mMediaView.setVisibility(View.VISIBLE);
        // The media view starts with a no-op scale callback and zoom turned off.
        // setEnableScreenHand also forces zoom off, so nothing shown here turns it back on.
        mMediaView.setScaleCallback(() -> {});

        mMediaView.setEnableZoom(false);

        mMediaViewScrollHorizontal = (CustomHorizontalScrollView) cr.findViewById(R.id.conf_mediaView_scroll_horizontal);
        // Both scroll views get the detector object from mMediaView.getSGD(), so pinch events
        // reach the zoom layout through them. Scrolling starts disabled and touches are passed
        // through.
        mMediaViewScrollHorizontal.setSGD(mMediaView.getSGD());
        mMediaViewScrollHorizontal.setEnableScrolling(false);
        mMediaViewScrollHorizontal.setPassTouch(true);
        mMediaViewScrollVertical = (CustomScrollView) cr.findViewById(R.id.conf_mediaView_scroll_vertical);
        mMediaViewScrollVertical.setSGD(mMediaView.getSGD());
        mMediaViewScrollVertical.setEnableScrolling(false);
        mMediaViewScrollVertical.setPassTouch(true);
        // Couples the vertical and horizontal scroll views so one drag can move both. It stays
        // disabled because setEnableScreenHand turns scrolling off on every call.
        mMediaViewCrossScroll = new CrossScrollListener(mMediaViewScrollVertical, mMediaViewScrollHorizontal);
        mMediaViewCrossScroll.setEnableScrolling(false);
        mMediaViewCrossScroll.setSGD(mMediaView.getSGD());
        mMediaViewZoomListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A remote share only counts when the mode and its matching started flag agree.
                // For example, mode MENU_SCREEN with only mScreenSecondShareStart true falls
                // through and returns false.
                if (((cr.mMode == MENU_SCREEN && cr.mScreenShareStart) || (cr.mMode == MENU_SECOND && cr.mScreenSecondShareStart))) {
                    cr.mMvLibManager.getRtpManager().putOnTouchEvent(1, motionEvent);
                    return true;
                }
                return false;
            }
        };

        mMediaViewZoom = (RelativeLayout) cr.findViewById(R.id.conf_mediaView_zoom);
        // No forwarder at first. Touches reach the remote side only after the hand button calls
        // setEnableScreenHand(true).
        mMediaViewZoom.setOnTouchListener(null);
        mIvPauseCover = (LinearLayout) cr.findViewById(R.id.iv_pause_cover);

        mTouchScreenListener = (OnTouchScreenListener) cr.findViewById(R.id.conf_mediaLayer_screen_listener);
        // The touch overlay reports through a handler object owned by the activity. The hand and
        // mouse buttons below show or hide the overlay and toggle its control mode.
        mTouchScreenListener.mTouchScreenEvent = cr.onTouchScreenShareModeEvent;
        mMediaScreenBtns = (ViewGroup) cr.findViewById(R.id.conf_mediaLayer_screen_btns);
        mMediaScreenBtnHand = (ImageButton) cr.findViewById(R.id.conf_mediaLayer_screen_btn_hand);
        mMediaScreenBtnMouse = (ImageButton) cr.findViewById(R.id.conf_mediaLayer_screen_btn_mouse);


        mSettingLayer = (ViewGroup) cr.findViewById(R.id.conf_settingLayer);
        mSettingLayer.setVisibility(View.GONE);

        // The adapter wraps the setting layer. Its mSettingLayerContainer and sub adapters
        // (mDeviceAdt, mPersonalAdt and others) are reached later for animations and refreshes.
        mSettingLayerAdt = new ConfSettingLayerAdapter(mContext, mSettingLayer);
        mCallInfoLayer = (ViewGroup) cr.findViewById(R.id.conf_callinfoLayer);
        mCallInfoLayerContainer = (ViewGroup) cr.findViewById(R.id.conf_callinfo_container);
        mInviteLayer = (ViewGroup) cr.findViewById(R.id.conf_inviteLayer);
        mWebShareLayer = (ViewGroup) cr.findViewById(R.id.conf_webShareLayer);
        mWebShareLayer.setVisibility(View.INVISIBLE);

        mLocalVideoView = (RelativeLayout) cr.findViewById(R.id.conf_local_video);
        mLocalVideoParent = (FrameLayout) cr.findViewById(R.id.conf_local_video_parent);
        // Must follow the lookup of mLocalVideoParent, since it rewrites that view's layout params
        // using tablet or phone dimensions.
        setLocalVideoViewSize();

        mRemoteVideoView = (RelativeLayout) cr.findViewById(R.id.conf_remote_video);
        mRemoteVideoParent = (FrameLayout) cr.findViewById(R.id.conf_remote_video_parent);

        //상태바 (코드로 생성하는 뷰 객체)
        mStatusBarLayer = StatusBarLayer.createView(cr, cr.onStatusBarVideoTouchListener);
        mStatusBarLayer.setActivity(cr);
        mStatusBarLayer.setParentLayer(mVideoLayer);
        mRemoteVideoParent.addView(mStatusBarLayer);
        cr.mIsStatusBarAdded = true;

        mStatusBarLayer.setLocalID(cr.mReqConfParam.getUserid());

        mConfTopLayer = (ViewGroup) cr.findViewById(R.id.conf_top_menu);
        mConfBottomLayer = (ViewGroup) cr.findViewById(R.id.conf_layout_menu);
        mRunningTimeView = (TextView) cr.findViewById(R.id.conf_runningTime);
        mConfTitleTv = (TextView) cr.findViewById(R.id.conf_title);
        mConfTitleTv.setSelected(true);
        mConfTitleLogo = (ImageView) cr.findViewById(R.id.conf_title_logo);

        mConfNotice = (ViewGroup) cr.findViewById(R.id.conf_notice);
        mConfNoticeTv = (TextView) cr.findViewById(R.id.conf_notice_tv);
        mConfMenuLayer = (ViewGroup) cr.findViewById(R.id.conf_layout_menu_container);

        TextView confNoticTv2 = (TextView) cr.findViewById(R.id.conf_notice_tv2);
        // Fills the second notice label with the notice caption in brackets, so the label reads
        // "[" + room_notice + "]".
        confNoticTv2.setText(String.format("[%s]", getString(R.string.room_notice)));

        mPersonalMenuLayer = (ViewGroup) cr.findViewById(R.id.conf_personal_menu);
        mPersonalMenuAdt = new ConfPersonalMenuAdapter(cr, mPersonalMenuLayer);
        mLeftLayout = (ViewGroup) cr.findViewById(R.id.conf_left_layout);
        mLeftLayoutBlank = (ViewGroup) cr.findViewById(R.id.conf_left_layout_blank);
        mLeftLayoutAdt = new LeftLayoutAdapter(cr, mLeftLayout);

        mLeftLayoutPanel = (ViewGroup) cr.findViewById(R.id.left_layout_panel);
        mPanel1 = (ViewGroup) cr.findViewById(R.id.left_layout_panel_1);
        mPanel2 = (ViewGroup) cr.findViewById(R.id.left_layout_panel_2);
        mBlankPanel1 = (ViewGroup) cr.findViewById(R.id.left_layout_panel_1_blank);
        mBlankPanel2 = (ViewGroup) cr.findViewById(R.id.left_layout_panel_2_blank);

        // The bottom menu frame is made visible while its inner container stays GONE.
        // playMenuVisibleAnimation can then slide the container in later. Top menu, notice and
        // personal menu all start hidden.
        cr.findViewById(R.id.conf_layout_menu).setVisibility(View.VISIBLE);
        mConfMenuLayer.setVisibility(View.GONE);
        mConfTopLayer.setVisibility(View.GONE);
        mConfNotice.setVisibility(View.GONE);
        mPersonalMenuLayer.setVisibility(View.GONE);


        mModeBtnContainer = (ViewGroup) cr.findViewById(R.id.conf_mode_btn_container);
        mBtnVideo = (ViewGroup) cr.findViewById(R.id.conf_btn_video_mode);
        mBtnBoard = (ViewGroup) cr.findViewById(R.id.conf_btn_board_mode);
        mBtnMedia = (ViewGroup) cr.findViewById(R.id.conf_btn_media_mode);
        mBtnWeb = (ViewGroup) cr.findViewById(R.id.conf_btn_web_mode);
        mBtnScreen = (ViewGroup) cr.findViewById(R.id.conf_btn_screen_mode);
        mBtnSecondVideo = (ViewGroup) cr.findViewById(R.id.conf_btn_second_video_mode);
        mLeftBtnContainer = (ViewGroup) cr.findViewById(R.id.conf_left_btn_container);
        mBtnUserList = (ViewGroup) cr.findViewById(R.id.conf_btn_userlist);
        mBtnChat = (ViewGroup) cr.findViewById(R.id.conf_btn_chat);
        mBtnLeftVideo = (ViewGroup) cr.findViewById(R.id.conf_btn_leftVideo);
        mBtnDocList = (ViewGroup) cr.findViewById(R.id.conf_btn_docList);
        mBtnCallInfo = (ViewGroup) cr.findViewById(R.id.conf_btn_callinfo);
        mBtnInvite = (Button) cr.findViewById(R.id.conf_btn_invite);
        mBtnLeave = (ViewGroup) cr.findViewById(R.id.conf_btn_leave);
        mBtnSetting = (ViewGroup) cr.findViewById(R.id.conf_btn_setting);

        // Chat
        mChatLayer = cr.findViewById(R.id.conf_chattingLayer);
        mChatLayer.setVisibility(View.GONE);
        mChatLayerContainer = (ViewGroup) cr.findViewById(R.id.conf_chatting_container);
        mChatTitle = (ViewGroup) cr.findViewById(R.id.conf_chatting_title);
        mTouchTitleListener_chat = new OnTouchLeftLayerTitleListener(mContext, mChatTitle, mChatLayerContainer);
        mChatTranslateBox = (ViewGroup) cr.findViewById(R.id.conf_chatting_translate_language_box);
        mChatColor = (ViewGroup) cr.findViewById(R.id.conf_btn_chat_color);
        mChatGridColor = (ViewGroup) cr.findViewById(R.id.chat_color_menu);
        mChatGridColor.setVisibility(View.GONE);
        mChantBtn1 = (ImageButton) cr.findViewById(R.id.chat_btn_color_black);
        mChantBtn2 = (ImageButton) cr.findViewById(R.id.chat_btn_color_white);
        mChantBtn3 = (ImageButton) cr.findViewById(R.id.chat_btn_color_blue);
        mChantBtn4 = (ImageButton) cr.findViewById(R.id.chat_btn_color_green);
        mChantBtn5 = (ImageButton) cr.findViewById(R.id.chat_btn_color_yellow);
        mChantBtn6 = (ImageButton) cr.findViewById(R.id.chat_btn_color_orange);
        mChantBtn7 = (ImageButton) cr.findViewById(R.id.chat_btn_color_red);
        mChantBtn8 = (ImageButton) cr.findViewById(R.id.chat_btn_color_violet);
        mChatCurrentTv = (TextView) cr.findViewById(R.id.conf_chat_color_tv);
        mChatTranslateText = (TextView) cr.findViewById(R.id.conf_chatting_translate_language_txt);
        mChatScrollView = (ScrollView) cr.findViewById(R.id.conf_chat_scrollview);
        mChatContentsLayer = (LinearLayout) cr.findViewById(R.id.conf_chat_contentsLayer);
        mChatBar = (ViewGroup) cr.findViewById(R.id.conf_chatting_bar);
        mChatSendBtn = (ViewGroup) cr.findViewById(R.id.conf_chat_sendBtn);
        mChat = (EditText) cr.findViewById(R.id.conf_chat_et);
        // Turns off suggestions. Whether focusing the chat box raises the soft keyboard is set by
        // MvConstants.SHOW_CHAT_KEYBOARD.
        mChat.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mChat.setShowSoftInputOnFocus(MvConstants.SHOW_CHAT_KEYBOARD);
        mChat.setFocusableInTouchMode(true);
        mChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with a null event, hence the null check before reading the
                // key code. Both the Send action and a hardware Enter key take this branch.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    //send message
                    mChatSendBtn.performClick();
                    mChat.requestFocus();
                    return true;
                }
                return false;
            }
        });

        //left side high-light btns
        mUserListFixBtn = (ViewGroup) cr.findViewById(R.id.conf_btn_userlist_fix);
        mChatFixBtn = (ViewGroup) cr.findViewById(R.id.conf_btn_chat_fix);
        mLeftVideoFixBtn = (ViewGroup) cr.findViewById(R.id.conf_btn_leftVideo_fix);
        mDocListFixBtn = (ViewGroup) cr.findViewById(R.id.conf_btn_docLiist_fix);

        mUserListSv = (ScrollView) cr.findViewById(R.id.conf_leftLayer_video_scroll);

        mUserListLayer = cr.findViewById(R.id.conf_userListLayer);
        mUserListLayer.invalidate();
        mUserListLayer.setVisibility(View.GONE);
        mUserTitle = (ViewGroup) cr.findViewById(R.id.conf_userlist_title);
        mUserListLayerCotnainer = (ViewGroup) cr.findViewById(R.id.conf_userListLayer_container);
        mTouchTitleListener_user = new OnTouchLeftLayerTitleListener(mContext, mUserTitle, mUserListLayerCotnainer);
        mUserListAlignType = (Spinner) cr.findViewById(R.id.conf_userlist_align_type);

        // The sort-order spinner is filled from a string array and uses a custom drop-down row
        // layout. Selection changes go to the activity's listener.
        ArrayAdapter orderAdapter = new ArrayAdapter(cr, android.R.layout.simple_spinner_dropdown_item, cr.getResources().getStringArray(R.array.userlist_order_arr));
        orderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);
        mUserListAlignType.setAdapter(orderAdapter);
        mUserListAlignType.setOnItemSelectedListener(cr.onUserListAlignTypeSelectedListener);

        mUserListView = (ListView) cr.findViewById(R.id.conf_userlist_view);
        mUserListInviteBtn = (ViewGroup) cr.findViewById(R.id.conf_btn_userList_invite);
        mUserListMoreBtn = (ViewGroup) cr.findViewById(R.id.conf_btn_userList_more);

        mUserSearchBox = (EditText) cr.findViewById(R.id.conf_userlist_searchbox);
        mUserSearchBox.addTextChangedListener(cr.mOnUserListSearchListener);

        View clearSearchBtn = cr.findViewById(R.id.conf_userlist_search_clear);
        clearSearchBtn.setOnClickListener(cr);

        // The adapter is stored on the activity and backed by cr.mShowingConfUserList. Whatever
        // changes that list and notifies the adapter changes what this ListView shows.
        cr.mConfUserListAdapter = new ConfUserListAdapter(cr, R.layout.item_conf_userlist, cr.mShowingConfUserList);
        cr.mConfUserListAdapter.setConfUserListAdapterListener(cr.mConfUserListAdapterListener);
        mUserListView.setAdapter(cr.mConfUserListAdapter);
        mUserListView.setOnItemLongClickListener(cr.onUserListItemLongClickListener); //롱클릭시 전체 팝업 처리
        mUserListView.setOnItemClickListener(cr.onUserListItemClickListener);

        // ContextDialog is sized from the screen height. Dismissing it always resets
        // cr.mIsCaptureStarted to false.
        mContextDialog = new ContextDialog(cr, mScreenHeight);
        mContextDialog.setOnContextDialogListener(cr.mContextDialogListener);
        mContextDialog.setOnDismissListener((dialog) -> cr.mIsCaptureStarted = false);

        View confSettingLayerContainer = cr.findViewById(R.id.conf_setting_layout_container);

        boolean isTablet = cr.isTablet();
        int width = 3;

        // ConfLayoutDialog receives 3 as its width argument and the setting container view. Its
        // events go to the activity's listener.
        mConfLayoutDialog = new ConfLayoutDialog(cr, width, confSettingLayerContainer);
        mConfLayoutDialog.setConfLayoutDialogListener(cr.onConfLayoutDialogListener);

        mConfConfigDialog = new ConfConfigDialog(cr);
        // Drops the dialog's title bar and gives its window a transparent background, so only the
        // dialog's own layout is drawn.
        mConfConfigDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mConfConfigDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mConfConfigDialog.setConfConfigDialogListener(cr.onConfConfigDialogListener);

        mCamOffAllBtn = (Button) cr.findViewById(R.id.conf_userlist_cam_btn);
        mMicOffAllBtn = (Button) cr.findViewById(R.id.conf_userlist_mic_btn);
        mDeviceBtnContainer = (ViewGroup) cr.findViewById(R.id.conf_device_btn_container);
        mBtnMic = (ViewGroup) cr.findViewById(R.id.conf_btn_mic);
        // Mic and speaker buttons mirror the saved settings here. The camera button is set later
        // by refreshDeviceItems, which also resyncs mic and speaker.
        mBtnMic.setSelected(cr.mSetting.isMicOn());
        mBtnCam = (ViewGroup) cr.findViewById(R.id.conf_btn_cam);
        mBtnSpeaker = (ViewGroup) cr.findViewById(R.id.conf_btn_speaker);
        mBtnSpeaker.setSelected(cr.mSetting.isSpeakerOn());

        TextView userListTv = (TextView) cr.findViewById(R.id.conf_userListTv);
        userListTv.setText(R.string.msg_userlist);
        View selectUserTv = cr.findViewById(R.id.conf_select_user_Tv);
        selectUserTv.setVisibility(View.GONE);


        mLeftLayerScrollView = (ScrollView) cr.findViewById(R.id.conf_leftLayer_scrollview);
        mLeftLayerScrollView.setVisibility(View.VISIBLE);
        mLeftLayer = (ViewGroup) cr.findViewById(R.id.conf_leftLayer);
        mLeftLayerVideo = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_video);
        mLeftVideoTitle = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_video_btn);
        mLeftLayerVideoContainer = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_video_container);
        mLeftLayerVideoParent = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_videoview_parent);
        mLeftLayerVideoView = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_videoview);
        // Each draggable left panel gets a title listener that takes the title view and the
        // container that moves with it. Chat, user list, left video and document list each have
        // one.
        mTouchTitleListener_video = new OnTouchLeftLayerTitleListener(mContext, mLeftVideoTitle, mLeftLayerVideo);

        mLeftLayerDocList = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_doclist);
        mLeftLayerDocTitle = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_doclist_title);
        mLeftLayerDocListContainer = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_doclist_container);
        mLeftLayerDocListParent = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_doclist_parent);
        mLeftLayerDocListOpenBtn = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_doclist_open_btn);
        mLeftLayerDocListAllDeleteBtn = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_doclist_all_delete_btn);
        mLeftLayerDocListAsyncBtn = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_doclist_async_btn);
        mLeftLayerDocListView = (NonScrollExpandableListView) cr.findViewById(R.id.conf_leftLayer_doclist_listView);
        mTouchTitleListener_doc = new OnTouchLeftLayerTitleListener(mContext, mLeftLayerDocTitle, mLeftLayerDocListContainer);
        mToastInflater = cr.getLayoutInflater();
        // The flow-control toast layout is inflated once here and reused for every toast built by
        // showFlowControlToast.
        mToastLayout = mToastInflater.inflate(R.layout.toast_flowcontrol, (ViewGroup) cr.findViewById(R.id.toast_layout_flowcontrol));
        mToastText = (TextView) mToastLayout.findViewById(R.id.toast_msg_flowcontrol);

        mDocListController = (ViewGroup) cr.findViewById(R.id.doclist_controller_box);
        mDoclistButton = (ImageButton) cr.findViewById(R.id.btn_doc_list);
        mDocPageTextView = (TextView) cr.findViewById(R.id.tv_docpage);
        // The chat badge starts hidden. Opening chat hides it again and zeroes mChatBadgeCnt.
        mBadgeTv = (TextView) (TextView) cr.findViewById(R.id.chat_badge);
        mBadgeTv.setVisibility(View.GONE);

        //퀴즈
        mQuizLayout = (ViewGroup) cr.findViewById(R.id.conf_quiz_layout);
        mQuizLayout.setVisibility(View.GONE);
        mQuizWebView = (WebView) cr.findViewById(R.id.conf_quiz_webview);
        mQuizQuitBtn = (ImageButton) cr.findViewById(R.id.conf_quiz_quit);

        mVideoInfoBar = cr.findViewById(R.id.video_info_bar);
        mVideoPlayTotal = cr.findViewById(R.id.video_play_total);
        mVideoPlayStart = cr.findViewById(R.id.video_play_start);
        // The connect dialog is shown at once. The exit dialog is built and then dismissed. The
        // web-share and call-info fragments are skipped when the activity is already paused.
        createConnectDialog();
        createExitDialog();
        createCanvasFragment();
        addWebShareFragment();
        addCallInfoFragment();

        // Built and dismissed at once so a ready dialog exists for a later show.
        mAlertPPT = cr.showBaseAlertDialog(getString(R.string.filetype_ppt_alert), (dialog) -> {
        }, null);
        mAlertPPT.dismiss();
        // Also assigns mLeftLayerMaxUserBtn, which refreshItemsWithWebOption hides when the room
        // uses async layout. So this must run before that method.
        setLeftLayoutSpinner();

        // Types 1 and 2 are the same values showPeakMeterDialog and showSpeakerAskDialog pass when
        // they rebuild these two dialogs.
        mMicAskAgainDialog = new MsgAskAgainDialog(cr, 1);
        mSpeakerAskAgainDialog = new MsgAskAgainDialog(cr, 2);

        // 이벤트 리스너 설정
        mLeftLayerVideoView.setOnTouchListener(cr);
        mLeftLayerDocListOpenBtn.setOnClickListener(cr.onClickLeftLayer);
        mLeftLayerDocListAllDeleteBtn.setOnClickListener(cr.onClickLeftLayer);
        mLeftLayerDocListAsyncBtn.setOnClickListener(cr.onClickLeftLayer);

        mVideoLayer.setOnTouchListener(cr);
        mMediaLayout.setOnTouchListener(cr);
        mConfMenuLayer.setOnTouchListener(cr);
        mWebShareLayer.setOnTouchListener(cr);

        mBtnVideo.setOnClickListener(cr);
        mBtnBoard.setOnClickListener(cr);
        mBtnMedia.setOnClickListener(cr);
        mBtnWeb.setOnClickListener(cr);
        mBtnScreen.setOnClickListener(cr);
        mBtnSecondVideo.setOnClickListener(cr);
        mBtnMic.setOnClickListener(cr);
        mBtnCam.setOnClickListener(cr);
        mBtnSpeaker.setOnClickListener(cr);
        mBtnLeave.setOnClickListener(cr);
        mBtnInvite.setOnClickListener(cr);
        mCamOffAllBtn.setOnClickListener(cr);
        mMicOffAllBtn.setOnClickListener(cr);

        // All media play-bar buttons share one activity listener.
        mMediaStartBtn.setOnClickListener(cr.mVideoBottomBarClickListener);
        mMediaStopBtn.setOnClickListener(cr.mVideoBottomBarClickListener);
        mMediaFastBtn.setOnClickListener(cr.mVideoBottomBarClickListener);
        mMediaSlowBtn.setOnClickListener(cr.mVideoBottomBarClickListener);
        mMediaRewindBtn.setOnClickListener(cr.mVideoBottomBarClickListener);
        mMediaFastforwordBtn.setOnClickListener(cr.mVideoBottomBarClickListener);
        mMediaOpenBtn.setOnClickListener(cr.mVideoBottomBarClickListener);
        mMediaSpeakBtn.setOnClickListener(cr.mVideoBottomBarClickListener);

        // Hand button. Selecting it is allowed only while a screen or second-video share is
        // running. It then shows the touch overlay with control off, installs the zoom-area
        // forwarder and deselects the mouse button. Tapping it again hides the overlay and removes
        // the forwarder.
        mMediaScreenBtnHand.setOnClickListener((v) -> {
            if (!v.isSelected()) {
                if (cr.mScreenShareStart || cr.mScreenSecondShareStart) {
                    v.setSelected(true);
                    mTouchScreenListener.setVisibility(View.VISIBLE);
                    mTouchScreenListener.setControlEnabled(false);
                    setEnableScreenHand(true);
                    mMediaScreenBtnMouse.setSelected(false);
                }
            } else {
                v.setSelected(false);
                mTouchScreenListener.setVisibility(View.GONE);
                mTouchScreenListener.setControlEnabled(false);
                setEnableScreenHand(false);
            }
        });
        // Mouse button, the counterpart of the hand button. Selecting it shows the overlay with
        // control on and removes the zoom-area forwarder, so input goes through the overlay
        // instead. The two buttons never stay selected together.
        mMediaScreenBtnMouse.setOnClickListener((v) -> {
            if (!v.isSelected()) {
                if (cr.mScreenShareStart || cr.mScreenSecondShareStart) {
                    v.setSelected(true);
                    mTouchScreenListener.setVisibility(View.VISIBLE);
                    mTouchScreenListener.setControlEnabled(true);
                    setEnableScreenHand(false);
                    mMediaScreenBtnHand.setSelected(false);
                }
            } else {
                v.setSelected(false);
                mTouchScreenListener.setVisibility(View.GONE);
                mTouchScreenListener.setControlEnabled(false);
                setEnableScreenHand(false);
            }
        });

        cr.findViewById(R.id.conference_room_layout).setOnDragListener(cr.mDragListener);
        cr.findViewById(R.id.btn_doc_left).setOnClickListener(cr);
        cr.findViewById(R.id.btn_doc_right).setOnClickListener(cr);

        mDocListDialog = new DocListDialog(cr);
        mDocListDialog.setListView(mLeftLayerDocListView);
        // A dropped document becomes a board order. Only the first agenda of the order's set is
        // sent, so getAgendaSet() must hold at least one entry or the indexing throws.
        mDocListDialog.setDragAndDropListener((BoardOrder order) -> {
            String[] agendas = {order.getAgendaSet()[0].getAgenda()};
            cr.mMvLibManager.sendBoardOrder(order.getBaseAgenda(), order.isNext(), order.getBaseLevel(),
                    order.getSourceLevel(), agendas);
        });
        mDocListDialog.setDocListAdapterListener(cr.mDocListAdapterListener);
        mDocListDialog.setExplorerAdapterListener(cr.mExplorerAdapterListener);

        // One shared error dialog, shown later by showErrDialog with a new message. Its confirm
        // button ends everything: a scheme launch (getIsScheme() == 1) quits the app, any other
        // launch calls exitConf(true).
        mErrMsgDialog = cr.showBaseAlertDialog("", (dialog) -> {
            if (cr.mReqConfParam.getIsScheme() == 1) {
                cr.ExitApp();
            } else {
                cr.exitConf(true);
            }
        }, null);
        mErrMsgDialog.dismiss();

        mDataUpDownDialog = new DataUpDownDialog(cr);
        // Backing out of the upload progress dialog cancels the image upload and shows a toast.
        mDataUpDownDialog.setOnCancelListener((dialog) -> {
            cr.mMvLibManager.cancelImageUpload();
            cr.showConferenceToast(getString(R.string.msg_conf_cancel_upload));
        });

        // Each sub layer follows one wiring pattern. The toggle button goes to
        // onClickWithSubLayer, its container to onClickSubLayerContainer, the full-screen layer to
        // onClickSubLayerScreen, and its close button to onClickSubLayerClose. Chat, setting and
        // call info repeat it below.
        mBtnUserList.setOnClickListener(cr.onClickWithSubLayer);
        mUserListLayerCotnainer.setOnClickListener(cr.onClickSubLayerContainer);
        mUserListLayer.setOnClickListener(cr.onClickSubLayerScreen);
        mUserListLayer.findViewById(R.id.conf_btn_closeUserList).setOnClickListener(cr.onClickSubLayerClose);
        mUserListInviteBtn.setOnClickListener(cr);
        mUserListMoreBtn.setOnClickListener(cr);

        mBtnChat.setOnClickListener(cr.onClickWithSubLayer);
        mChatLayerContainer.setOnClickListener(cr.onClickSubLayerContainer);
        mChatLayer.setOnClickListener(cr.onClickSubLayerScreen);
        mChatLayer.findViewById(R.id.conf_chat_btn_close).setOnClickListener(cr.onClickSubLayerClose);
        mChatSendBtn.setOnClickListener(cr.onClickWithSubLayer);
        mChatBar.setOnClickListener(cr);
        mChatTranslateBox.setOnClickListener(cr);
        mChatColor.setOnClickListener(cr);
        mChatGridColor.setOnClickListener(cr);
        mChantBtn1.setOnClickListener(cr);
        mChantBtn2.setOnClickListener(cr);
        mChantBtn3.setOnClickListener(cr);
        mChantBtn4.setOnClickListener(cr);
        mChantBtn5.setOnClickListener(cr);
        mChantBtn6.setOnClickListener(cr);
        mChantBtn7.setOnClickListener(cr);
        mChantBtn8.setOnClickListener(cr);

        // An empty click listener makes the quiz layout clickable, so it consumes taps instead of
        // letting them reach the views beneath it.
        mQuizLayout.setOnClickListener((v) -> {
        });
        mQuizQuitBtn.setOnClickListener(cr);

        mBtnLeftVideo.setOnClickListener(cr.onClickWithSubLayer);
        mBtnDocList.setOnClickListener(cr.onClickWithSubLayer);

        mBtnSetting.setOnClickListener(cr.onClickWithSubLayer);
        mSettingLayerAdt.mSettingLayerContainer.setOnClickListener(cr.onClickSubLayerContainer);
        mSettingLayer.setOnClickListener(cr.onClickSubLayerScreen);
        mSettingLayer.findViewById(R.id.conf_setting_close_btn).setOnClickListener(cr.onClickSubLayerClose);

        mBtnCallInfo.setOnClickListener(cr.onClickWithSubLayer);
        mCallInfoLayerContainer.setOnClickListener(cr.onClickSubLayerContainer);
        mCallInfoLayer.setOnClickListener(cr.onClickSubLayerScreen);
        mCallInfoLayer.findViewById(R.id.conf_callinfo_close_btn).setOnClickListener(cr.onClickSubLayerClose);

        mUserListFixBtn.setOnClickListener(cr.onClickWithSubLayer);
        mChatFixBtn.setOnClickListener(cr.onClickWithSubLayer);
        mLeftVideoFixBtn.setOnClickListener(cr.onClickWithSubLayer);
        mDocListFixBtn.setOnClickListener(cr.onClickWithSubLayer);

        // Must run before showMenu and any sub-layer toggle, because those start the animations
        // loaded here and rely on their end listeners.
        setAnimation();
        // #default
        setMenuButtonSelected(mCurrentMenu);
        // Shows and dismisses the document list dialog once so it is created and bound to its list
        // view before first use.
        createDocList();
        // The menus are already GONE, so each play method returns early and no animation runs.
        // hideMenu still reads cr.mRoom.getWebOption(), so the room must exist by now.
        showMenu(false);


        cr.startVideoRotateThread();
        refreshDeviceItems();
        initTheme();
    }

    /**
     * Only theme value 2 recolours the left layout, menus and panel titles. Any other value keeps
     * the colours from the layout files.
     */
    private void initTheme() {
        if(MvConstants.CLIENT_INFO_THEME == 2){
            mLeftLayout.setBackgroundResource(R.color.WHITE);
            mConfTopLayer.setBackgroundResource(R.color.theme2_blue_a);
            mConfMenuLayer.setBackgroundResource(R.color.theme2_gray_a);
            cr.findViewById(R.id.conf_setting_title).setBackgroundResource(R.color.theme2_blue_a);
            cr.findViewById(R.id.conf_callinfo_title).setBackgroundResource(R.color.theme2_blue_a);
            mUserTitle.setBackgroundResource(R.color.theme2_blue);
            mChatTitle.setBackgroundResource(R.color.theme2_blue);
            mLeftVideoTitle.setBackgroundResource(R.color.theme2_blue);
            mLeftLayerDocTitle.setBackgroundResource(R.color.theme2_blue);
        }
    }

    /**
     * Adds the canvas fragment into the canvas layer. FragmentTransaction.commit schedules the
     * change, so the fragment attaches on a later pass of the main thread.
     */
    private void createCanvasFragment() {
        mCanvasFragment = CanvasFragment.newInstance(cr.mReqConfParam, cr.onLoadListener);
        FragmentTransaction ft = cr.getFragmentManager().beginTransaction();
        ft.add(R.id.conf_canvasLayer, mCanvasFragment);
        ft.commit();
    }

    private void createConnectDialog() {
        mConnectDialog = new ConnectDialog(cr);
        mConnectDialog.show();
    }

    /**
     * Builds the leave dialog once and dismisses it so showLeaveDialog can show it later. After a
     * scheme launch it asks yes or no, and yes leaves and then quits the app. Otherwise it offers
     * three buttons: quit the app, leave the conference (exitConf(true)), or cancel.
     */
    private void createExitDialog() {
        if (cr.mReqConfParam.getIsScheme() == 1) {
            mExitDialog = cr.showBaseAlertDialog(getString(R.string.msg_confirmConfLeave), (dialog) -> {
                cr.bExitManually = true;
                cr.exitConf(false);
                // ExitApp is posted 100 ms later on the activity handler rather than called
                // directly, so exitConf(false) and the bExitManually flag take effect first.
                Runnable _run = () -> cr.ExitApp();
                cr.mHandler.postDelayed(_run, 100);
            }, (dialog) -> {
            });
            mExitDialog.setBtnsText(getString(R.string.yes), getString(R.string.no));
        } else {
            mExitDialog = cr.showBaseAlertDialog(getString(R.string.msg_confirmConfLeave));
            mExitDialog.setThreeBtn(getString(R.string.exitText), getString(R.string.confmenu_leave), getString(R.string.cancelText), (dialog) -> {
                        cr.bExitManually = true;
                        cr.exitConf(false);
                        Runnable _run = () -> cr.ExitApp();
                        cr.mHandler.postDelayed(_run, 100);

                    }, (dialog) -> cr.exitConf(true),
                    (dialog) -> {
                    }
            );
        }
        mExitDialog.setCancelable(true);
        mExitDialog.dismiss();
    }


    /**
     * Does nothing while the activity is paused, leaving mWebShareFragment as it was. The height
     * passed is the bottom menu container's current height, which is 0 until that view has been
     * laid out.
     */
    private void addWebShareFragment() {
        if (cr.mOnPause) {
            return;
        }
        FragmentTransaction ft = cr.getFragmentManager().beginTransaction();
        mWebShareFragment = WebShareFragment.newInstance(0, mConfMenuLayer.getHeight());
        mWebShareFragment.mUrlSendListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a participant with share rights may send a URL. The fragment's onClickSend
                // supplies the URL, and the manager sends it as board data. Anyone else gets a
                // toast.
                if (cr.mRoom.getMe().hasAuthForShare()) {
                    String url = mWebShareFragment.onClickSend();
                    cr.mMvLibManager.sendBoardUrl(url);

                } else {
                    cr.showBaseToast(getString(R.string.no_auth_share), false);
                }

            }
        };
        ft.add(R.id.conf_webShareLayer, mWebShareFragment);
        ft.commit();
    }

    /**
     * Registers one listener through a static setter, so it serves every StatusbarSettingFragment.
     * Changes are saved to the private "pref_statusbar" preferences under "pos", "disable" and
     * "font_size". Position and font-size changes also redraw the status bar through
     * notifyStatusBarChange, with any exception printed instead of thrown.
     */
    public void addStatusbarSettingFragment() {
        if (cr.mOnPause) {
            return;
        }

        StatusbarSettingFragment.setOnSettingChangedListener(new StatusbarSettingFragment.OnSettingChangedListener() {
            @Override
            public void onLocChanged(int loc) {
                SharedPreferences shared = cr.getSharedPreferences("pref_statusbar", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putInt("pos", loc);
                editor.apply();

                //revalidate position
                try {
                    notifyStatusBarChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCheckChanged(boolean checked) {
                SharedPreferences shared = cr.getSharedPreferences("pref_statusbar", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putBoolean("disable", checked);
                editor.apply();

                // The disable flag goes into a global constant as well as preferences, so the
                // status bar reads the new value without a reload.
                MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = checked;
            }

            @Override
            public void onNameSizeChanged(float value) {
                SharedPreferences shared = cr.getSharedPreferences("pref_statusbar", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putFloat("font_size", value);
                editor.apply();

                //revalidate size
                try {
                    notifyStatusBarChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onModeChanged(int mode) {

            }
        });
    }

    /**
     * Initialised directly on the call-info container instead of through a fragment transaction.
     * Closing it clears all mode highlights and then restores the one for the current mode;
     * returning true tells the fragment the close was handled.
     */
    private void addCallInfoFragment() {
        if (cr.mOnPause) {
            return;
        }
        View container = cr.findViewById(R.id.conf_callinfo_container);
        mCallInfoFragment = new CallInfoFragment();
        mCallInfoFragment.init(cr, container);
        mCallInfoFragment.setOnCloseFragmentListener(()->{
            unCheckMenus();
            restoreMenuState();
            return true;
        });
    }
    public void restoreMenuState(){
        // Example: cr.mMode 1 highlights the board button. A mode of 10 (MENU_USERLIST) or any
        // value above MENU_SECOND maps to MENU_NONE and clears the highlight.
        mCurrentMenu = cr.mMode > MENU_SECOND ? MENU_NONE : cr.mMode;
        setMenuButtonSelected(mCurrentMenu);
    }
    public void updateMenuState(int it) {
        mCurrentMenu = it;
        setMenuButtonSelected(mCurrentMenu);
    }

    public void unCheckMenus(){
        setMenuButtonSelected(ConferenceRoomUI.MENU_NONE);
    }
    /**
     * special state imageBtn
     */
    private void setMenuButtonSelected(int currentMenu) {
        // All six mode buttons are cleared first, so at most one stays selected. MENU_NONE and the
        // sub-layer ids hit default and leave none selected.
        mBtnVideo.setSelected(false);
        mBtnBoard.setSelected(false);
        mBtnMedia.setSelected(false);
        mBtnWeb.setSelected(false);
        mBtnScreen.setSelected(false);
        mBtnSecondVideo.setSelected(false);
        switch (currentMenu) {
            case MENU_VIDEO:
                mBtnVideo.setSelected(true);
                break;
            case MENU_BOARD:
                mBtnBoard.setSelected(true);
                break;
            case MENU_MEDIA:
                mBtnMedia.setSelected(true);
                break;
            case MENU_WEB:
                mBtnWeb.setSelected(true);
                break;
            case MENU_SCREEN:
                mBtnScreen.setSelected(true);
                break;
            case MENU_SECOND:
                mBtnSecondVideo.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Showing then dismissing forces the dialog's one-time setup, since Dialog.show triggers
     * onCreate. This leaves it usable on the left document list before the user opens it.
     */
    void createDocList() {
        showDocListDialog();
        mDocListDialog.dismiss();
    }

    public void showDocListDialog() {
        mDocListDialog.show();
        mDocListDialog.invalidateBtnUI();

        // Tablets also get the preview page set up each time the dialog is shown.
        if (isTablet()) {
            mDocListDialog.initTabletPreviewPage();
        }
    }

    public void setInviteAuthEnable(boolean enabled) {
        // A disabled invite button is drawn at 70% opacity as well as refusing clicks.
        mBtnInvite.setAlpha(enabled ? 1.0f : 0.7f);
        mBtnInvite.setEnabled(enabled);
    }


    /**
     * Scales a view in both axes over 300 ms. The X pivot is a fraction of the view's own width
     * and the Y pivot is its bottom edge. Example: scaleView(v, 0f, 1f, 0.5f) grows the view up
     * from its bottom centre.
     */
    public void scaleView(View v, float startScale, float endScale, float pivotX) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, pivotX, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setDuration(300);
        v.startAnimation(anim);
    }

    /**
     * true moves the remote video into the main video layer and hides the left video and document
     * panels with their buttons. false moves it back into the left panel and restores the panels
     * whose buttons are still selected. The decoder layout is then rebound because the remote
     * view's parent may have changed.
     */
    void setModeUI(boolean isOnMode) {
        if (isOnMode) {
            mStatusBarLayer.setVisibility(View.INVISIBLE);
            mStatusBarLayer.setGravity(51);

            // A View can have only one parent, so the remote video is detached before it is
            // re-added. It is inserted at index 0 to sit beneath the layer's other children. The
            // parent check skips the move when it is already in place.
            if (mRemoteVideoParent.getParent() != mVideoLayer) {
                mLeftLayerVideoView.removeView(mRemoteVideoParent);
                mVideoLayer.addView(mRemoteVideoParent, 0);
                setRemoteVideoViewVisibility(true);
            }

            // The local preview follows the personal menu's localview checkbox.
            // setLocalVideoViewVisibility still forces it off outside video mode.
            setLocalVideoViewVisibility(mPersonalMenuAdt.conf_personal_menu_localview.isSelected());
            //-----Left Layout-----//
            mLeftLayerVideo.setVisibility(View.GONE);
            mLeftLayerDocList.setVisibility(View.GONE);
            mBtnLeftVideo.setVisibility(View.GONE);
            mBtnDocList.setVisibility(View.GONE);

            mLeftLayoutAdt.refresh();
        } else {
            //상태바 정상화
            mStatusBarLayer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            if (mRemoteVideoParent.getParent() != mLeftLayerVideoView) {
                mVideoLayer.removeView(mRemoteVideoParent);
                mLeftLayerVideoView.addView(mRemoteVideoParent, 0);
            }

            setLocalVideoViewVisibility(false);
            if (mBtnLeftVideo.isSelected()) mLeftLayerVideo.setVisibility(View.VISIBLE);
            if (mBtnDocList.isSelected()) {
                mLeftLayerDocList.setVisibility(View.VISIBLE);
                mLeftLayerDocListContainer.setVisibility(View.VISIBLE);
            }

            // Button visibility comes back from the web option, so buttons the room hides stay
            // hidden after leaving the mode.
            mBtnLeftVideo.setVisibility((cr.mRoom.getWebOption().bHideMenu_Button_Video) ? View.GONE : View.VISIBLE);
            mBtnDocList.setVisibility((cr.mRoom.getWebOption().bHideMenu_Button_Doc_List) ? View.GONE : View.VISIBLE);

            mLeftLayoutAdt.refresh();

        }

        cr.mMvLibManager.getRtpManager().changeDecLayout(0, mRemoteVideoView);
    }

    void showRequestAuthDialog(int cmdType, UserAuthInfoResponse respInfo, AuthInfo authInfo) {
        String strAuth = cr.getAuthNames(authInfo);

        // cmdType 5 stands for a refusal here: a toast naming the refused rights is shown and no
        // dialog is built.
        if (cmdType == 5) {

            String msg = String.format(getString(R.string.auth_req_deny), strAuth);
            cr.showConferenceToast(msg); //'AA님이 권한을 거부했습니다.'
            return;
        }
        ConfUser confUser = cr.mRoom.getUserByUserIndex(respInfo.getUserIndex());
        // If the requesting user is no longer in the room, the request is dropped without any
        // message.
        if (confUser == null) return;
        String username = confUser.getDisplayName();
        String msg = String.format(getString(R.string.auth_req_yesno), username, strAuth);

        // Accepting sends one user option per right the request carries (audio, board, chat), each
        // with value 1. Refusing sends the auth info back with command 5, stamped with the
        // requester's index.
        CustomAlertDialog dlg = cr.showBaseAlertDialog(msg, (d) -> {
            authInfo.createMvLibAuthInfo();
            if (authInfo.hasAuthForAudio())
                cr.mMvLibManager.sendUserOption(confUser.getUserIndex(), 16394, 1);
            if (authInfo.hasAuthForBoard())
                cr.mMvLibManager.sendUserOption(confUser.getUserIndex(), 16392, 1);
            if (authInfo.hasAuthForChat())
                cr.mMvLibManager.sendUserOption(confUser.getUserIndex(), 16395, 1);
        }, (dialog) -> {
            com.valbetro.mvlib.model.MvLibAuthInfo refusal = authInfo.createMvLibAuthInfo();
            refusal.mUserIndex = confUser.getUserIndex();
            cr.mMvLibManager.sendAuthInfo(5, refusal);
        });
        dlg.setBtnsText(R.string.yes, R.string.no);
        dlg.setTitle(getString(R.string.auth_request));
    }

    //############이하 애니메이션 파트#################
    public Animation mRightOnAnim;
    public Animation mRightOffAnim;
    public Animation mLeftOnAnim;
    public Animation mLeftOffAnim;

    public Animation mSettingOnAnim;
    public Animation mSettingOffAnim;
    public Animation mUserListToggleOnAnim;
    public Animation mUserListToggleOffAnim;
    public Animation mLeftVideoToggleOnAnim;
    public Animation mLeftVideoToggleOffAnim;
    public Animation mDocListToggleOnAnim;
    public Animation mDocListToggleOffAnim;
    public Animation mTopMenuToggleOnAnim;
    public Animation mTopMenuToggleOffAnim;

    public Animation mBottomMenuToggleOnAnim;
    public Animation mBottomMenuToggleOffAnim;
    public Animation mBottomMenuChatOnAnim;
    public Animation mBottomMenuChatOffAnim;
    public Animation mChatBarToggleOffAnim;

    public Animation mRightPresiderHideAnim;
    public Animation mRightPresiderShowAnim;
    public Animation mFadeOnAnim;

    ValueAnimator mWidthAnimation = null;

    /**
     * Does nothing when the top menu already has the requested visibility. Otherwise it sets the
     * visibility right away and starts the matching slide-down or slide-up animation.
     */
    private void playTopMenuVisibleAnimation(int visible) {
        if (mConfTopLayer == null || mConfTopLayer.getVisibility() == visible) return;
        mConfTopLayer.setVisibility(visible);
        if (visible == View.VISIBLE) {
            mConfTopLayer.startAnimation(mTopMenuToggleOnAnim);
        } else {
            mConfTopLayer.startAnimation(mTopMenuToggleOffAnim);
        }
    }

    /**
     * The bottom container is always set VISIBLE first so the slide-out can be seen. The end
     * listener on mBottomMenuToggleOffAnim sets it GONE afterwards. The chat badge slides with it
     * only when it is showing.
     */
    private void playMenuVisibleAnimation(int visible) {
        if (mConfMenuLayer == null || (mConfMenuLayer.getVisibility() == visible)) return;

        mConfMenuLayer.setVisibility(View.VISIBLE);
        if (visible == View.VISIBLE) {
            mConfMenuLayer.startAnimation(mBottomMenuToggleOnAnim);
            if (mBadgeTv.getVisibility() == View.VISIBLE) {
                mBadgeTv.startAnimation(mBottomMenuChatOnAnim);
            }
        } else {
            mConfMenuLayer.startAnimation(mBottomMenuToggleOffAnim);
            if (mBadgeTv.getVisibility() == View.VISIBLE) {
                mBadgeTv.startAnimation(mBottomMenuChatOffAnim);
            }
        }

    }

    private void playPersonalMenuVisibleAnimation(int visible) {
        if (mPersonalMenuLayer == null || mPersonalMenuLayer.getVisibility() == visible) return;
        // A room option that hides the right menu turns any request into GONE. This check comes
        // after the early return, so a menu already GONE stays untouched.
        if (cr.mRoom.getWebOption().bHideMenu_Right) visible = View.GONE;
        mPersonalMenuLayer.clearAnimation();
        mPersonalMenuLayer.setVisibility(visible);
        if (visible == View.VISIBLE) {
            mPersonalMenuLayer.startAnimation(mLeftOnAnim);
        } else {
            mPersonalMenuLayer.startAnimation(mRightOffAnim);
        }

    }

    /**
     * Animates a view's layout width from its measured width to req_width, writing new layout
     * params on each frame. Example: measured 0, req_width 300, duration 300 grows it one pixel
     * per millisecond. The animator is returned so a caller can cancel it.
     */
    private ValueAnimator slideWidthAnimation(View v, int req_width, int duration) {
        ValueAnimator va = ValueAnimator.ofInt(v.getMeasuredWidth(), req_width);
        final View fv = v;

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = fv.getLayoutParams();
                layoutParams.width = val;
                fv.setLayoutParams(layoutParams);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
            }
        });
        va.setDuration(duration);
        va.start();
        return va;
    }

    private void setRemoteVideoViewVisibility(boolean visible) {
        if (visible) {
            mRemoteVideoParent.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the remote video keeps its space in the left panel's
            // layout while hidden.
            mRemoteVideoParent.setVisibility(View.INVISIBLE);
        }

    }

    public void setLocalVideoViewVisibility(boolean visible) {
        //로컬프리뷰는 local video일때에만 사용 user=personal menu의 localview체크박스
        if (cr.mMode != MENU_VIDEO) visible = false;
        if (visible) {
            cr.hidePreview(false);
            mLocalVideoParent.setVisibility(View.VISIBLE);
            mLocalVideoView.setVisibility(View.VISIBLE);
        } else {
            cr.hidePreview(true);
            mLocalVideoParent.setVisibility(View.INVISIBLE);
            mLocalVideoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tablet and phone each have their own size and right and bottom margin dimensions.
     * getDimension returns a float that the int cast truncates.
     */
    private void setLocalVideoViewSize() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLocalVideoParent.getLayoutParams();
        if (isTablet()) {
            params.width = (int) cr.getResources().getDimension(R.dimen.local_view_width_pad);
            params.height = (int) cr.getResources().getDimension(R.dimen.local_view_height_pad);
            params.rightMargin = (int) cr.getResources().getDimension(R.dimen.local_view_right_pad);
            params.bottomMargin = (int) cr.getResources().getDimension(R.dimen.local_view_bottom_pad);
        } else {
            params.width = (int) cr.getResources().getDimension(R.dimen.local_view_width_phone);
            params.height = (int) cr.getResources().getDimension(R.dimen.local_view_height_phone);
            params.rightMargin = (int) cr.getResources().getDimension(R.dimen.local_view_right_phone);
            params.bottomMargin = (int) cr.getResources().getDimension(R.dimen.local_view_bottom_phone);
        }
        mLocalVideoParent.setLayoutParams(params);
    }


    /**
     * Several animations load the same XML, but each load is a separate instance. A listener set
     * on one never fires for another. The instances are reused as the shared animations for other
     * layers too: mSettingOnAnim for chat, setting and call-info slides, and
     * mBottomMenuToggleOnAnim for the chat bar.
     */
    private void setAnimation() {
        mRightOnAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_right_visible);
        mRightOffAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_right_invisible);
        mLeftOnAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_left_visible);
        mLeftOffAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_left_invisible);
        mSettingOnAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_right_visible);
        mSettingOffAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_left_invisible);
        mUserListToggleOnAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_right_visible);
        mUserListToggleOffAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_left_invisible);
        mChatBarToggleOffAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_down_invisible);
        mLeftVideoToggleOnAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_right_visible);
        mLeftVideoToggleOffAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_left_invisible);
        mDocListToggleOnAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_right_visible);
        mDocListToggleOffAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_left_invisible);

        mTopMenuToggleOnAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_down_visible);
        mTopMenuToggleOffAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_up_invisible);

        mBottomMenuToggleOnAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_up_visible);
        mBottomMenuToggleOffAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_down_invisible);
        mBottomMenuChatOnAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_up_visible2);
        mBottomMenuChatOffAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_down_invisible2);
        mRightPresiderHideAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_right_presider_btn_invisible);
        mRightPresiderShowAnim = AnimationUtils.loadAnimation(cr, R.anim.translate_right_presider_btn_visible);
        mFadeOnAnim = AnimationUtils.loadAnimation(cr, R.anim.fade_visible);

        mBottomMenuToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the slide-out is where the bottom container actually becomes GONE;
                // playMenuVisibleAnimation only makes it visible.
                mConfMenuLayer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mSettingOffAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // One end handler serves chat, setting and call info because they all slide out
                // with this animation. It hides each of those layers whose toggle button is no
                // longer selected.
                if (!mBtnSetting.isSelected()) mSettingLayer.setVisibility(View.GONE);
                if (!mBtnChat.isSelected()) mChatLayer.setVisibility(View.GONE);
                if (!mBtnCallInfo.isSelected()) mCallInfoLayer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mUserListToggleOnAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The user-list button is blocked while the layer slides in, so a second tap
                // cannot start another toggle halfway through.
                cr.findViewById(R.id.conf_btn_userlist).setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cr.findViewById(R.id.conf_btn_userlist).setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mUserListToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The close button is blocked during the slide-out. The layer becomes GONE only
                // when the animation ends.
                cr.findViewById(R.id.conf_btn_closeUserList).setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cr.findViewById(R.id.conf_btn_closeUserList).setClickable(true);
                mUserListLayer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mLeftVideoToggleOnAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cr.findViewById(R.id.conf_btn_leftVideo).setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cr.findViewById(R.id.conf_btn_leftVideo).setClickable(true);
                // Remote video for slot 0 is resumed once the left video panel has slid in, and
                // paused again after it slides out.
                cr.hideVideo(0, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mLeftVideoToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cr.findViewById(R.id.conf_btn_leftVideo).setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cr.findViewById(R.id.conf_btn_leftVideo).setClickable(true);
                mLeftLayerVideo.setVisibility(View.GONE);
                cr.hideVideo(0, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mDocListToggleOnAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cr.findViewById(R.id.conf_btn_docList).setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the doc-list button's clickability changes here. The panel is hidden by the
                // off animation's end handler.
                cr.findViewById(R.id.conf_btn_docList).setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mDocListToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cr.findViewById(R.id.conf_btn_docList).setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cr.findViewById(R.id.conf_btn_docList).setClickable(true);
                mLeftLayerDocList.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Tracks whether the menus were last asked to show. toggleMenu uses it instead of reading view
     * visibility.
     */
    private boolean bShowingMenu = false;

    public void toggleMenu() {
        if (bShowingMenu) {
            showMenu(false);
        } else {
            showMenu(true);
        }
    }

    /**
     * Any running slide on the four menu views is cleared first, so a half-played animation does
     * not keep running over the new request.
     */
    public void showMenu(boolean show) {
        mConfTopLayer.clearAnimation();
        mConfMenuLayer.clearAnimation();
        mBadgeTv.clearAnimation();
        mPersonalMenuLayer.clearAnimation();
        if (show) {
            bShowingMenu = true;
            showMenu();
        } else {
            bShowingMenu = false;
            hideMenu();
        }
    }

    private void showMenu() {
        playTopMenuVisibleAnimation(View.VISIBLE);
        playMenuVisibleAnimation(View.VISIBLE);
        playPersonalMenuVisibleAnimation(View.VISIBLE);

        // Cancelling and replacing the timer drops any auto-hide still pending from an earlier
        // show. Each show then starts one fresh countdown.
        if (mHideSubLayerTimer != null) {
            mHideSubLayerTimer.cancel();
            mHideSubLayerTimer = new Timer();
        }
        if (MvConstants.SETTING_HIDETITLE_USE) {
            // The delay is the chosen entry of the hide-time table in seconds, times 1000.
            // Example: an entry of 5 gives 5000 ms.
            startAutoHideTimer(MvConstants.SETTING_HIDETITLE_TIME_VALUE[MvConstants.SETTING_HIDETITLE_TIME] * 1000);
        }
    }

    /**
     * The task runs on the Timer's background thread and posts back through cr.mHandler before
     * touching views. It toggles the menus only when MvConstants.SETTING_GRID_MODE is true at that
     * moment. Calling it outside showMenu can leave more than one task pending.
     */
    public void startAutoHideTimer(int time) {
        mHideSubLayerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cr.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MvConstants.SETTING_GRID_MODE) {
                            toggleMenu();
                        }
                    }
                });
            }
        }, time);
    }

    private void hideMenu() {
        // mWindowFixMenu marks pinned menus: index 2 top, 1 right personal menu, 0 bottom. A 0
        // means not pinned, so only unpinned menus are hidden.
        if (cr.mRoom.getWebOption().mWindowFixMenu[2] == 0) playTopMenuVisibleAnimation(View.GONE);
        if (cr.mRoom.getWebOption().mWindowFixMenu[1] == 0)
            playPersonalMenuVisibleAnimation(View.GONE);
        if (cr.mRoom.getWebOption().mWindowFixMenu[0] == 0) playMenuVisibleAnimation(View.GONE);
    }

    /**
     * The first call starts a daemon thread that sends message 10001 to the activity handler once
     * a second. Later calls, made while that thread exists, format the elapsed time into the title
     * bar. A start time of 0 is replaced with now and the server offset zeroed.
     */
    void setConferenceRunningTime() {
        if (mRunningTimeThread == null) {
            synchronized (this) {
                if (cr.mStartTime == 0) {
                    cr.mStartTime = System.currentTimeMillis();
                    cr.mServerTimeDiff = 0;
                }

                mRunningTimeThread = new Thread(() -> {
                    // The loop stops when the thread is interrupted. An interrupt during sleep
                    // throws, breaks out, and clears the field so the next call starts a new
                    // thread.
                    while (!mRunningTimeThread.isInterrupted()) {
                        cr.mHandler.sendEmptyMessage(10001);
                        try {
                            Thread.currentThread().sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    mRunningTimeThread = null;
                });

                mRunningTimeThread.setName("ConferenceRunningTimer");
                mRunningTimeThread.setDaemon(true);
                mRunningTimeThread.start();
            }
        } else {

            // Elapsed seconds are local time minus the server offset minus the start time.
            // Example: 3725 s gives 1 hour, 125 s left, then 2 minutes and 5 seconds, shown as
            // "[01:02:05]".
            int seconds = (int) ((System.currentTimeMillis() - cr.mServerTimeDiff - cr.mStartTime) / 1000);

            int hours = seconds / 3600;
            seconds = seconds % 3600;
            int minutes = seconds / 60;
            seconds = seconds % 60;

            String timeString = StringUtil.lPad("" + hours, 2, "0") + ":"
                    + StringUtil.lPad("" + minutes, 2, "0") + ":"
                    + StringUtil.lPad("" + seconds, 2, "0");

            // Before the conference is marked started the clock stays at zeros whatever the
            // elapsed time.
            if (MvConstants.CONFERENCE_STARTED)
                mRunningTimeView.setText("[" + timeString + "]");
            else {
                mRunningTimeView.setText("[00:00:00]");
            }
        }
    }


    /**
     * Greys out all six mode buttons; enableModeSetting reverses it. Neither touches their
     * visibility.
     */
    public void disableModeSetting() {
        mBtnVideo.setEnabled(false);
        mBtnBoard.setEnabled(false);
        mBtnMedia.setEnabled(false);
        mBtnWeb.setEnabled(false);
        mBtnScreen.setEnabled(false);
        mBtnSecondVideo.setEnabled(false);
    }

    public void enableModeSetting() {
        mBtnVideo.setEnabled(true);
        mBtnBoard.setEnabled(true);
        mBtnMedia.setEnabled(true);
        mBtnWeb.setEnabled(true);
        mBtnScreen.setEnabled(true);
        mBtnSecondVideo.setEnabled(true);
    }

    public void setVideoView() {
        cr.refreshVideo(0);
    }

    /**
     * @category Mode Setting
     */
    public void setDocView() {
        // Shows the canvas, then redraws it 100 ms later through the handler, after the agenda
        // image is set. A participant with share rights also sends the current page so others
        // follow it.
        Log.i("Translate589", "setDocView");
        mCanvasLayer.setVisibility(View.VISIBLE);
        // hideSubLayer runs only when neither the user-list layer nor its button is visible. The
        // button is then set GONE.
        if (!(mUserListLayer.getVisibility() == View.VISIBLE || mBtnUserList.getVisibility() == View.VISIBLE)) {
            hideSubLayer(ConferenceRoomUI.MENU_USERLIST);
            mBtnUserList.setVisibility(View.GONE);
        }
        cr.setAgendaImage();
        cr.mHandler.postDelayed(() ->
                mCanvasFragment.reDraw(), 100);

        if (cr.mRoom.getMe() != null && cr.mRoom.getMe().hasAuthForShare() && cr.mDocListPageInfo != null)
            cr.mMvLibManager.sendBoardData(cr.mDocListPageInfo.getCurrentPageAgenda(), 0, "", "");
    }

    /**
     * Reuses the media setup and then swaps in the share cover image and hides the play bar, which
     * setMediaView had shown for media mode.
     */
    public void setScreenShareView() {
        setMediaView();
        mIvPauseCover.findViewById(R.id.iv_pause_cover_video).setVisibility(View.GONE);
        mIvPauseCover.findViewById(R.id.iv_pause_cover_share).setVisibility(View.VISIBLE);
        mIvPauseCover.findViewById(R.id.iv_pause_cover_second).setVisibility(View.GONE);
        mMediaPlayBar.setVisibility(View.GONE);

    }

    public void setMediaView() {
        mIvPauseCover.findViewById(R.id.iv_pause_cover_video).setVisibility(View.VISIBLE);
        mIvPauseCover.findViewById(R.id.iv_pause_cover_share).setVisibility(View.GONE);
        mIvPauseCover.findViewById(R.id.iv_pause_cover_second).setVisibility(View.GONE);

        // Media state 0 detaches the media view. Any other state re-attaches it and asks for a
        // video refresh.
        if (cr.mMediaState == 0) {
            hideMediaView();
        } else if (cr.mMediaState != 0) {
            showMediaView(true);
        }
        mTouchScreenListener.setVisibility(View.GONE);
        // Each share mode gets its own control bar. Media gets the play bar and info bar. Desktop
        // screen and second video get the hand and mouse buttons, with the mouse only when the
        // room allows both desktop video mode and desktop control.
        if (cr.mMode == MENU_MEDIA) {
            mMediaPlayBar.setVisibility(View.VISIBLE);
            mMediaScreenBtns.setVisibility(View.GONE);
            mVideoInfoBar.setVisibility(View.VISIBLE);

        } else if (cr.mMode == MENU_SCREEN) {
            mMediaPlayBar.setVisibility(View.GONE);
            mMediaScreenBtns.setVisibility(View.VISIBLE);
            mVideoInfoBar.setVisibility(View.GONE);
            if (cr.mRoom.getWebOption().bDesktopVideoMode
                    && cr.mRoom.getWebOption().bDesktopControl) {
                mMediaScreenBtnMouse.setVisibility(View.VISIBLE);
            } else {
                mMediaScreenBtnMouse.setVisibility(View.GONE);
            }

        } else if (cr.mMode == MENU_SECOND) {
            mMediaPlayBar.setVisibility(View.GONE);
            mMediaScreenBtns.setVisibility(View.VISIBLE);
            mVideoInfoBar.setVisibility(View.GONE);
            mMediaScreenBtnMouse.setVisibility(View.GONE);
        }

        mMediaLayout.setVisibility(View.VISIBLE);

        // A new detector replaces any earlier one each call. In media mode a long press toggles
        // the play bar and then re-sizes the view to fit. The touch listener always returns true,
        // so the media layer consumes every touch.
        GestureDetector gesture = new GestureDetector(cr, new ShareViewGestureListener(cr) {
            @Override
            public void onLongPress(MotionEvent e) {
                if (cr.mMode == MENU_MEDIA) {
                    if (mMediaPlayBar.getVisibility() == View.VISIBLE) {
                        mMediaPlayBar.setVisibility(View.GONE);
                    } else {
                        mMediaPlayBar.setVisibility(View.VISIBLE);
                    }
                    showMediaView(true);
                }
            }
        });
        mMediaLayout.setOnTouchListener((v, event) -> {
            gesture.onTouchEvent(event);
            return true;
        });
        // The video layer's touch handler is removed while a share view is up, so taps meant for
        // the share do not reach it.
        mVideoLayer.setOnTouchListener(null);
        cr.mIsMediaMode = true;
    }

    public void setWebView() {
        mCanvasLayer.setVisibility(View.INVISIBLE);
        mWebShareLayer.setVisibility(View.VISIBLE);
        mVideoLayer.setOnTouchListener(null);
    }

    /**
     * Same pattern as setScreenShareView, but the second-video cover is shown. The play bar is
     * hidden after setMediaView had shown it for media mode.
     */
    public void setVideoSecondView() {
        setMediaView();

        mIvPauseCover.findViewById(R.id.iv_pause_cover_video).setVisibility(View.GONE);
        mIvPauseCover.findViewById(R.id.iv_pause_cover_share).setVisibility(View.GONE);
        mIvPauseCover.findViewById(R.id.iv_pause_cover_second).setVisibility(View.VISIBLE);

        mMediaPlayBar.setVisibility(View.GONE);

    }

    /**
     * Walks up from v and turns off child clipping on v, if it is a ViewGroup, and on every
     * ancestor View. It stops at the first parent that is not a View or at a view with no parent;
     * a view with no parent is left as it is.
     */
    public void disableClipOnParents(View v) {
        if (v.getParent() == null) {
            return;
        }

        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }

        if (v.getParent() instanceof View) {
            disableClipOnParents((View) v.getParent());
        }
    }




    /**
     * Skips the work until the status bar exists, an RTP manager is available and mLayoutUnitCount
     * is set (not -1). The bar is anchored to whichever layer holds the remote video right now,
     * the main layer or the left panel. Positions are recomputed after 100 ms, and any exception
     * is printed instead of thrown.
     */
    public void notifyStatusBarChange() {
        if (!cr.mIsStatusBarAdded || cr.mMvLibManager.getRtpManager() == null)
            return;
        Log.d("mvm", "notifyStatusBarChange mLayoutUnitCount : : " + cr.mLayoutUnitCount);
        if (cr.mLayoutUnitCount != -1) {
            mStatusBarLayer.setRtpManager(cr.mMvLibManager.getRtpManager());
            if (mRemoteVideoView.getParent() == null) return;
            mStatusBarLayer.setParentLayer((View) mRemoteVideoParent.getParent());

            cr.mHandler.postDelayed(() -> {
                try {
                    cr.mLog.trace("notifyStatusBarChange mHandler.post() : " + cr.mMvLibManager.getRtpManager().getVideoMixerSize());
                    cr.calcEachUserVideoPosition(cr.mLayoutID);
                    mStatusBarLayer.setVisibility(View.VISIBLE);
                    mStatusBarLayer.revalidate(cr.mMvLibManager.getRtpManager().getVideoMixerSize());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 100);
        }
    }

    public void showMediaView(boolean refreshVideo) {
        // Re-attaches the zoom container at child index 1 whenever it is missing from the media
        // parent, and resets any zoom.
        if (mMediaViewZoom.getParent() == null || mMediaViewZoom.getParent() != mMediaViewParent) {
            mMediaViewParent.addView(mMediaViewZoom, 1);
            mMediaView.resetScale();
        }
        // State 2 shows the pause icon and lifts the cover. States 1 and 0 show the play icon and
        // keep the cover. A running screen or second-video share always lifts the cover.
        if (cr.mMediaState == 2) {
            mMediaStartBtn.setImageResource(R.drawable.mediashare_pause_selector);
            mIvPauseCover.setVisibility(View.GONE);
        } else if (cr.mMediaState == 1) {
            mMediaStartBtn.setImageResource(R.drawable.mediashare_play_selector);
            mIvPauseCover.setVisibility(View.VISIBLE);
        } else if (cr.mMediaState == 0) {
            mMediaStartBtn.setImageResource(R.drawable.mediashare_play_selector);
            mIvPauseCover.setVisibility(View.VISIBLE);
        }

        if (cr.mScreenShareStart)
            mIvPauseCover.setVisibility(View.GONE);

        if (cr.mScreenSecondShareStart)
            mIvPauseCover.setVisibility(View.GONE);

        // Sizes the media view to the layout minus the play bar when that bar shows. Example: a
        // 1280x720 layout with an 80 px bar gives 1280x640. getWidth and getHeight give the last
        // laid-out size, so they are 0 before the first layout.
        mMediaLayout.measure(0, 0);
        int width = mMediaLayout.getWidth();
        int height = mMediaLayout.getHeight();
        if (mMediaPlayBar.getVisibility() == View.VISIBLE)
            height -= mMediaPlayBar.getHeight();

        ViewGroup.LayoutParams params = mMediaView.getLayoutParams();
        params.width = (int) (width * 1);
        params.height = (int) (height * 1);
        mMediaView.setLayoutParams(params);
        if (refreshVideo) cr.refreshVideo(1);

    }

    public void hideMediaView() {
        // Resets zoom before detaching the container so it comes back unscaled. The play icon and
        // cover are then restored.
        if (mMediaViewZoom.getParent() != null || mMediaViewZoom.getParent() == mMediaViewParent) {
            mMediaView.resetScale();
            mMediaViewParent.removeView(mMediaViewZoom);
        }
        mMediaStartBtn.setImageResource(R.drawable.mediashare_play_selector);
        mIvPauseCover.setVisibility(View.VISIBLE);
    }


    public void setMediaButtonsEnable(boolean enable) {
        mMediaStartBtn.setEnabled(enable);
        mMediaStopBtn.setEnabled(enable);
        mMediaFastBtn.setEnabled(enable);
        mMediaSlowBtn.setEnabled(enable);
        mMediaRewindBtn.setEnabled(enable);
        mMediaFastforwordBtn.setEnabled(enable);
        // The open button ignores the enable argument: it is enabled exactly when this user is
        // host.
        if (cr.amIHost()) mMediaOpenBtn.setEnabled(true);
        else mMediaOpenBtn.setEnabled(false);
    }

    // @Mode Setting

    public void showAllMessageDialog() {

    }

    public void resetScreenView() {
        // Forcing each button to selected and then clicking it runs the deselect branch. Both end
        // up unselected, the overlay hidden and the zoom forwarder removed, whether or not a share
        // is running.
        mMediaScreenBtnHand.setSelected(true);
        mMediaScreenBtnHand.performClick();

        mMediaScreenBtnMouse.setSelected(true);
        mMediaScreenBtnMouse.performClick();
    }

    /**
     * @category subLayer
     */
    //view invisible인 서브레이어들
    //userlist

    public void toggleSubLayer(View btn, int menu) {

        // The button's selected state decides the direction, so it must match whether the layer is
        // showing.
        if (btn.isSelected()) {
            hideSubLayer(menu);
        } else {
            showSubLayer(menu);
        }

    }

    public void showSubLayer(int menu) {
        switch (menu) {
            case MENU_USERLIST:
                mBtnUserList.setSelected(true);
                mUserListLayer.setVisibility(View.VISIBLE);

                // A sub layer pinned in the left layout just becomes visible and the layout
                // refreshes. A floating one first hides every other floating left layer so they
                // don't overlap, then slides in.
                if (mLeftLayoutAdt.hasFixedChild(mUserListLayerCotnainer)) {
                    mUserListLayerCotnainer.setVisibility(View.VISIBLE);
                    mLeftLayoutAdt.refresh();
                } else {
                    //레이아웃이 겹치게 될때, 다른것들은 hide처리
                    othersHideSubLayer(menu);
                    mUserListLayerCotnainer.clearAnimation();
                    mUserListLayerCotnainer.startAnimation(mUserListToggleOnAnim);
                }
                break;
            case MENU_CHAT:
                mChatBadgeCnt = 0;
                mBadgeTv.setVisibility(View.GONE);
                mBtnChat.setSelected(true);
                mChatLayer.setVisibility(View.VISIBLE);

                if (mLeftLayoutAdt.hasFixedChild(mChatLayerContainer)) {
                    mChatLayerContainer.setVisibility(View.VISIBLE);
                    mLeftLayoutAdt.refresh();
                } else {
                    //레이아웃이 겹치게 될때, 다른것들은 hide처리
                    othersHideSubLayer(menu);
                    mChatLayerContainer.clearAnimation();
                    mChatLayerContainer.startAnimation(mSettingOnAnim);
                    mChatBar.clearAnimation();
                    mChatBar.startAnimation(mBottomMenuToggleOnAnim);
                }

                // Posted so the scroll to the newest message runs after the chat layer has been
                // laid out.
                cr.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mChatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
            case MENU_SETTING:
                mBtnSetting.setSelected(true);
                mSettingLayer.setVisibility(View.VISIBLE);
                mSettingLayerAdt.mSettingLayerContainer.clearAnimation();
                mSettingLayerAdt.mSettingLayerContainer.startAnimation(mSettingOnAnim);
                break;
            case MENU_LEFTVIDEO:
                mBtnLeftVideo.setSelected(true);
                mLeftLayerVideo.setVisibility(View.VISIBLE);
                // Slot positions are recalculated before the left video panel becomes visible.
                cr.calcEachUserVideoPosition(cr.mLayoutID);
                setRemoteVideoViewVisibility(true);
                if (mLeftLayoutAdt.hasFixedChild(mLeftLayerVideo)) {
                    mLeftLayerVideo.setVisibility(View.VISIBLE);
                    mLeftLayoutAdt.refresh();
                } else {
                    othersHideSubLayer(menu);
                    mLeftLayerVideoContainer.clearAnimation();
                    mLeftLayerVideoContainer.startAnimation(mLeftVideoToggleOnAnim);
                }
                break;
            case MENU_DOCLIST:
                mBtnDocList.setSelected(true);
                mLeftLayerDocList.setVisibility(View.VISIBLE);
                if (mLeftLayoutAdt.hasFixedChild(mLeftLayerDocListContainer)) {
                    mLeftLayerDocListContainer.setVisibility(View.VISIBLE);
                    mLeftLayoutAdt.refresh();
                } else {
                    othersHideSubLayer(menu);
                    mLeftLayerDocListContainer.clearAnimation();
                    mLeftLayerDocListContainer.startAnimation(mDocListToggleOnAnim);
                }
                break;

            case MENU_CALLINFO:
                // Opening the call-info layer asks the manager to start reporting call status.
                cr.mMvLibManager.setCallStatusInfo(true);
                mBtnCallInfo.setSelected(true);
                mCallInfoLayer.setVisibility(View.VISIBLE);
                mCallInfoLayerContainer.clearAnimation();
                mCallInfoLayerContainer.startAnimation(mSettingOnAnim);
                break;
        }
    }

    public void hideSubLayer(int menu) {
        // Any open soft keyboard is closed first, since the layer holding the focused field is
        // about to hide.
        if (cr.mIsKeyboardShown) MVUtil.closeSoftKeyboard(cr);
        switch (menu) {
            case MENU_USERLIST:
                mBtnUserList.setSelected(false);
                // For a pinned layer, a user without left-window rights just has it hidden. A user
                // with those rights also has it unpinned: the fix button is clicked through the
                // activity and the layer removed from the left layout, with mode argument 0 in
                // video mode and 1 otherwise. A floating layer plays its slide-out, whose end
                // listener hides it.
                if (mLeftLayoutAdt.hasFixedChild(mUserListLayerCotnainer)) {
                    if (!cr.mRoom.getMe().hasAuthForLeftWindow()) {
                        mUserListLayer.setVisibility(View.GONE);
                        mUserListLayerCotnainer.setVisibility(View.GONE);
                        mLeftLayoutAdt.refresh();
                    } else {
                        cr.onClickWithSubLayer.onClick(mUserListFixBtn);
                        cr.deleteLeftLayer(mUserListLayerCotnainer, cr.mMode == MENU_VIDEO ? 0 : 1);
                        mLeftLayoutAdt.refresh();
                    }
                } else {
                    mUserListLayerCotnainer.clearAnimation();
                    mUserListLayerCotnainer.startAnimation(mUserListToggleOffAnim);

                }
                break;
            case MENU_CHAT:
                mBtnChat.setSelected(false);
                if (mLeftLayoutAdt.hasFixedChild(mChatLayerContainer)) {
                    if (!cr.mRoom.getMe().hasAuthForLeftWindow()) {
                        mChatLayer.setVisibility(View.GONE);
                        mChatLayerContainer.setVisibility(View.GONE);
                        mLeftLayoutAdt.refresh();
                    } else {
                        cr.onClickWithSubLayer.onClick(mChatFixBtn);
                        cr.deleteLeftLayer(mChatLayerContainer, cr.mMode == MENU_VIDEO ? 0 : 1);
                        mLeftLayoutAdt.refresh();
                    }
                } else {
                    mChatLayerContainer.clearAnimation();
                    mChatLayerContainer.startAnimation(mSettingOffAnim);
                    mChatBar.clearAnimation();
                    mChatBar.startAnimation(mChatBarToggleOffAnim);
                }
                break;
            case MENU_SETTING:
                mBtnSetting.setSelected(false);
                mSettingLayerAdt.mSettingLayerContainer.clearAnimation();
                mSettingLayerAdt.mSettingLayerContainer.startAnimation(mSettingOffAnim);
                break;
            case MENU_LEFTVIDEO:
                mBtnLeftVideo.setSelected(false);
                setRemoteVideoViewVisibility(false);
                if (mLeftLayoutAdt.hasFixedChild(mLeftLayerVideo)) {
                    if (!cr.mRoom.getMe().hasAuthForLeftWindow()) {
                        mLeftLayerVideo.setVisibility(View.GONE);
                        mLeftLayoutAdt.refresh();
                    } else {
                        cr.onClickWithSubLayer.onClick(mLeftVideoFixBtn);
                        cr.deleteLeftLayer(mLeftLayerVideo, cr.mMode == MENU_VIDEO ? 0 : 1);
                        mLeftLayoutAdt.refresh();
                    }
                } else {
                    mLeftLayerVideoContainer.clearAnimation();
                    mLeftLayerVideoContainer.startAnimation(mLeftVideoToggleOffAnim);
                }
                break;
            case MENU_DOCLIST:
                mBtnDocList.setSelected(false);
                if (mLeftLayoutAdt.hasFixedChild(mLeftLayerDocListContainer)) {
                    if (!cr.mRoom.getMe().hasAuthForLeftWindow()) {
                        mLeftLayerDocList.setVisibility(View.GONE);
                        mLeftLayerDocListContainer.setVisibility(View.GONE);
                        mLeftLayoutAdt.refresh();
                    } else {
                        cr.onClickWithSubLayer.onClick(mDocListFixBtn);
                        cr.deleteLeftLayer(mLeftLayerDocListContainer, cr.mMode == MENU_VIDEO ? 0 : 1);
                        mLeftLayoutAdt.refresh();
                    }
                } else {
                    mLeftLayerDocListContainer.clearAnimation();
                    mLeftLayerDocListContainer.startAnimation(mDocListToggleOffAnim);
                }
                break;


            case MENU_CALLINFO:
                mBtnCallInfo.setSelected(false);
                mCallInfoLayerContainer.clearAnimation();
                mCallInfoLayerContainer.startAnimation(mSettingOffAnim);
                // Closing call info also clears the fragment's collected data.
                mCallInfoFragment.clearData();

                break;

        }
    }


    //chat  userlist 겹치지 않게 하는 레이아웃 로직
    public void othersHideSubLayer(int m) {
        // Parallel arrays pair each left sub-layer id with its container. Example: opening chat
        // while a floating user list is visible hides the user list. Pinned panels and the one
        // being opened are skipped, as are containers that are not VISIBLE.
        int[] subLayerArray = {MENU_USERLIST, MENU_CHAT, MENU_LEFTVIDEO, MENU_DOCLIST};
        ViewGroup[] subLayerContainerArray = {mUserListLayerCotnainer, mChatLayerContainer, mLeftLayerVideo, mLeftLayerDocListContainer};
        for (int i = 0; i < subLayerArray.length; i++) {
            boolean bFixed = mLeftLayoutAdt.hasFixedChild(subLayerContainerArray[i]);
            if (subLayerArray[i] != m && !bFixed && subLayerContainerArray[i].getVisibility() == View.VISIBLE) {
                hideSubLayer(subLayerArray[i]);
            }
        }
    }

    private void setEnableScreenHand(boolean enable) {
        // Zoom and scrolling stay off in both states; only the touch forwarder is installed or
        // removed.
        mMediaView.setEnableZoom(false);
        mMediaViewCrossScroll.setEnableScrolling(false);

        if (enable) {
            mMediaViewZoom.setOnTouchListener(mMediaViewZoomListener);
        } else {
            mMediaViewZoom.setOnTouchListener(null);
        }
    }


    public CustomAlertDialog mErrMsgDialog;

    public void showErrDialog(String errMsg) {
        mErrMsgDialog.setMessage(errMsg);
        mErrMsgDialog.show();
    }


    void showLeaveDialog() {
        // A mConfEndTime of 0 marks an instant conference. For a host of one that has not ended,
        // the dialog offers close conference, keep it running while leaving (exitConf(true)), or
        // cancel. Button labels are prefixed with the application name. Everyone else sees the
        // prebuilt exit dialog, and nothing shows if it was never built.
        boolean isInstant = (cr.mRoom.getWebOption().mConfEndTime == 0) ? true : false;
        if (cr.amIHost() && isInstant && !cr.bConfEnded) {
            String ApplicationName = getString(R.string.room_name);
            String msg = getString(R.string.msg_request_close_conf);

            if (mSystemResourceString != null) {
                ApplicationName = mSystemResourceString.name;
                msg = mSystemResourceString.ask_end_close;
            }
            cr.showBaseAlertDialog(msg)
                    .setThreeBtn(ApplicationName + " " + getString(R.string.closeText), ApplicationName + " " + getString(R.string.maintainText), getString(R.string.cancelText),
                    (dialog) -> {
                        cr.confClose(cr.mReqConfParam.getConfcode());
                    },
                    (dialog) -> cr.exitConf(true),
                    (dialog) -> {
                    }
            );

        } else {
            if (mExitDialog != null) {
                String msg = getString(R.string.msg_confirmConfLeave);

                if (mSystemResourceString != null) {
                    msg = mSystemResourceString.ask_exit;
                }

                mExitDialog.setMessage(msg);
                mExitDialog.show();
            }
        }
    }

    void showForceLoginDialog() {
        cr.showBaseAlertDialog(getString(R.string.msg_confirmForceLogin), (dialog) -> {
                    // Confirming retries with the force flag: open type 0 re-opens the room, type
                    // 1 re-joins with the user's type, and any other type does nothing. Declining
                    // sets result 100 and leaves.
                    int roomType = cr.mRoom.getMyUserType();
                    if (cr.mRoomOpenType == 0) {
                        cr.confOpen(cr.mReqConfParam.getConfcode(), true);

                    } else if (cr.mRoomOpenType == 1) {
                        cr.confJoin(cr.mReqConfParam.getConfcode(), roomType, true);
                    }
                },
                (dialog) -> {
                    cr.setResult(100);
                    cr.exitConf(true);
                });
    }

    void showRoleSpeakDialog(ConfUser user) {
        if (user == null) return;

        String msg = cr.getString(R.string.string_confirm_role_speak, new Object[]{user.getDisplayName()});

        // Accept and deny send the same role message for the user with 5 as the fourth argument.
        // Only the final value differs: 1 to accept, 3 to deny.
        cr.showBaseAlertDialog(msg, (dialog) -> {
            if (user != null) {
                cr.mMvLibManager.sendConfRole(user.getUserIndex(), 65535, user.getChannel(), 5, 1);
            }
        }, (dialog) -> {
            if (user != null) {
                cr.mMvLibManager.sendConfRole(user.getUserIndex(), 65535, user.getChannel(), 5, 3);
            }
        }).setBtnsText(getString(R.string.accept), getString(R.string.deny));
    }

    private MsgAskAgainDialog mMicAskAgainDialog;
    private MsgAskAgainDialog mSpeakerAskAgainDialog;

    void setLeftLayoutSpinner() {

        mLeftLayerMaxUserBtn = (ViewGroup) cr.findViewById(R.id.conf_leftLayer_max_user_count_btn);
        mLeftLayerMaxUserBtnTextView = (TextView) cr.findViewById(R.id.conf_leftLayer_max_user_count_btn_text);
        mLeftLayerMaxUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hosts may choose the left-video user limit. The last list entry is offered
                // only when the room protocol is past 713/1. The chosen value goes to
                // sendLeftVideoType and the dialog closes. Others get a toast.
                if (cr.amIHost()) {
                    SelectListDialog dialog = new SelectListDialog(cr, mScreenHeight);
                    dialog.setOnContextDialogListener(new SelectListDialog.SelectListListener() {

                        @Override
                        public void onSelect(int maxUser) {
                            if (maxUser == 0) cr.mMvLibManager.sendLeftVideoType(maxUser);
                            else cr.mMvLibManager.sendLeftVideoType(maxUser);

                            dialog.dismiss();
                        }
                    });

                    String[] strArrays = cr.getResources().getStringArray(R.array.sub_video_max_user_count);
                    List<String> arrayList = new ArrayList<>(Arrays.asList(strArrays));
                    if (!MvProtocolVersionManager.getInstance().overRoomVer(713, 1)) {
                        arrayList.remove(strArrays.length - 1);
                    }
                    dialog.show(arrayList.toArray(new String[0]));

                } else {
                    cr.showBaseToast(getString(R.string.no_auth_presider), false);
                }
            }
        });
    }


    public void showPeakMeterDialog(ConfUser user, boolean peak) {
        // Acts only on a peak. For the local user it offers to turn on the mic when the mic is
        // off, audio rights are held and the ask flag is set. For anyone else it offers to turn on
        // the speaker when it is off. user must not be null.
        if (!peak) return;
        if (user.isMe()) {
            if (!cr.mSetting.isMicOn() && user.hasAuthForAudio() && cr.bShowAlertAskMic) {
                if (mMicAskAgainDialog == null)
                    mMicAskAgainDialog = new MsgAskAgainDialog(cr, 1);
                if (!mMicAskAgainDialog.isShowing()) {
                    mMicAskAgainDialog.show();
                }
            }
        } else {
            if (!cr.mSetting.isSpeakerOn()) {
                showSpeakerAskDialog();
            }
        }


    }

    public void showSpeakerAskDialog() {
        if (cr.bShowAlertAskSpeaker) {
            if (mSpeakerAskAgainDialog == null)
                mSpeakerAskAgainDialog = new MsgAskAgainDialog(cr, 2);

            // Shows at most once: after showing, bShowAlertAskSpeaker is cleared, so later calls
            // do nothing until something sets it again. An already-showing dialog is not stacked.
            if (!mSpeakerAskAgainDialog.isShowing()) {
                mSpeakerAskAgainDialog.show();
                cr.bShowAlertAskSpeaker = false;
            }
        }
    }

    public void showReturnPresiderDialog(ConfUser prevUser) {

        // Confirming sends a role message that hands the presider role back to prevUser. Declining
        // just dismisses.
        cr.showBaseAlertDialog(cr.getString(R.string.LANG_MSG_RETURN_PRESIDER_ROLE)
                , (x) -> cr.mMvLibManager.sendConfRole(prevUser.getUserIndex(), 65535, prevUser.getChannel(), 3, 1)
                , (x) -> x.dismiss());

    }

    public CustomAlertInputDialog mInputPasswordDialog;

    public void showInputPasswordDialog() {
        // Built once and reused. It takes a numeric, masked password of at most 4 digits, stores
        // it in settings and re-runs the activity's load step. Cancelling leaves the conference.
        if (mInputPasswordDialog == null) {
            mInputPasswordDialog = new CustomAlertInputDialog(cr, getString(R.string.string_check_login_password), getString(R.string.password));
            mInputPasswordDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            mInputPasswordDialog.setOnInputListener((dialog, text) -> {
                cr.mSetting.mRoomPw = text;
                cr.onLoadListener.onLoad();
            });
            mInputPasswordDialog.setCancelListener((dialog) -> {
                cr.exitConf(true);
            });
            mInputPasswordDialog.setEditTextMaxLength(4);
        }
        mInputPasswordDialog.show();
    }

    public void showInputAliasDialog(ConfUser user) {
        // A new dialog each call. Text of at most 30 characters is sent as the user's new alias;
        // cancelling does nothing.
        CustomAlertInputDialog inputDialog = new CustomAlertInputDialog(cr, getString(R.string.set_alias), "");
        inputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
        inputDialog.setOnInputListener((dialog, text) -> {
            cr.mMvLibManager.sendChangeAlias(user.getUserIndex(), text);
        });

        inputDialog.setCancelListener((dialog) -> {
        });
        inputDialog.setEditTextMaxLength(30);
        inputDialog.show();
    }

    /**
     * A fresh two-field dialog on each call, with the second field's label built from two strings
     * and input capped at 20 characters.
     */
    public void showInputUserInfoForSeat() {
        CustomAlertInputDialog dialog = new CustomAlertInputDialog(cr, getString(R.string.msg_direct_input), getString(R.string.string_id));
        dialog.setSubEditText(getString(R.string.string_non_member_name) + getString(R.string.string_select));
        dialog.setOnTwoInputListener((dlg, text1, text2) -> {

        });
        dialog.setCancelListener((dlg) -> {

        });
        dialog.setEditTextMaxLength(20);
        dialog.show();
    }

    public void showTitleNotice(boolean showTitle, String notice) {
        // true shows the notice in place of the title, prefixed with one space. false shows the
        // title again and hides the notice.
        if (showTitle) {
            mConfTitleTv.setVisibility(View.GONE);
            mConfNotice.setVisibility(View.VISIBLE);
            String text = String.format(" %s", notice);
            mConfNoticeTv.setText(text);
        } else {
            mConfTitleTv.setVisibility(View.VISIBLE);
            mConfNotice.setVisibility(View.GONE);
        }
    }

    public void setCallInfoBtnImage(int percent) {

        ImageView iv = mBtnCallInfo.findViewById(R.id.conf_btn_callinfo_iv);
        // Strict thresholds: above 80 good, 71 to 80 not good, 61 to 70 bad, 51 to 60 worse, 50 or
        // less worst. Example: exactly 80 shows the not-good icon.
        if (percent > 80) {
            iv.setImageResource(R.drawable.r04_network_good);

        } else if (percent > 70) {
            iv.setImageResource(R.drawable.r04_network_not_good);

        } else if (percent > 60) {
            iv.setImageResource(R.drawable.r04_network_bad);

        } else if (percent > 50) {
            iv.setImageResource(R.drawable.r04_network_worse);

        } else {
            iv.setImageResource(R.drawable.r04_network_worst);
        }
    }

    public CountDownTimer mToastCountDownTimer;

    public void showFlowControlToast(String msg, int duration, int type) {

        // No toast while paused. Any earlier countdown is cancelled so only one toast sequence
        // runs at a time.
        if (cr.mOnPause)
            return;

        if (mToastCountDownTimer != null)
            mToastCountDownTimer.cancel();

        mToastText.setText(msg);

        // A new Toast reuses the shared layout and sits at the top centre, 70 dp down. The
        // countdown re-shows it about once a second for duration seconds, keeping it up longer
        // than one short toast.
        mFlowControlToast = new Toast(cr.getApplicationContext());
        int yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                cr.getResources().getDisplayMetrics());

        mFlowControlToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        mFlowControlToast.setDuration(Toast.LENGTH_SHORT);
        mFlowControlToast.setView((mToastLayout));

        mToastCountDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millsUntilFinished) {

                switch (type) {

                    // Type 100 shows the all-bad text while mIsTransmitToastOn is true, else the
                    // given message. It counts mReceiveToastRemainTime down on every tick and sets
                    // it to -1 when finished.
                    case 100:
                        if (mIsTransmitToastOn)
                            mToastText.setText(R.string.msg_conf_flowcontrol_bad_all);
                        else
                            mToastText.setText(msg);

                        mReceiveToastRemainTime--;
                        break;

                    // Type 200 shows the all-bad text while the shared counter is 0 or more,
                    // decrementing it each time. Example: starting at 2, three ticks show all-bad
                    // (2, 1, 0) and later ticks show msg. Any other type keeps the text set before
                    // the timer started.
                    case 200:
                        if (mReceiveToastRemainTime >= 0) {
                            mToastText.setText(R.string.msg_conf_flowcontrol_bad_all);
                            mReceiveToastRemainTime--;
                        } else
                            mToastText.setText(msg);
                        break;
                }

                mFlowControlToast.show();
            }

            @Override
            public void onFinish() {
                mFlowControlToast.cancel();
                if (type == 100)
                    mReceiveToastRemainTime = -1;
            }
        };

        mFlowControlToast.show();
        mToastCountDownTimer.start();
    }


    /**
     * Syncs every device control with the saved settings. Camera status 0, 1 and 2 select back,
     * front and off; any other value leaves all three unselected. Mic and speaker sliders are
     * enabled only while their device is on. The status bar views are refreshed last.
     */
    public void refreshDeviceItems() {
        Log.d("mvm", "ConferenceRoomUI:refreshDeviceItems");
        boolean camOn = cr.mSetting.isCamOn();
        int cameraStatus = cr.mSetting.getCameraStatus();
        mBtnCam.setSelected(camOn);
        mSettingLayerAdt.mDeviceAdt.mBackCameraBtn.setSelected(false);
        mSettingLayerAdt.mDeviceAdt.mFrontCameraBtn.setSelected(false);
        mSettingLayerAdt.mDeviceAdt.mCameraOffBtn.setSelected(false);
        switch (cameraStatus) {
            case 0:
                mSettingLayerAdt.mDeviceAdt.mBackCameraBtn.setSelected(true);
                break;
            case 1:
                mSettingLayerAdt.mDeviceAdt.mFrontCameraBtn.setSelected(true);
                break;
            case 2:
                mSettingLayerAdt.mDeviceAdt.mCameraOffBtn.setSelected(true);
                break;
            default:
                break;
        }

        boolean micOn = cr.mSetting.isMicOn();
        mBtnMic.setSelected(micOn);
        mSettingLayerAdt.mDeviceAdt.mMicBtn.setSelected(micOn);
        mSettingLayerAdt.mDeviceAdt.mMicBar.setEnabled(micOn);
        mSettingLayerAdt.mDeviceAdt.mMicBar.setProgress(cr.mSetting.getMicVolume());

        boolean speakerOn = cr.mSetting.isSpeakerOn();
        mBtnSpeaker.setSelected(speakerOn);
        mSettingLayerAdt.mDeviceAdt.mSpeakerBtn.setSelected(speakerOn);
        mSettingLayerAdt.mDeviceAdt.mSpeakerBar.setEnabled(speakerOn);
        mSettingLayerAdt.mDeviceAdt.mSpeakerBar.setProgress(cr.mSetting.getSpeakerVolume());

        mStatusBarLayer.updateAllViews();
    }

    public void refreshItemsWithWebOption(ConfRoomWebOption webOption) {

        // Pinned bottom and top menus (value 1) reserve their height as margins on the keyboard
        // layout, so content is not drawn under them.
        int margin_bot = webOption.mWindowFixMenu[0] == 1 ?
                mContext.getResources().getDimensionPixelSize(R.dimen.bottom_menu_height) : 0;
        int margin_top = webOption.mWindowFixMenu[2] == 1 ?
                mContext.getResources().getDimensionPixelSize(R.dimen.top_menu_height) : 0;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, margin_top, 0, margin_bot);
        mForKeyboardLayout.setLayoutParams(params);

        if (webOption.bLayoutAsync) {
            mLeftLayerMaxUserBtn.setVisibility(View.GONE);
        }

        if (!webOption.bChatUse) {
            mBtnChat.setVisibility(View.GONE);
        }

        loadChatTranslateUI(webOption);

        mCanvasFragment.setBaseTool(webOption.mBoardDefaultTool);


        // Each name-tag display flag comes from one slot of mTagMode or a separate option. The
        // activity reads them when drawing tags.
        cr.mTagAliasMode = webOption.mTagMode[0] == 1;
        cr.mTagShowIDMode = webOption.mTagMode[1] == 1;
        cr.mTagShowTypeMode = webOption.mTagMode[2] == 1;
        cr.mTagShowFullID = webOption.bTagShowID;
        cr.mTagShowRole = webOption.bTagShowRole;

        mSettingLayerAdt.mPersonalAdt.loadWebOption(webOption);
        // Maps the tag position to a status-bar location: 0 disables tag content, 1 gives 4, 3
        // gives 2 on protocols past 714/1 and 6 otherwise, anything else gives 5. The default
        // label sits before case 3, but Java still matches 3 to its own case.
        switch (webOption.mTagVideoPosition) {
            case 0:
                MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = true;
                mSettingLayerAdt.mPersonalAdt.loadWithoutSetting();
                break;
            case 1:
                MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 4;
                break;
            default:
                MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 5;
                break;
            case 3:
                if (MvProtocolVersionManager.getInstance().overRoomVer(714, 1))
                    MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 2;
                else {
                    MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 6;
                }
                break;
        }

        cr.mRoom.setIsAudienceConf(webOption.bAudienceUse);
        // The audience header is inflated once, on the first call. It is added to the list only if
        // the room was an audience conference at that moment.
        if (mAudienceHeader == null) {
            mAudienceHeader = cr.getLayoutInflater().inflate(R.layout.item_conf_userlist_header, mUserListView, false);
            mAudienceCntTv = mAudienceHeader.findViewById(R.id.current_audience_cnt);
            if (cr.mRoom.isAudienceConf()) {
                mUserListView.addHeaderView(mAudienceHeader);
            }
        }

        mContextDialog.mIsUsePresenter = webOption.bPresenterUse;
        mContextDialog.setIsHostChangeAvailable(webOption.bChangePresider);

        // An MCU conference forces the local preview on, saves that choice, and disables
        // status-bar tag content.
        if (webOption.bMCUConf) {
            cr.mSetting.mPersonalBtnLocalViewUse = true;
            cr.mSetting.save();

            mPersonalMenuAdt.conf_personal_menu_localview.setSelected(true);
            setLocalVideoViewVisibility(true);
            MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = true;
            mSettingLayerAdt.mPersonalAdt.loadWithoutSetting();
        }


        mPersonalMenuAdt.refresh();
        mSettingLayerAdt.mDeviceAdt.refresh();
        mSettingLayerAdt.mMultiRoomAdt.load();
        mSettingLayerAdt.mVideoSoundAdt.refresh();
        mSettingLayerAdt.mVideoSoundAdt.loadEchoCancel(webOption);
        mSettingLayerAdt.refresh();
        setMenuAndButtonVisiblity(webOption);

        // 캡션
        if (webOption.bCaptionUse) {
            View captionView = cr.getLayoutInflater().inflate(R.layout.caption_viewer_layout, null);
            mVideoLayer.addView(captionView);
            mCaptionViewer = new CaptionViewer(cr, captionView, mVideoLayer.getMeasuredWidth(), mVideoLayer.getMeasuredHeight());
        }
    }

    private void setMenuAndButtonVisiblity(ConfRoomWebOption webOption) {
        mConfTopLayer.setVisibility((webOption.bHideMenu_Top) ? View.GONE : View.VISIBLE);
        mConfBottomLayer.setVisibility((webOption.bHideMenu_Bottom) ? View.GONE : View.VISIBLE);
        mPersonalMenuLayer.setVisibility((webOption.bHideMenu_Right) ? View.GONE : View.VISIBLE);

        mBtnLeave.setVisibility((webOption.bHideMenu_Button_Close) ? View.GONE : View.VISIBLE);
        mBtnCallInfo.setVisibility((webOption.bHideMenu_Button_Opertion_State) ? View.GONE : View.VISIBLE);
        mRunningTimeView.setVisibility((webOption.bHideMenu_Button_Conf_Time) ? View.GONE : View.VISIBLE);
        mConfTitleTv.setVisibility((webOption.bHideMenu_Button_Conf_Title) ? View.GONE : View.VISIBLE);
        mBtnUserList.setVisibility((webOption.bHideMenu_Button_User_List) ? View.GONE : View.VISIBLE);
        mBtnChat.setVisibility((webOption.bHideMenu_Button_Chat) ? View.GONE : View.VISIBLE);
        mBtnLeftVideo.setVisibility((webOption.bHideMenu_Button_Video) ? View.GONE : View.VISIBLE);
        mBtnDocList.setVisibility((webOption.bHideMenu_Button_Doc_List) ? View.GONE : View.VISIBLE);

        // Each pin button follows the same hide flag as its toggle button, so a hidden panel
        // cannot be pinned either.
        mUserListFixBtn.setVisibility((webOption.bHideMenu_Button_User_List) ? View.GONE : View.VISIBLE);
        mChatFixBtn.setVisibility((webOption.bHideMenu_Button_Chat) ? View.GONE : View.VISIBLE);
        mLeftVideoFixBtn.setVisibility((webOption.bHideMenu_Button_Video) ? View.GONE : View.VISIBLE);
        mDocListFixBtn.setVisibility((webOption.bHideMenu_Button_Doc_List) ? View.GONE : View.VISIBLE);

        if (webOption.bHideMenu_Button_User_List) {
            // With the user-list button hidden, the chat badge's left margin shrinks by one
            // bottom-menu button width.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBadgeTv.getLayoutParams();
            params.setMargins(params.leftMargin - mContext.getResources().getDimensionPixelSize(R.dimen.bottom_menu_btn_width), 0, 0, 0);
            mBadgeTv.setLayoutParams(params);
        }

        mBtnVideo.setVisibility((webOption.bHideMenu_Button_Video_Mode) ? View.GONE : View.VISIBLE);
        mBtnBoard.setVisibility((webOption.bHideMenu_Button_Doc_Mode) ? View.GONE : View.VISIBLE);
        mBtnMedia.setVisibility((webOption.bHideMenu_Button_Media_Mode) ? View.GONE : View.VISIBLE);
        mBtnWeb.setVisibility((webOption.bHideMenu_Button_Web_Mode) ? View.GONE : View.VISIBLE);
        mBtnScreen.setVisibility((webOption.bHideMenu_Button_Desktop_Mode) ? View.GONE : View.VISIBLE);
        mBtnSecondVideo.setVisibility((webOption.bHideMenu_Button_Video2_mode) ? View.GONE : View.VISIBLE);

        mBtnCam.setVisibility((webOption.bHideMenu_Button_Camera) ? View.GONE : View.VISIBLE);
        mBtnMic.setVisibility((webOption.bHideMenu_Button_Mic) ? View.GONE : View.VISIBLE);
        mBtnSpeaker.setVisibility((webOption.bHideMenu_Button_Speaker) ? View.GONE : View.VISIBLE);
        mBtnSetting.setVisibility((webOption.bHideMenu_Button_Setting) ? View.GONE : View.VISIBLE);

        //장치 설정에서의 모드 설정 지우기.

        if (webOption.mRoomMode.get(0) == 0) // Video
        {
            mBtnVideo.setVisibility(View.GONE);
            mSettingLayerAdt.mLayout.setVisibility(View.GONE);
        }
        if (webOption.mRoomMode.get(1) == 0) //board
            mBtnBoard.setVisibility(View.GONE);
        if (webOption.mRoomMode.get(2) == 0) //media
            mBtnMedia.setVisibility(View.GONE);
        if (webOption.mRoomMode.get(3) == 0) //web
            mBtnWeb.setVisibility(View.GONE);
        if (webOption.mRoomMode.get(4) == 0) //desktop
            mBtnScreen.setVisibility(View.GONE);
        if (webOption.mRoomMode.get(5) == 0)  //video2
            mBtnSecondVideo.setVisibility(View.GONE);
    }

    //채팅 영역의 번역 설정 동기화
    public void loadChatTranslateUI(ConfRoomWebOption webOption) {
        if (webOption.bChatAutoTranslate)
            mChatTranslateBox.setVisibility(View.VISIBLE);
        else
            mChatTranslateBox.setVisibility(View.GONE);

        // The chat language "none" turns auto-translate off; any other code turns it on. The code
        // must match an entry in the language list, since its showingName is read without a null
        // check.
        if (cr.mSetting.mLanguageForChat.equals("none"))
            cr.mSetting.bChatAutoTranslateOn = false;
        else cr.mSetting.bChatAutoTranslateOn = true;

        LanguageItem selLI = cr.mSetting.mLanguageList.getLangByCode(cr.mSetting.mLanguageForChat);
        mChatTranslateText.setText(cr.getString(R.string.setting_chat_auto_translate, selLI.showingName));
    }

    public void loadLeftFixLayer(String type, int enable) {
        // Any non-zero enable becomes 1. Example: 7 becomes 1.
        enable = (enable == 0) ? 0 : 1;
        switch (type) {
            case "1": //left Video
                mBtnLeftVideo.setSelected(true);
                mLeftLayerVideo.setVisibility(View.VISIBLE);
                cr.calcEachUserVideoPosition(cr.mLayoutID);
                setRemoteVideoViewVisibility(true);
                View LeftVideoFixBtn = cr.findViewById(R.id.conf_btn_leftVideo_fix);
                mLeftLayoutAdt.fixChild(enable, mLeftLayerVideo);
                // Fix buttons are flipped rather than set. Calling this twice for the same type
                // leaves the button as it started, while fixChild still runs both times.
                LeftVideoFixBtn.setSelected(!LeftVideoFixBtn.isSelected());
                break;
            case "2": //doc list
                mBtnDocList.setSelected(true);
                mLeftLayerDocList.setVisibility(View.VISIBLE);
                View DocListFixBtn = cr.findViewById(R.id.conf_btn_docLiist_fix);
                mLeftLayoutAdt.fixChild(enable, mLeftLayerDocListContainer);
                DocListFixBtn.setSelected(!DocListFixBtn.isSelected());
                break;
            case "3": //user list
                mBtnUserList.setSelected(true);
                mUserListLayer.setVisibility(View.VISIBLE);
                View UserListFixBtn = cr.findViewById(R.id.conf_btn_userlist_fix);
                mLeftLayoutAdt.fixChild(enable, mUserListLayerCotnainer);
                UserListFixBtn.setSelected(!UserListFixBtn.isSelected());
                break;
            case "4": //chat
                mChatBadgeCnt = 0;
                mBadgeTv.setVisibility(View.GONE);

                // Pinning chat while its container is hidden pins it with the chat button
                // deselected. If the container already shows, the chat layer is made visible and
                // the button selected first.
                if (mChatLayerContainer.getVisibility() != View.VISIBLE) {
                    mBtnChat.setSelected(false);
                    mLeftLayoutAdt.fixChild(enable, mChatLayerContainer);
                    mChatFixBtn.setSelected(!mChatFixBtn.isSelected());

                } else {
                    mBtnChat.setSelected(true);
                    mChatLayer.setVisibility(View.VISIBLE);
                    mChatLayerContainer.setVisibility(View.VISIBLE);
                    View ChatFixBtn = cr.findViewById(R.id.conf_btn_chat_fix);
                    mLeftLayoutAdt.fixChild(enable, mChatLayerContainer);
                    ChatFixBtn.setSelected(!ChatFixBtn.isSelected());
                }
                break;
        }
    }

    public void closeLeftFixLayer() {
        // Checks the four pin buttons in the same order as loadLeftFixLayer's types. Each selected
        // one unpins its panel, deselects the toggle, hides the layer and flips the pin button
        // back to unselected.
        for (int i = 1; i < 5; i++) {
            switch (i) {
                case 1: //left Video
                    View LeftVideoFixBtn = cr.findViewById(R.id.conf_btn_leftVideo_fix);
                    if (LeftVideoFixBtn.isSelected()) {
                        mLeftLayoutAdt.unfixChild(mLeftLayerVideo, true);
                        mBtnLeftVideo.setSelected(false);
                        mLeftLayerVideo.setVisibility(View.GONE);
                        LeftVideoFixBtn.setSelected(!LeftVideoFixBtn.isSelected());
                    }
                    break;
                case 2: //doc list
                    View DocListFixBtn = cr.findViewById(R.id.conf_btn_docLiist_fix);
                    if (DocListFixBtn.isSelected()) {
                        mLeftLayoutAdt.unfixChild(mLeftLayerDocListContainer, true);
                        mBtnDocList.setSelected(false);
                        mLeftLayerDocList.setVisibility(View.GONE);
                        DocListFixBtn.setSelected(!DocListFixBtn.isSelected());
                    }
                    break;
                case 3: //user list
                    View UserListFixBtn = cr.findViewById(R.id.conf_btn_userlist_fix);
                    if (UserListFixBtn.isSelected()) {
                        mLeftLayoutAdt.unfixChild(mUserListLayerCotnainer, true);
                        mBtnUserList.setSelected(false);
                        mUserListLayer.setVisibility(View.GONE);
                        UserListFixBtn.setSelected(!UserListFixBtn.isSelected());
                    }
                    break;
                case 4: //chat
                    View ChatFixBtn = cr.findViewById(R.id.conf_btn_chat_fix);
                    if (ChatFixBtn.isSelected()) {
                        mLeftLayoutAdt.unfixChild(mChatLayerContainer, true);
                        mBtnChat.setSelected(false);
                        mChatLayer.setVisibility(View.GONE);
                        ChatFixBtn.setSelected(!ChatFixBtn.isSelected());
                    }
                    break;
            }
        }
    }

    public Toast mFlowControlToast = null;
    /**
     * Counter shared by type 100 and type 200 flow-control toasts. Type 100 counts it down and
     * leaves it at -1, and type 200 shows the all-bad text while it is 0 or more.
     */
    public int mReceiveToastRemainTime;
    public boolean mIsTransmitToastOn;
    public Thread mRunningTimeThread;

    /**
     * Replaced, never reused, after each cancel in showMenu, because a cancelled Timer cannot
     * schedule new tasks.
     */
    public Timer mHideSubLayerTimer;

    public TextView mAudienceCntTv;
    public View mAudienceHeader = null;


    public CustomAlertDialog mAlertPPT;

    public ViewGroup mVideoInfoBar;
    public ViewGroup mVideoPlayTotal;
    public ViewGroup mVideoPlayStart;

    public void mediaPlayBarSize(float cur, float total) {

        // A position of 0 leaves the bar as it was. Otherwise the played part gets width totalW *
        // cur / total; example: 30 of 120 on a 400 px track gives 100 px. total must be positive
        // for a meaningful width.
        if (cur == 0) return;

        int totalW = mVideoPlayTotal.getWidth();
        ViewGroup.LayoutParams lparam = mVideoPlayStart.getLayoutParams();
        lparam.width = (int) (totalW * (cur / total));
        mVideoPlayStart.setLayoutParams(lparam);
        mVideoPlayStart.requestLayout();
    }

    /**
     * Tablet detection is left to the activity; setLocalVideoViewSize and showDocListDialog use
     * it.
     */
    boolean isTablet() {
        return cr.isTablet();
    }

    String getString(int id) {
        return cr.getString(id);
    }
}
