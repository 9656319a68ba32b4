/*
 * Holds the app's shared configuration as static fields. These are fixed codes for companies,
 * conference modes, view modes, devices, roles and settings, plus mutable flags and paths read
 * across the app. Constructing an instance applies the deployment defaults, writing server
 * addresses, feature flags and permission state into those statics, then branches on COMPANY to
 * set update and layout flags. COMPANY must therefore be set before the constructor runs, and
 * statics read before then still hold their declared values, such as empty addresses. getRoleNames
 * maps numeric role indices onto RoleNames constants.
 */
package com.valbetro.common;

import android.os.Environment;

/**
 * Instances carry no state of their own. Every field is static, so the constructor acts only
 * through its side effects on shared values.
 */
public class MvConstants {
    // 회사(디버깅)
    public static int COMPANY = 1;

    // 회사명
    public static final int COMPANY_VALBETRO_EZVIEW_X_QC   = 0;         // qc 서버
    /**
     * COMPANY defaults to this value, so unless it is changed the constructor takes the branch
     * that turns on the store update check and turns off server-side APK update.
     */
    public static final int COMPANY_VALBETRO_EZVIEW_X      = 1;         // x 서버
    public static final int COMPANY_WISECAMP            = 10;

    // 컨퍼런스모드
    public static final int NONMIXING_MODE = 0;             //UNI- CAST
    public static final int MIXING_MODE = 1;                //MULTI- CAST

    // Login status
    public static final int LOGIN_DEFAULT   = 0;
    public static final int LOGIN_SYNC      = 1;

    // View Mode
    public static final int NUM_OF_VIEW_MODE    = 6;        // number of view mode
    /**
     * Codes 0 to 5 are contiguous and match NUM_OF_VIEW_MODE (6), so a view-mode code can index an
     * array of that length.
     */
    public static final int VIEW_MODE_VIDEO     = 0;        // VIDEO MODE
    public static final int VIEW_MODE_DOC       = 1;        // DOC MODE
    public static final int VIEW_MODE_MEDIA     = 2;        // MEDIA MODE
    public static final int VIEW_MODE_WEB       = 3;        // WEB MODE
    public static final int VIEW_MODE_DESKTOP   = 4;        // SCREEN SHARE MODE
    public static final int VIEW_MODE_VIDEO_SECOND     = 5;        // SECOND VIDEO MODE

    public static final boolean ENABLE_ZOOM_SCROLL_SYNC = true;

    // Login
    public static final String EZVIEW_URL_ROOM_LIST_DONE            = "/room/listPage"; // 방리스트
    public static final String EZVIEW_URL_ROOM_LIST_DONE_EDU_T      = "/lesson/teacherTodayListPage"; //선생님
    public static final String EZVIEW_URL_ROOM_LIST_DONE_EDU_S      = "/lesson/studentTodayListPage"; //학생
    public static final String EZVIEW_URL_ROOM_LIST_DONE_EDU_P      = "/lesson/parentsTodayListPage"; //학부모
    public static final String EZVIEW_URL_ROOM_CREATE_DONE          = "/room/createPage"; //방만들기
    public static final String EZVIEW_URL_NEED_RE_LOGIN             = "/login/preLoginPage"; // 재로그인

    public static final String EZVIEW_REQUEST_URL_LOGIN             = "/login/loginProcessing"; // 로그인
    public static final String EZVIEW_REQUEST_URL_LOGIN_TOKEN       = "/rest/api/login/token"; // 토큰로그인
    public static final String EZVIEW_REQUEST_URL_COMPANY_INFO      = "/rest/api/companyInfo"; // 회사정보
    public static final String EZVIEW_REQUEST_URL_COMPANY_SKIN      = "/rest/api/companyskin"; // 스킨
    public static final String EZVIEW_REQUEST_URL_COMPANY_SKIN_APPNAME      = "M"; // 스킨APPANME

    // MV7#
    public static final String EZVIEW_URL_ROOM_LIST_TOKEN           = "/rest/api/login"; // MV70 회의실 리스트
    public static final String MV70_URL_ROOM_CREATE                 = "/conference/template.do"; // MV70 회의실 만들기
    // Room create
    public static final String URL_INVITE_URLMAKE       = "/rest/api/invite/link";


    /**
     * 0xffff is 65535, the same value as INDEX_AUTH_BROADCAST, so comparing a number against one
     * of them also matches the other.
     */
    public static final int INVALID_VALUE = 0xffff;

    // Seat
    public static final int LEFT_VIDEO_MAX_COUNT = 11;

    public static final int INDEX_AUTH_BROADCAST = 0xffff;

