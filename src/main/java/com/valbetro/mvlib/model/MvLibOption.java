package com.valbetro.mvlib.model;

/**
 * Numeric option codes grouped by range: SYSTEM below 0x1000, ROOM 0x1010 to 0x12F0, CONF 0x2000s,
 * MRS 0x3000s and USER 0x4000s. Keep new codes inside their group's range.
 */
@SuppressWarnings("WeakerAccess")
public class MvLibOption {

    /**
     * CONF_OPTION and CONF_TITLE are both 0x2000, so one value stands for both, and a switch
     * cannot list both as case labels.
     */
    public static final int CONF_OPTION = 0x2000;           // Conference 전체 옵션. ( Title, SkinName )
    public static final int CONF_TITLE = 0x2000;            // Conference Title
    public static final int CONF_PASSWORD = 0x2010;         // Conference 입장 password
    public static final int CONF_MAX_USER = 0x2020;         // Conference 최대 사용자 수
    public static final int CONF_CUR_AUDIENCE = 0x2030;     // Conference 현재 청중수
    public static final int CONF_STATE = 0x2040;            // Conference 현재 State ( Open, Close, Change, Lock )
    public static final int CONF_START_TIME = 0x2050;       // Conference 시작 시간
    public static final int CONF_END_TIME = 0x2060;         // Conference 종료 시간
    public static final int CONF_SEAT_LIST = 0x2070;        // Conference 좌석 정보
    public static final int CONF_INVITE_LIST = 0x2080;      // Conference 초대 정보 ( 현재 Seat 와 동시 사용은 불가능하다. )
    public static final int CONF_STATIC = 0x2090;           // Conference 내부 Static 정보

    /**
     * USER_AUTH_HOST through USER_AUTH_ONE_VIDEO (0x4000 to 0x4012) follow the same order as the
     * mAuth fields of MvLibAuthInfo. mAuthLeftWindow has no code here.
     */
    public static final int USER_AUTH_HOST = 0x4000;        // User 권한( Role ) 값. ( Host, Conductor, Member, Observer )
    public static final int USER_AUTH_GRANT = 0x4001;       // [ Grant.bin ], ByRole - 권한 부여
    public static final int USER_AUTH_CONTROL = 0x4002;     // [ Control.bin ], ByRole - 진행
    public static final int USER_AUTH_INVITE = 0x4003;      // [ Invite.bin ], ByRole - 초대
    public static final int USER_AUTH_OUT = 0x4004;         // [ Out.bin ], ByRole - 퇴장
    public static final int USER_AUTH_CLOSE = 0x4005;       // [ Close.bin ], ByRole - 종료
    public static final int USER_AUTH_MODE = 0x4006;        // [ Mode.bin ], ByRole - 화면 방송 모드 변경
    public static final int USER_AUTH_SHARE = 0x4007;       // [ Share.bin ], ByRole - 공유 ( DB 공유, Cast 공유( 자신의 송출 화면 / 이전 Views 공유 ) )
    public static final int USER_AUTH_DRAW = 0x4008;        // [ Draw.bin ], ByRole - 판서( 공유가 켜줘 있는 상황에서 )
    public static final int USER_AUTH_ERASEALL = 0x4009;    // [ EraseAll.bin ], ByRole - 전체 지우기
    public static final int USER_AUTH_AUDIO = 0x400a;       // [ Audio.bin ], ByRole - 오디오
    public static final int USER_AUTH_CHAT = 0x400b;        // [ Chat.bin ], ByRole - 채팅
    public static final int USER_AUTH_MESSAGE = 0x400c;     // [ Message.bin ], ByRole - 다이렉트 메시지
    public static final int USER_AUTH_RECORD = 0x400d;      // [ Record.bin ], ByRole - 녹화
    public static final int USER_AUTH_SAVE = 0x400e;        // [ Save.bin ], ByRole - 저장
    public static final int USER_AUTH_CHANNEL = 0x400f;     // [ Channel.bin ], ByUser - 채널
    public static final int USER_AUTH_LAYOUT = 0x4010;      // [ Layout.bin ], ByUser - 레이아웃
    public static final int USER_AUTH_VIDEO_FLOAT = 0x4011; // [ Video_Float.bin ],  ByUser - 청중 비디오 이동
    public static final int USER_AUTH_ONE_VIDEO = 0x4012;   // [ One_Video.bin ],  ByUser - 주화자 role
    /**
     * These USER_ codes step by 0x10 but are listed out of order: 0x4020, 0x4030 (USER_ALIAS),
     * 0x4040, 0x4050, 0x4060.
     */
    public static final int USER_AVINFO_ = 0x4020;        // User 가 가지고 있는 Video 상태
    public static final int USER_STATUS = 0x4040;          // User 상태. ( 온, 오프, 접속대기 )
    public static final int USER_TYPE = 0x4050;            // User Type, ( 사용자, Exec, 대행, 청중, 관리자 )
    public static final int USER_ALIAS = 0x4030;           // User Alias 정보. ( Conductor 가 녹화 중에 자신의 이름을 변경하였을 때 alias 정보를 가지고 있으면 된다. )
    public static final int USER_LAYOUT = 0x4060;          // User 별로 결정되어 지는 Layout, ( Field 우선순위, MediaServer 에서 로그인 인증 후, HostServer 에서 좌석을 결정( 각 청중별 Layout, Positon ), 예로, 순서대로 입장하게 되면 청중은 3,3 Layout 이 기본이 된다. )

