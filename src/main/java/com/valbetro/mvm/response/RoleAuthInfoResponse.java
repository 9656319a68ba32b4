package com.valbetro.mvm.response;

import com.google.gson.annotations.SerializedName;

/**
 * Adds a role type, read from the "roleType" key, to the twenty inherited permission flags.
 */
public class RoleAuthInfoResponse extends AuthInfoResponse {

    @SerializedName("roleType")
    private int mRoleType;

    /**
     * The role type comes first, then the flags in exactly the superclass constructor's order,
     * passed through unchanged.
     */
    public RoleAuthInfoResponse(
            int roleType,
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

        // The flags are forwarded positionally, so any reordering here moves permissions between
        // slots without a compile error.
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

        mRoleType = roleType;
    }

    /**
     * Returns the role type stored by the constructor or mapped from "roleType".
     */
    public int getRoleType() { return mRoleType; }

    @Override
    public String toString() {
        // Lists the role type, then every flag. It reads the inherited package-private fields
        // directly, so a flag added to the superclass must also be added here to appear in logs.
        return "RoleAuthInfoResponse{" +
                "mRoleType=" + mRoleType +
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
