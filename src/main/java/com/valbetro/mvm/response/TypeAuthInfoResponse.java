package com.valbetro.mvm.response;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs a user type, read from the "userType" key, with the twenty inherited permission flags. One
 * constructor takes every flag separately; the other copies the flags out of an existing
 * AuthInfoResponse. toString prints the type and all flags for logging.
 */
public class TypeAuthInfoResponse extends AuthInfoResponse {
    @SerializedName("userType")
    private int mUserType;

    /**
     * The user type comes first, then the flags in exactly the superclass constructor's order.
     */
    public TypeAuthInfoResponse(
            int userType,
            boolean host,
            boolean grant,
            boolean control,
            boolean invite,
            boolean out,
            boolean close,
            boolean mode,
            boolean share,
            boolean draw,
            boolean eraseAll,
            boolean audio,
            boolean chat,
            boolean message,
            boolean record,
            boolean save,
            boolean channel,
            boolean layout,
            boolean videoFloat,
            boolean oneVideo,
            boolean leftWindow) {
        // The flags are forwarded positionally, so swapping two arguments compiles yet assigns the
        // wrong permission.
        super(
                host,
                grant,
                control,
                invite,
                out,
                close,
                mode,
                share,
                draw,
                eraseAll,
                audio,
                chat,
                message,
                record,
                save,
                channel,
                layout,
                videoFloat,
                oneVideo,
                leftWindow);

        mUserType = userType;
    }

    /**
     * Copies each flag's current value from authInfo instead of keeping a reference, so later
     * changes to authInfo do not show here. A null authInfo throws NullPointerException at the
     * first field read.
     */
    public TypeAuthInfoResponse(
            int userType,
            AuthInfoResponse authInfo) {
        // The package-private fields are read directly, in the superclass constructor's order. A
        // flag added to the superclass must be added here too, or the call will not compile.
        super(
                authInfo.mHost,
                authInfo.mGrant,
                authInfo.mControl,
                authInfo.mInvite,
                authInfo.mOut,
                authInfo.mClose,
                authInfo.mMode,
                authInfo.mShare,
                authInfo.mDraw,
                authInfo.mEraseAll,
                authInfo.mAudio,
                authInfo.mChat,
                authInfo.mMessage,
                authInfo.mRecord,
                authInfo.mSave,
                authInfo.mChannel,
                authInfo.mLayout,
                authInfo.mVideoFloat,
                authInfo.mOneVideo,
                authInfo.mLeftWindow);

        mUserType = userType;
    }

    /**
     * Returns the user type, whether it was set by a constructor or mapped from "userType".
     */
    public int getType() { return mUserType; }

    @Override
    public String toString() {
        // Lists the user type, then every flag, reading the inherited fields directly. A flag
        // added to the superclass must be added here to appear in logs.
        return "TypeAuthInfoResponse{" +
                "mUserType=" + mUserType +
                ", mHost=" + mHost +
                ", mGrant=" + mGrant +
                ", mControl=" + mControl +
                ", mInvite=" + mInvite +
                ", mOut=" + mOut +
                ", mClose=" + mClose +
                ", mMode=" + mMode +
                ", mShare=" + mShare +
                ", mDraw=" + mDraw +
                ", mEraseAll=" + mEraseAll +
                ", mAudio=" + mAudio +
                ", mChat=" + mChat +
                ", mMessage=" + mMessage +
                ", mRecord=" + mRecord +
                ", mSave=" + mSave +
                ", mChannel=" + mChannel +
                ", mLayout=" + mLayout +
                ", mVideoFloat=" + mVideoFloat +
                ", mOneVideo=" + mOneVideo +
                ", mLeftWindow=" + mLeftWindow +
                '}';
    }
}
