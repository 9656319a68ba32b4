/*
 * Keeps the app's settings as one in-memory object backed by the private SharedPreferences file
 * MVM_SETTING. getInstance builds the single instance, and the constructor reads the package
 * version name before calling load. load reads each stored value, and resets the server and CPS
 * values to defaults when the stored reloadIndex does not match. It then calls save to write
 * everything back and loadSettingPref to copy values from two other preference files into
 * MvConstants static fields. The setters change memory only, and nothing in this class writes to
 * storage except save.
 */
package com.valbetro.mvm.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.valbetro.common.MvConstants;
import com.valbetro.mvm.MvApplication;
import com.valbetro.mvm.model.LanguageList;

/**
 * Final class with a private constructor; callers share the one static instance that getInstance
 * returns.
 */
public final class Setting
{
    /**
     * CAMERA_OFF is the status that goes with mCamOn being false; setCameraStatus and setCamOn
     * keep the two in step.
     */
    static public final int CAMERA_BACK = 0;
    static public final int CAMERA_FRONT = 1;
    static public final int CAMERA_OFF = 2;
    static public final int CONFSET_CAMERA_FRAME_RATE = 10;
    static public final int CONFSET_CAMERA_CAPTURE_WIDTH = 640;
    static public final int CONFSET_CAMERA_CAPTURE_HEIGHT = 480;
    
    
    // 저장값 읽기를 할 때 무시할 부분이 있으면 아래 숫자 증가시켜야 함.
    // (아래 getXXX() 메서드가 실행될 때 저장되어 있는 데이터의 버전과 비교 가능한 수단이 아예 없음)
  private final String PRENAME = "MVM_SETTING"; // 이름 변경하면 전부 신규 데이터로 들어감.(내부 프리퍼런스 설정값의 이름이 아니라 키값까지 모두 변경)
    /**
     * load compares this with the stored "reloadIndex", and save writes it back. After one
     * mismatch, the next launch therefore takes the normal read path. Only webServerUrl, the video
     * server and port, and the two CPS values are reset on a mismatch; every other key is read as
     * stored either way.
     */
    private final int mReloadIndex = 22;
    /**
     * Filled once in the constructor from the package manager's versionName and returned by
     * getVersionName.
     */
    private final String VERSIONNAME;
    private Context mContext;
    private final SharedPreferences mPref;
    
    /**
     * Stays null if the constructor throws, so getInstance then returns null and tries again on
     * its next call.
     */
    private static Setting instance = null;
    
    // 웹접속 url
    public String mWebServerUrl;  
    
    // 접속 URL
    public String mConnectUrl; // 접속 URL
    public String mCompanyUrl; // 회사 URL
    public String mLogoImgUrl; // 회사 로고 URL
    public String mLogoFilePath; // 회사 로고 File Path
    public Bitmap mLogoBitmap; // 회사 로고 Bitmap
    
    /**
     * mRoomPw and mLoginToken are never written by save, so they last only for the life of the
     * process.
     */
    public String mRoomPw = "";
    public String mLoginToken = "";
    public String mLanguage;
    /**
     * load uses it to turn the system language code into the default for mLanguageForChat.
     */
    public LanguageList mLanguageList = new LanguageList();
    public String mLanguageForChat;
    public boolean bChatAutoTranslateOn = false;
    public String mChatGoogleTranslateKey;
    
    // 캔버스 색상 설정
    public String mColors;
    public String mColorLast;
    
    public long mLastWebLoadTime;
    
    // 레이아웃 크기 및 레이어 데이터
    public int mLeftDocListSize;
    public int mLeftVideoSize;
    public int mLeftChatSize;
    public int mLeftUserListSize;
    public String mLeftLayerShareData;
    public String mLeftLayerVideoData;
    
    // 비디오 서버 주소, 포트
    private String mVideoServerUrl;
    private int mVideoServerPort;
    public String mVideoFixList = "";
    public String mNoVieoFixList = "";

