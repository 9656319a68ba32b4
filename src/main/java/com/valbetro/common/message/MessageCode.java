package com.valbetro.common.message;

/**
 * Each code is a plain int compared by value, so renumbering an existing one breaks any sender or
 * receiver that still uses the old number. The values run consecutively from 50000.
 */
public class MessageCode {
    public static final int WEB_LOGIN_OK = 50000;               // Web Login Ok
    public static final int WEB_CONF_JOIN = 50001;
    public static final int WEB_CONF_CREATE = 50002;
    public static final int CPS_CONNECT_RESULT = 50003;               // CPS Connect Result
    public static final int CPS_LOGIN_RESULT = 50004;               // CPS Login Result
    public static final int CPS_GET_ROOM_INDEX = 50005;               // CPS GET CONF ROOM INDEX
    public static final int CPS_ON_BOARD_DATA = 50006;               // CPS ON BOARD DATA
    public static final int WEB_SESSION_EXPIRED = 50007;
    public static final int WEB_URL_LOADING_FAIL = 50008;
    public static final int WEB_ALERT = 50009;
    public static final int WEB_CONF_CLOSE = 50010;
}