    // Device
    public static final int DEVICE_TYPE_CAMERA = 0;
    public static final int DEVICE_TYPE_MIC = 1;
    public static final int DEVICE_TYPE_SPEAKER = 2;
    public static final int DEVICE_TYPE_SECOND = 3;
    /**
     * Device state codes reuse 0 to 2, which the device type codes above also use, so a bare
     * number does not show which scale it belongs to.
     */
    public static final int DEVICE_ON = 0;
    public static final int DEVICE_OFF = 1;
    public static final int NO_DEVICE = 2;



    // Media
    public static final int MEDIA_SHARE_MODE_STOP   = 0;
    public static final int MEDIA_SHARE_MODE_PAUSE  = 1;
    public static final int MEDIA_SHARE_MODE_PLAY   = 2;

    /**
     * Evaluated once when the class is first loaded, by concatenating the storage directory's path
     * with a folder name. LOG_PATH builds on it and is the directory ExceptionHandler writes crash
     * logs into.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory() + "/ezViewX/";
    public static final String LOG_PATH = EXTERNAL_STORAGE_PATH + "LOG/";
    /**
     * These paths start empty and the constructor does not set them, so they hold a value only
     * once other code assigns one.
     */
    public static String BLUR_PATH = "";
    public static String EXTERNAL_APP_PATH = "";
    public static String INTERNAL_APP_PATH = "";

    public static String ETC_FILE_PATH = "";

    public static String MIXER_BG_IMG_PATH = "";
    public static String MIXER_BG_PATH = "";
    public static String MIXER_LEFT_BG_PATH = "";
    public static String MIXER_NO_CAM_BG_PATH = "";
    public static String MIXER_STOP_CAM_BG_PATH = "";

    // 임시적으로 mediaMsa에서 dual화 지원안할경우 CPS자동재연결
    public static boolean DUAL_CPS_RETRY_CONNECT = false;
    public static String SECOND_CPS = "172.16.34.205";


    //서버 주소 처리
    public static String SERVER_ADDR = "";
    public static String UPDATE_ADDR = "";
    public static String STORE_ADDR = "";                   // newest published version, asked by StoreUpdateManager
    public static String UPDATE_PACKAGE_NAME = "";
    public static String FILE_PROVIDER_NAME = "";

    // NONMIXING_MODE TEST BUILD
    public static boolean DEPLOY_IS_NON_MIXING_MODE = false;
    /**
     * These are initial values only. The constructor reassigns both deploy mixing flags, leaving
     * server mixing on and non-mixing off.
     */
    public static boolean DEPLOY_IS_SERVER_MIXING_MODE = false;
    public static boolean DEPLOY_IS_PIP_MODE = false;

    public static boolean CREATE_CONFROOM_FLAG = true;

    public static boolean ONLY_WIFI_FLAG = false;

    public static boolean M_UPDATE_ENABLE = false;          // M서버 업데이트, APK 파일을 서버에서 다운로드
    public static boolean CHANGE_MODE_ENABLE = false;       // 좌측 측면 설정에서 전송옵션 변경하는 메뉴
    public static boolean CONFERENCE_TEXT = true;
    public static boolean CONFIG_VISIBLE = true;            // 회의실 목록 호스트명 설정 비밀번호 변경 메뉴

    public static boolean SHOW_SPLASH = true;
    public static boolean WEB_SHARE_ENABLE = true;          // 웹공유 기능활성화
    public static boolean USE_FLOW_CONTROL = true;
    public static boolean USE_PEAKMETER = false;
    public static boolean DISPLAY_SEATNAME = true;
    public static boolean LEFT_LAYER_SIZE_CHANGE = false;
    /**
     * The COMPANY switch in the constructor rewrites both update flags, except for an unlisted
     * company code, which leaves them as they were.
     */
    public static boolean PLAYSTORE_UPDATE_CHECK = false;

    public static boolean IGNORE_PREF = false;              // 앱이 이미 설치되어 있으면 로그인을 넘기는 기존로직 무시

    // login
    public static int CODE_LOGIN         = 0;
    public static boolean ENABLE_PRESIDER = true;
    public static boolean ENABLE_DOCLIST = true;
    public static boolean USE_SCHEME = true;
    public static boolean JSP_WEB = true;


    public static final String URL_PRIVACY_POLICY = "http://svc.videoconf.example/shop/service/agreement.php?&key=1";

    public static final String LOG_SERVER_SUFFIX = "rest/oapi/client/log.do";

    /**
     * Request codes
     */
    public static final int REQUEST_CODE_SETTING_ACTIVITY   = 100;
    /**
     * Picker codes 200 to 202 differ from the settings code 100, so a result can be matched to its
     * request by code alone.
     */
    public static final int REQUEST_CODE_CONTENT_PICKER_IMAGE   = 200;
    public static final int REQUEST_CODE_CONTENT_PICKER_PDF   = 201;
    public static final int REQUEST_CODE_CONTENT_PICKER_VIDEO   = 202;

