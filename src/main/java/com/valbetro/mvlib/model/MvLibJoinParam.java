/*
 * Adds a conference code, user type (default 1), extra message and room password to the shared
 * MvLibParam settings.
 */
package com.valbetro.mvlib.model;

public class MvLibJoinParam extends MvLibParam {
    public String mConfCode = "";
    public int mUserType = 1;
    public String mExtraMsg = "";
    public String mRoomPwd = ""; // 화상 회의방 접속 패스워드

    public MvLibJoinParam() {

    }
}