    /**
     * SYSTEM codes stay below 0x1000 so they never collide with ROOM codes. The highest,
     * SYSTEM_TRANSLATION_KEY, is 0x100.
     */
    public static final int SYSTEM_WINDOW = 0x10;              // Window size 결정.( 작게, 중간, 크게 ( For PC ) )
    public static final int SYSTEM_DB_CHECK_TIME = 0x20;       // Share DB 판서 저장, Update 에 대한 check 시간.
    public static final int SYSTEM_SEQURITY = 0x30;            // Users Login 에 대한 인증.. 패스워드 등
    public static final int SYSTEM_SEND_PRIORITY = 0x40;       // MCU To Child SDC 의 priority (설정은 byte 단위)
    /**
     * The five quality lists take the consecutive codes 0x50 to 0x54.
     */
    public static final int SYSTEM_VIDEO_QUALITY_LIST = 0x50;  // Video SysQualityList ( 비디오 화질 설정 list )
    public static final int SYSTEM_DOC_QUALITY_LIST = 0x51;    // Document 화질 설정 list
    public static final int SYSTEM_MEDIA_QUALITY_LIST = 0x52;  // Media 화질 설정 list
    public static final int SYSTEM_DESKTOP_QUALITY_LIST = 0x53;// Desktop 화질 설정 list
    public static final int SYSTEM_MIXING_QUALITY_LIST = 0x54; // Mixing 화질 설정 list
    public static final int SYSTEM_UD_LAYOUT_LIST = 0x60;      // User Defined Layout List.
    public static final int SYSTEM_LOG_COLLECT = 0x70;         // Log collect 위치 및 log name 관련 option.
    public static final int SYSTEM_LOG_OPTION = 0x71;          // Log collect debug option.
    public static final int SYSTEM_INVITE_WEB = 0x80;          // Web 초대 장 관련 error handing message 설정.
    public static final int SYSTEM_SERVER_RECORD = 0x90;       // Server Record 관련 설정. record on/off, file save / live , file save user..? email 등등
    public static final int SYSTEM_EBOOK = 0xA0;               // Ebook 관련 타임아웃, etc.. 기본 설정
    public static final int SYSTEM_PRODUCT_NAME = 0xB0;        // Product Name

    /**
     * Interface codes run from 0xC0 to 0xCB, four per client kind: Web from 0xC0, app from 0xC4
     * and mobile from 0xC8. Each kind uses the offsets EXEC +0, EXIT +1, START +2 and END +3,
     * whatever the listing order.
     */
    public static final int SYSTEM_INTERFACE_EXEC_WEB = 0xC0;       // [Web] executable 위치 및 실행 option
    public static final int SYSTEM_INTERFACE_END_WEB = 0xC3;        // [Web] executable 종료시 option
    public static final int SYSTEM_INTERFACE_EXIT_WEB = 0xC1;       // [Web] executable log-out option
    public static final int SYSTEM_INTERFACE_START_WEB = 0xC2;      // [Web] executable 시작시 필요 option
    public static final int SYSTEM_INTERFACE_EXEC_APP = 0xC4;       // [Gui Service] executable 위치 및 실행 option
    public static final int SYSTEM_INTERFACE_EXIT_APP = 0xC5;       // [Gui Service] executable log-out option
    public static final int SYSTEM_INTERFACE_START_APP = 0xC6;      // [Gui Service] executable 시작시 필요 option
    public static final int SYSTEM_INTERFACE_END_APP = 0xC7;        // [Gui Service] executable 종료시 option

    public static final int SYSTEM_INTERFACE_EXEC_MOBILE = 0xC8;  // [Mobile] executable 위치 및 실행 option
    public static final int SYSTEM_INTERFACE_EXIT_MOBILE = 0xC9;  // [Mobile] executable log-out option
    public static final int SYSTEM_INTERFACE_START_MOBILE = 0xCA; // [Mobile] executable 시작시 필요 option
    public static final int SYSTEM_INTERFACE_END_MOBILE = 0xCB;   // [Mobile] executable 종료시 option

