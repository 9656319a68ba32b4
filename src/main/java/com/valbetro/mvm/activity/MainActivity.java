/*
 * Runs the main screen after sign-in. It hosts a web view fragment that shows the conference list
 * or create pages, a settings panel that slides in, and a Handler that turns numbered messages
 * into actions such as login, opening or joining a conference, alerts, and a server connection
 * used only to close a conference. Conference rooms start as ConferenceRoomActivity with request
 * code 1, and their results come back through onActivityResult. mConfStarted stops a second room
 * from being launched. Message 50010 has to store mReqConfParam and set mRoomOpenType to 3 before
 * the connection opens, because mMvListener.onOpenConnection then calls confClose with that same
 * parameter.
 */
package com.valbetro.mvm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.ezViewX.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.model.MvLibCloseParam;
import com.valbetro.mvlib.model.MvLibExtendMsg;
import com.valbetro.mvm.adapter.ConfSettingLayerAdapter;
import com.valbetro.mvm.app.CustomAlertDialog;
import com.valbetro.mvm.app.InviteDialog;
import com.valbetro.mvm.fragment.MainWebViewFragment;
import com.valbetro.mvm.fragment.StatusbarSettingFragment;
import com.valbetro.mvm.manager.DeviceManager;
import com.valbetro.mvm.model.LoginParams;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.login.ezviewLoginResponse;
import com.valbetro.mvm.net.EvRequest;
import com.valbetro.mvm.response.OpenConnectionResponse;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Menu indices that drive which button setMenuUI selects; MENU_SETTING is also the layer index
	 * accepted by showSubLayer and hideSubLayer.
	 */
	private static final int MENU_CONF_LIST    = 0;
	private static final int MENU_CONF_CREATE  = 1;
	private static final int MENU_SETTING      = 2;

	private Logger mLog = Logger.getLogger( "MV_AOS" );
	private String mUrl;

	public Button mSettingBtn;

	public ViewGroup mSettingLayer;
	public ConfSettingLayerAdapter mSettingLayerAdt;
	public Animation mSettingOnAnim;
	public Animation mSettingOffAnim;

	private MainWebViewFragment mMainWebViewFragment;

	LinearLayout mMainWebView;

	private DeviceManager mDeviceManager;


	private static final String[] MANDATORY_PERMISSIONS = {
			"android.permission.RECORD_AUDIO",
			"android.permission.CAMERA"
	};
	/**
	 * Request code checked in onRequestPermissionsResult; results with any other code are ignored
	 * there.
	 */
	private static final int PERMISSIONS_REQUEST_RESULT = 101;
	/**
	 * Request code handed to moveApplicationSetting when the user has denied a permission.
	 */
	private static final int REQUEST_CODE_SETTING_ACTIVITY = 10;

	private Button mConfListBtn;
	private Button mConfCreateBtn;

	private String mPlayStoreVersion;

	LoginParams mLoginParams;

	ReqConfWebParam mReqConfParam;

	/**
	 * Stays -1 until handler message 50010 sets it to 3; onOpenConnection closes the conference
	 * only when the value is 3.
	 */
	int mRoomOpenType = -1;

	private final BaseActivity CONTEXT = this;

	/**
	 * Set by setLogin and cleared by message 50007; onBackPressed uses it to choose between the
	 * logout dialog and finishing.
	 */
	boolean mLogin       = false;

	/**
	 * When true, the activity finishes as soon as any started activity returns a result.
	 */
	private boolean mRunByScheme = false;
	/**
	 * Guards against launching a second conference room; cleared on result and resume, and onPause
	 * skips saving orientation while it is true.
	 */
	boolean mConfStarted = false;
	private boolean mForceLogin = false;

	/**
	 * Set when the activity is started with a "directWebInfo" extra.
	 */
	private boolean bInvite = false;

	/**
	 * Selects the message onRequestPermissionsResult posts: 50001 when true, 50002 otherwise.
	 */
	private boolean isJoin = false;
	private boolean isCreate = false;

	/**
	 * Holds only one step of history: after list, then create, then setting, restoreMenuState
	 * brings back create, not list.
	 */
	private int mCurrentMenu = MENU_CONF_LIST;
	private int mPreMenu     = MENU_CONF_LIST;

	/**
	 * Result codes: -99 exits the app and 100 logs out; 100 is also the code setLogout reports, so
	 * a logout in a child screen travels up through here.
	 */
	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data )
	{
		logD( "MainActivity:onActivityResult " + requestCode + " " + resultCode );

		mConfStarted = false;

		if ( requestCode == 1 ) {
			// Request code 1 is the conference room launch, so this activity's handler is
			// registered again on the static StatusbarSettingFragment hook when the room returns.
			StatusbarSettingFragment.setOnSettingChangedListener(mOnSettingChangedListener);
		}
		if ( resultCode == -99 ) {
			ExitApp();
		}
		else if ( resultCode == 100 ) {
			setLogout();
		}

		if ( mRunByScheme ) {
			finish();
		}
	}

	public MvLibManager mMainMvLibManager;

	private CustomAlertDialog mLogoutDialog;

	/**
	 * mSetting comes from BaseActivity and is ready only after super.onCreate. initComponent needs
	 * the inflated layout, and initFragment then fills the main_webView container.
	 */
	@SuppressLint ( "SetJavaScriptEnabled" )
	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		mLog.trace ( "START" );
		super.onCreate ( savedInstanceState );

		setContentView ( R.layout.activity_main );

		mDeviceManager = new DeviceManager ( this, mSetting );

		initComponent ();
		initFragment();

		// mixer image
		MVUtil.deleteMixerImage();

		// Records the load time that onResume later measures idle time against.
		mSetting.mLastWebLoadTime = new Date(System.currentTimeMillis()).getTime();
        mLog.trace("END");
	}

	/**
	 * Wires the bottom menu buttons, the settings panel with its animations and close handlers,
	 * the device controls and the logout button, then selects the current menu.
	 */
	private void initComponent ()
	{
		mMainWebView = (LinearLayout) findViewById ( R.id.main_webView );

		StatusbarSettingFragment.setOnSettingChangedListener(mOnSettingChangedListener);

		final MainActivity activity = this;

		mConfCreateBtn = (Button) findViewById ( R.id.main_btn_conferenceCreate );
		mConfCreateBtn.setOnClickListener ( view -> {
			String createUrl = activity.mSetting.getConferenceCreateUrl ();

			// Loads the create page only when the web view is showing some other URL, so an open
			// create form keeps its state; the list button below always reloads.
			if ( !activity.mMainWebViewFragment.getWebView ().getUrl ().equals( createUrl ) ){
				activity.mMainWebViewFragment.getWebView ().loadUrl ( createUrl );
			}

			activity.mMainWebView.setVisibility ( View.VISIBLE );

			activity.updateMenuState ( MENU_CONF_CREATE );
		} );

		mConfListBtn = (Button) findViewById ( R.id.main_btn_conferenceList );
		mConfListBtn.setOnClickListener ( view -> {
			String listUrl = activity.mSetting.getConferenceListUrl();

			activity.mMainWebViewFragment.getWebView ().loadUrl( listUrl );

			activity.mMainWebView.setVisibility ( View.VISIBLE );

			activity.updateMenuState ( MENU_CONF_LIST );

		} );

		mSettingBtn = (Button) findViewById ( R.id.main_btn_setting );

		mSettingLayer = (ViewGroup) findViewById ( R.id.conf_settingLayer );
		mSettingLayer.setVisibility ( View.GONE );
		mSettingLayerAdt = new ConfSettingLayerAdapter ( this, mSettingLayer );

		mSettingOnAnim
			= AnimationUtils.loadAnimation ( this, R.anim.translate_right_visible );
		mSettingOffAnim
			= AnimationUtils.loadAnimation ( this, R.anim.translate_left_invisible );
		// The panel is hidden only when the slide-out ends, and only if the setting button has not
		// been selected again meanwhile, so a quick reopen during the animation leaves the panel
		// visible.
		mSettingOffAnim
			.setAnimationListener ( new Animation.AnimationListener () {
				public void onAnimationStart (Animation animation)
				{
				}

				public void onAnimationRepeat (Animation animation)
				{
				}

				public void onAnimationEnd (Animation animation)
				{
					if ( !mSettingBtn.isSelected () ) {
						mSettingLayer.setVisibility ( View.GONE );
					}
				}
			} );

		mSettingBtn.setOnClickListener ( view -> activity.toggleSubLayer( view , MENU_SETTING ) );

		// A tap on the panel background or on its close button hides the soft keyboard and then
		// slides the panel out.
		View.OnClickListener closeSettingListener = new View.OnClickListener () {
			public void onClick (View view)
			{
				MVUtil.closeSoftKeyboard( MainActivity.this );
				hideSubLayer( MENU_SETTING );
			}
		};
		mSettingLayer.setOnClickListener(closeSettingListener);
		mSettingLayer.findViewById(R.id.conf_setting_close_btn).setOnClickListener(closeSettingListener);

		// Needs mSettingLayerAdt to be built already, because it writes straight into the
		// adapter's device buttons and bars.
		refreshDeviceItems ();

		findViewById ( R.id.main_btn_logout )
			.setOnClickListener ( view -> activity.showLogoutDialog() );

		// The dialog is built once here; showLogoutDialog only shows it.
		createLogoutDialog();

		initMenuState();
	}

	public void initMenuState()
	{
		setMenuUI( mCurrentMenu );
	}

	/**
	 * Undoes one step only; calling it twice in a row leaves the same menu, because mPreMenu is
	 * not changed.
	 */
	public void restoreMenuState()
	{
		mCurrentMenu = mPreMenu;

		setMenuUI( mCurrentMenu );
	}

	/**
	 * Example: current is MENU_CONF_LIST and menu is MENU_CONF_CREATE, so mPreMenu becomes list
	 * and the create button is the only one selected.
	 */
	public void updateMenuState( int menu )
	{
		mPreMenu     = mCurrentMenu;
		mCurrentMenu = menu;
		setMenuUI( mCurrentMenu );
	}

	/**
	 * Selects exactly one of the three menu buttons; any other value leaves the current selection
	 * unchanged.
	 */
	private void setMenuUI( int menu )
	{
		switch ( menu )
		{
			case MENU_CONF_LIST:
				mConfListBtn.setSelected ( true );
				mConfCreateBtn .setSelected ( false );
				mSettingBtn.setSelected( false );
				break;
			case MENU_CONF_CREATE:
				mConfListBtn.setSelected ( false );
				mConfCreateBtn.setSelected ( true );
				mSettingBtn.setSelected( false );
				break;
			case MENU_SETTING:
				mConfListBtn.setSelected ( false );
				mConfCreateBtn.setSelected ( false );
				mSettingBtn.setSelected( true );
				break;
			default:
				break;
		}
	}

	/**
	 * Picks the first page. A "directWebInfo" extra gives the URL, and marks the fragment with
	 * isWebload, and an optional "params" extra adds user id, password and SSO type. Without that
	 * extra, the conference list URL from settings is used.
	 */
	private void initFragment() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();


		if(getIntent().hasExtra("directWebInfo")) {
			String url = getIntent().getStringExtra("directWebInfo");
			bInvite = true;
			if(getIntent().hasExtra("params")) {
				ReqConfWebParam reqConfWebParam = getIntent().getParcelableExtra("params");
				mMainWebViewFragment = MainWebViewFragment.newInstance(url, reqConfWebParam.getUserid(), reqConfWebParam.getUserpwd(), reqConfWebParam.getSsoType() );
				mMainWebViewFragment.isWebload = true;
			}else{
				mMainWebViewFragment = MainWebViewFragment.newInstance(url);
				mMainWebViewFragment.isWebload = true;
			}
		}else{
			String initUrl = mSetting.getConferenceListUrl();
			mMainWebViewFragment = MainWebViewFragment.newInstance(initUrl);
		}


		transaction.add(R.id.main_webView, mMainWebViewFragment);
		transaction.commit();
	}

	/**
	 * A single denied permission shows a toast, opens the app settings screen and finishes this
	 * activity. If all are granted, the pending mReqConfParam is posted to mHandler as a join or
	 * create message. An empty grantResults array passes the loop and counts as granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if(requestCode == PERMISSIONS_REQUEST_RESULT) {
			Log.d("mvm", "Permission , " + Arrays.toString(grantResults) + ", " + Arrays.toString(permissions));
			boolean allowAllPermission = true;
			for(int i : grantResults) {
				if(i == PackageManager.PERMISSION_DENIED) {
					allowAllPermission = false;
					break;
				}
			}
			if(!allowAllPermission) {
				Toast.makeText(this, "어플리케이션 이용시 권한을 해제해 주십시오.", Toast.LENGTH_SHORT).show();
				moveApplicationSetting(REQUEST_CODE_SETTING_ACTIVITY);
				finish();
			} else {
				Message msg = new Message();
				msg.obj  = mReqConfParam;
				// 50001: 회의 참여, 50002: 회의 개설
				msg.what = isJoin ? 50001 : 50002;
				mHandler.sendMessage( msg );
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu ( Menu menu )
	{
		super.onCreateOptionsMenu ( menu );
		return true;
	}

	/**
	 * Exits when MVUtil has no context. The web page is reloaded once it has been idle long
	 * enough, and the conference guard is cleared so a later message can start a room again.
	 */
	@Override
	protected void onResume () {
		super.onResume();

		// Context 가 없을 경우 Exit 처리
		logD("MainActivity:onResume() conf:" + mConfStarted + " context:" + MVUtil.getContext());
		if( MVUtil.getContext() == null )
		{
			ExitApp();
			return;
		}

		// 6시간 이상 유휴 상태면 웹뷰를 다시 로드
		if( mMainWebViewFragment != null ){
			// Times are in milliseconds and 21600000 is 6 × 60 × 60 × 1000. Example: a page loaded
			// 7 hours ago gives 25200000, which is at least 21600000, so the fragment reloads.
			long idleTime = new Date( System.currentTimeMillis() ).getTime() - mSetting.mLastWebLoadTime;
			logD("MainActivity:onResume() idleTime:" + idleTime / 1000 );
			if ( idleTime >=  21600000L ) {
				logD("MainActivity:onResume() mMainWebViewFragment.reload()");
				mMainWebViewFragment.reload();
			}
		}


		boolean bPause = this.bPause;
        this.bPause = false;

		mConfStarted   = false;

		// Resets the global PRIVACYPOLICY flag on every resume.
		MvConstants.PRIVACYPOLICY = false;
	}

	/**
	 * Set in onPause and cleared in onResume.
	 */
	boolean bPause = false;

	@Override
	protected void onPause() {
		super.onPause();

		// Orientation is saved only when the pause does not come from launching a conference room.
		if ( mConfStarted == false ) {
			saveOrientation();
		}
		bPause = true;
	}


	@Override
	public void onDestroy ()
	{
		// Removes this activity's listener from the static hook so the hook no longer holds it
		// after destroy.
		StatusbarSettingFragment.setOnSettingChangedListener(null);
		super.onDestroy ();
	}

	/**
	 * Scales both axes from beforeScale to afterScale over 300 ms. The x pivot is pivotX relative
	 * to the view, since type 1 is Animation.RELATIVE_TO_SELF, and the y pivot is the view's
	 * bottom edge (1.0f).
	 */
	private void scaleView ( View view, float beforeScale, float afterScale, float pivotX )
	{
		Animation scale = new ScaleAnimation (
			beforeScale,
			afterScale,
			beforeScale,
			afterScale,
			1,
			pivotX,
			Animation.RELATIVE_TO_SELF,
			1.0f
		);

		scale.setDuration ( 300 );

		view.startAnimation ( scale );
	}

	/**
	 * Handles back in order: close an open settings panel, step back in web history, then show the
	 * logout dialog when logged in, or finish otherwise.
	 */
	@Override
	public void onBackPressed () {
		if ( mSettingLayer.getVisibility () == View.VISIBLE ) {
			hideSubLayer( MENU_SETTING );
			return;
		}

		if ( mMainWebViewFragment.getWebView().canGoBack () ) {
			mMainWebViewFragment.getWebView().goBack();
		} else {
			if( mLogin ) {
				showLogoutDialog();
			} else {
				finish();
			}
		}
	}

	/**
	 * Three buttons: exit finishes every activity in the task through finishAffinity, logout calls
	 * setLogout, and cancel just dismisses. The dialog is dismissed right after being built so
	 * that it appears only through showLogoutDialog.
	 */
	private void createLogoutDialog() {
		mLogoutDialog = showBaseAlertDialog( getString ( R.string.msg_confirmLogout ) );
		mLogoutDialog.setThreeBtn( getString ( R.string.exitText ),getString ( R.string.logoutText ),
				getString ( R.string.cancelText ),
				(dialogInterface) -> finishAffinity(),
				(dialogInterface) -> setLogout() ,
				(dialogInterface) -> dialogInterface.dismiss() );
		mLogoutDialog.setCancelable( true );
		mLogoutDialog.dismiss();
	}

	private void showLogoutDialog() {
		if ( mLogoutDialog != null)
			mLogoutDialog.show();
	}

	/**
	 * Treats the button's selected state as the panel's open flag: selected closes it, unselected
	 * opens it.
	 */
	public void toggleSubLayer ( View view, int layerIndex )
	{
		if ( view.isSelected () ) {
			hideSubLayer ( layerIndex );
		} else {
			showSubLayer ( layerIndex );
		}
	}

	/**
	 * Reloads stored settings and refreshes the device and personal controls before the panel
	 * becomes visible, so it always shows saved values. Any index other than MENU_SETTING does
	 * nothing.
	 */
	public void showSubLayer ( int layerIndex ) {
		if(layerIndex == MENU_SETTING) {
			mSetting.load();
			refreshDeviceItems ();
			mSettingLayerAdt.mPersonalAdt.load();

			mSettingBtn.setSelected( true );
			mSettingLayer.setVisibility( View.VISIBLE );

			mSettingLayerAdt.mSettingLayerContainer.clearAnimation();
			mSettingLayerAdt.mSettingLayerContainer.startAnimation( mSettingOnAnim );
		}
	}

	/**
	 * Only deselects and starts the slide-out; the panel becomes GONE in the animation end
	 * listener.
	 */
	public void hideSubLayer ( int layerIndex )
	{
		if ( layerIndex == MENU_SETTING ) {
			mSettingBtn.setSelected ( false );
			mSettingLayerAdt.mSettingLayerContainer.clearAnimation ();
			mSettingLayerAdt.mSettingLayerContainer.startAnimation ( mSettingOffAnim );
		}
	}

	/**
	 * Clears all three camera buttons first, then selects one by status: 0 back, 1 front, 2 off.
	 * Any other status leaves none selected. The mic and speaker bars are enabled only when that
	 * device is on, but their progress is set from the stored volume either way.
	 */
	public void refreshDeviceItems () {

		boolean camOn = mSetting.isCamOn();

		// camera
		int cameraStatus = mSetting.getCameraStatus();

		mSettingLayerAdt.mDeviceAdt.mBackCameraBtn.setSelected( false );
		mSettingLayerAdt.mDeviceAdt.mFrontCameraBtn.setSelected( false );
		mSettingLayerAdt.mDeviceAdt.mCameraOffBtn.setSelected( false );

		switch(cameraStatus){
			case 0: // back
				mSettingLayerAdt.mDeviceAdt.mBackCameraBtn.setSelected( true );
				break;
			case 1: // front
				mSettingLayerAdt.mDeviceAdt.mFrontCameraBtn.setSelected( true );
				break;
			case 2: // off
				mSettingLayerAdt.mDeviceAdt.mCameraOffBtn.setSelected( true );
				break;
			default:
				break;
		}

		// mic
		boolean micOn = mSetting.isMicOn();
		mSettingLayerAdt.mDeviceAdt.mMicBtn.setSelected ( micOn );
		mSettingLayerAdt.mDeviceAdt.mMicBar.setEnabled(micOn);
		mSettingLayerAdt.mDeviceAdt.mMicBar.setProgress(mSetting.getMicVolume());

		// speaker
		boolean speakerOn = mSetting.isSpeakerOn();
		mSettingLayerAdt.mDeviceAdt.mSpeakerBtn.setSelected ( speakerOn );
		mSettingLayerAdt.mDeviceAdt.mSpeakerBar.setEnabled(speakerOn);
		mSettingLayerAdt.mDeviceAdt.mSpeakerBar.setProgress(mSetting.getSpeakerVolume());

	}

	/**
	 * Callbacks from the MvLibManager that message 50010 and setLogin obtain. Only
	 * onOpenConnection, onConfClose, onClosed and a few logging callbacks do anything.
	 */
	final IMvLibListener mMvListener =  new IMvLibListener () {
		@Override public void onOpenConnection ( String conxResult ) {

			mLog.trace( "START MainActivity:openConnected=" + conxResult );
			// The connection result arrives as JSON text. On success with mRoomOpenType 3, the
			// conference named by mReqConfParam is closed right away.
			OpenConnectionResponse response = MVUtil.parseJsonData( conxResult, OpenConnectionResponse.class );
			if( response.isSuccess ) {
				mReqConfParam.getUserType();
				if( mRoomOpenType == 3 ) {
					confClose( mReqConfParam.getConfcode() );
				}
			}
		}
		@Override public void onVadUser ( int userid ) {}
		@Override public void onConfCreateTime ( String createTime ) {}
		@Override public void onVideoSecureLock ( int value, boolean flag ) {}
		@Override public void onRemoteSetting ( String info ) {}
		@Override public void onCmdExtend ( MvLibExtendMsg info ) {}
		@Override public void onMediaShareInfo ( boolean flag, String info ) {}
		@Override public void onConfBanish ( ) {}
		@Override public void onLoginBanish ( ) {}
		@Override public void onUserOption ( int value1, int value2, int value3 ) {}
		@Override public void onLogOption ( String info ) {
			mLog.trace( "===>>   RECV START" );
		}
		@Override public void onLogCollectLastfile ( String info ) {
			mLog.trace( "===>>   RECV START" );
		}
		@Override public void onConfOpen ( boolean bFlag, String conxResult ) {}
		@Override public void onScreenShareInfo ( boolean flag1, boolean flag2, int value ) {}
		@Override public void onConfServerRecord ( String info ) {}
		@Override public void onPacketDrop ( String info ) {}
		@Override public void onViewMode ( boolean flag, int value ) {}
		@Override public void onChangedAlias ( String info ) {}
		@Override public void onRecvVideoSizeChanged ( String info ) {}
		@Override public void onInfoRoomUser ( boolean flag, String info ) {}
		@Override public void onAuthControl ( String info ) {}
		@Override public void onQuitRoomUser ( int value1, int value2 ) {}
		@Override public void onCheckForceLogin ( ) {}
		@Override public void onTransMsg ( String info ) {}
		@Override public void onTitlePwdChanged ( String info ) {}
		// Same ending as confClose: when CODE_LOGIN is 0 the singleton logs out, otherwise the
		// manager hangs up.
		@Override public void onConfClose ( int code ) {
			mLog.trace( "===>>   RECV onConfClose : " + code );

			if( MvConstants.CODE_LOGIN == 0 ) {
				MvManagerSingleton.logout();
			}
			else{
				mMainMvLibManager.hangup();
			}
		}
		@Override public void onClosed ( ) {
			mLog.trace( "===>>   RECV onClosed" );

			if( MvConstants.CODE_LOGIN == 0 ) {
				MvManagerSingleton.logout();
			}
			else{
				mMainMvLibManager.hangup();
			}
		}
		@Override public void onOneVideo ( boolean flag, int value ) {}
		@Override public void onSecondVideoShare ( boolean flag, int value ) {}
		@Override public void onVadMode ( boolean flag, int value ) {}
		@Override public void onSupportMvConfType ( String info ) {}
		@Override public void onConfQuit ( ) {}
		@Override public void onConfJoin ( boolean flag, String info ) {}
		@Override public void onAudioDeviceError ( int error ) {}
		@Override public void onCameraDeviceError ( int error ) {}
		@Override public void onReconnectTry ( int value, String info ) {}
		@Override public void onSystemResource ( String info ) {}
		@Override public void onFlowSendState ( int state ) {}
		@Override public void onLayoutTypeChanged ( String info ) {}
		@Override public void onNetworkState ( int state ) {}
		@Override public void onPeakmeterInfo ( int value, byte[] data ) {}
		@Override public void onSupportVideoQuality ( String info ) {}
		@Override public void onConfRoleAuthInfo ( boolean flag, String info ) {}
		@Override public void onConfRole ( String info ) {}
		@Override public void onConfSeat ( String info ) {}
		@Override public void onAuthInfo ( boolean flag, int value, String info ) {}
		@Override public void onUserDeviceInfo ( String info ) {}
		@Override public void onCallStatusInfo ( String info ) {}
		@Override public void onTextChat ( boolean flag, String info ) {}
		@Override public void onConfOptionStr ( int option, String info ) {}
		@Override public void onChannelChanged ( boolean flag, int value1, int value2 ) {}
		@Override public void onDrawData ( boolean flag, String info ) {}
		@Override public void onImageData ( boolean flag, Map<String, Object> data ) {}
		@Override public void onBoardOrder ( boolean flag, String info ) {}
		@Override public void onBoardData ( boolean flag, String info ) {}
		@Override public void onEtcFileList ( String info ) {}
		@Override public void onEtcFileDownloadState ( int value1, int value2 ) {}
		@Override public void onAgendaImageDrawData ( boolean flag, String info ) {}
		@Override public void onBoardUrl ( String url ) {}
		@Override public void onConfOption ( int option, int value1, int value2 ) {
			mLog.trace( "##### ===>>   RECV START : onConfOption" );
			logD ( "onConfOption : " + option + " , " +  value1 + " , " +  value2 );
		}
		@Override public void onChangeUserOption ( String info ) {}
		@Override public void onCaptionText ( String info ) {}
		@Override public void onCaptionInfo ( String info ) {}
		@Override public void onCaptionCommand ( String info ) {}
		@Override public void onNoticeMsg ( String info ) {}
		@Override public void onResponseUserOption ( int value1, int value2, int value3 ) {}
		@Override public void onRequestUserOption ( int value1, int value2, int value3 ) {}
		@Override public void onSystemInterface ( String info ) {}
		@Override public void onWebPage ( String info ) {}
		@Override public void onLogin ( String info ) {}
		@Override public void onConfOptionArray ( int option, int[] values ) {}
		@Override public void onChangeVideoQuality( int[] values ) {}
		@Override public void onRecvFirstRtpAudio ( int value1, int value2 ) {}
		@Override public void onRecvFirstRtpVideo ( int value1, int value2, int value3 ) {}
		@Override public void onChangeMixingInfo ( int value, boolean flag ) {}
		@Override public void onConfUserTypeAuthInfo ( boolean flag, String info ) { }
		@Override public void onCameraStarted (){}
	};

	/**
	 * Runs on the main thread's looper and dispatches by msg.what. Returning false also lets the
	 * Handler's own handleMessage run.
	 */
	public final Handler mHandler = new Handler(new Handler.Callback(){

		public boolean handleMessage(Message msg)
		{
			switch(msg.what) {
				case 50000: // login
					mLoginParams = (LoginParams)msg.obj;
					setLogin();
					break;

				case 50002: // conference open
					hideSubLayer( MENU_SETTING );
					mConfStarted = false;
					// Scans every activity that ProcessManager tracks; an existing
					// ConferenceRoomActivity sets mConfStarted, and no new room is launched.
					Activity[] mActivities = ProcessManager.getInstance().getActivityArr();

					for( Activity activity : mActivities ) {
						if(activity instanceof ConferenceRoomActivity) {
							mConfStarted = true;
						}
					}

					if ( !mConfStarted ) {
						// roomOpenType 0 marks a created room; request code 1 sends the result
						// back to onActivityResult.
						Intent confRoomIntent = new Intent(MainActivity.this, ConferenceRoomActivity.class);
						confRoomIntent.putExtra("roomOpenType", 0);
						confRoomIntent.putExtra("reqConfParam", (ReqConfWebParam) msg.obj);
						startActivityForResult(confRoomIntent, 1);
						mConfStarted = true;
					}
					break;

				case 50001: // conference join
					hideSubLayer( MENU_SETTING );
					mConfStarted = false;

					Activity[] acts = ProcessManager.getInstance().getActivityArr();
					for( Activity activity : acts ) {
						if(activity instanceof ConferenceRoomActivity) {
							mConfStarted = true;
						}
					}

					if ( !mConfStarted ) {
						ReqConfWebParam reqConfParam = (ReqConfWebParam) msg.obj;
						// A user name of "0" opens the name prompt unless "do not see again" is
						// saved. The last invite name is filled in, and OK needs at least 2
						// characters: "A" shows the minimum-length hint and keeps the dialog open,
						// while "Al" saves the name and starts the room with roomOpenType 1.
						if(reqConfParam.getUserName().equals("0")
								&& !mSetting.getDoNotSeeAgain()) {
							InviteDialog inputDialog = showInviteDialog();

							if(!mSetting.getInviteName().equals("")) {
								inputDialog.setEditText(mSetting.getInviteName());
							}

							Intent confRoomIntent = new Intent(MainActivity.this, ConferenceRoomActivity.class);
							inputDialog.setOkListener((dialog -> {
								reqConfParam.setUserName(inputDialog.getEditText());
								if(inputDialog.getEditText().length() < 2) {
									inputDialog.showMinText();
								}else {
									inputDialog.dismiss();
									confRoomIntent.putExtra("roomOpenType", 1);
									confRoomIntent.putExtra("reqConfParam", reqConfParam);
									mSetting.setInviteName(inputDialog.getEditText());
									startActivityForResult(confRoomIntent, 1);
								}
							}));

							// Cancelling the prompt exits the whole app, and the "again" option
							// stores the do-not-show flag.
							inputDialog.setCancelListener(di -> ExitApp());
							inputDialog.setAgainListener(di -> mSetting.setDoNotSeeAgain(true));
						}else {
							// With the prompt suppressed, a "0" name is replaced by the saved
							// invite name before launching.
							if(reqConfParam.getUserName().equals("0")
									&& mSetting.getDoNotSeeAgain()) {
								((ReqConfWebParam) msg.obj).setUserName(mSetting.getInviteName());
							}
							Intent confRoomIntent = new Intent(MainActivity.this, ConferenceRoomActivity.class);
							confRoomIntent.putExtra("roomOpenType", 1);
							confRoomIntent.putExtra("reqConfParam", (ReqConfWebParam) msg.obj);
							startActivityForResult(confRoomIntent, 1);
						}
						// Set as soon as the launch or the prompt is under way, so a repeated join
						// message is ignored while the dialog is open.
						mConfStarted = true;
					}
					break;
				// Stores the parameter and room type before connecting, because onOpenConnection
				// reads both. The agenda path is made from the conference code. Device type is 3,
				// or 4 on a tablet, and a port string that is not an integer makes parseInt throw
				// NumberFormatException.
				case 50010: // CPS connection
					mReqConfParam   = (ReqConfWebParam)msg.obj;
					mRoomOpenType   = 3; /* 연결되면 onOpenConnection 에서 회의 종료 요청 */

					mMainMvLibManager =  MvManagerSingleton.getInstance( MainActivity.this, mMvListener );
					mMainMvLibManager.setCustomizeInfo( MvConstants.COMPANY_INFO_SITE_ID , MvConstants.CLIENT_INFO_APP_MODE );

					mMainMvLibManager.setAgendaPath ( MvConstants.EXTERNAL_APP_PATH + mReqConfParam.getConfcode() );

					int deviceType  = 3;
					if ( isTablet() ) {
						deviceType  = 4;
					}

					mMainMvLibManager.openConnection( deviceType, mReqConfParam.getCpsip(), Integer.parseInt( mReqConfParam.getCpsport() ), "", 0 );
					mMainMvLibManager.setCallStatusInfo( false );
					break;
				case 50008: // network error message box

					showBaseAlertDialog( getString(R.string.msg_bad_network2), (dialog) -> {
					},null );
					break;
				case 50009: // message box
					if ( msg != null ) {
						if ( msg.obj != null ) {
							showBaseAlertDialog( msg.obj.toString(), (dialog) -> {},null );
						}
					}
					break;
				// Shows the web view container at full height and clears mLogin, so back at the
				// root page finishes instead of asking to log out.
				case 50007: // show main web view
					mMainWebView.setVisibility(View.VISIBLE);
					mMainWebView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
					mLogin = false;
					break;
				default:
					break;
			}
			return false;
		}
	});

	/**
	 * Fills the close request from mReqConfParam, which message 50010 must have set together with
	 * mMainMvLibManager. The group code is parsed only when it is present and not empty; otherwise
	 * it stays at MvLibCloseParam's default.
	 */
	public void confClose( String a_confcode )
	{
		mLog.trace( "START" );
		logD( "confClose request : " +  a_confcode );
		MvLibCloseParam mvLibCloseParam = new MvLibCloseParam();

		mvLibCloseParam.mUserID = mReqConfParam.getUserid();
		mvLibCloseParam.mUserName = mReqConfParam.getUserName();
		mvLibCloseParam.mPasswd = mReqConfParam.getUserpwd();

		mvLibCloseParam.mConfCode = a_confcode;

		mvLibCloseParam.mAuthenticode = mReqConfParam.getCompanyCode();

		if(mReqConfParam.getGroupcode()!=null && !mReqConfParam.getGroupcode().isEmpty()) {
			mvLibCloseParam.mGroupCode = Integer.parseInt(mReqConfParam.getGroupcode());
		}

		mMainMvLibManager.confClose( mvLibCloseParam );


		if( MvConstants.CODE_LOGIN == 0 ) {
			MvManagerSingleton.logout();
		}
		else{
			mMainMvLibManager.hangup();
		}
	}

	/**
	 * When CODE_LOGIN is 1, connects through the singleton manager using the CPS address in
	 * mReqConfParam. The create button is hidden when conference creation is turned off.
	 */
	final void setLogin( ) {

		mLog.trace( "START" );

		if( MvConstants.CODE_LOGIN == 1 ) {
			cpsLogin( MvManagerSingleton.getInstance(this, mMvListener));
		}

		if ( MvConstants.CREATE_CONFROOM_FLAG == false  ) {
			mConfCreateBtn.setVisibility(View.GONE);
		}

		mLogin = true;
	}

	/**
	 * Turns off auto-login and saves it before finishing, so the next start does not sign in
	 * again. Result 100 tells the caller a logout took place.
	 */
	public void setLogout()
	{
		mSetting.setAutoLogin(false);
		mSetting.save();

		if ( MvConstants.CODE_LOGIN == 1 ) {
			MvManagerSingleton.logout();
		}

		setResult ( 100 );

		finish();
	}

	/**
	 * Posts to the UI thread, so callers on other threads can open the settings panel.
	 */
	public void showSetting( ){
		final Activity self = this;
		self.runOnUiThread( () -> {
			showSubLayer ( MENU_SETTING );
		});
	}

	/**
	 * Uses the same device type rule as message 50010 (3 for a phone, 4 for a tablet) and connects
	 * to the CPS IP and port held in mReqConfParam.
	 */
	private void cpsLogin( MvLibManager mvLibManager ) {

		mLog.trace( "START" );

		String first_cps = mSetting.getFirstCps();
		String second_cps = mSetting.getSecondCps();

		int deviceType  = 3;
		if ( isTablet() ) {
			deviceType  = 4;
		}

		mvLibManager.openConnection( deviceType, mReqConfParam.getCpsip(), Integer.parseInt( mReqConfParam.getCpsport() ), "", 0 );
	}
	/**
	 * Signs in again with the stored credentials. On success the fragment loads its initial URL; a
	 * failure reported by the server and an HTTP failure both end in setLogout, which finishes
	 * this activity.
	 */
	public void reLogin(){
		String loginId = mSetting.getLoginId();
		String loginPw = mSetting.getLoginPwd();

		EvRequest.getInstance(getApplicationContext()).ezViewLogin(loginId, loginPw, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				ezviewLoginResponse loginResp = MVUtil.parseJsonData(response, ezviewLoginResponse.class);
				if (loginResp.success) {
					if (mMainWebViewFragment != null) {
						// 로그인 성공 시 초기 URL 로드
						mMainWebViewFragment.loadInitUrl();
					}
				} else setLogout(); // 로그인 실패 시 로그아웃 처리
				}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				setLogout();
			}
		});
	}
	/**
	 * Each callback writes one key ("mode", "pos", "disable" or "font_size") to the
	 * "pref_statusbar" preferences in private mode 0. apply saves to disk asynchronously.
	 */
	private final StatusbarSettingFragment.OnSettingChangedListener mOnSettingChangedListener = new StatusbarSettingFragment.OnSettingChangedListener() {
		@Override
		public void onModeChanged(int mode) {
			SharedPreferences pref = getSharedPreferences("pref_statusbar",
					0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("mode", mode);
			editor.apply();
		}
		@Override
		public void onLocChanged(int loc) {
			SharedPreferences pref = getSharedPreferences("pref_statusbar",
					0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("pos", loc);
			editor.apply();
		}
		@Override
		public void onCheckChanged(boolean mode) {
			SharedPreferences pref = getSharedPreferences("pref_statusbar",
					0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("disable", mode);
			editor.apply();
		}
		@Override
		public void onNameSizeChanged(float size) {
			SharedPreferences pref = getSharedPreferences("pref_statusbar",
					0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putFloat("font_size", size);
			editor.apply();
		}
	};
}
