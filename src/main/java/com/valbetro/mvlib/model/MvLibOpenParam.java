/*
 * Open-request parameters that add a conference code, title, user type (default 1), join flag,
 * template number 0, duplicate-ban flag and an options string to MvLibParam.
 */
package com.valbetro.mvlib.model;

public class MvLibOpenParam extends MvLibParam {
    public String mConfCode = "";
    public String mTitle = "";
    public int mUserType = 1;
    public boolean mIsJoin = false;
    public int mTemplateNumber = 0;
    public boolean mBanDup = false;
    public String mOptions = "";

    public MvLibOpenParam() {

    }
}