    // 카메라 상태(전면, 후면, OFF)
    private int mCameraStatus = CAMERA_FRONT;
    /**
     * Holds the last non-off status so that setCamOn(true) can restore it; it starts as the front
     * camera.
     */
    private int mTempCamStatusWhenOffCam = CAMERA_FRONT;
    
    private boolean mCamOn = true;
    private boolean mMicOn = true;    
    /**
     * Copied from mMicOn's initial value (true) when the object is created; neither load nor
     * setMicOn updates it.
     */
    public boolean mMicStateOnPresenter = mMicOn;
    private boolean mSpeakerOn = true;
    /**
     * Both volumes default to 100 in load; their getters clamp out-of-range values before
     * returning them.
     */
    private int mMicVolume;
    private int mSpeakerVolume;
    
    // CPS 주소
    private String mFirstCps;
    private String mSecondCps;
    
    // User ID
    private String mUserId;
    
    // 로그인 관련 설정
    private boolean mIsAutoLogin;
    private boolean mIsSaveId;
    private String mLoginId;
    private String mLoginPwd;
    
    // 게스트 여부
    private boolean mIsMember;
    // 게스트의 이름
    private boolean mIsSaveGuestName;
    private String mGuestName;
    
    // 설정 화면 절취선 이전 버튼들 활성화 유무
    public boolean mPersonalBtnNoticeUse = true;
    public boolean mPersonalBtnAllMessageUse = true;
    public boolean mPersonalBtnVideoRejectUse = true;
    public boolean mPersonalBtnRecordUse = true;
    public boolean mPersonalBtnLocalViewUse = false;
    //세로방향 사용자의 폰을 눕혀서 사용할 시 회전 방향을 정함. 카메라 방향과 연관이 있음.
    //Landscape로 실행이 켜져 있을때만 이게 유효한 설정임.
    //사용자가 폰을 기본 방향을 기준으로 왼쪽으로 눕힘. 오른쪽으로 누울 수도 있는데 이 값 설정에 의해 카메라 방향을 알려면 역으로 이 값의 설정값을 알아야 체크가 가능함.
    public boolean bSensorLandscapeLeft = true;
    
    /**
     * Throws NameNotFoundException if the package info lookup fails. load runs last because it
     * needs mPref and mLanguageList to be ready. Every field initializer has already run at that
     * point, including those declared further down, so values that load reads are not overwritten
     * afterwards.
     */
    private Setting(Context context) throws PackageManager.NameNotFoundException
    {
        mContext = context;
        mPref = mContext.getSharedPreferences(PRENAME, Context.MODE_PRIVATE);
        VERSIONNAME = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionName; 
        mLanguage = MvApplication.getSystemLanguage();
        load();
    }
    
    /**
     * Not synchronized; the context is used only on the call that creates the instance and is
     * ignored after that.
     */
    public static Setting getInstance(Context con)
    {
        if (instance == null)
        {
            try
            {
                instance = new Setting(con);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.e("error", "setting load error", e);
            }
        }
        return instance;
    }
    