    /**
     * These are single-character regular expression classes. [|] matches a literal pipe where a
     * bare | would mean alternation, so "a|b".split(SEPARATOR_SPLIT) yields a and b.
     */
    public static final String SEPARATOR_AND            = "[&]";
    public static final String SEPARATOR_EQUALS         = "[=]";
    public static final String SEPARATOR_SPLIT          = "[|]";

    // 회의실생성시 나의 역할과 숫자
    public static final int ROOM_OPEN_TYPE_CREATE   = 0; // 회의실 생성정보
    public static final int ROOM_OPEN_TYPE_JOIN     = 1; // 회의실 참석정보
    public static final int ROOM_OPEN_TYPE_CLOSE    = 3; // 회의 종료 정보

    // 회의실생성시 미디어권한여부
    public static final int ROOM_MEDIA_AUTH_NO_USE  = 0;
    public static final int ROOM_MEDIA_AUTH_AUDIO   = 2;
    public static final int ROOM_MEDIA_AUTH_MEDIA   = 3;

    // 서비스 코드
    public static final int SERVICECODE_GROUPWEAR       = 1;
    public static final int SERVICECODE_MESSENGER       = 2;
    public static final int SERVICECODE_NSTALK          = 3;

    // GOOGLE TRANSLATE V2 URL
    public static String URL_GOOGLE_TRANSLATE_V2 = "https://translation.googleapis.com/language/translate/v2";

    // 상태바 위치
    public static final int SETTING_STATUSBAR_CONTENT_POS_TL    = 1;
    public static final int SETTING_STATUSBAR_CONTENT_POS_TC    = 2;
    public static final int SETTING_STATUSBAR_CONTENT_POS_TR    = 3;
    public static final int SETTING_STATUSBAR_CONTENT_POS_BL    = 4;
    public static final int SETTING_STATUSBAR_CONTENT_POS_BC    = 5;
    public static final int SETTING_STATUSBAR_CONTENT_POS_BR    = 6;
    public static final boolean SETTING_STATUSBAR_CONTENT_POS_DISABLE = false;

    /**
     * The POS_DISABLE constant above is final false, while this flag can change at runtime.
     */
    public static boolean SETTING_STATUSBAR_CONTENT_DISABLE     = false;
    public static boolean SETTING_STATUSBAR_USE_MY_MARK         = true;
    /**
     * Holds one of the position codes 1 to 6; the default 5 is bottom centre.
     */
    public static int SETTING_STATUSBAR_CONTENT_LOC             = SETTING_STATUSBAR_CONTENT_POS_BC;
    public static float SETTING_STATUSBAR_CONTENT_SIZE          = 20;

    // 상단 타이틀 자동숨김
    public static final int[] SETTING_HIDETITLE_TIME_VALUE  = {3, 5, 7, 10};
    public static final int SETTING_HIDETITLE_TIME_3S       = 0;
    public static final int SETTING_HIDETITLE_TIME_5S       = 1;
    public static final int SETTING_HIDETITLE_TIME_7S       = 2;
    public static final int SETTING_HIDETITLE_TIME_10S      = 3;

    public static boolean SETTING_HIDETITLE_USE             = true;
    // SETTING_HIDETITLE_TIME_VALUE 의 인덱스
    public static int SETTING_HIDETITLE_TIME                = SETTING_HIDETITLE_TIME_3S;
    // whether the auto-hide timer (SETTING_HIDETITLE_*) hides the menu
    public static boolean SETTING_GRID_MODE                 = true;


    // Button Enable Flag
    public static boolean CONFROOM_ENTERED = false;
    public static boolean CONFERENCE_STARTED = false;

    public static boolean PRIVACYPOLICY = false;
    /**
     * CHECK_PERMISSION and APP_START both start false, and the constructor sets both to true.
     */
    public static boolean CHECK_PERMISSION = false;
    public static boolean APP_START = false;

    public enum SecureOptionTargetMode {
        DOC,
        MEDIA,
        WEB,
        SCREEN_SHARE
    };
    /**
     * The constant names are Korean role labels, and name() returns them verbatim, so getRoleNames
     * yields those strings rather than translated text.
     */
    public static enum RoleNames {
        진행자,
        부진행자,
        VIP,
        발표자,
        음성권한,
    }

