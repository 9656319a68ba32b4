package com.valbetro.mvm.response;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the Gson-mapped result of a conference join, with one check on its error code.
 */
public class ConfJoinResponse {

    @SerializedName("confCode")
    public String mConfCode;

    @SerializedName("roomType")
    public int mRoomType;

    @SerializedName("isSuccess")
    public boolean mIsSuccess;

    @SerializedName("errorCode")
    public int mErrorCode;

    @SerializedName("roomIndex")
    public int mRoomIndex;

    @SerializedName("roomSpecVersion")
    public int roomSpecVersion;

    @SerializedName("roomRevisionVersion")
    public int roomRevisionVersion;

    /**
     * True only when the error code is exactly 1102; for example 1102 gives true and 0 gives
     * false.
     */
    public boolean needToShowDialogForForceLogin() {
        return mErrorCode == 1102;
    }

}