    // application 시작시 load 합니다.
    public synchronized void load()
    {
        // Stored server values are trusted only when the saved reloadIndex equals mReloadIndex (-1
        // when the key is absent) and MvConstants.IGNORE_PREF is off.
        if (mReloadIndex == mPref.getInt("reloadIndex", -1) && !MvConstants.IGNORE_PREF)
        {
            mWebServerUrl = mPref.getString("webServerUrl", "");
            mVideoServerUrl = mPref.getString("videoServerUrl", "mv.videoconf.example");
            mVideoServerPort = mPref.getInt("videoServerPort", 16001);
            
            // 저장된 Cps 부터 접속 시도.
            mFirstCps = mPref.getString("firstCps", "");
            mSecondCps = mPref.getString("secondCps", "");
        }
        else
        {
            // The defaults are set through the setters and reach storage only through the save
            // call at the end of load.
            setWebServerUrl("");
            setVideoServerUrl("mv.videoconf.example");
            setVideoServerPort(16001);
            setFirstCps("");
            setSecondCps("");            
        }
        
        // The stored status is read and turned into mCamOn. The next two lines then overwrite
        // both, so every load starts with the front camera on, and save writes CAMERA_FRONT back.
        mCameraStatus = mPref.getInt("cameraStatus", CAMERA_FRONT);
        mCamOn = mCameraStatus == CAMERA_OFF ? false : true;
        mCameraStatus = Setting.CAMERA_FRONT;
        mCamOn = true;
        
        mMicOn = mPref.getBoolean("micOn", true);
        mSpeakerOn = mPref.getBoolean("speakerOn", true);
        mMicVolume = mPref.getInt("micVolume", 100);
        mSpeakerVolume = mPref.getInt("speakerVolume", 100);
        
        mIsAutoLogin = mPref.getBoolean("isAutoLogin", false);
        mIsSaveId = mPref.getBoolean("isSaveId", false);
        mLoginId = mPref.getString("loginId", "");
        mLoginPwd = mPref.getString("loginPwd", "");
        
        mIsMember = mPref.getBoolean("isMember", true);
        mIsSaveGuestName = mPref.getBoolean("isSaveGuestName", false);
        mGuestName = mPref.getString("guestName", "");        

        // 설정 화면 절취선 이전 버튼 활성화 : 공지, 모든메시지 등
        mPersonalBtnNoticeUse = mPref.getBoolean("btnNoticeUse", true);
        mPersonalBtnAllMessageUse = mPref.getBoolean("btnAllMessageUse", true);
        mPersonalBtnVideoRejectUse = mPref.getBoolean("btnVideoRejectUse", true);
        mPersonalBtnRecordUse = mPref.getBoolean("btnRecordUse", true);
        mPersonalBtnLocalViewUse = mPref.getBoolean("btnLocalViewUse", false);
        bSensorLandscapeLeft = mPref.getBoolean("bSensorLandscapeLeft", true);
        
        // 접속 URL
        mConnectUrl = mPref.getString("mConnectUrl", MvConstants.SERVER_ADDR);
        
        // 회사 URL
        mCompanyUrl = mPref.getString("mCompanyUrl", "");

        // 로고 FilePath
        mLogoFilePath = mPref.getString("mLogoFilePath", "");
        
        // This chat-language default is used only when no "mLanguageForChat" value is stored.
        String sysLlanguageNoti = mLanguageList.getLangByCode(MvApplication.getSystemLanguage()).codeValue;       
        mLanguageForChat = mPref.getString("mLanguageForChat", sysLlanguageNoti );

        mColors = mPref.getString("mColors", "");
        mColorLast = mPref.getString("mColorLast", "");
                
        // 일반비디오설정 : 비디오강제보내기 목록, 영상보내지말기 목록
        mVideoFixList = mPref.getString("mVideoFixList", "");
        mNoVieoFixList = mPref.getString("mNoVieoFixList", "");
        
        // 초대 CallData
        mCallData = mPref.getString("mCallData", "");
        mInviteName = mPref.getString("mInviteName", "");
        
        // Invite 팝업
        bDoNotSeeAgain = mPref.getBoolean("bDoNotSeeAgain", false);

      // Writing straight after reading stores the current reloadIndex and any reset defaults, so
      // the next load takes the stored-value branch.
      save();
      loadSettingPref(); //저장하고 셋팅프리퍼런스까지 같이 읽어놔야 초기화가 완전히 끝남.
   }
    