    public static final int SYSTEM_REST_SERVICE_INFO = 0xD0;    // Rest Service 서버 정보 (host ip, port)
    public static final int SYSTEM_SOLUTION_NAME = 0xE0;        // Solution Name
    public static final int SYSTEM_USER_TYPE = 0xF0;            // User Type Definition
    public static final int SYSTEM_TRANSLATION_KEY = 0x100;

    /* Room, Conference Option */
    public static final int ROOM_WINDOW = 0x1020;   // Window Size 설정.
    public static final int ROOM_JOIN = 0x1030;     // Room 입장 방 여부. ( 0 : N, 1 : Y ), 제한 사항들이 좀 있다. 단일 Mode, 3-Way,  transfer, etc..
    public static final int ROOM_MODE = 0x1010;     // Room 입장 후 화면 Mode ( Share, Cast, DualCast ) 결정
    public static final int ROOM_TIME = 0x1040;     // Room 입장 후 confStartTime, confEndTime
    /**
     * Related codes take the next low digit: ROOM_LAYOUT 0x1060, ROOM_LAYOUT_LIST 0x1061,
     * ROOM_LAYOUT_USERTYPE 0x1062.
     */
    public static final int ROOM_LAYOUT = 0x1060;   // Layout 설정. ( 그리드 별 or 자동, etc.. )
    public static final int ROOM_MENU_HIDDEN = 0x12E0; // 메뉴 감추기 설정
    public static final int ROOM_TAG = 0x1080;      // Room 별 TAG
    public static final int ROOM_PROHIBIT_WORD = 0x12D0; // 부적절한 용어 설정
    public static final int ROOM_LAYOUT_LIST = 0x1061;   // Room 별 Layout 고정 설정

    /* Snapshot, Share 항목 */
    public static final int ROOM_DOC = 0x10B0;        // Share 를 통해 화면을 공유할 때 적용할 조건 값
    public static final int ROOM_VIDEO = 0x10A0;      // Video quality 및 compensation 값 설정
    /**
     * Written in decimal: 4257 is 0x10A1, right after ROOM_VIDEO at 0x10A0.
     */
    public static final int ROOM_VIDEO_LAYOUT_LIMIT_VIOCE = 4257;// 음성방송 동영상 권한 발생 시에도 카메라 레이아웃 유지
    public static final int ROOM_MEDIA = 0x10C0;      // Media quality 및 compensation 값 설정
    public static final int ROOM_WEB = 0x10D0;        // Web(able) 관련 초기화 및 state handing
    public static final int ROOM_DESKTOP = 0x10E0;    // Desktop Share 를 통해 화면을 공유할 때 적용할 조건 값. ( Monitor, Fps, etc..1 )
    /**
     * 0x10E1 sits right after ROOM_DESKTOP at 0x10E0.
     */
    public static final int ROOM_DESKTOP_CONTROL = 0x10E1;    // Desktop Remote Control Option ( 리모트 활성화 유지 ? 타임아웃 )
    public static final int ROOM_RESOURCE = 0x1280;    // 게이지 설정 값

    /* User Management */
    public static final int ROOM_PRESIDER = 0x1100; // 회의 진행자 표시 지정
    public static final int ROOM_PRESENTER = 0x1110;// 발표자 지정
    public static final int ROOM_CHAT = 0x10F0;     // Chat 옵션 물품들 ( 파일 전송, Desktop 공유를 위해 사용 등.등.등.
    public static final int ROOM_DRM = 0x1120;      // File FDRM
    public static final int ROOM_INVITE_WEB = 0x1130;// Web 초대 관련 설정.
    /**
     * Here 2 means no and 1 means yes, unlike ROOM_JOIN, where 0 means no.
     */
    public static final int ROOM_MEMO = 0x1140;     // Memo 관련 사용 여부 설정 ( Use N[2] or Y[1]
    public static final int ROOM_AVATAR = 0x1150;   // 아바타 정보. 1 ~ 8

    /* FileSystem */
    public static final int ROOM_FILE = 0x1180;// File Upload/Download/Execute 관련 초기화
    public static final int ROOM_SECOND = 0x1190; // 두번째 영상 관련 설정

    /* User Management */
    public static final int ROOM_AUDIENCE = 0x11B0; // Audience 설정

