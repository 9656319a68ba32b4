package com.valbetro.mvm.model.room;

import java.util.ArrayList;

/**
 * Room options for the web client, one public mutable field per setting with its default value.
 * Nothing here checks ranges, so any int is stored as given.
 */
public class ConfRoomWebOption {
    public boolean bVideoUse = true; // 비디오 기능 사용 유무
    /**
     * Starts empty. The list has no fixed size and does not reject duplicate codes.
     */
    public ArrayList<Integer> mRoomMode = new ArrayList<>(); // 화면 모드 0:문서, 1:미디어, 2:비디오, 3:웹과이트, 4:데스크탑, 6:2번째 비디오
    /**
     * Holds a mode code, not an index into mRoomMode. Nothing here checks that the code appears in
     * that list.
     */
    public int mFirstRoomMode = 0; // 최초 진입 시 화면 모드, 0:문서, 1:미디어, 2:비디오, 3:웹과이트, 4:데스크탑, 6:2번째 비디오
    public int mWindowMode = 0; // 최초 진입 시 화면 최상위 모드, 0:일반화면, 1:꽉찬화면, 1:꽉찬화면+홈메뉴 자동숨김 3:전체화면모드(tv모드 포함)
    public int mWindowColor = 0;    // 윈도 화면 모드 0: 블랙  1:화이트
    /**
     * Always three entries, indexed by the positions listed above. All three start at 0.
     */
    public int[] mWindowFixMenu = new int[3];    // 윈도 일반 화면 모드에서, 상단 메뉴 고정 유무 (0: 고정, 1:고정안함), 0:설정값, 1:좌측 영역, 2:하단 영역
    public boolean bLayoutAsync = false; // 화면 영역 mode 기준으로 처리
    /**
     * An int despite the b prefix, like several fields below. Compare it against the listed codes.
     */
    public int bOpenDeviceSettingWhenJoin = 0;   // 장치 설정메뉴(카메라디바이스설정, 마이크레벨설정, 스피커 테스트) 강제 Open 유무 (0:사용안함, 1:사용)
    public int mMicStateWhenJoin = 0;   // 입장시 마이크 끄기, (0:사용안함, 1:사용)
    public int mCamStateWhenJoin = 0;   // 입장시 카메라 끄기, (0:사용안함, 1:사용)
    public int bNoCamNoSeatWhenJoin = 0;  // 로그인 화면에서 카메라 연결이 되어 있지 않을 경우 기본 화면 모드 설정값으로 입장
    /**
     * A step code from 0 to 5, not a duration. The default 1 is the second step, as is
     * mConfEndTime's.
     */
    public int mConfStartTime = 1;   // 회의 시작시간 (0:10초  ~ 5:10분)
    public int mConfEndTime = 1; // 회의 종료시간 (0:10초  ~ 5:10분)
    public int mConfAutoCloseCondition = 0;   // 자동 종료 조건 (0:사용안함, 1:모든 참가자가 퇴장하면 종료, 2:선행자가 퇴장하면 종료, 3:팀장이 퇴장하면 종료)
    public boolean bChangePresider = true;   // 선행자 유무와 상관없이 처리하기 (선행자 Default 종료, emit, 등등 : 0:사용안함, 1:사용)
    public int mVideoQuality = 0;   // 최고 비디오성능, 0:저화질, 1:보통, 2:고화질
    public boolean bOneVideoUse = false;
    public int mDocQuality = 0; // 소프트웨어 문서 공유 화질, (0:전통제작기용, 1:보통, 2:고화질)
    public int mDocViewRate = 1;  // 화면 조정 비율 0:원본크기, 1:화면에 맞게
    public int mDocUploadBandwidth = 0;  // 문서 파일 업로드 대역폭 (0:무제한, 1:맥스15Mbps, 2:맥스 10Mbps, 3:맥스5Mbps, 4:맥스 2Mbps)
    public int mBoardDefaultTool = 0; // 화이트보드 최고화질 화면에서 기본 저장해야 하는 툴, 0:이동, 1:화살표, 2:펜, 3:글씨
    public int mMediaQuality = 0;   // 최고 미디어성능, 0:저화질, 1:보통, 2:고화질
    public boolean bMediaContinueWhenModeChange = false;   // 미디어 공유막이 닫혀서 다른 화면으로 전환되었을 때, 미디어 볼륨은 그대로 유지
    public boolean bMediaUseVideoFile = true;   // 동영상 공유 플레이어 사용
    public boolean bMediaUseAudioFile = true;   // 음성 파일 공유 플레이어 사용
    public int mDesktopQuality = 0; // 최고 데스크탑 공유 성능, 0:저화질, 1:보통, 2:고화질
    public int mDesktopColor = 0;       // 데스크탑 공유 설정 메뉴 색상 모드, 0:정상, 1:컬러
    public boolean bDesktopAudioShare = false;      // 데스크탑 공유 설정 메뉴 오디오 공유, 0:사용안함, 1:사용
    public boolean bDesktopVideoMode = false;       // 데스크탑 공유 설정 메뉴 비디오 모드, 0:사용안함, 1:사용
    public boolean bDesktopControl = false;     //원격제어 쓸 것인가??
    /**
     * This array and mTagPosition below start null. Each must be assigned before it is indexed, or
     * a NullPointerException follows.
     */
    public int[] mTagMode;   // 태그 설정 메뉴, 이름 : 0:설정값, 1:PID, 2:이름, 3:가린다. Default:1
    // 역할: 1:설정값, 2:뜬다
    public int[] mTagPosition; // 태그 설정 메뉴, 1:화면 상태, 2:화면 모드
    public boolean bLeftButtonCamera = false; // 좌측 메뉴에 카메라 아이콘 표시
    public boolean bLeftButtonMic = false;    //  좌측 메뉴에 마이크 아이콘 표시
    public boolean bLeftButtonDraw = false;   // 좌측 메뉴에 펜 아이콘 표시
    public boolean bLeftButtonChat = false;   //채팅 버튼 표시
    public int mTagVideoPosition = 0;  // 비디오 태그 표시 위치 0:좌하단, 1:상단 정중앙, 2:좌상단, 3:우상단, 4:좌하단, 5:우하단
    public boolean bTagShowID = true; // 접속 유저 태그에 ID표시
    public boolean bTagShowRole = true; // 접속 유저 태그에 역학표시
    /**
     * Null until assigned. If filled to match the six user types listed, the array needs at least
     * six entries.
     */
    public int[] mUserTypeAuth;  // 유저 타입에 따른 채널 권한 설정, 유저타입:[0]미등록 템프ID, [1]참가자, [2]참관자, [3]VIP참가자, [4]프리젠터, [5]최초접속 : 채널권한 0:P 일때, 1:MOD 일때, 2:AUTH 일때, 3:선행자
    /**
     * Null until assigned. The five listed roles need at least five entries.
     */
    public int[] mRoleTypeAuth;  // 유저 타입에 따른 채널 권한 설정, 역할:[0]미등록 템프ID, [1]일반, [2]사회자(팀장), [3]공동사회자(보조), [4]선행자 : 채널권한 0:P 일때, 1:MOD 일때, 2:AUTH 일때, 3:선행자
    public boolean bAuthRequest = false; // 유저 권한 큐 자동 진행 (0:자동, 1:수동, 이 기능이 사용되는 경우는 각 권한 요청 팝업이 자동으로 사라짐, 스피커 제외)
    public boolean bAuthWithMic = false; // 마이크 권한 허용 시 부여방식 0:스피커와 마이크 동시부여, 1:스피커와 마이크 각각부여
    public int mLeftVideoCount = 0; // 화면영역에 3개 미만의 영상이 있을 때 처리 0:좌측 마지막 정렬, 1:좌측 첫번째 정렬
    public boolean bChatUse = false; // 채팅 기능 사용 유무
    public boolean bChatAnonymous = false; // 익명 채팅 기능 사용 유무
    public boolean bChatNoticeShow = false; // 공지사항 항상 표시 유무
    public boolean bChatHideOthers = false; // 채팅 오른쪽 상단에 타 사용자 메시지 숨김 표시 유무
    public boolean bChatAutoTranslate = false; // 수신된 채팅 메시지를 자동 번역
    public boolean bChatVoiceToText = false; // 음성 채팅메시지 표시 기능 사용 유무 (음성인식)
    public int bClientRecordUse = 0; // 클라이언트 녹화 사용 유무 (0:사용안함, 1:사용함), 이하 UI IGNORE 후 CONF.WEB에 설정된 값을 따라야 함
    public int bClientRecordAutoStart = 0; // 클라이언트 자동 녹화 시작 (0:사용안함, 1:사용함)
    public int bClientRecordFormat = 0; // 클라이언트 녹화 파일 형식 (0:MP4, 1:MKV)
    public int bClientRecordArea = 0; // 클라이언트 녹화 화면 설정 (0:전체, 1:선택)
    public int bClientRecordQuality = 0; // 클라이언트 녹화 화질 (0:저장용, 1:보통, 2:고화질)
    public boolean bServerRecordUse = false; // 서버 녹화 사용 유무
    public int mServerRecordStart = 0; // 서버 녹화 사용자 시작 (0:모든 참여자, 1:관리자)
    public boolean bServerRecording = false; // 이미 서버 녹화 중인 경우 자동 녹화 시작, 선행자 접속 시 자동 녹화 시작
    public boolean bServerRecordAutoStart = false; // 강의 진행시간 자동 녹화 시작
    public boolean bServerRecordAutoEnd = false; // 강의 수강시간 도달 시 자동 녹화 종료
    public int bInviteUse = 1; // 초대 및 대기자 버튼 허용 메뉴 사용 유무 / 1:사용가능, 0:사용 불가
    public boolean bCallHWUse = false; // Bein 인터넷 전화(전화번호)로 걸기 버튼
    public boolean bMCUConf = false; // MCU컨퍼런스 사용 유무에 따라 HW에 영향
    public boolean bPresenterUse = false; // 선행자 기능 사용 유무
    public int mPresenterChannel = 2; // 선행자 동영상 표시 화면 선택
    public boolean bPresenterGetFree = false;  // 선행자 입장시 자동 권한 제공 (팀장 제외), 이 기능이 사용되어 선행자에게 음성/카메라/유저 권한을 주려면 서버 수정 + 추가 작업이 필요함
    public boolean bPresenterWithMic = true;  // 선행자 서비스 제공 시 마이크 권한 동작 방식 0:자동, 1:수동
    public boolean bAudienceUse = false; // Audience 기능 사용 유무
    /**
     * Defaults to 2000. No upper bound is enforced here.
     */
    public int mAudienceMaxUser = 2000; // Audience 최대 참가자 지정
    public int bDRMUse = 0; // Audience DRM 기능 사용 유무
    public int mDRMMode = 0; // Audience DRM 타입 1:watermark 2:watermark+QR Code
    public boolean bEchoCancelUse = true; // 화상회의 사용 유무
    public int bMixingUse = 0; // Align Call사용 유무 ( 0: 사용안함 / 1: 사용함 ) 원격강의 사용 유무
    public int bMixingOn = 0; // Align Sound사용 유무 ( 0: 사용안함 / 1: 사용함 ) 원격강의 전체사운드 사용 유무
    public int mMixingQuality = 0; // Align Sound 품질 선택 ( 0: 저품질 / 1: 보통품질 / 2: 고품질 ) 원격강의 전체사운드 품질
    public boolean bRotationUse = false; // 화자 자동 교체기능 사용 유무
    public boolean bRotationOn = false; // 화자 자동 교체기능 자동사용 유무
    public int mRotationNum = 0; // 화자 자동 교체 출연자 수 지정
    public int mRotationStartPos = 1; //화자 자동 교체 실행위치 시작
    public int mRotationEndPos = 1; //화자 자동 교체 실행위치 끝
    public boolean bCaptionUse = false; //자막 기능 사용유무
    public int mCaptionID = 0; //자막으로 사용 선택
    public boolean bHideBackgroundUse = false; //배경 숨기기 사용유무
    public boolean bHideBackgroundOn = false; //배경 숨기기 자동 사용유무
    public int mHideType = 1; //배경 숨기기 타입
    public int mHideArea = 0; //배경 숨기기 체크영역 b,t,r,l 설정
    public int mHideImage = 0; //배경 숨기기 이미지 선택
    /**
     * Starts null, as do the two ids below. Check for null before using any of them.
     */
    public String mSoundEffectFileId_start = null;             // 입장 사운드 파일
    public String mSoundEffectFileId_end = null;               // 퇴장 사운드 파일
    public String mSoundEffectFileId_effect = null;            // 효과 사운드 파일
    public boolean bSoundEffectUse = false;      //사운드 이펙트 사용유무
    public int m_unSoundEffectGroupID = 0; // 기본 이펙트 그룹 선택
    public boolean bStampUse = false;      //Stamp 사용유무
    public int m_unStampGroupID = 0; // Stamp 이미지 그룹 선택
    public boolean bProhibitWordUse = false;    // 금지어 사용 유무
    public int mNoticeWindowType = 0;   // 정보공유창 (0:정지, 1:PC/TV, 2:TV only)
    public int bPersonalMessageUse = 1;     // 개인메세지 표시 이미지
    public int bPersonalWhiteBoardUse = 1;  // 화이트보드 표시 이미지
    public int bObserverUse = 1;            // 참관자 모드 사용 유무 1:사용가능, 0:사용 불가
    /**
     * Defaults to 100. No bound is enforced here.
     */
    public int mObserverMax = 100;          // 최대 참관자 모드 인원 수
    public boolean bQuizUse = false;      // 퀴즈 기능
    /**
     * Every bHideMenu flag starts false, so nothing is hidden until one is set.
     */
    public boolean bHideMenu_Top = false;
    public boolean bHideMenu_Bottom = false;
    public boolean bHideMenu_Right = false;
    public boolean bHideMenu_Button_Close = false;
    public boolean bHideMenu_Button_Maximize = false;
    public boolean bHideMenu_Button_Minimize = false;
    public boolean bHideMenu_Button_Opertion_State = false;
    public boolean bHideMenu_Button_Notify_Chat = false;
    public boolean bHideMenu_Button_Conf_Time = false;
    public boolean bHideMenu_Button_Conf_Title = false;
    public boolean bHideMenu_Button_Conf_Logo = false;
    public boolean bHideMenu_Button_User_List = false;
    public boolean bHideMenu_Button_Chat = false;
    public boolean bHideMenu_Button_Video = false;
    public boolean bHideMenu_Button_Doc_List = false;
    public boolean bHideMenu_Button_Video_Mode = false;
    public boolean bHideMenu_Button_Doc_Mode = false;
    public boolean bHideMenu_Button_Media_Mode = false;
    public boolean bHideMenu_Button_Web_Mode = false;
    public boolean bHideMenu_Button_Desktop_Mode = false;
    public boolean bHideMenu_Button_Video2_mode = false;
    public boolean bHideMenu_Button_Camera = false;
    public boolean bHideMenu_Button_Mic = false;
    public boolean bHideMenu_Button_Speaker = false;
    public boolean bHideMenu_Button_Setting = false;
}