    /**
     * Writes every persisted field, including the reloadIndex, in one editor. Login and guest-name
     * keys depend on their flags.
     */
    public synchronized void save()
    {
        SharedPreferences.Editor editor = mPref.edit();
        
        editor.putInt("reloadIndex", mReloadIndex);
        editor.putString("webServerUrl", mWebServerUrl);
        editor.putString("videoServerUrl", mVideoServerUrl);
        editor.putInt("videoServerPort", mVideoServerPort);        
        editor.putString("firstCps", mFirstCps);
        editor.putString("secondCps", mSecondCps);
        editor.putInt("cameraStatus", mCameraStatus);
        editor.putBoolean("micOn", mMicOn);
        editor.putBoolean("speakerOn", mSpeakerOn);
        editor.putInt("micVolume", mMicVolume);
        editor.putInt("speakerVolume", mSpeakerVolume);
        
        editor.putBoolean("isAutoLogin", mIsAutoLogin);
        editor.putBoolean("isSaveId", mIsSaveId);
        // loginId is written when either save-id or auto-login is on, and the password only with
        // auto-login; without auto-login the stored password is removed. Other keys are never
        // removed here, so switching a flag off leaves the last stored value in the file.
        if (mIsSaveId)
        {
            editor.putString("loginId", mLoginId);
        }
        if (mIsAutoLogin)
        {
            editor.putString("loginId", mLoginId);
            editor.putString("loginPwd", mLoginPwd);
        }
        else
        {
            editor.remove("loginPwd");
        }
        
        editor.putBoolean("isMember", mIsMember);
        editor.putBoolean("isSaveGuestName", mIsSaveGuestName);
        // The guest name is written only while its flag is on. Turning the flag off keeps the old
        // stored name, and load still reads it.
        if (mIsSaveGuestName)
        {
            editor.putString("guestName", mGuestName);
        }

        
        editor.putBoolean("btnNoticeUse", mPersonalBtnNoticeUse);
        editor.putBoolean("btnAllMessageUse", mPersonalBtnAllMessageUse);
        editor.putBoolean("btnVideoRejectUse", mPersonalBtnVideoRejectUse);
        editor.putBoolean("btnRecordUse", mPersonalBtnRecordUse);
        editor.putBoolean("btnLocalViewUse", mPersonalBtnLocalViewUse);
        
        editor.putBoolean("bSensorLandscapeLeft", bSensorLandscapeLeft);
        
        // 접속 URL
        editor.putString("mConnectUrl", mConnectUrl);
        
        // 회사 URL
        editor.putString("mCompanyUrl", mCompanyUrl);
        
        // 로고 FilePath
        editor.putString("mLogoFilePath", mLogoFilePath);
        
        editor.putString("mLanguageForChat", mLanguageForChat);
        // 캔버스 할때 필요한 
        editor.putString("mColors", mColors);
        editor.putString("mColorLast", mColorLast);
        
        // 일반비디오설정
        editor.putString("mVideoFixList", mVideoFixList);
        editor.putString("mNoVieoFixList", mNoVieoFixList);
        
        editor.putString("mCallData", mCallData);
        editor.putString("mInviteName", mInviteName);
        
        editor.putBoolean("bDoNotSeeAgain", bDoNotSeeAgain);
        
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following load sees the new values.
        editor.apply();
    }
    
    //setting값은 가입자 설정화면을 띄울때 최신값으로 읽을수 있는게 좋음. 
    //아래값만큼은 조금 특이하지만 load/save외에 loadSettingPref 따로 있음.
    public void loadSettingPref()
    {
        // Reads two separate preference files, pref_statusbar and pref_setting, not MVM_SETTING,
        // and stores the results in MvConstants static fields. Code that reads those constants
        // sees the change at once.
        SharedPreferences statusBarPref = mContext.getSharedPreferences("pref_statusbar", Context.MODE_PRIVATE);
        int deployMode = statusBarPref.getInt("mode", -1);
        int statusSetting = statusBarPref.getInt("pos", -1);
        boolean disableStatusBar = statusBarPref.getBoolean("disable", false);
        float statusBarFontSize = statusBarPref.getFloat("font_size", 15.0f);
        SharedPreferences hideTitlePref = mContext.getSharedPreferences("pref_setting", Context.MODE_PRIVATE);
        boolean hideTitleSetting = hideTitlePref.getBoolean("hidetitle_use", true);
        MvConstants.SETTING_HIDETITLE_TIME = hideTitlePref.getInt("hidetitle_time", MvConstants.SETTING_HIDETITLE_TIME);

        // A mode of 0 selects PIP and non-mixing, and 1 selects server mixing. Any other value,
        // including -1 when the key is missing, leaves the three deploy flags as they were.
        if(deployMode == 0)
        {
            MvConstants.DEPLOY_IS_PIP_MODE = true;
            MvConstants.DEPLOY_IS_NON_MIXING_MODE = true;
            MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = false;
        }
        else if(deployMode == 1)
        {
            MvConstants.DEPLOY_IS_PIP_MODE = false;
            MvConstants.DEPLOY_IS_NON_MIXING_MODE = false;
            MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = true;
        }

        // The position is copied only when stored. The disable flag is only ever set to true here,
        // never cleared back to false.
        if(statusSetting != -1) MvConstants.SETTING_STATUSBAR_CONTENT_LOC = statusSetting;
        if(disableStatusBar == true) MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = true;
        // The font size defaults to 15.0f, and the hide-title flag defaults to true when
        // pref_setting has no value.
        MvConstants.SETTING_STATUSBAR_CONTENT_SIZE = statusBarFontSize;
        MvConstants.SETTING_HIDETITLE_USE = hideTitleSetting;

        MvConstants.SETTING_STATUSBAR_USE_MY_MARK = hideTitlePref.getBoolean("use_my_mark", true);
    }