    /**
     * Maps a role index to a RoleNames constant's name, but the index is not the enum ordinal. For
     * example, 3 gives the first constant (ordinal 0) while 2 gives VIP (ordinal 2). Indices 0, 1,
     * negatives and anything above 6 all return an empty string.
     */
    public static String getRoleNames(int index) {
        switch (index) {
            case 1:
                return "";

            case 2:
                return RoleNames.VIP.name();

            case 3:
                return RoleNames.진행자.name();

            case 4:
                return RoleNames.부진행자.name();

            case 5:
                return RoleNames.발표자.name();

            case 6:
                return RoleNames.음성권한.name();

            default:
                return "";
        }
    }

    public static final int CLIENT_INFO_APP_MODE_DEFAULT     = 0;
    public static final int CLIENT_INFO_APP_MODE_CONF     = 1;
    public static final int CLIENT_INFO_APP_MODE_EDU      = 2;
    public static final int CLIENT_INFO_APP_MODE_COUNSEL  = 3;
    public static final int CLIENT_INFO_APP_MODE_SEMINAR  = 4;

    public static final int CLIENT_INFO_THEME_BASIC   = 1;
    public static final int CLIENT_INFO_THEME_BLUE    = 2;

    public static final int CLIENT_INFO_BUTTON_IMG    = 1;
    public static final int CLIENT_INFO_BUTTON_TXT    = 2;

    /**
     * The current theme, button style and app mode start as basic, image and default, and the
     * constructor does not change them.
     */
    public static int CLIENT_INFO_THEME = CLIENT_INFO_THEME_BASIC;
    public static int CLIENT_INFO_BUTTON = CLIENT_INFO_BUTTON_IMG;
    public static int CLIENT_INFO_APP_MODE = CLIENT_INFO_APP_MODE_DEFAULT;

    public static final int COMPANY_INFO_SITE_ID_DEFAULT      = 0;
    public static final int COMPANY_INFO_SITE_ID_WISECAMP     = 1;
    public static int COMPANY_INFO_SITE_ID = COMPANY_INFO_SITE_ID_DEFAULT;

    public static boolean SHOW_CHAT_KEYBOARD = true;

    /**
     * Each call rewrites the same statics, so constructing again restores these defaults over any
     * runtime changes to the fields it touches.
     */
    public MvConstants() {

        // if true = app이 처음으로 시작되는 조건임을 표시
        APP_START  = true;

        // Until an instance is built, these addresses are the empty strings from their
        // declarations.
        SERVER_ADDR             = "http://www.videoconf.example";
        UPDATE_ADDR             = "http://update.videoconf.example/update";
        STORE_ADDR              = "http://store.videoconf.example/store/version";
        UPDATE_PACKAGE_NAME     = "com.valbetro.ezViewX";
        FILE_PROVIDER_NAME      = "com.valbetro.ezViewX.fileprovider";

        DEPLOY_IS_NON_MIXING_MODE = false;
        // Turns server mixing on and non-mixing off, overriding the false/false initial values.
        DEPLOY_IS_SERVER_MIXING_MODE = true;
        // 방만들기 기능 활성화
        CREATE_CONFROOM_FLAG = true;

        // 회의실 개설 모드 선택 이동옵션
        CHANGE_MODE_ENABLE = true;

        // 컨퍼런스 영역 좌우 텍스트 활성화
        CONFERENCE_TEXT = true;

        // 좌측 상단 3가지 아이콘(회의실 목록, 호스트, 설정) 비활성화, 현재는 login 테마일 경우 INVISIBLE set
        CONFIG_VISIBLE = false;

        // Declared false, but the constructor turns the peak meter on for every company.
        USE_PEAKMETER = true;

        ENABLE_DOCLIST = true;

        CHECK_PERMISSION = true;


        // Reads COMPANY as it stands at construction time. With the default 1 the result is
        // M_UPDATE_ENABLE false and PLAYSTORE_UPDATE_CHECK true, while code 0 swaps the two.
        switch (COMPANY) {
            case COMPANY_VALBETRO_EZVIEW_X_QC:
                M_UPDATE_ENABLE = true;
                PLAYSTORE_UPDATE_CHECK = false;
                break;
            case COMPANY_VALBETRO_EZVIEW_X:
                M_UPDATE_ENABLE = false;
                PLAYSTORE_UPDATE_CHECK = true;
                break;
            // Code 10 turns off both update mechanisms, hides seat names and allows the left layer
            // to resize. No other branch writes those last two flags.
            case COMPANY_WISECAMP:
                M_UPDATE_ENABLE = false;
                PLAYSTORE_UPDATE_CHECK = false;
                DISPLAY_SEATNAME = false;
                LEFT_LAYER_SIZE_CHANGE = true;
                break;
            // An unlisted code changes nothing, leaving the update and layout flags as they
            // already were.
            default:
                break;
        }
    }

}
