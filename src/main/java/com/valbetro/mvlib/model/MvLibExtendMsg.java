package com.valbetro.mvlib.model;

/**
 * An extended command. Native code reads and writes these fields by name, so they must keep
 * their names and types. mString tells which payload is used: mStrData when true, mBinData when
 * false.
 */
public class MvLibExtendMsg {
    public boolean mExcept;
    public boolean mSave;
    public boolean mString;

    public int mCastType;
    public int mRecvType;
    public int mSendUserIndex;
    public int mExtCMD;

    public String mStrData;
    public byte[] mBinData;

    public MvLibExtendMsg() {

    }
}