    //***** 속성 Getter/Setter *****//
    
    public String getWebServerUrl()
    {
        return mWebServerUrl;
    }
    public void setWebServerUrl(String url)
    {
        mWebServerUrl = url;
    }
    
    public String getVideoServerUrl()
    {
        return mVideoServerUrl;
    }
    public void setVideoServerUrl(String url)
    {
        mVideoServerUrl = url;
    }
    public int getVideoServerPort()
    {
        return mVideoServerPort;
    }
    public void setVideoServerPort(int port)
    {
        mVideoServerPort = port;
    }
    
    
    public int getCameraStatus()
    {
        return mCameraStatus;
    }
    /**
     * Also sets mCamOn to match, but leaves mTempCamStatusWhenOffCam unchanged.
     */
    public void setCameraStatus(int status)
    {
        mCameraStatus = status;
        mCamOn = mCameraStatus == CAMERA_OFF ? false : true;
    }
    
    /**
     * Example: with status FRONT, setCamOn(false) stores FRONT in the temp field and sets OFF, and
     * setCamOn(true) restores FRONT. A second setCamOn(false) keeps the saved status, and
     * setCamOn(true) while the camera is not off leaves the status alone.
     */
    public void setCamOn(boolean bOn){
        if(bOn == false){
            if(mCameraStatus != CAMERA_OFF){
                mTempCamStatusWhenOffCam = mCameraStatus;
            }
            mCameraStatus = CAMERA_OFF;
        }
        else{
            if(mCameraStatus == CAMERA_OFF){
                mCameraStatus = mTempCamStatusWhenOffCam;
            }
        }
        
        mCamOn = bOn;
    }
    
    public boolean isCamOn()
    {
        return mCamOn;
    }
    
    public boolean isMicOn()
    {
        return mMicOn;
    }
    public void setMicOn(boolean b)
    {
        mMicOn = b;
    }
    
    public boolean isSpeakerOn()
    {
        return mSpeakerOn;
    }
    public void setSpeakerOn(boolean b)
    {
        mSpeakerOn = b;
    }
    
    /**
     * Clamping writes back to the field, so the next save stores the corrected value. Example: -5
     * becomes 0, 150 is kept, and 151 or 200 becomes 100.
     */
    public int getMicVolume()
    {
        // 범위를 벗어난 값은 보정함.
        if(mMicVolume < 0) {mMicVolume = 0;}
        else if (mMicVolume >= 151) {mMicVolume = 100;}
        
        return mMicVolume;
    }
    
    public void setMicVolume(int level)
    {
        mMicVolume = level;
    }


    /**
     * Same clamping as getMicVolume: a value below 0 becomes 0, and a value of 151 or more becomes
     * 100.
     */
    public int getSpeakerVolume()
    {
        // 범위를 벗어난 값은 보정함.
        if(mSpeakerVolume < 0) {mSpeakerVolume = 0;}
        else if (mSpeakerVolume >= 151) {mSpeakerVolume = 100;}
        
        return mSpeakerVolume;
    }

