package com.valbetro.mvm.response;

import com.google.gson.annotations.SerializedName;
import com.valbetro.mvm.model.user.AuthInfo;

/**
 * Maps twenty permission flags from JSON keys prefixed with "auth" and converts them into the
 * AuthInfo model. The fields and the constructor are package-private, so the subclasses in this
 * package copy and print the flags directly. The subclasses add one int each: a role type, a user
 * type or a user index. createAuthInfo passes the flags in the same positional order that the
 * constructor receives them.
 */
public class AuthInfoResponse {
    /**
     * The JSON key, not the field name, drives mapping. A field can be renamed freely, but
     * changing the string breaks parsing of server data.
     */
    @SerializedName("authHost")
    boolean mHost;

    @SerializedName("authGrant")
    boolean mGrant;

    @SerializedName("authControl")
    boolean mControl;

    @SerializedName("authInvite")
    boolean mInvite;

    @SerializedName("authOut")
    boolean mOut;

    @SerializedName("authClose")
    boolean mClose;

    @SerializedName("authMode")
    boolean mMode;

    @SerializedName("authShare")
    boolean mShare;

    @SerializedName("authDraw")
    boolean mDraw;

    @SerializedName("authEraseAll")
    boolean mEraseAll;

    @SerializedName("authAudio")
    boolean mAudio;

    @SerializedName("authChat")
    boolean mChat;

    @SerializedName("authMessage")
    boolean mMessage;

    @SerializedName("authRecord")
    boolean mRecord;

    @SerializedName("authSave")
    boolean mSave;

    @SerializedName("authChannel")
    boolean mChannel;

    @SerializedName("authLayout")
    boolean mLayout;

    @SerializedName("authVideoFloat")
    boolean mVideoFloat;

    @SerializedName("authOneVideo")
    boolean mOneVideo;

    @SerializedName("authLeftWindow")
    boolean mLeftWindow;

    /**
     * All twenty parameters are booleans matched by position, so swapping two arguments still
     * compiles yet grants the wrong permission. The order here matches the field declarations, the
     * subclass constructors and createAuthInfo.
     */
    AuthInfoResponse(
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

        mHost = host;
        mGrant = grant;
        mControl = control;
        mInvite = invite;
        mOut = out;
        mClose = close;
        mMode = mode;
        mShare = share;
        mDraw = draw;
        mEraseAll = eraseAll;
        mAudio = audio;
        mChat = chat;
        mMessage = message;
        mRecord = record;
        mSave = save;
        mChannel = channel;
        mLayout = layout;
        mVideoFloat = videoFloat;
        mOneVideo = oneVideo;
        mLeftWindow = leftWindow;
    }

    /**
     * Builds a new AuthInfo on each call. It relies on the AuthInfo constructor taking the flags
     * in this exact order, since a mismatch would silently move permissions between slots.
     */
    public AuthInfo createAuthInfo() {
        return new AuthInfo(
                mHost,
                mGrant,
                mControl,
                mInvite,
                mOut,
                mClose,
                mMode,
                mShare,
                mDraw,
                mEraseAll,
                mAudio,
                mChat,
                mMessage,
                mRecord,
                mSave,
                mChannel,
                mLayout,
                mVideoFloat,
                mOneVideo,
                mLeftWindow);
    }
}