    /* System Resorce define */
    public static final int ROOM_STATIC = 0x11C0;       // 시스템 실행 관련 Resorce 변경
    public static final int ROOM_CLIENTRECORD = 0x11A0; // Client Record 관련 설정( 파일 경로 및 비트 레이트 등 )
    public static final int ROOM_VAD = 0x11D0;          // Voice Activity Detection(VAD) 상태 설정
    public static final int ROOM_ECHO = 0x11E0;         // 반향 제거 설정
    public static final int ROOM_MIXING = 0x11F0;          // Mixing 설정
    /**
     * 0x11F1 follows ROOM_MIXING at 0x11F0.
     */
    public static final int ROOM_MIXING_QUALITY = 0x11F1;  // MCU 변환 품질(해상도) 설정
    public static final int ROOM_ROTATION = 0x1200;     // Video Rotation 설정

    /* Server Side Resorce define */
    public static final int ROOM_SERVERRECORD = 0x1210; // (1상태, 2설정)

    /* Enterprise 관련 Resorce define */
    public static final int ROOM_FLOW = 0x1220;         // (1우선순위, 2개수) 비디오 흐름 제어 방법
    /**
     * 0x1221 follows ROOM_FLOW at 0x1220.
     */
    public static final int ROOM_FLOW_DROP = 0x1221;    // (0~10) 음성 우선 방송 시 청중 비디오 감속 정도

    /* View states */
    public static final int ROOM_REMOTE = 0x1230;       // 리모트 생성 화면 ( Share, Second )
    public static final int ROOM_OBSERVER = 0x1250;     // 화상회의 방색 화면 ( Share, Cast )
    public static final int ROOM_WHITEBOARD = 0x1240;   // WhiteBoard Begin Mode. ( SingleMode or Share Mode )
    public static final int ROOM_MRS_CALL = 0x1270;     // MRS Call 항목 설정 ( Name )

    public static final int MRS_COMMAND = 0x3000;       // MRS Command
    public static final int MRS_REQ_USER_INDEX = 0x3010;// MRS 요청한 User Index
    public static final int MRS_CONF_CODE = 0x3020;     // MRS ConfCode
    public static final int MRS_GROUP_CODE = 0x3030;    // MRS GroupCode
    public static final int MRS_ATHENTIC_CODE = 0x3040;// MRS AuthenticCode
    public static final int MRS_REQ_CHANNEL = 0x3050;   // MRS 청중 요청 채널(일부 Command에서만 사용)
    public static final int MRS_USER_NAME = 0x3060;     // MRS Result User Name.
    public static final int MRS_URI = 0x3070;           // MRS Result Uri String data.
    public static final int MRS_ERROR_NO = 0x3080;      // MRS Result Error number.

    public static final int ROOM_EBOOK = 0x1160;        // Common Ebook 관련 정보
    public static final int ROOM_STAMP = 0x12C0;           // 도장
    public static final int ROOM_HIDE_BACKGROUND = 0x1290; // Control bar 배경 감추기
    /**
     * 0x1291 follows ROOM_HIDE_BACKGROUND at 0x1290.
     */
    public static final int ROOM_HIDE_BACKGROUND_ON = 0x1291; // Control bar 배경 감추기 (0:off, 1:on)
    public static final int ROOM_PC_VIDEO_RENDER = 0x12A0; // describe mixer render mode
    public static final int ROOM_SOUND_EFFECT = 0x12B0; // Sound Effect
    public static final int ROOM_SOUND_EFFECT_TYPE = 0x12B1; //type of sound effect

    public static final int ROOM_CAPTION = 0x1260;        // Caption
    public static final int ROOM_LAYOUT_USERTYPE = 0x1062;// Layout 선택 사용자 역할 Type[host, exec .. ]
    /**
     * ROOM_LEFT (0x1070) heads 0x1071 to 0x1073 for the left video layout, window layout and user
     * list button.
     */
    public static final int ROOM_LEFT = 0x1070;

    public static final int ROOM_LEFT_VIDEO_LAYOUT = 0x1071;
    public static final int ROOM_LEFT_WINDOW_LAYOUT = 0x1072;
    public static final int ROOM_LEFT_USERLIST_BTN = 0x1073;

    /**
     * ROOM_AUTH (0x1050) heads 0x1051 to 0x1053 for the mic, role type and user type settings.
     */
    public static final int ROOM_AUTH = 0x1050;
    public static final int ROOM_AUTH_WITH_MIC = 0x1051;
    public static final int ROOM_AUTH_ROLE_TYPE = 0x1052;
    public static final int ROOM_AUTH_USER_TYPE = 0x1053;

    public static final int ROOM_BOARD_DEFAULT_DRAWTOOL = 0x1090;

    public static final int ROOM_MESSAGE = 0x1170;   // 다이렉트 메시지 탭

    public static final int ROOM_NOTICE_WINDOW_TYPE = 0x12F0;

    /**
     * Holds only constants, so an instance carries no state.
     */
    public MvLibOption() {

    }
}