    public void setSpeakerVolume(int level)
    {
        mSpeakerVolume = level;
    }
    
    /**
     * Each URL is the stored mConnectUrl with a fixed path appended, so a base stored with a
     * trailing slash produces a double slash.
     */
    public String getConferenceListUrl() { return mConnectUrl + "/rest/api/login";}//회의 리스트 받아오는 용도
    public String getConferenceCreateUrl() { return mConnectUrl + "/conference/template.do";}//회의 생성하는 용도. 즉, 예약.
    /**
     * MvConstants.JSP_WEB chooses between the .do and the .asp logout path.
     */
    public String getLogoutUrl() { return mConnectUrl + (MvConstants.JSP_WEB ? "/m/logout.do" :"/logout.asp");}//로그아웃 용도.
    
    public String getVersionName() { return this.VERSIONNAME; }
    
    public void setFirstCps(String cps)
    {
        mFirstCps = cps;
    }
    
    public String getFirstCps()
    {
        return mFirstCps;
    }
    
    public void setSecondCps(String cps)
    {
        mSecondCps = cps;
    }
    
    public String getSecondCps()
    {
        return mSecondCps;
    }
    
    public void setUserId(String userId)
    {
        mUserId = userId;
    }
    
    public String getUserId()
    {
        return mUserId;
    }
    
    public boolean isAutoLogin()
    {
        return mIsAutoLogin;
    }
    
    public boolean isMember()
    {
        return mIsMember;
    }
    public void setIsMember(boolean b)
    {
        mIsMember = b;
    }

    public String getGuestName()
    {
        return mGuestName;
    }
    public void setGuestName(String name)
    {
        mGuestName = name;
    }
    public boolean isSaveGuestName()
    {
        return mIsSaveGuestName;
    }
    public void setIsSaveGuestName(boolean b)
    {
        mIsSaveGuestName = b;
    }



    public void setAutoLogin(boolean b)
    {
        mIsAutoLogin = b;
    }
    
    public boolean isSaveId()
    {
        return mIsSaveId;
    }
    
    public void setSaveId(boolean b)
    {
        mIsSaveId = b;
    }
    
    public String getLoginId()
    {
        return mLoginId;
    }
    
    public void setLoginId(String id)
    {
        mLoginId = id;
    }
    
    public String getLoginPwd()
    {
        return mLoginPwd;
    }
    
    public void setLoginPwd(String pwd)
    {
        mLoginPwd = pwd;
    }
    
    
    public String getCanvasSetting()
    {
        return mColors;
    }
    
    public void setCanvasSetting(String str)
    {
        mColors = str;
    }

    public String getColorLast()
    {
        return mColorLast;
    }
    
    public void setColorLast(String str)
    {
        mColorLast = str;
    }

    public String getVideoFixList()
    {
        return mVideoFixList;
    }
    
    public void setVideoFixList(String str)
    {
        mVideoFixList = str;
    }

    /**
     * Reads the field spelled mNoVieoFixList, which is saved under the key of the same spelling.
     */
    public String getNoVideoFixList()
    {
        return mNoVieoFixList;
    }
    
    public void setNoVideoFixList(String str)
    {
        mNoVieoFixList = str;
    }

    // 처리위해 call data 저장해둠
    public String mCallData = "";
    public String getCallData()
    {
        return mCallData;
    }
    public void setCallData(String str)
    {
        mCallData = str;
    }
    
    public String mInviteName = "";
    public String getInviteName()
    {
        return mInviteName;
    }
    public void setInviteName(String str)
    {
        mInviteName = str;
    }

    /**
     * Saved under "bDoNotSeeAgain"; load defaults it to false when the key is absent.
     */
    public boolean bDoNotSeeAgain = false;
    public boolean getDoNotSeeAgain()
    {
        return bDoNotSeeAgain;
    }
    public void setDoNotSeeAgain(boolean bOn)
    {
        bDoNotSeeAgain = bOn;
    }


}
